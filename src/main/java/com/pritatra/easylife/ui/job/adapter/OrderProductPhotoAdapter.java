/*
 * Lists order product photos, each row showing an optional title, a sample image and the actual
 * photo, and opens a full-screen pager when either image is tapped. setPhotos replaces the data,
 * and bindPhoto loads both images with shared placeholder and cache options. The click handler
 * builds the pager list from the sample URL, then the photo URL, and uses each image view's tag to
 * choose the starting page.
 */
package com.pritatra.easylife.ui.job.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.file.PhotoPagerInfo;
import com.pritatra.easylife.data.entity.job.OrderProductFileInfo;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.utils.ImageUtils;
import com.pritatra.easylife.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class OrderProductPhotoAdapter extends RecyclerView.Adapter {

    private List<OrderProductFileInfo> photos;
    private Context context;

    /**
     * One options object is shared by every row: the same product placeholder is shown while
     * loading, for an empty URL and on failure. RGB_565 bitmaps use less memory than ARGB_8888,
     * and images are cached in memory and on disk.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_default_product).showImageOnFail(R.drawable.ic_default_product)
            .showImageOnLoading(R.drawable.ic_default_product).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
            .cacheOnDisk(true).build();

    public OrderProductPhotoAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is kept by reference and the whole view is redrawn; a null list shows nothing.
     */
    public void setPhotos(List<OrderProductFileInfo> list) {
        photos = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
        holder.bindPhoto(photos.get(index));
        // Rows are inflated without a parent, so this guarantees full-width layout params whether
        // or not the row already has any.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.itemView.setLayoutParams(lp);
        } else {
            lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.itemView.setLayoutParams(lp);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int index) {
        // Inflating with a null root leaves the row's params unset, which the bind step then fills
        // in.
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_job_extra_photo, null);
        PhotoViewHolder holder = new PhotoViewHolder(itemView);
        return holder;
    }

    final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private ImageView sampleView;
        private ImageView photoView;
        private OrderProductFileInfo fileInfo;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.TextView_Title);
            this.sampleView = (ImageView) itemView.findViewById(R.id.ImageView_One);
            this.photoView = (ImageView) itemView.findViewById(R.id.ImageView_TWO);

            // The tags hold each image's position in the pager list built in onClick: the sample
            // is first and the photo second.
            sampleView.setTag(0);
            photoView.setTag(1);

            this.sampleView.setOnClickListener(this);
            this.photoView.setOnClickListener(this);
        }

        public void bindPhoto(OrderProductFileInfo info) {
            titleView.setText(info.getTitle());
            // The text is set before the visibility check, so an empty or blank title hides the
            // view instead of leaving an empty gap.
            if (StringUtils.isBlank(info.getTitle())) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
            }

            // The bound info is kept so that onClick uses the URLs of the row as it is currently
            // bound, not those of the row it was first created for.
            fileInfo = info;

            // Relative paths are turned into full image URLs for display, but the pager in onClick
            // receives the raw stored values.
            String url = ImageUtils.toImageUrl(info.getSampleUrl());
            ImageLoader.getInstance().displayImage(url, sampleView, imageOptions);

            url = ImageUtils.toImageUrl(info.getUrl());
            ImageLoader.getInstance().displayImage(url, photoView, imageOptions);
        }

        @Override
        public void onClick(View v) {
            List<String> list = new ArrayList<>();
            if (fileInfo.getSampleUrl() != null) {
                list.add(fileInfo.getSampleUrl());
            }
            if (fileInfo.getUrl() != null) {
                list.add(fileInfo.getUrl());
            }

            // With a sample, the tapped view's tag selects the page: tapping the photo gives
            // cursor 1, the second entry. Without a sample the list holds only the photo, so the
            // cursor is forced to 0 whichever view was tapped.
            int cursor = fileInfo.getSampleUrl() == null ? 0 : (int) v.getTag();
            PhotoPagerInfo pagerInfo = new PhotoPagerInfo();
            pagerInfo.setPhotoList(list);
            ActivityNavigator.openPhotoPager(context, pagerInfo, cursor);
        }
    }
}
