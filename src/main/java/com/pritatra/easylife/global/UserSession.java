/*
 * Holds the current user in one process-wide instance. Logged in just means userInfo is non-null,
 * so setUserInfo(null) has the same effect as clearUserInfo().
 */
package com.pritatra.easylife.global;

import com.pritatra.easylife.data.entity.account.UserInfo;

public final class UserSession {
	private UserInfo userInfo;

	public static UserSession getInstance() {
		return SessionHolder.INSTANCE;
	}

	private UserSession() {
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public UserInfo getUserInfo() {
		return this.userInfo;
	}

	public boolean isLoggedIn() {
		return this.userInfo != null;
	}

	public void clearUserInfo() {
		this.userInfo = null;
	}

	/**
	 * This class is loaded on the first getInstance() call, which is when INSTANCE is created.
	 */
	private final static class SessionHolder {
		private static UserSession INSTANCE = new UserSession();
	}
}
