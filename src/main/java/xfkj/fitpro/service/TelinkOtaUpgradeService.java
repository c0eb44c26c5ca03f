/*
 * Sends a firmware file to the watch as a start frame, numbered data frames and an end frame
 * carrying a byte sum, all through the shared LeService link in Constant. onStartCommand runs
 * upload on its own thread, then posts the final status and stops the service. upload paces itself
 * with waitPending, which polls the link's count of unwritten frames and gives up once
 * Constant.BleState leaves 1.
 */
package xfkj.fitpro.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.blankj.utilcode.util.FileIOUtils;

import java.util.Arrays;

import xfkj.fitpro.bluetooth.SendData;
import xfkj.fitpro.event.TelinkOTAUpdateStatusEvent;
import xfkj.fitpro.utils.Constant;
import xfkj.fitpro.utils.EventBusUtils;

/**
 * Uploads a firmware file (extra "path", "isforce") to the watch over the BLE link in SendData's OTA frames,
 * posting TelinkOTAUpdateStatusEvent: 1 with the progress while sending, 2 once all is written, 3 on failure.
 */
public class TelinkOtaUpgradeService extends Service {
    private static final String TAG = "TelinkOtaUpgrade";
    /**
     * Firmware bytes per data frame; each frame also carries a two-byte chunk index ahead of them.
     */
    private static final int CHUNK = 12;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null path, which upload turns into failure and status 3.
        String path = intent == null ? null : intent.getStringExtra("path");
        boolean force = intent != null && intent.getBooleanExtra("isforce", false);
        new Thread(() -> {
            boolean done = upload(path, force);
            EventBusUtils.post(new TelinkOTAUpdateStatusEvent(done ? 2 : 3, done ? 100 : 0));
            // Stops the service only if no later start has arrived since this one.
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }

    private boolean upload(String path, boolean force) {
        LeService link = Constant.mService;
        byte[] firmware = path == null ? null : FileIOUtils.readFile2BytesByStream(path);
        if (link == null || Constant.BleState != 1 || firmware == null) {
            Log.e(TAG, "no link or no firmware at " + path);
            return false;
        }
        // Start payload: the bytes SendData.int4 gives for the file length, copied into a
        // five-byte array whose last byte holds the force flag.
        byte[] start = Arrays.copyOf(SendData.int4(firmware.length), 5);
        start[4] = (byte) (force ? 1 : 0);
        link.commandPoolWrite(SendData.frame(SendData.CMD_OTA, SendData.KEY_OTA_START, start), "OTA start");
        // Rounds up: a 30-byte file gives (30 + 11) / 12 = 3 chunks, the last of 6 bytes; shown
        // keeps the last percent posted so each value is posted once.
        int chunks = (firmware.length + CHUNK - 1) / CHUNK, sum = 0, shown = -1;
        for (int i = 0; i < chunks; i++) {
            // Keeps at most 4 frames queued before adding another; a dropped link ends the upload
            // with false.
            if (!waitPending(link, 4)) {
                return false;
            }
            int from = i * CHUNK, to = Math.min(firmware.length, from + CHUNK);
            byte[] data = new byte[2 + to - from];
            // Chunk index, high byte first.
            data[0] = (byte) (i >> 8);
            data[1] = (byte) i;
            System.arraycopy(firmware, from, data, 2, to - from);
            for (int k = from; k < to; k++) {
                sum += firmware[k] & 0xFF;
            }
            link.commandPoolWrite(SendData.frame(SendData.CMD_OTA, SendData.KEY_OTA_DATA, data), "OTA data " + i);
            // With 3 chunks this goes 33, 66, 100.
            int progress = (i + 1) * 100 / chunks;
            if (progress != shown) {
                shown = progress;
                EventBusUtils.post(new TelinkOTAUpdateStatusEvent(1, progress));
            }
        }
        link.commandPoolWrite(SendData.frame(SendData.CMD_OTA, SendData.KEY_OTA_END, SendData.int4(sum)), "OTA end");
        // Succeeds only when every frame has left the queue and the link is still up.
        return waitPending(link, 0);
    }

    /** Waits until at most max frames are left to write; false once the link is gone. */
    private boolean waitPending(LeService link, int max) {
        while (link.getPendingCount() > max) {
            if (Constant.BleState != 1) {
                return false;
            }
            SystemClock.sleep(10);
        }
        return Constant.BleState == 1;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
