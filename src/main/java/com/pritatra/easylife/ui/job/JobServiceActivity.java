/*
 * Read-only view of the service record of one order: a text body and a grid of photos. The order
 * id comes from the intent or saved state. loadService requests the record through JobRequests,
 * hiding the scroll content while the loading view runs and showing the text and photos once a
 * successful reply carries a result. A retry on the loading view repeats the request, and
 * onDestroy cancels one still active.
 */
package com.pritatra.easylife.ui.job;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.JobRequests;
import com.pritatra.easylife.data.entity.job.JobServiceInfo;
import com.pritatra.easylife.data.entity.job.JobServiceResponse;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.knowledge.adapter.PlanHeaderPhotoAdapter;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.BrandGridView;
import com.pritatra.easylife.widget.SpecialLoadingView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 维修服务内容
 * 
 * @ClassName: JobServiceActivity
 * 
 */
@ContentView(R.layout.activity_job_service)
public class JobServiceActivity extends BaseActivity
{
	private String			orderId;
	private JobServiceInfo	serviceInfo;

	@ViewInject(R.id.ScrollView)
	private ScrollView			scrollView;
	@ViewInject(R.id.TextView_Content)
	private TextView			contentView;
	@ViewInject(R.id.GridView_Photo)
	private BrandGridView			photoGrid;
	@ViewInject(R.id.LoadingView)
	private SpecialLoadingView	loadingView;

	private BaseRequest			request;

	private PlanHeaderPhotoAdapter	photoAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The order id comes from the intent and is replaced by the saved value when the activity
		// is recreated; the fetched record itself is not saved, so it is requested again on every
		// creation.
		orderId = getIntent().getStringExtra("order_id");

		if (savedInstanceState != null)
		{
			orderId = savedInstanceState.getString("order_id");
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

		// The adapter is attached before the first load so the success callback can hand it the
		// photo list.
		photoAdapter = new PlanHeaderPhotoAdapter(this);
		photoGrid.setAdapter(photoAdapter);

		loadService();

		loadingView.setRetryListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				loadService();
			}
		});
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		if (request != null && !request.isCanceled())
		{
			request.cancel();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("order_id", orderId);
	}

	final void loadService()
	{
		// Any earlier active request is cancelled, then the content is hidden so the loading view
		// shows alone.
		if (request != null && !request.isCanceled())
		{
			request.cancel();
		}

		scrollView.setVisibility(View.GONE);

		loadingView.showLoading();
		request = JobRequests.getServiceInfo( orderId, new RequestCallback()
		{

			@Override
			public void onSuccess(Object result)
			{
				JobServiceResponse response = (JobServiceResponse) result;
				// Any server reply removes the loading view; the content is revealed only when the
				// reply is successful and has a result, otherwise just the server message is
				// toasted.
				loadingView.setVisibility(View.GONE);
				if (response.isSuccessfull() && response.getResult() != null)
				{
					serviceInfo = response.getResult();
					scrollView.setVisibility(View.VISIBLE);
					if (serviceInfo != null)
					{
						contentView.setText(serviceInfo.getContent());
						photoAdapter.setPhotos(serviceInfo.getImgs());
					}
				}
				else
				{
					ToastUtils.showToast(JobServiceActivity.this, response.getMsg());
				}
			}

			@Override
			public void onFailure(ErrorType errorType, String message)
			{
				loadingView.showError();
			}
		});
	}
}
