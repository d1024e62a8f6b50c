/*
 * Checks the full-screen photo viewer in two ways. It is opened from a school page's thumbnail
 * with several photos, and directly with a single URL. The viewer's ViewPager page and its
 * position counter move together.
 */
package base.cn.com.taojibao.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import base.cn.com.taojibao.AppHost;
import com.ixdavan.tjb.R;

/** J26 full-screen photo viewer with its counter. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {

    @Test
    public void schoolThumbnailOpensTheViewerOnItsPhotoWithACounter() throws Exception {
        // Starts the fake server so the school page can load its photos.
        AppHost.server();
        OrgDetailActivity.open(Robolectric.setupActivity(Activity.class), 102);
        final OrgDetailActivity org = AppHost.openStarted(OrgDetailActivity.class);
        // The thumbnail gets its click listener only once the school's data has loaded, so the
        // test polls the looper until then rather than clicking an inert view.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return org.findViewById(R.id.photo2).hasOnClickListeners();
            }
        }));
        org.findViewById(R.id.photo2).performClick();
        CommonPhotoViewActivity viewer = AppHost.openStarted(CommonPhotoViewActivity.class);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewPager);
        TextView count = (TextView) viewer.findViewById(R.id.count);
        // Three photos, opened at the second: the counter reads position plus one over the count,
        // so index 1 shows 2/3 and index 2 shows 3/3.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue("pages shown", pager.getChildCount() > 0);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", count.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3/3", count.getText().toString());
    }

    @Test
    public void aSinglePhotoHasNoCounter() throws Exception {
        // Opened with one URL and no server call: one page, and the counter is hidden entirely.
        CommonPhotoViewActivity.OpenPhotoView(Robolectric.setupActivity(Activity.class), "http://img.example/topic/1.png");
        CommonPhotoViewActivity viewer = AppHost.openStarted(CommonPhotoViewActivity.class);
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(View.GONE, viewer.findViewById(R.id.count).getVisibility());
    }
}
