package app.hd.wallpapers.backgrounds.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of api/live-wallpaper/list. image and video are paths relative to the base URL;
 * status 0 means shown, premium 1 means locked for non-subscribers.
 */
public class LiveWallpaperModel {
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("image")
    private String image;
    @Expose
    @SerializedName("video")
    private String video;
    @Expose
    @SerializedName("premium")
    private int premium;
    @Expose
    @SerializedName("status")
    private int status;

    public int getId() {
        return this.id;
    }

    public String getImage() {
        return this.image;
    }

    public String getVideo() {
        return this.video;
    }

    public int getPremium() {
        return this.premium;
    }

    public int getStatus() {
        return this.status;
    }
}
