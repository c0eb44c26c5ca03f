/*
 * A process-wide singleton holding one flag, which init sets and isInitialized reads.
 */
package xfkj.fitpro.utils.alipay;

/**
 * Stand-in for the Alipay IoT payment-code kit (not served): plain, it only records that it was
 * initialised.
 */
public class ALiIOTKit {
    /**
     * Created eagerly at class load. Once init has run, the flag stays true for the life of the
     * process.
     */
    private static final ALiIOTKit INSTANCE = new ALiIOTKit();
    private boolean initialized;

    public static ALiIOTKit getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
