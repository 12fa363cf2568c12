/*
 * Account transfer credential as shown to the player: the transfer id and the LCX user it belongs to.
 */
package com.obtarel.lcx.sdk;

public class LCXAccountTransfer {
    private String transferId;
    private String lcxUserId;

    public String getTransferId() {
        return transferId;
    }

    public String getLcxUserId() {
        return lcxUserId;
    }
}
