/*
 * Loads one native feed ad for a configured ad unit: it picks an ad network source from the remote
 * configuration, asks that network's SDK for an ad, wraps the result in a UNADFeedAdView and
 * forwards receive, present, click, close and error events to the caller's UNADFeedAdListener.
 * loadAD runs load, which checks SDK init and then calls loadAdConfig. loadAdConfig matches the
 * Feed unit, rotates the starting source through a stored index, builds a fallback queue and calls
 * loadFromSource, which dispatches to one loader per network. Failures routed through
 * handleLoadError move to the next queued source via tryNextSource and reach reportError only when
 * the queue is empty. All loaders share the activity, adItem, currentSource, sourceQueue and size
 * fields, and the Tanx, Octopus and Qumeng loaders compare the configured source price against the
 * network's bid before showing.
 */
package com.renrotor.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.template.rendering.feed.ITanxFeedExpressAd;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.ui.TanxSdk;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATShowConfig;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.feed.JADFeed;
import com.jd.ad.sdk.feed.JADFeedListener;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.octopus.ad.NativeAd;
import com.octopus.ad.NativeAdListener;
import com.octopus.ad.NativeAdResponse;
import com.octopus.ad.internal.nativead.NativeAdEventListener;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;
import com.renrotor.sdk.bidding.TanxBiddingManager;
import com.renrotor.sdk.constant.UnadContants;
import com.renrotor.sdk.core.adn.AdnInitGate;
import com.renrotor.sdk.core.adn.JingdongInitHelper;
import com.renrotor.sdk.core.adn.QumengInitHelper;
import com.renrotor.sdk.core.adn.TakuInitHelper;
import com.renrotor.sdk.core.adn.TanxInitHelper;
import com.renrotor.sdk.core.adn.taku.ATNativeEventExListenerImpl;
import com.renrotor.sdk.core.adn.taku.AdRevenueListenerImpl;
import com.renrotor.sdk.dto.AdInfo;
import com.renrotor.sdk.dto.AdItem;
import com.renrotor.sdk.dto.SourceVO;
import com.renrotor.sdk.dto.UnadError;
import com.renrotor.sdk.listener.UNADDownloadConfirmCallBack;
import com.renrotor.sdk.listener.UNADDownloadConfirmListener;
import com.renrotor.sdk.utils.ClassUtils;
import com.renrotor.sdk.utils.DisplayUtils;
import com.renrotor.sdk.utils.LocalStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UNADFeedAd extends BaseAd{

    /**
     * Network label used when an error comes from this class rather than from a network SDK; it
     * becomes the first field of the reported error string.
     */
    private static final String SDK_SOURCE = "unadsdk";
    /**
     * Created on the first Taku load and reused afterwards, so its slot id and load listener are
     * the ones from that first call.
     */
    private ATNative takuNative;
    /**
     * Kept as a field so that the Octopus load callback can send win or loss notices on the same
     * request object.
     */
    private NativeAd octopusNativeAd;

    private String tag = "unadsdk";

    /**
     * May be null; every callback site checks it before calling.
     */
    private UNADFeedAdListener adListener;
    /**
     * Sources still open for fallback. Each config load replaces it with
     * SourceSelector.buildFallbackQueue, and tryNextSource consumes it from the front. It starts
     * as an empty list, so handleLoadError sees an empty queue before any config is loaded.
     */
    private ArrayList<SourceVO> sourceQueue;
    /**
     * Source being loaded. Its index identifies it in the queue, and its price, when set, is the
     * bidding floor for Tanx, Octopus and Qumeng.
     */
    private SourceVO currentSource;
    /**
     * Feed configuration matched by adUnitId in loadAdConfig; the sizing helpers and the Bytedance
     * height limit also read it.
     */
    private AdItem adItem;
    /**
     * loadAD resets it to false and tryNextSource sets it to true.
     */
    private boolean isFallback = false;
    /**
     * Created lazily on the first Bytedance request and reused for later ones.
     */
    private TTAdNative ttAdNative;
    private Activity activity;
    private String adUnitId;
    /**
     * Width and height in dp; zero or less means unset, and each loader then derives a size from
     * the screen width. The Jingdong loader stores its derived values here, so later loads from
     * any network see them as set.
     */
    private int adWidthDp;
    private int adHeightDp;
    /**
     * Gates the error report to AdReporter in reportError; loadAdConfig refreshes it from the
     * config item.
     */
    private boolean openLogs = true;
    /**
     * Slot id of the latest Bytedance, Tencent, Tanx or Taku request; the Bytedance request passes
     * it as the code id.
     */
    private String slotId;
    /**
     * Read only by buildVideoOption for the Tencent loader; true means autoplay starts with sound.
     */
    private boolean audioEnabled = true;
    /**
     * Only the Tencent loader bridges network download confirmations to this listener.
     */
    private UNADDownloadConfirmListener downloadConfirmListener;

    /**
     * Called by the public constructor so that the queue is non-null from the start.
     */
    private UNADFeedAd() {
        sourceQueue = new ArrayList<>();
    }

    /**
     * Stores the context, the unit id and the listener; nothing loads until loadAD is called.
     */
    public UNADFeedAd(Activity activity, String adUnitId, UNADFeedAdListener adListener){
        this();
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    /**
     * Callbacks receive the wrapper view, and for some networks the argument can be null. This
     * happens when a Bytedance or Tencent view is not inside a UNADFeedAdView, or when a Kuaishou
     * or Jingdong event fires before the wrapper is built.
     */
    public interface UNADFeedAdListener{
        void onADReceive(UNADFeedAdView adView);
        void onADPresent(UNADFeedAdView adView);
        void onADClicked(UNADFeedAdView adView);
        void onADClosed(UNADFeedAdView adView);
        void onADError(UnadError error);
    }

    /**
     * Public entry point; clears the fallback flag so each new request starts as a primary load.
     */
    public void loadAD() {
        isFallback = false;
        load();
    }

    /**
     * When the SDK is not initialised, the error goes straight to reportError, so no fallback is
     * attempted.
     */
    private void load() {
        if (UNAD.isInitSuccess()) {
            onLoadStart();
            loadAdConfig();
        } else {
            reportError(SDK_SOURCE, new UnadError("-1", "adgo sdk is not initialized"));
        }
    }

    /**
     * Older name for setAdWidthInDp; the value is stored as dp.
     */
    @Deprecated
    public void setAdWidth(int adWidth) {
        this.adWidthDp = adWidth;
    }

    /**
     * The dp setter stores the value as is and the pixel setter converts. Loaders convert back with dpToPx for Kuaishou, Bytedance images, Octopus
     * and Taku, and pass dp straight to Tanx and JD. Example: at density 3,
     * setAdWidthInPixel(1080) stores 360 and Kuaishou gets 1080 back.
     */
    public void setAdWidthInDp(int adWidth) {
        this.adWidthDp = adWidth;
    }

    /**
     * Converts using the activity given to the constructor, so the stored value stays in dp like
     * the other setters.
     */
    public void setAdWidthInPixel(int adWidthPx) {
        this.adWidthDp = DisplayUtils.pxToDp(activity, adWidthPx);
    }

    /**
     * Older name for setAdHeightInDp; the value is stored as dp.
     */
    @Deprecated
    public void setAdHeight(int adHeight) {
        this.adHeightDp = adHeight;
    }

    /**
     * Only two loaders use the height: Jingdong takes it as dp and Taku converts it back to
     * pixels. The Bytedance, Tencent, Kuaishou, Tanx, Octopus and Qumeng requests do not use it.
     */
    public void setAdHeightInDp(int adHeightDp) {
        this.adHeightDp = adHeightDp;
    }

    public void setAdHeightInPixel(int adHeightPx) {
        this.adHeightDp = DisplayUtils.pxToDp(activity, adHeightPx);
    }

    /**
     * Takes effect only for Tencent video ads, through buildVideoOption.
     */
    public void enableAudio(boolean enable) {
        this.audioEnabled = enable;
    }

    /**
     * Must be set before a Tencent ad loads, because onADLoaded attaches the bridge only when this
     * field is non-null.
     */
    public void setDownloadConfirmListener(final UNADDownloadConfirmListener downloadConfirmListener) {
        this.downloadConfirmListener = downloadConfirmListener;
    }

    /**
     * Needs a live activity and SDK init; if either check fails, reportError is called directly
     * and the fallback queue is skipped. When AdnInitGate is not ready, it is initialised first
     * and the completion callback posts the request to the UI thread.
     */
    private void loadBytedanceAd(final String adSlotId) {
        if (activity!=null && !activity.isFinishing() && UNAD.isInitSuccess()){
            if (!AdnInitGate.isReady()) {
                AdnInitGate.init(activity, () -> activity.runOnUiThread(() -> requestBytedanceAd(adSlotId)));
            } else {
                requestBytedanceAd(adSlotId);
            }
        } else{
            reportError(SDK_SOURCE, new UnadError("-1", "ad is not init"));
        }
    }

    private void loadAdConfig(){
        AdInfo adInfo = AdConfigHolder.adInfo;
        // The global config must exist, have units and carry status "0"; otherwise the load ends
        // with error A002.
        if (adInfo==null || adInfo.getAdUnits()==null || adInfo.getAdUnits().size()<=0 || !"0".equals(adInfo.getStatus())){
            reportError(SDK_SOURCE, new UnadError("A002", activity.getString(R.string.A002)));
        } else{
            // The loop does not break, so when several Feed units share the id, the last one wins.
            for (AdItem item : adInfo.getAdUnits()) {
                if ("Feed".equals(item.getType()) && this.adUnitId.equals(item.getAdUnitId())){
                    this.adItem = item;
                }
            }

            if (this.adItem ==null){
                reportError(SDK_SOURCE, new UnadError("A003", activity.getString(R.string.A003)));
                return;
            }

            if (!this.adItem.isEnable()){
                reportError(SDK_SOURCE, new UnadError("A004", activity.getString(R.string.A004)));
                return;
            }

            // Numbers the sources 0, 1, 2 and so on in list order; tryNextSource matches sources
            // by this index.
            if (this.adItem.getAdSource()!=null && !this.adItem.getAdSource().isEmpty()){
                int i=0;
                for (SourceVO sourceVO: this.adItem.getAdSource()){
                    sourceVO.setIndex(i++);
                }
                // An exception while reading the flag keeps the previous openLogs value.
                try {
                    this.openLogs = this.adItem.isOpenLogs();
                }catch (Exception e){}

                if (activity==null){
                    reportError(SDK_SOURCE, new UnadError("A001", "context is null"));
                    return;
                }

                // The stored index rotates the starting source across loads, and an index that
                // SourceSelector rejects is reset to 0 before use.
                LocalStore localStore = new LocalStore(activity);
                int index = Integer.parseInt(localStore.getString("feedad_index", "0"));
                if (SourceSelector.isIndexInvalid(adItem, index)){
                    index = 0;
                }
                // A null selection is reported as A003 through reportError, with no fallback.
                currentSource = SourceSelector.selectSource(this.adItem, index, activity);
                if (currentSource ==null){
                    reportError(SDK_SOURCE, new UnadError("A003", activity.getString(R.string.A003)));
                    return;
                }
                // The queue is built around the selected source; tryNextSource later removes the
                // current source from it by index.
                sourceQueue = SourceSelector.buildFallbackQueue(adItem, currentSource);
                loadFromSource();
                // Saved after the load has started. Pre-increment stores the next index: a load
                // that started at 2 saves "3", and a reset index 0 saves "1".
                saveFeedIndex("" + ++index);

            } else{
                reportError(SDK_SOURCE, new UnadError("A003", activity.getString(R.string.A003)));
            }
        }
    }

    /**
     * Writes nothing when there is no activity.
     */
    private void saveFeedIndex(String index) {
        if (activity!=null){
            LocalStore localStore = new LocalStore(activity);
            localStore.putString("feedad_index", index);
        }
    }

    /**
     * The express view width is in dp and the image width is in pixels. Example with no width set
     * on a 1080 px screen at density 3: w becomes 1080 / 3 = 360, while the image width comes from
     * DisplayUtils.getScreenWidth.
     */
    private void requestBytedanceAd(final String adSlotId){
        try{
            this.slotId = adSlotId;
            if (ttAdNative == null) {
                ttAdNative = UNAD.getTTAdManager().createAdNative(activity);
            }
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            float w = dm.widthPixels / dm.density;
            if (adWidthDp>0) {
                w = adWidthDp;
            }

            int imageWidth = adWidthDp <= 0? DisplayUtils.getScreenWidth(activity): DisplayUtils.dpToPx(activity, adWidthDp);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(this.slotId)
                    .setAdCount(1)
                    .setImageAcceptedSize(imageWidth, 0)
                    .setExpressViewAcceptedSize(w, 0)//期望模板广告view的size
                    .build();

            // The request is reported before the SDK call, so attempts that then fail are counted
            // too.
            reportRequest(activity, this.adUnitId, "bytedance", "6");
            ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    handleLoadError("bytedance", new UnadError("" + code, message));
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    // An empty result goes to reportError, not handleLoadError, so no other source
                    // is tried.
                    if (list==null || list.isEmpty()){
                        reportError("bytedance", new UnadError("-1", "not ad"));
                        return;
                    }
                    // The wrapper reaches the listener before rendering; its content view arrives
                    // later through setView in onRenderSuccess.
                    UNADFeedAdView adView = new UNADFeedAdView(activity, list.get(0));
                    if (adListener!=null){
                        adListener.onADReceive(adView);
                    }
                    reportLoaded(activity, adUnitId, "bytedance", "6");
                    // The interaction listener is attached after onADReceive, and render and show
                    // events arrive through it.
                    setBytedanceInteractionListener(list.get(0), adView);
                }
            });
        } catch (Exception e){
            e.printStackTrace();
            handleLoadError("unadsdk", new UnadError("-1", "no ads"));
        }
    }

    /**
     * Click and show events find the wrapper through the rendered view's parent, so they pass null
     * when the view has not been placed inside a UNADFeedAdView.
     */
    private void setBytedanceInteractionListener(TTNativeExpressAd ad, final UNADFeedAdView adView){
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                if (adListener!=null){
                    UNADFeedAdView v = null;
                    if (view.getParent()!=null && view.getParent() instanceof UNADFeedAdView){
                        v = (UNADFeedAdView) view.getParent();
                    }
                    adListener.onADClicked(v);
                }
                reportClick(activity, adUnitId, "bytedance", "6");
            }

            @Override
            public void onAdShow(View view, int i) {
                UNADFeedAdView v = null;
                if (view.getParent()!=null && view.getParent() instanceof UNADFeedAdView){
                    v = (UNADFeedAdView) view.getParent();
                }
                if (adListener!=null){
                    adListener.onADPresent(v);
                }
                reportExposure(activity, adUnitId, "bytedance", "6");
            }

            // A render failure only reports the error: setView is not called on the wrapper that
            // was already delivered, and no fallback runs.
            @Override
            public void onRenderFail(View view, String s, int i) {
                reportError("bytedance", new UnadError("-1", "onRenderFail"));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Renders 180 or taller are dropped when the config limits height: the listener
                // gets onADClosed and the view is not attached. Example: with the limit on, a
                // render 200 high closes, while one 150 high is shown.
                if (height>=180.0f && UnadContants.AdSizing.isHeightLimited(adItem)){
                    if (adListener!=null){
                        adListener.onADClosed(adView);
                    }
                    return;
                }

                // The dislike callback is set only for ads that pass the height check.
                setBytedanceDislikeCallback(ad, adView);
                adView.setView(view);
            }
        });
    }

    /**
     * 加载广告
     */
    private void loadKuaishouAd(final String adSlotId){
        // Kuaishou needs a numeric slot id; a non-numeric one goes to reportError and does not
        // fall back. The width sent is in pixels.
        try{
            long kuaishouAdid;
            try {
                kuaishouAdid = Long.parseLong(adSlotId);
            } catch (NumberFormatException e) {
                reportError("unadsdk", new UnadError("-1", "adid NumberFormatException"));
                kuaishouAdid = 0L;
                return;
            }
            float w = adWidthDp <= 0? DisplayUtils.getScreenWidth(activity): DisplayUtils.dpToPx(activity, adWidthDp);
            reportRequest(activity, this.adUnitId, "kuaishou", "6");
            KsScene scene = new KsScene.Builder(kuaishouAdid)
                    .width((int)w)
                    .adNum(1).build();

            KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
                // Stays null until onFeedAdLoad builds the wrapper; the interaction callbacks read
                // this field when they fire.
                UNADFeedAdView adView = null;

                @Override
                public void onError(int code, String message) {
                    handleLoadError("kuaishou", new UnadError("" + code, message));
                }

                @Override
                public void onFeedAdLoad(List<KsFeedAd> list) {
                    if (list==null || list.isEmpty()){
                        handleLoadError("unadsdk", new UnadError("-1", "ks ad is null"));
                        return;
                    }
                    // Loaded is reported before the view check below, so a source can report
                    // loaded and still hand over to the next source.
                    reportLoaded(activity, adUnitId, "kuaishou", "6");
                    // The interaction listener is attached before the view is fetched; its
                    // callbacks use the adView field, which is assigned a few lines later.
                    list.get(0).setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            if (adListener!=null){
                                adListener.onADClicked(adView);
                            }
                            reportClick(activity, adUnitId, "kuaishou", "6");
                        }

                        @Override
                        public void onAdShow() {
                            if (adListener!=null){
                                adListener.onADPresent(adView);
                            }
                            reportExposure(activity, adUnitId, "kuaishou", "6");
                        }

                        @Override
                        public void onDislikeClicked() {
                            if (adListener!=null){
                                adListener.onADClosed(adView);
                            }
                        }

                        @Override
                        public void onDownloadTipsDialogShow() {

                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {

                        }
                    });

                    View view = list.get(0).getFeedView(activity);
                    // A missing view, or one already attached to a parent, counts as a load failure.
                    if (view==null || view.getParent()!=null){
                        handleLoadError("unadsdk", new UnadError("-1", "ks ad is null"));
                        return;
                    }

                    adView = new UNADFeedAdView(activity, view);
                    if (adListener!=null){
                        adListener.onADReceive(adView);
                    }
                }
            });
        } catch (Exception e){
            e.printStackTrace();
            handleLoadError("unadsdk", new UnadError("-1", "no ads"));
        }
    }

    /**
     * Requests one full-width, auto-height express ad for the given slot id. Video options are
     * applied after the listener is set and before loadAD.
     */
    private void loadTencentAd(final String adSlotId){
        try{
            this.slotId = adSlotId;
            reportRequest(activity, adUnitId, "tencent", "6");
            ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
            NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, adSize, adSlotId, new NativeExpressAD.NativeExpressADListener() {
                @Override
                public void onNoAD(com.qq.e.comm.util.AdError adError) {
                    handleLoadError("tencent", new UnadError("" + adError.getErrorCode(), adError.getErrorMsg()));
                }

                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    // The wrapper, the receive callback and the loaded report all depend on a
                    // listener being set.
                    if (adListener!=null){
                        UNADFeedAdView adView =  new UNADFeedAdView(activity, list.get(0));
                        adListener.onADReceive(adView);
                        reportLoaded(activity, adUnitId, "tencent", "6");

                        // Bridges the network's download confirmation to the caller's listener:
                        // the caller's confirm or cancel is forwarded to the network callback when
                        // that callback is non-null. Any exception while attaching the bridge is
                        // ignored.
                        if (list!=null &&  !list.isEmpty() && downloadConfirmListener!=null){
                            try {
                                list.get(0).setDownloadConfirmListener(new DownloadConfirmListener() {
                                    @Override
                                    public void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack downloadConfirmCallBack) {
                                        downloadConfirmListener.onDownloadConfirm(activity, scenes, infoUrl, new UNADDownloadConfirmCallBack() {
                                            @Override
                                            public void onCancel() {
                                                if (downloadConfirmCallBack!=null) {
                                                    downloadConfirmCallBack.onCancel();
                                                }
                                            }

                                            @Override
                                            public void onConfirm() {
                                                if (downloadConfirmCallBack!=null) {
                                                    downloadConfirmCallBack.onConfirm();
                                                }
                                            }
                                        });
                                    }
                                });
                            }catch (Exception e){}
                        }
                    }
                }

                @Override
                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

                }

                // A render failure after the ad was delivered still moves on to the next source
                // when one is queued.
                @Override
                public void onRenderFail(NativeExpressADView nativeExpressADView) {
                    handleLoadError("tencent", new UnadError("-1", "onRenderFail"));
                }

                // As in the Bytedance path, the wrapper is found through the view's parent and may
                // be null.
                @Override
                public void onADExposure(NativeExpressADView nativeExpressADView) {
                    UNADFeedAdView v = null;
                    if (nativeExpressADView.getParent()!=null && nativeExpressADView.getParent() instanceof UNADFeedAdView){
                        v = (UNADFeedAdView) nativeExpressADView.getParent();
                    }
                    if (adListener!=null){
                        adListener.onADPresent(v);
                    }
                    reportExposure(activity, adUnitId, "tencent", "6");
                }

                @Override
                public void onADClicked(NativeExpressADView nativeExpressADView) {
                    if (adListener!=null){
                        UNADFeedAdView v = null;
                        if (nativeExpressADView.getParent()!=null && nativeExpressADView.getParent() instanceof UNADFeedAdView){
                            v = (UNADFeedAdView) nativeExpressADView.getParent();
                        }
                        adListener.onADClicked(v);
                    }
                    reportClick(activity, adUnitId, "tencent", "6");
                }

                @Override
                public void onADClosed(NativeExpressADView nativeExpressADView) {
                    if (adListener!=null){
                        UNADFeedAdView v = null;
                        if (nativeExpressADView.getParent()!=null && nativeExpressADView.getParent() instanceof UNADFeedAdView){
                            v = (UNADFeedAdView) nativeExpressADView.getParent();
                        }
                        adListener.onADClosed(v);
                    }
                }

                @Override
                public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

                }
            });

            VideoOption videoOption = buildVideoOption();
            if (videoOption!=null) {
                nativeExpressAD.setVideoOption(videoOption);
            }
            nativeExpressAD.setMinVideoDuration(0);
            nativeExpressAD.setMaxVideoDuration(0);
            nativeExpressAD.loadAD(1);
        } catch (Exception e){
            e.printStackTrace();
            handleLoadError("unadsdk", new UnadError("-1", "no ads"));
        }
    }

    /**
     * 给广告设置不喜欢原因监听
     */
    private void setBytedanceDislikeCallback(TTNativeExpressAd ttNativeExpressAd, final UNADFeedAdView adView) {
        // Any selected dislike reason closes the ad through onADClosed; cancel and show do
        // nothing.
        ttNativeExpressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                if (adListener!=null){
                    adListener.onADClosed(adView);
                }
            }

            @Override
            public void onCancel() {
                // 用户取消 dislike
            }

            @Override
            public void onShow() {
            }
        });
    }


    //------------------------------华丽的分割线-------------------------------------------
    /**
     * 加载广告
     */
    private void loadTanxAd(final String adSlotId){
        // Tanx is initialised on demand; if init fails, the next source is tried.
        try{
            this.slotId = adSlotId;
            if (!TanxInitHelper.isInitialized() && !TanxInitHelper.init(activity.getApplication())) {
                handleLoadError("tanx", new UnadError("-1", "没有找到合适广告"));
                return;
            }

            reportRequest(activity, adUnitId, "tanx", "6");
            // The width is sent in dp: the screen width converted from pixels, or adWidthDp when
            // it is set.
            int w = DisplayUtils.pxToDp(activity, DisplayUtils.getScreenWidth(activity));
            if (adWidthDp>0){
                w = adWidthDp;
            }
            TanxAdSlot adSlotParams = new TanxAdSlot.Builder()
                    .adCount(1)
                    .pid(adSlotId)
                    .setExpressViewAcceptedSize(w)
                    .build();

            ITanxAdLoader adLoader = TanxSdk.getSDKManager().createAdLoader(activity);
            adLoader.loadFeedAd(adSlotParams, new ITanxAdLoader.OnAdLoadListener<ITanxFeedExpressAd>() {
                @Override
                public void onError(TanxError tanxError) {
                    handleLoadError("tanx", new UnadError("-1", "tanx:" + tanxError.getMessage()));
                }

                @Override
                public void onLoaded(List<ITanxFeedExpressAd> list) {
                    if (list ==null || list.isEmpty()) {
                        handleLoadError("tanx", new UnadError("-1", "tanx adlist is empty"));
                        return;
                    }

                    reportLoaded(activity, adUnitId, "tanx", "6");
                    // With a configured price, the loaded ads must pass
                    // TanxBiddingManager.checkBidding against it before biddingResult returns the
                    // ads to show. Without a price, the first ad is shown directly. A price that
                    // is not an integer throws, is caught below and falls back.
                    if (currentSource!=null && currentSource.getPrice()!=null){
                        try {
                            if (!TanxBiddingManager.checkBidding(list, Integer.parseInt(currentSource.getPrice()))){
                                handleLoadError("tanx", new UnadError("-1", "tanx bidding failed"));
                                return;
                            }

                            // Only the first ad of the bidding result is shown.
                            adLoader.biddingResult(list, itanxFeedAds -> {
                                if (itanxFeedAds==null || itanxFeedAds.isEmpty()){
                                    handleLoadError("tanx", new UnadError("-1", "tanx bidding adlist is empty"));
                                } else {
                                    showTanxAd(itanxFeedAds.get(0), adLoader);
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                            handleLoadError("tanx", new UnadError("-1", "tanx bidding exception"));
                        }
                    } else {
                        showTanxAd(list.get(0), adLoader);
                    }
                }

                @Override
                public void onTimeOut() {
                    handleLoadError("tanx", new UnadError("-1", "tanx load ad timeout"));
                }
            });

        } catch (Exception e){
            e.printStackTrace();
            handleLoadError("tanx", new UnadError("-1", "Tanx:no ads"));
        }
    }

    /**
     * A null ad is dropped without any callback. The wrapper goes to onADReceive before the event
     * listener is attached.
     */
    private void showTanxAd(ITanxFeedExpressAd itanxFeedAd, ITanxAdLoader adLoader){
        if (itanxFeedAd==null){
            return;
        }

        try {
            final UNADFeedAdView adView = new UNADFeedAdView(activity, adLoader, itanxFeedAd.getAdView(activity));
            if (adListener!=null){
                adListener.onADReceive(adView);
            }
            itanxFeedAd.setOnFeedAdListener(new ITanxFeedExpressAd.OnFeedAdListener() {
                @Override
                public void onAdShow(ITanxAd ad) {
                    if (adListener!=null){
                        adListener.onADPresent(adView);
                    }
                    reportExposure(activity, adUnitId, "tanx", "6");
                }

                // Errors after the ad was delivered go to reportError only, with no fallback.
                @Override
                public void onError(String s) {
                    reportError("tanx", new UnadError("-1", "tanx:" + s));
                }

                @Override
                public void onClick(ITanxAd ad) {
                    if (adListener!=null){
                        adListener.onADClicked(adView);
                    }
                    reportClick(activity, adUnitId, "tanx", "6");
                }

                @Override
                public void onAdClose(ITanxAd ad) {
                    if (adListener!=null){
                        adListener.onADClosed(adView);
                    }
                }
            });
        }catch (Exception e){
            reportError("tanx", new UnadError("-1", "tanx:" + e.getMessage()));
        }
    }

    //=====================京东 =================================
    /**
     * 加载广告
     */
    private void loadJingdongAd(String adSlotId) {
        // Jingdong is initialised on demand; if init fails, the next source is tried.
        try {
            //初始化
            if (!JingdongInitHelper.isInitialized() && !JingdongInitHelper.init(activity)) {
                handleLoadError("jingdong", new UnadError("-1", "没有找到合适的广告"));
                return;
            }
            // Default sizes are written into adWidthDp and adHeightDp rather than into locals, so
            // they persist for later loads from any source. The width becomes the screen width in
            // dp, and the height comes from heightForWidth for that width and the config item.
            if (adWidthDp <= 0) {
                int screenWidth = DisplayUtils.getScreenWidth(activity);
                adWidthDp = DisplayUtils.pxToDp(activity, screenWidth);
            }
            if (adHeightDp<=0){
                adHeightDp = UnadContants.AdSizing.heightForWidth(adWidthDp, adItem);
            }

            reportRequest(activity, adUnitId, "jingdong", "6");
            // The size is passed in dp, unlike the pixel sizes sent by Kuaishou, Octopus and Taku.
            JADSlot slot = new JADSlot.Builder()
                    .setSlotID(adSlotId)
                    .setSize(adWidthDp, adHeightDp)//代码位宽高
                    .setCloseButtonHidden(false)
                    .build();

            JADFeed jadFeed = new JADFeed(activity, slot);
            //去请求广告
            jadFeed.loadAd(new JADFeedListener() {
                UNADFeedAdView adView = null;

                @Override
                public void onLoadFailure(int code, String message) {
                    handleLoadError("jingdong", new UnadError("" + code, message));
                }

                // The ad is delivered only on render success; load success itself does nothing.
                @Override
                public void onLoadSuccess() {
                }

                // A render failure is reported without fallback.
                @Override
                public void onRenderFailure(int code, String message) {
                    reportError("jingdong", new UnadError("" + code, "jd:" + message));
                }

                @Override
                public void onRenderSuccess(View view) {
                    // A null rendered view falls back under this class's own label.
                    if (view == null) {
                        handleLoadError(SDK_SOURCE, new UnadError("-1", "jd ad is null"));
                        return;
                    }
                    reportLoaded(activity, adUnitId, "jingdong", "6");
                    // The loaded report and the receive callback come only after rendering, unlike
                    // the Bytedance path, which delivers before rendering.
                    adView = new UNADFeedAdView(activity, view);
                    if (adListener != null) {
                        adListener.onADReceive(adView);
                    }
                }

                @Override
                public void onClick() {
                    if (adListener != null) {
                        adListener.onADClicked(adView);
                    }
                    reportClick(activity, adUnitId, "jingdong", "6");
                }

                @Override
                public void onClose() {
                    if (adListener != null) {
                        adListener.onADClosed(adView);
                    }
                }

                @Override
                public void onExposure() {
                    if (adListener != null) {
                        adListener.onADPresent(adView);
                    }
                    reportExposure(activity, adUnitId, "jingdong", "6");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            handleLoadError("jingdong", new UnadError("-1", "jd:no ads"));
        }
    }

    private void loadOctopusAd(final String adSlotId){
        try{
            // The Octopus SDK may be absent: when its class cannot be found, the next source is
            // tried.
            if (!ClassUtils.isClassPresent("com.octopus.ad.NativeAd")) {
                handleLoadError("unadsdk", new UnadError("-1", "找不到合适的广告"));
                return;
            }

            reportRequest(activity, adUnitId, "octopus", "6");

            // Assigned to the field before loadAd, so the callback can use it for bidding notices.
            octopusNativeAd = new NativeAd(activity, adSlotId, new NativeAdListener() {
                    UNADFeedAdView adView = null;

                    @Override
                    public void onAdLoaded(final NativeAdResponse response) {
                        if (response==null){
                            handleLoadError("octopus", new UnadError("-1", "octo ad is null"));
                            return;
                        }
                        try {
                            // If the configured price is above the response price, a loss notice
                            // is sent and the next source is tried; otherwise a win notice carries
                            // the configured price. Example: a price of 500 loses against a bid of
                            // 400 and wins against a bid of 500 or 600. Parse or notice exceptions
                            // are only printed, and the ad is still shown.
                            if (currentSource.getPrice()!=null) {
                                int price = Integer.parseInt(currentSource.getPrice());
                                if (price > response.getPrice()){
                                    octopusNativeAd.sendLossNotice(price, "1002", "CSJ");
                                    handleLoadError("octopus", new UnadError("-1", "octopus bidding failed"));
                                    return;
                                } else {
                                    octopusNativeAd.sendWinNotice(price);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        reportLoaded(activity, adUnitId, "octopus", "6");

                        // The event listener is built before adView is assigned, but it reads the
                        // adView field when events fire, so it sees the wrapper.
                        NativeAdEventListener listener = buildEventListener();
                        adView = new UNADFeedAdView(activity, listener, response);
                        //设置宽度
                        float w = adWidthDp <= 0? DisplayUtils.getScreenWidth(activity): DisplayUtils.dpToPx(activity, adWidthDp);
                        // Width is in pixels; the view takes the height of its content.
                        adView.setLayoutParams(new ViewGroup.LayoutParams((int) w, ViewGroup.LayoutParams.WRAP_CONTENT));

                        if (adListener != null) {
                            adListener.onADReceive(adView);
                        }
                    }

                    private NativeAdEventListener buildEventListener(){
                        return new NativeAdEventListener() {
                            @Override
                            public void onADExposed() {
                                if (adListener != null) {
                                    adListener.onADPresent(adView);
                                }
                                reportExposure(activity, adUnitId, "octopus", "6");
                            }

                            // Render failures are reported only, without fallback.
                            @Override
                            public void onAdRenderFailed(int i) {
                                reportError("octopus", new UnadError("-1", "octo 渲染错误"));
                            }

                            @Override
                            public void onAdClick() {
                                if (adListener != null) {
                                    adListener.onADClicked(adView);
                                }
                                reportClick(activity, adUnitId, "octopus", "6");
                            }

                            @Override
                            public void onAdClose() {
                                if (adListener != null) {
                                    adListener.onADClosed(adView);
                                }
                            }
                        };
                    }

                    @Override
                    public void onAdFailed(int i) {
                        handleLoadError("octopus", new UnadError("" + i, "octo:" + i));
                    }
                });
                // The browser setting is applied before loadAd starts the request.
                octopusNativeAd.openAdInNativeBrowser(true);
                octopusNativeAd.loadAd();
        } catch (Exception e){
            e.printStackTrace();
            handleLoadError("unadsdk", new UnadError("-1", "Octopus:no ads"));
        }
    }

    /**
     * A failed Qumeng init falls back; an exception thrown during init is printed and loading goes
     * on.
     */
    private void loadQumengAd(final String adSlotId){
        try{
            //初始化
            try {
                if (!QumengInitHelper.isInitialized() && !QumengInitHelper.init(activity)) {
                    handleLoadError("qumeng", new UnadError("-1", "没有找到合适的广告"));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Asks for one ad with no container view; the load listener keeps the wrapper in its
            // own field so later callbacks can use it.
            AdRequestParam adRequestParam = new AdRequestParam.Builder()
                    .adslotID(adSlotId)
                    .adType(3)
                    .adCount(1)
                    .adViewContainer(null)
                    .adLoadListener(new AdRequestParam.ADLoadListener() {
                        UNADFeedAdView adView = null;

                        @Override
                        public void onADLoaded(final IMultiAdObject ad) {
                            // A null ad falls back to the next source.
                            if (ad==null){
                                handleLoadError("qumeng", new UnadError("-1", "qumeng ad is null"));
                                return;
                            }

                            try {
                                // Same bidding rule as Octopus, but against the ad's eCPM. A price
                                // above the eCPM sends a loss notice and falls back; otherwise a
                                // win notice is sent with the price.
                                if (currentSource.getPrice()!=null) {
                                    int price = Integer.parseInt(currentSource.getPrice());
                                    if (price > ad.getECPM()){
                                        ad.lossNotice(price, "101", "toutiao");
                                        handleLoadError("qumeng", new UnadError("-1", "qumeng bidding failed"));
                                        return;
                                    } else {
                                        ad.winNotice(price);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // buildEventListener is called before adView is assigned; its
                            // callbacks read the field when events fire.
                            adView = new UNADFeedAdView(activity, buildEventListener(), ad);
                            if (adListener != null) {
                                adListener.onADReceive(adView);
                            }
                            // The state listener is attached after onADReceive, so a close event
                            // can only follow delivery.
                            ad.setADStateListener(new IMultiAdObject.ADStateListener() {
                                @Override
                                public void onAdEvent(int event, Bundle extras) {
                                    // 事件 2 表示广告关闭
                                    if (event==2){
                                        if (adListener != null) {
                                            adListener.onADClosed(adView);
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onAdFailed(String s) {
                            handleLoadError("qumeng", new UnadError("-1", "qumeng:" + s));
                        }

                        private IMultiAdObject.ADEventListener buildEventListener() {
                            return new IMultiAdObject.ADEventListener() {
                                @Override
                                public void onAdClick() {
                                    if (adListener != null) {
                                        adListener.onADClicked(adView);
                                    }
                                    reportClick(activity, adUnitId, "qumeng", "6");
                                }

                                @Override
                                public void onADExposed() {
                                    if (adListener != null) {
                                        adListener.onADPresent(adView);
                                    }
                                    reportExposure(activity, adUnitId, "qumeng", "6");
                                }

                                @Override
                                public void onAdFailed(String s) {
                                    reportError("qumeng", new UnadError("-1", "qumeng:" + s));
                                }
                            };
                        }
                    }).build();

            // A null request object falls back the same way as a load failure.
            IMultiAdRequest multiAdRequest = AiClkAdManager.getInstance().createAdRequest();
            if (multiAdRequest != null) {
                multiAdRequest.invokeADV(adRequestParam);
            } else {
                handleLoadError("qumeng", new UnadError("-1", "QUMENG:no ads"));
            }
        } catch (Exception e){
            e.printStackTrace();
            handleLoadError("qumeng", new UnadError("-1", "QUMENG:no ads"));
        }
    }

    /**
     * Taku
     */
    private void loadTakuAd(final String adSlotId) {
        // Taku is initialised on demand with the application context; if init fails, the next
        // source is tried.
        try{
            this.slotId = adSlotId;
            //初始化
            if (!TakuInitHelper.isInitialized() && !TakuInitHelper.init(activity.getApplication())) {
                handleLoadError("taku", new UnadError("-1", "taku:没有找到合适广告"));
                return;
            }

            reportRequest(activity, adUnitId, "taku", "6");
            // Created only once. Later calls reuse it with its original slot id and only refresh
            // the local extras before requesting again.
            if (takuNative == null) {
                // This listener is fixed at creation: failures fall back through handleLoadError,
                // and successes call showTakuAd.
                takuNative = new ATNative(activity, adSlotId, new ATNativeNetworkListener() {
                    @Override
                    public void onNativeAdLoadFail(AdError adError) {
                        if (UNAD.DEBUGLOG) {
                            Log.i(tag, "onNativeAdLoadFail:" + adError.getFullErrorInfo());
                        }
                        handleLoadError("taku", new UnadError("-1", "taku:" + adError.getFullErrorInfo()));
                    }

                    @Override
                    public void onNativeAdLoaded() {
                        if (UNAD.DEBUGLOG) {
                            Log.i(tag, "onNativeAdLoaded");
                        }
                        showTakuAd();
                    }
                });
            }

            // Both values are in pixels. Without a set height, the height comes from
            // heightForWidthFloat on the pixel width, and two extra keys are added with 0 and
            // WRAP_CONTENT.
            float vw = adWidthDp <= 0? DisplayUtils.getScreenWidth(activity): DisplayUtils.dpToPx(activity, adWidthDp);
            float vh = adHeightDp <= 0? UnadContants.AdSizing.heightForWidthFloat(vw, adItem) : DisplayUtils.dpToPx(activity, adHeightDp);

            HashMap<String, Object> localMap = new HashMap<>();
            localMap.put("key_width", vw);
            localMap.put("key_height", vh);
            if (adHeightDp<=0) {
                localMap.put("tt_image_height", 0);
                localMap.put("gdtad_height", ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            takuNative.setLocalExtra(localMap);
            takuNative.makeAdRequest();
        } catch (Exception e){
            // Any exception while preparing the request falls back like a load failure.
            handleLoadError("taku", new UnadError("-1", "taku:" + e.getMessage()));
        }
    }

    /**
     * Removes the failed current source from the queue by index, searching from the end, then
     * takes the queue head as the new source. Example: when the queue holds sources 0, 1 and 2 and
     * source 0 fails, source 1 is loaded next and only source 2 remains queued.
     */
    private void tryNextSource(){
        isFallback = true;
        for (int i=sourceQueue.size() -1;  i>=0; i--) {
            if (currentSource.getIndex()==sourceQueue.get(i).getIndex()){
                sourceQueue.remove(i);
                break;
            }
        }
        if (sourceQueue.size() > 0) {
            currentSource = sourceQueue.get(0);
            sourceQueue.remove(0);
            loadFromSource();
        }
    }

    /**
     * 展示已加载的 Taku 广告
     */
    private void showTakuAd() {
        // Returns quietly when there is no ATNative or its ad is not ready; the listener hears
        // nothing in that case.
        if (this.takuNative == null || !this.takuNative.checkAdStatus().isReady()) {
            return;
        }
        com.anythink.nativead.api.NativeAd nativeAd = this.takuNative.getNativeAd(buildShowConfig());
        if (nativeAd != null) {
            // The wrapper is delivered before any listener is set on the native ad.
            final UNADFeedAdView adView = new UNADFeedAdView(activity, nativeAd);
            if (adListener!=null){
                adListener.onADReceive(adView);
            }
            nativeAd.setAdRevenueListener(new AdRevenueListenerImpl());
            // Each override calls super first so the base listener's handling runs before the
            // caller is notified.
            nativeAd.setNativeEventListener(new ATNativeEventExListenerImpl() {
                @Override
                public void onAdImpressed(final ATNativeAdView view, final ATAdInfo entity) {
                    super.onAdImpressed(view, entity);
                    if (adListener!=null){
                        adListener.onADPresent(adView);
                    }
                    reportExposure(activity, adUnitId, "taku", "6");
                }

                @Override
                public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                    super.onAdClicked(view, entity);
                    if (adListener!=null){
                        adListener.onADClicked(adView);
                    }
                    reportClick(activity, adUnitId, "taku", "6");
                }
            });
            // The close button maps to onADClosed on the same wrapper.
            nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                @Override
                public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {
                    if (UNAD.DEBUGLOG) {
                        Log.i(tag, "native ad onAdCloseButtonClick");
                    }
                    if (adListener!=null){
                        adListener.onADClosed(adView);
                    }
                }
            });
        } else {
            // A missing cached ad is only logged, and only in debug mode.
            if (UNAD.DEBUGLOG) {
                Log.d(tag, "this placement no cache!");
            }
        }
    }

    /**
     * Common failure path for loaders: while sources remain it tries the next one and drops this
     * error, so only the last failure in a chain reaches the listener.
     */
    private void handleLoadError(String adn, UnadError error){
        if (sourceQueue!=null && !sourceQueue.isEmpty()) {
            tryNextSource();
        } else {
            reportError(adn, error);
        }
    }

    /**
     * Notifies the listener first. Then, when openLogs is on, it sends the network, code and
     * message joined by '#', for example "tanx#-1#tanx load ad timeout".
     */
    private void reportError(String adn, UnadError error){
        if (adListener!=null) {
            adListener.onADError(error);
        }

        String errorMsg = adn + "#" + error.getCode() + "#" + error.getMessage();
        if (this.openLogs) {
            AdReporter.getInstance().reportError(activity, adUnitId, errorMsg, "6");
        }
    }

    /**
     * Dispatches on the source name and passes the source id to the loader as its slot id. An
     * unknown name goes through handleLoadError, so the next source is tried.
     */
    private void loadFromSource(){
        if ("tencent".equals(currentSource.getSource())){
            loadTencentAd(currentSource.getId());
        } else if ("kuaishou".equals(currentSource.getSource())){
            loadKuaishouAd(currentSource.getId());
        } else if ("bytedance".equals(currentSource.getSource())){
            loadBytedanceAd(currentSource.getId());
        }else if ("jingdong".equals(currentSource.getSource())) {
            loadJingdongAd(currentSource.getId());
        } else if ("octopus".equals(currentSource.getSource())) {
            loadOctopusAd(currentSource.getId());
        } else if ("qumeng".equals(currentSource.getSource())) {
            loadQumengAd(currentSource.getId());
        } else if ("tanx".equals(currentSource.getSource())){
            loadTanxAd(currentSource.getId());
        } else if ("taku".equals(currentSource.getSource())){
            loadTakuAd(currentSource.getId());
        } else {
            handleLoadError(SDK_SOURCE, new UnadError("-1", "no ads"));
        }
    }

    /**
     * Every Taku show uses the same custom ext string.
     */
    private ATShowConfig buildShowConfig() {
        ATShowConfig.Builder builder = new ATShowConfig.Builder();
        builder.showCustomExt("native_ad_show_custom_ext");
        return builder.build();
    }

    /**
     * With audioEnabled left at its default of true, autoplayed video starts with sound.
     */
    private VideoOption buildVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(1);//设置视频播放策略
        builder.setAutoPlayMuted(!audioEnabled);//设置自动播放视频时,视频播放的初始声音状态
        builder.setDetailPageMuted(false);//设置从列表页到点睛页时，视频的声音状态
        return builder.build();
    }
}
