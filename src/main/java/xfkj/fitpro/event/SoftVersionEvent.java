package xfkj.fitpro.event;

/**
 * The watch's software revision; fromCache tells whether it was read from the stored value
 * rather than from the watch.
 */
public class SoftVersionEvent {
    private final String version;
    private final boolean fromCache;

    public SoftVersionEvent(String version, boolean fromCache) {
        this.version = version;
        this.fromCache = fromCache;
    }

    public String getVersion() {
        return version;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    @Override
    public String toString() {
        return "SoftVersionEvent{version='" + version + "', fromCache=" + fromCache + "}";
    }
}
