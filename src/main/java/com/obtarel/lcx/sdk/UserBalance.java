/*
 * The game user's balance of one in-game currency in the current zone, split into the paid and the
 * free part, as the server counts it for the asked expiration timestamp.
 */
package com.obtarel.lcx.sdk;

public class UserBalance {
    private String inGameCurrencyName;
    private int paidAmount;
    private int freeAmount;
    private String zoneId;

    public String getInGameCurrencyName() {
        return inGameCurrencyName;
    }

    public int getPaidAmount() {
        return paidAmount;
    }

    public int getFreeAmount() {
        return freeAmount;
    }

    public String getZoneId() {
        return zoneId;
    }
}
