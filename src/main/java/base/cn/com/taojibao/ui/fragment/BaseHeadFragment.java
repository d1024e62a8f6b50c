/*
 * Wraps a subclass's own view in a shared frame that has a head bar (title, back button, right
 * text and image buttons) and an overlay area showing either a spinner or an empty-data image.
 * onCreateView inflates that frame and binds every child view, so every other method needs it to
 * have run first. A subclass passes its content to setContentView and returns the frame it gets
 * back. The show and hide methods only switch visibility, text and listeners, and hideLoading
 * fades the overlay out in favour of the content.
 */
package base.cn.com.taojibao.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.cn.com.taojibao.helper.AnimationHelper;

import com.ixdavan.tjb.R;

public class BaseHeadFragment extends BaseFragment {

    /**
     * Holds the whole inflated frame, not the subclass content; each lookup in assignViews
     * searches within it.
     */
    public View mBaseView;
    private FrameLayout mContentArea;
    private FrameLayout mLoadingArea;
    private RelativeLayout mHeadArae;
    private ImageButton mBackButton;
    private ProgressBar mProgressBar;
    private ImageView mMainEmptyImage;
    private TextView mTitle;
    private ImageButton mRightImageButton;
    private Button mRightButton;
    private TextView mainEmptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.base_head_layout, container, false);
        assignViews();
        return mBaseView;
    }

    /**
     * 设置内容
     */
    public View setContentView(View view) {
        // Index 0 places the content first among the content frame's children, so it is drawn
        // under anything already in that frame.
        mContentArea.addView(view, 0);
        // Returning the outer frame lets a subclass return it from its own onCreateView, so the
        // head bar and overlay become part of the fragment's view.
        return mBaseView;
    }

    private void initBaseView() {
        mTitle.setVisibility(View.GONE);
        mBackButton.setVisibility(View.GONE);
        mRightButton.setVisibility(View.GONE);
        mRightImageButton.setVisibility(View.GONE);
    }

    public void showTitle(String title) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(title);
    }

    public void showTitle(int id) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(getResources().getString(id));
    }



    public void showBackButton(View.OnClickListener listener) {
        mBackButton.setVisibility(View.VISIBLE);
        mBackButton.setOnClickListener(listener);
    }

    public ImageButton getRightImageButton() {
        return mRightImageButton;
    }

    public Button getRightButton() {
        return mRightButton;
    }

    public void showRightButton(String text, View.OnClickListener listener) {
        mRightButton.setVisibility(View.VISIBLE);
        mRightButton.setText(text);
        mRightButton.setOnClickListener(listener);
    }

    public void showRightImageButton(int imageid, View.OnClickListener listener) {
        mRightImageButton.setVisibility(View.VISIBLE);
        mRightImageButton.setImageResource(imageid);
        mRightImageButton.setOnClickListener(listener);
    }

    /**
     * 数据为空
     */
    public void showEmpty() {
        // The progress bar is made INVISIBLE, not GONE, so it keeps its place in the overlay
        // layout.
        mLoadingArea.setVisibility(View.VISIBLE);
        mMainEmptyImage.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    public void showEmpty(String text) {
        mLoadingArea.setVisibility(View.VISIBLE);
        mMainEmptyImage.setVisibility(View.VISIBLE);
        // Only the text changes; its visibility stays as the layout or earlier calls left it.
        mainEmptyText.setText(text);
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    public void showEmpty(int imageid) {
        mLoadingArea.setVisibility(View.VISIBLE);
        mMainEmptyImage.setVisibility(View.VISIBLE);
        mMainEmptyImage.setImageResource(imageid);
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    public void hideEmpty() {
        // Hides the overlay at once, with no fade, whatever it was showing.
        mLoadingArea.setVisibility(View.GONE);
    }

    public void hideHeadArea() {
        mHeadArae.setVisibility(View.GONE);
    }


    /**
     * 数据加载中
     */
    public void showLoading() {
        // The overlay shows the spinner, not an image left by an earlier showEmpty.
        mLoadingArea.setVisibility(View.VISIBLE);
        mMainEmptyImage.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public boolean isShowLoading() {
        // True whenever the overlay is visible, so an empty-data overlay also counts as loading
        // here.
        if (mLoadingArea.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 加载完成
     */
    public void hideLoading() {
        // The check makes a repeat call do nothing once the overlay is hidden, and it means an
        // overlay left by showEmpty is faded out too.
        if (isShowLoading()) {
            // The fade length is the platform's short animation duration, read from
            // config_shortAnimTime.
            AnimationHelper.crossfade(mLoadingArea, mContentArea,
                    getResources().getInteger(android.R.integer.config_shortAnimTime));
        }
    }


    private View findViewById(int id) {
        // Searches only the inflated frame, so it fails until onCreateView has set mBaseView.
        return mBaseView.findViewById(id);
    }

    private void assignViews() {
        mContentArea = (FrameLayout) findViewById(R.id.contentArea);
        mLoadingArea = (FrameLayout) findViewById(R.id.loadingArea);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mHeadArae = (RelativeLayout) findViewById(R.id.headArae);
        mBackButton = (ImageButton) findViewById(R.id.backButton);
        mMainEmptyImage = (ImageView) findViewById(R.id.mainEmptyImage);
        mTitle = (TextView) findViewById(R.id.title);
        mRightImageButton = (ImageButton) findViewById(R.id.rightImageButton);
        mRightButton = (Button) findViewById(R.id.rightButton);
        mainEmptyText = (TextView) findViewById(R.id.mainEmptyText);
    }


}
