/*
 * Builds a paged statistics query. The constructor stores an agent id and a page number, and
 * getRequestBody serializes them with a constant page size into JSON.
 */
package com.pritatra.easylife.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.easylife.data.entity.account.StatisticsResponse;
import com.pritatra.easylife.http.JsonRequest;
import com.pritatra.easylife.http.RequestCallback;

import java.util.HashMap;
import java.util.Map;

final class StatisticsListRequest extends JsonRequest<StatisticsResponse>
{
	final String agentId;
	final int pageNo;
	final int pageSize;

	public StatisticsListRequest(String url, Class<StatisticsResponse> clazz, RequestCallback<StatisticsResponse> callback, String agentId, int pageNo)
	{
		super(url, clazz, callback);
		this.agentId = agentId;
		this.pageNo = pageNo;
		// Page size is always 10. pageNo is forwarded unchanged, so a 0 from the caller is sent as
		// 0 rather than being raised to 1.
		this.pageSize = 10;
	}

	@Override
	public String getRequestBody()
	{
		Map<String, Object> map = new HashMap<>();
		// A null agentId is omitted from the body under fastjson's default null handling.
		map.put("agentId", agentId);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		return JSON.toJSONString(map);
	}
}
