/*
 * Stand-in for UMeng's sign-in SDK (com.umeng.socialize.UMShareAPI), plain: it answers as a phone without the
 * platform's app would (an error), unless a test's or a run's own call set an account with setTestAccount.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    public static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final Map<SHARE_MEDIA, Map<String, String>> ACCOUNTS = new EnumMap<>(SHARE_MEDIA.class);

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** The account the platform answers with from now on; a null uid takes it away again. */
    public static void setTestAccount(SHARE_MEDIA platform, String uid, String name) {
        if (uid == null) {
            ACCOUNTS.remove(platform);
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("name", name);
        ACCOUNTS.put(platform, data);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> data = ACCOUNTS.get(platform);
        if (data != null) {
            listener.onComplete(platform, ACTION_GET_PROFILE, new HashMap<>(data));
        } else {
            listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException(platform + " is not installed"));
        }
    }

    /**
     * The body is empty here. The real UMShareAPI needs this call from the activity's
     * onActivityResult to deliver a sign-in's answer, while this stub answers inside
     * getPlatformInfo.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
