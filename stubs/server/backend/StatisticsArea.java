package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the backend's small working replacement (see Backend), not the real service.
 * Job statistics of an agent's people (the agent first, then the team JobArea keeps), computed from
 * JobArea's orders: an order is finished in status 1, its price counts as income then, and it
 * belongs to this week when an entry of its process happened since Monday.
 */
public final class StatisticsArea implements Backend.Area {
	@Override
	public void install(Backend backend) {
		backend.route("api.homeservice.example/v1/api/order/statistics/list", request -> {
			JSONObject body = request.json();
			AccountArea accounts = backend.area(AccountArea.class);
			JSONObject agent = accounts.byId(body.getString("agentId"));
			if (agent == null) {
				return Backend.fail(1, "用户不存在");
			}
			JobArea jobs = backend.area(JobArea.class);
			List<JSONObject> list = new ArrayList<>();
			list.add(statistics(jobs, agent));
			for (String id : jobs.teams.getOrDefault(agent.getString("servantId"), new ArrayList<>())) {
				if (accounts.byId(id) != null) {
					list.add(statistics(jobs, accounts.byId(id)));
				}
			}
			return Backend.ok(Backend.page(list, body.getIntValue("pageNo"), body.getIntValue("pageSize")));
		});
	}

	private static JSONObject statistics(JobArea jobs, JSONObject servant) {
		long monday = LocalDate.now().with(DayOfWeek.MONDAY).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		int weekTotal = 0;
		int weekFinished = 0;
		int finished = 0;
		BigDecimal income = BigDecimal.ZERO;
		for (JSONObject order : jobs.orders) {
			if (!servant.getString("servantId").equals(order.getString("servantId"))) {
				continue;
			}
			boolean done = order.getIntValue("orderStatusServant") == 1;
			if (done) {
				finished++;
				income = income.add(order.getBigDecimal("price"));
			}
			if (jobs.processesOf(order.getString("orderId")).stream().anyMatch(entry -> entry.getLongValue("happenedTime") >= monday)) {
				weekTotal++;
				weekFinished += done ? 1 : 0;
			}
		}
		JSONObject view = new JSONObject(true);
		for (String field : new String[]{"servantId", "realName", "avatar"}) {
			view.put(field, servant.get(field));
		}
		view.put("totalIncome", income);
		view.put("orderWeekFinished", weekFinished);
		view.put("orderWeekTotal", weekTotal);
		view.put("orderTotalFinished", finished);
		return view;
	}
}
