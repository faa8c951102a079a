/*
 * Brand page fragment for one fixed brand id, with pull-to-refresh. loadData requests the product
 * types and, after that reply, the document classes, both into a ProductGridAdapter on a
 * twelve-span grid. Which loading view to show depends on the adapter's item count: an empty list
 * shows the loading, error or empty state, while a filled list keeps its content and reports
 * problems with toasts. The request field tracks the current call of the chain, so a new load or
 * onDestroy cancels it.
 */
package com.pritatra.easylife.ui.brand;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.KnowledgeApi;
import com.pritatra.easylife.api.ProductApi;
import com.pritatra.easylife.data.entity.ListResult;
import com.pritatra.easylife.data.entity.product.DocClassInfoListResponse;
import com.pritatra.easylife.data.entity.product.ProductTypeInfoResponse;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseFragment;
import com.pritatra.easylife.ui.brand.adapter.ProductGridAdapter;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.SpecialLoadingView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_brand_detail)
public class BrandDetailFragment extends BaseFragment {

    @ViewInject(R.id.SwipeRefreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.RecyclerView)
    RecyclerView recyclerView;
    @ViewInject(R.id.LoadingView)
    SpecialLoadingView loadingView;

    /**
     * Holds the type request, then the document class request once the first reply has arrived.
     */
    private BaseRequest request;
    ProductGridAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The pending call is cancelled so its callbacks don't run after the fragment is
        // destroyed.
        super.onDestroy();
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same id literal is passed to both requests in loadData; all three occurrences must
        // stay identical.
        adapter = new ProductGridAdapter(getActivity(), "945233580240539648");
        recyclerView.setAdapter(adapter);
        // Twelve spans is only the grid's total width; the span each cell takes comes from
        // applySpanSizeLookup.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 12, RecyclerView.VERTICAL, false));
        adapter.applySpanSizeLookup(recyclerView);

        // Loads once the views exist; retry and swipe-refresh both run the same method.
        loadData();
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    final void loadData() {
        // Cancelling first keeps a retry or refresh from racing an earlier chain.
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }


        // On refresh with items present the full-screen loader is skipped and the swipe indicator
        // is shown instead.
        if (adapter.getItemCount() > 0) {
            loadingView.setVisibility(View.GONE);
        } else {
            loadingView.showLoading();
        }

        request = ProductApi.getTypeList("945233580240539648", null, 1, new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                ProductTypeInfoResponse typesResponse = (ProductTypeInfoResponse) response;
                // The swipe indicator stops on any reply to the first request.
                refreshLayout.setRefreshing(false);
                loadingView.setVisibility(View.GONE);
                if (typesResponse.isSuccessfull()) {
                    adapter.applySpanSizeLookup(recyclerView);
                    List productTypeInfos = ((ListResult) typesResponse.getResult()).getList();
                    adapter.setProductTypes(productTypeInfos);
                } else {
                    // An unsuccessful reply with an empty list shows no toast; the second request
                    // still runs and settles the view, e.g. it ends with zero items and shows the
                    // empty state.
                    if (adapter.getItemCount() > 0) {
                        if (!StringUtils.isBlank(typesResponse.getMsg())) {
                            ToastUtils.showToast(getActivity(), typesResponse.getMsg());
                        } else {
                            ToastUtils.showToast(getActivity(), R.string.network_err_info);
                        }
                    }
                }

                // The document class request is chained even when the type reply was unsuccessful,
                // and it replaces the tracked request.
                request = KnowledgeApi.getDocClassList("945233580240539648",
                        new RequestCallback() {
                            @Override
                            public void onSuccess(Object response) {
                                DocClassInfoListResponse docClassesResponse = (DocClassInfoListResponse) response;
                                if (docClassesResponse.isSuccessfull()) {
                                    // The span lookup is re-applied before the document classes
                                    // are added.
                                    adapter.applySpanSizeLookup(recyclerView);
                                    List docClassInfos = ((ListResult) docClassesResponse.getResult()).getList();
                                    adapter.setDocClasses(docClassInfos);
                                    loadingView.setVisibility(View.GONE);
                                }
                                // The empty view appears only when neither request produced items.
                                // A failed second request shows the error view only when the list is empty.
                                if (adapter.getItemCount() == 0) {
                                    loadingView.showEmpty();
                                }
                            }

                            @Override
                            public void onFailure(ErrorType errorType, String msg) {
                                // If items are already shown, a failed second request leaves them
                                // silently.
                                if (adapter.getItemCount() == 0) {
                                    loadingView.showError();
                                }
                            }
                        });
            }

            @Override
            public void onFailure(ErrorType errorType, String msg) {
                // When the first request fails the second is never sent: with items present the
                // user gets a toast, otherwise the error view with retry.
                refreshLayout.setRefreshing(false);
                if (adapter.getItemCount() > 0) {
                    ToastUtils.showToast(getActivity(), R.string.network_err_info);
                    loadingView.setVisibility(View.GONE);
                } else {
                    loadingView.showError();
                }
            }
        });
    }
}
