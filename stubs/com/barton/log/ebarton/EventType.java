// Stand-in for the GA analytics SDK's event kinds.
package com.barton.log.ebarton;

public enum EventType {
    GAME, TRACK, PAY
}
