/*
 * Describes one category as JSON data, with an id, a display name, an image and a search key. It
 * is Serializable, so Java serialization can write a whole object at once.
 */
package app.hd.wallpapers.backgrounds.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Category implements Serializable {
    @Expose
    @SerializedName("id")
    private String id;

    /**
     * The SerializedName "name" differs from the field name catName, and renaming the field leaves
     * that string unchanged.
     */
    @Expose
    @SerializedName("name")
    private String catName;

    @Expose
    @SerializedName("image")
    private String image;
    /**
     * The JSON key is "key", and the constructor does not set this field. It stays null until
     * setSearchKey runs or a JSON parse fills it.
     */
    @Expose
    @SerializedName("key")
    private String searchKey;

    /**
     * Takes the name as the second argument, between id and image, and a mix-up in order would not
     * be caught because all three are Strings.
     */
    public Category(String id, String catName, String image) {
        this.id = id;
        this.catName = catName;
        this.image = image;
    }

    public String getCatName() {
        return this.catName;
    }

    public String getId() {
        return this.id;
    }

    public String getImage() {
        return this.image;
    }

    public String getSearchKey() {
        return this.searchKey;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}
