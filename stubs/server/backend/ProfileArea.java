package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the backend's small working replacement (see Backend), not the real service.
 * The servant's own profile, kept on AccountArea's users so getServant shows each change: avatar,
 * place and address (modifyServant, which also moves the user to a new mobile with its validate
 * code), coverage areas, job, skills and vehicle from the lists here, the ID photo authentication
 * (commitAuth: the user is then in review) and the ZhiMa certification. A certification is passed
 * by the person in the Alipay app, which is not here: a test passes it by setting "passed" on its
 * entry in certifications. Places are those of the app's own area table (src/main/assets/area.json).
 * Lists, extra users and their profiles are seeded from seed-profile.json.
 */
public final class ProfileArea implements Backend.Area {
	private static final String HOST = "train.api.homeservice.example/v1/api/";

	public final List<JSONObject> jobs = new ArrayList<>();
	public final List<JSONObject> skills = new ArrayList<>();
	public final List<JSONObject> vehicles = new ArrayList<>();
	public final List<JSONObject> techs = new ArrayList<>();
	/** bizNo -> the certification: servantId, certName, certNo, passed. */
	public final Map<String, JSONObject> certifications = new LinkedHashMap<>();
	private final List<JSONObject> areas = new ArrayList<>();
	private int coverageIds;

	private Backend backend;

