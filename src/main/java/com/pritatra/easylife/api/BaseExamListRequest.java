/*
 * Builds the body for the base exam list call: the user ID with a fixed page 0 and page size 1, so
 * only a single exam entry is requested. KnowledgeApi.getBaseExamList creates and starts it, and
 * getRequestBody serializes the three fields with fastjson.
 */
package com.pritatra.easylife.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.easylife.data.entity.knowledge.ExamListResponse;
import com.pritatra.easylife.http.JsonRequest;
import com.pritatra.easylife.http.RequestCallback;

import java.util.HashMap;
import java.util.Map;

final class BaseExamListRequest extends JsonRequest<ExamListResponse>
{
    final String userId;
    final int pageNo;
    final int pageSize;

    BaseExamListRequest(String url, Class clazz, RequestCallback callback, String userId)
    {
        super(url, clazz, callback);
        this.userId = userId;
        // Paging is fixed here. ExamListRequest sends the same keys but takes pageNo from the
        // caller and uses pages of 10.
        this.pageNo = 0;
        this.pageSize = 1;
    }


    @Override
    public String getRequestBody()
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return JSON.toJSONString(params);
    }
}
