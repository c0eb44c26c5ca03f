// Stand-in for Tencent GDT's ad SDK (com.qq.e): a load fills unless xfkj.fitpro.stub.ads.AdStandIns
// marked the placement no-fill; a show plays the callbacks in order.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

import xfkj.fitpro.stub.ads.AdStandIns;

public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean valid;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener l) {
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void loadAD() {
        if (AdStandIns.isNoFill(posId)) {
            listener.onError(new AdError(5004, "no fill"));
            return;
        }
        valid = true;
        listener.onADLoad();
        listener.onVideoCached();
    }

    public boolean isValid() {
        return valid;
    }

    public void showAD(Activity activity) {
        valid = false;
        listener.onADShow();
        listener.onADExpose();
        listener.onVideoComplete();
        listener.onReward(new HashMap<>());
        listener.onADClose();
    }
}
