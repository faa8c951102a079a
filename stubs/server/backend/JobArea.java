package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Part of the backend's small working replacement (see Backend), not the real service.
 * Service orders ("jobs"): each with its customer, merchant, products or spaces, costs, remarks and
 * the servant it is assigned to (servantId); its process (newest first), scenes, the teams of the
 * agents who delegate orders, the preset phrases, and the charges made to pay orders. Seeded from
 * seed-job.json.
 */
public final class JobArea implements Backend.Area {
	private static final String WORKER = "worker.api.service.example/v1/api/";
	private static final String API = "api.service.example/v1/api/";

	public final List<JSONObject> orders = new ArrayList<>();
	/** orderId -> its process entries, newest first. */
	public final Map<String, List<JSONObject>> processes = new HashMap<>();
	public final Map<String, JSONObject> scenes = new HashMap<>();
	/** agentId -> the servant ids of the agent's team. */
	public final Map<String, List<String>> teams = new HashMap<>();
	/** type -> phrases. */
	public final Map<String, List<String>> phrases = new HashMap<>();
	/** charge id -> the charge made by doPay. */
	public final Map<String, JSONObject> charges = new HashMap<>();
	/** orderId -> its installation report. */
	public final Map<String, JSONObject> reports = new HashMap<>();
	/** serviceContentId -> the repair service content (orderId, content, imgs). */
	public final Map<String, JSONObject> serviceContents = new HashMap<>();
	/** The services a servant can charge for, and the accessories he can fit. */
	public final List<JSONObject> services = new ArrayList<>();
	public final List<JSONObject> accessories = new ArrayList<>();
	/** serviceOrderId / accesOrderId -> its rows (a catalog id and a number). */
	public final Map<String, List<JSONObject>> serviceOrders = new HashMap<>();
	public final Map<String, List<JSONObject>> accesOrders = new HashMap<>();
	/** orderFlowHeaderId -> the flow with its lines. */
	public final Map<String, JSONObject> flows = new HashMap<>();

	private Backend backend;

