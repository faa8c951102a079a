package com.pritatra.easylife.data.entity.account;

import com.pritatra.easylife.data.entity.HttpResponse;

/**
 * Fixes HttpResponse's payload type to UserInfo.
 */
public class UserInfoResponse extends HttpResponse<UserInfo> {
}
