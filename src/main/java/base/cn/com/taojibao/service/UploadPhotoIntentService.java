/*
 * Uploads a local image file to an OSS bucket, then posts UploadPhotoSuccessEvent with the local
 * path and the resulting remote URL. onHandleIntent resets imageUrl, and uploadPhotoToOss sets it
 * only when an upload returns without OSSException; if imageUrl is empty afterwards, no event is
 * posted. Files larger than 256000 bytes are scaled down and re-encoded as JPEG in memory before
 * upload, and smaller files are sent unchanged from disk. The object key combines the account name
 * with the current time in milliseconds, using the user id instead when there is no account name.
 */
package base.cn.com.taojibao.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import base.cn.com.taojibao.bean.UserBean;
import base.cn.com.taojibao.event.UploadPhotoSuccessEvent;
import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.utils.ImageUtil;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;

public class UploadPhotoIntentService extends IntentService {

    private OSSService ossService;
    private OSSBucket bucket;
    private UserBean userBean;
    /**
     * imageUrl is the result that uploadPhotoToOss hands back to onHandleIntent; the other fields
     * are set again for every intent.
     */
    private String imageUrl;

    public UploadPhotoIntentService() {
        super("UploadPhotoIntentService");
    }

    public static void start(Context context, String path) {
        Intent intent = new Intent(context, UploadPhotoIntentService.class);
        intent.putExtra("path", path);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.i("UploadPhotoIntentService start");
        String path = intent.getExtras().getString("path");
        userBean = AccountHelper.getUser();
        // Cleared for each intent so that a previous upload's URL is not reported again.
        imageUrl = null;
        uploadPhotoToOss(path);
        if (!TextUtils.isEmpty(imageUrl)) {
            EventBus.getDefault().post(new UploadPhotoSuccessEvent(path, imageUrl));
        }
    }

    private void uploadPhotoToOss(String path) {
        File file = new File(path);
        ossService = OSSServiceProvider.getService();
        bucket = ossService.getOssBucket("taojibao");
        // length() returns 0 for a missing or empty file, so such a path uploads nothing and no
        // event is posted.
        if (file != null && file.length() > 0) {
            String key;
            // Example: an account "acc" at time t gives the key "acc_image_t". With no account
            // name, the numeric user_id takes its place.
            if(TextUtils.isEmpty(AccountHelper.getAccount())){
                key = userBean.user_id + "_image_" + System.currentTimeMillis();
            }else{
                key = AccountHelper.getAccount() + "_image_" + System.currentTimeMillis();
            }
            //超过250K压缩回传
            try {
                Logger.i(file.getPath());
                Logger.i("file.length():" + file.length());
                // Above 256000 bytes the image is decoded at reduced size, passing 1200 by 1200 to
                // ImageUtil.getSmallBitmap, then compressed by Bitmap2Byte.
                if (file.length() > 256000) {
                    Bitmap bitmap = ImageUtil.getSmallBitmap(file.getPath(), 1200, 1200);
                    OSSData ossData = ossService.getOssData(bucket, key);
                    ossData.setData(Bitmap2Byte(bitmap), "image/jpg");
                    // The bitmap is recycled right after its bytes are copied into the byte array,
                    // freeing its memory before the network upload starts.
                    bitmap.recycle();
                    ossData.enableUploadCheckMd5sum();
                    Logger.i("oss data upload");
                    try {
                        ossData.upload();
                        // The URL is set only when upload returns normally; an OSSException skips
                        // this line and leaves imageUrl null.
                        imageUrl = "http://photos.example/"+key;
                    } catch (OSSException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Files at or below the threshold are uploaded straight from their path
                    // without decoding.
                    OSSFile ossFile = ossService.getOssFile(bucket, key);
                    ossFile.setUploadFilePath(file.getPath(), "image/jpg");
                    ossFile.enableUploadCheckMd5sum();
                    try {
                        Logger.i("ossFile upload");
                        ossFile.upload();
                        imageUrl = "http://photos.example/"+key;
                    } catch (OSSException e) {
                        e.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-encodes at JPEG quality 60 of 100 into an in-memory stream, so the returned array holds
     * the whole encoded image.
     */
    public byte[] Bitmap2Byte(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        return baos.toByteArray();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i("UploadPhotoIntentService onDestroy");
    }
}
