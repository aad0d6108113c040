/*
 * Static publish-subscribe bus keyed by event name. Each name maps to a copy-on-write handler
 * list, created once under a lock. publish walks a snapshot of that list, so handlers may
 * subscribe while an event is being delivered. Delivery is synchronous and unchecked: a handler
 * whose type does not match the event has its ClassCastException logged and is not counted.
 */
package com.alritra.gamesdk.event;

import com.alritra.gamesdk.util.SDKLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Named events inside the SDK. publish() calls every handler subscribed under the name, on the
 * publishing thread, in subscription order. A handler of a class already subscribed under the name
 * replaces that one, so code that subscribes again (an adapter whose activity is created again) is
 * not called twice per event.
 */
public final class EventBus {
    private static final Map<String, List<EventHandler<?>>> handlers = new ConcurrentHashMap<>();

    private EventBus() {
    }

    public static <T> void subscribe(String name, EventHandler<T> handler) {
        if (name == null || handler == null) {
            return;
        }
        // Double-checked creation: the first get skips the lock in the common case, and the second
        // get under the lock keeps two threads from each putting a list.
        List<EventHandler<?>> list = handlers.get(name);
        if (list == null) {
            synchronized (handlers) {
                list = handlers.get(name);
                if (list == null) {
                    list = new CopyOnWriteArrayList<>();
                    handlers.put(name, list);
                }
            }
        }
        // Locking the list makes the replace-then-add step atomic between two subscribers.
        synchronized (list) {
            for (EventHandler<?> old : list) {
                if (old.getClass() == handler.getClass()) {
                    list.remove(old);
                }
            }
            list.add(handler);
        }
    }

    /**
     * Returns how many handlers received the event.
     */
    @SuppressWarnings("unchecked")
    public static int publish(String name, Object event) {
        // An unknown or null name returns 0 without error.
        List<EventHandler<?>> list = name == null ? null : handlers.get(name);
        if (list == null || list.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (EventHandler<?> handler : list) {
            // Only ClassCastException is caught; any other exception from a handler reaches the
            // publisher and skips the remaining handlers.
            try {
                ((EventHandler<Object>) handler).call(event);
                count++;
            } catch (ClassCastException e) {
                SDKLog.e("EventBus: " + name + " handler got a " + (event == null ? "null" : event.getClass().getName()), e);
            }
        }
        return count;
    }
}
