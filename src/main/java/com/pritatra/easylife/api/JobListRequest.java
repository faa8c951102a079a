/*
 * Builds the job-list query with hard-wired values: no name, page 0, and the largest int page
 * size. getRequestBody normalizes the page number and serializes the result with fastjson.
 */
package com.pritatra.easylife.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.easylife.data.entity.account.JobEntryListResponse;
import com.pritatra.easylife.http.JsonRequest;
import com.pritatra.easylife.http.RequestCallback;

import java.util.HashMap;
import java.util.Map;

final class JobListRequest extends JsonRequest<JobEntryListResponse>
{
	final String name;
	final int pageNo;
	final int pageSize;

	public JobListRequest(String url, Class<JobEntryListResponse> clazz, RequestCallback<JobEntryListResponse> callback)
	{
		super(url, clazz, callback);
		this.name = null;
		this.pageNo = 0;
		// Integer.MAX_VALUE (2147483647) as page size asks for every entry in a single page; since
		// name is always null, fastjson's defaults leave the name key out.
		this.pageSize = Integer.MAX_VALUE;
	}

	@Override
	public String getRequestBody()
	{
		Map<String, Object> map = new HashMap<>();
		map.put("name", name);
		// pageNo is always 0 here, so 0 > 0 is false and the body carries pageNo 1.
		map.put("pageNo", pageNo > 0 ? pageNo : 1);
		map.put("pageSize", pageSize);
		return JSON.toJSONString(map);
	}
}
