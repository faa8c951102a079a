/*
 * Lists the documents under one doc id and fetches them through KnowledgeApi.getDocList every time
 * the activity is created. The title, id and type come from the intent or, after recreation, from
 * saved state. The loading view shows progress, is hidden on success, and is switched to its empty
 * or error state as needed. Its retry button runs loadDocs again. At most one request is tracked,
 * and a new load or onDestroy cancels the pending one.
 */
package com.pritatra.easylife.ui.brand;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.KnowledgeApi;
import com.pritatra.easylife.data.entity.ListResult;
import com.pritatra.easylife.data.entity.product.DocInfo;
import com.pritatra.easylife.data.entity.product.DocInfoListResponse;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.brand.adapter.DocAdapter;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.SpecialLoadingView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 文档列表页
 */
@ContentView(R.layout.activity_doc_list)
public class DocListActivity extends BaseActivity {
    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;

    @ViewInject(R.id.TextView_Title)
    private TextView titleView;

    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    private DocAdapter adapter;

    private String docId;

    private String docTitle;

    private int docType;

    private BaseRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        docTitle = getIntent().getStringExtra("doc_title");
        docId = getIntent().getStringExtra("doc_id");
        // Defaults to 0 when the extra is absent; saved state uses the same default.
        docType= getIntent().getIntExtra("doc_type", 0);

        // Saved state overrides the intent extras; the keys match onSaveInstanceState.
        if(savedInstanceState != null) {
            docTitle = savedInstanceState.getString("doc_title");
            docId = savedInstanceState.getString("doc_id");
            docType = savedInstanceState.getInt("doc_type", 0);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView.setText(docTitle);

        adapter = new DocAdapter(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        loadDocs();
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDocs();
            }
        });

    }

    /**
     * Cancels a still-running request so that only the newest response fills the adapter.
     */
    final void loadDocs() {
        if(request != null && !request.isCanceled()) {
            request.cancel();
        }

        loadingView.showLoading();

        request = KnowledgeApi.getDocList(null, docId, new RequestCallback() {
            @Override
            public void onFailure(ErrorType errorType, String errorMsg) {
                loadingView.showError();
            }

            @Override
            public void onSuccess(Object response) {
                DocInfoListResponse docsResponse = (DocInfoListResponse)response;
                // The loading view is hidden before the result is checked, and the empty and error
                // cases then call showEmpty or showError on it.
                loadingView.setVisibility(View.GONE);
                if (docsResponse.isSuccessfull()) {
                    ListResult<DocInfo> listResult = docsResponse.getResult();
                    // The items sit one level deeper, inside the ListResult; getResult is read
                    // without a check, so a successful response must carry it.
                    List<DocInfo> list = listResult.getList();
                    adapter.setDocs(list);
                    // Judged from the adapter after it is filled, so a zero-length list shows the
                    // empty state.
                    if(adapter.getItemCount() == 0) {
                        loadingView.showEmpty();
                    }
                } else {
                    loadingView.showError();
                    ToastUtils.showToast(DocListActivity.this, docsResponse.getMsg());
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the pending request so its callback does not reach views of a destroyed
        // activity.
        if(request != null && !request.isCanceled()) {
            request.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds all rows whenever the activity returns to the foreground, including right after
        // onCreate.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("doc_title", docTitle);
        outState.putString("doc_id", docId);
        // Same keys that onCreate reads back; the type is saved as an int.
        outState.putInt("doc_type", docType);
    }
}
