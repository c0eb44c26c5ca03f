/*
 * Filled by Gson from a successful product answer and kept in ProductInfoManager's cache.
 * androidRes is null when the answer has no such object, so check it before reading its url or
 * name.
 */
package xfkj.fitpro.model.sever.reponse;

/** The server's product info: picture of the device and its skin file. */
public class ProductResponse {

    private String customerCode;
    private String name;
    private String downUrl;
    private AndroidResDTO androidRes;

    public String getCustomerCode() {
        return customerCode;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public AndroidResDTO getAndroidRes() {
        return androidRes;
    }

    public static class AndroidResDTO {
        private String url;
        private String name;

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }
    }
}
