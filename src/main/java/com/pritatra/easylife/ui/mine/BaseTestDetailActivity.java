/*
 * Walks through an exam one question at a time, hosting a TestItemFragment for the current 1-based
 * question in FrameLayout_Container. A Next tap goes to the fragment. The activity advances only
 * when a CountedName event, delivered on the main thread, carries this exam's id and the current
 * index. On the last question that event opens BaseTestResultActivity and finishes. Every finish
 * posts ExamCloseEvent, and examInfo and currentIndex are saved so that recreation resumes at the
 * same question.
 */
package com.pritatra.easylife.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.knowledge.ExamInfo;
import com.pritatra.easylife.data.event.CountedName;
import com.pritatra.easylife.data.event.ExamCloseEvent;
import com.pritatra.easylife.ui.base.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_exam_detail)
public class BaseTestDetailActivity extends BaseActivity {
    @ViewInject(R.id.TextView_Title) private TextView titleView;
    @ViewInject(R.id.TextView_Next) private TextView nextView;

    private ExamInfo examInfo;
    /**
     * 1-based number of the question on screen; it starts at progress + 1, so a progress of 3 out
     * of 10 starts at 4.
     */
    private int currentIndex = 0;
    private boolean answered = false;

    /**
     * Fragment shown in the container; it is replaced on each advance and looked up again by
     * container id after recreation.
     */
    private TestItemFragment testFragment;

    private void updateTitle() {
        // Formats as title(index/total); for example, a title Safety at question 4 of 10 reads
        // Safety(4/10).
        titleView.setText(String.format("%s(%d/%d)", examInfo.getTitle(), currentIndex, examInfo.getTotalQuest()));
    }

    @Event(R.id.TextView_Next)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.TextView_Next:
                // Next submits the chosen answer through the fragment. Moving on happens in
                // onEventExamSubmit.
                testFragment.clearSelections();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        EventBus.getDefault().post(new ExamCloseEvent());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        examInfo = getIntent().getParcelableExtra("exam_info");
        // The saved copy takes priority over the intent extra. currentIndex is restored from the
        // saved state, or else rebuilt from progress.
        if (savedInstanceState != null) {
            examInfo = savedInstanceState.getParcelable("exam_info");
        }
        // Registered here and unregistered in onDestroy, so onEventExamSubmit receives events only
        // while the activity exists.
        EventBus.getDefault().register(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        currentIndex = examInfo.getProgress() + 1;
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("current_index", currentIndex);
        }
        updateTitle();
        // Opening directly on the last question, such as with a progress of 9 out of 10, shows the
        // last-question label at once.
        if (currentIndex == examInfo.getTotalQuest()) {
            nextView.setText("交卷");
        }

        // After recreation the fragment manager already holds the restored fragment, so it is only
        // looked up; adding a new one would place a second fragment in the container.
        if (savedInstanceState == null) {
            testFragment = TestItemFragment.newInstance(examInfo.getId(), currentIndex);
            getSupportFragmentManager().beginTransaction().add(R.id.FrameLayout_Container, testFragment).commit();
        } else {
            testFragment = (TestItemFragment) getSupportFragmentManager().findFragmentById(R.id.FrameLayout_Container);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventExamSubmit(CountedName countedName) {
        String name = countedName.getName();
        int index = countedName.getCount();
        if (name.equals(examInfo.getId()) && index == currentIndex) {
            answered = true;
            if (currentIndex == examInfo.getTotalQuest()) {
                // The result screen gets examInfo as held here; this activity never updates its
                // progress.
                ExamInfo info = examInfo;
                Intent i = new Intent(BaseTestDetailActivity.this, BaseTestResultActivity.class);
                i.putExtra("exam_info", info);
                startActivity(i);
                finish();
            } else {
                answered = false;
                currentIndex++;
                updateTitle();
                if (currentIndex == examInfo.getTotalQuest()) {
                    nextView.setText("交卷");
                }
                testFragment = TestItemFragment.newInstance(examInfo.getId(), currentIndex);
                // replace removes the previous question's fragment, so only one question fragment
                // sits in the container.
                getSupportFragmentManager().beginTransaction().replace(R.id.FrameLayout_Container, testFragment).commit();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving currentIndex keeps the position reached in this session, because examInfo's
        // progress is not updated as questions are answered.
        outState.putParcelable("exam_info", examInfo);
        outState.putInt("current_index", currentIndex);
    }
}
