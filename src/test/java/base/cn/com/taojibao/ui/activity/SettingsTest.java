/*
 * Checks three settings entries: the about page, which loads a bundled asset; feedback, which is
 * validated and then stored by the server; and app sharing, which passes a fixed title, text and
 * app link to the social SDK's WeChat share.
 */
package base.cn.com.taojibao.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.List;

import base.cn.com.taojibao.AppHost;
import com.ixdavan.tjb.R;
import server.Store;

/** J52 settings and about page (J63), J53 feedback, J54 app share. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {


    @Test
    public void aboutOpensTheBundledPage() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.about).performClick();
        WebActivity web = AppHost.openStarted(WebActivity.class);
        // The web screen's title is part of the screen texts, and its WebView loaded the asset
        // URL.
        assertTrue(AppHost.shownTexts(AppHost.screen(web)).contains("关于我们"));
        assertEquals("file:///android_asset/aboutUs.html",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        InputStream page = web.getAssets().open("aboutUs.html");
        // read returns -1 at the end of a file, so a positive first byte shows the asset exists
        // and is not empty.
        assertTrue(page.read() > 0);
        page.close();
    }

    @Test
    public void feedbackIsStoredAndEmptyContentRefused() throws Exception {
        String phone = AppHost.login();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.feedback).performClick();
        FeedBackActivity feedback = AppHost.openStarted(FeedBackActivity.class);
        // The contact field is filled in advance with the logged-in phone.
        assertEquals(phone, ((TextView) feedback.findViewById(R.id.phone)).getText().toString());
        feedback.findViewById(R.id.submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // The quote and newline check that the content is stored unchanged.
        AppHost.type(feedback, R.id.content, "希望多开\"书法\"课\n周末也行");
        feedback.findViewById(R.id.submit).performClick();
        AppHost.waitForToast("反馈已提交");
        assertTrue(feedback.isFinishing());
        Store store = AppHost.server().store();
        // Reads the newest feedback while holding the Store's monitor; it must carry the text and
        // the sender's phone.
        synchronized (store) {
            JsonObject last = store.feedback.get(store.feedback.size() - 1);
            assertEquals("希望多开\"书法\"课\n周末也行", last.get("content").getAsString());
            assertEquals(phone, last.get("phone").getAsString());
        }
    }

    @Test
    public void shareSendsTheAppLinkToWechat() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.wechat).performClick();
        // Reads the shares the social service has recorded and checks the most recent one.
        List<UMSocialService.Shared> shared = UMSocialService.getShared();
        UMSocialService.Shared last = shared.get(shared.size() - 1);
        assertEquals(SHARE_MEDIA.WEIXIN, last.platform);
        assertEquals("我在使用淘技宝，你也一起来吧", last.content);
        assertEquals("淘技宝", last.title);
        assertEquals("http://android.myapp.com/myapp/detail.htm?apkName=com.ixdavan.tjb", last.url);
        // Choosing a platform also closes the share dialog.
        assertFalse(dialog.isShowing());
    }
}
