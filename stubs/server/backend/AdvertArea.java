package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend's small working replacement (see Backend), not the real service.
 * Adverts (getAdvertList: type 1 the launch advert, type 2 the product tab's banners), seeded from
 * seed-advert.json with their images, which go to FileArea's files under their showContent name.
 */
public final class AdvertArea implements Backend.Area {
	/** Each advert as AdvInfo plus its type. */
	public final List<JSONObject> adverts = new ArrayList<>();

	@Override
	public void install(Backend backend) throws Exception {
		JSONObject seed = Backend.seed("advert");
		for (Object advert : seed.getJSONArray("adverts")) {
			adverts.add((JSONObject) advert);
		}
		for (Map.Entry<String, Object> image : seed.getJSONObject("images").entrySet()) {
			backend.area(FileArea.class).files.put(image.getKey(), Base64.getDecoder().decode((String) image.getValue()));
		}
		backend.route("api.homeservice.example/v1/api/common/getAdvertList", request -> {
			int type = request.json().getIntValue("type");
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject advert : adverts) {
				if (advert.getIntValue("type") == type) {
					JSONObject copy = new JSONObject(true);
					copy.putAll(advert);
					copy.remove("type");
					list.add(copy);
				}
			}
			JSONObject result = new JSONObject(true);
			result.put("list", list);
			return Backend.ok(result);
		});
	}
}
