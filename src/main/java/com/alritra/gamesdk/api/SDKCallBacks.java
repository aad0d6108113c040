/*
 * Sends each login result to many listeners. Listeners are kept in a copy-on-write list. The
 * single dispatcher returned by getLoginListener loops over that list, so a result reaches every
 * listener present when it is delivered.
 */
package com.alritra.gamesdk.api;

import com.alritra.gamesdk.util.SDKLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the login listeners. getLoginListener() returns one listener that tells every added
 * listener, in the order they were added.
 */
public class SDKCallBacks {
    private static final SDKCallBacks ins = new SDKCallBacks();

    /**
     * Copy-on-write lets the dispatcher iterate while another thread adds or replaces a listener,
     * with no lock.
     */
    private final List<SDKCallBack.Login> loginListeners = new CopyOnWriteArrayList<>();

    private final SDKCallBack.Login loginDispatcher = new SDKCallBack.Login() {
        @Override
        public void callback(int code, String msg) {
            SDKLog.i("SDKCallBacks", "login result " + code + " to " + loginListeners.size() + " listener(s)");
            for (SDKCallBack.Login listener : loginListeners) {
                // A listener that throws stops delivery to the listeners after it.
                listener.callback(code, msg);
            }
        }
    };

    private SDKCallBacks() {
    }

    public static SDKCallBacks getIns() {
        return ins;
    }

    /**
     * Adds a listener. A listener of a class already added replaces that one, so code that adds
     * its listener again (YiDunLogin, when the game's activity is created again) hears each
     * result once.
     */
    public synchronized void addLoginListener(SDKCallBack.Login listener) {
        if (listener == null) {
            return;
        }
        // Removing inside this loop is allowed because the copy-on-write iterator walks a
        // snapshot. Holding the lock keeps two adds of the same class from both staying.
        for (SDKCallBack.Login old : loginListeners) {
            if (old.getClass() == listener.getClass()) {
                loginListeners.remove(old);
            }
        }
        loginListeners.add(listener);
    }

    public SDKCallBack.Login getLoginListener() {
        return loginDispatcher;
    }
}
