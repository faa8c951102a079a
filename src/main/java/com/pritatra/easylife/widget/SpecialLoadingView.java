/*
 * Overlay with three panels: a loading hint, an error panel with a retry button, and an empty-data
 * panel. Each show method makes the whole view visible with exactly one panel shown and the other
 * two gone. Callers switch panels as a load starts, fails or returns nothing, and attach their
 * retry action with setRetryListener.
 */
package com.pritatra.easylife.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.easylife.R;

public class SpecialLoadingView extends FrameLayout {
	private Context context;

	private View loadingView;
	private TextView loadingHint;

	private View errorView;
	private ImageView errorImage;
	private Button retryButton;

	private View emptyView;
	private ImageView emptyImage;
	private TextView emptyInfo;

	public SpecialLoadingView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	
	public SpecialLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}




	/**
	 * The layout is inflated without a parent, so its root receives this FrameLayout's default
	 * layout parameters when it is added. findViewById then searches that added child. Both
	 * constructors call this, so the panel fields are set before any show method runs.
	 */
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_special_loading,	null);
		this.addView(view);
		loadingView = findViewById(R.id.RelativeLayout_Loading);
		loadingHint = (TextView) 
				findViewById(R.id.TextView_Loading_Hint);

		errorView = findViewById(R.id.LinearLayout_Loading_Error);
		errorImage = (ImageView) 
				findViewById(R.id.ImageView_Loading_Error);
		retryButton = (Button) findViewById(R.id.Button_loading_retry);

		emptyView = 
				findViewById(R.id.LinearLayout_Loading_Data_Empty);
		emptyImage = (ImageView) 
				findViewById(R.id.ImageView_Loading_Data_Empty);
		emptyInfo = (TextView) 
				findViewById(R.id.TextView_Loading_Empty_Info);
	}

	public final void showLoading() {
		this.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
	}

	/**
	 * Replaces any listener that was set on the retry button earlier.
	 */
	public final void setRetryListener(View.OnClickListener onClickListener) {
		retryButton.setOnClickListener(onClickListener);
	}

	public final void showError() {
		this.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
	}

	public final void showEmpty() {
		this.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}

}
