/*
 * Stand-in for the store's Apple login provider (LoginManager type "apple"; Apple sign-in is outside
 * the project): binds the Apple account of this device, see SignInServiceProvider.
 */
package com.obtarel.store.dstore.auth.apple;

import com.obtarel.store.dstore.auth.SignInServiceProvider;

public class AppleLoginProvider extends SignInServiceProvider {

    @Override
    protected String getLoginMethod() {
        return "apple";
    }
}
