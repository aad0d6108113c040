/*
 * Adds a command hook: the adapter reads the command name from the event and answers through the
 * event's Extend callback.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.LoginEventData;

/**
 * An adapter that answers commands: event.thirdExtendInfo names the command, event.extend gets
 * the answer.
 */
public interface SDKExtend extends SDK {
    void command(LoginEventData.Login event);
}
