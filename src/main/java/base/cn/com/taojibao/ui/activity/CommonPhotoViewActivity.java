/*
 * Shows a swipeable full-screen gallery of image URLs with a "current/total" counter. Callers use
 * one of the two static OpenPhotoView methods, which put the URL list and the starting index into
 * the intent. onCreate reads them back and initView wires the pager, whose adapter makes one
 * CommonPhotoViewFragment per URL, and a page listener that updates the counter.
 */
package base.cn.com.taojibao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import base.cn.com.taojibao.ui.fragment.CommonPhotoViewFragment;
import base.cn.com.taojibao.view.MultiTouchViewPager;

import com.ixdavan.tjb.R;

import java.util.ArrayList;

public class CommonPhotoViewActivity extends BaseActivity {
    public static final String EXTRAS_BEANS = "extras_beans";
    public static final String EXTRAS_POSITION = "extras_position";
    private MultiTouchViewPager viewPager;
    private TextView count;
    private int position = 0;
    private ArrayList<String> beans;

    /**
     * A single URL is wrapped in a one-item list at position 0, so the counter is hidden.
     */
    public static void OpenPhotoView(Context context, String url) {
        Intent intent = new Intent(context, CommonPhotoViewActivity.class);
        ArrayList<String> beans = new ArrayList<>();
        beans.add(url);
        intent.putExtra(EXTRAS_BEANS, beans);
        intent.putExtra(EXTRAS_POSITION, 0);
        context.startActivity(intent);
    }

    public static void OpenPhotoView(Context context, ArrayList<String> beans, int position) {
        Intent intent = new Intent(context, CommonPhotoViewActivity.class);
        intent.putExtra(EXTRAS_BEANS, beans);
        intent.putExtra(EXTRAS_POSITION, position);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_common_photo_view);
        findViews();
        // The list extra is required: initView and the adapter read its size directly.
        beans = getIntent().getStringArrayListExtra(EXTRAS_BEANS);
        position = getIntent().getIntExtra(EXTRAS_POSITION,0);
        initView();
    }

    private void initView() {

        // The adapter is set before setCurrentItem so the start position falls inside the page
        // range.
        viewPager.setAdapter(new DraweePagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so the third of five images reads "3/5".
                count.setText((position + 1) + "/" + beans.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if(beans.size() == 1){
            count.setVisibility(View.GONE);
        }
        // Set by hand because setCurrentItem to page 0, already current, fires no onPageSelected.
        count.setText((position + 1) + "/" + beans.size());
        // false jumps straight to the page without the scroll animation.
        viewPager.setCurrentItem(position,false);
    }

    private void findViews() {
        viewPager = (MultiTouchViewPager) findViewById(R.id.viewPager);
        count = (TextView) findViewById(R.id.count);
    }

    /**
     * The state adapter drops fragments that leave the screen and keeps only their saved state,
     * which suits long photo lists.
     */
    public class DraweePagerAdapter extends FragmentStatePagerAdapter{

        public DraweePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            String url =  beans.get(position);
            return CommonPhotoViewFragment.create(url);
        }

        @Override
        public int getCount() {
            return beans.size();
        }
    }
}
