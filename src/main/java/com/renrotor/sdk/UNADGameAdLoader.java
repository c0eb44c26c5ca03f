/*
 * Opens GameAdActivity for a configured "Game" ad unit, passing the matching AdItem as an Intent
 * extra. load() requires SDK init, checks config status, unit match, the enabled flag and a first
 * game URL, and reports each failure as an error code through the listener. The listener lives in
 * a static field, so the most recently constructed loader's listener receives both errors and the
 * wxLogin requests forwarded by the static wxLogin().
 */
package com.renrotor.sdk;

import android.content.Context;
import android.content.Intent;

import com.renrotor.sdk.dto.AdInfo;
import com.renrotor.sdk.dto.AdItem;
import com.renrotor.sdk.dto.UnadError;

import java.util.List;

public class UNADGameAdLoader {
    private Context context;
    private String adUnitId;
    private AdItem adItem;
    /**
     * Static so wxLogin() can reach it without an instance; each new loader replaces the previous
     * listener.
     */
    private static UNADGameAdListener gameListener;
    private String logTag = "UNAD_SDK";

    private UNADGameAdLoader() {
    }

    public UNADGameAdLoader(Context context, String adUnitId, UNADGameAdListener gameAdListener) {
        this.adUnitId = adUnitId;
        this.context = context;
        gameListener = gameAdListener;
    }

    public void load() {
        if(!UNAD.isInitSuccess()){
            reportError(logTag, new UnadError("0", "sdk is not init"));
            return;
        }
        AdInfo adInfo = AdConfigHolder.adInfo;
        if (adInfo.getAdUnits() != null && adInfo.getAdUnits().size() > 0 && ("0".equals(adInfo.getStatus()))) {
            List<AdItem> units = adInfo.getAdUnits();
            for (AdItem item : units) {
                // No break, so with duplicate ids the last matching Game unit is used.
                if ("Game".equals(item.getType()) && adUnitId.equals(item.getAdUnitId())) {
                    this.adItem = item;
                }
            }
            if (adItem == null) {
                // 配置中未找到广告id 回调失败
                reportError(logTag, new UnadError("A003", context.getString(R.string.A003)));
                return;
            }

            if (!adItem.isEnable()) {
                // 配置中广告id已关闭 回调失败
                reportError(logTag, new UnadError("A004", context.getString(R.string.A004)));
                return;
            }

            // Only the first game's URL is checked; later entries are not validated.
            if (adItem.getGames() == null || adItem.getGames().size() == 0|| adItem.getGames().get(0).getUrl()==null) {
                // 配置中没有游戏url 回调失败
                reportError(logTag, new UnadError("A005", "game url is null"));
                return;
            }
            Intent gameIntent = new Intent(context, GameAdActivity.class);
            // The AdItem travels as an Intent extra, which compiles only if AdItem is Serializable
            // or Parcelable.
            gameIntent.putExtra("adItem",adItem);
            context.startActivity(gameIntent);
        } else {
            // 未找到任何配置,回调失败
            reportError(logTag, new UnadError("A002", context.getString(R.string.A002)));
        }
    }

    private void reportError(String source, UnadError unadError) {
        if (gameListener != null) {
            gameListener.onADError(unadError);
        }
    }

    /**
     * Protected and static, so code in this package can forward a login request to the current
     * listener; it does nothing when no listener is set.
     */
    protected static void wxLogin(){
        if (gameListener != null) {
            gameListener.wxLogin();
        }
    }

    public interface UNADGameAdListener {
        /**
         * 广告加载失败回调
         */
        public void onADError(UnadError unadError);

        /**
         * 微信auth调用
         */
        public void wxLogin();
    }

}
