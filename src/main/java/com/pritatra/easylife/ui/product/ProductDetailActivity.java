/*
 * Shows one product's details: the id comes from the launching intent or, after recreation, from
 * saved state, and loadDetail fetches the product and then, by its name, the related documents.
 * Both results go into a single ProductAdapter shown in a vertical list. The loading view covers
 * the screen until the detail request ends and offers a retry on failure. Only one request is
 * tracked at a time, so a retry or destroy cancels whichever of the two is pending.
 */
package com.pritatra.easylife.ui.product;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.KnowledgeApi;
import com.pritatra.easylife.api.ProductApi;
import com.pritatra.easylife.data.entity.ListResult;
import com.pritatra.easylife.data.entity.product.DocInfoListResponse;
import com.pritatra.easylife.data.entity.product.ProductDetailResponse;
import com.pritatra.easylife.data.entity.product.ProductInfo;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.product.adapter.ProductAdapter;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.SpecialLoadingView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.activity_product_detail)
public class ProductDetailActivity extends BaseActivity {

	@ViewInject(R.id.LoadingView)
	private SpecialLoadingView loadingView;
	@ViewInject(R.id.TextView_Title)
	private TextView titleView;
	@ViewInject(R.id.RecyclerView)
	private RecyclerView recyclerView;

	ProductAdapter adapter;

	private String productId;
	private BaseRequest request;
	private ProductInfo productInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state overrides the intent extra, so a recreated activity keeps the id it stored
		// in onSaveInstanceState under the same key.
		productId = this.getIntent().getStringExtra("product_id");
		if (savedInstanceState != null) {
			productId = savedInstanceState.getString("product_id");
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		adapter = new ProductAdapter(this);

		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);

		loadDetail();

		loadingView.setRetryListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadDetail();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The tracked request is the detail request, or the document list request once the
		// detail has loaded, so whichever is pending is cancelled here.
		if (request != null && !request.isCanceled()) {
			request.cancel();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("product_id", productId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter rebinds its rows from its current data each time the activity resumes.
		adapter.notifyDataSetChanged();
	}

	void loadDetail() {
		// Cancelling first keeps a retry from leaving an older detail or document request running
		// alongside the new one.
		if (request != null && !request.isCanceled()) {
			request.cancel();
		}
		loadingView.showLoading();
		request = ProductApi.getModelDetail(productId, new RequestCallback() {

			@Override
			public void onSuccess(Object data) {
				ProductDetailResponse response = (ProductDetailResponse) data;
				// The loading view is hidden for any answer; an unsuccessful one then calls
				// showEmpty on it below.
				loadingView.setVisibility(View.GONE);
				if (response.isSuccessfull()) {
					productInfo = response.getResult();
					adapter.setProduct(productInfo);
					titleView.setText(productInfo.getName());
					// The document list is keyed by the product name, not its id, and replaces the
					// detail request as the tracked one. Its failure is ignored, so the docs part
					// stays as the adapter left it.
					request = KnowledgeApi.getDocList(productInfo.getName(), null, new RequestCallback() {
						@Override
						public void onFailure(ErrorType errorType, String msg) {

						}

						@Override
						public void onSuccess(Object data) {
							DocInfoListResponse docsResponse = (DocInfoListResponse) data;
							if(docsResponse.isSuccessfull()) {
								List docs = ((ListResult) docsResponse.getResult()).getList();
								adapter.setDocs(docs);
							}
						}
					});
				} else {
					loadingView.showEmpty();
					ToastUtils.showToast(ProductDetailActivity.this, response.getMsg());
				}
			}

			@Override
			public void onFailure(ErrorType errorType, String msg) {
				loadingView.showError();
			}
		});
	}
}
