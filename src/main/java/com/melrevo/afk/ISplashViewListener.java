/*
 * Callback with no arguments and no result, run by SplashView on completion and removal.
 */
package com.melrevo.afk;

@FunctionalInterface
public interface ISplashViewListener {
    void  invoke();
}
