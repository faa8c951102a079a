package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Part of the backend's small working replacement (see Backend), not the real service.
 * Brand trainings: each with its team, its students (sign-in, exam), coursewares, album and
 * comments; each student's copy of the training's mock order (handled with its flows, costs and
 * service time, submitted for review, passed or sent back by the team with a reason) with its process. The servant auth audit of a student by the
 * team. The brands' certificates, issued to students and reviewed yearly. Seeded from seed-train.json, whose servants join AccountArea's users; coursewares go
 * into FileArea's files under their url.
 */
public final class TrainArea implements Backend.Area {
	private static final String HOST = "train.api.servicehub.example/v1/api/";

	public final List<JSONObject> trainings = new ArrayList<>();
	/** The students' mock orders: the template's fields, its id as trainOrderId, the student's servantId. */
	public final List<JSONObject> orders = new ArrayList<>();
	/** The brands' certificates; those issued to a servant are on their user's certificateVoList. */
	public final List<JSONObject> certificates = new ArrayList<>();

	private Backend backend;

	@Override
	public void install(Backend backend) throws Exception {
		this.backend = backend;
		JSONObject seed = Backend.seed("train");
		for (Object servant : seed.getJSONArray("servants")) {
			if (accounts().byId(((JSONObject) servant).getString("servantId")) == null) {
				accounts().users.add((JSONObject) servant);
			}
		}
		for (Object item : seed.getJSONArray("trainings")) {
			JSONObject training = (JSONObject) item;
			trainings.add(training);
			for (JSONObject courseware : list(training, "coursewares")) {
				List<String> pages = courseware.getJSONArray("pages").toJavaList(String.class);
				backend.area(FileArea.class).files.put(courseware.getString("url"), courseware.getString("url").endsWith(".pdf")
						? ProductArea.pdf(pages) : String.join("\n", pages).getBytes(StandardCharsets.UTF_8));
			}
			JSONObject template = ProductArea.find(seed.getJSONArray("orders").toJavaList(JSONObject.class), "orderId", training.getString("orderId"));
			for (JSONObject student : template == null ? new ArrayList<JSONObject>() : list(training, "students")) {
				orders.add(mockOrder(template, student));
			}
		}

		backend.route(HOST + "train/getTrainList", request -> {
			JSONObject body = request.json();
			JSONObject user = caller(body);
			if (user == null) {
				return Backend.fail(1001, "登录已过期，请重新登录");
			}
			int type = body.getIntValue("type");
			if (type < 1 || type > 3) {
				return Backend.fail(1, "培训类型错误");
			}
			String servantId = user.getString("servantId");
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject training : trainings) {
				if (training.getString("productBrandId").equals(body.getString("productBrandId"))
						&& (type == 1 || type == 2 && member(training, "team", servantId) != null
						|| type == 3 && member(training, "students", servantId) != null)) {
					list.add(trainView(training));
				}
			}
			list.sort(Comparator.comparingLong((JSONObject training) -> training.getLongValue("trainDate")).reversed());
			return Backend.ok(Backend.page(list, body.getIntValue("pageNo"), body.getIntValue("pageSize")));
		});
		backend.route(HOST + "train/getTrain", request -> {
			JSONObject user = caller(request.json());
			if (user == null) {
				return Backend.fail(1001, "登录已过期，请重新登录");
			}
			JSONObject training = training(request.json().getString("id"));
			if (training == null) {
				return Backend.fail(1, "培训不存在");
			}
			return Backend.ok(trainDetail(training, user.getString("servantId")));
		});
		backend.route(HOST + "train/trainSign", request -> {
			JSONObject body = request.json();
			JSONObject user = caller(body);
			if (user == null) {
				return Backend.fail(1001, "登录已过期，请重新登录");
			}
			JSONObject training = training(body.getString("trainId"));
			if (training == null) {
				return Backend.fail(1, "培训不存在");
			}
			JSONObject student = member(training, "students", user.getString("servantId"));
			if (student == null) {
				return Backend.fail(1, "您未报名该培训");
			}
			if (student.getIntValue("signStatus") == 1) {
				return Backend.fail(8004, "您已签到");
			}
			if (training.getIntValue("isSignIn") != 1) {
				return Backend.fail(1, "培训未开放签到");
			}
			if (!training.getString("trainNo").equalsIgnoreCase(String.valueOf(body.getString("trainNo")).trim())) {
				return Backend.fail(1, "签到码错误");
			}
			student.put("signStatus", 1);
			return message("签到成功");
		});
		backend.route(HOST + "train/getTrainStudentList", request -> {
			JSONObject user = accounts().byToken(request.json().getString("token"));
			if (user == null) {
				return Backend.fail(1001, "登录已过期，请重新登录");
			}
			JSONObject training = training(request.json().getString("trainId"));
			if (training == null) {
				return Backend.fail(1, "培训不存在");
			}
			if (member(training, "team", user.getString("servantId")) == null) {
				return Backend.fail(1, "只有培训团队可以查看学员");
			}
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject student : list(training, "students")) {
				list.add(studentView(training, student));
			}
			return Backend.ok(list);
		});
		backend.route(HOST + "train/getTrainCoursewareList", request -> {
			JSONObject body = request.json();
			String servantId = body.getString("servantId");
			if (accounts().byId(servantId) == null) {
				return Backend.fail(1001, "登录已过期，请重新登录");
			}
			JSONObject training = training(body.getString("trainId"));
			if (training == null) {
				return Backend.fail(1, "培训不存在");
			}
			if (member(training, "students", servantId) == null && member(training, "team", servantId) == null) {
				return Backend.fail(1, "您未参加该培训");
			}
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject courseware : list(training, "coursewares")) {
				list.add(ProductArea.view(courseware, "name", "url", "size"));
			}
			return Backend.ok(list);
		});

		backend.route(HOST + "train/comment/submitComment", request -> {
			JSONObject body = request.json();
			JSONObject user = caller(body);
			if (user == null) {
				return Backend.fail(1001, "登录已过期，请重新登录");
			}
			JSONObject training = training(body.getString("trainId"));
			if (training == null) {
				return Backend.fail(1, "培训不存在");
			}
			JSONObject student = member(training, "students", user.getString("servantId"));
			if (student == null || student.getIntValue("signStatus") != 1) {
				return Backend.fail(1, "签到后才能评价");
			}
			if (member(training, "comments", user.getString("servantId")) != null) {
				return Backend.fail(1, "您已评价过本次培训");
			}
			String content = body.getString("content") == null ? "" : body.getString("content").trim();
			if (content.isEmpty()) {
				return Backend.fail(1, "请填写评价内容");
			}
			if (content.length() > 100) {
				return Backend.fail(1, "评价内容不能超过100字");
			}
			int rank = body.getIntValue("rank");
			if (rank < 1 || rank > 5) {
				return Backend.fail(1, "请选择评分");
			}
			JSONObject comment = new JSONObject(true);
			comment.put("commentId", UUID.randomUUID().toString());
			comment.put("servantId", user.getString("servantId"));
			comment.put("rank", rank);
			comment.put("content", content);
			training.getJSONArray("comments").add(comment);
			return message("评价成功");
		});
		backend.route(HOST + "train/comment/getComment", request -> {
			if (caller(request.json()) == null) {
				return Backend.fail(1001, "登录已过期，请重新登录");
			}
			for (JSONObject training : trainings) {
				for (JSONObject comment : list(training, "comments")) {
					if (comment.getString("commentId").equals(request.json().getString("commentId"))) {
						return Backend.ok(commentView(comment));
					}
				}
			}
			return Backend.fail(1, "评价不存在");
		});
		backend.route(HOST + "train/comment/getCommentList", request -> {
			if (caller(request.json()) == null) {
				return Backend.fail(1001, "登录已过期，请重新登录");
			}
			JSONObject training = training(request.json().getString("trainId"));
			if (training == null) {
				return Backend.fail(1, "培训不存在");
			}
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject comment : list(training, "comments")) {
				list.add(commentView(comment));
			}
			return Backend.ok(Backend.page(list, 1, Integer.MAX_VALUE));
		});

		backend.route(HOST + "train/album/getAlbumList", request -> {
			if (caller(request.json()) == null) {
				return Backend.fail(1001, "登录已过期，请重新登录");
			}
			JSONObject training = training(request.json().getString("trainId"));
			if (training == null) {
				return Backend.fail(1, "培训不存在");
			}
			List<JSONObject> list = new ArrayList<>();
			for (String key : training.getJSONArray("album").toJavaList(String.class)) {
				JSONObject pic = new JSONObject(true);
				pic.put("url", key);
				list.add(pic);
			}
			return Backend.ok(list);
		});
		backend.route(HOST + "train/album/submitAlbum", request -> {
			// The app sends the servant id in the token field too; the servant id names the caller.
			JSONObject body = request.json();
			String servantId = body.getString("servantId");
			if (accounts().byId(servantId) == null) {
				return Backend.fail(1001, "登录已过期，请重新登录");
			}
			JSONObject training = training(body.getString("trainId"));
			if (training == null) {
				return Backend.fail(1, "培训不存在");
			}
			if (member(training, "team", servantId) == null) {
				return Backend.fail(1, "只有培训团队可以上传照片");
			}
			List<String> pics = body.getJSONArray("pics") == null ? new ArrayList<>() : body.getJSONArray("pics").toJavaList(String.class);
			if (pics.isEmpty()) {
				return Backend.fail(1, "请选择照片");
			}
			for (String pic : pics) {
				if (backend.area(FileArea.class).get(pic) == null) {
					return Backend.fail(1, "图片未上传");
				}
			}
			training.getJSONArray("album").addAll(pics);
			return Backend.ok(null);
		});

		backend.route(HOST + "order/getOrder", request -> {
			JSONObject order = order(request.json().getString("id"), request.json().getString("userId"));
			return order == null ? Backend.fail(1, "工单不存在") : Backend.ok(orderView(order));
		});
		backend.route(HOST + "order/simulate/getProcess", request -> {
			JSONObject order = order(request.json().getString("orderId"), request.json().getString("userId"));
			if (order == null) {
				return Backend.fail(1, "工单不存在");
			}
			return Backend.ok(Backend.page(list(order, "processes"), 1, Integer.MAX_VALUE));
		});
		backend.route(HOST + "order/setServiceTime", request -> {
			JSONObject order = order(request.json().getString("orderId"), null);
			if (order == null) {
				return Backend.fail(1, "工单不存在");
			}
			if (order.getIntValue("status") != 4) {
				return Backend.fail(1, "工单当前状态不能预约");
			}
			long time = request.json().getLongValue("serviceTime");
			if (time <= 0) {
				return Backend.fail(1, "请选择服务时间");
			}
			order.put("serviceTime", time);
			addProcess(order, "预约服务时间", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time)));
			return Backend.ok(null);
		});
		backend.route(HOST + "order/completeOrder", request -> {
			JSONObject order = order(request.json().getString("id"), null);
			if (order == null) {
				return Backend.fail(1, "工单不存在");
			}
			if (order.getIntValue("status") != 4) {
				return Backend.fail(1, "工单当前状态不能完成");
			}
			setOrderStatus(order, 3);
			addProcess(order, "处理完成", "提交培训团队评审");
			return Backend.ok(null);
		});
		backend.route(HOST + "order/checkOrder", request -> {
			JSONObject body = request.json();
			JSONObject order = order(body.getString("id"), null);
			if (order == null) {
				return Backend.fail(1, "工单不存在");
			}
			if (order.getIntValue("status") != 5) {
				return Backend.fail(1, "工单不在待评审状态");
			}
			int status = body.getIntValue("status");
			if (status == 1) {
				setOrderStatus(order, 1);
				addProcess(order, "评审", "评审通过");
			} else if (status == 2) {
				setOrderStatus(order, 2);
				if (body.getString("rejectReason") != null) {
					order.put("orderStatusDescServant", body.getString("rejectReason"));
				}
				addProcess(order, "评审", body.getString("rejectReason") == null ? "评审未通过" : "评审未通过：" + body.getString("rejectReason"));
			} else {
				return Backend.fail(1, "审核结果错误");
			}
			return message("审核成功");
		});

		backend.route("api.servicehub.example/v1/api/order/simulate/addAccessory", request -> addCosts(request.json(), 1, "添加配件"));
		backend.route("api.servicehub.example/v1/api/order/simulate/addService", request -> addCosts(request.json(), 2, "添加服务"));
		backend.route(HOST + "order/flow/getOrderFlow", request -> {
			JSONObject flow = flow(request.json().getString("orderFlowHeaderId"));
			return flow == null ? Backend.fail(1, "流程不存在") : Backend.ok(flow);
		});
		backend.route(HOST + "order/flow/submitOrderFlowLine", request -> {
			String lineId = request.json().getString("orderFlowLineId");
			for (JSONObject order : orders) {
				for (JSONObject flow : list(order, "orderFlowVoList")) {
					JSONObject line = ProductArea.find(list(flow, "orderFlowLineVoList"), "flowLineId", lineId);
					if (line != null) {
						if ("1".equals(flow.getString("status"))) {
							return Backend.fail(1, "流程已提交，不能修改");
						}
						String content = request.json().getString("content");
						if (content == null || content.trim().isEmpty()) {
							return Backend.fail(1, "请填写内容");
						}
						if ("2".equals(line.getString("type")) && backend.area(FileArea.class).get(content) == null) {
							return Backend.fail(1, "图片未上传");
						}
						if ("5".equals(line.getString("type")) && !content.equals("0") && !content.equals("1")) {
							return Backend.fail(1, "内容错误");
						}
						line.put("content", content);
						line.put("finishDate", System.currentTimeMillis());
						return Backend.ok(null);
					}
				}
			}
			return Backend.fail(1, "流程不存在");
		});
		backend.route(HOST + "order/flow/submitOrderFlow", request -> {
			JSONObject flow = flow(request.json().getString("orderFlowHeaderId"));
			if (flow == null) {
				return Backend.fail(1, "流程不存在");
			}
			if ("1".equals(flow.getString("status"))) {
				return Backend.fail(1, "流程已提交");
			}
			for (JSONObject line : list(flow, "orderFlowLineVoList")) {
				if (line.getString("content") == null) {
					return Backend.fail(1, "请先完成全部步骤");
				}
			}
			flow.put("status", "1");
			return Backend.ok(null);
		});

		backend.route("train.api.homeservice.example/v1/api/servant/authAudit", request -> {
			JSONObject body = request.json();
			JSONObject auditor = accounts().byToken(body.getString("token"));
			if (auditor == null) {
				return Backend.fail(1001, "登录已过期，请重新登录");
			}
			JSONObject servant = accounts().byId(body.getString("id"));
			if (servant == null) {
				return Backend.fail(1, "学员不存在");
			}
			boolean teaches = false;
			for (JSONObject training : trainings) {
				teaches |= member(training, "team", auditor.getString("servantId")) != null
						&& member(training, "students", servant.getString("servantId")) != null;
			}
			if (!teaches) {
				return Backend.fail(1, "只能审核自己培训的学员");
			}
			if (servant.getIntValue("hasAuth") != 1) {
				return Backend.fail(1, "该学员不在审核中");
			}
			int state = body.getIntValue("authState");
			if (state == 1) {
				servant.put("hasAuth", 3);
				servant.remove("failReason");
			} else if (state == 2) {
				servant.put("hasAuth", 2);
				servant.put("failReason", body.getString("rejectReason") == null ? "认证资料未通过审核" : body.getString("rejectReason"));
			} else {
				return Backend.fail(1, "审核结果错误");
			}
			return message("审核成功");
		});
		installCertificates(backend, seed);
		installIssue(backend);
		installAnnualReview(backend);
	}

	/** A brand's certificates as a servant has them: held (yesOrNo 1, with number and validity) or not. */
	private void installCertificates(Backend backend, JSONObject seed) {
		certificates.addAll(seed.getJSONArray("certificates").toJavaList(JSONObject.class));
		backend.route("train.api.homeservice.example/v1/api/servant/getCertificates", request -> {
			JSONObject user = accounts().byId(request.json().getString("servantId"));
			if (user == null) {
				return Backend.fail(1, "学员不存在");
			}
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject certificate : certificates) {
				if (certificate.getString("productBrandId").equals(request.json().getString("productBrandId"))) {
					JSONObject held = held(user, certificate.getString("certificateId"));
					list.add(held != null ? new JSONObject(true).fluentPutAll(held) : certificateView(certificate).fluentPut("yesOrNo", 0));
				}
			}
			return list.isEmpty() ? Backend.fail(1, "该品牌暂无证书") : Backend.ok(list);
		});
	}

	/** Issues a brand's certificate to a student of the brand's trainings, valid for a year, under a number no one else has. */
	private void installIssue(Backend backend) {
		backend.route(HOST + "certificate/issueCertificate", request -> {
			JSONObject body = request.json();
			JSONObject user = accounts().byId(body.getString("servantId"));
			if (user == null) {
				return Backend.fail(1, "学员不存在");
			}
			JSONObject certificate = ProductArea.find(certificates, "certificateId", body.getString("certificateId"));
			if (certificate == null) {
				return Backend.fail(1, "证书不存在");
			}
			boolean student = false;
			for (JSONObject training : trainings) {
				student |= training.getString("productBrandId").equals(certificate.getString("productBrandId"))
						&& member(training, "students", user.getString("servantId")) != null;
			}
			if (!student) {
				return Backend.fail(1, "该学员未参加该品牌的培训");
			}
			if (held(user, certificate.getString("certificateId")) != null) {
				return Backend.fail(1, "该学员已持有该证书");
			}
			String no = body.getString("servantCertificateNo") == null ? "" : body.getString("servantCertificateNo").trim();
			if (no.length() < 4 || no.length() > 20) {
				return Backend.fail(1, "请输入4位到20位编号");
			}
			for (JSONObject other : accounts().users) {
				if (ProductArea.find(list(other, "certificateVoList"), "servantCertificateNo", no) != null) {
					return Backend.fail(1, "证书编号已被使用");
				}
			}
			JSONArray held = user.getJSONArray("certificateVoList");
			if (held == null) {
				user.put("certificateVoList", held = new JSONArray());
			}
			held.removeIf(item -> certificate.getString("certificateId").equals(((JSONObject) item).getString("certificateId")));
			String id = "SC-" + UUID.randomUUID();
			long now = System.currentTimeMillis();
			held.add(certificateView(certificate).fluentPut("id", id).fluentPut("servantCertificateId", id).fluentPut("yesOrNo", 1)
					.fluentPut("servantCertificateNo", no).fluentPut("coverImg", certificate.getString("coverImgYes"))
					.fluentPut("effectiveDate", now).fluentPut("expiryDate", yearLater(now)));
			return message("发证成功");
		});
	}

	/** Extends a held certificate by a year, once a year: not while it is still valid for more than a year. */
	private void installAnnualReview(Backend backend) {
		backend.route(HOST + "certificate/annualReview", request -> {
			JSONObject body = request.json();
			JSONObject user = accounts().byId(body.getString("servantId"));
			if (user == null) {
				return Backend.fail(1, "学员不存在");
			}
			JSONObject held = ProductArea.find(list(user, "certificateVoList"), "servantCertificateId", body.getString("servantCertificateId"));
			if (held == null || held.getIntValue("yesOrNo") != 1) {
				return Backend.fail(1, "证书不存在");
			}
			long now = System.currentTimeMillis();
			if (held.getLongValue("expiryDate") > yearLater(now)) {
				return Backend.fail(1, "本年度已年审");
			}
			held.put("expiryDate", yearLater(Math.max(now, held.getLongValue("expiryDate"))));
			return message("年审成功");
		});
	}

	/** The servant's entry of a certificate when they hold it. */
	private static JSONObject held(JSONObject user, String certificateId) {
		JSONObject item = ProductArea.find(list(user, "certificateVoList"), "certificateId", certificateId);
		return item != null && item.getIntValue("yesOrNo") == 1 ? item : null;
	}

	private static JSONObject certificateView(JSONObject certificate) {
		return ProductArea.view(certificate, "certificateId", "name", "productBrandId", "productBrandName", "coverImgYes", "coverImgNo");
	}

	private static long yearLater(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.add(Calendar.YEAR, 1);
		return calendar.getTimeInMillis();
	}

	public JSONObject training(String trainId) {
		return ProductArea.find(trainings, "trainId", trainId);
	}

	/** A student's mock order, by its own id or by the training's order id and the student's id. */
	public JSONObject order(String orderId, String servantId) {
		for (JSONObject order : orders) {
			if (order.getString("orderId").equals(orderId)
					|| order.getString("trainOrderId").equals(orderId) && order.getString("servantId").equals(servantId)) {
				return order;
			}
		}
		return null;
	}

	/** A flow of a mock order by its header id. */
	public JSONObject flow(String headerId) {
		for (JSONObject order : orders) {
			JSONObject flow = ProductArea.find(list(order, "orderFlowVoList"), "orderFlowHeaderId", headerId);
			if (flow != null) {
				return flow;
			}
		}
		return null;
	}

	/** Accessories (type 1) or services (type 2) the student adds to their mock order as it is handled. */
	private JSONObject addCosts(JSONObject body, int type, String title) {
		JSONObject order = order(body.getString("orderId"), null);
		if (order == null || !order.getString("servantId").equals(body.getString("servantId"))) {
			return Backend.fail(1, "工单不存在");
		}
		if (order.getIntValue("status") != 4) {
			return Backend.fail(1, "工单当前状态不能修改");
		}
		List<JSONObject> costs = body.getJSONArray("orderCostList") == null ? new ArrayList<>()
				: body.getJSONArray("orderCostList").toJavaList(JSONObject.class);
		if (costs.isEmpty()) {
			return Backend.fail(1, "请添加费用");
		}
		JSONArray list = order.getJSONArray("orderCostVoList");
		if (list == null) {
			order.put("orderCostVoList", list = new JSONArray());
		}
		for (JSONObject cost : costs) {
			if (cost.getString("name") == null || cost.getIntValue("number") <= 0) {
				return Backend.fail(1, "费用名称或数量错误");
			}
		}
		for (JSONObject cost : costs) {
			JSONObject item = ProductArea.view(cost, "name", "number", "commision");
			item.put("type", type);
			list.add(item);
			addProcess(order, title, cost.getString("name") + " x" + cost.getIntValue("number"));
		}
		return Backend.ok(null);
	}

	private AccountArea accounts() {
		return backend.area(AccountArea.class);
	}

	/** The user of the request's token, when the servantId it also names (if any) is theirs. */
	private JSONObject caller(JSONObject body) {
		JSONObject user = accounts().byToken(body.getString("token"));
		String servantId = body.getString("servantId");
		return user == null || servantId != null && !servantId.equals(user.getString("servantId")) ? null : user;
	}

	private static JSONObject member(JSONObject training, String group, String servantId) {
		return ProductArea.find(list(training, group), "servantId", servantId);
	}

	private static List<JSONObject> list(JSONObject item, String field) {
		JSONArray array = item.getJSONArray(field);
		return array == null ? new ArrayList<>() : array.toJavaList(JSONObject.class);
	}

	private static JSONObject message(String msg) {
		JSONObject answer = Backend.ok(null);
		answer.put("msg", msg);
		return answer;
	}

	private JSONObject trainView(JSONObject training) {
		JSONObject view = ProductArea.view(training, "trainId", "name", "coverImg", "trainDate", "placeName", "address", "location",
				"status", "totalNumber", "isSignIn", "examId");
		int signed = 0;
		for (JSONObject student : list(training, "students")) {
			signed += student.getIntValue("signStatus") == 1 ? 1 : 0;
		}
		view.put("signNumber", signed);
		view.put("commentNumber", list(training, "comments").size());
		view.put("imgNumber", training.getJSONArray("album").size());
		view.put("coursewareNumber", list(training, "coursewares").size());
		List<JSONObject> team = new ArrayList<>();
		for (JSONObject member : list(training, "team")) {
			JSONObject user = accounts().byId(member.getString("servantId"));
			JSONObject item = ProductArea.view(user, "servantId", "avatar", "mobile");
			item.put("name", user.getString("realName"));
			item.put("type", member.getIntValue("type"));
			team.add(item);
		}
		view.put("trainTeamVoList", team);
		return view;
	}

	/**
	 * The training as one servant sees it: their student record (an empty one when they are not
	 * a student), their comment, their own mock order; the team also sees the sign-in code.
	 */
	private JSONObject trainDetail(JSONObject training, String servantId) {
		JSONObject view = trainView(training);
		if (member(training, "team", servantId) != null) {
			view.put("trainNo", training.getString("trainNo"));
		}
		JSONObject student = member(training, "students", servantId);
		view.put("trainStudentVo", studentView(training, student != null ? student : new JSONObject(true).fluentPut("servantId", servantId)));
		JSONObject comment = member(training, "comments", servantId);
		view.put("isComment", comment != null ? 1 : 0);
		view.put("commentId", comment != null ? comment.getString("commentId") : null);
		JSONObject order = order(training.getString("orderId"), servantId);
		view.put("orderId", order != null ? order.getString("orderId") : training.getString("orderId"));
		return view;
	}

	private JSONObject studentView(JSONObject training, JSONObject student) {
		String servantId = student.getString("servantId");
		JSONObject user = accounts().byId(servantId);
		JSONObject view = new JSONObject(true);
		view.put("servantId", servantId);
		view.put("name", user != null ? user.getString("realName") : null);
		view.put("avatar", user != null ? user.getString("avatar") : null);
		view.put("signStatus", student.getIntValue("signStatus"));
		view.put("examStatus", student.getIntValue("examStatus"));
		JSONObject order = order(training.getString("orderId"), servantId);
		view.put("orderStatus", order != null ? order.getIntValue("orderStatus") : 0);
		view.put("authStatus", user != null ? user.getIntValue("hasAuth") : 0);
		return view;
	}

	private JSONObject commentView(JSONObject comment) {
		JSONObject user = accounts().byId(comment.getString("servantId"));
		JSONObject view = new JSONObject(true);
		view.put("name", user.getString("realName"));
		view.put("avatar", user.getString("avatar"));
		view.put("rank", comment.getIntValue("rank"));
		view.put("content", comment.getString("content"));
		return view;
	}

	private JSONObject mockOrder(JSONObject template, JSONObject student) {
		String servantId = student.getString("servantId");
		JSONObject order = JSON.parseObject(template.toJSONString());
		order.put("orderId", template.getString("orderId") + "-" + servantId);
		order.put("orderNo", template.getString("orderNo") + "-" + servantId);
		order.put("trainOrderId", template.getString("orderId"));
		order.put("servantId", servantId);
		order.put("processes", new JSONArray());
		for (JSONObject flow : list(order, "orderFlowVoList")) {
			flow.put("orderFlowHeaderId", flow.getString("orderFlowHeaderId") + "-" + servantId);
			for (JSONObject line : list(flow, "orderFlowLineVoList")) {
				line.put("flowLineId", line.getString("flowLineId") + "-" + servantId);
			}
		}
		addProcess(order, "派发模拟工单", "按培训课件完成工单后提交评审");
		setOrderStatus(order, student.getIntValue("orderStatus"));
		return order;
	}

	/** The student's order status (0 not submitted, 3 submitted, 1 passed, 2 sent back) and the order's own. */
	private static void setOrderStatus(JSONObject order, int orderStatus) {
		order.put("orderStatus", orderStatus);
		order.put("status", orderStatus == 3 ? 5 : orderStatus == 1 ? 1 : 4);
		order.put("orderStatusDescServant", orderStatus == 3 ? "已提交，等待培训团队评审" : orderStatus == 1 ? "评审通过"
				: orderStatus == 2 ? "评审未通过，请重新处理" : "请按培训课件处理模拟工单");
	}

	private static JSONObject orderView(JSONObject order) {
		JSONObject view = new JSONObject(true);
		view.putAll(order);
		for (String field : new String[]{"trainOrderId", "servantId", "orderStatus", "processes"}) {
			view.remove(field);
		}
		return view;
	}

	/** Puts an entry at the top of the order's process. */
	private static void addProcess(JSONObject order, String title, String text) {
		JSONObject entry = new JSONObject(true);
		JSONObject head = new JSONObject(true);
		head.put("userName", "培训团队");
		head.put("userTypeName", "模拟工单");
		head.put("content", title);
		entry.put("title", head);
		JSONObject data = new JSONObject(true);
		data.put("txt", text);
		JSONObject content = new JSONObject(true);
		content.put("datatype", "t");
		content.put("data", data);
		entry.put("content", content);
		entry.put("happenedTime", System.currentTimeMillis());
		entry.put("orderId", order.getString("orderId"));
		order.getJSONArray("processes").add(0, entry);
	}
}
