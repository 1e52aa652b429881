package com.drabevik.max.cleaner.booster.support;

/**
 * An event between a video player and its layers: 31 entered and 32 left full screen; 5001 asks
 * the player to leave full screen.
 */
public class PlayerEvent {
    public final int code;

    public PlayerEvent(int code) {
        this.code = code;
    }

    public static PlayerEvent create(int code) {
        return new PlayerEvent(code);
    }

    public int getCode() {
        return code;
    }
}
