/*
 * Lists the extra items of one job order by passing a JobDetailInfo, taken from "order_info" in
 * the intent or saved state, to an ExtraAdapter in a vertical RecyclerView. The same object is
 * saved back on state save. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.pritatra.easylife.ui.job;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.event.JobDetailHolder;
import com.pritatra.easylife.data.entity.job.JobDetailInfo;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.job.adapter.ExtraAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_job_extra)
public class JobExtraActivity extends BaseActivity {

    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;

    private JobDetailInfo detailInfo;

    private ExtraAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        detailInfo = getIntent().getParcelableExtra("order_info");

        // Saved state takes precedence over the intent extra after recreation.
        if(savedInstanceState != null) {
            detailInfo = savedInstanceState.getParcelable("order_info");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new ExtraAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // The adapter gets the detail once here; nothing in this class updates it later.
        adapter.setDetail(detailInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJobChange(JobDetailHolder holder) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("order_info", detailInfo);
    }


}
