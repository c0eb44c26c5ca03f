/*
 * Connects to one BLE device by address, reads two string characteristics from a single GATT
 * service, publishes each value on EventBus as it arrives, reports the pair through
 * HardwareReadCallback, then closes the link. Control runs through startReading, connectDevice,
 * then the GATT callback's connection, discovery and read handlers, then checkReadingComplete,
 * which either chains the second read or schedules the close. These steps share the busy flags,
 * the two result strings and the characteristic references, and closeConnection resets all of
 * them. Each stage arms a timeout Runnable on a main-looper Handler; the next stage removes it,
 * and if it fires the connection is closed and a failure is reported.
 */
package xfkj.fitpro.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.blankj.utilcode.util.StringUtils;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;

import xfkj.fitpro.event.HardInfoEvent;
import xfkj.fitpro.event.SoftVersionEvent;

/**
 * 蓝牙硬件信息读取组件
 * 功能：连接蓝牙设备，读取硬件信息和软件版本号，通过EventBus发布结果，然后断开连接
 */
public class HTXHardwareReader {

    private static final String TAG = "HTXHardwareReader";
    
    // 超时常量
    private static final int CONNECT_TIMEOUT = 15000;    // 连接超时15秒
    /**
     * All three values are milliseconds passed to Handler.postDelayed. The read timeout is armed
     * again for each of the two reads, so it bounds one read, not both together.
     */
    private static final int READ_TIMEOUT = 10000;       // 读取超时10秒
    private static final int DISCOVER_TIMEOUT = 8000;    // 服务发现超时8秒

    // 蓝牙相关
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothManager mBluetoothManager;
    /**
     * Non-null from a successful connectGatt until closeConnection. The delayed discovery and the
     * read helpers check it for null because a close can happen between posting a step and running
     * it.
     */
    private BluetoothGatt mBluetoothGatt;
    /**
     * Both references are set by findCharacteristics after discovery and cleared in
     * closeConnection's finally block, so they are only valid within one session.
     */
    private BluetoothGattCharacteristic mHardwareCharacteristic;
    private BluetoothGattCharacteristic mVersionCharacteristic;

    // 设备信息
    private String mDeviceAddress;
    /**
     * startReading and isOperating treat any of these first three flags as busy. isDisconnecting
     * only guards closeConnection against running inside itself.
     */
    private boolean isConnecting = false;
    private boolean isConnected = false;
    private boolean isReading = false;
    private boolean isDisconnecting = false;
    // 状态标志
    private boolean mHardwareInfoRead = false; // 硬件信息已读取
    /**
     * Each flag turns true when the read of its characteristic succeeds. checkReadingComplete uses
     * the pair to choose the next read or to finish.
     */
    private boolean mVersionInfoRead = false;  // 软件版本号已读取
    
    // 读取结果
    private String mHardwareInfo = "";
    /**
     * Hold the uppercased values until both are read; both are cleared to empty on close.
     */
    private String mVersionInfo = "";
    
    // 回调接口
    private HardwareReadCallback mCallback;
    // 超时处理器
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Created once in the constructor so that removeCallbacks can match the exact instances posted
     * later.
     */
    private Runnable mConnectTimeoutRunnable;
    private Runnable mReadTimeoutRunnable;
    private Runnable mDiscoverTimeoutRunnable;
    /**
     * Kept as a final field because removeCallbacks only cancels the same Runnable object.
     * closeConnection removes it, so a stop or failure leaves no pending second close.
     */
    private final Runnable mDelayedCloseRunnable = this::closeConnection;



    /**
     * Failure messages can come from timeout Runnables on the main looper or from GATT callbacks.
     * onConnectionStateChanged(false) is sent only from handleDisconnection, never when a timeout
     * or stop closes the link.
     */
    public interface HardwareReadCallback {
        /**
         * 连接状态变化回调
         *
         * @param connected 是否已连接
         */
        void onConnectionStateChanged(boolean connected);

