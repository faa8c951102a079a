/*
 * Wraps the training, order, order-flow and extra-cost endpoints of a remote JSON API as static
 * methods on one final class. Every method follows the same path: it creates an anonymous
 * JsonRequest for a URL built from a base address, an endpoint path and ApiConfig.urlParams, and
 * names the response class the reply is mapped to. It also passes the caller's callback and
 * overrides getRequestBody, which copies the method's arguments into a HashMap serialized by
 * fastjson. The method then calls execute and returns the request. The class holds no mutable
 * state; the only shared value is the base-address constant, and results reach callers only
 * through the callback.
 */
package com.pritatra.easylife.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.job.JobDetailResponse;
import com.pritatra.easylife.data.entity.job.JobProcessResponse;
import com.pritatra.easylife.data.entity.job.OrderCostInfo;
import com.pritatra.easylife.data.entity.job.OrderFlowResponse;
import com.pritatra.easylife.data.entity.train.AlbumResponse;
import com.pritatra.easylife.data.entity.train.CommentInfoListResponse;
import com.pritatra.easylife.data.entity.train.CommentInfoResponse;
import com.pritatra.easylife.data.entity.train.CoursewareListResponse;
import com.pritatra.easylife.data.entity.train.TrainInfoListResponse;
import com.pritatra.easylife.data.entity.train.TrainInfoResponse;
import com.pritatra.easylife.data.entity.train.TrainStudentListResponse;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.JsonRequest;
import com.pritatra.easylife.http.RequestCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls need no instance: each method is static and builds its request only from its own
 * arguments, DOMAIN and ApiConfig.urlParams, so calls do not depend on each other's order.
 */
public final class TrainOrderApi {

	/**
	 * Every endpoint here is this prefix plus a relative path such as "train/getTrainList", except
	 * addAccessory and addService, which hard-code full URLs and do not follow changes to this
	 * value.
	 */
	private static final String DOMAIN = "https://train.api.servicehub.example/v1/api/";

	/**
	 * 获取培训列表
	 *
	 * @param token 登录凭证
	 * @param type 类型
	 * @param servantId 用户id
	 * @param pageNo 页码
	 * @param callback 请求回调
	 */
	public static final BaseRequest getTrainList(final String token, final int type, final String servantId, final int pageNo, final RequestCallback<TrainInfoListResponse> callback) {
		// ApiConfig.urlParams is appended after the path, so it must already be formatted as a
		// query suffix; the response class given here tells JsonRequest which type to build the
		// parsed reply into for the callback.
		BaseRequest<TrainInfoListResponse> request = new JsonRequest<TrainInfoListResponse>(DOMAIN + "train/getTrainList" + ApiConfig.urlParams, TrainInfoListResponse.class, callback) {

			@Override
			public final String getRequestBody() {
				// The map is filled from the captured final arguments each time getRequestBody
				// runs, so the body always reflects the values passed to getTrainList.
				Map<String, Object> params = new HashMap<>();
				params.put("servantId", servantId);
				params.put("token", token);
				params.put("type", type);
				params.put("pageNo", pageNo);
				// Page size is fixed at 10 and cannot be set by callers, so pageNo selects
				// successive blocks of ten entries.
				params.put("pageSize", 10);
				// The brand id and name are constants sent on every list request, whatever the
				// caller passes; the other methods in this class do not send them.
				params.put("productBrandId", "945233580240539648");
				params.put("productBrandName", "示例品牌");
				return JSON.toJSONString(params);
			}
		};
		// The request is started before it is returned, so callers receive an already-executed
		// request and must read results from the callback, not from the return value.
		request.execute();
		// The return type is the raw BaseRequest, so callers who keep the handle lose the response
		// type parameter.
		return request;
	}

	/**
	 * 审核订单
	 *
	 * @param id
	 *            订单编号
	 * @param status
	 *            审核状态
	 * @param callback
	 *            请求回调
	 */
	public static final BaseRequest checkOrder(final String id, final int status, final RequestCallback<BaseHttpResponse> callback) {
		// status is sent as a bare int; this method does not check which values are valid, so the
		// server decides what each status means.
		BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(DOMAIN + "order/checkOrder" + ApiConfig.urlParams, BaseHttpResponse.class, callback) {

			@Override
			public final String getRequestBody() {
				Map<String, Object> params = new HashMap<>();
				params.put("id", id);
				params.put("rejectReason", null);
				params.put("status", status);
				return JSON.toJSONString(params);
			}
		};
		request.execute();
		return request;
	}

