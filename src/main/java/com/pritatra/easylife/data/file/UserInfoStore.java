package com.pritatra.easylife.data.file;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.common.AdvInfo;

/**
 * Keeps the logged-in user and the launch advert on disk as JSON, so they outlive the process.
 * init is called once by the Application.
 */
public final class UserInfoStore {
	private static UserInfoStore instance;
	private final SharedPreferences prefs;

	public static synchronized void init(Context context) {
		instance = new UserInfoStore(context.getApplicationContext());
	}

	public static UserInfoStore getInstance() {
		return instance;
	}

	private UserInfoStore(Context context) {
		prefs = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	/**
	 * A null user removes the stored one.
	 */
	public void saveUserInfo(UserInfo userInfo) {
		put("user", userInfo);
	}

	public UserInfo getUserInfo() {
		return get("user", UserInfo.class);
	}

	public void saveAdvInfo(AdvInfo advInfo) {
		put("adv", advInfo);
	}

	public AdvInfo getAdvInfo() {
		return get("adv", AdvInfo.class);
	}

	private void put(String key, Object value) {
		if (value == null) {
			prefs.edit().remove(key).commit();
		} else {
			prefs.edit().putString(key, JSON.toJSONString(value)).commit();
		}
	}

	private <T> T get(String key, Class<T> type) {
		String json = prefs.getString(key, null);
		return json == null ? null : JSON.parseObject(json, type);
	}
}
