/*
 * Converts a kilometre distance for display in the user's chosen unit.
 */
package xfkj.fitpro.utils;

public class UnitConvertUtils {

    /**
     * Kilometres as the user's distance unit shows them: unchanged for km, else miles.
     */
    public static float getConvertDist(float km) {
        // Uses 0.621371 miles per km; for example, 5 km shows as about 3.107.
        return MySPUtils.getDistanceUnit() == Constant.DISTANCE_UNIT_KM ? km : km * 0.621371f;
    }
}
