/*
 * Builds the app's HTTP API calls. Each public static method pairs an endpoint URL, suffixed
 * through mUrl, with a response class and the caller's callback, then calls execute on the request
 * and returns it. Most bodies come from anonymous JsonRequest subclasses whose getRequestBody
 * captures the method's arguments, fills a HashMap and serializes it with fastjson. A few
 * endpoints use the package-private request classes in this package instead. Calls share no state;
 * the only common input is ApiConfig.urlParams, read each time a URL is built.
 */
package com.pritatra.easylife.api;

import com.alibaba.fastjson.JSON;
import com.galderel.util.StringEncoder;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.account.CoinHistoryResponse;
import com.pritatra.easylife.data.entity.account.IncomeHistoryResponse;
import com.pritatra.easylife.data.entity.account.InvitedInfoResponse;
import com.pritatra.easylife.data.entity.account.InvitedNumResponse;
import com.pritatra.easylife.data.entity.account.JobEntryListResponse;
import com.pritatra.easylife.data.entity.account.RedEnvelopeInfoResponse;
import com.pritatra.easylife.data.entity.account.SkillEntryListResponse;
import com.pritatra.easylife.data.entity.account.StatisticsResponse;
import com.pritatra.easylife.data.entity.account.TechListResponse;
import com.pritatra.easylife.data.entity.account.UserAuthEntry;
import com.pritatra.easylife.data.entity.account.UserCoinResponse;
import com.pritatra.easylife.data.entity.account.UserCoverage;
import com.pritatra.easylife.data.entity.account.UserIncomeResponse;
import com.pritatra.easylife.data.entity.account.UserInfoResponse;
import com.pritatra.easylife.data.entity.account.ValidCodeResponse;
import com.pritatra.easylife.data.entity.account.VehicleEntryListResponse;
import com.pritatra.easylife.data.entity.account.ZhiMaAuthInfoResponse;
import com.pritatra.easylife.data.entity.common.MsgResponse;
import com.pritatra.easylife.data.entity.common.NewMsgCountResponse;
import com.pritatra.easylife.data.entity.common.VersionResponse;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.JsonRequest;
import com.pritatra.easylife.http.RequestCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static factory methods, and it is final so it cannot be subclassed; every factory
 * here calls execute on its request before returning it.
 */
public final class ApiRequests
{
	/**
	 * Logs in with mobile and password, delivering a UserInfoResponse to the callback; execute has
	 * already been called on the returned BaseRequest by the time the caller receives it.
	 */
	public static BaseRequest mobileLogin(String mobile, String password, RequestCallback<UserInfoResponse> callback)
	{
		// The anonymous subclass captures mobile and password, and the JSON is produced from those
		// captured values only when getRequestBody is invoked, not when this method runs.
		BaseRequest request = new JsonRequest<UserInfoResponse>(mUrl("http://api.homeservice.example/v1/api/user/mobile/login"), UserInfoResponse.class, callback)
		{
			@Override
			public String getRequestBody()
			{
				Map<String, Object> map = new HashMap<>();
				map.put("mobile", mobile);
				// The password passes through StringEncoder.encode before it enters the map; here,
				// in resetPassword and in registerMobile, the plain value is never placed in the
				// body.
				map.put("password", StringEncoder.encode(password));
				// HashMap keeps no key order, so field order in the JSON is unspecified; with
				// fastjson's default settings an entry whose value is null is left out, so a null
				// mobile yields a body without that key.
				return JSON.toJSONString(map);
			}
		};
		// The request must be fully constructed, body override included, before execute runs; the
		// same build-execute-return order is repeated in every factory below.
		request.execute();
		return request;
	}

	public static BaseRequest resetPassword(String mobile, String password, String validateCode, RequestCallback<BaseHttpResponse> callback)
	{
		BaseRequest request = new JsonRequest<BaseHttpResponse>(mUrl("http://api.homeservice.example/v1/api/user/resetPassword"), BaseHttpResponse.class, callback)
		{
			@Override
			public String getRequestBody()
			{
				Map<String, Object> map = new HashMap<>();
				map.put("mobile", mobile);
				map.put("password", StringEncoder.encode(password));
				// Same payload as the login body plus validateCode; the response here is a plain
				// BaseHttpResponse rather than user info.
				map.put("validateCode", validateCode);
				return JSON.toJSONString(map);
			}
		};
		request.execute();
		return request;
	}

