package com.htc.ad.video;

/**
 * State of the player in VideoTexture. The value is what GetStatus() returns to Unity.
 */
enum PlayerState {
    NOT_READY(0),
    READY(1),
    PLAYING(2),
    PAUSED(3),
    END(4),
    STOPPED(5),
    ERROR(6);

    private final int value;

    PlayerState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
