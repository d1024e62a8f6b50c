/*
 * Drives a list footer through four states: Idle and TheEnd show one text, Loading shows a second
 * text view instead, and Gone hides the content. The state is stored so the list can read it back
 * with getState, and setState changes the stored state and the views together.
 */
package com.jalvilin.loadmore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The footer of a PageListView. Its content sits in a FrameLayout, so Gone takes no space in the
 * list (a list keeps the height of a GONE footer itself).
 */
public class LoadingFooter {

    public enum State {
        Idle, TheEnd, Loading, Gone
    }

    private FrameLayout mLoadingFooter;
    private View mContent;
    private TextView mLoadingText;
    private TextView mTitanicText;
    private State mState = State.Idle;

    public LoadingFooter(Context context) {
        mLoadingFooter = new FrameLayout(context);
        mContent = LayoutInflater.from(context).inflate(R.layout.loading_footer, mLoadingFooter, false);
        mLoadingFooter.addView(mContent);
        mLoadingText = (TextView) mContent.findViewById(R.id.textView);
        mTitanicText = (TextView) mContent.findViewById(R.id.tv_titanic);
        setState(State.Idle);
    }

    public View getView() {
        return mLoadingFooter;
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        mContent.setVisibility(state == State.Gone ? View.GONE : View.VISIBLE);
        mTitanicText.setVisibility(state == State.Loading ? View.VISIBLE : View.GONE);
        mLoadingText.setVisibility(state == State.Loading ? View.GONE : View.VISIBLE);
        // Every state but TheEnd resets the text to the load-more prompt, Loading included, where
        // that text is hidden anyway.
        if (state == State.TheEnd) {
            mLoadingText.setText("没有更多了");
        } else {
            mLoadingText.setText("上拉加载更多");
        }
    }
}
