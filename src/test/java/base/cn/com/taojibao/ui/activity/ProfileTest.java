/*
 * Edits every profile field and checks each one round-trips through the fake server. The fields
 * are name, gender, birthday, region, occupation and avatar. A ContentProvider registered under
 * MediaStore's authority stands in for the device gallery with one solid-colour photo. The
 * picker's result is fed back to the edit screen by hand. Native graphics mode makes bitmaps real,
 * so the colour of the uploaded avatar can be measured after it comes back from the photo host.
 * The edit screen is then opened a second time to check the saved values are shown.
 */
package base.cn.com.taojibao.ui.activity;

import static base.cn.com.taojibao.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import base.cn.com.taojibao.AppHost;
import base.cn.com.taojibao.helper.RegionHelper;
import com.ixdavan.tjb.R;
import me.iwf.photopicker.PhotoPickerActivity2;
import me.iwf.photopicker.fragment.PhotoPickerFragment2;
import server.Store;

/** J10 edit profile, with J64 photo picker, J61 upload, J65 region picker and J59 save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {


    /** Taps item i of the list dialog that is showing. */
    private static void pick(int i) {
        // Builds the item's view from the adapter and clicks it with position and id both i, which
        // is what the dialog's list click handler receives.
        ListView list = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** Scrolls a region picker to index i, as the wheel reports it. */
    private static void scroll(View dialog, int id, int i) {
        // setValue alone does not call the OnValueChangeListener, so the listener is fired by hand
        // with the old and new index, as a real wheel scroll would.
        NumberPicker picker = (NumberPicker) dialog.findViewById(id);
        int old = picker.getValue();
        picker.setValue(i);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, i);
    }

    /** The host's part: the device's MediaStore, holding one photo. */
    public static class Photos extends ContentProvider {
        /**
         * Set by devicePhoto before the provider is registered; every query returns this file.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row fills the requested columns in order with id 1 and the path.
            // MatrixCursor.addRow needs exactly one value per column, so only a two-column
            // projection can be answered.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1, path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Solid colour of the gallery photo; the avatar the server keeps is compared against it
     * channel by channel.
     */
    private static final int PHOTO_COLOUR = Color.rgb(40, 120, 200);

    private static void devicePhoto() throws Exception {
        // A 400x400 lossless PNG of a single colour, so any pixel of the photo, however it is
        // cropped or scaled, should carry that colour.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_1.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO_COLOUR);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Photos.path = file.getPath();
        // Registering under MediaStore.AUTHORITY routes the picker's gallery queries to Photos.
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
    }

    @Test
    public void profileEditSavesEveryFieldAndReopensWithThem() throws Exception {
        String phone = AppHost.login();
        // The host's part: the app's data directory the region database is copied to on a phone.
        new File(RegionHelper.DB_PATH).mkdirs();
        devicePhoto();
        final UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        assertEquals(phone, text(edit, R.id.phone));

        // Clearing the name first makes the submit below fail validation before any network call.
        edit.findViewById(R.id.clearNickNameInput).performClick();
        edit.findViewById(R.id.submit).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

        edit.findViewById(R.id.gender).performClick();
        // Item 1 of the gender list is saved as 2 and shown again as 女 when the screen is
        // reopened.
        pick(1);
        edit.findViewById(R.id.birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 2 is March: saved as 1990-3-7 00:00:00 and
        // shown as 1990-03-07.
        date.updateDate(1990, 2, 7);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        edit.findViewById(R.id.locationCity).performClick();
        MaterialDialog area = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Province index 1 then city index 1 give city 9, shown as 宁波市; the province must move
        // first so the city wheel holds that province's cities.
        scroll(area.getCustomView(), R.id.privince, 1);
        scroll(area.getCustomView(), R.id.city, 1);
        area.getActionButton(DialogAction.POSITIVE).performClick();
        edit.findViewById(R.id.occupation).performClick();
        pick(2);

        edit.findViewById(R.id.avatarArea).performClick();
        // The avatar click starts the picker for a result; that intent is kept so the result can
        // be delivered against it later.
        Intent pickerIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        PhotoPickerActivity2 picker = Robolectric.buildActivity(PhotoPickerActivity2.class, pickerIntent).setup().get();
        GridView grid = (GridView) ((PhotoPickerFragment2) picker.getSupportFragmentManager()
                .findFragmentById(R.id.photoPickerFragment)).getView();
        // Clicks grid position 1, the gallery photo supplied by Photos.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        // Runs the click's posted work before polling for the preview.
        shadowOf(Looper.getMainLooper()).idle();
        final ImageView preview = (ImageView) picker.findViewById(R.id.container).findViewById(R.id.photo);
        assertTrue("preview loaded", AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return preview.getDrawable() != null;
            }
        }));
        // The host's part: the screen draws the preview (and its clip frame) before the user taps Done.
        View screen = AppHost.screen(picker);
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        picker.findViewById(R.id.rightButton).performClick();
        assertTrue(picker.isFinishing());
        // Hands the picker's result intent to the edit screen as if the system returned it; this
        // starts the upload.
        shadowOf(edit).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue("uploaded", AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The upload's progress dialog closing marks the upload as done.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        }));

        // A 21-character name; the save fails with the network-error toast and the screen stays
        // open.
        AppHost.type(edit, R.id.nickName, "一二三四五六七八九十一二三四五六七八九十一");
        edit.findViewById(R.id.submit).performClick();
        AppHost.waitForToast("保存失败,请检查网络");
        assertFalse(edit.isFinishing());
        AppHost.type(edit, R.id.nickName, "小红");
        edit.findViewById(R.id.submit).performClick();
        AppHost.waitForToast("保存成功");
        assertTrue(edit.isFinishing());
        Store store = AppHost.server().store();
        synchronized (store) {
            Store.User user = store.userByPhone(phone);
            assertEquals("小红", user.nickName);
            assertEquals(2, user.gender);
            assertEquals("1990-3-7 00:00:00", user.birthday);
            assertEquals(9, user.city);
            assertEquals(2, user.occupation);
            assertTrue(user.head, user.head.startsWith("http://photos.example/" + phone + "_image_"));
        }
        // the avatar the server keeps is the picked photo, in its own colour (JPEG may move it a little)
        Bitmap avatar = BitmapFactory.decodeStream(new URL(store.userByPhone(phone).head).openStream());
        int pixel = avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2);
        assertEquals(Color.red(PHOTO_COLOUR), Color.red(pixel), 4);
        assertEquals(Color.green(PHOTO_COLOUR), Color.green(pixel), 4);
        assertEquals(Color.blue(PHOTO_COLOUR), Color.blue(pixel), 4);

        // A fresh screen shows the values it loads, so each field is checked as the user would see
        // it after saving.
        UserInfoEditActivity again = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        assertEquals("小红", text(again, R.id.nickName));
        assertEquals("女", text(again, R.id.gender));
        assertEquals("1990-03-07", text(again, R.id.birthday));
        assertEquals("宁波市", text(again, R.id.locationCity));
        assertEquals("互联网", text(again, R.id.occupation));
    }
}
