/*
 * Hosts the detail view of one order and opens JobAssignActivity for that order when the assign
 * button is pressed. It registers with EventBus for its whole lifetime, between onCreate and
 * onDestroy. When JobAssignActivity posts JobDetailHolder after a successful assignment, this
 * screen finishes. The order id comes from the intent, or from saved state after recreation.
 */
package com.pritatra.easylife.ui.job;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.event.JobDetailHolder;
import com.pritatra.easylife.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_job_assign_detail)
public class JobAssignDetailActivity extends BaseActivity {

    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEventJobChange can fire whenever the
        // activity exists.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("order_id");
        if (savedInstanceState != null) {
            orderId = savedInstanceState.getString("order_id");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // On recreation the fragment manager restores the existing fragment. Adding it again would
        // place a second detail fragment in the container.
        if (savedInstanceState == null) {
            JobDetailFragment detailFragment = JobDetailFragment.newInstance(orderId);
            getSupportFragmentManager().beginTransaction().add(R.id.Fragment_Container, detailFragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Event(R.id.TextView_Assign)
    private void onClick(View view) {
        if (view.getId() == R.id.TextView_Assign) {
            // Passes the order id on under the same "order_id" key that JobAssignActivity reads.
            Intent intent = new Intent(this, JobAssignActivity.class);
            intent.putExtra("order_id", orderId);
            startActivity(intent);
        }
    }

    /**
     * Called on the main thread when an assignment succeeds. Finishing here returns past this
     * screen once JobAssignActivity also finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJobChange(JobDetailHolder event) {
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("order_id", orderId);
    }
}
