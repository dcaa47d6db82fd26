/*
 * Carries one boolean set at construction; getFlag and isApplied both return that same value.
 */
package app.hd.wallpapers.backgrounds.flag;

public class FunctionAppliedEvent {
    private boolean flag;

    public FunctionAppliedEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }

    public boolean isApplied() {
        return flag;
    }

}
