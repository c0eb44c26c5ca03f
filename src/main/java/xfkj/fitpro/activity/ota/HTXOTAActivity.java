/*
 * Drives a Bluetooth firmware update for the HTX device through Nordic DFU, either automatically
 * stage by stage or, in debug mode, with a file picked by hand. In auto mode onCreate starts a
 * hardware read. Its callback maps the reported hardware version to a stage. A worker thread then
 * picks that stage's next file and, past stage one, checks ver.json against the software version
 * before startUpgrade hands the zip to DfuService. The registered progress listener reports back
 * on the UI thread: success re-reads the device for the next stage, and failures retry through
 * handleFailure. The fields isUpgrading, currentStage and the two retry counters tie these steps
 * together.
 */
package xfkj.fitpro.activity.ota;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.onmicro.omtoolbox.BaseActivity;
import com.onmicro.omtoolbox.dfu.DfuService;

import java.io.File;
import java.util.List;

import no.nordicsemi.android.dfu.DfuBaseService;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.json.JSONObject;

import xfkj.fitpro.R;
import xfkj.fitpro.bluetooth.HTXHardwareReader;
import xfkj.fitpro.eum.HTXOTAStage;
import xfkj.fitpro.utils.MySPUtils;
import xfkj.fitpro.utils.PathUtils;

/**
 * HTX设备专用OTA界面
 * 支持三阶段升级：APP -> Bridge -> App&Res
 * Debug模式：手动选择升级文件
 * 自动检测模式：自动检测当前固件版本并引导升级到下一阶段
 */
public class HTXOTAActivity extends BaseActivity {

    private static final String TAG = "HTXOTAActivity";
    /**
     * Failure budget shared by hardware reads and DFU attempts. Each counter is incremented before
     * handleFailure compares it with this value, so failures one and two schedule a retry and the
     * third ends the screen.
     */
    private static final int MAX_RETRY_COUNT = 3;
    
    private TextView tvCurrentStage;
    private TextView tvUpgradeStatus;
    private ProgressBar progressBar;
    private Button btnSelectFirmware;

    /**
     * Set only by analyzeUpgradePath from the hardware version. It selects the target file and
     * decides whether a finished upgrade was the last one.
     */
    private HTXOTAStage currentStage;
    /**
     * File of the DFU run in progress. It is kept so a failed run can be retried with the same
     * file, and resetUpgradeState clears it.
     */
    private File currentUpgradeFile;
    /**
     * Guards startUpgrade against a second start. It stays true across DFU retries because only
     * resetUpgradeState clears it.
     */
    private boolean isUpgrading = false;
    private boolean isDebugMode = false;
    
    private File manuallySelectedFile; //直传的文件
    /**
     * Filled by initData from file names in the OTA directory. Each stays null when no matching
     * file exists, which getFileStatusText reports as missing.
     */
    private File bridgeFile;
    private File appFile;
    private File appResFile;

