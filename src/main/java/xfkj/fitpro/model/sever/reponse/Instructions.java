/*
 * Only holds the page address; a missing url key leaves it null.
 */
package xfkj.fitpro.model.sever.reponse;

/** Where the app's instructions page is. */
public class Instructions {

    private String url;

    public String getUrl() {
        return url;
    }
}
