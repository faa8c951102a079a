/*
 * Sends the app's order-related HTTP calls to the server. Each public static method builds an
 * endpoint URL with ApiConfig.URL_PARAMS appended, wraps it in an anonymous JsonRequest whose
 * getRequestBody turns the method's captured arguments into a JSON object through a HashMap and
 * fastjson, starts it with execute(), and returns it. The class literal and the RequestCallback
 * share one response type, so each callback gets the reply parsed into the class that the method
 * names. No state is shared between calls; each one builds a fresh request and map, and the class
 * only depends on JsonRequest calling getRequestBody to get the body.
 */
package com.pritatra.easylife.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.job.GadgetResponse;
import com.pritatra.easylife.data.entity.job.JobDetailResponse;
import com.pritatra.easylife.data.entity.job.JobListResponse;
import com.pritatra.easylife.data.entity.job.JobPayResponse;
import com.pritatra.easylife.data.entity.job.JobProcessResponse;
import com.pritatra.easylife.data.entity.job.JobReportInfo;
import com.pritatra.easylife.data.entity.job.JobReportResponse;
import com.pritatra.easylife.data.entity.job.JobServiceResponse;
import com.pritatra.easylife.data.entity.job.JobTotalResponse;
import com.pritatra.easylife.data.entity.job.OrderCostInfo;
import com.pritatra.easylife.data.entity.job.OrderFlowResponse;
import com.pritatra.easylife.data.entity.job.OrderSceneResponse;
import com.pritatra.easylife.data.entity.job.ServantsResponse;
import com.pritatra.easylife.data.entity.job.ServiceManageInfoResponse;
import com.pritatra.easylife.data.entity.job.ServiceOrderInfoResponse;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.JsonRequest;
import com.pritatra.easylife.http.RequestCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单
 */
public final class JobRequests {

    /**
     * 工作单接口
     */
    public static BaseRequest getOrderList(final String userId, final int status, final int pageNo, RequestCallback<JobListResponse> callback){
        // ApiConfig.URL_PARAMS is concatenated onto the path as a ready-made suffix. Every method
        // in this class builds its URL the same way, so a change to that constant affects all of
        // them at once.
        String url = "http://worker.api.service.example/v1/api/order/getOrderList" + ApiConfig.URL_PARAMS;
        // The generic argument and JobListResponse.class must name the same type. The class
        // literal tells JsonRequest what to parse the reply into, and the callback's type
        // parameter is what the caller receives.
        JsonRequest<JobListResponse> request = new JsonRequest<JobListResponse>(url, JobListResponse.class, callback) {
            @Override
            public final String getRequestBody() {
                // A fresh map is built on each call of getRequestBody from the captured final
                // arguments. Nothing is cached, so each call rebuilds the same JSON from the same
                // values.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("userId", userId);
                // The caller's userId is sent a second time under servantId, so the body carries
                // the same id under both field names.
                params.put("servantId", userId);
                // status is passed through unchanged. No range check is made here, so any int
                // reaches the server as given.
                params.put("status", status);
                params.put("orderNo", null);
                params.put("merchantName", null);
                params.put("customerName", null);
                params.put("customerMobile", null);
                params.put("servantName", null);
                params.put("servantMobile", null);
                params.put("pageNo", pageNo);
                // Page size is fixed at 10 and only pageNo varies. For example, getOrderList("u1",
                // 2, 1, cb) sends userId "u1", servantId "u1", status 2, pageNo 1 and pageSize 10.
                params.put("pageSize", 10);
                // Because the map is a HashMap, the order of keys in the JSON text follows hash
                // iteration and not the order of the put calls. Only key names and values matter
                // to a JSON reader.
                return JSON.toJSONString(params);
            }
        };
        // The request is started before it is returned. A caller that receives the BaseRequest
        // already has a call in progress and must not expect to configure it first.
        request.execute();
        // The returned object is the same instance that was executed, giving the caller a
        // reference to the in-flight request.
        return request;
    }


