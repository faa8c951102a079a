/*
 * Drives LoginActivity and the register and forgotten-password screens it links to, against
 * accounts in the server replacement. The tests cover password login and its local length check,
 * registering with a code, refusing a mobile that is already registered, resetting a password, and
 * refusing a code for an unknown mobile. Codes are read back from the server's account area
 * instead of being typed as fixed values. Each login call builds a fresh LoginActivity.
 */
package com.pritatra.easylife.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.galderel.util.StringEncoder;
import com.pritatra.easylife.AppTest;
import com.pritatra.easylife.R;
import com.pritatra.easylife.data.prefs.MobilePrefs;
import com.pritatra.easylife.data.event.LoginSuccessEvent;
import com.pritatra.easylife.data.file.UserInfoStore;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.ui.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.AccountArea;

/** Password login and the screens it opens: register and forgotten password. */
public class LoginActivityTest extends AppTest {

	/**
	 * setText is enough for the screens, which read the fields when a button is tapped.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Each call opens a new LoginActivity, so later calls in one test do not depend on the
	 * previous screen's state.
	 */
	private LoginActivity login(String mobile, String password) {
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(screen, R.id.EditText_Mobile, mobile);
		type(screen, R.id.EditText_Pwd, password);
		tap(screen.findViewById(R.id.Button_Login));
		return screen;
	}

	/** Opens the screen as LoginActivity's link does. */
	private <T extends Activity> T openFromLogin(int link, Class<T> type) {
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(screen.findViewById(link));
		// The link must start the expected screen class, or the test fails before that screen is
		// built.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Asks for a code and waits for the countdown it starts. */
	private Button requestCode(Activity screen) {
		Button button = screen.findViewById(R.id.Button_Get_Valid_Code);
		tap(button);
		await(() -> !button.isEnabled());
		return button;
	}

	@Test
	public void thePasswordLogsInAndOpensTheMainScreen() {
		// The mobile and password of seeded account S1001.
		LoginActivity screen = login("13800000001", "123456");
		await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertEquals("S1001", UserInfoStore.getInstance().getUserInfo().getServantId());
		// The session keeps the token that the server holds for the account.
		assertEquals(backend.area(AccountArea.class).byId("S1001").getString("token"), UserSession.getInstance().getUserInfo().getToken());
		// A successful login remembers the mobile in MobilePrefs.
		assertEquals("13800000001", MobilePrefs.getMobile(screen));
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndAShortOneIsRefusedFirst() {
		LoginActivity screen = login("13800000001", "654321");
		await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(UserSession.getInstance().isLoggedIn());
		// Clearing the dialog record makes the null check below apply only to the second tap.
		ShadowDialog.reset();
		type(screen, R.id.EditText_Pwd, "12345");
		tap(screen.findViewById(R.id.Button_Login));
		// Five characters are refused on the screen itself, so no progress dialog opens and no
		// request is sent.
		assertEquals("请输入6至16位密码", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void registeringWithACodeCreatesTheAccountAndOpensTheMainScreen() {
		RegisterActivity screen = openFromLogin(R.id.TextView_Register, RegisterActivity.class);
		type(screen, R.id.EditText_Mobile, "13900000009");
		Button button = requestCode(screen);
		// The countdown starts at 60 seconds and shows on the button.
		assertEquals("已发送(60s)", button.getText().toString());
		// After 61 seconds the countdown has ended and the button can resend.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重发验证码", button.getText().toString());
		assertTrue(button.isEnabled());

		// The server replacement returns the code it issued for this mobile; the second argument
		// is 1 here and 2 in the reset test.
		type(screen, R.id.EditText_Valid_Code, backend.area(AccountArea.class).code("13900000009", 1));
		type(screen, R.id.EditText_Pwd, "abc12345");
		tap(screen.findViewById(R.id.Button_Register));
		await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, events.count(LoginSuccessEvent.class));
		String servantId = UserInfoStore.getInstance().getUserInfo().getServantId();
		// The server stores the password as StringEncoder.encode returns it, not as typed.
		assertEquals(StringEncoder.encode("abc12345"), backend.area(AccountArea.class).byId(servantId).getString("password"));
		assertEquals("13900000009", UserSession.getInstance().getUserInfo().getMobile());
	}

	@Test
	public void aRegisteredMobileIsRefusedWithTheServersMessage() {
		RegisterActivity screen = openFromLogin(R.id.TextView_Register, RegisterActivity.class);
		type(screen, R.id.EditText_Mobile, "13800000001");
		type(screen, R.id.EditText_Pwd, "abc12345");
		// The code is made up; the server's answer is about the mobile.
		type(screen, R.id.EditText_Valid_Code, "123456");
		tap(screen.findViewById(R.id.Button_Register));
		await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aResetPasswordLogsInInsteadOfTheOldOne() {
		// The saved mobile fills the reset screen's field, so no typing is needed.
		MobilePrefs.setMobile(RuntimeEnvironment.getApplication(), "13800000001");
		ForgetPwdActivity screen = openFromLogin(R.id.TextView_Forget_Pwd, ForgetPwdActivity.class);
		assertEquals("13800000001", ((EditText) screen.findViewById(R.id.EditText_Mobile)).getText().toString());
		assertEquals("已发送(60s)", requestCode(screen).getText().toString());
		type(screen, R.id.EditText_Valid_Code, backend.area(AccountArea.class).code("13800000001", 2));
		type(screen, R.id.EditText_Pwd, "newpass88");
		tap(screen.findViewById(R.id.Button_Reset_Pwd));
		// The reset screen finishes itself when the server accepts the new password.
		await(screen::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		// The old password now fails and the new one logs in, so the reset really replaced it.
		login("13800000001", "123456");
		await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		login("13800000001", "newpass88");
		await(() -> UserSession.getInstance().isLoggedIn());
	}

	@Test
	public void aCodeForAnUnregisteredMobileIsRefusedAndTheButtonStaysEnabled() {
		ForgetPwdActivity screen = openFromLogin(R.id.TextView_Forget_Pwd, ForgetPwdActivity.class);
		type(screen, R.id.EditText_Mobile, "13900000009");
		// The button is tapped directly rather than through requestCode, because requestCode waits
		// for the button to be disabled.
		tap(screen.findViewById(R.id.Button_Get_Valid_Code));
		await(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(screen.findViewById(R.id.Button_Get_Valid_Code).isEnabled());
	}
}
