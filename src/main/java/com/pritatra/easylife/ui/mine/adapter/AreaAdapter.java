/*
 * Shows areas as rows with a name and a selection mark, and keeps a list of the selected area
 * codes that taps toggle. setAreas supplies the rows and setSelectedCodes seeds the selection.
 * getSelectedCodes hands back the live list, which later taps keep changing. Binding reads that
 * list to set each row's mark, and a tap updates the list and the tapped row's mark together.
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
import com.pritatra.easylife.data.bean.AreaInfo;

import java.util.ArrayList;
import java.util.List;

public final class AreaAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<AreaInfo> areas;
    /**
     * Never replaced, so the list returned by getSelectedCodes is the same one that taps edit.
     */
    private List<String> selectedCodes = new ArrayList<>();

    public AreaAdapter(Context context) {
        this.context = context;
    }

    public List<String> getSelectedCodes() {
        return selectedCodes;
    }

    public void setAreas(List<AreaInfo> areas) {
        this.areas = areas;
        notifyDataSetChanged();
    }

    /**
     * Copies the codes into the adapter's own list, and null means no selection. No refresh is
     * requested, so rows already bound keep their old marks until they are rebound. Calling this
     * before setAreas shows the selection at once.
     */
    public void setSelectedCodes(List<String> selectedCodes) {
        this.selectedCodes.clear();
        if (selectedCodes != null) {
            this.selectedCodes.addAll(selectedCodes);
        }
    }

    @Override
    public int getItemCount() {
        return areas != null ? areas.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AreaViewHolder techHolder = (AreaViewHolder) holder;
        AreaInfo areaInfo = areas.get(position);
        techHolder.bind(areaInfo);
        techHolder.setChecked(selectedCodes.contains(areaInfo.getCode()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AreaViewHolder(context, parent);
    }

    public final class AreaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private ImageView selectedView;

        public AreaViewHolder(Context context, ViewGroup parent) {
            this(LayoutInflater.from(context).inflate(R.layout.list_item_tech, parent, false));
        }

        private AreaViewHolder(final View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.TextView_Name);
            selectedView = (ImageView) itemView.findViewById(R.id.ImageView_Selected);
            itemView.setOnClickListener(this);
        }

        public void bind(AreaInfo areaInfo) {
            nameView.setText(areaInfo.getName());
            // The tag lets onClick find which area a recycled row holds now.
            nameView.setTag(areaInfo);
        }

        public void setChecked(boolean checked) {
            selectedView.setSelected(checked);
        }

        @Override
        public void onClick(View v) {
            AreaInfo areaInfo = (AreaInfo) nameView.getTag();
            String id = areaInfo.getCode();
            // A code already in the list is removed and its mark cleared; otherwise it is added
            // and marked. Only this row's view changes, and no refresh is requested.
            if (selectedCodes.contains(id)) {
                selectedCodes.remove(id);
                selectedView.setSelected(false);
            } else {
                selectedCodes.add(id);
                selectedView.setSelected(true);
            }
        }
    }
}
