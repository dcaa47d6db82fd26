package app.hd.wallpapers.backgrounds.model;

import c.b.e.z.a_2;
import c.b.e.z.c_2;

/**
 * Every numeric field is a boxed Integer that may be null, and unboxing a null one into an int
 * throws NullPointerException.
 */
public class ParallaxWallpaperModel {
    /**
     * Both timestamps are raw Strings, and nothing in this class checks or parses their format.
     */
    @a_2
    @c_2("created_at")
    private String createdAt;
    @a_2
    @c_2("id")
    private Integer id;
    /**
     * A single String, not a list; this class imposes no structure on its content.
     */
    @a_2
    @c_2("images")
    private String images;
    @a_2
    @c_2("parallax_id")
    private Integer parallaxId;
    /**
     * Nothing here limits pitch or roll to a range, so any Integer, including null or negative, is
     * accepted.
     */
    @a_2
    @c_2("pitch_level")
    private Integer pitchLevel;
    @a_2
    @c_2("priority")
    private Integer priority;
    @a_2
    @c_2("roll_level")
    private Integer rollLevel;
    @a_2
    @c_2("updated_at")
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
