/*
 * Lists messages, each row showing title, content, creation time and an icon chosen by the read
 * flag. The list is replaced with setData, extended with addData and emptied with clear, and each
 * of these calls notifyDataSetChanged so the RecyclerView redraws. Every row's root layout reports
 * taps to the adapter's onClick.
 */
package com.pritatra.easylife.ui.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.common.MsgInfo;
import com.pritatra.easylife.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public final class MsgAdapter extends RecyclerView.Adapter implements View.OnClickListener
{
    private Context context;
    /**
     * Null until setData or addData runs; getItemCount treats null as an empty list.
     */
    private List<MsgInfo> msgs;

    public MsgAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * Empties the held list in place, so after setData the caller's own list is emptied too.
     */
    public final void clear()
    {
        if(msgs!=null)
        {
            msgs.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the passed list itself, so later addData and clear calls change that same list; null
     * leaves zero rows.
     */
    public final void setData(List<MsgInfo> data)
    {
        msgs=data;
        notifyDataSetChanged();
    }

    /**
     * Creates a list when none is held, so the first page can be loaded with addData alone; null
     * data only refreshes the view.
     */
    public final void addData(List<MsgInfo> data)
    {
        if(msgs==null)
        {
            msgs = new ArrayList<>();
        }
        if(data!=null)
        {
            msgs.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return msgs!=null?msgs.size():0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
    {
        MsgViewHolder msgViewHolder = (MsgViewHolder) viewHolder;
        MsgInfo msgInfo =  msgs.get(i);
        msgViewHolder.bind(msgInfo);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        View root = LayoutInflater.from(context).inflate(R.layout.list_item_msg, viewGroup, false);
        MsgViewHolder msgViewHolder = new MsgViewHolder(root);
        // The listener is set once per created holder, and recycled rows keep it.
        msgViewHolder.root.setOnClickListener(this);
        return msgViewHolder;
    }

    @Override
    public void onClick(View v)
    {

    }

    static final class MsgViewHolder extends RecyclerView.ViewHolder
    {
        private LinearLayout root;
        private TextView title;
        private TextView content;
        private TextView date;
        private ImageView status;

        public MsgViewHolder(View itemView)
        {
            super(itemView);
            root = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Root);
            title = (TextView) itemView.findViewById(R.id.TextView_Title);
            content = (TextView) itemView.findViewById(R.id.TextView_Content);
            date = (TextView) itemView.findViewById(R.id.TextView_Date);
            status = (ImageView) itemView.findViewById(R.id.ImageView_Status);
        }

        final void bind(MsgInfo msgInfo)
        {
            title.setText(msgInfo.getTitle());
            content.setText(msgInfo.getContent());
            // Shown as year-month-day with 24-hour time to the second.
            date.setText(DateUtils.formatDate(msgInfo.getCreateDate(), "yyyy-MM-dd HH:mm:ss"));
            // A flag of 1 shows ic_yidu; any other value shows ic_tishi.
            if(msgInfo.getIsView()==1)
            {
                status.setImageResource(R.mipmap.ic_yidu);
            }
            else
            {
                status.setImageResource(R.mipmap.ic_tishi);
            }
        }
    }
}
