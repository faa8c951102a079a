/*
 * Sends a JSON POST through a callback that wraps the caller's. Results pass through unchanged. A
 * success whose BaseHttpResponse code is 1001 also clears the stored and in-memory user and posts
 * a LogoutEvent, but only while someone is logged in.
 */
package com.pritatra.easylife.http;

import com.pritatra.easylife.data.event.LogoutEvent;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.file.UserInfoStore;
import com.pritatra.easylife.global.UserSession;

public class JsonRequest<Result> extends BaseRequest<Result> {
	public JsonRequest(String url, Class<Result> resultClass, final RequestCallback<Result> callback) {
		super(BaseRequest.ReqType.REQ_POST_JSON, url, resultClass, new RequestCallback<Result>() {
			@Override
			public final void onSuccess(Result data) {
				if (callback != null) {
					callback.onSuccess(data);
				}
				// The caller's onSuccess runs first, so it still sees the session as it was before
				// being cleared.
				if (data instanceof BaseHttpResponse) {
					if (((BaseHttpResponse) data).getCode() == 1001) {
						if (UserSession.getInstance().isLoggedIn()) {
							UserInfoStore.getInstance().saveUserInfo((UserInfo) null);
							UserSession.getInstance().setUserInfo(null);
							org.greenrobot.eventbus.EventBus.getDefault().post(new LogoutEvent());
						}
					}
				}
			}

			@Override
			public final void onFailure(ErrorType errorType, String message) {
				if (callback != null) {
					callback.onFailure(errorType, message);
				}
			}
		});
	}
}
