/*
 * Watches the accelerometer for a shake. startShake stamps the start time and registers at game
 * rate. Each reading is stored, and its magnitude minus gravity is compared with the shake speed.
 * The first reading past both the delay and the speed unregisters the watcher before calling the
 * listener, so one startShake yields at most one onShake. Call startShake again to watch anew.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Watches the accelerometer for a shake of the phone while a shake animation runs: a change of acceleration above
 * the shake speed (m/s², beyond gravity) after the start delay (ms) is a shake, which goes to the shake listener.
 * It keeps the last acceleration on the three axes for the ad's reports.
 */
public class ShakeManager implements SensorEventListener {

    private final SensorManager sensorManager;
    private float width;
    private float shakeSpeed;
    private float cornerRadius;
    private long delay;
    private long duration;
    private float padding;
    private ShakeAnimListener shakeListener;
    private long startTime;
    private double valueX;
    private double valueY;
    private double valueZ;

    public ShakeManager(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setShakeSpeed(float shakeSpeed) {
        this.shakeSpeed = shakeSpeed;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public void setShakeListener(ShakeAnimListener shakeListener) {
        this.shakeListener = shakeListener;
    }

    public void startShake() {
        // Stamped before registering, so the delay counts from this call.
        startTime = SystemClock.elapsedRealtime();
        // With no sensor service or no accelerometer nothing is registered and onShake is never
        // called.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stopShake() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Stored on every reading, even inside the delay, so the getters give the latest values.
        valueX = event.values[0];
        valueY = event.values[1];
        valueZ = event.values[2];
        // Example: a reading of (0, 0, 19.6) gives 19.6 - 9.81, about 9.8; at rest the result is
        // near 0.
        double force = Math.sqrt(valueX * valueX + valueY * valueY + valueZ * valueZ) - SensorManager.GRAVITY_EARTH;
        // The absolute value lets a drop also count: in free fall the magnitude nears 0 and the
        // force is about -9.8, above a shake speed of 8.
        if (SystemClock.elapsedRealtime() - startTime >= delay && Math.abs(force) > shakeSpeed && shakeListener != null) {
            // Unregisters first, so later readings cannot fire a second onShake.
            stopShake();
            shakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * The last x reading; 0 until the first reading arrives.
     */
    public double getValueX() {
        return valueX;
    }

    public double getValueY() {
        return valueY;
    }

    public double getValueZ() {
        return valueZ;
    }
}
