/*
 * Shows a teacher's profile page inside the host TeacherDetailActivity. onCreateView inflates the
 * layout, reads the teacher id from the activity, binds the views in findViews and then starts the
 * profile request in initView. When the request succeeds, the JSON is parsed into mBean.
 * refreshDisplay then fills the header, counters, certification line, first work-history entry and
 * up to three photos, and passes the score back to the activity. Clicks on the organisation,
 * coupon and view-all links are handled in onClick, which reads mBean, so those clicks depend on a
 * finished load.
 */
package base.cn.com.taojibao.ui.fragment.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.cn.com.taojibao.MyApplication;
import base.cn.com.taojibao.bean.TeacherBean;
import base.cn.com.taojibao.helper.FrescoHelper;
import base.cn.com.taojibao.helper.GlideHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.TeacherRequest;
import base.cn.com.taojibao.ui.activity.CommonPhotoViewActivity;
import base.cn.com.taojibao.ui.activity.CouponGetActivity;
import base.cn.com.taojibao.ui.activity.OrgDetailActivity;
import base.cn.com.taojibao.ui.activity.TeacherDetailActivity;
import base.cn.com.taojibao.ui.activity.TeacherPhotosActivity;
import base.cn.com.taojibao.ui.activity.TeacherWorkLifeActivity;
import base.cn.com.taojibao.ui.fragment.BaseHeadFragment;
import base.cn.com.taojibao.utils.GsonConverUtil;
import base.cn.com.taojibao.utils.TimeHelper;

import com.bumptech.glide.Glide;
import com.ixdavan.tjb.R;

import java.util.Random;

import org.json.JSONObject;

public class TeacherDetailHomeFragment extends BaseHeadFragment implements View.OnClickListener {

    private View rootView;

    /**
     * Five built-in header backgrounds. refreshDisplay picks one with nextInt(5), whose range of 0
     * to 4 matches this array's length, so adding an entry also needs that bound raised.
     */
    public int[] defaultHeadPhotos = new int[]{R.drawable.default_head_1, R.drawable.default_head_2,
            R.drawable.default_head_3, R.drawable.default_head_4, R.drawable.default_head_5};

    private ImageView mHeadBg,mTeacherAvatar;
    private TextView mTeacherName;
    private ImageView mGender;
    private TextView mTeacherInfo, mLikeNumber, mCourseNumber, mOrderNumber, mRatingPoint, mTeachYear, mLocation,
            mAuthentication;
    private RelativeLayout mOrgArea;
    private TextView mOrg,mOrgName;
    private LinearLayout mCouponArea;
    private TextView mCoupon;
    private LinearLayout mWorkLifeArea;
    private TextView mWorkLife, mViewAllWorkLife;
    private LinearLayout mPhotosArea;
    private ImageView mPhoto1, mPhoto2, mPhoto3;
    private TextView mViewAllPhotos;

