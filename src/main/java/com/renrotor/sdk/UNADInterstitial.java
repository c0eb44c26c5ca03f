/*
 * Loads and shows one interstitial ad for a placement through one of seven ad network SDKs, chosen
 * from the cached AdConfigHolder configuration. loadAD guards against overlapping loads with the
 * loading flag. load checks that UNAD is initialized, and loadFromConfig then finds the
 * Interstitial unit for placementId, picks a starting source from an index kept in LocalStore and
 * queues the other sources as fallbacks. Each network loader reports request, load, exposure and
 * click through helpers inherited from BaseAd and forwards events to UNADInterstitialListener. A
 * failed load goes through onSourceFailed, which tries the next queued source or reports the final
 * error. show and isAdValid scan the per-network ad fields in a fixed order to decide which held
 * ad to use.
 */
package com.renrotor.sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.table.screen.model.TableScreenParam;
import com.alimm.tanx.core.ad.ad.template.rendering.table.screen.ITanxTableScreenExpressAd;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.ui.TanxSdk;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATShowConfig;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.octopus.ad.InterstitialAd;
import com.octopus.ad.InterstitialAdListener;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;
import com.renrotor.sdk.bidding.TanxBiddingManager;
import com.renrotor.sdk.core.adn.AdnInitGate;
import com.renrotor.sdk.core.adn.QumengInitHelper;
import com.renrotor.sdk.core.adn.TakuInitHelper;
import com.renrotor.sdk.core.adn.TanxInitHelper;
import com.renrotor.sdk.core.adn.taku.ATAdSourceStatusListenerImpl;
import com.renrotor.sdk.core.adn.taku.ATInterstitialExListenerImpl;
import com.renrotor.sdk.core.adn.taku.AdRevenueListenerImpl;
import com.renrotor.sdk.dto.AdInfo;
import com.renrotor.sdk.dto.AdItem;
import com.renrotor.sdk.dto.SourceVO;
import com.renrotor.sdk.dto.UnadError;
import com.renrotor.sdk.listener.UNADDownloadConfirmCallBack;
import com.renrotor.sdk.listener.UNADDownloadConfirmListener;
import com.renrotor.sdk.utils.ClassUtils;
import com.renrotor.sdk.utils.LocalStore;

import java.util.ArrayList;
import java.util.List;

public class UNADInterstitial extends BaseAd {

    /**
     * Second stage of loadAD: config lookup happens only when UNAD reports a successful init.
     * Otherwise loading is cleared so that a later loadAD is accepted again, and error -1 goes to
     * the listener.
     */
    private void load() {
        if (UNAD.isInitSuccess()) {
            prepare();
            loadFromConfig();
        } else {
            loading = false;
            reportError("unadsdk", new UnadError("-1", "adgo sdk is not initialized"));

        }

    }

    /**
     * Scans the network ad fields in a fixed order and answers from the first match. Kuaishou and
     * Qumeng count as valid just by being held, Tanx also needs its loader, and Bytedance needs
     * adReady, which only the video-cached callback sets. Because the Taku branch returns the
     * SDK's readiness directly, a held takuAd decides the result before the Bytedance check is
     * reached.
     */
    public boolean isAdValid() {

        if (tencentAd != null && tencentAd.isValid()) {
            return true;
        }

        if (ksAd != null) {
            return true;
        }
        if (octopusAd != null && octopusAd.isLoaded()) {
            return true;
        }
        if (qumengAd != null) {
            return true;
        }
        if (tanxAd != null && tanxLoader != null) {
            return true;
        }
        if (takuAd != null) {
            return takuAd.isAdReady();
        }
        if (ttFullScreenAd != null && adReady) {
            return true;
        }
        return false;
    }

    /**
     * Receives every lifecycle event; each call site checks it for null, so passing null only
     * silences callbacks.
     */
    private UNADInterstitialListener listener;
    /**
     * Refreshed from adItem.getFullScreen() on each Tencent or Bytedance load; show reads it to
     * choose Tencent's full-screen or normal display call, matching how the ad was loaded.
     */
    private boolean fullScreen = false;
    /**
     * Set by loadAD and cleared by load outcomes, failures, show, close and destroy; while it is
     * true, loadAD only logs and does not start another request.
     */
    private boolean loading = false;
    /**
     * Set true when Octopus, Qumeng or Taku finish loading or when the Bytedance video is cached;
     * the Tencent, Kuaishou and initial Bytedance load callbacks set it false. show and isAdValid
     * read it only for the Bytedance ad.
     */
    private boolean adReady;
    private UnifiedInterstitialAD tencentAd;
    private KsInterstitialAd ksAd;
    /**
     * Kept between calls so that biddingResult can be sent through the same loader that loaded the
     * ads, and so that the loader can be destroyed before the next Tanx load or on close and
     * destroy.
     */
    private ITanxAdLoader tanxLoader;
    private ITanxTableScreenExpressAd tanxAd;
    private TTAdNative ttAdNative;
    private TTFullScreenVideoAd ttFullScreenAd;
    private InterstitialAd octopusAd;
    private IMultiAdObject qumengAd;
    private UNADDownloadConfirmListener downloadConfirmListener;

