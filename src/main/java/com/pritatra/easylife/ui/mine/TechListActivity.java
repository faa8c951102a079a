/*
 * Lets the user pick items from a fetched list and returns the selection. The caller passes the
 * current selection under "techs" and, optionally, a list fetched earlier under "techinfos"; saved
 * state overrides both. With a cached list the screen shows it at once; otherwise loadTechs
 * fetches it. The OK button returns the selection and the list, so the caller can pass both back
 * next time.
 */
package com.pritatra.easylife.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.ApiRequests;
import com.pritatra.easylife.data.entity.ListResult;
import com.pritatra.easylife.data.entity.account.TechInfo;
import com.pritatra.easylife.data.entity.account.TechListResponse;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.mine.adapter.TechAdapter;
import com.pritatra.easylife.widget.SpecialLoadingView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tech_list)
public class TechListActivity extends BaseActivity {

    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;

    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    private TechAdapter adapter;

    /**
     * Selected values as received. They are handed to the adapter, which holds the live selection
     * from then on.
     */
    private ArrayList<String> techNames;

    /**
     * Cached list, set from the intent, from saved state or from a copy of a successful fetch. It
     * can still be null if no fetch has succeeded.
     */
    private ArrayList<TechInfo> techInfos;

    /**
     * Shows the loading view and hides the list until a response decides what to show. An empty or
     * missing list shows the empty state. A server error or transport failure shows the error
     * view, whose retry listener calls this method again.
     */
    private void loadTechs() {
        loadingView.showLoading();
        recyclerView.setVisibility(View.GONE);
        ApiRequests.getTechnicalList(new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                TechListResponse response = (TechListResponse) result;
                if (response.isSuccessfull()) {
                    List<TechInfo> techInfos = ((ListResult) response.getResult()).getList();
                    if (techInfos == null || techInfos.size() <= 0) {
                        loadingView.showEmpty();
                    } else {
                        loadingView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.setTechs(techInfos);
                        // A copy is kept in the field (the local variable shadows it) so that OK
                        // and onSaveInstanceState return the fetched list.
                        TechListActivity.this.techInfos = new ArrayList<>(techInfos);
                    }
                } else {
                    loadingView.showError();
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String error) {
                loadingView.showError();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        techNames = getIntent().getStringArrayListExtra("techs");
        techInfos = getIntent().getParcelableArrayListExtra("techinfos");

        // Saved state wins over the intent because it holds the selection as it stood when the
        // activity was recreated.
        if (savedInstanceState != null) {
            techNames = savedInstanceState.getStringArrayList("techs");
            techInfos = savedInstanceState.getParcelableArrayList("techinfos");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TechListActivity.this.finish();
            }
        });

        adapter = new TechAdapter(this);
        adapter.setSelectedIds(techNames);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTechs();
            }
        });

        // An empty cached list counts as missing, so it still triggers a fetch.
        if (techInfos == null || techInfos.size() == 0) {
            loadTechs();
        } else {
            adapter.setSelectedIds(techNames);
            adapter.setTechs(techInfos);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Event(R.id.Button_Ok)
    private void onClick(View v) {
        Intent data = new Intent();
        // Copied into an ArrayList because the extra takes an ArrayList.
        List<String> techs = adapter.getSelectedIds();
        data.putStringArrayListExtra("techs", new ArrayList<>(techs));
        data.putParcelableArrayListExtra("techinfos", techInfos);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the adapter's current selection.
        savedInstanceState.putStringArrayList("techs", new ArrayList<>(adapter.getSelectedIds()));
        // Saving the list lets the recreated activity skip the network fetch.
        savedInstanceState.putParcelableArrayList("techinfos", techInfos);
    }
}
