/*
 * Static holder of the parsed ad config, which UNAD.init sets and UNAD.isInitSuccess reads.
 */
package com.renrotor.sdk;

import com.renrotor.sdk.dto.AdInfo;

/** The ad config of the app (units and their sources); null until it is loaded. */
public class AdConfigHolder {
    public static AdInfo adInfo;
}
