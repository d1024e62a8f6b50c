/*
 * Shows the user's point balance in a list header above a paged point history. refresh loads the
 * first page of limit items, and loadMore appends further pages, using the adapter's count as the
 * offset; the list footer's state records whether more may follow. The bottom button fetches a
 * store URL, then opens CreditActivity with callbacks set on its shared listener. The balance text
 * is re-read from AccountHelper whenever a UserInfoRefreshEvent arrives.
 */
package base.cn.com.taojibao.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.cn.com.taojibao.adpter.PointAdapter;
import base.cn.com.taojibao.bean.PointBean;
import base.cn.com.taojibao.duiba.CreditActivity;
import base.cn.com.taojibao.event.UserInfoRefreshEvent;
import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.helper.WebHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.AccountRequest;
import base.cn.com.taojibao.http.request.CommonRequest;
import base.cn.com.taojibao.service.UserInfoIntentService;
import base.cn.com.taojibao.utils.GsonConverUtil;
import base.cn.com.taojibao.utils.ToastHelper;

import com.jalvilin.loadmore.LoadingFooter;
import com.jalvilin.loadmore.OnLoadNextListener;
import com.jalvilin.loadmore.PageListView;
import com.ixdavan.tjb.R;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

public class UserPointActivity extends BaseHeadActivity {
    private PageListView listView;
    private PointAdapter mAdapter;
    private LinearLayout buttonArea;
    private TextView point;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_user_point);
        findViews();
        initView();
        EventBus.getDefault().register(this);
    }

    /**
     * The balance is shown on two lines: the label, then the number from AccountHelper.getPoint().
     */
    public void onEventMainThread(UserInfoRefreshEvent event) {
        point.setText(String.format("积分\n%d", AccountHelper.getPoint()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        showTitle("我的积分");
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showRightButton("积分规则", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebHelper.openWeb(mContext, "file:///android_asset/Regular.html");
            }
        });
        // The header holds the balance TextView, so it scrolls together with the history list.
        View headerView = getLayoutInflater().inflate(R.layout.head_user_point, null);
        point = (TextView) headerView.findViewById(R.id.point);
        listView.addHeaderView(headerView);
        point.setText(String.format("积分\n%d", AccountHelper.getPoint()));
        mAdapter = new PointAdapter(mContext, new PointAdapter.Listener() {
            @Override
            public void itemClick(int id) {

            }
        });
        listView.setAdapter(mAdapter);
        // The first page is requested right away; later pages load only when the footer calls the
        // load-next listener.
        refresh();
        listView.setLoadNextListener(new OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadMore();
            }
        });
        buttonArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPointStoreUrl();
            }
        });
    }

    /**
     * The progress dialog is dismissed on both success and failure.
     */
    private void getPointStoreUrl() {
        showProgressDialog();
        addApiCall(CommonRequest.getPointStore(mContext, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject, String msg) throws Exception {
                dismissProgressDialog();
                String url = jsonObject.getString("url");
                openPointShop(url);
            }

            @Override
            public void onFail(int code, String msg, JSONObject jsonObject) throws Exception {
                dismissProgressDialog();
                ToastHelper.ShowToast(msg, mContext);
            }
        }));
    }

    /**
     * Page size. A page that comes back with exactly this many items means more may follow.
     */
    int limit = 20;

    private void openPointShop(String url) {
        Intent intent = new Intent();
        intent.setClass(mContext, CreditActivity.class);
        intent.putExtra("navColor", "#FFFFFF"); //顶部导航栏背景颜色（如#FFFFFF）
        intent.putExtra("titleColor", "#000000"); //顶部导航栏标题颜色
        intent.putExtra("url", url); //积分商城的地址
        startActivity(intent);
        // creditsListener is accessed through the class, so it is shared by every CreditActivity.
        // The one assigned last handles the store's callbacks.
        CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
            @Override
            public void onShareClick(WebView webView, String shareUrl, String shareThumbnail, String shareTitle,
                    String shareSubtitle) {
                // Share details are only displayed in a dialog; nothing is actually shared.
                new AlertDialog.Builder(webView.getContext())
                        .setTitle("分享信息")
                        .setItems(new String[]{"标题：" + shareTitle, "副标题：" + shareSubtitle,
                                "缩略图地址：" + shareThumbnail, "链接：" + shareUrl}, null)
                        .setNegativeButton("确定", null)
                        .show();
            }

            @Override
            public void onLoginClick(WebView webView, String currentUrl) {
                // Both buttons have null listeners, so either one just closes the dialog.
                new AlertDialog.Builder(webView.getContext())
                        .setTitle("跳转登录")
                        .setMessage("跳转到登录页面？")
                        .setPositiveButton("是", null)
                        .setNegativeButton("否", null)
                        .show();
            }

            @Override
            public void onCopyCode(WebView webView, String code) {
                new AlertDialog.Builder(webView.getContext())
                        .setTitle("复制券码")
                        .setMessage("已复制，券码为：" + code)
                        .setPositiveButton("是", null)
                        .setNegativeButton("否", null)
                        .show();
            }

            @Override
            public void onLocalRefresh(WebView webView, String credits) {
                // The credits value is not used. The history reloads from offset 0, and
                // UserInfoIntentService is started to refresh the account data.
                refresh();
                UserInfoIntentService.start(mContext);
            }
        };
    }


    private void loadMore() {
        // The offset is the adapter's current count, so each call asks for the items after those
        // already loaded.
        addApiCall(AccountRequest.getPointList(mContext, mAdapter.getCount(), limit, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject, String msg) throws Exception {
                List<PointBean> list = GsonConverUtil.jsonToBeanList(jsonObject.getString("list"), PointBean.class);
                // A full page of 20 keeps paging open, while 7 items ends it. If the last page has
                // exactly 20 items, one more request returns none and then ends paging.
                if (list.size() == limit) {
                    listView.setState(LoadingFooter.State.Idle);
                } else {
                    listView.setState(LoadingFooter.State.TheEnd);
                }
                // New items are appended to the loaded ones; refresh replaces the whole list
                // instead.
                mAdapter.entities.addAll(list);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int code, String msg, JSONObject jsonObject) throws Exception {
                listView.setState(LoadingFooter.State.TheEnd);
            }
        }));
    }


    private void refresh() {
        addApiCall(AccountRequest.getPointList(mContext, 0, limit, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject, String msg) throws Exception {
                mAdapter.entities = GsonConverUtil.jsonToBeanList(jsonObject.getString("list"), PointBean.class);
                // With no records at all, the footer is hidden rather than showing an end marker.
                if (mAdapter.entities.size() == 0) {
                    listView.setState(LoadingFooter.State.Gone);
                } else {
                    if (mAdapter.entities.size() == limit) {
                        listView.setState(LoadingFooter.State.Idle);
                    } else {
                        listView.setState(LoadingFooter.State.TheEnd);
                    }
                    mAdapter.notifyDataSetChanged();
                    hideLoading();
                }
                hideLoading();
            }

            @Override
            public void onFail(int code, String msg, JSONObject jsonObject) throws Exception {
                // A failed load ends paging; the footer shows TheEnd.
                listView.setState(LoadingFooter.State.TheEnd);
            }
        }));
    }

    private void findViews() {
        listView = (PageListView) findViewById(R.id.listView);
        buttonArea = (LinearLayout) findViewById(R.id.buttonArea);
    }
}
