/*
 * Opens the main screen on the mine tab for S1001 with hasAuth set to 1, then checks the header
 * texts and the review label. It then taps each entry and checks which screen that tap starts.
 */
package com.pritatra.easylife.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.pritatra.easylife.AppTest;
import com.pritatra.easylife.R;
import com.pritatra.easylife.ui.MainActivity;
import com.pritatra.easylife.ui.MainActivityTest;

import org.junit.Test;

import backend.AccountArea;

public class MineTabFragmentTest extends AppTest {

	@Test
	public void theMineTabShowsTheUserAndOpensTheirScreens() {
		signIn("S1001");
		backend.area(AccountArea.class).byId("S1001").put("hasAuth", 1);
		MainActivity main = MainActivityTest.start(3);
		TextView auth = main.findViewById(R.id.TextView_Auth);
		assertEquals("王师傅", ((TextView) main.findViewById(R.id.TextView_Name)).getText().toString());
		assertEquals("13800000001", ((TextView) main.findViewById(R.id.TextView_Mobile)).getText().toString());
		await(() -> "审核中".equals(auth.getText().toString()));

		// rows and screens are parallel arrays: entry i must open screens[i], so a new entry goes
		// into both at the same index.
		int[] rows = {R.id.LinearLayout_User, R.id.TextView_Msg, R.id.TextView_Income, R.id.TextView_Coin, R.id.TextView_Cer,
				R.id.TextView_Tech, R.id.TextView_Test, R.id.TextView_Statistics, R.id.TextView_Zhima_Auth, R.id.TextView_Zhima,
				R.id.TextView_Invite, R.id.TextView_Setting};
		Class<?>[] screens = {UserInfoActivity.class, MsgActivity.class, IncomeActivity.class, CoinActivity.class,
				CerGridActivity.class, TechListActivity.class, BaseTestActivity.class, JobStatisticsActivity.class,
				AuthZhiMaActivity.class, ZhimaFenActivity.class, InviteFriendsActivity.class, SettingActivity.class};
		// Clears the starts left over from setup, so each getNextStartedActivity below returns the
		// screen of the tap just made.
		shadowOf(main).clearNextStartedActivities();
		for (int i = 0; i < rows.length; i++) {
			tap(main.findViewById(rows[i]));
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
