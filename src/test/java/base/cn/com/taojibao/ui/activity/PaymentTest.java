/*
 * Drives a paid order through the app from payment to a posted comment. A Robolectric shadow
 * replaces the Alipay SDK's PayTask, so paying sends the paid notice to the in-process server and
 * returns a success answer. The first test then uses the order list's action button to pay, to
 * confirm the service done and to open the comment screen. On that screen it checks validation,
 * rating, a picked photo and the post against the server's Store. The second test builds the
 * comment screen directly to show a failed course load and a refused post.
 */
package base.cn.com.taojibao.ui.activity;

import static base.cn.com.taojibao.AppHost.screen;
import static base.cn.com.taojibao.AppHost.waitFor;
import static base.cn.com.taojibao.AppHost.waitForToast;
import static base.cn.com.taojibao.ui.activity.OrderTest.forResult;
import static base.cn.com.taojibao.ui.activity.OrderTest.giveBack;
import static base.cn.com.taojibao.ui.activity.OrderTest.lastOrder;
import static base.cn.com.taojibao.ui.activity.OrderTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RatingBar;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import base.cn.com.taojibao.AppHost;
import com.ixdavan.tjb.R;
import me.iwf.photopicker.PhotoPickerActivity2;
import server.Store;

/** J32 paid, J33 confirm a service done, J34 rate and comment it with a photo: behind a payment made paid here. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaymentTest.PaidPayTask.class, instrumentedPackages = "com.alipay")
public class PaymentTest {

    /** Alipay as if the user paid: the payment notice reaches the server and the SDK answers 9000. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * Replaces PayTask.pay for every test in this class. instrumentedPackages lets Robolectric
         * rewrite the SDK's classes so this method runs instead of the SDK's own code.
         */
        @Implementation
        public String pay(String payInfo) throws Exception {
            // Keeps only the digits inside out_trade_no="...". For payInfo
            // partner="p"&out_trade_no="1234"&total_fee="1" the notice goes out for 1234. If the
            // pattern does not match, replaceAll returns payInfo whole and the notice gets that.
            AppHost.paidNotice(payInfo.replaceAll(".*out_trade_no=\"(\\d+)\".*", "$1"));
            // Echoes the request in the result field with success="true" appended, laid out as
            // key={value} pairs separated by semicolons.
            return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
        }
    }

    @Test
    public void paidOrderIsConfirmedDoneAndCommentedWithAPhoto() throws Exception {
        String phone = AppHost.login();
        OrderTest.order(phone, 3, 0);
        OrderListActivity2 list = AppHost.fromMe(AppHost.startApp(), R.id.myOrder, OrderListActivity2.class);
        rows(list, 0, 1);
        // R.id.submit is the row's action button: here it starts payment, and once the order's
        // state has changed the same id confirms completion.
        list.findViewById(R.id.submit).performClick();
        PayDialogActivity pay = AppHost.openStarted(PayDialogActivity.class);
        pay.findViewById(R.id.aliyPayArea).performClick();
        waitForToast("付款成功");
        assertTrue(pay.isFinishing());
        // Waiting for the confirm label shows that the list reloaded the order's new state after
        // the pay dialog closed.
        waitFor(screen(list), "确认完成");

        list.findViewById(R.id.submit).performClick();
        waitForToast("已确认");
        OrderCommentActivity comment = AppHost.openStarted(OrderCommentActivity.class);
        waitFor(screen(comment), "民谣吉他入门");
        comment.findViewById(R.id.submit).performClick();
        // Empty content is checked before the rating, so these two toasts come out in this order.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // The quote and newline check that the text reaches the server unchanged.
        AppHost.type(comment, R.id.commentInput, "老师很\"耐心\"\n推荐");
        comment.findViewById(R.id.submit).performClick();
        assertEquals("请选择您的评分", ShadowToast.getTextOfLatestToast());
        ((RatingBar) comment.findViewById(R.id.commentRatingBar)).setRating(4);

        // The photo is picked only after both validation toasts, so the refused posts above carry
        // no upload.
        pickPhoto(comment);
        comment.findViewById(R.id.submit).performClick();
        waitForToast("发布成功");
        assertTrue(comment.isFinishing());
        Store store = AppHost.server().store();
        // Reads the newest stored comment while holding the Store's monitor.
        synchronized (store) {
            JsonObject posted = store.comments.get(store.comments.size() - 1);
            assertEquals("老师很\"耐心\"\n推荐", posted.get("content").getAsString());
            assertEquals(4, posted.get("score").getAsInt());
            // The stored photo address must be one the fake photo host built from this user's
            // phone, which shows the picked file was uploaded.
            assertTrue(posted.get("pic_url").getAsString().startsWith("http://photos.example/" + phone + "_image_"));
        }
        // Posting the comment moves the order to finished, and the list redraws with the completed
        // label.
        assertEquals("finished", lastOrder(phone).state);
        waitFor(screen(list), "订单已完成");
    }

    /** The user taps the photo and chooses one in the picker. */
    private static void pickPhoto(OrderCommentActivity comment) throws Exception {
        comment.findViewById(R.id.photo).performClick();
        // forResult returns the picker that the photo click launched; the test then plays the
        // picker's part instead of using its grid.
        PhotoPickerActivity2 picker = forResult(comment, PhotoPickerActivity2.class);
        // The host's part: the picker hands back the photo the user chose, as the system would.
        File photo = new File(comment.getCacheDir(), "clip_1.jpg");
        // A real 200x200 JPEG in the cache dir gives the upload an actual file to read.
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The chosen path travels in the SELECTED_PHOTOS string list extra.
        picker.setResult(Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(photo.getPath()))));
        picker.finish();
        // Hands the finished picker's result back to the comment screen.
        giveBack(comment, picker);
    }

    /** The comment screen as the order list opens it, with the order's course id. */
    private static OrderCommentActivity comment(String order, int course) {
        // Builds and starts the screen directly with an order id, a fixed time text and a course
        // id, skipping the order list; setup() takes it through create, start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCommentActivity.class)
                .putExtra("orderId", order).putExtra("time", "2024-01-01 08:00:00").putExtra("courseId", course);
        return Robolectric.buildActivity(OrderCommentActivity.class, intent).setup().get();
    }

    @Test
    public void commentScreenSaysAFailedLoadOrPost() throws Exception {
        String phone = AppHost.login();
        // opened from the order list for a course no longer there
        waitFor(screen(comment("1", 99)), "课程不存在");
        // an order commented elsewhere meanwhile: the post with a photo is refused
        String id = OrderTest.order(phone, 3, 3);
        // The course id is a real one here, so the title loads before the post is tried.
        OrderCommentActivity comment = comment(id, 3);
        waitFor(screen(comment), "民谣吉他入门");
        AppHost.type(comment, R.id.commentInput, "老师很耐心");
        ((RatingBar) comment.findViewById(R.id.commentRatingBar)).setRating(4);
        pickPhoto(comment);
        comment.findViewById(R.id.submit).performClick();
        waitForToast("该订单已经评价过了");
        // On the refused post the loading dialog must be dismissed as well, not just the toast
        // shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
