/*
 * Declares the Java entry points of the native library "cinemat". Every method is static and
 * native, so each call goes straight into native code and this class holds no state of its own.
 * The static initializer loads the library before any of these methods can run.
 */
package com.lanvevio.jnilib;

import android.content.Context;
import android.graphics.Bitmap;

public class PlayerJni {
    static {
        // Runs once, when the class is first initialised. If the library cannot be found,
        // UnsatisfiedLinkError is thrown and every method here becomes unusable.
        System.loadLibrary("cinemat");
    }

    public static native void sensorStart();

    public static native void sensorStop();
    public static native boolean onDrawFrame(float angle, float eyex, float eyey,float eyez,float lookx,float looky,int delayTime);
    public static native void onSurfaceChanged(int width, int height);
    /**
     * Returns an int produced natively, and nothing on the Java side defines what it means.
     * Callers must check it against the native implementation.
     */
    public static native int onSurfaceCreated(int txtureid, Bitmap defaultTextureBitmap, float screenRadius, float screenRadian,int clearMask, int bufferLen, float renderType, int viewAngle);
    public static native void stop();
    public static native void clearFrame();
    public static native void init(Context context);
    public static native String des(int method,String data, Context context);
    public static native int checkTs(byte[] md5, Context context,int type);
    public static native void setVideoDimensions(int widths,int heights);

    public static native int setVideoStatus(int status);
    public static native void setScreenAspect(int aspect);
    public static native void setScreenOffset(float offset);
    public static native void setVideoOffset(float offset);
    public static native void setScreenScale(float s);
    public static native void setBigScreen( boolean big);
    public static native void updateVideoType(int type);
    public static native void setLeftVideo( boolean left);
    public static native void setRightVideo( boolean right);
    public static native void setOffsetDP(float dp);
    public static native void processBitmap(Bitmap bmp);
    public static native void setStatusHeight(int h);

    private static native int detect(String name);
    public static native String getS1();
    public static native String getS2();
    public static native String getS3();
    public static native byte[] dev(String encStr, Context context);
}
