/*
 * Builds an Intent aimed at PhotoPickerActivity2 and fills its extras through typed setters that
 * reuse the activity's keys. Extras left unset fall back to the activity's defaults: 9 photos,
 * camera shown, GIFs hidden.
 */
package me.iwf.photopicker.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import me.iwf.photopicker.PhotoPickerActivity2;

/**
 * Intent is Parcelable, so lint expects subclasses to declare a CREATOR; the annotation silences
 * that check.
 */
@SuppressLint("ParcelCreator")
public class PhotoPickerIntent2 extends Intent {

    private  PhotoPickerIntent2() {
        super();
    }

    private PhotoPickerIntent2(Intent o) {
        super(o);
    }

    private PhotoPickerIntent2(String action) {
        super(action);
    }

    private PhotoPickerIntent2(String action, Uri uri) {
        super(action, uri);
    }

    private  PhotoPickerIntent2(Context packageContext, Class<?> cls) {
        super(packageContext, cls);
    }

    /**
     * The only public constructor, so every instance targets PhotoPickerActivity2.
     */
    public PhotoPickerIntent2(Context packageContext) {
        super(packageContext, PhotoPickerActivity2.class);
    }

    public void setPhotoCount(int photoCount) {
        this.putExtra(PhotoPickerActivity2.EXTRA_MAX_COUNT, photoCount);
    }

    public void setShowCamera(boolean showCamera) {
        this.putExtra(PhotoPickerActivity2.EXTRA_SHOW_CAMERA, showCamera);
    }

    public void setShowGif(boolean showGif) {
        this.putExtra(PhotoPickerActivity2.EXTRA_SHOW_GIF, showGif);
    }
}
