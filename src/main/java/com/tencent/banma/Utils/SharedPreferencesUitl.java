/*
 * Wraps SharedPreferences in private mode in two families. One family takes a Context and a file
 * name. The other (the getUserDefault and setUserDefault methods) uses the "sysconfig" file
 * through the application context, so it needs no caller context. Every write here uses commit(),
 * which completes the disk write on the calling thread before returning.
 */
package com.tencent.banma.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.banma.activity.BanmaApplication;

public class SharedPreferencesUitl {

	public static final String TAG = "SharedPreferencesUitl";
	public static final String SYS_CONFIG_PREFS_NAME = "sysconfig";
	
	public static void saveBoolean(Context ctx, String prefsName,String key, boolean value) {
		SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		// commit() blocks until the value is written and returns whether it succeeded; that result
		// is discarded here.
		editor.commit();
	}
	
	/**
	 * This overload writes to the "sysconfig" file, the same one the getUserDefault and
	 * setUserDefault methods use.
	 */
	public static void saveBoolean(Context ctx, String key, boolean value) {
		saveBoolean(ctx, SYS_CONFIG_PREFS_NAME, key, value);
	}
	
	public static void save(Context ctx,String prefsName, String key, String value) {
		SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * Removing a key that is absent is harmless; later reads return their defaults.
	 */
	public static void remove(Context ctx, String prefsName, String key) {
		SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(key);
		editor.commit();
	}

	public static String get(Context ctx, String prefsName, String key) {
		SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// A missing key returns null; a key stored with a non-string type makes getString throw
		// ClassCastException.
		return prefs.getString(key, null);
	}
	
	public static boolean getBoolean(Context ctx, String prefsName, String key) {
		SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// A missing key reads as false, so this cannot tell an absent key from a stored false; use
		// the overload with a default for that.
		return prefs.getBoolean(key, false);
	}
	
	public static boolean getBoolean(Context ctx, String key, boolean defaultVal) {
		return getBoolean(ctx, SYS_CONFIG_PREFS_NAME, key, defaultVal);
	}
	
	public static boolean getBoolean(Context ctx, String prefsName, String key, boolean defaultVal) {
		SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return prefs.getBoolean(key, defaultVal);
	}
	
	public static SharedPreferences getSysSharedPreferences() {
		// It relies on BanmaApplication.getContext() already being set, so these methods can only
		// work once the application object exists.
		return BanmaApplication.getContext().getSharedPreferences(SYS_CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * get boolean value from system config 
	 * @param key
	 * @param value
	 */
	public static boolean getUserDefaultBool(final String key, final boolean value) {
		// The value argument is the default, returned only when the key is absent.
		return getSysSharedPreferences().getBoolean(key, value);
	}
	
	/**
	 * set boolean value in system config 
	 * @param key
	 * @param value
	 */
	public static void setUserDefaultBool(final String key, final boolean value) {
		SharedPreferences preference = getSysSharedPreferences();
		SharedPreferences.Editor prefsEditor = preference.edit();
		prefsEditor.putBoolean(key, value);
		prefsEditor.commit();
	}
	
	/**
	 * get long value from system config 
	 * @param key
	 * @param value
	 */
	public static long getUserDefaultLong(final String key, final long value) {
		// Values written by setUserDefaultInteger are ints, and reading them here throws
		// ClassCastException, because SharedPreferences does not convert between int and long.
		return getSysSharedPreferences().getLong(key, value);
	}
	
	/**
	 * set long value in system config 
	 * @param key
	 * @param value
	 */
	public static void setUserDefaultLong(final String key, final long value) {
		SharedPreferences preference = getSysSharedPreferences();
		SharedPreferences.Editor prefsEditor = preference.edit();
		prefsEditor.putLong(key, value);
		prefsEditor.commit();
	}
	
	/**
	 * get integer value from system config 
	 * @param key
	 * @param value
	 */
	public static int getUserDefaultInteger(final String key, final int value) {
		return getSysSharedPreferences().getInt(key, value);
	}
	
	/**
	 * set integer value in system config 
	 * @param key
	 * @param value
	 */
	public static void setUserDefaultInteger(final String key, final int value) {
		SharedPreferences preference = getSysSharedPreferences();
		SharedPreferences.Editor prefsEditor = preference.edit();
		prefsEditor.putInt(key, value);
		prefsEditor.commit();
	}
	
	/**
	 * get string value from system config 
	 * @param key
	 * @param value
	 */
	public static String getUserDefaultString(final String key, final String value) {
		// Null is allowed as the default, so callers can detect an absent key.
		return getSysSharedPreferences().getString(key, value);
	}
	
	/**
	 * set String value in system config 
	 * @param key
	 * @param value
	 */
	public static void setUserDefaultString(final String key, final String value) {
		SharedPreferences preference = getSysSharedPreferences();
		SharedPreferences.Editor prefsEditor = preference.edit();
		// Storing null through putString removes the key, so a later read returns the default.
		prefsEditor.putString(key, value);
		prefsEditor.commit();
	}
}
