/*
 * Tests the banner image fragment outside any app screen. A banner fetched through
 * HomeRequest.getBanner is shown in a bare FragmentActivity. The page must request its picture and
 * open the banner's link in WebActivity, while the goods-detail variant, built from the same
 * picture URL, takes no clicks.
 */
package base.cn.com.taojibao.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import base.cn.com.taojibao.AppHost;
import base.cn.com.taojibao.bean.BannerBean;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.HomeRequest;
import base.cn.com.taojibao.ui.activity.WebActivity;
import base.cn.com.taojibao.utils.GsonConverUtil;
import com.ixdavan.tjb.R;

/** D11: the Fresco banner page no screen uses, shown in a host of its own with a banner from the server. */
@RunWith(RobolectricTestRunner.class)
public class ViewPageImageTest {

    private static SimpleDraweeView show(Fragment page) {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow attaches the fragment at once, so its view exists when the next line reads it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return (SimpleDraweeView) page.getView().findViewById(R.id.photo);
    }

    @Test
    public void bannerPageShowsItsPictureAndOpensItsLinkWhileAGoodsPageDoesNot() throws Exception {
        AppHost.server();
        final List<BannerBean> banners = new ArrayList<>();
        // The callback has filled banners by the time getBanner returns, because get(3) is read
        // right after without idling. onFail adds nothing, so a failed request leaves the list
        // empty and get(3) throws.
        HomeRequest.getBanner(new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                banners.addAll(GsonConverUtil.jsonToBeanList(data.getString("list"), BannerBean.class));
            }

            @Override
            public void onFail(int code, String message, JSONObject data) {
            }
        });
        BannerBean article = banners.get(3);
        SimpleDraweeView photo = show(ViewPageImageFragment.create(article, ViewPageImageFragment.MODE_CENTER));
        // The flag in the Fresco controller's toString shows a fetch was submitted, without
        // waiting for the image to load.
        assertTrue("the picture is asked for", photo.getController().toString().contains("isRequestSubmitted=true"));
        photo.performClick();
        Intent web = AppHost.nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The URL and the title passed to WebActivity come from the fourth banner.
        assertEquals("http://www.service.example:3000/article/4", web.getStringExtra("extras_url"));
        assertEquals("如何为孩子选兴趣班", web.getStringExtra("extras_title"));

        SimpleDraweeView goods = show(ViewPageImageFragment.createGoodsDetail(article.pic_url, ViewPageImageFragment.MODE_FIT_XY));
        // The goods page has no click listener at all, so it cannot open a link.
        assertFalse(goods.hasOnClickListeners());
    }
}
