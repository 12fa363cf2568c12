package com.obtarel.store.common.interfaces;

import android.app.Activity;
import android.content.Context;

/**
 * 账号关联相关 API
 */
public interface LinkProvider {

    /**
     * Codes passed to the onFailure callbacks. LinkManager.link sends 3 when the server answers
     * HTTP 403 and 4 for any other failure.
     */
    int ERROR_CODE_USER_NOT_AUTHENTICATED = 1;     // 用户未登录
    int ERROR_CODE_GET_LINKING_TOKEN_FAILED = 2;   // 获取 linking token 失败
    int ERROR_CODE_ALREADY_LINKED = 3;             // 用户账号已经关联
    int ERROR_CODE_LINK_FAILED = 4;                // 执行账号关联失败

    /**
     * 是否可以执行账号关联操作
     * @param context 上下文
     * @return true: 可以关联; false: 不可以关联;
     */
    boolean linkable(Context context);

    /**
     * 初始化
     */
    void init(Activity activity);

    /**
     * 获取 linking token
     * @param callback GetLinkingTokenCallback
     */
    void getLinkingToken(GetLinkingTokenCallback callback);

    /**
     * 显示成就列表
     *
     * @param requestCode 启动成就列表时使用的 requestCode
     */
    void showAchievements(final Activity activity, final int requestCode);

    /**
     * Unlock the given achievement
     *
     * @param achievementID - the achievement ID to unlock
     */
    void unlockAchievement(final Activity activity, final String achievementID);

    /**
     * 请求应用评价
     */
    void requestAppReview(Activity activity);

    /**
     * Increment the given achievement
     *
     * @param achievementID - the achievement ID to increment
     * @param numSteps - the value to increment the achievement by (used for incremental achievements)
     */
    void achievementIncrement(final Activity activity, final String achievementID, final int numSteps);

    /**
     * LinkManager stores the token from onSuccess and clears its linked flag before passing the
     * token on.
     */
    interface GetLinkingTokenCallback {
        void onSuccess(String token);

        void onFailure(int errorCode, String errorMessage);
    }

    interface SignInCallback {
        void onSuccess();

        void onFailure(int errorCode, String errorMessage);
    }

    /**
     * Used by LinkManager.link; onSuccess comes only after the link request succeeds.
     */
    interface LinkCallback {
        void onSuccess();

        void onFailure(int errorCode, String errorMessage);
    }
}
