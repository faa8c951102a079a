/*
 * Supplies square thumbnails, three per row, for the photo grid in a plan header and opens a photo
 * pager at the tapped index. Each cell's holder, listener and size are set up once, when the cell
 * is first inflated. Every getView call then turns the stored path into a URL through
 * ImageUtils.toImageUrl, loads it with a gray placeholder and tags the view with its position for
 * onClick. The context is cast to Activity for metrics and navigation, so it must be one.
 */
package com.pritatra.easylife.ui.knowledge.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.file.PhotoPagerInfo;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class PlanHeaderPhotoAdapter extends BaseAdapter implements View.OnClickListener
{
    private LayoutInflater inflater;
    private Activity activity;

    private List<String> photos;

    private DisplayImageOptions imageOptions;

    public PlanHeaderPhotoAdapter(Context context)
    {
        // The gray placeholder appears while loading, on failure and for an empty URI, and the
        // results are cached in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.gray_placeholder)
                .showImageOnFail(R.mipmap.gray_placeholder)
                .showImageOnLoading(R.mipmap.gray_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        this.inflater = LayoutInflater.from(context);
        // The cast fails at construction if the context is not an Activity. The window manager and
        // the pager navigation below both use the Activity.
        this.activity = (Activity) context;
    }

    public void setPhotos(List<String> photos)
    {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return this.photos != null ? this.photos.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return this.photos.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        PhotoHolder holder;
        if (convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.grid_item_plan_header_photo, null);
            holder = new PhotoHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.ImageView_Photo);
            holder.photo.setOnClickListener(this);

            // square cells, three per row
            DisplayMetrics dm = new DisplayMetrics();
            this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Example: 1080 pixels at density 3 leaves 1080 - 72 - 48 = 960, which gives 320
            // pixels per side after division by three.
            int cellWidth = (int) ((dm.widthPixels - 24 * dm.density - 16 * dm.density) / 3);
            ViewGroup.LayoutParams layoutParams = holder.photo.getLayoutParams();
            layoutParams.width = cellWidth;
            layoutParams.height = cellWidth;
            holder.photo.setLayoutParams(layoutParams);

            convertView.setTag(holder);
        }
        else
        {
            holder = (PhotoHolder) convertView.getTag();
        }

        // Unlike the comment photo grid, the path is resolved through ImageUtils instead of a
        // fixed prefix.
        String url = ImageUtils.toImageUrl((String) getItem(position));
        ImageLoader.getInstance().displayImage(url, holder.photo, imageOptions);
        // Rewritten on every bind so a recycled cell reports its current position to onClick.
        holder.photo.setTag(position);

        return convertView;
    }

    @Override
    public void onClick(View v)
    {
        // The whole list and the index go to the pager, so it receives every photo along with the
        // one to start at.
        int position = (Integer) v.getTag();
        PhotoPagerInfo pagerInfo = new PhotoPagerInfo();
        pagerInfo.setPhotoList(this.photos);
        ActivityNavigator.openPhotoPager(activity, pagerInfo, position);
    }

    static final class PhotoHolder
    {
        ImageView photo;
    }
}
