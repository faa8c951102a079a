/*
 * Lays out an order's detail as one header row followed by one row per ordered product. Positions
 * are offset by one: position 0 is the header and position n binds product n-1. View types are
 * layout resource ids, so onCreateViewHolder inflates whichever id getItemViewType returned. Each
 * product row passes that product's questions, tags and photos to three nested lists.
 */
package com.pritatra.easylife.ui.job.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.job.JobDetailInfo;
import com.pritatra.easylife.data.entity.job.OrderProductInfo;
import com.pritatra.easylife.ui.knowledge.adapter.PlanHeaderPhotoAdapter;
import com.pritatra.easylife.utils.DensityUtils;
import com.pritatra.easylife.widget.BrandGridView;

public final class ExtraAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private JobDetailInfo detail;

    public ExtraAdapter(Context context) {
        this.context = context;
    }

    public void setDetail(JobDetailInfo detail) {
        this.detail = detail;
        notifyDataSetChanged();
    }

    /**
     * Example: a detail with three products gives four rows, a null product list gives only the
     * header, and no detail gives zero rows.
     */
    @Override
    public int getItemCount() {
        if (detail == null) {
            return 0;
        }

        if (detail.getOrderProductVoList() != null) {
            return detail.getOrderProductVoList().size() + 1;
        }

        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a product row.
        return position == 0 ? R.layout.list_item_job_extra_header : R.layout.list_item_job_extra;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder vh = (BaseViewHolder) holder;
        if (vh instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) vh;
            headerViewHolder.bindHeader();
        } else if (vh instanceof ExtraItemViewHolder) {
            // position - 1 removes the header offset, so position 1 binds product 0.
            OrderProductInfo product = detail.getOrderProductVoList().get(position - 1);
            ExtraItemViewHolder extraItemViewHolder = (ExtraItemViewHolder) vh;
            extraItemViewHolder.bind(product);
        }

        // Called for both row kinds after binding; product rows use their own override.
        vh.updateLayoutParams();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout params start null and updateLayoutParams builds
        // them.
        View itemView = inflater.inflate(viewType, null);
        if (viewType == R.layout.list_item_job_extra_header) {
            return new HeaderViewHolder(itemView);
        } else {
            return new ExtraItemViewHolder(itemView);
        }
    }

    /**
     * Shared base that lets onBindViewHolder fix the layout of any row. Width is forced to match
     * the parent because rows are inflated without one.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public void updateLayoutParams() {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (params != null) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setLayoutParams(params);
            } else {
                params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                        .LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(params);
            }
        }
    }

    final class HeaderViewHolder extends BaseViewHolder {
        private TextView remarkView;
        private BrandGridView photoGrid;
        private PlanHeaderPhotoAdapter photoAdapter;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            remarkView = (TextView) itemView.findViewById(R.id.TextView_Remark);
            photoGrid = (BrandGridView) itemView.findViewById(R.id.GridView_Photo);
            // The header's photo grid gets its adapter once, when the holder is built.
            photoAdapter = new PlanHeaderPhotoAdapter(context);
            photoGrid.setAdapter(photoAdapter);
        }

        public void bindHeader() {
        }

    }

    final class ExtraItemViewHolder extends BaseViewHolder {
        private TextView titleView;
        private RecyclerView tagsView;
        private RecyclerView questionsView;
        private RecyclerView photosView;

        private JobCaseAdapter tagAdapter;
        private JobQuestionAdapter questionAdapter;
        private OrderProductPhotoAdapter photoAdapter;

        public ExtraItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.TextView_Title);
            tagsView = (RecyclerView) itemView.findViewById(R.id.RecyclerView_Tags);
            questionsView = (RecyclerView) itemView.findViewById(R.id.RecyclerView_Questions);
            photosView = (RecyclerView) itemView.findViewById(R.id.RecyclerView_Photos);

            // Each nested list gets a vertical LinearLayoutManager, since a RecyclerView lays out
            // nothing without a layout manager.
            photosView.setLayoutManager(new LinearLayoutManager(context));
            photoAdapter = new OrderProductPhotoAdapter(context);
            photosView.setAdapter(photoAdapter);

            questionsView.setLayoutManager(new LinearLayoutManager(context));
            questionAdapter = new JobQuestionAdapter(itemView.getContext());
            questionsView.setAdapter(questionAdapter);

            tagsView.setLayoutManager(new LinearLayoutManager(context));
            tagAdapter = new JobCaseAdapter(itemView.getContext());
            tagsView.setAdapter(tagAdapter);
        }

        /**
         * Unlike the base version, newly created params get a 10dp top margin. When params already
         * exist, only the width is set and any margin stays as it was.
         */
        @Override
        public void updateLayoutParams() {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (params != null) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setLayoutParams(params);
            } else {
                params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                        .LayoutParams.WRAP_CONTENT);
                params.topMargin = (int) DensityUtils.dpToPx(context, 10.0F);
                itemView.setLayoutParams(params);
            }
        }

        public void bind(OrderProductInfo product) {
            // The title is a label prefix followed by brand, type and product name, joined by
            // slashes.
            String title = "产品：" + product.getProductBrandName() +
                    " / " + product.getProductTypeName() +
                    " / " + product.getProductName();
            titleView.setText(title);

            questionAdapter.setQuestions(product.getQuestions());
            tagAdapter.setItems(product.getTags());
            photoAdapter.setPhotos(product.getOrderProductFilesList());
        }
    }
}
