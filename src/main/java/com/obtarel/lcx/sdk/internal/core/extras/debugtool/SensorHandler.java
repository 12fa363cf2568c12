/*
 * Shake detection for the debug tool: listens to the accelerometer and calls back when the device
 * is shaken a few times within a short time.
 */
package com.obtarel.lcx.sdk.internal.core.extras.debugtool;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.obtarel.lcx.sdk.common.LCXLog;

/**
 * Registers itself with the sensor manager. Its counting fields are changed only in
 * onSensorChanged, which decides each time whether a reading starts, extends or completes a shake
 * sequence.
 */
public class SensorHandler implements SensorEventListener {

    // acceleration beyond gravity (m/s^2) that counts as one shake
    private static final float SHAKE_THRESHOLD = 12.0f;
    // shakes needed within SHAKE_WINDOW_MS
    private static final int SHAKE_COUNT = 3;
    /**
     * For example, counted shakes at 1000, 1300 and 1700 ms fall inside one 2000 ms window, so the
     * third fires the callback.
     */
    private static final long SHAKE_WINDOW_MS = 2000;
    // readings closer than this belong to the same shake
    private static final long SHAKE_GAP_MS = 250;

    public interface SensorCallback {
        void onSensorEventValid();
    }

    private final SensorManager mSensorManager;
    private SensorCallback mCallback;
    /**
     * Both times start at 0, so the first shake is always more than SHAKE_WINDOW_MS after them and
     * opens a new window.
     */
    private long mFirstShakeTime;
    private long mLastShakeTime;
    private int mShakeCount;

    public SensorHandler(Activity activity) {
        mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * The callback is stored before the sensor checks, so without an accelerometer it is kept but
     * never called.
     */
    public void registerSensorCallback(SensorCallback callback) {
        mCallback = callback;
        if (mSensorManager == null) {
            LCXLog.w("Sensor service not available.");
            return;
        }
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) {
            LCXLog.w("Accelerometer not available.");
            return;
        }
        mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    public void unregisterSensorCallback() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        mCallback = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // A device at rest reads about 9.81 m/s², which gives about 0 here; a total of about 21.8
        // m/s² is needed to reach the threshold.
        double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        if (acceleration < SHAKE_THRESHOLD) {
            return;
        }
        long now = System.currentTimeMillis();
        // Strong readings within 250 ms of the last counted shake belong to that same jerk. They
        // do not move mLastShakeTime, so a steady shake counts again once 250 ms have passed.
        if (now - mLastShakeTime < SHAKE_GAP_MS) {
            return;
        }
        // After the window has passed, this shake becomes the first of a new sequence and the
        // earlier count is dropped.
        if (now - mFirstShakeTime > SHAKE_WINDOW_MS) {
            mFirstShakeTime = now;
            mShakeCount = 0;
        }
        mLastShakeTime = now;
        mShakeCount++;
        if (mShakeCount >= SHAKE_COUNT) {
            // The count and the window are reset so that a new trigger needs three fresh shakes.
            // mLastShakeTime is kept, so the gap rule still applies to the next reading.
            mShakeCount = 0;
            mFirstShakeTime = 0;
            LCXLog.d("Shake detected.");
            if (mCallback != null) {
                mCallback.onSensorEventValid();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
