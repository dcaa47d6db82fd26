/*
 * Single callback through which a listener is told a new integer position.
 */
package app.hd.wallpapers.backgrounds.listener;

public interface PositionListener {
    void onPositionChanged(int position);
}
