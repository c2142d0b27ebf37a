/*
 * Drives the library inside a Robolectric test run, standing in for both the host app and Android.
 * Each public call goes through call(), which waits on a latch while idling the main looper and,
 * when given a hook, starts any service the library asked for through runRequestedService. Uploads
 * go to an UploadServer stub, and the bodies it received are printed after sync. After
 * startSchedule it polls the shadow AlarmManager for the alarm, then runs ScheduleAlarmService
 * with the alarm's saved intent as Android would. It ends by printing the constants of the React
 * Native modules that DefinitionsPackage creates.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.media.ToneGenerator;
import android.os.Looper;

import com.alteto.goi.DefinitionsPackage;
import com.dorbefen.locationmanager.BackgroundGeolocationService;
import com.dorbefen.locationmanager.adapter.BackgroundGeolocation;
import com.dorbefen.locationmanager.adapter.TSCallback;
import com.dorbefen.locationmanager.scheduler.ScheduleAlarmService;
import com.dorbefen.locationmanager.scheduler.ScheduleEvent;
import com.dorbefen.locationmanager.scheduler.ScheduleService;
import com.dorbefen.locationmanager.stubs.UploadServer;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToneGenerator;

/**
 * Plays the host app and Android for the library: calls each public call, runs the services that Android would
 * start, and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackgroundGeolocation geolocation;

    @Test
    public void run() throws Exception {
        UploadServer server = new UploadServer();
        // Registering this object lets onScheduleEvent receive ScheduleEvent posts, since EventBus
        // delivers only to @Subscribe methods of registered objects.
        EventBus.getDefault().register(this);
        // A null intent leaves handleIntent false, and the first getInstance call fixes the
        // singleton for the rest of the run.
        geolocation = BackgroundGeolocation.getInstance(app, null);

        // runRequestedService is passed as the hook because configure may ask Android to start the
        // tracking service, which Robolectric only records until the test builds it.
        call("configure", cb -> geolocation.configure(json("{enabled: true, autoSync: false, url: '" + server.url()
                + "', params: {device: 'example'}, schedule: ['1-7 00:00-23:59']}"), cb), this::runRequestedService);
        call("insertLocation", cb -> geolocation.insertLocation(json("{latitude: 45.5, longitude: -73.6}"), "first", cb), null);
        call("insertLocation", cb -> geolocation.insertLocation(json("{latitude: 45.6, longitude: -73.7}"), "second", cb), null);
        call("getLocations", geolocation::getLocations, null);
        call("sync", geolocation::sync, null);
        // The sync callback has already fired when this loop runs, so the bodies reflect that
        // upload.
        for (String body : server.bodies) {
            System.out.println("  server received: " + body);
        }
        call("setConfig", cb -> geolocation.setConfig(json("{batchSync: true}"), cb), null);
        call("addGeofence", cb -> geolocation.addGeofence(json("{identifier: 'home', radius: 100, latitude: 45.5, longitude: -73.6}"), cb), null);
        call("removeGeofence", cb -> geolocation.removeGeofence("home", cb), null);
        call("removeGeofences", geolocation::removeGeofences, null);
        geolocation.playSound(ToneGenerator.TONE_PROP_BEEP);
        call("getLocations", geolocation::getLocations, null);
        // playSound has no callback, but the getLocations call just before it queues behind the
        // tone task on the library's single executor, so the tone has been played by the time this
        // prints.
        System.out.println("playSound -> tones played: " + ShadowToneGenerator.getPlayedTones());
        call("stop", geolocation::stop, null);
        call("startSchedule", geolocation::startSchedule, this::runRequestedService);

        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // Polls up to 250 times at 20 ms, about 5 seconds, until the shadow AlarmManager holds an
        // alarm.
        for (int i = 0; i < 250 && shadowOf(alarms).peekNextScheduledAlarm() == null; i++) {
            Thread.sleep(20);
        }
        // getNextScheduledAlarm removes the alarm from the shadow's list, whereas
        // peekNextScheduledAlarm above leaves it in place.
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        System.out.println("alarm set for " + new java.util.Date(alarm.getTriggerAtMs()) + "; Android fires it:");
        // The shadow PendingIntent hands back the intent it wraps, which is what Android would
        // deliver when the alarm fires.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        Robolectric.buildIntentService(ScheduleAlarmService.class, fired).create().startCommand(0, 1);
        Thread.sleep(500);

        // The module is cast to BaseJavaModule because getConstants is reached through that class.
        for (NativeModule module : new DefinitionsPackage().createNativeModules(new ReactApplicationContext(app))) {
            System.out.println("React Native module " + module.getName() + ": "
                    + ((com.facebook.react.bridge.BaseJavaModule) module).getConstants());
        }
        server.stop();
    }

    @Subscribe
    public void onScheduleEvent(ScheduleEvent event) {
        System.out.println("ScheduleEvent: tracking " + (event.isEnabled() ? "on" : "off"));
    }

    /** Android runs the service that the library asked it to start. */
    private void runRequestedService() {
        // Each call takes the oldest recorded startService intent, and null means nothing new was
        // requested, so the hook can run on every poll round.
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent == null) {
            return;
        }
        System.out.println("  Android starts " + intent.getComponent().getShortClassName());
        // Full class names decide which service to build, and any other component is built as
        // BackgroundGeolocationService.
        if (intent.getComponent().getClassName().equals(ScheduleService.class.getName())) {
            // create and then startCommand follow Android's order, onCreate before onStartCommand,
            // with flags 0 and startId 1.
            Robolectric.buildService(ScheduleService.class, intent).create().startCommand(0, 1);
        } else {
            Robolectric.buildService(BackgroundGeolocationService.class, intent).create().startCommand(0, 1);
        }
    }

    /**
     * org.json accepts the unquoted keys and single-quoted strings used in these literals, and the
     * checked JSONException is rethrown unchecked so json can be used inside lambdas.
     */
    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Makes a call, lets Android run what it asks for, and prints what the callback receives. */
    private void call(String name, Consumer<TSCallback> call, Runnable android) throws InterruptedException {
        // The latch has a count of 1, so either callback method releases the wait.
        CountDownLatch latch = new CountDownLatch(1);
        call.accept(new TSCallback() {
            @Override
            public void success(Object result) {
                System.out.println(name + " -> success: " + result);
                latch.countDown();
            }

            @Override
            public void error(String message) {
                System.out.println(name + " -> error: " + message);
                latch.countDown();
            }
        });
        // Waits up to 500 rounds of 20 ms, about 10 seconds. Each round idles the main looper so
        // work posted to it runs, then runs the Android hook. A call that never answers is left
        // after the last round without failing.
        for (int i = 0; i < 500 && latch.getCount() > 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            if (android != null) {
                android.run();
            }
        }
    }
}
