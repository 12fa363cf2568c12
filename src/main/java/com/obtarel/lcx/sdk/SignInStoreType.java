/*
 * The ways a player can sign in to LCX. getDetail() is the name the auth service, the store plug-in
 * and the server use for the type, and the one saved for the automatic sign-in.
 */
package com.obtarel.lcx.sdk;

public enum SignInStoreType {
    // - Guest account bound to this device
    GUEST("GUEST"),

    // - DeNA China store account
    CN("CN"),

    // - Google Play account
    GOOGLE("GOOGLE");

    private final String detail;

    SignInStoreType(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * Returns the type with this detail (ignoring case), or null when there is none.
     */
    public static SignInStoreType find(String detail) {
        for (SignInStoreType type : values()) {
            if (type.detail.equalsIgnoreCase(detail)) {
                return type;
            }
        }
        return null;
    }
}
