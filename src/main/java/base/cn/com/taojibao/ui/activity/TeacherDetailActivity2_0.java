/*
 * Shows one teacher's profile page for the integer id carried in the launching intent. onCreate
 * binds the views, including a header and footer inflated into the course ListView, and then
 * loadData sends three independent requests. They fetch the teacher's courses, the profile and the
 * first 20 comments, and each response fills its own part of the screen. The course list is shared
 * by the main list adapter and the service-picker adapter, and ordSeleted indexes into it. The
 * bottom button is a two-step purchase: the first tap opens the picker, and a confirm tap with a
 * selection fetches the course detail and opens the order screen.
 */
package base.cn.com.taojibao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import base.cn.com.taojibao.MyApplication;
import base.cn.com.taojibao.adpter.CourseListAdapter2_0;
import base.cn.com.taojibao.adpter.TeacherOrdListAdapter;
import base.cn.com.taojibao.bean.CommentBean;
import base.cn.com.taojibao.bean.CourseDetailBean;
import base.cn.com.taojibao.bean.CourseListBean;
import base.cn.com.taojibao.bean.TeacherBean;
import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.helper.EMchatHelper;
import base.cn.com.taojibao.helper.FrescoHelper;
import base.cn.com.taojibao.helper.GlideHelper;
import base.cn.com.taojibao.helper.ShareHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.CollectRequest;
import base.cn.com.taojibao.http.request.CourseRequest;
import base.cn.com.taojibao.http.request.TeacherRequest;
import base.cn.com.taojibao.utils.CommonUtil;
import base.cn.com.taojibao.utils.GsonConverUtil;
import base.cn.com.taojibao.utils.TimeHelper;
import base.cn.com.taojibao.utils.ToastHelper;
import base.cn.com.taojibao.view.HeadView;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bumptech.glide.Glide;
import com.ixdavan.tjb.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 老师主页
 */
