/*
 * Holds five constant arrays of attribute resource ids in a class that cannot be instantiated.
 */
package app.hd.wallpapers.backgrounds;

public final class R$styleable {
    /**
     * Each array's name gives its length, and its ids are in ascending order, as Android's
     * styled-attribute lookup expects. When an array is passed to that lookup, each value comes
     * back at the index of its id.
     */
    public static final int[] sixAttrIds = new int[]{
            2130968626, 2130969007, 2130969085, 2130969089, 2130969090, 2130969091
    };
    public static final int[] singleAttrIds = new int[]{
            2130969391
    };
    /**
     * The 32 ids are consecutive, running from 2130968838 to 2130968869.
     */
    public static final int[] thirtyTwoAttrIds = new int[]{
            2130968838, 2130968839, 2130968840, 2130968841, 2130968842, 2130968843, 2130968844,
            2130968845, 2130968846, 2130968847, 2130968848, 2130968849, 2130968850, 2130968851, 2130968852, 2130968853,
            2130968854, 2130968855, 2130968856, 2130968857, 2130968858, 2130968859, 2130968860, 2130968861, 2130968862,
            2130968863, 2130968864, 2130968865, 2130968866, 2130968867, 2130968868, 2130968869
    };
    public static final int[] threeAttrIds = new int[]{
            2130969175, 2130969176, 2130969177
    };
    public static final int[] tenAttrIds = new int[]{
            2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204,
            2130969205, 2130969206, 2130969207
    };

    private R$styleable() {
    }
}
