/*
 * Stand-in for the MSA OAID SDK's identifier supplier (the device-identifier service is outside the
 * project): the device's OAID.
 */
package com.bun.miitmdid.interfaces;

public final class IdSupplier {
    private final String oaid;

    public IdSupplier(String oaid) {
        this.oaid = oaid;
    }

    public String getOAID() {
        return oaid;
    }
}
