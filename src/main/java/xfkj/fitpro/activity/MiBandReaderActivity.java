/*
 * Runs a BLE scan from the page's initData until its onDestroy. The scan callback fills two
 * parallel lists, and the click listener reads the address list by row position. mAddresses and
 * the adapter's rows are only ever appended together, so row i always shows address i.
 */
package xfkj.fitpro.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import xfkj.fitpro.R;
import xfkj.fitpro.base.NewBaseActivity;
import xfkj.fitpro.service.LeService;
import xfkj.fitpro.utils.MySPUtils;

/**
 * The scan page of the bind job: scans for watches over Bluetooth LE and lists each one found once by name and
 * address; a tap binds it (MySPUtils.setBluetoothAddress), starts the link and returns RESULT_OK. The scan stops
 * when the page closes. With Bluetooth off it says so and lists nothing.
 */
@SuppressLint("MissingPermission")
public class MiBandReaderActivity extends NewBaseActivity {

    ListView mLvDevices;
    /**
     * Holds the addresses parallel to the adapter's rows, so a tapped position maps to its
     * address. It also serves as the duplicate check, because one device reports many scan
     * results.
     */
    private final List<String> mAddresses = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private BluetoothLeScanner mScanner;

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // For example, five results from one watch add one row, since later results find its
            // address already listed.
            if (!mAddresses.contains(device.getAddress())) {
                mAddresses.add(device.getAddress());
                // A device without an advertised name shows as "null" on the first line of its
                // row.
                mAdapter.add(device.getName() + "\n" + device.getAddress());
            }
        }
    };

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle(getString(R.string.title_mi_band_reader));
        mAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1);
        mLvDevices.setAdapter(mAdapter);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter, or with Bluetooth off, mScanner stays null, and onDestroy checks for
        // that before stopping a scan.
        if (adapter == null || !adapter.isEnabled()) {
            ToastUtils.showShort(R.string.bluetooth_off);
            return;
        }
        mScanner = adapter.getBluetoothLeScanner();
        mScanner.startScan(mScanCallback);
    }

    @Override
    public void initListener() {
        mLvDevices.setOnItemClickListener((parent, view, position, id) -> {
            // The address is stored before the link starts and before the result goes back to the
            // caller.
            MySPUtils.setBluetoothAddress(mAddresses.get(position));
            LeService.start(mContext);
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mScanner != null) {
            // The same callback object that started the scan is passed, since that object
            // identifies which scan to stop.
            mScanner.stopScan(mScanCallback);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // initData uses mLvDevices, so this lookup has to happen before initData runs.
        this.mLvDevices = findViewById(R.id.lv_devices);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mi_band_reader;
    }
}
