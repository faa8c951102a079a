/*
 * Searches products by keyword in pages of 10 and shows them in an endless list with
 * pull-to-refresh. The keyboard search action and a swipe refresh both reset page to 1 and request
 * the first page, while the list's load-more hook requests whatever page is next. All three build
 * the same request and callback and share the page and request fields. Each start cancels the
 * tracked request, and every successful response advances page by one.
 */
package com.pritatra.easylife.ui.product;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.easylife.R;
import com.pritatra.easylife.api.ProductApi;
import com.pritatra.easylife.data.entity.ListResult;
import com.pritatra.easylife.data.entity.product.ProductResponse;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.product.adapter.ProductSearchAdapter;
import com.pritatra.easylife.utils.PhoneUtils;
import com.pritatra.easylife.utils.ToastUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_product_search)
public class ProductSearchActivity extends BaseActivity {
    @ViewInject(R.id.EditText_Keyword) EditText keywordInput;
    @ViewInject(R.id.SwipteRefreshLayout) SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.RecyclerView) EndlessRecyclerView recyclerView;

    ProductSearchAdapter adapter;
    BaseRequest request;
    /**
     * Next page to request, counted from 1; reset to 1 by a new search or refresh and incremented
     * only after a successful response.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a query; returning false below leaves the
                // event unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    PhoneUtils.hideKeyboard(ProductSearchActivity.this);
                    page = 1;
                    // The list's load state is reset before the new first-page request is sent.
                    recyclerView.retryLoad();
                    if(request != null && !request.isCanceled()) {
                        request.cancel();
                    }
                    // The keyword is read from the field at send time rather than stored, so
                    // refresh and load more reuse whatever text is in the box at that moment.
                    String keyword = keywordInput.getText().toString();
                    request = ProductApi.searchProducts(page, 10, keyword, null, null, new RequestCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            ProductResponse response = (ProductResponse) data;
                            refreshLayout.setRefreshing(false);
                            if(response.isSuccessfull()) {
                                List products = ((ListResult) response.getResult()).getList();
                                // page is read when the response arrives: on the first page the
                                // adapter's list is replaced, on later pages the new items are
                                // appended.
                                if(page == 1) {
                                    adapter.setProducts(products);
                                } else {
                                    adapter.addProducts(products);
                                }
                                page++;
                                // A short page (fewer than 10, or null) ends the list: with 23
                                // matches, pages 1 and 2 bring 10 each and stopLoading keeps load
                                // more open, then page 3 brings 3, ends the list and leaves page
                                // at 4. If the adapter is empty it calls showNoContent, otherwise
                                // showEmpty.
                                if(products == null || products.size() < 10) {
                                    if(adapter.getItemCount() == 0) {
                                        recyclerView.showNoContent();
                                    } else {
                                        recyclerView.showEmpty();
                                    }
                                } else {
                                    recyclerView.stopLoading();
                                }
                            } else {
                                // A server-side failure ends the list and toasts the server
                                // message, but keeps page and the items already shown.
                                recyclerView.showEndText();
                                ToastUtils.showToast(ProductSearchActivity.this, response.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(ErrorType errorType, String msg) {
                            refreshLayout.setRefreshing(false);
                            // A network failure on the first page clears the old results and shows
                            // the retry page; on a later page only the end text appears. In both
                            // cases page is not advanced.
                            if(page == 1) {
                                adapter.clearProducts();
                                recyclerView.showRetryPage();
                            } else {
                                recyclerView.showEndText();
                            }
                        }
                    });
                }
                return false;
            }
        });

        // The adapter is created after the editor listener is registered but before any search can
        // run, since the callbacks only read it when a response arrives.
        adapter = new ProductSearchAdapter(this);

        recyclerView.setAdapter(adapter);
        recyclerView.showEmptyMessage("");

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh repeats the search action's reset and first-page request, without hiding
                // the keyboard.
                page = 1;
                recyclerView.retryLoad();
                if(request != null && !request.isCanceled()) {
                    request.cancel();
                }
                String keyword = keywordInput.getText().toString();
                request = ProductApi.searchProducts(page, 10, keyword, null, null, new RequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        ProductResponse response = (ProductResponse) data;
                        // Any response stops the pull-to-refresh spinner, even when the request
                        // came from the search action or load more.
                        refreshLayout.setRefreshing(false);
                        if(response.isSuccessfull()) {
                            List products = ((ListResult) response.getResult()).getList();
                            if(page == 1) {
                                adapter.setProducts(products);
                            } else {
                                adapter.addProducts(products);
                            }
                            page++;
                            if(products == null || products.size() < 10) {
                                if(adapter.getItemCount() == 0) {
                                    recyclerView.showNoContent();
                                } else {
                                    recyclerView.showEmpty();
                                }
                            } else {
                                recyclerView.stopLoading();
                            }
                        } else {
                            recyclerView.showEndText();
                            ToastUtils.showToast(ProductSearchActivity.this, response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(ErrorType errorType, String msg) {
                        refreshLayout.setRefreshing(false);
                        if(page == 1) {
                            adapter.clearProducts();
                            recyclerView.showRetryPage();
                        } else {
                            recyclerView.showEndText();
                        }
                    }
                });
            }
        });

        recyclerView.setLoadMoreListener(new EndlessRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load more leaves page as the last success set it, so after a full first page it
                // requests page 2.
                if(request != null && !request.isCanceled()) {
                    request.cancel();
                }
                String keyword = keywordInput.getText().toString();
                request = ProductApi.searchProducts(page, 10, keyword, null, null, new RequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        ProductResponse response = (ProductResponse) data;
                        refreshLayout.setRefreshing(false);
                        if(response.isSuccessfull()) {
                            List products = ((ListResult) response.getResult()).getList();
                            if(page == 1) {
                                adapter.setProducts(products);
                            } else {
                                adapter.addProducts(products);
                            }
                            page++;
                            if(products == null || products.size() < 10) {
                                if(adapter.getItemCount() == 0) {
                                    recyclerView.showNoContent();
                                } else {
                                    recyclerView.showEmpty();
                                }
                            } else {
                                recyclerView.stopLoading();
                            }
                        } else {
                            recyclerView.showEndText();
                            ToastUtils.showToast(ProductSearchActivity.this, response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(ErrorType errorType, String msg) {
                        refreshLayout.setRefreshing(false);
                        if(page == 1) {
                            adapter.clearProducts();
                            recyclerView.showRetryPage();
                        } else {
                            recyclerView.showEndText();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the newest search can still be pending here, since each start already cancelled the
        // one before.
        if(request != null && !request.isCanceled()) {
            request.cancel();
        }
    }

    @Event(R.id.TextView_Cancel)
    private void onClick(View v) {
        // The xUtils @Event binding routes clicks on the cancel text here, and they close the
        // screen.
        if(v.getId() == R.id.TextView_Cancel) {
            finish();
        }
    }
}
