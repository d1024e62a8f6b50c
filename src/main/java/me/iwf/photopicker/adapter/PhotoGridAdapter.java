/*
 * Maps grid positions to photos, shifting by one when the camera cell takes position 0, and keeps
 * the selection as a list of Photo objects. getView marks the camera cell and the selected photos;
 * toggle changes the selection only after onItemCheckListener agrees, then redraws the grid. The
 * listener must be set before toggle is called.
 */
package me.iwf.photopicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.R;
import me.iwf.photopicker.entity.Photo;
import me.iwf.photopicker.event.OnItemCheckListener;

/**
 * Grid of device photos, with a camera cell first when showCamera is on. Selected photos are
 * marked.
 */
public class PhotoGridAdapter extends BaseAdapter {

  private Context context;
  private LayoutInflater inflater;
  private List<Photo> photos;
  private List<Photo> selectedPhotos = new ArrayList<>();
  private OnItemCheckListener onItemCheckListener;
  /**
   * Changing it moves every photo by one position, so it is changed through setShowCamera, which
   * redraws.
   */
  private boolean showCamera = true;

  public PhotoGridAdapter(Context context, List<Photo> photos) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.photos = photos;
  }

  @Override public int getCount() {
    return photos.size() + (showCamera ? 1 : 0);
  }

  /**
   * Null for the camera cell.
   */
  @Override public Photo getItem(int position) {
    // With the camera shown, position 3 maps to photos index 2; without it, to index 3.
    return isCamera(position) ? null : photos.get(showCamera ? position - 1 : position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  public boolean isCamera(int position) {
    return showCamera && position == 0;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_photo_grid, parent, false);
    }
    ImageView image = (ImageView) convertView.findViewById(R.id.photo);
    TextView mark = (TextView) convertView.findViewById(R.id.mark);
    Photo photo = getItem(position);
    if (photo == null) {
      // Clearing the load keeps a recycled cell from showing an earlier photo.
      Glide.clear(image);
      mark.setText("拍照");
    } else {
      Glide.with(context).load(photo.getPath()).centerCrop().thumbnail(0.1f).into(image);
      mark.setText("已选");
    }
    // The mark shows on the camera cell and on photos found in selectedPhotos, which compares with
    // equals.
    mark.setVisibility(photo == null || selectedPhotos.contains(photo) ? View.VISIBLE : View.GONE);
    return convertView;
  }

  /**
   * Checks or unchecks the photo at position when the listener allows it; returns whether the
   * photo is selected afterwards.
   */
  public boolean toggle(int position) {
    Photo photo = getItem(position);
    boolean isCheck = selectedPhotos.contains(photo);
    // The listener gets the selection count from before the change and may refuse; refusing leaves
    // the list as it was.
    if (onItemCheckListener.OnItemCheck(position, photo, isCheck, selectedPhotos.size())) {
      if (isCheck) {
        selectedPhotos.remove(photo);
      } else {
        selectedPhotos.add(photo);
      }
      notifyDataSetChanged();
    }
    // Read after the change, so a refused toggle returns the unchanged state.
    return selectedPhotos.contains(photo);
  }

  public void setShowCamera(boolean showCamera) {
    this.showCamera = showCamera;
    notifyDataSetChanged();
  }

  public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
    this.onItemCheckListener = onItemCheckListener;
  }

  /**
   * The live list: callers may change it and then call notifyDataSetChanged.
   */
  public List<Photo> getSelectedPhotos() {
    return selectedPhotos;
  }
}
