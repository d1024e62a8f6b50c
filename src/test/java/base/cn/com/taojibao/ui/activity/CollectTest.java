/*
 * Marks courses, teachers and organisations as favourites from their detail screens by tapping the
 * star and checking each toast, then checks the favourites the server stores for the account. The
 * my-favourites screen is then checked after a recreate, and tab by tab: each row opens its detail
 * screen with the right id, and a long press confirmed in the dialog removes it. The helpers find
 * a row by walking up from a shown text view to its itemArea. tap compares the toast count before
 * and after the click, so an older toast never satisfies the wait.
 */
package base.cn.com.taojibao.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import base.cn.com.taojibao.AppHost;
import com.ixdavan.tjb.R;

/** J27 favourite from the detail pages, J28 my favourites. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    static <T extends Activity> T open(Class<T> cls, String key, int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, id);
        // The id is passed under the given extra key, and the activity is set up as far as
        // resumed.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Clicks and waits for the next toast, which must read as given. */
    static void tap(final View view, final String toast) throws Exception {
        // The count is taken before the click, so only a toast raised after it ends the wait.
        final int shown = ShadowToast.shownToastCount();
        view.performClick();
        assertTrue(toast, AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > shown;
            }
        }));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The row (itemArea) that shows a text. */
    static View row(View root, String text) {
        View view = find(root, text);
        // Climbs the parents from the matching text up to the row that encloses it.
        while (view.getId() != R.id.itemArea) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View view, String text) {
        // Only shown text views with exactly this text match, so text on hidden tabs or pages is
        // skipped. The search is depth first and returns the first hit, or null.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void favour(Class<? extends Activity> cls, int id, String name, boolean twice) throws Exception {
        Activity detail = open(cls, "extras_id", id);
        AppHost.waitFor(AppHost.screen(detail), name);
        // The organisation screen has the star in its own layout; the course and teacher screens
        // keep it in their head view.
        View star = cls == OrgDetailActivity.class ? detail.findViewById(R.id.collect)
                : detail.findViewById(R.id.headView).findViewById(R.id.collect);
        tap(star, "已收藏");
        // Two more taps remove the favourite and add it again, so every call ends with the item
        // marked as a favourite.
        if (twice) {
            tap(star, "取消收藏");
            tap(star, "已收藏");
        }
    }

    @Test
    public void favouriteAndUnfavouriteFromDetailPages() throws Exception {
        String phone = AppHost.login();
        favour(CourseDetailActivity2_0.class, 3, "民谣吉他入门", true);
        favour(TeacherDetailActivity2_0.class, 202, "陈浩", true);
        favour(OrgDetailActivity.class, 101, "星光艺术学校", false);
        // The server must hold all three, each as type and id, in the order they were added.
        assertEquals("[course:3, teacher:202, org:101]",
                AppHost.server().store().userByPhone(phone).favorites.toString());

        // My favourites, turned: made anew with the tabs the system kept, they still list all three.
        AppHost.startApp();
        // recreate rebuilds the activity, and all three names must still appear afterwards.
        final View screen = AppHost.screen(Robolectric.buildActivity(CollectActivity.class).setup().recreate().get());
        assertTrue(AppHost.texts(screen).toString(), AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.texts(screen).containsAll(java.util.Arrays.asList("民谣吉他入门", "陈浩", "星光艺术学校"));
            }
        }));
    }

    @Test
    public void myFavouritesInThreeTabsOpenAndLongPressRemove() throws Exception {
        String phone = AppHost.login();
        favour(CourseDetailActivity2_0.class, 3, "民谣吉他入门", false);
        favour(TeacherDetailActivity2_0.class, 202, "陈浩", false);
        favour(OrgDetailActivity.class, 101, "星光艺术学校", false);

        CollectActivity collect = AppHost.fromMe(AppHost.startApp(), R.id.myCollect, CollectActivity.class);
        final View screen = AppHost.screen(collect);
        TabLayout tabs = (TabLayout) collect.findViewById(R.id.tabLayout);
        String[] names = {"民谣吉他入门", "陈浩", "星光艺术学校"};
        Class<?>[] opens = {CourseDetailActivity2_0.class, TeacherDetailActivity2_0.class, OrgDetailActivity.class};
        int[] ids = {3, 202, 101};
        for (int i = 0; i < 3; i++) {
            tabs.getTabAt(i).select();
            // Frames are run after the tab is selected, so the page is laid out before the text is
            // searched for.
            AppHost.frames(screen);
            AppHost.waitFor(screen, names[i]);
            row(screen, names[i]).performClick();
            Intent started = AppHost.nextStarted();
            assertEquals(opens[i].getName(), started.getComponent().getClassName());
            assertEquals(ids[i], started.getIntExtra("extras_id", 0));
            // A long press on the same row raises a confirm dialog whose positive button removes
            // the favourite.
            row(screen, names[i]).performLongClick();
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals("删除该收藏？", dialog.getTitleView().getText().toString());
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            final String name = names[i];
            assertTrue(name, AppHost.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !AppHost.shownTexts(screen).contains(name);
                }
            }));
        }
        // After all three removals the server holds no favourites for the account.
        assertTrue(AppHost.server().store().userByPhone(phone).favorites.isEmpty());
    }
}
