/*
 * StoreType.find matches names without regard to case, gives each store type a provider class
 * name, and returns ALLIANCE for an unknown or null name.
 */
package com.obtarel.lcx.sdk.internal.repository.plugin.store;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StoreTypeTest {

    @Test
    public void findIgnoresCaseAndFallsBackToAlliance() {
        assertEquals(StoreType.GOOGLE, StoreType.find("google"));
        assertEquals("com.obtarel.lcx.store.dstore.DenaStoreProvider", StoreType.find("DSTORE").getClassName());
        assertEquals(StoreType.ALLIANCE, StoreType.find("unknown"));
        assertEquals(StoreType.ALLIANCE, StoreType.find(null));
    }
}
