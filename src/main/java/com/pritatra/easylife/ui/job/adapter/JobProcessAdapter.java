/*
 * Shows an order's process history as a vertical timeline, capped at maxCount rows from the list
 * passed to setProcessInfos. Each row binds one JobProcessInfo's title, actor, text and formatted
 * time, plus a dot and connecting lines: the first row's dot is selected and the outer lines are
 * hidden at the ends. The adapter is also the click listener for every row's detail link. On a
 * click it reads back the JobProcessInfo stored as that link's tag during binding and opens a
 * screen chosen by the content's link type. Call setOrderType before any clicks so the flow screen
 * receives the intended order type.
 */
package com.pritatra.easylife.ui.job.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.job.JobProcessContent;
import com.pritatra.easylife.data.entity.job.JobProcessContentData;
import com.pritatra.easylife.data.entity.job.JobProcessInfo;
import com.pritatra.easylife.data.entity.job.JobProcessTitle;
import com.pritatra.easylife.ui.job.JobFlowActivity;
import com.pritatra.easylife.ui.job.JobGadgetDetailActivity;
import com.pritatra.easylife.ui.job.JobReportActivity;
import com.pritatra.easylife.ui.job.JobServiceActivity;
import com.pritatra.easylife.ui.job.JobServiceOrderDetailActivity;
import com.pritatra.easylife.utils.DateUtils;
import com.pritatra.easylife.utils.StringUtils;

import java.util.List;

