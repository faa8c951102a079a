/*
 * Loads one training's comments for the current user into a list, with a loading view for
 * progress, errors, an empty state and retry. The training id comes from the intent or from saved
 * state, and it is written back on save. Only one request is alive at a time: each load cancels
 * the last one, and onDestroy cancels whatever is left.
 */
package com.pritatra.easylife.ui.brand;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.TrainOrderApi;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.train.CommentInfoListResponse;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.brand.adapter.CommentAdapter;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.SpecialLoadingView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 培训评价列表
 */
@ContentView(R.layout.activity_train_comment_list)
public class TrainCommentListActivity extends BaseActivity {
    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;

    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    private BaseRequest request;

    private CommentAdapter adapter;

    private String trainId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state, when present, overrides the intent extra, so the id survives the activity
        // being recreated.
        trainId = getIntent().getStringExtra("train_id");
        if(savedInstanceState != null) {
            trainId = savedInstanceState.getString("train_id");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentAdapter(this);
        recyclerView.setAdapter(adapter);

        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the same load, which first cancels any request still running.
                loadComments();
            }
        });

        loadComments();
    }

    final void loadComments() {
        // Cancelling the earlier request keeps its late callback from overwriting the list with
        // older results.
        if(request != null && !request.isCanceled()) {
            request.cancel();
        }

        // The token and servant id are read from the session's user on each load.
        UserInfo userInfo = UserSession.getInstance().getUserInfo();

        loadingView.showLoading();

        request = TrainOrderApi.getCommentList(userInfo.getToken(), trainId, userInfo.getServantId(),
                new RequestCallback() {
                    @Override
                    public void onFailure(ErrorType errorType, String errorMsg) {
                        loadingView.showError();
                    }

                    @Override
                    public void onSuccess(Object response) {
                        CommentInfoListResponse listResponse = (CommentInfoListResponse) response;
                        // The loading view is hidden before the body is checked. The empty and
                        // error branches then call showEmpty or showError on it.
                        loadingView.setVisibility(View.GONE);
                        if(listResponse.isSuccessfull()) {
                            adapter.setComments(listResponse.getResult().getList());
                            // The count is taken from the adapter after setComments, so an empty
                            // result list shows the empty state.
                            if(adapter.getItemCount() == 0) {
                                loadingView.showEmpty();
                            }
                        } else {
                            // A response that arrives but is not a success shows the error view
                            // and toasts the server's message.
                            loadingView.showError();
                            ToastUtils.showToast(TrainCommentListActivity.this, listResponse.getMsg());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling here keeps a callback from touching views after the activity is gone.
        if(request != null && !request.isCanceled()) {
            request.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("train_id", trainId);
    }
}