	@Override
	public void install(Backend backend) throws Exception {
		this.backend = backend;
		JSONObject seed = Backend.seed("job");
		for (Object order : seed.getJSONArray("orders")) {
			orders.add((JSONObject) order);
		}
		JSONObject seeded = seed.getJSONObject("processes");
		for (String orderId : seeded.keySet()) {
			for (Object entry : seeded.getJSONArray(orderId)) {
				((JSONObject) entry).put("orderId", orderId);
				processesOf(orderId).add((JSONObject) entry);
			}
		}
		seeded = seed.getJSONObject("scenes");
		for (String id : seeded.keySet()) {
			scenes.put(id, seeded.getJSONObject(id));
		}
		seeded = seed.getJSONObject("teams");
		for (String agent : seeded.keySet()) {
			teams.put(agent, seeded.getJSONArray(agent).toJavaList(String.class));
		}
		seeded = seed.getJSONObject("phrases");
		for (String type : seeded.keySet()) {
			phrases.put(type, seeded.getJSONArray(type).toJavaList(String.class));
		}
		seeded = seed.getJSONObject("serviceContents");
		for (String id : seeded.keySet()) {
			serviceContents.put(id, seeded.getJSONObject(id));
		}
		for (Object service : seed.getJSONArray("services")) {
			services.add((JSONObject) service);
		}
		for (Object accessory : seed.getJSONArray("accessories")) {
			accessories.add((JSONObject) accessory);
		}
		seeded = seed.getJSONObject("serviceOrders");
		for (String id : seeded.keySet()) {
			serviceOrders.put(id, seeded.getJSONArray(id).toJavaList(JSONObject.class));
		}
		seeded = seed.getJSONObject("accesOrders");
		for (String id : seeded.keySet()) {
			accesOrders.put(id, seeded.getJSONArray(id).toJavaList(JSONObject.class));
		}
		seeded = seed.getJSONObject("flows");
		for (String id : seeded.keySet()) {
			JSONObject flow = seeded.getJSONObject(id);
			flow.put("orderFlowHeaderId", id);
			flows.put(id, flow);
		}

		backend.route(WORKER + "order/getOrderList", this::orderList);
		backend.route(WORKER + "order/getOrder", request -> {
			JSONObject body = request.json();
			JSONObject order = order(body.getString("id"));
			if (order == null) {
				return Backend.fail(1, "工单不存在");
			}
			if (order.getString("servantId").equals(body.getString("userId"))) {
				order.put("hasMessage", 0);
			}
			return Backend.ok(detailView(order));
		});
		backend.route(WORKER + "order/setServiceTime", request -> {
			JSONObject body = request.json();
			JSONObject order = order(body.getString("id"));
			JSONObject user = user(body.getString("servantId"));
			if (order == null || user == null || !order.getString("servantId").equals(user.getString("servantId"))) {
				return Backend.fail(1, "工单不存在");
			}
			int status = order.getIntValue("orderStatusServant");
			if (status != 2 && status != 3) {
				return Backend.fail(1, "工单当前状态不能预约");
			}
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(body.getLongValue("serviceTime")));
			order.put("serviceTime", body.getLongValue("serviceTime"));
			order.put("orderStatusServant", 3);
			order.put("orderStatusDescServant", "已预约 " + time + " 上门");
			addProcess(order, user, "预约上门时间", time);
			return Backend.ok(null);
		});
		backend.route(WORKER + "order/completeOrder", request -> {
			JSONObject body = request.json();
			JSONObject order = order(body.getString("orderId"));
			JSONObject user = user(body.getString("servantId"));
			if (order == null || user == null || !order.getString("servantId").equals(user.getString("servantId"))) {
				return Backend.fail(1, "工单不存在");
			}
			if (order.getIntValue("orderStatusServant") == 2) {
				return Backend.fail(1, "请先预约上门时间");
			}
			if (order.getIntValue("orderStatusServant") != 3) {
				return Backend.fail(1, "工单当前状态不能完成");
			}
			order.put("orderStatusServant", 5);
			order.put("orderStatusDescServant", "等待客户验收");
			addProcess(order, user, "处理完成", "等待客户验收");
			return Backend.ok(null);
		});
		backend.route(API + "order/getProcess", request -> {
			JSONObject order = order(request.json().getString("orderId"));
			if (order == null) {
				return Backend.fail(1, "工单不存在");
			}
			return Backend.ok(Backend.page(processesOf(order.getString("orderId")), 1, Integer.MAX_VALUE));
		});
		backend.route(WORKER + "order/scene/getOrderScene", request -> {
			JSONObject scene = scenes.get(request.json().getString("orderSceneId"));
			return scene == null ? Backend.fail(1, "上门情况不存在") : Backend.ok(scene);
		});
		backend.route(API + "user/agent/servants/list", request -> {
			JSONObject body = request.json();
			if (user(body.getString("agentId")) == null) {
				return Backend.fail(1, "用户不存在");
			}
			List<JSONObject> list = new ArrayList<>();
			for (String id : teams.getOrDefault(body.getString("agentId"), new ArrayList<>())) {
				JSONObject servant = user(id);
				if (servant != null) {
					list.add(servantView(servant));
				}
			}
			return Backend.ok(Backend.page(list, body.getIntValue("pageNo"), body.getIntValue("pageSize")));
		});
		backend.route(API + "order/delegateServant", request -> {
			JSONObject body = request.json();
			JSONObject order = order(body.getString("orderId"));
			JSONObject agent = user(body.getString("agentId"));
			if (order == null || agent == null || !order.getString("servantId").equals(agent.getString("servantId"))) {
				return Backend.fail(1, "工单不存在");
			}
			String servantId = body.getString("servantId");
			JSONObject servant = user(servantId);
			if (servant == null || !servantId.equals(agent.getString("servantId"))
					&& !teams.getOrDefault(agent.getString("servantId"), new ArrayList<>()).contains(servantId)) {
				return Backend.fail(1, "该人员不在您的团队中");
			}
			if (!servantId.equals(order.getString("servantId"))) {
				order.put("servantId", servantId);
				order.put("hasMessage", 1);
				addProcess(order, agent, "转派工单", "转派给 " + servant.getString("realName"));
			}
			return Backend.ok(null);
		});
		backend.route(API + "pay/doPay", request -> {
			JSONObject body = request.json();
			JSONObject order = order(body.getString("orderId"));
			if (order == null || !order.getString("customerId").equals(body.getString("userId"))) {
				return Backend.fail(1, "工单不存在");
			}
			if (order.getIntValue("orderStatusServant") == 6) {
				return Backend.fail(1, "工单已关闭，无需支付");
			}
			if (order.getDoubleValue("price") < 0.01) {
				return Backend.fail(1, "工单无需支付");
			}
			int channel = body.getIntValue("channel");
			if (channel < 6 || channel > 9) {
				return Backend.fail(1, "不支持的支付方式");
			}
			JSONObject charge = new JSONObject(true);
			charge.put("id", "ch_" + UUID.randomUUID().toString().replace("-", ""));
			charge.put("orderNo", order.getString("orderNo"));
			charge.put("amount", Math.round(order.getDoubleValue("price") * 100));
			charge.put("channel", channel == 6 || channel == 8 ? "alipay" : "wx");
			charge.put("paid", false);
			charges.put(charge.getString("id"), charge);
			// 8 and 9 ask for the charge that the billing SDK takes; 6 and 7 for a QR code to show.
			if (channel > 7) {
				return Backend.ok(charge.toJSONString());
			}
			// The code is a plain image stored under the address answered: no real payment code.
			String qr = "qr-" + charge.getString("id") + ".png";
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", png);
			backend.area(FileArea.class).files.put(qr, png.toByteArray());
			return Backend.ok("http://images.example/" + qr);
		});
		backend.route(API + "order/statistics/total", request -> {
			if (user(request.json().getString("userId")) == null) {
				return Backend.fail(1, "用户不存在");
			}
			JSONObject total = new JSONObject(true);
			int count = 0;
			double finance = 0;
			for (JSONObject order : orders) {
				if (order.getString("servantId").equals(request.json().getString("userId"))) {
					count++;
					if (order.getIntValue("orderStatusServant") == 1) {
						finance += order.getDoubleValue("price");
					}
				}
			}
			total.put("totalOrder", count);
			total.put("totalFinance", finance);
			return Backend.ok(total);
		});
		installEditing(backend);
		backend.route("api.homeservice.example/v1/api/common/getHotLanguage",
				request -> {
					List<JSONObject> list = new ArrayList<>();
					for (String content : phrases.getOrDefault(request.json().getString("type"), new ArrayList<>())) {
						JSONObject phrase = new JSONObject();
						phrase.put("content", content);
						list.add(phrase);
					}
					return Backend.ok(list);
				});
	}

	/** What a servant fills in for an order: its report, service content, services, accessories and flows. */
	private void installEditing(Backend backend) {
		backend.route(API + "order/report/info", request -> {
			JSONObject report = reports.get(request.json().getString("orderId"));
			return report == null ? Backend.fail(1, "报工单尚未填写") : Backend.ok(report);
		});
		backend.route(API + "order/fillReport", request -> {
			JSONObject body = request.json();
			JSONObject order = order(body.getString("orderId"));
			JSONObject user = user(body.getString("servantId"));
			if (order == null || user == null || !order.getString("servantId").equals(user.getString("servantId"))) {
				return Backend.fail(1, "工单不存在");
			}
			for (String field : new String[]{"machineVersion", "serialNumber", "debitNo", "customerName", "customerMobile",
					"customerAddress", "installRemarks"}) {
				if (isBlank(body.getString(field))) {
					return Backend.fail(1, "请填写完整的报工单");
				}
			}
			if (body.getLongValue("warrantyStartTime") <= 0) {
				return Backend.fail(1, "请选择质保生效日期");
			}
			if (body.getIntValue("installType") != 1 && body.getIntValue("installType") != 2) {
				return Backend.fail(1, "请选择安装情况");
			}
			JSONObject old = reports.get(order.getString("orderId"));
			List<String> imgs = strings(body.getJSONArray("reportImgs"));
			if (!stored(imgs, old == null ? null : old.getJSONArray("reportImgs"))) {
				return Backend.fail(1, "图片未上传");
			}
			JSONObject report = new JSONObject(true);
			for (String field : new String[]{"orderId", "servantId", "machineVersion", "serialNumber", "warrantyStartTime", "debitNo",
					"customerId", "customerName", "customerMobile", "customerPlace", "customerAddress", "installType", "installRemarks"}) {
				report.put(field, body.get(field));
			}
			report.put("reportImgs", imgs);
			reports.put(order.getString("orderId"), report);
			addProcess(order, user, "填写报工单", body.getString("machineVersion"), "f", order.getString("orderId"));
			return Backend.ok(null);
		});

		backend.route(API + "order/service/getServiceContent", request -> {
			JSONObject order = order(request.json().getString("orderId"));
			if (order == null) {
				return Backend.fail(1, "工单不存在");
			}
			JSONObject content = serviceContents.get(order.getString("serviceContentId"));
			JSONObject view = new JSONObject(true);
			view.put("content", content == null ? null : content.getString("content"));
			view.put("imgs", content == null ? new ArrayList<>() : content.get("imgs"));
			return Backend.ok(view);
		});
		backend.route(API + "order/service/info", request -> {
			JSONObject content = serviceContents.get(request.json().getString("serviceContentId"));
			if (content == null) {
				return Backend.fail(1, "服务内容不存在");
			}
			JSONObject view = new JSONObject(true);
			view.put("content", content.getString("content"));
			view.put("imgs", content.get("imgs"));
			return Backend.ok(view);
		});
		backend.route(API + "order/fillServiceContent", request -> {
			JSONObject body = request.json();
			JSONObject user = backend.area(AccountArea.class).byToken(body.getString("token"));
			if (user == null || !user.getString("servantId").equals(body.getString("servantId"))) {
				return Backend.fail(1001, "登录已过期，请重新登录");
			}
			JSONObject order = order(body.getString("orderId"));
			if (order == null || !order.getString("servantId").equals(user.getString("servantId"))) {
				return Backend.fail(1, "工单不存在");
			}
			if (isBlank(body.getString("serviceContent"))) {
				return Backend.fail(1, "服务内容不能为空");
			}
			List<String> imgs = strings(body.getJSONArray("imgs"));
			if (imgs.isEmpty()) {
				return Backend.fail(1, "请至少上传一张图片");
			}
			String id = order.getString("serviceContentId");
			JSONObject old = serviceContents.get(id);
			if (!stored(imgs, old == null ? null : old.getJSONArray("imgs"))) {
				return Backend.fail(1, "图片未上传");
			}
			if (id == null) {
				id = "SC-" + UUID.randomUUID().toString().substring(0, 8);
				order.put("serviceContentId", id);
			}
			JSONObject content = new JSONObject(true);
			content.put("orderId", order.getString("orderId"));
			content.put("content", body.getString("serviceContent"));
			content.put("imgs", imgs);
			serviceContents.put(id, content);
			addProcess(order, user, "填写服务内容", body.getString("serviceContent"), "s", id);
			return Backend.ok(null);
		});

		backend.route(API + "manage/serviceManage/list", request -> search(services, "serviceName", request));
		backend.route(API + "order/serviceOrder/info", request -> rows(serviceOrders, "serviceId", services,
				request.json().getString("serviceOrderId"), "服务单不存在"));
		backend.route(API + "order/addService", request -> addCosts(request.json(), 2));
		backend.route(API + "product/accessory/list", request -> search(accessories, "accesName", request));
		backend.route(API + "order/accesOrder/info", request -> rows(accesOrders, "accesId", accessories,
				request.json().getString("accesOrderId"), "配件单不存在"));
		backend.route(API + "order/addAccessory", request -> addCosts(request.json(), 1));

		backend.route(WORKER + "order/flow/getOrderFlow", request -> {
			JSONObject flow = flows.get(request.json().getString("orderFlowHeaderId"));
			return flow == null ? Backend.fail(1, "流程不存在") : Backend.ok(flow);
		});
		backend.route(WORKER + "order/flow/submitOrderFlowLine", request -> {
			JSONObject body = request.json();
			for (JSONObject flow : flows.values()) {
				for (Object item : flow.getJSONArray("orderFlowLineVoList")) {
					JSONObject line = (JSONObject) item;
					if (line.getString("flowLineId").equals(body.getString("orderFlowLineId"))) {
						return fillLine(flow, line, body.getString("content"));
					}
				}
			}
			return Backend.fail(1, "流程项不存在");
		});
		backend.route(WORKER + "order/flow/submitOrderFlow", request -> {
			JSONObject flow = flows.get(request.json().getString("orderFlowHeaderId"));
			if (flow == null) {
				return Backend.fail(1, "流程不存在");
			}
			if ("1".equals(flow.getString("status"))) {
				return Backend.fail(1, "流程已提交");
			}
			int open = 0;
			for (Object line : flow.getJSONArray("orderFlowLineVoList")) {
				if (isBlank(((JSONObject) line).getString("content"))) {
					open++;
				}
			}
			if (open > 0) {
				return Backend.fail(1, "还有 " + open + " 项未完成");
			}
			flow.put("status", "1");
			JSONObject order = flowStatus(flow.getString("orderFlowHeaderId"), 1);
			if (order != null) {
				addProcess(order, user(order.getString("servantId")), "提交" + flow.getString("name"), null, "w", flow.getString("orderFlowHeaderId"));
			}
			return Backend.ok(null);
		});
		backend.route(API + "order/flow/resetFlow", request -> {
			JSONObject body = request.json();
			JSONObject user = user(body.getString("userId"));
			JSONObject flow = flows.get(body.getString("flowId"));
			JSONObject order = flow == null ? null : flowStatus(flow.getString("orderFlowHeaderId"), 0);
			if (user == null || order == null || !order.getString("servantId").equals(user.getString("servantId"))) {
				return Backend.fail(1, "流程不存在");
			}
			if (!"1".equals(flow.getString("status"))) {
				return Backend.fail(1, "流程尚未提交，无需重做");
			}
			flow.put("status", "0");
			flowStatus(flow.getString("orderFlowHeaderId"), 2);
			addProcess(order, user, "申请重做" + flow.getString("name"), null, "w", flow.getString("orderFlowHeaderId"));
			return Backend.ok(null);
		});
	}

	/** Fills one line of a flow: a picture must be uploaded, a date a day, a yes/no "1" or "0", a confirmation "1". */
	private Object fillLine(JSONObject flow, JSONObject line, String content) {
		if ("1".equals(flow.getString("status"))) {
			return Backend.fail(1, "流程已提交，不能修改");
		}
		if (isBlank(content)) {
			return Backend.fail(1, "内容不能为空");
		}
		String type = line.getString("type");
		if ("2".equals(type) && backend.area(FileArea.class).get(content) == null) {
			return Backend.fail(1, "图片未上传");
		}
		if ("3".equals(type) && !content.matches("\\d{4}-\\d{2}-\\d{2}")
				|| "4".equals(type) && !"1".equals(content) || "5".equals(type) && !"1".equals(content) && !"0".equals(content)) {
			return Backend.fail(1, "内容不正确");
		}
		line.put("content", content);
		line.put("finishDate", System.currentTimeMillis());
		return Backend.ok(null);
	}

	/**
	 * Sets the flow status of the products that have this flow (1 submitted, 2 to fill in; 0 leaves
	 * it) and returns their order.
	 */
	private JSONObject flowStatus(String flowId, int status) {
		for (JSONObject order : orders) {
			boolean found = false;
			for (JSONObject product : products(order)) {
				if (flowId.equals(product.getString("orderFlowHeaderId"))) {
					found = true;
					if (status != 0) {
						product.put("orderFlowStatus", status);
					}
				}
			}
			if (found) {
				return order;
			}
		}
		return null;
	}

	/** The products of an order, with those of its spaces. */
	private static List<JSONObject> products(JSONObject order) {
		List<JSONObject> products = new ArrayList<>();
		if (order.getJSONArray("orderProductVoList") != null) {
			products.addAll(order.getJSONArray("orderProductVoList").toJavaList(JSONObject.class));
		}
		if (order.getJSONArray("orderSpaceVoList") != null) {
			for (Object space : order.getJSONArray("orderSpaceVoList")) {
				products.addAll(((JSONObject) space).getJSONArray("orderProductInfoVoList").toJavaList(JSONObject.class));
			}
		}
		return products;
	}

	/** A page of a catalog, by a part of the name. */
	private static Object search(List<JSONObject> catalog, String nameField, Backend.Request request) {
		JSONObject body = request.json();
		String name = body.getString(nameField);
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject item : catalog) {
			if (isBlank(name) || item.getString(nameField).contains(name)) {
				list.add(item);
			}
		}
		return Backend.ok(Backend.page(list, body.getIntValue("pageNo"), body.getIntValue("pageSize")));
	}

	/** The rows of a service or accessory order, each with its catalog entry. */
	private static Object rows(Map<String, List<JSONObject>> store, String idField, List<JSONObject> catalog, String id, String missing) {
		List<JSONObject> rows = store.get(id);
		if (rows == null) {
			return Backend.fail(1, missing);
		}
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject row : rows) {
			JSONObject view = new JSONObject(true);
			view.putAll(find(catalog, idField, row.getString(idField)));
			view.putAll(row);
			list.add(view);
		}
		return Backend.ok(Backend.page(list, 1, Integer.MAX_VALUE));
	}

	/**
	 * Stores the services (type 2) or accessories (type 1) of an order: they become its service or
	 * accessory order and its costs of that type, priced from the catalog.
	 */
	private Object addCosts(JSONObject body, int type) {
		JSONObject order = order(body.getString("orderId"));
		JSONObject user = user(body.getString("servantId"));
		if (order == null || user == null || !order.getString("servantId").equals(user.getString("servantId"))) {
			return Backend.fail(1, "工单不存在");
		}
		boolean service = type == 2;
		String what = service ? "服务项目" : "配件";
		String idField = service ? "serviceId" : "accesId";
		String orderField = service ? "serviceOrderId" : "accesOrderId";
		String id = order.getString(orderField);
		if (!isBlank(body.getString("businessOrderId")) && !body.getString("businessOrderId").equals(id)) {
			return Backend.fail(1, what + "单不存在");
		}
		JSONArray costs = body.getJSONArray("orderCostList");
		if (costs == null || costs.isEmpty()) {
			return Backend.fail(1, "请添加" + what);
		}
		if (id == null) {
			id = (service ? "V" : "A") + UUID.randomUUID().toString().substring(0, 8);
		}
		List<JSONObject> rows = new ArrayList<>();
		List<JSONObject> costVos = new ArrayList<>();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < costs.size(); i++) {
			JSONObject cost = costs.getJSONObject(i);
			JSONObject item = find(service ? services : accessories, idField, cost.getString("businessId"));
			if (item == null) {
				return Backend.fail(1, what + "不存在");
			}
			if (cost.getIntValue("number") < 1) {
				return Backend.fail(1, what + "数量不正确");
			}
			JSONObject row = new JSONObject(true);
			row.put("id", id + "-" + (i + 1));
			row.put(idField, item.getString(idField));
			row.put(service ? "serviceNum" : "accesNum", cost.getIntValue("number"));
			rows.add(row);
			JSONObject costVo = new JSONObject(true);
			costVo.put("type", type);
			costVo.put("name", item.getString(service ? "serviceName" : "accesName"));
			costVo.put("number", cost.getIntValue("number"));
			costVo.put("commision", item.getDoubleValue(service ? "serviceCommision" : "accesCommision"));
			costVos.add(costVo);
			names.append(names.length() == 0 ? "" : "、").append(costVo.getString("name")).append(" x").append(cost.getIntValue("number"));
		}
		order.put(orderField, id);
		(service ? serviceOrders : accesOrders).put(id, rows);
		JSONArray orderCosts = order.getJSONArray("orderCostVoList") == null ? new JSONArray() : order.getJSONArray("orderCostVoList");
		orderCosts.removeIf(cost -> ((JSONObject) cost).getIntValue("type") == type);
		orderCosts.addAll(costVos);
		order.put("orderCostVoList", orderCosts);
		addProcess(order, user, service ? "添加服务项目" : "添加配件", names.toString(), service ? "v" : "o", id);
		return Backend.ok(null);
	}

	/** Each picture is an upload or one the record had before. */
	private boolean stored(List<String> imgs, JSONArray before) {
		for (String img : imgs) {
			if (backend.area(FileArea.class).get(img) == null && !strings(before).contains(img)) {
				return false;
			}
		}
		return true;
	}

	private static JSONObject find(List<JSONObject> list, String field, String value) {
		for (JSONObject item : list) {
			if (item.getString(field).equals(value)) {
				return item;
			}
		}
		return null;
	}

	private static boolean isBlank(String text) {
		return text == null || text.trim().isEmpty();
	}

	/** The orders of a servant with a status of the job tab's filter (0 all, 1 done, 2 doing, 3 checking, 4 closed). */
	private Object orderList(Backend.Request request) {
		JSONObject body = request.json();
		if (user(body.getString("userId")) == null) {
			return Backend.fail(1, "用户不存在");
		}
		int filter = body.getIntValue("status");
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject order : orders) {
			int status = order.getIntValue("orderStatusServant");
			boolean shown = filter == 0 || filter == 1 && status == 1 || filter == 2 && (status == 2 || status == 3)
					|| filter == 3 && status == 5 || filter == 4 && status == 6;
			if (shown && order.getString("servantId").equals(body.getString("userId"))) {
				list.add(listView(order));
			}
		}
		return Backend.ok(Backend.page(list, body.getIntValue("pageNo"), body.getIntValue("pageSize")));
	}

	public JSONObject order(String orderId) {
		for (JSONObject order : orders) {
			if (order.getString("orderId").equals(orderId)) {
				return order;
			}
		}
		return null;
	}

	private JSONObject user(String servantId) {
		return backend.area(AccountArea.class).byId(servantId);
	}

	public List<JSONObject> processesOf(String orderId) {
		return processes.computeIfAbsent(orderId, id -> new ArrayList<>());
	}

	/** Puts an entry at the top of the order's process. */
	public void addProcess(JSONObject order, JSONObject user, String title, String text) {
		addProcess(order, user, title, text, null, null);
	}

	/** An entry whose detail link opens what it was about (f report, s service content, v services, o accessories, w flow). */
	void addProcess(JSONObject order, JSONObject user, String title, String text, String linkType, String linkId) {
		JSONObject entry = new JSONObject(true);
		JSONObject head = new JSONObject(true);
		head.put("userName", user.getString("realName"));
		head.put("userTypeName", "服务人员");
		head.put("content", title);
		entry.put("title", head);
		JSONObject data = new JSONObject(true);
		data.put("txt", text);
		JSONObject content = new JSONObject(true);
		content.put("datatype", linkType == null ? "t" : "tl");
		if (linkType != null) {
			data.put("linkType", linkType);
			JSONObject link = new JSONObject();
			link.put("id", linkId);
			data.put("linkData", link);
		}
		content.put("data", data);
		entry.put("content", content);
		entry.put("happenedTime", System.currentTimeMillis());
		entry.put("orderId", order.getString("orderId"));
		entry.put("servantId", user.getString("servantId"));
		processesOf(order.getString("orderId")).add(0, entry);
	}

	private static JSONObject listView(JSONObject order) {
		JSONObject view = new JSONObject(true);
		for (String field : new String[]{"orderId", "type", "serviceType", "orderStatusServant", "orderStatusDescServant",
				"customerId", "placeCode", "placeName", "price", "hasMessage", "hasRemarks", "orderCustomerVo",
				"orderProductVoList", "orderSpaceVoList"}) {
			view.put(field, order.get(field));
		}
		return view;
	}

	/** The order as its detail screen reads it: the servant's contact comes from the servant now assigned. */
	private JSONObject detailView(JSONObject order) {
		JSONObject view = new JSONObject(true);
		view.putAll(order);
		view.remove("servantId");
		JSONObject servant = new JSONObject(true);
		servant.put("mobile", user(order.getString("servantId")).getString("mobile"));
		view.put("orderServantVo", servant);
		List<JSONObject> orderFlows = new ArrayList<>();
		for (JSONObject product : products(order)) {
			JSONObject flow = flows.get(product.getString("orderFlowHeaderId"));
			if (flow != null) {
				JSONObject header = new JSONObject(true);
				for (String field : new String[]{"name", "templateId", "status", "orderFlowHeaderId"}) {
					header.put(field, flow.get(field));
				}
				orderFlows.add(header);
			}
		}
		view.put("orderFlowVoList", orderFlows);
		return view;
	}

	private static JSONObject servantView(JSONObject user) {
		JSONObject view = new JSONObject(true);
		for (String field : new String[]{"servantId", "realName", "mobile", "avatar", "placeName", "remarks"}) {
			view.put(field, user.get(field));
		}
		return view;
	}

	static List<String> strings(JSONArray array) {
		return array == null ? new ArrayList<>() : array.toJavaList(String.class);
	}
}
