/*
 * Screen whose own behaviour is giving SimpleTitleActivity its QR-code title; it also publishes
 * PAY_EXTRA and QRCODE_HE_SUAN for callers.
 */
package xfkj.fitpro.activity.pay;

import xfkj.fitpro.R;
import xfkj.fitpro.base.SimpleTitleActivity;

public class PayQrcodeActivity extends SimpleTitleActivity {
    public static final String PAY_EXTRA = "pay_extra";
    public static final int QRCODE_HE_SUAN = 1;

    @Override
    protected int titleRes() {
        return R.string.title_pay_qrcode;
    }
}
