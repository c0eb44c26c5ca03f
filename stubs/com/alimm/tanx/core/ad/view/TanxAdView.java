// Stand-in for Alimama Tanx's ad SDK (com.alimm.tanx).
package com.alimm.tanx.core.ad.view;

import android.content.Context;
import android.view.View;

public class TanxAdView extends View {
    public TanxAdView(Context context) {
        super(context);
    }
}
