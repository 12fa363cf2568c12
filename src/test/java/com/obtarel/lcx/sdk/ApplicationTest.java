/*
 * Checks under Robolectric that the manifest's Application is an LCXApplication and that its
 * startup already filled Capabilities with that same context and the StandInServer.BASE_URL
 * domain, and made a skin available through LCXSkin.
 */
package com.obtarel.lcx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obtarel.lcx.sdk.common.utils.LCXSkin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    /** Robolectric creates the manifest's Application; its onCreate loads the skin and the SDK config. */
    @Test
    public void onCreateLoadsSkinAndConfig() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LCXApplication);
        // assertSame rather than assertEquals, because the singleton must hold the very instance
        // Robolectric created and not just an equal object.
        assertSame(app, Capabilities.getInstance().getContext());
        assertEquals(StandInServer.BASE_URL, Capabilities.getInstance().getLCXServerDomain());
        assertTrue(LCXSkin.available(app));
    }
}
