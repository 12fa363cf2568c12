/*
 * Stand-in for the MSA OAID SDK's listener (the device-identifier service is outside the project):
 * it gets the device's identifiers once the SDK has them.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
