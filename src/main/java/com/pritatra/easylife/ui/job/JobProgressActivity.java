/*
 * Hosts a JobProcessFragment for the order taken from the "job_info" parcelable extra. The
 * JobListInfo is put into the state bundle so it is still available after recreation. The fragment
 * is added only on first creation, and the activity stays registered on the EventBus for its whole
 * lifetime.
 */
package com.pritatra.easylife.ui.job;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.job.JobListInfo;
import com.pritatra.easylife.data.event.JobDetailHolder;
import com.pritatra.easylife.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_job_process)
public class JobProgressActivity extends BaseActivity {

    private JobListInfo jobInfo;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        // A missing extra would leave jobInfo null, and the getOrderId call below would then fail
        // on first creation.
        jobInfo = getIntent().getParcelableExtra("job_info");
        if (savedInstanceState != null) {
            jobInfo = savedInstanceState.getParcelable("job_info");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // After recreation the fragment manager restores the existing fragment itself. Adding it
        // again would stack a second copy in the container.
        if (savedInstanceState == null) {
            JobProcessFragment fragment = JobProcessFragment.newInstance(jobInfo.getOrderId());
            // The type is set on the instance before the transaction, so it is in place when the
            // fragment's onViewCreated reads it.
            fragment.setType(type);
            getSupportFragmentManager().beginTransaction().add(R.id.FrameLayout_Container, fragment).commit();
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
        outState.putParcelable("job_info", jobInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJobChange(JobDetailHolder holder) {
    }
}
