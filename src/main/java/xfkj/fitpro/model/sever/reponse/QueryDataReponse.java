/*
 * Getters only. Each field stays null or zero when its key is missing from the answer, so check id
 * and token before using them.
 */
package xfkj.fitpro.model.sever.reponse;

/** The logged-in user, as the server's login answers give it. */
public class QueryDataReponse {

    private long id;
    private String email;
    private String nickname;
    private String avatar;
    private String token;

    public long getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getToken() {
        return token;
    }
}
