/*
 * Shows the message of a server error as a short toast; the error must not be null.
 */
package xfkj.fitpro.utils;

import com.blankj.utilcode.util.ToastUtils;

import xfkj.fitpro.model.sever.reponse.BaseResponse;

/** Shows the server's error message. */
public class HttpErrorTips {

    public static void showHttpError(BaseResponse.ErrorBean error) {
        ToastUtils.showShort(error.getMessage());
    }
}
