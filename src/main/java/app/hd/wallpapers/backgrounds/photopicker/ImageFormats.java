package app.hd.wallpapers.backgrounds.photopicker;

import java.util.Arrays;
import java.util.List;

/**
 * File name endings the picker accepts as images; matching is case-sensitive, so both cases are
 * listed.
 */
public class ImageFormats {

    public static final List<String> extensions = Arrays.asList(
            ".jpg", ".jpeg", ".png", ".webp", ".bmp", ".gif",
            ".JPG", ".JPEG", ".PNG", ".WEBP", ".BMP", ".GIF");
}
