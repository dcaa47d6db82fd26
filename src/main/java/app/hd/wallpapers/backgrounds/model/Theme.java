/*
 * A plain value holding one edge lighting theme. Every field is set by the constructor and read
 * through getters, with no setters, so a Theme changes only through the colour array it shares
 * with its creator. The field groups line up by name with the theme keys in EdgeLightPrefs:
 * border, colours, background, notch, hole and infility.
 */
package app.hd.wallpapers.backgrounds.model;

import java.io.Serializable;

/**
 * One edge lighting theme, a row of the Themes table (fields in column order). Passed to the
 * editor as a Serializable extra. color holds the six border colours plus color[0] again in slot 6.
 */
public class Theme implements Serializable {
    /**
     * First column of the row.
     */
    private int id;
    private String title;
    /**
     * Border values as ints: speed, size and the top and bottom corner values.
     */
    private int speed;
    private int size;
    private int cornerTop;
    private int cornerBottom;
    /**
     * Seven entries, as the class comment describes; kept by reference, not copied.
     */
    private int[] color;
    private String shape;
    /**
     * Background choice as an int, with colorBg and linkBg as its two strings.
     */
    private int checkBackground;
    private String colorBg;
    private String linkBg;
    /**
     * Notch group: five ints plus the notchCheck flag.
     */
    private int notchTop;
    private int notchBottom;
    private int notchHeight;
    private int notchRadiusBottom;
    private int notchRadiusTop;
    private boolean notchCheck;
    /**
     * Hole group: two positions, two radii, a corner value and a shape name.
     */
    private int holeX;
    private int holeY;
    private int holeRadiusX;
    private int holeRadiusY;
    private int holeCorner;
    private String holeShape;
    /**
     * Infility group: width, height, two radii and a shape name.
     */
    private int infilityWidth;
    private int infilityHeight;
    private int infilityRadiusTop;
    private int infilityRadiusBottom;
    private String infilityShape;

    /**
     * Parameters follow the field order exactly, and many are adjacent ints, so a swapped argument
     * still compiles. Callers building a theme from a Themes row must pass the columns in this
     * order.
     */
    public Theme(int id, String title, int speed, int size,
            int cornerTop, int cornerBottom, int[] color, String shape,
            int checkBackground, String colorBg, String linkBg, int notchTop,
            int notchBottom, int notchHeight, int notchRadiusBottom, int notchRadiusTop,
            boolean notchCheck, int holeX, int holeY, int holeRadiusX,
            int holeRadiusY, int holeCorner, String holeShape, int infilityWidth,
            int infilityHeight, int infilityRadiusTop, int infilityRadiusBottom, String infilityShape) {
        this.id = id;
        this.title = title;
        this.speed = speed;
        this.size = size;
        this.cornerTop = cornerTop;
        this.cornerBottom = cornerBottom;
        // Stores the caller's array itself, so later writes by the caller show up in this theme.
        this.color = color;
        this.shape = shape;
        this.checkBackground = checkBackground;
        this.colorBg = colorBg;
        this.linkBg = linkBg;
        this.notchTop = notchTop;
        this.notchBottom = notchBottom;
        this.notchHeight = notchHeight;
        this.notchRadiusBottom = notchRadiusBottom;
        this.notchRadiusTop = notchRadiusTop;
        this.notchCheck = notchCheck;
        this.holeX = holeX;
        this.holeY = holeY;
        this.holeRadiusX = holeRadiusX;
        this.holeRadiusY = holeRadiusY;
        this.holeCorner = holeCorner;
        this.holeShape = holeShape;
        this.infilityWidth = infilityWidth;
        this.infilityHeight = infilityHeight;
        this.infilityRadiusTop = infilityRadiusTop;
        this.infilityRadiusBottom = infilityRadiusBottom;
        this.infilityShape = infilityShape;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getSpeed() {
        return speed;
    }

    public int getSize() {
        return size;
    }

    public int getCornerTop() {
        return cornerTop;
    }

    public int getCornerBottom() {
        return cornerBottom;
    }

    /**
     * Returns the stored array, not a copy; writing into it changes this theme and anything else
     * holding the same array.
     */
    public int[] getColor() {
        return color;
    }

    public String getShape() {
        return shape;
    }

    public int getCheckBackground() {
        return checkBackground;
    }

    public String getColorBg() {
        return colorBg;
    }

    public String getLinkBg() {
        return linkBg;
    }

    public int getNotchTop() {
        return notchTop;
    }

    public int getNotchBottom() {
        return notchBottom;
    }

    public int getNotchHeight() {
        return notchHeight;
    }

    public int getNotchRadiusBottom() {
        return notchRadiusBottom;
    }

    public int getNotchRadiusTop() {
        return notchRadiusTop;
    }

    /**
     * The only boolean field.
     */
    public boolean isNotchCheck() {
        return notchCheck;
    }

    public int getHoleX() {
        return holeX;
    }

    public int getHoleY() {
        return holeY;
    }

    public int getHoleRadiusX() {
        return holeRadiusX;
    }

    public int getHoleRadiusY() {
        return holeRadiusY;
    }

    public int getHoleCorner() {
        return holeCorner;
    }

    public String getHoleShape() {
        return holeShape;
    }

    public int getInfilityWidth() {
        return infilityWidth;
    }

    public int getInfilityHeight() {
        return infilityHeight;
    }

    public int getInfilityRadiusTop() {
        return infilityRadiusTop;
    }

    public int getInfilityRadiusBottom() {
        return infilityRadiusBottom;
    }

    public String getInfilityShape() {
        return infilityShape;
    }
}
