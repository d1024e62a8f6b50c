/*
 * Shows the detail screen for one course whose id arrives as an intent extra. onCreate binds the
 * views, then initView requests the course detail. When the request succeeds, the parsed
 * CourseDetailBean is kept in mBean and refreshDisplay fills the banner, prices, rating, teacher,
 * schedule, first comment, HTML description and favourite button from it. mBean is the state
 * shared by the callbacks and click handling: it stays null until the request succeeds, so onClick
 * checks it before the contact, sign-up, share and teacher-avatar actions. Favouriting sends its
 * own request, then sets the local flag and redraws the button. The inner banner holder loads each
 * picture URL and opens a photo viewer at the tapped page.
 */
package base.cn.com.taojibao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.cn.com.taojibao.MyApplication;
import base.cn.com.taojibao.bean.CommentBean;
import base.cn.com.taojibao.bean.CourseDetailBean;
import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.helper.CommonHelper;
import base.cn.com.taojibao.helper.CourseHelper;
import base.cn.com.taojibao.helper.EMchatHelper;
import base.cn.com.taojibao.helper.FrescoHelper;
import base.cn.com.taojibao.helper.ShareHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.CollectRequest;
import base.cn.com.taojibao.http.request.CourseRequest;
import base.cn.com.taojibao.utils.CommonUtil;
import base.cn.com.taojibao.utils.GsonConverUtil;
import base.cn.com.taojibao.utils.TimeHelper;
import base.cn.com.taojibao.utils.ToastHelper;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdavan.tjb.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 课程详情
 */

public class CourseDetailActivity extends BaseHeadActivity implements View.OnClickListener {
    private RelativeLayout mBannnerArea;
    private ConvenientBanner mConvenientBanner;
    private LinearLayout buttonArea;
    /**
     * 收藏
     */
    private Button collect;
    /**
     * 联系
     */
    private Button message;
    /**
     * 课程报名
     */
    private Button jion;
    /**
     * 返回
     */
    private ImageButton mBack;
    /**
     * 分享
     */
    private ImageButton mShare;
    /**
     * 课程标题
     */
    private TextView mCourseTitle;
    /**
     * 课程现价格
     */
    private TextView mPrice;
    /**
     * 课程原价格
     */
    private TextView mPriceOrigin;
    /**
     * 课评分
     */
    private RatingBar mRatingBar;
    /**
     * 给几分
     */
    private TextView mPoint;
    /**
     * 讲师头像
     */
    private ImageView mTeacherAvatar;
    /**
     * 老师名字
     */
    private TextView mTeacherName;
    /**
     * 男女
     */
    private ImageView mGender;
    /**
     * 老师介绍
     */
    private TextView mTeacherInfo;

    /**
     * 老师所有机构
     */
    private Button mTeacherInstitution;

    //这里是课程特色
    /**
     * 课程目标
     */
    private TextView mCourseLearnAim;
    /**
     * 适合人群
     */
    private TextView mCourseTargetPeople;
    /**
     * 主讲老师
     */
    private TextView mCourseMainTheacherName;
    /**
     * 课程方式
     */
    private TextView mCourseWay;
    /**
     * 上课时间面
     */
    private LinearLayout mCourseTimeArea;
    /**
     * 课程时间
     */
    private TextView mCourseTime;
    /**
     * 详细地址
     */
    private TextView mCourseAddress;
    /**
     * 服务提示
     */
    private LinearLayout mServiceTipsArea;
    /**
     * 服务介绍
     */
    private LinearLayout mServiceIntroArea;

    /**
     * Header of the comment section; refreshDisplay writes either the comment count or the
     * no-comment text here.
     */
    private TextView mCommentNumber;

    private RatingBar mRatingBarBig;
    private TextView studentCount;
    private TextView viewAllComments;
    private WebView viewDetail;
    private TextView viewDetailTitle;

    private TextView certification;
    private TextView authentication;
    //机构评论的布局
    private ImageView mCommentAvatar;
    private TextView mCommentName;
    private RatingBar mCommentRatingBar;
    private TextView mCommentTime;
    private TextView mCommentContent;
    private RelativeLayout commentArea;