public final class JobProcessAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;

    private List<JobProcessInfo> processInfos;
    /**
     * Upper bound on rows shown. For example, maxCount 3 with 5 entries shows only the first 3.
     */
    private int maxCount;
    /**
     * Sent as the "order_type" extra, but only for link type "w". It stays 0 until setOrderType is
     * called.
     */
    private int orderType;

    public JobProcessAdapter(Context context, int maxCount) {
        this.context = context;
        this.maxCount = maxCount;
    }

    public final void setOrderType(int type){
        orderType=type;
    }

    /**
     * Keeps the caller's list reference and redraws every row. A null list gives zero rows.
     */
    public final void setProcessInfos(List<JobProcessInfo> infos) {
        processInfos = infos;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        if (processInfos != null) {
            // Takes the smaller of list size and cap: 2 entries with maxCount 5 gives 2, and 7
            // entries gives 5.
            return processInfos.size() < maxCount ? processInfos.size() : maxCount;
        } else {
            return 0;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProcessViewHolder viewHolder = (ProcessViewHolder) holder;
        viewHolder.dotView.setSelected(position == 0);
        viewHolder.topLine.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        // The bottom line is compared with the full list size, not the capped count. With maxCount
        // 3 and 5 entries, row 2 still shows its bottom line.
        viewHolder.bottomLine.setVisibility(position + 1 < processInfos.size() ? View.VISIBLE : View.GONE);

        JobProcessInfo info = processInfos.get(position);
        JobProcessTitle title = info.getTitle();
        viewHolder.titleView.setText(title.getContent());
        viewHolder.nameView.setText(title.getUserTypeName() + "  " + title.getUserName());
        JobProcessContent content = info.getContent();
        JobProcessContentData data = content.getData();
        viewHolder.contentView.setText(data.getTxt());
        //如果没有内容就直接不显示
        String str = viewHolder.contentView.getText().toString();
        // Visibility is set in both branches because holders are recycled. A row hidden for an
        // earlier blank entry would otherwise stay hidden.
        if (StringUtils.isBlank(str)){
            viewHolder.contentView.setVisibility(View.GONE);
        }
        else {
            viewHolder.contentView.setVisibility(View.VISIBLE);
        }
        // Datatype "t" hides the detail link. "tl" shows it and tags it with the entry for
        // onClick. Any other value leaves the link's visibility unchanged.
        if (content.getDatatype().equals("t")) {
            viewHolder.detailView.setVisibility(View.GONE);
        } else {
            if (content.getDatatype().equals("tl")){
                viewHolder.detailView.setVisibility(View.VISIBLE);
                viewHolder.detailView.setTag(info);
                //如果为空不显示查看详情
                if (StringUtils.isBlank(viewHolder.detailView.getText().toString())){
                    viewHolder.detailView.setVisibility(View.GONE);
                }else {
                    viewHolder.detailView.setVisibility(View.VISIBLE);
                }
            }
        }
        viewHolder.dateView.setText(DateUtils.formatDate(info.getHappenedTime(), "yyyy-MM-dd HH:mm:ss"));
        //Item宽度设为MATCH_PARENT
        ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
        if (layoutParams==null){
            layoutParams = new RecyclerView.LayoutParams(
                                    RecyclerView.LayoutParams.MATCH_PARENT,
                                    RecyclerView.LayoutParams.WRAP_CONTENT);
            viewHolder.itemView.setLayoutParams(layoutParams );
        }
        else{
            layoutParams.width=RecyclerView.LayoutParams.MATCH_PARENT;
            viewHolder.itemView.setLayoutParams(layoutParams );
        }
    }

    @Override
    public final void onClick(View v) {
        // Only the detail link is registered with this listener, but the id is checked before its
        // tag is cast.
        if (v.getId() == R.id.TextView_Detail) {
            JobProcessInfo info = (JobProcessInfo) v.getTag();
            JobProcessContentData data = info.getContent().getData();
            // Link type selects the screen and extra key. "f" opens the report with the entry's
            // own order id. "s", "o", "v" and "w" pass the link data id under different keys.
            // Unknown types do nothing.
            if ("f".equals(data.getLinkType())) {
                Intent intent=new Intent(context, JobReportActivity.class);
                intent.putExtra("order_id",info.getOrderId());
                context.startActivity(intent);
            } else if ("s".equals(data.getLinkType())) {
                Intent intent=new Intent(context, JobServiceActivity.class);
                intent.putExtra("order_id",data.getLinkData().getId());
                context.startActivity(intent);
            } else if ("o".equals(data.getLinkType())) {
                Intent intent=new Intent(context, JobGadgetDetailActivity.class);
                intent.putExtra("gadget_id",data.getLinkData().getId());
                context.startActivity(intent);
            } else if ("v".equals(data.getLinkType())) {
                Intent intent=new Intent(context, JobServiceOrderDetailActivity.class);
                intent.putExtra("service_id",data.getLinkData().getId());
                context.startActivity(intent);
            } else if ("w".equals(data.getLinkType())) {
                Intent intent=new Intent(context, JobFlowActivity.class);
                intent.putExtra("order_flow_id",data.getLinkData().getId());
                intent.putExtra("order_type",orderType);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the layout params from the XML root, which is why
        // binding sets the width itself.
        View view = inflater.inflate(R.layout.list_item_job_process, null);
        ProcessViewHolder viewHolder = new ProcessViewHolder(view);
        // The listener is attached once per holder at creation, so rebinding never adds it again.
        viewHolder.detailView.setOnClickListener(this);
        return viewHolder;
    }

    /**
     * Caches the row's child views so each is looked up only once per inflated row.
     */
    static final class ProcessViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout contentLayout;
        private LinearLayout dotLayout;
        private View topLine;
        private View bottomLine;
        private ImageView dotView;
        private TextView nameView;
        private TextView titleView;
        private TextView contentView;
        private TextView detailView;
        private TextView dateView;

        public ProcessViewHolder(View itemView) {
            super(itemView);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Content);
            dotLayout = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Dot);
            topLine = itemView.findViewById(R.id.v_line_top);
            bottomLine = itemView.findViewById(R.id.v_line_bottom);
            dotView = (ImageView) itemView.findViewById(R.id.ImageView_Dot);
            nameView = (TextView) itemView.findViewById(R.id.TextView_Name);
            titleView = (TextView) itemView.findViewById(R.id.TextView_Title);
            contentView = (TextView) itemView.findViewById(R.id.TextView_Content);
            detailView = (TextView) itemView.findViewById(R.id.TextView_Detail);
            dateView = (TextView) itemView.findViewById(R.id.TextView_Date);
        }
    }
}
