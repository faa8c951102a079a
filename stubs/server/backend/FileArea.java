package backend;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the backend's small working replacement (see Backend), not the real service.
 * The file host: hands out upload tokens to signed-in users (getUploadToken), stores uploads
 * (upload.qiniu.com, multipart form with token, key and file) under the key it returns, and serves
 * stored files by key on any image or file host.
 */
public final class FileArea implements Backend.Area {
	public final Map<String, byte[]> files = new ConcurrentHashMap<>();
	/** Upload token -> the key it was issued for. */
	private final Map<String, String> tokens = new ConcurrentHashMap<>();

	@Override
	public void install(Backend backend) {
		backend.route("api.homeservice.example/v1/api/common/getUploadToken", request -> {
			com.alibaba.fastjson.JSONObject user = backend.area(AccountArea.class).byToken(request.json().getString("token"));
			if (user == null || !user.getString("servantId").equals(request.json().getString("servantId"))) {
				return Backend.fail(1001, "登录已过期，请重新登录");
			}
			com.alibaba.fastjson.JSONObject key = new com.alibaba.fastjson.JSONObject(true);
			key.put("key", UUID.randomUUID() + ".jpg");
			key.put("token", UUID.randomUUID().toString());
			tokens.put(key.getString("token"), key.getString("key"));
			return Backend.ok(key);
		});
		backend.route("upload.qiniu.com/", this::upload);
		backend.route("*", request -> {
			byte[] file = get(request.path);
			return file == null ? new Backend.Raw(404, "text/plain", new byte[0]) : new Backend.Raw(200, "application/octet-stream", file);
		});
	}

	private Object upload(Backend.Request request) {
		String type = request.headers.get("Content-Type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		Map<String, byte[]> parts = new ConcurrentHashMap<>();
		String body = new String(request.body, StandardCharsets.ISO_8859_1);
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (split < 0 || name < 0 || name > split) {
				continue;
			}
			String field = part.substring(name + 6, part.indexOf('"', name + 6));
			String content = part.substring(split + 4, part.length() - 2);
			parts.put(field, content.getBytes(StandardCharsets.ISO_8859_1));
		}
		String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
		if (!parts.containsKey("file") || !tokens.containsKey(token)) {
			return new Backend.Raw(401, "application/json", "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
		}
		String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : tokens.get(token);
		files.put(key, parts.get("file"));
		com.alibaba.fastjson.JSONObject answer = new com.alibaba.fastjson.JSONObject(true);
		answer.put("key", key);
		answer.put("hash", Integer.toHexString(java.util.Arrays.hashCode(parts.get("file"))));
		return answer;
	}

	/** A stored file by the last part of its path, or null. */
	public byte[] get(String path) {
		return files.get(path.substring(path.lastIndexOf('/') + 1));
	}
}
