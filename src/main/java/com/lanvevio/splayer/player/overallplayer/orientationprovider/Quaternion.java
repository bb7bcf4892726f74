package com.lanvevio.splayer.player.overallplayer.orientationprovider;

/**
 * A rotation quaternion x·i + y·j + z·k + w. A new one is the identity (0, 0, 0, 1).
 */
public class Quaternion {
    private float x;
    private float y;
    private float z;
    private float w = 1;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    public float getW() {
        return w;
    }

    public void setXYZW(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /**
     * Sets this to the rotation by angle degrees about axis; the axis need not be of unit length.
     * For example ((0, 1, 0), 90) gives (0, 0.7071, 0, 0.7071).
     */
    public void setAxisAngle(Vector3f axis, float angle) {
        float length = (float) Math.sqrt(axis.getX() * axis.getX() + axis.getY() * axis.getY()
                + axis.getZ() * axis.getZ());
        double half = Math.toRadians(angle) / 2;
        float s = (float) Math.sin(half) / length;
        x = axis.getX() * s;
        y = axis.getY() * s;
        z = axis.getZ() * s;
        w = (float) Math.cos(half);
    }

    /**
     * Sets this to this × input (Hamilton product), the rotation input followed by this one.
     */
    public void multiplyByQuat(Quaternion input) {
        float nx = w * input.x + x * input.w + y * input.z - z * input.y;
        float ny = w * input.y - x * input.z + y * input.w + z * input.x;
        float nz = w * input.z + x * input.y - y * input.x + z * input.w;
        float nw = w * input.w - x * input.x - y * input.y - z * input.z;
        x = nx;
        y = ny;
        z = nz;
        w = nw;
    }
}
