/*
 * Holds one entry of the saved placement JSON that SetAdDataTimer.fillPlacements parses with Gson.
 * @SerializedName maps the keys show, placement_name, facebook_id and google_id onto these fields,
 * and @Keep keeps the class intact for that reflective mapping. fillPlacements reads only the
 * placement name and the show value.
 */
package app.hd.wallpapers.backgrounds.adutils;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class AdsDataModel {
    @Expose
    @SerializedName("show")
    private String show;
    @Expose
    @SerializedName("placement_name")
    private String placementName;
    @Expose
    @SerializedName("facebook_id")
    private String facebookId;
    @Expose
    @SerializedName("google_id")
    private String googleId;

    public String getFacebookId() {
        return facebookId;
    }

    public String getGoogleId() {
        return googleId;
    }

    public String getPlacementName() {
        return placementName;
    }

    public String getShow() {
        return show;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public void setShow(String show) {
        this.show = show;
    }
}