public class TeacherDetailActivity2_0 extends BaseHeadActivity implements View.OnClickListener, HeadView.HeadClickListener
        , TeacherOrdListAdapter.Listener {

    /**
     * Its entities list is replaced on every courses response and is also handed to the picker
     * adapter, so both adapters index the same list.
     */
    private CourseListAdapter2_0 mAdapter;
    /**
     * Stays null until the teacher-info request succeeds, so handlers that read it check for null
     * first.
     */
    public TeacherBean mBean;
    private View transView, mHead, mFoot;
    /**
     * Index into mAdapter.entities of the service chosen in the picker, or -1 for none. It is
     * reset to -1 whenever the course list reloads, so an old index is never applied to a new
     * list.
     */
    private int ordSeleted = -1;
    private TeacherOrdListAdapter mOrdAdapter;

    private ListView mList, mOrdList;
    private ImageView mTeacherAvatar, mCoupon;
    private TextView mTeacherName;
    private TextView mLikeNumber;
    private TextView mProAu;
    private TextView mIDAu;
    private TextView mTeacherInfo;
    private TextView mTeacheDesc;
    private TextView mLocation;
    private HeadView mHeadView;
    private ConvenientBanner mConvenientBanner;
    public static final String EXTRAS_ID = "extras_id";
    /**
     * Read from the intent. It is used for every request and for chat, and it names the coupon
     * owner when the teacher's org_id is 0.
     */
    public int id;

    private Button buyButton;
    private LinearLayout ordListArea;
    private ImageButton mMessage;


    /**
     * 评论信息
     */
    private LinearLayout commentArea;
    private ImageView commentAvatar;
    private TextView commentTime, commentName, commentContent, mAllDetail;
    private RatingBar commentRatingBar;
    private List<CommentBean> commentBeanList;

    private DisplayMetrics displayMetrics;

    public int[] defaultHeadPhotos = {R.drawable.default_head_1, R.drawable.default_head_2, R.drawable.default_head_3,
            R.drawable.default_head_4, R.drawable.default_head_5};

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jion:
                // The first tap only opens the picker. A tap while the picker is visible acts as
                // confirm, and with no selection (-1) confirm does nothing but refresh the button.
                if (ordListArea.getVisibility() == View.GONE) {
                    ordListArea.setVisibility(View.VISIBLE);
                } else {
                    if (ordSeleted != -1) {
                        // Bounds check so a selection is never used against a course list that is
                        // missing or shorter than the index.
                        if (mAdapter.entities != null && ordSeleted < mAdapter.entities.size()) {
                            showLoading();
                            addApiCall(CourseRequest.getCourseDetailById(mContext, mAdapter.entities.get(ordSeleted).id, new ApiCallBack() {
                                @Override
                                public void onSuccess(JSONObject data, String message) throws Exception {
                                    CourseDetailBean courseDetailBean = GsonConverUtil.jsonToBean(data.toString(), CourseDetailBean.class);
                                    // The course detail is fetched before the login check. The
                                    // order screen opens only when the check passes, and it
                                    // receives the course as JSON under "extras_bean".
                                    if (AccountHelper.isLoginOrOpen(mContext)) {
                                        Intent intent = new Intent(mContext, OrderSubmitCourseActivity.class);
                                        intent.putExtra("extras_bean", GsonConverUtil.objectToJson(courseDetailBean));
                                        startActivity(intent);
                                    }
                                    // The loading overlay is hidden whether or not the order
                                    // screen was opened.
                                    hideLoading();
                                }

                                @Override
                                public void onFail(int status, String message, JSONObject data) throws Exception {
                                    hideLoading();
                                    ToastHelper.ShowToast("网络异常", mContext);
                                }
                            }));
                        }
                    }
                }
                // Runs after either branch so the button's label and colour match the picker's new
                // visibility and selection.
                refreshBuyButton();
                break;

            case R.id.talk:
                if (AccountHelper.isLoginOrOpen(mContext)) {
                    EMchatHelper.openChat(mContext, id);
                }
                break;

            case R.id.transView:
                ordListArea.setVisibility(View.GONE);
                refreshBuyButton();
                break;
            case R.id.allDetail:
                if (mBean == null) break;
                Intent intent = new Intent(this, CommentListActivity.class);
                // The whole teacher bean is sent as JSON under the "extras_id" key, not the
                // numeric id.
                intent.putExtra("extras_id", GsonConverUtil.objectToJson(mBean));
                startActivity(intent);
                break;
            case R.id.coupon_icon:
                if (mBean == null) break;
                // Coupons are opened for the teacher id when org_id is 0, and for org_id
                // otherwise.
                if (mBean.org_id == 0) {
                    CouponGetActivity.open(this, id);
                } else {
                    CouponGetActivity.open(this, mBean.org_id);
                }
                break;
        }
    }

    public void refreshCollectButton() {
        if (mBean != null) {
            mHeadView.setColleted(mBean.is_favor);
        }
    }

    /**
     * Stores the id under EXTRAS_ID, which onCreate reads back.
     */
    public static void openTeacherDetail(Context context, int id) {
        Intent intent = new Intent(context, TeacherDetailActivity2_0.class);
        intent.putExtra(EXTRAS_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_detail2_0);
        // Requires the intent to carry extras; openTeacherDetail always supplies them.
        id = getIntent().getExtras().getInt(EXTRAS_ID);
        // Assigned before init and loadData because their listeners and callbacks read mContext.
        mContext = this;
        init();
        loadData();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open picker first and leaves the page only when the picker is already
        // hidden.
        if (ordListArea.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else {
            ordListArea.setVisibility(View.GONE);
            refreshBuyButton();
        }
    }

    private void init() {
        mMessage = (ImageButton) findViewById(R.id.talk);
        mMessage.setOnClickListener(this);
        mList = (ListView) findViewById(R.id.listView);
        mHead = LayoutInflater.from(this).inflate(R.layout.head_teacher_detail, null);
        mFoot = LayoutInflater.from(this).inflate(R.layout.foot_teacher_detail, null);
        // Header and footer are added before setAdapter, which older Android ListView versions
        // require.
        mList.addHeaderView(mHead);
        mList.addFooterView(mFoot);
        mAdapter = new CourseListAdapter2_0(this, new CourseListAdapter2_0.Listener() {

            @Override
            public void onClick(int position) {
                Intent intent = new Intent(TeacherDetailActivity2_0.this, CourseDetailActivity2_0.class);
                intent.putExtra("extras_id", mAdapter.entities.get(position).id);
                startActivity(intent);
            }
        });
        mList.setAdapter(mAdapter);
        buyButton = (Button) findViewById(R.id.jion);
        buyButton.setOnClickListener(this);
        ordListArea = (LinearLayout) findViewById(R.id.ordListArea);
        mOrdList = (ListView) findViewById(R.id.teacherOrdList);
        transView = findViewById(R.id.transView);
        transView.setOnClickListener(this);
        // The activity itself is the picker's listener, so row taps arrive in onItemClick.
        mOrdAdapter = new TeacherOrdListAdapter(this, this);
        mOrdList.setAdapter(mOrdAdapter);
        mTeacherAvatar = (ImageView) mHead.findViewById(R.id.teacherAvatar);
        mTeacherName = (TextView) mHead.findViewById(R.id.teacherName);
        mLikeNumber = (TextView) mHead.findViewById(R.id.likeNumber);
        mProAu = (TextView) mHead.findViewById(R.id.proAu);
        mIDAu = (TextView) mHead.findViewById(R.id.IDAu);
        mTeacherInfo = (TextView) mHead.findViewById(R.id.teacherInfo);
        mHeadView = (HeadView) findViewById(R.id.headView);
        mHeadView.setListener(this);
        mCoupon = (ImageView) mHead.findViewById(R.id.coupon_icon);
        mCoupon.setOnClickListener(this);
        mLocation = (TextView) mHead.findViewById(R.id.location);
        mConvenientBanner = (ConvenientBanner) mHead.findViewById(R.id.convenientBanner);
        mTeacheDesc = (TextView) mFoot.findViewById(R.id.teacherDesc);
        commentArea = (LinearLayout) findViewById(R.id.commentArea);
        commentAvatar = (ImageView) mFoot.findViewById(R.id.commentAvatar);
        commentTime = (TextView) mFoot.findViewById(R.id.commentTime);
        commentName = (TextView) mFoot.findViewById(R.id.commentName);
        commentRatingBar = (RatingBar) mFoot.findViewById(R.id.commentRatingBar);
        commentContent = (TextView) mFoot.findViewById(R.id.commentContent);
        mAllDetail = (TextView) mFoot.findViewById(R.id.allDetail);
        mAllDetail.setOnClickListener(this);

        hideHeadArea();

        displayMetrics = CommonUtil.getDispalyMetrics(this);

        /**
         * 轮播图高度为屏幕宽度的0.67倍*/
        int vphight = (int) (displayMetrics.widthPixels * 0.67);
        // Banner height is 0.67 of the screen width, truncated to an int. For example, 1080 px
        // wide gives 723.6, which becomes 723 px.
        ViewGroup.LayoutParams layoutParams = mConvenientBanner.getLayoutParams();
        layoutParams.height = vphight;
        mConvenientBanner.setLayoutParams(layoutParams);
    }

    private void loadData() {
        // Only teacher-info success hides this overlay; if that request fails, the empty state
        // shows the server message instead. Failures of the courses and comments requests are
        // ignored.
        showLoading();

        //加载所有课程
        addApiCall(TeacherRequest.getTeacherAllCourse(this, id, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                mAdapter.entities = GsonConverUtil.jsonToBeanList(data.getString("list"), CourseListBean.class);
                mAdapter.notifyDataSetChanged();
                // The picker gets the same list object, so picker positions match
                // mAdapter.entities positions.
                mOrdAdapter.swap(mAdapter.entities);
                ordSeleted = -1;
            }

            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {

            }
        }));

        //加载老师信息
        addApiCall(TeacherRequest.getTeacherInfo(this, id, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                mBean = GsonConverUtil.jsonToBean(data.toString(), TeacherBean.class);
                refreshDisplay();
                hideLoading();
            }

            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {
                showEmpty(message);
            }
        }));

        //加载评论数据
        addApiCall(TeacherRequest.getTeacherComments(this, id, 0, 20, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                // Up to 20 comments are parsed, but commentRefresh shows only the first; the rest
                // are reached through the allDetail link.
                commentBeanList = GsonConverUtil.jsonToBeanList(data.getString("list"), CommentBean.class);
                commentRefresh();
            }

            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {
            }
        }));
    }

    private void refreshDisplay() {
        // Reads mBean without a null check, which is why it is called only right after the bean is
        // parsed.
        GlideHelper.LoadAvatar(this, mBean.head, mTeacherAvatar);
        mTeacherName.setText(mBean.name);
        // For example, favor_num 12 is shown as "12 人喜欢".
        mLikeNumber.setText(String.format("%d 人喜欢", mBean.favor_num));
        // Each badge shows only for a positive flag; 0 or a negative value hides it.
        mProAu.setVisibility(mBean.pro_auth > 0 ? View.VISIBLE : View.GONE);
        mIDAu.setVisibility(mBean.idcard_auth > 0 ? View.VISIBLE : View.GONE);
        mTeacherInfo.setText(mBean.major);
        mTeacheDesc.setText(mBean.desc);
        // INVISIBLE rather than GONE, so the location keeps its space in the header layout when it
        // is empty.
        if (TextUtils.isEmpty(mBean.location)) {
            mLocation.setVisibility(View.INVISIBLE);
        } else {
            mLocation.setVisibility(View.VISIBLE);
            mLocation.setText(mBean.location);
        }
        setHomeBanner(mBean.pic_list);
        // The banner advances automatically every 3000 ms.
        mConvenientBanner.startTurning(3000);
        refreshCollectButton();
    }

    private void commentRefresh() {
        // A null or empty list hides the whole comment block.
        if (commentBeanList != null && commentBeanList.size() > 0) {
            commentArea.setVisibility(View.VISIBLE);
            CommentBean bean = commentBeanList.get(0);
            GlideHelper.LoadAvatar(mContext, bean.head, commentAvatar);
            commentName.setText(bean.nick_name);
            commentTime.setText(TimeHelper.getCommentTimeShortFormat(bean.create_time));
            commentContent.setText(bean.content);
            commentRatingBar.setRating(bean.score);
        } else {
            commentArea.setVisibility(View.GONE);
        }
    }

    @Override
    public void backClick() {
        finish();
    }

    @Override
    public void collectClick() {
        // Toggles the favourite according to the current is_favor. The local flag flips only after
        // the server succeeds; on failure the server message is toasted and the flag and button
        // stay as they were.
        if (mBean != null && AccountHelper.isLoginOrOpen(mContext)) {
            showProgressDialog();
            if (mBean.is_favor) {
                addApiCall(CollectRequest.removeTeacherCollect(mContext, id, new ApiCallBack() {
                    @Override
                    public void onSuccess(JSONObject data, String message) throws Exception {
                        dismissProgressDialog();
                        mBean.is_favor = false;
                        ToastHelper.ShowToast("取消收藏", mContext);
                        refreshCollectButton();
                    }

                    @Override
                    public void onFail(int status, String message, JSONObject data) throws Exception {
                        dismissProgressDialog();
                        ToastHelper.ShowToast(message, mContext);
                    }
                }));
            } else {
                addApiCall(CollectRequest.addTeacherCollect(mContext, id, new ApiCallBack() {
                    @Override
                    public void onSuccess(JSONObject data, String message) throws Exception {
                        dismissProgressDialog();
                        mBean.is_favor = true;
                        ToastHelper.ShowToast("已收藏", mContext);
                        refreshCollectButton();
                    }

                    @Override
                    public void onFail(int status, String message, JSONObject data) throws Exception {
                        dismissProgressDialog();
                        ToastHelper.ShowToast(message, mContext);
                    }
                }));
            }
        }
    }

    @Override
    public void shareClick() {
        if (mBean != null) {
            ShareHelper.openTeacherShare(mContext, mBean);
        }
    }

    /**
     * Each page shows one URL string from beans in a new HomeBannerHolderVew, with a centred
     * two-drawable indicator.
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
     * An inner class, so it can reach mContext, mBean and isNotDestroyed of the activity.
     */
    public class HomeBannerHolderVew implements CBPageAdapter.Holder<String> {
        ImageView mPhoto;
        View rootView;

        @Override
        public View createView(Context context) {
            rootView = getLayoutInflater().inflate(R.layout.fragment_view_page_image, null);
            mPhoto = (ImageView) rootView.findViewById(R.id.photo);
            return rootView;
        }

        @Override
        public void UpdateUI(final Context context, final int position, String data) {
            // Skips the load once the activity is destroyed, since Glide.with on a destroyed
            // activity throws.
            if (isNotDestroyed()) {
                Glide.with(mContext).load(FrescoHelper.getUriDiyWidth(data, MyApplication.getInstance().getScreenWidth())).placeholder(R.drawable.ic_banner_hold).into(mPhoto);
                mPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the full-screen viewer on the whole pic_list, starting at the
                        // tapped page.
                        CommonPhotoViewActivity.OpenPhotoView(mContext, mBean.pic_list, position);
                    }
                });
            }
        }

    }

    @Override
    public void onItemClick(int position) {
        ordSeleted = position;
        refreshBuyButton();
    }

    /**
     * With the picker closed, the button reads "购买TA的服务" on yellow. With it open, the button reads
     * "确定", on light yellow until a row is chosen and on yellow after that.
     */
    private void refreshBuyButton() {
        if (ordListArea.getVisibility() == View.GONE) {
            buyButton.setText("购买TA的服务");
            buyButton.setBackgroundResource(R.drawable.yellow_button);
        } else {
            buyButton.setText("确定");
            if (ordSeleted == -1) {
                buyButton.setBackgroundResource(R.drawable.light_yellow_button);
            } else {
                buyButton.setBackgroundResource(R.drawable.yellow_button);
            }
        }
    }

}
