package base.cn.com.taojibao.ui.fragment;

import android.os.Bundle;

/**
 * Lazy pager page: onFirstUserVisible runs once per instance, the first time the page is visible
 * and its view exists; onUserVisible runs on every later return to visibility.
 */
public class BaseLazyFragment extends BaseHeadFragment {

    /**
     * True from onActivityCreated until onDestroyView, while the view exists.
     */
    private boolean mPrepared;
    private boolean mFirstVisibleDone;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPrepared = true;
        // A page outside a ViewPager keeps the default hint, true.
        if (getUserVisibleHint()) {
            dispatchUserVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager sets the hint of its first page before the view is created; that page is
        // handled in onActivityCreated.
        if (isVisibleToUser && mPrepared) {
            dispatchUserVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPrepared = false;
    }

    private void dispatchUserVisible() {
        if (mFirstVisibleDone) {
            onUserVisible();
        } else {
            onFirstUserVisible();
        }
    }

    /**
     * Only marks the first visibility as done, so it may also be called by hand before the
     * fragment is attached (MyScheduleActivity does).
     */
    public void onFirstUserVisible() {
        mFirstVisibleDone = true;
    }

    public void onUserVisible() {
    }
}
