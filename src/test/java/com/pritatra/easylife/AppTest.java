package com.pritatra.easylife;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galderel.http.HttpHelper;
import com.squareup.okhttp.Dispatcher;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.squareup.okhttp.OkHttpClient;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.xutils.x;

import com.alibaba.fastjson.JSON;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.file.UserInfoStore;
import com.pritatra.easylife.global.UserSession;

import backend.AccountArea;
import backend.Backend;

/**
 * Base of the app's tests: the server replacement runs for each test, and xUtils points at this
 * test's Application (x.Ext.init keeps the first one it sees in a static field). The JDK's own
 * TLS serves the https hosts, so Robolectric's Conscrypt provider is off.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {
	protected Backend backend;
	/** Every EventBus event posted during the test. */
	protected final Events events = new Events();

	@Before
	public void startBackend() throws Exception {
		Field app = x.Ext.class.getDeclaredField("app");
		app.setAccessible(true);
		app.set(null, null);
		x.Ext.init(RuntimeEnvironment.getApplication());
		backend = Backend.start();
		EventBus.getDefault().register(events);
	}

	@After
	public void stopBackend() throws Exception {
		EventBus.getDefault().unregister(events);
		backend.stop();
	}

	public static final class Events {
		public final List<Object> posted = new CopyOnWriteArrayList<>();

		@Subscribe
		public void onEvent(Object event) {
			posted.add(event);
		}

		public long count(Class<?> type) {
			return posted.stream().filter(type::isInstance).count();
		}
	}

	/** Stores a seeded user as a login does (stubs/server/backend/seed-account.json). */
	protected UserInfo signIn(String servantId) {
		UserInfo user = JSON.parseObject(AccountArea.view(backend.area(AccountArea.class).byId(servantId)).toJSONString(), UserInfo.class);
		UserInfoStore.getInstance().saveUserInfo(user);
		UserSession.getInstance().setUserInfo(user);
		return user;
	}

	/**
	 * Clicks a view as a person taps it: xUtils' @Event handler drops a click that comes within
	 * 300 ms of the one before (in any test), so that time is reset first.
	 */
	public static void tap(View view) {
		try {
			Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
			last.setAccessible(true);
			last.setLong(null, 0);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until no request is in flight and every answer was handled. */
	public static void settle() throws Exception {
		Field field = HttpHelper.class.getDeclaredField("client");
		field.setAccessible(true);
		Dispatcher dispatcher = ((OkHttpClient) field.get(null)).getDispatcher();
		do {
			await(() -> dispatcher.getRunningCallCount() + dispatcher.getQueuedCallCount() == 0);
		} while (dispatcher.getRunningCallCount() + dispatcher.getQueuedCallCount() > 0);
	}

	/** An API call's answer (an ErrorType when it failed). */
	@SuppressWarnings("unchecked")
	public static <T> T call(Consumer<RequestCallback> api) {
		AtomicReference<Object> answer = new AtomicReference<>();
		api.accept(new RequestCallback() {
			@Override
			public void onSuccess(Object data) {
				answer.set(data);
			}

			@Override
			public void onFailure(ErrorType type, String message) {
				answer.set(type);
			}
		});
		await(() -> answer.get() != null);
		return (T) answer.get();
	}

	/** A view of the row at a position (the list is laid out first). */
	public static View row(RecyclerView list, int position, int id) {
		list.scrollToPosition(position);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		View item = list.findViewHolderForAdapterPosition(position).itemView;
		return id == 0 ? item : item.findViewById(id);
	}

	/** Runs the main looper until the condition holds: network answers arrive on other threads. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
