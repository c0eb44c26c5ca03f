// Stand-in for Tencent GDT's ad SDK (com.qq.e): a load answers a moment later and fills unless
// xfkj.fitpro.stub.ads.AdStandIns marked the placement no-fill; a show plays the callbacks in order (an app
// ad's with a click and a download).
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

import xfkj.fitpro.stub.ads.AdStandIns;

public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean valid;
    private DownloadConfirmListener downloadConfirmListener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        // volumeOn is ignored here; in GDT it decides whether the video starts with sound.
        this.posId = posId;
        this.listener = listener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener l) {
        downloadConfirmListener = l;
    }

    /**
     * The options are ignored here; GDT hands them on with the reward to the media's server-side
     * verification.
     */
    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void loadAD() {
        AdStandIns.answerLoad(() -> {
            if (AdStandIns.isNoFill(posId)) {
                listener.onError(new AdError(5004, "no fill"));
                return;
            }
            valid = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean isValid() {
        return valid;
    }

    public void showAD(Activity activity) {
        valid = false;
        listener.onADShow();
        listener.onADExpose();
        if (AdStandIns.isAppAd(posId)) {
            listener.onADClick();
            DownloadConfirmCallBack download = new DownloadConfirmCallBack() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    AdStandIns.DOWNLOADS.add(posId);
                }
            };
            if (downloadConfirmListener == null) download.onConfirm();
            else downloadConfirmListener.onDownloadConfirm(activity, 0, "download app of " + posId, download);
        }
        listener.onVideoComplete();
        listener.onReward(new HashMap<>());
        listener.onADClose();
    }
}
