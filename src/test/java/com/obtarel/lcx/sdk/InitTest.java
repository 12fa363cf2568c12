package com.obtarel.lcx.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitTest extends SdkTestSupport {

    @Test
    public void initAndSignInCompletesOnTheStandIn() {
        initAndSignIn();
        Object[] init = events.get("init");
        assertNull(String.valueOf(init[1]), init[1]);
        assertNotNull(init[2]);
    }
}
