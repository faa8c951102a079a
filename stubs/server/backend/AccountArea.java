package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Users: each with mobile, encoded password (the MD5 the app sends) and servant data, seeded from
 * seed-account.json. Other areas find the caller here by servant id or token.
 */
public final class AccountArea implements Backend.Area {
	public final List<JSONObject> users = new ArrayList<>();

	@Override
	public void install(Backend backend) throws Exception {
		for (Object user : Backend.seed("account").getJSONArray("users")) {
			users.add((JSONObject) user);
		}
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
