package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the backend's small working replacement (see Backend), not the real service.
 * Knowledge: plans with their comments (a reported comment is hidden), repair cases, and exams
 * with their questions, options and right answers; each user's answers per exam, from which the
 * progress and the score are computed. Seeded from seed-knowledge.json.
 */
public final class KnowledgeArea implements Backend.Area {
	private static final String HOST = "api.service.example/v1/api/know/";

	public final List<JSONObject> plans = new ArrayList<>();
	public final List<JSONObject> comments = new ArrayList<>();
	public final List<JSONObject> cases = new ArrayList<>();
	public final List<JSONObject> exams = new ArrayList<>();
	/** servantId -> exam id -> question number ("1", "2", ...) -> the option chosen. */
	public final Map<String, Map<String, Map<String, String>>> answers = new HashMap<>();

	@Override
	public void install(Backend backend) throws Exception {
		JSONObject seed = Backend.seed("knowledge");
		addAll(plans, seed.getJSONArray("plans"));
		addAll(comments, seed.getJSONArray("comments"));
		addAll(cases, seed.getJSONArray("cases"));
		addAll(exams, seed.getJSONArray("exams"));
		for (JSONObject exam : exams) {
			JSONArray questions = exam.getJSONArray("questions");
			for (int i = 0; i < questions.size(); i++) {
				questions.getJSONObject(i).put("id", exam.getString("id") + "-" + (i + 1));
			}
		}
		JSONObject seeded = seed.getJSONObject("answers");
		for (String user : seeded.keySet()) {
			for (String exam : seeded.getJSONObject(user).keySet()) {
				JSONObject given = seeded.getJSONObject(user).getJSONObject(exam);
				for (String no : given.keySet()) {
					answersOf(user, exam).put(no, given.getString(no));
				}
			}
		}

		backend.route(HOST + "scheme/list", request -> {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject plan : plans) {
				list.add(planView(plan, "id", "title", "createDate", "watchNum"));
			}
			list.sort(Comparator.comparingLong((JSONObject plan) -> plan.getLongValue("createDate")).reversed());
			return page(list, request);
		});
		backend.route(HOST + "scheme/info", request -> {
			JSONObject plan = find(plans, request.json().getString("schemaId"));
			if (plan == null) {
				return Backend.fail(1, "方案不存在");
			}
			plan.put("watchNum", plan.getIntValue("watchNum") + 1);
			return Backend.ok(planView(plan, "title", "contentDetail", "cimgs", "createDate", "watchNum"));
		});
		backend.route(HOST + "scheme/remarkList", request -> {
			if (find(plans, request.json().getString("schemaId")) == null) {
				return Backend.fail(1, "方案不存在");
			}
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject comment : visibleComments(request.json().getString("schemaId"))) {
				JSONObject view = new JSONObject(true);
				for (String field : new String[]{"id", "userId", "userName", "userAvatar", "content", "cimgs", "createDate"}) {
					view.put(field, comment.get(field));
				}
				list.add(view);
			}
			return page(list, request);
		});
		backend.route(HOST + "scheme/doRemark", request -> {
			JSONObject body = request.json();
			JSONObject user = backend.area(AccountArea.class).byId(body.getString("userId"));
			if (user == null) {
				return Backend.fail(1001, "登录已过期，请重新登录");
			}
			if (find(plans, body.getString("schemaId")) == null) {
				return Backend.fail(1, "方案不存在");
			}
			if (body.getString("content") == null || body.getString("content").isEmpty()) {
				return Backend.fail(1, "评论内容不能为空");
			}
			List<String> imgs = body.getJSONArray("imgs") == null ? new ArrayList<>() : body.getJSONArray("imgs").toJavaList(String.class);
			for (String img : imgs) {
				if (backend.area(FileArea.class).get(img) == null) {
					return Backend.fail(1, "图片未上传");
				}
			}
			JSONObject comment = new JSONObject(true);
			comment.put("id", UUID.randomUUID().toString());
			comment.put("schemaId", body.getString("schemaId"));
			comment.put("userId", user.getString("servantId"));
			comment.put("userName", user.getString("realName"));
			comment.put("userAvatar", user.getString("avatar"));
			comment.put("content", body.getString("content"));
			comment.put("cimgs", imgs);
			comment.put("createDate", System.currentTimeMillis());
			comments.add(comment);
			return Backend.ok(null);
		});
		backend.route(HOST + "scheme/doAccuse", request -> {
			JSONObject body = request.json();
			JSONObject user = backend.area(AccountArea.class).byId(body.getString("userId"));
			if (user == null) {
				return Backend.fail(1001, "登录已过期，请重新登录");
			}
			JSONObject comment = find(comments, body.getString("commentId"));
			if (comment == null || comment.containsKey("accusedBy")) {
				return Backend.fail(1, "评论不存在");
			}
			if (comment.getString("userId").equals(user.getString("servantId"))) {
				return Backend.fail(1, "不能举报自己的评论");
			}
			comment.put("accusedBy", user.getString("servantId"));
			return Backend.ok(null);
		});

		backend.route(HOST + "case/list", request -> {
			List<JSONObject> list = new ArrayList<>(cases);
			list.sort(Comparator.comparingLong((JSONObject item) -> item.getLongValue("updateDate")).reversed());
			return page(list, request);
		});

		backend.route(HOST + "exam/list", request -> {
			String userId = request.json().getString("userId");
			if (backend.area(AccountArea.class).byId(userId) == null) {
				return Backend.fail(1001, "登录已过期，请重新登录");
			}
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject exam : exams) {
				list.add(examView(exam, userId));
			}
			return page(list, request);
		});
		installBaseList(backend);
		backend.route(HOST + "exam/quest", request -> {
			JSONObject exam = find(exams, request.json().getString("examId"));
			int no = request.json().getIntValue("questNo");
			if (exam == null || no < 1 || no > exam.getJSONArray("questions").size()) {
				return Backend.fail(1, "题目不存在");
			}
			JSONObject question = exam.getJSONArray("questions").getJSONObject(no - 1);
			JSONObject view = new JSONObject(true);
			view.put("id", question.getString("id"));
			view.put("examId", exam.getString("id"));
			view.put("questNo", no);
			for (String field : new String[]{"questionTxt", "questionImgs", "answers", "correct", "explanation"}) {
				view.put(field, question.get(field));
			}
			return Backend.ok(view);
		});
		backend.route(HOST + "exam/commit", request -> {
			JSONObject body = request.json();
			if (backend.area(AccountArea.class).byId(body.getString("userId")) == null) {
				return Backend.fail(1001, "登录已过期，请重新登录");
			}
			for (JSONObject exam : exams) {
				JSONArray questions = exam.getJSONArray("questions");
				for (int i = 0; i < questions.size(); i++) {
					JSONObject question = questions.getJSONObject(i);
					if (!question.getString("id").equals(body.getString("questId"))) {
						continue;
					}
					Map<String, String> given = answersOf(body.getString("userId"), exam.getString("id"));
					if (given.containsKey(String.valueOf(i + 1))) {
						return Backend.fail(1, "该题已作答");
					}
					for (Object option : question.getJSONArray("answers")) {
						if (((JSONObject) option).getString("name").equals(body.getString("answer"))) {
							given.put(String.valueOf(i + 1), body.getString("answer"));
							baseDone(backend, body.getString("userId"), exam);
							return Backend.ok(null);
						}
					}
					return Backend.fail(1, "答案无效");
				}
			}
			return Backend.fail(1, "题目不存在");
		});
		backend.route(HOST + "exam/questResult", request -> {
			JSONObject exam = find(exams, request.json().getString("examId"));
			String userId = request.json().getString("userId");
			if (backend.area(AccountArea.class).byId(userId) == null) {
				return Backend.fail(1001, "登录已过期，请重新登录");
			}
			if (exam == null) {
				return Backend.fail(1, "试卷不存在");
			}
			JSONObject view = examView(exam, userId);
			if (view.getIntValue("done") != 1) {
				return Backend.fail(1, "试卷尚未完成");
			}
			view.put("historyAnswer", new LinkedHashMap<>(answersOf(userId, exam.getString("id"))));
			return Backend.ok(view);
		});
		backend.route(HOST + "exam/redoExam", request -> {
			JSONObject exam = find(exams, request.json().getString("examId"));
			String userId = request.json().getString("userId");
			if (backend.area(AccountArea.class).byId(userId) == null) {
				return Backend.fail(1001, "登录已过期，请重新登录");
			}
			if (exam == null) {
				return Backend.fail(1, "试卷不存在");
			}
			answersOf(userId, exam.getString("id")).clear();
			return Backend.ok(null);
		});
	}

	/** The base knowledge test: the exams marked "base", as the user sees them. */
	private void installBaseList(Backend backend) {
		backend.route(HOST + "exam/baseList", request -> {
			String userId = request.json().getString("userId");
			if (backend.area(AccountArea.class).byId(userId) == null) {
				return Backend.fail(1001, "登录已过期，请重新登录");
			}
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject exam : exams) {
				if (exam.getIntValue("base") == 1) {
					list.add(examView(exam, userId));
				}
			}
			return page(list, request);
		});
	}

	/** A finished base knowledge test sets the user's baseknowStatus: 2 all right, 1 otherwise. */
	private void baseDone(Backend backend, String userId, JSONObject exam) {
		JSONObject view = examView(exam, userId);
		if (exam.getIntValue("base") == 1 && view.getIntValue("done") == 1) {
			backend.area(AccountArea.class).byId(userId).put("baseknowStatus", view.getIntValue("correctNum") == view.getIntValue("totalQuest") ? 2 : 1);
		}
	}

	public Map<String, String> answersOf(String userId, String examId) {
		return answers.computeIfAbsent(userId, user -> new HashMap<>()).computeIfAbsent(examId, exam -> new LinkedHashMap<>());
	}

	/** The exam as a user sees it: progress is the count of answered questions, the score 100 for all right. */
	private JSONObject examView(JSONObject exam, String userId) {
		JSONArray questions = exam.getJSONArray("questions");
		Map<String, String> given = answersOf(userId, exam.getString("id"));
		int correct = 0;
		for (int i = 0; i < questions.size(); i++) {
			if (questions.getJSONObject(i).getString("correct").equals(given.get(String.valueOf(i + 1)))) {
				correct++;
			}
		}
		boolean done = given.size() == questions.size();
		JSONObject view = new JSONObject(true);
		for (String field : new String[]{"id", "title", "descript", "coverImg"}) {
			view.put(field, exam.get(field));
		}
		view.put("totalQuest", questions.size());
		view.put("progress", given.size());
		view.put("done", done ? 1 : 0);
		view.put("score", done ? Math.round(100f * correct / questions.size()) : 0);
		view.put("correctNum", done ? correct : 0);
		return view;
	}

	private JSONObject planView(JSONObject plan, String... fields) {
		JSONObject view = new JSONObject(true);
		for (String field : fields) {
			view.put(field, plan.get(field));
		}
		view.put("commentNum", visibleComments(plan.getString("id")).size());
		return view;
	}

	/** A plan's comments that no one reported, newest first. */
	private List<JSONObject> visibleComments(String planId) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject comment : comments) {
			if (comment.getString("schemaId").equals(planId) && !comment.containsKey("accusedBy")) {
				list.add(comment);
			}
		}
		list.sort(Comparator.comparingLong((JSONObject comment) -> comment.getLongValue("createDate")).reversed());
		return list;
	}

	private static Object page(List<JSONObject> list, Backend.Request request) {
		return Backend.ok(Backend.page(list, request.json().getIntValue("pageNo"), request.json().getIntValue("pageSize")));
	}

	private static JSONObject find(List<JSONObject> list, String id) {
		for (JSONObject item : list) {
			if (item.getString("id").equals(id)) {
				return item;
			}
		}
		return null;
	}

	private static void addAll(List<JSONObject> list, JSONArray items) {
		for (Object item : items) {
			list.add((JSONObject) item);
		}
	}
}
