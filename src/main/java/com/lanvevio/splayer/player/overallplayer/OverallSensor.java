package com.lanvevio.splayer.player.overallplayer;

import android.content.Context;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import java.util.Arrays;

import com.lanvevio.splayer.player.overallplayer.orientationprovider.OrientationProvider;

/**
 * Head tracking for panoramic playback. Each rotation vector reading is turned into yaw, pitch
 * and roll in degrees and handed to the OnShakeListener, which passes them to the renderer
 * together with the display rotation.
 */
public class OverallSensor extends OrientationProvider {

    public interface OnShakeListener {
        /**
         * Yaw (about the vertical axis, -180 to 180), pitch (-90 to 90) and roll (-180 to 180),
         * in degrees, of the device in its natural orientation.
         */
        void onShake(double x, double y, double z);
    }

    private OnShakeListener mListener;
    private final float[] mRotationMatrix = new float[9];
    private final float[] mOrientation = new float[3];

    public OverallSensor(Context context) {
        super((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mListener = listener;
    }

    public void Start() {
        start();
    }

    public void Resume() {
        start();
    }

    public void Pause() {
        stop();
    }

    /**
     * Ends tracking for good: the listener is dropped as well.
     */
    public void Stop() {
        stop();
        mListener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        super.onSensorChanged(event);
        OnShakeListener listener = mListener;
        if (listener == null) {
            return;
        }
        // Some devices deliver more values than the conversion accepts; the first four suffice.
        SensorManager.getRotationMatrixFromVector(mRotationMatrix, Arrays.copyOf(event.values, Math.min(event.values.length, 4)));
        SensorManager.getOrientation(mRotationMatrix, mOrientation);
        listener.onShake(Math.toDegrees(mOrientation[0]), Math.toDegrees(mOrientation[1]),
                Math.toDegrees(mOrientation[2]));
    }
}
