package com.pritatra.easylife.ui.knowledge;

import static org.junit.Assert.assertEquals;

import com.pritatra.easylife.api.KnowledgeApi;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.knowledge.ExamInfo;
import com.pritatra.easylife.data.entity.knowledge.ExamResultResponse;
import com.pritatra.easylife.http.RequestCallback;

import java.util.Arrays;
import java.util.Collections;
import java.util.function.Consumer;

import org.junit.Test;

/** The server's rules under the knowledge screens, through the app's own API calls. */
public class KnowledgeRulesTest extends KnowledgeTest {

	private static String refused(Consumer<RequestCallback> api) {
		BaseHttpResponse answer = call(api);
		return answer.getCode() + " " + answer.getMsg();
	}

	@Test
	public void answersAreCheckedAndScoredPerUser() {
		assertEquals("1 答案无效", refused(c -> KnowledgeApi.submitExamAnswer("S1001", "E01-1", "D", c)));
		assertEquals("1 题目不存在", refused(c -> KnowledgeApi.submitExamAnswer("S1001", "E09-1", "A", c)));
		assertEquals("1 该题已作答", refused(c -> KnowledgeApi.submitExamAnswer("S1001", "E02-1", "B", c)));
		assertEquals("1 试卷尚未完成", refused(c -> KnowledgeApi.getExamResult("E02", "S1001", c)));
		assertEquals("1 试卷不存在", refused(c -> KnowledgeApi.getExamResult("E09", "S1001", c)));

		assertEquals("0 成功", refused(c -> KnowledgeApi.submitExamAnswer("S1001", "E02-2", "B", c)));
		ExamResultResponse result = call(c -> KnowledgeApi.getExamResult("E02", "S1001", c));
		ExamInfo exam = result.getResult();
		assertEquals(Arrays.asList(100, 2, 1), Arrays.asList(exam.getScore(), exam.getCorrectNum(), exam.getDone()));
		assertEquals("B", exam.getHistoryAnswer().get("2"));
		assertEquals(0, exam("S1002", "E02").getProgress());
	}

	@Test
	public void commentsAndReportsAreChecked() {
		assertEquals("1 评论内容不能为空", refused(c -> KnowledgeApi.addPlanRemark("P01", "S1001", "", Collections.emptyList(), c)));
		assertEquals("1 图片未上传", refused(c -> KnowledgeApi.addPlanRemark("P01", "S1001", "好", Collections.singletonList("none.jpg"), c)));
		assertEquals("1 方案不存在", refused(c -> KnowledgeApi.addPlanRemark("P99", "S1001", "好", Collections.emptyList(), c)));
		assertEquals("1 不能举报自己的评论", refused(c -> KnowledgeApi.accusePlanComment("C02", "S1001", c)));
		assertEquals("1 评论不存在", refused(c -> KnowledgeApi.accusePlanComment("C99", "S1001", c)));
	}
}
