/*
 * Handler type for EventBus; T is checked only when publish casts the event.
 */
package com.alritra.gamesdk.event;

/**
 * Receives the objects published under the name it subscribed to.
 */
public interface EventHandler<T> {
    void call(T event);
}
