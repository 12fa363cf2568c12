/*
 * Stores the login history as one JSON string under the key "history" through StoreHistorySpUtils,
 * using Gson and a HistoryList wrapper, and reads it back. saveHistories sorts newest first by
 * timestamp before writing, so readers can take index 0 as the most recent login. It also maps a
 * login method to a drawable name, falling back to the password icon. Whether a row shows the
 * "last login" hint is decided by comparing the row with the static mLastLoginBean, which the
 * dialog assigns.
 */
package com.sydelix.lcm.store.dena.auth.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obtarel.lcx.sdk.common.LCXResources;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HistoryUtils {

	/**
	 * Single preferences key for the whole serialized list, so every save replaces the earlier
	 * list completely.
	 */
	private static final String HISTORY_KEY = "history";
	
	/**
	 * 当前登录成功的Item
	 */
	public static HistoryBean mLastLoginBean;

	/**
	 * 到本地的图片里查找对应的图标
	 * 
	 * @param loginMethod
	 *            登录方式
	 * @return 返回图标的标识符
	 */
	public static String getIconId(String loginMethod) {
		String iconId;
		// Empty methods and "sso" share the default icon; any other method is lowercased into a
		// name, for example "Phone" becomes dena_store_auth_icon_phone_login.
		if (TextUtils.isEmpty(loginMethod) || loginMethod.equals("sso")) {
			iconId = getDefaultIconId();
		} else {
			iconId = "dena_store_auth_icon_" + loginMethod.toLowerCase();
			iconId += "_login";
		}

		return iconId;
	}

	/**
	 * 获取默认图标
	 * 
	 * @return 返回默认图标的标识符
	 */
	public static String getDefaultIconId() {
		return "dena_store_auth_icon_pwd_login";
	}

	public static int getIconResId(LCXResources res, String loginMethod) {
		// A result of 0 is treated as "no drawable with that name", so methods without a matching
		// image fall back to the default icon.
		int resId = res.getDrawableForId(getIconId(loginMethod));
		if (resId == 0) {
			resId = res.getDrawableForId(getDefaultIconId());
		}
		return resId;
	}
	
	public static void setItemHint(TextView itemHint,TextView itemHint2,String hint,HistoryBean bean){
		// Shows the hint only when the bean matches the last successful login by account and login
		// method; either TextView may be null and is then skipped.
		if (mLastLoginBean != null && beanEquals(mLastLoginBean, bean)) {
			if (itemHint != null) {
				itemHint.setText(hint);
				itemHint.setVisibility(View.VISIBLE);
			}
			if (itemHint2 != null) {
				itemHint2.setText(hint);
				itemHint2.setVisibility(View.VISIBLE);
			}
		} else {
			if (itemHint != null) {
				// GONE rather than INVISIBLE, so rows without a hint take up no space.
				itemHint.setVisibility(View.GONE);				
			}
			if (itemHint2 != null) {
				itemHint2.setVisibility(View.GONE);
			}
		}		
	}

	public static boolean beanEquals(HistoryBean bean0, HistoryBean bean1) {
		// Identity is the account plus the login method, ignoring timestamps and tokens, so one
		// account used through two methods counts as two entries.
		return bean0.getAccount().equals(bean1.getAccount()) && bean0.getLoginMethod().equals(bean1.getLoginMethod());
	}
	
	public static void saveHistories(Context context,List<HistoryBean> histories){
		if(histories != null){
			// Sorts the caller's list in place, newest first; timestamps 100, 300, 200 end up in
			// the order 300, 200, 100.
			Collections.sort(histories,new Comparator<HistoryBean>() {
				public int compare(HistoryBean object1, HistoryBean object2) {
					if (object1.getTimeStap() < object2.getTimeStap()) {
	                    return 1;
	                } else if (object1.getTimeStap() > object2.getTimeStap()) {
	                    return -1;
	                }else{
	                	return 0;
	                }
				}
			});
		}
		
		// A null list skips the sort but is still wrapped and written.
		String his = new Gson().toJson(new HistoryList(histories));		
		StoreHistorySpUtils.getInstance(context).setCommonString(HISTORY_KEY, his);
	}

	/**
	 * 判断是否存储过历史记录
	 * 
	 * @param context
	 * @return 返回是否存储过历史记录
	 */
	public static boolean hasHistory(Context context) {
		String his = StoreHistorySpUtils.getInstance(context).getCommonString(HISTORY_KEY);

		if (TextUtils.isEmpty(his)) {
			return false;
		}

		HistoryList historyList = new Gson().fromJson(his, HistoryList.class);

		// A stored list that is present but empty still counts as no history.
		if (historyList == null || historyList.getList() == null || historyList.getList().size() <= 0) {
			return false;
		}

		return true;
	}

	/**
	 * 获取本地记录的历史记录
	 * 
	 * @param context
	 * @return 历史记录列表
	 */
	public static List<HistoryBean> getHistories(Context context) {

		String his = StoreHistorySpUtils.getInstance(context).getCommonString(HISTORY_KEY);

		if (TextUtils.isEmpty(his)) {
			// Returns null, not an empty list, when nothing is stored, so callers must test for
			// null.
			return null;
		}

		HistoryList historyList = new Gson().fromJson(his, HistoryList.class);
		
		if(historyList != null){
			// May itself be null if the stored JSON had no list field.
			return historyList.getList();
		}

		return null;
	}

	
}
