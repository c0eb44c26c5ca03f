/*
 * Generic wrapper that Gson fills for every server answer. Callers check isSuccess before using
 * data and read error otherwise, as ProductInfoManager does.
 */
package xfkj.fitpro.model.sever.reponse;

import com.google.gson.Gson;

/** The server's answer: {"success":..,"data":..,"error":{"code":..,"message":..}}. */
public class BaseResponse<T> {

    private boolean success;
    private T data;
    private ErrorBean error;

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }

    public ErrorBean getError() {
        return error;
    }

    @Override
    public String toString() {
        // Serializes the whole answer, data included, with a fresh Gson on each call, so logs show
        // it in the server's own JSON shape.
        return new Gson().toJson(this);
    }

    public static class ErrorBean {
        private int code;
        private String message;

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "ErrorBean{code=" + code + ", message='" + message + "'}";
        }
    }
}
