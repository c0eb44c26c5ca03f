/*
 * Loads and shows one rewarded video ad for an ad unit by trying the unit's configured ad networks
 * one after another. loadAD resolves the unit's AdItem and picks a starting source with
 * SourceSelector, using a rotation index kept in LocalStore. It then dispatches that source by
 * network name. Each network loader reports its request and load events; on a load failure,
 * advanceToNextSource tries the next remaining source until the list runs out and reportError
 * tells the listener. adPlatform records which network was tried last, and show and isAdValid
 * branch on it to use the matching ad object. The loading flag blocks overlapping loadAD calls and
 * is cleared by errors, load results and playback callbacks.
 */
package com.renrotor.sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.alimm.tanx.core.ad.ad.reward.ITanxRewardVideoAd;
import com.alimm.tanx.core.ad.ad.reward.model.VideoParam;
import com.alimm.tanx.core.ad.ad.template.rendering.reward.ITanxRewardExpressAd;
import com.alimm.tanx.core.ad.bean.RewardParam;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.core.request.TanxPlayerError;
import com.alimm.tanx.ui.TanxSdk;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATShowConfig;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInnerAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.renrotor.sdk.bidding.TanxBiddingManager;
import com.renrotor.sdk.core.adn.AdnInitGate;
import com.renrotor.sdk.core.adn.TakuInitHelper;
import com.renrotor.sdk.core.adn.TanxInitHelper;
import com.renrotor.sdk.core.adn.taku.ATAdSourceStatusListenerImpl;
import com.renrotor.sdk.core.adn.taku.ATRewardVideoExListenerImpl;
import com.renrotor.sdk.core.adn.taku.AdRevenueListenerImpl;
import com.renrotor.sdk.core.adn.tanx.UnadTanxConfig;
import com.renrotor.sdk.dto.AdInfo;
import com.renrotor.sdk.dto.AdItem;
import com.renrotor.sdk.dto.SourceVO;
import com.renrotor.sdk.dto.UnadError;
import com.renrotor.sdk.listener.UNADDownloadConfirmCallBack;
import com.renrotor.sdk.listener.UNADDownloadConfirmListener;
import com.renrotor.sdk.utils.DeviceInfo;
import com.renrotor.sdk.utils.LocalStore;
import com.renrotor.sdk.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds one round at a time: a single currentSource, the sourceList still to try, and one ad
 * object per network, of which only the one matching adPlatform is used by show and isAdValid.
 * Network callbacks write these fields back, so a later loadAD overwrites adPlatform and the ad
 * object of whichever network it reaches.
 */
public class UNADRewarded extends BaseAd {
    /**
     * Context for every network SDK, LocalStore and the reporter. show(Activity) passes its own
     * argument to the tencent, bytedance and taku ads, while showKuaishou and showTanx present on
     * this field instead.
     */
    Activity activity;
    private TTAdNative ttAdNative;                  // 穿山甲
    private RewardVideoAD tencentAd;               // 广点通

    private String adUnitId;
    private AdItem adItem;
    /**
     * Network of the current source, set at the start of each loader: 1 tencent, 2 bytedance, 3
     * kuaishou, 5 tanx, 6 taku. Any other value makes isAdValid return false and show do nothing.
     */
    private int adPlatform = 1; //当前展示哪个平台 1 2 3
    private String placementId;
    private TTRewardVideoAd ttRewardVideoAd;  //csj变量
    private KsRewardVideoAd kuaishouAd;          // 快手
    private ITanxRewardExpressAd tanxAd;   // tanx
    private ATRewardVideoAd takuAd;        // taku
    private boolean loading = false;
    /**
     * Sources still to try after currentSource, filled by SourceSelector.remainingSources and
     * consumed from the front by advanceToNextSource. Loaders check its size to choose between
     * falling back and reporting the error.
     */
    private ArrayList<SourceVO> sourceList = new ArrayList<SourceVO>();
    /**
     * Receives every event and may be null. onReward gets the network's extra map from tencent,
     * and from tanx when the reward is valid; it gets null from bytedance, kuaishou and taku.
     * onADReceive fires when the ad is ready: on video cache for tencent and bytedance, on load
     * for kuaishou and taku, and for tanx after the optional bid.
     */
    private UNADRewardedListener listener;
    private UNADDownloadConfirmListener downloadConfirmListener;
    /**
     * Overwritten from AdItem.isOpenLogs during resolveAdItem. It only gates the error log in
     * reportError; the reportRequest, reportShow, reportClick and reportReward calls don't read
     * it.
     */
    private boolean openLogs = true;

    /**
     * Set by network callbacks when a video is cached or loaded. isAdValid reads it for tencent,
     * bytedance, kuaishou and tanx; taku readiness comes from takuAd.isAdReady instead.
     */
    private boolean loaded = false;

