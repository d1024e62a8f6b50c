/*
 * Robolectric tests for coupons: entering a code in the logged-in user's coupon list, and claiming
 * coupons from the list a teacher's page opens. The helpers carry each test along one path.
 * myCoupons logs in and goes there through the Me tab. fetch types a code and taps submit.
 * teacherCoupons opens a teacher page and taps its coupon icon. claim taps a row. waitForTitles
 * polls until the list's titles match. Local refusals are read from the latest toast at once;
 * server answers are waited for with AppHost.waitForToast.
 */
package base.cn.com.taojibao.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import base.cn.com.taojibao.AppHost;
import com.ixdavan.tjb.R;

/** J43 my coupons and fetch by code, J44 claim a teacher's or school's coupons. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    /**
     * Polls with AppHost.idleUntil until the title column equals the given titles exactly, in
     * order and count. The failure message is evaluated before idleUntil runs, so on failure it
     * shows the rows as they stood before the wait.
     */
    private static void waitForTitles(final ListView list, final String... titles) throws Exception {
        assertTrue(AppHost.rows(list, R.id.title).toString(), AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // List.equals against Arrays.asList, so a missing, extra or reordered row keeps
                // the poll going.
                return AppHost.rows(list, R.id.title).equals(Arrays.asList(titles));
            }
        }));
    }

    /** Opens the coupon list from the Me tab, as a logged-in user. */
    private static CouponListActivity myCoupons() throws Exception {
        AppHost.login();
        return AppHost.fromMe(AppHost.startApp(), R.id.my_coupon, CouponListActivity.class);
    }

    /**
     * Waits for nothing, so the caller must check the toast or the list afterwards.
     */
    private static void fetch(Activity screen, String code) {
        AppHost.type(screen, R.id.inputCode, code);
        screen.findViewById(R.id.submit).performClick();
    }

    /** Opens a teacher's page, taps its coupon icon and returns the claim list. */
    private static ListView teacherCoupons(int teacher, String name) throws Exception {
        AppHost.server();
        TeacherDetailActivity2_0 page = Robolectric.buildActivity(TeacherDetailActivity2_0.class,
                new Intent().putExtra(TeacherDetailActivity2_0.EXTRAS_ID, teacher)).setup().get();
        AppHost.waitFor(AppHost.screen(page), name);
        page.findViewById(R.id.coupon_icon).performClick();
        // The icon's tap starts CouponGetActivity; its listView is the claim list the tests tap
        // rows of.
        return (ListView) AppHost.openStarted(CouponGetActivity.class).findViewById(R.id.listView);
    }

    private static void claim(ListView list, int position) {
        // Builds a fresh row view for the position and passes the position as the row id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void fetchByCodeShowsInMyCoupons() throws Exception {
        CouponListActivity coupons = myCoupons();
        ListView list = (ListView) coupons.findViewById(R.id.listView);
        fetch(coupons, "XG2024");
        waitForTitles(list, "星光新学员券");
        assertTrue(AppHost.shownTexts(list).contains("满 100 减 20  优惠码 XG2024"));
    }

    @Test
    public void fetchByCodeRefusals() throws Exception {
        CouponListActivity coupons = myCoupons();
        // A blank code is refused without a server call, so the toast can be read at once. The
        // next two refusals come from the server and are waited for.
        fetch(coupons, "  ");
        assertEquals("请输入优惠码", ShadowToast.getTextOfLatestToast());
        fetch(coupons, "NOSUCH");
        AppHost.waitForToast("优惠码不存在");
        fetch(coupons, "OLD50");
        AppHost.waitForToast("优惠券已过期");
        // CH10 is accepted, and the list reloads showing the coupon it gives.
        fetch(coupons, "CH10");
        ListView list = (ListView) coupons.findViewById(R.id.listView);
        waitForTitles(list, "陈浩吉他券");
        // the login ended on the server: the list opened again says so instead of loading on
        AppHost.endLoginOnServer(null);
        AppHost.waitFor(AppHost.screen(Robolectric.buildActivity(CouponListActivity.class).setup().get()), "请先登录");
    }

    @Test
    public void claimATeachersCoupon() throws Exception {
        AppHost.login();
        // Claims teacher 202's coupon twice: the first tap succeeds and the second is refused as
        // already claimed.
        ListView list = teacherCoupons(202, "陈浩");
        waitForTitles(list, "陈浩吉他券");
        claim(list, 0);
        AppHost.waitForToast("已领取");
        claim(list, 0);
        AppHost.waitForToast("您已经领取过该优惠券");
    }

    @Test
    public void aSchoolTeachersIconListsTheSchoolsValidCouponsAndNeedsLogin() throws Exception {
        // No login in this test. Teacher 201's icon lists the school's coupon, and the claim asks
        // the user to log in.
        ListView list = teacherCoupons(201, "王丽娜");
        waitForTitles(list, "星光新学员券");
        claim(list, 0);
        AppHost.waitForToast("请先登录");
    }
}
