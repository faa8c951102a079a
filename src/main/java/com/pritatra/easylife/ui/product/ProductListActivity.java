/*
 * Lists the products of one type and brand in a three-column grid, with the ProductTypeInfo taken
 * from the intent or from saved state and its name used as the title. loadProducts cancels any
 * pending request, shows the loading view and asks ProductApi for the list. The callback fills the
 * adapter and then hides the loading view or switches it to its empty or error state. The retry
 * button reruns the same load.
 */
package com.pritatra.easylife.ui.product;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.ProductApi;
import com.pritatra.easylife.data.entity.ListResult;
import com.pritatra.easylife.data.entity.product.ProductResponse;
import com.pritatra.easylife.data.entity.product.ProductTypeInfo;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.brand.adapter.ProductAdapter;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.SpecialLoadingView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.activity_product_list)
public class ProductListActivity extends BaseActivity {

	@ViewInject(R.id.TextView_Title)
	private TextView titleView;
	@ViewInject(R.id.LoadingView)
	private SpecialLoadingView loadingView;
	@ViewInject(R.id.RecyclerView)
	private RecyclerView recyclerView;

	/**
	 * Nothing in this class changes page, so every load asks for page 1.
	 */
	private int page = 1;
	private BaseRequest request;
	private ProductTypeInfo typeInfo;
	private ProductAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		typeInfo = getIntent().getParcelableExtra("product_type");
		if (savedInstanceState != null) {
			typeInfo = savedInstanceState.getParcelable("product_type");
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// typeInfo must be present in the intent or saved state, since its name is read here
		// without a check.
		titleView.setText(typeInfo.getName());

		adapter = new ProductAdapter(this);

		recyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(adapter);
		
		loadProducts();
		
		loadingView.setRetryListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadProducts();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (request != null && !request.isCanceled()) {
			request.cancel();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("product_type", typeInfo);
	}

	final void loadProducts() {
		if (request != null && !request.isCanceled()) {
			request.cancel();
		}
		loadingView.showLoading();
		request = ProductApi.getModelList(page, typeInfo.getTypeId(), typeInfo.getBrandId(),
				new RequestCallback() {

					@Override
					public void onSuccess(Object data) {
						ProductResponse response = (ProductResponse) data;
						if (response.isSuccessfull()) {
							List products = ((ListResult) response.getResult()).getList();
							adapter.setProducts(products);
							// Passes the RecyclerView's current width, which Android reports as 0
							// if the view has not been laid out yet.
							adapter.setScreenWidth(recyclerView.getWidth());
							if (products == null || products.size() < Integer.MAX_VALUE) {
								// When the adapter has items the overlay is hidden; when it has
								// none the empty state is shown instead.
								if (adapter.getItemCount() == 0) {
									loadingView.showEmpty();
								} else {
									loadingView.setVisibility(View.GONE);
								}
							} else {
								loadingView.showError();
							}

						} else {
							// A server-side failure shows the error view plus the server's
							// message, while a network failure below shows it with a fixed
							// network-error string.
							loadingView.showError();
							ToastUtils.showToast(ProductListActivity.this, response.getMsg());
						}
					}

					@Override
					public void onFailure(ErrorType errorType, String msg) {
						ToastUtils.showToast(ProductListActivity.this, R.string.network_err_info);
						loadingView.showError();
					}
				});
	}

}