	/**
	 * 完成订单
	 *
	 * @param id
	 *            订单编号
	 * @param callback
	 *            请求回调
	 */
	public static final BaseRequest completeOrder(final String id, final RequestCallback<BaseHttpResponse> callback) {
		// Only the order id is sent; unlike getTrainList, no token or servantId is added to the
		// body.
		BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(DOMAIN + "order/completeOrder" + ApiConfig.urlParams, BaseHttpResponse.class, callback) {

			@Override
			public final String getRequestBody() {
				Map<String, Object> params = new HashMap<>();
				params.put("id", id);
				return JSON.toJSONString(params);
			}
		};
		request.execute();
		return request;
	}

	/**
	 * 设置订单服务时间
	 *
	 * @param orderId
	 *            订单ID
	 * @param serviceTime
	 *            服务时间
	 * @param callback
	 *            请求回调
	 */
	public static BaseRequest setServiceTime(String orderId, long serviceTime, RequestCallback<BaseHttpResponse> callback) {
		// The parameters are not declared final but are never reassigned, so the anonymous class
		// can still capture them.
		BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(DOMAIN + "order/setServiceTime" + ApiConfig.urlParams,
				BaseHttpResponse.class, callback) {
			@Override
			public final String getRequestBody() {
				Map<String, Object> param = new HashMap<>();
				param.put("orderId", orderId);
				// serviceTime is passed through unchanged as a JSON number, with no conversion of
				// units before sending.
				param.put("serviceTime", serviceTime);
				return JSON.toJSONString(param);
			}
		};
		request.execute();
		return request;
	}

	/**
	 * 获取培训的学员列表
	 *
	 * @param token
	 *            登录凭证
	 * @param trainId
	 *            培训订单编号
	 * @param callback
	 *            请求回调
	 */
	public static final BaseRequest getTrainStudentList(final String token, final String trainId, final RequestCallback<TrainStudentListResponse> callback) {
		// trainId is sent under the key "trainId"; getTrain sends its training id under "id"
		// instead, so the two keys are not interchangeable.
		BaseRequest<TrainStudentListResponse> request = new JsonRequest<TrainStudentListResponse>(DOMAIN + "train/getTrainStudentList" + ApiConfig.urlParams,
				TrainStudentListResponse.class, callback) {

			@Override
			public final String getRequestBody() {
				Map<String, Object> params = new HashMap<>();
				params.put("token", token);
				params.put("trainId", trainId);
				return JSON.toJSONString(params);
			}
		};
		request.execute();
		return request;
	}

	/**
	 * 获取培训详情
	 *
	 * @param token
	 *            登录凭证
	 * @param servantId
	 *            用户ID
	 * @param id
	 *            订单编号
	 * @param callback
	 *            请求回调
	 */
	public static final BaseRequest getTrain(final String token, final String servantId, final String id, final RequestCallback<TrainInfoResponse> callback) {
		// The body has three keys: token, id and servantId; HashMap order does not matter because
		// JSON object keys are unordered.
		BaseRequest<TrainInfoResponse> request = new JsonRequest<TrainInfoResponse>(DOMAIN + "train/getTrain" + ApiConfig.urlParams, TrainInfoResponse.class,
				callback) {

			@Override
			public final String getRequestBody() {
				Map<String, Object> params = new HashMap<>();
				params.put("token", token);
				params.put("id", id);
				params.put("servantId", servantId);
				return JSON.toJSONString(params);
			}
		};
		request.execute();
		return request;
	}

	/**
	 * 课后评价
	 *
	 * @param token
	 *            登录凭证
	 * @param trainId
	 *            培训ID
	 * @param content
	 *            评价内容
	 * @param rank
	 *            评价星级
	 * @param callback
	 *            请求回调
	 */
	public static final BaseRequest submitComment(final String token, final String servantId, final String trainId, final String content, final int rank,
			final RequestCallback<BaseHttpResponse> callback) {
		// servantId is sent with the comment even though the Javadoc above does not describe it;
		// rank is passed as given, with no range check here.
		BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(DOMAIN + "train/comment/submitComment" + ApiConfig.urlParams,
				BaseHttpResponse.class, callback) {

			@Override
			public final String getRequestBody() {
				Map<String, Object> params = new HashMap<>();
				params.put("token", token);
				params.put("servantId", servantId);
				params.put("trainId", trainId);
				params.put("content", content);
				params.put("rank", rank);
				return JSON.toJSONString(params);
			}
		};
		request.execute();
		return request;
	}

