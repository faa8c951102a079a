/*
 * Drives JsonRequest against routes added to the server replacement and records what its callback
 * receives. Each callback adds two entries to the shared results list: the data and the login
 * state on success, or the error type and the message on failure. Each wait counts entries rather
 * than looking for a value. The tests cover a parsed answer, a failing status, an unreadable body,
 * a cancelled request, and a 1001 code that ends the session and sends the main screen back to the
 * launch screen.
 */
package com.pritatra.easylife.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pritatra.easylife.AppTest;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.account.UserInfoResponse;
import com.pritatra.easylife.data.event.LogoutEvent;
import com.pritatra.easylife.data.file.UserInfoStore;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.ui.MainActivity;
import com.pritatra.easylife.ui.launch.LaunchActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

public class JsonRequestTest extends AppTest {
	/**
	 * Shared by every callback in a test; entries come in pairs, so two results means one request
	 * has answered.
	 */
	private final List<Object> results = new ArrayList<>();

	/**
	 * Both branches also assert that they run on the main looper's thread, so a delivery from the
	 * worker thread fails the test.
	 */
	private <T> RequestCallback<T> recorder() {
		return new RequestCallback<T>() {
			@Override
			public void onSuccess(T data) {
				assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
				results.add(data);
				// Recorded at the moment of delivery, so the 1001 test can show that the caller
				// still saw a live session before it was cleared.
				results.add(UserSession.getInstance().isLoggedIn());
			}

			@Override
			public void onFailure(ErrorType type, String message) {
				assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
				results.add(type);
				results.add(message);
			}
		};
	}

	@Test
	public void deliversTheParsedAnswerOnTheMainThread() {
		// The route reads the name from the JSON body that the request posts and echoes it back as
		// the user's real name.
		backend.route("/test/user", request -> {
			UserInfo user = new UserInfo();
			user.setRealName(request.json().getString("name"));
			return Backend.ok(user);
		});
		// The anonymous subclass overrides getRequestBody, so the request carries this JSON, which
		// the route above parses.
		new JsonRequest<UserInfoResponse>("http://api.homeservice.example/test/user", UserInfoResponse.class, recorder()) {
			@Override
			public String getRequestBody() {
				return "{\"name\":\"张三\"}";
			}
		}.execute();
		await(() -> !results.isEmpty());
		UserInfoResponse response = (UserInfoResponse) results.get(0);
		assertTrue(response.isSuccessfull());
		assertEquals("张三", response.getResult().getRealName());
	}

	@Test
	public void reportsAFailedStatusAndAnUnreadableBody() {
		// A 500 status with a plain-text body; the body text becomes the failure message.
		backend.route("/test/broken", request -> new Backend.Raw(500, "text/plain", "down".getBytes()));
		// A 200 status whose body is not JSON; it is still reported as ERROR_HTTP_STATUS_FAIL, but
		// with a fixed message instead of the body.
		backend.route("/test/garbage", request -> new Backend.Raw(200, "text/plain", "not json".getBytes()));
		new JsonRequest<>("http://api.homeservice.example/test/broken", BaseHttpResponse.class, recorder()).execute();
		// Each request is awaited before the next one starts, so results 0 and 1 belong to the
		// broken route and results 2 and 3 to the garbage route.
		await(() -> results.size() == 2);
		new JsonRequest<>("http://api.homeservice.example/test/garbage", BaseHttpResponse.class, recorder()).execute();
		await(() -> results.size() == 4);
		assertEquals(ErrorType.ERROR_HTTP_STATUS_FAIL, results.get(0));
		assertEquals("down", results.get(1));
		assertEquals(ErrorType.ERROR_HTTP_STATUS_FAIL, results.get(2));
		assertEquals("加载数据异常，请重试！", results.get(3));
	}

	@Test
	public void aCancelledRequestDeliversNothing() throws Exception {
		backend.route("/test/slow", request -> Backend.ok(null));
		BaseRequest<BaseHttpResponse> request = new JsonRequest<>("http://api.homeservice.example/test/slow", BaseHttpResponse.class, recorder());
		request.execute();
		// Cancelled right after execute, before the background call can answer.
		request.cancel();
		// The sleep gives the background call time to finish, so a delivery that the cancel did
		// not stop would have reached the main thread before the check.
		Thread.sleep(300);
		await(() -> true);
		assertTrue(results.isEmpty());
	}

	@Test
	public void code1001ClearsTheSessionAfterTheCallerSawItAndLeavesTheMainScreen() throws Exception {
		signIn("S1001");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		backend.route("/test/expired", request -> Backend.fail(1001, "登录已过期"));
		new JsonRequest<>("http://api.homeservice.example/test/expired", BaseHttpResponse.class, recorder()).execute();
		await(() -> !results.isEmpty());
		assertEquals(1001, ((BaseHttpResponse) results.get(0)).getCode());
		// The caller's onSuccess saw the 1001 answer while the session was still logged in; the
		// session is cleared only after the callback.
		assertEquals(true, results.get(1));
		assertFalse(UserSession.getInstance().isLoggedIn());
		assertNull(UserInfoStore.getInstance().getUserInfo());
		// Exactly one LogoutEvent is posted for the expired answer.
		assertEquals(1, events.count(LogoutEvent.class));
		// The main screen that was open starts LaunchActivity and finishes itself.
		assertEquals(LaunchActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.get().isFinishing());
		// A finishing screen is not resumed again: it ends without reading the cleared session.
		main.pause().stop().destroy();
	}
}
