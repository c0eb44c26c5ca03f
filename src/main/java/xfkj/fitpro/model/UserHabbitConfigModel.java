/*
 * A named habit group with its list of habits; only the list has a getter.
 */
package xfkj.fitpro.model;

import java.util.List;

/** A group of habits the user can choose from. */
public class UserHabbitConfigModel {

    private long id;
    private String name;
    private List<UserHabbitCustomModel> habbits;

    public List<UserHabbitCustomModel> getHabbits() {
        return habbits;
    }
}