	public static BaseRequest registerMobile(String mobile, String password, String validateCode, RequestCallback<UserInfoResponse> callback)
	{
		BaseRequest request = new JsonRequest<UserInfoResponse>(mUrl("http://api.homeservice.example/v1/api/user/registerMobile"), UserInfoResponse.class, callback)
		{
			@Override
			public String getRequestBody()
			{
				Map<String, Object> map = new HashMap<>();
				map.put("mobile", mobile);
				map.put("password", StringEncoder.encode(password));
				map.put("validateCode", validateCode);
				// userType is fixed at 1 here and in getValidateCode, whereas getUnReadNotifyCount
				// and getServantNotifyList take it from their caller.
				map.put("userType", 1);
				return JSON.toJSONString(map);
			}
		};
		request.execute();
		return request;
	}

	public static BaseRequest getValidateCode(String mobile, int captchaType, RequestCallback<ValidCodeResponse> callback)
	{
		BaseRequest request = new JsonRequest<ValidCodeResponse>(mUrl("http://train.api.homeservice.example/v1/api/servant/getValidateCode"), ValidCodeResponse.class, callback)
		{
			@Override
			public String getRequestBody()
			{
				Map<String, Object> map = new HashMap<>();
				map.put("mobile", mobile);
				// The caller's captchaType is sent under the key type, not under its own name.
				map.put("type", captchaType);
				map.put("userType", 1);
				return JSON.toJSONString(map);
			}
		};
		request.execute();
		return request;
	}

	public static BaseRequest servantLogin(String mobile, String validCode, RequestCallback<UserInfoResponse> callback)
	{
		BaseRequest request = new JsonRequest<UserInfoResponse>(mUrl("http://train.api.homeservice.example/v1/api/servant/login"), UserInfoResponse.class, callback)
		{
			@Override
			public String getRequestBody()
			{
				Map<String, Object> map = new HashMap<>();
				map.put("mobile", mobile);
				// No password is sent for this login; the validation code is passed under
				// validateCode.
				map.put("validateCode", validCode);
				return JSON.toJSONString(map);
			}
		};
		request.execute();
		return request;
	}

	public static BaseRequest getUnReadNotifyCount(String servantId, int userType, RequestCallback<NewMsgCountResponse> callback)
	{
		BaseRequest request = new JsonRequest<NewMsgCountResponse>(mUrl("http://worker.api.homeservice.example/v1/api/servant/notify/getUnReadNotifyCount"), NewMsgCountResponse.class, callback)
		{
			@Override
			public String getRequestBody()
			{
				Map<String, Object> map = new HashMap<>();
				map.put("servantId", servantId);
				// userType comes from the caller here rather than being fixed at 1.
				map.put("userType", userType);
				return JSON.toJSONString(map);
			}
		};
		request.execute();
		return request;
	}

	public static BaseRequest getServant(String servantId, RequestCallback<UserInfoResponse> callback)
	{
		BaseRequest request = new JsonRequest<UserInfoResponse>(mUrl("http://train.api.homeservice.example/v1/api/servant/getServant"), UserInfoResponse.class, callback)
		{
			@Override
			public String getRequestBody()
			{
				Map<String, Object> map = new HashMap<>();
				// The one servantId is sent twice, under both userId and id.
				map.put("userId", servantId);
				map.put("id", servantId);
				return JSON.toJSONString(map);
			}
		};
		request.execute();
		return request;
	}

	public static BaseRequest getBalance(String userId, RequestCallback<UserCoinResponse> callback)
	{
		BaseRequest request = new JsonRequest<UserCoinResponse>(mUrl("http://train.api.homeservice.example/v1/api/financeXin/info/getBalance"), UserCoinResponse.class, callback)
		{
			@Override
			public String getRequestBody()
			{
				Map<String, Object> map = new HashMap<>();
				// Only the user id is sent; the balance arrives as a UserCoinResponse through the
				// callback.
				map.put("userId", userId);
				return JSON.toJSONString(map);
			}
		};
		request.execute();
		return request;
	}

