/*
 * Private fields only; date is kept as text, signDays as a count.
 */
package xfkj.fitpro.model;

/** The answer to a sign-in of a habit. */
public class UserHabbitSignModel {

    private long habbitId;
    private String date;
    private int signDays;
}
