/*
 * Sends HTTP requests through HttpURLConnection and returns response bodies as strings; it also
 * offers a reachability probe and a parameter signature. postBytes writes a raw byte body along
 * with token, timestamp, device and app-info headers. The form and GET helpers all pass through
 * sendRequest, which builds a query with buildQuery, optionally adds a signature from signParams,
 * and then either appends the query to the URL or writes it as the POST body. checkUrlReachable
 * follows redirects by hand, up to MAX_REDIRECTS. The request methods share the same timeouts, and
 * on I/O failure they log and return null instead of throwing.
 */
package com.xiaomi.onetrack.network;

import android.text.TextUtils;

import com.xiaomi.onetrack.core.ContextHolder;
import com.xiaomi.onetrack.security.ConfigManager;
import com.xiaomi.onetrack.security.DigestUtils;
import com.xiaomi.onetrack.util.IoUtils;
import com.xiaomi.onetrack.util.Logger;

import ijiami_1011.s.s.s;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HttpUtil {
    /**
     * Connect timeout of 10 000 ms; the read timeout below is 15 000 ms.
     */
    public static final int CONNECT_TIMEOUT_MS = 10 * 1000;
    public static final int READ_TIMEOUT_MS = 15 * 1000;
    /**
     * The probe issues at most four requests: the original URL plus three redirect targets. A
     * fourth redirect response returns true without being followed.
     */
    private static final int MAX_REDIRECTS = 3;

    private static String TAG = s.d(new byte[]{}, "");

    private static final String METHOD_GET = s.d(new byte[]{}, "");
    private static final String METHOD_POST = s.d(new byte[]{}, "");
    private static final String PARAM_SEPARATOR = s.d(new byte[]{}, "");
    private static final String KEY_VALUE_SEPARATOR = s.d(new byte[]{}, "");
    private static final String CHARSET = s.d(new byte[]{}, "");
    private static final String SIGN_SALT = s.d(new byte[]{}, "");
    public static final String HEADER_TOKEN = s.d(new byte[]{}, "");
    public static final String HEADER_TIMESTAMP = s.d(new byte[]{}, "");
    public static final String HEADER_DEVICE = s.d(new byte[]{}, "");
    public static final String HEADER_APP_INFO = s.d(new byte[]{}, "");
    public static final String HEADER_CONTENT_TYPE = s.d(new byte[]{}, "");

    /**
     * Not instantiable; every member is static.
     */
    private HttpUtil() {
    }


    /**
     * Posts the byte array as the body and returns the decoded response. An IOException, including
     * the one getInputStream throws for error statuses, is logged and yields null.
     */
    public static String postBytes(String url, byte[] content) throws IOException {
        Logger.debug(TAG, s.d(new byte[]{}, "") + url + s.d(new byte[]{}, "") + content.length);

        HttpURLConnection connection = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            URL requestUrl = new URL(url);
            connection = (HttpURLConnection) requestUrl.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestMethod(METHOD_POST);
            connection.setRequestProperty(s.d(new byte[]{}, ""), s.d(new byte[]{}, ""));
            String[] keys = ConfigManager.getInstance().getKeys();
            // The token comes from the second entry of the configured keys, so getKeys must return
            // at least two entries. An index error here is not caught, because only IOException is
            // handled.
            String token = keys[1];
            connection.setRequestProperty(HEADER_TOKEN, token);
            // The timestamp is the current epoch time in milliseconds, taken when the request is
            // built.
            connection.setRequestProperty(HEADER_TIMESTAMP, Long.toString(System.currentTimeMillis()));
            // The device header carries the JSON encoding of the application context as a string.
            connection.setRequestProperty(HEADER_DEVICE, JsonEncoder.encode(ContextHolder.getContext()).toString());
            connection.setRequestProperty(HEADER_APP_INFO, ContextHolder.getAppInfo());
            connection.setRequestProperty(HEADER_CONTENT_TYPE, s.d(new byte[]{}, ""));

            Logger.debug(TAG, s.d(new byte[]{}, "") + token);

            // The body must be written before getResponseCode, because reading the response
            // commits the request.
            out = connection.getOutputStream();
            out.write(content, 0, content.length);
            out.flush();

            // The status code is only logged; success is decided by whether getInputStream throws.
            int statusCode = connection.getResponseCode();
            in = connection.getInputStream();
            byte[] data = IoUtils.readBytes(in);

            Logger.debug(TAG, String.format(s.d(new byte[]{}, ""), url, statusCode));

            return new String(data, CHARSET);
        } catch (IOException e) {
            Logger.error(TAG, String.format(s.d(new byte[]{}, ""), url, e.getMessage()));
        } finally {
            // Resources are released in the reverse order of opening, whether the method returns
            // or fails.
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(connection);
        }

        // Reached only after an IOException was caught and logged.
        return null;
    }


    /**
     * A form post is a POST whose query always carries a signature pair.
     */
    public static String postForm(String url, Map<String, String> params) throws IOException {
        return postParams(url, params, true);
    }

    /**
     * The sign flag controls whether buildQuery appends the signature of params.
     */
    public static String postParams(String url, Map<String, String> params, boolean sign) throws IOException {
        return sendRequest(METHOD_POST, url, params, sign);
    }

    // return false if target url is invalid
    public static boolean checkUrlReachable(String urlSrc) {
        // An empty or null URL is reported reachable without any request being made.
        if (TextUtils.isEmpty(urlSrc)) {
            Logger.debug(TAG, s.d(new byte[]{}, ""));
            return true;
        }

        HttpURLConnection connection = null;
        try {
            int redirectTimes = 0;
            // responseCode starts at 0, so the first pass skips the redirect branch and requests
            // the original URL.
            int responseCode = 0;
            while (true) {
                if (redirectTimes >= MAX_REDIRECTS) {
                    Logger.debug(TAG, s.d(new byte[]{}, ""));
                    return true;
                }

                if (responseCode / 100 == 3) {
                    redirectTimes++;
                    // The next URL is read from a header of the previous redirect response, before
                    // that connection is closed. If the header is missing, new URL fails and the
                    // catch below returns false.
                    urlSrc = connection.getHeaderField(s.d(new byte[]{}, ""));
                    Logger.debug(TAG, s.d(new byte[]{}, "") + urlSrc);
                    IoUtils.closeQuietly(connection);
                }

                URL url = new URL(urlSrc);
                connection = (HttpURLConnection) url.openConnection();
                connection.setInstanceFollowRedirects(false); // URLConnection will not follow redirect
                connection.setRequestMethod(METHOD_GET);
                connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                connection.setReadTimeout(READ_TIMEOUT_MS);
                responseCode = connection.getResponseCode();

                Logger.debug(TAG, s.d(new byte[]{}, "") + urlSrc + s.d(new byte[]{}, "") + responseCode);

                // Only 5xx means unreachable. Any other non-3xx code ends the loop and returns
                // true, so 404 gives 404/100 = 4 and counts as reachable.
                if (responseCode / 100 == 5) {
                    return false;
                }
                if (responseCode / 100 != 3) {
                    break;
                }
            }
        } catch (ProtocolException e) {
            // A ProtocolException counts as reachable only when its message contains a specific
            // marker; any other protocol error returns false.
            if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains(s.d(new byte[]{}, ""))) {
                Logger.debug(TAG, s.d(new byte[]{}, ""));
                return true;
            }
            return false;
        } catch (Exception e) {
            // Covers malformed URLs, timeouts and other connection errors; all of them report
            // unreachable.
            Logger.error(TAG, s.d(new byte[]{}, "") + e.getMessage());
            return false;
        } finally {
            try {
                // The close is wrapped so that an error during cleanup cannot replace the value
                // already being returned.
                IoUtils.closeQuietly(connection);
            } catch (Exception e) {
            }
        }

        return true;
    }

    public static String get(String url) throws IOException {
        // With null params no query is built, so the sign flag has no effect and the URL is
        // fetched unchanged.
        return getWithSignedParams(url, null, false);
    }

    public static String getWithParams(String url, Map<String, String> params) throws IOException {
        // GET with an encoded query that ends in a signature pair.
        return getWithSignedParams(url, params, true);
    }

    public static String getWithSignedParams(String url, Map<String, String> params, boolean sign) throws IOException {
        return sendRequest(METHOD_GET, url, params, sign);
    }

    /**
     * Builds the query, sends it as either GET or POST, and returns the decoded body. Any
     * exception, including an error status surfacing from getInputStream, is logged and yields
     * null.
     */
    private static String sendRequest(String method, String url, Map<String, String> params, boolean sign) {
        HttpURLConnection connection = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            String param = null;
            if (params != null) {
                param = buildQuery(params, sign);
            }
            String paramUrl = url;
            // For GET, the query is joined to the URL after a fixed separator. With no params, the
            // URL is used as given.
            if (METHOD_GET.equals(method) && param != null) {
                paramUrl += s.d(new byte[]{0x08, 0x18}, "") + param;
            }

            URL requestUrl = new URL(paramUrl);
            connection = (HttpURLConnection) requestUrl.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            if (METHOD_GET.equals(method)) {
                connection.setRequestMethod(METHOD_GET);
            } else if (METHOD_POST.equals(method) && param != null) {
                connection.setRequestMethod(METHOD_POST);
                connection.setRequestProperty(s.d(new byte[]{0x74, 0x59, 0x5e, 0x10, 0x55, 0x08, 0x10, 0x1f, 0x66, 0x49,
                                0x47, 0x5d}, ""),
                        s.d(new byte[]{0x50, 0x15, 0x11, 0x5b, 0x5b, 0x53, 0x05, 0x46, 0x5b, 0x5f, 0x59, 0x17, 0x49, 0x48,
                                0x16, 0x40, 0x45, 0x1d, 0x02, 0x5d, 0x40, 0x5d, 0x1a, 0x4d, 0x43, 0x09, 0x04, 0x59, 0x51,
                                0x5f, 0x00, 0x57, 0x56}, ""));
                connection.setDoOutput(true);
                // The encoded query is written as the request body, using the same charset as the
                // responses.
                byte[] content = param.getBytes(CHARSET);
                out = connection.getOutputStream();
                out.write(content, 0, content.length);
                out.flush();
            }

            int statusCode = connection.getResponseCode();
            in = connection.getInputStream();
            byte[] data = IoUtils.readBytes(in);
            Logger.debug(TAG, String.format(s.d(new byte[]{}, ""), url, statusCode));

            return new String(data, CHARSET);
        } catch (Exception e) {
            Logger.error(TAG, s.d(new byte[]{0x7d, 0x44, 0x46, 0x13, 0x31, 0x43, 0x0d, 0x5e, 0x41, 0x10, 0x67, 0x77, 0x66,
                            0x64, 0x12, (byte) 0x87, (byte) 0xdc, (byte) 0xbd, (byte) 0x80, (byte) 0x8e, (byte) 0x92,
                            (byte) 0xd5, (byte) 0x8b, (byte) 0xba, (byte) 0xd0, (byte) 0x88, (byte) 0x8a}, ""),
                    e);
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(connection);
        }

        return null;
    }

    /**
     * NOTE: a null value is replaced by a default value <br/>
     * all parameters will be URL-encoded, you need decode them by yourself.
     */
    private static String buildQuery(Map<String, String> params, boolean sign) {
        // Pairs are emitted in the map's iteration order, while the signature uses sorted keys.
        // The signature therefore does not depend on map order.
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null or empty key are dropped. A separator is added only when a
                // pair already exists, so the result never starts with one.
                if (TextUtils.isEmpty(entry.getKey())) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append(PARAM_SEPARATOR);
                }
                builder.append(URLEncoder.encode(entry.getKey(), CHARSET));
                builder.append(KEY_VALUE_SEPARATOR);
                builder.append(URLEncoder.encode(entry.getValue() == null ?
                        s.d(new byte[]{}, "") : entry.getValue(), CHARSET));
            }
            if (sign) {
                // The signature is computed over the raw, unencoded params and is appended as the
                // last pair under a fixed key.
                String signature = signParams(params);
                if (builder.length() > 0) {
                    builder.append(PARAM_SEPARATOR);
                }
                builder.append(URLEncoder.encode(s.d(new byte[]{}, ""), CHARSET));
                builder.append(KEY_VALUE_SEPARATOR);
                builder.append(URLEncoder.encode(signature, CHARSET));
            }
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, s.d(new byte[]{}, ""));
        }
        return builder.toString();
    }

    /**
     * Sorts the keys in natural String order and concatenates each key directly followed by its
     * value, with no separators, then appends the salt and digests the result. For example, {b=2,
     * a=1} digests "a1b2" followed by the salt. A null value is appended as the text "null",
     * unlike buildQuery, which substitutes a default. Null params digest the salt alone.
     */
    public static String signParams(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            List<String> keys = new ArrayList<>(params.keySet());
            Collections.sort(keys);
            for (String key : keys) {
                if (!TextUtils.isEmpty(key)) {
                    builder.append(key);
                    builder.append(params.get(key));
                }
            }
        }
        builder.append(SIGN_SALT);
        return DigestUtils.digest(builder.toString());
    }
}
