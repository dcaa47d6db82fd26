package app.hd.wallpapers.backgrounds.parallax;

import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

/**
 * Moves one layer with the smoothed tilt: sideways tilt shifts it along x by its roll level,
 * forward tilt along y by its pitch level, more for the layers in front (higher index). The shift
 * is kept inside the room the layer has past the camera's view, so its edge never shows.
 */
public class LayerMotion {
    /** World units a layer moves per degree of tilt and per level. */
    private static final float UNITS_PER_DEGREE = 0.5f;

    private final int layerIndex;
    private final int rollLevel;
    private final int pitchLevel;
    private final PerspectiveCamera camera;
    private final BoundingBox bounds = new BoundingBox();

    public LayerMotion(int layerIndex, int rollLevel, int pitchLevel, ModelInstance instance, PerspectiveCamera camera) {
        this.layerIndex = layerIndex;
        this.rollLevel = rollLevel;
        this.pitchLevel = pitchLevel;
        this.camera = camera;
        instance.calculateBoundingBox(bounds);
    }

    /**
     * Sets out to the layer's offset for the given tilt in degrees (sideways, forward).
     */
    public void apply(Vector3 out, float sideTiltDeg, float forwardTiltDeg, boolean flipH, boolean flipV) {
        float depth = layerIndex + 1;
        float x = sideTiltDeg * rollLevel * depth * UNITS_PER_DEGREE * (flipH ? -1 : 1);
        float y = forwardTiltDeg * pitchLevel * depth * UNITS_PER_DEGREE * (flipV ? -1 : 1);
        // Half the view's extent at this layer's depth.
        float distance = Math.abs(camera.position.z - bounds.getCenterZ());
        float halfHeight = distance * (float) Math.tan(Math.toRadians(camera.fieldOfView / 2f));
        float halfWidth = camera.viewportHeight > 0 ? halfHeight * camera.viewportWidth / camera.viewportHeight : 0;
        out.set(keepCovered(x, bounds.min.x, bounds.max.x, camera.position.x, halfWidth),
                keepCovered(y, bounds.min.y, bounds.max.y, camera.position.y, halfHeight), 0);
    }

    /** Clamps a shift so that [min, max] + shift still covers [center - half, center + half]. */
    private static float keepCovered(float shift, float min, float max, float center, float half) {
        float low = center + half - max;
        float high = center - half - min;
        return low <= high ? MathUtils.clamp(shift, low, high) : 0;
    }
}
