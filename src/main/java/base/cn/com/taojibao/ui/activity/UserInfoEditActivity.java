/*
 * Lets the signed-in user edit their profile. initView loads one UserBean from AccountHelper and
 * shows it. Text watchers and pickers then write each edit back into that same bean, and submit
 * validates it, saves it through AccountHelper and starts SaveUserInfoIntentService. A new avatar
 * goes from the photo picker to UploadPhotoIntentService; the uploaded URL returns as an
 * UploadPhotoSuccessEvent, matched by local path. The outcome of the save also arrives as EventBus
 * events, so the screen registers in onCreate and unregisters in onDestroy.
 */
package base.cn.com.taojibao.ui.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.cn.com.taojibao.bean.RegionBean;
import base.cn.com.taojibao.bean.UserBean;
import base.cn.com.taojibao.event.UploadPhotoSuccessEvent;
import base.cn.com.taojibao.event.UserInfoRefreshEvent;
import base.cn.com.taojibao.event.UserInfoRefreshFailedEvent;
import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.helper.GlideHelper;
import base.cn.com.taojibao.service.SaveUserInfoIntentService;
import base.cn.com.taojibao.service.UploadPhotoIntentService;
import base.cn.com.taojibao.ui.dialog.AreaDialog;
import base.cn.com.taojibao.utils.TimeHelper;
import base.cn.com.taojibao.utils.ToastHelper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.orhanobut.logger.Logger;
import com.ixdavan.tjb.R;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent2;

/**
 * Every clickable view calls back into onClick here, which tells them apart by comparing object
 * identity.
 */
public class UserInfoEditActivity extends BaseHeadActivity implements View.OnClickListener {
    private RelativeLayout avatarArea;
    private ImageView mAvatar;
    private TextView mPhone;
    private EditText mNickName;
    private ImageView mClearNickNameInput;
    private TextView mGender;
    private TextView mBirthday;
    private TextView mLocationCity;
    private EditText mAddress;
    private TextView mOccupation;
    private Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext has to be set before findViews and initView, because the helpers, dialogs and
        // services used below all take it.
        mContext = this;
        setContentView(R.layout.activity_user_info_edite);
        // findViews must run first: initView reads and fills the views it assigns.
        findViews();
        initView();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops save and upload events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Local file path of the photo picked last. The upload-success handler compares against it, so
     * an upload started anywhere else never changes this avatar.
     */
    public String path;

    /**
     * 上传头像成功
     */
    public void onEventMainThread(UploadPhotoSuccessEvent event) {
        // The progress dialog opened in onActivityResult is closed only when the event's path
        // matches.
        if (event.path.equals(path)) {
            dismissProgressDialog();
            // head now holds the remote URL; submit refuses to save while head is empty.
            userBean.head = event.url;
            GlideHelper.LoadAvatar(mContext, userBean.head, mAvatar);
        }
    }

    /**
     * Raised once the save service's refresh succeeds, so the screen closes after a good save and
     * stays open on failure.
     */
    public void onEventMainThread(UserInfoRefreshEvent event) {
        ToastHelper.ShowToast("保存成功", this);
        finish();
    }

    public void onEventMainThread(UserInfoRefreshFailedEvent event) {
        ToastHelper.ShowToast("保存失败,请检查网络", this);
    }

    /**
     * The single bean that every field handler mutates. It is also the object submit passes to
     * AccountHelper.saveUser.
     */
    private UserBean userBean;

