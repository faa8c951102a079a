/*
 * An adapter that shows a wrapped adapter's items followed by two footer rows: a loading row at
 * count minus 2 and a message/empty row at count minus 1. Each footer row is a single view
 * inflated once in the constructor. The show methods change those views' visibility and text
 * directly, without notifying the RecyclerView. The footer layout IDs also serve as the footer
 * view types.
 */
package com.galderel.endlessrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    private View emptyFooter;
    private View loadingFooter;
    private ImageView emptyImage;
    private TextView emptyMessage;
    private TextView retryButton;
    private View.OnClickListener retryListener;
    private TextView loadingText;
    private View loadingContainer;
    private ProgressBar loadingProgress;
    private LinearLayout emptyContainer;
    private RecyclerView.Adapter wrappedAdapter;

    public FooterAdapter(Context context, RecyclerView.Adapter wrappedAdapter)
    {
        this.context = context;
        this.wrappedAdapter = wrappedAdapter;
        LayoutInflater inflater =  LayoutInflater.from(this.context);
        // Inflating with a null parent means the layout's root layout_* attributes are not
        // applied.
        loadingFooter = inflater.inflate(ResourceIds.LayoutIds.loadingFooterLayout, null);
        emptyFooter = inflater.inflate(ResourceIds.LayoutIds.emptyFooterLayout, null);
        loadingContainer = loadingFooter.findViewById(ResourceIds.ViewIds.loadingContainer);
        loadingText = (TextView) loadingContainer.findViewById(ResourceIds.ViewIds.loadingText);
        loadingProgress = (ProgressBar) loadingContainer.findViewById(ResourceIds.ViewIds.loadingProgress);
        emptyContainer = (LinearLayout) emptyFooter.findViewById(ResourceIds.ViewIds.emptyContainer);
        emptyImage = (ImageView) emptyFooter.findViewById(ResourceIds.ViewIds.emptyImage);
        emptyMessage = (TextView) emptyFooter.findViewById(ResourceIds.ViewIds.emptyMessage);
        retryButton = (TextView) emptyFooter.findViewById(ResourceIds.ViewIds.retryButton);
        // The click is forwarded to whatever retryListener is current at click time, so setting
        // the listener after construction still takes effect.
        retryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            }
        });
    }

    public final RecyclerView.Adapter getWrappedAdapter()
    {
        return wrappedAdapter;
    }

    public final void setRetryListener(View.OnClickListener retryListener)
    {
        this.retryListener = retryListener;
        // The loading container also gets the listener, so tapping the loading or error text
        // counts as a retry.
        this.loadingContainer.setOnClickListener(retryListener);
    }

    public final void showLoadingText(CharSequence loadingMessage)
    {
        loadingContainer.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(loadingMessage);
        emptyContainer.setVisibility(View.GONE);
    }

    /**
     * GONE collapses only the loading container; the message row is left as it is.
     */
    public final void hideFooter()
    {
        loadingContainer.setVisibility(View.GONE);
    }

    /**
     * 用于页面加载出现错误
     */
    public final void showErrorMessage(CharSequence outputString)
    {
        // Same as showLoadingText, except the progress bar is hidden so only the text shows.
        loadingContainer.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(outputString);
        emptyContainer.setVisibility(View.GONE);
    }

    public final void showNoContent()
    {
        // INVISIBLE keeps the loading container's space in the layout, unlike hideFooter's GONE.
        loadingContainer.setVisibility(View.INVISIBLE);
        emptyContainer.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(ResourceIds.DrawableIds.noContentIcon);
        emptyMessage.setText("暂无内容！！！");
        retryButton.setVisibility(View.GONE);
    }

    public final void showEmptyMessage(CharSequence ouputString)
    {
        // Renders exactly like showErrorMessage. Only the flags set in EndlessRecyclerView tell
        // the two apart.
        loadingContainer.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(ouputString);
        emptyContainer.setVisibility(View.GONE);
    }

    public final void showNetworkError()
    {
        loadingContainer.setVisibility(View.INVISIBLE);
        emptyContainer.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(ResourceIds.DrawableIds.networkErrorIcon);
        emptyMessage.setText("对不起你的网络有问题！！！");
        retryButton.setVisibility(View.VISIBLE);
    }

    /**
     * With no wrapped adapter only the two footer rows are counted.
     */
    @Override
    public final int getItemCount() {
        //加2，包含加载“更多”和错误信息/结束信息
        return (wrappedAdapter != null ? wrappedAdapter.getItemCount() : 0) + 2;
    }

    @Override
    public final int getItemViewType(int position)
    {
        // With a count of 12, position 11 is the message row, 10 is the loading row and 0 to 9 go
        // to the wrapped adapter. With no wrapped adapter the count is 2, so only the two footer
        // branches are reached.
        return (position == getItemCount() - 1)
                ? ResourceIds.LayoutIds.emptyFooterLayout
                : (position == this.getItemCount() - 2)
                ? ResourceIds.LayoutIds.loadingFooterLayout
                : wrappedAdapter.getItemViewType(position);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        // Footer rows are never bound, because their content is set directly by the show methods.
        if (position < this.getItemCount() - 2)
        {
            wrappedAdapter.onBindViewHolder(viewHolder, position);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        if (viewType == ResourceIds.LayoutIds.emptyFooterLayout)
        {
            // ViewHolder is abstract, hence the empty anonymous subclass around the shared footer
            // view.
            return new RecyclerView.ViewHolder(emptyFooter) {};
        }
        else if (viewType == ResourceIds.LayoutIds.loadingFooterLayout)
        {
            return new RecyclerView.ViewHolder(loadingFooter) {};
        }
        else
        {
            return wrappedAdapter.onCreateViewHolder(viewGroup, viewType);
        }
    }
}