        /**
         * 硬件信息和软件版本号读取完成
         *
         * @param hardwareInfo 硬件信息字符串
         * @param versionInfo  软件版本号字符串
         */
        void onHardwareInfoRead(String hardwareInfo, String versionInfo);

        /**
         * 读取失败回调
         *
         * @param error 错误信息
         */
        void onHardwareInfoReadFailed(String error);


    }


    /**
     * 构造函数
     *
     * @param context 应用上下文
     */
    public HTXHardwareReader(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        // 初始化蓝牙管理器
        mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // If the system returns no BluetoothManager, the adapter stays null and startReading later
        // reports Bluetooth as not enabled rather than failing here.
        if (mBluetoothManager != null) {
            mBluetoothAdapter = mBluetoothManager.getAdapter();
        }

        // 初始化超时Runnable
        initTimeoutRunnables();
    }

    /**
     * 初始化超时Runnable
     */
    private void initTimeoutRunnables() {
        // 连接超时Runnable
        mConnectTimeoutRunnable = () -> {
            // A timeout fires only if the stage it guards never reported back. closeConnection
            // cancels the other pending timeouts and the delayed close before the failure is
            // reported.
            Log.e(TAG, "连接超时");
            isConnecting = false;
            closeConnection();
            if (mCallback != null) {
                mCallback.onHardwareInfoReadFailed("连接超时");
            }
        };

        // 读取超时Runnable
        mReadTimeoutRunnable = () -> {
            Log.e(TAG, "读取超时");
            isReading = false;
            closeConnection();
            if (mCallback != null) {
                mCallback.onHardwareInfoReadFailed("读取超时");
            }

        };

        // 服务发现超时Runnable
        mDiscoverTimeoutRunnable = () -> {
            Log.e(TAG, "服务发现超时");
            closeConnection();
            if (mCallback != null) {
                mCallback.onHardwareInfoReadFailed("服务发现超时");
            }
        };
    }

    /**
     * 开始读取硬件信息（连接设备并读取）
     *
     * @param deviceAddress 蓝牙设备地址
     * @return 是否开始读取成功
     */
    public boolean startReading(String deviceAddress) {
        // Returns false with no callback for an empty address or while busy; only the
        // disabled-adapter case also calls onHardwareInfoReadFailed. A true result only means the
        // GATT connection was started, and the outcome arrives later through the callback.
        if (StringUtils.isEmpty(deviceAddress)) {
            Log.e(TAG, "设备地址为空");
            return false;
        }

        // 检查是否已经在连接或读取中
        if (isConnecting || isConnected || isReading) {
            Log.w(TAG, "正在操作中，请稍候");
            return false;
        }

        // 检查蓝牙
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Log.e(TAG, "蓝牙未启用");
            if (mCallback != null) {
                mCallback.onHardwareInfoReadFailed("蓝牙未启用");
            }
            return false;
        }

        mDeviceAddress = deviceAddress;
        Log.d(TAG, "开始连接设备: " + deviceAddress);