    /**
     * 根据orderId获取报工单信息
     */
    public static BaseRequest getReportInfo(final String orderId, RequestCallback<JobReportResponse> callback){
        String url = "http://api.service.example/v1/api/order/report/info" + ApiConfig.URL_PARAMS;
        JsonRequest<JobReportResponse> request = new JsonRequest<JobReportResponse>(url, JobReportResponse.class, callback) {
            @Override
            public final String getRequestBody() {
                Map<String, Object> params = new HashMap<String, Object>();
                // The body holds only orderId, and the reply is parsed as JobReportResponse.
                params.put("orderId", orderId);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * 根据orderId获取服务单信息
     */
    public static BaseRequest getServiceContent(final String orderId, RequestCallback<JobServiceResponse> callback){
        // The reply is parsed as JobServiceResponse, the same response type that getServiceInfo
        // uses further down. Changing that class affects both calls.
        String url = "http://api.service.example/v1/api/order/service/getServiceContent" + ApiConfig.URL_PARAMS;
        JsonRequest<JobServiceResponse> request = new JsonRequest<JobServiceResponse>(url, JobServiceResponse.class, callback) {
            @Override
            public final String getRequestBody() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("orderId", orderId);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * 设置预约时间
     */
    public static BaseRequest setServiceTime(final String id, final String servantId,
                                             final long serviceTime, RequestCallback<BaseHttpResponse> callback){
        String url = "http://worker.api.service.example/v1/api/order/setServiceTime" + ApiConfig.URL_PARAMS;
        JsonRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, callback) {
            @Override
            public final String getRequestBody() {
                Map<String, Object> params = new HashMap<String, Object>();
                // id and servantId are separate arguments here, unlike getOrderList, which copies
                // one value into both userId and servantId.
                params.put("id", id);
                params.put("servantId", servantId);
                // serviceTime is a long written as a plain JSON number with no conversion or
                // formatting applied in this method.
                params.put("serviceTime", serviceTime);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * 工作单详情接口
     */

    public static BaseRequest getOrder(final String userId, final String id, RequestCallback<JobDetailResponse> callback){
        String url = "http://worker.api.service.example/v1/api/order/getOrder" + ApiConfig.URL_PARAMS;
        JsonRequest<JobDetailResponse> request = new JsonRequest<JobDetailResponse>(url, JobDetailResponse.class, callback) {
            @Override
            public final String getRequestBody() {
                Map<String, Object> params = new HashMap<String, Object>();
                // The body pairs the caller's userId with the order id under the key id, not under
                // orderId.
                params.put("userId", userId);
                params.put("id", id);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * 完结订单
     */

    public static BaseRequest completeOrder(final String orderId, final String servantId, RequestCallback<BaseHttpResponse> callback){
        String url = "http://worker.api.service.example/v1/api/order/completeOrder" + ApiConfig.URL_PARAMS;
        JsonRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, callback) {
            @Override
            public final String getRequestBody() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("orderId", orderId);
                params.put("servantId", servantId);
                // The one orderId argument is written under both orderId and id, so the server
                // receives the same value in two fields.
                params.put("id", orderId);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * 进度列表接口
     */

    public static BaseRequest getProcess(final String userId, final String orderId, RequestCallback<JobProcessResponse> callback){
        String url = "http://api.service.example/v1/api/order/getProcess" + ApiConfig.URL_PARAMS;
        JsonRequest<JobProcessResponse> request = new JsonRequest<JobProcessResponse>(url, JobProcessResponse.class, callback) {
            @Override
            public final String getRequestBody() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("userId", userId);
                params.put("orderId", orderId);
                // As in completeOrder, orderId is duplicated under the key id alongside orderId.
                params.put("id", orderId);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }


    /**
     * 用户支付接口
     */

    public static BaseRequest doPay(final String userId, final String orderId, final int channel,
                                    RequestCallback<JobPayResponse> callback){
        // Unlike the order calls, this endpoint sits under the pay path, but it is built and
        // started in the same way.
        String url = "http://api.service.example/v1/api/pay/doPay" + ApiConfig.URL_PARAMS;
        JsonRequest<JobPayResponse> request = new JsonRequest<JobPayResponse>(url, JobPayResponse.class, callback) {
            @Override
            public final String getRequestBody() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("userId", userId);
                params.put("orderId", orderId);
                // channel is an int passed through unchanged. No mapping from channel numbers to
                // payment methods happens in this class.
                params.put("channel", channel);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * 委托别的服务商接口
     */

    public static BaseRequest delegateServant(final String orderId, final String agentId, final String servantId,
                                              RequestCallback<BaseHttpResponse> callback){
        String url = "http://api.service.example/v1/api/order/delegateServant" + ApiConfig.URL_PARAMS;
        JsonRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, callback) {
            @Override
            public final String getRequestBody() {
                Map<String, Object> params = new HashMap<String, Object>();
                // orderId, agentId and servantId are sent as three separate fields. The method
                // neither checks nor relates them.
                params.put("orderId", orderId);
                params.put("agentId", agentId);
                params.put("servantId", servantId);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * 报工单接口
     */

    public static BaseRequest fillReport(final JobReportInfo info, RequestCallback<BaseHttpResponse> callback){
        String url = "http://api.service.example/v1/api/order/fillReport" + ApiConfig.URL_PARAMS;
        JsonRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, callback) {
            @Override
            public final String getRequestBody() {
                Map<String, Object> params = new HashMap<String, Object>();
                // All fourteen fields are read from info through its getters when getRequestBody
                // runs, not when fillReport is called. info must therefore be non-null by then, or
                // the body build throws a NullPointerException, and any later change to info's
                // fields before that moment is what gets sent.
                params.put("orderId", info.getOrderId());
                params.put("servantId", info.getServantId());
                params.put("machineVersion", info.getMachineVersion());
                params.put("serialNumber", info.getSerialNumber());
                params.put("warrantyStartTime", info.getWarrantyStartTime());
                params.put("debitNo", info.getDebitNo());
                params.put("customerId", info.getCustomerId());
                params.put("customerMobile", info.getCustomerMobile());
                params.put("customerName", info.getCustomerName());
                params.put("customerPlace", info.getCustomerPlace());
                params.put("customerAddress", info.getCustomerAddress());
                params.put("installType", info.getInstallType());
                params.put("installRemarks", info.getInstallRemarks());
                // reportImgs is put into the map as whatever object the getter returns, and
                // fastjson serializes it according to its runtime type.
                params.put("reportImgs", info.getReportImgs());
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * 填写服务单接口
     */

    public static BaseRequest fillServiceContent(final String servantId, final String token, final String orderId,
                                                 final String serviceContent, final List<String> imgs, RequestCallback<BaseHttpResponse> callback){
        String url = "http://api.service.example/v1/api/order/fillServiceContent" + ApiConfig.URL_PARAMS;
        JsonRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, callback) {
            @Override
            public final String getRequestBody() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("servantId", servantId);
                // token travels in the JSON body as an ordinary field, in addition to whatever
                // ApiConfig.URL_PARAMS adds to the URL.
                params.put("token", token);
                params.put("orderId", orderId);
                params.put("serviceContent", serviceContent);
                // imgs is a List, which fastjson writes as a JSON array. The list is captured by
                // reference, so its contents at body-build time are sent.
                params.put("imgs", imgs);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }


    /**
     * 订单流程信息查询
     */

    public static BaseRequest getOrderFlow(final String flowId, RequestCallback<OrderFlowResponse> callback){
        String url = "http://worker.api.service.example/v1/api/order/flow/getOrderFlow" + ApiConfig.URL_PARAMS;
        JsonRequest<OrderFlowResponse> request = new JsonRequest<OrderFlowResponse>(url, OrderFlowResponse.class, callback) {
            @Override
            public final String getRequestBody() {
                Map<String, Object> params = new HashMap<String, Object>();
                // The single flowId argument is sent twice, under flowId and under
                // orderFlowHeaderId. submitOrderFlow below uses only the orderFlowHeaderId key.
                params.put("flowId", flowId);
                params.put("orderFlowHeaderId", flowId);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * 提交订单流程
     */

    public static BaseRequest submitOrderFlow(final String orderFlowHeaderId, RequestCallback<BaseHttpResponse> callback){
        String url = "http://worker.api.service.example/v1/api/order/flow/submitOrderFlow" + ApiConfig.URL_PARAMS;
        JsonRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, callback) {
            @Override
            public final String getRequestBody() {
                Map<String, Object> params = new HashMap<String, Object>();
                // The body carries only orderFlowHeaderId, the key name that getOrderFlow also
                // fills from its flowId argument.
                params.put("orderFlowHeaderId", orderFlowHeaderId);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * 提交订单流程行内容
     */

    public static BaseRequest submitOrderFlowLine(final String orderFlowLineId, final String content,
                                                  RequestCallback<BaseHttpResponse> callback){
        String url = "http://worker.api.service.example/v1/api/order/flow/submitOrderFlowLine" + ApiConfig.URL_PARAMS;
        JsonRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, callback) {
            @Override
            public final String getRequestBody() {
                Map<String, Object> params = new HashMap<String, Object>();
                // orderFlowLineId names the line being filled, and content is its text value. Both
                // are sent as strings exactly as passed in.
                params.put("orderFlowLineId", orderFlowLineId);
                params.put("content", content);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * 重置流程
     */

    public static BaseRequest resetFlow(final String userId, final String flowId, RequestCallback<BaseHttpResponse> callback){
        String url = "http://api.service.example/v1/api/order/flow/resetFlow" + ApiConfig.URL_PARAMS;
        JsonRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, callback) {
            @Override
            public final String getRequestBody() {
                Map<String, Object> params = new HashMap<String, Object>();
                // userId and flowId go out as a pair. This call sits under the api host's flow
                // path, while the other flow calls in this class use the worker host.
                params.put("userId", userId);
                params.put("flowId", flowId);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * 获取订单场景
     */

    public static BaseRequest getOrderScene(final String orderSceneId,
                                            RequestCallback<OrderSceneResponse> callback){
        String url = "http://worker.api.service.example/v1/api/order/scene/getOrderScene" + ApiConfig.URL_PARAMS;
        JsonRequest<OrderSceneResponse> request = new JsonRequest<OrderSceneResponse>(url, OrderSceneResponse.class, callback) {
            @Override
            public final String getRequestBody() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("userId", null);
                // orderSceneId is the only caller-supplied field in this body.
                params.put("orderSceneId", orderSceneId);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * 服务单信息查询
     */

    public static BaseRequest getServiceOrderInfo(final String serviceOrderId,
                                                  RequestCallback<ServiceOrderInfoResponse> callback){
        String url = "http://api.service.example/v1/api/order/serviceOrder/info" + ApiConfig.URL_PARAMS;
        JsonRequest<ServiceOrderInfoResponse> request = new JsonRequest<ServiceOrderInfoResponse>(url, ServiceOrderInfoResponse.class, callback) {
            @Override
            public final String getRequestBody() {
                Map<String, Object> params = new HashMap<String, Object>();
                // serviceOrderId is a different identifier from the orderId used by
                // getServiceContent, although both replies concern service orders.
                params.put("serviceOrderId", serviceOrderId);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * 订单统计数量查询
     */

    public static BaseRequest getTotal(final String userId, RequestCallback<JobTotalResponse> callback){
        String url = "http://api.service.example/v1/api/order/statistics/total" + ApiConfig.URL_PARAMS;
        JsonRequest<JobTotalResponse> request = new JsonRequest<JobTotalResponse>(url, JobTotalResponse.class, callback) {
            @Override
            public final String getRequestBody() {
                Map<String, Object> params = new HashMap<String, Object>();
                // Only userId is needed to request the statistics, and the reply is parsed as
                // JobTotalResponse.
                params.put("userId", userId);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * 服务商添加订单费用类目
     */

    public static BaseRequest addService(final String servantId, final String orderId,
                                         final String businessOrderId, final List<OrderCostInfo> orderCostList, RequestCallback<BaseHttpResponse> callback){
        String url = "http://api.service.example/v1/api/order/addService" + ApiConfig.URL_PARAMS;
        JsonRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, callback) {
            @Override
            public final String getRequestBody() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("servantId", servantId);
                params.put("orderId", orderId);
                params.put("businessOrderId", businessOrderId);
                // orderCostList is a List of OrderCostInfo that fastjson writes as a JSON array of
                // objects built from each element's getters. The list is read when the body is
                // built, so edits made before then are included.
                params.put("orderCostList", orderCostList);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * 服务商添加订单配件类目
     */

    public static BaseRequest addAccessory(final String servantId, final String orderId,
                                           final String businessOrderId, final List<OrderCostInfo> orderCostList, RequestCallback<BaseHttpResponse> callback){
        String url = "http://api.service.example/v1/api/order/addAccessory" + ApiConfig.URL_PARAMS;
        JsonRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, callback) {
            @Override
            public final String getRequestBody() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("servantId", servantId);
                params.put("orderId", orderId);
                params.put("businessOrderId", businessOrderId);
                // The body has the same four keys and value types as addService. The two calls
                // differ only in the endpoint path, so the same OrderCostInfo list type is used
                // for both cost items and accessory items.
                params.put("orderCostList", orderCostList);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * 服务项目服务详情
     */

    public static BaseRequest getServiceInfo(final String serviceContentId, RequestCallback<JobServiceResponse> callback){
        String url = "http://api.service.example/v1/api/order/service/info" + ApiConfig.URL_PARAMS;
        JsonRequest<JobServiceResponse> request = new JsonRequest<JobServiceResponse>(url, JobServiceResponse.class, callback) {
            @Override
            public final String getRequestBody() {
                Map<String, Object> params = new HashMap<String, Object>();
                // The lookup key is serviceContentId, not an order id, though the reply type
                // matches getServiceContent.
                params.put("serviceContentId", serviceContentId);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }


    /**
     * 根据订单ID获取配件详情
     */

    public static BaseRequest getAccesOrderInfo(final String accesOrderId, RequestCallback<GadgetResponse> callback){
        String url = "http://api.service.example/v1/api/order/accesOrder/info" + ApiConfig.URL_PARAMS;
        JsonRequest<GadgetResponse> request = new JsonRequest<GadgetResponse>(url, GadgetResponse.class, callback) {
            @Override
            public final String getRequestBody() {
                Map<String, Object> params = new HashMap<String, Object>();
                // The key accesOrderId must match the server's field name exactly as spelled here.
                // The reply is parsed as GadgetResponse, the same type that listAccessories uses.
                params.put("accesOrderId", accesOrderId);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * 根据配件名称获取配件列表接口
     */

    public static BaseRequest listAccessories(final String accesName, final int pageNo, RequestCallback<GadgetResponse> callback){
        String url = "http://api.service.example/v1/api/product/accessory/list" + ApiConfig.URL_PARAMS;
        JsonRequest<GadgetResponse> request = new JsonRequest<GadgetResponse>(url, GadgetResponse.class, callback) {
            @Override
            public final String getRequestBody() {
                Map<String, Object> params = new HashMap<String, Object>();
                // accesName is sent as given. The method does not trim it or check it for being
                // empty.
                params.put("accesName", accesName);
                params.put("pageNo", pageNo);
                // The page size of 10 matches the other paged calls in this class, so each page in
                // these lists has the same size.
                params.put("pageSize", 10);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * 根据服务名称分页查询服务管理列表
     */

    public static BaseRequest listServiceManage(final String serviceName, final int pageNo, RequestCallback<ServiceManageInfoResponse> callback){
        String url = "http://api.service.example/v1/api/manage/serviceManage/list" + ApiConfig.URL_PARAMS;
        JsonRequest<ServiceManageInfoResponse> request = new JsonRequest<ServiceManageInfoResponse>(url, ServiceManageInfoResponse.class, callback) {
            @Override
            public final String getRequestBody() {
                Map<String, Object> params = new HashMap<String, Object>();
                // serviceName is the search text, and pageNo with the fixed size of 10 selects the
                // page, in the same way as listAccessories.
                params.put("serviceName", serviceName);
                params.put("pageNo", pageNo);
                params.put("pageSize", 10);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * 服务商名下服务人员列表
     */

    public static BaseRequest listServants(final String agentId, final int pageNo,
                                               RequestCallback<ServantsResponse> callback){
        String url = "http://api.service.example/v1/api/user/agent/servants/list" + ApiConfig.URL_PARAMS;
        JsonRequest<ServantsResponse> request = new JsonRequest<ServantsResponse>(url, ServantsResponse.class, callback) {
            @Override
            public final String getRequestBody() {
                Map<String, Object> params = new HashMap<String, Object>();
                // agentId selects the agent whose servants are listed. Paging follows the same
                // fixed size of 10.
                params.put("agentId", agentId);
                params.put("pageNo", pageNo);
                params.put("pageSize", 10);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }
}