    /**
     * Intent extra key under which open stores the course id and onCreate reads it back.
     */
    public static final String EXTRAS_ID = "extras_id";
    /**
     * Course id read in onCreate; it is used both for the detail request and for the favourite
     * request.
     */
    private int id;
    /**
     * Parsed course detail; it is null until the detail request succeeds, and it stays null if
     * that request fails.
     */
    private CourseDetailBean mBean;

    /**
     * Starts this screen for the given course id, putting it under EXTRAS_ID so that onCreate
     * finds it.
     */
    public static void open(Context context, int id) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra(EXTRAS_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is set before views are bound and requests are sent, because the click
        // handlers, callbacks and banner holders all use it.
        mContext = this;
        // getInt gives 0 when the key is absent, but getExtras returns null when the intent
        // carries no extras at all; open always supplies the extra.
        id = getIntent().getExtras().getInt(EXTRAS_ID);
        // The layout must be set before findViews, since findViewById only searches the content
        // view set here.
        setContentView(R.layout.activity_course_detail);
        findViews();
        initView();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields bound in findViews and
        // findContentViews.
        if (v == collect) {
            // The favourite request is sent only when isLoginOrOpen returns true; otherwise
            // nothing is sent.
            if (AccountHelper.isLoginOrOpen(mContext)) {
                showProgressDialog();
                addApiCall(CollectRequest.addCourseCollect(mContext, id, new ApiCallBack() {
                    @Override
                    public void onSuccess(JSONObject data, String message) throws Exception {
                        dismissProgressDialog();
                        // The favourite flag is set locally after a successful add; the detail is
                        // not fetched again. Before the detail has come there is no flag to set.
                        if (mBean != null) {
                            mBean.is_favor = true;
                        }
                        refreshCollectButton();
                        ToastHelper.ShowToast("已收藏", mContext);
                    }

                    @Override
                    public void onFail(int status, String message, JSONObject data) throws Exception {
                        // Any failure just closes the progress dialog and shows the server's
                        // message; the button's star is left as it was.
                        dismissProgressDialog();
                        ToastHelper.ShowToast(message, mContext);
                    }
                }));
            }
        } else if (v == message) {
            if (mBean != null) {
                // The chat is opened with the teacher's id taken from the detail.
                EMchatHelper.openChat(mContext, mBean.teacher_id);
            }
        } else if (v == jion) {
            if (mBean != null && AccountHelper.isLoginOrOpen(mContext)) {
                Intent intent = new Intent(mContext, OrderSubmitCourseActivity.class);
                // The whole bean is turned into JSON by GsonConverUtil and passed as the
                // "extras_bean" string extra.
                intent.putExtra("extras_bean", GsonConverUtil.objectToJson(mBean));
                startActivity(intent);
            }
        } else if (v == mBack) {
            finish();
        } else if (v == mShare) {
            // Contact, sign-up, share and the teacher's avatar do nothing until the detail has
            // come; the institution and comment links stay hidden until then.
            if (mBean != null) {
                ShareHelper.openCourseShare(mContext, mBean);
            }
        } else if (v == mTeacherInstitution) {
            // The institution is opened with the course's own org_id, while refreshDisplay decides
            // the button's visibility from the teacher's org_id.
            OrgDetailActivity.open(mContext, mBean.org_id);
        } else if (v == mTeacherAvatar) {
            if (mBean != null) {
                TeacherDetailActivity2_0.openTeacherDetail(mContext, mBean.teacher_id);
            }
        } else if (v == viewAllComments) {
            // The all-comments screen is opened with the course id from the bean.
            ServiceCommentActivity.open(mContext, mBean.id);
        }
    }


