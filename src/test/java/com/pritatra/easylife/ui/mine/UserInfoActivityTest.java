package com.pritatra.easylife.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.easylife.AppTest;
import com.pritatra.easylife.R;
import com.pritatra.easylife.data.bean.AreaInfoDao;
import com.pritatra.easylife.data.event.MobileChangedEvent;
import com.pritatra.easylife.data.event.UserInfoUpdatedEvent;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.ui.MainActivity;
import com.pritatra.easylife.ui.MainActivityTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.AccountArea;
import backend.FileArea;

/**
 * Edits S1001's profile, or that of S3001, which has no place, through the profile screen opened
 * from the mine tab, and checks each change on screen and in the backend user. Picker screens are
 * driven through answer, which builds the screen the profile started for a result, lets the test
 * act on it and returns its result to the profile. Dialogs are answered with pickItem and
 * pickPhoto. The static helpers are also used by other tests in the package.
 */
public class UserInfoActivityTest extends AppTest {
	/**
	 * Kept from open so the mobile test can read the mine tab's header after the change.
	 */
	private MainActivity main;

	/** Opens the profile from the mine tab's header, as the user does. */
	private UserInfoActivity open(String servantId) throws Exception {
		signIn(servantId);
		// The area table is set up before the screens that show or pick places open.
		new AreaInfoDao().init(RuntimeEnvironment.getApplication());
		main = MainActivityTest.start(3);
		// Lets the tab finish loading before its header is tapped.
		settle();
		tap(main.findViewById(R.id.LinearLayout_User));
		// Builds the profile from the intent the header tap started.
		return Robolectric.buildActivity(UserInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private JSONObject user(String servantId) {
		return backend.area(AccountArea.class).byId(servantId);
	}

	static String text(Activity activity, int id) {
		// Trims, unlike MineTest.text, so texts ending in a space compare without it.
		return ((TextView) activity.findViewById(id)).getText().toString().trim();
	}

	/** Picks one photo from the gallery in the dialog that the click opened. */
	static void pickPhoto(Activity activity, String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		// Writes a 40×30 opaque PNG whose colour comes from the name's hash, so the file has real
		// image content to upload.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff000000 | name.hashCode());
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Item 1 of the photo dialog is taken as the gallery; it starts a request for a result
		// that the next line reads.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Returns the file's uri as the gallery's pick.
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/** Answers the screen's request for a result with what the started screen set. */
	static <T extends Activity> void answer(Activity caller, Class<T> type, Consumer<T> use) {
		// Fails unless the caller has started a screen for a result, and that screen's class must
		// match type.
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		// setup takes the screen through create, start and resume before use acts on it.
		ActivityController<T> controller = Robolectric.buildActivity(type, started.intent).setup();
		use.accept(controller.get());
		// Feeds back the result code and intent the started screen set, which the caller then
		// handles as a returning result.
		shadowOf(caller).receiveResult(started.intent, shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
	}

	static void pickItem(String name) {
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The name must be one of the dialog's items; otherwise indexOf yields -1.
		dialog.clickOnItem(Arrays.asList(dialog.getItems()).indexOf(name));
	}

	/** Clicks the list's rows with the names. */
	static void clickRows(Activity activity, String... names) {
		RecyclerView list = activity.findViewById(R.id.RecyclerView);
		for (String name : names) {
			// Lays the list out again before each name, because a click can rebuild rows; rows
			// outside the 600×2000 area are not children and cannot be clicked.
			list.measure(0, 0);
			list.layout(0, 0, 600, 2000);
			for (int i = 0; i < list.getChildCount(); i++) {
				// Every laid-out row whose name matches is clicked, and a name with no row is
				// passed over.
				if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.TextView_Name)).getText().toString())) {
					list.getChildAt(i).performClick();
				}
			}
		}
	}

