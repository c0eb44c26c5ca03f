/*
 * Loads a banner ad for one configured ad unit into a caller-supplied container, drawing from
 * tencent, bytedance or taku sources. load() waits for SDK init by polling every 500 ms on a
 * Handler. Then loadConfig() finds the matching "Banner" unit, picks a starting source through
 * SourceSelector from a rotation index kept in LocalStore, and builds a fallback list. Each source
 * loader reports request, load, exposure and click events and sets adReceived on success; on
 * failure it calls onSourceFailed, which moves to the next fallback source or, once the list is
 * empty, reports the error to the listener. destroy() cancels pending init polling and releases
 * any held SDK view; the tencent and taku loaders call it before creating a new view.
 */
package com.renrotor.sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.renrotor.sdk.core.adn.AdnInitGate;
import com.renrotor.sdk.core.adn.TakuInitHelper;
import com.renrotor.sdk.core.adn.taku.ATAdSourceStatusListenerImpl;
import com.renrotor.sdk.core.adn.taku.ATBannerExListenerImpl;
import com.renrotor.sdk.core.adn.taku.AdRevenueListenerImpl;
import com.renrotor.sdk.core.adn.taku.view.TakuNativeRender;
import com.renrotor.sdk.dto.AdInfo;
import com.renrotor.sdk.dto.AdItem;
import com.renrotor.sdk.dto.SourceVO;
import com.renrotor.sdk.dto.UnadError;
import com.renrotor.sdk.listener.UNADDownloadConfirmCallBack;
import com.renrotor.sdk.listener.UNADDownloadConfirmListener;
import com.renrotor.sdk.utils.DisplayUtils;
import com.renrotor.sdk.utils.LocalStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UNADBannerAdLoader extends BaseAd {
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * loader; it only drives initRetryTask.
     */
    private Handler handler = new Handler();

    private UNADBannerADListener adListener;
    private Activity activity;
    private String adUnitId;
    private ViewGroup container;
    /**
     * Width in pixels; 0 means the width comes from the display size at layout time.
     */
    private int adWidth = 0;
    /**
     * Seconds between automatic refreshes. It goes to the tencent view as is and becomes the
     * bytedance slide interval in milliseconds.
     */
    private int refreshTime = 30;
    private UnifiedBannerView tencentBannerView;
    private ATBannerView takuBannerView;
    private TTNativeExpressAd ttExpressAd;
    private TTAdNative ttAdNative;
    private AdItem adItem;
    /**
     * Overwritten by each source loader with the id of the source it is loading.
     */
    private String placementId;
    private SourceVO currentSource;
    private boolean switchingSource = false;
    /**
     * Set once any source delivers an ad. The tencent and bytedance error callbacks and the
     * unsupported-source branch return early when it is set, so errors after a successful load
     * start no fallback.
     */
    private boolean adReceived = false;
    /**
     * Gates the error upload in reportError; loadConfig replaces it with the unit's log setting
     * when that read succeeds.
     */
    private boolean logsEnabled = true;
    /**
     * Remaining fallback sources; tryNextSource removes the failed one and consumes the rest from
     * the front.
     */
    private ArrayList<SourceVO> sourceList = new ArrayList<>();
    private UNADDownloadConfirmListener downloadConfirmListener;

    /**
     * Unused private constructor, so callers must supply the activity, unit id, container and
     * listener.
     */
    private UNADBannerAdLoader() {

    }

    public UNADBannerAdLoader(Activity activity, String adUnitId, ViewGroup container, UNADBannerADListener adBannerADListener) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.container = container;
        this.adListener = adBannerADListener;
    }

    /**
     * Takes the width in pixels directly, the same as setAdWidthInPixel.
     */
    @Deprecated
    public UNADBannerAdLoader(Activity activity, String adUnitId, ViewGroup container, UNADBannerADListener adBannerADListener, int adWidth) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.container = container;
        this.adListener = adBannerADListener;
        this.adWidth = adWidth;
    }

    public void load() {
        // A missing or finishing activity ends the call silently, with no error callback.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Runs before validation, so every reload first clears the container, releases the
        // previous SDK views and cancels pending init polling.
        destroy();
        if (container == null) {
            reportError("unadsdk", new UnadError("A006", activity.getString(R.string.A006)));
            return;
        }
        if (adUnitId == null) {
            reportError("unadsdk", new UnadError("A001", activity.getString(R.string.A001)));
            return;
        }
        uploadCachedLogs();
        // 当广告配置已经初始化完成
        if (UNAD.isInitSuccess()) {
            // Resetting adReceived lets a fresh load fall back to other sources again after an
            // earlier success.
            switchingSource = false;
            adReceived = false;
            loadConfig();
            return;
        }
        // 当广告没有被初始化完成,使用计时器每500毫秒检查一次是否已经初始化完成
        handler.removeCallbacks(initRetryTask);
        // The task is removed before posting, so repeated load calls leave only one polling task
        // queued.
        handler.postDelayed(initRetryTask, 500);
    }

    /**
     * 设置广告宽度,单位dp,一般情况下不设置使用默认值
     *
     * @param adWidthInDp 广告宽度
     */
    public void setAdWidthInDp(int adWidthInDp) {
        // Converted to pixels at once, so adWidth always holds pixels whichever setter is used.
        this.adWidth = DisplayUtils.dpToPx(activity, adWidthInDp);
    }

    @Deprecated
    public void setAdWidth(int adWidth) {
        this.adWidth = adWidth;
    }

    /**
     * 设置广告宽度,单位px(像素),一般情况下不设置使用默认值
     *
     * @param adWidthInPixel 广告宽度
     */
    public void setAdWidthInPixel(int adWidthInPixel) {
        this.adWidth = adWidthInPixel;
    }

    /**
     * 加载广告初始化配置
     */
    private void loadConfig() {
        AdInfo adInfo = AdConfigHolder.adInfo;
        // Config counts as usable only when it exists, has at least one unit, and its status is
        // the string "0"; anything else reports A002.
        if (adInfo != null && adInfo.getAdUnits() != null && adInfo.getAdUnits().size() > 0 && ("0".equals(adInfo.getStatus()))) {
            List<AdItem> units = adInfo.getAdUnits();
            for (AdItem item : units) {
                // The loop does not break, so if several Banner units share this id, the last one
                // wins.
                if ("Banner".equals(item.getType()) && adUnitId.equals(item.getAdUnitId())) {
                    this.adItem = item;
                }
            }
            if (adItem == null) {
                // 配置中未找到广告id 回调失败
                reportError("unadsdk", new UnadError("A003", activity.getString(R.string.A003)));
                return;
            }

            if (!adItem.isEnable()) {
                // 配置中广告id已关闭 回调失败
                reportError("unadsdk", new UnadError("A004", activity.getString(R.string.A004)));
                return;
            }
            if (adItem.getAdSource() == null || adItem.getAdSource().isEmpty()) {
                // 配置中没有广告源 回调失败
                reportError("unadsdk", new UnadError("A003", activity.getString(R.string.A003)));
                return;
            }


            // 保存当前广告id轮询的下标
            int sourceIndex = 0;
            // Each source records its own position so tryNextSource can match and remove the
            // failed source by index rather than by reference.
            for (int i = 0; i < adItem.getAdSource().size(); i++) {
                // 设置源在集合中的索引,成功或失败切换源使用
                adItem.getAdSource().get(i).setIndex(i);
            }
            // 读取配置中广告是否打开了日志
            try {
                // If reading the flag throws, the exception is swallowed and logsEnabled keeps its
                // previous value.
                logsEnabled = adItem.isOpenLogs();
            } catch (Exception e) {
            }
            // 读取本地的广告轮询的index,如果没有找到则为0
            if (activity != null) {
                // The rotation index is stored as a string under "bannerad_index" and defaults to
                // "0" on first use.
                sourceIndex = Integer.parseInt(new LocalStore(activity).getString("bannerad_index", "0"));
            } else {
                reportError("unadsdk", new UnadError("A001", "context is null"));
                return;
            }
            // 本地存储的index不可用时从0开始
            if (SourceSelector.isInvalidIndex(adItem, sourceIndex)) {
                sourceIndex = 0;
            }
            // 获取广告源
            currentSource = SourceSelector.selectSource(adItem, sourceIndex, activity);
            if (currentSource == null) {
                // 配置中没有找到广告源,回调失败
                reportError("unadsdk", new UnadError("A003", activity.getString(R.string.A003)));
                return;
            }
            // 组合所有可用源
            sourceList = SourceSelector.buildFallbackSources(adItem, currentSource);
            // 加载广告源
            loadCurrentSource();
            // 保存当前下标
            saveBannerIndex("" + (sourceIndex + 1));
        } else {
            // 未找到任何配置,回调失败
            reportError("unadsdk", new UnadError("A002", activity.getString(R.string.A002)));
        }
    }

    /**
     * 加载当前广告源
     */
    private void loadCurrentSource() {
        // Dispatches on the source name; the match is exact and case-sensitive.
        if ("tencent".equals(currentSource.getSource())) {
            loadTencent(currentSource.getId());
        } else if ("bytedance".equals(currentSource.getSource())) {
            loadBytedance(currentSource.getId());
        } else if ("taku".equals(currentSource.getSource())) {
            loadTaku(currentSource.getId());
        } else {
            // An unknown source after a successful load is ignored rather than treated as a
            // failure.
            if (adReceived) {
                return;
            }
            // 不支持的源,回调onSourceFailed尝试其他配置的源
            if (container != null) {
                container.removeAllViews();
            }
            // An unsupported source name counts as a failure, so the fallback chain moves on to
            // the next configured source.
            onSourceFailed("unadsdk", new UnadError("-1", "no ads"));
        }
    }

    /**
     * Calling it repeatedly is harmless: each SDK object is destroyed only when present and then
     * nulled. ttAdNative is not released and is reused by later bytedance loads.
     */
    public void destroy() {
        handler.removeCallbacks(initRetryTask);
        if (container != null) {
            container.removeAllViews();
        }
        if (tencentBannerView != null) {
            tencentBannerView.destroy();
            tencentBannerView = null;
        }
        if (takuBannerView != null) {
            takuBannerView.destroy();
            takuBannerView = null;
        }

        if (ttExpressAd != null) {
            ttExpressAd.destroy();
            ttExpressAd = null;
        }
    }

    /**
     * The listener is always told. The uploaded text joins source, code and message with "#", e.g.
     * "unadsdk#A003#<message>", and is sent only when logsEnabled is true.
     */
    private void reportError(String source, UnadError unadError) {
        if (adListener != null) {
            adListener.onADError(unadError);
        }
        String content = source + "#" + unadError.getCode() + "#" + unadError.getMessage();
        if (logsEnabled) {
            AdReporter.getInstance().uploadError(activity, adUnitId, content, "4");
        }
    }

    /**
     * The reverse scan removes only the first entry whose index matches the failed source. The
     * head of what remains then becomes currentSource, is removed from the list, and is loaded.
     */
    private void tryNextSource() {
        switchingSource = true;
        // 移除失败的广告源
        for (int i = sourceList.size() - 1; i >= 0; i--) {
            if (currentSource.getIndex() == sourceList.get(i).getIndex()) {
                sourceList.remove(i);
                break;
            }
        }
        if (sourceList.size() > 0) {
            currentSource = sourceList.get(0);
            sourceList.remove(0);
            loadCurrentSource();
        }
    }

    /**
     * While fallback sources remain, the error is not passed on; only when the list is null or
     * empty does the caller see the last source's error.
     */
    private void onSourceFailed(String source, UnadError unadError) {
        if (sourceList != null && !sourceList.isEmpty()) {
            tryNextSource();
            return;
        }
        reportError(source, unadError);
    }

    private void loadTencent(String placementId) {
        this.placementId = placementId;
        // destroy() runs before the new view is built; it also empties the container, so the
        // previous banner disappears even if this load fails.
        destroy();
        reportRequest(activity, adUnitId, "tencent", "4");
        tencentBannerView = new UnifiedBannerView(activity, this.placementId, new UnifiedBannerADListener() {

            @Override
            public void onADReceive() {
                reportLoaded(activity, adUnitId, "tencent", "4");
                // Marked before the listener is notified, so errors raised during or after that
                // callback are already ignored.
                adReceived = true;
                if (adListener != null) {
                    adListener.onADReceive();
                }
                // The caller's download-confirm listener is attached only after an ad arrives and
                // only if one was set. Each SDK confirm request is relayed with a callback that
                // forwards cancel or confirm back to the SDK's own callback.
                if (downloadConfirmListener != null && tencentBannerView != null) {
                    try {
                        tencentBannerView.setDownloadConfirmListener(new DownloadConfirmListener() {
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
                    } catch (Exception e) {
                        // If attaching throws, the error is printed and the received ad stays in
                        // place.
                        System.out.println(e.toString());
                    }
                }
            }

            @Override
            public void onADExposure() {
                reportExposure(activity, adUnitId, "tencent", "4");
                if (adListener != null) {
                    adListener.onADPresent();
                }
            }

            @Override
            public void onADClosed() {
                if (adListener != null) {
                    adListener.onADClosed();
                }
            }

            @Override
            public void onADClicked() {
                if (adListener != null) {
                    adListener.onADClicked();
                }
                reportClick(activity, adUnitId, "tencent", "4");
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onNoAD(com.qq.e.comm.util.AdError adError) {
                // A no-ad callback after a successful receive is ignored, so the shown banner is
                // kept and no fallback starts.
                if (adReceived) {
                    return;
                }
                // The failed view is destroyed and removed before falling back, so the next source
                // starts with an empty container.
                destroy();
                onSourceFailed("unadsdk", new UnadError("" + adError.getErrorCode(), adError.getErrorMsg()));
            }
        });
        // The refresh interval is applied before loadAD so the first load already uses it.
        tencentBannerView.setRefresh(refreshTime);
        try {
            // If building or applying the computed layout params throws, the view is still added
            // with the container's default params.
            container.addView(tencentBannerView, buildTencentLayoutParams());
        } catch (Exception e) {
            container.addView(tencentBannerView);
        }
        tencentBannerView.loadAD();
    }

    /**
     * Height is always width / 6.4, rounded. With adWidth 0 and a 1080x2340 display in portrait
     * this gives 1080 x 169; when landscape is requested the display's y size is used as the width
     * instead.
     */
    private FrameLayout.LayoutParams buildTencentLayoutParams() {
        FrameLayout.LayoutParams params;
        if (adWidth == 0) {
            Point point = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(point);
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                params = new FrameLayout.LayoutParams(point.y, Math.round(point.y / 6.4F));
            } else {
                params = new FrameLayout.LayoutParams(point.x, Math.round(point.x / 6.4F));
            }
        } else {
            params = new FrameLayout.LayoutParams(adWidth, Math.round(adWidth / 6.4F));
        }
        return params;
    }

    private void loadTaku(String adSourceId) {
        this.placementId = adSourceId;
        // Unlike a failed taku init below, this check reports a final error without trying
        // fallback sources.
        if (activity == null || activity.isFinishing() || !UNAD.isInitSuccess()) {
            reportError("unadsdk", new UnadError("-1", "ad is not init"));
            return;
        }
        //聚合广告初始化
        if (!TakuInitHelper.isInitialized() && !TakuInitHelper.init(activity.getApplication())) {
            onSourceFailed("taku", new UnadError("-1", "loadTakuAd init failed"));
            return;
        }
        // Runs only after the checks pass, so an early return leaves the previous banner intact.
        destroy();
        reportRequest(activity, adUnitId, "taku", "4");
        takuBannerView = new ATBannerView(activity);
        takuBannerView.setPlacementId(adSourceId);
        takuBannerView.setVisibility(View.VISIBLE);
        takuBannerView.setAdRevenueListener(new AdRevenueListenerImpl());
        // Each override calls super first, then adds this loader's reporting and listener
        // callbacks.
        takuBannerView.setBannerAdListener(new ATBannerExListenerImpl() {
            @Override
            public void onBannerLoaded() {
                super.onBannerLoaded();
                reportLoaded(activity, adUnitId, "taku", "4");
                adReceived = true;
                if (adListener != null) {
                    adListener.onADReceive();
                }
            }

            @Override
            public void onBannerFailed(AdError adError) {
                super.onBannerFailed(adError);
                onSourceFailed("taku", new UnadError(adError.getCode(), adError.getDesc()));
            }

            @Override
            public void onBannerClicked(ATAdInfo entity) {
                super.onBannerClicked(entity);
                reportClick(activity, adUnitId, "taku", "4");
                if (adListener != null) {
                    adListener.onADClicked();
                }
            }

            @Override
            public void onBannerShow(ATAdInfo entity) {
                super.onBannerShow(entity);
                reportExposure(activity, adUnitId, "taku", "4");
                if (adListener != null) {
                    adListener.onADPresent();
                }
            }

            @Override
            public void onBannerClose(ATAdInfo entity) {
                super.onBannerClose(entity);
                // On close the view is detached from whatever parent currently holds it, not only
                // from container.
                if (takuBannerView != null && takuBannerView.getParent() != null) {
                    ((ViewGroup) takuBannerView.getParent()).removeView(takuBannerView);
                }
                if (adListener != null) {
                    adListener.onADClosed();
                }
            }


            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                super.onBannerAutoRefreshFail(adError);
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {
                super.onBannerAutoRefreshed(entity);

            }
        });
        takuBannerView.setAdSourceStatusListener(new ATAdSourceStatusListenerImpl());

        if (container != null && takuBannerView != null) {
            try {
                container.addView(takuBannerView, buildBannerLayoutParams());
            } catch (Exception e) {
                container.addView(takuBannerView);
            }
        }

        // The requested size mirrors the layout: width is adWidth or the screen width, and height
        // is width / 6.4, rounded; e.g. 720 gives 113 (112.5 rounded up).
        Map<String, Object> localMap = new HashMap();
        if (adWidth > 0) {
            localMap.put("key_width", adWidth);
            localMap.put("key_height", Math.round(adWidth / 6.4F));
        } else {
            int screenWidth = DisplayUtils.getScreenWidth(activity);
            localMap.put("key_width", screenWidth);
            localMap.put("key_height", Math.round(screenWidth / 6.4F));
        }
        takuBannerView.setLocalExtra(localMap);
        takuBannerView.setNativeAdCustomRender(new TakuNativeRender(activity));
        takuBannerView.loadAd();
    }

    private void loadBytedance(String adSourceId) {
        this.placementId = adSourceId;

        // Same guard as loadTaku: a missing activity or uninitialized SDK reports a final error
        // with no fallback.
        if (activity == null || activity.isFinishing() || !UNAD.isInitSuccess()) {
            reportError("unadsdk", new UnadError("-1", "ad is not init"));
            return;
        }
        if (!AdnInitGate.isInitialized()) {
            // The init-complete callback posts to the UI thread because loadBytedanceBanner
            // changes the container's views.
            AdnInitGate.init(activity, () -> activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadBytedanceBanner(adSourceId);
                }
            }));
        } else {
            loadBytedanceBanner(adSourceId);
        }
    }

    private void loadBytedanceBanner(String adSourceId) {
        // Created once per loader and reused on later loads.
        if (ttAdNative == null) {
            ttAdNative = UNAD.getTTAdManager().createAdNative(activity);
        }
        reportRequest(activity, adUnitId, "bytedance", "4");
        // Only the container is cleared here; destroy() is not called on this path.
        container.removeAllViews();
        // One ad is requested with a fixed express size of 320x50, whatever adWidth is.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adSourceId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(320, 50)
                .build();
        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Errors arriving after an ad was received are ignored so the current banner
                // stays.
                if (adReceived) {
                    return;
                }
                // 加载广告失败
                if (container != null) {
                    container.removeAllViews();
                }
                onSourceFailed("unadsdk", new UnadError("" + code, message));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result counts as a failure and moves on to the next fallback source.
                if (ads == null || ads.size() == 0) {
                    onSourceFailed("unadsdk", new UnadError("-1", "no ads"));
                    return;
                }
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Only the first ad is used even if several are returned.
                ttExpressAd = ads.get(0);
                // A refresh time of 0 still gets a 30-second slide interval here; otherwise
                // seconds become milliseconds, e.g. 60 gives 60000.
                if (refreshTime == 0) {
                    ttExpressAd.setSlideIntervalTime(30 * 1000);
                } else {
                    ttExpressAd.setSlideIntervalTime(refreshTime * 1000);
                }
                // Rendering finishes later; the view reaches the container only in
                // onRenderSuccess, while onADReceive fires now.
                ttExpressAd.render();
                if (adListener != null) {
                    adListener.onADReceive();
                }
                reportLoaded(activity, adUnitId, "bytedance", "4");
                adReceived = true;
                bindExpressListener(ttExpressAd);
            }
        });
    }

    private void bindExpressListener(TTNativeExpressAd ttExpressAd) {
        // Rendering and view insertion are driven by this listener; a render failure leaves the
        // container empty and is not reported.
        ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (adListener != null) {
                    adListener.onADClicked();
                }
                reportClick(activity, adUnitId, "bytedance", "4");
            }

            @Override
            public void onAdShow(View view, int type) {
                reportExposure(activity, adUnitId, "bytedance", "4");
                if (adListener != null) {
                    adListener.onADPresent();
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The rendered view replaces whatever the container held.
                container.removeAllViews();
                container.addView(view);
            }
        });
        bindDislikeCallback(ttExpressAd);
    }

    private void bindDislikeCallback(TTNativeExpressAd ttExpressAd) {
        // No dislike callback is attached once the activity is gone or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ttExpressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Choosing a dislike reason removes the banner, drops the reference without
                // destroying it, and reports the ad as closed.
                if (container != null) {
                    container.removeAllViews();
                }
                UNADBannerAdLoader.this.ttExpressAd = null;

                if (adListener != null) {
                    adListener.onADClosed();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * With adWidth 0 the view spans its parent and only the height comes from the display (x size,
     * or y size when landscape is requested, divided by 6.4); otherwise both come from adWidth.
     */
    private FrameLayout.LayoutParams buildBannerLayoutParams() {
        FrameLayout.LayoutParams params;
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        if (adWidth == 0) {
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(point.y / 6.4F));
            } else {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(point.x / 6.4F));
            }
        } else {
            params = new FrameLayout.LayoutParams(adWidth, Math.round(adWidth / 6.4F));
        }
        return params;
    }

    private void saveBannerIndex(String index) {
        // Without an activity the index is not saved, so the next load starts from the old value.
        if (activity != null) {
            new LocalStore(activity).putString("bannerad_index", index);
        }
    }

    /**
     * 设置banner广告自动刷新时间,单位为秒,只接受0或30~120之间的值。
     */
    public void setRefreshTime(int refreshTime) {
        // Values other than 0 or 30 to 120 are ignored and leave the current setting unchanged.
        // With a live tencent view, an accepted value applies at once; otherwise it is only stored
        // for the next load.
        if (tencentBannerView != null) {
            if (refreshTime == 0) {
                this.refreshTime = refreshTime;
                tencentBannerView.setRefresh(refreshTime);
                return;
            }
            if (refreshTime >= 30 && refreshTime <= 120) {
                this.refreshTime = refreshTime;
                tencentBannerView.setRefresh(refreshTime);
            }
        } else if (refreshTime == 0 || (refreshTime >= 30 && refreshTime <= 120)) {
            this.refreshTime = refreshTime;
        }
    }

    //配置加载loop器
    private Runnable initRetryTask = new Runnable() {
        @Override
        public void run() {
            // Polls every 500 ms until init succeeds, then loads once; this path does not reset
            // adReceived the way load() does.
            if (UNAD.isInitSuccess()) { // 当广告配置已经初始化完成
                try {
                    // Exceptions from loadConfig are caught and printed so they do not reach the
                    // Handler's looper.
                    loadConfig(); // 加载广告
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.removeCallbacks(initRetryTask); // 移除handler的runnable
                initRetryTask = null;
            } else {
                handler.postDelayed(this, 500); // 每隔500毫秒重新执行这个runnable
            }
        }
    };

    /**
     * Read only by the tencent path, when its ad arrives, so it must be set before that callback
     * to take effect.
     */
    public void setDownloadConfirmListener(UNADDownloadConfirmListener downloadConfirmListener) {
        this.downloadConfirmListener = downloadConfirmListener;
    }

    /**
     * onADError fires for validation failures and for the last error once every fallback source
     * has failed; single-source failures that still have a fallback are not reported.
     */
    public interface UNADBannerADListener {
        /**
         * 广告加载成功回调<br>
         * Callback when banner ad is received.<br>
         */
        public void onADReceive();

        /**
         * 广告请求失败回调<br>
         * Callback when fail to load banner ad.<br>
         */
        public void onADError(UnadError unadError);

        /**
         * banner广告曝光回调 <br>
         * Callback when banner ad is exposed.<br>
         */
        public void onADPresent();

        /**
         * banner广告点击回调 <br>
         * Callback when banner ad is clicked.<br>
         */
        public void onADClicked();

        /**
         * banner广告点击关闭回调 <br>
         * Callback when banner ad is closed.<br>
         */
        public void onADClosed();
    }
}
