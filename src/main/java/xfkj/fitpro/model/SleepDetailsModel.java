/*
 * Immutable sleep record that LeService decodes from seven bytes: a seconds timestamp, the kind
 * from one unsigned byte, and the minutes from two bytes, so 0 to 65535.
 */
package xfkj.fitpro.model;

import java.util.Date;

/**
 * One sleep segment: its start, its kind (1 deep, 2 light, 3 awake) and its length in minutes.
 */
public class SleepDetailsModel {
    private Date date;
    private int sleepType;
    private int minutes;

    public SleepDetailsModel(Date date, int sleepType, int minutes) {
        this.date = date;
        this.sleepType = sleepType;
        this.minutes = minutes;
    }

    public Date getDate() {
        return date;
    }

    public int getSleepType() {
        return sleepType;
    }

    public int getMinutes() {
        return minutes;
    }
}
