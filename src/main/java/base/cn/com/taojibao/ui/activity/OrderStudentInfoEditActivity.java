/*
 * Lets the user edit a buyer's name, phone and gender and returns them to the calling screen as an
 * activity result. onCreate binds the views first; initView then fills the fields from the
 * launching intent's extras. It also installs a submit button that validates the input before
 * returning RESULT_OK under the same three extra keys.
 */
package base.cn.com.taojibao.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import base.cn.com.taojibao.utils.ToastHelper;

import com.ixdavan.tjb.R;

public class OrderStudentInfoEditActivity extends BaseHeadActivity implements View.OnClickListener {
    /**
     * These extra keys are used in both directions: the caller passes the current values under
     * them, and the result intent carries the edited values back under the same keys.
     */
    public static final String EXTRAS_NAME = "extras_name";
    public static final String EXTRAS_PHONE = "extras_phone";
    public static final String EXTRAS_GENDER = "extras_gender";
    private EditText mStudentName;
    private EditText mStudentPhone;
    private RadioButton mMale;
    private RadioButton mFemale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_order_student_info_edit);
        findViews();
        initView();
    }

    private void initView() {
        showTitle("购买人");
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getIntent() != null) {
            mStudentName.setText(getIntent().getExtras().getString(EXTRAS_NAME));
            mStudentPhone.setText(getIntent().getExtras().getString(EXTRAS_PHONE));
            // Gender 1 selects the male button; any other value, including a missing extra read as
            // 0, selects female. performClick also fires the click listener set in findViews, so
            // findViews must run before this.
            if (getIntent().getIntExtra(EXTRAS_GENDER, 0) == 1) {
                mMale.performClick();
            } else {
                mFemale.performClick();
            }
        } else {
            // With no launching intent the male button is selected by default.
            mMale.performClick();
        }
        showRightButton("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mStudentName.getText().toString().trim())) {
                    ToastHelper.ShowToast("请输入购买人姓名", mContext);
                } else if (mStudentName.getText().length() > 20) {
                    ToastHelper.ShowToast("购买人姓名不能大于20个字符", mContext);
                } else if (TextUtils.isEmpty(mStudentPhone.getText().toString().trim())) {
                    ToastHelper.ShowToast("请输入购买人联系电话", mContext);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRAS_NAME, mStudentName.getText().toString().trim());
                    intent.putExtra(EXTRAS_PHONE, mStudentPhone.getText().toString().trim());
                    // The result encodes female as 2 and everything else as 1, matching the value
                    // 1 that selects male above.
                    if (mFemale.isChecked()) {
                        intent.putExtra(EXTRAS_GENDER, 2);
                    } else {
                        intent.putExtra(EXTRAS_GENDER, 1);
                    }
                    OrderStudentInfoEditActivity.this.setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v == mMale) {

        } else if (v == mFemale) {

        }
    }

    /**
     * Binds the views and makes this activity the click listener for both gender buttons; initView
     * relies on these fields being set.
     */
    private void findViews() {
        mStudentName = (EditText) findViewById(R.id.studentName);
        mMale = (RadioButton) findViewById(R.id.male);
        mFemale = (RadioButton) findViewById(R.id.female);
        mStudentPhone = (EditText) findViewById(R.id.studentPhone);
        mMale.setOnClickListener(this);
        mFemale.setOnClickListener(this);
    }
}