	public static BaseRequest getServantFinance(String servantId, RequestCallback<UserIncomeResponse> callback)
	{
		BaseRequest request = new JsonRequest<UserIncomeResponse>(mUrl("http://train.api.homeservice.example/v1/api/finance/getServantFinance"), UserIncomeResponse.class, callback)
		{
			@Override
			public String getRequestBody()
			{
				Map<String, Object> map = new HashMap<>();
				// The same servantId is repeated under three keys: servantId, id and userId.
				map.put("servantId", servantId);
				map.put("id", servantId);
				map.put("userId", servantId);
				return JSON.toJSONString(map);
			}
		};
		request.execute();
		return request;
	}

	public static BaseRequest getSkillList(RequestCallback<SkillEntryListResponse> callback)
	{
		// SkillListRequest supplies its own fixed name and paging values, so only the URL,
		// response class and callback are passed.
		BaseRequest request = new SkillListRequest(mUrl("http://train.api.homeservice.example/v1/api/skill/getSkillList"), SkillEntryListResponse.class, callback);
		request.execute();
		return request;
	}

	public static BaseRequest getTechnicalList(RequestCallback<TechListResponse> callback)
	{
		BaseRequest request = new JsonRequest<TechListResponse>(mUrl("http://api.homeservice.example/v1/api/user/technicalTab"), TechListResponse.class, callback)
		{
			@Override
			public String getRequestBody()
			{
				Map<String, Object> map = new HashMap<>();
				// Always requests page 1 with 20 entries; this method has no parameter for asking
				// for later pages.
				map.put("pageNo", 1);
				map.put("pageSize", 20);
				return JSON.toJSONString(map);
			}
		};
		request.execute();
		return request;
	}

	public static BaseRequest getJobList(RequestCallback<JobEntryListResponse> callback)
	{
		// JobListRequest builds its own body with fixed paging, so no arguments beyond the
		// callback are needed.
		BaseRequest request = new JobListRequest(mUrl("http://train.api.homeservice.example/v1/api/job/getJobList"), JobEntryListResponse.class, callback);
		request.execute();
		return request;
	}

	public static BaseRequest getVehicleList(RequestCallback<VehicleEntryListResponse> callback)
	{
		// VehicleListRequest fixes its own paging and name values, in the same way as the skill
		// and job lists.
		BaseRequest request = new VehicleListRequest(mUrl("http://train.api.homeservice.example/v1/api/vehicle/getVehicleList"), VehicleEntryListResponse.class, callback);
		request.execute();
		return request;
	}

	public static BaseRequest commitAuth(String token, String servantId, UserAuthEntry authEntry, RequestCallback<BaseHttpResponse> callback)
	{
		BaseRequest request = new JsonRequest<BaseHttpResponse>(mUrl("http://train.api.homeservice.example/v1/api/servant/commitAuth"), BaseHttpResponse.class, callback)
		{
			@Override
			public String getRequestBody()
			{
				// authEntry is dereferenced inside getRequestBody, so it must be non-null when the
				// body is built, and its getters are read at that moment rather than when
				// commitAuth is called.
				Map<String, Object> map = new HashMap<>();
				map.put("token", token);
				map.put("id", servantId);
				// Getter names and JSON keys differ here: getRealName feeds name and getIdcard
				// feeds idCard.
				map.put("name", authEntry.getRealName());
				map.put("idCard", authEntry.getIdcard());
				map.put("faceImg", authEntry.getFaceImg());
				map.put("backImg", authEntry.getBackImg());
				map.put("handheldImg", authEntry.getHandheldImg());
				return JSON.toJSONString(map);
			}
		};
		request.execute();
		return request;
	}

	public static BaseRequest authAudit(String token, String servantId, int authState, RequestCallback<BaseHttpResponse> callback)
	{
		// AuthAuditRequest adds a fixed authType of 1 and a null rejectReason to the token, id and
		// authState given here.
		BaseRequest request = new AuthAuditRequest(mUrl("http://train.api.homeservice.example/v1/api/servant/authAudit"), BaseHttpResponse.class, callback, token, servantId, authState);
		request.execute();
		return request;
	}

