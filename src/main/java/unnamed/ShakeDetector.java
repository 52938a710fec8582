/*
 * Turns accelerometer readings into shake events. start registers for the default accelerometer at
 * UI rate, and stop unregisters. onSensorChanged converts each reading into a g-force and calls
 * the listener when it passes the threshold, at most once per interval. The started flag makes
 * repeated start or stop calls harmless.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports a shake of the phone: an acceleration well above gravity, at most once a second, while
 * started.
 */
public class ShakeDetector implements SensorEventListener {
    /**
     * Measured in multiples of gravity; a phone lying at rest reads about 1.
     */
    private static final float SHAKE_THRESHOLD_G = 2.2f;
    private static final long MIN_INTERVAL_MS = 1000;

    private final SensorManager sensorManager;
    private OnShakeListener listener;
    private long lastShakeTime = 0;
    /**
     * True only when registration succeeded, so a later start can try again after a failed one.
     */
    private boolean started = false;

    public ShakeDetector(Context context) {
        // Using the application context means the detector keeps no reference to an activity.
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (started || sensorManager == null) {
            return;
        }
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            // registerListener returns false on failure, which leaves started false.
            started = sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (started && sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        started = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.values == null || event.values.length < 3) {
            return;
        }
        float gx = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gy = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gz = event.values[2] / SensorManager.GRAVITY_EARTH;
        // Example: a reading of (0, 0, 9.81) gives about 1.0 g, which is no shake. A reading of
        // (20, 10, 9.81) gives about 2.5 g and passes the threshold.
        double gForce = Math.sqrt(gx * gx + gy * gy + gz * gz);
        if (gForce > SHAKE_THRESHOLD_G) {
            long now = System.currentTimeMillis();
            // A second spike within one second is dropped without touching lastShakeTime, so the
            // window is measured from the last reported shake.
            if (now - lastShakeTime < MIN_INTERVAL_MS) {
                return;
            }
            // The time is recorded even when no listener is set.
            lastShakeTime = now;
            if (listener != null) {
                listener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
