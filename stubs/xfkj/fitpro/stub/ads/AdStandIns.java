package xfkj.fitpro.stub.ads;

import java.util.HashSet;
import java.util.Set;

/**
 * Shared switch of the ad network stand-ins in stubs/ (com.qq.e, com.bytedance.sdk.openadsdk,
 * com.kwad.sdk.api, com.alimm.tanx, com.anythink): every load fills, unless its placement id was
 * marked here with setNoFill, then the load reports the network's no-fill error.
 */
public final class AdStandIns {
    private static final Set<String> NO_FILL = new HashSet<>();
    /** What the tanx stand-in bids; by default it outbids any floor price. */
    public static long tanxBidPrice = Long.MAX_VALUE;

    public static synchronized void setNoFill(String placementId) {
        NO_FILL.add(placementId);
    }

    /** Every placement fills again. */
    public static synchronized void reset() {
        NO_FILL.clear();
        tanxBidPrice = Long.MAX_VALUE;
    }

    public static synchronized boolean isNoFill(String placementId) {
        return NO_FILL.contains(placementId);
    }
}
