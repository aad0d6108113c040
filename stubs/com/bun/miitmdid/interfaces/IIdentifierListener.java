// Stand-in for the MSA OAID SDK's callback (com.bun.miitmdid, not served), called with the ids.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
