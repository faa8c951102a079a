/*
 * Runs MainActivity with a signed-in servant against the server replacement and checks what the
 * main screen loads. It covers tab switching with a user refresh, the unread-message dot and the
 * message list's paging, red envelopes, the notice dialog with its countdown, and the upload of a
 * location fix. The static start helper is also used by other tests to open the screen on a given
 * tab. Data seeded in the server's areas is changed before start, so the screen's first requests
 * see the change.
 */
package com.pritatra.easylife.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.pritatra.easylife.AppTest;
import com.pritatra.easylife.R;
import com.pritatra.easylife.data.prefs.AccountPrefs;
import com.pritatra.easylife.data.prefs.PrefsHelper;
import com.pritatra.easylife.data.entity.common.NoticeInfo;
import com.pritatra.easylife.data.event.MsgReadEvent;
import com.pritatra.easylife.data.event.UserInfoReloadedEvent;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.ui.mine.MsgActivity;
import com.pritatra.easylife.widget.NoticeDialog;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.AccountArea;
import backend.CommonArea;
import backend.ServantArea;

public class MainActivityTest extends AppTest {

	/**
	 * The tab index travels as the tab_index extra, the same extra the push tap sets.
	 */
	public static MainActivity start(int tab) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab_index", tab);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/**
	 * A tab counts as shown only when its fragment exists, is added and is not hidden; a tab that
	 * was never opened has no fragment, so it is not shown.
	 */
	private static boolean shown(MainActivity main, String tag) {
		Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
		return fragment != null && fragment.isAdded() && !fragment.isHidden();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * LocationClient holds the fix statically, so each test clears it to keep a fix from reaching
	 * the next test.
	 */
	@After
	public void noFix() {
		LocationClient.setLocation(null);
	}

	@Test
	public void tabsSwitchAndTheUserIsRefreshedFromTheServer() {
		signIn("S1001");
		// Renamed on the server before the screen starts, so the new name can only come from the
		// refresh.
		backend.area(AccountArea.class).byId("S1001").put("realName", "王大师傅");
		MainActivity main = start(0);
		await(() -> "王大师傅".equals(UserSession.getInstance().getUserInfo().getRealName()));
		assertTrue(events.count(UserInfoReloadedEvent.class) > 0);
		assertTrue(shown(main, "job"));

		tap(main.findViewById(R.id.LinearLayout_Tab3));
		assertTrue(shown(main, "mine") && !shown(main, "job"));
		// selectedTab is static on MainActivity and follows the last tab tapped.
		assertEquals(3, MainActivity.selectedTab);
		assertEquals("王大师傅", text(main.getSupportFragmentManager().findFragmentByTag("mine").getView(), R.id.TextView_Name));
		tap(main.findViewById(R.id.LinearLayout_Tab1));
		assertTrue(shown(main, "brand") && !shown(main, "mine"));
		tap(main.findViewById(R.id.LinearLayout_Tab0));
		assertTrue(shown(main, "job") && !shown(main, "brand"));
	}

	@Test
	public void unreadMessagesShowTheRedDotUntilTheyAreRead() {
		signIn("S1001");
		MainActivity main = start(3);
		View dot = main.findViewById(R.id.iv_reddot_3);
		await(() -> dot.getVisibility() == View.VISIBLE);
		// The count saved in prefs is the number of unread messages for S1001 in the server's seed
		// data.
		assertEquals(2, AccountPrefs.getNewMsgCount(main));

		// Ten older messages, read already: two pages of ten.
		for (int i = 0; i < 10; i++) {
			JSONObject old = new JSONObject();
			old.put("servantId", "S1001");
			old.put("title", "旧消息" + i);
			// Each createDate is one millisecond later than the previous one, so the ten messages
			// have a fixed order.
			old.put("createDate", 1700000000000L + i);
			old.put("isView", 1);
			backend.area(ServantArea.class).notifies.add(old);
		}
		// The Msg entry starts MsgActivity; the test builds that activity itself from the intent
		// the tap started.
		tap(main.findViewById(R.id.TextView_Msg));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MsgActivity.class.getName(), next.getComponent().getClassName());
		RecyclerView list = Robolectric.buildActivity(MsgActivity.class, next).setup().get().findViewById(R.id.RecyclerView);
		// Opening the list marks the messages read and posts one MsgReadEvent, which hides the dot
		// on the main screen.
		await(() -> events.count(MsgReadEvent.class) == 1);
		assertEquals(View.GONE, dot.getVisibility());
		// The first two rows are the seeded messages, ahead of the ten added ones.
		assertEquals("培训通知", text(row(list, 0, 0), R.id.TextView_Title));
		assertEquals("新工单", text(row(list, 1, 0), R.id.TextView_Title));
		// Scrolled down as a finger does: the second page (the rows, then two footer rows).
		for (int i = 0; i < 100 && list.canScrollVertically(1); i++) {
			list.scrollBy(0, 20);
		}
		// Loading the second page brings the adapter to 15 items.
		await(() -> list.getAdapter().getItemCount() == 15);
		// The added message with the earliest createDate shows at position 12.
		assertEquals("旧消息0", text(row(list, 12, 0), R.id.TextView_Title));
		// Loading the second page does not post another read event.
		assertEquals(1, events.count(MsgReadEvent.class));
		// Every notification of S1001 on the server is now marked viewed; other servants'
		// notifications are not checked.
		assertTrue(backend.area(ServantArea.class).notifies.stream()
				.allMatch(n -> n.getIntValue("isView") == 1 || !"S1001".equals(n.getString("servantId"))));
	}

