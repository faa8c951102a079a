/*
 * Shows a training's photo album in a two-column grid. In upload mode it also shows an upload
 * entry that starts TrainAlbumUploadActivity. loadAlbum fetches the photos with the session user's
 * token and servant id and disables the upload entry until the request ends, whether it succeeds
 * or fails. The activity stays registered on EventBus from onCreate to onDestroy, and each
 * AlbumSubmitEvent reloads the album on the main thread. Only the latest request is kept, and
 * reloads and onDestroy cancel any pending one.
 */
package com.pritatra.easylife.ui.brand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.TrainOrderApi;
import com.pritatra.easylife.data.event.AlbumSubmitEvent;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.train.AlbumResponse;
import com.pritatra.easylife.data.entity.train.PicInfo;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.brand.adapter.PhotoAdapter;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.SpecialLoadingView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 培训相册页
 */
@ContentView(R.layout.activity_train_album)
public class TrainAlbumActivity extends BaseActivity {
    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;

    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    @ViewInject(R.id.TextView_Upload)
    private TextView uploadView;

    private BaseRequest request;

    private PhotoAdapter adapter;

    /**
     * Whether the upload entry is shown; false unless the intent or saved state sets it.
     */
    private boolean uploadMode;

    String trainId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        trainId = getIntent().getStringExtra("train_id");
        uploadMode = getIntent().getBooleanExtra("train_upload", false);

        // Saved state overrides the intent extras; the keys match onSaveInstanceState.
        if(savedInstanceState != null) {
            trainId = savedInstanceState.getString("train_id");
            uploadMode = savedInstanceState.getBoolean("train_upload", false);
        }

        // Registration lasts until onDestroy, where it is undone; without that, the bus would keep
        // a reference to this activity.
        EventBus.getDefault().register(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Two photos per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PhotoAdapter(this);
        recyclerView.setAdapter(adapter);

        uploadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = TrainAlbumActivity.this;
                Intent intent = new Intent(context, TrainAlbumUploadActivity.class);
                intent.putExtra("trainId", trainId);
                context.startActivity(intent);
            }
        });

        loadAlbum();

        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAlbum();
            }
        });

        // Visibility is set after the first load starts; loadAlbum changes only the enabled state,
        // never the visibility.
        if(uploadMode) {
            uploadView.setVisibility(View.VISIBLE);
        } else {
            uploadView.setVisibility(View.GONE);
        }
    }

    final void loadAlbum() {
        if(request != null && !request.isCanceled()) {
            request.cancel();
        }

        // getUserInfo must be non-null, because its token and servant id are read with no check.
        UserInfo userInfo = UserSession.getInstance().getUserInfo();

        loadingView.showLoading();
        // Disabled while loading; both callbacks turn it back on, so a failed load does not leave
        // it off.
        uploadView.setEnabled(false);

        request = TrainOrderApi.getAlbumList(userInfo.getToken(), trainId, userInfo.getServantId(),
                new RequestCallback() {
                    @Override
                    public void onFailure(ErrorType errorType, String errorMsg) {
                        loadingView.showError();
                        uploadView.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        AlbumResponse albumResponse = (AlbumResponse)response;
                        loadingView.setVisibility(View.GONE);
                        uploadView.setEnabled(true);
                        // A response that is not successful only shows its message, the adapter
                        // keeps its earlier photos, and the empty check below still runs.
                        if(albumResponse.isSuccessfull()) {
                            List<PicInfo> list = albumResponse.getResult();
                            adapter.setPhotos(list);
                        } else {
                            ToastUtils.showToast(TrainAlbumActivity.this, albumResponse.getMsg());
                        }

                        // Example: an error response on the first load leaves 0 items, so the
                        // empty state appears rather than the error state.
                        if(adapter.getItemCount() == 0) {
                            loadingView.showEmpty();
                        }
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        EventBus.getDefault().unregister(this);

        // Cancels a pending request so its callback does not touch views after destruction.
        if(request != null && !request.isCanceled()) {
            request.cancel();
        }
    }

    /**
     * Delivered on the main thread because loadAlbum updates views; every submit event triggers a
     * full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUpload(AlbumSubmitEvent event) {
        loadAlbum();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same keys that onCreate reads back.
        outState.putString("train_id", trainId);
        outState.putBoolean("train_upload", uploadMode);
    }
}