    private ATInterstitial takuAd;
    /**
     * Interstitial unit matched to placementId in loadFromConfig; it supplies the sources, the
     * full-screen flag and the log switch.
     */
    private AdItem adItem;
    /**
     * Source being loaded now. Its price, when present, is the floor that Octopus, Qumeng and Tanx
     * bids are compared against after loading.
     */
    private SourceVO currentSource;
    /**
     * Set when advanceSource moves to a fallback source; loadAD resets it at the start of each new
     * load.
     */
    private boolean switching = false;
    /**
     * Fallback sources still untried for the current load, built by SourceSelector.remaining;
     * advanceSource consumes it from the front.
     */
    private ArrayList<SourceVO> sourceQueue = new ArrayList<>();

    /**
     * Taken from adItem.isOpenLogs(); it gates only the AdReporter error report, while the
     * listener's onADError fires regardless.
     */
    private boolean logsEnabled = true;
    /**
     * Read at Tencent load time for muted autoplay and at Kuaishou show time for video sound;
     * changed through enableAudio.
     */
    private boolean audioEnabled = true;
    private String placementId;
    /**
     * Package-private so that InitSuccessLoader can post the deferred Bytedance load to this
     * activity's UI thread.
     */
    Activity activity;

    /**
     * Hidden no-arg constructor; usable instances come from the public constructor, which supplies
     * the activity, placement id and listener.
     */
    private UNADInterstitial() {
    }

    /**
     * Public load entry. A second call while a load is in progress logs an error and returns, so
     * two quick loadAD calls produce only one network request. Otherwise it marks loading and
     * starts the chain load, loadFromConfig and loadBySource.
     */
    public void loadAD() {
        prepare();
        switching = false;
        if (loading) {
            Log.e("unadsdk", "已经打开误重复Load,请show或者close");
        }
        if (!loading) {
            loading = true;
            load();
        }
    }


    /**
     * Resolves which source to load. Every early exit reports an error code and clears loading.
     * The start position rotates: the stored index is read, reset to 0 if SourceSelector rejects
     * it, and passed to SourceSelector.select, and index+1 is stored for the next load. Example:
     * stored "2", accepted, leads to select(adItem, 2, activity) and "3" being saved.
     */
    private void loadFromConfig() {
        AdInfo config = AdConfigHolder.adInfo;

        //没有拿到配置

        if (config == null || config.getAdUnits() == null || config.getAdUnits().size() <= 0 || !"0".equals(config.getStatus())) {
            // Reached when nothing is cached, the config has no ad units, or its status is
            // anything other than "0".
            reportError("unadsdk", new UnadError("A002", activity.getString(R.string.A002)));
            loading = false;
            return;
        }
        // The loop does not break, so if several Interstitial units share this id, the last one in
        // the list wins.
        for (AdItem ad : config.getAdUnits()) {
            if ("Interstitial".equals(ad.getType()) && placementId.equals(ad.getAdUnitId())) {
                adItem = ad;
            }
        }

        if (adItem == null) {
            reportError("unadsdk", new UnadError("A003", activity.getString(R.string.A003)));
            loading = false;
            return;
        }

        if (!adItem.isEnable()) {
            reportError("unadsdk", new UnadError("A004", activity.getString(R.string.A004)));
            loading = false;
            return;
        }


        if (adItem.getAdSource() == null || adItem.getAdSource().isEmpty()) {
            reportError("unadsdk", new UnadError("A003", activity.getString(R.string.A003)));
            loading = false;
            return;
        }
        // Stamps each source with its list position; advanceSource matches on these indices to
        // find and remove the current source from the queue.
        for (int i = 0; i < adItem.getAdSource().size(); i++) {
            adItem.getAdSource().get(i).setIndex(i);
        }

        // A failure while reading the log flag is ignored, and logging keeps its previous value,
        // which is true for a new instance.
        try {
            logsEnabled = adItem.isOpenLogs();
        } catch (Exception ex) {
        }
        //根据Id拉取广告
        if (activity == null) {
            reportError("unadsdk", new UnadError("A001", "context is null"));
            return;
        }
        // The rotation index lives in LocalStore under one fixed key, so every interstitial
        // placement advances the same counter. Integer.parseInt throws on stored text that is not
        // a number.
        LocalStore store = new LocalStore(activity);
        String index = store.get("intersititial_index", "0");
        int sourceIndex = Integer.parseInt(index);
        // An index that SourceSelector rejects restarts the rotation at the first source.
        if (SourceSelector.isIndexInvalid(adItem, sourceIndex)) {
            sourceIndex = 0;
        }
        currentSource = SourceSelector.select(adItem, sourceIndex, activity);
        // No usable source could be selected for this unit, so the load ends with A003.
        if (currentSource == null) {
            reportError("unadsdk", new UnadError("A003", activity.getString(R.string.A003)));
            loading = false;
            return;
        }
        // Every source other than the chosen one becomes the fallback queue that onSourceFailed
        // works through.
        sourceQueue = SourceSelector.remaining(adItem, currentSource);
        // The next index is stored right after the request starts, not on success, so the rotation
        // moves on even when this load fails.
        loadBySource();
        sourceIndex++;
        saveIndex("" + sourceIndex);
    }


    private void saveIndex(String index) {
        if (activity != null) {
            LocalStore store = new LocalStore(activity);
            store.put("intersititial_index", index);
        }
    }

