/*
 * Shows the gadgets recorded for one gadget id as a list, together with the total of price times
 * quantity over all entries. loadGadgets fetches the list, cancelling any earlier request, fills
 * GadgetAdapter and writes the total; the loading view's retry button calls it again after a
 * failure. The id comes from the intent or from saved state, and any pending request is cancelled
 * in onDestroy.
 */
package com.pritatra.easylife.ui.job;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.JobRequests;
import com.pritatra.easylife.data.entity.ListResult;
import com.pritatra.easylife.data.entity.job.GadgetInfo;
import com.pritatra.easylife.data.entity.job.GadgetResponse;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.job.adapter.GadgetAdapter;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.SpecialLoadingView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_job_gadget_detail)
public class JobGadgetDetailActivity extends BaseActivity {

    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;

    @ViewInject(R.id.LinearLayout_Amount)
    private LinearLayout amountLayout;

    @ViewInject(R.id.TextView_Amount)
    private TextView amountText;

    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    private String gadgetId;

    private BaseRequest request;

    private GadgetAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gadgetId = getIntent().getStringExtra("gadget_id");
        // A restored state overrides the intent extra, matching the key written in
        // onSaveInstanceState.
        if(savedInstanceState != null){
            gadgetId = savedInstanceState.getString("gadget_id");
        }

        Toolbar toolbar = (Toolbar)findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new GadgetAdapter(this, 3);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
       // The first load starts before the retry listener is attached; a failure here still shows
       // the error view, and its retry button works once the listener below is set.
       loadGadgets();
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGadgets();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(request != null && !request.isCanceled()){
            request.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("gadget_id",gadgetId);

    }

    final void loadGadgets(){
        // Cancelling the previous request ensures that only the latest response fills the list and
        // the total.
        if(request != null && !request.isCanceled()){
            request.cancel();
        }
        loadingView.showLoading();
        request = JobRequests.getAccesOrderInfo(gadgetId, new RequestCallback<GadgetResponse>() {
            @Override
            public void onSuccess(GadgetResponse response) {
                // A successful response that has a result fills the list; anything else goes to
                // the error view and shows a toast with the server message.
                loadingView.setVisibility(View.GONE);
                if(response.isSuccessfull() && response.getResult() != null){
                    ListResult<GadgetInfo> result = response.getResult();
                    List<GadgetInfo> gadgets = result.getList();
                    // A missing list is treated as empty, so the adapter receives a non-null list
                    // and the total shows "￥0".
                    if(gadgets == null){
                        gadgets = new ArrayList<GadgetInfo>();
                    }
                    adapter.setGadgets(gadgets);
                    amountLayout.setVisibility(View.VISIBLE);
                    if(gadgets.isEmpty()){
                        amountText.setText("￥0");
                    }else{
                        // The total sums price times quantity over every entry; for example, 2 at
                        // 12.5 plus 1 at 3 gives 28.0.
                        double amount = 0;
                        for(GadgetInfo info : gadgets){
                            amount += info.getAccesPrice() * info.getAccesNum();
                        }
                        // String.valueOf on a double always includes a decimal part, so the total
                        // above shows as "￥28.0", unlike the "￥0" used for an empty list.
                        amountText.setText(String.format("￥%s", String.valueOf(amount)));
                    }
                }else{
                    loadingView.showError();
                    ToastUtils.showToast(JobGadgetDetailActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String error) {
                loadingView.showError();
            }
        });
    }

}
