/*
 * Shows an organisation's home page inside OrgDetailActivity. onCreateView reads the organisation
 * id from the host, binds the layout's views and starts one OrgRequest.getOrgInfo call, showing a
 * loading state until it returns. On success the JSON becomes an OrgInfoBean in mBean.
 * refreshDisplay then fills the header, counters, certification line, teacher rows, the single
 * activity card and up to three photos, and pushes the score back to the host. Clicks on the bound
 * views all route through onClick, which reads mBean and id to open lists, detail screens, the
 * photo viewer, coupons or a map.
 */
package base.cn.com.taojibao.ui.fragment.org;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.cn.com.taojibao.MyApplication;
import base.cn.com.taojibao.bean.ActivityBean;
import base.cn.com.taojibao.bean.CollectTeacherListBean;
import base.cn.com.taojibao.bean.OrgInfoBean;
import base.cn.com.taojibao.helper.FrescoHelper;
import base.cn.com.taojibao.helper.GlideHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.OrgRequest;
import base.cn.com.taojibao.ui.activity.ActivityDetailActivity;
import base.cn.com.taojibao.ui.activity.ActivityListActivity;
import base.cn.com.taojibao.ui.activity.CommonPhotoViewActivity;
import base.cn.com.taojibao.ui.activity.CouponGetActivity;
import base.cn.com.taojibao.ui.activity.OrgDetailActivity;
import base.cn.com.taojibao.ui.activity.OrgIntroActivity;
import base.cn.com.taojibao.ui.activity.OrgTeacherListActivity;
import base.cn.com.taojibao.ui.activity.TeacherDetailActivity2_0;
import base.cn.com.taojibao.ui.activity.TeacherPhotosActivity;
import base.cn.com.taojibao.ui.fragment.BaseHeadFragment;
import base.cn.com.taojibao.utils.CommonUtil;
import base.cn.com.taojibao.utils.GsonConverUtil;
import base.cn.com.taojibao.utils.TimeHelper;
import base.cn.com.taojibao.view.SquareImageView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.baidu.mapapi.utils.poi.BaiduMapPoiSearch;
import com.baidu.mapapi.utils.poi.PoiParaOption;
import com.bumptech.glide.Glide;
import com.ixdavan.tjb.R;

import java.net.URISyntaxException;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

/**
 * 机构首页
 */
public class OrgDetailHomeFragment extends BaseHeadFragment implements View.OnClickListener {

    /**
     * Parsed organisation data, null until getOrgInfo succeeds; refreshDisplay, onClick and the
     * photo click handlers all read it.
     */
    public OrgInfoBean mBean;

    private ImageView mHeadBg;
    private ImageView mTeacherAvatar;
    private TextView mTeacherName;
    private TextView mTeacherInfo;
    private TextView mLikeNumber;
    private TextView mCourseNumber;
    private TextView mTeacherNumber;
    private TextView mRatingPoint;
    private TextView mLocation;
    private TextView mAuthentication;
    private RelativeLayout mOrgArea;
    private TextView mIntro;
    private TextView mIntroName;
    private LinearLayout mCouponArea;
    private TextView mCoupon;
    private LinearLayout mActivityArea;
    private TextView mViewAllActivity;
    private LinearLayout mTeacherArea;
    private LinearLayout mTeacherListArea;
    private TextView mViewAllTeacher;
    private LinearLayout mPhotosArea;
    private ImageView mPhoto1;
    private ImageView mPhoto2;
    private ImageView mPhoto3;
    private TextView mViewAllPhotos;
    private ImageView mActivityPhoto;
    private TextView mActivityName;
    private TextView mActivityLocation;
    private TextView mActivityTime;
    private RelativeLayout mActivityItemArea;

    private View rootView;
    /**
     * Kept from onCreateView so getTeacherView can inflate rows later, which means getTeacherView
     * depends on onCreateView having run.
     */
    private LayoutInflater inflater;

