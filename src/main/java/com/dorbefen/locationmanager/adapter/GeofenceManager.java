/*
 * In-memory store of geofences keyed by identifier, kept in insertion order by a LinkedHashMap.
 * add checks the radius and coordinates before storing a Geofence. Each public method is
 * synchronized on the manager.
 */
package com.dorbefen.locationmanager.adapter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the geofences by identifier.
 */
public class GeofenceManager {
    static class Geofence {
        final float radius;
        final double latitude, longitude;
        final boolean notifyOnEntry, notifyOnExit, notifyOnDwell;
        final int loiteringDelay;

        Geofence(float radius, double latitude, double longitude, boolean entry, boolean exit, boolean dwell, int delay) {
            this.radius = radius;
            this.latitude = latitude;
            this.longitude = longitude;
            this.notifyOnEntry = entry;
            this.notifyOnExit = exit;
            this.notifyOnDwell = dwell;
            this.loiteringDelay = delay;
        }
    }

    /**
     * Adding an identifier that is already present replaces its value but keeps its original
     * position in the iteration order.
     */
    final Map<String, Geofence> geofences = new LinkedHashMap<>();

    /**
     * Adds a geofence, or replaces the one with the same identifier.
     */
    public synchronized void add(String identifier, float radius, double latitude, double longitude,
                                 boolean notifyOnEntry, boolean notifyOnExit, boolean notifyOnDwell, int loiteringDelay) {
        // A radius of zero or less is rejected, for example 0 or -5; the message includes the
        // value.
        if (radius <= 0) {
            throw new IllegalArgumentException("Invalid geofence radius: " + radius);
        }
        // The bounds are inclusive: latitude 90 is accepted and 90.1 is rejected, and the same
        // holds for longitude at 180.
        if (latitude < -90 || latitude > 90 || longitude < -180 || longitude > 180) {
            throw new IllegalArgumentException("Invalid geofence position: " + latitude + ", " + longitude);
        }
        geofences.put(identifier, new Geofence(radius, latitude, longitude, notifyOnEntry, notifyOnExit, notifyOnDwell, loiteringDelay));
    }

    /**
     * @return whether a geofence with that identifier was there
     */
    public synchronized boolean remove(String identifier) {
        // Map.remove returns the previous value, which is null when the identifier was absent, so
        // the result is false.
        return geofences.remove(identifier) != null;
    }

    public synchronized void removeAll() {
        geofences.clear();
    }
}
