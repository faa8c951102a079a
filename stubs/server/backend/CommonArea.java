package backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend's small working replacement (see Backend), not the real service.
 * Common content: the newest app version (getVersion) with its package stored among FileArea's
 * files under the name its url ends in, the notices, of which the last one is the latest, the
 * weather of each city and the questions and answers of the product tab (type 1 or 2).
 * Seeded from seed-common.json.
 */
public final class CommonArea implements Backend.Area {
	public JSONObject version;
	public final List<JSONObject> notices = new ArrayList<>();
	/** city -> its weather (tip, pic). */
	public JSONObject weather;
	public final List<JSONObject> qna = new ArrayList<>();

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
		installProductTab(backend, seed);
	}

	/** The product tab's weather greeting (by city and hour) and its question lists. */
	private void installProductTab(Backend backend, JSONObject seed) {
		weather = seed.getJSONObject("weather");
		for (Object item : seed.getJSONArray("qna")) {
			qna.add((JSONObject) item);
		}
		backend.route("api.homeservice.example/v1/api/common/getWeather", request -> {
			JSONObject city = weather.getJSONObject(request.json().getString("city"));
			if (city == null) {
				return Backend.fail(1, "暂无该城市的天气");
			}
			int hour = request.json().getIntValue("hour");
			JSONObject answer = new JSONObject(true);
			answer.put("greet", hour >= 5 && hour < 11 ? "早上好，" : hour >= 11 && hour < 13 ? "中午好，"
					: hour >= 13 && hour < 18 ? "下午好，" : "晚上好，");
			answer.put("tip", city.getString("tip"));
			answer.put("pic", city.getString("pic"));
			return Backend.ok(answer);
		});
		backend.route("api.homeservice.example/v1/api/common/getQnaInfo", request -> {
			if (backend.area(AccountArea.class).byId(request.json().getString("servantId")) == null) {
				return Backend.fail(1, "用户不存在");
			}
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject item : qna) {
				if (item.getIntValue("type") == request.json().getIntValue("type")) {
					list.add(item);
				}
			}
			JSONObject result = new JSONObject(true);
			result.put("list", list);
			return Backend.ok(result);
		});
	}
}
