/*
 * Single-choice list of users for assigning a job. setUsersWithSelf fills the list with the
 * session's user first, and addUsers appends more. Each row shows avatar, name, place and remarks.
 * A row tap stores that row's servant id, which the caller reads through getSelectedServantId, and
 * redraws every row so the check mark follows the new id.
 */
package com.pritatra.easylife.ui.job.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class AssignAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private List<UserInfo> users;
    private String selectedServantId = "";
    private DisplayImageOptions imageOptions;

    public AssignAdapter(Context context) {
        this.context = context;
        // The default avatar is shown while loading, on failure and for an empty address. Loaded
        // images are cached in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.ic_default_avatar)
                .showImageOnFail(R.mipmap.ic_default_avatar)
                .showImageOnLoading(R.mipmap.ic_default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public String getSelectedServantId() {
        return selectedServantId;
    }

    /**
     * Keeps the given list itself rather than a copy and inserts the session user at index 0 of
     * it, so the caller's list grows by one. A null argument becomes a list holding only the
     * session user.
     */
    public void setUsersWithSelf(List<UserInfo> users) {
        this.users = users;
        if (this.users == null) {
            this.users = new ArrayList<>();
        }
        UserInfo self = UserSession.getInstance().getUserInfo();
        this.users.add(0, self);

        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows. A null list only triggers a refresh.
     */
    public void addUsers(List<UserInfo> list) {
        if (users == null) {
            users = new ArrayList<>();
        }

        if (list != null) {
            users.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AssignViewHolder vh = (AssignViewHolder) holder;
        UserInfo user = users.get(position);
        // The avatar address is the stored avatar path appended to a fixed base.
        String url = "http://files.example/" + user.getAvatar();
        ImageLoader.getInstance().displayImage(url, vh.avatarView, imageOptions);
        vh.nameView.setText(user.getRealName());
        vh.placeView.setText(user.getPlaceName());
        vh.remarkView.setText(user.getRemarks());
        // Rows are matched by servant id string, so every row sharing the selected id shows the
        // check.
        if (user.getServantId().equals(selectedServantId)) {
            vh.checkView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the check's space, so the row's layout does not
            // shift when the selection changes.
            vh.checkView.setVisibility(View.INVISIBLE);
        }
        // The tag carries the servant id to onClick. It is set on every bind because recycled row
        // views would otherwise keep an older user's id.
        vh.rootView.setTag(user.getServantId());
    }

    @Override
    public void onClick(View v) {
        // Replaces any earlier selection. The full refresh is what hides the previous row's check
        // mark.
        selectedServantId = (String) v.getTag();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.list_item_job_assign, parent, false);
        AssignViewHolder vh = new AssignViewHolder(itemView);
        // The adapter is the single click listener for all rows; the tag set in onBindViewHolder
        // tells which row was tapped.
        vh.rootView.setOnClickListener(this);
        return vh;
    }

    final static class AssignViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootView;
        private CircleAvatarView avatarView;
        private TextView nameView;
        private TextView placeView;
        private TextView remarkView;
        private ImageView checkView;

        public AssignViewHolder(View itemView) {
            super(itemView);

            rootView = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Root_View);
            avatarView = (CircleAvatarView) itemView.findViewById(R.id.User_Avatar);
            nameView = (TextView) itemView.findViewById(R.id.TextView_Name);
            placeView = (TextView) itemView.findViewById(R.id.TextView_Place);
            remarkView = (TextView) itemView.findViewById(R.id.TextView_Remark);
            checkView = (ImageView) itemView.findViewById(R.id.ImageView_Check);
        }
    }
}
