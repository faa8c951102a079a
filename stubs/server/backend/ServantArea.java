package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend's small working replacement (see Backend), not the real service.
 * The servant's own calls: the user refreshed with the red envelopes waiting for them
 * (getServant), claiming one (receiveRedEnvelope), messages and their unread count, the push
 * client id bound to a user, the reported position and feedback, and the friends a servant invited.
 * Envelopes, messages and invites are seeded from seed-servant.json; users come from AccountArea.
 */
public final class ServantArea implements Backend.Area {
	public final List<JSONObject> redEnvelopes = new ArrayList<>();
	public final List<JSONObject> notifies = new ArrayList<>();
	/** Push client id -> the servant it is bound to. */
	public final Map<String, String> clientIds = new LinkedHashMap<>();
	/** Servant id -> the last position reported (longitude, latitude). */
	public final Map<String, JSONObject> positions = new LinkedHashMap<>();
	public final List<JSONObject> feedbacks = new ArrayList<>();
	/** Friends invited by servants (inviterId), with their stage: 1 registered, 2 authenticated, 3 first order done. */
	public final List<JSONObject> invites = new ArrayList<>();
	public String inviteRewardDesc;

	private Backend backend;

	@Override
	public void install(Backend backend) throws Exception {
		this.backend = backend;
		JSONObject seed = Backend.seed("servant");
		for (Object envelope : seed.getJSONArray("redEnvelopes")) {
			redEnvelopes.add((JSONObject) envelope);
		}
		for (Object notify : seed.getJSONArray("notifies")) {
			notifies.add((JSONObject) notify);
		}
		installInvites(backend, seed);

		backend.route("train.api.homeservice.example/v1/api/servant/getServant", request -> {
			JSONObject user = accounts().byId(request.json().getString("id"));
			if (user == null) {
				return Backend.fail(1, "用户不存在");
			}
			JSONObject view = AccountArea.view(user);
			JSONArray list = new JSONArray();
			for (JSONObject envelope : envelopesOf(user)) {
				JSONObject item = new JSONObject(true);
				item.put("redEnvelopeId", envelope.getString("redEnvelopeId"));
				item.put("status", envelope.getIntValue("status"));
				item.put("type", envelope.getIntValue("type"));
				list.add(item);
			}
			view.put("hasReceive", waiting(user, 1) != null ? 1 : 0);
			view.put("hasGeneralRedEnvelope", waiting(user, 3) != null ? 1 : 0);
			view.put("userRedEnvelopeVoList", list);
			return Backend.ok(view);
		});

		backend.route("api.homeservice.example/v1/api/user/receiveRedEnvelope", request -> {
			JSONObject body = request.json();
			JSONObject user = accounts().byId(body.getString("userId"));
			if (user == null) {
				return Backend.fail(1, "用户不存在");
			}
			JSONObject envelope = null;
			if (body.getString("id") == null) {
				envelope = waiting(user, body.getIntValue("type"));
			} else {
				for (JSONObject item : envelopesOf(user)) {
					if (item.getString("redEnvelopeId").equals(body.getString("id"))) {
						envelope = item;
					}
				}
			}
			if (envelope == null) {
				return Backend.fail(1, "没有可领取的红包");
			}
			if (envelope.getIntValue("status") == 1) {
				return Backend.fail(1, "红包已领取");
			}
			envelope.put("status", 1);
			JSONObject result = new JSONObject(true);
			result.put("amount", envelope.getBigDecimal("amount"));
			return Backend.ok(result);
		});

		backend.route("worker.api.homeservice.example/v1/api/servant/notify/getUnReadNotifyCount", request -> {
			JSONObject user = accounts().byId(request.json().getString("servantId"));
			if (user == null) {
				return Backend.fail(1, "用户不存在");
			}
			int count = 0;
			for (JSONObject notify : notifiesOf(user)) {
				if (notify.getIntValue("isView") == 0) {
					count++;
				}
			}
			return Backend.ok(count);
		});

		// A page of the servant's messages, newest first, as they were; the page is read then.
		backend.route("worker.api.homeservice.example/v1/api/servant/notify/getServantNotifyList", request -> {
			JSONObject body = request.json();
			JSONObject user = accounts().byId(body.getString("servantId"));
			if (user == null) {
				return Backend.fail(1, "用户不存在");
			}
			List<JSONObject> all = notifiesOf(user);
			all.sort(Comparator.comparingLong((JSONObject notify) -> notify.getLongValue("createDate")).reversed());
			List<JSONObject> views = new ArrayList<>();
			for (JSONObject notify : all) {
				JSONObject view = new JSONObject(true);
				for (String field : new String[]{"title", "content", "createDate", "isView"}) {
					view.put(field, notify.get(field));
				}
				views.add(view);
			}
			JSONObject page = Backend.page(views, body.getIntValue("pageNo"), body.getIntValue("pageSize"));
			int from = Math.max(0, (body.getIntValue("pageNo") - 1) * body.getIntValue("pageSize"));
			for (int i = from; i < from + page.getJSONArray("list").size(); i++) {
				all.get(i).put("isView", 1);
			}
			return Backend.ok(page);
		});

		// A user id binds the client id to that user; none unbinds it (logout).
		backend.route("worker.api.homeservice.example/v1/api/push/bindClientId", request -> {
			JSONObject body = request.json();
			String clientId = body.getString("clientId");
			if (clientId == null || clientId.trim().isEmpty()) {
				return Backend.fail(1, "缺少推送标识");
			}
			if (body.getString("userId") == null) {
				if (clientIds.remove(clientId) == null) {
					return Backend.fail(1, "该设备未绑定账号");
				}
				return Backend.ok(null);
			}
			JSONObject user = accounts().byId(body.getString("userId"));
			if (user == null) {
				return Backend.fail(1, "用户不存在");
			}
			clientIds.put(clientId, user.getString("servantId"));
			return Backend.ok(null);
		});

		backend.route("api.homeservice.example/v1/api/user/gainServantPosition", request -> {
			JSONObject body = request.json();
			JSONObject user = accounts().byId(body.getString("id"));
			if (user == null) {
				return Backend.fail(1, "用户不存在");
			}
			JSONObject position = new JSONObject(true);
			try {
				position.put("longitude", Double.parseDouble(body.getString("longitude")));
				position.put("latitude", Double.parseDouble(body.getString("latitude")));
			} catch (NullPointerException | NumberFormatException e) {
				return Backend.fail(1, "位置信息不正确");
			}
			positions.put(user.getString("servantId"), position);
			return Backend.ok(null);
		});

		backend.route("worker.api.homeservice.example/v1/api/feedback/submitFeedback", request -> {
			JSONObject body = request.json();
			JSONObject user = accounts().byId(body.getString("servantId"));
			if (user == null) {
				return Backend.fail(1, "用户不存在");
			}
			String content = body.getString("content");
			if (content == null || content.trim().isEmpty()) {
				return Backend.fail(1, "反馈内容不能为空");
			}
			List<String> images = body.getJSONArray("imgUrlList") == null ? new ArrayList<>()
					: body.getJSONArray("imgUrlList").toJavaList(String.class);
			for (String key : images) {
				if (backend.area(FileArea.class).get(key) == null) {
					return Backend.fail(1, "图片未上传：" + key);
				}
			}
			JSONObject feedback = new JSONObject(true);
			feedback.put("servantId", user.getString("servantId"));
			feedback.put("servantMobile", body.getString("servantMobile"));
			feedback.put("content", content);
			feedback.put("imgUrlList", images);
			feedback.put("createDate", System.currentTimeMillis());
			feedbacks.add(feedback);
			return Backend.ok(null);
		});
	}

