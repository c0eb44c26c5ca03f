/*
 * Posts an event to the default EventBus, reaching every subscriber registered there.
 */
package xfkj.fitpro.utils;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