    private HTXHardwareReader mHardwareReader;
    /**
     * Hardware version string from the reader; analyzeUpgradePath turns it into a stage.
     */
    private String mCurrentHardwareVersion = "";
    /**
     * Software version from the reader, compared literally with the ver.json version for stages
     * two and three.
     */
    private String mCurrentSoftwareVersion = "";
    /**
     * Records the outcome of the last version comparison.
     */
    private boolean mNeedUpgrade = false;
    /**
     * When true at DFU completion, success moves on to re-detecting the next stage.
     * startAutoUpgrade sets it and the delayed re-detection clears it.
     */
    private boolean mIsAutoUpgrade = true;
    /**
     * Reset on a successful read and by startOTAProcess, but not by checkCurrentStage, so retries
     * accumulate toward MAX_RETRY_COUNT.
     */
    private int mHardwareReadRetryCount = 0;
    /**
     * Reset only by startAutoUpgrade; each DFU abort or error increments it.
     */
    private int mOtaUpgradeRetryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_htx_ota);
        // Must run before initViews, which shows or hides the picker according to isDebugMode.
        checkDebugModeFromIntent();
        initViews();
        initData();
        initListeners();
        // Must exist before startOTAProcess, because checkCurrentStage reports an error when the
        // reader is null.
        initHardwareReader();
        // Registered before any DFU run can start, so no progress or completion event is missed;
        // onDestroy unregisters it.
        DfuServiceListenerHelper.registerProgressListener(this, dfuProgressListener);
        // Debug mode waits for the user to pick a file instead of reading the device.
        if(!isDebugMode) {
            startOTAProcess();
        }
    }

    @Override
    public void initTopBar() {

    }

    @Override
    public boolean useEventBus() {
        // No event bus subscription is made; updates arrive through the reader callback and the
        // DFU listener.
        return false;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    /**
     * 检查Intent中的调试模式参数
     */
    private void checkDebugModeFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            boolean debugMode = intent.getBooleanExtra("debug_mode", false);
            // The extra can only switch debug mode on; without it the flag stays false.
            if (debugMode) {
                isDebugMode = true;
            }
            // A preselected path is kept only if the file exists. It is used only in debug mode,
            // where startUpgrade prefers it over the stage file.
            String selectedOTAFilePath = intent.getStringExtra("selected_ota_file");
            if (!StringUtils.isEmpty(selectedOTAFilePath)) {
                File selectedFile = new File(selectedOTAFilePath);
                if (selectedFile.exists()) {
                    manuallySelectedFile = selectedFile;
                    Log.d(TAG, "调试模式：预选文件: " + selectedFile.getName());
                }
            }
        }
    }

    private void initViews() {
        tvCurrentStage = findViewById(R.id.tv_current_stage);
        tvUpgradeStatus = findViewById(R.id.tv_upgrade_status);
        progressBar = findViewById(R.id.progress_bar);
        btnSelectFirmware = findViewById(R.id.btn_select_firmware);

        // The picker button and its parent container are shown together in debug mode and both
        // removed from the layout otherwise.
        if (isDebugMode) {
            btnSelectFirmware.setVisibility(View.VISIBLE);
            View buttonContainer = (View) btnSelectFirmware.getParent();
            if (buttonContainer != null) {
                buttonContainer.setVisibility(View.VISIBLE);
            }
        } else {
            btnSelectFirmware.setVisibility(View.GONE);
            View buttonContainer = (View) btnSelectFirmware.getParent();
            if (buttonContainer != null) {
                buttonContainer.setVisibility(View.GONE);
            }
        }

        // In auto mode the progress bar stays hidden until startUpgrade shows it.
        if(!isDebugMode) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void initData() {
        List<File> allFiles = FileUtils.listFilesInDir(PathUtils.getOTADir());
        // With an empty or missing directory the method returns before updateUI, so the stage
        // texts keep their layout values.
        if(CollectionUtils.isEmpty(allFiles)){
            ToastUtils.showShort(R.string.upgrade_ota_tips);
            return;
        }

        // Each file is classified by its lowercase name. 'bridge' is tested first, then 'app',
        // then 'res', so 'App_Res.zip' lands in appFile, and appResFile only takes names with
        // 'res' but neither other word. When two names match the same word, the later one in the
        // listing wins.
        for(File file : allFiles) {
            String fileName = file.getName().toLowerCase();
            if (fileName.contains("bridge")) {
                bridgeFile = file;
            } else if (fileName.contains("app")) {
                appFile = file;
            } else if (fileName.contains("res")) {
                appResFile = file;
            }
        }

        updateUI();
    }

    private void initListeners() {
        btnSelectFirmware.setOnClickListener(v -> {

            showFirmwareSelectionDialog();
        });
    }
    
    /**
     * 显示固件文件选择对话框
     */
    private void showFirmwareSelectionDialog() {
        // The dialog is reachable only from the debug-mode button; this check keeps it from
        // running in auto mode.
        if (!isDebugMode) {
            return;
        }
        
        List<File> allFiles = FileUtils.listFilesInDir(PathUtils.getOTADir());
        if (CollectionUtils.isEmpty(allFiles)) {
            ToastUtils.showShort(getString(R.string.htx_ota_dialog_no_ota_files));
            return;
        }
        
        // Every file in the OTA directory is listed, ver.json included, labeled with its byte
        // length. The chosen index maps straight back into allFiles.
        String[] fileNames = new String[allFiles.size()];
        for (int i = 0; i < allFiles.size(); i++) {
            File file = allFiles.get(i);
            fileNames[i] = file.getName() + " (" + FileUtils.getLength(file) + ")";
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.htx_ota_debug_mode_select_firmware));
        builder.setItems(fileNames, (dialog, which) -> {
            manuallySelectedFile = allFiles.get(which);
            updateDebugModeUI();
            ToastUtils.showShort(String.format(getString(R.string.htx_ota_toast_file_selected), manuallySelectedFile.getName()));
            // Choosing an item starts the upgrade at once; startUpgrade uses manuallySelectedFile
            // because debug mode is on.
            startUpgrade();
        });
        
        // Cancelling clears the selection, so startUpgrade would fall back to the stage file.
        builder.setNegativeButton(getString(R.string.htx_ota_toast_cancel_selection), (dialog, which) -> {
            manuallySelectedFile = null;
            updateDebugModeUI();
            ToastUtils.showShort(getString(R.string.htx_ota_toast_selection_cancelled));
        });
        
        builder.show();
    }

    /**
     * 初始化硬件信息读取器
     */
    private void initHardwareReader() {
        mHardwareReader = new HTXHardwareReader(this);
        mHardwareReader.setCallback(new HTXHardwareReader.HardwareReadCallback() {
            @Override
            public void onHardwareInfoRead(String hardwareVersion, String softwareVersion) {
                Log.d(TAG, String.format(getString(R.string.htx_ota_success_hardware_info_read), hardwareVersion, softwareVersion));
                
                mCurrentHardwareVersion = hardwareVersion;
                mCurrentSoftwareVersion = softwareVersion;
                
                // A successful read clears the failure count, so a later failure starts with a
                // full retry budget.
                mHardwareReadRetryCount = 0;
                
                // The views and the stage analysis are updated through runOnUiThread, so the
                // thread that delivers the callback does not matter.
                runOnUiThread(() -> {
                    tvUpgradeStatus.setText(getString(R.string.htx_ota_upgrade_status_read_success));
                    analyzeUpgradePath();
                });
            }

            @Override
            public void onHardwareInfoReadFailed(String error) {
                Log.e(TAG, "硬件信息读取失败: " + error);
                // Incremented before handleFailure, so the first failure passes 1, and a retry is
                // scheduled while the count is below MAX_RETRY_COUNT.
                mHardwareReadRetryCount++;
                runOnUiThread(() -> {
                    handleFailure(FailureType.HARDWARE_READ, 
                        String.format(getString(R.string.htx_ota_retry_hardware_read), error, mHardwareReadRetryCount, MAX_RETRY_COUNT),
                        () -> {
                            Log.d(TAG, String.format(getString(R.string.htx_ota_retry_starting_hardware), mHardwareReadRetryCount));
                            tvUpgradeStatus.setText(getString(R.string.htx_ota_retry_hardware_in_progress));
                            // The retry re-enters checkCurrentStage rather than startOTAProcess,
                            // so the failure count is not reset.
                            checkCurrentStage();
                        },
                        MAX_RETRY_COUNT,
                        mHardwareReadRetryCount
                    );
                });
            }

            @Override
            public void onConnectionStateChanged(boolean connected) {
                Log.d(TAG, "连接状态变化: " + connected);
                runOnUiThread(() -> {
                    // Connection changes only update the status text; they neither retry nor stop
                    // anything.
                    if (connected) {
                        tvUpgradeStatus.setText(getString(R.string.htx_ota_upgrade_status_connected));
                    } else {
                        tvUpgradeStatus.setText(getString(R.string.htx_ota_upgrade_status_disconnected));
                    }
                });
            }
        });
    }

    /**
     * 开始OTA流程
     */
    private void startOTAProcess() {
        Log.d(TAG, getString(R.string.htx_ota_log_start_process));
        
        tvUpgradeStatus.setText(getString(R.string.htx_ota_upgrade_status_connecting));
        // Each fresh process starts with a full hardware-read budget. This runs at startup and
        // again after a non-final stage upgrade.
        mHardwareReadRetryCount = 0;
        checkCurrentStage();
    }

    /**
     * 检测当前设备阶段
     */
    private void checkCurrentStage() {

        String deviceAddress = MySPUtils.getBluetoothAddress();
        // Without a stored address only a toast appears and no read starts. No retry is scheduled,
        // so the automatic flow stops here.
        if(StringUtils.isEmpty(deviceAddress)) {
            ToastUtils.showShort(R.string.unconnected);
            return;
        }

        tvUpgradeStatus.setText(getString(R.string.htx_ota_upgrade_status_connecting));
        
        if (mHardwareReader != null) { 
            boolean started = mHardwareReader.startReading(deviceAddress);
            // A false result only changes the status text; no retry is scheduled from here.
            if (!started) {
                tvUpgradeStatus.setText(getString(R.string.htx_ota_error_start_read_failed));
            }
        } else {
            tvUpgradeStatus.setText(getString(R.string.htx_ota_error_hardware_reader_not_init));
        }
    }

    /**
     * 开始升级
     */
    private void startUpgrade() {
        // A second request during an active DFU run is dropped with only a log line.
        if (isUpgrading) {
            Log.w(TAG, getString(R.string.htx_ota_status_upgrading));
            return;
        }

        File upgradeFile;
        // In debug mode a manually chosen file wins. Otherwise the file comes from the detected
        // stage, and without a stage nothing starts.
        if (isDebugMode && manuallySelectedFile != null) {
            upgradeFile = manuallySelectedFile;
        } else {
            if (currentStage == null) {
                Log.e(TAG, getString(R.string.htx_ota_status_stage_undetermined));
                return;
            }
            upgradeFile = getTargetUpgradeFile(currentStage);
        }

        // A stage with no matching file in the OTA directory ends here, before isUpgrading is set.
        if (upgradeFile == null) {
            Log.e(TAG, getString(R.string.htx_ota_status_no_upgrade_file));
            return;
        }
        

        currentUpgradeFile = upgradeFile;
        // Set before the DFU start so that repeated requests cannot start a second run. The early
        // exits in startDfuUpgrade clear it again.
        isUpgrading = true;

        String prefix = isDebugMode ? getString(R.string.htx_ota_status_debug_mode) : "";
        tvUpgradeStatus.setText(prefix + String.format(getString(R.string.htx_ota_status_upgrading_file), upgradeFile.getName()));
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);


        startDfuUpgrade(upgradeFile);
    }
    
    /**
     * 启动DFU升级
     */
    private void startDfuUpgrade(File updateFile) {
        if (updateFile == null || !updateFile.exists()) {
            Log.e(TAG, String.format(getString(R.string.htx_ota_status_upgrade_file_invalid), updateFile != null ? updateFile.getName() : "null"));
            ToastUtils.showShort(getString(R.string.htx_ota_toast_upgrade_file_invalid));
            // A missing file and a missing address both reset the state, so a later startUpgrade
            // is accepted again.
            resetUpgradeState();
            return;
        }
        
        String deviceAddress = MySPUtils.getBluetoothAddress();
        if(StringUtils.isEmpty(deviceAddress)){
            ToastUtils.showShort(R.string.unconnected);
            resetUpgradeState();
            return;
        }
        
        if (isDfuServiceRunning()) {
            // Returning here leaves isUpgrading true, unlike the two checks above.
            return;
        }
        
        // Configures the Nordic DFU run. The bond is not kept, DFU is not forced and packet
        // receipt notifications are off. Each data object is prepared after a 400 ms delay, and
        // the buttonless Secure DFU service is allowed so the device can be switched into DFU mode
        // from its application.
        DfuServiceInitiator initiator = new DfuServiceInitiator(deviceAddress)
                .setDeviceName("HTX Device")
                .setKeepBond(false)
                .setForceDfu(false)
                .setPacketsReceiptNotificationsEnabled(false)
                .setPacketsReceiptNotificationsValue(DfuServiceInitiator.DEFAULT_PRN_VALUE)
                .setPrepareDataObjectDelay(400)
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
        
        // The update is passed as a zip, by both URI and file path.
        initiator.setZip(UriUtils.file2Uri(updateFile), updateFile.getPath());
        initiator.setForeground(false);
        // Runs without the library's foreground notification. cancelNotification still clears the
        // library's notification id after each run ends.
        initiator.setDisableNotification(true);
        initiator.start(this, DfuService.class);
        DfuServiceInitiator.createDfuNotificationChannel(this);
    }

    /**
     * 获取当前升级阶段的文件
     */
    private File getUpgradeFileForStage(HTXOTAStage stage) {
        // Same mapping as getTargetUpgradeFile: each stage returns the file that moves the device
        // to the next step, so a device reporting stage 1 receives the bridge file.
        switch (stage) {
            case STAGE_1_APP:
                return bridgeFile;
            case STAGE_2_BRIDGE:
                return appFile;
            case STAGE_3_APP_RES:
                return appResFile;
            default:
                return null;
        }
    }
    
    /**
     * 重置升级状态
     */
    private void resetUpgradeState() {
        // Only the run flag, the button and the progress bar are reset; the retry counters and
        // currentStage stay as they are.
        isUpgrading = false;
        if(isDebugMode)
            btnSelectFirmware.setEnabled(true);

        progressBar.setVisibility(View.GONE);
        currentUpgradeFile = null;
    }

    /**
     * 更新UI显示
     */
    private void updateUI() {
        // Called once from initData. In auto mode currentStage is still null then, so the
        // unknown-stage texts show until analyzeUpgradePath runs.
        if (isDebugMode) {
            updateDebugModeUI();
        } else {
            if (currentStage != null) {
                tvCurrentStage.setText(String.format(getString(R.string.htx_ota_ui_current_stage), currentStage.getStageName()));
                tvUpgradeStatus.setText(getFileStatusText());
            } else {
                tvCurrentStage.setText(getString(R.string.htx_ota_ui_stage_unknown));
                tvUpgradeStatus.setText(getString(R.string.htx_ota_ui_detecting_device));
            }
        }
    }
    
    /**
     * 更新调试模式UI
     */
    private void updateDebugModeUI() {
        // Outside debug mode the status text belongs to the automatic flow and is left alone.
        if (!isDebugMode) return;

        tvCurrentStage.setText(getString(R.string.htx_ota_ui_debug_mode_title));
        
        if (manuallySelectedFile != null) {
            tvUpgradeStatus.setText(String.format(getString(R.string.htx_ota_ui_debug_mode_selected), manuallySelectedFile.getName()) + "\n" + getFileStatusText());
        } else {
            tvUpgradeStatus.setText(getString(R.string.htx_ota_ui_debug_mode_please_select) + "\n" + getFileStatusText());
        }
    }

    /**
     * 获取文件状态文本
     */
    private String getFileStatusText() {
        // Builds a header plus one line per expected file. Each line is present or missing by
        // checking existence now, not at scan time.
        StringBuilder status = new StringBuilder();
        status.append(getString(R.string.htx_ota_ui_file_status_title) + "\n");

        if (bridgeFile != null && bridgeFile.exists()) {
            status.append(getString(R.string.htx_ota_file_status_bridge) + "\n");
        } else {
            status.append(getString(R.string.htx_ota_file_status_bridge_missing) + "\n");
        }

        if (appFile != null && appFile.exists()) {
            status.append(getString(R.string.htx_ota_file_status_app) + "\n");
        } else {
            status.append(getString(R.string.htx_ota_file_status_app_missing) + "\n");
        }

        if (appResFile != null && appResFile.exists()) {
            status.append(getString(R.string.htx_ota_file_status_res) + "\n");
        } else {
            status.append(getString(R.string.htx_ota_file_status_res_missing) + "\n");
        }

        return status.toString();
    }

    /**
     * 分析升级路径
     */
    private void analyzeUpgradePath() {
        Log.d(TAG, "开始分析升级路径");
        Log.d(TAG, "当前硬件版本: " + mCurrentHardwareVersion);
        Log.d(TAG, "当前软件版本: " + mCurrentSoftwareVersion);

        // The reported hardware version string names the stage. An unrecognised string leaves
        // currentStage null, and the flow stops here with only a status message and no retry.
        currentStage = HTXOTAStage.fromStageName(mCurrentHardwareVersion);

        if (currentStage == null) {
            Log.e(TAG, "无法识别当前硬件版本: " + mCurrentHardwareVersion);
            tvUpgradeStatus.setText("无法识别当前硬件版本: " + mCurrentHardwareVersion);
            return;
        }

        tvCurrentStage.setText("当前阶段: " + currentStage.getStageName());

        // 进行版本号对比
        compareVersionAndDecideUpgrade();
    }

    /**
     * 版本号对比和升级决策
     */
    private void compareVersionAndDecideUpgrade() {
        Log.d(TAG, "开始版本号对比");
        tvUpgradeStatus.setText("正在对比版本号...");

        // File checks and ver.json parsing run on a worker thread. Every view change and the
        // upgrade start are posted back with runOnUiThread.
        new Thread(() -> {
            try {
                File targetUpgradeFile = getTargetUpgradeFile(currentStage);
                if (targetUpgradeFile == null || !targetUpgradeFile.exists()) {
                    runOnUiThread(() -> {
                        Log.e(TAG, getString(R.string.htx_ota_error_no_upgrade_file));
                        tvUpgradeStatus.setText(getString(R.string.htx_ota_error_no_upgrade_file));
                    });
                    return;
                }
                
                // Stage one upgrades without a version check; the comparison below applies only to
                // stages two and three.
                if (currentStage == HTXOTAStage.STAGE_1_APP) {
                    Log.d(TAG, getString(R.string.htx_ota_log_stage_1_skip_version));
                    
                    runOnUiThread(() -> {
                        mNeedUpgrade = true;
                        tvUpgradeStatus.setText(getString(R.string.htx_ota_log_stage_1_preparing));
                        startAutoUpgrade(targetUpgradeFile);
                    });
                    return;
                }

                // 对于阶段2和阶段3，检查OTA目录下的版本文件
                String expectedVersion = parseVersionFromOTADir();

                // A missing or unreadable ver.json stops the flow here, so compareVersions is
                // reached only with a non-empty expected version.
                if (StringUtils.isEmpty(expectedVersion)) {
                    runOnUiThread(() -> {
                        Log.e(TAG, getString(R.string.htx_ota_error_cannot_parse_version));
                        tvUpgradeStatus.setText(getString(R.string.htx_ota_error_cannot_parse_version));
                    });
                    return;
                }

                // 对比版本号
                Log.d(TAG, String.format(getString(R.string.htx_ota_log_current_hardware), expectedVersion));
                Log.d(TAG, String.format(getString(R.string.htx_ota_log_current_software), mCurrentSoftwareVersion));

                // Example: software '1.2.0' against ver.json '1.2.0' starts the upgrade. '1.2.0'
                // against '1.2' counts as a mismatch and opens the re-download dialog. An empty
                // software version counts as a match.
                final boolean isVersionMatched = compareVersions(mCurrentSoftwareVersion, expectedVersion);

                runOnUiThread(() -> {
                    if (isVersionMatched) {
                        Log.d(TAG, getString(R.string.htx_ota_log_version_consistent));
                        mNeedUpgrade = true;
                        tvUpgradeStatus.setText(getString(R.string.htx_ota_upgrade_status_need_upgrade));

                        startAutoUpgrade(targetUpgradeFile);
                    } else {
                        Log.d(TAG, getString(R.string.htx_ota_log_version_inconsistent));
                        mNeedUpgrade = false;
                        tvUpgradeStatus.setText(getString(R.string.htx_ota_upgrade_status_version_mismatch));

                        showRedownloadOTADialog();
                    }
                });

            } catch (Exception e) {
                // Any exception ends the attempt with only a status message; no retry is
                // scheduled.
                Log.e(TAG, String.format(getString(R.string.htx_ota_error_version_comparison_failed), e.getMessage()), e);
                runOnUiThread(() -> {
                    tvUpgradeStatus.setText(String.format(getString(R.string.htx_ota_error_version_comparison_failed), e.getMessage()));
                });
            }
        }).start();
    }

    /**
     * 根据当前阶段获取需要升级的目标文件
     */
    private File getTargetUpgradeFile(HTXOTAStage stage) {
        switch (stage) {
            case STAGE_1_APP:
                return bridgeFile;
            case STAGE_2_BRIDGE:
                return appFile;
            case STAGE_3_APP_RES:
                return appResFile;
            default:
                return null;
        }
    }

    /**
     * 从OTA目录下的ver.json文件解析版本号
     */
    private String parseVersionFromOTADir() {
        Log.d(TAG, "从OTA目录解析版本号");
        File otaDir = FileUtils.getFileByPath(PathUtils.getOTADir());
        if (otaDir == null || !otaDir.exists()) {
            Log.e(TAG, "OTA目录不存在: " + otaDir);
            return null;
        }

        // The file must be named ver.json and sit directly inside the OTA directory.
        File verJsonFile = new File(otaDir, "ver.json");
        if (!verJsonFile.exists()) {
            Log.w(TAG, "OTA目录下未找到ver.json文件");
            return null;
        }
        
        try {
            String jsonContent = FileIOUtils.readFile2String(verJsonFile);
            if (StringUtils.isEmpty(jsonContent)) {
                Log.w(TAG, "ver.json文件内容为空");
                return null;
            }
            Log.d(TAG, "找到ver.json内容: " + jsonContent);
            
            // Malformed JSON falls into the catch below and yields null, the same result as a
            // missing file.
            JSONObject jsonObject = new JSONObject(jsonContent);
            if (jsonObject.has("version")) {
                String version = jsonObject.getString("version");
                // Only the version key decides the result; platform is read just for the log and
                // defaults when absent.
                String platform = jsonObject.optString("platform", "未知");
                Log.d(TAG, "解析到版本号: " + version + ", 平台: " + platform);
                return version;
            } else {
                Log.w(TAG, "ver.json中未找到version字段");
                return null;
            }
            
        } catch (Exception e) {
            Log.e(TAG, "解析版本号失败", e);
        }

        return null;
    }
    
    /**
     * 对比版本号
     * @param currentVersion 当前软件版本号
     * @param expectedVersion 期望的版本号（可能为null）
     * @return true表示版本一致或版本号为空，可以升级；false表示版本不一致，需要重新下载
     */
    private boolean compareVersions(String currentVersion, String expectedVersion) {
        // The comparison is an exact, case-sensitive string match with no numeric ordering, so a
        // higher device version also counts as a mismatch.
        if (StringUtils.isEmpty(currentVersion) || StringUtils.isEmpty(expectedVersion)) {
            Log.w(TAG, "版本号为空，需要重新从服务器下载OTA");
            return true;
        }

        if(currentVersion.equals(expectedVersion)) {
            Log.d(TAG, "版本号完全一致: " + currentVersion + " = " + expectedVersion);
            Log.d(TAG, "可以进行OTA升级");
            return true;
        } else {
            Log.w(TAG, "版本号不一致: " + currentVersion + " != " + expectedVersion);
            Log.w(TAG, "需要重新从服务器下载OTA");
            return false;
        }
    }
    
    /**
     * 开始自动升级
     */
    private void startAutoUpgrade(File targetFile) {
        Log.d(TAG, String.format(getString(R.string.htx_ota_log_start_auto_upgrade), targetFile.getName()));
        
        // Marks this run as automatic, so success continues with stage re-detection, and gives the
        // run a fresh DFU retry budget.
        mIsAutoUpgrade = true;
        currentUpgradeFile = targetFile;
        mOtaUpgradeRetryCount = 0;
        tvUpgradeStatus.setText(getString(R.string.htx_ota_upgrade_status_starting));
        startUpgrade();
    }

    /**
     * 通用的失败处理和重试机制
     * @param failureType 失败类型
     * @param errorMessage 错误信息
     * @param retryAction 重试动作
     * @param maxRetryCount 最大重试次数
     * @param currentRetryCount 当前重试次数
     */
    private void handleFailure(FailureType failureType, String errorMessage, Runnable retryAction, 
                             int maxRetryCount, int currentRetryCount) {
        // Example with MAX_RETRY_COUNT 3: counts 1 and 2 schedule retryAction after 3 s for
        // hardware reads or 5 s for DFU. Count 3 shows the final message and closes the screen 2 s
        // later.
        if (currentRetryCount < maxRetryCount) {
            String statusMessage = String.format("%s (第%d次重试，共%d次)", errorMessage, currentRetryCount, maxRetryCount);
            tvUpgradeStatus.setText(statusMessage);
            Log.w(TAG, statusMessage);

            int delayMs = (failureType == FailureType.HARDWARE_READ) ? 3000 : 5000;
            // Posting on the decor view runs the retry on the main thread, which the view updates
            // inside it need.
            getWindow().getDecorView().postDelayed(retryAction, delayMs);
        } else {
            String failureMessage = errorMessage + "，已达到最大重试次数，OTA升级失败";
            Log.e(TAG, failureMessage);
            tvUpgradeStatus.setText(failureMessage);
            ToastUtils.showShort(getString(R.string.htx_ota_toast_ota_failed));
            getWindow().getDecorView().postDelayed(() -> {
                finish();
            }, 2000);
        }
    }
    
    /**
     * 失败类型枚举
     */
    private enum FailureType {
        /**
         * The type only selects the retry delay in handleFailure.
         */
        HARDWARE_READ,  // 硬件信息读取失败
        OTA_UPGRADE     // OTA升级失败
    }

    /**
     * 显示重新下载OTA的弹窗
     */
    private void showRedownloadOTADialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.htx_ota_dialog_version_mismatch_title));
        builder.setMessage(getString(R.string.htx_ota_dialog_version_mismatch_message));
        
        // Neither button starts an upgrade; the flow stays at this point until the screen is left
        // or started again.
        builder.setPositiveButton(getString(R.string.htx_ota_dialog_redownload), (dialog, which) -> {
            Log.d(TAG, getString(R.string.htx_ota_next_stage_user_redownload));
            tvUpgradeStatus.setText(getString(R.string.htx_ota_dialog_redownloading));
        });
        
        builder.setNegativeButton(getString(R.string.htx_ota_dialog_cancel), (dialog, which) -> {
            dialog.dismiss();
        });

        // Not cancelable, so the user must answer with one of the two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 检查下一阶段升级的逻辑
     */
    private void checkNextStageUpgrade() {
        Log.d(TAG, getString(R.string.htx_ota_next_stage_checking));
        
        // Each stage only sets a status line; no upgrade is started from here.
        switch (currentStage) {
            case STAGE_1_APP:
                Log.d(TAG, getString(R.string.htx_ota_next_stage_app_latest));
                tvUpgradeStatus.setText(getString(R.string.htx_ota_next_stage_current_latest));
                break;
            case STAGE_2_BRIDGE:
                Log.d(TAG, getString(R.string.htx_ota_next_stage_bridge_latest));
                tvUpgradeStatus.setText(getString(R.string.htx_ota_next_stage_current_latest));
                break;
            case STAGE_3_APP_RES:
                Log.d(TAG, getString(R.string.htx_ota_next_stage_bridge_complete));
                tvUpgradeStatus.setText(getString(R.string.htx_ota_next_stage_all_complete));
                break;
        }
    }

    /**
     * 升级成功处理
     */
    private void otaUpdateSuccess() {
        ToastUtils.showShort(R.string.upgrade_success);
        // Logged before resetUpgradeState, which clears currentUpgradeFile.
        Log.d(TAG, String.format(getString(R.string.htx_ota_success_upgrade_file), currentUpgradeFile != null ? currentUpgradeFile.getName() : "未知文件"));

        resetUpgradeState();

        if (isDebugMode) {
            // A debug run ends after one file. The selection is cleared, so the next run needs a
            // new choice.
            manuallySelectedFile = null;
            updateDebugModeUI();
            ToastUtils.showShort(getString(R.string.htx_ota_success_debug_mode_complete));
        } else {
            if (mIsAutoUpgrade) {
                // Stage 3 is the last stage, so its success closes the screen after 2 s.
                if (currentStage == HTXOTAStage.STAGE_3_APP_RES) {
                    Log.d(TAG, getString(R.string.htx_ota_success_stage_3_complete));
                    tvUpgradeStatus.setText(getString(R.string.htx_ota_success_all_stages_complete));
                    getWindow().getDecorView().postDelayed(() -> {
                        ToastUtils.showShort(getString(R.string.htx_ota_success_upgrade_complete_exit));
                        finish();
                    }, 2000);
                } else {
                    Log.d(TAG, getString(R.string.htx_ota_success_auto_upgrade_mode));
                    tvUpgradeStatus.setText(getString(R.string.htx_ota_success_waiting_restart));

                    // Gives the device 5 s to restart on the new firmware, then re-reads the
                    // hardware to find the next stage. The flag is cleared first, and only
                    // startAutoUpgrade sets it again.
                    getWindow().getDecorView().postDelayed(() -> {
                        Log.d(TAG, getString(R.string.htx_ota_success_rechecking_stage));
                        tvUpgradeStatus.setText(getString(R.string.htx_ota_success_rechecking_stage_progress));

                        mIsAutoUpgrade = false;
                        startOTAProcess();
                    }, 5000);
                }
            } else {
                // A non-automatic success only re-reads the device after 3 s, with the
                // hardware-read count left as it was.
                getWindow().getDecorView().postDelayed(() -> { 
                    checkCurrentStage();
                }, 3000);
            }
        }
    }

    /**
     * 升级失败处理
     */
    private void otaUpdateFailed() {
        // Incremented before handleFailure, so the first failure passes 1.
        mOtaUpgradeRetryCount++;
        String upgradeFileName = currentUpgradeFile != null ? currentUpgradeFile.getName() : "未知文件";
        Log.e(TAG, String.format(getString(R.string.htx_ota_failed_upgrade_file), upgradeFileName, mOtaUpgradeRetryCount));
        // Captured now because the retry runs later, after currentUpgradeFile may have changed.
        final File finalUpgradeFile = currentUpgradeFile;
        
        handleFailure(FailureType.OTA_UPGRADE, 
            String.format(getString(R.string.htx_ota_retry_upgrade), upgradeFileName, mOtaUpgradeRetryCount, MAX_RETRY_COUNT),
            () -> {
                if (finalUpgradeFile != null && finalUpgradeFile.exists()) {
                    Log.d(TAG, String.format(getString(R.string.htx_ota_failed_retry_upgrade), mOtaUpgradeRetryCount, finalUpgradeFile.getName()));
                    tvUpgradeStatus.setText(getString(R.string.htx_ota_failed_retry_in_progress));

                    currentUpgradeFile = finalUpgradeFile;
                    // Calls startDfuUpgrade directly because isUpgrading is still true after a
                    // failure, and startUpgrade would drop the request.
                    startDfuUpgrade(finalUpgradeFile);
                } else {
                    Log.e(TAG, String.format(getString(R.string.htx_ota_failed_retry_file_not_exist), finalUpgradeFile != null ? finalUpgradeFile.getName() : "null"));
                    tvUpgradeStatus.setText(getString(R.string.htx_ota_failed_retry_file_not_exist_status));
                    ToastUtils.showShort(getString(R.string.htx_ota_toast_ota_failed));
                    getWindow().getDecorView().postDelayed(() -> finish(), 2000);
                }
            },
            MAX_RETRY_COUNT,
            mOtaUpgradeRetryCount
        );
    }

    @Override
    public void onBackPressed() {
        // Leaving during a DFU run requires confirmation; the neutral button just closes the
        // dialog.
        if (isUpgrading) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.htx_ota_back_press_warning_title));
            builder.setMessage(getString(R.string.htx_ota_back_press_warning_message));

            builder.setNeutralButton(getString(R.string.htx_ota_back_press_cancel), null);
            builder.setPositiveButton(getString(R.string.htx_ota_back_press_exit), (dialog, which) -> {
                super.onBackPressed();
            });

            builder.show();
        } else {
            // During a hardware read, confirming the exit stops the reader first.
            if (mHardwareReader != null && mHardwareReader.isOperating()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.htx_ota_back_press_hardware_title));
                builder.setMessage(getString(R.string.htx_ota_back_press_hardware_message));

                builder.setNeutralButton(getString(R.string.htx_ota_back_press_cancel), null);
                builder.setPositiveButton(getString(R.string.htx_ota_back_press_exit), (dialog, which) -> {
                    mHardwareReader.stop();
                    super.onBackPressed();
                });

                builder.show();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the reader and unregisters the DFU listener that onCreate registered.
        if (mHardwareReader != null) {
            mHardwareReader.release();
            mHardwareReader = null;
        }
        DfuServiceListenerHelper.unregisterProgressListener(this, dfuProgressListener);
    }

    /**
     * Receives DFU events for this activity. Every callback that touches views or upgrade state
     * does so through runOnUiThread.
     */
    private final DfuProgressListener dfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(String deviceAddress) {
            Log.d(TAG, String.format(getString(R.string.htx_ota_dfu_device_connecting), deviceAddress));
            runOnUiThread(()->{
                tvUpgradeStatus.setText(getString(R.string.htx_ota_dfu_device_connecting_status));
            });
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            Log.d(TAG, String.format(getString(R.string.htx_ota_dfu_process_starting), deviceAddress));
            runOnUiThread(()->{
                tvUpgradeStatus.setText(getString(R.string.htx_ota_dfu_process_starting_status));
            });
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
            Log.d(TAG, String.format(getString(R.string.htx_ota_dfu_enabling_mode), deviceAddress));
            runOnUiThread(()->{
                tvUpgradeStatus.setText(getString(R.string.htx_ota_dfu_enabling_mode_status));
            });
        }
        
        @Override
        public void onFirmwareValidating(String deviceAddress) {
            Log.d(TAG, String.format(getString(R.string.htx_ota_dfu_firmware_validating), deviceAddress));
            runOnUiThread(()->{
                tvUpgradeStatus.setText(getString(R.string.htx_ota_dfu_firmware_validating_status));
            });
        }
        
        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            Log.d(TAG, String.format(getString(R.string.htx_ota_dfu_device_disconnecting), deviceAddress));
            runOnUiThread(()->{
                tvUpgradeStatus.setText(getString(R.string.htx_ota_dfu_device_disconnecting_status));
            });
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            Log.d(TAG, String.format(getString(R.string.htx_ota_dfu_completed), deviceAddress));
            runOnUiThread(()->{
                // Completion drives the success path, and the notification is cancelled 200 ms
                // later.
                otaUpdateSuccess();
                cancelNotification();
            });
        }
        
        @Override
        public void onDfuAborted(String deviceAddress) {
            Log.d(TAG, String.format(getString(R.string.htx_ota_dfu_aborted), deviceAddress));
            runOnUiThread(()->{
                // Aborts and errors share the failure path, so each one counts toward the DFU
                // retry budget.
                otaUpdateFailed();
                cancelNotification();
            });
        }
        
        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            Log.d(TAG, String.format(getString(R.string.htx_ota_dfu_progress), percent));
            runOnUiThread(()->{
                tvUpgradeStatus.setText(String.format(getString(R.string.htx_ota_dfu_progress), percent));
                // percent runs from 0 to 100 and is fed straight to the progress bar, whose
                // default maximum is 100.
                progressBar.setProgress(percent);
            });
        }
        
        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            Log.e(TAG, String.format(getString(R.string.htx_ota_dfu_error), error, message));
            runOnUiThread(()->{
                // An error takes the same retry path as an abort and also shows the library's
                // message in a toast.
                otaUpdateFailed();
                ToastUtils.showShort(String.format(getString(R.string.htx_ota_dfu_error_toast), message));
                cancelNotification();
            });
        }
    };

    /**
     * 取消通知
     */
    private void cancelNotification() {
        // The handler uses the calling thread's looper. Every caller here runs inside
        // runOnUiThread, so the cancel runs on the main thread 200 ms after the DFU event.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(DfuBaseService.NOTIFICATION_ID);
            }
        }, 200);
    }

    /**
     * 始终返回false，不阻止重复启动DFU
     */
    private boolean isDfuServiceRunning() {
        // startDfuUpgrade skips starting a run only when this returns true.
        return false;
    }

}