    //聚合广告中优先级的广告
    private SourceVO currentSource;

    /**
     * Tencent reads it when its RewardVideoAD is built, and kuaishou and tanx read it at show
     * time; bytedance never reads it. Calling enableAudio after a tencent load therefore doesn't
     * change that ad.
     */
    private boolean videoSoundEnabled = true;

    private UNADRewarded() {
    }

    /**
     * 定义的包间访问方法
     */
    protected void setAdItem(AdItem adItem){
        // With a preset item, resolveAdItem skips the lookup in AdConfigHolder.adInfo. The item is
        // still checked for being enabled and having sources.
        this.adItem = adItem;
    }

    //构造函数
    public UNADRewarded(Activity activity, String adUnitId, UNADRewardedListener listener) {
        // The activity is kept for the life of this object and used for loading, storage and
        // reporting. The listener may be null, because every callback on it is null-checked.
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    /**
     * Ends the round with an error. The listener hears it first. If openLogs is set, the marks
     * string "sourceName#code#message" is logged, for example "tanx#-1#tanx: load timeout".
     * Finally loading is cleared so loadAD can run again. sourceList is not touched, so callers
     * decide whether to fall back before calling this.
     */
    private void reportError(String sourceName, UnadError error) {
        if (listener != null) {
            listener.onADError(error);
        }
        String marks = sourceName + "#" + error.getCode() + "#" + error.getMessage();

        if (openLogs) AdReporter.getInstance().logError(activity, adUnitId, marks, "3");
        loading = false;
    }

    private void advanceToNextSource() {
        // Removes any remaining entry whose index equals currentSource's index. The search runs
        // from the end and stops at the first hit, so a source that just failed isn't
        // redispatched.
        for (int i = this.sourceList.size() - 1; i >= 0; i--) {
            if (currentSource.getIndex() == this.sourceList.get(i).getIndex()) {
                this.sourceList.remove(i);
                break;
            }
        }
        // Promotes the head of the list to currentSource and removes it before dispatching, so the
        // list never holds the source being tried. If the list is empty, nothing is reported here;
        // callers check the size first.
        if (this.sourceList.size() > 0) {
            currentSource = this.sourceList.get(0);
            this.sourceList.remove(0);
            dispatchCurrentSource();
        }
    }

    private void dispatchCurrentSource() {
        // Matches the exact lower-case network name. bytedance goes through initThenLoad because
        // its SDK may need initialization before loading.
        if ("tencent".equals(currentSource.getSource())) {
            loadTencent(currentSource.getId());
        } else if ("kuaishou".equals(currentSource.getSource())) {
            loadKuaishou(currentSource.getId());
        } else if ("bytedance".equals(currentSource.getSource())) {
            initThenLoad(currentSource.getId());
        } else if ("tanx".equals(currentSource.getSource())) {
            loadTanx(currentSource.getId());
        } else if ("taku".equals(currentSource.getSource())) {
            loadTaku(currentSource.getId());
        } else {
            // Unknown network name: the next source is tried, or, when none remain, the round ends
            // with error -1 under that name.
            loading = false;
            if (sourceList.size() <= 0) {
                reportError(currentSource.getSource(), new UnadError("-1", "ad tag is error"));
            } else {
                advanceToNextSource();
            }
        }
    }

    private void fallbackOrError(String sourceName, UnadError error) {
        // Shared failure path for kuaishou, tanx and taku. A null or empty sourceList ends the
        // round with this error; otherwise the next source is dispatched and this error is dropped
        // without reaching the listener.
        loading = false;
        if (this.sourceList != null && this.sourceList.isEmpty() == false) {
            advanceToNextSource();
        } else {
            reportError(sourceName, error);
        }
    }

    /**
     * Makes sure the bytedance SDK is initialized, then loads the bytedance ad.
     */
    private void initThenLoad(String placementId) {
        // These checks go straight to reportError rather than fallbackOrError, so a bytedance
        // source that can't start ends the round even when other sources remain.
        if (activity == null || activity.isFinishing() || !UNAD.isInitSuccess()) {
            reportError("unadsdk", new UnadError("-1", "ad is not init"));
            return;
        }
        // When the gate isn't initialized yet, RewardedInitSuccessLoader holds this instance and
        // the placement id and resumes the load after init.
        if (!AdnInitGate.isInitialized()) {
            AdnInitGate.init(activity, new RewardedInitSuccessLoader(this, placementId));
        } else {
            loadBytedance(placementId);
        }
    }

    /**
     * 加载广告
     */
    public void loadAD() {
        // Ignored while a round is in progress. Kuaishou, tanx and taku clear loading just before
        // sending their request, so from that point a new call can start another round.
        if (!loading) {
            resetState();
            loading = true;
            load();
        }
    }

    private void resolveAdItem() {
        if (adItem == null) {
            // Without a preset AdItem, the unit is looked up in the global AdConfigHolder.adInfo.
            // A missing config, an empty unit list, or a status other than "0" ends the round with
            // A002.
            AdInfo adAllData = AdConfigHolder.adInfo;
            if (adAllData == null || (adAllData.getAdUnits() == null || adAllData.getAdUnits().size() <= 0)) {
                reportError("unadsdk", new UnadError("A002", activity.getString(R.string.A002)));
                loading = false;
                return;
            }
            if (!"0".equals(adAllData.getStatus())) {
                reportError("unadsdk", new UnadError("A002", activity.getString(R.string.A002)));
                loading = false;
                return;
            }
            // The loop has no break, so when several Reward items share adUnitId, the last one
            // wins.
            for (AdItem item : adAllData.getAdUnits()) {
                if ("Reward".equals(item.getType()) && adUnitId.equals(item.getAdUnitId())) {
                    adItem = item;
                }
            }
        }

        if (adItem == null) {
            reportError("unadsdk", new UnadError("A003", activity.getString(R.string.A003)));
            loading = false;
            return;
        }
        // A disabled unit reports A004; an unknown unit, or one with no sources, reports A003.
        if (!adItem.isEnable()) {
            reportError("unadsdk", new UnadError("A004", activity.getString(R.string.A004)));
            loading = false;
            return;
        }
        if (adItem.getAdSource() == null || adItem.getAdSource().isEmpty()) {
            reportError("unadsdk", new UnadError("A003", activity.getString(R.string.A003)));
            return;
        }
        // Stamps each source with its list position. advanceToNextSource matches sources by this
        // index, not by object identity.
        for (int i = 0; i < adItem.getAdSource().size(); i++) {
            adItem.getAdSource().get(i).setIndex(i);
        }

        try {
            // An exception from isOpenLogs is swallowed, and openLogs keeps its previous value.
            openLogs = adItem.isOpenLogs();
        } catch (Exception exception){}

        if (activity == null) {
            reportError("unadsdk", new UnadError("A001","context is null"));
            return;
        }
        // The rotation index rewarded_index from LocalStore defaults to "0". If SourceSelector
        // reports it out of range for this item, it restarts at 0. Example: a stored "1" passes 1
        // to selectSource and afterwards saves "2" for the next round.
        int playedIndex = Integer.parseInt(new LocalStore(activity).getString("rewarded_index", "0"));
        if (SourceSelector.isIndexOutOfRange(adItem, playedIndex)) {
            playedIndex = 0;
        }
        //第几个广告位，某一个广告位的优先级是在这里添加的
        SourceVO source = SourceSelector.selectSource(adItem, playedIndex, activity);
        // currentSource is assigned before the null check; if no source can be selected, the round
        // ends with A003.
        currentSource = source;
        if (source == null) {
            reportError("unadsdk", new UnadError("A003", activity.getString(R.string.A003)));
            return;
        }
        // Whatever SourceSelector considers left after the chosen source becomes this round's
        // fallback queue.
        this.sourceList = SourceSelector.remainingSources(adItem, source);
        dispatchCurrentSource();
        // The index advances once dispatch returns, whatever the outcome, so the next loadAD
        // starts one step later in the rotation even if this load falls back or fails.
        playedIndex++;
        saveRewardedIndex("" + playedIndex);
    }

    private void saveRewardedIndex(String value) {
        // Persists only when an activity is available; otherwise the rotation doesn't advance.
        if (activity != null) {
            new LocalStore(activity).putString("rewarded_index", value);
        }
    }




    /**
     * Builds the play config and attaches a fresh interaction listener at show time, just before
     * playing.
     */
    private void showKuaishou() {
        // Plays only if the kuaishou ad exists and still reports isAdEnable; otherwise nothing
        // happens and no error is raised.
        if (kuaishouAd != null && kuaishouAd.isAdEnable()) {
            // Landscape is requested only when the activity's requested orientation is exactly
            // SCREEN_ORIENTATION_LANDSCAPE.
            KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder().videoSoundEnable(videoSoundEnabled)
                    .showLandscape(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                    .build();
            kuaishouAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        listener.onADClicked();
                    }
                    loading = false;
                    reportClick(activity, adUnitId, "kuaishou", "3");
                }
                @Override
                public void onPageDismiss() {
                    if (listener != null) listener.onClose();
                    loading = false;
                }
                @Override
                public void onVideoPlayError(int code, int extra) {
                    loading = false;
                    // A playback error after showing goes to reportError and never falls back to
                    // another source.
                    reportError("kuaishou", new UnadError("" + code, "kuaishow play error"));
                }
                @Override
                public void onVideoPlayEnd() {
                    if (listener != null) listener.onVideoComplete();
                    loading = false;
                }
                @Override
                public void onVideoPlayStart() {
                    if (listener != null) {
                        listener.onADPresent();
                    }
                    reportShow(activity, adUnitId, "kuaishou", "3");
                }
                @Override
                public void onVideoSkipToEnd(long playDuration) {
                }
                @Override
                public void onRewardVerify() {
                    // Only the no-argument onRewardVerify grants the reward, with a null map; the
                    // step, map and extra variants below do nothing.
                    if (listener != null) listener.onReward(null);
                    loading = false;
                    reportReward(activity, adUnitId, "kuaishou", "3");
                }
                @Override
                public void onRewardStepVerify(int taskType, int currentTaskStatus) {
                }
                @Override
                public void onRewardVerify(Map<String, Object> extraData) {
                }
                @Override
                public void onExtraRewardVerify(int rewardType) {
                }
            });
            kuaishouAd.showRewardVideoAd(activity, videoPlayConfig);
        }
    }

    private void showTanx() {
        // Returns quietly when no tanx ad is held; show also checks isAdValid before calling this.
        if (tanxAd == null) {
            return;
        }
        VideoParam videoParam = new VideoParam();
        // Tanx takes a mute flag, the inverse of videoSoundEnabled.
        videoParam.mute = !videoSoundEnabled;
        tanxAd.setOnRewardAdListener(new ITanxRewardExpressAd.OnRewardAdListener() {
            @Override
            public void onAdShow(ITanxRewardVideoAd videoAd) {
                if (listener != null) {
                    listener.onADPresent();
                }
                reportShow(activity, adUnitId, "tanx", "3");
            }
            @Override
            public void onRewardArrived(boolean rewardValid, int rewardAmount, Map<String, Object> extraInfo) {
                // The extra map is printed to standard output before it is used.
                if (extraInfo != null) {
                    for (Map.Entry<String,Object> entry : extraInfo.entrySet()) {
                        System.out.println("Key = " + entry.getKey() +
                                ", Value = " + entry.getValue());
                    }
                }
                // An invalid reward is ignored: there is no listener call and no reward report.
                if (rewardValid) {
                    if (listener != null) listener.onReward(extraInfo);
                    loading = false;
                    reportReward(activity, adUnitId, "tanx", "3");
                }
            }
            @Override
            public void onSkippedVideo() {

            }
            @Override
            public void onError(TanxError error) {
                loading = false;
                // Both tanx error callbacks report directly and never fall back, because the ad is
                // already being shown.
                reportError("tanx", new UnadError("" + error.getCode(), "tanx onError" + error.getMessage()));
            }
            @Override
            public void onAdClose() {
                if (listener != null) {
                    listener.onClose();
                }
                loading = false;
            }
            @Override
            public void onVideoError(TanxPlayerError error) {
                loading = false;
                reportError("tanx", new UnadError("" + error.getCode(), "tanx play error"));
            }
            @Override
            public void onVideoComplete() {
                if (listener != null) listener.onVideoComplete();
                loading = false;
            }
            @Override
            public void onAdClicked(TanxAdView view, ITanxRewardVideoAd videoAd) {
                if (listener != null) {
                    listener.onADClicked();
                }
                loading = false;
                reportClick(activity, adUnitId, "tanx", "3");
            }
        });
        tanxAd.showAd(activity, videoParam, false);
    }

    /**
     * 展示广告
     */
    public void show(Activity activity) {
        // Clears loading first, so a new loadAD is allowed whether or not anything plays. Each
        // branch plays only when isAdValid holds, except kuaishou, which relies on the isAdEnable
        // check inside showKuaishou.
        loading = false;
        if (adPlatform == 1) {
            if (isAdValid()) {
                tencentAd.showAD(activity);
            }
        } else if (adPlatform == 2) {
            if (isAdValid()) {
                ttRewardVideoAd.showRewardVideoAd(activity);
                // The bytedance ad object is dropped right after showing, so isAdValid turns false
                // and a second show does nothing until the next load.
                ttRewardVideoAd = null;
            }
        } else if (adPlatform == 3) {
            showKuaishou();
        } else if (adPlatform == 5) {
            if (isAdValid()) {
                showTanx();
            }
        } else if (adPlatform == 6) {
            if (isAdValid()) {
                // Taku uses the activity argument and a default show config.
                takuAd.show(activity, new ATShowConfig.Builder().build());
            }
        }
    }

    /**
     * 广告是否有效
     * @return
     */
    public boolean isAdValid() {
        // Tencent also needs the SDK's own isValid, and taku relies only on isAdReady; the other
        // networks need a non-null ad object plus loaded.
        if (adPlatform == 1) {
            return tencentAd != null && loaded && tencentAd.isValid();
        } else if (adPlatform == 2) {
            return ttRewardVideoAd != null && loaded;
        } else if (adPlatform == 3) {
            return kuaishouAd != null && loaded;
        } else if (adPlatform == 5) {
            // loadTanx sets loaded to false right after delivering onADReceive, and
            // onRewardVideoCached sets it to true. The result here therefore depends on the cache
            // callback arriving after delivery.
            return tanxAd != null && loaded;
        } else if (adPlatform == 6) {
            return takuAd != null && takuAd.isAdReady();
        }
        return false;
    }

    /**销毁广告*/
    public void destroy() {
        loading = false;  //标记广告是否加载中
        if (tencentAd != null) {
            tencentAd = null;
        }
        if (ttAdNative != null) {
            ttAdNative = null;
        }
        if (ttRewardVideoAd != null) {
            ttRewardVideoAd = null;
        }
        if (kuaishouAd != null) {
            kuaishouAd = null;
        }
        if (tanxAd != null) {
            // Only the tanx ad gets an explicit destroy call; the other ad objects and ttAdNative
            // are released just by clearing their references. sourceList, currentSource, adItem
            // and the listener are kept.
            tanxAd.destroy();
            tanxAd = null;
        }
        if (takuAd != null) {
            takuAd = null;
        }
    }

    /**
     * 关闭（特殊接口）
     */
    public void close() {
        // Only clears loading so loadAD can run again; no ad is closed or released.
        loading = false;
    }

    //设置广告音频打开开关
    public void enableAudio(boolean open) {
        this.videoSoundEnabled = open;
    }

    /*******************************加载聚合广告*************************************/
    private void load() {
        // Checked again here because loadAD only guards against overlap. Without a successful UNAD
        // init, the round ends before any config lookup.
        if (!UNAD.isInitSuccess()) {
            loading = false;
            reportError("unadsdk", new UnadError("-1", "adgo sdk is not initialized"));
            return;
        }
        resetState();
        resolveAdItem();
    }

    private void loadTencent(String placementId) {
        try {
            // adPlatform and loaded are reset before the request, so isAdValid stays false until
            // onVideoCached for the new ad.
            adPlatform = 1;
            this.loaded = false;
            this.placementId = placementId;
            reportRequest(activity, adUnitId, "tencent", "3");

            tencentAd = new RewardVideoAD(activity, this.placementId, new RewardVideoADListener() {
                @Override
                public void onADLoad() {

                }

                @Override
                public void onVideoCached() {
                    // The tencent ad counts as ready only once its video is cached; onADLoad is
                    // ignored.
                    loaded = true;
                    reportLoaded(activity, adUnitId, "tencent", "3");
                    // The download-confirm bridge is installed only if a listener was registered
                    // before this cache callback. It passes the app's onCancel and onConfirm
                    // through to the network's callback, and any exception while installing it is
                    // swallowed.
                    if (downloadConfirmListener != null) {
                        try {
                            if (tencentAd != null) {
                                tencentAd.setDownloadConfirmListener(new DownloadConfirmListener() {
                                    @Override
                                    public void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack downloadConfirmCallBack) {
                                        downloadConfirmListener.onDownloadConfirm(activity, scenes, infoUrl, new UNADDownloadConfirmCallBack() {
                                            @Override
                                            public void onCancel() {
                                                if (downloadConfirmCallBack != null) downloadConfirmCallBack.onCancel();
                                            }

                                            @Override
                                            public void onConfirm() {
                                                if (downloadConfirmCallBack != null) downloadConfirmCallBack.onConfirm();
                                            }
                                        });
                                    }
                                });
                            }
                        } catch (Exception e){}
                    }
                    if (listener != null) listener.onADReceive();
                }

                @Override
                public void onADShow() {

                }

                @Override
                public void onADExpose() {
                    if (listener != null) {
                        listener.onADPresent();
                    }
                    reportShow(activity, adUnitId, "tencent", "3");
                }

                @Override
                public void onReward(Map<String, Object> map) {
                    if (listener != null) listener.onReward(map);
                    loading = false;
                    reportReward(activity, adUnitId, "tencent", "3");
                }

                @Override
                public void onADClick() {
                    if (listener != null) listener.onADClicked();
                    loading = false;
                    reportClick(activity, adUnitId, "tencent", "3");
                }

                @Override
                public void onVideoComplete() {
                    if (listener != null) listener.onVideoComplete();
                    loading = false;
                }

                @Override
                public void onADClose() {
                    if (listener != null) listener.onClose();
                    loading = false;
                }

                @Override
                public void onError(com.qq.e.comm.util.AdError adError) {
                    loading = false;
                    // Makes the same decision as fallbackOrError, inline: the next source when any
                    // remain, otherwise the tencent error code and message.
                    if (sourceList.size() <= 0) {
                        reportError("tencent", new UnadError("" + adError.getErrorCode(), adError.getErrorMsg()));
                    } else {
                        advanceToNextSource();
                    }
                }
            }, videoSoundEnabled);
            ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                    .build();
            tencentAd.setServerSideVerificationOptions(options);
            tencentAd.loadAD();
        } catch (Exception e) {
            // An exception while building or starting the load falls back the same way, reporting
            // under "unadsdk" when no sources remain.
            loading = false;
            if (sourceList.size() <= 0) {
                reportError("unadsdk", new UnadError("-1", "" + e.getMessage()));
            } else {
                advanceToNextSource();
            }
        }
    }

    /**
     * Package-private so RewardedInitSuccessLoader can resume the load after init.
     */
    final void loadBytedance(String placementId){
        try {
            this.placementId = placementId;
            adPlatform = 2;
            this.loaded = false;
            // The bytedance native loader is created once and reused by later loads on this
            // instance.
            if (ttAdNative == null) {
                ttAdNative = UNAD.getTTAdManager().createAdNative(activity);
            }
            //穿山甲加载广告
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(this.placementId)
                    .setExpressViewAcceptedSize(500, 500)
                    .build();
            reportRequest(activity, adUnitId, "bytedance", "3");
            ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    loaded = false;
                    // With sources left, the error is dropped and the next source is tried; only
                    // the last source's error reaches the listener.
                    if (sourceList.size() <= 0) {
                        reportError("bytedance", new UnadError("" + code, message));
                        loading = false;
                    } else {
                        advanceToNextSource();
                    }
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    // Loading alone doesn't make the ad valid: loaded stays false until
                    // onRewardVideoCached, which also sends onADReceive. loading is cleared here,
                    // so a new round may start before that callback.
                    loaded = false;
                    loading = false;
                    reportLoaded(activity, adUnitId, "bytedance", "3");
                    ttRewardVideoAd = ad;
                    ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            if (listener != null) {
                                listener.onADPresent();
                            }
                            reportShow(activity, adUnitId, "bytedance", "3");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            if (listener != null) {
                                listener.onADClicked();
                            }
                            reportClick(activity, adUnitId, "bytedance", "3");
                        }

                        @Override
                        public void onAdClose() {
                            if (listener != null) listener.onClose();
                        }

                        @Override
                        public void onVideoComplete() {
                            if (listener != null) listener.onVideoComplete();
                        }

                        @Override
                        public void onVideoError() {
                            // Playback errors go to reportError directly and never fall back.
                            reportError("bytedance", new UnadError("-", "Video playback error csj"));
                        }

                        @Override
                        public void onRewardVerify(boolean verify, int amount, String name, int errorCode, String errorMsg) {
                            // The reward is forwarded regardless of verify, amount or errorCode,
                            // always with a null map.
                            if (listener != null) listener.onReward(null);
                            reportReward(activity, adUnitId, "bytedance", "3");
                        }

                        @Override
                        public void onSkippedVideo() {
                        }

                        @Override
                        public void onRewardArrived(boolean verify, int rewardType, Bundle extra) {
                        }
                    });
                }

                @Override
                public void onRewardVideoCached() {
                    loaded = true;
                    if (listener != null) {
                        listener.onADReceive();
                    }
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ad) {
                }
            });
        }catch (Exception e) {
            loading = false;
            if (sourceList.size() <= 0) {
                reportError("unadsdk", new UnadError("-1", "" + e.getMessage()));
            } else {
                advanceToNextSource();
            }
        }
    }

    private void loadKuaishou(String placementId) {
        try {
            adPlatform = 3;
            long posId = 0l;
            // Kuaishou placement ids must parse as a long; a non-numeric id falls back like a load
            // error, before any request is reported.
            try {
                posId = Long.parseLong(placementId);
            } catch (NumberFormatException e) {
                fallbackOrError("unadsdk", new UnadError("-1", "adid NumberFormatException"));
                return;
            }
            // loading is cleared before the request, so loadAD is accepted again while this load
            // is pending.
            loading = false; //标记广告是否加载中
            this.loaded = false;
            reportRequest(activity, adUnitId, "kuaishou", "3");
            // Dropping the previous ad keeps isAdValid false until a new one arrives.
            kuaishouAd = null;
            KsScene adScene = new KsScene.Builder(posId)
                    .setBackUrl("ksad://returnback")
                    .screenOrientation(0)
                    .build();

            KsAdSDK.getLoadManager().loadRewardVideoAd(adScene, new KsLoadManager.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    fallbackOrError("kuaishou", new UnadError("" + code, "" + message));
                }
                @Override
                public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                    // Only the first ad of the list is kept. A null or empty list produces no
                    // callback, error or fallback.
                    if (list != null && list.size() > 0) {
                        loaded = true;
                        reportLoaded(activity, adUnitId, "kuaishou", "3");
                        kuaishouAd = list.get(0);
                        kuaishouAd.setInnerAdInteractionListener(new KsInnerAd.KsInnerAdInteractionListener() {
                            @Override
                            public void onAdShow(KsInnerAd ksInnerAd) {
                            }
                            @Override
                            public void onAdClicked(KsInnerAd ksInnerAd) {
                            }
                        });

                        if (listener != null) listener.onADReceive();
                    }
                }

                @Override
                public void onRewardVideoResult(List<KsRewardVideoAd> list) {

                }
            });
        } catch (Exception e) {
            loading = false;
            if (sourceList.size() <= 0) {
                reportError("unadsdk", new UnadError("-1", "" + e.getMessage()));
            } else {
                advanceToNextSource();
            }
        }
    }

    private void loadTanx(String placementId) {
        try{
            adPlatform = 5;

            // The tanx SDK is initialized lazily; a failed init falls back to the next source.
            if (!TanxInitHelper.isInitialized() && !TanxInitHelper.init(activity.getApplication())) {
                fallbackOrError("tanx", new UnadError("-1", "没有找到合适广告"));
                return;
            }

            // The media uid is built once from the oaid, service id and device id, then reused. If
            // it is still empty after that, the source falls back.
            if (StringUtils2.isEmpty(UnadTanxConfig.mediaUid)) {
                UnadTanxConfig.init(UNAD.oaid, UNAD.serviceId, DeviceInfo.getDeviceId(activity));
                if (StringUtils2.isEmpty(UnadTanxConfig.mediaUid)) {
                    fallbackOrError("tanx", new UnadError("-1", "mediaUid is empty"));
                    return;
                }
            }
            loading = false; //标记广告是否加载中
            this.loaded = false;
            reportRequest(activity, adUnitId, "tanx", "3");
            // Dropping the previous tanx ad keeps isAdValid false until this load delivers a new
            // one.
            tanxAd = null;
            //【创建广告请求参数AdSlot】
            TanxAdSlot adSlot = new TanxAdSlot.Builder().pid(placementId).setMediaUid(UnadTanxConfig.mediaUid)
                    .setRewardParam(new RewardParam(UnadTanxConfig.rewardExtra, true, true)).build();
            //【拉取广告】
            ITanxAdLoader tanxAdLoader = TanxSdk.getSDKManager().createAdLoader(activity);
            tanxAdLoader.loadRewardAd(adSlot, new ITanxAdLoader.OnRewardAdLoadListener<ITanxRewardExpressAd>() {
                @Override
                public void onError(TanxError error) {
                    fallbackOrError("tanx", new UnadError("-1", "tanx:"+error.getCode()+" >> "+error.getMessage()));
                }

                @Override
                public void onTimeOut() {
                    fallbackOrError("tanx", new UnadError("-1", "tanx: load timeout"));
                }

                @Override
                public void onRewardVideoCached(ITanxRewardExpressAd ad) {
                    // This callback only sets loaded; the ad itself is taken in onLoaded.
                    loaded = true;
                }

                @Override
                public void onLoaded(List<ITanxRewardExpressAd> ads) {
                    // An empty result is ignored without error or fallback, so the round ends with
                    // neither an ad nor a callback.
                    if (ads == null || ads.isEmpty()) {
                        return;
                    }
                    loaded = true;
                    reportLoaded(activity, adUnitId, "tanx", "3");
                    // With a configured price, the ads must win a bid against that price parsed as
                    // an int. A parse or bidding exception is printed and falls back like a lost bid.
                    if (currentSource != null && currentSource.getPrice() != null) {
                        try {
                            boolean winSuccess = TanxBiddingManager.checkBiddingWin(ads, Integer.parseInt(currentSource.getPrice()));
                            if (winSuccess) {
                                // biddingResult hands back the selected ads. The first becomes
                                // tanxAd, and onADReceive fires only at that point.
                                tanxAdLoader.biddingResult(ads, (selectedAds) -> {
                                    tanxAd = selectedAds.get(0);
                                    if (listener != null) listener.onADReceive();
                                    loaded = false;
                                    loading = false;
                                });
                            } else {
                                fallbackOrError("tanx", new UnadError("-1", "tanx bidding win list is empty"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            fallbackOrError("tanx", new UnadError("-1", "tanx bidding exception >> " + e.getMessage()));
                        }
                    } else {
                        // Without a configured price, the first loaded ad is taken directly.
                        tanxAd = ads.get(0);
                        if (listener != null) listener.onADReceive();
                        loaded = false;
                        loading = false;
                    }
                }
            });
        } catch (Exception e) {
            fallbackOrError("tanx", new UnadError("-1", "tanx load exception >> " + e.getMessage()));
        }
    }

    private void loadTaku(String placementId) {
        try {
            adPlatform = 6;
            // The taku SDK is initialized lazily; a failed init falls back to the next source.
            if (!TakuInitHelper.isInitialized() && !TakuInitHelper.init(activity.getApplication())) {
                fallbackOrError("taku", new UnadError("-1", "taku init failed"));
                return;
            }
            loading = false;
            this.loaded = false;
            reportRequest(activity, adUnitId, "taku", "3");
            // A new ATRewardVideoAd is created on every load, replacing any previous one. The
            // revenue and source-status listeners are attached before load starts.
            takuAd = new ATRewardVideoAd(activity, placementId);
            takuAd.setAdRevenueListener(new AdRevenueListenerImpl());
            takuAd.setAdListener(new ATRewardVideoExListenerImpl(){
                // 激励视频：广告加载失败
                @Override
                public void onRewardedVideoAdFailed(AdError adError) {
                    super.onRewardedVideoAdFailed(adError);
                    // Each override first runs the ATRewardVideoExListenerImpl method, then
                    // forwards to listener. A load failure falls back, carrying the full error
                    // info as the message.
                    fallbackOrError("taku", new UnadError("" + adError.getCode(), adError.getFullErrorInfo()));
                }
                // 激励视频：广告加载完成
                @Override
                public void onRewardedVideoAdLoaded() {
                    super.onRewardedVideoAdLoaded();
                    reportLoaded(activity, adUnitId, "taku", "3");
                    if (listener != null) listener.onADReceive();
                    // loaded is not read for taku; isAdValid asks takuAd.isAdReady instead.
                    loaded = false;
                    loading = false;
                }
                // 激励视频：广告开始播放
                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {
                    super.onRewardedVideoAdPlayStart(adInfo);
                    if (listener != null) listener.onADPresent();
                    reportShow(activity, adUnitId, "taku", "3");
                }
                // 激励视频：广告点击
                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo adInfo) {
                    super.onRewardedVideoAdPlayClicked(adInfo);
                    if (listener != null) listener.onADClicked();
                    loading = false;
                    reportClick(activity, adUnitId, "taku", "3");
                }
                // 激励视频：广告播放完毕
                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo adInfo) {
                    super.onRewardedVideoAdPlayEnd(adInfo);
                    if (listener != null) listener.onVideoComplete();
                    loading = false;
                }
                // 激励视频：广告播放失败
                @Override
                public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo adInfo) {
                    super.onRewardedVideoAdPlayFailed(adError, adInfo);
                    loading = false;
                    // A playback failure reports directly and never falls back.
                    reportError("taku", new UnadError("" + adError.getCode(), "taku play error" + adError.getDesc()));
                }
                // 激励视频：广告关闭
                @Override
                public void onRewardedVideoAdClosed(ATAdInfo adInfo) {
                    super.onRewardedVideoAdClosed(adInfo);
                    if (listener != null) listener.onClose();
                    loading = false;
                }
                // 激励视频：奖励发放
                @Override
                public void onReward(ATAdInfo adInfo) {
                    super.onReward(adInfo);
                    if (listener != null) listener.onReward(null);
                    loading = false;
                    reportReward(activity, adUnitId, "taku", "3");
                }
                // 激励视频：奖励发放失败
                @Override
                public void onRewardFailed(ATAdInfo adInfo) {
                    // A failed reward only runs the base implementation; the listener isn't told.
                    super.onRewardFailed(adInfo);
                }
            });
            takuAd.setAdSourceStatusListener(new ATAdSourceStatusListenerImpl());
            takuAd.load();
        } catch (Exception e) {
            fallbackOrError("taku", new UnadError("-1", "taku load exception >> " + e.getMessage()));
        }
    }

    public void setDownloadConfirmListener(UNADDownloadConfirmListener downloadConfirmListener) {
        // Only the tencent path reads this, when its video is cached, so it must be set before
        // that callback for the current ad to use it.
        this.downloadConfirmListener = downloadConfirmListener;
    }

    /*****************************回调******************************************/
    //广告监听回调接口
    public interface UNADRewardedListener {
        //广告预加载完成，可以展示
        void onADReceive();
        //广告展示成功（即已展示）
        void onADPresent();
        //广告关闭回调，广告关闭后自动释放内存
        void onClose();
        //广告报错，错误信息见入参描述
        void onADError(UnadError error);
        //广告视频加载完成
        void onVideoComplete();
        //服务端回调广告视频是否播放完成
        void onReward(Map<String, Object> extraInfo);
        //点击广告
        void onADClicked();
    }
}
