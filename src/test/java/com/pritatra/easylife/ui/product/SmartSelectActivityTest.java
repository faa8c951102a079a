/*
 * Fills in the smart selection form by tapping its place and layout options and typing counts and
 * a height. It then checks the parcel handed to the result screen and the flow and lift that
 * screen shows. When the form is incomplete, it checks the toast that stops it instead.
 */
package com.pritatra.easylife.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.product.SmartSelectInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


public class SmartSelectActivityTest extends ProductTest {

	/**
	 * Which drawable an icon shows is read from the resource id it was created from.
	 */
	private static int icon(SmartSelectActivity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void type(SmartSelectActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void completeWorksOutTheFlowAndTheResultScreenShowsItWithTheHeight() {
		// As the product tab's smart selection entry opens it.
		SmartSelectActivity select = Robolectric.buildActivity(SmartSelectActivity.class).setup().get();
		tap(select.findViewById(R.id.LinearLayout_Select_Family));
		tap(select.findViewById(R.id.LinearLayout_Select_Business));
		// Tapping business after family moves the active icon, so only one place is chosen at a
		// time.
		assertEquals(R.drawable.ic_select_normal, icon(select, R.id.ImageView_Select_Family));
		assertEquals(R.drawable.ic_select_active, icon(select, R.id.ImageView_Select_Business));
		tap(select.findViewById(R.id.LinearLayout_Select_Focus));
		type(select, R.id.EditText_Type1, "2");
		type(select, R.id.EditText_Type10, "4");
		type(select, R.id.EditText_Type13, "9");
		type(select, R.id.EditText_Vertical_Height, "3.5");
		tap(select.findViewById(R.id.Button_Complete));

		SmartResultActivity result = next(select, SmartResultActivity.class);
		SmartSelectInfo info = result.getIntent().getParcelableExtra("select_info");
		assertEquals(2, info.getPlanType());
		// Index 12 is the thirteenth option, the one typed into EditText_Type13.
		assertEquals(9, info.getOptionList()[12]);
		RecyclerView list = result.findViewById(R.id.RecyclerView);
		// sqrt(2·2 + 4·1) × 0.7 (business) × 60
		assertEquals("118.79升/分钟", text(list, 0, R.id.TextView_Flow));
		assertEquals("3.5米", text(list, 0, R.id.TextView_Lift));
	}

	@Test
	public void completeRefusesAMissingChoiceOrAHeightWithTwoDecimals() {
		SmartSelectActivity select = Robolectric.buildActivity(SmartSelectActivity.class).setup().get();
		// Checks run in order (place, then plan, then height), and each failure shows its toast
		// and starts nothing.
		tap(select.findViewById(R.id.Button_Complete));
		assertEquals("请选择使用场所", ShadowToast.getTextOfLatestToast());
		tap(select.findViewById(R.id.LinearLayout_Select_Public));
		tap(select.findViewById(R.id.Button_Complete));
		assertEquals("请选择施工布置方案", ShadowToast.getTextOfLatestToast());
		tap(select.findViewById(R.id.LinearLayout_Select_Independent));
		// A height with two decimals is refused, while the other test's 3.5 passes.
		type(select, R.id.EditText_Vertical_Height, "3.25");
		tap(select.findViewById(R.id.Button_Complete));
		assertEquals("垂直高度最多包含一位小数", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(select).getNextStartedActivity());
	}
}
