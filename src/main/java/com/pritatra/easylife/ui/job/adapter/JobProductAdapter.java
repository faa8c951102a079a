/*
 * Lists an order's products, one row per OrderProductInfo from setOrderProducts. Each holder
 * remembers the product it was last bound to and shows its name, brand/type, cover image and
 * status-dependent links. It also handles its own clicks, opening the scene or flow screen with
 * that product's ids. Call setFlowOrderType before any clicks if the flow screen should receive
 * order type 1 instead of the default 0.
 */
package com.pritatra.easylife.ui.job.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.job.OrderProductInfo;
import com.pritatra.easylife.ui.job.JobFlowActivity;
import com.pritatra.easylife.ui.job.JobSceneActivity;
import com.pritatra.easylife.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class JobProductAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<OrderProductInfo> orderProducts;
    /**
     * 0 by default and 1 after setFlowOrderType. Sent as "order_type" with both flow links.
     */
    private int orderType;
    private boolean orderReset;

    public JobProductAdapter(Context context) {
        this.context = context;
    }

    public final void setFlowOrderType() {
        orderType = 1;
    }

    /**
     * Keeps the caller's list reference. A null list gives zero rows.
     */
    public final void setOrderProducts(List<OrderProductInfo> orderProducts) {
        this.orderProducts = orderProducts;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return this.orderProducts != null ? this.orderProducts.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductViewHolder viewHolder = (ProductViewHolder) holder;
        // bind stores the product that the holder's onClick later reads. After recycling, a click
        // therefore always refers to the row's current product.
        viewHolder.bind(orderProducts.get(position));
        getItemCount();
        viewHolder.reset();
        //Item宽度设为MATCH_PARENT，使用RecyclerView.LayoutParams
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
            viewHolder.itemView.setLayoutParams(layoutParams);
        } else {
            layoutParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
            viewHolder.itemView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the XML root's layout params are not applied here.
        View view = LayoutInflater.from(this.context).inflate(R.layout.list_item_job_product, null);
        return new ProductViewHolder(view);
    }

    /**
     * A non-static inner class, so its clicks can reach the adapter's context, orderType and
     * orderReset.
     */
    final class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView modelView;
        private TextView productView;
        private TextView lookView;
        private TextView flowEditView;
        private TextView flowLookView;
        private ImageView coverView;

        private OrderProductInfo product;

        public ProductViewHolder(View itemView) {
            super(itemView);
            modelView = (TextView) itemView.findViewById(R.id.TextView_Model);
            productView = (TextView) itemView.findViewById(R.id.TextView_Product);
            lookView = (TextView) itemView.findViewById(R.id.TextView_Look);
            flowEditView = (TextView) itemView.findViewById(R.id.TextView_Flow_Edit);
            flowLookView = (TextView) itemView.findViewById(R.id.TextView_Flow_Look);
            coverView = (ImageView) itemView.findViewById(R.id.ImageView_Product);

            lookView.setOnClickListener(this);
            flowEditView.setOnClickListener(this);
            flowLookView.setOnClickListener(this);
        }

        public final void bind(OrderProductInfo product) {
            this.product = product;
            modelView.setText(product.getProductName());
            productView.setText(product.getProductBrandName() + " / " + product.getProductTypeName());
            // Both flow links are hidden first, then at most one is shown. Status 1 shows the view
            // link, status 2 shows the edit link, and any other value shows neither. The reset
            // matters because holders are recycled.
            flowEditView.setVisibility(View.GONE);
            flowLookView.setVisibility(View.GONE);
            if (product.getOrderFlowStatus() == 1) {
                flowLookView.setVisibility(View.VISIBLE);
            } else if (product.getOrderFlowStatus() == 2) {
                flowEditView.setVisibility(View.VISIBLE);
            }

            // Scene status 1 shows the link enabled in blue. Status 2 shows it disabled in grey,
            // so taps do nothing. Other values hide it.
            lookView.setVisibility(View.GONE);
            if (product.getOrderSceneStatus() == 1) {
                lookView.setVisibility(View.VISIBLE);
                lookView.setEnabled(true);
                lookView.setTextColor(0xFF0791FB);
            } else if (product.getOrderSceneStatus() == 2) {
                lookView.setVisibility(View.VISIBLE);
                lookView.setEnabled(false);
                lookView.setTextColor(0xFF9099AA);
            }
            // The stored cover path is turned into a loadable URL by ImageUtils before being
            // handed to the image loader.
            String url = ImageUtils.toImageUrl(product.getProductCoverImg());
            ImageLoader.getInstance().displayImage(url,coverView);
        }

        public final void reset() {
        }

        @Override
        public final void onClick(View v) {
            if (v == lookView) {
                Intent intent = new Intent(context, JobSceneActivity.class);
                intent.putExtra("orderSceneId", product.getOrderSceneId());
                context.startActivity(intent);
            } else if (v == flowEditView) {
                Intent intent = new Intent(context, JobFlowActivity.class);
                intent.putExtra("order_flow_id", product.getOrderFlowHeaderId());
                intent.putExtra("order_reset", orderReset);
                intent.putExtra("order_type", orderType);
                context.startActivity(intent);
            } else if (v == flowLookView) {
                Intent intent = new Intent(context, JobFlowActivity.class);
                intent.putExtra("order_flow_id", product.getOrderFlowHeaderId());
                intent.putExtra("order_reset", orderReset);
                intent.putExtra("order_type", orderType);
                context.startActivity(intent);
            }
        }
    }
}