        // 连接设备
        return connectDevice(deviceAddress);
    }

    /**
     * 连接蓝牙设备
     */
    private boolean connectDevice(String address) {
        try {
            // Set before anything that can fail, so every failure path below must clear it again,
            // or startReading would keep refusing new requests.
            isConnecting = true;

            // 获取蓝牙设备
            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
            // getRemoteDevice throws IllegalArgumentException for a malformed address; the catch
            // below handles that and returns false.
            if (device == null) {
                Log.e(TAG, "无法获取远程设备");
                isConnecting = false;
                return false;
            }

            // 设置连接超时
            mHandler.postDelayed(mConnectTimeoutRunnable, CONNECT_TIMEOUT);

            // 连接GATT服务
            mBluetoothGatt = device.connectGatt(null, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
            // The timeout was armed before connectGatt so that a state-change callback arriving
            // quickly still finds it to remove. Here the connection never started, so the timeout
            // is removed again.
            if (mBluetoothGatt == null) {
                Log.e(TAG, "GATT连接创建失败");
                isConnecting = false;
                mHandler.removeCallbacks(mConnectTimeoutRunnable);
                return false;
            }

            // From here the connection result is delivered to mGattCallback.
            return true;

        } catch (Exception e) {
            // Also removes the connect timeout, in case the exception came after it was posted.
            Log.e(TAG, "连接设备异常: " + e.getMessage());
            isConnecting = false;
            mHandler.removeCallbacks(mConnectTimeoutRunnable);
            return false;
        }
    }

    /**
     * GATT回调
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        // Success with STATE_CONNECTED moves on to discovery, and success with STATE_DISCONNECTED
        // goes through handleDisconnection. Any other status counts as a connect failure, which
        // closes the session and reports the numeric status.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(TAG, "连接状态变化: status=" + status + ", newState=" + newState);

            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    Log.d(TAG, "设备连接成功");
                    isConnecting = false;
                    isConnected = true;

                    // 移除连接超时
                    mHandler.removeCallbacks(mConnectTimeoutRunnable);

                    // 通知回调
                    if (mCallback != null) {
                        mCallback.onConnectionStateChanged(true);
                    }

                    // 延迟后开始服务发现
                    mHandler.postDelayed(() -> {
                        // closeConnection does not remove this delayed Runnable, so this check
                        // stops a discovery on a session that was closed during the 500 ms wait.
                        if (isConnected && mBluetoothGatt != null) {
                            Log.d(TAG, "开始发现服务");

                            // 设置服务发现超时
                            mHandler.postDelayed(mDiscoverTimeoutRunnable, DISCOVER_TIMEOUT);
                            // The discover timeout is posted before the request so that
                            // onServicesDiscovered can always remove it.
                            mBluetoothGatt.discoverServices();
                        }
                    }, 500);

                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Log.d(TAG, "设备连接断开");
                    handleDisconnection();
                }
            } else {
                Log.e(TAG, "连接失败: status=" + status);
                isConnecting = false;

                closeConnection();

                if (mCallback != null) {
                    mCallback.onHardwareInfoReadFailed("连接失败: " + status);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.d(TAG, "服务发现完成: status=" + status);
            // Removed before the status check, so every discovery outcome, success or failure,
            // ends the discovery timeout.
            mHandler.removeCallbacks(mDiscoverTimeoutRunnable);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // 查找设备信息服务
                if (findCharacteristics(gatt)) {
                    // 开始读取信息
                    startReadingInfo();
                } else {
                    Log.e(TAG, "未找到必要的特征");
                    closeConnection();
                    if (mCallback != null) {
                        mCallback.onHardwareInfoReadFailed("未找到必要的特征");
                    }
                }
            } else {
                Log.e(TAG, "服务发现失败: " + status);
                closeConnection();
                if (mCallback != null) {
                    mCallback.onHardwareInfoReadFailed("服务发现失败: " + status);
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic,
                                         int status) {
            Log.d(TAG, "特征读取完成: status=" + status);
            // 移除读取超时
            mHandler.removeCallbacks(mReadTimeoutRunnable);
            // Cleared for every result. A successful read that needs another read sets it again in
            // readSoftwareVersion or readHardwareInfo.
            isReading = false;


            if (status == BluetoothGatt.GATT_SUCCESS) {
                byte[] data = characteristic.getValue();
                if (data != null && data.length > 0) {
                    // Each byte becomes one char and the result is uppercased, so the bytes
                    // 'v','2' give "V2".
                    String value = bytesToString(data).toUpperCase( );

                    // The UUID picks which result slot and event are filled. A read whose UUID
                    // matches neither changes no state before checkReadingComplete runs.
                    if (characteristic.getUuid().equals(Profile.deviceHardwareCharacteristicUUID)) {
                        // 硬件信息读取成功
                        Log.d(TAG, "硬件信息读取成功: " + value);
                        mHardwareInfoRead = true;
                        mHardwareInfo = value;
                        // The event is posted per value, before the pair is complete, so
                        // subscribers still see the hardware value when the version read later
                        // fails.
                        EventBus.getDefault().post(new HardInfoEvent(value));

                    } else if (characteristic.getUuid().equals(Profile.deviceVersionUUID)) {
                        // 软件版本号读取成功
                        Log.d(TAG, "软件版本号读取成功: " + value);
                        mVersionInfoRead = true;
                        mVersionInfo = value;
                        EventBus.getDefault().post(new SoftVersionEvent(value,false));
                    }

                    // 检查是否所有信息都已读取
                    checkReadingComplete();

                } else {
                    // An empty value fails the whole session; it is not retried.
                    Log.e(TAG, "特征值为空");
                    closeConnection();

                    if (mCallback != null) {
                        mCallback.onHardwareInfoReadFailed("特征值为空");
                    }
                }
            } else {
                Log.e(TAG, "特征读取失败: " + status);
                closeConnection();
                if (mCallback != null) {
                    mCallback.onHardwareInfoReadFailed("特征读取失败: " + status);
                }
            }
        }


        // This class issues no writes, so this only logs.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic,
                                          int status) {
            Log.d(TAG, "特征写入完成: status=" + status);
        }
    };

    /**
     * 查找设备信息服务和特征
     */
    private boolean findCharacteristics(BluetoothGatt gatt) {
        // Both characteristics must be in the same service. A missing service or a missing
        // characteristic returns false, and the session then fails in onServicesDiscovered.
        try {
            // 查找设备信息服务
            BluetoothGattService service = gatt.getService(Profile.deviceServiceUUID);
            if (service == null) {
                Log.e(TAG, "未找到设备信息服务");
                return false;
            }

            // 查找硬件信息特征
            mHardwareCharacteristic = service.getCharacteristic(Profile.deviceHardwareCharacteristicUUID);
            if (mHardwareCharacteristic == null) {
                Log.e(TAG, "未找到硬件信息特征");
                return false;
            }

            // 查找软件版本号特征
            mVersionCharacteristic = service.getCharacteristic(Profile.deviceVersionUUID);
            if (mVersionCharacteristic == null) {
                Log.e(TAG, "未找到软件版本号特征");
                return false;
            }

            Log.d(TAG, "找到所有必要的特征");
            return true;

        } catch (Exception e) {
            Log.e(TAG, "查找特征异常: " + e.getMessage());
            return false;
        }
    }

    /**
     * 开始读取硬件信息和软件版本号
     */
    private void startReadingInfo() {
        // Returns here with no timeout armed and no failure reported.
        if (mHardwareCharacteristic == null || mVersionCharacteristic == null || mBluetoothGatt == null) {
            Log.e(TAG, "特征或GATT为空，无法读取");
            return;
        }

        try {
            // Only the hardware read is issued here. checkReadingComplete starts the version read
            // after its result, because BluetoothGatt runs one request at a time and
            // readCharacteristic returns false while another is pending.
            isReading = true;
            Log.d(TAG, "开始读取硬件信息和软件版本号");

            // 设置读取超时
            mHandler.postDelayed(mReadTimeoutRunnable, READ_TIMEOUT);

            // 先读取硬件信息
            if (!mBluetoothGatt.readCharacteristic(mHardwareCharacteristic)) {
                // A false result means the request was not queued, so no callback will cancel the
                // timeout; it is removed here before closing.
                Log.e(TAG, "读取硬件信息特征失败");
                isReading = false;
                mHandler.removeCallbacks(mReadTimeoutRunnable);
                closeConnection();

                if (mCallback != null) {
                    mCallback.onHardwareInfoReadFailed("读取硬件信息特征失败");
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "读取信息异常: " + e.getMessage());
            isReading = false;
            mHandler.removeCallbacks(mReadTimeoutRunnable);
            closeConnection();

            if (mCallback != null) {
                mCallback.onHardwareInfoReadFailed("读取异常: " + e.getMessage());
            }
        }
    }

    /**
     * 检查读取是否完成
     */
    private void checkReadingComplete() {
        // 检查哪些信息已经读取完成
        if (mHardwareInfoRead && mVersionInfoRead) {
            // 硬件信息和软件版本号都已读取
            Log.d(TAG, "所有信息读取完成");

            // 延迟关闭连接
            mHandler.postDelayed(mDelayedCloseRunnable, 500);

            // The callback runs before the connection is closed. The close is posted 500 ms later
            // and clears mHardwareInfo and mVersionInfo, so the values are only valid as the
            // passed arguments. It is posted first, so a stop in the callback removes it and it
            // cannot end a session that the callback starts.
            if (mCallback != null) {
                mCallback.onHardwareInfoRead(mHardwareInfo, mVersionInfo);
            }

        } else if (mHardwareInfoRead && !mVersionInfoRead) {
            // 只读取了硬件信息，继续读取软件版本号
            Log.d(TAG, "硬件信息读取完成，继续读取软件版本号");
            // Hardware is read first, so this branch issues the version read. The next branch
            // handles the reverse order, and when neither value has been read, nothing is issued.
            readSoftwareVersion();

        } else if (!mHardwareInfoRead && mVersionInfoRead) {
            // 只读取了软件版本号，继续读取硬件信息
            Log.d(TAG, "软件版本号读取完成，继续读取硬件信息");
            readHardwareInfo();
        }
    }

    /**
     * 读取软件版本号
     */
    private void readSoftwareVersion() {
        // Same pattern as readHardwareInfo: arm a fresh read timeout and issue the read. On a
        // rejected request or an exception, clear the flag and timeout, close, and report.
        if (mVersionCharacteristic == null || mBluetoothGatt == null) {
            Log.e(TAG, "软件版本号特征或GATT为空");
            return;
        }

        try {
            isReading = true;
            Log.d(TAG, "开始读取软件版本号");

            // 设置读取超时
            mHandler.postDelayed(mReadTimeoutRunnable, READ_TIMEOUT);

            if (!mBluetoothGatt.readCharacteristic(mVersionCharacteristic)) {
                Log.e(TAG, "读取软件版本号特征失败");
                isReading = false;
                mHandler.removeCallbacks(mReadTimeoutRunnable);
                closeConnection();

                if (mCallback != null) {
                    mCallback.onHardwareInfoReadFailed("读取软件版本号特征失败");
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "读取软件版本号异常: " + e.getMessage());
            isReading = false;
            mHandler.removeCallbacks(mReadTimeoutRunnable);
            closeConnection();

            if (mCallback != null) {
                mCallback.onHardwareInfoReadFailed("读取软件版本号异常: " + e.getMessage());
            }
        }
    }

    /**
     * 读取硬件信息
     */
    private void readHardwareInfo() {
        if (mHardwareCharacteristic == null || mBluetoothGatt == null) {
            Log.e(TAG, "硬件信息特征或GATT为空");
            return;
        }

        try {
            isReading = true;
            Log.d(TAG, "开始读取硬件信息");

            // 设置读取超时
            mHandler.postDelayed(mReadTimeoutRunnable, READ_TIMEOUT);

            // A rejected request is reported with the same message as the first hardware read in
            // startReadingInfo.
            if (!mBluetoothGatt.readCharacteristic(mHardwareCharacteristic)) {
                Log.e(TAG, "读取硬件信息特征失败");
                isReading = false;
                mHandler.removeCallbacks(mReadTimeoutRunnable);
                closeConnection();

                if (mCallback != null) {
                    mCallback.onHardwareInfoReadFailed("读取硬件信息特征失败");
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "读取硬件信息异常: " + e.getMessage());
            isReading = false;
            mHandler.removeCallbacks(mReadTimeoutRunnable);
            closeConnection();

            if (mCallback != null) {
                mCallback.onHardwareInfoReadFailed("读取硬件信息异常: " + e.getMessage());
            }
        }
    }

    /**
     * 处理连接断开
     */
    private void handleDisconnection() {
        // Acts only if a session was connected or reading, so a disconnect that arrives after
        // closeConnection has cleared the flags reports nothing more.
        if (isConnected || isReading) {
            isConnected = false;
            isReading = false;

            // The listener hears of the disconnect before closeConnection releases the GATT
            // object. No failure callback is sent here, even if a read was in progress.
            if (mCallback != null) {
                mCallback.onConnectionStateChanged(false);
            }

            // 清理资源
            closeConnection();
        }
    }

    /**
     * 关闭连接
     */
    private void closeConnection() {
        // 防止重复执行
        if (isDisconnecting) {
            // closeConnection is reached from timeouts, GATT callbacks and stop; this flag keeps a
            // call made while a teardown is running from repeating it.
            return;
        }
        isDisconnecting = true;

        Log.d(TAG, "关闭连接");

        // 移除所有超时
        mHandler.removeCallbacks(mConnectTimeoutRunnable);
        // All four pending Runnables are cancelled so none of them can close or report on a later
        // session.
        mHandler.removeCallbacks(mReadTimeoutRunnable);
        mHandler.removeCallbacks(mDiscoverTimeoutRunnable);
        mHandler.removeCallbacks(mDelayedCloseRunnable);

        // 重置状态
        isConnecting = false;
        // State is reset before the GATT calls, so even if disconnect or close throws, the reader
        // is no longer busy and startReading can run again.
        isConnected = false;
        isReading = false;
        mHardwareInfoRead = false;
        mVersionInfoRead = false;
        mHardwareInfo = "";
        mVersionInfo = "";

        try {
            // 关闭GATT连接
            if (mBluetoothGatt != null) {
                // disconnect, the cache refresh and close run in this order while mBluetoothGatt
                // is still set, because refreshDeviceCache reads that field and it is nulled right
                // after close.
                mBluetoothGatt.disconnect();
                refreshDeviceCache();
                mBluetoothGatt.close();
                mBluetoothGatt = null;
            }

        } catch (Exception e) {
            Log.e(TAG, "关闭连接异常: " + e.getMessage());
        } finally {
            // 清空特征引用
            mHardwareCharacteristic = null;
            mVersionCharacteristic = null;
            // In finally so an exception during teardown cannot leave the guard set and block
            // every later close.
            isDisconnecting = false;
        }
    }

    //清除缓存
    private void refreshDeviceCache() {
        // Calls BluetoothGatt's non-public refresh method through reflection. If the method is
        // absent, getMethod throws NoSuchMethodException, which is caught and logged so teardown
        // continues.
        try {
            if (mBluetoothGatt != null) {
                final Method refresh = BluetoothGatt.class.getMethod("refresh");
                if (refresh != null) {
                    // The result is only logged; close proceeds whether it is true or false.
                    final boolean success = (Boolean) refresh.invoke(mBluetoothGatt);
                    Log.d(TAG, "刷新设备缓存: " + success);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "刷新设备缓存异常: " + e.getMessage());
        }
    }
    /**
     * 停止读取（外部调用）
     */
    public void stop() {
        // Can be called in any state. It sends no callback; it only closes and resets the session.
        Log.d(TAG, "停止读取");
        closeConnection();
    }


    /**
     * 释放所有资源
     */
    public void release() {
        // Clears the callback after stop so no listener stays held. The adapter is untouched, so
        // the reader works again after setCallback.
        Log.d(TAG, "释放资源");
        stop();
        mCallback = null;
    }

    /**
     * 字节转字符串
     */
    private String bytesToString(byte[] bytes) {
        // Returns an empty string for null or empty input.
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Each byte is cast straight to char: values 0 to 127 keep their character, while
            // negative bytes become chars from 0xFF80 upward through sign extension.
            sb.append((char) b);
        }
        return sb.toString();
    }


    /**
     * 获取当前操作状态
     */
    public boolean isOperating() {
        // Same condition startReading uses to refuse a new request; isDisconnecting is not
        // included.
        return isConnecting || isConnected || isReading;
    }

    /**
     * 设置回调
     */
    public void setCallback(HardwareReadCallback callback) {
        // Can be replaced at any time. Every call site checks for null, so passing null turns
        // notifications off.
        mCallback = callback;
    }

}