	/**
	 * 签到
	 *
	 * @param token
	 *            登录凭证
	 * @param trainId
	 *            培训ID
	 * @param trainNo
	 *            培训编号
	 * @param callback
	 *            请求回调
	 */
	public static final BaseRequest submitTrainSign(final String token, final String servantId, final String trainId, final String trainNo,
			final RequestCallback<BaseHttpResponse> callback) {
		// Sign-in sends both trainId and trainNo, so callers need both values of the same
		// training.
		BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(DOMAIN + "train/trainSign" + ApiConfig.urlParams, BaseHttpResponse.class,
				callback) {

			@Override
			public final String getRequestBody() {
				Map<String, Object> params = new HashMap<>();
				params.put("token", token);
				params.put("servantId", servantId);
				params.put("trainId", trainId);
				params.put("trainNo", trainNo);
				return JSON.toJSONString(params);
			}
		};
		request.execute();
		return request;
	}

	/**
	 * 提交课堂花絮
	 *
	 * @param token
	 *            登录凭证
	 * @param trainId
	 *            培训ID
	 * @param servantId
	 *            用户ID
	 * @param pics
	 *            图片列表
	 * @param callback
	 *            请求回调
	 */
	public static final BaseRequest submitAlbum(final String token, final String trainId, final String servantId, final List<String> pics,
			final RequestCallback<BaseHttpResponse> callback) {
		// The endpoint lives under "train/album/", the same prefix used by getAlbumList to read
		// uploaded pictures back.
		BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(DOMAIN + "train/album/submitAlbum" + ApiConfig.urlParams, BaseHttpResponse.class,
				callback) {

			@Override
			public final String getRequestBody() {
				Map<String, Object> params = new HashMap<>();
				params.put("token", token);
				params.put("trainId", trainId);
				params.put("servantId", servantId);
				// fastjson writes the list as a JSON array of strings, so an empty list is sent as
				// an empty array.
				params.put("pics", pics);
				return JSON.toJSONString(params);
			}
		};
		request.execute();
		return request;
	}

	/**
	 * 查看课后评价
	 *
	 * @param token
	 *            登录凭证
	 * @param servantId
	 *            用户ID
	 * @param commentId
	 *            课后评价ID
	 * @param callback
	 *            请求回调
	 */
	public static final BaseRequest getComment(final String token, final String servantId, final String commentId,
			final RequestCallback<CommentInfoResponse> callback) {
		// This fetches one comment by commentId, while getCommentList fetches all comments for a
		// trainId; both reply types differ accordingly.
		BaseRequest<CommentInfoResponse> request = new JsonRequest<CommentInfoResponse>(DOMAIN + "train/comment/getComment" + ApiConfig.urlParams,
				CommentInfoResponse.class, callback) {
			@Override
			public final String getRequestBody() {
				Map<String, Object> params = new HashMap<>();
				params.put("token", token);
				params.put("servantId", servantId);
				params.put("commentId", commentId);
				return JSON.toJSONString(params);

			}
		};
		request.execute();
		return request;
	}

	/**
	 * 查看评价列表
	 *
	 * @param token
	 *            登录凭证
	 * @param trainId
	 *            培训ID
	 * @param servantId
	 *            服务人ID
	 * @param callback
	 *            请求回调
	 */
	public static final BaseRequest getCommentList(final String token, final String trainId, final String servantId,
			final RequestCallback<CommentInfoListResponse> callback) {
		// Unlike getTrainList, this sends no paging fields, so the body carries only token,
		// trainId and servantId.
		BaseRequest<CommentInfoListResponse> request = new JsonRequest<CommentInfoListResponse>(DOMAIN + "train/comment/getCommentList" + ApiConfig.urlParams,
				CommentInfoListResponse.class, callback) {
			@Override
			public final String getRequestBody() {
				Map<String, Object> params = new HashMap<>();
				params.put("token", token);
				params.put("trainId", trainId);
				params.put("servantId", servantId);
				return JSON.toJSONString(params);
			}
		};
		request.execute();
		return request;
	}

