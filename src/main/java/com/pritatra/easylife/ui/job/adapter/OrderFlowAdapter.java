/*
 * Shows a list of order flows as tappable titles and opens JobFlowActivity for the flow that was
 * tapped. setFlows swaps the backing list and redraws it; bind colours each title by the flow's
 * status. Any tap on a row sends the flow's header id and the adapter's orderType to the activity.
 * setOrderTypeFlow must be called before the user taps if the activity should receive type 1
 * instead of the default 0.
 */
package com.pritatra.easylife.ui.job.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.job.OrderFlow;
import com.pritatra.easylife.ui.job.JobFlowActivity;

import java.util.List;

public final class OrderFlowAdapter extends RecyclerView.Adapter {

    private List<OrderFlow> flows;
    private Context context;
    /**
     * Starts at 0 and becomes 1 only through setOrderTypeFlow; the value is passed to
     * JobFlowActivity as "order_type" on every tap.
     */
    private int orderType;


    public OrderFlowAdapter(Context context) {
        this.context = context;
    }


    public void setOrderTypeFlow() {
        orderType = 1;
    }

    /**
     * The list is kept by reference, not copied, and the whole list is redrawn; passing null
     * empties the view because getItemCount then returns 0.
     */
    public void setFlows(List<OrderFlow> flows) {
        this.flows = flows;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return flows == null ? 0 : flows.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        FlowViewHolder flowHolder = (FlowViewHolder) holder;
        flowHolder.bind(flows.get(index));
        // Rows are inflated without a parent, so their params may be missing; either branch makes
        // each row span the full RecyclerView width.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) flowHolder.itemView.getLayoutParams();
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            flowHolder.itemView.setLayoutParams(lp);
        } else {
            lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            flowHolder.itemView.setLayoutParams(lp);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int index) {
        // The null root means the layout's own root params are not applied, which is why
        // onBindViewHolder sets the width afterwards.
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_job_flow, null);
        FlowViewHolder viewHolder = new FlowViewHolder(itemView);
        return viewHolder;
    }

    final class FlowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView editView;
        private TextView lookView;
        private OrderFlow flow;

        public FlowViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.TextView_Title);
            this.editView = (TextView) itemView.findViewById(R.id.TextView_Flow_Edit);
            this.lookView = (TextView) itemView.findViewById(R.id.TextView_Flow_Look);

            this.titleView.setOnClickListener(this);
            this.editView.setOnClickListener(this);
            this.lookView.setOnClickListener(this);

            // The edit and look views are hidden for every row and bind never shows them, so only
            // the title is visible; their taps would act the same as a title tap.
            editView.setVisibility(View.GONE);
            lookView.setVisibility(View.GONE);
        }

        public void bind(OrderFlow flow) {
            this.flow = flow;
            // The accent colour is set first so a recycled row whose flow is null does not keep
            // the previous row's colour.
            titleView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            if (flow != null) {
                titleView.setText(flow.getName());
                // Status "1" gets the normal text colour; any other status, including null, stays
                // in the accent colour.
                if ("1".equals(flow.getStatus())) {
                    titleView.setTextColor(ContextCompat.getColor(context, R.color.primary_text));
                } else {
                    titleView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                }
            }
        }


        /**
         * The same handler serves the title, edit and look views, so each of them opens the
         * activity for the flow bound to this row.
         */
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, JobFlowActivity.class);
            intent.putExtra("order_flow_id", flow.getOrderFlowHeaderId());
            intent.putExtra("order_type",orderType);
            context.startActivity(intent);
        }
    }
}
