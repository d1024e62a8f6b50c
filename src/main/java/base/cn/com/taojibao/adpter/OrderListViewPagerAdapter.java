/*
 * Supplies a fixed set of fragments and tab titles to a ViewPager. The page count comes from the
 * fragment list and titles[i] labels page i, so titles needs at least as many entries as there are
 * fragments.
 */
package base.cn.com.taojibao.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Function : 固定页的标签页适配器，titles[i] 是第 i 页的标签（TabLayout.setupWithViewPager 读取）
 */
public class OrderListViewPagerAdapter extends FragmentPagerAdapter {
    private List<? extends Fragment> fragments;
    private String[] titles;

    public OrderListViewPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter keeps created fragments in the FragmentManager, so this is called
        // only for a page that has no fragment there yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
