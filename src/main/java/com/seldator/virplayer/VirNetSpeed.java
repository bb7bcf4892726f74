/*
 * Measures download speed from the device-wide received-byte total. Each getNetSpeed call compares
 * the current kilobyte total and time with the snapshot from construction or the previous call,
 * then stores the new snapshot.
 */
package com.seldator.virplayer;

import android.net.TrafficStats;

/**
 * A VirNetSpeed, the util class
 */
public class VirNetSpeed {

    private long lastTotalRxBytes = getTotalRxBytes();
    private long lastTimeStamp = System.currentTimeMillis();

    public static VirNetSpeed newInstance() {
        return new VirNetSpeed();
    }

    public String getNetSpeed() {
        long nowTotalRxBytes = getTotalRxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        // A second call within the same millisecond would divide by zero, so it reports 0 and
        // keeps the old snapshot.
        if (nowTimeStamp == lastTimeStamp) {
            return "0 kb/s";
        }
        // Kilobytes times 1000 over milliseconds gives kilobytes per second. For example, 512 KB
        // over 2000 ms gives 256, with integer division truncating.
        long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));

        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;

        return String.valueOf(speed) + " kb/s";
    }

    public long getTotalRxBytes() {
        // Integer division drops the partial kilobyte.
        return TrafficStats.getTotalRxBytes() / 1024;
    }
}
