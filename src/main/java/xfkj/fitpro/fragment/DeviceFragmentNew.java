/*
 * Extends the device screen with two optional cards, a manual icon and a timed swap of that icon's
 * image. initViews finds the views and initListener wires them: card_he_suan opens
 * PayQrcodeActivity with its extra, the bus card asks the WeChat SDK to launch a mini program, and
 * the icon and the product click open the stored instruction URL. showOrHideItem shows each card
 * only when its stored flag allows it. onResume and each base-class message call
 * refreshInstructions, which shows the icon and starts the swap when Constant.BleState is
 * positive; onPause and onDestroyView stop the swap.
 */
package xfkj.fitpro.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import xfkj.fitpro.R;
import xfkj.fitpro.activity.pay.PayQrcodeActivity;
import xfkj.fitpro.fragment.base.DeviceBaseFragment;
import xfkj.fitpro.utils.Constant;

public class DeviceFragmentNew extends DeviceBaseFragment {

    private View cardHeSuan;
    private View cardBus;
    public ImageView mImgDeviceInstructions;
    /**
     * Non-null only while a swap sequence is scheduled; startImageSwitchAnimation uses it as its
     * already-running check and stopImageSwitchAnimation clears it.
     */
    private Handler imageSwitchHandler;
    private Runnable imageSwitchRunnable;
    /**
     * True while equipment_manual_icon is displayed; every stop resets it together with that
     * image.
     */
    private boolean isShowingFirstIcon = true;
    private static final int SWITCH_INTERVAL = 1000; // 1秒切换一次
    private static final int SWITCH_DURATION = 10000; // 总共持续10秒

    @Override
    protected void initViews() {
        super.initViews();
        mImgDeviceInstructions = findViewById(R.id.img_device_instructions);
        cardHeSuan = findViewById(R.id.card_he_suan);
        cardBus = findViewById(R.id.card_bus_charge);
    }

