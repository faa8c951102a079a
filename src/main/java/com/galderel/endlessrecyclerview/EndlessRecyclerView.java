/*
 * A RecyclerView that wraps the caller's adapter in a FooterAdapter, which appends a loading row
 * and a message row, and runs an endless-loading cycle. Scrolling down onto the loading row calls
 * LoadMoreListener.onLoadMore. The caller then reports the result through stopLoading,
 * showLoadError, showEndText, showEmpty or the page methods. The flags isIdle, isEmptyState and
 * canRetry carry that state between the scroll listener and the click handler. setAdapter or
 * swapAdapter must run before any show method, because those are what create wrapperAdapter.
 */
package com.galderel.endlessrecyclerview;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.pritatra.easylife.R;

public class EndlessRecyclerView extends RecyclerView implements View.OnClickListener
{
    private FooterAdapter wrapperAdapter;
    private LoadMoreListener loadMoreListener;

    /**
     * True while a load is in progress. It starts true, so nothing is requested until the caller
     * first calls stopLoading.
     */
    private boolean isIdle = true;
    private boolean isEmptyState = false;
    private boolean canRetry = false;
    private String loadingText;
    private String endText;
    private String emptyText;

    private LinearLayoutManager layoutManager;

    public EndlessRecyclerView(Context context)
    {
        this(context, null);
    }

    public EndlessRecyclerView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public EndlessRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        Resources res = getResources();
        loadingText = res.getString(ResourceIds.StringIds.loadingText);
        endText = res.getString(ResourceIds.StringIds.endText);
        emptyText = res.getString(ResourceIds.StringIds.emptyText);

