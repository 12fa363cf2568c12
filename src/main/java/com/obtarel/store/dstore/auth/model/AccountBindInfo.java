/*
 * One entry of the store server's bind info (Gson): a login type ("pwd", "mobile", "email",
 * "facebook", ...) and whether the account has it bound.
 */
package com.obtarel.store.dstore.auth.model;

public class AccountBindInfo {

    private String type;
    private boolean bound;

    public String getType() {
        return type;
    }

    public boolean isBound() {
        return bound;
    }
}