	public static BaseRequest modifyServantCoverage(String id, List<UserCoverage> coverageList, RequestCallback<BaseHttpResponse> callback)
	{
		BaseRequest request = new JsonRequest<BaseHttpResponse>(mUrl("http://train.api.homeservice.example/v1/api/servant/modifyServantCoverage"), BaseHttpResponse.class, callback)
		{
			@Override
			public String getRequestBody()
			{
				Map<String, Object> map = new HashMap<>();
				map.put("id", id);
				// The list reference is captured, not copied, so changes made to coverageList
				// before the body is built appear in the JSON; fastjson serializes each
				// UserCoverage from its bean properties.
				map.put("servantCoverageList", coverageList);
				return JSON.toJSONString(map);
			}
		};
		request.execute();
		return request;
	}

	public static BaseRequest modifyServantSkill(String id, List<String> skillIdList, RequestCallback<BaseHttpResponse> callback)
	{
		BaseRequest request = new JsonRequest<BaseHttpResponse>(mUrl("http://train.api.homeservice.example/v1/api/servant/modifyServantSkill"), BaseHttpResponse.class, callback)
		{
			@Override
			public String getRequestBody()
			{
				Map<String, Object> map = new HashMap<>();
				map.put("id", id);
				// Sent as a JSON array of id strings; an empty list gives an empty array, while a
				// null list drops the key under fastjson defaults.
				map.put("skillIdList", skillIdList);
				return JSON.toJSONString(map);
			}
		};
		request.execute();
		return request;
	}

	public static BaseRequest modifyServantJob(String id, String jobId, RequestCallback<BaseHttpResponse> callback)
	{
		BaseRequest request = new JsonRequest<BaseHttpResponse>(mUrl("http://train.api.homeservice.example/v1/api/servant/modifyServantJob"), BaseHttpResponse.class, callback)
		{
			@Override
			public String getRequestBody()
			{
				Map<String, Object> map = new HashMap<>();
				map.put("id", id);
				// jobId and vehicleId in the next method are single ids, so each call replaces one
				// value rather than sending a list.
				map.put("jobId", jobId);
				return JSON.toJSONString(map);
			}
		};
		request.execute();
		return request;
	}

	public static BaseRequest modifyServantVehicle(String id, String vehicleId, RequestCallback<BaseHttpResponse> callback)
	{
		BaseRequest request = new JsonRequest<BaseHttpResponse>(mUrl("http://train.api.homeservice.example/v1/api/servant/modifyServantVehicle"), BaseHttpResponse.class, callback)
		{
			@Override
			public String getRequestBody()
			{
				Map<String, Object> map = new HashMap<>();
				map.put("id", id);
				map.put("vehicleId", vehicleId);
				return JSON.toJSONString(map);
			}
		};
		request.execute();
		return request;
	}

	public static BaseRequest modifyServant(Map<String, Object> params, RequestCallback<BaseHttpResponse> callback)
	{
		BaseRequest request = new JsonRequest<BaseHttpResponse>(mUrl("http://train.api.homeservice.example/v1/api/servant/modifyServant"), BaseHttpResponse.class, callback)
		{
			@Override
			public String getRequestBody()
			{
				// The caller's map becomes the whole body: no keys are added, renamed or checked
				// here, so the caller decides every field.
				return JSON.toJSONString(params);
			}
		};
		request.execute();
		return request;
	}

	public static BaseRequest zhimaCustomerCertification(String userId, String certName, String idCard, RequestCallback<ZhiMaAuthInfoResponse> callback)
	{
		// The idCard argument becomes the certNo field of ZhiMaCertificationRequest.
		BaseRequest request = new ZhiMaCertificationRequest(mUrl("http://api.homeservice.example/v1/api/zhimaCertification/zhimaCustomerCertification"), ZhiMaAuthInfoResponse.class, callback,
				userId,
				certName,
				idCard);
		request.execute();
		return request;
	}

	public static BaseRequest zhimaCustomerCertificationQuery(String userId, String certName, RequestCallback<ZhiMaAuthInfoResponse> callback)
	{
		BaseRequest request = new JsonRequest<ZhiMaAuthInfoResponse>(mUrl("http://api.homeservice.example/v1/api/zhimaCertification/zhimaCustomerCertificationQuery"), ZhiMaAuthInfoResponse.class, callback)
		{
			@Override
			public String getRequestBody()
			{
				Map<String, Object> map = new HashMap<>();
				// Unlike the start call, no certNo is sent; userId goes under both id and userId,
				// alongside certName.
				map.put("id", userId);
				map.put("userId", userId);
				map.put("certName", certName);
				return JSON.toJSONString(map);
			}
		};
		request.execute();
		return request;
	}

