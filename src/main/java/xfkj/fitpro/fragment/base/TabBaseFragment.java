/*
 * Base for tabs that open the watch-face page by first asking the watch for its dial info over the
 * BLE link.
 */
package xfkj.fitpro.fragment.base;

import com.blankj.utilcode.util.ToastUtils;

import xfkj.fitpro.R;
import xfkj.fitpro.base.NewBaseFragment;
import xfkj.fitpro.bluetooth.SendData;
import xfkj.fitpro.utils.Constant;
import xfkj.fitpro.utils.DialogHelper;

/**
 * Tab with watch features. The watch's answer to the dial-info request reaches
 * localHandleMessage as what == R.id.tv_clock_dial_settings (through the subclass's LeReceiver).
 */
public abstract class TabBaseFragment extends NewBaseFragment {

    protected abstract void checkShowClockDial();

    protected void enterWatchThemePage() {
        // LeService sets BleState to 1 once its connection setup is done and back to 0 on close.
        // The request is therefore sent only while frames can actually be written.
        if (Constant.BleState == 1) {
            // The loading dialog gets 15000 ms, 15 seconds, to cover the wait for the answer. The
            // request joins the write queue behind any frames already waiting, and the Chinese
            // text is only its log label.
            DialogHelper.showDialog(mContext, getString(R.string.getdatas), 15000, false);
            Constant.mService.commandPoolWrite(SendData.getClockDialInfo(), "获取表盘信息");
        } else {
            ToastUtils.showShort(R.string.unconnected);
        }
    }
}
