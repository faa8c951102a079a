/*
 * Builds the body for an auth audit call. The constructor stores the token, servant id and auth
 * state that ApiRequests.authAudit passes in, along with two fixed fields. getRequestBody
 * serializes all five values with fastjson.
 */
package com.pritatra.easylife.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.http.JsonRequest;
import com.pritatra.easylife.http.RequestCallback;

import java.util.HashMap;
import java.util.Map;

final class AuthAuditRequest extends JsonRequest<BaseHttpResponse>
{
	final String token;
	final String id;
	final int authState;
	final int authType;
	final String rejectReason;

	AuthAuditRequest(String url, Class<BaseHttpResponse> clazz, RequestCallback<BaseHttpResponse> callback, String token, String id, int authState)
	{
		super(url, clazz, callback);
		this.token = token;
		this.id = id;
		this.authState = authState;
		// authType is always 1 and rejectReason always null; under fastjson's default settings the
		// null rejectReason key is omitted from the JSON.
		this.authType = 1;
		this.rejectReason = null;
	}

	@Override
	public String getRequestBody()
	{
		Map<String, Object> map = new HashMap<>();
		map.put("token", token);
		map.put("id", id);
		map.put("authState", authState);
		map.put("authType", authType);
		map.put("rejectReason", rejectReason);
		return JSON.toJSONString(map);
	}
}
