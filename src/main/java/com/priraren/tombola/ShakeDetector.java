package com.priraren.tombola;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Calls onShake() when the accelerometer reads clearly more than gravity. A phone lying still or
 * held normally reads about 1 g; MainActivity itself allows one draw per 1.8 s.
 */
public class ShakeDetector implements SensorEventListener {

    // soglia in g oltre la quale il movimento conta come scuotimento
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7F;

    private OnShakeListener listener;

    public interface OnShakeListener {
        void onShake();
    }

    public void setOnShakeListener(final OnShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        if (listener == null)
            return;
        final float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        final float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        final float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // gForce is 1 when the only acceleration is gravity
        final double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        if (gForce > SHAKE_THRESHOLD_GRAVITY)
            listener.onShake();
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
    }
}
