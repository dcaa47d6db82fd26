/*
 * Turns accelerometer events into a shake count for a ShakeListener. A reading above 2.7 g counts
 * only when at least 3 s have passed since the last counted shake, and the count restarts when
 * more than 6 s have passed. With shakes at 0 s, 4 s and 12 s, the listener gets 1, 2, then 1.
 */
package app.hd.wallpapers.backgrounds.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

  private static final String TAG = ShakeDetector.class.getSimpleName();
  private ShakeListener listener;
  /**
   * -1 lets the first strong reading pass both time checks, so it always counts as shake 1.
   */
  private long lastShakeTime = -1;
  private int shakeCount;


  public void setListener(ShakeListener listener) {
    this.listener = listener;
  }

  @Override
  public void onSensorChanged(SensorEvent sensorEvent) {
    if (listener != null) {
      float x = sensorEvent.values[0];
      float y = sensorEvent.values[1];
      float z = sensorEvent.values[2];

      float gX = x / SensorManager.GRAVITY_EARTH;
      float gY = y / SensorManager.GRAVITY_EARTH;
      float gZ = z / SensorManager.GRAVITY_EARTH;
      // Length of the acceleration vector in g; a phone at rest reads about 1 because gravity is
      // included.
      float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);

      if (gForce > 2.7F) {
        long now = System.currentTimeMillis();
        Logger.error(TAG, "onSensorChanged: " + lastShakeTime + " :: " + now + " :: " + (lastShakeTime + 3000L <= now));
        if (lastShakeTime + 3000L <= now) {
          if (lastShakeTime + 6000L < now) {
            shakeCount = 0;
          }
          lastShakeTime = now;
          shakeCount++;
          listener.onShake(shakeCount);
        }
      }
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {

  }

  public interface ShakeListener {

    void onShake(int count);
  }
}
