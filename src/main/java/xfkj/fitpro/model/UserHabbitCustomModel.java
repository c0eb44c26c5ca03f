/*
 * Identifies a habit by habbitId, the only field exposed here.
 */
package xfkj.fitpro.model;

/** One habit: from the server's groups or made by the user. */
public class UserHabbitCustomModel {

    private long habbitId;
    private String name;

    public long getHabbitId() {
        return habbitId;
    }
}