    /**
     * Organisation id copied from the host OrgDetailActivity; it drives the info request and the
     * activity, teacher and coupon screens.
     */
    private int id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_org_detail_home, container, false);
        // The base class's setContentView returns the view this fragment actually shows. It
        // replaces rootView, so findViewById searches that tree and onCreateView returns it.
        rootView = setContentView(rootView);
        this.inflater = inflater;
        // The cast means this fragment only works when hosted by OrgDetailActivity; any other host
        // throws ClassCastException here.
        id = ((OrgDetailActivity) getActivity()).id;
        findViews();
        initView();
        return rootView;
    }

    private void initView() {
        hideHeadArea();
        showLoading();
        // addApiCall hands the request to the base class. Success fills the page, and failure
        // replaces it with the server's message through showEmpty.
        addApiCall(OrgRequest.getOrgInfo(getActivity(), id, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                // refreshDisplay and the host's refreshCollectButton both read mBean, so it is
                // assigned before either runs.
                mBean = GsonConverUtil.jsonToBean(data.toString(), OrgInfoBean.class);
                refreshDisplay();
                hideLoading();
                ((OrgDetailActivity)getActivity()).refreshCollectButton();
            }

            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {
                showEmpty(message);
            }
        }));
    }

    /**
     * Five header backgrounds. refreshDisplay picks one with nextInt(5), giving an index from 0 to
     * 4, so that literal must match this length.
     */
    public int[] defaultHeadPhotos = new int[]{
            R.drawable.default_head_1, R.drawable.default_head_2, R.drawable.default_head_3, R.drawable.default_head_4, R.drawable.default_head_5
    };

    /**
     * 刷新显示
     */
    private void refreshDisplay() {
        GlideHelper.LoadAvatar(getActivity(), mBean.head, mTeacherAvatar);
        // A fresh random background on each refresh; for example, nextInt returning 2 selects
        // default_head_3.
        mHeadBg.setImageResource(defaultHeadPhotos[new Random().nextInt(5)]);
        mHeadBg.setScaleType(ImageView.ScaleType.FIT_XY);
        mTeacherName.setText(mBean.name);
        mTeacherInfo.setText(mBean.desc);
        mLikeNumber.setText(String.format("%d 人喜欢", mBean.favor_num));
        mCourseNumber.setText(String.format("服务\n%d", mBean.course_num));
        mTeacherNumber.setText(String.format("达人\n%d", mBean.teacher_num));
        // %.1f rounds to one decimal, so a score of 4.36 shows as 4.4. These formats use the
        // device's default locale.
        mRatingPoint.setText(String.format("评分\n%.1f", mBean.score));
        mLocation.setText(String.format("位置　%s", mBean.location));
        // Each positive flag appends its label followed by a full-width space. With idcard_auth 1,
        // code_auth 0 and agreement_auth 1, the first and third labels appear; with no flags set
        // only the prefix remains.
        String authText = "";
        if (mBean.idcard_auth > 0) {
            authText += ("营业执照认证　");
        }
        if (mBean.code_auth > 0) {
            authText += ("平台认证　");
        }
        if (mBean.agreement_auth > 0) {
            authText += ("资质认证　");
        }
        mAuthentication.setText(String.format("认证　%s", authText));
        if (mBean.teachers != null && mBean.teachers.size() > 0) {
            mTeacherArea.setVisibility(View.VISIBLE);
            // One row per teacher is added to mTeacherListArea, after any children it already
            // holds.
            for (final CollectTeacherListBean bean : mBean.teachers) {
                mTeacherListArea.addView(getTeacherView(bean));
            }
        } else {
            mTeacherArea.setVisibility(View.GONE);
        }
        // Only one activity is shown, and a null activity hides the whole section.
        if (mBean.activity != null) {
            ActivityBean bean = mBean.activity;
            mActivityArea.setVisibility(View.VISIBLE);
            mActivityName.setText(bean.title);
            mActivityTime.setText(TimeHelper.getFormatTime(TimeHelper.getDateFromString(bean.date), "yyyy-MM-dd HH:mm"));
            // The image is requested at 96dp converted to pixels and truncated to int; on a
            // density of 3 that is 288 pixels.
            Glide.with(getActivity()).load(FrescoHelper.getUriDiyWidth(bean.pic_url, (int) CommonUtil.convertDpToPixel(96, getActivity()))).centerCrop().placeholder(R.drawable.ic_photo_hold).into(mActivityPhoto);
            // An empty or null location hides the line instead of leaving a blank row.
            if (TextUtils.isEmpty(bean.location)) {
                mActivityLocation.setVisibility(View.GONE);
            } else {
                mActivityLocation.setVisibility(View.VISIBLE);
                mActivityLocation.setText(bean.location);
            }
        } else {
            mActivityArea.setVisibility(View.GONE);
        }
        if (mBean.pic_list != null && mBean.pic_list.size() > 0) {
            mPhotosArea.setVisibility(View.VISIBLE);
            for (int i = 0; i < mBean.pic_list.size(); i++) {
                // Each thumbnail is requested at a third of the screen width, for example 360
                // pixels on a 1080-pixel screen.
                int width = MyApplication.getInstance().getScreenWidth() / 3;
                // The first three pictures fill the three fixed image views. Clicking one opens
                // the full list in CommonPhotoViewActivity at that picture's index. With fewer
                // than three pictures, the spare views get no image or listener from this loop.
                if (i == 0) {
                    Glide.with(this).load(FrescoHelper.getUriDiyWidth(mBean.pic_list.get(i), width)).placeholder(R.drawable.ic_banner_hold).centerCrop().into(mPhoto1);
                    mPhoto1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CommonPhotoViewActivity.OpenPhotoView(getActivity(), mBean.pic_list, 0);
                        }
                    });
                } else if (i == 1) {
                    Glide.with(this).load(FrescoHelper.getUriDiyWidth(mBean.pic_list.get(i), width)).placeholder(R.drawable.ic_banner_hold).centerCrop().into(mPhoto2);
                    mPhoto2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CommonPhotoViewActivity.OpenPhotoView(getActivity(), mBean.pic_list, 1);
                        }
                    });
                } else if (i == 2) {
                    Glide.with(this).load(FrescoHelper.getUriDiyWidth(mBean.pic_list.get(i), width)).placeholder(R.drawable.ic_banner_hold).centerCrop().into(mPhoto3);
                    mPhoto3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CommonPhotoViewActivity.OpenPhotoView(getActivity(), mBean.pic_list, 2);
                        }
                    });
                    // Stops after the third picture, so any further pictures are reachable only
                    // through the view-all link.
                    break;
                }
            }
        } else {
            mPhotosArea.setVisibility(View.GONE);
        }
        ((OrgDetailActivity)getActivity()).setCommentRating(mBean.score);
    }

    /**
     * Builds one teacher row from item_list_collect_teacher, using the inflater saved in
     * onCreateView. The row is inflated without a parent and attached by refreshDisplay, and
     * tapping it opens that teacher's detail screen by user_id.
     */
    public View getTeacherView(final CollectTeacherListBean bean) {
        View view = inflater.inflate(R.layout.item_list_collect_teacher, null);
        SquareImageView photo = (SquareImageView) view.findViewById(R.id.photo);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView desc = (TextView) view.findViewById(R.id.desc);
        RelativeLayout itemArea = (RelativeLayout) view.findViewById(R.id.itemArea);
        name.setText(bean.name);
        desc.setText(bean.desc);
        // Same 96dp request width as the activity photo.
        Glide.with(getActivity()).load(FrescoHelper.getUriDiyWidth(bean.head, (int) CommonUtil.convertDpToPixel(96, getActivity()))).centerCrop().placeholder(R.drawable.ic_photo_hold).into(photo);
        itemArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TeacherDetailActivity2_0.openTeacherDetail(getActivity(), bean.user_id);
            }
        });
        return view;
    }

    /**
     * Dispatches by comparing the clicked view with the bound fields, so only the seven views
     * registered in findViews arrive here.
     */
    @Override
    public void onClick(View view) {
        if (view == mViewAllPhotos) {
            Intent intent = new Intent(getActivity(), TeacherPhotosActivity.class);
            // The whole picture list goes to TeacherPhotosActivity under extras_photos, not only
            // the three thumbnails shown.
            intent.putStringArrayListExtra("extras_photos", mBean.pic_list);
            startActivity(intent);
        } else if (view == mViewAllActivity) {
            ActivityListActivity.open(getActivity(), id);
        } else if (view == mViewAllTeacher) {
            OrgTeacherListActivity.open(getActivity(), id);
        } else if (view == mIntro) {
            Intent intent = new Intent(getContext(), OrgIntroActivity.class);
            intent.putExtra("extre_title", mBean.name);
            intent.putExtra("extre_intro", mBean.desc);
            startActivity(intent);
        } else if (view == mActivityItemArea) {
            ActivityDetailActivity.open(getActivity(), mBean.activity);
        } else if (view == mCoupon) {
            CouponGetActivity.open(getActivity(), id);
        } else if (view == mLocation) {
            // Both coordinates must be strictly positive, so zero or negative coordinates make the
            // tap do nothing.
            if (mBean != null && mBean.latitude > 0 && mBean.longitude > 0) {
                // A version of 0 selects the SDK search; any other value hands the point to the
                // installed client through an intent URI.
                if (OpenClientUtil.getBaiduMapVersion(getActivity()) == 0) {
                    // 未安装百度地图客户端时，通过 SDK 进行周边检索
                    PoiParaOption paramPoiNearby = new PoiParaOption();
                    paramPoiNearby.center(new LatLng(mBean.latitude, mBean.longitude));
                    paramPoiNearby.key(mBean.name);
                    // The search covers a radius of 10000 around the organisation's point, keyed
                    // by its name.
                    paramPoiNearby.radius(10000);
                    BaiduMapPoiSearch.openBaiduMapPoiNearbySearch(paramPoiNearby, getActivity());
                } else {
                    try {
                        // Each %f prints six decimals with a point, for example 39.9 becomes
                        // 39.900000. The name and location are URI-encoded.
                        String uri = "intent://map/marker?location=%f,%f&title=%s&content=%s&src=淘技宝|淘技宝#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                        // Locale.US keeps a decimal point, so a comma-decimal locale cannot break
                        // the comma-separated coordinate pair. Uri.encode turns characters such as
                        // & or a space into %26 and %20, so the name and location cannot split the
                        // query.
                        uri = String.format(Locale.US, uri, mBean.latitude, mBean.longitude, Uri.encode(mBean.name), Uri.encode(mBean.location));

                        // Intent.getIntent parses the intent: URI. A malformed string throws
                        // URISyntaxException, which is printed, and no map opens.
                        Intent intent = Intent.getIntent(uri);
                        startActivity(intent);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    private void findViews() {
        mHeadBg = (ImageView) findViewById(R.id.headBg);
        mTeacherAvatar = (ImageView) findViewById(R.id.teacherAvatar);
        mTeacherName = (TextView) findViewById(R.id.teacherName);
        mTeacherInfo = (TextView) findViewById(R.id.teacherInfo);
        mLikeNumber = (TextView) findViewById(R.id.likeNumber);
        mCourseNumber = (TextView) findViewById(R.id.courseNumber);
        mTeacherNumber = (TextView) findViewById(R.id.teacherNumber);
        mRatingPoint = (TextView) findViewById(R.id.ratingPoint);
        mLocation = (TextView) findViewById(R.id.location);
        mAuthentication = (TextView) findViewById(R.id.authentication);
        mOrgArea = (RelativeLayout) findViewById(R.id.orgArea);
        mIntro = (TextView) findViewById(R.id.intro);
        mIntroName = (TextView) findViewById(R.id.introName);
        mCouponArea = (LinearLayout) findViewById(R.id.couponArea);
        mCoupon = (TextView) findViewById(R.id.coupon);
        mActivityArea = (LinearLayout) findViewById(R.id.activityArea);
        mViewAllActivity = (TextView) findViewById(R.id.viewAllActivity);
        mTeacherArea = (LinearLayout) findViewById(R.id.teacherArea);
        mTeacherListArea = (LinearLayout) findViewById(R.id.teacherListArea);
        mViewAllTeacher = (TextView) findViewById(R.id.viewAllTeacher);
        mPhotosArea = (LinearLayout) findViewById(R.id.photosArea);
        mPhoto1 = (ImageView) findViewById(R.id.photo1);
        mPhoto2 = (ImageView) findViewById(R.id.photo2);
        mPhoto3 = (ImageView) findViewById(R.id.photo3);
        mViewAllPhotos = (TextView) findViewById(R.id.viewAllPhotos);
        mActivityPhoto = (ImageView) findViewById(R.id.activityPhoto);
        mActivityName = (TextView) findViewById(R.id.activityName);
        mActivityLocation = (TextView) findViewById(R.id.activityLocation);
        mActivityTime = (TextView) findViewById(R.id.activityTime);
        // R.id.itemArea also names the root of each teacher row. This lookup runs before any rows
        // are added, so it finds the activity card.
        mActivityItemArea = (RelativeLayout) findViewById(R.id.itemArea);

        // All seven listeners point to this fragment's onClick.
        mIntro.setOnClickListener(this);
        mViewAllPhotos.setOnClickListener(this);
        mViewAllActivity.setOnClickListener(this);
        mViewAllTeacher.setOnClickListener(this);
        mActivityItemArea.setOnClickListener(this);
        mCoupon.setOnClickListener(this);
        mLocation.setOnClickListener(this);
    }

    /**
     * Searches only rootView, which onCreateView assigns before findViews runs.
     */
    private View findViewById(int id) {
        return rootView.findViewById(id);
    }
}
