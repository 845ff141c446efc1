/*
 * Single shared wrapper over the private "config" preferences file. Instance(Context) creates the
 * instance and resets its preferences on every call. Instance() without a context returns null
 * until the context version has run once.
 */
package com.drasazo.answer.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在SharedPreferences中的设置
 */
public class ConfigManager {
	private static ConfigManager instance = null;
	private SharedPreferences preferences;

	public synchronized static ConfigManager Instance(Context context) {
		if (instance == null) {
			instance = new ConfigManager();
		}
		instance.preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return instance;
	}

	public synchronized static ConfigManager Instance() {
		return instance;
	}

	/** 没有保存过时返回"" */
	public String loadString(String key) {
		return preferences.getString(key, "");
	}

	public void putString(String key, String value) {
		// commit writes before it returns, so a read right after sees the new value.
		preferences.edit().putString(key, value).commit();
	}

	public boolean loadBoolean(String key) {
		// A key that was never saved reads as false.
		return preferences.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}
}
