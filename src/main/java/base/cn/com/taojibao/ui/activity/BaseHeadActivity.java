/*
 * Base screen with a header bar and a loading/empty overlay around each subclass's own layout.
 * onCreate installs base_head_layout and looks up its views. After that, every setContentView
 * overload places the subclass layout inside contentArea instead of replacing the window content.
 * So a subclass must call super.onCreate before its own setContentView. The public helpers show or
 * fill header parts (title, back, right buttons, background colour). They also switch the overlay
 * between spinner, empty image with text, and a crossfade back to the content.
 */
package base.cn.com.taojibao.ui.activity;

import android.os.Bundle;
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

public class BaseHeadActivity extends BaseActivity {

    private FrameLayout mContentArea;
    private FrameLayout mLoadingArea;
    private ProgressBar mProgressBar;
    private ImageView mainEmptyImage;

    private TextView mainEmptyText;


    private RelativeLayout mHeadArea;
    private ImageButton mBackButton;
    private Button mRightButton;
    private ImageButton mRightImageButton;
    private TextView mTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calling super here avoids the overrides below, which would try to add into mContentArea
        // before assignViews has set it.
        super.setContentView(R.layout.base_head_layout);
        assignViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating against mContentArea without attaching gives the root view FrameLayout layout
        // params from its XML; the view overload then adds it.
        View v = getLayoutInflater().inflate(layoutResID, mContentArea, false);
        setContentView(v);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, view.getLayoutParams());
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Index 0 puts the subclass view first among contentArea's children, so views already in
        // that FrameLayout draw above it.
        mContentArea.addView(view, 0, params);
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

    public void showTitle(int resourceID) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(getResources().getString(resourceID));
    }


    public void showBackButton(View.OnClickListener clickListener) {
        mBackButton.setVisibility(View.VISIBLE);
        mBackButton.setOnClickListener(clickListener);
    }

    public ImageButton getRightImageButton(){
        return mRightImageButton;
    }

    public Button getRightButton(){
        return mRightButton;
    }

    public void showRightButton(String title, View.OnClickListener clickListener) {
        mRightButton.setVisibility(View.VISIBLE);
        mRightButton.setText(title);
        mRightButton.setOnClickListener(clickListener);
    }

    public void showRightImageButton(int resourceId, View.OnClickListener clickListener) {
        mRightImageButton.setVisibility(View.VISIBLE);
        mRightImageButton.setImageResource(resourceId);
        mRightImageButton.setOnClickListener(clickListener);
    }


    public void hideHeadArea() {
        mHeadArea.setVisibility(View.GONE);
    }

    public void showHeadArea() {
        mHeadArea.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the empty image's space in the overlay while the spinner shows.
     */
    public void showLoading() {
        mLoadingArea.setVisibility(View.VISIBLE);
        mainEmptyImage.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void showEmpty() {
        mLoadingArea.setVisibility(View.VISIBLE);
        mainEmptyImage.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Unlike showEmpty(), this also replaces the message text; the no-argument version leaves the
     * previous text in place.
     */
    public void showEmpty(String emptyMsg) {
        mLoadingArea.setVisibility(View.VISIBLE);
        mainEmptyImage.setVisibility(View.VISIBLE);
        mainEmptyText.setText(emptyMsg);
        mProgressBar.setVisibility(View.INVISIBLE);

    }


    public void hideEmpty() {
        mLoadingArea.setVisibility(View.GONE);
    }

    /**
     * True in both the loading and the empty state, since both only make the overlay visible.
     */
    public boolean isShowLoading() {
        return mLoadingArea.getVisibility() == View.VISIBLE;
    }


    /**
     * Fades the overlay out and the content in over the platform's short animation time; the
     * overlay is not hidden instantly.
     */
    public void hideLoading() {
        AnimationHelper.crossfade(mLoadingArea, mContentArea, getResources().getInteger(android.R.integer.config_shortAnimTime));
    }


    private void assignViews() {
        mContentArea = (FrameLayout) findViewById(R.id.contentArea);
        mLoadingArea = (FrameLayout) findViewById(R.id.loadingArea);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mainEmptyImage = (ImageView) findViewById(R.id.mainEmptyImage);
        // The id is spelled headArae and must match the layout as written.
        mHeadArea = (RelativeLayout) findViewById(R.id.headArae);
        mBackButton = (ImageButton) findViewById(R.id.backButton);
        mTitle = (TextView) findViewById(R.id.title);
        mainEmptyText = (TextView) findViewById(R.id.mainEmptyText);
        mRightImageButton = (ImageButton) findViewById(R.id.rightImageButton);
        mRightButton = (Button) findViewById(R.id.rightButton);
    }

    public void setHeadBackgroudColor(int color){
        mHeadArea.setBackgroundColor(color);
    }

}
