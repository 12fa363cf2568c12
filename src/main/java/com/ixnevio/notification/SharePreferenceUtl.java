package com.ixnevio.notification;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Uses three preference files: "com.ixnevio" for scheduled notifications keyed by time, "language"
 * for language values, and "NUM" for one counter. Every write uses commit, which blocks until it
 * is stored.
 */
public class SharePreferenceUtl {

	private static String DB_name = "com.ixnevio";
	private static String LANGUAGE = "language";
	

	public static String getLanguageValue(Context context, String key, String defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(LANGUAGE, Context.MODE_PRIVATE);
		return sp.getString(key, defaultValue);
	}
	
	public static void putLanguageValue(Context context, String key, String content) {
		SharedPreferences sp = context.getSharedPreferences(LANGUAGE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.putString(key, content);
		editor.commit();

	}
	
	public static void putValue(Context context, String key, String content) {
		SharedPreferences sp = context.getSharedPreferences(DB_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.putString(key, content);
		editor.commit();
	}
	
	/**
	 * Values are cast to String by callers, so only string values may be written to "com.ixnevio".
	 */
	@SuppressWarnings("unchecked")
	public static Map<String,String> getKeyValues(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(DB_name, Context.MODE_PRIVATE);
		Map map = sp.getAll();
		return map;
	}
	
	public static void removeKey(Context context,String key)
	{
		SharedPreferences sp = context.getSharedPreferences(DB_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		editor.commit();
	}
	
	/**
	 * Wipes every scheduled entry in "com.ixnevio" and leaves "language" and "NUM" untouched.
	 */
	public static void clear(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(DB_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}
	
	public static void putNUMValue(Context context, int num) {
		SharedPreferences sp = context.getSharedPreferences("NUM", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.putInt("num", num);
		editor.commit();

	}
	
	public static int getNUMValue(Context context) {
		SharedPreferences sp = context.getSharedPreferences("NUM", Context.MODE_PRIVATE);
		// Returns 0 when nothing has been stored.
		return sp.getInt("num",0);
	}
	
	public static void clearNum(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("NUM", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}
}
