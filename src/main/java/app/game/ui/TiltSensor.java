/*
 * Turns accelerometer readings into smoothed tilt values in [-1, 1] for steering. start registers
 * this listener for the accelerometer and rotation-vector sensors, and stop unregisters it. Each
 * accelerometer event passes through a per-axis low-pass filter that sets tiltX and tiltY;
 * rotation-vector events only refresh rotationMatrix and orientation. The getters divide the
 * filtered value by sensitivity, negate it, zero small results and clamp.
 */
package app.game.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reads accelerometer data to produce smooth tilt values on the X and Y axes.
 *
 * Values are normalised to the range [-1, +1], with a small dead-zone.
 */
public class TiltSensor implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor        accelerometer;
    private Sensor        rotationSensor;
    private float tiltX;
    private float tiltY;
    /**
     * Divisor applied to readings in m/s²; smaller values give more tilt, e.g. a reading of 2.5
     * with sensitivity 5 yields -0.5.
     */
    private float   sensitivity;
    private boolean enabled;

    // Rotation sensor matrices
    private float[] rotationMatrix = new float[9];
    private float[] orientation = new float[3];
    private boolean hasRotation = false;

    private int mode = 0;

    /** Smoothing factor [0..1]; lower = smoother but laggier */
    private static final float SMOOTHING = 0.15f;
    /**
     * Filter state per axis, starting at zero, so the first readings ramp up over several events.
     */
    private float[] smoothedAccel = new float[3];
    private float[] unusedAccel = new float[3];

    public TiltSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer  = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            if (rotationSensor != null) {
                hasRotation = true;
            }
        }
        // Matches sensitivity level 1.
        sensitivity = 5f;
        enabled     = true;
    }

    // ---- Tilt getters (normalised, smoothed) --------------------------------

    /** Returns smooth X-axis tilt in [-1, +1]. */
    public float getTiltX() {
        // Invert the sign of the smoothed reading
        float raw = -tiltX / sensitivity;
        // Dead-zone: ignore tiny movements when device is roughly flat
        if (Math.abs(raw) < 0.15f) return 0f;
        // Clamp to [-1, 1]
        return Math.max(-1f, Math.min(1f, raw));
    }

    /** Returns smooth Y-axis tilt in [-1, +1]. */
    public float getTiltY() {
        // E.g. tiltY 0.6 at sensitivity 5 gives -0.12, inside the dead zone so 0; tiltY -7 gives
        // 1.4, clamped to 1.
        float raw = -tiltY / sensitivity;
        if (Math.abs(raw) < 0.15f) return 0f;
        return Math.max(-1f, Math.min(1f, raw));
    }

    /** Raw (un-normalised) X value. */
    public float getRawX() { return tiltX; }

    /** Raw (un-normalised) Y value. */
    public float getRawY() { return tiltY; }

    // ---- Capability queries -------------------------------------------------

    public boolean hasAccelerometer()       { return accelerometer != null; }
    public boolean hasRotationSensor()      { return hasRotation; }
    public void    setEnabled(boolean en)   { this.enabled = en; }
    public void    setMode(int mode)        { this.mode = mode; }

    public void setSensitivityLevel(int level) {
        // Any other level leaves sensitivity unchanged.
        switch (level) {
            case 0: sensitivity = 8f;   break;
            case 1: sensitivity = 5f;   break;
            case 2: sensitivity = 3f;   break;
        }
    }

    public void setSensitivity(float s) { this.sensitivity = s; }

    // ---- Lifecycle ----------------------------------------------------------

    public void start() {
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer,
                    SensorManager.SENSOR_DELAY_GAME);
        }
        if (rotationSensor != null) {
            sensorManager.registerListener(this, rotationSensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // While disabled, events are dropped and the last tilt values remain rather than returning
        // to zero.
        if (!enabled) return;
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
            SensorManager.getOrientation(rotationMatrix, orientation);
        } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Apply low-pass filter
            smoothedAccel[0] = smooth(event.values[0], smoothedAccel[0]);
            smoothedAccel[1] = smooth(event.values[1], smoothedAccel[1]);
            smoothedAccel[2] = smooth(event.values[2], smoothedAccel[2]);
            // Only X and Y feed the tilt; the filtered Z value is kept but not read.
            tiltX = smoothedAccel[0];
            tiltY = smoothedAccel[1];
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { }

    private float smooth(float newVal, float oldVal) {
        // Each event moves 15% of the way to the new reading: from 0 toward 10 gives 1.5, then
        // 2.775.
        return oldVal + SMOOTHING * (newVal - oldVal);
    }
}
