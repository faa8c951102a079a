/*
 * Multi-select list of TechInfo rows, each showing its tab text and a check icon. Selection is
 * kept as a list of ids in the adapter, not in the items: binding reads it to set the icon, and a
 * row tap toggles the id and the icon directly without a refresh. setSelectedIds does not notify,
 * so it should be called before setTechs, or followed by a refresh, for the icons to match.
 */
package com.pritatra.easylife.ui.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.account.TechInfo;

import java.util.ArrayList;
import java.util.List;

public final class TechAdapter extends RecyclerView.Adapter
{
    private Context context;
    private List<TechInfo> techs;
    /**
     * Shared with every holder through the inner TechViewHolder class; it starts empty and is
     * never replaced, only cleared and refilled.
     */
    private List<String> selectedIds=new ArrayList<>();

    public TechAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * Returns the live list, so it reflects later taps, and changes made by the caller reach the
     * adapter.
     */
    public final List<String> getSelectedIds()
    {
        return selectedIds;
    }

    public final void setTechs(List<TechInfo> techs)
    {
        this.techs = techs;
        notifyDataSetChanged();
    }

    /**
     * Copies ids into the existing list; null leaves the selection empty.
     */
    public final void setSelectedIds(List<String> ids)
    {
        selectedIds.clear();
        if(ids!=null)
        {
            selectedIds.addAll(ids);
        }
    }

    @Override
    public int getItemCount()
    {
        return techs!=null?techs.size():0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
    {
        TechViewHolder techViewHolder = (TechViewHolder) viewHolder;
        TechInfo techInfo = techs.get(i);
        techViewHolder.bind(techInfo);
        // The check state is recomputed on every bind, so a recycled holder shows the state of the
        // item it now displays.
        boolean selected=selectedIds.contains(techInfo.getId());
        techViewHolder.setChecked(selected);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        TechViewHolder techViewHolder = new TechViewHolder(context, viewGroup);
        return techViewHolder;
    }

    /**
     * Not static, so onClick can reach the adapter's selectedIds.
     */
    public final class TechViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView name;
        private ImageView checkIcon;

        public TechViewHolder(Context context, ViewGroup viewGroup)
        {
            this(LayoutInflater.from(context).inflate(R.layout.list_item_tech, viewGroup, false));
        }

        private TechViewHolder(View itemView)
        {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.TextView_Name);
            checkIcon = (ImageView) itemView.findViewById(R.id.ImageView_Selected);
            itemView.setOnClickListener(this);
        }

        public final void bind(TechInfo units)
        {
            name.setText(units.getTab());
            // The item is kept in the name view's tag so onClick knows which TechInfo the holder
            // currently shows.
            name.setTag(units);
        }

        public final void setChecked(boolean checked)
        {
            checkIcon.setSelected(checked);
        }

        @Override
        public void onClick(View v)
        {
            TechInfo techInfo = (TechInfo) name.getTag();
            // Toggle: with selectedIds ["3"], tapping the item with id "3" leaves []; tapping it
            // again gives ["3"]. The contains check keeps taps from adding an id twice.
            if (selectedIds.contains(techInfo.getId()))
            {
                selectedIds.remove(techInfo.getId());
                checkIcon.setSelected(false);
            }
            else
            {
                selectedIds.add(techInfo.getId());
                checkIcon.setSelected(true);
            }
        }
    }
}
