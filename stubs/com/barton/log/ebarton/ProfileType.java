// Stand-in for the GA analytics SDK's profile operations.
package com.barton.log.ebarton;

public enum ProfileType {
    PROFILE_SET_ONCE
}
