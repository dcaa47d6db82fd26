/*
 * Models one wallpaper category as read from JSON: id, name, priority, search key, status,
 * thumbnail image, and created and updated timestamps. Each field is bound to a snake_case JSON
 * key with @SerializedName. With @Expose, each field is also kept when Gson is set to include only
 * exposed fields.
 */
package app.hd.wallpapers.backgrounds.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SimpleWallpaperCategory {
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * This and the other Integer fields are boxed, so they are null when the key is missing.
     * Compare them with equals or null checks, not ==, which fails outside the small cached range
     * from -128 to 127.
     */
    @Expose
    @SerializedName("priority")
    private Integer priority;
    /**
     * The SerializedName key here is "search_key", while Category uses "key" for its searchKey field, so the
     * two classes do not share this name.
     */
    @Expose
    @SerializedName("search_key")
    private String searchKey;
    /**
     * Status is stored as a raw Integer, and nothing here checks its value, so any number from the
     * JSON is kept as is.
     */
    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("thumbnail_image")
    private String thumbnailImage;
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    public String getCreatedAt() {
        return this.createdAt;
    }

    public Integer getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public Integer getPriority() {
        return this.priority;
    }

    public String getSearchKey() {
        return this.searchKey;
    }

    public Integer getStatus() {
        return this.status;
    }

    public String getThumbnailImage() {
        return this.thumbnailImage;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setThumbnailImage(String thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
