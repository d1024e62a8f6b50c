/*
 * Search screen with a keyword box above two tabbed pages, one for course search and one for
 * teacher search. Pressing the keyboard's search action hides the keyboard and hands the trimmed
 * keyword to each page fragment held in a field. The pager adapter keeps those fields pointed at
 * the fragments actually shown, including ones restored by the FragmentManager. The view with id
 * search closes the screen.
 */
package base.cn.com.taojibao.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import base.cn.com.taojibao.ui.fragment.BaseHeadFragment;
import base.cn.com.taojibao.ui.fragment.search.SearchCourseFragment;
import base.cn.com.taojibao.ui.fragment.search.SearchTeacherFragment;
import base.cn.com.taojibao.utils.ToastHelper;

import com.ixdavan.tjb.R;

/**
 * 搜索
 */

public class SearchActivity extends BaseActivity {

    private EditText mKeyWorkInput;
    private TextView mSearch;
    private TabLayout mTabLayout;
    public ViewPager mViewPager;
    /**
     * Used both as the page count and as the offscreen limit; titles must hold at least this many
     * entries because getPageTitle indexes it by position.
     */
    int pageCount = 2;
    String[] titles = {"服务", "达人"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;


        setContentView(R.layout.activity_search);

        findViews();

        initView();
    }

    private void initView() {

        // A click here finishes the activity; it does not start a search.
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mKeyWorkInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {

                boolean rv = false;
                // Only the search action is consumed; other editor actions return false so the
                // default handling still runs.
                if (id == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftKeyboard();
                    attemptSearch();
                    rv = true;
                }
                return rv;
            }
        });


        mViewPager.setAdapter(new MyPageAdapter(getSupportFragmentManager()));
        mTabLayout.setupWithViewPager(mViewPager);
        // With a limit equal to the page count, every page stays within range of the current one,
        // so neither fragment is torn down while the screen lives.
        mViewPager.setOffscreenPageLimit(pageCount);


        mKeyWorkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Empty or all-space input only shows a toast. Otherwise each created page gets the same
     * keyword.
     */
    private void attemptSearch() {
        String key = mKeyWorkInput.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            ToastHelper.ShowToast("请先输入关键字", mContext);
        } else {
            // These fields are set when the adapter's getItem or instantiateItem runs. A page the
            // pager has not made yet is skipped here.
            if (mSearchTeacherFragment != null) {
                mSearchTeacherFragment.setKeywork(key);
            }
            if (mSearchCourseFragment != null) {
                mSearchCourseFragment.setKeywork(key);
            }

        }
    }

    private void findViews() {
        mKeyWorkInput = (EditText) findViewById(R.id.keyWorkInput);
        mSearch = (TextView) findViewById(R.id.search);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    class MyPageAdapter extends FragmentPagerAdapter {

        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 builds the course page and position 1 the teacher page, recording each in its
         * field; other positions return null, which getCount rules out.
         */
        @Override
        public Fragment getItem(int position) {
            BaseHeadFragment fragment = null;
            if (position == 0) {
                mSearchCourseFragment = new SearchCourseFragment();
                fragment = mSearchCourseFragment;
            } else if (position == 1) {
                mSearchTeacherFragment = new SearchTeacherFragment();
                fragment = mSearchTeacherFragment;
            }

            return fragment;
        }

        /**
         * A recreated screen gets its fragments back from the FragmentManager without getItem, so
         * the fields take the instances the pager shows.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            if (position == 0) {
                mSearchCourseFragment = (SearchCourseFragment) fragment;
            } else if (position == 1) {
                mSearchTeacherFragment = (SearchTeacherFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles come from titles by position: 0 is "服务", 1 is "达人".
            return titles[position];
        }

    }

    /**
     * Written only by the adapter and read by attemptSearch; each stays null until the pager
     * creates its page.
     */
    private SearchCourseFragment mSearchCourseFragment;
    private SearchTeacherFragment mSearchTeacherFragment;

    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyboard() {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }
}
