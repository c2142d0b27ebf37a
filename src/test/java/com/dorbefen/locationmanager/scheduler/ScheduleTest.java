/*
 * Tests the scheduler: parsing of schedule text, the alarms ScheduleService sets, and the starting
 * and stopping of tracking. setUp picks a fixed-offset default time zone in which it is now noon,
 * so schedules written as clock times fall before, around or after now. tearDown restores the
 * previous zone and destroys any service kept in the field. runScheduleService writes the schedule
 * straight into Settings, starts ScheduleService, and returns the first alarm it sets. The test
 * also records, at raised priority, whether a ScheduleEvent turned tracking on.
 */
package com.dorbefen.locationmanager.scheduler;

import static com.dorbefen.locationmanager.adapter.TestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import com.dorbefen.locationmanager.BackgroundGeolocationService;
import com.dorbefen.locationmanager.adapter.BackgroundGeolocation;
import com.dorbefen.locationmanager.adapter.TestSupport;
import com.dorbefen.locationmanager.settings.Settings;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    /**
     * Milliseconds in one day, 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private final TimeZone defaultZone = TimeZone.getDefault();
    private BackgroundGeolocation geolocation;
    private Application app;
    private ServiceController<ScheduleService> service;
    private volatile Boolean posted;

    /** A time zone in which it is now 12:00 (to the minute), so that schedules can be set around now. */
    @Before
    public void setUp() throws Exception {
        long now = System.currentTimeMillis();
        // now % DAY is milliseconds since UTC midnight, and this is the forward shift to noon. At
        // 15:30 UTC that is 55,800,000, so offset = (43,200,000 - 55,800,000 + 86,400,000) %
        // 86,400,000 = 73,800,000.
        long offset = (12 * 3600 * 1000L - now % DAY + DAY) % DAY;
        // A shift over half a day becomes negative, keeping the zone within about twelve hours.
        // 73,800,000 becomes -12,600,000, or UTC-3:30, where 15:30 UTC is 12:00. Dividing and
        // multiplying by 60000 drops the sub-minute part, truncating toward zero.
        offset = (offset > DAY / 2 ? offset - DAY : offset) / 60000 * 60000;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "noon"));
        geolocation = TestSupport.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Only tests that assign this field leave a service to destroy here.
        if (service != null) {
            service.destroy();
        }
        TimeZone.setDefault(defaultZone);
    }

    private static Calendar today(int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time;
    }

    private ScheduledAlarm runScheduleService(String schedule) throws Exception {
        // Writes the raw setting directly, bypassing setConfig.
        Settings.values.put("schedule", new JSONArray().put(schedule));
        service = Robolectric.buildService(ScheduleService.class).create().startCommand(0, 1);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // The alarm may be set after startCommand returns, hence the poll.
        TestSupport.waitUntil(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        return shadowOf(alarms).getNextScheduledAlarm();
    }

    /** Keeps the first event; priority puts it before ScheduleService's answer, which posts on its own thread. */
    @Subscribe(priority = 1)
    public void onScheduleEvent(ScheduleEvent event) {
        // Only the first event is kept, so later events cannot overwrite it.
        if (posted == null) {
            posted = event.isEnabled();
        }
    }

    @Test
    public void scheduleCoveringNowStartsTrackingUntilTheOffTime() throws Exception {
        // startSchedule must mark the scheduler enabled and ask Android for ScheduleService.
        call(geolocation::startSchedule);
        assertTrue(Settings.getSchedulerEnabled());
        assertEquals(ScheduleService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ScheduledAlarm alarm = runScheduleService("1-7 11:00-13:00");
        // Noon falls inside 11:00-13:00, so the next alarm is the 13:00 off time today, and
        // tracking is started.
        assertEquals(today(13, 0).getTimeInMillis(), alarm.getTriggerAtMs());
        Intent started = TestSupport.nextStartedService();
        assertEquals(BackgroundGeolocationService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void alarmAtTheOnTimeTurnsTrackingOn() throws Exception {
        ScheduledAlarm alarm = runScheduleService("1-7 14:00-15:00");
        // At noon 14:00-15:00 has not begun, so the alarm is the 14:00 on time today.
        assertEquals(today(14, 0).getTimeInMillis(), alarm.getTriggerAtMs());
        // The alarm's PendingIntent targets ScheduleAlarmService, which the test then runs itself.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ScheduleAlarmService.class.getName(), intent.getComponent().getClassName());

        EventBus.getDefault().register(this);
        // Calling onHandleIntent directly does the alarm's work synchronously on this thread.
        Robolectric.buildIntentService(ScheduleAlarmService.class, intent).create().get().onHandleIntent(intent);
        assertTrue(Settings.getEnabled());
        assertEquals(true, posted);
        // ScheduleService answers on its own thread; at noon its last step stops tracking again: let it finish here.
        TestSupport.waitUntil(() -> shadowOf(app).getNextStoppedService() != null);
    }

    @Test
    public void startScheduleStartsTheServiceAgainAfterItStoppedItself() throws Exception {
        call(geolocation::startSchedule);
        ServiceController<ScheduleService> empty = Robolectric.buildService(ScheduleService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // With no schedule set, the service is expected to stop itself.
        assertTrue(shadowOf(empty.get()).isStoppedBySelf());
        empty.destroy();

        // Once a schedule exists, startSchedule must start the service again and it must set the
        // 14:00 alarm.
        call(cb -> geolocation.setConfig(TestSupport.json("schedule", new JSONArray().put("1-7 14:00-15:00")), cb));
        call(geolocation::startSchedule);
        assertEquals(ScheduleService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(today(14, 0).getTimeInMillis(), runScheduleService("1-7 14:00-15:00").getTriggerAtMs());
    }

    @Test
    public void scheduleOnOtherDaysWaitsForTheNextNamedDay() throws Exception {
        // DAY_OF_WEEK runs 1 to 7, and (d + 1) % 7 + 1 is two days ahead with wraparound: Friday 6
        // gives 7 % 7 + 1 = 1, Sunday.
        int inTwoDays = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 1) % 7 + 1;
        ScheduledAlarm alarm = runScheduleService(inTwoDays + " 09:00-10:00");
        // The trigger is accepted within an hour either way of 09:00 two days from today.
        assertEquals(today(9, 0).getTimeInMillis() + 2 * DAY, alarm.getTriggerAtMs(), 3600 * 1000L);
        // Today is not a scheduled day, so tracking stays off.
        assertFalse(Settings.getEnabled());
    }

    @Test
    public void schedulesThatNameNoWeekdaySetNoAlarm() {
        // "weekdays 9-5" fails to parse, and day 8 matches no DAY_OF_WEEK value, so neither entry
        // yields an alarm.
        Settings.values.put("schedule", new JSONArray().put("weekdays 9-5").put("8 09:00-17:00"));
        service = Robolectric.buildService(ScheduleService.class).create().startCommand(0, 1);
        assertNull(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
    }

    @Test
    public void scheduleReadsDayListsAndRanges() throws Exception {
        // Both use the same times. The list 1,7 holds the weekend days, and the range 2-6 holds
        // the weekdays.
        Schedule weekend = new Schedule("1,7 08:30-17:45");
        Schedule weekdays = new Schedule("2-6 08:30-17:45");
        for (int day = 1; day <= 7; day++) {
            boolean isWeekend = day == 1 || day == 7;
            assertEquals(isWeekend, weekend.hasDay(day));
            assertEquals(!isWeekend, weekdays.hasDay(day));
        }
        weekend.evaluate(today(0, 0));
        // Evaluated on today at midnight, each time keeps the date and zone and takes its clock
        // fields, so onTime equals today at 08:30.
        assertEquals(today(8, 30), weekend.onTime);
        assertEquals(today(17, 45), weekend.offTime);
    }
}
