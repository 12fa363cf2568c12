package com.obtarel.store.common.callback;

import com.obtarel.lcx.sdk.FacebookUser;
import com.obtarel.lcx.sdk.common.LCXCommonError;

import java.util.List;

/**
 * Result of a login provider's friends list: an error, or the friends.
 */
public interface OnGetFriends {
    void onGetFriends(LCXCommonError error, List<FacebookUser> friends);
}
