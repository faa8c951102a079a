/*
 * Shows a selectable list of jobs, skills or vehicles, chosen by the integer extra "type" (1, 2 or
 * 3), and returns the picks to the caller. The caller passes the ids already selected in
 * "selecteds". Both extras are saved in onSaveInstanceState and read back in onCreate when the
 * activity is recreated. onCreate builds an EntryAdapter, with single selection enabled only for
 * jobs and vehicles, and then fetches the matching list through ApiRequests while a
 * SpecialLoadingView stands in for the list. The back icon sends the adapter's selected entries
 * and the type back with RESULT_OK.
 */
package com.pritatra.easylife.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.ApiRequests;
import com.pritatra.easylife.data.entity.account.JobEntryListResponse;
import com.pritatra.easylife.data.entity.account.SkillEntryListResponse;
import com.pritatra.easylife.data.entity.account.VehicleEntryListResponse;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.mine.adapter.EntryAdapter;
import com.pritatra.easylife.widget.SpecialLoadingView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tech_list)
public class JobListActivity extends BaseActivity {
    @ViewInject(R.id.TextView_Title)
    private TextView titleView;

    @ViewInject(R.id.RecyclerView)
    RecyclerView recyclerView;

    @ViewInject(R.id.LoadingView)
    SpecialLoadingView loadingView;

    /**
     * Ids selected before this screen opened, taken from the starting intent or from the saved
     * state; the selection made in the adapter is kept by the adapter itself.
     */
    private ArrayList<String> selectedItems;
    private int type;//1 代表获取职业， 2 代表获取技能， 3 代表交通工具

    EntryAdapter adapter;

    /**
     * Only the back image returns a result; the toolbar's navigation just finishes, which leaves
     * the caller with RESULT_CANCELED.
     */
    @Event(R.id.ImageView_Back)
    private void onClick(View v) {

        Intent data = new Intent();

        // Types 1, 2 and 3 each put the adapter's selected entries under "selecteds" as a
        // parcelable list; any other type sends only the type.
        if (type == 1) {
            data.putParcelableArrayListExtra("selecteds", adapter.getSelectedEntries());
        }
        else if (type == 2) {
            data.putParcelableArrayListExtra("selecteds", adapter.getSelectedEntries());
        }
        else if (type == 3) {
            data.putParcelableArrayListExtra("selecteds", adapter.getSelectedEntries());
        }

        // The type is sent back so the caller can tell which list the selection belongs to.
        data.putExtra("type", type);

        setResult(RESULT_OK, data);

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectedItems = getIntent().getStringArrayListExtra("selecteds");
        type = getIntent().getIntExtra("type", 0);

        // The intent values are read first so that a fresh start has them; on recreation the saved
        // values replace them.
        if (savedInstanceState != null) {
            selectedItems = savedInstanceState.getStringArrayList("selecteds");
            type = savedInstanceState.getInt("type", 0);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Jobs and vehicles enable single selection and skills don't; each type sets its own
        // title.
        if (type == 1) {
            adapter = new EntryAdapter<>(this);
            adapter.enableSingleSelect();
            titleView.setText("职业");
        }
        else if (type == 2) {
            adapter = new EntryAdapter<>(this);
            titleView.setText("技能");
        }
        else if (type == 3) {
            adapter = new EntryAdapter<>(this);
            adapter.enableSingleSelect();
            titleView.setText("交通工具");
        }

        // The preselected ids are handed to the adapter before any entries arrive from the request
        // below.
        adapter.setSelectedIds(selectedItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // All three types follow the same pattern. The loading view is shown and the list hidden.
        // A successful, non-empty list swaps them, an empty list shows the empty state, and an
        // unsuccessful response or a failure shows the error state.
        if (type == 1) {

            loadingView.showLoading();
            recyclerView.setVisibility(View.GONE);
            ApiRequests.getJobList(new RequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    JobEntryListResponse response = (JobEntryListResponse) data;
                    if (response.isSuccessfull()) {
                        List jobs = response.getResult().getList();
                        if (jobs != null && jobs.size() > 0) {
                            loadingView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.setEntries(jobs);
                        } else {
                            loadingView.showEmpty();
                        }

                    } else {
                        loadingView.showError();
                    }
                }

                @Override
                public void onFailure(ErrorType errorType, String msg) {
                    loadingView.showError();
                }
            });
        }
        else if (type == 2) {
            loadingView.showLoading();
            recyclerView.setVisibility(View.GONE);
            ApiRequests.getSkillList(new RequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    SkillEntryListResponse response = (SkillEntryListResponse) data;
                    if (response.isSuccessfull()) {
                        List skills = response.getResult().getList();
                        if (skills != null && skills.size() > 0) {
                            loadingView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.setEntries(skills);
                        } else {
                            loadingView.showEmpty();
                        }
                    } else {
                        loadingView.showError();
                    }
                }

                @Override
                public void onFailure(ErrorType errorType, String msg) {
                    loadingView.showError();
                }
            });
        } else if (type == 3) {
            loadingView.showLoading();
            recyclerView.setVisibility(View.GONE);
            ApiRequests.getVehicleList(new RequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    VehicleEntryListResponse response = (VehicleEntryListResponse) data;
                    if (response.isSuccessfull()) {
                        List vehicles = response.getResult().getList();
                        if (vehicles != null && vehicles.size() > 0) {
                            loadingView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.setEntries(vehicles);
                        } else {
                            loadingView.showEmpty();
                        }
                    } else {
                        loadingView.showError();
                    }
                }

                @Override
                public void onFailure(ErrorType errorType, String msg) {
                    loadingView.showError();
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under the same keys the intent uses, so onCreate reads either source the same way.
        outState.putStringArrayList("selecteds", selectedItems);
        outState.putInt("type", type);
    }
}
