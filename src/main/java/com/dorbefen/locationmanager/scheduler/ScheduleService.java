/*
 * Runs an Android service that switches background tracking on and off by a weekly schedule.
 * onStartCommand loads schedule strings from Settings into Schedule objects, registers with the
 * default EventBus and evaluates the current time. evaluateSchedule then either posts a
 * ScheduleEvent to change state now, or sets a wake-up alarm that starts ScheduleAlarmService at
 * the next on or off time. onScheduleEvent handles those events, re-evaluates with the new state
 * and starts or stops BackgroundGeolocationService, while onDestroy cancels the pending alarm and
 * unregisters from the bus.
 */
package com.dorbefen.locationmanager.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dorbefen.locationmanager.BackgroundGeolocationService;
import com.dorbefen.locationmanager.TSLog;
import com.dorbefen.locationmanager.adapter.BackgroundGeolocation;
import com.dorbefen.locationmanager.settings.Settings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

public class ScheduleService extends Service {
    private static String logTag = ScheduleService$ScheduleEvent.decryptString("");
    private static ScheduleService instance = null;

    /**
     * Filled by onStartCommand. evaluateSchedule checks the schedules in list order, so the first
     * match wins.
     */
    private List<Schedule> schedules = new ArrayList<>();

    private BackgroundGeolocation geolocation;

    private void scheduleAlarm(Boolean enabled, Calendar calendar) {
        Locale loc = Locale.getDefault();
        SimpleDateFormat sdf = new SimpleDateFormat(ScheduleService$ScheduleEvent.decryptString(""));
        TSLog.notice(ScheduleService$ScheduleEvent.decryptString("") + enabled + ScheduleService$ScheduleEvent.decryptString("") + sdf.format(calendar.getTime()) + ScheduleService$ScheduleEvent.decryptString("") + calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, loc));