	@Override
	public void install(Backend backend) throws Exception {
		this.backend = backend;
		JSONObject seed = Backend.seed("profile");
		areas.addAll(JSON.parseArray(new String(Files.readAllBytes(new File("src/main/assets/area.json").toPath()),
				StandardCharsets.UTF_8)).toJavaList(JSONObject.class));
		jobs.addAll(seed.getJSONArray("jobs").toJavaList(JSONObject.class));
		skills.addAll(seed.getJSONArray("skills").toJavaList(JSONObject.class));
		vehicles.addAll(seed.getJSONArray("vehicles").toJavaList(JSONObject.class));
		techs.addAll(seed.getJSONArray("techs").toJavaList(JSONObject.class));
		for (Object servant : seed.getJSONArray("servants")) {
			accounts().users.add((JSONObject) servant);
		}
		for (Map.Entry<String, Object> entry : seed.getJSONObject("profiles").entrySet()) {
			JSONObject user = accounts().byId(entry.getKey());
			JSONObject profile = (JSONObject) entry.getValue();
			user.put("servantJobList", entries(jobs, profile.getJSONArray("jobs")));
			user.put("servantSkillList", entries(skills, profile.getJSONArray("skills")));
			user.put("servantVehicleList", entries(vehicles, profile.getJSONArray("vehicles")));
			user.put("servantCoverageVoList", coverages(profile.getJSONArray("coverage").toJavaList(String.class)));
			user.put("certificateVoList", profile.getJSONArray("certificateVoList"));
			user.put("zhimaCreditScore", profile.getString("zhimaCreditScore"));
		}

		backend.route(HOST + "job/getJobList", request -> page(jobs, request));
		backend.route(HOST + "skill/getSkillList", request -> page(skills, request));
		backend.route(HOST + "vehicle/getVehicleList", request -> page(vehicles, request));
		backend.route("api.homeservice.example/v1/api/user/technicalTab", request -> page(techs, request));

		backend.route(HOST + "servant/modifyServant", request -> {
			JSONObject body = request.json();
			JSONObject user = accounts().byId(body.getString("id"));
			if (user == null || !user.getString("token").equals(body.getString("token"))) {
				return Backend.fail(1001, "登录已过期，请重新登录");
			}
			String avatar = body.getString("avatar");
			if (body.containsKey("avatar") && (avatar == null || backend.area(FileArea.class).get(avatar) == null)) {
				return Backend.fail(1, "头像未上传");
			}
			List<JSONObject> place = body.containsKey("placeCode") ? chain(body.getString("placeCode")) : null;
			if (place != null && place.size() != 3) {
				return Backend.fail(1, "请选择所在区县");
			}
			String address = body.getString("address");
			if (body.containsKey("address") && (address == null || address.trim().isEmpty())) {
				return Backend.fail(1, "请输入详细地址");
			}
			if (body.containsKey("mobile")) {
				String refused = accounts().changeMobile(user, body.getString("mobile"), body.getString("validateCode"));
				if (refused != null) {
					return Backend.fail(1, refused);
				}
			}
			if (avatar != null) {
				user.put("avatar", avatar);
			}
			if (place != null) {
				user.put("provinceCode", place.get(0).getString("code"));
				user.put("cityCode", place.get(1).getString("code"));
				user.put("placeCode", place.get(2).getString("code"));
				user.put("placeName", place.get(0).getString("name") + " " + place.get(1).getString("name") + " " + place.get(2).getString("name"));
			}
			if (address != null) {
				user.put("address", address.trim());
			}
			return Backend.ok(null);
		});

		backend.route(HOST + "servant/modifyServantCoverage", request -> {
			JSONObject body = request.json();
			JSONObject user = accounts().byId(body.getString("id"));
			if (user == null) {
				return Backend.fail(1, "用户不存在");
			}
			List<String> codes = new ArrayList<>();
			for (Object coverage : body.getJSONArray("servantCoverageList")) {
				codes.add(((JSONObject) coverage).getString("areaCode"));
			}
			List<JSONObject> list = coverages(codes);
			if (list == null) {
				return Backend.fail(1, "服务范围须为区县");
			}
			user.put("servantCoverageVoList", list);
			return Backend.ok(null);
		});

		backend.route(HOST + "servant/modifyServantJob", request -> modify(request, "jobId", jobs, "servantJobList", "职业不存在"));
		backend.route(HOST + "servant/modifyServantSkill", request -> modify(request, "skillIdList", skills, "servantSkillList", "技能不存在"));
		backend.route(HOST + "servant/modifyServantVehicle", request -> modify(request, "vehicleId", vehicles, "servantVehicleList", "交通工具不存在"));

		backend.route(HOST + "servant/commitAuth", request -> {
			JSONObject body = request.json();
			JSONObject user = accounts().byId(body.getString("id"));
			if (user == null || !user.getString("token").equals(body.getString("token"))) {
				return Backend.fail(1001, "登录已过期，请重新登录");
			}
			if (user.getIntValue("hasAuth") == 3) {
				return Backend.fail(1, "已通过认证");
			}
			if (user.getIntValue("hasAuth") == 1) {
				return Backend.fail(1, "认证审核中，请勿重复提交");
			}
			String name = body.getString("name");
			String idCard = body.getString("idCard");
			if (name == null || name.trim().isEmpty() || idCard == null || !idCard.matches("\\d{15}|\\d{17}[\\dXx]")) {
				return Backend.fail(1, "姓名或身份证号不正确");
			}
			for (String image : new String[]{"faceImg", "backImg", "handheldImg"}) {
				if (body.getString(image) == null || backend.area(FileArea.class).get(body.getString(image)) == null) {
					return Backend.fail(1, "身份证照片未上传");
				}
			}
			user.put("realName", name.trim());
			user.put("idCard", idCard);
			for (String image : new String[]{"faceImg", "backImg", "handheldImg"}) {
				user.put(image, body.getString(image));
			}
			user.put("hasAuth", 1);
			user.remove("failReason");
			return Backend.ok(null);
		});

		backend.route("api.homeservice.example/v1/api/zhimaCertification/zhimaCustomerCertification", request -> {
			JSONObject body = request.json();
			JSONObject user = accounts().byId(body.getString("userId"));
			if (user == null) {
				return Backend.fail(1, "用户不存在");
			}
			JSONObject info = new JSONObject(true);
			String certName = body.getString("certName");
			String certNo = body.getString("certNo");
			if (certName == null || certName.trim().isEmpty() || certNo == null || !certNo.matches("\\d{15}|\\d{17}[\\dXx]")) {
				info.put("success", false);
				info.put("subMsg", "姓名或身份证号不正确");
				return Backend.ok(info);
			}
			String bizNo = "ZM" + UUID.randomUUID().toString().replace("-", "");
			JSONObject certification = new JSONObject(true);
			certification.put("servantId", user.getString("servantId"));
			certification.put("certName", certName.trim());
			certification.put("certNo", certNo);
			certification.put("passed", false);
			certifications.put(bizNo, certification);
			info.put("success", true);
			info.put("bizNo", bizNo);
			info.put("subMsg", "alipays://platformapi/startapp?appId=20000067&bizNo=" + bizNo);
			return Backend.ok(info);
		});

		// The app sends the bizNo under certName.
		backend.route("api.homeservice.example/v1/api/zhimaCertification/zhimaCustomerCertificationQuery", request -> {
			JSONObject body = request.json();
			JSONObject certification = certifications.get(body.getString("certName"));
			if (certification == null || !certification.getString("servantId").equals(body.getString("userId"))) {
				return Backend.fail(1, "认证记录不存在");
			}
			JSONObject info = new JSONObject(true);
			info.put("bizNo", body.getString("certName"));
			info.put("success", certification.getBooleanValue("passed"));
			if (!certification.getBooleanValue("passed")) {
				info.put("subMsg", "芝麻认证尚未完成");
				return Backend.ok(info);
			}
			JSONObject user = accounts().byId(certification.getString("servantId"));
			user.put("realName", certification.getString("certName"));
			user.put("idCard", certification.getString("certNo"));
			user.put("hasAuth", 3);
			user.remove("failReason");
			return Backend.ok(info);
		});
	}

