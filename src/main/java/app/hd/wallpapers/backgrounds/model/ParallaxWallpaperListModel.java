package app.hd.wallpapers.backgrounds.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One set of api/parallax-wallpaper/list. Its id is the parallax_id of its layers; status 0 means
 * shown, premium 1 means locked for non-subscribers.
 */
public class ParallaxWallpaperListModel {
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("thumbnail_image")
    private String thumbnailImage;
    @Expose
    @SerializedName("premium")
    private int premium;
    @Expose
    @SerializedName("status")
    private int status;

    public int getId() {
        return this.id;
    }

    public String getThumbnailImage() {
        return this.thumbnailImage;
    }

    public int getPremium() {
        return this.premium;
    }

    public int getStatus() {
        return this.status;
    }
}
