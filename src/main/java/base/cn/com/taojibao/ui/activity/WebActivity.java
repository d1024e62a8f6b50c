/*
 * Shows either a URL or an HTML string, both passed as intent extras, in a full-screen WebView,
 * with an optional title. Extras are read before the layout is set, and initView then loads the
 * content. The back button steps back through WebView history first and closes the activity only
 * when there is no history left.
 */
package base.cn.com.taojibao.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdavan.tjb.R;

public class WebActivity extends BaseHeadActivity {

    private WebView mWebview;
    private String url;
    private String data;
    private String title;
    private String shareImage;
    private String summary;
    /**
     * Keys callers use to pass the page address, inline HTML, title, share image and summary.
     */
    public static final String EXTRAS_URL = "extras_url";
    public static final String EXTRAS_DATA = "extras_data";
    public static final String EXTRAS_TITLE = "extras_title";
    public static final String EXTRAS_SHARE_IMAGE = "extras_share_image";
    public static final String EXTRAS_SUMMARY = "extras_summary";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Each extra is read only when present; otherwise the field stays null.
        if (getIntent().hasExtra(EXTRAS_URL)) {
            url = getIntent().getExtras().getString(EXTRAS_URL);
        }
        if (getIntent().hasExtra(EXTRAS_DATA)) {
            data = getIntent().getExtras().getString(EXTRAS_DATA);
        }
        if (getIntent().hasExtra(EXTRAS_TITLE)) {
            title = getIntent().getExtras().getString(EXTRAS_TITLE, "");
        }
        if (getIntent().hasExtra(EXTRAS_SHARE_IMAGE)) {
            shareImage = getIntent().getExtras().getString(EXTRAS_SHARE_IMAGE, "");
        }
        if (getIntent().hasExtra(EXTRAS_SUMMARY)) {
            summary = getIntent().getExtras().getString(EXTRAS_SUMMARY, "");
        }
        setContentView(R.layout.activity_web);
        assignViews();
        initView();
    }

    private void initView() {
        // With an empty or missing title, showTitle is not called.
        if (!TextUtils.isEmpty(title)) {
            showTitle(title);
        }
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebview.canGoBack()) {
                    mWebview.goBack();
                } else {
                    finish();
                }
            }
        });
        mWebview.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, tapped links load inside this WebView instead of being handed
        // to another app.
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        mWebview.getSettings().setLoadWithOverviewMode(true);
        if (!TextUtils.isEmpty(url)) {
            mWebview.loadUrl(url);
        }
        // When both a URL and data are given, the data is loaded second and replaces the URL page.
        if (!TextUtils.isEmpty(data)) {
            mWebview.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        }
    }


    private void assignViews() {
        mWebview = (WebView) findViewById(R.id.webview);
    }
}
