package app.hd.wallpapers.backgrounds.photopicker.listener;

/**
 * Callback for a tap on an album cell, given the adapter position.
 */
public interface OnItemAlbumClickListener {
  void OnItemAlbumClick(int position);
}
