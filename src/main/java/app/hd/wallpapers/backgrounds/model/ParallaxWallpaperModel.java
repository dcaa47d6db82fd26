/*
 * Carries one parallax wallpaper entry from JSON: ids, an images string, pitch and roll levels, a
 * priority, and created and updated timestamps kept as raw strings. Every field maps to a
 * snake_case key through @SerializedName and is reached only through its getter and setter pair.
 */
package app.hd.wallpapers.backgrounds.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParallaxWallpaperModel {
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    /**
     * Numeric fields are boxed Integers, so a key absent from the JSON leaves null, and assigning
     * that getter result to an int throws NullPointerException.
     */
    @Expose
    @SerializedName("id")
    private Integer id;
    /**
     * A single String, not a list, despite the plural key; any splitting or parsing is left to the
     * caller.
     */
    @Expose
    @SerializedName("images")
    private String images;
    @Expose
    @SerializedName("parallax_id")
    private Integer parallaxId;
    @Expose
    @SerializedName("pitch_level")
    private Integer pitchLevel;
    @Expose
    @SerializedName("priority")
    private Integer priority;
    @Expose
    @SerializedName("roll_level")
    private Integer rollLevel;
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    public String getCreatedAt() {
        return this.createdAt;
    }

    public Integer getId() {
        return this.id;
    }

    public String getImages() {
        return this.images;
    }

    public Integer getParallaxId() {
        return this.parallaxId;
    }

    public Integer getPitchLevel() {
        return this.pitchLevel;
    }

    public Integer getPriority() {
        return this.priority;
    }

    public Integer getRollLevel() {
        return this.rollLevel;
    }

    public String getUpdatedAt() {
        return this.updatedAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setParallaxId(Integer parallaxId) {
        this.parallaxId = parallaxId;
    }

    public void setPitchLevel(Integer pitchLevel) {
        this.pitchLevel = pitchLevel;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setRollLevel(Integer rollLevel) {
        this.rollLevel = rollLevel;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
