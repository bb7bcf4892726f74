/*
 * Enum naming permission groups, plus four int flag constants for storage, camera, location and
 * phone that are separate from the enum values and their ordinals.
 */
package com.lanvevio.ientitybase.eventbus;

public enum PermissionEvent {
    STORAGE,
    CAMERA,
    CONTACTS,
    LOCATION,
    MICROPHONE,
    PHONE,
    SENSORS,
    SMS,
    CALENDAR;

    public static final int STORAGE_FLAG = 0x2711;//10001
    public static final int CAMERA_FLAG = 0x2712;//10002
    public static final int LOCATION_FLAG = 0x2713;//10003
    public static final int PHONE_FLAG = 0x2714;//10004
}
