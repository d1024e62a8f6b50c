package me.iwf.photopicker.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.iwf.photopicker.R;
import me.iwf.photopicker.widget.ClipView;

/**
 * Preview of the chosen photo under the ClipView frame. saveBitmap keeps what is inside the frame.
 */
public class ImagePagerFragment2 extends Fragment {

  private ImageView photo;
  private ClipView clipView;

  public static ImagePagerFragment2 newInstance(String path) {
    ImagePagerFragment2 f = new ImagePagerFragment2();
    Bundle bundle = new Bundle();
    bundle.putString("path", path);
    f.setArguments(bundle);
    return f;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_image_pager2, container, false);
    photo = (ImageView) rootView.findViewById(R.id.photo);
    clipView = (ClipView) rootView.findViewById(R.id.clipView);
    // The photo fills the view, so the frame always lies on the picture.
    Glide.with(this).load(getArguments().getString("path")).centerCrop().dontAnimate().into(photo);
    return rootView;
  }

  /**
   * Writes the part of the photo inside the frame, as drawn on screen, to a JPEG in the app cache.
   * Returns null when the file cannot be written.
   */
  public File saveBitmap() {
    Bitmap bitmap = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
    photo.draw(new Canvas(bitmap));
    Bitmap clip = Bitmap.createBitmap(bitmap, clipView.getTopX(), clipView.getTopY(),
        clipView.getViewWidth(), clipView.getViewHeight());
    File file = new File(getActivity().getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
    try {
      FileOutputStream out = new FileOutputStream(file);
      clip.compress(Bitmap.CompressFormat.JPEG, 90, out);
      out.close();
      return file;
    } catch (IOException e) {
      return null;
    }
  }
}
