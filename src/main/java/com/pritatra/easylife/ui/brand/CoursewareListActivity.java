/*
 * Shows a training's courseware in a vertical list. The title, train id and an optional prefilled
 * courseware list come from the launching intent or, after recreation, from saved state. A
 * non-empty prefilled list goes straight to the adapter and no request is made. Otherwise
 * loadCoursewares fetches the list with the signed-in user's servant id and moves the loading view
 * through its loading, error and empty states. The request field holds at most one request: a
 * reload cancels the earlier one, and onDestroy cancels whichever is still pending.
 */
package com.pritatra.easylife.ui.brand;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.TrainOrderApi;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.train.Courseware;
import com.pritatra.easylife.data.entity.train.CoursewareListResponse;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.brand.adapter.CoursewareAdapter;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.SpecialLoadingView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 课件列表页
 */
@ContentView(R.layout.activity_doc_list)
public class CoursewareListActivity extends BaseActivity {
    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;

    @ViewInject(R.id.TextView_Title)
    private TextView titleView;

    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    private CoursewareAdapter adapter;

    private String docTitle;

    private String trainId;

    private BaseRequest request;

    /**
     * Prefilled items from the intent or saved state; null or empty means the list must be fetched
     * from the server.
     */
    private ArrayList<Courseware> coursewareList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        docTitle = getIntent().getStringExtra("doc_title");
        trainId = getIntent().getStringExtra("train_id");
        coursewareList = getIntent().getParcelableArrayListExtra("course_ware_list");

        // Saved state overrides the intent extras, so values written in onSaveInstanceState win
        // after recreation; the keys must match the ones used there.
        if(savedInstanceState != null) {
            docTitle = savedInstanceState.getString("doc_title");
            trainId = savedInstanceState.getString("train_id");
            coursewareList = savedInstanceState.getParcelableArrayList("course_ware_list");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView.setText(docTitle);

        adapter = new CoursewareAdapter(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Example: a list of 3 items skips both the request and the retry listener, while null or
        // 0 items triggers loadCoursewares and lets retry call it again.
        if(coursewareList != null && coursewareList.size() > 0) {
            adapter.setCoursewares(coursewareList);
        } else {
            loadCoursewares();
            loadingView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadCoursewares();
                }
            });
        }

    }

    /**
     * Cancels any request still running so its late callback cannot overwrite the adapter with
     * older data. getUserInfo must return non-null here, because its servant id is read with no
     * check.
     */
    final void loadCoursewares() {
        if(request != null && !request.isCanceled()) {
            request.cancel();
        }

        UserInfo userInfo = UserSession.getInstance().getUserInfo();

        loadingView.showLoading();

        request = TrainOrderApi.getTrainCoursewareList(userInfo.getServantId(), trainId,
                new RequestCallback() {
                    @Override
                    public void onFailure(ErrorType errorType, String errorMsg) {
                        loadingView.showError();
                    }

                    @Override
                    public void onSuccess(Object response) {
                        CoursewareListResponse listResponse = (CoursewareListResponse)response;
                        // The loading view is hidden before the result is checked, and showEmpty
                        // or showError is then called on it for the empty and failed cases.
                        loadingView.setVisibility(View.GONE);
                        if (listResponse.isSuccessfull()) {
                            List<Courseware> list = listResponse.getResult();
                            adapter.setCoursewares(list);
                            // Emptiness is judged from the adapter after it is filled, so an empty
                            // result list leads to the empty state.
                            if(adapter.getItemCount() == 0) {
                                loadingView.showEmpty();
                            }
                        } else {
                            loadingView.showError();
                            ToastUtils.showToast(CoursewareListActivity.this, listResponse.getMsg());
                        }
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels a pending request so its callback does not update the views of a destroyed
        // activity.
        if(request != null && !request.isCanceled()) {
            request.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every row each time the activity returns to the foreground, including the first
        // resume after onCreate.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("doc_title", docTitle);
        outState.putString("train_id", trainId);
        // Saves the same three keys that onCreate reads back.
        outState.putParcelableArrayList("course_ware_list", coursewareList);
    }
}
