/*
 * Shows a finished order's course and teacher and lets the user rate it, write a comment and
 * optionally attach one photo before posting. The course detail either arrives as JSON in the
 * launching intent or is fetched by course id, and initView fills the header once it is available.
 * A chosen photo is uploaded by UploadPhotoIntentService first; its UploadPhotoSuccessEvent stores
 * the returned URL and calls attemptSubmit again, which then posts the comment with the photo. A
 * successful post broadcasts OrderCommentSuccessEvent and closes the screen.
 */
package base.cn.com.taojibao.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import base.cn.com.taojibao.bean.CourseDetailBean;
import base.cn.com.taojibao.event.OrderCommentSuccessEvent;
import base.cn.com.taojibao.event.UploadPhotoSuccessEvent;
import base.cn.com.taojibao.helper.EMchatHelper;
import base.cn.com.taojibao.helper.GlideHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.CommentRequest;
import base.cn.com.taojibao.http.request.CourseRequest;
import base.cn.com.taojibao.service.UploadPhotoIntentService;
import base.cn.com.taojibao.utils.CommonUtil;
import base.cn.com.taojibao.utils.GsonConverUtil;
import base.cn.com.taojibao.utils.TimeHelper;
import base.cn.com.taojibao.utils.ToastHelper;
import base.cn.com.taojibao.view.SquareImageView;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.ixdavan.tjb.R;

import de.greenrobot.event.EventBus;

import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent2;

import org.json.JSONObject;

public class OrderCommentActivity extends BaseHeadActivity implements View.OnClickListener {

    private CourseDetailBean mCourseDetailBean;

    private String orderId;
    public String path;
    private String photoUrl;

    private String time;

    private TextView mTime;
    private TextView mCourseTitle;
    private ImageView mAvatar;
    private TextView mTeacherName;
    private ImageButton mTeacherMessage;
    private ImageButton mTeacherPhone;
    private RatingBar mCommentRatingBar;
    private EditText mCommentInput;
    private SquareImageView mPhoto;
    private Button submit;
    private int courseId;
    public static final int REQUEST_CODE = 1;

