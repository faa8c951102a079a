/*
 * Shows the on-site record of a job as up to three vertical lists: tags, questions and photos.
 * onCreate takes the scene id and an optional ready-made scene from the intent, and saved state
 * overrides both. A scene already present is drawn at once; otherwise loadScene fetches it by id
 * through JobRequests and then calls showSceneContents. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy, which also cancels a request still running.
 */
package com.pritatra.easylife.ui.job;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.JobRequests;
import com.pritatra.easylife.data.entity.job.OrderScene;
import com.pritatra.easylife.data.entity.job.OrderSceneResponse;
import com.pritatra.easylife.data.event.JobDetailHolder;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.job.adapter.JobCaseAdapter;
import com.pritatra.easylife.ui.job.adapter.JobQuestionAdapter;
import com.pritatra.easylife.ui.job.adapter.OrderProductPhotoAdapter;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.SpecialLoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 上门情况
 * 
 * @ClassName: JobSceneActivity
 * 
 */
@ContentView(R.layout.activity_job_scene)
public class JobSceneActivity extends BaseActivity
{
	/**
	 * Id that loadScene uses to fetch the scene; it is needed only when no scene object came with
	 * the intent or saved state.
	 */
	private String					orderSceneId;
	/**
	 * Scene being shown; it is parcelled into saved state, so a recreated activity redraws from it
	 * without a new request.
	 */
	private OrderScene				orderScene;

	private JobCaseAdapter				tagAdapter;
	private JobQuestionAdapter		questionAdapter;
	private OrderProductPhotoAdapter	photoAdapter;

	@ViewInject(R.id.RecyclerView_Tags)
	private RecyclerView			tagsView;
	@ViewInject(R.id.RecyclerView_Questions)
	private RecyclerView			questionsView;
	@ViewInject(R.id.RecyclerView_Photos)
	private RecyclerView			photosView;
	@ViewInject(R.id.LoadingView)
	private SpecialLoadingView	loadingView;

	private BaseRequest			request;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		EventBus.getDefault().register(this);

		orderSceneId = getIntent().getStringExtra("orderSceneId");
		orderScene = getIntent().getParcelableExtra("orderScene");

		// Saved state is read after the intent, so on recreation its values replace the intent
		// extras.
		if (savedInstanceState != null)
		{
			orderSceneId = savedInstanceState.getString("orderSceneId");
			orderScene = savedInstanceState.getParcelable("orderScene");
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		loadingView.setRetryListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				loadScene();
			}
		});

		// A scene handed over by the caller or restored from state is drawn directly; only a
		// missing one triggers a request.
		if (orderScene != null)
		{
			showSceneContents();
		}
		else
		{
			loadScene();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (request != null && !request.isCanceled())
		{
			request.cancel();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventJobChange(JobDetailHolder event)
	{
	}

	final void loadScene()
	{
		// A still-active earlier request is cancelled first, so a retry tap never leaves two
		// requests writing to the same views.
		if (request != null && !request.isCanceled())
		{
			request.cancel();
		}

		loadingView.showLoading();
		request = JobRequests.getOrderScene(orderSceneId, new RequestCallback()
		{

			@Override
			public void onSuccess(Object result)
			{
				OrderSceneResponse response = (OrderSceneResponse) result;
				// The loading view is hidden on any server reply, even an unsuccessful one, which
				// only toasts the server message; the retryable error state comes only from
				// onFailure.
				loadingView.setVisibility(View.GONE);
				if (response.isSuccessfull())
				{
					orderScene = response.getResult();
					if (orderScene != null)
					{
						showSceneContents();
					}
				}
				else
				{
					ToastUtils.showToast(JobSceneActivity.this, response.getMsg());
				}
			}

			@Override
			public void onFailure(ErrorType errorType, String message)
			{
				loadingView.showError();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("orderSceneId", orderSceneId);
		outState.putParcelable("orderScene", orderScene);
	}

	private void showSceneContents()
	{
		// Each of the three lists follows one rule: a non-null, non-empty source gets a fresh
		// adapter and layout manager and is shown, otherwise the list is hidden, so a second call
		// rebuilds the lists rather than appending to them.
		if (orderScene.getTagContentList() != null && orderScene.getTagContentList().size() > 0)
		{
			tagsView.setVisibility(View.VISIBLE);
			tagAdapter = new JobCaseAdapter(JobSceneActivity.this);
			tagsView.setLayoutManager(new LinearLayoutManager(JobSceneActivity.this));
			tagsView.setAdapter(tagAdapter);
			tagAdapter.setItems(orderScene.getTagContentList());
		}
		else
		{
			tagsView.setVisibility(View.GONE);
		}

		if (orderScene.getQuestionContentList() != null && orderScene.getQuestionContentList().size() > 0)
		{
			questionsView.setVisibility(View.VISIBLE);
			questionAdapter = new JobQuestionAdapter(this);
			questionsView.setLayoutManager(new LinearLayoutManager(this));
			questionsView.setAdapter(questionAdapter);
			questionAdapter.setQuestions(orderScene.getQuestionContentList());
		}
		else
		{
			questionsView.setVisibility(View.GONE);
		}

		if (orderScene.getImgContentList() != null && orderScene.getImgContentList().size() > 0)
		{
			photosView.setVisibility(View.VISIBLE);
			photoAdapter = new OrderProductPhotoAdapter(this);
			photosView.setLayoutManager(new LinearLayoutManager(this));
			photosView.setAdapter(photoAdapter);
			photoAdapter.setPhotos(orderScene.getImgContentList());
		}
		else
		{
			photosView.setVisibility(View.GONE);
		}
	}
}
