/*
 * Shows one activity and takes sign-ups for it. open() passes the ActivityBean as a JSON string
 * extra, and onCreate turns it back into mBean. initView puts the bean's title in the header and
 * its HTML description in a WebView. The submit button opens ActivityAddDialog. The dialog's
 * callback passes the entered name, phone and count to attemptSubmit, which sends them with the
 * bean's id.
 */
package base.cn.com.taojibao.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import base.cn.com.taojibao.bean.ActivityBean;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.ActivityRequest;
import base.cn.com.taojibao.ui.dialog.ActivityAddDialog;
import base.cn.com.taojibao.utils.GsonConverUtil;
import base.cn.com.taojibao.utils.ToastHelper;

import com.ixdavan.tjb.R;

import org.json.JSONObject;

public class ActivityDetailActivity extends BaseHeadActivity {
    /**
     * The extra holds the bean serialized by GsonConverUtil, not a Parcelable, and onCreate parses
     * it back with the same utility.
     */
    public static final String EXTRAS_DATA = "extras_data";

    private WebView mWebview;
    private Button submit;

    private ActivityBean mBean;


    public static void open(Context context, ActivityBean bean) {
        Intent intent = new Intent(context, ActivityDetailActivity.class);
        intent.putExtra(EXTRAS_DATA, GsonConverUtil.objectToJson(bean));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // mBean must be parsed before initView, because initView reads its title, description and
        // id.
        mBean = GsonConverUtil.jsonToBean(getIntent().getExtras().getString(EXTRAS_DATA), ActivityBean.class);

        // The layout goes into BaseHeadActivity's content area, and assignViews can only find the
        // WebView and button once it is inflated.
        setContentView(R.layout.activity_activity_detail);
        assignViews();
        initView();
    }

    private void initView() {
        // With an empty or null title, showTitle is skipped, so the header title keeps the state
        // the base layout gives it.
        if (!TextUtils.isEmpty(mBean.title)) {
            showTitle(mBean.title);
        }
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button first walks the WebView's own history, for example after a link
                // inside the description was followed. It finishes the screen only when there is
                // no earlier page.
                if (mWebview.canGoBack()){
                    mWebview.goBack();
                }else {
                    finish();
                }
            }
        });

        mWebview.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient makes links load inside this WebView; the override returns the
        // default result.
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        mWebview.getSettings().setLoadWithOverviewMode(true);
        mWebview.getSettings().setJavaScriptEnabled(true);
        // The description is an HTML string rendered with no base URL, so relative links in it
        // have nothing to resolve against.
        mWebview.loadDataWithBaseURL(null, mBean.description, "text/html", "utf-8", null);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityAddDialog dialog = new ActivityAddDialog(mContext, new ActivityAddDialog.Listener() {
                    @Override
                    public void click(String name, String phone, int num, Dialog dialog) {
                        // The dialog closes right after the request is started; progress and the
                        // result toast are handled in attemptSubmit.
                        attemptSubmit(name, phone, num);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Both callbacks dismiss the progress dialog shown here. Success shows a fixed toast and
     * failure shows the server's message. The screen stays open either way.
     */
    private void attemptSubmit(String name, String phone, int num) {
        showProgressDialog();
        addApiCall(ActivityRequest.addActivity(mContext, mBean.id, name, phone, num, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                ToastHelper.ShowToast("报名成功", mContext);
                dismissProgressDialog();
            }

            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {
                ToastHelper.ShowToast(message, mContext);
                dismissProgressDialog();
            }
        }));
    }

    private void assignViews() {
        mWebview = (WebView) findViewById(R.id.webview);
        submit = (Button) findViewById(R.id.submit);
    }
}