	/**
	 * 查看相册列表
	 *
	 * @param token
	 *            登录凭证
	 * @param trainId
	 *            培训ID
	 * @param servantId
	 *            用户ID
	 * @param callback
	 *            请求回调
	 */
	public static final BaseRequest getAlbumList(final String token, final String trainId, final String servantId, final RequestCallback<AlbumResponse> callback) {
		// Albums are keyed by trainId and servantId, the same pair that submitAlbum sends along
		// with its pictures.
		BaseRequest<AlbumResponse> request = new JsonRequest<AlbumResponse>(DOMAIN + "train/album/getAlbumList" + ApiConfig.urlParams, AlbumResponse.class,
				callback) {
			@Override
			public final String getRequestBody() {
				Map<String, Object> params = new HashMap<>();
				params.put("token", token);
				params.put("trainId", trainId);
				params.put("servantId", servantId);
				return JSON.toJSONString(params);
			}
		};
		request.execute();
		return request;
	}

	/**
	 * 提交进程更新数据
	 *
	 * @param orderFlowHeaderId
	 *            进程流ID
	 * @param callback
	 *            请求回调
	 */
	public static BaseRequest submitOrderFlow(String orderFlowHeaderId, RequestCallback<BaseHttpResponse> callback) {
		// This and getOrderFlow send the same single-key body, orderFlowHeaderId, and differ only
		// in path and in the reply type they parse.
		BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(DOMAIN + "order/flow/submitOrderFlow" + ApiConfig.urlParams,
				BaseHttpResponse.class, callback) {
			@Override
			public final String getRequestBody() {
				Map<String, Object> map = new HashMap<>();
				map.put("orderFlowHeaderId", orderFlowHeaderId);
				return JSON.toJSONString(map);
			}
		};
		request.execute();
		return request;
	}

	/**
	 * 查询进程流主单
	 *
	 * @param orderFlowHeaderId
	 *            进程流主单ID
	 * @param callback
	 *            请求回调
	 */
	public static BaseRequest getOrderFlow(String orderFlowHeaderId, RequestCallback<OrderFlowResponse> callback) {
		// The reply is parsed into OrderFlowResponse, not the plain BaseHttpResponse used by the
		// submit calls.
		BaseRequest<OrderFlowResponse> request = new JsonRequest<OrderFlowResponse>(DOMAIN + "order/flow/getOrderFlow" + ApiConfig.urlParams,
				OrderFlowResponse.class, callback) {
			@Override
			public final String getRequestBody() {
				Map<String, Object> map = new HashMap<>();
				map.put("orderFlowHeaderId", orderFlowHeaderId);
				return JSON.toJSONString(map);
			}
		};
		request.execute();
		return request;
	}

	/**
	 * 获取订单内容
	 *
	 * @param userId 用户ID
	 * @param id 订单ID
	 * @param callback 请求回调
	 */
	public static BaseRequest getOrder(String userId, String id, RequestCallback<JobDetailResponse> callback) {
		// These order reads send the caller as "userId", while the cost calls below send
		// "servantId" for the same kind of value; the key must match what each endpoint reads.
		BaseRequest<JobDetailResponse> request = new JsonRequest<JobDetailResponse>(DOMAIN + "order/getOrder" + ApiConfig.urlParams, JobDetailResponse.class, callback) {
			@Override
			public final String getRequestBody() {
				Map<String, Object> map = new HashMap<>();
				map.put("userId", userId);
				map.put("id", id);
				return JSON.toJSONString(map);
			}
		};
		request.execute();
		return request;
	}

	/**
	 * 获取订单进度
	 *
	 * @param userId 用户ID
	 * @param orderId 订单ID
	 * @param callback 请求回调
	 */
	public static BaseRequest getProcess(String userId, String orderId, RequestCallback<JobProcessResponse> callback) {
		// The path is under "order/simulate/" on DOMAIN, while addAccessory and addService use the
		// same "order/simulate/" path on a different, hard-coded host.
		BaseRequest<JobProcessResponse> request = new JsonRequest<JobProcessResponse>(DOMAIN + "order/simulate/getProcess" + ApiConfig.urlParams, JobProcessResponse.class, callback) {
			@Override
			public final String getRequestBody() {
				Map<String, Object> map = new HashMap<>();
				map.put("userId", userId);
				map.put("orderId", orderId);
				return JSON.toJSONString(map);
			}
		};
		request.execute();
		return request;
	}

