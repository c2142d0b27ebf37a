/*
 * Covers adding and removing geofences through the adapter and directly on GeofenceManager, plus
 * playSound. Adapter calls are awaited with TestSupport.call. The manager test checks each invalid
 * triple of radius, latitude and longitude by catching IllegalArgumentException.
 */
package com.dorbefen.locationmanager.adapter;

import static com.dorbefen.locationmanager.adapter.TestSupport.call;
import static com.dorbefen.locationmanager.adapter.TestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.media.ToneGenerator;

import com.dorbefen.locationmanager.adapter.TestSupport.Answer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class GeofenceSoundTest {
    private BackgroundGeolocation geolocation;

    @Before
    public void setUp() throws Exception {
        geolocation = TestSupport.fresh();
    }

    @Test
    public void addGeofenceAnswersTheJsonErrorAndAddsNothing() throws Exception {
        // Even with all these fields, the call is expected to answer an error to the callback and
        // add nothing to the manager.
        Answer answer = call(cb -> geolocation.addGeofence(
                json("identifier", "home", "radius", 100, "latitude", 45.5, "longitude", -73.5), cb));
        assertNotNull(answer.error);
        assertTrue(geolocation.geofenceManager.geofences.isEmpty());
    }

    @Test
    public void removeGeofenceAnswersUnknownIdentifiersAndRemoveAllEmpties() throws Exception {
        Answer missing = call(cb -> geolocation.removeGeofence("home", cb));
        assertTrue(missing.error, missing.error.contains("home"));

        // Added straight on the manager so that removeGeofences has an entry to clear and answers
        // true.
        geolocation.geofenceManager.add("work", 50, 1, 2, true, false, false, 0);
        assertEquals(true, call(geolocation::removeGeofences).result);
        assertTrue(geolocation.geofenceManager.geofences.isEmpty());
    }

    @Test
    public void managerChecksRadiusAndPosition() {
        GeofenceManager manager = new GeofenceManager();
        // Each row is radius, latitude and longitude: a zero radius, latitude 95 beyond 90, and
        // longitude -181 beyond -180 must each be refused with nothing stored.
        for (double[] bad : new double[][]{{0, 10, 10}, {100, 95, 10}, {100, 10, -181}}) {
            try {
                manager.add("bad", (float) bad[0], bad[1], bad[2], true, true, false, 0);
                fail("accepted " + bad[0] + " " + bad[1] + " " + bad[2]);
            } catch (IllegalArgumentException expected) {
                assertTrue(manager.geofences.isEmpty());
            }
        }
        manager.add("home", 100, 45, 90, true, true, false, 0);
        // A second add under the same identifier replaces the first rather than duplicating it,
        // leaving one entry.
        manager.add("home", 200, 45, 90, true, true, false, 0);
        assertEquals(1, manager.geofences.size());
        assertTrue(manager.remove("home"));
        assertFalse(manager.remove("home"));
    }

    @Test
    public void playSoundPlaysTheToneForOneSecond() throws Exception {
        geolocation.playSound(ToneGenerator.TONE_PROP_BEEP);
        // Made for its waiting: it idles the main looper until an answer comes, after which the
        // tone is expected to have been played.
        call(geolocation::getLocations);
        ShadowToneGenerator.Tone tone = ShadowToneGenerator.getPlayedTones().get(0);
        assertEquals(ToneGenerator.TONE_PROP_BEEP, tone.type());
        assertEquals(1000, tone.duration().toMillis());
    }
}
