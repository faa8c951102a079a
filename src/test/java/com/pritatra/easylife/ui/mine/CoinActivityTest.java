/*
 * Checks the coin balance screen and its exchange. An exchange is refused when it exceeds the
 * balance the screen was given, and also when the backend refuses it. A successful exchange posts
 * RefreshUserCoinEvent, which reloads the balance, and shows up as the newest entry in the coin
 * history.
 */
package com.pritatra.easylife.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.event.RefreshUserCoinEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.AccountArea;
import backend.FinanceArea;

public class CoinActivityTest extends MineTest {

	private CoinActivity open() {
		signIn("S1001");
		CoinActivity coin = open(CoinActivity.class, null);
		// A non-empty balance means the coin info has loaded.
		await(() -> text(coin, R.id.TextView_Balance).length() > 0);
		return coin;
	}

	@Test
	public void coinsAreExchangedWithinTheBalanceAndTheHistoryShowsIt() {
		CoinActivity coin = open();
		assertEquals("60", text(coin, R.id.TextView_Balance));
		assertEquals("15", text(coin, R.id.TextView_Unsettled_Money));
		assertEquals("累计心币：100", text(coin, R.id.TextView_Total_Income));

		tap(coin.findViewById(R.id.Button_Cash));
		ExchangeActivity exchange = next(coin, ExchangeActivity.class);
		assertEquals("60", text(exchange, R.id.TextView_Balance));
		// 61 exceeds the balance of 60 and is refused before sending.
		type(exchange, R.id.EditText_Amount, "61");
		tap(exchange.findViewById(R.id.Button_OK));
		assertEquals("心币不足", ShadowToast.getTextOfLatestToast());
		type(exchange, R.id.EditText_Amount, "25");
		tap(exchange.findViewById(R.id.Button_OK));
		await(exchange::isFinishing);
		assertEquals(1, events.count(RefreshUserCoinEvent.class));
		// The balance drops from 60 by 25 to 35, and the 25 shows as frozen.
		await(() -> "35".equals(text(coin, R.id.TextView_Balance)));
		assertEquals("25", text(coin, R.id.TextView_Frozen_Money));

		tap(coin.findViewById(R.id.TextView_Detail));
		RecyclerView list = next(coin, CoinDetailActivity.class).findViewById(R.id.RecyclerView);
		// The history holds five entries, newest first.
		await(() -> rows(list) == 5);
		assertEquals("兑换", text(row(list, 0), R.id.TextView_Type));
		assertEquals("减少25心币", text(row(list, 0), R.id.TextView_Desc));
		assertEquals("奖励", text(row(list, 3), R.id.TextView_Type));
		assertEquals("增加20心币", text(row(list, 4), R.id.TextView_Desc));
	}

	@Test
	public void noCoinsOpenNoExchangeAndARefusedExchangeStays() {
		// Without a coin record the balance shows as 0.
		backend.area(FinanceArea.class).coins.remove("S1001");
		CoinActivity coin = open();
		assertEquals("0", text(coin, R.id.TextView_Balance));
		tap(coin.findViewById(R.id.Button_Cash));
		// With a balance of 0 the exchange screen is not opened.
		assertEquals("心币不足", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(coin).getNextStartedActivity());

		// The backend balance is set to 10 while the screen is given 30 through the "coin" extra,
		// so 20 passes the local check and the backend refuses it.
		backend.area(FinanceArea.class).coins(backend.area(AccountArea.class).byId("S1001")).put("balance", 10);
		ExchangeActivity exchange = open(ExchangeActivity.class, new Intent().putExtra("coin", 30));
		type(exchange, R.id.EditText_Amount, "20");
		tap(exchange.findViewById(R.id.Button_OK));
		// The second toast is the refusal from the backend.
		await(() -> "心币不足".equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() == 2);
		assertFalse(exchange.isFinishing());
	}
}
