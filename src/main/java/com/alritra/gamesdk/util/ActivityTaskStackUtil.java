/*
 * Tracks the app's activities through lifecycle callbacks registered by init: creation and resume
 * move an activity to the end of a list of weak references, destruction removes it, and
 * getTopActivity walks back from the end. Every method is synchronized on the class, so the list
 * stays consistent whatever thread reads it, and the weak references mean the list never keeps a
 * destroyed activity from being collected.
 */
package com.alritra.gamesdk.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities in the order they came to the front; the last one is the top.
 */
public final class ActivityTaskStackUtil {
    /**
     * Ordered from oldest to newest at the front; entries whose activity was collected are pruned
     * whenever remove scans.
     */
    private static final List<WeakReference<Activity>> stack = new ArrayList<>();
    private static Application registeredOn;

    private ActivityTaskStackUtil() {
    }

    /**
     * Starts watching the application's activities; calling it again for the same application
     * does nothing. A new application (a new process in a host) starts with an empty stack.
     */
    public static synchronized void init(Application application) {
        if (application == null || application == registeredOn) {
            return;
        }
        registeredOn = application;
        // Entries from an earlier application are dropped, so they are never returned as the top.
        stack.clear();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Adding on creation makes an activity the top as soon as it exists, even before
                // it resumes.
                moveToTop(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // A resume moves an already-listed activity back to the end, so the order stays
                // that in which activities last came to the front.
                moveToTop(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                remove(activity);
            }
        });
    }

    /**
     * The activity that came to the front last and is not finishing, or null.
     */
    public static synchronized Activity getTopActivity() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            // Finishing activities are skipped so a closing screen is not returned; the search
            // goes on to the one beneath it.
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    private static synchronized void moveToTop(Activity activity) {
        // Removing first keeps each activity in the list at most once and also drops cleared
        // references on the way.
        remove(activity);
        stack.add(new WeakReference<>(activity));
    }

    private static synchronized void remove(Activity activity) {
        // Walks backwards so removing index i does not shift the entries still to be checked.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a == null || a == activity) {
                stack.remove(i);
            }
        }
    }
}
