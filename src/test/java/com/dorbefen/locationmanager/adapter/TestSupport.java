/*
 * Resets the library's static singletons by reflection so that each test builds a new
 * BackgroundGeolocation, and turns callback-based calls into blocking ones. call hands an Answer
 * to the library. Its await then alternates idling Robolectric's main looper with short latch
 * waits until success or error arrives. waitUntil and nextStartedService poll for conditions that
 * other threads set.
 */
package com.dorbefen.locationmanager.adapter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorbefen.locationmanager.BackgroundGeolocationService;
import com.dorbefen.locationmanager.http.LocationSyncManager;
import com.dorbefen.locationmanager.scheduler.ScheduleService;
import com.dorbefen.locationmanager.settings.Settings;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

/** Clean static state, and a callback that the main looper is run for until it answers. */
public class TestSupport {
    public static BackgroundGeolocation fresh() throws Exception {
        return fresh(null);
    }

    public static BackgroundGeolocation fresh(android.content.Intent intent) throws Exception {
        // Fields are named by string, so renaming any of them makes every test throw
        // NoSuchFieldException here.
        clear(BackgroundGeolocation.class, "instance", null);
        clear(BackgroundGeolocation.class, "dao", null);
        clear(BackgroundGeolocation.class, "toneGenerator", null);
        clear(LocationSyncManager.class, "instance", null);
        // With the default bus nulled, all subscribers from earlier tests are dropped, and
        // EventBus.getDefault builds a new bus.
        clear(EventBus.class, "defaultInstance", null);
        clear(BackgroundGeolocationService.class, "running", false);
        clear(ScheduleService.class, "instance", null);
        // Clearing the public map directly removes every setting from the previous test.
        Settings.values.clear();
        BackgroundGeolocation geolocation = BackgroundGeolocation.getInstance(RuntimeEnvironment.getApplication(), intent);
        // Idling runs whatever getInstance posted to the main looper before the test continues.
        idle();
        return geolocation;
    }

    private static void clear(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A JSONObject of keys and values given in turn. */
    public static org.json.JSONObject json(Object... pairs) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            // Keys and values alternate, so json("a", 1, "b", true) gives {"a":1,"b":true}. An odd
            // count throws ArrayIndexOutOfBoundsException at pairs[i + 1], and a non-String key
            // throws ClassCastException.
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
            return json;
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Polls the condition every 20 ms, for five seconds at most. */
    public static void waitUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Returns quietly when time runs out, so callers must assert the condition themselves.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
        }
    }

    /** Waits for the library to ask Android to start a service, and takes that request. */
    public static android.content.Intent nextStartedService() throws Exception {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        // peek leaves the request queued, and get then removes it, so the next call sees the
        // following request.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Answer call(java.util.function.Consumer<TSCallback> call) throws InterruptedException {
        Answer answer = new Answer();
        call.accept(answer);
        return answer.await();
    }

    public static class Answer implements TSCallback {
        /**
         * Has a count of one: whichever of success or error comes first releases it, and a later
         * answer only overwrites its field.
         */
        final CountDownLatch latch = new CountDownLatch(1);
        public volatile Object result;
        volatile String error;

        @Override
        public void success(Object result) {
            this.result = result;
            latch.countDown();
        }

        @Override
        public void error(String message) {
            this.error = message;
            latch.countDown();
        }

        public Answer await() throws InterruptedException {
            // 500 rounds of up to 20 ms give about ten seconds. Idling each round delivers answers
            // posted to the main looper, and the idle after release runs work queued behind the
            // answer.
            for (int i = 0; i < 500; i++) {
                idle();
                if (latch.await(20, TimeUnit.MILLISECONDS)) {
                    idle();
                    return this;
                }
            }
            throw new AssertionError("no answer");
        }
    }
}
