/*
 * Carries the hardware revision text unchanged and lets listeners test it against the final
 * upgrade stage.
 */
package xfkj.fitpro.event;

import xfkj.fitpro.eum.HTXOTAStage;

/**
 * The watch's hardware revision as HTXHardwareReader read it; on a multi-stage (OM2) watch it
 * names the OTA stage, and the last stage means the upgrade chain is done.
 */
public class HardInfoEvent {
    private final String description;

    public HardInfoEvent(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * True only for exactly HTX_APP_RES. A null, unknown or earlier-stage description gives false.
     */
    public boolean isUpgradeCompleted() {
        return HTXOTAStage.fromStageName(description) == HTXOTAStage.STAGE_3_APP_RES;
    }
}