        Intent intent = new Intent(this, ScheduleAlarmService.class);
        intent.putExtra(ScheduleService$ScheduleEvent.decryptString(""), enabled);

        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for
        // ScheduleAlarmService, so only one change is pending at a time.
        PendingIntent pending = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmMgr = getSystemService(AlarmManager.class);
        alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
    }

    /**
     * Evaluates next schedule to run
     */
    private void evaluateSchedule(Calendar calendar, Boolean enabled) {
        int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
        TSLog.box(ScheduleService$ScheduleEvent.decryptString("") + currentDay);

        Schedule schedule = null;
        // Each schedule is evaluated against calendar first; the pick is the first one that covers
        // today's day of week and whose offTime is still ahead.
        for (Iterator<Schedule> it = schedules.iterator(); it.hasNext();) {
            Schedule s = it.next();
            s.evaluate(calendar);
            if (s.hasDay(currentDay) && calendar.before(s.offTime)) {
                schedule = s;
                break;
            }
        }
        if (schedule != null) {
            TSLog.boxRow(ScheduleService$ScheduleEvent.decryptString("") + schedule.toString());

            // Worked case: at 10:00 with a 09:00 to 17:00 window and tracking off, an enable event
            // is posted. Its handler re-runs this method with enabled true, which then sets a
            // 17:00 alarm to switch tracking off.
            if ((calendar.after(schedule.onTime)) && calendar.before(schedule.offTime)) {
                if (!enabled) {
                    EventBus.getDefault().post(new ScheduleEvent(true));
                } else {
                    scheduleAlarm(false, schedule.offTime);
                }

            } else if (calendar.before(schedule.onTime)) {
                if (enabled) {
                    EventBus.getDefault().post(new ScheduleEvent(false));
                } else {
                    scheduleAlarm(true, schedule.onTime);
                }
            } else if (calendar.after(schedule.offTime)) {
                if (enabled) {
                    EventBus.getDefault().post(new ScheduleEvent(false));
                } else {
                    // Try tomorrow: move to 00:00 of the next day and evaluate again.
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    evaluateSchedule(calendar, enabled);
                }
            } else {
                // This is reached only when calendar equals onTime exactly, because the chosen
                // schedule is already known to end after calendar.
                TSLog.e(ScheduleService$ScheduleEvent.decryptString(""));
            }
        } else {
            TSLog.boxRow(ScheduleService$ScheduleEvent.decryptString(""));
            // Each step moves to 00:00 of the next day, keeping seconds and milliseconds, and
            // recursion stops once that day is eight days or more past now.
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            // Past a week with no schedule on any day, none will come.
            if (calendar.getTimeInMillis() - System.currentTimeMillis() < 8 * AlarmManager.INTERVAL_DAY) {
                evaluateSchedule(calendar, enabled);
            }
        }
    }

    public static boolean isRunning() {
        return instance != null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        TSLog.box(ScheduleService$ScheduleEvent.decryptString(""));
        instance = null;
        // Flag 0 still matches the alarm set by scheduleAlarm, because extras are ignored when
        // pending intents are compared.
        PendingIntent alarmIntent = PendingIntent.getService(this, 0, new Intent(this, ScheduleAlarmService.class), 0);
        AlarmManager manager = getSystemService(AlarmManager.class);
        manager.cancel(alarmIntent);
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(this)) {
            // Register and unregister both synchronize on the bus, so the check and the change are
            // not interleaved with the matching pair in onStartCommand.
            synchronized (bus) {
                bus.unregister(this);
            }
        }
    }
    /**
     * Handle ScheduleEvent
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onScheduleEvent(ScheduleEvent event) {
        TSLog.box(ScheduleService$ScheduleEvent.decryptString("") + event.isEnabled());
        // ASYNC mode runs this handler on an EventBus background thread, so an event posted from
        // evaluateSchedule does not recurse on the poster's stack.
        Calendar now = Calendar.getInstance(Locale.US);
        evaluateSchedule(now, event.isEnabled());

        Intent service = new Intent(this, BackgroundGeolocationService.class);
        // Enabling starts the location service only if it is not already running.
        if (event.isEnabled()) {
            if (!BackgroundGeolocationService.isRunning()) {
                startService(service);
            }
        } else {
            // Reset isMoving to false.
            Settings.setIsMoving(false);
            stopService(service);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TSLog.box(ScheduleService$ScheduleEvent.decryptString(""));

        instance        = this;
        geolocation     = BackgroundGeolocation.getInstance(getApplicationContext(), intent);
        EventBus bus    = EventBus.getDefault();
        // The bus must be registered before evaluateSchedule runs, because that method may post a
        // ScheduleEvent that this service handles.
        if (!bus.isRegistered(this)) {
            synchronized (bus) {
                bus.register(this);
            }
        }

        JSONArray scheduleConfig = Settings.getSchedule();
        // With no schedule there is nothing to evaluate, so the service stops itself and asks not
        // to be restarted.
        if (scheduleConfig.length() == 0) {
            TSLog.w(ScheduleService$ScheduleEvent.decryptString(""));
            stopSelf();
            return START_NOT_STICKY;
        }

        for (int i = 0, len = scheduleConfig.length(); i < len; i++) {
            try {
                // An entry that throws JSONException is logged and skipped, and the rest are still
                // loaded.
                Schedule schedule = new Schedule(scheduleConfig.getString(i));
                schedules.add(schedule);
                TSLog.boxRow(schedule.toString());
            } catch (JSONException e) {
                Log.e(logTag, ScheduleService$ScheduleEvent.decryptString(""));
                e.printStackTrace();
            }
        }

        Calendar now    = Calendar.getInstance(Locale.US);
        Boolean enabled = Settings.getEnabled();

        evaluateSchedule(now, enabled);

        // START_STICKY asks the system to restart the service if it is killed, so the schedule
        // keeps being watched.
        return START_STICKY;
    }
}
