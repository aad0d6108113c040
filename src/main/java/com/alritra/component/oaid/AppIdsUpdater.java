/*
 * Callback interface through which Oaid.load delivers the ids, the support flag and a message.
 */
package com.alritra.component.oaid;

/**
 * Receives the outcome of one OAID lookup. On failure the flag is false, the ids are empty and
 * msg tells the cause.
 */
public interface AppIdsUpdater {
    void onIdsAvalid(boolean isSupport, String oaid, String vaid, String aaid, String msg);
}
