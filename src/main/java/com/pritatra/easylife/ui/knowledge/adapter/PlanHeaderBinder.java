/*
 * Fills the header of a plan detail screen from one PlanDetailInfo: the title, full content, a
 * photo grid, the formatted creation date, the view count and the comment count. The constructor
 * looks up every subview under the given root, attaches a PlanHeaderPhotoAdapter to the grid and
 * binds at once. So the root must already contain these ids, and the data must be ready when the
 * binder is constructed.
 */
package com.pritatra.easylife.ui.knowledge.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.knowledge.PlanDetailInfo;
import com.pritatra.easylife.utils.DateUtils;
import com.pritatra.easylife.widget.BrandGridView;

public final class PlanHeaderBinder
{
    private Context context;

    private View root;

    private TextView title;
    private TextView content;
    private BrandGridView photoGrid;
    private TextView date;
    private TextView scan;
    private TextView comment;

    private PlanHeaderPhotoAdapter photoAdapter;

    private PlanDetailInfo planDetail;

    public PlanHeaderBinder(Context context, View root, PlanDetailInfo planDetail)
    {
        this.context = context;
        this.root = root;
        this.planDetail = planDetail;

        this.title = (TextView) this.root.findViewById(R.id.TextView_Title);
        this.content = (TextView) this.root.findViewById(R.id.TextView_Content);
        this.photoGrid = (BrandGridView) this.root.findViewById(R.id.GridView_Photo);
        this.date = (TextView) this.root.findViewById(R.id.TextView_Date);
        this.scan = (TextView) this.root.findViewById(R.id.TextView_Scan);
        this.comment = (TextView) this.root.findViewById(R.id.TextView_Comment);
        // The photo adapter casts this context to Activity, so the context passed in must be one.
        this.photoAdapter = new PlanHeaderPhotoAdapter(this.context);
        this.photoGrid.setAdapter(this.photoAdapter);

        onBind();
    }

    private void onBind()
    {
        this.title.setText(this.planDetail.getTitle());
        this.content.setText(this.planDetail.getContentDetail());
        // The plan's image list goes to the grid adapter, which shows no cells while the list is
        // null.
        this.photoAdapter.setPhotos(this.planDetail.getCimgs());
        // The date uses the same year-month-day and 24-hour time pattern as the plan list rows.
        this.date.setText(DateUtils.formatDate(this.planDetail.getCreateDate(), "yyyy-MM-dd HH:mm"));
        this.scan.setText(String.valueOf(this.planDetail.getWatchNum()));
        this.comment.setText(String.valueOf(this.planDetail.getCommentNum()));
    }
}