    private void initView() {
        hideHeadArea();
        showLoading();
        // On success the JSON is parsed into mBean before refreshDisplay, which reads it
        // throughout, and the loading view is hidden only after the display is filled. On failure
        // showEmpty receives the server message and mBean stays null.
        addApiCall(CourseRequest.getCourseDetailById(mContext, id, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                mBean = GsonConverUtil.jsonToBean(data.toString(), CourseDetailBean.class);
                refreshDisplay();
                hideLoading();
            }

            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {
                showEmpty(message);
            }
        }));
        DisplayMetrics dm = CommonUtil.getDispalyMetrics(mContext);
        // The banner height is 55% of the screen width; for example a 1080 px wide screen gives
        // (int) 594.0 = 594 px, and the cast truncates any fraction.
        int vphight = (int) (dm.widthPixels * 0.55);
        ViewGroup.LayoutParams layoutParams = mConvenientBanner.getLayoutParams();
        layoutParams.height = vphight;
        mConvenientBanner.setLayoutParams(layoutParams);
        // The banner advances to the next page automatically every 3000 ms.
        mConvenientBanner.startTurning(3000);
        // The original price is drawn struck through, next to the current price.
        mPriceOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    private void refreshCollectButton() {
        // setCompoundDrawables draws a drawable within its own bounds, so each star gets its
        // intrinsic size here; without setBounds it would have empty bounds and would not show.
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_course_star);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The pressed star is used only when the detail has arrived and is_favor is true. With no
        // detail yet, the plain star shows.
        if (mBean != null && mBean.is_favor) {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_course_star_pressed);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // The star goes on the left side of the collect button, and the other three sides are
        // cleared.
        collect.setCompoundDrawables(drawable, null, null, null);
    }

    private void refreshDisplay() {
        // pic_list feeds the banner, and the same list is handed to the photo viewer when a page
        // is tapped.
        setHomeBanner(mBean.pic_list);
        mCourseTitle.setText(mBean.title);
        // The price text joins "￥", the converted price and the price unit with "/" between them.
        mPrice.setText("￥" + CommonHelper.getMoneyFromInt(mBean.price) + "/" + mBean.price_unit);
        mPriceOrigin.setText("￥" + CommonHelper.getMoneyFromInt(mBean.original_price));


        mRatingBar.setRating(mBean.score);
        // "%.1f" rounds the score to one decimal; for example a score of 3.46 shows as "3.5 分".
        mPoint.setText(String.format("%.1f 分", mBean.score));
        mRatingBarBig.setRating(mBean.score);

        //讲台
        Glide.with(mContext).load(FrescoHelper.getUriAvatar(mBean.teacher.head)).placeholder(R.drawable.ic_avatar_default).centerCrop().into(mTeacherAvatar);
        mTeacherName.setText(mBean.teacher.name);
        // Gender 2 shows the female icon; any other value, 0 included, shows the male icon.
        if (mBean.teacher.gender == 2) {
            mGender.setImageResource(R.drawable.ic_female_yellow);
        } else {
            mGender.setImageResource(R.drawable.ic_male_yellow);
        }
        mTeacherInfo.setText(mBean.teacher.major);

        // A teacher org_id of 0 hides the institution button, so there is nothing to tap; any
        // other value shows the button with the institution name.
        if (mBean.teacher.org_id == 0) {
            mTeacherInstitution.setVisibility(View.GONE);
        } else {
            mTeacherInstitution.setVisibility(View.VISIBLE);
            mTeacherInstitution.setText(mBean.teacher.org_name);
        }

        //课程特色
        if (TextUtils.isEmpty(mBean.learn_aim)) {
            // TextUtils.isEmpty treats null and "" alike, so either one hides the intro area.
            // target_people controls the tips area below in the same way.
            mServiceIntroArea.setVisibility(View.GONE);
        } else {
            mServiceIntroArea.setVisibility(View.VISIBLE);
            mCourseLearnAim.setText(mBean.learn_aim);
        }
        if (TextUtils.isEmpty(mBean.target_people)) {
            mServiceTipsArea.setVisibility(View.GONE);
        } else {
            mServiceTipsArea.setVisibility(View.VISIBLE);
            mCourseTargetPeople.setText(mBean.target_people);
        }
        mCourseMainTheacherName.setText(mBean.teacher.name);
        mCourseWay.setText(mBean.course_way);

        // weekday holds a JSON array string; for example "[1,3,5]" parses to the list [1, 3, 5].
        // The TypeToken keeps the Integer element type for Gson.
        ArrayList<Integer> weeks = new Gson().fromJson(mBean.weekday, new TypeToken<ArrayList<Integer>>() {
        }.getType());
        String hours = CourseHelper.getDistanceHoursString(mBean.from_time, mBean.to_time);
        // The time line reads "<week days>， <hours> ": the week text first, then the hour range
        // from from_time and to_time.
        mCourseTime.setText(String.format("%s， %s ", CourseHelper.getWeekString(mContext, weeks), hours));
        studentCount.setText(String.format("%d 人购买", mBean.student_num));
        mCourseAddress.setText(mBean.location);

        // With a positive count, the header always shows the number. The preview block and the
        // all-comments link become visible only if the comments list is non-null and non-empty;
        // otherwise they keep their earlier visibility.
        if (mBean.comment_num > 0) {
            mCommentNumber.setText(String.format("服务评价（%d）", mBean.comment_num));
            if (mBean.comments != null && mBean.comments.size() > 0) {
                // Only the first comment is previewed here; the rest are reached through
                // viewAllComments.
                CommentBean bean = mBean.comments.get(0);
                Glide.with(mContext).load(FrescoHelper.getUriAvatar(bean.head)).placeholder(R.drawable.ic_avatar_default).centerCrop().into(mCommentAvatar);
                mCommentName.setText(bean.nick_name);
                mCommentRatingBar.setRating(bean.score);
                mCommentTime.setText(TimeHelper.getCommonTimeFormat(bean.create_time));
                mCommentContent.setText(bean.content);
                viewAllComments.setVisibility(View.VISIBLE);
                commentArea.setVisibility(View.VISIBLE);
            }
        } else {
            mCommentNumber.setText("服务评价 (暂无)");
            commentArea.setVisibility(View.GONE);
            viewAllComments.setVisibility(View.GONE);
        }


        // description is HTML; it is loaded into the WebView with an empty base URL, as UTF-8
        // text/html, with JavaScript turned on. An empty or null description hides both the
        // WebView and its title.
        if (!TextUtils.isEmpty(mBean.description)) {
            viewDetail.setVisibility(View.VISIBLE);
            viewDetailTitle.setVisibility(View.VISIBLE);
            viewDetail.getSettings().setJavaScriptEnabled(true);
            viewDetail.loadDataWithBaseURL("", mBean.description, "text/html", "utf-8", null);
        } else {
            viewDetail.setVisibility(View.GONE);
            viewDetailTitle.setVisibility(View.GONE);
        }
        // pro_auth equal to 1 shows the certification label; any other value hides it. idcard_auth
        // below controls the authentication label the same way.
        if (mBean.teacher.pro_auth == 1) {
            certification.setVisibility(View.VISIBLE);
        } else {
            certification.setVisibility(View.GONE);
        }

        if (mBean.teacher.idcard_auth == 1) {
            authentication.setVisibility(View.VISIBLE);
        } else {
            authentication.setVisibility(View.GONE);
        }

        // Runs last so that the star reflects the is_favor value that came with this detail.
        refreshCollectButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed along with the activity so that it releases its resources. The
        // null check covers the case where views were never bound.
        if (viewDetail != null) {
            viewDetail.destroy();
        }
    }

    /**
     * Binds the main content views and registers this activity as the click listener for back,
     * share, institution, teacher avatar, description and all-comments.
     */
    private void findContentViews() {
        mBannnerArea = (RelativeLayout) findViewById(R.id.bannnerArea);
        mConvenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        mBack = (ImageButton) findViewById(R.id.back);
        mShare = (ImageButton) findViewById(R.id.share);
        mCourseTitle = (TextView) findViewById(R.id.courseTitle);
        mPrice = (TextView) findViewById(R.id.price);
        mPriceOrigin = (TextView) findViewById(R.id.priceOrigin);
        mRatingBar = (RatingBar) findViewById(R.id.ratingBar);
        mPoint = (TextView) findViewById(R.id.point);
        mTeacherAvatar = (ImageView) findViewById(R.id.teacherAvatar);
        mTeacherName = (TextView) findViewById(R.id.teacherName);
        mGender = (ImageView) findViewById(R.id.gender);
        mTeacherInfo = (TextView) findViewById(R.id.teacherInfo);
        mTeacherInstitution = (Button) findViewById(R.id.teacherInstitution);
        mCourseLearnAim = (TextView) findViewById(R.id.courseLearnAim);
        mCourseTargetPeople = (TextView) findViewById(R.id.courseTargetPeople);
        mCourseMainTheacherName = (TextView) findViewById(R.id.courseMainTheacherName);
        mCourseTimeArea = (LinearLayout) findViewById(R.id.courseTimeArea);
        mCourseTime = (TextView) findViewById(R.id.courseTime);
        mCourseAddress = (TextView) findViewById(R.id.courseAddress);
        mCommentNumber = (TextView) findViewById(R.id.commentNumber);
        mRatingBarBig = (RatingBar) findViewById(R.id.ratingBarBig);
        studentCount = (TextView) findViewById(R.id.studentCount);
        viewAllComments = (TextView) findViewById(R.id.viewAllComments);
        viewDetail = (WebView) findViewById(R.id.viewDetail);
        mCourseWay = (TextView) findViewById(R.id.courseMainWay);
        viewDetailTitle = (TextView) findViewById(R.id.viewDetailTitle);
        certification = (TextView) findViewById(R.id.certification);
        mServiceTipsArea = (LinearLayout) findViewById(R.id.serviceTipsArea);
        mServiceIntroArea = (LinearLayout) findViewById(R.id.serviceIntroArea);

        authentication = (TextView) findViewById(R.id.authentication);
        mBack.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mTeacherInstitution.setOnClickListener(this);
        mTeacherAvatar.setOnClickListener(this);
        viewDetail.setOnClickListener(this);
        viewAllComments.setOnClickListener(this);
    }

    /**
     * Binds the bottom collect, message and jion buttons and registers their clicks, then binds
     * the content views and the comment views. It must run after setContentView.
     */
    private void findViews() {
        buttonArea = (LinearLayout) findViewById(R.id.buttonArea);
        collect = (Button) findViewById(R.id.collect);
        message = (Button) findViewById(R.id.message);
        jion = (Button) findViewById(R.id.jion);
        collect.setOnClickListener(this);
        message.setOnClickListener(this);
        jion.setOnClickListener(this);
        findContentViews();
        findCommentViews();
    }

    /**
     * Binds the views of the single comment preview; refreshDisplay fills them, and only from
     * comments.get(0).
     */
    private void findCommentViews() {
        mCommentAvatar = (ImageView) findViewById(R.id.commentAvatar);
        mCommentTime = (TextView) findViewById(R.id.commentTime);
        mCommentName = (TextView) findViewById(R.id.commentName);
        mCommentRatingBar = (RatingBar) findViewById(R.id.commentRatingBar);
        mCommentContent = (TextView) findViewById(R.id.commentContent);
        commentArea = (RelativeLayout) findViewById(R.id.commentArea);
    }

    /**
     * Sets up the centred two-state page indicator and gives the banner a creator that returns a
     * new holder for each page, with one image URL string per page.
     */
    private void setHomeBanner(ArrayList<String> beans) {
        mConvenientBanner.setPageIndicator(new int[]{R.drawable.icon_indicator_normal, R.drawable.icon_indicator_press})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPages(new CBViewHolderCreator<HomeBannerHolderVew>() {
                    @Override
                    public HomeBannerHolderVew createHolder() {
                        return new HomeBannerHolderVew();
                    }
                }, beans);
    }

    /**
     * Inner, non-static class, so each page can use the activity's getLayoutInflater, mContext and
     * mBean.
     */
    public class HomeBannerHolderVew implements CBPageAdapter.Holder<String> {
        ImageView mPhoto;
        View rootView;

        @Override
        public View createView(Context context) {
            // Each holder keeps its own root and photo view; they are set once here and reused by
            // UpdateUI for that page.
            rootView = getLayoutInflater().inflate(R.layout.fragment_view_page_image, null);
            mPhoto = (ImageView) rootView.findViewById(R.id.photo);
            return rootView;
        }


        @Override
        public void UpdateUI(Context context, final int position, String data) {
            // The image URI is built from the page URL and the screen width through
            // FrescoHelper.getUriDiyWidth. fitCenter keeps the whole picture visible, and the
            // banner placeholder shows while it loads.
            Glide.with(mContext).load(FrescoHelper.getUriDiyWidth(data, MyApplication.getInstance().getScreenWidth())).placeholder(R.drawable.ic_banner_hold).fitCenter().into(mPhoto);
            // position is final so the click listener can capture the index of the page it belongs
            // to.
            mPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer receives the full picture list and the tapped index, so it opens
                    // on the same picture the banner was showing.
                    CommonPhotoViewActivity.OpenPhotoView(mContext, mBean.pic_list, position);
                }
            });
        }
    }

}
