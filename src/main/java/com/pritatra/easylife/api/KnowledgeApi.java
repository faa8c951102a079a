/*
 * Static entry points for the knowledge endpoints: plans, plan comments and reports, exams and
 * answers, cases and documents. Each method joins a fixed endpoint URL with ApiConfig.urlParams
 * and wraps its arguments in a JsonRequest whose getRequestBody serializes them as a fastjson map.
 * It then calls execute() and returns that request. List calls use the package-private request
 * classes, which fix the paging. One-off calls use anonymous subclasses that capture the method's
 * parameters. The typed callback goes to the request's constructor.
 */
package com.pritatra.easylife.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.knowledge.CaseListResponse;
import com.pritatra.easylife.data.entity.knowledge.ExamItemResponse;
import com.pritatra.easylife.data.entity.knowledge.ExamListResponse;
import com.pritatra.easylife.data.entity.knowledge.ExamResultResponse;
import com.pritatra.easylife.data.entity.knowledge.PlanCommentResponse;
import com.pritatra.easylife.data.entity.knowledge.PlanDetailResponse;
import com.pritatra.easylife.data.entity.knowledge.PlanListResponse;
import com.pritatra.easylife.data.entity.product.DocClassInfoListResponse;
import com.pritatra.easylife.data.entity.product.DocInfoListResponse;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.JsonRequest;
import com.pritatra.easylife.http.RequestCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class KnowledgeApi
{
    /**
     * 获取知识方案列表
     *
     * @param pageNo 页码
     * @param callback 回调
     */
    public static BaseRequest getPlanList(int pageNo, RequestCallback<PlanListResponse> callback)
    {
        // Every URL in this class ends with ApiConfig.urlParams, appended as given with no
        // separator added here.
        String url = "http://api.service.example/v1/api/know/scheme/list" + ApiConfig.urlParams;
        // PlanListRequest supplies the paging body with a page size of 10. pageNo is forwarded
        // unchanged.
        BaseRequest request = new PlanListRequest(url, PlanListResponse.class, callback, pageNo);
        // execute() is called before returning, so the caller gets back a request that has already
        // been started and is only holding a handle to it.
        request.execute();
        return request;
    }

    /**
     * 获取知识方案评论列表
     *
     * @param schemaId 知识方案ID
     * @param pageNo 页码
     * @param callback 回调
     */
    public static BaseRequest getPlanComments(String schemaId, int pageNo, RequestCallback<PlanCommentResponse> callback)
    {
        String url = "http://api.service.example/v1/api/know/scheme/remarkList" + ApiConfig.urlParams;
        BaseRequest request = new PlanCommentRequest(url, PlanCommentResponse.class, callback, schemaId, pageNo);
        request.execute();
        return request;
    }

    /**
     * 获取知识方案详情
     *
     * @param schemaId 知识方案ID
     * @param callback 回调
     */
    public static BaseRequest getPlanDetail(final String schemaId, RequestCallback<PlanDetailResponse> callback)
    {
        String url = "http://api.service.example/v1/api/know/scheme/info" + ApiConfig.urlParams;
        // The anonymous subclass captures schemaId. The JSON is built from it each time
        // getRequestBody is invoked, not at construction.
        BaseRequest request = new JsonRequest<PlanDetailResponse>(url, PlanDetailResponse.class, callback)
        {

            @Override
            public String getRequestBody()
            {
                Map<String, String> params = new HashMap<>();
                params.put("schemaId", schemaId);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * 举报评论
     *
     * @param commentId 评论ID
     * @param userId 当前用户ID
     * @param callback 回调
     */
    public static BaseRequest accusePlanComment(final String commentId, final String userId, RequestCallback<BaseHttpResponse> callback)
    {
        String url = "http://api.service.example/v1/api/know/scheme/doAccuse" + ApiConfig.urlParams;
        BaseRequest request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, callback)
        {

            @Override
            public String getRequestBody()
            {
                // The reported comment and the reporting user are the only body fields. The
                // endpoint path is what separates this call from other comment calls.
                Map<String, String> params = new HashMap<String, String>();
                params.put("commentId", commentId);
                params.put("userId", userId);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * 提交答案
     *
     * @param userId 当前用户ID
     * @param questId 问题ID
     * @param answer 答案
     */
    public static BaseRequest submitExamAnswer(final String userId, final String questId, final String answer, RequestCallback<BaseHttpResponse> callback)
    {
        String url = "http://api.service.example/v1/api/know/exam/commit" + ApiConfig.urlParams;
        BaseRequest request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, callback)
        {

            @Override
            public String getRequestBody()
            {
                // The body pairs one questId with one answer string for the given user.
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", userId);
                params.put("questId", questId);
                params.put("answer", answer);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * 提交评论
     *
     * @param schemaId 知识方案ID
     * @param userId 当前用户ID
     * @param content 评论内容
     * @param imgs 评论图片url列表
     */
    public static BaseRequest addPlanRemark(final String schemaId, final String userId, final String content, final List<String> imgs, RequestCallback<BaseHttpResponse> callback)
    {
        String url = "http://api.service.example/v1/api/know/scheme/doRemark" + ApiConfig.urlParams;
        BaseRequest request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, callback)
        {

            @Override
            public String getRequestBody()
            {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("schemaId", schemaId);
                params.put("userId", userId);
                params.put("content", content);
                // imgs is a List<String>, so this map is Map<String, Object>, and fastjson writes
                // the list as a JSON array of URL strings, e.g. ["a.jpg","b.jpg"].
                params.put("imgs", imgs);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * 获取案例列表
     *
     * @param pageNo 页码
     * @param callback 回调
     */
    public static BaseRequest getCaseList(int pageNo, RequestCallback<CaseListResponse> callback)
    {
        String url = "http://api.service.example/v1/api/know/case/list" + ApiConfig.urlParams;
        // CaseListRequest asks for 10 items per page. The caller only chooses the page number.
        BaseRequest request = new CaseListRequest(url, CaseListResponse.class, callback, pageNo);
        request.execute();
        return request;
    }

    /**
     * 获取考试列表
     *
     * @param userId 当前用户ID
     * @param pageNo 页码
     * @param callback 回调
     */
    public static BaseRequest getExamList(String userId, int pageNo, RequestCallback<ExamListResponse> callback)
    {
        String url = "http://api.service.example/v1/api/know/exam/list" + ApiConfig.urlParams;
        // Unlike getBaseExamList below, this forwards the caller's pageNo and asks for pages of
        // 10.
        BaseRequest request = new ExamListRequest(url, ExamListResponse.class, callback, userId, pageNo);
        request.execute();
        return request;
    }

    /**
     * 获取入门级测试试卷ID
     *
     * @param userId 当前用户ID
     * @param callback 回调
     */
    public static BaseRequest getBaseExamList(String userId, RequestCallback<ExamListResponse> callback)
    {
        String url = "http://api.service.example/v1/api/know/exam/baseList" + ApiConfig.urlParams;
        // BaseExamListRequest fixes page 0 and size 1 and targets the baseList endpoint rather
        // than list, so only one entry is requested.
        BaseRequest request = new BaseExamListRequest(url, ExamListResponse.class, callback, userId);
        request.execute();
        return request;
    }

    /**
     * 获取试卷答案
     *
     * @param examId 试卷ID
     * @param userId 当前用户ID
     * @param callback 回调
     */
    public static BaseRequest getExamResult(final String examId, final String userId, RequestCallback<ExamResultResponse> callback)
    {
        String url = "http://api.service.example/v1/api/know/exam/questResult" + ApiConfig.urlParams;
        BaseRequest request = new JsonRequest<ExamResultResponse>(url, ExamResultResponse.class, callback)
        {
            @Override
            public String getRequestBody()
            {
                // Results are requested per exam and per user, so both IDs go into the body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("examId", examId);
                params.put("userId", userId);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * 获取试卷问答
     *
     * @param examId 试卷ID
     * @param questNo 问题序号
     * @param callback 回调
     */

    public static BaseRequest getExamQuestion(final String examId, final int questNo, RequestCallback<ExamItemResponse> callback)
    {
        String url = "http://api.service.example/v1/api/know/exam/quest" + ApiConfig.urlParams;
        BaseRequest request = new JsonRequest<ExamItemResponse>(url, ExamItemResponse.class, callback)
        {
            @Override
            public String getRequestBody()
            {
                // questNo is an int, so this map is Map<String, Object>, and fastjson writes it as
                // a JSON number. For example, questNo 3 becomes 3, not "3", which the string-only
                // maps elsewhere could not hold without conversion.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("examId", examId);
                params.put("questNo", questNo);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    // 资料分类列表
    public static BaseRequest getDocClassList(String productBrandId, RequestCallback<DocClassInfoListResponse> callback)
    {
        // This endpoint and getDocList use the train.api host, unlike the other calls in this
        // class.
        String url = "http://train.api.service.example/v1/api/know/documentclassification/getDocumentClassificationList" + ApiConfig.urlParams;
        BaseRequest request = new DocClassListRequest(url, DocClassInfoListResponse.class, callback, productBrandId);
        request.execute();
        return request;
    }

    /**
     * Sends examId and userId to the redoExam endpoint. The parameters are not declared final, but
     * they are never reassigned, which lets the anonymous subclass capture them.
     */
    public static BaseRequest redoExam(String examId, String userId, RequestCallback<BaseHttpResponse> callback)
    {
        String url = "http://api.service.example/v1/api/know/exam/redoExam" + ApiConfig.urlParams;
        BaseRequest request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, callback)
        {
            @Override
            public String getRequestBody()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("examId", examId);
                params.put("userId", userId);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    public static BaseRequest getDocList(String name, String documentClassificationId, RequestCallback<DocInfoListResponse> callback)
    {
        // name and documentClassificationId go straight to DocListRequest, which fixes paging to
        // page 1 with size Integer.MAX_VALUE.
        String url = "http://train.api.service.example/v1/api/know/document/getDocumentList" + ApiConfig.urlParams;
        BaseRequest request = new DocListRequest(url, DocInfoListResponse.class, callback, name, documentClassificationId);
        request.execute();
        return request;
    }
}
