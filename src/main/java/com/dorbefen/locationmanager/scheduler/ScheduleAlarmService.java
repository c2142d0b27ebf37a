package com.dorbefen.locationmanager.scheduler;

import android.app.IntentService;
import android.content.Intent;

import com.dorbefen.locationmanager.settings.Settings;

import org.greenrobot.eventbus.EventBus;

/**
 * Employed as an IntentService only to handle Alarm on/off transitions.
 */
public class ScheduleAlarmService extends IntentService {
    public static String alarmExtraKey = ScheduleService$ScheduleEvent.decryptString("");

    public ScheduleAlarmService() {
        super(ScheduleService$ScheduleEvent.decryptString(""));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Boolean isEnabled = intent.getBooleanExtra(ScheduleService$ScheduleEvent.decryptString(""), false);
        // Set settings.enabled = true/false.
        Settings.setEnabled(isEnabled);
        // And announce enabled / disabled to various listeners.
        EventBus.getDefault().post(new ScheduleEvent(isEnabled));
    }
}
