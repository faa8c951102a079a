/*
 * Shows a plan's detail header followed by its comments in one RecyclerView. Row 0 is the header,
 * whose content a PlanHeaderBinder fills when the header view is first inflated. Every later row
 * shows one comment with avatar, name, time, text and a photo grid. Comments come in through
 * setComments or appendComments, and taps on a comment's report icon go to the CommentListener
 * with that comment's id.
 */
package com.pritatra.easylife.ui.knowledge.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.knowledge.PlanCommentInfo;
import com.pritatra.easylife.data.entity.knowledge.PlanDetailInfo;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.utils.DateUtils;
import com.pritatra.easylife.widget.BrandGridView;
import com.pritatra.easylife.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class PlanCommentAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Receives the id of a comment whose report icon was tapped. It is set through setListener,
     * and taps are dropped while none is set.
     */
    public interface CommentListener {
        void onReport(String commentId);
    }

    private Context context;
    private UserInfo user;
    private PlanDetailInfo planDetail;
    private DisplayImageOptions imageOptions;
    private PlanHeaderBinder header;
    /**
     * setComments keeps the given list object itself, and appendComments adds into that same
     * object. getItemCount treats null as no comments.
     */
    private List<PlanCommentInfo> comments;
    private CommentListener listener;

    public PlanCommentAdapter(Context context, PlanDetailInfo planDetail) {
        this.context = context;
        this.planDetail = planDetail;

        // The session user is read once here, so the own-comment check in onBindViewHolder uses
        // the user as of construction.
        this.user = UserSession.getInstance().getUserInfo();

        this.imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.ic_default_avatar)
                .showImageOnFail(R.mipmap.ic_default_avatar)
                .showImageOnLoading(R.mipmap.ic_default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public final void setListener(CommentListener listener) {
        this.listener = listener;
    }

    public final void setComments(List<PlanCommentInfo> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    public final void appendComments(List<PlanCommentInfo> comments) {
        if (this.comments == null) {
            this.comments = new ArrayList<>();
        }
        if (comments != null) {
            this.comments.addAll(comments);
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // There is always one extra row for the header. With 3 comments there are 4 rows, and with
        // no comments only the header remains.
        return comments != null ? comments.size() + 1 : 1;
    }

    @Override
    public final int getItemViewType(int position) {
        // Layout resource ids double as view types, and onCreateViewHolder inflates the one it
        // receives.
        return position == 0 ? R.layout.layout_plan_detail_header : R.layout.list_item_comment;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(viewType, parent, false);
        CommentViewHolder viewHolder = new CommentViewHolder(view, viewType);
        if (viewType == R.layout.layout_plan_detail_header) {
            // Only the first header view inflated gets a binder, which fills it from planDetail.
            // The header field keeps that binder for the adapter's life.
            if (header == null) {
                header = new PlanHeaderBinder(context, view, planDetail);
            }
        } else {
            // Comment rows share this adapter as the listener for both the avatar and the report
            // icon, and onClick tells them apart by view id.
            viewHolder.avatar.setOnClickListener(this);
            viewHolder.reportIcon.setOnClickListener(this);
        }
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentViewHolder h = (CommentViewHolder) holder;
        // position 0 is the plan header, bound by its own binder
        if (position != 0) {
            // position - 1 skips the header row.
            PlanCommentInfo comment = comments.get(position - 1);
            ImageLoader.getInstance().displayImage("http://cdn.example/" + comment.getUserAvatar(), h.avatar, imageOptions);
            h.nameText.setText(comment.getUserName());
            h.dateText.setText(DateUtils.formatDate(comment.getCreateDate(), "yyyy-MM-dd HH:mm:ss"));
            h.contentText.setText(comment.getContent());

            // A comment by the session user hides the report icon. INVISIBLE rather than GONE
            // keeps the row layout unchanged. Only visible icons get the comment id tag that
            // onClick reads.
            if (comment.getUserId().equals(user.getServantId())) {
                h.reportIcon.setVisibility(View.INVISIBLE);
            } else {
                h.reportIcon.setVisibility(View.VISIBLE);
                h.reportIcon.setTag(comment.getId());
            }

            // Each bind starts the grid with a new photo adapter holding this comment's photos.
            PlanCommentPhotoAdapter photoAdapter = new PlanCommentPhotoAdapter(context);
            h.photoGrid.setAdapter(photoAdapter);
            photoAdapter.setPhotos(comment.getCimgs());
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Only report icon taps act; avatar taps fall through with no effect.
        if (id != R.id.User_Avatar && id == R.id.ImageView_Report) {
            String commentId = (String) v.getTag();
            if (listener != null) {
                listener.onReport(commentId);
            }
        }
    }

    static final class CommentViewHolder extends RecyclerView.ViewHolder {
        private CircleAvatarView avatar;
        private TextView nameText;
        private TextView dateText;
        private ImageView reportIcon;
        private TextView contentText;
        private BrandGridView photoGrid;

        public CommentViewHolder(View view, int viewType) {
            super(view);
            // Header holders keep all fields null, since the header's views are handled by
            // PlanHeaderBinder.
            if (viewType != R.layout.layout_plan_detail_header && viewType == R.layout.list_item_comment) {
                avatar = (CircleAvatarView) view.findViewById(R.id.User_Avatar);
                nameText = (TextView) view.findViewById(R.id.TextView_Name);
                dateText = (TextView) view.findViewById(R.id.TextView_Date);
                reportIcon = (ImageView) view.findViewById(R.id.ImageView_Report);
                contentText = (TextView) view.findViewById(R.id.TextView_Content);
                photoGrid = (BrandGridView) view.findViewById(R.id.GridView_Photo);
            }
        }
    }
}
