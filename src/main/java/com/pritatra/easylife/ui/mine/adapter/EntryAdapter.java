/*
 * Shows a selectable list of job, skill or vehicle entries and tracks the chosen ones by id. Name
 * and id are read through instanceof checks on the three entry types, so the generic type only
 * decides what getSelectedEntries returns. setEntries supplies the rows and setSelectedIds seeds
 * the selection. Taps then edit the selection in multi-select mode or, after enableSingleSelect,
 * in single-select mode, and each tap refreshes every row.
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
import com.pritatra.easylife.data.entity.account.JobEntry;
import com.pritatra.easylife.data.entity.account.SkillEntry;
import com.pritatra.easylife.data.entity.account.VehicleEntry;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class EntryAdapter<T> extends RecyclerView.Adapter {
	private Context context;
    private boolean singleSelect;
    private List<T> entries;
	private List<String> selectedIds = new ArrayList<>();
	
	public EntryAdapter(Context context) {
		this.context = context;
	}

    /**
     * Any object that is not one of the three entry types yields null, which the row then shows as
     * its name.
     */
    static String getEntryName(Object object) {
        String name = null;
        if (object instanceof JobEntry) {
            name = ((JobEntry) object).getName();
        } else if (object instanceof SkillEntry) {
            name = ((SkillEntry) object).getName();
        } else if (object instanceof VehicleEntry) {
            name = ((VehicleEntry) object).getName();
        }
        return name;
    }

    /**
     * There is no call to switch this off, so once set the adapter stays in single-select mode.
     */
    public void enableSingleSelect() {
        this.singleSelect = true;
    }

    public void setEntries(List<T> entries) {
        this.entries = entries;
        notifyDataSetChanged();
    }

    /**
     * Returns null for objects of any other type.
     */
    private static String getEntryId(Object object) {
        String id = null;
        if (object instanceof JobEntry) {
            id = ((JobEntry) object).getId();
        } else if (object instanceof SkillEntry) {
            id = ((SkillEntry) object).getId();
        } else if (object instanceof VehicleEntry) {
            id = ((VehicleEntry) object).getId();
        }
        return id;
    }

    /**
     * Keeps the order of the entry list, not the order of selection, and drops selected ids that
     * match no entry. Entries must be set before this is called.
     */
    public ArrayList<T> getSelectedEntries() {
        ArrayList<T> selectedEntries = new ArrayList<>();
        for (T entry : entries) {
            String id = getEntryId(entry);
            if (selectedIds.contains(id)) {
                selectedEntries.add(entry);
            }
        }
        return selectedEntries;
    }

    /**
     * Copies the ids into the adapter's own list without a refresh, so calling it before
     * setEntries shows the selection on the first bind.
     */
    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds.clear();
        if (selectedIds != null) {
            this.selectedIds.addAll(selectedIds);
        }
    }

    @Override
    public int getItemCount() {
        return entries != null ? entries.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EntryViewHolder techHolder = (EntryViewHolder) holder;
        T entry = entries.get(position);
        String id = getEntryId(entry);
        techHolder.bind(entry);
        techHolder.setChecked(selectedIds.contains(id));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EntryViewHolder(context, parent);
    }

    public final class EntryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private TextView nameView;
		private ImageView checkView;
		
		public EntryViewHolder(Context context, ViewGroup parent) {
			this(LayoutInflater.from(context).inflate(R.layout.list_item_tech, parent, false));
		}
		
		private EntryViewHolder(final View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.TextView_Name);
			checkView = (ImageView) itemView.findViewById(R.id.ImageView_Selected);
			itemView.setOnClickListener(this);
		}
		
		public void bind(Object object) {
			nameView.setText(getEntryName(object));
			nameView.setTag(object);
		}
		
		public void setChecked(boolean checked) {
			checkView.setSelected(checked);
		}
		
		@Override
		public void onClick(View v) {
			Object object = nameView.getTag();
            String id = getEntryId(object);
            if (singleSelect) {
                // in single-select mode the only selected entry cannot be deselected
                if (selectedIds.contains(id)) {
                    // A single-select list holds more than one id only if setSelectedIds seeded
                    // several. In that case the tapped entry is removed, until only one remains.
                    if (selectedIds.size() > 1) {
                        selectedIds.remove(id);
                        checkView.setSelected(false);
                    }
                } else {
                    // Picking a new entry replaces the whole selection, and the refresh below
                    // clears the marks on the other rows.
                    selectedIds.clear();
                    selectedIds.add(id);
                    checkView.setSelected(true);
                }
            } else {
                if (selectedIds.contains(id)) {
                    selectedIds.remove(id);
                    checkView.setSelected(false);
                } else {
                    selectedIds.add(id);
                    checkView.setSelected(true);
                }
            }
            // Needed in single-select mode so the row that was marked before loses its mark.
            notifyDataSetChanged();
        }
	}
}
