/*
 * Shows a list of plans in a RecyclerView, with each row giving the title, formatted creation
 * date, view count and comment count, and opens the plan's detail screen when a row is tapped. The
 * list is filled through setPlans, addPlans or clear, and each is followed by a full rebind.
 * Binding stores each row's PlanInfo as the tag of its root view. The adapter is registered as
 * that root's click listener and reads the tag to pass the plan id on.
 */
package com.pritatra.easylife.ui.knowledge.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.knowledge.PlanInfo;
import com.pritatra.easylife.ui.knowledge.PlanDetailActivity;
import com.pritatra.easylife.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public final class PlanAdapter extends RecyclerView.Adapter implements View.OnClickListener
{
    /**
     * Null until setPlans or addPlans runs, and getItemCount returns zero in that case. setPlans
     * keeps the caller's list itself, so clear and addPlans change that list.
     */
    private List<PlanInfo> plans;
    private Context context;

    public PlanAdapter(Context context)
    {
        this.context = context;
    }

    public void clear()
    {
        if (this.plans != null)
        {
            this.plans.clear();
        }
        notifyDataSetChanged();
    }

    public void setPlans(List<PlanInfo> plans)
    {
        this.plans = plans;
        notifyDataSetChanged();
    }

    /**
     * Creates the list on first use and then appends. A null argument adds nothing but still
     * notifies, so every row is rebound.
     */
    public void addPlans(List<PlanInfo> plans)
    {
        if (this.plans == null)
        {
            this.plans = new ArrayList<PlanInfo>();
        }
        if (plans != null)
        {
            this.plans.addAll(plans);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return plans != null ? plans.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
    {
        PlanViewHolder holder = (PlanViewHolder) viewHolder;
        PlanInfo plan = this.plans.get(i);

        holder.title.setText(plan.getTitle());
        // The creation date is formatted as year-month-day followed by 24-hour hours and minutes.
        holder.date.setText(DateUtils.formatDate(plan.getCreateDate(), "yyyy-MM-dd HH:mm"));
        holder.scan.setText(String.valueOf(plan.getWatchNum()));
        holder.comment.setText(String.valueOf(plan.getCommentNum()));
        // The tag is refreshed on every bind because holders are recycled, and onClick depends on
        // it to find the right plan.
        holder.rootView.setTag(plan);
    }

    @Override
    public void onClick(View v)
    {
        // Only root views get this listener, so the tag here is the PlanInfo set during binding.
        // Only the plan's id goes to the detail screen, under "plan_id".
        PlanInfo plan = (PlanInfo) v.getTag();
        Intent intent = new Intent(this.context, PlanDetailActivity.class);
        intent.putExtra("plan_id", plan.getId());
        this.context.startActivity(intent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.list_item_plan, viewGroup, false);
        PlanViewHolder viewHolder = new PlanViewHolder(itemView);
        viewHolder.rootView.setOnClickListener(this);

        return viewHolder;
    }

    static final class PlanViewHolder extends RecyclerView.ViewHolder
    {
        private RelativeLayout rootView;
        private TextView title;
        private TextView date;
        private TextView scan;
        private TextView comment;

        public PlanViewHolder(View itemView)
        {
            super(itemView);

            this.rootView = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Root_View);
            this.title = (TextView) itemView.findViewById(R.id.TextView_Title);
            this.date = (TextView) itemView.findViewById(R.id.TextView_Date);
            this.scan = (TextView) itemView.findViewById(R.id.TextView_Scan);
            this.comment = (TextView) itemView.findViewById(R.id.TextView_Comment);
        }
    }
}
