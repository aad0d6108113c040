/*
 * Callback that DataPreferences runs when a watched key changes.
 */
package com.PelnoVia;

public interface DataCallBack {
    void Callback(String strVal);
}
