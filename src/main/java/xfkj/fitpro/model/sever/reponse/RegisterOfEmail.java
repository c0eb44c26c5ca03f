/*
 * Id and email of the new account, with no accessors declared here.
 */
package xfkj.fitpro.model.sever.reponse;

/** The account a registration made. */
public class RegisterOfEmail {

    private long id;
    private String email;
}
