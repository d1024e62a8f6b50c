/*
 * Builds the home screen: a list whose header holds an auto-turning banner, plus a top bar with
 * city, search and nearby controls. The view is created and filled once in onCreateView and then
 * cached for later calls. Banner pages and list rows come from HomeHelper, and EventBus refresh
 * events reload each of them on the main thread. Each banner page loads its image with Glide and
 * opens an organisation, teacher, course or web page, depending on the prefix of its link.
 */
package base.cn.com.taojibao.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.cn.com.taojibao.MyApplication;
import base.cn.com.taojibao.adpter.HomeListAdapter;
import base.cn.com.taojibao.bean.BannerBean;
import base.cn.com.taojibao.event.BannerRefreshEvent;
import base.cn.com.taojibao.event.HomeRefreshEvent;
import base.cn.com.taojibao.helper.FrescoHelper;
import base.cn.com.taojibao.helper.HomeHelper;
import base.cn.com.taojibao.helper.WebHelper;
import base.cn.com.taojibao.ui.activity.BaseActivity;
import base.cn.com.taojibao.ui.activity.CourseDetailActivity2_0;
import base.cn.com.taojibao.ui.activity.NearTeacherSearchActivity;
import base.cn.com.taojibao.ui.activity.OrgDetailActivity;
import base.cn.com.taojibao.ui.activity.SearchActivity;
import base.cn.com.taojibao.ui.activity.TeacherDetailActivity2_0;
import base.cn.com.taojibao.utils.CommonUtil;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bumptech.glide.Glide;
import com.ixdavan.tjb.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MainHomeFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private ListView listView;
    private TextView mCity;
    private ImageView mSearch;
    private TextView mNear;
    private View headerView;
    private ConvenientBanner mConvenientBanner;
    private DisplayMetrics displayMetrics;
    private HomeListAdapter mServiceAdapter;
    private RelativeLayout mBannerArea;
    private LayoutInflater inflater;
    private ViewGroup container;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and cached. On later calls it is detached from its previous
        // parent, since a view can have only one parent, and reused with its list and banner
        // state.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // The inflater and container are kept for the banner holders, which inflate their
            // pages later.
            this.inflater = inflater;
            this.container = container;
            rootView = inflater.inflate(R.layout.fragment_main_home, container, false);
            // Inflated without a parent; it becomes the list header in initView.
            headerView = inflater.inflate(R.layout.header_home, null);
            initView();
            refresh();
            // Registration happens only when the view is first built, which matches the single
            // unregister in onDestroy.
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers onEventMainThread methods on the main thread, so the banner can be rebuilt
     * directly from HomeHelper's current list.
     */
    public void onEventMainThread(BannerRefreshEvent event) {
        setHomeBanner(HomeHelper.getBanner());
    }

    public void onEventMainThread(HomeRefreshEvent event) {
        // Replaces the adapter's rows with HomeHelper's current list.
        mServiceAdapter.entities = HomeHelper.getHomeClassList();
        mServiceAdapter.notifyDataSetChanged();
    }



    @Override
    public void onClick(View v) {
        if (v == mCity) {

        } else if (v == mSearch) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            startActivity(intent);
        } else if (v == mNear) {
            Intent intent = new Intent(getActivity(), NearTeacherSearchActivity.class);
            startActivity(intent);
        }
    }


    private void refresh() {
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        // The header and footer are added before setAdapter, as older ListView versions require.
        listView.addHeaderView(headerView);
        findHeaderViews();
        displayMetrics = CommonUtil.getDispalyMetrics(getActivity());
        // The banner height is 36% of the screen width, truncated: a 1080 px wide screen gives 388
        // px.
        int vphight = (int) (displayMetrics.widthPixels * 0.36);
        ViewGroup.LayoutParams layoutParams = mConvenientBanner.getLayoutParams();
        layoutParams.height = vphight;
        mConvenientBanner.setLayoutParams(layoutParams);
        setHomeBanner(HomeHelper.getBanner());

        // The banner advances every 3000 ms.
        mConvenientBanner.startTurning(3000);
        mServiceAdapter = new HomeListAdapter(getActivity());
        listView.addFooterView(inflater.inflate(R.layout.foot_main_view, null));
        listView.setAdapter(mServiceAdapter);
        mServiceAdapter.entities = HomeHelper.getHomeClassList();
        mServiceAdapter.notifyDataSetChanged();

    }

    private void findHeaderViews() {
        // The banner views live in the header, while the city, search and nearby views are in the
        // fragment layout.
        mBannerArea = (RelativeLayout) headerView.findViewById(R.id.bannerArea);
        mConvenientBanner = (ConvenientBanner) headerView.findViewById(R.id.convenientBanner);

        mCity = (TextView) findViewById(R.id.city);
        mSearch = (ImageView) findViewById(R.id.search);
        mNear = (TextView) findViewById(R.id.near);
        mCity.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mNear.setOnClickListener(this);

    }

    private View findViewById(int id) {
        return rootView.findViewById(id);
    }


    /**
     * Sets two indicator images for normal and selected pages, centres them horizontally, and
     * supplies a factory that makes a holder for each page of the given beans.
     */
    private void setHomeBanner(List<BannerBean> beans) {
        //设置圆点
        mConvenientBanner.setPageIndicator(new int[]{R.drawable.icon_indicator_normal, R.drawable.icon_indicator_press})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPages(new CBViewHolderCreator<HomeBannerHolderVew>() {
                    @Override
                    public HomeBannerHolderVew createHolder() {
                        return new HomeBannerHolderVew();
                    }
                }, beans);
    }

    public class HomeBannerHolderVew implements CBPageAdapter.Holder<BannerBean> {
        ImageView mPhoto;
        View rootView;

        public HomeBannerHolderVew() {
        }

        @Override
        public View createView(Context context) {
            // Uses the inflater and container saved in onCreateView, so pages can only be created
            // after it has run.
            rootView = inflater.inflate(R.layout.fragment_view_page_image, container, false);
            mPhoto = (ImageView) rootView.findViewById(R.id.photo);
            return rootView;
        }

        @Override
        public void UpdateUI(Context context, final int position, final BannerBean data) {
            // Skips loading once the activity is gone or destroyed; the cast means the host has to
            // be a BaseActivity.
            if (getActivity() != null&& (((BaseActivity) getActivity()).isNotDestroyed())) {
                // Requests the image sized to the screen width through FrescoHelper, with a
                // placeholder shown until it loads.
                Glide.with(getActivity())
                        .load(FrescoHelper.getUriDiyWidth(data.pic_url, MyApplication.getInstance().getScreenWidth()))
                        .placeholder(R.drawable.ic_banner_hold)
                        .into(mPhoto);
                mPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data.link_url.startsWith("ixdavan://org/")) {// 打开机构
                            OrgDetailActivity.open(getActivity(),Integer.parseInt(data.link_url.replace("ixdavan://org/","")));
                        } else if (data.link_url.startsWith("ixdavan://teacher/")) {// 打开老师
                            TeacherDetailActivity2_0.openTeacherDetail(getActivity(),Integer.parseInt(data.link_url.replace("ixdavan://teacher/","")));
                        } else if (data.link_url.startsWith("ixdavan://course/")) {// 打开课程
                            CourseDetailActivity2_0.open(getActivity(), Integer.parseInt(data.link_url.replace("ixdavan://course/", "")));
                        } else if (data.link_url.startsWith("http://")) {// 打开软文
                            WebHelper.openWeb(getActivity(), data.link_url,data.title);
                        }
                    }
                });

            }
        }
    }


}
