/*
 * Immutable carrier of one path string, from whoever prepared the firmware to the upgrade screen.
 */
package xfkj.fitpro.event;

/**
 * A firmware is ready in the OTA folder; otaPath is its file, or "" when the OTA page picks
 * the files itself.
 */
public class OTAUpgradeEvent {
    private final String otaPath;

    public OTAUpgradeEvent(String otaPath) {
        this.otaPath = otaPath;
    }

    public String getOtaPath() {
        return otaPath;
    }
}
