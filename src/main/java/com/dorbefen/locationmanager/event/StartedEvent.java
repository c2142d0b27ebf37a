/*
 * Posted when BackgroundGeolocationService starts with location services enabled.
 */
package com.dorbefen.locationmanager.event;

public class StartedEvent {
}
