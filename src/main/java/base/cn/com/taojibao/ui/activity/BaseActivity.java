package base.cn.com.taojibao.ui.activity;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Call;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen. Requests registered with addApiCall are cancelled when the screen is
 * destroyed, and a shared "加载中..." dialog is offered.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Set by each subclass right after super.onCreate.
     */
    protected Context mContext;
    private List<Call> mApiCalls = new ArrayList<>();
    private MaterialDialog mProgressDialog;
    private boolean mDestroyed;

    /**
     * Ties an already enqueued request to this screen's life.
     */
    public void addApiCall(Call call) {
        mApiCalls.add(call);
    }

    /**
     * Shows the modal loading dialog; a call while it is showing does nothing.
     */
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(this)
                    .content("加载中...")
                    .progress(true, 0)
                    .build();
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Safe to call when no dialog is showing.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * False once onDestroy has run. Glide.with rejects a destroyed activity.
     */
    public boolean isNotDestroyed() {
        return !mDestroyed;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        dismissProgressDialog();
        for (Call call : mApiCalls) {
            call.cancel();
        }
        mApiCalls.clear();
    }
}