	/**
	 * 提交进程流明细
	 *
	 * @param orderFlowLineId
	 *            进程流明细ID
	 * @param content
	 *            进程流内容
	 * @param callback
	 *            请求回调
	 */
	public static BaseRequest submitOrderFlowLine(String orderFlowLineId, String content, RequestCallback<BaseHttpResponse> callback) {
		// Works at line level: orderFlowLineId names one entry, and content is sent as a plain
		// string.
		BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(DOMAIN + "order/flow/submitOrderFlowLine" + ApiConfig.urlParams,
				BaseHttpResponse.class, callback) {
			@Override
			public final String getRequestBody() {
				Map<String, Object> map = new HashMap<>();
				map.put("orderFlowLineId", orderFlowLineId);
				map.put("content", content);
				return JSON.toJSONString(map);
			}
		};
		request.execute();
		return request;
	}

	/**
	 * 添加配件
	 * @param servantId 用户id
	 * @param orderId 订单id
	 * @param businessOrderId 业务订单id
	 * @param orderCostList 附加费用
	 * @param callback 请求回调接口
	 */
	public static BaseRequest addAccessory(String servantId,String orderId,String businessOrderId,List<OrderCostInfo> orderCostList,
								   RequestCallback<BaseHttpResponse> callback){
		// The full URL is written out here instead of using DOMAIN, so changing DOMAIN does not
		// move this endpoint; only ApiConfig.urlParams is shared with the other methods.
		BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>("https://api.servicehub.example/v1/api/order/simulate/addAccessory" + ApiConfig.urlParams,
				BaseHttpResponse.class, callback) {
			@Override
			public final String getRequestBody() {
				Map<String, Object> map = new HashMap<>();
				map.put("servantId", servantId);
				map.put("orderId", orderId);
				map.put("businessOrderId",businessOrderId);
				// fastjson writes each OrderCostInfo as a nested JSON object inside an array,
				// using its bean properties, so changing that class changes the body sent here.
				map.put("orderCostList",orderCostList);
				return JSON.toJSONString(map);
			}
		};
		request.execute();
		return request;
	}

	/**
	 * 添加服务
	 * @param servantId 用户id
	 * @param orderId 订单id
	 * @param businessOrderId 业务订单id
	 * @param orderCostList 服务费用
	 * @param callback 请求回调接口
	 */
	public static BaseRequest addService(String servantId,String orderId,String businessOrderId,List<OrderCostInfo> orderCostList,
										   RequestCallback<BaseHttpResponse> callback){
		// The body has the same shape as addAccessory's, and the same keys; only the path segment
		// differs, so a mix-up between the two is not caught by the data.
		BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>("https://api.servicehub.example/v1/api/order/simulate/addService" + ApiConfig.urlParams,
				BaseHttpResponse.class, callback) {
			@Override
			public final String getRequestBody() {
				Map<String, Object> map = new HashMap<>();
				map.put("servantId", servantId);
				map.put("orderId", orderId);
				map.put("businessOrderId",businessOrderId);
				map.put("orderCostList",orderCostList);
				return JSON.toJSONString(map);
			}
		};
		request.execute();
		return request;
	}

	/**
	 * 获取培训课件列表
	 */
	public static BaseRequest getTrainCoursewareList(String servantId, String trainId, final RequestCallback<CoursewareListResponse> callback) {
		// Only servantId and trainId come from the caller; the paging fields are fixed below.
		BaseRequest<CoursewareListResponse> request = new JsonRequest<CoursewareListResponse>(DOMAIN + "train/getTrainCoursewareList" + ApiConfig.urlParams,
				CoursewareListResponse.class, callback) {

			@Override
			public final String getRequestBody() {
				Map<String, Object> params = new HashMap<>();
				params.put("servantId", servantId);
				params.put("trainId", trainId);
				// Page 0 combined with the largest page size asks for the whole courseware list in
				// one reply instead of paging.
				params.put("pageNo", 0);
				// Integer.MAX_VALUE is serialized as the number 2147483647, so the receiving side
				// must accept a value of that size.
				params.put("pageSize", Integer.MAX_VALUE);
				return JSON.toJSONString(params);
			}
		};
		request.execute();
		return request;
	}
}
