package app.hd.wallpapers.backgrounds.photopicker.listener;

import app.hd.wallpapers.backgrounds.photopicker.ImageModel;

/**
 * Callback for a tap on an image that loaded successfully.
 */
public interface OnItemListAlbumClickListener {
  void OnItemListAlbumClick(ImageModel image);
}
