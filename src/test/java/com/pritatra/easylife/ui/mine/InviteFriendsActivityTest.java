/*
 * Tests the invite screen and its invite list for the servant S1001 against the in-memory
 * backend's ServantArea. openList seeds extra invites, opens the list through the record link and
 * waits for the first page, so each list test starts from ten loaded rows. The tests check the
 * invite code, the counts, the copied link and the navigation. They then check paging without
 * duplicates, claiming an envelope from a row, and a claim refused because the backend already
 * marks it claimed.
 */
package com.pritatra.easylife.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.easylife.R;
import com.pritatra.easylife.data.event.RedEnvelopeEvent;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.ServantArea;

public class InviteFriendsActivityTest extends MineTest {

	/**
	 * The detail screen's list, set by openList and read by the list tests through MineTest's row
	 * helpers.
	 */
	private RecyclerView invited;

	private InviteFriendsDetailActivity openList() {
		signIn("S1001");
		// Eight older invites besides the four seeded ones: a first page of ten and a second of two.
		for (int i = 0; i < 8; i++) {
			JSONObject old = new JSONObject();
			old.put("id", "IV20" + i);
			old.put("inviterId", "S1001");
			old.put("mobile", "1380000000" + i);
			old.put("stage", 1);
			// Each createDate is a base value minus i, so the eight values are distinct. The
			// mobile suffix i also keeps every phone distinct, which lets the paging test count
			// twelve different numbers.
			old.put("createDate", 1764000000000L - i);
			backend.area(ServantArea.class).invites.add(old);
		}
		InviteFriendsActivity invite = open(InviteFriendsActivity.class, null);
		tap(invite.findViewById(R.id.TextView_Record));
		InviteFriendsDetailActivity detail = next(invite, InviteFriendsDetailActivity.class);
		invited = detail.findViewById(R.id.RecyclerView);
		// rows() leaves out the two footers, so this waits until exactly one page of ten has
		// loaded.
		await(() -> rows(invited) == 10);
		return detail;
	}

	@Test
	public void theInviteCodeCountsAndLinkAreShown() {
		signIn("S1001");
		InviteFriendsActivity invite = open(InviteFriendsActivity.class, null);
		assertEquals("WANG01", text(invite, R.id.TextView_Invite_Code));
		View count = invite.findViewById(R.id.TextView_Invited_Count);
		// The count text stays hidden until the counts load, so it is awaited before being read.
		await(() -> count.getVisibility() == View.VISIBLE);
		assertEquals("您已邀请 4 人，领取 1 个红包 \n累计获得红包奖励 6.80 元", text(invite, R.id.TextView_Invited_Count));
		assertEquals(backend.area(ServantArea.class).inviteRewardDesc, text(invite, R.id.TextView_Reward_Content));
		assertEquals(View.VISIBLE, invite.findViewById(R.id.ImageView_Dot).getVisibility());

		tap(invite.findViewById(R.id.TextView_Link));
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://wx.app.example/invite/S1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// Tapping the count opens the same list as the record link.
		tap(count);
		assertEquals(InviteFriendsDetailActivity.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anInvitesEnvelopeIsClaimedFromTheList() throws Exception {
		InviteFriendsDetailActivity detail = openList();
		// Scrolling to the end brings the loading footer into view and fetches the second page;
		// settle lets that load finish before the rows are read.
		scrollToEnd(invited);
		settle();
		Set<String> phones = new HashSet<>();
		for (int i = 0; i < rows(invited); i++) {
			phones.add(text(row(invited, i), R.id.tv_phone));
		}
		assertEquals(12, rows(invited));
		// Twelve distinct phones among twelve rows means the second page added no row twice.
		assertEquals(12, phones.size());
		assertEquals("139****4444", text(row(invited, 0), R.id.tv_phone));
		assertEquals("红包已领取", text(row(invited, 0), R.id.tv_status));
		assertEquals(View.GONE, row(invited, 0).findViewById(R.id.ImageView_Red_Packet).getVisibility());
		assertEquals("已注册", text(row(invited, 3), R.id.tv_status));
		// Row 1 is the claimable invite; its envelope is redEnvelopes entry 3, which the backend
		// sets to status 1 on a claim.
		View claimable = row(invited, 1);
		assertEquals(View.VISIBLE, claimable.findViewById(R.id.ImageView_Red_Packet).getVisibility());

		claimable.performClick();
		View packet = detail.findViewById(R.id.RedPacket);
		await(() -> packet.getVisibility() == View.VISIBLE);
		assertEquals("5.20元", text(packet, R.id.TextView_Packet_Amount));
		assertEquals("领取奖励，红包到账", text(packet, R.id.TextView_Packet_Title));
		assertEquals(1, events.count(RedEnvelopeEvent.class));
		assertEquals(View.GONE, row(invited, 1).findViewById(R.id.ImageView_Red_Packet).getVisibility());
		assertEquals(1, backend.area(ServantArea.class).redEnvelopes.get(3).getIntValue("status"));
	}

	@Test
	public void anEnvelopeClaimedMeanwhileIsRefused() {
		InviteFriendsDetailActivity detail = openList();
		// Marks the envelope claimed on the backend only, so the row still offers it when it is
		// clicked.
		backend.area(ServantArea.class).redEnvelopes.get(3).put("status", 1);
		row(invited, 1).performClick();
		await(() -> "红包已领取".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, detail.findViewById(R.id.RedPacket).getVisibility());
		assertEquals(0, events.count(RedEnvelopeEvent.class));
	}
}
