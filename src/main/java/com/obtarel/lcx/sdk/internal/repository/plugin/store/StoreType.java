/*
 * Maps each store type name to the provider class name loaded for it. Four of the five entries
 * share one provider class. find looks names up without regard to case, so "google" gives GOOGLE,
 * and it falls back to ALLIANCE when nothing matches.
 */
package com.obtarel.lcx.sdk.internal.repository.plugin.store;

public enum StoreType {

    // - DeNA Store
    DSTORE("DSTORE", "com.obtarel.lcx.store.dstore.DenaStoreProvider"),
  
    // - Google Play
    GOOGLE("GOOGLE", "com.obtarel.lcx.store.dstore.DenaStoreProvider"),
    
    // - OneStore
    ONESTORE("ONESTORE", "com.obtarel.lcx.store.dstore.DenaStoreProvider"),

    // - SamsungStore
    SAMSUNG("SAMSUNG", "com.obtarel.lcx.store.dstore.DenaStoreProvider"),
    
    // - Alliance Store
    ALLIANCE("ALLIANCE", "com.obtarel.lcx.store.alliance.DeNAAllianceStoreProvider");

    private final String typeName;

    private final String className;

    StoreType(String typeName, String className) {
        this.typeName = typeName;
        this.className = className;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getClassName() {
        return className;
    }

    /**
     * Find storeType, if no find, returns 'ALLIANCE'
     */
    public static StoreType find(String typeString) {
        final StoreType[] storeTypes = StoreType.values();
        for (StoreType storeType : storeTypes) {
            // equalsIgnoreCase returns false for a null argument, so a null typeString matches
            // nothing and ends at the ALLIANCE fallback.
            if (storeType.getTypeName().equalsIgnoreCase(typeString)) {
                return storeType;
            }
        }
        return ALLIANCE;
    }
}
