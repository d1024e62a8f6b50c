/*
 * Hosts a single MyScheduleFragment in the content area and calls its first-visible hook directly.
 */
package base.cn.com.taojibao.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import base.cn.com.taojibao.ui.fragment.MyScheduleFragment;

import com.ixdavan.tjb.R;

/**
 * 我的日程Activity
 */
public class MyScheduleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_schedule);
        MyScheduleFragment fragment = new MyScheduleFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.contentArea, fragment);
        transaction.commit();
        // commit only schedules the transaction, so this call runs before the fragment is attached
        // to the activity.
        fragment.onFirstUserVisible();
    }
}
