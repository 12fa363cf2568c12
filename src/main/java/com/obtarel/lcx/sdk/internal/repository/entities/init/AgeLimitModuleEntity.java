/*
 * The module config's age-limit block: whether purchases of minors are limited, and the monthly
 * limit for each age range.
 */
package com.obtarel.lcx.sdk.internal.repository.entities.init;

import java.util.List;

public class AgeLimitModuleEntity {
    private boolean enabled;
    private List<Limit> limits;

    public static class Limit {
        /** Ages from minAge up to (not including) maxAge. */
        private int minAge;
        private int maxAge;
        /** The monthly purchase limit, in the store's currency. */
        private String amount;
    }
}
