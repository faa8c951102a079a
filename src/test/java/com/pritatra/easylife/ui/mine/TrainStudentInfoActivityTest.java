/*
 * S1002 opens the profile of S1001 as a trainee and sees it load from the backend; the area table
 * is initialised first. Job, skill and vehicle entries each end with a space, while coverage areas
 * are joined with |.
 */
package com.pritatra.easylife.ui.mine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.bean.AreaInfoDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TrainStudentInfoActivityTest extends MineTest {

	@Test
	public void theTeamSeesAStudentsProfile() {
		new AreaInfoDao().init(RuntimeEnvironment.getApplication());
		signIn("S1002");
		TrainStudentInfoActivity info = open(TrainStudentInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), TrainStudentInfoActivity.class)
				.putExtra("servantId", "S1001").putExtra("name", "王师傅"));
		// The title is built from the name extra, so it shows before the profile loads.
		assertEquals("王师傅的资料", text(info, R.id.TextView_Title));
		await(() -> "王强".equals(text(info, R.id.TextView_Name)));
		assertEquals("35", text(info, R.id.TextView_Age));
		assertEquals("13800000001", text(info, R.id.TextView_Mobile));
		assertEquals("家电维修工 ", text(info, R.id.TextView_Job));
		assertEquals("空调安装 冰箱维修 ", text(info, R.id.TextView_Skill));
		assertEquals("电动车 ", text(info, R.id.TextView_Vehicle));
		assertEquals("西湖区|拱墅区", text(info, R.id.TextView_Area));
	}
}
