/*
 * Static helpers around the default EventBus for registering subscribers and posting Event
 * objects.
 */
package com.sylarix.cs.utils.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 封装
 */
public class EventBusUtil {

    public static void register(Object subscriber) {
        // Skipping a subscriber that is already registered avoids EventBus's exception on double
        // registration.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void sendEvent(Event event) {
        EventBus.getDefault().post(event);
    }
}
