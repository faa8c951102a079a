/*
 * Shows one brand's page. The BrandInfo passed in the launching intent, or restored from saved
 * state, supplies the title, the header images and the brand id for two chained requests.
 * loadBrandDetail fetches the brand's product types into a four-column grid and, once that reply
 * arrives, fetches its document classes. The request field holds the most recent call of that
 * chain, so a retry or onDestroy cancels it. The loading view shows progress until the first reply
 * arrives and offers a retry if that request fails.
 */
package com.pritatra.easylife.ui.brand;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.KnowledgeApi;
import com.pritatra.easylife.api.ProductApi;
import com.pritatra.easylife.data.entity.ListResult;
import com.pritatra.easylife.data.entity.product.BrandInfo;
import com.pritatra.easylife.data.entity.product.DocClassInfoListResponse;
import com.pritatra.easylife.data.entity.product.ProductTypeInfoResponse;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.brand.adapter.BrandDetailAdapter;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.SpecialLoadingView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_brand_detail)
public class BrandDetailActivity extends BaseActivity {

    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.TextView_Title)
    private TextView titleView;
    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    /**
     * Must be non-null after onCreate's lookups; it is dereferenced without a check.
     */
    private BrandInfo brandInfo;
    /**
     * Holds whichever request of the chain was started last.
     */
    private BaseRequest request;
    private BrandDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        brandInfo = getIntent().getParcelableExtra("brand_info");
        // On re-creation the saved copy replaces the intent's; both use the key "brand_info"
        // written in onSaveInstanceState.
        if (savedInstanceState != null) {
            brandInfo = savedInstanceState.getParcelable("brand_info");
        }

        Toolbar toolbar = findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView.setText(brandInfo.getBrandName());
        // The views are already injected by BaseActivity.onCreate, so they can be used here.
        adapter = new BrandDetailAdapter(this, brandInfo.getBrandId());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
        // Banner URLs are copied into a new list; if there are none (null or empty), the single
        // cover image is used, e.g. banners [a, b] give tags [a, b], while none give [cover].
        List<String> strings = new ArrayList<>();
        if (brandInfo.getBannerLists() != null) {
            strings.addAll(brandInfo.getBannerLists());
        }
        if (strings.size() > 0) {
            adapter.setTags(strings);
        } else {
            strings.add(brandInfo.getCoverImg());
            adapter.setTags(strings);
        }
        // The first load starts before the retry listener is set; a retry simply runs the same
        // method again.
        loadBrandDetail();
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBrandDetail();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the pending call keeps its callbacks from touching this activity's views
        // after destroy.
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("brand_info", brandInfo);
    }

    final void loadBrandDetail() {
        // Cancelling first means a retry never leaves two chains updating the adapter.
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }

        loadingView.showLoading();
        request = ProductApi.getTypeList(brandInfo.getBrandId(), brandInfo.getBrandName(), 0,
                new RequestCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        ProductTypeInfoResponse typesResponse = (ProductTypeInfoResponse) response;
                        // The loading view is hidden on any reply, so an unsuccessful one leaves
                        // an empty grid with a toast rather than the retry view.
                        loadingView.setVisibility(View.GONE);
                        if (typesResponse.isSuccessfull()) {
                            // The result is cast to the raw ListResult; its list is passed to the
                            // adapter unchecked.
                            List productTypeInfos = ((ListResult) typesResponse.getResult()).getList();
                            adapter.setProductTypes(productTypeInfos);
                            // The span lookup is applied after the types are set.
                            adapter.applySpanSizeLookup(recyclerView);
                        } else {
                            ToastUtils.showToast(BrandDetailActivity.this, typesResponse.getMsg());
                        }

                        // The brand's document classes fill the header's class grid once the
                        // type list has replied; the request is kept so destroy cancels it.
                        request = KnowledgeApi.getDocClassList(brandInfo.getBrandId(), new RequestCallback() {
                            @Override
                            public void onSuccess(Object response) {
                                DocClassInfoListResponse docClassesResponse = (DocClassInfoListResponse) response;
                                if (docClassesResponse.isSuccessfull()) {
                                    adapter.setDocClasses(((ListResult) docClassesResponse.getResult()).getList());
                                }
                            }

                            // A failed document class request is ignored; the product types
                            // already shown stay as they are.
                            @Override
                            public void onFailure(ErrorType errorType, String msg) {
                            }
                        });
                    }

                    @Override
                    public void onFailure(ErrorType errorType, String msg) {
                        // Only a failure of the first request shows the error view with its retry
                        // action.
                        loadingView.showError();
                    }
                });
    }
}
