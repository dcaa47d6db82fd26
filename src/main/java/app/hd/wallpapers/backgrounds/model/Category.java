package app.hd.wallpapers.backgrounds.model;

import c.b.e.z.a_2;
import c.b.e.z.c_2;

import java.io.Serializable;

/**
 * Serializable, with only String fields, so an instance can be written out as a whole without
 * extra handling.
 */
public class Category implements Serializable {
    @a_2
    @c_2("id")
    private String id;

    /**
     * The c_2 string "name" differs from the field name catName, and renaming the field leaves
     * that string unchanged.
     */
    @a_2
    @c_2("name")
    private String catName;

    @a_2
    @c_2("image")
    private String image;
    /**
     * The constructor never sets this, so it stays null until setSearchKey is called.
     */
    @a_2
    @c_2("key")
    private String searchKey;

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
