/*
 * Private fields with no accessors or constructor in this class.
 */
package xfkj.fitpro.model;

import java.util.List;

/** A habit the user keeps with the days signed in (yyyy-MM-dd). */
public class UserHabbitDetailsModel {

    private long habbitId;
    private String name;
    private int signDays;
    private List<String> signDates;
}
