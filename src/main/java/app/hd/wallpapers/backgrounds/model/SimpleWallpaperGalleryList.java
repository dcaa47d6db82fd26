/*
 * Represents one gallery image entry from JSON: its own id, a category id, a full image and a
 * thumbnail image, a priority, and created and updated timestamps. It is Serializable, so a whole
 * entry can be written with Java serialization, and every field maps to a snake_case JSON key.
 */
package app.hd.wallpapers.backgrounds.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SimpleWallpaperGalleryList implements Serializable {
    @Expose
    @SerializedName("category_id")
    private Integer categoryId;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("id")
    private Integer id;
    /**
     * Both image and thumbnailImage are plain strings stored unchanged, and which one to load is
     * left to the caller.
     */
    @Expose
    @SerializedName("image")
    private String image;
    @Expose
    @SerializedName("priority")
    private Integer priority;
    @Expose
    @SerializedName("thumbnail_image")
    private String thumbnailImage;
    /**
     * Timestamps stay as the raw JSON strings and no date parsing happens here, so comparing them
     * needs a parse first.
     */
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    public Integer getCategoryId() {
        return this.categoryId;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public Integer getId() {
        return this.id;
    }

    public String getImage() {
        return this.image;
    }

    public Integer getPriority() {
        return this.priority;
    }

    public String getThumbnailImage() {
        return this.thumbnailImage;
    }

    public String getUpdatedAt() {
        return this.updatedAt;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setThumbnailImage(String thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
