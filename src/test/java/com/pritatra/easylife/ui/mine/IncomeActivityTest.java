/*
 * Checks the income screen, the withdrawal to Alipay and the paged income history. A withdrawal is
 * refused when the amount or the account is missing, when it exceeds the balance the screen shows,
 * or when the backend refuses it. A withdrawal that goes through posts CashAppliedEvent, which
 * reloads the income, and opens a success screen.
 */
package com.pritatra.easylife.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.easylife.R;
import com.pritatra.easylife.data.event.CashAppliedEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.FinanceArea;

public class IncomeActivityTest extends MineTest {

	private IncomeActivity open() {
		signIn("S1001");
		IncomeActivity income = open(IncomeActivity.class, null);
		// A non-empty balance means the income has loaded.
		await(() -> text(income, R.id.TextView_Balance).length() > 0);
		return income;
	}

	@Test
	public void aWithdrawalWithinTheBalanceIsAppliedAndTheIncomeReloads() {
		IncomeActivity income = open();
		assertEquals("￥200.5", text(income, R.id.TextView_Balance));
		assertEquals("￥200.0 提现中...", text(income, R.id.TextView_Frozen_Money));
		assertEquals("累计收入：￥900.5", text(income, R.id.TextView_Total_Income));

		tap(income.findViewById(R.id.Button_Cash));
		CashActivity cash = next(income, CashActivity.class);
		assertEquals("200.5", text(cash, R.id.TextView_Balance));
		// 200.51 is above the 200.5 balance and is refused before sending.
		type(cash, R.id.EditText_Amount, "200.51");
		type(cash, R.id.EditText_Alipay, "wang@example.com");
		tap(cash.findViewById(R.id.Button_OK));
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		type(cash, R.id.EditText_Amount, "100.5");
		tap(cash.findViewById(R.id.Button_OK));
		await(cash::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, events.count(CashAppliedEvent.class));
		// 200.5 minus 100.5 leaves 100.0, and the frozen amount grows from 200.0 to 300.5.
		await(() -> "￥100.0".equals(text(income, R.id.TextView_Balance)));
		assertEquals("￥300.5 提现中...", text(income, R.id.TextView_Frozen_Money));
		// Index 12 is the log added by this withdrawal, after the twelve that were already there.
		JSONObject log = backend.area(FinanceArea.class).financeLogs.get(12);
		assertEquals("提现至支付宝 wang@example.com", log.getString("transDesc"));

		// The success screen is started by the withdrawal screen, not by the income screen.
		CashSuccessActivity done = next(cash, CashSuccessActivity.class);
		tap(done.findViewById(R.id.Button_OK));
		assertTrue(done.isFinishing());
	}

	@Test
	public void theIncomeHistoryIsPagedNewestFirst() {
		IncomeActivity income = open();
		tap(income.findViewById(R.id.TextView_Detail));
		IncomeDetailActivity detail = next(income, IncomeDetailActivity.class);
		RecyclerView list = detail.findViewById(R.id.RecyclerView);
		// The first page holds ten rows, newest first.
		await(() -> rows(list) == 10);
		assertEquals("结算", text(row(list, 0), R.id.TextView_Type));
		assertEquals("2025年11月", text(row(list, 0), R.id.TextView_Month));
		assertEquals("+ 80.5元", text(row(list, 0), R.id.TextView_Desc));
		assertEquals("- 200.0元", text(row(list, 4), R.id.TextView_Desc));
		scrollToEnd(list);
		// Scrolling to the end loads the last two rows.
		await(() -> rows(list) == 12);
		assertEquals("+ 120.0元", text(row(list, 11), R.id.TextView_Desc));
	}

	@Test
	public void anEmptyOrOverdrawnWithdrawalIsRefused() {
		IncomeActivity income = open();
		// The backend balance drops to 0 after the screen loaded, so the screen still allows 50
		// and the backend refuses it.
		backend.area(FinanceArea.class).finances.get("S1001").put("balance", 0);
		tap(income.findViewById(R.id.Button_Cash));
		CashActivity cash = next(income, CashActivity.class);
		tap(cash.findViewById(R.id.Button_OK));
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		type(cash, R.id.EditText_Amount, "50");
		tap(cash.findViewById(R.id.Button_OK));
		assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast());
		type(cash, R.id.EditText_Alipay, "wang@example.com");
		tap(cash.findViewById(R.id.Button_OK));
		// The third toast is the refusal from the backend; nothing is applied.
		await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() == 3);
		assertTrue(!cash.isFinishing());
		assertEquals(0, events.count(CashAppliedEvent.class));
		// A lone "." counts as no amount.
		type(cash, R.id.EditText_Amount, ".");
		tap(cash.findViewById(R.id.Button_OK));
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
	}
}
