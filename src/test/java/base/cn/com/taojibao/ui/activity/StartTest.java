/*
 * Drives the app through a cold start under Robolectric and checks what the first run leaves
 * behind: the home screen text, the home classes, banners and last location held by the helpers,
 * the category tab's right-hand list, and the guide's first-use flag. Each test begins with
 * AppHost.startApp, which returns the running MainActivity. The guide test then takes the guide
 * that start launched, pages it forward, clicks through, and checks that a second start launches
 * nothing.
 */
package base.cn.com.taojibao.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import base.cn.com.taojibao.AppHost;
import base.cn.com.taojibao.helper.HomeHelper;
import base.cn.com.taojibao.helper.LocationHelper;
import com.ixdavan.tjb.R;

/** J1 start and sync (with J56 home data and J62 location), J2 guide, J57 category sync, as a user starts the app. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void homeShowsTheSeededTopicsAndBanners() throws Exception {
        MainActivity activity = AppHost.startApp();
        List<String> texts = AppHost.shownTexts(AppHost.screen(activity));
        assertTrue(texts.toString(), texts.contains("暑期艺术特训"));
        // The counts 3 and 4 are what the seeded server returns, and the helpers already hold them
        // right after startApp because they are read here without any idling.
        assertEquals(3, HomeHelper.getHomeClassList().size());
        assertEquals(4, HomeHelper.getBanner().size());
        assertEquals("浙江省杭州市西湖区", LocationHelper.getLastLocation().getAddrStr());
    }

    @Test
    public void categoryTabShowsTheChildrenOfCategoryTwo() throws Exception {
        final MainActivity activity = AppHost.startApp();
        ((RadioButton) activity.findViewById(R.id.radio_button2)).performClick();
        // Idling lets the tab switch and the category load settle before the pager index and the
        // list are read.
        AppHost.idle();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.contentArea)).getCurrentItem());
        List<String> texts = AppHost.shownTexts(activity.findViewById(R.id.rightRecyclerView));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("钢琴", "吉他", "书法")));
        // An entry from outside category two must be absent, so the right-hand list holds only
        // that category's children.
        assertFalse(texts.contains("小学数学"));
    }

    @Test
    public void guideOpensOnFirstStartOnly() throws Exception {
        AppHost.startApp();
        GuidePageActivity guide = AppHost.openStarted(GuidePageActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guideViewPager);
        // The pager keeps neighbouring pages attached, and a page's position among its children is
        // not fixed, so the loop below clicks every child that has a listener.
        pager.setCurrentItem(3);
        AppHost.idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        assertTrue(guide.isFinishing());
        // The default of true means this passes only if the guide really wrote false under this
        // key.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("TaoJiBao", Context.MODE_PRIVATE)
                .getBoolean("isFirstUse1.1.3", true));
        AppHost.startApp();
        // A null next-started intent means the second start went on without opening the guide
        // again.
        assertNull(AppHost.nextStarted());
    }
}