    /**
     * Teacher id taken from the host activity. It is the request key, and it is also the coupon
     * target when the teacher has no organisation.
     */
    private int id;
    /**
     * Null until the profile request succeeds; every read in refreshDisplay and onClick assumes it
     * has been set.
     */
    public TeacherBean mBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_teacher_detail_home, container, false);
        // The view returned by setContentView replaces the inflated one, and the private
        // findViewById below searches this returned view, so this assignment must come before
        // findViews.
        rootView = this.setContentView(rootView);
        // The cast means the fragment only works when hosted by TeacherDetailActivity; any other
        // host throws ClassCastException here.
        id = ((TeacherDetailActivity) getActivity()).id;
        findViews();
        // initView runs after findViews because its success callback writes into the bound views.
        initView();
        return rootView;
    }

    private void initView() {
        hideHeadArea();
        showLoading();
        // The request is registered through addApiCall. On success, mBean is filled, the screen is
        // redrawn, the activity's collect button is refreshed once mBean exists, and the loading
        // state is hidden. On failure, the server message is shown as the empty state.
        addApiCall(TeacherRequest.getTeacherInfo(getActivity(), id,
                new ApiCallBack() {
                    @Override
                    public void onSuccess(JSONObject data, String message) throws Exception {
                        mBean = GsonConverUtil.jsonToBean(data.toString(),
                                TeacherBean.class);
                        refreshDisplay();
                        ((TeacherDetailActivity) getActivity()).refreshCollectButton();
                        hideLoading();
                    }

                    @Override
                    public void onFail(int status, String message, JSONObject data) throws Exception {
                        showEmpty(message);
                    }
                }));
    }

    private void refreshDisplay() {
        GlideHelper.LoadAvatar(getActivity(),mBean.head,mTeacherAvatar);
        mHeadBg.setImageResource(defaultHeadPhotos[new Random().nextInt(5)]);
        mHeadBg.setScaleType(ImageView.ScaleType.FIT_XY);

        mTeacherName.setText(mBean.name);
        // Only gender 2 shows the female icon; any other value, including 0 or an unexpected code,
        // falls through to the male icon.
        if (mBean.gender == 2){
            mGender.setImageResource(R.drawable.ic_female_yellow);
        }else {
            mGender.setImageResource(R.drawable.ic_male_yellow);
        }

        mTeacherInfo.setText(mBean.desc);
        // An org_id of 0 means no organisation, so the whole org row is hidden, and onClick sends
        // coupon requests to the teacher id instead.
        if(mBean.org_id == 0){
            mOrgArea.setVisibility(View.GONE);
        }else {
            mOrgArea.setVisibility(View.VISIBLE);
            mOrgName.setText(mBean.org_name);
        }
        mLikeNumber.setText(String.format("%d 人喜欢", mBean.favor_num));
        mCourseNumber.setText(String.format("服务\n%d", mBean.course_num));
        mOrderNumber.setText(String.format("订单\n%d", mBean.student_num));
        // The score is shown with one decimal, so 4.66 becomes 4.7.
        mRatingPoint.setText(String.format("评分\n%.1f", mBean.score));
        mTeachYear.setText(String.format("经验　%d 年", mBean.teach_age));
        mLocation.setText(String.format("位置　%s", mBean.location));
        // Builds the certification line by appending one label, each followed by a full-width
        // space, for every flag above 0. With idcard_auth 1, teacher_auth 0 and pro_auth 2 it
        // holds two labels; with all flags 0 only the prefix is shown.
        String authTemp = "";
        if (mBean.idcard_auth > 0)
            authTemp += "身份证认证　";
        if (mBean.teacher_auth > 0)
            authTemp += "平台认证　";
        if (mBean.pro_auth > 0)
            authTemp += "资质认证　";
        mAuthentication.setText(String.format("认证　%s", authTemp));
        if (mBean.teach_history != null && mBean.teach_history.size() > 0) {
            mWorkLifeArea.setVisibility(View.VISIBLE);
            // Only the first history entry is previewed, and the full list goes to
            // TeacherWorkLifeActivity from onClick. A from_date that fails to parse shows as
            // today's date, because getDateFromString falls back to the current time.
            String startTemp = TimeHelper.getDayFormat(TimeHelper.getDateFromString(mBean.teach_history.get(0).from_date));
            String endTime = "";
            // An end date equal to this exact text is shown with a fixed label instead of a date.
            // The match is plain string equality, so any other form of the value is formatted as a
            // date.
            if (mBean.teach_history.get(0).to_date.equals("2031-0-0 00:00:00")) {
                endTime = "至今";
            } else {
                endTime = TimeHelper.getDayFormat(TimeHelper.getDateFromString(mBean.teach_history.get(0).to_date));
            }
            mWorkLife.setText(String.format("%s — %s\n%s", startTemp, endTime,
                    mBean.teach_history.get(0).content));
        } else {
            mWorkLifeArea.setVisibility(View.GONE);
        }
        if (mBean.pic_list != null && mBean.pic_list.size() > 0) {
            mPhotosArea.setVisibility(View.VISIBLE);
            for (int i = 0; i < mBean.pic_list.size(); i++) {
                // Each thumbnail is requested at a third of the screen width, for example 360 on a
                // 1080-pixel-wide screen.
                int width = MyApplication.getInstance().getScreenWidth() / 3;
                // The three slots are filled by index and the loop breaks after the third, so
                // extra pictures only appear in the full gallery. With one or two pictures, the
                // remaining slots get no image request or click listener from here.
                if (i == 0) {
                    Glide.with(this).load(FrescoHelper.getUriDiyWidth(mBean.pic_list.get(i),width))
                            .placeholder(R.drawable.ic_banner_hold)
                            .centerCrop()
                            .into(mPhoto1);
                    // Opening the viewer passes the whole list, with the tapped slot's index as
                    // the start position.
                    mPhoto1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CommonPhotoViewActivity.OpenPhotoView(getActivity(), mBean.pic_list, 0);
                        }
                    });
                } else if (i == 1) {
                    Glide.with(this).load(FrescoHelper.getUriDiyWidth(mBean.pic_list.get(i),width))
                            .placeholder(R.drawable.ic_banner_hold)
                            .centerCrop()
                            .into(mPhoto2);
                    mPhoto2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CommonPhotoViewActivity.OpenPhotoView(getActivity(), mBean.pic_list, 1);
                        }
                    });
                } else if (i == 2) {
                    Glide.with(this).load(FrescoHelper.getUriDiyWidth(mBean.pic_list.get(i),width))
                            .placeholder(R.drawable.ic_banner_hold)
                            .centerCrop()
                            .into(mPhoto3);
                    mPhoto3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CommonPhotoViewActivity.OpenPhotoView(getActivity(), mBean.pic_list, 2);
                        }
                    });
                    break;
                }
            }
        } else {
            mPhotosArea.setVisibility(View.GONE);
        }

        ((TeacherDetailActivity) getActivity()).setCommentRating(mBean.score);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the four listeners registered in findViews; the
        // photo thumbnails have their own listeners and never reach here.
        if (view == mViewAllPhotos) {
            Intent intent = new Intent(getActivity(),TeacherPhotosActivity.class);
            intent.putStringArrayListExtra("extras_photos",mBean.pic_list);
            startActivity(intent);
        } else if (view == mViewAllWorkLife) {
            Intent intent = new Intent(getActivity(),TeacherWorkLifeActivity.class);
            // The history list is serialised to a JSON string for the extra, so the receiving
            // screen must read it back as a string.
            intent.putExtra("extras_work_life", GsonConverUtil.objectToJson(mBean.teach_history));
            startActivity(intent);
        } else if (view == mOrg) {
            OrgDetailActivity.open(getActivity(), mBean.org_id);
        } else if (view == mCoupon) {
            // Coupons belong to the organisation when there is one; otherwise the teacher id is
            // passed to the same screen.
            if(mBean.org_id == 0){
                CouponGetActivity.open(getActivity(), id);
            }else {
                CouponGetActivity.open(getActivity(), mBean.org_id);
            }
        }
    }

    private void findViews() {
        mHeadBg = (ImageView) findViewById(R.id.headBg);
        mTeacherAvatar = (ImageView) findViewById(R.id.teacherAvatar);
        mTeacherName = (TextView) findViewById(R.id.teacherName);
        mGender = (ImageView) findViewById(R.id.gender);
        mTeacherInfo = (TextView) findViewById(R.id.teacherInfo);
        mLikeNumber = (TextView) findViewById(R.id.likeNumber);
        mCourseNumber = (TextView) findViewById(R.id.courseNumber);
        mOrderNumber = (TextView) findViewById(R.id.orderNumber);
        mRatingPoint = (TextView) findViewById(R.id.ratingPoint);
        mTeachYear = (TextView) findViewById(R.id.teachYear);
        mLocation = (TextView) findViewById(R.id.location);
        mAuthentication = (TextView) findViewById(R.id.authentication);
        mOrgArea = (RelativeLayout) findViewById(R.id.orgArea);
        mOrg = (TextView) findViewById(R.id.org);
        mOrgName = (TextView) findViewById(R.id.orgName);
        mCouponArea = (LinearLayout) findViewById(R.id.couponArea);
        mCoupon = (TextView) findViewById(R.id.coupon);
        mWorkLifeArea = (LinearLayout) findViewById(R.id.workLifeArea);
        mViewAllWorkLife = (TextView) findViewById(R.id.viewAllWorkLife);
        mPhotosArea = (LinearLayout) findViewById(R.id.photosArea);
        mPhoto1 = (ImageView) findViewById(R.id.photo1);
        mPhoto2 = (ImageView) findViewById(R.id.photo2);
        mPhoto3 = (ImageView) findViewById(R.id.photo3);
        mViewAllPhotos = (TextView) findViewById(R.id.viewAllPhotos);
        mWorkLife = (TextView) findViewById(R.id.workLife);

        // Only these four views route to onClick. The lookups above go through rootView, so this
        // must run after onCreateView has assigned it.
        mOrg.setOnClickListener(this);
        mViewAllWorkLife.setOnClickListener(this);
        mViewAllPhotos.setOnClickListener(this);
        mCoupon.setOnClickListener(this);
    }

    /**
     * Limits lookups to rootView, so calling this before onCreateView assigns rootView throws a
     * NullPointerException.
     */
    private View findViewById(int id) {
        return rootView.findViewById(id);
    }
}
