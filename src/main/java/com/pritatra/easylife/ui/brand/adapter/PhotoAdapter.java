/*
 * Shows photos in a RecyclerView as square cells that are each half the screen width, loading
 * every image asynchronously. setPhotos replaces the list, and binding stores the PicInfo on its
 * holder before loading the image and sizing the cell. A tap collects the URLs of all photos in
 * list order and opens the photo pager at the tapped photo's index.
 */
package com.pritatra.easylife.ui.brand.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.file.PhotoPagerInfo;
import com.pritatra.easylife.data.entity.train.PicInfo;
import com.pritatra.easylife.global.ScreenParams;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class PhotoAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<PicInfo> photos;
    private DisplayImageOptions displayOptions;

    public PhotoAdapter(Context context) {
        this.context = context;
        // Options shared by all cells: a white placeholder for loading, empty URLs and failures,
        // with memory and disk caching.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.white_placeholder)
                .showImageOnFail(R.mipmap.white_placeholder)
                .showImageOnLoading(R.mipmap.white_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    public final void setPhotos(List<PicInfo> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return photos != null ? photos.size() : 0;
    }

    @Override
    public final int getItemViewType(int position) {
        // Every position returns this layout id, and onCreateViewHolder inflates the same layout.
        return R.layout.list_item_train_photo;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
        viewHolder.photo = photos.get(position);

        String url = ImageUtils.toImageUrl(viewHolder.photo.getUrl());
        ImageLoader.getInstance().displayImage(url, viewHolder.imageView, displayOptions);

        // The cell side is half of ScreenParams.screenWidth, so a 1080px-wide screen gives 540 by
        // 540. Two such cells span the screen width.
        int dimen = ScreenParams.screenWidth / 2;
        ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
        // Params are null on a view's first bind because it is inflated with a null root. After
        // that, the existing params are resized in place.
        if (params != null) {
            params.width = dimen;
            params.height = dimen;
        } else {
            params = new RecyclerView.LayoutParams(dimen, dimen);
        }
        // Reapplied on every bind so the view picks up the new size and lays out again.
        viewHolder.itemView.setLayoutParams(params);
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_train_photo, null);
        return new PhotoViewHolder(view);
    }

    /**
     * ViewHolder
     */
    final class PhotoViewHolder extends RecyclerView.ViewHolder {

        PicInfo photo;
        ImageView imageView;

        public PhotoViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.ImageView_Photo);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list holds the raw stored URLs of every photo, without going through
                    // ImageUtils as the cell's own image does.
                    List<String> urls = new ArrayList<String>();
                    for (PicInfo photo : photos) {
                        urls.add(photo.getUrl());
                    }
                    // After the loop, photo again names the holder's field, the one bound now.
                    // indexOf uses equals and returns the first match, so equal entries open at
                    // the earliest one.
                    int position = photos.indexOf(photo);
                    PhotoPagerInfo photoPager = new PhotoPagerInfo();
                    photoPager.setPhotoList(urls);
                    ActivityNavigator.openPhotoPager(context, photoPager, position);
                }
            });
        }
    }
}
