/*
 * Parses one schedule entry into a set of weekday numbers and an on and off clock time, and on
 * request turns those times into Calendar instances on a given day. The constructor rejects
 * malformed text. onTime and offTime stay null until evaluate is called, and each call overwrites
 * them.
 */
package com.dorbefen.locationmanager.scheduler;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;

/**
 * One entry of the "schedule" setting: "<days> HH:mm-HH:mm", days as Calendar.DAY_OF_WEEK numbers
 * (1 = Sunday) in a list ("1,7") or a range ("2-6"). Text in another form is a JSONException.
 */
public class Schedule {
    private final String text;
    private final Set<Integer> days = new HashSet<>();
    private final int onHour, onMinute, offHour, offMinute;
    public Calendar onTime;
    public Calendar offTime;

    public Schedule(String text) throws JSONException {
        this.text = text;
        try {
            String[] parts = text.trim().split("\\s+");
            for (String item : parts[0].split(",")) {
                // Each comma item is a single day or "first-last". A range such as "6-2" adds no
                // days, and a day such as 8 is stored but matches no Calendar weekday.
                String[] range = item.split("-");
                int first = Integer.parseInt(range[0].trim());
                int last = range.length > 1 ? Integer.parseInt(range[1].trim()) : first;
                for (int day = first; day <= last; day++) {
                    days.add(day);
                }
            }
            // Text such as "1-7" with no time part raises an index exception, and "weekdays 9-5"
            // fails in parseInt; both reach the catch below.
            String[] times = parts[1].split("-");
            String[] on = times[0].split(":");
            String[] off = times[1].split(":");
            onHour = Integer.parseInt(on[0]);
            onMinute = Integer.parseInt(on[1]);
            offHour = Integer.parseInt(off[0]);
            offMinute = Integer.parseInt(off[1]);
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            throw new JSONException("Invalid schedule: " + text);
        }
    }

    /**
     * Sets onTime and offTime on the day of the given calendar.
     */
    public void evaluate(Calendar calendar) {
        onTime = at(calendar, onHour, onMinute);
        offTime = at(calendar, offHour, offMinute);
    }

    private static Calendar at(Calendar day, int hour, int minute) {
        // Cloning leaves the caller's calendar untouched. For 08:30 the copy keeps the date and
        // zone and becomes 08:30:00.000.
        Calendar time = (Calendar) day.clone();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time;
    }

    public boolean hasDay(int day) {
        return days.contains(day);
    }

    @Override
    public String toString() {
        return text;
    }
}
