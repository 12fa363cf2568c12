/*
 * Mutable request holder for retrying incomplete one-time purchases: store, receipt, store order
 * IDs, notification URL filters and zone ID. Only the implicit no-argument constructor exists, so
 * each field stays null until its setter is called.
 */
package com.obtarel.lcx.sdk.internal.repository.entities.purchase;

import java.util.List;

public class RetryIncompletePurchasesRequestEntity {
    private String store;
    private String receipt;
    /**
     * The setter and getter pass this list reference through unchanged, so edits the caller makes
     * afterwards are seen here too; the array field below behaves the same way.
     */
    private List<String> storeOrderIds;
    private String[] gameServerNotificationUrlFilters;
    private String zoneId;

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public List<String> getStoreOrderIds() {
        return storeOrderIds;
    }

    public void setStoreOrderIds(List<String> storeOrderIds) {
        this.storeOrderIds = storeOrderIds;
    }

    public String[] getGameServerNotificationUrlFilters() {
        return gameServerNotificationUrlFilters;
    }

    public void setGameServerNotificationUrlFilters(String[] gameServerNotificationUrlFilters) {
        this.gameServerNotificationUrlFilters = gameServerNotificationUrlFilters;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }
}
