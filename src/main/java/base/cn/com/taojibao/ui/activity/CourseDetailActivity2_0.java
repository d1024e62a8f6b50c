/*
 * Shows one course's detail page, fetched by the id in the launch intent, and lists the same
 * teacher's other courses under it. onCreate reads the id and calls init, which starts the detail
 * request, builds the list with a header of course fields and a "see all" footer, and binds the
 * views. The request's success stores mBean and runs refreshDisplay, which fills the header and
 * banner and then requests the teacher's courses. That second reply fills all, and
 * refreshFooterDisplay decides whether the list shows five of them or every one. Taps, the
 * favourite toggle and sharing read mBean and do nothing while it is null.
 */
package base.cn.com.taojibao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.cn.com.taojibao.MyApplication;
import base.cn.com.taojibao.adpter.CourseInnerAdapter;
import base.cn.com.taojibao.bean.CourseDetailBean;
import base.cn.com.taojibao.bean.CourseListBean;
import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.helper.CommonHelper;
import base.cn.com.taojibao.helper.CourseHelper;
import base.cn.com.taojibao.helper.EMchatHelper;
import base.cn.com.taojibao.helper.FrescoHelper;
import base.cn.com.taojibao.helper.ShareHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.CollectRequest;
import base.cn.com.taojibao.http.request.CourseRequest;
import base.cn.com.taojibao.http.request.TeacherRequest;
import base.cn.com.taojibao.utils.CommonUtil;
import base.cn.com.taojibao.utils.GsonConverUtil;
import base.cn.com.taojibao.utils.ToastHelper;
import base.cn.com.taojibao.view.HeadView;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdavan.tjb.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CourseDetailActivity2_0 extends BaseHeadActivity implements View.OnClickListener,HeadView.HeadClickListener{

    /**
     * Intent extra key for the course id, stored as an int; open() and the related-course taps
     * both put it, and onCreate reads it.
     */
    public static final String EXTRAS_ID = "extras_id";

    /**
     * Builds the launch intent with the id under EXTRAS_ID, the only extra onCreate reads.
     */
    public static void open(Context context, int id) {
        Intent intent = new Intent(context, CourseDetailActivity2_0.class);
        intent.putExtra(EXTRAS_ID, id);
        context.startActivity(intent);
    }


    /**
     * Course id from the intent; used for the detail request and for adding or removing the
     * favourite.
     */
    private int id;

    @Override
    public void onClick(View v) {
        // Every tap here needs the loaded course; until it has come they do nothing.
        if (mBean == null) return;
        switch (v.getId()) {
            // Ordering requires a logged-in user; the whole bean goes to the order screen as JSON
            // under extras_bean.
            case R.id.jion:
                if(AccountHelper.isLoginOrOpen(mContext)){
                    Intent intent=new Intent(mContext,OrderSubmitCourseActivity.class);
                    intent.putExtra("extras_bean",GsonConverUtil.objectToJson(mBean));
                    startActivity(intent);
                }

                break;
            case R.id.talk:
                EMchatHelper.openChat(mContext, mBean.teacher_id);
                break;
            // The footer tap switches the related list to show every course; seeAll is never
            // reset, so this lasts for the rest of this screen.
            case R.id.foot_simple:
                seeAll=true;
                refreshFooterDisplay();
                break;
            // The teacher block opens that teacher's detail page by teacher_id.
            case R.id.teacherArea:
                TeacherDetailActivity2_0.openTeacherDetail(mContext,mBean.teacher_id);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Bundle bundle = this.getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is absent.
        id = bundle.getInt(EXTRAS_ID);
        setContentView(R.layout.activity_course_detail2_0);
        jion = (Button) findViewById(R.id.jion);
        jion.setOnClickListener(this);
        init();
    }


    private HeadView mHeadView;

    private void init() {
        hideHeadArea();
        showLoading();
        // onSuccess parses the reply into mBean and fills the page; on failure the server message
        // goes to showEmpty.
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
        mListView = (ListView) findViewById(R.id.listView);
        // Tapping a related course opens another instance of this activity on top, keyed by the id
        // of the tapped item in the adapter's current entities.
        mAdapter = new CourseInnerAdapter(mContext, new CourseInnerAdapter.Listener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(mContext, CourseDetailActivity2_0.class);
                intent.putExtra(EXTRAS_ID, mAdapter.entities.get(position).id);
                startActivity(intent);
            }
        });
        // The course fields live in a list header, so they scroll together with the related rows;
        // lookups below that go through view search this header, the others search the activity
        // layout.
        view= LayoutInflater.from(this).inflate(R.layout.include_course_detail_one_2_0,null);
        mListView.addHeaderView(view);
        mListView.setAdapter(mAdapter);
        footView= LayoutInflater.from(this).inflate(R.layout.foot_list_simple,null);
        footView.setOnClickListener(this);
        mListView.addFooterView(footView);
        // Hidden until the related courses have come; refreshFooterDisplay then shows it.
        footView.setVisibility(View.GONE);

        mBannnerArea = (RelativeLayout) view.findViewById(R.id.bannnerArea);
        mConvenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);

        mHeadView = (HeadView) findViewById(R.id.headView);
        mHeadView.setListener(this);
        talk = (ImageButton) findViewById(R.id.talk);
        talk.setOnClickListener(this);

        DisplayMetrics displayMetrics = CommonUtil.getDispalyMetrics(mContext);
        // Banner height is 0.67 of the screen width, cast down: a 1080-pixel-wide screen gives 723
        // pixels.
        int vphight = (int) (displayMetrics.widthPixels * 0.67);
        ViewGroup.LayoutParams layoutParams = mConvenientBanner.getLayoutParams();
        layoutParams.height = vphight;
        mConvenientBanner.setLayoutParams(layoutParams);
        // The banner turns pages on its own with a 3000 ms period.
        mConvenientBanner.startTurning(3000);

        mPrice = (TextView) findViewById(R.id.price);
        mCourseTitle = (TextView) view.findViewById(R.id.courseTitle);
        mCourseTime = (TextView) view.findViewById(R.id.courseTime);
        mCoursePeriod = (TextView) view.findViewById(R.id.courseTimePeriod);
        mCourseWay = (TextView) view.findViewById(R.id.courseMainWay);

        mServiceIntroArea = (LinearLayout) view.findViewById(R.id.serviceIntroArea);
        mCourseLearnAim = (TextView) view.findViewById(R.id.courseLearnAim);
        mCoursePriceDetail = (TextView) view.findViewById(R.id.coursePriceDetail);

        mLocationArea = (LinearLayout) view.findViewById(R.id.locationArea);
        mCourseAddress = (TextView) view.findViewById(R.id.courseAddress);

        mAttention = (TextView) view.findViewById(R.id.attention);

        mTeacherArea = (LinearLayout) view.findViewById(R.id.teacherArea);
        mTeacherAvatar = (ImageView) view.findViewById(R.id.teacherAvatar);
        mTeacherName = (TextView) view.findViewById(R.id.teacherName);
        mTeacherInfo = (TextView) view.findViewById(R.id.teacherInfo);
        mTeacherArea.setOnClickListener(this);
    }


    /**
     * Mirrors mBean.is_favor into the head's favourite state; called after each load and each
     * successful toggle.
     */
    private void refreshHeadCollotor() {
        if (mBean != null) {
            mHeadView.setColleted(mBean.is_favor);
        }
    }

    /**
     * Banner page holder: createView inflates one image page, and UpdateUI binds the url for a
     * given position.
     */
    public class HomeBannerHolderVew implements CBPageAdapter.Holder<String> {
        View rootView;
        ImageView mPhoto;
        @Override
        public View createView(Context context) {
            rootView = getLayoutInflater().inflate(R.layout.fragment_view_page_image, null);
            mPhoto = (ImageView) rootView.findViewById(R.id.photo);
            return rootView;
        }

        @Override
        public void UpdateUI(final Context context, final int position, final String data) {
            // Skips loading once the activity is being destroyed, since Glide rejects a destroyed
            // activity.
            if (!isNotDestroyed()) return;
            // Requests the image sized to the screen width, with a placeholder until it arrives.
            Glide.with(mContext).load(FrescoHelper.getUriDiyWidth(data,MyApplication.getInstance().getScreenWidth())).placeholder(R.drawable.ic_banner_hold).into(mPhoto);
            mPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the photo viewer on the whole pic_list, starting at the tapped page.
                    CommonPhotoViewActivity.OpenPhotoView(mContext, mBean.pic_list, position);
                }
            });

        }
    }

    /**
     * Needs mBean set; fills the header from it, then starts the teacher's-courses request and
     * finally syncs the favourite icon.
     */
    private void refreshDisplay() {

        setHomeBanner(mBean.pic_list);

        // price and original_price are integers turned into money strings by CommonHelper.
        String price = CommonHelper.getMoneyFromInt(mBean.price);
        String originalPrice = CommonHelper.getMoneyFromInt(mBean.original_price);
        mPrice.setText("￥" + CommonHelper.getMoneyFromInt(mBean.price) + "/" + mBean.price_unit);


        mCourseTitle.setText(mBean.title);

        // weekday holds a JSON array string such as [1,3,5] that Gson parses into integers for the
        // week label.
        ArrayList<Integer> weeks = new Gson().fromJson(mBean.weekday, new TypeToken<ArrayList<Integer>>() {
        }.getType());
        String hours = CourseHelper.getDistanceHoursString(mBean.from_time, mBean.to_time);
        mCourseTime.setText("服务时间: " + CourseHelper.getWeekString(mContext, weeks));
        mCoursePeriod.setText("服务时间段: " + hours);
        mCourseWay.setText("服务方式: " + mBean.course_way);

        // Sections with no text are hidden rather than left blank; location below follows the same
        // rule.
        if(TextUtils.isEmpty(mBean.learn_aim)){
            mServiceIntroArea.setVisibility(View.GONE);
        }else{
            mServiceIntroArea.setVisibility(View.VISIBLE);
            mCourseLearnAim.setText(mBean.learn_aim);
        }
        // The price line always starts with the original price and appends the discounted price
        // after three spaces only when the price string is non-empty.
        StringBuilder builder = new StringBuilder();
        String price_build = "原价 " + originalPrice;
        builder.append(price_build);
        if (!TextUtils.isEmpty(price)) {
            price_build = "   淘技宝优惠价 " + price;
            builder.append(price_build);
        }
        mCoursePriceDetail.setText(builder.toString());

        if(TextUtils.isEmpty(mBean.location)){
            mLocationArea.setVisibility(View.GONE);
        }else{
            mLocationArea.setVisibility(View.VISIBLE);
            mCourseAddress.setText(mBean.location);
        }
        mAttention.setText(mBean.target_people);


        Glide.with(mContext).load(FrescoHelper.getUriAvatar(mBean.teacher.head)).placeholder(R.drawable.ic_avatar_default).centerCrop().into(mTeacherAvatar);
        mTeacherName.setText(mBean.teacher.name);
        mTeacherInfo.setText(mBean.teacher.desc);

        // Second request, started only after the detail has arrived because it needs teacher_id.
        addApiCall(TeacherRequest.getTeacherAllCourse(mContext, mBean.teacher_id, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                all = GsonConverUtil.jsonToBeanList(data.getString("list"), CourseListBean.class);

                // leave out the course shown on this page
                int index=-1;
                // Only the first entry with a matching id is removed: ids [4, 7, 9] on course 7
                // leave [4, 9].
                for (int i=0;i<all.size();i++){
                    if(all.get(i).id==mBean.id){
                        index=i;
                        break;
                    }
                }

                if(index!=-1)
                    all.remove(index);

                // Sets the full list, then refreshFooterDisplay may replace it with the first
                // five.
                mAdapter.entities=all;
                refreshFooterDisplay();
            }

            // On failure the footer simply stays hidden.
            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {

            }
        }));
        refreshHeadCollotor();
    }

    private void setHomeBanner(ArrayList<String> beans) {
        // Two indicator drawables for the normal and the selected page, centred; each page gets a
        // new holder, which receives one url from beans.
        mConvenientBanner.setPageIndicator(new int[]{R.drawable.icon_indicator_normal, R.drawable.icon_indicator_press})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).setPages(new CBViewHolderCreator<HomeBannerHolderVew>() {
            @Override
            public HomeBannerHolderVew createHolder() {
                return new HomeBannerHolderVew();
            }
        }, beans);
    }

    private Button collect;
    private Button jion;
    private RelativeLayout mBannnerArea;
    private TextView mCourseTitle;
    private TextView mCourseTime;
    private TextView mCoursePeriod;
    private TextView mCourseWay;
    private LinearLayout mServiceIntroArea;
    private TextView mCourseLearnAim;
    private TextView mCoursePriceDetail;
    private LinearLayout mLocationArea;
    private TextView mCourseAddress;
    private ConvenientBanner mConvenientBanner;
    private ImageView mGender;
    private ImageView mTeacherAvatar;
    private TextView mTeacherName;
    private TextView mTeacherInfo;
    private LinearLayout mTeacherArea;
    private ImageButton talk;
    private TextView mPrice;
    private TextView mPriceOrigin;
    private CourseDetailBean mBean;

    private TextView mAttention;
    private ListView mListView;
    private CourseInnerAdapter mAdapter;


    @Override
    public void backClick() {
        // The head's back action closes this screen.
        finish();
    }

    @Override
    public void collectClick() {
        // Toggles the favourite by the course id, removing it when is_favor is set and adding it
        // otherwise; is_favor flips only on success, so a failed request leaves the icon as it was
        // and shows the server message.
        if(mBean != null && AccountHelper.isLoginOrOpen(mContext)){
            showProgressDialog();
            if(mBean.is_favor){
                addApiCall(CollectRequest.removeCourseCollect(mContext, id, new ApiCallBack() {
                    @Override
                    public void onSuccess(JSONObject data, String message) throws Exception {
                        dismissProgressDialog();
                        mBean.is_favor = false;
                        refreshHeadCollotor();
                        ToastHelper.ShowToast("取消收藏", mContext);
                    }

                    @Override
                    public void onFail(int status, String message, JSONObject data) throws Exception {
                        dismissProgressDialog();
                        ToastHelper.ShowToast(message, mContext);
                    }
                }));
            }else{
                addApiCall(CollectRequest.addCourseCollect(mContext, id, new ApiCallBack() {
                    @Override
                    public void onSuccess(JSONObject data, String message) throws Exception {
                        dismissProgressDialog();
                        mBean.is_favor = true;
                        refreshHeadCollotor();
                        ToastHelper.ShowToast("已收藏", mContext);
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
        // Sharing waits for the course to load and passes the whole bean.
        if(mBean != null){
            ShareHelper.openCourseShare(mContext, mBean);
        }
    }

    private View footView;
    private View view;
    /**
     * Once set by the footer tap it stays true, and the list then shows every course.
     */
    private boolean seeAll=false;
    /**
     * The teacher's courses minus this one; null until the second request succeeds.
     */
    List<CourseListBean> all;
    /**
     * The first five of all, shown while the list is collapsed.
     */
    List<CourseListBean> party;
    /**
     * With 8 courses and seeAll false, five are shown and the footer appears; after the footer tap
     * all 8 show and the footer hides. With exactly 5 courses the whole list shows and the footer
     * stays hidden.
     */
    private void refreshFooterDisplay(){
        if(all.size()>5&&!seeAll){
            footView.setVisibility(View.VISIBLE);
            party=new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                party.add(all.get(i));
            }
            mAdapter.entities=party;
        }else{
            mAdapter.entities=all;
            footView.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }
}
