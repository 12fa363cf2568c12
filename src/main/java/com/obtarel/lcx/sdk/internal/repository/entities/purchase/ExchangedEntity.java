/*
 * What a server product converts into in the game: the in-game currency and its paid and free
 * amounts.
 */
package com.obtarel.lcx.sdk.internal.repository.entities.purchase;

public class ExchangedEntity {
    private String inGameCurrencyName;
    private int paidAmount;
    private int freeAmount;

    public String getInGameCurrencyName() {
        return inGameCurrencyName;
    }

    public int getPaidAmount() {
        return paidAmount;
    }

    public int getFreeAmount() {
        return freeAmount;
    }
}
