package base.cn.com.taojibao.ui.fragment;

import android.support.v4.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Call;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every fragment. Requests registered with addApiCall are cancelled in onDestroy.
 */
public class BaseFragment extends Fragment {

    private List<Call> mApiCalls = new ArrayList<>();
    private MaterialDialog mProgressDialog;

    public void addApiCall(Call call) {
        mApiCalls.add(call);
    }

    /**
     * Shows the modal loading dialog; a call while it is showing does nothing.
     */
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(getActivity())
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        for (Call call : mApiCalls) {
            call.cancel();
        }
        mApiCalls.clear();
    }
}