    @Override
    public void initListener() {
        super.initListener();

        // Each listener is attached only if initViews found the view.
        if (cardHeSuan != null) {
            cardHeSuan.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, PayQrcodeActivity.class);
                intent.putExtra(PayQrcodeActivity.PAY_EXTRA, PayQrcodeActivity.QRCODE_HE_SUAN);
                startActivity(intent);
            });
        }

        if (cardBus != null) {
            cardBus.setOnClickListener(v -> {
                // The app id comes from the wx_appid string resource; the request targets the
                // release type of the mini program at its index page.
                String appId = com.blankj.utilcode.util.StringUtils.getString(R.string.wx_appid);
                IWXAPI iwxapi = WXAPIFactory.createWXAPI(mContext, appId);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "gh_placeholder";
                req.path = "pages/index/index";
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                iwxapi.sendReq(req);
            });
        }

        if (mImgDeviceInstructions != null) {
            mImgDeviceInstructions.setOnClickListener(v -> {
                if (getActivity() != null) {
                    String url = xfkj.fitpro.utils.MySPUtils.getEquipmentInstructionUrl();
                    @SuppressLint("IntentReset") Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Data is set only for a non-empty URL; otherwise the ACTION_VIEW intent is
                    // started without data.
                    if (url != null && !url.isEmpty()) {
                        intent.setData(Uri.parse(url));
                    }
                    com.blankj.utilcode.util.ActivityUtils.startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears pending callbacks so no image swap runs while paused; onResume can start it again
        // through refreshInstructions.
        stopImageSwitchAnimation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Also resets the icon image if the field still refers to a view after the view hierarchy
        // is torn down.
        stopImageSwitchAnimation();
    }

    /**
     * 启动图片切换动画
     */
    private void startImageSwitchAnimation() {
        // 如果已经在执行动画，不重复启动
        if (imageSwitchHandler != null) {
            return;
        }
        
        // 检查 mImgDeviceInstructions 是否已初始化
        if (mImgDeviceInstructions != null) {
            // 初始显示第一个图标
            mImgDeviceInstructions.setImageResource(R.mipmap.equipment_manual_icon);
            isShowingFirstIcon = true;
        }

        // 创建Handler和Runnable
        imageSwitchHandler = new Handler();
        // The new Handler above binds to the looper of the thread calling this method. Each run
        // swaps the icon and reposts itself SWITCH_INTERVAL later, so the image alternates once a
        // second. If the icon is null or not VISIBLE, the run neither swaps nor reposts, and the
        // handler field stays set until the scheduled stop clears it.
        imageSwitchRunnable = new Runnable() {
            @Override
            public void run() {
                // 检查View是否仍然存在且可见
                if (mImgDeviceInstructions != null && mImgDeviceInstructions.getVisibility() == View.VISIBLE) {
                    // 根据当前状态切换图片
                    if (isShowingFirstIcon) {
                        mImgDeviceInstructions.setImageResource(R.mipmap.equipment_manual_icon1);
                    } else {
                        mImgDeviceInstructions.setImageResource(R.mipmap.equipment_manual_icon);
                    }
                    
                    // 切换状态
                    isShowingFirstIcon = !isShowingFirstIcon;
                    
                    // 继续下一次切换
                    if (imageSwitchHandler != null) {
                        imageSwitchHandler.postDelayed(this, SWITCH_INTERVAL);
                    }
                }
            }
        };

        // 延迟1秒后开始第一次切换
        imageSwitchHandler.postDelayed(imageSwitchRunnable, SWITCH_INTERVAL);

        // 10秒后自动停止动画
        imageSwitchHandler.postDelayed(() -> {
            // Posted on the same handler 10000 ms after start. Swaps land at about 1 s, 2 s and so
            // on, giving roughly nine or ten swaps before this stop removes what remains and
            // restores the first icon.
            stopImageSwitchAnimation();
        }, SWITCH_DURATION);
    }

    /**
     * 停止图片切换动画
     */
    private void stopImageSwitchAnimation() {
        if (imageSwitchHandler != null && imageSwitchRunnable != null) {
            // A null token removes every pending callback and message on this handler, including
            // both the swap runnable and the scheduled stop.
            imageSwitchHandler.removeCallbacksAndMessages(null);
            imageSwitchHandler = null;
            imageSwitchRunnable = null;
        }
        
        // 确保停止后恢复到原始图片
        if (mImgDeviceInstructions != null) {
            // Runs even when no sequence was active, so each call leaves the first icon showing.
            mImgDeviceInstructions.setImageResource(R.mipmap.equipment_manual_icon);
            isShowingFirstIcon = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 在界面显示时检查蓝牙连接状态，确保使用说明的显示/隐藏
        refreshInstructions();
    }

    @Override
    protected void localHandleMessage(Message msg) {
        super.localHandleMessage(msg);
        // Each message the base handler passes here re-checks the Bluetooth state, so the icon
        // tracks connection changes; a repeated start is ignored while a sequence is scheduled.
        refreshInstructions();
    }
    
    /**
     * 根据蓝牙状态刷新使用说明的显示状态
     */
    private void refreshInstructions() {
        if (mImgDeviceInstructions == null) return;
        
        // A positive value shows the icon; zero or negative hides it. Hiding does not call stop,
        // so a scheduled swap chain halts at its next tick because the view is no longer VISIBLE.
        int bleState = Constant.BleState;
        Log.i(TAG, "isShowInstructions: " + bleState);
        if (bleState > 0) {
            mImgDeviceInstructions.setVisibility(View.VISIBLE);
            // 显示时启动图片切换动画
            startImageSwitchAnimation();
        } else {
            mImgDeviceInstructions.setVisibility(View.GONE);
        }
    }

    @Override
    protected void showOrHideItem() {
        super.showOrHideItem();
        if (cardHeSuan != null) {
            // A card is shown unless its feature flag is off.
            int visibility = View.VISIBLE;
            // 如果不支持那么隐藏
            if (!xfkj.fitpro.utils.MySPUtils.isShowHeSuan()) {
                visibility = View.GONE;
            }
            cardHeSuan.setVisibility(visibility);
        }

        if (cardBus != null) {
            int visibility = View.VISIBLE;
            // 如果不支持那么隐藏
            if (!xfkj.fitpro.utils.MySPUtils.isSupportBusCard()) {
                visibility = View.GONE;
            }
            cardBus.setVisibility(visibility);
        }
    }

    @Override
    protected void handleProductClickEvent() {
        super.handleProductClickEvent();
        
        // Same URL handling as the icon's click listener, run after the base class's product-click
        // handling.
        if (getActivity() != null) {
            String url = xfkj.fitpro.utils.MySPUtils.getEquipmentInstructionUrl();
            @SuppressLint("IntentReset") Intent intent = new Intent(Intent.ACTION_VIEW);
            if (url != null && !url.isEmpty()) {
                intent.setData(Uri.parse(url));
            }
            com.blankj.utilcode.util.ActivityUtils.startActivity(intent);
        }
    }
}
