/*
 * The module config's customer-service block: the customer-service and account-cancellation pages.
 */
package com.obtarel.lcx.sdk.internal.repository.entities.init;

public class CSModuleEntity {
    private String csUrl;
    private String accountCancellationUrl;

    public String getCsUrl() {
        return csUrl;
    }

    public String getAccountCancellationUrl() {
        return accountCancellationUrl;
    }
}
