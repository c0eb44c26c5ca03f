/*
 * Immutable notice that product info is available. Listeners read the answer from the cache, not
 * from this event.
 */
package xfkj.fitpro.event;

/**
 * The product answer is ready in ProductInfoManager's cache; source is what produced it.
 */
public class ProductResponseEvent {
    private final Object source;
    private final boolean fromCache;

    /**
     * ProductInfoManager passes the fresh server answer with fromCache false. Source is typed
     * Object, so readers must cast it.
     */
    public ProductResponseEvent(Object source, boolean fromCache) {
        this.source = source;
        this.fromCache = fromCache;
    }

    public Object getSource() {
        return source;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    @Override
    public String toString() {
        return "ProductResponseEvent{source=" + source + ", fromCache=" + fromCache + "}";
    }
}
