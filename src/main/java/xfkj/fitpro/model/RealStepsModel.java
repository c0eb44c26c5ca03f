/*
 * Holds four private fields, with no constructor arguments or accessors in this class.
 */
package xfkj.fitpro.model;

/** The last real-time steps the user uploaded. */
public class RealStepsModel {

    private int step;
    private int calorie;
    private int distance;
    private long time;
}
