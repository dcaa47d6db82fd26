package app.hd.wallpapers.backgrounds.model;

/**
 * One row of the favorite table as the favourite lists show it: the image or video url and, when
 * the file was saved on the device, its local path.
 */
public class FavModel {
    private String url;
    private String path;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
