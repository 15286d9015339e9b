/*
 * Registers itself for accelerometer readings, at the UI rate, as soon as it is constructed. Each
 * reading becomes a force in multiples of Earth's gravity, and the listener set later is called
 * when that force passes the threshold after the cooldown has ended.
 */
package com.ixtalor.core.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Listens to the accelerometer; a shake (over 2.5 g, at most one a second) reaches the listener.
 */
public class SensorHelper implements SensorEventListener {
    private OnSensorEventListener onSensorEventListener;
    /**
     * Uptime in milliseconds before which further shakes are ignored. It starts at 0, so the first
     * strong reading counts.
     */
    private long nextShakeTime;

    public SensorHelper(Activity activity) {
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        manager.registerListener(this, manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }

    public void setOnSensorEventListener(OnSensorEventListener listener) {
        this.onSensorEventListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // A phone at rest reads about 9.81 m/s² overall, giving 1.0; passing 2.5 needs more than
        // about 24.5 m/s².
        double force = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        long now = SystemClock.uptimeMillis();
        // While no listener is set, readings neither fire nor start the cooldown.
        if (force > 2.5 && now >= nextShakeTime && onSensorEventListener != null) {
            nextShakeTime = now + 1000;
            onSensorEventListener.onSensorEvent();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    public interface OnSensorEventListener {
        void onSensorEvent();
    }
}
