/*
 * Reports which distribution channel the app was built for; since CHANNEL is fixed to "fitpro",
 * only isFitPro returns true.
 */
package xfkj.fitpro.utils;

/**
 * The app's distribution channel; this build is the FitPro channel.
 */
public class ChannelUtils {
    public static final String CHANNEL = "fitpro";

    public static boolean isFontafit() {
        return "fontafit".equals(CHANNEL);
    }

    public static boolean isFitPro() {
        return "fitpro".equals(CHANNEL);
    }

    public static boolean isHiWatchPlus() {
        return "hiwatchplus".equals(CHANNEL);
    }
}
