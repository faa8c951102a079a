package com.pritatra.easylife.ui.knowledge;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pritatra.easylife.AppTest;
import com.pritatra.easylife.api.KnowledgeApi;
import com.pritatra.easylife.data.entity.knowledge.ExamInfo;
import com.pritatra.easylife.data.entity.knowledge.ExamListResponse;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import backend.KnowledgeArea;

/** The knowledge screens' tests: rows of the app's lists as a user scrolls them, and API calls. */
abstract class KnowledgeTest extends AppTest {

	KnowledgeArea knowledge() {
		return backend.area(KnowledgeArea.class);
	}

	/** The exam as the knowledge tab's list holds it (the extra its rows pass on). */
	static ExamInfo exam(String servantId, String examId) {
		ExamListResponse list = call(callback -> KnowledgeApi.getExamList(servantId, 1, callback));
		return list.getResult().getList().stream().filter(exam -> exam.getId().equals(examId)).findFirst().get();
	}

	static String text(RecyclerView list, int position, int id) {
		return ((TextView) row(list, position, id)).getText().toString();
	}

	/** Scrolls down step by step as a finger does, until the list can go no further. */
	static void scrollToEnd(RecyclerView list) {
		for (int i = 0; i < 500 && list.canScrollVertically(1); i++) {
			list.scrollBy(0, 20);
		}
	}
}
