/*
 * Shows a week-based schedule in a list where position 7 is treated as the first day of the
 * displayed week and position 13 as the last, fetching entries for a week offset from the server.
 * Once the list is first laid out, its measured height is used to build the adapter, and the first
 * load runs. After that, stopping a scroll away from position 7 or tapping the return view changes
 * the adapter's currentWeek, redraws, relabels the header and reloads. The adapter's currentWeek
 * is the state that every request and redraw reads.
 */
package base.cn.com.taojibao.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import base.cn.com.taojibao.adpter.ScheduleWeekAdapter;
import base.cn.com.taojibao.bean.ScheduleWeekBean;
import base.cn.com.taojibao.event.LoginEvent;
import base.cn.com.taojibao.event.LogoutEvent;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.ScheduleRequest;
import base.cn.com.taojibao.utils.GsonConverUtil;
import base.cn.com.taojibao.utils.ToastHelper;

import com.orhanobut.logger.Logger;
import com.ixdavan.tjb.R;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class ScheduleWeekFragment extends BaseFragment{
    //头控件
    private TextView mWeekStart;
    private TextView mTitleMorning;
    private TextView mTitleAfternoon;
    private TextView mTitleNight;
    private TextView mWeekEnd;
    private TextView mReturnToday;
    private ListView mListView;

    //适配器
    private ScheduleWeekAdapter mAdapter;

    private View rootView;

    /**
     * Last values reported by onScroll; they are read when scrolling stops to decide whether to
     * switch weeks.
     */
    public int firstVisibleItem;
    public int visibleItemCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_schedule_week, container, false);
        findViews();
        initView();
        // Pairs with the unregister call in onDestroyView.
        EventBus.getDefault().register(this);
        return rootView;
    }

    public void onEventMainThread(LoginEvent loginEvent) {

    }

    public void onEventMainThread(LogoutEvent logoutEvent) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The list's height is only known after layout, so the adapter, which takes it as
                // an argument, is created here rather than in onCreateView.
                int height = mListView.getHeight();
                    Logger.i("height:"+height);
                    // Below API 16 the listener is never removed and keeps firing on every layout,
                    // so after the first pass this null check is what stops the adapter being
                    // rebuilt.
                    if (mAdapter==null) {
                        if (Build.VERSION.SDK_INT >= 16) {
                            mListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        mAdapter = new ScheduleWeekAdapter(getActivity(), new ScheduleWeekAdapter.Listener() {
                            @Override
                            public void itemClick(int position) {

                            }
                        }, height);
                        mListView.setAdapter(mAdapter);
                        //职位到当前日
                        mListView.setSelection(7);
                        // The first fetch runs without showProgressDialog, unlike later fetches
                        // through changeWeek.
                        load();
                        refreshStatEndDay();
                    }
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Picks a week once scrolling settles: a first visible item of 6 or less moves one
                // week back, 8 or more moves one week forward, and exactly 7 keeps the week. For
                // example, stopping at item 3 with currentWeek 0 loads week -1.
                if(scrollState == SCROLL_STATE_IDLE) {
                    if (firstVisibleItem<=6) {
                        changeWeek(mAdapter.currentWeek - 1);
                    } else if (firstVisibleItem>=8) {
                        changeWeek(mAdapter.currentWeek + 1);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ScheduleWeekFragment.this.firstVisibleItem = firstVisibleItem;
                ScheduleWeekFragment.this.visibleItemCount = visibleItemCount;
            }
        });

        mReturnToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps straight back to week offset 0, however many weeks the user has moved.
                changeWeek(0);
            }
        });
    }

    /**
     * currentWeek must be set first because load sends it with the request, and the header labels
     * are read from adapter items only after the adapter has been told to redraw.
     */
    private void changeWeek(int week) {
        mAdapter.currentWeek = week;
        mAdapter.notifyDataSetChanged();
        refreshStatEndDay();
        showProgressDialog();
        load();
    }

    private void refreshStatEndDay() {
        // SimpleDateFormat copies characters outside A–Z and a–z literally, so the fixed prefix
        // and the line break come before the month and day, giving for example the prefix, a
        // newline, then 03-18.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("本周\nMM-dd");
        // Items 7 and 13 are cast to Calendar and used as the first and last day of the shown
        // week, six positions apart.
        mWeekStart.setText(simpleDateFormat.format(((Calendar) mAdapter.getItem(7)).getTime()));
        mWeekEnd.setText(simpleDateFormat.format(((Calendar) mAdapter.getItem(13)).getTime()));
    }

    private void load() {
        addApiCall(ScheduleRequest.getScheduleWeek(getActivity(), mAdapter.currentWeek, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                dismissProgressDialog();

                // The response's list field replaces the adapter's entries wholesale; if the field
                // is missing, getString throws inside the callback.
                mAdapter.entities = GsonConverUtil.jsonToBeanList(data.getString("list"),
                        ScheduleWeekBean.class);
                mAdapter.notifyDataSetChanged();
                // Scrolls back to position 7 so the week's first day is on top again after the
                // data changes.
                mListView.setSelection(7);
                refreshStatEndDay();
            }

            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {
                // On failure only the toast and the dialog are handled; the adapter keeps its
                // previous entries and the new currentWeek.
                ToastHelper.ShowToast(message, getActivity());
                dismissProgressDialog();
            }
        }));
    }

    private void findViews() {
        mWeekStart = (TextView) findViewById(R.id.weekStart);
        mTitleMorning = (TextView) findViewById(R.id.titleMorning);
        mTitleAfternoon = (TextView) findViewById(R.id.titleAfternoon);
        mTitleNight = (TextView) findViewById(R.id.titleNight);
        mListView = (ListView) findViewById(R.id.listView);
        mWeekEnd = (TextView) findViewById(R.id.weekEnd);
        mReturnToday = (TextView) findViewById(R.id.returnToday);
    }

    private View findViewById(int resId) {
        return rootView.findViewById(resId);
    }
}