	@Test
	public void noUnreadMessagesClearTheStoredCountAndItsDot() throws Exception {
		signIn("S1001");
		// With every message marked viewed, the server reports no unread messages.
		backend.area(ServantArea.class).notifies.forEach(n -> n.put("isView", 1));
		MainActivity main = start(3);
		settle();
		assertEquals(View.GONE, main.findViewById(R.id.iv_reddot_3).getVisibility());

		// A stale count of 4 is saved; the second start shows the dot still gone, so the server's
		// zero overrides the saved value.
		AccountPrefs.setNewMsgCount(main, 4);
		MainActivity again = start(3);
		settle();
		assertEquals(View.GONE, again.findViewById(R.id.iv_reddot_3).getVisibility());
	}

	@Test
	public void aWaitingRedEnvelopeIsClaimedAndShown() {
		signIn("S1001");
		MainActivity main = start(3);
		View packet = main.findViewById(R.id.RedPacket);
		// The envelope is claimed and shown only after the server answers, so the test waits for
		// the view.
		await(() -> packet.getVisibility() == View.VISIBLE);
		assertEquals("10.00元", text(packet, R.id.TextView_Packet_Amount));
		assertEquals("10单完成，红包到账", text(packet, R.id.TextView_Packet_Title));
		// Claiming sets the status of the second seeded envelope on the server to 1.
		assertEquals(1, backend.area(ServantArea.class).redEnvelopes.get(1).getIntValue("status"));

		packet.findViewById(R.id.Button_Close).performClick();
		assertEquals(View.GONE, packet.getVisibility());
	}

	@Test
	public void anInviteEnvelopeComesFirst() {
		// S1002's seed data has an invite envelope, and it is the one shown.
		signIn("S1002");
		View packet = start(3).findViewById(R.id.RedPacket);
		await(() -> packet.getVisibility() == View.VISIBLE);
		assertEquals("8.88元", text(packet, R.id.TextView_Packet_Amount));
		assertEquals("接受好友邀请完成首单奖励 \n可获得随机红包奖励", text(packet, R.id.TextView_Packet_Desc));
	}

	@Test
	public void theLatestNoticeShowsOnceAndUnlocksAfterItsTime() {
		signIn("S1001");
		MainActivity main = start(3);
		// The notice dialog opens after the server's answer, so the test waits for it.
		await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View content = dialog.getWindow().getDecorView();
		assertEquals("春节服务安排", text(content, R.id.TextView_Title));
		TextView close = dialog.findViewById(R.id.TextView_Close);
		// The close button starts disabled, with the seconds left in brackets.
		assertEquals("关闭(3)", close.getText().toString());
		assertFalse(close.isEnabled());

		// Advancing the main looper three seconds runs the countdown out and enables close.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("关闭", close.getText().toString());
		close.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// Closing saves 1 under N2 in the data prefs.
		assertEquals(1, PrefsHelper.getInt(main, "data", "N2"));

		// The dialog record is reset, so the null check below sees only what showIfNeeded does.
		ShadowDialog.reset();
		// showIfNeeded is called directly with the server's second notice, parsed as NoticeInfo;
		// after the close recorded above it shows no dialog.
		NoticeDialog.showIfNeeded(main, JSON.parseObject(backend.area(CommonArea.class).notices.get(1).toJSONString(), NoticeInfo.class));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void noNoticeOnTheServerShowsNoDialog() throws Exception {
		signIn("S1001");
		backend.area(CommonArea.class).notices.clear();
		start(3);
		settle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void theLocationFixIsSavedAndSentToTheServer() {
		signIn("S1001");
		// The fix is set before start, so the screen's location request gets it.
		LocationClient.setLocation(new BDLocation(30.2741, 120.1551, "杭州市", "文三路 100 号"));
		start(3);
		await(() -> backend.area(ServantArea.class).positions.containsKey("S1001"));
		JSONObject position = backend.area(ServantArea.class).positions.get("S1001");
		assertEquals(120.1551, position.getDoubleValue("longitude"), 1e-9);
		assertEquals(30.2741, position.getDoubleValue("latitude"), 1e-9);
		// Saved as longitude, latitude, city and address, in that order and joined by commas.
		assertEquals("120.1551,30.2741,杭州市,文三路 100 号", RuntimeEnvironment.getApplication()
				.getSharedPreferences("data.pref", Context.MODE_PRIVATE).getString("el_location", null));
	}

	@Test
	public void aFixAtZeroIsNotSent() throws Exception {
		signIn("S1001");
		// A fix within a few hundred-thousandths of a degree of zero is not uploaded.
		LocationClient.setLocation(new BDLocation(0.00003, 0.00005, "", null));
		start(3);
		settle();
		assertFalse(backend.area(ServantArea.class).positions.containsKey("S1001"));
	}
}
