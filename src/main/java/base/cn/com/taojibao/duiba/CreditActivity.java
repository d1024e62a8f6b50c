/*
 * Hosts the credits mall page in a WebView under a coloured title bar; the bar colours and the
 * start URL come from Intent extras. JavaScript is on and a CreditsBridge object is exposed to the
 * page. Its methods post each request to the WebView's thread and then call the static
 * creditsListener, which therefore has to be set before the page calls in. Back presses walk back
 * through the WebView's history before closing the activity, and the bar shows the title of each
 * page that loads.
 */
package base.cn.com.taojibao.duiba;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixdavan.tjb.R;

/**
 * 积分商城（兑吧）：标题栏加 WebView。页面通过 JavaScript 对象 duiba_app 请求分享、登录、复制券码和
 * 刷新积分，这些请求在主线程转给 creditsListener。
 */
public class CreditActivity extends Activity {
    /**
     * Set by the opener right after startActivity; the page's requests go to it.
     */
    public static CreditsListener creditsListener;

    private WebView mWebView;
    private TextView mTitle;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit);
        mWebView = (WebView) findViewById(R.id.webView);
        mTitle = (TextView) findViewById(R.id.title);
        // Both colours come as "#RRGGBB" extras.
        findViewById(R.id.headArae).setBackgroundColor(Color.parseColor(getIntent().getStringExtra("navColor")));
        mTitle.setTextColor(Color.parseColor(getIntent().getStringExtra("titleColor")));
        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // JavaScript has to be on for the page to reach the duiba_app object added on the next
        // line.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The bridge is registered before loadUrl, so the object is there when the first page's
        // scripts run.
        mWebView.addJavascriptInterface(new CreditsBridge(), "duiba_app");
        // Links open inside this WebView, and the head shows the page's title.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTitle.setText(title);
            }
        });
        // The url extra is loaded only after the clients and the bridge are set up, so the first
        // page already gets titles and the bridge.
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the mall's pages; it closes the screen only at the first page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called by the page on a background thread, so each request is posted to the WebView.
     */
    private class CreditsBridge {
        @JavascriptInterface
        public void share(final String shareUrl, final String shareThumbnail, final String shareTitle,
                          final String shareSubtitle) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // The four values are passed on unchanged, in the order the page gave them.
                    creditsListener.onShareClick(mWebView, shareUrl, shareThumbnail, shareTitle, shareSubtitle);
                }
            });
        }

        @JavascriptInterface
        public void login() {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // getUrl is read inside the posted Runnable because WebView methods have to
                    // run on the WebView's own thread.
                    creditsListener.onLoginClick(mWebView, mWebView.getUrl());
                }
            });
        }

        @JavascriptInterface
        public void copyCode(final String code) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("code", code));
                    // The code is already on the clipboard, under the label "code", when the
                    // listener is told.
                    creditsListener.onCopyCode(mWebView, code);
                }
            });
        }

        @JavascriptInterface
        public void localRefresh(final String credits) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // credits is passed on as the page's string, with no parsing here.
                    creditsListener.onLocalRefresh(mWebView, credits);
                }
            });
        }
    }

    public interface CreditsListener {
        void onShareClick(WebView webView, String shareUrl, String shareThumbnail, String shareTitle, String shareSubtitle);

        void onLoginClick(WebView webView, String currentUrl);

        void onCopyCode(WebView webView, String code);

        void onLocalRefresh(WebView webView, String credits);
    }
}
