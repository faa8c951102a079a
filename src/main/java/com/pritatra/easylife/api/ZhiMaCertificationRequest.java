/*
 * Builds the body that starts a certification. The constructor stores the user id, the name and
 * the certificate number that ApiRequests passes as idCard. getRequestBody serializes these
 * together with a return URL field.
 */
package com.pritatra.easylife.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.easylife.data.entity.account.ZhiMaAuthInfoResponse;
import com.pritatra.easylife.http.JsonRequest;
import com.pritatra.easylife.http.RequestCallback;

import java.util.HashMap;
import java.util.Map;

final class ZhiMaCertificationRequest extends JsonRequest<ZhiMaAuthInfoResponse>
{
	final String userId;
	final String certName;
	final String certNo;
	final String returnUrl;

	public ZhiMaCertificationRequest(String url, Class<ZhiMaAuthInfoResponse> clazz, RequestCallback<ZhiMaAuthInfoResponse> callback, String userId, String certName, String certNo)
	{
		super(url, clazz, callback);
		this.userId = userId;
		this.certName = certName;
		this.certNo = certNo;
		// returnUrl is always null, so with fastjson's defaults the returnUrl key does not appear
		// in the JSON.
		this.returnUrl = null;
	}

	@Override
	public String getRequestBody()
	{
		Map<String, Object> map = new HashMap<>();
		// The same userId is sent under both id and userId, matching the follow-up query call in
		// ApiRequests.
		map.put("id", userId);
		map.put("userId", userId);
		map.put("certName", certName);
		map.put("certNo", certNo);
		map.put("returnUrl", returnUrl);
		return JSON.toJSONString(map);
	}
}
