package com.dorbefen.locationmanager.scheduler;

/**
 * Tells that tracking is to be turned on or off.
 */
public class ScheduleEvent {
    private final boolean enabled;

    public ScheduleEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
