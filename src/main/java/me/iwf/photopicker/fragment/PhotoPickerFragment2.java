/*
 * Loads the media store's images into one PhotoGridAdapter in onCreate, shows them in a
 * three-column GridView and routes each tap. The camera cell starts the system camera writing to a
 * new file in the public pictures folder. Any other cell is toggled through the adapter and, when
 * toggle returns true, its path goes to the activity as a new ImagePagerFragment2. The camera
 * result returns through onActivityResult, which previews cameraFile, so that field must still
 * hold the file openCamera chose. The host must be a PhotoPickerActivity2, since both the GIF
 * setting and the preview go through that cast.
 */
package me.iwf.photopicker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity2;
import me.iwf.photopicker.adapter.PhotoGridAdapter;
import me.iwf.photopicker.entity.Photo;

/**
 * Grid of the device's images, newest first (GIFs only when the activity shows them). A tap
 * selects the photo and opens it in the clip preview; the camera cell takes a new photo and
 * previews that.
 */
public class PhotoPickerFragment2 extends Fragment {

  /**
   * Matched in onActivityResult so that only the capture started here opens a preview.
   */
  private final static int REQUEST_TAKE_PHOTO = 1;

  private PhotoGridAdapter photoGridAdapter;
  private File cameraFile;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created here, so the activity can reach the adapter right after its setContentView.
    photoGridAdapter = new PhotoGridAdapter(getActivity(), loadPhotos());
  }

  /**
   * The projection's order fixes the column indexes read below: 0 is the id and 1 the file path.
   * Without GIFs the selection is mime_type != 'image/gif'; with them, selection and arguments are
   * both null, so every image comes back.
   */
  private List<Photo> loadPhotos() {
    boolean showGif = ((PhotoPickerActivity2) getActivity()).isShowGif();
    List<Photo> photos = new ArrayList<>();
    Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
        showGif ? null : MediaStore.Images.Media.MIME_TYPE + "!=?", showGif ? null : new String[]{"image/gif"},
        MediaStore.Images.Media.DATE_ADDED + " DESC");
    // query returns null when the media provider is unavailable.
    if (cursor != null) {
      while (cursor.moveToNext()) {
        // Photo equality and hashCode use only this id, so two rows with the same id count as one
        // photo in sets and lookups.
        photos.add(new Photo(cursor.getInt(0), cursor.getString(1)));
      }
      cursor.close();
    }
    return photos;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    GridView gridView = new GridView(getActivity());
    gridView.setNumColumns(3);
    gridView.setAdapter(photoGridAdapter);
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (photoGridAdapter.isCamera(position)) {
          openCamera();
        } else if (photoGridAdapter.toggle(position)) {
          openPreview(photoGridAdapter.getItem(position).getPath());
        }
      }
    });
    return gridView;
  }

  private void openCamera() {
    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    // Creates the pictures folder if it is missing, so the camera app has a directory to write the
    // file into.
    dir.mkdirs();
    // The millisecond timestamp gives each shot its own name, such as IMG_<millis>.jpg.
    cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
    startActivityForResult(intent, REQUEST_TAKE_PHOTO);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled capture, or any result other than RESULT_OK, opens no preview.
    if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
      openPreview(cameraFile.getPath());
    }
  }

  private void openPreview(String path) {
    ((PhotoPickerActivity2) getActivity()).addImagePagerFragment(ImagePagerFragment2.newInstance(path));
  }

  public PhotoGridAdapter getPhotoGridAdapter() {
    return photoGridAdapter;
  }
}
