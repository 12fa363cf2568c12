package com.obtarel.http.okhttp.session;

/**
 * The store server session: the access token of the signed-in store account, which HttpHelper
 * sends with every request; null when signed out.
 */
public class Session {
    private static final Session sInstance = new Session();

    private volatile String mStoreAccessToken;

    private Session() {
    }

    public static Session getInstance() {
        return sInstance;
    }

    public void setStoreAccessToken(String storeAccessToken) {
        mStoreAccessToken = storeAccessToken;
    }

    public String getStoreAccessToken() {
        return mStoreAccessToken;
    }
}
