/*
 * The LCX server's answer to a receipt check or retry: the store order ids it granted and the ones
 * it refused.
 */
package com.obtarel.lcx.sdk.internal.repository.entities.purchase;

import java.util.List;

public class RetryResultEntity {
    private List<String> succeeded;
    private List<String> failed;

    public List<String> getSucceeded() {
        return succeeded;
    }

    public List<String> getFailed() {
        return failed;
    }
}