    /**
     * Dispatches on the source's network name. Bytedance goes through loadWhenReady because its
     * SDK may need initializing first. An unknown name counts as a source failure, so the next
     * queued source is tried.
     */
    private void loadBySource() {

        if ("tencent".equals(currentSource.getSource())) {
            loadTencent(currentSource.getId());
        } else if ("kuaishou".equals(currentSource.getSource())) {
            loadKuaishou(currentSource.getId());
        } else if ("bytedance".equals(currentSource.getSource())) {
            loadWhenReady(currentSource.getId());
        } else if ("octopus".equals(currentSource.getSource())) {
            loadOctopus(currentSource.getId());
        } else if ("qumeng".equals(currentSource.getSource())) {
            loadQumeng(currentSource.getId());
        } else if ("tanx".equals(currentSource.getSource())) {
            loadTanx(currentSource.getId());
        } else if ("taku".equals(currentSource.getSource())) {
            loadTaku(currentSource.getId());
        } else {
            onSourceFailed("unadsdk", new UnadError("-1", "ad tag is error"));
        }

    }


    /**
     * Octopus is checked with ClassUtils.hasClass before any of its classes are used, so an app
     * built without that SDK simply falls through to the next source.
     */
    private void loadOctopus(String adid) {
        try {
            if (!ClassUtils.hasClass("com.octopus.ad.InterstitialAd")) {
                onSourceFailed("octopus", new UnadError("-1", "没有合适的广告"));
                return;
            }
            // Drops the previous Octopus ad before the request so that show and isAdValid cannot
            // pick up a stale one while this load is pending.
            octopusAd = null;

            reportRequest(activity, placementId, "octopus", "2");
            octopusAd = new InterstitialAd(activity, adid, new InterstitialAdListener() {

                @Override
                public void onAdShown() {

                    loading = false;
                    if (listener != null) {
                        listener.onADOpened();
                    }
                    if (listener != null) {
                        listener.onADPresent();
                    }


                    reportExposure(activity, placementId, "octopus", "2");
                }

                @Override
                public void onAdLoaded() {
                    // With a price floor on the source, the Octopus bid is compared with it. A
                    // floor above the bid sends a loss notice, drops the ad and fails over;
                    // otherwise a win notice is sent at the floor. Example: floor "50" with
                    // getPrice() 40 gives a loss; with 60 it gives a win at 50. A floor that is
                    // not a number is ignored and the ad is accepted.
                    try {
                        if (currentSource.getPrice() != null) {
                            int price = Integer.parseInt(currentSource.getPrice());
                            if (price > octopusAd.getPrice()) {
                                octopusAd.sendLossNotice(price, "1002", "CSJ");
                                octopusAd = null;
                                onSourceFailed("octopus", new UnadError("-1", "没有找到合适广告"));
                                return;
                            } else {
                                octopusAd.sendWinNotice(price);
                            }
                        }
                    } catch (Exception ex) {
                    }
                    // Past the floor check, the ad counts as ready: isAdValid and show accept
                    // Octopus once the SDK reports isLoaded.
                    loading = false;
                    adReady = true;
                    if (listener != null) {
                        listener.onADReceive();
                    }

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // Octopus reports only a numeric code, which is used as both the error code
                    // and part of the message.
                    onSourceFailed("octopus", new UnadError(i + "", "octo:errorCode" + i));

                }

                @Override
                public void onAdClosed() {

                    if (listener != null) {
                        listener.onADClosed();
                    }
                    loading = false;
                    // Clearing the field after close stops show and isAdValid from choosing this
                    // spent ad.
                    octopusAd = null;

                }

                @Override
                public void onAdClicked() {

                    if (listener != null) {
                        listener.onADClicked();
                    }


                    reportClick(activity, placementId, "octopus", "2");
                }

                @Override
                public void onAdCacheLoaded() {
                }
            });
            octopusAd.openAdInNativeBrowser(true);
            octopusAd.loadAd();
        } catch (Exception ex) {
            ex.printStackTrace();
            onSourceFailed("octopus", new UnadError("-1", "" + ex.getMessage()));

        }
    }

