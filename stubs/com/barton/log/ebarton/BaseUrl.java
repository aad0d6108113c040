// Stand-in for the GA analytics SDK's collector choice; the stand-in writes every event to logcat.
package com.barton.log.ebarton;

public enum BaseUrl {
    CN, GLOBAL
}
