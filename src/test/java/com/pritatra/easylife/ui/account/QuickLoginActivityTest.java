/*
 * Drives QuickLoginActivity, which logs in with a mobile and a code sent by SMS through the server
 * replacement. open builds the screen and must run first, since requestCode and login read the
 * shared screen field. requestCode taps the code view, waits for its countdown and returns the
 * code the server issued. The tests cover a working login, a wrong code followed by the right one,
 * and the checks that refuse empty or short input before any request.
 */
package com.pritatra.easylife.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.pritatra.easylife.AppTest;
import com.pritatra.easylife.R;
import com.pritatra.easylife.data.prefs.MobilePrefs;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.event.LoginSuccessEvent;
import com.pritatra.easylife.data.file.UserInfoStore;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.AccountArea;

public class QuickLoginActivityTest extends AppTest {

	/**
	 * Set by open; the other helpers and the assertions use it.
	 */
	private QuickLoginActivity screen;

	private void open(String mobile) {
		screen = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.EditText_Mobile)).setText(mobile);
	}

	/** Asks for a code and waits for the answer: the code view is disabled while it counts down. */
	private String requestCode() {
		TextView codeView = screen.findViewById(R.id.TextView_Code);
		tap(codeView);
		// The mobile is read from the field, so the returned code matches whatever open typed.
		String mobile = ((EditText) screen.findViewById(R.id.EditText_Mobile)).getText().toString();
		await(() -> !codeView.isEnabled());
		assertEquals("重新获取（60s）", codeView.getText().toString());
		// The second argument is 1, as in the register test.
		return backend.area(AccountArea.class).code(mobile, 1);
	}

	private void login(String code) {
		((EditText) screen.findViewById(R.id.EditText_Pwd)).setText(code);
		tap(screen.findViewById(R.id.Button_Login));
	}

	@Test
	public void aCodeSentToTheMobileLogsInAndOpensTheMainScreen() {
		open("13800000001");
		login(requestCode());
		await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		UserInfo stored = UserInfoStore.getInstance().getUserInfo();
		assertEquals("S1001", stored.getServantId());
		assertEquals(backend.area(AccountArea.class).byId("S1001").getString("token"), stored.getToken());
		// The login gets a token from the server, not the T-S1001 token that the upload test uses.
		assertFalse("T-S1001".equals(stored.getToken()));
		assertEquals("S1001", UserSession.getInstance().getUserInfo().getServantId());
		assertEquals("13800000001", MobilePrefs.getMobile(screen));
		// Exactly one LoginSuccessEvent is posted for the login.
		assertEquals(1, events.count(LoginSuccessEvent.class));
	}

	@Test
	public void aWrongCodeShowsTheServersMessageAndTheRightOneStillWorks() {
		open("13800000002");
		String code = requestCode();
		// The wrong code is chosen so that it never equals the issued one.
		login(code.equals("000000") ? "111111" : "000000");
		await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(UserSession.getInstance().isLoggedIn());
		// A refused code starts no screen.
		assertNull(shadowOf(screen).peekNextStartedActivity());

		// The same issued code still works after a wrong try.
		login(code);
		await(() -> UserSession.getInstance().isLoggedIn());
		assertEquals("S1002", UserSession.getInstance().getUserInfo().getServantId());
	}

	@Test
	public void anEmptyOrShortNumberOrAnEmptyCodeIsRefusedBeforeAnyRequest() {
		open("");
		tap(screen.findViewById(R.id.TextView_Code));
		// An empty mobile is refused when a code is asked for.
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.EditText_Mobile)).setText("1380000");
		tap(screen.findViewById(R.id.TextView_Code));
		// A seven-digit mobile gets the eleven-digit message.
		assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
		login("123456");
		// Login checks the mobile first, so the short number gets the same message even with a
		// code typed.
		assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.EditText_Mobile)).setText("13800000001");
		login("");
		// With a valid mobile, an empty code is the next thing refused.
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// None of these refusals opened a progress dialog, which shows that no request started.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
