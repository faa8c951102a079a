/*
 * Builds a paged notification query. The constructor stores a servant id, a caller-chosen user
 * type and a page number. getRequestBody serializes these with a fixed page size.
 */
package com.pritatra.easylife.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.easylife.data.entity.common.MsgResponse;
import com.pritatra.easylife.http.JsonRequest;
import com.pritatra.easylife.http.RequestCallback;

import java.util.HashMap;
import java.util.Map;

final class ServantNotifyListRequest extends JsonRequest<MsgResponse>
{
	final String servantId;
	final int userType;
	final int pageNo;
	final int pageSize;

	public ServantNotifyListRequest(String url, Class<MsgResponse> clazz, RequestCallback<MsgResponse> callback, String servantId, int userType, int pageNo)
	{
		super(url, clazz, callback);
		this.servantId = servantId;
		this.userType = userType;
		this.pageNo = pageNo;
		// Page size is always 10; pageNo is sent exactly as passed, with no clamping to 1.
		this.pageSize = 10;
	}

	@Override
	public String getRequestBody()
	{
		Map<String, Object> map = new HashMap<>();
		map.put("servantId", servantId);
		// userType is not fixed here, unlike the value of 1 hard-coded in BindClientIdRequest.
		map.put("userType", userType);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		return JSON.toJSONString(map);
	}
}
