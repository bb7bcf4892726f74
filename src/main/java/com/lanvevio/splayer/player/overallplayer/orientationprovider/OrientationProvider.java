package com.lanvevio.splayer.player.overallplayer.orientationprovider;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Follows the device rotation through the rotation vector sensor and keeps it as a quaternion.
 * Readings arrive only between start() and stop().
 */
public class OrientationProvider implements SensorEventListener {
    private final SensorManager mSensorManager;
    private final Sensor mRotationSensor;
    private final Quaternion mQuaternion = new Quaternion();
    private final float[] mWXYZ = new float[4];
    private boolean mListening;

    public OrientationProvider(SensorManager sensorManager) {
        mSensorManager = sensorManager;
        mRotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    }

    /**
     * Does nothing while already listening, or on a device without the sensor.
     */
    public void start() {
        if (!mListening && mRotationSensor != null) {
            mListening = mSensorManager.registerListener(this, mRotationSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (mListening) {
            mSensorManager.unregisterListener(this, mRotationSensor);
            mListening = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // getQuaternionFromVector fills w, x, y, z in that order.
        SensorManager.getQuaternionFromVector(mWXYZ, event.values);
        synchronized (mQuaternion) {
            mQuaternion.setXYZW(mWXYZ[1], mWXYZ[2], mWXYZ[3], mWXYZ[0]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * A copy of the latest rotation, so the caller may change it. It is the identity until the
     * first reading.
     */
    public Quaternion getQuaternion() {
        Quaternion copy = new Quaternion();
        synchronized (mQuaternion) {
            copy.setXYZW(mQuaternion.getX(), mQuaternion.getY(), mQuaternion.getZ(), mQuaternion.getW());
        }
        return copy;
    }
}
