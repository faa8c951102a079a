/*
 * Lists DocInfo documents in a RecyclerView. Each row shows a type icon picked from the URL
 * extension, the name, and a marker when a local copy exists. setDocs replaces the list, bind
 * records the item and fills the row, and adjustItemLayout then sizes the parent-less view. A tap
 * passes the bound DocInfo as it is to the document screen. That happens at once when the file is
 * on disk or at most 4096 KB; otherwise a dialog showing the size asks first.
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
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.BaseViewHolder;
import com.pritatra.easylife.utils.DensityUtils;
import com.pritatra.easylife.utils.FileUtils;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public final class DocAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Kept by reference; a null list shows no rows.
     */
    private List<DocInfo> docs;

    public DocAdapter(Context context) {
        this.context = context;
    }

    public final void setDocs(List<DocInfo> docs) {
        this.docs = docs;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return docs != null ? docs.size() : 0;
    }

    @Override
    public final int getItemViewType(int position) {
        // Returns the layout id as the view type, and onCreateViewHolder inflates that value
        // directly. Every row shares it, so there is one view pool.
        return R.layout.list_item_doc;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DocViewHolder viewHolder = (DocViewHolder) holder;
        viewHolder.bind(docs.get(position));
        // Must run after bind on every bind: the first bind of a new view creates its layout
        // params, and later binds keep it at full width.
        viewHolder.adjustItemLayout();
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null root leaves the item without layout params, which adjustItemLayout then supplies.
        View view = LayoutInflater.from(context).inflate(viewType, null);
        return new DocViewHolder(view);
    }

    /**
     * ViewHolder
     */
    final class DocViewHolder extends BaseViewHolder {

        /**
         * Assigned in bind and read by the click listener, so a tap opens the document currently
         * shown in the row.
         */
        private DocInfo doc;
        private ImageView iconView;
        private ImageView downloadView;
        private TextView nameView;

        public DocViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.ImageView_Icon);
            downloadView = (ImageView) itemView.findViewById(R.id.ImageView_Download);
            nameView = (TextView) itemView.findViewById(R.id.TextView_Name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The local copy is looked up from the URL through FileUtils; if it exists, no
                    // prompt or download is needed.
                    File file = FileUtils.getDocFile(context, doc.getUrl());
                    // Sizes are in KB, so files up to 4 MB open directly and larger ones not yet
                    // on disk are confirmed first.
                    if (file.exists() || doc.getSize() <= 4096) {
                        ActivityNavigator.openDocDetail(context, doc);
                    } else {
                        double sizeKb = doc.getSize();//单位为kb
                        String sizeStr;
                        // Example: 8192 KB fails the 4096 test and is at least 1024, so 8192 /
                        // 1024 = 8 and the dialog shows "8.00M".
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
                                // Confirming opens the same DocInfo the row is bound to; no copy
                                // is made.
                                ActivityNavigator.openDocDetail(context, doc);
                            }
                        });
                        dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        // Not cancelable, so the dialog closes only through one of its two
                        // buttons.
                        dialogBuilder.setCancelable(false).create().show();
                    }
                }
            });
        }

        /**
         * Two decimals with half-up rounding; 8 becomes "8.00" and 0.125 becomes "0.13".
         */
        String formatSize(double size) {
            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.HALF_UP);
            return df.format(size);
        }

        @Override
        public final void adjustItemLayout() {
            // Null on a view's first bind because it was inflated without a parent, and non-null
            // once the else branch has set params.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (params != null) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setLayoutParams(params);
            } else {
                // Gives full width and a fixed 70dp height in device pixels, for example 210px at
                // density 3.
                int height = (int) DensityUtils.dpToPx(context, 70);
                params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                itemView.setLayoutParams(params);
            }
        }

        final void bind(DocInfo doc) {
            this.doc = doc;

            nameView.setText(doc.getName());

            // The download marker is visible only when the local file exists.
            File file = FileUtils.getDocFile(context, doc.getUrl());
            if (file.exists()) {
                downloadView.setVisibility(View.VISIBLE);
            } else {
                downloadView.setVisibility(View.GONE);
            }

            String url = doc.getUrl();
            // Case-insensitive match on the URL ending, so ".pptx" or ".docx" fall to the generic
            // icon. A null URL leaves the icon unchanged.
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
