/*
 * Shows a bottom menu of text rows built from a caller-supplied string array, plus a cancel entry.
 * onCreate inflates the layout, sizes the window to the screen width minus 16dp, finds the
 * container and then fills it with one row per item. A tap on a row passes the row's index and
 * this dialog to Listener; only cancel dismisses the dialog on its own.
 */
package base.cn.com.taojibao.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.cn.com.taojibao.ui.activity.BaseActivity;
import base.cn.com.taojibao.utils.CommonUtil;

import com.ixdavan.tjb.R;

public class CommonMenuDialog extends Dialog {

    Context context;
    Listener listener;
    private String[] items;
    View rootView;
    boolean isCommon = false;
    int position;

    private LinearLayout mLinearLayout;
    private TextView mCancel;

    private LayoutInflater layoutInflater;

    public interface Listener {
        void click(int position, Dialog dialog);
    }

    public CommonMenuDialog(Context context, Listener listener, String[] items) {
        super(context, R.style.Theme_Dialog_From_Bottom);
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the context to be a BaseActivity; the inflater is kept so getItemView can build
        // the rows.
        layoutInflater = ((BaseActivity)context).getLayoutInflater();
        rootView = layoutInflater.inflate(R.layout.dialog_common_menu, null);
        setContentView(rootView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        Window        window  = getWindow();
        WindowManager.LayoutParams lp      = window.getAttributes();
        DisplayMetrics            dm      = context.getResources().getDisplayMetrics();
        lp.width = (int) (dm.widthPixels - CommonUtil.convertDpToPixel(16, context));
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        findViews();

        initView();
    }

    private void initView() {
        // Rows are inserted at index 0 while walking backwards, so they end up in array order
        // ahead of any children the layout already holds; for {A, B, C} the container holds C,
        // then B C, then A B C.
        for (int i = items.length -1; i >= 0; i--) {
            // The last item has its divider hidden; INVISIBLE still reserves the line's space, so
            // all rows keep the same height.
            if (i == (items.length -1)) {
                mLinearLayout.addView(getItemView(items[i], i, false), 0);
            } else {
                mLinearLayout.addView(getItemView(items[i], i, true), 0);
            }
        }
    }


    private View getItemView(String title, final int position, boolean isShowDivide) {
        View view = layoutInflater.inflate(R.layout.item_common_dioalg_menu,null);
        TextView text = (TextView) view.findViewById(com.easemob.easeui.R.id.text);
        View divideView = view.findViewById(R.id.divideLine);

        text.setText(title);
        if (isShowDivide) {
            divideView.setVisibility(View.VISIBLE);
        } else {
            divideView.setVisibility(View.INVISIBLE);
        }
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // position is the item's index in the items array, captured per row through
                    // the final parameter.
                    listener.click(position, CommonMenuDialog.this);
            }
        });
        return view;
    }


    private void findViews() {
        mLinearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        mCancel = (TextView) findViewById(R.id.cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without calling the listener.
                dismiss();
            }
        });
    }

}