	private AccountArea accounts() {
		return backend.area(AccountArea.class);
	}

	private static Object page(List<JSONObject> list, Backend.Request request) {
		return Backend.ok(Backend.page(list, request.json().getIntValue("pageNo"), request.json().getIntValue("pageSize")));
	}

	/** Sets a user's list from the ids in the field (one id, none or a list), each from the catalog. */
	private Object modify(Backend.Request request, String field, List<JSONObject> catalog, String userField, String unknown) {
		JSONObject body = request.json();
		JSONObject user = accounts().byId(body.getString("id"));
		if (user == null) {
			return Backend.fail(1, "用户不存在");
		}
		Object ids = body.get(field);
		JSONArray list = entries(catalog, ids instanceof JSONArray ? (JSONArray) ids : ids == null ? new JSONArray() : new JSONArray(List.of(ids)));
		if (list == null) {
			return Backend.fail(1, unknown);
		}
		user.put(userField, list);
		return Backend.ok(null);
	}

	/** The catalog's entries with the ids, in their order; null when one is unknown. */
	private static JSONArray entries(List<JSONObject> catalog, JSONArray ids) {
		JSONArray list = new JSONArray();
		for (Object id : ids) {
			JSONObject found = null;
			for (JSONObject entry : catalog) {
				if (entry.getString("id").equals(id)) {
					found = entry;
				}
			}
			if (found == null) {
				return null;
			}
			list.add(found);
		}
		return list;
	}

	/** Coverages of the districts with the codes, named from the area table; null when one is no district. */
	private List<JSONObject> coverages(List<String> codes) {
		List<JSONObject> list = new ArrayList<>();
		for (String code : codes) {
			List<JSONObject> place = chain(code);
			if (place.size() != 3) {
				return null;
			}
			JSONObject coverage = new JSONObject(true);
			coverage.put("servantCoverageId", "C" + ++coverageIds);
			coverage.put("provinceCode", place.get(0).getString("code"));
			coverage.put("cityCode", place.get(1).getString("code"));
			coverage.put("areaCode", code);
			coverage.put("placeName", place.get(2).getString("name"));
			list.add(coverage);
		}
		return list;
	}

	/** Province, city and district down to the district with the code; empty when it is no district. */
	private List<JSONObject> chain(String code) {
		List<JSONObject> chain = new ArrayList<>();
		JSONObject area = find("code", code);
		while (area != null && !"1".equals(area.getString("type"))) {
			chain.add(0, area);
			area = find("area_id", area.getString("parentid"));
		}
		return chain.size() == 3 && "4".equals(chain.get(2).getString("type")) ? chain : new ArrayList<>();
	}

	private JSONObject find(String field, String value) {
		for (JSONObject area : areas) {
			if (area.getString(field).equals(value)) {
				return area;
			}
		}
		return null;
	}
}
