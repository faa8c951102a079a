/*
 * Shows the results for a SmartSelectInfo passed in under the "select_info" extra, falling back to
 * the saved instance state, in a vertical list built by SmartResultAdapter. loadData cancels any
 * request still in flight and shows the loading view. The retry button repeats loadData, and
 * onDestroy cancels whatever request is still running.
 */
package com.pritatra.easylife.ui.product;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.product.SmartSelectInfo;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.product.adapter.SmartResultAdapter;
import com.pritatra.easylife.widget.SpecialLoadingView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_smart_result)
public class SmartResultActivity extends BaseActivity
{
	@ViewInject(R.id.RecyclerView)
	private RecyclerView			recyclerView;
	@ViewInject(R.id.LoadingView)
	private SpecialLoadingView		loadingView;

	private SmartResultAdapter		adapter;
	/**
	 * Set once in onCreate and written back in onSaveInstanceState, so it can survive recreation.
	 */
	private SmartSelectInfo			selectInfo;
	private BaseRequest				request;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		selectInfo = getIntent().getParcelableExtra("select_info");

		// The intent extra takes priority, and the saved copy is read only when the intent lacks
		// it, so both sources use the same key.
		if (savedInstanceState != null && selectInfo == null) {
			selectInfo = savedInstanceState.getParcelable("select_info");
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// The adapter is built with selectInfo as it is here, which may still be null if neither
		// source held it.
		adapter = new SmartResultAdapter(this, selectInfo);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(adapter);
		loadData();

		loadingView.setRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				loadData();
			}
		});
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Stops a pending request from reporting back after the activity is gone.
		if (request != null && !request.isCanceled()) {
			request.cancel();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelable("select_info", selectInfo);
	}

	final void loadData()
	{
		// Any earlier request is cancelled first, so a retry never leaves two requests running at
		// once.
		if (request != null && !request.isCanceled()) {
			request.cancel();
		}
		loadingView.showLoading();
	}
}
