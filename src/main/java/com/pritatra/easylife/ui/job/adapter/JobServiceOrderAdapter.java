/*
 * Shows service orders in a mode fixed at construction. Mode 1 is a pick list: tapping a row posts
 * the chosen service on the default EventBus and finishes the hosting Activity. Mode 2 is an
 * editable cart whose minus and plus buttons change each service's count, remove it after 1, and
 * post a ServiceCountChangeEvent. Mode 3 shows counts read-only, and addService merges entries by
 * service id. The adapter listens on every row's root, minus and plus views, reading back
 * positions or the ServiceOrderInfo from tags set during binding.
 */
package com.pritatra.easylife.ui.job.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.job.ServiceOrderInfo;
import com.pritatra.easylife.data.event.OrderHolder;
import com.pritatra.easylife.data.event.ServiceCountChangeEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public final class JobServiceOrderAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    /**
     * Shared by every row: one default product drawable for an empty URI, a failure and loading,
     * with memory and disk caching on.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_default_product)
            .showImageOnFail(R.drawable.ic_default_product)
            .showImageOnLoading(R.drawable.ic_default_product)
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * Null until set, added to or appended to. addService and appendServiceOrders create it on
     * demand.
     */
    private List<ServiceOrderInfo> serviceOrders;

    /**
     * A display mode (1, 2 or 3), not RecyclerView's view type. onCreateViewHolder's parameter of
     * the same name shadows it there.
     */
    private int viewType;

    public JobServiceOrderAdapter(Context context, int viewType) {
        this.context = context;
        this.viewType = viewType;
    }

    /**
     * Returns the adapter's own list, not a copy. Changes made through it reach the adapter
     * without a refresh.
     */
    public final List<ServiceOrderInfo> getServiceOrders() {
        return serviceOrders;
    }

    /**
     * If an entry with the same service id exists, its count goes up by one; otherwise the given
     * object is appended. Adding service A twice leaves one A entry whose count has risen by one.
     */
    public final void addService(ServiceOrderInfo info) {
        if (serviceOrders == null) {
            serviceOrders = new ArrayList<>();
        }

        //判断是否已有该服务，如果有，将其数量+1，如果没有则将该服务加入集合
        boolean hasService = false;
        // The loop does not stop at the first match, so every entry sharing the id is incremented.
        for (ServiceOrderInfo serviceOrderInfo : serviceOrders) {
            if (serviceOrderInfo.getServiceId().equals(info.getServiceId())) {
                hasService = true;
                serviceOrderInfo.setServiceNum(serviceOrderInfo.getServiceNum() + 1);
            }
        }

        if (!hasService) {
            serviceOrders.add(info);
        }

        notifyDataSetChanged();
    }

    public final void setServiceOrders(List<ServiceOrderInfo> serviceOrders) {
        this.serviceOrders = serviceOrders;
        notifyDataSetChanged();
    }

    /**
     * Even with a null argument, the list is created if missing and the view is refreshed.
     */
    public final void appendServiceOrders(List<ServiceOrderInfo> serviceOrders) {
        if (this.serviceOrders == null) {
            this.serviceOrders = new ArrayList<>();
        }
        if (serviceOrders != null) {
            this.serviceOrders.addAll(serviceOrders);
        }
        notifyDataSetChanged();
    }
    @Override
    public final int getItemCount() {
        return serviceOrders != null ? serviceOrders.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ServiceOrderViewHolder viewHolder = (ServiceOrderViewHolder) holder;
        ServiceOrderInfo info = serviceOrders.get(position);
        // The cover path is appended to a fixed base address. imageOptions supplies the
        // placeholder when the path is empty or loading fails.
        ImageLoader.getInstance().displayImage("http://images.example/" + info.getCoverImg(),
                viewHolder.coverView, imageOptions);
        viewHolder.nameView.setText(info.getServiceName());
        // Puts the price before the currency sign, so 12.5 renders as "12.5￥".
        viewHolder.priceView.setText(String.format("%s￥", String.valueOf(info.getServicePrice())));
        // Mode 1 hides the count controls and tags the root with the entry. Mode 2 shows them and
        // tags minus and plus with the position. Mode 3 shows only the count, e.g. "x2". Other
        // values leave visibility unchanged.
        if (viewType == 1) {
            viewHolder.reduceView.setVisibility(View.GONE);
            viewHolder.countView.setVisibility(View.GONE);
            viewHolder.addView.setVisibility(View.GONE);
            viewHolder.rootLayout.setTag(info);
        } else if (viewType == 2) {
            viewHolder.reduceView.setVisibility(View.VISIBLE);
            viewHolder.countView.setVisibility(View.VISIBLE);
            viewHolder.addView.setVisibility(View.VISIBLE);
            viewHolder.countView.setText(String.format(String.valueOf(info.getServiceNum())));
            // onClick uses these position tags as list indexes. Each change calls
            // notifyDataSetChanged, so tags are rebound before the next tap.
            viewHolder.reduceView.setTag(position);
            viewHolder.addView.setTag(position);
        }else if (viewType == 3){
            //3只显示数量，不显示加减按钮
            viewHolder.reduceView.setVisibility(View.GONE);
            viewHolder.countView.setVisibility(View.VISIBLE);
            viewHolder.addView.setVisibility(View.GONE);
            viewHolder.countView.setText(String.format("x%d", info.getServiceNum()));
        }
    }

    @Override
    public final void onClick(View v) {
        // Root taps act only in mode 1, the only mode where the root is tagged with a
        // ServiceOrderInfo.
        if (v.getId() == R.id.RelativeLayout_Root_View) {
            if (viewType == 1) {
                ServiceOrderInfo info = (ServiceOrderInfo) v.getTag();
                // The event is posted before finishing, and finish() requires the context to be an
                // Activity.
                EventBus.getDefault().post(new OrderHolder(info));
                ((Activity) context).finish();
            }
        } else if (v.getId() == R.id.ImageView_Reduce) {
            int position = (int) v.getTag();
            int count = serviceOrders.get(position).getServiceNum();
            // At count 1, minus removes the entry instead of reaching 0. Count 2 becomes 1, and
            // the next tap removes the entry.
            if (count == 1) {
                serviceOrders.remove(position);
            } else {
                serviceOrders.get(position).setServiceNum(count - 1);
            }
            // The event carries no data, so subscribers must re-read the counts themselves, for
            // example through getServiceOrders.
            EventBus.getDefault().post(new ServiceCountChangeEvent());
            notifyDataSetChanged();
        } else if (v.getId() == R.id.ImageView_Add) {
            int position = (int) v.getTag();
            int count = serviceOrders.get(position).getServiceNum();
            serviceOrders.get(position).setServiceNum(count + 1);
            EventBus.getDefault().post(new ServiceCountChangeEvent());
            notifyDataSetChanged();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the parent without attaching, so the row keeps its XML layout params.
        View view = inflater.inflate(R.layout.list_item_service_order, parent, false);
        ServiceOrderViewHolder viewHolder = new ServiceOrderViewHolder(view);
        // All three listeners are attached once per holder in every mode, even where those views
        // end up hidden.
        viewHolder.rootLayout.setOnClickListener(this);
        viewHolder.reduceView.setOnClickListener(this);
        viewHolder.addView.setOnClickListener(this);
        return viewHolder;
    }

    /**
     * Caches the row's child views once per inflated row. Binding fills only some of them.
     */
    final static class ServiceOrderViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private ImageView coverView;
        private TextView nameView;
        private TextView modelView;
        private TextView noView;
        private TextView priceView;
        private ImageView reduceView;
        private TextView countView;
        private ImageView addView;

        public ServiceOrderViewHolder(View itemView) {
            super(itemView);

            rootLayout = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Root_View);
            coverView = (ImageView) itemView.findViewById(R.id.ImageView_Cover);
            nameView = (TextView) itemView.findViewById(R.id.TextView_Name);
            modelView = (TextView) itemView.findViewById(R.id.TextView_Model);
            noView = (TextView) itemView.findViewById(R.id.TextView_No);
            priceView = (TextView) itemView.findViewById(R.id.TextView_Price);
            reduceView = (ImageView) itemView.findViewById(R.id.ImageView_Reduce);
            countView = (TextView) itemView.findViewById(R.id.TextView_Count);
            addView = (ImageView) itemView.findViewById(R.id.ImageView_Add);
        }
    }
}
