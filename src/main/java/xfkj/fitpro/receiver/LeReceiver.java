/*
 * Bridges LeService's local broadcasts into a caller's Handler. LeService puts a what code and a
 * string map in an Intent, and this class rebuilds them as a Message. Registration and
 * unregistration must be paired with the owner's lifecycle so that messages stop reaching a
 * Handler whose owner is gone.
 */
package xfkj.fitpro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/** Hands each report of the BLE link (LeService) to its Handler as a Message(what) with {"Datas": map}. */
public class LeReceiver {
    public static final String ACTION_LE_REPORT = "xfkj.fitpro.ACTION_LE_REPORT";

    private final Context mContext;
    private final Handler mHandler;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing what extra becomes 0. obtainMessage takes a pooled Message, and the
            // Handler's own thread runs the handling.
            Message msg = mHandler.obtainMessage(intent.getIntExtra("what", 0));
            Bundle bundle = new Bundle();
            // The map passes through as the same Serializable under the same key, so handlers read
            // getSerializable("Datas") and then its "state" entry.
            bundle.putSerializable("Datas", intent.getSerializableExtra("Datas"));
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    };

    public LeReceiver(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    public void registerLeReceiver() {
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, new IntentFilter(ACTION_LE_REPORT));
    }

    public void unregisterLeReceiver() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
    }
}
