/*
 * Immutable measurement record. LeService fills each value from one unsigned byte, so heart rate
 * and both pressures range from 0 to 255, and the date comes from the watch's seconds timestamp.
 */
package xfkj.fitpro.model;

import java.util.Date;

/**
 * One measurement: heart rate and blood pressure (systolic/diastolic, mmHg).
 */
public class MeasureDetailsModel {
    private Date date;
    private int heartRate;
    private int systolic;
    private int diastolic;

    public MeasureDetailsModel(Date date, int heartRate, int systolic, int diastolic) {
        this.date = date;
        this.heartRate = heartRate;
        this.systolic = systolic;
        this.diastolic = diastolic;
    }

    public Date getDate() {
        return date;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getSystolic() {
        return systolic;
    }

    public int getDiastolic() {
        return diastolic;
    }
}
