/*
 * Stand-in for the store's WeChat login provider (LoginManager type "wechat"; WeChat sign-in is outside
 * the project): binds the WeChat account of this device, see SignInServiceProvider.
 */
package com.obtarel.store.dstore.auth.wechat;

import com.obtarel.store.dstore.auth.SignInServiceProvider;

public class WechatLoginProvider extends SignInServiceProvider {

    @Override
    protected String getLoginMethod() {
        return "wechat";
    }
}
