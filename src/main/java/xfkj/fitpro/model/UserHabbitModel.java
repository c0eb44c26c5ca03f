/*
 * Private fields only, with no accessors or constructor here.
 */
package xfkj.fitpro.model;

/** A habit the user keeps, with its sign-in count. */
public class UserHabbitModel {

    private long habbitId;
    private String name;
    private int signDays;
    private boolean signedToday;
}