        // The scroll listener queries this same LinearLayoutManager instance, so replacing the
        // layout manager from outside would leave it reading the wrong one.
        layoutManager = new LinearLayoutManager(getContext());
        setLayoutManager(layoutManager);
        setHasFixedSize(true);
        addOnScrollListener(scrollListener);
    }

    /**
     * Puts the view into the loading state. With isIdle true, the scroll listener cannot fire
     * another request until stopLoading or one of the show methods clears it.
     */
    private void showLoading()
    {
        isIdle = true;
        isEmptyState = false;
        canRetry = false;
        wrapperAdapter.showLoadingText(loadingText);
    }

    /**
     * Only clears the flags; the footer keeps its current text. This re-arms the scroll trigger
     * for the next page.
     */
    public final void stopLoading()
    {
        isIdle = false;
        isEmptyState = false;
        canRetry = false;
    }

    public final void setLoadMoreListener(LoadMoreListener loadMoreListener)
    {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * canRetry true with isEmptyState false is the one combination onClick accepts. A tap on the
     * footer after this retries the load.
     */
    public final void showLoadError(CharSequence charSequence)
    {
        isIdle = false;
        canRetry = true;
        isEmptyState = false;
        wrapperAdapter.showErrorMessage(charSequence);
    }

    /**
     * Goes through showLoadError, so the end text is also tappable and a tap requests another
     * page.
     */
    public final void showEndText()
    {
        showLoadError(endText);
    }

    /**
     * Looks like an error message in the footer, but isEmptyState blocks both scrolling and
     * tap-to-retry.
     */
    public final void showEmptyMessage(CharSequence charSequence)
    {
        isIdle = false;
        isEmptyState = true;
        canRetry = false;
        wrapperAdapter.showEmptyMessage(charSequence);
    }

    public final void showNetworkError()
    {
        // Reads its text from the app's own R class rather than from ResourceIds.
        showLoadError(getResources().getString(R.string.network_err_info));
    }

    public final void showEmpty()
    {
        showEmptyMessage(emptyText);
    }

    public final void retryLoad()
    {
        showLoading();
    }

    /**
     * 隐藏加载提示并显示暂无内容页面
     */
    public final void showNoContent()
    {
        isIdle = false;
        isEmptyState = true;
        canRetry = false;
        wrapperAdapter.hideFooter();
        wrapperAdapter.showNoContent();
    }

    /**
     * 隐藏加载提示并显示重试页面
     */
    public final void showRetryPage()
    {
        isIdle = false;
        canRetry = true;
        isEmptyState = false;
        this.wrapperAdapter.hideFooter();
        this.wrapperAdapter.showNetworkError();
    }

    /**
     * Returns the wrapper, so counts and positions include the two footer rows.
     */
    @Override
    public Adapter getAdapter()
    {
        return wrapperAdapter;
    }

    @Override
    public void onClick(View v)
    {
        // Taps reach here from the loading container and from the retry button, both wired by
        // FooterAdapter.setRetryListener.
        if (!isIdle && canRetry)
        {
            if (!isEmptyState && loadMoreListener != null)
            {
                showLoading();
                loadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public void setAdapter(Adapter adapter)
    {
        // The observer is moved off the previously wrapped adapter, so old data changes no longer
        // notify the new wrapper.
        if (wrapperAdapter != null && wrapperAdapter.getWrappedAdapter() != null)
        {
            if (adapterDataObserver != null)
            {
                wrapperAdapter.getWrappedAdapter().unregisterAdapterDataObserver(adapterDataObserver);
            }
        }

        if (adapter != null)
        {
            adapter.registerAdapterDataObserver(adapterDataObserver);
        }
        // A fresh wrapper each time means fresh footer views and a reset footer state.
        wrapperAdapter = new FooterAdapter(getContext(), adapter);
        wrapperAdapter.setRetryListener(this);
        super.setAdapter(wrapperAdapter);

        showLoading();
        showLoading();
    }

    @Override
    public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews)
    {
        if (wrapperAdapter != null && wrapperAdapter.getWrappedAdapter() != null)
        {
            if (adapterDataObserver != null)
            {
                wrapperAdapter.getWrappedAdapter().unregisterAdapterDataObserver(adapterDataObserver);
            }
        }

        if (adapter != null)
        {
            adapter.registerAdapterDataObserver(adapterDataObserver);
        }

        wrapperAdapter = new FooterAdapter(getContext(), adapter);
        wrapperAdapter.setRetryListener(this);
        super.swapAdapter(wrapperAdapter, removeAndRecycleExistingViews);

        showLoading();
        showLoading();
    }

    /**
     * Forwards full data-set changes and range notifications from the wrapped adapter to the
     * wrapper.
     */
    private AdapterDataObserver adapterDataObserver = new AdapterDataObserver()
    {
        @Override
        public final void onChanged()
        {
            super.onChanged();
            if (wrapperAdapter != null)
            {
                wrapperAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public final void onItemRangeChanged(int positionStart, int itemCount)
        {
            if (wrapperAdapter != null)
            {
                wrapperAdapter.notifyItemRangeChanged(positionStart, itemCount);
            }
        }

        @Override
        public final void onItemRangeInserted(int positionStart, int itemCount)
        {
            if (wrapperAdapter != null)
            {
                wrapperAdapter.notifyItemRangeInserted(positionStart, itemCount);
            }
        }

        @Override
        public final void onItemRangeRemoved(int positionStart, int itemCount)
        {
            if (wrapperAdapter != null)
            {
                wrapperAdapter.notifyItemRangeRemoved(positionStart, itemCount);
            }
        }

        @Override
        public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount)
        {
            if (wrapperAdapter != null)
            {
                // Moves are reported as a full change rather than a move.
                wrapperAdapter.notifyDataSetChanged();
            }
        }
    };

    private OnScrollListener scrollListener = new OnScrollListener()
    {
        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int newState){
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled(recyclerView, dx, dy);

            //只有在向下滚动且当前不是处于加载状态的时候才去加载更多数据
            if (!isEmptyState && !isIdle && !canRetry && dy > 0 && loadMoreListener != null)
            {
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition() ;
                // The loading row sits at count minus 2. With 10 wrapped items the count is 12, so
                // the load fires when position 10 becomes the last visible item. Because the test
                // is an exact match, a fling that skips straight to the last row does not trigger
                // it.
                if (lastVisibleItem == wrapperAdapter.getItemCount() - 2)
                {
                    showLoading();
                    loadMoreListener.onLoadMore();
                }
            }
        }
    };

    public interface LoadMoreListener
    {
        public void onLoadMore();
    }
}
