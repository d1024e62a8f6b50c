/*
 * Shows courses or teachers for one category id in two pages of a pager: page 0 is a course list
 * and page 1 a teacher list, both built from cid. The two radio buttons switch pages through
 * setCurrentItem and record the choice in mode, and the back button closes the screen.
 */
package base.cn.com.taojibao.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;

import base.cn.com.taojibao.ui.fragment.CourseListFragment;
import base.cn.com.taojibao.ui.fragment.TeacherListFragment;
import base.cn.com.taojibao.view.CustomViewPager;

import com.ixdavan.tjb.R;

public class CourseListActivity extends BaseActivity implements View.OnClickListener{

    public static final String EXTRAS_NAME = "extras_name";
    public static final String EXTRAS_CID = "extras_cid";
    /**
     * Values kept in mode: 1 for the course page, 2 for the teacher page.
     */
    public static final int MODE_COURSE = 1;
    public static final int MODE_TEACHER = 2;

    private int cid;
    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_class_list);
        findViews();
        // cid must be read before the adapter is set, because getItem passes it to each fragment.
        cid = getIntent().getExtras().getInt(EXTRAS_CID);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // Swiping is turned off here, so the radio buttons choose the page.
        viewPager.setPagingEnabled(false);
    }

    @Override
    public void onClick(View v) {
        if(v==myBackButton){
            finish();
        }else if(v==radio_teacher){
            mode=MODE_TEACHER;
            viewPager.setCurrentItem(1);
        }else if(v==radio_service){
            mode=MODE_COURSE;
            viewPager.setCurrentItem(0);
        }
    }

    private ImageButton myBackButton;
    private RadioButton radio_service;
    private RadioButton radio_teacher;
    private CustomViewPager viewPager;

    private void findViews(){
        myBackButton=(ImageButton)findViewById(R.id.myBackButton);
        radio_service = (RadioButton) findViewById(R.id.radio_service);
        radio_teacher = (RadioButton) findViewById(R.id.radio_teacher);
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        myBackButton.setOnClickListener(this);
        radio_service.setOnClickListener(this);
        radio_teacher.setOnClickListener(this);
    }
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 builds the course list and any other position the teacher list, both for
            // the same cid.
            return position==0 ? CourseListFragment.create(cid) : TeacherListFragment.create(cid);
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two radio buttons.
            return 2;
        }
    }
}
