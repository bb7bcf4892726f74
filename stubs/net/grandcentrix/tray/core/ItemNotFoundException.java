/*
 * A stand-in for the Tray library (net.grandcentrix.tray), which is not served on Maven Central.
 * Only what this app calls is here, written from its callers.
 */
package net.grandcentrix.tray.core;

/**
 * Thrown by TrayPreferences.getString(key) when nothing is stored under the key.
 */
public class ItemNotFoundException extends Exception {

    public ItemNotFoundException(String message) {
        super(message);
    }
}
