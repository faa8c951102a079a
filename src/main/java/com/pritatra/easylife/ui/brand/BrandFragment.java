/*
 * Paged tab whose list comes from TrainOrderApi.getTrainList for the session's user, plus a brand
 * list from ProductApi.getBrandList. The page field is the next page to request: first display and
 * refresh reset it to 1, load-more uses it as it stands, and each successful reply adds one. Only
 * a successful first page starts the brand request, which is kept in its own field so the next
 * page load does not cancel it. onDestroy cancels both.
 */
package com.pritatra.easylife.ui.brand;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.easylife.R;
import com.pritatra.easylife.api.ProductApi;
import com.pritatra.easylife.api.TrainOrderApi;
import com.pritatra.easylife.data.entity.ListResult;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.product.BrandListResponse;
import com.pritatra.easylife.data.entity.train.TrainInfoListResponse;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseFragment;
import com.pritatra.easylife.ui.brand.adapter.BrandListAdapter;
import com.pritatra.easylife.utils.ToastUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_brand_tab)
public class BrandFragment extends BaseFragment {
    @ViewInject(R.id.SwipteRefreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.RecyclerView)
    private EndlessRecyclerView recyclerView;

    private BrandListAdapter adapter;
    /**
     * Page requests only; a refresh or load-more cancels the pending one here, leaving
     * brandRequest alone.
     */
    private BaseRequest request;
    /**
     * Brand list request, started once per successful first page.
     */
    private BaseRequest brandRequest;
    /**
     * Next page to request, counting from 1.
     */
    private int page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Both requests are cancelled before super.onDestroy so no callback updates the list
        // afterwards.
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
        if (brandRequest != null && !brandRequest.isCanceled()) {
            brandRequest.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new BrandListAdapter(getContext());
        // The list starts as a one-span grid; the first successful page swaps in a three-span
        // grid.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the reply take the first-page branch; since refresh and
                // load-more share request, a refresh cancels a pending load-more.
                page = 1;
                loadPage();
            }
        });
        // load-more listener of the endless list
        recyclerView.setLoadMoreListener(new EndlessRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more requests the page number left by the last successful reply.
                loadPage();
            }
        });
        page = 1;
        loadPage();
    }

    private void loadPage() {
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }

        // This needs a logged-in session: userInfo is dereferenced without a null check.
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        request = TrainOrderApi.getTrainList(userInfo.getToken(), 1
                , userInfo.getServantId(), page, new RequestCallback() {
                    @Override
                    public void onSuccess(Object response) {

                        TrainInfoListResponse trainsResponse = (TrainInfoListResponse) response;
                        refreshLayout.setRefreshing(false);

                        // A null response is treated like a transport failure further down.
                        if (trainsResponse != null) {
                            if (trainsResponse.isSuccessfull()) {
                                List trainInfos = ((ListResult) trainsResponse.getResult()).getList();
                                adapter.updateItems(trainInfos);
                                // The first successful load replaces the layout manager, so the span
                                // lookup and width must be applied again afterwards. getWidth
                                // returns 0 until the list has been laid out.
                                RecyclerView.LayoutManager current = recyclerView.getLayoutManager();
                                // The check avoids rebuilding the manager on every page: the first
                                // success replaces the one-span grid, and later pages find three
                                // spans and keep it.
                                if (!(current instanceof GridLayoutManager)
                                        || ((GridLayoutManager) current).getSpanCount() != 3) {
                                    recyclerView.setLayoutManager(new GridLayoutManager(getContext()
                                            , 3, RecyclerView.VERTICAL, false));
                                }
                                adapter.applySpanSizeLookup(recyclerView);
                                adapter.setScreenWidth(recyclerView.getWidth());
                                // Trace: a refresh sets page 1, so the reply takes the else
                                // branch, starts the brand request and moves page to 2; the next
                                // load-more asks for page 2, stops the loading footer and moves
                                // page to 3.
                                if (page != 1) {
                                    recyclerView.stopLoading();
                                } else {
                                    recyclerView.showEmptyMessage(null);
                                    // The brand section heads the laid-out list; its cells
                                    // open the brand's detail screen.
                                    brandRequest = ProductApi.getBrandList(new RequestCallback() {
                                        @Override
                                        public void onSuccess(Object response) {
                                            BrandListResponse brandsResponse = (BrandListResponse) response;
                                            if (brandsResponse.isSuccessfull()) {
                                                // An unsuccessful or failed brand reply is ignored
                                                // and the list stays as it is.
                                                adapter.setBrandList(brandsResponse.getResult().getList());
                                            }
                                        }

                                        @Override
                                        public void onFailure(ErrorType errorType, String msg) {
                                        }
                                    });
                                }
                                // page advances only on success, so after a failed or unsuccessful
                                // reply the same page is requested again.
                                page = page + 1;
                            } else {
                                // An unsuccessful reply shows the server message in the list's
                                // load error state.
                                recyclerView.showLoadError(trainsResponse.getMsg());
                            }
                        } else {
                            if (adapter.getItemCount() > 0) {
                                ToastUtils.showToast(getContext(), R.string.network_err_info);
                                recyclerView.showEmptyMessage(null);
                            } else {
                                recyclerView.showNetworkError();
                            }
                        }
                    }

                    @Override
                    public void onFailure(ErrorType errorType, String msg) {
                        // On failure the swipe indicator stops; with items present a toast
                        // appears, otherwise the list's network error view.
                        refreshLayout.setRefreshing(false);
                        if (adapter.getItemCount() > 0) {
                            ToastUtils.showToast(getContext(), R.string.network_err_info);
                            recyclerView.showEmptyMessage(null);
                        } else {
                            recyclerView.showNetworkError();
                        }
                    }
                });
    }
}
