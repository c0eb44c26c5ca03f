// Stand-in for the IronSource mediation SDK: init does nothing.
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {
    public static void init(Activity activity, String appKey) {
    }
}
