package me.iwf.photopicker.event;

import me.iwf.photopicker.entity.Photo;

/**
 * Asked before a photo's check state changes. isCheck is the state before the tap and
 * selectedItemCount the number selected before it; returning false keeps the state.
 */
public interface OnItemCheckListener {

  boolean OnItemCheck(int position, Photo photo, boolean isCheck, int selectedItemCount);
}
