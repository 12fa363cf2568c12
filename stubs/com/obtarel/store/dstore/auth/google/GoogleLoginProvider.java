/*
 * Stand-in for the store's Google login provider (LoginManager type "google"; Google sign-in is outside
 * the project): binds the Google account of this device, see SignInServiceProvider.
 */
package com.obtarel.store.dstore.auth.google;

import com.obtarel.store.dstore.auth.SignInServiceProvider;

public class GoogleLoginProvider extends SignInServiceProvider {

    @Override
    protected String getLoginMethod() {
        return "google";
    }
}
