/*
 * Builds the body that binds a client id to a user. The constructor stores both ids plus a fixed
 * user type, and getRequestBody serializes them as a JSON object.
 */
package com.pritatra.easylife.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.http.JsonRequest;
import com.pritatra.easylife.http.RequestCallback;

import java.util.HashMap;
import java.util.Map;

final class BindClientIdRequest extends JsonRequest<BaseHttpResponse>
{

	final String userId;
	final String clientId;
	final int userType;

	BindClientIdRequest(String url, Class<BaseHttpResponse> clazz, RequestCallback<BaseHttpResponse> callback, String userId, String clientId)
	{
		super(url, clazz, callback);
		this.userId = userId;
		this.clientId = clientId;
		// userType is fixed at 1 for every instance, since the constructor takes no parameter for
		// it.
		this.userType = 1;
	}

	@Override
	public String getRequestBody()
	{
		Map<String, Object> map = new HashMap<>();
		map.put("userId", userId);
		// The same userId is sent under both userId and id.
		map.put("id", userId);
		map.put("clientId", clientId);
		map.put("userType", userType);
		return JSON.toJSONString(map);
	}
}
