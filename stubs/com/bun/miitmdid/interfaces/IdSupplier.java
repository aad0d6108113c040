// Stand-in for the MSA OAID SDK's id holder (com.bun.miitmdid, not served): the ids it found.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