	public static BaseRequest getStatisticsList(String agentId, int pageNo, RequestCallback<StatisticsResponse> callback)
	{
		// StatisticsListRequest pairs agentId and pageNo with a fixed page size of 10.
		BaseRequest request = new StatisticsListRequest(mUrl("http://api.homeservice.example/v1/api/order/statistics/list"), StatisticsResponse.class, callback, agentId, pageNo);
		request.execute();
		return request;
	}

	public static BaseRequest gainServantPosition(String userId, String longitude, String latitude, RequestCallback<BaseHttpResponse> callback)
	{
		BaseRequest request = new JsonRequest<BaseHttpResponse>(mUrl("http://api.homeservice.example/v1/api/user/gainServantPosition"), BaseHttpResponse.class, callback)
		{
			@Override
			public String getRequestBody()
			{
				Map<String, Object> map = new HashMap<>();
				// Longitude and latitude are sent as the strings given, not parsed into numbers;
				// userId is also repeated under id.
				map.put("userId", userId);
				map.put("id", userId);
				map.put("longitude", longitude);
				map.put("latitude", latitude);
				return JSON.toJSONString(map);
			}
		};
		request.execute();
		return request;
	}

	public static BaseRequest applyWithdraw(String userId, String withdrawAccount, double amount, RequestCallback<BaseHttpResponse> callback)
	{
		BaseRequest request = new JsonRequest<BaseHttpResponse>(mUrl("http://train.api.homeservice.example/v1/api/finance/withdraw/applyWithdraw"), BaseHttpResponse.class, callback)
		{
			@Override
			public String getRequestBody()
			{
				Map<String, Object> map = new HashMap<>();
				map.put("userId", userId);
				// The withdraw account goes under the key account, accountType is fixed at 1, and
				// amount is a double written as a JSON number.
				map.put("account", withdrawAccount);
				map.put("amount", amount);
				map.put("accountType", 1);
				return JSON.toJSONString(map);
			}
		};
		request.execute();
		return request;
	}

	public static BaseRequest getFinanceLogList(String servantId, String servantName, String servantMobile, int pageNo, RequestCallback<IncomeHistoryResponse> callback)
	{
		// FinanceLogListRequest passes pageNo through unchanged and fixes the page size at 10.
		BaseRequest request = new FinanceLogListRequest(mUrl("http://train.api.homeservice.example/v1/api/financelog/getFinanceLogList"), IncomeHistoryResponse.class, callback,
				servantId,
				servantName,
				servantMobile,
				pageNo);
		request.execute();
		return request;
	}

	public static BaseRequest getServantNotifyList(String servantId, int userType, int pageNo, RequestCallback<MsgResponse> callback)
	{
		BaseRequest request = new ServantNotifyListRequest(mUrl("http://worker.api.homeservice.example/v1/api/servant/notify/getServantNotifyList"), MsgResponse.class, callback,
				servantId,
				userType,
				pageNo);
		request.execute();
		return request;
	}

	/**
	 * Compared with applyWithdraw, this call targets a different endpoint and sends only userId
	 * and amount, with no account fields.
	 */
	public static BaseRequest withdraw(String userId, double amount, RequestCallback<BaseHttpResponse> callback)
	{
		BaseRequest request = new JsonRequest<BaseHttpResponse>(mUrl("http://train.api.homeservice.example/v1/api/financeXin/withdraw"), BaseHttpResponse.class, callback)
		{
			@Override
			public String getRequestBody()
			{
				Map<String, Object> map = new HashMap<>();
				map.put("userId", userId);
				map.put("amount", amount);
				return JSON.toJSONString(map);
			}
		};
		request.execute();
		return request;
	}

	public static BaseRequest submitFeedback(String servantId, String mobile, String content, List<String> imgList, RequestCallback<BaseHttpResponse> callback)
	{
		BaseRequest request = new JsonRequest<BaseHttpResponse>(mUrl("http://worker.api.homeservice.example/v1/api/feedback/submitFeedback"), BaseHttpResponse.class, callback)
		{
			@Override
			public String getRequestBody()
			{
				Map<String, Object> map = new HashMap<>();
				// The mobile argument is sent as servantMobile and imgList as imgUrlList; the list
				// is captured by reference, like the other list parameters.
				map.put("servantMobile", mobile);
				map.put("servantId", servantId);
				map.put("content", content);
				map.put("imgUrlList", imgList);
				return JSON.toJSONString(map);
			}
		};
		request.execute();
		return request;
	}

