/*
 * Lists the people on a job order with avatar, name and role title, and a tap on a row's phone
 * icon calls that person. The adapter is the icon's click listener. Binding stores each person's
 * mobile number in the icon's tag, and onClick reads it back and dials through PhoneUtils only
 * when the number is not blank.
 */
package com.pritatra.easylife.ui.job.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.job.JobOrderUserType;
import com.pritatra.easylife.data.entity.job.OrderUserInfo;
import com.pritatra.easylife.utils.ImageUtils;
import com.pritatra.easylife.utils.PhoneUtils;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class PeopleAdapter extends RecyclerView.Adapter implements View.OnClickListener {

  private Context context;
  private List<OrderUserInfo> users;

  private DisplayImageOptions displayOptions;

  /**
   * Caps how many rows getItemCount reports. At Integer.MAX_VALUE, the whole list is shown.
   */
  private int maxCount = Integer.MAX_VALUE;

  public PeopleAdapter(Context context) {
    super();
    this.displayOptions =
        new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.ic_default_avatar)
            .showImageOnFail(R.mipmap.ic_default_avatar)
            .showImageOnLoading(R.mipmap.ic_default_avatar)
            .cacheInMemory(true).cacheOnDisk(true).build();
    this.context = context;
    maxCount = Integer.MAX_VALUE;
  }

  @Override
  public int getItemCount() {
    if (users == null) {
      return 0;
    } else {
      // Reports the smaller of the list size and the cap. For example, 5 users with a cap of 3
      // give 3 rows, and only the first three are ever bound.
      return users.size() < maxCount ? users.size() : maxCount;
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    PeopleViewHolder viewHolder = (PeopleViewHolder) holder;
    // This local holds one person and shadows the list field of the same name, which is why the
    // list is reached through this.users.
    OrderUserInfo users = this.users.get(position);

    viewHolder.nameView.setText(users.getName());
    viewHolder.roleView.setText(JobOrderUserType.getTitle(users.getType()));
    // Each bind rewrites the tag, so a recycled row dials the person it now shows.
    viewHolder.telView.setTag(users.getMobile());
    String url = ImageUtils.toImageUrl(users.getAvatar());
    ImageLoader.getInstance().displayImage(url, viewHolder.avatarView, displayOptions);
  }

  @Override
  public void onClick(View v) {
    // Only the phone icon gets this listener here, so the tag read is the mobile String stored
    // during bind.
    String mobile = (String) v.getTag();
    if (!StringUtils.isBlank(mobile)) {
      PhoneUtils.callPhone(context, mobile);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView =
        LayoutInflater.from(context).inflate(R.layout.list_item_job_people, parent, false);
    PeopleViewHolder viewHolder = new PeopleViewHolder(itemView);
    // The listener is attached once at creation, and the number is resolved at click time through
    // the tag.
    viewHolder.telView.setOnClickListener(this);
    return viewHolder;
  }

  final class PeopleViewHolder extends RecyclerView.ViewHolder {

    private CircleAvatarView avatarView;
    private TextView nameView;
    private TextView roleView;
    private ImageView telView;

    public PeopleViewHolder(View itemView) {
      super(itemView);

      avatarView = (CircleAvatarView) itemView.findViewById(R.id.User_Avatar);
      nameView = (TextView) itemView.findViewById(R.id.TextView_Name);
      roleView = (TextView) itemView.findViewById(R.id.TextView_Role);
      telView = (ImageView) itemView.findViewById(R.id.ImageView_Tel);
    }
  }
}
