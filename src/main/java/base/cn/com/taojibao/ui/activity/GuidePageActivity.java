/*
 * Shows a swipeable, full-screen guide of four images. When the user taps the last one, it records
 * in the "TaoJiBao" preferences that the guide was seen and closes.
 */
package base.cn.com.taojibao.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import base.cn.com.taojibao.adpter.GuidePagerAdapter;

import com.ixdavan.tjb.R;

import java.util.ArrayList;
import java.util.List;

public class GuidePageActivity extends FragmentActivity {

    private ViewPager mViewpager;

    private int[] imageIDs = new int[]{
            R.drawable.guide1,
            R.drawable.guide2,
            R.drawable.guide3,
            R.drawable.guide4};

    private List<View> mList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_pager);
        mViewpager = (ViewPager) findViewById(R.id.guideViewPager);
        mList = new ArrayList<View>();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Builds one ImageView per drawable, in the order of imageIDs, each stretched with FIT_XY
        // to fill its page.
        for (int i = 0; i < imageIDs.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(mParams);
            imageView.setImageResource(imageIDs[i]);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mList.add(imageView);
        }
        GuidePagerAdapter mAdatper = new GuidePagerAdapter(mList);
        mViewpager.setAdapter(mAdatper);
        // Only the last page gets a click listener, so taps on earlier pages do nothing and the
        // user must swipe to the end to leave.
        mList.get(mList.size() - 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences perPreferences = getSharedPreferences("TaoJiBao", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = perPreferences.edit();
                // Stores false under this key. commit writes synchronously, so the value is saved
                // before finish runs.
                editor.putBoolean("isFirstUse1.1.3", false);
                editor.commit();
                finish();


            }
        });
    }
}
