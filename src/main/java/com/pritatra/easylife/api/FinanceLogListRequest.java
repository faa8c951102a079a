/*
 * Builds a paged finance-log query. The constructor stores the servant's id, name and mobile and a
 * page number. getRequestBody serializes these with a fixed page size.
 */
package com.pritatra.easylife.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.easylife.data.entity.account.IncomeHistoryResponse;
import com.pritatra.easylife.http.JsonRequest;
import com.pritatra.easylife.http.RequestCallback;

import java.util.HashMap;
import java.util.Map;

final class FinanceLogListRequest extends JsonRequest<IncomeHistoryResponse>
{
	final String servantId;
	final String servantName;
	final String servantMobile;
	final int pageNo;
	final int pageSize;

	public FinanceLogListRequest(String url, Class<IncomeHistoryResponse> clazz, RequestCallback<IncomeHistoryResponse> callback, String servantId, String servantName, String
			servantMobile, int pageNo)
	{
		super(url, clazz, callback);
		this.servantId = servantId;
		this.servantName = servantName;
		this.servantMobile = servantMobile;
		this.pageNo = pageNo;
		// Page size is always 10. pageNo is not adjusted, so the caller must pass the page
		// numbering the endpoint expects.
		this.pageSize = 10;
	}

	@Override
	public String getRequestBody()
	{
		Map<String, Object> map = new HashMap<>();
		// Null name or mobile values are dropped from the JSON under fastjson defaults, while
		// servantId is sent the same way as the others.
		map.put("servantId", servantId);
		map.put("servantName", servantName);
		map.put("servantMobile", servantMobile);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		return JSON.toJSONString(map);
	}
}
