package com.pritatra.easylife.data.entity.account;

import com.pritatra.easylife.data.entity.HttpResponse;

/**
 * Fixes HttpResponse's payload type to UserCoinInfo.
 */
public class UserCoinResponse extends HttpResponse<UserCoinInfo> {
}