    /**
     * Hands over course detail the caller already holds, serialized as JSON, so onCreate needs no
     * detail request.
     */
    public static void open(Context context, String orderId, String time, CourseDetailBean courseDetailBean) {
        Intent intent = new Intent(context, OrderCommentActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("time", time);
        intent.putExtra("bean", GsonConverUtil.objectToJson(courseDetailBean));
        context.startActivity(intent);
    }

    /**
     * Hands over only the course id; onCreate then loads the detail from the server before showing
     * it.
     */
    public static void open(Context context, String orderId, String time, int courseId) {
        Intent intent = new Intent(context, OrderCommentActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("time", time);
        intent.putExtra("courseId", courseId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_order_comment);
        orderId = getIntent().getExtras().getString("orderId");
        time = getIntent().getExtras().getString("time");
        findViews();
        // The presence of the bean extra picks between the two open variants; both put the orderId
        // and time extras read above.
        if (getIntent().getExtras().containsKey("bean")) {
            mCourseDetailBean = GsonConverUtil.jsonToBean(getIntent().getExtras().getString("bean"), CourseDetailBean.class);
            initView();
        } else {
            showLoading();
            courseId = getIntent().getExtras().getInt("courseId");
            // Until this request succeeds the header views stay unfilled and mCourseDetailBean is
            // null; a failure shows the server message in the empty state.
            addApiCall(CourseRequest.getCourseDetailById(mContext, courseId, new ApiCallBack() {
                @Override
                public void onSuccess(JSONObject data, String message) throws Exception {
                    mCourseDetailBean = GsonConverUtil.jsonToBean(data.toString(), CourseDetailBean.class);
                    initView();
                    hideLoading();
                }

                @Override
                public void onFail(int status, String message, JSONObject data) throws Exception {
                    showEmpty(message);
                }
            }));
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(UploadPhotoSuccessEvent event) {
        // Only the upload of the currently selected file counts: if the user picked another photo
        // after an upload started, the older path no longer matches and its result is ignored.
        if (event.path.equals(path)) {
            photoUrl = event.url;
            attemptSubmit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTeacherMessage) {
            EMchatHelper.openChat(mContext, mCourseDetailBean.teacher_id);
        } else if (v == mTeacherPhone) {
            CommonUtil.dial(mContext, mCourseDetailBean.teacher.phone);
        } else if (v == submit) {
            attemptSubmit();
        } else if (v == mPhoto) {
            PhotoPickerIntent2 intent = new PhotoPickerIntent2(mContext);
            intent.setPhotoCount(1);
            // Limits the picker to one photo; the choice comes back through onActivityResult with
            // this request code.
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE && data != null) {
            // Only the first selected path is used, matching the one-photo limit set on the
            // picker.
            List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (photos.size() > 0) {
                String avatarPath = photos.get(0);
                Logger.i("avatarPath:" + avatarPath);
                // attemptSubmit uploads the file at this path when no photoUrl exists yet; a new
                // photo drops the URL of the one uploaded before.
                path = avatarPath;
                photoUrl = null;
                // Shows a thumbnail at 10% size while the full image loads, center-cropped into
                // the square view.
                Glide.with(mContext).load(path).thumbnail(0.1f).centerCrop().into(mPhoto);
            }
        }
    }

    private void initView() {
        showTitle("您的服务已完成");
        showRightButton("投诉", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complain();
            }
        });
        // The time extra is parsed and shown again as year, month, day, hour and minute.
        mTime.setText(TimeHelper.getFormatTime(TimeHelper.getDateFromString(time), "yyyy年MM月dd日HH:mm"));
        mCourseTitle.setText(mCourseDetailBean.title);
        GlideHelper.LoadAvatar(mContext, mCourseDetailBean.teacher.head, mAvatar);
        mTeacherName.setText(mCourseDetailBean.teacher.name);
    }


    /**
     * Shared by the text and photo posts; both outcomes dismiss the progress dialog, and only
     * success notifies listeners and closes the activity.
     */
    private class PostCommentCallBack implements ApiCallBack {

        @Override
        public void onSuccess(JSONObject data, String message) throws Exception {
            dismissProgressDialog();
            ToastHelper.ShowToast("发布成功", mContext);
            EventBus.getDefault().post(new OrderCommentSuccessEvent());
            finish();
        }

        @Override
        public void onFail(int status, String message, JSONObject data) throws Exception {
            dismissProgressDialog();
            ToastHelper.ShowToast(message, mContext);
        }
    }

    /**
     * Checks run in order: non-blank text, then a nonzero rating, then the photo state. With no
     * photo chosen the text comment is posted at once; with a photo chosen but not yet uploaded,
     * the upload starts and this method returns, to be called again from onEventMainThread.
     * Example: pick a photo and tap submit, so path is set and photoUrl is null and the upload
     * starts; the success event sets photoUrl and re-enters here, now reaching postPhotoComment
     * after checking text and rating again.
     */
    private void attemptSubmit() {
        if (TextUtils.isEmpty(mCommentInput.getText().toString().trim())) {
            ToastHelper.ShowToast("请输入评论内容", mContext);
        } else if (mCommentRatingBar.getRating() == 0f) {
            ToastHelper.ShowToast("请选择您的评分", mContext);
        } else if (TextUtils.isEmpty(photoUrl)) {
            if (TextUtils.isEmpty(path)) {
                postTextComment();
            } else {
                showProgressDialog();
                UploadPhotoIntentService.start(mContext, path);
            }
        } else {
          postPhotoComment();
        }
    }

    private void postPhotoComment() {
        String content = mCommentInput.getText().toString().trim();
        // The float rating is cast to int, which truncates, so 3.5 stars are sent as 3.
        addApiCall(CommentRequest.postComment(mContext, orderId, (int) mCommentRatingBar.getRating(), content, photoUrl, new PostCommentCallBack()));
    }
    private void postTextComment() {
        String content = mCommentInput.getText().toString().trim();
        addApiCall(CommentRequest.postComment(mContext, orderId, (int) mCommentRatingBar.getRating(), content, new PostCommentCallBack()));
    }

    private void complain() {
        EMchatHelper.openServerChat(mContext);
    }

    private void findViews() {
        mTime = (TextView) findViewById(R.id.time);
        mCourseTitle = (TextView) findViewById(R.id.courseTitle);
        mAvatar = (ImageView) findViewById(R.id.avatar);
        mTeacherName = (TextView) findViewById(R.id.teacherName);
        mTeacherMessage = (ImageButton) findViewById(R.id.teacherMessage);
        mTeacherPhone = (ImageButton) findViewById(R.id.teacherPhone);
        mCommentRatingBar = (RatingBar) findViewById(R.id.commentRatingBar);
        mCommentInput = (EditText) findViewById(R.id.commentInput);
        mPhoto = (SquareImageView) findViewById(R.id.photo);
        submit = (Button) findViewById(R.id.submit);
        // All four clickable views route through onClick, which tells them apart by comparing view
        // references.
        mTeacherMessage.setOnClickListener(this);
        mTeacherPhone.setOnClickListener(this);
        submit.setOnClickListener(this);
        mPhoto.setOnClickListener(this);
    }

}
