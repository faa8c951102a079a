/*
 * Flattens the products of several order spaces into one RecyclerView list and marks where each
 * space begins with that space's name. loadSpaces rebuilds both the product list and a map from
 * list position to space name. onBindViewHolder binds the product and shows a space header and
 * divider on positions that start a space. Each row shows flow and scene buttons chosen by status
 * codes. Clicks start JobFlowActivity or JobSceneActivity with the product's ids, plus the order
 * type and reset flag held by this adapter.
 */
package com.pritatra.easylife.ui.job.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.igexin.sdk.GTServiceManager;
import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.job.OrderProductInfo;
import com.pritatra.easylife.data.entity.job.OrderSpace;
import com.pritatra.easylife.ui.job.JobFlowActivity;
import com.pritatra.easylife.ui.job.JobSceneActivity;
import com.pritatra.easylife.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ProductSceneAdapter extends RecyclerView.Adapter {
    /**
     * Sent as the order_reset extra when a flow button starts JobFlowActivity.
     */
    private boolean orderReset;
    /**
     * Set through setOrderType and sent as the order_type extra on each flow click.
     */
    private int orderType;
    private Context context;
    /**
     * Keys are the positions in products where a space's first product sits. A position with no
     * key gets no header.
     */
    private Map<Integer, String> spaceNames = new HashMap<>();
    private List<OrderProductInfo> products = new ArrayList<>();

    public ProductSceneAdapter(Context context) {
        this.context = context;
    }

    public final void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    /**
     * With clear set, the rebuilt list holds at most 6 products; otherwise all are kept. Example:
     * spaces of 4 and 5 products with clear=true give 6 rows, with headers at positions 0 and 4.
     */
    public final void loadSpaces(List<OrderSpace> spaces, boolean clear) {
        //清除原有数据
        products.clear();
        spaceNames.clear();

        //添加新数据
        int max = clear?6:Integer.MAX_VALUE;
        int count = 0;
        for (OrderSpace space : spaces) {
            // A space with a null product list adds no row and no header. A space with an empty
            // list still stores its name at the current count, so the next space's name overwrites
            // that same key.
            if (space.getOrderProductInfoList() == null)
                continue;
            // count is both the number of products added so far and the position this space's
            // first product will take.
            spaceNames.put(count,space.getSpaceName());

            for (OrderProductInfo info : space.getOrderProductInfoList()) {
                products.add(info);
                count++;
                // This break only leaves the inner loop; the same check below stops the outer loop
                // too.
                if (count>=max){
                    break;
                }
            }
            if (count>=max){
                break;
            }
        }

        //通知列表更新
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return products != null ? products.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductSceneHolder sceneHolder = (ProductSceneHolder) holder;
        sceneHolder.bind(products.get(position));
        // The map returns null for positions that do not start a space, and bindSpace hides the
        // header when the name is blank.
        sceneHolder.bindSpace(spaceNames.get(position));
        // Same full-width handling as in JobCaseAdapter, because rows are also inflated with a
        // null parent here.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) sceneHolder.itemView.getLayoutParams();
        if (params != null) {
            params.width = RecyclerView.LayoutParams.MATCH_PARENT;
            sceneHolder.itemView.setLayoutParams(params);
        } else {
            params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            sceneHolder.itemView.setLayoutParams(params);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_job_product_scene, null);
        return new ProductSceneHolder(view);
    }

    /**
     * 产品场景列表
     */
    final class ProductSceneHolder extends RecyclerView.ViewHolder {
        /**
         * Set in bind and read by the click listeners, so a click on a recycled holder uses the
         * product bound most recently.
         */
        private OrderProductInfo product;
        private TextView spaceView;
        private TextView productView;
        private TextView modelView;
        private TextView flowEditView;
        private TextView flowLookView;
        private TextView lookView;
        private View lineView;

        public ProductSceneHolder(View itemView) {
            super(itemView);

            spaceView = (TextView) itemView.findViewById(R.id.TextView_Space);
            productView = (TextView) itemView.findViewById(R.id.TextView_Product);
            modelView = (TextView) itemView.findViewById(R.id.TextView_Model);
            lookView = (TextView) itemView.findViewById(R.id.TextView_Look);
            flowEditView = (TextView) itemView.findViewById(R.id.TextView_Flow_Edit);
            flowLookView = (TextView) itemView.findViewById(R.id.TextView_Flow_Look);
            lineView = itemView.findViewById(R.id.View_Line);

            // Both flow buttons start the same screen with the same extras, and bind shows at most
            // one of them.
            flowEditView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,JobFlowActivity.class);
                    intent.putExtra("order_flow_id",product.getOrderFlowHeaderId());
                    intent.putExtra("order_reset",orderReset);
                    intent.putExtra("order_type",orderType);
                    context.startActivity(intent);
                }
            });

            flowLookView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,JobFlowActivity.class);
                    intent.putExtra("order_flow_id",product.getOrderFlowHeaderId());
                    intent.putExtra("order_reset",orderReset);
                    intent.putExtra("order_type",orderType);
                    context.startActivity(intent);
                }
            });

            lookView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the flow buttons, this one starts its screen from
                    // GTServiceManager.context rather than the adapter's context.
                    Intent intent = new Intent(GTServiceManager.context, JobSceneActivity.class);
                    intent.putExtra("orderSceneId",product.getOrderSceneId());
                    GTServiceManager.context.startActivity(intent);
                }
            });

            lookView.setVisibility(View.GONE);
        }

        public final void bind(OrderProductInfo product) {
            this.product = product;

            modelView.setText(product.getProductName());
            productView.setText(product.getProductBrandName() + " / " + product.getProductTypeName());

            //空间方案
            flowEditView.setVisibility(View.GONE);
            flowLookView.setVisibility(View.GONE);
            if (product.getOrderFlowStatus() == 1) {
                flowLookView.setVisibility(View.VISIBLE);
            } else if (product.getOrderFlowStatus() == 2) {
                flowEditView.setVisibility(View.VISIBLE);
            }

            //现场图片
            lookView.setVisibility(View.GONE);
            // Status 1 shows an enabled blue button and status 2 a disabled grey one. Any other
            // value leaves the button hidden.
            if (product.getOrderSceneStatus() == 1) {
                lookView.setVisibility(View.VISIBLE);
                lookView.setEnabled(true);
                lookView.setTextColor(0xFF0791FB);
            } else if (product.getOrderSceneStatus() == 2) {
                lookView.setVisibility(View.VISIBLE);
                lookView.setEnabled(false);
                lookView.setTextColor(0xFF9099AA);
            }
        }

        public final void bindSpace(String space) {
            // The divider and the space label are shown or hidden together, so they appear only on
            // the first product of a space.
            if (StringUtils.isBlank(space)) {
                lineView.setVisibility(View.GONE);
                spaceView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
                spaceView.setVisibility(View.VISIBLE);
                spaceView.setText(space);
            }
        }
    }
}