    private void initView() {
        showTitle("个人信息");
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The bean must be loaded before refreshDisplay, which reads every field from it.
        userBean = AccountHelper.getUser();
        refreshDisplay();
        /**
         * 昵称
         */
        mNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A blank nickname is never copied, so clearing the field keeps the old nick_name
                // in the bean. That is why submit checks the EditText and not the bean. Typing "
                // Tom " stores "Tom".
                if (!TextUtils.isEmpty(mNickName.getText().toString().trim())) {
                    userBean.nick_name = mNickName.getText().toString().trim();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        /**
         * 地址
         */
        mAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the nickname, the address can be cleared: blank input stores "".
                if (TextUtils.isEmpty(mAddress.getText().toString().trim())) {
                    userBean.address = "";
                } else {
                    userBean.address = mAddress.getText().toString().trim();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void refreshDisplay() {
        GlideHelper.LoadAvatar(mContext, userBean.head, mAvatar);
        mPhone.setText(AccountHelper.getAccount());
        // The text watchers are attached only after this method runs, so these setText calls do
        // not write back into the bean.
        mNickName.setText(userBean.nick_name);
        // Puts the cursor after the last character of the loaded nickname.
        mNickName.setSelection(mNickName.length());
        mGender.setText(AccountHelper.getGender(mContext, userBean));
        TimeHelper.getDateFromString(userBean.birthday);
        mBirthday.setText(userBean.getBirthday());
        mLocationCity.setText(AccountHelper.getCurrentArea(mContext, userBean));
        mAddress.setText(userBean.address);
        mOccupation.setText(AccountHelper.getIndustry(mContext, userBean));
    }

    @Override
    public void onClick(View v) {
        if (v == avatarArea) {
            PhotoPickerIntent2 intent = new PhotoPickerIntent2(mContext);
            // Only one photo can be picked; the result comes back in onActivityResult under
            // REQUEST_CODE.
            intent.setPhotoCount(1);
            startActivityForResult(intent, REQUEST_CODE);
        } else if (v == mClearNickNameInput) {
            mNickName.setText("");
        } else if (v == mGender) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
            builder.items(R.array.gender);
            // Gender is stored 1-based, while the list index is 0-based. A stored 2 preselects
            // index 1, and an unset 0 gives -1, which MaterialDialog treats as no preselection.
            builder.itemsCallbackSingleChoice(userBean.gender - 1, new MaterialDialog.ListCallbackSingleChoice() {
                @Override
                public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                    userBean.gender = which + 1;
                    mGender.setText(text);
                    // Returning true accepts the choice and stores it as gender = index + 1.
                    return true;
                }
            });
            builder.show();
        } else if (v == mBirthday) {
            // The stored birthday uses this full date-time pattern. A parse failure falls back to
            // the current date.
            java.text.DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar date = Calendar.getInstance();
            // an unset birthday keeps the picker on today's date
            if (!TextUtils.isEmpty(userBean.birthday) && !userBean.birthday.equals("0000-00-00 00:00:00")) {
                try {
                    date.setTime(format1.parse(userBean.birthday));
                } catch (ParseException e) {
                    e.printStackTrace();
                    date.setTime(new Date());
                }
            }
            DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Logger.i(String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth));
                    // The picker's month is 0-based, hence +1. No zero padding is added, so 5
                    // March 2000 becomes "2000-3-5" and is stored as "2000-3-5 00:00:00".
                    String tmp = String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth);
                    mBirthday.setText(tmp);
                    userBean.birthday = tmp + " 00:00:00";
                }
            }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE));
            // Dates range from epoch millisecond 0 (1 January 1970 UTC) up to now, so future
            // birthdays cannot be chosen.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            dialog.getDatePicker().setMinDate(0);
            dialog.show();
        } else if (v == mLocationCity) {
            AreaDialog areaDialog = new AreaDialog(mContext, getLayoutInflater(), new AreaDialog.Listener() {
                @Override
                public void onClick(RegionBean region, RegionBean subRegion) {
                    // Only the sub-region is kept: its getI() value goes into city and its getN()
                    // text is shown. The parent region is ignored.
                    userBean.city = subRegion.getI();
                    mLocationCity.setText(subRegion.getN());
                }
            });
            areaDialog.show();
        } else if (v == mOccupation) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
            builder.items(R.array.industry);
            // Unlike gender, occupation is stored as the raw 0-based list index.
            builder.itemsCallbackSingleChoice(userBean.occupation, new MaterialDialog.ListCallbackSingleChoice() {
                @Override
                public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                    userBean.occupation = which;
                    mOccupation.setText(text);
                    return true;
                }
            });
            builder.show();
        } else if (v == submit) {
            // Checks run in order: name, avatar, gender, birthday. The first failure shows its
            // toast and stops the save. Address, city and occupation are optional.
            if (TextUtils.isEmpty(mNickName.getText().toString().trim())) {
                ToastHelper.ShowToast("请输入姓名", mContext);
            } else if (TextUtils.isEmpty(userBean.head)) {
                ToastHelper.ShowToast("请设置头像", mContext);
            } else if (userBean.gender == 0) {
                ToastHelper.ShowToast("请选择性别", mContext);
            } else if (TextUtils.isEmpty(userBean.birthday) || userBean.birthday.equals("0000-00-00 00:00:00")) {
                ToastHelper.ShowToast("请设置生日", mContext);
            } else {
                // A city of 0 is replaced with 1 before saving.
                if (userBean.city == 0) {
                    userBean.city = 1;
                }
                // The bean is saved locally first and the service is started after. Success or
                // failure reaches this screen through the UserInfoRefresh events.
                AccountHelper.saveUser(userBean);
                SaveUserInfoIntentService.start(mContext);
            }
        }
    }

    /**
     * Request code for the photo picker; onActivityResult ignores results under any other code.
     */
    public static final int REQUEST_CODE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            if (data != null) {
                // Only the first entry under the picker's "SELECTED_PHOTOS" key is used.
                List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (photos.size() > 0) {
                    String avatarPath = photos.get(0);
                    Logger.i("avatarPath:" + avatarPath);
                    // path must be set before the upload starts, so the success event can be
                    // matched against it.
                    path = avatarPath;
                    showProgressDialog();
                    UploadPhotoIntentService.start(mContext, avatarPath);
                }
            }
        }

    }

    private void findViews() {
        mAvatar = (ImageView) findViewById(R.id.avatar);
        avatarArea = (RelativeLayout) findViewById(R.id.avatarArea);
        mPhone = (TextView) findViewById(R.id.phone);
        mNickName = (EditText) findViewById(R.id.nickName);
        mClearNickNameInput = (ImageView) findViewById(R.id.clearNickNameInput);
        mGender = (TextView) findViewById(R.id.gender);
        mBirthday = (TextView) findViewById(R.id.birthday);
        mLocationCity = (TextView) findViewById(R.id.locationCity);
        mAddress = (EditText) findViewById(R.id.address);
        mOccupation = (TextView) findViewById(R.id.occupation);
        submit = (Button) findViewById(R.id.submit);

        avatarArea.setOnClickListener(this);
        mClearNickNameInput.setOnClickListener(this);
        mGender.setOnClickListener(this);
        mBirthday.setOnClickListener(this);
        mLocationCity.setOnClickListener(this);
        mOccupation.setOnClickListener(this);
        submit.setOnClickListener(this);
    }


}