	public static BaseRequest getFinanceHistory(String userId, int pageNo, RequestCallback<CoinHistoryResponse> callback)
	{
		// FinanceHistoryRequest sends userId with pageNo and a fixed page size of 10.
		BaseRequest request = new FinanceHistoryRequest(mUrl("http://train.api.homeservice.example/v1/api/financeXin/financeHistory"), CoinHistoryResponse.class, callback, userId, pageNo);
		request.execute();
		return request;
	}

	public static BaseRequest getInvitedList(String userId, String version, int pageNo, RequestCallback<InvitedInfoResponse> callback)
	{
		BaseRequest request = new JsonRequest<InvitedInfoResponse>(mUrl("http://api.homeservice.example/v1/api/user/myInvitedList"), InvitedInfoResponse.class, callback)
		{
			@Override
			public String getRequestBody()
			{
				Map<String, Object> map = new HashMap<>();
				map.put("userId", userId);
				map.put("id", userId);
				map.put("version", version);
				map.put("pageNo", pageNo);
				// Page size is fixed at 10, while pageNo and version are passed through unchanged;
				// userId is repeated under id.
				map.put("pageSize", 10);
				return JSON.toJSONString(map);
			}
		};
		request.execute();
		return request;
	}

	public static BaseRequest getInvitedNum(String userId, RequestCallback<InvitedNumResponse> callback)
	{
		BaseRequest request = new JsonRequest<InvitedNumResponse>(mUrl("http://api.homeservice.example/v1/api/user/myInvitedNum"), InvitedNumResponse.class, callback)
		{
			@Override
			public String getRequestBody()
			{
				Map<String, Object> map = new HashMap<>();
				// Same pair of keys as getInvitedList, but with no paging or version fields.
				map.put("userId", userId);
				map.put("id", userId);
				return JSON.toJSONString(map);
			}
		};
		request.execute();
		return request;
	}

	public static BaseRequest bindClientId(String userId, String clientId, RequestCallback<BaseHttpResponse> callback)
	{
		// BindClientIdRequest adds a fixed userType of 1 and repeats userId under id.
		BaseRequest request = new BindClientIdRequest(mUrl("http://worker.api.homeservice.example/v1/api/push/bindClientId"), BaseHttpResponse.class, callback, userId, clientId);
		request.execute();
		return request;
	}

	public static BaseRequest receiveRedEnvelope(String envelopeId, String userId, int type, RequestCallback<RedEnvelopeInfoResponse> callback)
	{
		BaseRequest request = new JsonRequest<RedEnvelopeInfoResponse>(mUrl("http://api.homeservice.example/v1/api/user/receiveRedEnvelope"), RedEnvelopeInfoResponse.class, callback)
		{
			@Override
			public String getRequestBody()
			{
				Map<String, Object> map = new HashMap<>();
				// Here id carries the envelope id, not the user id as in most other calls; the
				// user goes under userId and the caller's type is sent unchanged.
				map.put("id", envelopeId);
				map.put("userId", userId);
				map.put("type", type);
				return JSON.toJSONString(map);
			}
		};
		request.execute();
		return request;
	}

	public static BaseRequest getVersion(String appName, RequestCallback<VersionResponse> callback)
	{
		BaseRequest request = new JsonRequest<VersionResponse>(mUrl("http://api.homeservice.example/v1/api/common/version"), VersionResponse.class, callback)
		{
			@Override
			public String getRequestBody()
			{
				Map<String, Object> map = new HashMap<>();
				// The app name is the only field sent; the result arrives as a VersionResponse.
				map.put("appName", appName);
				return JSON.toJSONString(map);
			}
		};
		request.execute();
		return request;
	}

	// Appends the shared URL suffix to an endpoint address.
	private static String mUrl(String api)
	{
		// The suffix is read on every call, so a change to ApiConfig.urlParams affects URLs built
		// afterwards but not requests already created.
		return api + ApiConfig.urlParams;
	}
}