    /**
     * Qumeng initializes lazily on first use; a false from init fails over to the next source,
     * while an exception from the check is only logged and the request still goes ahead.
     */
    private void loadQumeng(String adid) {
        try {
            if (!QumengInitHelper.isInitialized()) {
                if (!QumengInitHelper.init(activity)) {
                    onSourceFailed("qumeng", new UnadError("-1", "没有找到合适广告"));
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            qumengAd = null;
            reportRequest(activity, placementId, "qumeng", "2");
            AdRequestParam adRequestParam = new AdRequestParam.Builder().adslotID(adid).adType(2).adLoadListener(new AdRequestParam.ADLoadListener() {
                @Override
                public void onADLoaded(IMultiAdObject iMultiAdObject) {
                    // A null ad object from a successful callback is treated as a load failure.
                    if (iMultiAdObject == null) {
                        onSourceFailed("qumeng", new UnadError("-1", "qumeng ad is null"));
                        return;
                    }
                    qumengAd = iMultiAdObject;
                    // Same floor check as Octopus, but against the ad's eCPM. Example: floor "30"
                    // with eCPM 25 sends a loss notice, drops the ad and fails over, while eCPM 30
                    // or more sends a win notice at 30.
                    try {
                        if (currentSource.getPrice() != null) {
                            int price = Integer.parseInt(currentSource.getPrice());
                            if (price > qumengAd.getECPM()) {
                                qumengAd.lossNotice(price, "101", "toutiao");
                                qumengAd = null;
                                onSourceFailed("qumeng", new UnadError("-1", "没有找到合适广告"));
                                return;
                            } else {
                                qumengAd.winNotice(price);
                            }
                        }
                    } catch (Exception ex) {
                    }
                    loading = false;
                    adReady = true;
                    if (listener != null) {
                        listener.onADReceive();
                    }
                }

                @Override
                public void onAdFailed(String s) {
                    onSourceFailed("qumeng", new UnadError("-1", "qumeng:" + s));
                }
            }).build();
            // createAdRequest can return null; that case fails over instead of throwing.
            IMultiAdRequest multiAdRequest = AiClkAdManager.getInstance().createAdRequest();
            if (multiAdRequest != null) {
                multiAdRequest.invokeADV(adRequestParam);
            } else {
                onSourceFailed("qumeng", new UnadError("-1", "qumeng is not init"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            onSourceFailed("qumeng", new UnadError("-1", "" + ex.getMessage()));
        }
    }

    /**
     * Taku is initialized with the Application the first time it is used. Each listener override
     * calls super first, so the base listener's own handling runs before this class updates its
     * state.
     */
    private void loadTaku(String adid) {
        try {
            if (!TakuInitHelper.isInitialized()) {
                if (!TakuInitHelper.init(activity.getApplication())) {
                    onSourceFailed("taku", new UnadError("-1", "loadTakuAd init failed"));
                    return;
                }
            }
            reportRequest(activity, placementId, "taku", "2");
            takuAd = new ATInterstitial(activity, adid);
            takuAd.setAdRevenueListener(new AdRevenueListenerImpl());
            takuAd.setAdListener(new ATInterstitialExListenerImpl() {
                @Override
                public void onInterstitialAdLoaded() {
                    super.onInterstitialAdLoaded();
                    loading = false;
                    adReady = true;
                    if (listener != null) {
                        listener.onADReceive();
                    }
                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    super.onInterstitialAdLoadFail(adError);
                    // The field is cleared before failover so that show and isAdValid skip a Taku
                    // ad that failed to load.
                    takuAd = null;
                    onSourceFailed("taku", new UnadError(adError.getCode(), adError.getDesc()));
                }

                @Override
                public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                    super.onInterstitialAdClicked(atAdInfo);
                    if (listener != null) {
                        listener.onADClicked();
                    }
                    reportClick(activity, placementId, "taku", "2");
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                    super.onInterstitialAdClose(atAdInfo);
                    if (listener != null) {
                        listener.onADClosed();
                    }
                    loading = false;
                    // Dropping the reference on close means the next show falls through to other
                    // networks unless a new load has run.
                    takuAd = null;
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                    super.onInterstitialAdShow(atAdInfo);
                    loading = false;
                    if (listener != null) {
                        listener.onADOpened();
                    }
                    if (listener != null) {
                        listener.onADPresent();
                    }
                    reportExposure(activity, placementId, "taku", "2");
                }
            });
            takuAd.setAdSourceStatusListener(new ATAdSourceStatusListenerImpl());


            takuAd.load();
        } catch (Exception e) {
            e.printStackTrace();
            onSourceFailed("taku", new UnadError("-1", ">> taku init error" + e.getMessage()));
        }
    }

    /**
     * Each Tanx load creates a fresh loader for the activity. Failures at every step, including
     * init, empty results, losing the bid, errors and timeouts, go through reportTanxError.
     */
    private void loadTanx(String adid) {
        try {
            if (!TanxInitHelper.isInitialized()) {
                if (!TanxInitHelper.init(activity.getApplication())) {
                    reportTanxError("没有找到合适的广告");
                    return;
                }
            }
            reportRequest(activity, placementId, "tanx", "2");
            TanxAdSlot slot = new TanxAdSlot.Builder().pid(adid).setClickAdClose(false).build();
            // The previous loader is destroyed before it is replaced so that only one loader stays
            // alive per instance.
            if (tanxLoader != null) {
                tanxLoader.destroy();
            }
            tanxLoader = TanxSdk.getSDKManager().createAdLoader(activity);
            tanxAd = null;
            tanxLoader.loadTableScreenAd(slot, new ITanxAdLoader.OnAdLoadListener<ITanxTableScreenExpressAd>() {
                @Override
                public void onLoaded(List<ITanxTableScreenExpressAd> list) {
                    // An empty or null result counts as a load failure and fails over to the next
                    // source.
                    if (list == null || list.isEmpty()) {
                        reportTanxError("tanx load ad list is null");
                    } else {
                        reportLoaded(activity, placementId, "tanx", "2");
                        // With a price floor, TanxBiddingManager.checkWin first decides whether
                        // the returned ads beat it; only then is the list submitted through
                        // biddingResult, and the list given to its callback is what gets kept.
                        // Without a floor, the loaded list is used directly.
                        if (currentSource != null && currentSource.getPrice() != null) {
                            try {
                                int cpmPrice = Integer.parseInt(currentSource.getPrice());
                                if (!TanxBiddingManager.checkWin(list, cpmPrice)) {
                                    reportTanxError("tanx win biding list is null");
                                } else {
                                    tanxLoader.biddingResult(list, bidList -> {
                                        if (bidList == null || bidList.isEmpty()) {
                                            reportTanxError("tanx biding list is empty");
                                        } else {
                                            onTanxLoaded(bidList);
                                        }
                                    });
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                reportTanxError("tanx bidding exception >> " + ex.getMessage());
                            }
                        } else {
                            onTanxLoaded(list);
                        }


                    }
                }

                @Override
                public void onError(TanxError tanxError) {
                    reportTanxError("tanx:" + tanxError.getCode() + " >> " + tanxError.getMessage());
                }

                @Override
                public void onTimeOut() {
                    reportTanxError("tanx load ad list timeout");
                }
            });
        } catch (Exception ex) {

            ex.printStackTrace();
            reportTanxError("tanx load exception" + ex.getMessage());
        }
    }

    /**
     * Single failure path for Tanx: any held Tanx ad is dropped so that show skips it, then
     * control fails over to the next source.
     */
    private void reportTanxError(String s) {
        tanxAd = null;
        onSourceFailed("tanx", new UnadError("-1", s));
    }

    /**
     * Keeps only the first ad; every caller passes a non-empty list. isAdValid also needs
     * tanxLoader, which stays set from loadTanx.
     */
    private void onTanxLoaded(List<ITanxTableScreenExpressAd> list) {
        tanxAd = list.get(0);
        if (listener != null) {
            listener.onADReceive();
        }
        loading = false;
    }

    private void loadTencent(String adid) {

        loadTencentAd(adid);

    }

    /**
     * Builds a new Tencent ad object on every load, applies the video options, then loads it
     * full-screen or standard according to the unit's setting. The same fullScreen field decides
     * the show call later, so the two always match.
     */
    private void loadTencentAd(final String adid) {
        try {
            createTencentAd(adid);
            applyVideoOption();
            fullScreen = adItem.getFullScreen();
            reportRequest(activity, placementId, "tencent", "2");
            if (fullScreen) {
                tencentAd.loadFullScreenAD();
            } else {
                tencentAd.loadAD();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            onSourceFailed("tencent", new UnadError("-1", "" + ex.getMessage()));
        }
    }

    /**
     * Shows whichever ad is held, checking Tencent, Bytedance, Octopus, Qumeng, Tanx and Taku in
     * that order and falling back to Kuaishou. Each loader clears only its own network's field, so
     * an ad from an earlier source that is still held can take priority over a newer one lower in
     * this order.
     */
    public void show() {
        // Cleared before showing so that a new loadAD is accepted even before the network's
        // display callbacks arrive.
        loading = false;


        if (tencentAd != null && tencentAd.isValid()) {
            if (fullScreen) {
                tencentAd.showFullScreenAD(activity);
            } else {
                tencentAd.show();
            }
        } else if (ttFullScreenAd != null && adReady) {

            ttFullScreenAd.showFullScreenVideoAd(activity);
        } else if (octopusAd != null && octopusAd.isLoaded()) {
            octopusAd.show(activity);
        } else if (qumengAd != null) {
            showQumengInteraction();
        } else if (tanxAd != null) {
            showTanxAd(tanxAd);
        } else if (takuAd != null) {
            // A Taku ad that is not ready yet is skipped silently, and no listener callback fires.
            if (takuAd.isAdReady())
                takuAd.show(activity, new ATShowConfig.Builder().build());
        } else {
            // showKuaishou checks ksAd itself, so when nothing is loaded at all, show does
            // nothing.
            showKuaishou();
        }
    }


    /**
     * Releases held ads without firing onADClosed. The Tencent ad is closed but kept, so isValid
     * still governs it; the Kuaishou and Taku references are dropped; the Tanx ad and loader are
     * destroyed. The Bytedance, Octopus and Qumeng fields are left as they are.
     */
    public void close() {
        loading = false;
        if (tencentAd != null) {
            tencentAd.close();
        }
        if (ksAd != null) {
            ksAd = null;
        }
        if (tanxAd != null) {
            tanxAd.destroy();
            tanxAd = null;
        }
        if (tanxLoader != null) {
            tanxLoader.destroy();
        }
        if (takuAd != null) {
            takuAd = null;
        }

    }

    /**
     * Same release steps as close, except that the Tencent ad is destroyed instead of closed.
     */
    public void destroy() {
        loading = false;

        UnifiedInterstitialAD ad = tencentAd;
        if (ad != null) {
            ad.destroy();
        }

        if (ksAd != null) {
            ksAd = null;
        }
        if (tanxAd != null) {
            tanxAd.destroy();
            tanxAd = null;
        }
        if (tanxLoader != null) {
            tanxLoader.destroy();
        }
        if (takuAd != null) {
            takuAd = null;
        }
    }


    /**
     * Fallback step: removes currentSource from the queue by matching the index set in
     * loadFromConfig, then takes the queue's head as the new source and loads it. Example: A(0)
     * failed and the queue is [B(1), C(2)]; A is not found, B becomes current and the queue
     * becomes [C]; if B then fails, C is loaded.
     */
    private void advanceSource() {
        switching = true;
        for (int i = sourceQueue.size() - 1; i >= 0; i--) {
            if (currentSource.getIndex() == sourceQueue.get(i).getIndex()) {
                sourceQueue.remove(i);
                break;
            }
        }
        if (sourceQueue.size() > 0) {
            currentSource = sourceQueue.get(0);
            sourceQueue.remove(0);
            loadBySource();
        }
    }

    /**
     * Terminal error path: the listener is notified, then, only when logs are enabled, a
     * tag#code#message string goes to AdReporter. Example: tag "unadsdk", code "-1" and message
     * "ad tag is error" produce "unadsdk#-1#ad tag is error".
     */
    private void reportError(String tag, UnadError error) {
        if (listener != null) {
            listener.onADError(error);
        }
        String errorTag = tag + "#" + error.getCode() + "#" + error.getMessage();
        if (logsEnabled) {
            AdReporter.getInstance().reportError(activity, placementId, errorTag, "2");
        }

    }

    /**
     * Every network's load failure ends up here. loading is cleared, then either the next queued
     * source is tried or, when none remain, this failure is reported as the final error. Only the
     * last source's error reaches the listener; earlier failures are not reported.
     */
    private void onSourceFailed(String tag, UnadError error) {
        loading = false;
        if (sourceQueue == null || sourceQueue.isEmpty()) {
            reportError(tag, error);
        } else {
            advanceSource();
        }
    }

    /**
     * Kuaishou needs a numeric position id. A non-numeric id ends the whole load with an error
     * rather than failing over to the next source.
     */
    private void loadKuaishou(String adid) {
        try {
            long adidNum = 0;
            try {
                adidNum = Long.parseLong(adid);
            } catch (NumberFormatException ex) {
                reportError("unadsdk", new UnadError("-1", "adid NumberFormatException"));
                loading = false;
                return;
            }
            // The previous Kuaishou ad is dropped before the request, so show and isAdValid see
            // nothing until this load answers.
            ksAd = null;
            reportRequest(activity, placementId, "kuaishou", "2");
            KsScene scene = new KsScene.Builder(adidNum).setBackUrl("ksad://returnback").build();
            KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
                @Override
                public void onError(int code, String msg) {
                    onSourceFailed("kuaishou", new UnadError("" + code, msg));
                }

                @Override
                public void onRequestResult(int i) {
                }

                @Override
                public void onInterstitialAdLoad(List<KsInterstitialAd> list) {

                    // Only the first ad is kept. adReady stays false because Kuaishou readiness is
                    // judged from ksAd alone.
                    if (list != null && list.size() > 0) {
                        reportLoaded(activity, placementId, "kuaishou", "2");
                        ksAd = list.get(0);
                        if (listener != null) {
                            listener.onADReceive();
                        }
                        adReady = false;
                        loading = false;
                    } else {
                        ksAd = null;
                        // An empty Kuaishou result fails over under the generic tag.
                        onSourceFailed("unadsdk", new UnadError("-1", "kuaisou adlist is null"));
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            onSourceFailed("kuaishou", new UnadError("-1", "" + ex.getMessage()));
        }
    }

    /**
     * The activity is used for every network request, string resource, LocalStore access and show
     * call; posId is matched against each unit's ad unit id in loadFromConfig.
     */
    public UNADInterstitial(Activity activity, String posId, UNADInterstitialListener listener) {
        this.activity = activity;
        this.placementId = posId;
        this.listener = listener;
    }

    /**
     * Closes and destroys any earlier Tencent ad before creating a new one, so each instance keeps
     * at most one UnifiedInterstitialAD.
     */
    private void createTencentAd(String adid) {
        if (tencentAd != null) {
            tencentAd.close();
            tencentAd.destroy();
        }
        tencentAd = new UnifiedInterstitialAD(activity, adid, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                // The media listener can only be attached once the ad has arrived, so it is set
                // here rather than at creation.
                setMediaListener();
                if (listener != null) {
                    listener.onADReceive();
                }
                // adReady stays false for Tencent because show and isAdValid rely on
                // tencentAd.isValid() instead.
                adReady = false;
                loading = false;
                reportLoaded(activity, placementId, "tencent", "2");
            }

            @Override
            public void onVideoCached() {
                if (listener != null) {
                    listener.onVideoCached();
                }
                // The download confirmation bridge is installed only after the video is cached and
                // only if the app registered a listener. It forwards the app's onCancel or
                // onConfirm to the SDK's own callback, which is checked for null first.
                if (downloadConfirmListener != null) {
                    if (tencentAd != null) {
                        try {
                            tencentAd.setDownloadConfirmListener(new DownloadConfirmListener() {
                                @Override
                                public void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack downloadConfirmCallBack) {
                                    downloadConfirmListener.onDownloadConfirm(activity, scenes, infoUrl, new UNADDownloadConfirmCallBack() {
                                        @Override
                                        public void onCancel() {
                                            if (downloadConfirmCallBack != null) {
                                                downloadConfirmCallBack.onCancel();
                                            }
                                        }

                                        @Override
                                        public void onConfirm() {
                                            if (downloadConfirmCallBack != null) {
                                                downloadConfirmCallBack.onConfirm();
                                            }
                                        }
                                    });
                                }
                            });
                        } catch (Exception ex) {

                        }
                    }
                }
            }

            @Override
            public void onNoAD(com.qq.e.comm.util.AdError adError) {

                // A Tencent load failure fails over to the next source, carrying the SDK's error
                // code and message.
                onSourceFailed("tencent", new UnadError("" + adError.getErrorCode(), adError.getErrorMsg()));
            }

            @Override
            public void onADOpened() {
                if (listener != null) {
                    listener.onADOpened();
                }
                loading = false;
            }

            // Tencent splits display into opened and exposure; exposure is what maps to
            // onADPresent and the exposure report.
            @Override
            public void onADExposure() {
                if (listener != null) {
                    listener.onADPresent();
                }
                reportExposure(activity, placementId, "tencent", "2");
            }

            @Override
            public void onADClicked() {
                if (listener != null) {
                    listener.onADClicked();
                }
                reportClick(activity, placementId, "tencent", "2");
            }

            @Override
            public void onADLeftApplication() {

            }

            // The ad reference is kept after close; tencentAd.isValid() decides whether show can
            // use it again.
            @Override
            public void onADClosed() {
                if (listener != null) {
                    listener.onADClosed();
                }
                loading = false;
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail() {
            }
        });
    }

    /**
     * Bytedance entry. A missing or finishing activity, or an uninitialized UNAD, ends the load
     * with an error directly rather than failing over.
     */
    private void loadWhenReady(final String adid) {

        if (activity == null || activity.isFinishing() || !UNAD.isInitSuccess()) {
            reportError("unadsdk", new UnadError("-1", "ad is not init"));
            loading = false;
            return;
        }
        // When the gate is not ready yet, initialization starts and this method returns;
        // InitSuccessLoader calls loadBytedance on the UI thread once it succeeds.
        if (!AdnInitGate.isReady()) {
            AdnInitGate.init(activity, new InitSuccessLoader(this, adid));
            return;
        }
        loadBytedance(adid);
    }

    /**
     * Package-private and final so that InitSuccessLoader can call it directly.
     */
    final void loadBytedance(final String adid) {
        try {
            // The TTAdNative is created once per instance and reused for later loads.
            if (ttAdNative == null) {
                ttAdNative = UNAD.getTTAdManager().createAdNative(activity);
            }
            fullScreen = adItem.getFullScreen();
            reportRequest(activity, placementId, "bytedance", "2");
            AdSlot adslot = new AdSlot.Builder().setCodeId(adid).setExpressViewAcceptedSize(500, 500).build();
            ttAdNative.loadFullScreenVideoAd(adslot, new TTAdNative.FullScreenVideoAdListener() {

                @Override
                public void onError(int code, String message) {
                    ttFullScreenAd = null;
                    onSourceFailed("bytedance", new UnadError("" + code, message));
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd fullScreenAd) {
                    ttFullScreenAd = fullScreenAd;
                    adReady = false;
                    reportLoaded(activity, placementId, "bytedance", "2");
                    ttFullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                        @Override
                        public void onAdShow() {
                            loading = false;
                            if (listener != null) {
                                listener.onADOpened();
                            }
                            if (listener != null) {
                                listener.onADPresent();
                            }
                            reportExposure(activity, placementId, "bytedance", "2");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            if (listener != null) {
                                listener.onADClicked();
                            }
                            reportClick(activity, placementId, "bytedance", "2");
                        }

                        @Override
                        public void onAdClose() {
                            if (listener != null) {
                                listener.onADClosed();
                            }
                            ttFullScreenAd = null;
                            loading = false;
                        }

                        @Override
                        public void onVideoComplete() {
                        }

                        @Override
                        public void onSkippedVideo() {
                        }
                    });
                }

                @Override
                public void onFullScreenVideoCached() {
                    loading = false;
                    adReady = true;
                    if (listener != null)
                        listener.onADReceive();
                }


                // Only the no-argument cached callback above drives readiness; this overload has
                // nothing to do.
                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd arg0) {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            onSourceFailed("bytedance", new UnadError("-1", "" + ex.getMessage()));
        }
    }


    /**
     * The ad has already loaded at this point, so display errors go to reportError rather than
     * onSourceFailed and no fallback source is tried.
     */
    private void showTanxAd(ITanxTableScreenExpressAd ad) {
        if (ad == null) {
            return;
        }
        ad.showAd(activity, new TableScreenParam());
        ad.setOnTableScreenAdListener(new ITanxTableScreenExpressAd.OnTableScreenAdListener() {

            @Override
            public void onAdClicked(TanxAdView tanxAdView, ITanxAd iTanxAd) {
                if (listener != null) listener.onADClicked();
                reportClick(activity, placementId, "tanx", "2");
            }

            @Override
            public void onAdShow(ITanxAd iTanxAd) {
                loading = false;
                if (listener != null) {
                    listener.onADOpened();
                }
                if (listener != null) {
                    listener.onADPresent();
                }
                reportExposure(activity, placementId, "tanx", "2");
            }

            // A display failure drops the Tanx ad, so a later show falls through to other
            // networks.
            @Override
            public void onError(TanxError tanxError) {
                reportError("tanx", new UnadError("-1", "tanx:" + tanxError.getCode() + " >> " + tanxError.getMessage()));
                loading = false;
                tanxAd = null;
            }

            // A shake interaction is reported to the listener and the click report in the same way
            // as a tap.
            @Override
            public void onAdShake() {
                if (listener != null) listener.onADClicked();
                reportClick(activity, placementId, "tanx", "2");
            }

            @Override
            public void onAdClose() {
                if (listener != null) {
                    listener.onADClosed();
                }
                // The Tanx ad is not dropped on close; close, destroy or the next Tanx load
                // releases it.
                loading = false;
            }
        });
    }

    /**
     * qumengAd is non-null here because show checks it first. Close and display failure both drop
     * the reference so that the ad is not shown twice.
     */
    private void showQumengInteraction() {
        qumengAd.showInteractionAd(activity, new AdRequestParam.ADInteractionListener() {

            @Override
            public void onAdClose(Bundle bundle) {
                if (listener != null) listener.onADClosed();
                loading = false;
                qumengAd = null;
            }

            @Override
            public void onADExposed() {

                loading = false;
                if (listener != null) {
                    listener.onADOpened();
                }
                if (listener != null) {
                    listener.onADPresent();
                }
                reportExposure(activity, placementId, "qumeng", "2");
            }

            @Override
            public void onAdClick() {
                if (listener != null) listener.onADClicked();
                reportClick(activity, placementId, "qumeng", "2");
            }

            // On a display failure the interaction ad is closed through the manager before the
            // reference is dropped, and the error goes straight to the listener.
            @Override
            public void onAdFailed(String s) {
                reportError("qumeng", new UnadError("-1", s));
                AiClkAdManager.getInstance().closeInteractionAd(qumengAd);
                loading = false;
                qumengAd = null;
            }
        });
    }

    /**
     * Sound follows audioEnabled. Landscape is requested only when the activity explicitly asks
     * for SCREEN_ORIENTATION_LANDSCAPE; sensor or reverse landscape settings fall under portrait
     * play.
     */
    private void showKuaishou() {
        if (ksAd != null) {
            KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder().videoSoundEnable(audioEnabled).showLandscape(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE).build();

            // The interaction listener is attached before showInterstitialAd so that early display
            // callbacks are caught.
            ksAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                @Override
                public void onPageDismiss() {
                    ksAd = null;
                    if (listener != null) listener.onADClosed();
                    loading = false;
                }

                @Override
                public void onSkippedAd() {
                    ksAd = null;
                    if (listener != null) listener.onADClosed();
                    loading = false;
                }

                // A playback error drops the ad reference; no listener callback is made here.
                @Override
                public void onVideoPlayError(int code, int extra) {
                    ksAd = null;

                }

                @Override
                public void onVideoPlayStart() {

                }

                @Override
                public void onVideoPlayEnd() {

                }

                @Override
                public void onAdShow() {
                    loading = false;
                    if (listener != null) {
                        listener.onADOpened();
                    }
                    if (listener != null) {
                        listener.onADPresent();
                    }
                    reportExposure(activity, placementId, "kuaishou", "2");
                }

                @Override
                public void onAdClosed() {
                    if (listener != null) listener.onADClosed();
                    loading = false;
                    ksAd = null;
                }

                @Override
                public void onAdClicked() {
                    if (listener != null) listener.onADClicked();
                    reportClick(activity, placementId, "kuaishou", "2");
                }
            });
            ksAd.showInterstitialAd(activity, playConfig);
        }
    }

    /**
     * Muted autoplay is the opposite of audioEnabled, and the detail page plays with sound. This
     * writes to tencentAd, so it must run after createTencentAd.
     */
    private void applyVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.build();
        VideoOption videoOption = builder
                .setAutoPlayMuted(!audioEnabled)
                .setAutoPlayPolicy(1)
                .setDetailPageMuted(false)
                .build();
        tencentAd.setVideoOption(videoOption);
    }

    /**
     * Attaches a media listener whose callbacks all do nothing.
     */
    private void setMediaListener() {
        if (tencentAd != null) {
            tencentAd.setMediaListener(new UnifiedInterstitialMediaListener() {
                @Override
                public void onVideoInit() {
                }

                @Override
                public void onVideoLoading() {
                }

                @Override
                public void onVideoReady(long l) {
                }

                @Override
                public void onVideoStart() {
                }

                @Override
                public void onVideoPause() {
                }

                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onVideoError(com.qq.e.comm.util.AdError adError) {
                }

                @Override
                public void onVideoPageOpen() {
                }

                @Override
                public void onVideoPageClose() {
                }
            });
        }
    }

    /**
     * Read only at the next Tencent load or Kuaishou show, so a change affects ads loaded or shown
     * after it.
     */
    public void enableAudio(boolean enable) {
        audioEnabled = enable;
    }

    /**
     * Applied to the Tencent ad only when its video is cached, so it has to be set before that
     * point to take effect for that load.
     */
    public void setDownloadConfirmListener(UNADDownloadConfirmListener listener) {
        downloadConfirmListener = listener;
    }

    /**
     * Callbacks raised by every network path: onADReceive when an ad is ready to show, onADOpened
     * and onADPresent on display, onADClicked on a click or Tanx shake, onADClosed on dismissal,
     * and onADError for the final failure. onVideoCached comes only from the Tencent path.
     */
    public interface UNADInterstitialListener {
        void onADReceive();

        void onVideoCached();

        void onADClicked();

        void onADOpened();

        void onADClosed();

        void onADPresent();

        void onADError(UnadError error);
    }

}
