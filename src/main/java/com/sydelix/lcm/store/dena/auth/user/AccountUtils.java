/*
 * Turns an account's level bitmask into the label and the click action of each row in the account
 * settings list. getLevelCheckNum maps a row id to one bit of the level. getItemNameString and
 * onItemClick both test that bit with (level & bit) == bit, so a row's text and its click
 * behaviour always agree on whether the item is already set or bound. For unbound phone, email and
 * third-party rows, onItemClick checks the password bit first and sends a password-less user to
 * set a password before any binding step. createShowedAccount is separate: it masks an account
 * name for display.
 */
package com.sydelix.lcm.store.dena.auth.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sydelix.lcm.base.store.callback.BindCallBack;
import com.sydelix.lcm.base.store.utils.ApkUtils;
import com.sydelix.lcm.base.store.utils.DenaStoreUtils;
import com.sydelix.lcm.base.store.utils.StoreConst;
import com.sydelix.lcm.base.utils.LCMAppInfoUtils;
import com.sydelix.lcm.base.utils.LCMLog;
import com.sydelix.lcm.base.utils.LCMResource;
import com.sydelix.lcm.base.utils.ToastUtils;
import com.sydelix.lcm.store.dena.auth.LoginManager;
import com.sydelix.lcm.store.dena.auth.settings.email.BindEmailActivity;
import com.sydelix.lcm.store.dena.auth.settings.email.ModifyEmailActivity;
import com.sydelix.lcm.store.dena.auth.settings.logout.LogoutUtils;
import com.sydelix.lcm.store.dena.auth.settings.mobile.BindMobileActivity;
import com.sydelix.lcm.store.dena.auth.settings.mobile.ModifyMobileActivity;
import com.sydelix.lcm.store.dena.auth.settings.password.ModifyPasswordActivity;
import com.sydelix.lcm.store.dena.auth.settings.password.SetPasswordActivity;
import com.sydelix.lcm.store.dena.auth.settings.wechat.BindWXActivity;

public class AccountUtils {
    /**
     * Extras keys. onItemClick puts key_phone_number or key_email on the modify-mobile or
     * modify-email intent, together with key_dena_id, so those screens start with the current
     * value and the user id.
     */
    public static final String key_account_info = "account";
    public static final String key_email = "email";
    public static final String key_dena_id = "dena_id";
    public static final String key_phone_number = "phone_number";
    public static final String key_real_name = "real_name";
    public static final String key_hasRealName = "hasRealName";
    public static final String key_realNameCredential = "realNameCredential";
    public static final String key_realNameType = "realNameType";

    /**
     * Row ids as they appear in the account info item list. They are the switch cases of
     * getLevelCheckNum, getItemNameString and onItemClick, and each also becomes the suffix of a
     * local icon resource name in getItemIconResId. Note that email has the same value as
     * key_email.
     */
    public static final String logout = "logout";
    public static final String realname = "realname";
    public static final String password = "password";
    public static final String phone = "phone";
    public static final String email = "email";
    public static final String wechat = "wechat";
    public static final String facebook = "facebook";
    public static final String qq = "qq";
    public static final String google = "google";
    public static final String apple = "apple";

    /**
     * Joined with a row id to form a drawable resource name; for example, the row id wechat gives
     * this prefix followed by wechat.
     */
    private static final String prefix_icon_resid = "dena_store_settings_account_";

    /**
     * Request codes that onItemClick passes to startActivityForResult, so the calling activity's
     * onActivityResult can tell which screen returned.
     */
    public interface RequestCode {
        int CODE_SET_PASSWORD = 17;
        int CODE_MODIFY_PASSWORD = 18;
        int CODE_PHONE = 19;
        int CODE_EMAIL = 20;
        int CODE_REAL_NAME = 21;
        int CODE_BIND_THIRD_ACCOUNT = 22;
    }

    /**
     * CODE_ACCOUNT_INFO takes its value from StoreConst, so a comparison against either constant
     * gives the same answer.
     */
    public interface ResultCode {
        int CODE_ACCOUNT_INFO = StoreConst.CODE_ACCOUNT_INFO;
        int CODE_PHONE = 35;
        int CODE_EMAIL = 36;
    }

    /**
     * A remote icon wins: any icon starting with "http" is returned unchanged. Otherwise,
     * including when icon is null, a local resource name is built from the row id; for example,
     * the id phone gives the prefix followed by phone.
     */
    public static String getItemIconResId(String id, String icon) {
        if (icon != null && icon.startsWith("http")) {
            return icon;
        }
        else return prefix_icon_resid + id;
    }

