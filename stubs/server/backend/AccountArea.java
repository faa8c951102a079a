package backend;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the backend's small working replacement (see Backend), not the real service.
 * Users: each with mobile, encoded password (the MD5 the app sends) and servant data, seeded from
 * seed-account.json. Other areas find the caller here by servant id or token. Validate codes
 * (type 1 login and register, type 2 password reset, type 3 a new mobile) are random per mobile
 * and type, kept here as the SMS would carry them (tests read them with code) and used up by the
 * request they allow.
 * Each login issues a new token, which ends the user's earlier session.
 */
public final class AccountArea implements Backend.Area {
	public final List<JSONObject> users = new ArrayList<>();
	private final Map<String, String> codes = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();

	@Override
	public void install(Backend backend) throws Exception {
		for (Object user : Backend.seed("account").getJSONArray("users")) {
			users.add((JSONObject) user);
		}
		backend.route("train.api.homeservice.example/v1/api/servant/getValidateCode", this::sendCode);
		backend.route("train.api.homeservice.example/v1/api/servant/login", request -> {
			JSONObject body = request.json();
			if (!useCode(body.getString("mobile"), 1, body.getString("validateCode"))) {
				return Backend.fail(1, "验证码错误");
			}
			JSONObject user = byMobile(body.getString("mobile"));
			return user == null ? Backend.fail(1, "该手机号未注册") : Backend.ok(login(user));
		});
		backend.route("api.homeservice.example/v1/api/user/mobile/login", request -> {
			JSONObject user = byMobile(request.json().getString("mobile"));
			if (user == null || !user.getString("password").equals(request.json().getString("password"))) {
				return Backend.fail(1, "手机号或密码错误");
			}
			return Backend.ok(login(user));
		});
		backend.route("api.homeservice.example/v1/api/user/registerMobile", request -> {
			JSONObject body = request.json();
			String mobile = body.getString("mobile");
			if (byMobile(mobile) != null) {
				return Backend.fail(1, "该手机号已注册");
			}
			if (!useCode(mobile, 1, body.getString("validateCode"))) {
				return Backend.fail(1, "验证码错误");
			}
			int id = 1001 + users.size();
			while (byId("S" + id) != null) {
				id++;
			}
			JSONObject user = new JSONObject(true);
			user.put("servantId", "S" + id);
			user.put("mobile", mobile);
			user.put("password", body.getString("password"));
			user.put("userType", body.getIntValue("userType"));
			user.put("hasAuth", 0);
			user.put("hasOrder", 0);
			user.put("baseknowStatus", 0);
			users.add(user);
			return Backend.ok(login(user));
		});
		backend.route("api.homeservice.example/v1/api/user/resetPassword", request -> {
			JSONObject body = request.json();
			JSONObject user = byMobile(body.getString("mobile"));
			if (user == null) {
				return Backend.fail(1, "该手机号未注册");
			}
			if (!useCode(user.getString("mobile"), 2, body.getString("validateCode"))) {
				return Backend.fail(1, "验证码错误");
			}
			user.put("password", body.getString("password"));
			return Backend.ok(null);
		});
	}

	private Object sendCode(Backend.Request request) {
		String mobile = request.json().getString("mobile");
		int type = request.json().getIntValue("type");
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			return Backend.fail(1, "手机号码格式不正确");
		}
		if (type == 2 && byMobile(mobile) == null) {
			return Backend.fail(1, "该手机号未注册");
		}
		codes.put(mobile + ":" + type, String.format("%06d", random.nextInt(1000000)));
		return Backend.ok("验证码已发送");
	}

	/** The last validate code sent to the mobile for the type, or null. */
	public String code(String mobile, int type) {
		return codes.get(mobile + ":" + type);
	}

	/** Moves the user to a new mobile with the type 3 code sent to it: null, or why it was refused. */
	public String changeMobile(JSONObject user, String mobile, String code) {
		if (byMobile(mobile) != null) {
			return "该手机号已注册";
		}
		if (!useCode(mobile, 3, code)) {
			return "验证码错误";
		}
		user.put("mobile", mobile);
		return null;
	}

	private boolean useCode(String mobile, int type, String code) {
		return code != null && code.equals(codes.get(mobile + ":" + type)) && codes.remove(mobile + ":" + type) != null;
	}

	private JSONObject login(JSONObject user) {
		user.put("token", "T-" + UUID.randomUUID());
		return view(user);
	}

	public JSONObject byId(String servantId) {
		return find("servantId", servantId);
	}

	public JSONObject byToken(String token) {
		return find("token", token);
	}

	public JSONObject byMobile(String mobile) {
		return find("mobile", mobile);
	}

	private JSONObject find(String field, String value) {
		for (JSONObject user : users) {
			if (value != null && value.equals(user.getString(field))) {
				return user;
			}
		}
		return null;
	}

	/** The user as the app sees it: everything but the password. */
	public static JSONObject view(JSONObject user) {
		JSONObject copy = new JSONObject(true);
		copy.putAll(user);
		copy.remove("password");
		return copy;
	}
}
