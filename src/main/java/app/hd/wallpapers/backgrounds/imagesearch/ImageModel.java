package app.hd.wallpapers.backgrounds.imagesearch;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One web image result, parsed from the JSON text of a result's "rg_meta" block. Serializable
 * because the result list is kept in the saved instance state.
 */
public class ImageModel implements Serializable {
    /**
     * Address of the full-size image.
     */
    @SerializedName("ou")
    private String ou;
    /**
     * Address of the result's thumbnail; may be absent.
     */
    @SerializedName("tu")
    private String tu;

    public String getOu() {
        return ou;
    }

    public String getTu() {
        return tu;
    }
}
