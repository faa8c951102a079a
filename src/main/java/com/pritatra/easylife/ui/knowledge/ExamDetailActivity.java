/*
 * Takes the user through an exam one question at a time, with one ExamItemFragment per question in
 * a container and a next button that advances. The first question shown is one past the exam's
 * saved progress. The answered flag gates the next button and is set by a CountedName event on the
 * EventBus once the question on screen has been submitted. On the last question the button opens
 * ExamCompleteActivity with the exam id and closes this screen, and each finish posts an
 * ExamExitEvent. The bus registration made in onCreate is released in onDestroy.
 */
package com.pritatra.easylife.ui.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.knowledge.ExamInfo;
import com.pritatra.easylife.data.event.CountedName;
import com.pritatra.easylife.data.event.ExamExitEvent;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_exam_detail)
public class ExamDetailActivity extends BaseActivity {

    @ViewInject(R.id.TextView_Title)
    private TextView titleView;

    @ViewInject(R.id.TextView_Next)
    private TextView nextView;

    /**
     * Passed as the parcelable "exam_info"; supplies the id, title, total and progress used
     * throughout the screen.
     */
    private ExamInfo examInfo;
    /**
     * One-based number of the question on screen, compared with getTotalQuest to detect the last
     * question.
     */
    private int questIndex = 0;
    /**
     * Whether the question on screen has been submitted; reset to false each time the next
     * question is shown.
     */
    private boolean answered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        examInfo = getIntent().getParcelableExtra("exam_info");
        if (savedInstanceState != null) {
            examInfo = savedInstanceState.getParcelable("exam_info");
        }
        EventBus.getDefault().register(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Resumes after the questions already answered: a progress of 3 starts at question 4.
        // Saved state then overrides this with the index actually reached.
        questIndex = examInfo.getProgress() + 1;
        if (savedInstanceState != null) {
            questIndex = savedInstanceState.getInt("quest_index", questIndex);
            answered = savedInstanceState.getBoolean("answered", false);
        }
        showTitle();
        // On the last question the next button's label is switched to the submit text.
        if (questIndex == examInfo.getTotalQuest()) {
            nextView.setText("交卷");
        }
        // After recreation the FragmentManager restores the existing question fragment, so adding
        // another one would stack a duplicate.
        if (savedInstanceState == null) {
            ExamItemFragment examItemFragment = ExamItemFragment.newInstance(examInfo.getId(), questIndex);
            getSupportFragmentManager().beginTransaction().add(R.id.FrameLayout_Container, examItemFragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("exam_info", examInfo);
        outState.putInt("quest_index", questIndex);
        outState.putBoolean("answered", answered);
    }

    @Override
    public void finish() {
        super.finish();
        // Posted after super.finish, so it fires on toolbar back, after the last question is
        // handed in, and on any other finish call.
        EventBus.getDefault().post(new ExamExitEvent());
    }

    // Marks the current question as answered once its answer was submitted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventExamSubmit(CountedName event) {
        // Both the exam id and the question number must match, so an event from another exam or
        // from an earlier question does not unlock the button.
        String examId = event.getName();
        int questIndex = event.getCount();
        if (examId.equals(examInfo.getId()) && questIndex == this.questIndex) {
            answered = true;
        }
    }

    @Event(value = {R.id.TextView_Next})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.TextView_Next:
                // Without a submitted answer the click only shows a toast and nothing advances.
                if (answered) {
                    if (questIndex == examInfo.getTotalQuest()) {
                        String examId = examInfo.getId();
                        Intent intent = new Intent(this, ExamCompleteActivity.class);
                        intent.putExtra("exam_id", examId);
                        startActivity(intent);
                        // This screen closes once the completion screen has started, so pressing
                        // back there does not return to the exam.
                        finish();
                    } else {
                        answered = false;
                        ++questIndex;
                        showTitle();
                        if (questIndex == examInfo.getTotalQuest()) {
                            nextView.setText("交卷");
                        }
                        ExamItemFragment examItemFragment = ExamItemFragment.newInstance(examInfo.getId(), questIndex);
                        // replace rather than add, so only the current question's fragment stays
                        // in the container.
                        getSupportFragmentManager().beginTransaction().replace(R.id.FrameLayout_Container, examItemFragment).commit();
                    }
                } else {
                    ToastUtils.showToast(this, "请先答题");
                }
                break;
        }
    }

    private void showTitle() {
        // The title is the exam title followed by (current/total), for example (4/10) on the
        // fourth of ten questions.
        titleView.setText(String.format("%s(%d/%d)", examInfo.getTitle(), questIndex, examInfo.getTotalQuest()));
    }
}
