/*
 * Each route resolves the servantId or userId in the request body through AccountArea and fails
 * when no user matches. Accounts are created zeroed on first access through computeIfAbsent, and
 * withdrawals and exchanges change those shared account objects in place. The two history routes
 * pick out the user's entries, sort them newest first and pass them to Backend.page.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the backend's small working replacement (see Backend), not the real service.
 * A servant's money and coins ("心币"): the income account (balance, the amount being withdrawn,
 * total income) with its log of settlements and withdrawals, and the coin account with its log of
 * settlements, rewards and exchanges. A withdrawal moves money from the balance to the amount being
 * withdrawn; an exchange moves coins from the balance to the frozen coins until it is processed.
 * Seeded from seed-finance.json; a user with no account has an empty one.
 */
public final class FinanceArea implements Backend.Area {
	private static final String HOST = "train.api.homeservice.example/v1/api/";

	/** userId -> income account (UserIncomeInfo). */
	public final Map<String, JSONObject> finances = new LinkedHashMap<>();
	/** Income log entries (IncomeHistoryInfo) with their userId. */
	public final List<JSONObject> financeLogs = new ArrayList<>();
	/** userId -> coin account (UserCoinInfo). */
	public final Map<String, JSONObject> coins = new LinkedHashMap<>();
	/** Coin log entries (CoinHistoryInfo) with their userId. */
	public final List<JSONObject> coinLogs = new ArrayList<>();

	private Backend backend;

	@Override
	public void install(Backend backend) throws Exception {
		this.backend = backend;
		JSONObject seed = Backend.seed("finance");
		for (Object account : seed.getJSONArray("finances")) {
			finances.put(((JSONObject) account).getString("userId"), (JSONObject) account);
		}
		for (Object account : seed.getJSONArray("coins")) {
			coins.put(((JSONObject) account).getString("userId"), (JSONObject) account);
		}
		for (Object entry : seed.getJSONArray("financeLogs")) {
			financeLogs.add((JSONObject) entry);
		}
		for (Object entry : seed.getJSONArray("coinLogs")) {
			coinLogs.add((JSONObject) entry);
		}

		backend.route(HOST + "finance/getServantFinance", request -> {
			JSONObject user = user(request.json().getString("servantId"));
			return user == null ? Backend.fail(1, "用户不存在") : Backend.ok(finance(user));
		});
		backend.route(HOST + "finance/withdraw/applyWithdraw", request -> {
			JSONObject body = request.json();
			JSONObject user = user(body.getString("userId"));
			if (user == null) {
				return Backend.fail(1, "用户不存在");
			}
			BigDecimal amount = body.getBigDecimal("amount");
			if (amount == null || amount.signum() <= 0 || amount.stripTrailingZeros().scale() > 2) {
				return Backend.fail(1, "提现金额不正确");
			}
			String account = body.getString("account");
			if (account == null || account.trim().isEmpty()) {
				return Backend.fail(1, "请输入支付宝账号");
			}
			JSONObject finance = finance(user);
			if (amount.compareTo(finance.getBigDecimal("balance")) > 0) {
				return Backend.fail(1, "余额不足");
			}
			finance.put("balance", finance.getBigDecimal("balance").subtract(amount));
			finance.put("withdrawAmount", finance.getBigDecimal("withdrawAmount").add(amount));
			JSONObject entry = log(financeLogs, "financeLogId", user, "p", amount);
			entry.put("logId", entry.getString("financeLogId"));
			entry.put("transDesc", "提现至支付宝 " + account.trim());
			entry.put("userName", user.getString("realName"));
			return Backend.ok(null);
		});
		backend.route(HOST + "financelog/getFinanceLogList", request -> {
			JSONObject body = request.json();
			JSONObject user = user(body.getString("servantId"));
			if (user == null) {
				return Backend.fail(1, "用户不存在");
			}
			return Backend.ok(Backend.page(logsOf(financeLogs, user), body.getIntValue("pageNo"), body.getIntValue("pageSize")));
		});

		backend.route(HOST + "financeXin/info/getBalance", request -> {
			JSONObject user = user(request.json().getString("userId"));
			return user == null ? Backend.fail(1, "用户不存在") : Backend.ok(coins(user));
		});
		backend.route(HOST + "financeXin/withdraw", request -> {
			JSONObject body = request.json();
			JSONObject user = user(body.getString("userId"));
			if (user == null) {
				return Backend.fail(1, "用户不存在");
			}
			BigDecimal amount = body.getBigDecimal("amount");
			if (amount == null || amount.signum() <= 0 || amount.stripTrailingZeros().scale() > 0) {
				return Backend.fail(1, "兑换数量须为正整数");
			}
			JSONObject coins = coins(user);
			if (amount.intValue() > coins.getIntValue("balance")) {
				return Backend.fail(1, "心币不足");
			}
			coins.put("balance", coins.getIntValue("balance") - amount.intValue());
			coins.put("frozenBalance", coins.getIntValue("frozenBalance") + amount.intValue());
			log(coinLogs, "logXinId", user, "p", amount.intValue());
			return Backend.ok(null);
		});
		backend.route(HOST + "financeXin/financeHistory", request -> {
			JSONObject body = request.json();
			JSONObject user = user(body.getString("userId"));
			if (user == null) {
				return Backend.fail(1, "用户不存在");
			}
			return Backend.ok(Backend.page(logsOf(coinLogs, user), body.getIntValue("pageNo"), body.getIntValue("pageSize")));
		});
	}

	private JSONObject user(String servantId) {
		return backend.area(AccountArea.class).byId(servantId);
	}

	public JSONObject finance(JSONObject user) {
		return finances.computeIfAbsent(user.getString("servantId"), id -> {
			JSONObject finance = new JSONObject(true);
			finance.put("userId", id);
			finance.put("financeId", "F" + id);
			for (String field : new String[]{"balance", "frozenBalance", "withdrawAmount", "settlementBalance", "totalIncome"}) {
				finance.put(field, BigDecimal.ZERO);
			}
			return finance;
		});
	}

	public JSONObject coins(JSONObject user) {
		return coins.computeIfAbsent(user.getString("servantId"), id -> {
			JSONObject coins = new JSONObject(true);
			coins.put("userId", id);
			for (String field : new String[]{"balance", "frozenBalance", "settlementBalance", "totalIncome"}) {
				coins.put(field, 0);
			}
			return coins;
		});
	}

	private static JSONObject log(List<JSONObject> logs, String idField, JSONObject user, String type, Object amount) {
		JSONObject entry = new JSONObject(true);
		entry.put(idField, UUID.randomUUID().toString());
		entry.put("userId", user.getString("servantId"));
		entry.put("transType", type);
		entry.put("amount", amount);
		entry.put("createDate", System.currentTimeMillis());
		logs.add(entry);
		return entry;
	}

	/** The user's log entries, newest first. */
	private static List<JSONObject> logsOf(List<JSONObject> logs, JSONObject user) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject entry : logs) {
			if (user.getString("servantId").equals(entry.getString("userId"))) {
				list.add(entry);
			}
		}
		list.sort(Comparator.comparingLong((JSONObject entry) -> entry.getLongValue("createDate")).reversed());
		return list;
	}
}
