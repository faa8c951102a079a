/*
 * Builds a paged history query. The constructor stores a user id and a page number, and
 * getRequestBody serializes them with a constant page size into the JSON body.
 */
package com.pritatra.easylife.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.easylife.data.entity.account.CoinHistoryResponse;
import com.pritatra.easylife.http.JsonRequest;
import com.pritatra.easylife.http.RequestCallback;

import java.util.HashMap;
import java.util.Map;

final class FinanceHistoryRequest extends JsonRequest<CoinHistoryResponse>
{
	final String userId;
	final int pageNo;
	final int pageSize;

	public FinanceHistoryRequest(String url, Class<CoinHistoryResponse> clazz, RequestCallback<CoinHistoryResponse> callback, String userId, int pageNo)
	{
		super(url, clazz, callback);
		this.userId = userId;
		this.pageNo = pageNo;
		// Page size is always 10. pageNo is sent unchanged with no lower bound, so 0 or a negative
		// value reaches the server as is, unlike the skill, job and vehicle requests, which turn 0
		// into 1.
		this.pageSize = 10;
	}

	@Override
	public String getRequestBody()
	{
		Map<String, Object> map = new HashMap<>();
		map.put("userId", userId);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		return JSON.toJSONString(map);
	}
}
