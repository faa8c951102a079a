package backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Common content: the newest app version (getVersion) with its package stored among FileArea's
 * files under the name its url ends in, and the notices, of which the last one is the latest.
 * Seeded from seed-common.json.
 */
public final class CommonArea implements Backend.Area {
	public JSONObject version;
	public final List<JSONObject> notices = new ArrayList<>();

	@Override
	public void install(Backend backend) throws Exception {
		JSONObject seed = Backend.seed("common");
		version = seed.getJSONObject("version");
		for (Object notice : seed.getJSONArray("notices")) {
			notices.add((JSONObject) notice);
		}
		for (Map.Entry<String, Object> file : seed.getJSONObject("files").entrySet()) {
			backend.area(FileArea.class).files.put(file.getKey(), String.valueOf(file.getValue()).getBytes(StandardCharsets.UTF_8));
		}

		backend.route("api.homeservice.example/v1/api/common/version", request -> Backend.ok(version));

		backend.route("api.homeservice.example/v1/api/common/getLatestNotice", request -> {
			if (backend.area(AccountArea.class).byId(request.json().getString("servantId")) == null) {
				return Backend.fail(1, "用户不存在");
			}
			return Backend.ok(notices.isEmpty() ? null : notices.get(notices.size() - 1));
		});
	}
}
