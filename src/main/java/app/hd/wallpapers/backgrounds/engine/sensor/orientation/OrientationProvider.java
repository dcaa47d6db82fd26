/*
 * Sensor callbacks write into a shared rotation matrix and angle array under this object's lock,
 * and getAngles copies the angles out under the same lock, so a reader on another thread never
 * sees a half-written triple. A rotation-vector event alone is enough to recompute the angles. The
 * fallback path needs a reading from both the accelerometer and the magnetometer before its first
 * update. Until an update succeeds the angles stay at zero. Calling start twice registers only
 * once, and stop lets start register again.
 */
package app.hd.wallpapers.backgrounds.engine.sensor.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Keeps the device's latest orientation angles (azimuth, pitch, roll in radians, as
 * SensorManager.getOrientation gives them), from the rotation-vector sensor or, without one, from
 * the accelerometer and magnetometer. start/stop register and unregister with the SensorManager.
 */
public class OrientationProvider implements SensorEventListener {
    /**
     * Null when the system has no sensor service; start then does nothing.
     */
    private final SensorManager sensorManager;
    /**
     * 3x3 rotation matrix in row-major order, reused by every event and read by getOrientation.
     */
    private final float[] rotation = new float[9];
    private final float[] angles = new float[3];
    /**
     * Latest raw readings of the fallback path, cloned because the framework can reuse an event's
     * values array. Each stays null until its sensor first reports.
     */
    private float[] gravity;
    private float[] geomagnetic;
    private boolean started;

    public OrientationProvider(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public synchronized void start() {
        if (started || sensorManager == null) {
            return;
        }
        Sensor vector = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (vector != null) {
            sensorManager.registerListener(this, vector, SensorManager.SENSOR_DELAY_GAME);
        } else {
            // Both sensors register together; the matrix is built only once each of them has
            // delivered a reading.
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
        }
        started = true;
    }

    public synchronized void stop() {
        if (started) {
            // One call removes every registration of this listener, including both fallback
            // sensors.
            sensorManager.unregisterListener(this);
            started = false;
        }
    }

    /**
     * Copies the latest angles: [0] azimuth, [1] pitch, [2] roll, in radians.
     */
    public synchronized void getAngles(float[] out) {
        // out must hold at least three elements.
        System.arraycopy(angles, 0, out, 0, 3);
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ROTATION_VECTOR:
                SensorManager.getRotationMatrixFromVector(rotation, event.values);
                break;
            case Sensor.TYPE_ACCELEROMETER:
                gravity = event.values.clone();
                // getRotationMatrix returns false when the readings cannot give a matrix, for
                // example in free fall; the previous angles are then kept.
                if (geomagnetic == null || !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
                    return;
                }
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                geomagnetic = event.values.clone();
                if (gravity == null || !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
                    return;
                }
                break;
            default:
                // Events from any other sensor type leave the angles untouched.
                return;
        }
        // Reached only after rotation holds a fresh matrix. For a device lying flat and face up,
        // pitch and roll come out near 0.
        SensorManager.getOrientation(rotation, angles);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
