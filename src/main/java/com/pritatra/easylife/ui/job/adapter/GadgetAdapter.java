/*
 * Shows a list of GadgetInfo rows in a RecyclerView, and displayMode sets how the rows behave. In
 * mode 1, tapping a row posts a GadgetHolder on the default EventBus and finishes the host
 * Activity. In mode 2, the reduce and add buttons change each row's count in place and post a
 * GadgetCountChangedEvent. In mode 3, the count is only shown, as "x" plus the number. The adapter
 * is the click listener for every holder it creates, and bind stores what a click needs in view
 * tags. Callers share the list through getGadgets and setGadgets, so they see every change made by
 * a click.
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
import com.pritatra.easylife.data.entity.job.GadgetInfo;
import com.pritatra.easylife.data.event.GadgetHolder;
import com.pritatra.easylife.data.event.GadgetCountChangedEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public final class GadgetAdapter extends RecyclerView.Adapter implements View.OnClickListener {

  private Context context;
  private List<GadgetInfo> gadgets;
  // 1: choose a gadget, 2: edit counts, 3: show counts only
  private int displayMode;

  /**
   * Every row uses the same default product drawable for an empty URL, a failed load and a load in
   * progress, and caches loaded images in memory and on disk.
   */
  private DisplayImageOptions displayOptions;

  /**
   * When displayMode is 1, context must be an Activity, because onClick casts it in order to
   * finish it.
   */
  public GadgetAdapter(Context context, int displayMode) {
    super();
    this.displayOptions =
        new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_default_product)
            .showImageOnFail(R.drawable.ic_default_product)
            .showImageOnLoading(R.drawable.ic_default_product)
            .cacheInMemory(true).cacheOnDisk(true).build();
    this.context = context;
    this.displayMode = displayMode;
  }

  public List<GadgetInfo> getGadgets() {
    return gadgets;
  }

  /**
   * Merges by accessory id. If an existing row has the same getAccesId, its count goes up by one
   * and the passed gadget is not added. Otherwise the gadget is appended as a new row. For
   * example, adding an id already held with count 2 keeps the size unchanged and sets that row to
   * 3. The loop does not stop at the first match, so every row sharing the id is incremented.
   */
  public void addGadget(GadgetInfo gadget) {
    boolean updated = false;
    if (gadgets == null) {
      gadgets = new ArrayList<>();
    }
    for (GadgetInfo itr : gadgets) {
      if (itr.getAccesId().equals(gadget.getAccesId())) {
        itr.setAccesNum(itr.getAccesNum() + 1);
        updated = true;
      }
    }
    if (!updated) {
      gadgets.add(gadget);
    }
    notifyDataSetChanged();
  }

  /**
   * Keeps the caller's list reference itself, so later clicks and addGadget calls change that same
   * list. A null list shows as empty.
   */
  public void setGadgets(List<GadgetInfo> gadgets) {
    this.gadgets = gadgets;
    notifyDataSetChanged();
  }
  
  /**
   * Appends every item without merging by accessory id, unlike addGadget. A null argument only
   * refreshes the view.
   */
  public void addGadgets(List<GadgetInfo> gadgets) {
    if (this.gadgets == null) {
      this.gadgets = new ArrayList<>();
    }
    if (gadgets != null) {
      this.gadgets.addAll(gadgets);
    }
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return gadgets != null ? gadgets.size() : 0;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    GadgetViewHolder viewHolder = (GadgetViewHolder) holder;

    GadgetInfo gadget = gadgets.get(position);
    // The cover URL is the fixed image host followed by the stored cover path, joined by plain
    // string concatenation.
    String url = "http://images.example/" + gadget.getCoverImg();
    ImageLoader.getInstance().displayImage(url, viewHolder.coverView, displayOptions);
    viewHolder.nameView.setText(gadget.getAccesName());
    // The value's string form is followed by the yuan sign, so a price of 12.5 shows as "12.5￥".
    viewHolder.priceView.setText(String.format("%s￥", String.valueOf(gadget.getAccesPrice())));

    viewHolder.modelView.setText(gadget.getAccessoryModel());
    viewHolder.noView.setText(gadget.getAccessoryNo());
    // The picker mode hides the count controls and puts the whole GadgetInfo on the root view,
    // which is where onClick reads it.
    if (displayMode == 1) {
      viewHolder.reduceView.setVisibility(View.GONE);
      viewHolder.countView.setVisibility(View.GONE);
      viewHolder.addView.setVisibility(View.GONE);
      viewHolder.rootView.setTag(gadget);
    } else if (displayMode == 2) {
      viewHolder.reduceView.setVisibility(View.VISIBLE);
      viewHolder.countView.setVisibility(View.VISIBLE);
      viewHolder.addView.setVisibility(View.VISIBLE);
      viewHolder.countView.setText(String.format("" + gadget.getAccesNum()));
      // The buttons store the position rather than the gadget, because onClick removes rows by
      // index. Every change calls notifyDataSetChanged, which rebinds the rows and keeps these
      // tags matched to current positions.
      viewHolder.reduceView.setTag(position);
      viewHolder.addView.setTag(position);
    } else if (displayMode == 3) {
      viewHolder.reduceView.setVisibility(View.GONE);
      viewHolder.countView.setVisibility(View.VISIBLE);
      viewHolder.addView.setVisibility(View.GONE);
      // A count of 4 shows as "x4". No tags are set in this mode, so clicks do nothing.
      viewHolder.countView.setText(String.format("x%d", gadget.getAccesNum()));
    }
  }

  @Override
  public void onClick(View v) {
    // The root click acts only in mode 1, which is the only mode where bind puts a GadgetInfo in
    // its tag.
    if (v.getId() == R.id.RelativeLayout_Root_View) {
      if (displayMode == 1) {
        GadgetInfo gadget = (GadgetInfo) v.getTag();
        EventBus.getDefault().post(new GadgetHolder(gadget));
        Activity activity = (Activity) context;
        activity.finish();
      }
    } else if (v.getId() == R.id.ImageView_Reduce) {
      int index = (Integer) v.getTag();
      int num = gadgets.get(index).getAccesNum();
      // A count of 1 removes the row instead of going to zero. For example, with [A×1, B×3],
      // reducing A leaves [B×3], and the rebind retags B's buttons with position 0.
      if (num == 1) {
        gadgets.remove(index);
      } else {
        gadgets.get(index).setAccesNum(num - 1);
      }
      // The event is posted only after the list has changed, so a subscriber that reads the list
      // sees the new count.
      EventBus.getDefault().post(new GadgetCountChangedEvent());
      notifyDataSetChanged();
    } else if (v.getId() == R.id.ImageView_Add) {
      int index = (Integer) v.getTag();
      int num = gadgets.get(index).getAccesNum();
      gadgets.get(index).setAccesNum(num + 1);
      EventBus.getDefault().post(new GadgetCountChangedEvent());
      notifyDataSetChanged();
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View gadgetView = inflater.inflate(R.layout.list_item_gadget, parent, false);
    GadgetViewHolder gadgetViewHolder = new GadgetViewHolder(gadgetView);
    // One listener serves all three views, and onClick tells them apart by view id.
    gadgetViewHolder.rootView.setOnClickListener(this);
    gadgetViewHolder.reduceView.setOnClickListener(this);
    gadgetViewHolder.addView.setOnClickListener(this);
    return gadgetViewHolder;
  }

  static final class GadgetViewHolder extends RecyclerView.ViewHolder {

    private ImageView coverView;
    private TextView nameView;
    private TextView priceView;
    private TextView modelView;
    private TextView noView;
    private ImageView reduceView;
    private TextView countView;
    private ImageView addView;
    private RelativeLayout rootView;

    public GadgetViewHolder(View itemView) {
      super(itemView);

      rootView = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Root_View);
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
