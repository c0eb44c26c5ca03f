/*
 * Maps each upgrade stage to the exact text the watch reports, so a stage can be looked up from a
 * revision string and then compared by identity.
 */
package xfkj.fitpro.eum;

/**
 * The stages of the HTX (OM2) multi-part upgrade. The watch reports its stage as the hardware
 * revision string (read upper-cased), which equals the stage name: on the old app it needs the
 * bridge, on the bridge it needs the new app, on the new app it needs the resources.
 */
public enum HTXOTAStage {
    STAGE_1_APP("HTX_APP"),
    STAGE_2_BRIDGE("HTX_BRIDGE"),
    STAGE_3_APP_RES("HTX_APP_RES");

    private final String stageName;

    HTXOTAStage(String stageName) {
        this.stageName = stageName;
    }

    public String getStageName() {
        return stageName;
    }

    /**
     * Linear, case-sensitive match on stageName. Null, unknown or differently cased text gives
     * null, so callers must handle a missing stage.
     */
    public static HTXOTAStage fromStageName(String name) {
        for (HTXOTAStage stage : values()) {
            if (stage.stageName.equals(name)) {
                return stage;
            }
        }
        return null;
    }
}