	/**
	 * The friends a servant invited (seed "invites"): an invite whose friend finished a first order
	 * has a type 2 envelope for the inviter (its inviteId), which the list shows as claimable (4)
	 * or claimed (5) and offers under the envelope's id; the counts sum the inviter's envelopes.
	 */
	private void installInvites(Backend backend, JSONObject seed) {
		for (Object invite : seed.getJSONArray("invites")) {
			invites.add((JSONObject) invite);
		}
		inviteRewardDesc = seed.getString("inviteRewardDesc");
		backend.route("api.homeservice.example/v1/api/user/myInvitedList", request -> {
			JSONObject user = accounts().byId(request.json().getString("userId"));
			if (user == null) {
				return Backend.fail(1, "用户不存在");
			}
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject invite : invites) {
				if (!user.getString("servantId").equals(invite.getString("inviterId"))) {
					continue;
				}
				JSONObject envelope = inviteEnvelope(invite);
				int status = envelope != null ? 4 + envelope.getIntValue("status") : invite.getIntValue("stage");
				JSONObject view = new JSONObject(true);
				view.put("id", envelope != null ? envelope.getString("redEnvelopeId") : invite.getString("id"));
				String mobile = invite.getString("mobile");
				view.put("mobile", mobile.substring(0, 3) + "****" + mobile.substring(7));
				view.put("status", status);
				view.put("statusTitle", new String[]{"", "已注册", "已认证，待完成首单", "已完成首单", "已完成首单，可领红包", "红包已领取"}[status]);
				view.put("createDate", invite.getLongValue("createDate"));
				list.add(view);
			}
			list.sort(Comparator.comparingLong((JSONObject view) -> view.getLongValue("createDate")).reversed());
			return Backend.ok(Backend.page(list, request.json().getIntValue("pageNo"), request.json().getIntValue("pageSize")));
		});
		backend.route("api.homeservice.example/v1/api/user/myInvitedNum", request -> {
			JSONObject user = accounts().byId(request.json().getString("userId"));
			if (user == null) {
				return Backend.fail(1, "用户不存在");
			}
			int invited = 0;
			for (JSONObject invite : invites) {
				invited += user.getString("servantId").equals(invite.getString("inviterId")) ? 1 : 0;
			}
			int received = 0;
			int waiting = 0;
			BigDecimal amount = BigDecimal.ZERO;
			for (JSONObject envelope : envelopesOf(user)) {
				if (envelope.getIntValue("type") == 2 && envelope.getIntValue("status") == 1) {
					received++;
					amount = amount.add(envelope.getBigDecimal("amount"));
				} else if (envelope.getIntValue("type") == 2) {
					waiting++;
				}
			}
			JSONObject result = new JSONObject(true);
			result.put("myInvitedNum", invited);
			result.put("receiveRedEnvelopeNum", received);
			result.put("receiveRedEnvelopeAmount", amount);
			result.put("unReceiveRedEnvelopeNum", waiting);
			result.put("redEnvelopeDesc", inviteRewardDesc);
			return Backend.ok(result);
		});
	}

	private JSONObject inviteEnvelope(JSONObject invite) {
		for (JSONObject envelope : redEnvelopes) {
			if (invite.getString("id").equals(envelope.getString("inviteId"))) {
				return envelope;
			}
		}
		return null;
	}

	private AccountArea accounts() {
		return backend.area(AccountArea.class);
	}

	private List<JSONObject> envelopesOf(JSONObject user) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject envelope : redEnvelopes) {
			if (user.getString("servantId").equals(envelope.getString("servantId"))) {
				list.add(envelope);
			}
		}
		return list;
	}

	/** The user's first unclaimed envelope of a type, or null. */
	private JSONObject waiting(JSONObject user, int type) {
		for (JSONObject envelope : envelopesOf(user)) {
			if (envelope.getIntValue("type") == type && envelope.getIntValue("status") == 0) {
				return envelope;
			}
		}
		return null;
	}

	private List<JSONObject> notifiesOf(JSONObject user) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject notify : notifies) {
			if (user.getString("servantId").equals(notify.getString("servantId"))) {
				list.add(notify);
			}
		}
		return list;
	}
}