    /**
     * Builds the label for one row. The bit from getLevelCheckNum is tested against
     * accountInfo.getLevel(). Phone and email show the stored number or address once bound, and a
     * bind prompt otherwise. Example: level 5 (bits 1 and 4) gives the modify-password label, the
     * email address for email, and the bind-mobile prompt for phone.
     */
    public static String getItemNameString(Context context, AccountInfo accountInfo, String id) {
        int levelCheckNum = getLevelCheckNum(id);
        LCMLog.d("id=" + id + "--->levelCheckNum: " + levelCheckNum);
        LCMLog.d("id=" + id + "--->level: " + accountInfo.getLevel());
        switch (id) {
            case logout:
                return LCMResource.getInstance(context)
                        .getString("settings_account_info_logout");
            case realname:
                // Real-name status comes from a separate hasRealName flag equal to 1, not from the
                // level bits. getLevelCheckNum has no realname case and returns 0 for it.
                if (accountInfo.getHasRealName() == 1) {
                    return LCMResource.getInstance(context)
                            .getString("settings_account_info_real_name_authed");
                }
                else return LCMResource.getInstance(context)
                        .getString("settings_account_info_real_name_no_auth");
            case password:
                // levelCheckNum is 1 here. A set password switches the label from the set-password
                // text to the modify-password text.
                if ((accountInfo.getLevel() & levelCheckNum) == levelCheckNum) {
                    return LCMResource.getInstance(context)
                            .getString("settings_account_info_modify_password");
                }
                else return LCMResource.getInstance(context)
                        .getString("settings_account_info_set_password");
            case phone:
                if ((accountInfo.getLevel() & levelCheckNum) == levelCheckNum) {
                    return accountInfo.getPhoneNo();
                }
                else return LCMResource.getInstance(context)
                        .getString("settings_account_info_bind_mobile");
            case email:
                if ((accountInfo.getLevel() & levelCheckNum) == levelCheckNum) {
                    return accountInfo.getEmail();
                }
                else return LCMResource.getInstance(context)
                        .getString("settings_account_info_bind_email");
            case wechat:
                // WeChat counts as linked either by its level bit (8) or by a non-empty UniId, so
                // an account with a UniId shows as linked even when bit 8 is clear. onItemClick
                // uses the same test, so label and action match.
                if ((accountInfo.getLevel() & levelCheckNum) == levelCheckNum || !TextUtils.isEmpty(accountInfo.getUniId())) {
                    return LCMResource.getInstance(context)
                            .getString("settings_account_has_linked");
                } else {
                    return LCMResource.getInstance(context)
                            .getString("settings_account_info_bind_weixin");
                }
            case facebook:
                if ((accountInfo.getLevel() & levelCheckNum) == levelCheckNum) {
                    return LCMResource.getInstance(context)
                            .getString("settings_account_has_linked");
                }
                else {
                    return LCMResource.getInstance(context)
                            .getString("settings_account_info_bind_facebook");
                }
            case google:
                if ((accountInfo.getLevel() & levelCheckNum) == levelCheckNum) {
                    return LCMResource.getInstance(context)
                            .getString("settings_account_has_linked");
                }
                else {
                    return LCMResource.getInstance(context)
                            .getString("settings_account_info_bind_google");
                }

            case apple:
                if ((accountInfo.getLevel() & levelCheckNum) == levelCheckNum) {
                    return LCMResource.getInstance(context)
                            .getString("settings_account_has_linked");
                } else {
                    return LCMResource.getInstance(context)
                            .getString("settings_account_info_bind_apple");
                }
            // qq owns a bit (32) in getLevelCheckNum but has no label. Its row, like any unknown
            // id, gets the empty string.
            case qq:
            default:
                return "";
        }
    }

    /**
     * 获取每个Item所对应的的等级的校验值
     */
    public static int getLevelCheckNum(String id) {
        // Each bound item owns one distinct power-of-two bit, so one level value can hold them all
        // and each can be tested on its own. For example, level 11 = 1 + 2 + 8 means password set,
        // phone bound and WeChat bound. The default 0 makes (level & 0) == 0 true, so an id
        // without a bit would always read as set if it were tested.
        switch (id) {
            //已设置密码
            case password:
                return 1;
            //已绑定手机号
            case phone:
                return 2;
            //已绑定邮箱账号
            case email:
                return 4;
            //已绑定wechat
            case wechat:
                return 8;
            //已绑定facebook
            case facebook:
                return 16;
            //已绑定qq
            case qq:
                return 32;
            //已绑定google
            case google:
                return 64;
            //已绑定apple
            case apple:
                return 128;

            default:
                return 0;
        }
    }