	@Test
	public void theProfileShowsTheUserAndANewAvatarIsUploadedAndSaved() throws Exception {
		UserInfoActivity info = open("S1001");
		assertEquals("王师傅", text(info, R.id.TextView_Name));
		assertEquals("35岁", text(info, R.id.TextView_Age));
		assertEquals("浙江省 杭州市 西湖区", text(info, R.id.TextView_Place));
		assertEquals("文三路 100 号", text(info, R.id.TextView_Address));
		assertEquals("家电维修工", text(info, R.id.TextView_Job));
		assertEquals("空调安装 冰箱维修", text(info, R.id.TextView_Skill));
		assertEquals("电动车", text(info, R.id.TextView_Vehicle));
		assertEquals("西湖区|拱墅区", text(info, R.id.TextView_Area));

		tap(info.findViewById(R.id.LinearLayout_Avatar));
		pickPhoto(info, "avatar.png");
		// The upload and the profile save happen asynchronously: first the backend user gets an
		// avatar, then that file must exist in FileArea.
		await(() -> user("S1001").getString("avatar") != null);
		assertNotNull(backend.area(FileArea.class).get(user("S1001").getString("avatar")));
		// The session takes the saved avatar too.
		await(() -> user("S1001").getString("avatar").equals(UserSession.getInstance().getUserInfo().getAvatar()));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, events.count(UserInfoUpdatedEvent.class));
	}

	@Test
	public void thePlaceIsPickedFromTheAreaTableAndSaved() throws Exception {
		UserInfoActivity info = open("S1001");
		tap(info.findViewById(R.id.LinearLayout_Place));
		// Province, city and district are picked in three dialogs in turn.
		pickItem("浙江省");
		pickItem("宁波市");
		pickItem("鄞州区");
		assertEquals("浙江省 宁波市 鄞州区", text(info, R.id.TextView_Place));
		// The backend saves the district code, the joined name and the city code: 330212 under
		// city 330200.
		await(() -> "330212".equals(user("S1001").getString("placeCode")));
		assertEquals("浙江省 宁波市 鄞州区", user("S1001").getString("placeName"));
		assertEquals("330200", user("S1001").getString("cityCode"));
	}

	private static void typeAddress(UserInfoActivity info, String address) throws Exception {
		tap(info.findViewById(R.id.LinearLayout_Address));
		// The input screen, titled for the address, returns its text when the right button is
		// tapped.
		answer(info, InputActivity.class, input -> {
			assertEquals("详细地址", text(input, R.id.TextView_Title));
			((EditText) input.findViewById(R.id.EditText_Content)).setText(address);
			tap(input.findViewById(R.id.TextView_Right));
		});
		// Lets the save request finish before its toast is read.
		settle();
	}

	@Test
	public void theAddressIsTypedInTheInputScreenAndABlankOneIsRefused() throws Exception {
		UserInfoActivity info = open("S1001");
		// A blank address is refused with a toast and nothing is saved.
		typeAddress(info, " ");
		assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
		typeAddress(info, "文一西路 588 号");
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("文一西路 588 号", user("S1001").getString("address"));
		assertEquals("文一西路 588 号", text(info, R.id.TextView_Address));
	}

	@Test
	public void withoutAPlaceTheAddressScreenTakesPlaceAndAddressAndNoCoverageCanBePicked() throws Exception {
		// S3001 has no place yet.
		UserInfoActivity info = open("S3001");
		tap(info.findViewById(R.id.LinearLayout_Area));
		// Coverage needs a place, so this tap starts no screen.
		assertEquals("请先选择区域", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(info).getNextStartedActivity());

		tap(info.findViewById(R.id.LinearLayout_Address));
		// Without a place, the address tap shows a toast and opens the address screen, which takes
		// both place and address.
		assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
		answer(info, AddressActivity.class, address -> {
			// OK before a place is picked is refused on that screen too.
			tap(address.findViewById(R.id.TextView_OK));
			assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
			tap(address.findViewById(R.id.LinearLayout_Place));
			pickItem("江苏省");
			pickItem("苏州市");
			pickItem("姑苏区");
			((EditText) address.findViewById(R.id.EditText_Content)).setText("人民路 1 号");
			tap(address.findViewById(R.id.TextView_OK));
		});
		// The place and the address come back to the profile and are saved together.
		assertEquals("江苏省 苏州市 姑苏区", text(info, R.id.TextView_Place));
		await(() -> "人民路 1 号".equals(user("S3001").getString("address")));
		assertEquals("320508", user("S3001").getString("placeCode"));
		assertEquals("江苏省 苏州市 姑苏区", user("S3001").getString("placeName"));
	}

	@Test
	public void skillsTheJobAndTheVehicleArePickedFromTheServersLists() throws Exception {
		UserInfoActivity info = open("S1001");
		tap(info.findViewById(R.id.LinearLayout_Skill));
		// The skill list shows the server's five skills, and clicking a picked skill unpicks it.
		answer(info, JobListActivity.class, list -> {
			await(() -> list.findViewById(R.id.RecyclerView).getVisibility() == View.VISIBLE);
			assertEquals(5, ((RecyclerView) list.findViewById(R.id.RecyclerView)).getAdapter().getItemCount());
			clickRows(list, "空调安装", "热水器安装", "洗衣机维修");
			tap(list.findViewById(R.id.ImageView_Back));
		});
		// S1001 had 空调安装 and 冰箱维修, so the first click drops 空调安装 and the other two clicks add
		// skills. The text does not follow the click order.
		assertEquals("冰箱维修 洗衣机维修 热水器安装", text(info, R.id.TextView_Skill));
		await(() -> user("S1001").getJSONArray("servantSkillList").size() == 3);
		// Saved ids are compared as one list string, such as [K02, K03, K04].
		assertEquals("[K02, K03, K04]", ids(user("S1001").getJSONArray("servantSkillList")));

		tap(info.findViewById(R.id.LinearLayout_Job));
		answer(info, JobListActivity.class, list -> {
			await(() -> list.findViewById(R.id.RecyclerView).getVisibility() == View.VISIBLE);
			// The job list keeps one pick, so 家电安装工 replaces the current job.
			clickRows(list, "家电安装工");
			tap(list.findViewById(R.id.ImageView_Back));
		});
		assertEquals("家电安装工", text(info, R.id.TextView_Job));
		await(() -> "[J02]".equals(ids(user("S1001").getJSONArray("servantJobList"))));

		tap(info.findViewById(R.id.LinearLayout_Vehicle));
		answer(info, JobListActivity.class, list -> {
			await(() -> list.findViewById(R.id.RecyclerView).getVisibility() == View.VISIBLE);
			// The vehicle list likewise keeps one pick.
			clickRows(list, "面包车");
			tap(list.findViewById(R.id.ImageView_Back));
		});
		assertEquals("面包车", text(info, R.id.TextView_Vehicle));
		await(() -> "[V03]".equals(ids(user("S1001").getJSONArray("servantVehicleList"))));
	}

	private static String ids(com.alibaba.fastjson.JSONArray list) {
		// Maps each entry to its id and uses List.toString, giving a form like [J02].
		return list.stream().map(entry -> ((JSONObject) entry).getString("id")).collect(Collectors.toList()).toString();
	}

	@Test
	public void coverageAreasArePickedAmongTheDistrictsOfTheCity() throws Exception {
		UserInfoActivity info = open("S1001");
		tap(info.findViewById(R.id.LinearLayout_Area));
		answer(info, AreaListActivity.class, list -> {
			// Six districts of the user's city are listed.
			assertEquals(6, ((RecyclerView) list.findViewById(R.id.RecyclerView)).getAdapter().getItemCount());
			// Starting from 西湖区|拱墅区, 滨江区 is added and 拱墅区 is unpicked, leaving two areas.
			clickRows(list, "滨江区", "拱墅区");
			tap(list.findViewById(R.id.TextView_OK));
		});
		assertEquals("西湖区|滨江区", text(info, R.id.TextView_Area));
		// The wait checks the new entry's name as well as the size, since the old list also has
		// two entries and would match before the save.
		await(() -> user("S1001").getJSONArray("servantCoverageVoList").size() == 2
				&& "滨江区".equals(user("S1001").getJSONArray("servantCoverageVoList").getJSONObject(1).getString("placeName")));
		assertEquals("330108", user("S1001").getJSONArray("servantCoverageVoList").getJSONObject(1).getString("areaCode"));
	}

	@Test
	public void theMobileIsChangedWithTheCodeSentToTheNewNumber() throws Exception {
		UserInfoActivity info = open("S1001");
		tap(info.findViewById(R.id.LinearLayout_Mobile));
		// The change screen opens from a plain start, not for a result.
		ChangeMobileActivity change = Robolectric.buildActivity(ChangeMobileActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
		assertEquals("当前手机号：13800000001", text(change, R.id.TextView_Mobile_Old));
		((EditText) change.findViewById(R.id.EditText_Mobile)).setText("13900009999");
		tap(change.findViewById(R.id.Button_Get_Valid_Code));
		// Waits until the backend has issued a code for the new number.
		await(() -> backend.area(AccountArea.class).code("13900009999", 3) != null);
		String code = backend.area(AccountArea.class).code("13900009999", 3);

		((EditText) change.findViewById(R.id.EditText_Code)).setText(code.equals("000000") ? "111111" : "000000");
		// The code set above always differs from the issued one (111111 when that is 000000,
		// otherwise 000000), so this submit must be refused.
		tap(change.findViewById(R.id.Button_Submit));
		settle();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		((EditText) change.findViewById(R.id.EditText_Code)).setText(code);
		// With the issued code the change succeeds.
		tap(change.findViewById(R.id.Button_Submit));
		await(() -> change.findViewById(R.id.LinearLayout_Success).getVisibility() == View.VISIBLE);
		assertEquals(1, events.count(MobileChangedEvent.class));
		assertEquals("13900009999", user("S1001").getString("mobile"));
		await(() -> "13900009999".equals(UserSession.getInstance().getUserInfo().getMobile()));
		// The mine tab behind the profile shows the new number in its header too.
		assertEquals("13900009999", text(main, R.id.TextView_Mobile));
	}
}
