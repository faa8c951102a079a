/*
 * Lists courseware files in a RecyclerView. Each row shows a type icon picked from the URL
 * extension, the name, and a marker when a local copy exists. Rows are filled by
 * CoursewareViewHolder.bind, which also records the item for the click handler, and then sized by
 * adjustItemLayout. On a tap the Courseware is copied into a DocInfo for the document screen. That
 * screen opens at once when the file is already on disk or small enough; otherwise a dialog
 * showing the size asks first. Sizes are treated as kilobytes and shown with two decimals.
 */
package com.pritatra.easylife.ui.brand.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.product.DocInfo;
import com.pritatra.easylife.data.entity.train.Courseware;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.BaseViewHolder;
import com.pritatra.easylife.utils.DensityUtils;
import com.pritatra.easylife.utils.FileUtils;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public final class CoursewareAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Courseware> coursewares;

    public CoursewareAdapter(Context context) {
        this.context = context;
    }

    public final void setCoursewares(List<Courseware> coursewares) {
        this.coursewares = coursewares;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return coursewares != null ? coursewares.size() : 0;
    }

    /**
     * The layout resource id doubles as the view type, so onCreateViewHolder can inflate it
     * directly. Every position returns the same value, so all rows share one view pool.
     */
    @Override
    public final int getItemViewType(int position) {
        return R.layout.list_item_doc;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CoursewareViewHolder viewHolder = (CoursewareViewHolder) holder;
        viewHolder.bind(coursewares.get(position));
        // Needed because items are inflated without a parent and may have no layout params. See
        // adjustItemLayout.
        viewHolder.adjustItemLayout();
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, inflation produces no layout params, which is why binding goes through
        // adjustItemLayout.
        View view = LayoutInflater.from(context).inflate(viewType, null);
        return new CoursewareViewHolder(view);
    }

    /**
     * ViewHolder
     */
    final class CoursewareViewHolder extends BaseViewHolder {

        /**
         * Set by bind and read by the click listener, so a tap acts on the item the row shows now,
         * not the one it was created with.
         */
        private Courseware courseware;
        private ImageView iconView;
        private ImageView downloadView;
        private TextView nameView;

        public CoursewareViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.ImageView_Icon);
            downloadView = (ImageView) itemView.findViewById(R.id.ImageView_Download);
            nameView = (TextView) itemView.findViewById(R.id.TextView_Name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // FileUtils maps the URL to the local path where a downloaded copy would be
                    // kept; if that file exists, no prompt is needed.
                    File file = FileUtils.getDocFile(context, courseware.getUrl());
                    // With sizes in KB, anything up to 4096 (4 MB) opens without asking. Larger
                    // files that are not yet on disk go through the confirmation dialog.
                    if (file.exists() || courseware.getSize() <= 4096) {
                        DocInfo doc = new DocInfo();
                        doc.setName(courseware.getName());
                        doc.setUrl(courseware.getUrl());
                        doc.setSize(courseware.getSize());
                        ActivityNavigator.openDocDetail(context, doc);
                    } else {
                        double sizeKb = courseware.getSize();//单位为kb
                        String sizeStr;
                        // Example: a size of 5000 fails the 4096 test above and is at least 1024,
                        // so 5000 / 1024 = 4.8828125 and the dialog shows "4.88M".
                        if (sizeKb >= 1024) {
                            sizeStr = formatSize(sizeKb / 1024) + "M";
                        } else {
                            sizeStr = formatSize(sizeKb) + "K";
                        }

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                        dialogBuilder.setMessage("文件大小为" + sizeStr + "，是否下载文件？");
                        dialogBuilder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Builds the same DocInfo as the direct path above, so the
                                // document screen receives the name, URL and size either way.
                                DocInfo doc = new DocInfo();
                                doc.setName(courseware.getName());
                                doc.setUrl(courseware.getUrl());
                                doc.setSize(courseware.getSize());
                                ActivityNavigator.openDocDetail(context, doc);
                            }
                        });
                        // Declining only closes the dialog. Because of setCancelable(false) below,
                        // the back key and taps outside the dialog do not dismiss it; one of the
                        // two buttons must be chosen.
                        dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        dialogBuilder.setCancelable(false).create().show();
                    }
                }
            });
        }

        /**
         * Always two decimal places, with half-up rounding. For example, 2.5 becomes "2.50" and
         * 0.125 becomes "0.13".
         */
        String formatSize(double size) {
            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.HALF_UP);
            return df.format(size);
        }

        @Override
        public final void adjustItemLayout() {
            // On the first bind of a parent-less item the params are null. After the else branch
            // stores RecyclerView params, later binds of the same recycled view take the first
            // branch.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (params != null) {
                // Keeps whatever height the view already has and only forces full width.
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setLayoutParams(params);
            } else {
                // On first bind the row gets full width and a fixed 70dp height, converted to
                // pixels for the screen density; at density 3 that is 210px.
                int height = (int) DensityUtils.dpToPx(context, 70);
                params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                itemView.setLayoutParams(params);
            }
        }

        final void bind(Courseware courseware) {
            this.courseware = courseware;

            nameView.setText(courseware.getName());

            // The download marker follows the same file check that the click handler uses to skip
            // the prompt.
            File file = FileUtils.getDocFile(context, courseware.getUrl());
            if (file.exists()) {
                downloadView.setVisibility(View.VISIBLE);
            } else {
                downloadView.setVisibility(View.GONE);
            }

            String url = courseware.getUrl();
            // Matching uses the end of the lower-cased URL, so ".PDF" also counts, while ".pptx",
            // ".docx" or ".xlsx" get the generic icon. A null URL leaves the icon as it was.
            if (url != null) {
                url = url.toLowerCase();
                if (url.endsWith(".pdf")) {
                    iconView.setImageResource(R.mipmap.pdf_icon_wd);
                } else if (url.endsWith(".html")) {
                    iconView.setImageResource(R.mipmap.html_icon_wd);
                } else if (url.endsWith(".ppt")) {
                    iconView.setImageResource(R.mipmap.ppt_icon_wd);
                } else if (url.endsWith(".txt")) {
                    iconView.setImageResource(R.mipmap.txt_icon_wd);
                } else if (url.endsWith(".doc")) {
                    iconView.setImageResource(R.mipmap.word_icon_wd);
                } else if (url.endsWith(".xls")) {
                    iconView.setImageResource(R.mipmap.xls_icon_wd);
                } else {
                    iconView.setImageResource(R.mipmap.icon_wd);
                }
            }
        }
    }
}
