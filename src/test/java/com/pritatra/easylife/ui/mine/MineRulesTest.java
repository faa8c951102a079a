package com.pritatra.easylife.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pritatra.easylife.api.ApiRequests;
import com.pritatra.easylife.api.KnowledgeApi;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.account.InvitedInfoResponse;
import com.pritatra.easylife.data.entity.account.InvitedNumResponse;
import com.pritatra.easylife.data.entity.account.StatisticsResponse;
import com.pritatra.easylife.data.entity.account.UserIncomeResponse;
import com.pritatra.easylife.http.RequestCallback;

import java.math.BigDecimal;
import java.util.function.Consumer;

import org.junit.Test;

import backend.FinanceArea;
import backend.ServantArea;

/** The server's rules for money, coins, invites, statistics and the base test. */
public class MineRulesTest extends MineTest {

	private static String refused(Consumer<RequestCallback> api) {
		BaseHttpResponse response = call(api);
		return response.getCode() + " " + response.getMsg();
	}

	@Test
	public void withdrawalsAndExchangesNeedAnAccountAValidAmountAndTheBalance() {
		assertEquals("1 请输入支付宝账号", refused(c -> ApiRequests.applyWithdraw("S1001", " ", 10, c)));
		assertEquals("1 提现金额不正确", refused(c -> ApiRequests.applyWithdraw("S1001", "wang@example.com", 0.005, c)));
		assertEquals("1 余额不足", refused(c -> ApiRequests.applyWithdraw("S1001", "wang@example.com", 200.51, c)));
		assertEquals("1 用户不存在", refused(c -> ApiRequests.applyWithdraw("S9999", "wang@example.com", 10, c)));
		assertEquals("1 兑换数量须为正整数", refused(c -> ApiRequests.withdraw("S1001", 2.5, c)));
		assertEquals("1 心币不足", refused(c -> ApiRequests.withdraw("S1001", 61, c)));
		FinanceArea finance = backend.area(FinanceArea.class);
		assertEquals(0, finance.finances.get("S1001").getBigDecimal("balance").compareTo(new BigDecimal("200.5")));
		assertEquals(60, finance.coins.get("S1001").getIntValue("balance"));
		assertEquals(12, finance.financeLogs.size());

		assertEquals("0 成功", refused(c -> ApiRequests.applyWithdraw("S1001", "wang@example.com", 200.5, c)));
		assertEquals(0, finance.finances.get("S1001").getBigDecimal("balance").signum());
	}

	@Test
	public void anotherServantHasNoInvitesNoMoneyAndStatisticsOfTheirOwnOnly() {
		assertEquals(0, ((InvitedNumResponse) call(c -> ApiRequests.getInvitedNum("S1002", c)))
				.getResult().getMyInvitedNum());
		assertTrue(((InvitedInfoResponse) call(c -> ApiRequests.getInvitedList("S1002", "d", c)))
				.getResult().getList().isEmpty());
		assertEquals(0.0, ((UserIncomeResponse) call(c -> ApiRequests.getServantFinance("S1002", c)))
				.getResult().getBalance(), 0);
		StatisticsResponse own = call(c -> ApiRequests.getStatisticsList("S1001", 1, c));
		assertEquals(1, own.getResult().getList().size());
		assertTrue(((StatisticsResponse) call(c -> ApiRequests.getStatisticsList("S1002", 2, c))).getResult().getList().isEmpty());
		assertEquals("1 用户不存在", refused(c -> ApiRequests.getStatisticsList("S9999", 1, c)));
		assertEquals("1 用户不存在", refused(c -> ApiRequests.getInvitedNum("S9999", c)));
		assertEquals("1001 登录已过期，请重新登录", refused(c -> KnowledgeApi.getBaseExamList("S9999", c)));
		assertEquals(4, backend.area(ServantArea.class).invites.size());
	}
}