    /**
     * Performs the action for the row at index in accountInfo's item list; index must be valid for
     * that list. Items already set open a modify screen, or for third-party accounts show a toast
     * or the WeChat screen. Items not yet set go to SetPasswordActivity while bit 1 is clear, and
     * only after that to a bind screen or to LoginManager.bind, which reports through callBack.
     */
    public static void onItemClick(final Activity activity, AccountInfo accountInfo, int index, final BindCallBack callBack) {
        String id = accountInfo.getItemList().get(index).getId();
        int levelCheckNum = getLevelCheckNum(id);
        LCMLog.d("id=" + id + "--->" + "onItemClick==>levelCheckNum: " + levelCheckNum);
        LCMLog.d("id=" + id + "--->" + "onItemClick==>level: " + accountInfo.getLevel());
        // One Intent and one Bundle are made up front and filled only by the branch that is taken.
        // Branches that show a toast, a dialog or nothing at all leave them untouched.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (id) {
            case logout:
                //退出登录
                LogoutUtils.showLogoutDialog(activity);
                break;
            //实名认证
            case realname:
                // Tapping the real-name row does nothing here.
                break;
            case password:
                if ((accountInfo.getLevel() & levelCheckNum) == levelCheckNum) {
                    //修改密码
                    intent.setClass(activity, ModifyPasswordActivity.class);
                    activity.startActivityForResult(intent, RequestCode.CODE_MODIFY_PASSWORD);
                } else {
                    //设置密码
                    intent.setClass(activity, SetPasswordActivity.class);
                    activity.startActivityForResult(intent, RequestCode.CODE_SET_PASSWORD);
                }
                break;
            case phone:
                if ((accountInfo.getLevel() & levelCheckNum) == levelCheckNum) {
                    //更换手机号
                    bundle.putString(key_phone_number, accountInfo.getPhoneNo());
                    bundle.putString(key_dena_id, String.valueOf(accountInfo.getUserId()));
                    intent.putExtras(bundle);
                    intent.setClass(activity, ModifyMobileActivity.class);
                    activity.startActivityForResult(intent, RequestCode.CODE_PHONE);
                } else {
                    //没有密码时先设置密码
                    if ((accountInfo.getLevel() & 1) == 0) {
                        intent.setClass(activity, SetPasswordActivity.class);
                        activity.startActivityForResult(intent, RequestCode.CODE_SET_PASSWORD);
                    } else {
                        //已经设置过密码再绑定
                        //绑定手机号
                        intent.setClass(activity, BindMobileActivity.class);
                        activity.startActivityForResult(intent, RequestCode.CODE_PHONE);
                    }
                }
                break;
            case email:
                if ((accountInfo.getLevel() & levelCheckNum) == levelCheckNum) {
                    //更换邮箱
                    bundle.putString(key_email, accountInfo.getEmail());
                    bundle.putString(key_dena_id, String.valueOf(accountInfo.getUserId()));
                    intent.putExtras(bundle);
                    intent.setClass(activity, ModifyEmailActivity.class);
                    activity.startActivityForResult(intent, RequestCode.CODE_EMAIL);
                } else {
                    //没有密码时先设置密码
                    if ((accountInfo.getLevel() & 1) == 0) {
                        intent.setClass(activity, SetPasswordActivity.class);
                        activity.startActivityForResult(intent, RequestCode.CODE_SET_PASSWORD);
                    } else {
                        //已经设置过密码再绑定
                        //绑定邮箱
                        intent.setClass(activity, BindEmailActivity.class);
                        activity.startActivityForResult(intent, RequestCode.CODE_EMAIL);
                    }
                }
                break;
            case wechat:
                //绑定wechat账号
                if ((accountInfo.getLevel() & levelCheckNum) == levelCheckNum || !TextUtils.isEmpty(accountInfo.getUniId())) {
                    // An already linked WeChat opens BindWXActivity with a fresh intent and plain
                    // startActivity, so no request code comes back for this case.
                    intent = new Intent(activity, BindWXActivity.class);
                    activity.startActivity(intent);
                }else {
                    if ((accountInfo.getLevel() & 1) == 0) {
                        intent.setClass(activity, SetPasswordActivity.class);
                        activity.startActivityForResult(intent, RequestCode.CODE_SET_PASSWORD);
                    } else {
                        // Binding through WeChat needs the app on the device. Without it the user
                        // only sees a toast, and no bind is started.
                        if (!ApkUtils.isWechatInstalled(activity)) {
                            ToastUtils.toast(activity, LCMResource.getInstance(activity)
                                    .getString("settings_bind_weixin_uninstall_wechat_app"));
                        } else {
                            LoginManager.getInstance().bind(activity, wechat, callBack);
                        }
                    }
                }
                break;
            case facebook:
                //绑定facebook账号
                if ((accountInfo.getLevel() & levelCheckNum) == levelCheckNum) {
                    // Facebook, Google and Apple show a "has bound" toast when their bit is set
                    // instead of opening a screen. The same password-first rule applies before
                    // binding.
                    ToastUtils.toast(activity,
                            LCMResource.getInstance(activity)
                                    .getString("settings_account_info_has_binded_facebook"));
                } else {
                    if ((accountInfo.getLevel() & 1) == 0) {
                        intent.setClass(activity, SetPasswordActivity.class);
                        activity.startActivityForResult(intent, RequestCode.CODE_SET_PASSWORD);
                    } else {
                        // The row id string doubles as the provider name given to
                        // LoginManager.bind, and the bind result goes to callBack rather than to
                        // onActivityResult.
                        LoginManager.getInstance().bind(activity, facebook, callBack);
                    }
                }
                break;
            case google:
                //绑定google账号
                if ((accountInfo.getLevel() & levelCheckNum) == levelCheckNum) {
                    ToastUtils.toast(activity,
                            LCMResource.getInstance(activity)
                                    .getString("settings_account_info_has_binded_google"));
                } else {
                    if ((accountInfo.getLevel() & 1) == 0) {
                        intent.setClass(activity, SetPasswordActivity.class);
                        activity.startActivityForResult(intent, RequestCode.CODE_SET_PASSWORD);
                    } else {
                        LoginManager.getInstance().bind(activity, google, callBack);
                    }
                }
                break;
            case apple:
                // 绑定苹果账号
                if ((accountInfo.getLevel() & levelCheckNum) == levelCheckNum) {
                    ToastUtils.toast(activity,
                            LCMResource.getInstance(activity)
                                    .getString("settings_account_info_has_binded_apple"));
                } else {
                    if ((accountInfo.getLevel() & 1) == 0) {
                        intent.setClass(activity, SetPasswordActivity.class);
                        activity.startActivityForResult(intent, RequestCode.CODE_SET_PASSWORD);
                    } else {
                        LoginManager.getInstance().bind(activity, apple, callBack);
                    }
                }
                break;
            // Tapping the qq row, or a row with an unknown id, does nothing.
            case qq:
            default:
                break;
        }

    }

    /**
     * Returns the text shown for the logged-in account. A null or empty account shows uuid, and an
     * email shows in full. A mobile login masks the middle digits. Any other method shows uuid,
     * except in region cn, where an account of exactly 11 characters is masked the same way as a
     * long mobile number.
     */
    public static String createShowedAccount(Context context, String account, String uuid, String loginMethod){
        if(TextUtils.isEmpty(account)){
            return uuid;
        }else {
            StringBuilder showAccount = new StringBuilder();
            int tempLength = account.length();
            if (DenaStoreUtils.isEmail(account)) {
                showAccount.append(account);
            } else if (loginMethod.equals("mobile")) {
                // Over 10 characters: keep the first 3 and last 4 and add length minus 7 stars, so
                // 12345678901 becomes 123****8901. From 7 to 10 characters: keep the first 2 and
                // last 3 and add length minus 5 stars, so 1234567 becomes 12**567. Six characters
                // or fewer show unmasked.
                if (tempLength > 10) {
                    showAccount.append(account.substring(0, 3));
                    for (int i = 0; i < tempLength - 7; i++) {
                        showAccount.append("*");
                    }
                    showAccount.append(account.substring(tempLength - 4));
                } else if (tempLength > 6) {
                    showAccount.append(account.substring(0, 2));
                    for (int i = 0; i < tempLength - 5; i++) {
                        showAccount.append("*");
                    }
                    showAccount.append(account.substring(tempLength - 3));
                } else {
                    showAccount.append(account);
                }
            } else {
                // Region matching ignores case. A non-email, non-mobile account is never shown
                // raw: it is either masked, when it is 11 characters in cn, or replaced by uuid.
                if (LCMAppInfoUtils.getRegion(context).equalsIgnoreCase("cn")) {
                    if ((account.length() == 11)) {
                        showAccount.append(account.substring(0, 3));
                        for (int i = 0; i < tempLength - 7; i++) {
                            showAccount.append("*");
                        }
                        showAccount.append(account.substring(tempLength - 4));
                    } else {
                        showAccount.append(uuid);
                    }
                } else {
                    showAccount.append(uuid);
                }
            }
            return showAccount.toString();
        }
    }
}
