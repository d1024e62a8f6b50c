/*
 * Collects a name, a phone number and a head count in a dialog pinned to the bottom of the screen,
 * then hands them to the caller's Listener. The constructor only stores the context and the
 * listener. onCreate inflates the layout, stretches the window to full screen width and wires the
 * buttons, so the views exist only after the dialog has been created. Every click goes through
 * onClick, which either changes the shared peopleNumber counter or validates the fields and
 * submits them.
 */
package base.cn.com.taojibao.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import base.cn.com.taojibao.ui.activity.BaseActivity;
import base.cn.com.taojibao.utils.RegexUtils;
import base.cn.com.taojibao.utils.ToastHelper;

import com.ixdavan.tjb.R;

public class ActivityAddDialog extends Dialog implements View.OnClickListener {

    /**
     * Head count sent with a submit; it starts at 1 and the minus button never takes it below 1.
     */
    private int peopleNumber = 1;

    Listener listener;

    Context context;

    //ui
    private EditText name;
    private EditText phone;
    private ImageButton reduce;
    private TextView number;
    private ImageButton add;
    private Button submit;

    private LayoutInflater layoutInflater;
    View rootView;

    public interface Listener {
        /**
         * Receives the trimmed name and phone plus the dialog itself; the dialog does not dismiss
         * itself on submit, so the implementer decides when to close it.
         */
        void click(String name, String phone, int number, Dialog dialog);
    }

    public ActivityAddDialog(Context context, Listener listener) {
        super(context, R.style.Theme_Dialog_From_Bottom);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the context to be a BaseActivity; any other Context throws
        // ClassCastException here.
        layoutInflater = ((BaseActivity)context).getLayoutInflater();
        rootView = layoutInflater.inflate(R.layout.dialog_activity_add, null);
        setContentView(rootView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window        window  = getWindow();
        WindowManager.LayoutParams lp      = window.getAttributes();
        DisplayMetrics            dm      = context.getResources().getDisplayMetrics();
        // Full display width plus bottom gravity makes the dialog span the screen edge to edge
        // along the bottom.
        lp.width = dm.widthPixels;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        findViews();

        initView();
    }

    private void initView() {

    }

    private void findViews() {
        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        reduce = (ImageButton) findViewById(R.id.reduce);
        number = (TextView) findViewById(R.id.number);
        add = (ImageButton) findViewById(R.id.add);
        submit = (Button) findViewById(R.id.submit);

        reduce.setOnClickListener(this);
        add.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == reduce) {
           educeHours();
        } else if (view == add) {
            addHours();
        } else if (view == submit) {
            // Checks run in order (name empty, phone empty, phone format) and only the first
            // failing one shows a toast; the listener is called only when all three pass.
            if (TextUtils.isEmpty(name.getText().toString().trim())) {
                ToastHelper.ShowToast("请输入姓名", context);
            } else if (TextUtils.isEmpty(phone.getText().toString().trim())) {
                ToastHelper.ShowToast("请输入手机号码", context);
            } else if (!RegexUtils.checkMobile(phone.getText().toString().trim())) {
                ToastHelper.ShowToast("手机号码格式不对", context);
            } else {
                listener.click(name.getText().toString().trim(), phone.getText().toString().trim(), peopleNumber, this);
            }

        }
    }

    /**
     * 增加人数
     */
    private void addHours() {
        peopleNumber++;
        number.setText(String.valueOf(peopleNumber));
        // After any increment the count is at least 2, so the minus button can be enabled again.
        reduce.setEnabled(true);
    }

    /**
     * 减少人数
     */
    private void educeHours() {
        // Example: the count is 2, a tap on minus makes it 1 and disables the button; at 1 a tap
        // changes nothing.
        if (peopleNumber > 1) {
            peopleNumber--;
            number.setText(String.valueOf(peopleNumber));
            if (peopleNumber == 1) {
                reduce.setEnabled(false);
            }
        }
    }
}
