package app.hd.wallpapers.backgrounds.parallax;

import com.badlogic.gdx.graphics.Pixmap;

/**
 * Cuts a centred crop out of a Pixmap: the largest area with the output's aspect ratio around the
 * given centre, inside the given source region, scaled to the output size.
 */
public class PixmapCropper {

    /**
     * @param src             the source pixmap
     * @param srcX            left of the region of src to crop from
     * @param srcY            top of that region
     * @param srcWidth        width of that region
     * @param srcHeight       height of that region
     * @param dstX            where the crop starts in the output
     * @param dstY            where the crop starts in the output
     * @param centerX         centre of the crop, relative to the region
     * @param centerY         centre of the crop, relative to the region
     * @param outWidth        width of the output
     * @param outHeight       height of the output
     * @param disposeSource   whether src is disposed once cropped
     * @return a new pixmap of outWidth x outHeight
     */
    public static Pixmap crop(Pixmap src, int srcX, int srcY, int srcWidth, int srcHeight, int dstX, int dstY,
                              int centerX, int centerY, int outWidth, int outHeight, boolean disposeSource) {
        float scale = Math.min(srcWidth / (float) outWidth, srcHeight / (float) outHeight);
        int cropWidth = Math.max(1, Math.round(outWidth * scale));
        int cropHeight = Math.max(1, Math.round(outHeight * scale));
        int left = Math.max(0, Math.min(srcWidth - cropWidth, centerX - cropWidth / 2));
        int top = Math.max(0, Math.min(srcHeight - cropHeight, centerY - cropHeight / 2));
        Pixmap out = new Pixmap(outWidth, outHeight, src.getFormat());
        out.setFilter(Pixmap.Filter.BiLinear);
        out.drawPixmap(src, srcX + left, srcY + top, cropWidth, cropHeight, dstX, dstY, outWidth - dstX, outHeight - dstY);
        if (disposeSource) {
            src.dispose();
        }
        return out;
    }
}
