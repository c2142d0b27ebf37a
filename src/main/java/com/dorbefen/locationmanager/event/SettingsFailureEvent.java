/*
 * EventBus event carrying the reason the tracking service stopped itself.
 */
package com.dorbefen.locationmanager.event;

public class SettingsFailureEvent {
    public final String message;

    public SettingsFailureEvent(String message) {
        this.message = message;
    }
}
