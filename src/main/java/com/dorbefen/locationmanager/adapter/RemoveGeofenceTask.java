/*
 * Runnable that removeGeofence or removeGeofences queues. With an identifier, it removes that
 * geofence from GeofenceManager and answers with the identifier, or with an error built around the
 * identifier when none matched. Without one, it clears every geofence and answers true.
 */
package com.dorbefen.locationmanager.adapter;

/**
 * Works on one geofence given by identifier, or on all geofences when no identifier is given.
 */
class RemoveGeofenceTask implements Runnable {
    final BackgroundGeolocation geolocation;
    private TSCallback callback;
    private String identifier;

    public RemoveGeofenceTask(BackgroundGeolocation module, String identifier, TSCallback callback) {
        this.geolocation = module;
        this.identifier = identifier;
        this.callback = callback;
    }

    /**
     * identifier stays null here, which run takes as the remove-all case.
     */
    public RemoveGeofenceTask(BackgroundGeolocation module, TSCallback callback) {
        this.geolocation = module;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (identifier != null) {
            if (geolocation.geofenceManager.remove(identifier)) {
                callback.success(identifier);
            } else {
                callback.error(p$BackgroundGeolocation.decode("") + identifier + p$BackgroundGeolocation.decode(""));
            }
        } else {
            geolocation.geofenceManager.removeAll();
            callback.success(true);
        }
    }
}
