package app.hd.wallpapers.backgrounds.listener;

/**
 * Callbacks of the parallax image strip: add or remove the background or a layer, or pick an image.
 */
public interface CategoryActionListener {


    void onAddLayer(int position, boolean visibility);

    void onImageSelected(String source, int position, boolean isLayer);

    void onRemoveLayer(int position);

    void onRemoveBackground();

    void onAddBackground();

}
