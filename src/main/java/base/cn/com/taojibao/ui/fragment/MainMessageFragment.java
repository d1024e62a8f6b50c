package base.cn.com.taojibao.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.cn.com.taojibao.adpter.OrderListViewPagerAdapter;

import com.ixdavan.tjb.R;

import java.util.Arrays;

/**
 * Message tab: every stored notification in the first tab, the typed messages in the second.
 */
public class MainMessageFragment extends BaseLazyFragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = setContentView(inflater.inflate(R.layout.fragment_main_message, container, false));
        showTitle("消息");
        return rootView;
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // The two lists are created only when this tab is first shown.
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        viewPager.setAdapter(new OrderListViewPagerAdapter(getChildFragmentManager(),
                Arrays.asList(new NotificationListFragment(), new MessageListFragment()), new String[]{"通知", "消息"}));
        ((TabLayout) rootView.findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
    }
}
