/*
 * Ends the local login: the persisted user record is cleared, then the in-memory session, and
 * finally every activity on the stack is finished.
 */
package com.pritatra.easylife.data;

import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.file.UserInfoStore;
import com.pritatra.easylife.global.ActivityStackManager;
import com.pritatra.easylife.global.UserSession;

public final class SessionCleaner
{
	public static void clearSession()
	{
		UserInfoStore.getInstance().saveUserInfo((UserInfo) null);
		UserSession.getInstance().clearUserInfo();
		ActivityStackManager.getInstance().finishAllActivities();
	}
}
