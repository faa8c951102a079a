/*
 * Shows a list of comments in a RecyclerView, one row per CommentInfo with avatar, name, star
 * rating and text. setComments replaces the list and redraws all rows. Binding stores the entry at
 * a position on a cached holder and fills its views. A tap on a row opens the comment stored on
 * that holder. Avatars load asynchronously through Universal Image Loader using one shared set of
 * display options.
 */
package com.pritatra.easylife.ui.brand.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.train.CommentInfo;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.utils.ImageUtils;
import com.pritatra.easylife.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class CommentAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<CommentInfo> comments;
    private DisplayImageOptions displayOptions;

    public CommentAdapter(Context context) {
        this.context = context;
        // These options are built once and reused for every row. The default avatar shows while an
        // image loads, when the URL is empty and when loading fails. Fetched images are cached in
        // memory and on disk, so recycled rows need not fetch them again.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.ic_default_avatar)
                .showImageOnFail(R.mipmap.ic_default_avatar)
                .showImageOnLoading(R.mipmap.ic_default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    /**
     * The list is kept by reference, not copied. A null list shows zero rows through getItemCount.
     */
    public final void setComments(List<CommentInfo> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return comments != null ? comments.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentViewHolder viewHolder = (CommentViewHolder) holder;

        // The click listener is created once per holder, so storing the entry here is what lets it
        // open whichever comment the row shows now after recycling.
        viewHolder.comment = comments.get(position);

        // ImageUtils turns the stored avatar value into the URL given to the loader. The
        // placeholder from displayOptions covers the avatar until the image arrives.
        String url = ImageUtils.toImageUrl(viewHolder.comment.getAvatar());
        ImageLoader.getInstance().displayImage(url, viewHolder.avatarView, displayOptions);
        viewHolder.nameView.setText(viewHolder.comment.getName());
        viewHolder.ratingBar.setRating(viewHolder.comment.getRank());
        viewHolder.contentView.setText(viewHolder.comment.getContent());
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row RecyclerView layout
        // params, and RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_train_comment, parent, false);
        return new CommentViewHolder(view);
    }

    /**
     * ViewHolder
     */
    final class CommentViewHolder extends RecyclerView.ViewHolder {

        CommentInfo comment;
        CircleAvatarView avatarView;
        TextView nameView;
        RatingBar ratingBar;
        TextView contentView;

        public CommentViewHolder(View itemView) {
            super(itemView);

            avatarView = (CircleAvatarView) itemView.findViewById(R.id.avatar);
            nameView = (TextView) itemView.findViewById(R.id.TextView_Name);
            ratingBar = (RatingBar) itemView.findViewById(R.id.RatingBar);
            contentView = (TextView) itemView.findViewById(R.id.TextView_Content);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes null as the second argument, plus the comment bound to this row at
                    // tap time.
                    ActivityNavigator.openTrainComment(context, null, comment);
                }
            });
        }
    }
}
