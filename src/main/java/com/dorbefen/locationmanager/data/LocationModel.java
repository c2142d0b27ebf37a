/*
 * Pairs a stored location's database row id, which markSynced uses to delete it, with its JSON.
 */
package com.dorbefen.locationmanager.data;

import org.json.JSONObject;

/**
 * A stored location record.
 */
public class LocationModel {
    public final long id;
    public final JSONObject json;

    public LocationModel(long id, JSONObject json) {
        this.id = id;
        this.json = json;
    }
}
