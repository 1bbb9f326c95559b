/*
 * Copies each accelerometer reading into a three-element array while registered. start() registers
 * for the default accelerometer at the normal delay rate. stop() unregisters this listener from
 * every sensor, so calls must be paired.
 */
package sensetime.senseme.com.effects.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Listens to the accelerometer between start() and stop(), keeping the latest reading. */
public class Accelerometer implements SensorEventListener {

    private final SensorManager sensorManager;
    private final float[] gravity = new float[3];

    public Accelerometer(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Copies x, y and z; the event's array is not held because the platform may reuse it.
        System.arraycopy(event.values, 0, gravity, 0, gravity.length);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
