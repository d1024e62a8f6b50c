/*
 * Runs a photo picker whose options come from intent extras: the photo limit, a camera entry in
 * the grid, and GIF display. The grid fragment declared in the layout reports each tap to a check
 * listener here, which enforces the limit and updates the done button. addImagePagerFragment swaps
 * in the pager and shows the done button, which saves the pager's bitmap and returns its path in a
 * list under KEY_SELECTED_PHOTOS with RESULT_OK.
 */
package me.iwf.photopicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.R;
import me.iwf.photopicker.entity.Photo;
import me.iwf.photopicker.event.OnItemCheckListener;
import me.iwf.photopicker.fragment.ImagePagerFragment2;
import me.iwf.photopicker.fragment.PhotoPickerFragment2;

public class PhotoPickerActivity2 extends FragmentActivity {
  public final static String EXTRA_MAX_COUNT = "MAX_COUNT";
  public final static String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
  public final static String  EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
  public final static String  EXTRA_SHOW_GIF = "SHOW_GIF";



  public final static int DEFAULT_MAX_COUNT = 9;

  private PhotoPickerFragment2 pickerFragment;
  private ImagePagerFragment2  imagePagerFragment;


  private Button     menuDoneItem;
  private ImageButton backButton;

  /**
   * Replaced in onCreate by EXTRA_MAX_COUNT; a value of 1 or less switches the grid to single
   * selection.
   */
  private int  maxCount       = DEFAULT_MAX_COUNT;
  private boolean menuIsInflated  = false;
  private boolean showGif = false;

  @Override protected void onDestroy() {
    super.onDestroy();
    Log.d("PhotoPickerActivity2", "onDestroy()");
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d("PhotoPickerActivity2", "onCreat()");
    // Extras the caller leaves out default to camera shown and GIFs hidden.
    boolean showCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, true);
    boolean showGif = getIntent().getBooleanExtra(EXTRA_SHOW_GIF, false);
    setShowGif(showGif);

    setContentView(R.layout.activity_photo_picker2);


    backButton = (ImageButton)findViewById(R.id.backButton);
    menuDoneItem = (Button)findViewById(R.id.rightButton);

    maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, DEFAULT_MAX_COUNT);

    // The fragment comes from the layout, so this lookup works only after setContentView.
    pickerFragment = (PhotoPickerFragment2) getSupportFragmentManager().findFragmentById(R.id.photoPickerFragment);
    pickerFragment.getPhotoGridAdapter().setShowCamera(showCamera);
    pickerFragment.getPhotoGridAdapter().setOnItemCheckListener(new OnItemCheckListener() {
      @Override public boolean OnItemCheck(int position, Photo photo, final boolean isCheck, int selectedItemCount) {

        // isCheck is the state before the tap: with 2 photos selected, checking a new one gives 3,
        // unchecking one gives 1.
        int total = selectedItemCount + (isCheck ? -1 : 1);

        menuDoneItem.setEnabled(total > 0);

        // Single selection: tapping a photo outside the selection clears it so the new one
        // replaces it, and the limit check is skipped.
        if (maxCount <= 1) {
          List<Photo> photos = pickerFragment.getPhotoGridAdapter().getSelectedPhotos();
          if (!photos.contains(photo)) {
            photos.clear();
            pickerFragment.getPhotoGridAdapter().notifyDataSetChanged();
          }
          return true;
        }else if (total > maxCount) {
          // A 10th photo with maxCount 9 shows the toast and returns false, leaving the label
          // unchanged.
          Toast.makeText(getActivity(), getString(R.string.over_max_count_tips, maxCount), Toast.LENGTH_LONG).show();
          return false;
        }

        menuDoneItem.setText(getString(R.string.done_with_count, total, maxCount));

        return true;
      }
    });

    // Hidden until addImagePagerFragment shows it, so the done click below runs only once
    // imagePagerFragment is set.
    showRightButton(false);
    menuDoneItem.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // If saveBitmap yields null, the result is still RESULT_OK with an empty list.
        File file = imagePagerFragment.saveBitmap();
        Intent intent = new Intent();
        ArrayList<String> selectedPhotos = new ArrayList<String>();
        if (file != null) {
          selectedPhotos.add(file.getPath());
        }
        intent.putStringArrayListExtra(KEY_SELECTED_PHOTOS, selectedPhotos);
        setResult(RESULT_OK, intent);
        finish();
      }
    });

    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Goes straight to the framework's back handling, skipping this class's override.
        PhotoPickerActivity2.super.onBackPressed();
        showRightButton(false);
      }
    });
  }



  @Override public void onBackPressed() {
    // While the pager shows, back returns to the grid instead of closing the activity.
    if (imagePagerFragment != null && imagePagerFragment.isVisible()) {
      if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
        getSupportFragmentManager().popBackStack();
      }
      menuDoneItem.setVisibility(View.GONE);
      return;
    }

    super.onBackPressed();
  }

  /**
   * Added to the back stack so popBackStack in onBackPressed can restore the grid.
   */
  public void addImagePagerFragment(ImagePagerFragment2 imagePagerFragment) {
    this.imagePagerFragment = imagePagerFragment;
    menuDoneItem.setVisibility(View.VISIBLE);
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.container, this.imagePagerFragment)
        .addToBackStack(null)
        .commit();
  }

  public void showRightButton(boolean ifShow){
    menuDoneItem.setVisibility(ifShow ? View.VISIBLE:View.GONE);
  }

  public PhotoPickerActivity2 getActivity() {
    return this;
  }

  public boolean isShowGif() {
    return showGif;
  }

  public void setShowGif(boolean showGif) {
    this.showGif = showGif;
  }
}
