/*
 * Walks a training comment from both sides. A student (S1001, type 3) finds the training unrated
 * and is stopped first for a missing rating, then for missing text, before submitting. Reopening
 * the training shows the comment as rated and read only. Switching to the team account (S1002,
 * type 2) shows the training's comment count and a list of the comments with their authors.
 */
package com.pritatra.easylife.ui.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.pritatra.easylife.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TrainCommentActivityTest extends BrandTest {

	@Test
	public void studentRatesTheTrainingWhichTheTeamThenReads() {
		signIn("S1001");
		TrainInfoActivity info = info("TR302", 3);
		assertEquals("未评价", subtitle(info, R.id.RelativeLayout_Comment));
		info.findViewById(R.id.RelativeLayout_Comment).performClick();
		TrainCommentActivity comment = next(info, TrainCommentActivity.class);
		// The missing rating is caught on the spot, so the toast is read without waiting.
		tap(comment.findViewById(R.id.Button_Submit));
		assertEquals("请选择评分!", ShadowToast.getTextOfLatestToast());
		((RatingBar) comment.findViewById(R.id.RatingBar)).setRating(5);
		// Setting 5 stars updates the label beside the bar right away.
		assertEquals("非常满意，无可挑剔", text(comment, R.id.TextView_Rating));
		tap(comment.findViewById(R.id.Button_Submit));
		// The missing-content check comes after the rating check, so its toast only shows once a
		// rating is set.
		await(() -> "请填写评价内容".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) comment.findViewById(R.id.EditText_Content)).setText("案例很实用");
		tap(comment.findViewById(R.id.Button_Submit));
		// The result panel appears once the server accepts the comment.
		await(() -> comment.findViewById(R.id.LinearLayout_Result).getVisibility() == View.VISIBLE);

		// Reopened, the training shows the comment, read only.
		TrainInfoActivity again = info("TR302", 3);
		await(() -> "已评价".equals(subtitle(again, R.id.RelativeLayout_Comment)));
		again.findViewById(R.id.RelativeLayout_Comment).performClick();
		TrainCommentActivity shown = next(again, TrainCommentActivity.class);
		assertEquals("案例很实用", text(shown, R.id.EditText_Content));
		// The saved text is shown in a disabled field, so it cannot be edited again.
		assertFalse(shown.findViewById(R.id.EditText_Content).isEnabled());

		signIn("S1002");
		TrainInfoActivity team = info("TR302", 2);
		// The team sees the number of comments, which matches the two rows of the list below.
		assertEquals("2条", subtitle(team, R.id.RelativeLayout_Comment));
		team.findViewById(R.id.RelativeLayout_Comment).performClick();
		TrainCommentListActivity list = next(team, TrainCommentListActivity.class);
		RecyclerView comments = list.findViewById(R.id.RecyclerView);
		await(() -> comments.getAdapter().getItemCount() == 2);
		// Row 1 names the servant who wrote that comment.
		assertEquals("王师傅", text(comments, 1, R.id.TextView_Name));
	}
}
