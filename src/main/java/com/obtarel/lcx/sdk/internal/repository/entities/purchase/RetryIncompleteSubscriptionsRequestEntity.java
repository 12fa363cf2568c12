/*
 * Same shape as the purchase retry request, but it identifies subscriptions by original order IDs
 * rather than store order IDs. Fields start null with the implicit no-argument constructor and are
 * filled only through setters.
 */
package com.obtarel.lcx.sdk.internal.repository.entities.purchase;

import java.util.List;

public class RetryIncompleteSubscriptionsRequestEntity {
    private String store;
    private String receipt;
    /**
     * Stored and returned as the same reference, not a copy, as is the filter array; a caller that
     * changes the list after setting it changes this request.
     */
    private List<String> originalOrderIds;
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

    public List<String> getOriginalOrderIds() {
        return originalOrderIds;
    }

    public void setOriginalOrderIds(List<String> originalOrderIds) {
        this.originalOrderIds = originalOrderIds;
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
