/*
 * Store constants shared by the settings code: the account-info result code and the extras keys
 * of a third-party bind result.
 */
package com.obtarel.store.common.utils;

public class StoreConst {
    public static final int CODE_ACCOUNT_INFO = 34;

    public static final String key_unionId = "unionId";
    public static final String key_level = "level";
    public static final String key_level_type = "levelType";
}
