/*
 * Drives TiltSensor with fake accelerometer events through Robolectric's sensor manager and reads
 * the tilt it derives. The readings are smoothed, scaled and sign-flipped, small values are cut to
 * zero and the result is clamped to -1 to 1.
 */
package app.game.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class TiltSensorTest {

    @Test
    public void accelerometerReadingsBecomeTiltWithADeadZoneAndAClamp() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        TiltSensor tilt = new TiltSensor(context);
        tilt.start();

        // Smoothed: 0.15 of the first reading, over the sensitivity of 5; the sign is inverted.
        send(sensors, accelerometer, -10f, 0.3f);
        assertEquals(0.3f, tilt.getTiltX(), 0.001f);
        // The y reading gives 0.15 * 0.3 / 5 = 0.009, small enough to fall in the dead zone and
        // read as 0.
        assertEquals(0f, tilt.getTiltY(), 0f);

        // After forty equal readings the smoothed value is close to the raw one. That is about 10
        // / 5 = 2 in size, and the clamp cuts it to 1 on each axis.
        for (int i = 0; i < 40; i++) send(sensors, accelerometer, -10f, 10f);
        assertEquals(1f, tilt.getTiltX(), 0f);
        assertEquals(-1f, tilt.getTiltY(), 0f);

        tilt.stop();
        // Once stopped, the sensor no longer listens, so the last tilt stays.
        send(sensors, accelerometer, 0f, 0f);
        assertEquals(1f, tilt.getTiltX(), 0f);
    }

    private static void send(ShadowSensorManager sensors, Sensor sensor, float x, float y) {
        sensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{x, y, 9.8f}).build());
    }
}
