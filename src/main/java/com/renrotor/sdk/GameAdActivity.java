/*
 * Hosts a full-screen web game in a WebView and links it to a rewarded video ad and a login flow.
 * onCreate reads the serialized AdItem from the launching intent, loads the first game's URL, and
 * registers a local receiver for "com.renrotor.adbroadcast". It then builds the rewarded ad from
 * that game's first ad entry. Page script calls the "android" bridge with an action name:
 * "playVideoAd" shows or reloads the ad, and a granted reward calls back into the page with
 * nativeCall('videoOver'). Login codes arriving by local broadcast are passed to the page's
 * wxLoginCallback, and onDestroy releases the WebView, receiver and ad.
 */
package com.renrotor.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.renrotor.sdk.download.DownloadConfirmHelper;
import com.renrotor.sdk.dto.AdItem;
import com.renrotor.sdk.dto.GameItemDTO;
import com.renrotor.sdk.dto.UnadError;
import com.renrotor.sdk.jsbridge.JsInteration;

import java.util.Map;

public class GameAdActivity extends Activity {
    private FrameLayout frameLayout;
    private UNADRewarded rewardedAd;
    private String adUnitId = "";

    private AdItem adItem;
    private WebView webView;
    private WxLoginReceiver loginReceiver;

    /**
     * If the ad is not valid yet, this only starts a load, so the page must ask again later to get
     * the video.
     */
    public void showRewardVideo() {
        if (isFinishing()) {
            return;
        }

        if (rewardedAd == null) {
            rewardedAd.loadAD();
        }

        if (rewardedAd.isAdValid()) {
            rewardedAd.show(GameAdActivity.this);
        } else {
            rewardedAd.loadAD();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must run before setContentView, or Android throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.unad_game);
        frameLayout = findViewById(R.id.frameLayoutLl);

        // The launching intent must carry extras with a serializable "adItem". initWebView and
        // initAd both read games.get(0), so it needs at least one game with at least one ad.
        adItem = (AdItem) getIntent().getExtras().getSerializable("adItem");
        // The WebView is set up before the ad, because onReward writes to webView.
        initWebView();

        //动态注册微信登录广播
        loginReceiver = new WxLoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renrotor.adbroadcast");
        // This is registered after initWebView because onReceive writes to webView.
        registerLocalReceiver(loginReceiver, filter);

        initAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The child-count check stops a second destroy: the back path in onKeyDown already removed
        // all views, so here the count is 0 and this block is skipped.
        if (webView != null && frameLayout != null && frameLayout.getChildCount() > 0) {
            webView.onPause();
            frameLayout.removeAllViews();
            webView.destroy();
        }
        if (loginReceiver != null) {
            unregisterLocalReceiver(loginReceiver);
        }

        if (rewardedAd != null) {
            rewardedAd.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page history. Returning false without calling super keeps the
        // activity open.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return false;
        }

        // With no history left, the WebView is torn down before super handles back and finishes
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && frameLayout != null && frameLayout.getChildCount() > 0) {
            webView.onPause();
            frameLayout.removeAllViews();
            webView.destroy();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initAd() {
        GameItemDTO gameItem = adItem.getGames().get(0).getAds().get(0);
        // 通过 Gson 将 GameItemDTO 转换为 AdItem
        Gson gson = new Gson();
        // The round trip through JSON copies fields with matching names from GameItemDTO into a
        // new AdItem. Fields without a matching name keep their defaults.
        AdItem ad = gson.fromJson(gson.toJson(gameItem), AdItem.class);
        adUnitId = ad.getAdUnitId();
        if (rewardedAd == null) {
            (rewardedAd = new UNADRewarded(this, adUnitId, new UNADRewarded.UNADRewardedListener() {

                @Override
                public void onADPresent() {
                }

                @Override
                public void onADClicked() {
                }

                @Override
                public void onADReceive() {
                }

                @Override
                public void onClose() {
                    // After a close or an error, a fresh load starts so the next playVideoAd finds
                    // a valid ad.
                    if (rewardedAd != null) {
                        rewardedAd.loadAD();
                    }
                }

                @Override
                public void onADError(UnadError error) {
                    if (rewardedAd != null) {
                        rewardedAd.loadAD();
                    }
                }

                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onReward(Map<String, Object> map) {
                    // This tells the page the reward was granted, so the page must define a global
                    // nativeCall function.
                    webView.loadUrl("javascript:nativeCall('videoOver')");
                }
            })).setAdItem(ad);
            rewardedAd.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
        }
        // Starts the first load right after creation.
        if (rewardedAd != null) {
            rewardedAd.loadAD();
        }
    }

    /**
     * 功能描述：同步发送本地广播
     */
    public void sendLocalBroadcast(Intent intent) {
        // sendBroadcastSync runs the matching receivers on the calling thread before it returns.
        LocalBroadcastManager.getInstance(this).sendBroadcastSync(intent);
    }

    public void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    public void unregisterLocalReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private void initWebView() {
        webView = findViewById(R.id.webview);

        webView.getSettings().setJavaScriptEnabled(true);
        JsInteration jsInteration = new JsInteration();
        jsInteration.setListener(new JsInteration.OnJSCallListener() {
            @Override
            public void onJSCall(final String action) {
                GameAdActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Action names must match exactly, and unknown actions are ignored.
                        // runOnUiThread moves the work onto the UI thread, where WebView and ad
                        // calls belong.
                        if (action.equals("playVideoAd")) {
                            showRewardVideo();
                        } else if (action.equals("wxLogin")) {
                            //启动微信登录
                            UNADGameAdLoader.wxLogin();
                        }
                    }
                });
            }
        });

        // Exposes the bridge to page script under the name "android".
        webView.addJavascriptInterface(jsInteration, "android");
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.setWebViewClient(new WebViewClient());

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Handles back while the WebView has focus. It returns false when there is no
                // history, so the activity's onKeyDown sees the key.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // The URL is loaded last, after the bridge and client are set, so the page's first script
        // can already call android.
        webView.loadUrl(adItem.getGames().get(0).getUrl());
    }

    class WxLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getExtras() != null && intent.getExtras().getString("code") != null) {
                String code = intent.getExtras().getString("code");
                // 转义后再拼入 JS 字符串字面量
                String escapedCode = code.replace("\\", "\\\\").replace("'", "\\'");
                webView.loadUrl("javascript:wxLoginCallback('" + escapedCode + "')");
            }
        }
    }
}
