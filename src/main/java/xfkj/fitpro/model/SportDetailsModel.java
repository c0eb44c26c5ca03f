/*
 * Step record that LeService decodes from fourteen bytes: timestamp, step count, distance read as
 * an integer then widened to float, and calories from two bytes, so 0 to 65535.
 */
package xfkj.fitpro.model;

import java.util.Date;

/**
 * One step record from the watch (several may share a day); distance in metres, calories in kcal.
 */
public class SportDetailsModel {
    private Date date;
    private int step;
    private float distance;
    private float calories;

    /**
     * Leaves date null and all counts zero; the other constructor sets every field.
     */
    public SportDetailsModel() {
    }

    public SportDetailsModel(Date date, int step, float distance, float calories) {
        this.date = date;
        this.step = step;
        this.distance = distance;
        this.calories = calories;
    }

    public Date getDate() {
        return date;
    }

    public int getStep() {
        return step;
    }

    public float getDistance() {
        return distance;
    }

    public float getCalories() {
        return calories;
    }
}
