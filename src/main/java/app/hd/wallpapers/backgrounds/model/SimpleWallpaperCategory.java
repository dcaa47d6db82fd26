package app.hd.wallpapers.backgrounds.model;

import c.b.e.z.a_2;
import c.b.e.z.c_2;

/**
 * Numeric fields are Integer and may be null, so comparing or sorting by priority needs a null
 * check first. The timestamps stay unparsed Strings.
 */
public class SimpleWallpaperCategory {
    @a_2
    @c_2("created_at")
    private String createdAt;
    @a_2
    @c_2("id")
    private Integer id;
    @a_2
    @c_2("name")
    private String name;
    @a_2
    @c_2("priority")
    private Integer priority;
    /**
     * The c_2 key here is "search_key", while Category uses "key" for its searchKey field, so the
     * two classes do not share this name.
     */
    @a_2
    @c_2("search_key")
    private String searchKey;
    /**
     * An unrestricted Integer: this class accepts any value, including null or negative.
     */
    @a_2
    @c_2("status")
    private Integer status;
    @a_2
    @c_2("thumbnail_image")
    private String thumbnailImage;
    @a_2
    @c_2("updated_at")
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
