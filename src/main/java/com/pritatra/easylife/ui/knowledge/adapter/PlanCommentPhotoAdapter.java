/*
 * Feeds a grid of photo paths, drawing each one as a square thumbnail and opening a photo pager at
 * the tapped index. getView inflates a cell only when no recycled view is given, sizes it from the
 * screen width and keeps its ImageView in a PhotoHolder tag. Later calls reuse that holder and
 * only reload the image and update the position tag that onClick reads. The constructor casts the
 * context to Activity for display metrics and navigation, so the context must be one.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class PlanCommentPhotoAdapter extends BaseAdapter implements View.OnClickListener
{
    private LayoutInflater inflater;
    private Activity activity;

    /**
     * Null until setPhotos runs, and getCount reports zero in that case. The same list is handed
     * to the photo pager on click.
     */
    private List<String> photos;

    private DisplayImageOptions imageOptions;

    public PlanCommentPhotoAdapter(Context context)
    {
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_product)
                .showImageOnFail(R.drawable.ic_default_product)
                .showImageOnLoading(R.drawable.ic_default_product)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        this.inflater = LayoutInflater.from(context);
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
            convertView = this.inflater.inflate(R.layout.grid_item_plan_comment_photo, null);
            holder = new PhotoHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.ImageView_Photo);
            holder.photo.setOnClickListener(this);

            // square cells, four per row
            DisplayMetrics dm = new DisplayMetrics();
            this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Example: a screen 1080 pixels wide at density 3 gives (1080 - 144) / 4 = 234 pixels
            // per side, and the int cast drops any fraction.
            int cellWidth = (int) ((dm.widthPixels - dm.density * 48) / 4);
            ViewGroup.LayoutParams layoutParams = holder.photo.getLayoutParams();
            layoutParams.width = cellWidth;
            layoutParams.height = cellWidth;
            holder.photo.setLayoutParams(layoutParams);

            // Size and listener are set only when a cell is first created, and reused views keep
            // both.
            convertView.setTag(holder);
        }
        else
        {
            holder = (PhotoHolder) convertView.getTag();
        }

        String url = (String) getItem(position);
        // The stored path is appended to a fixed base URL prefix before loading.
        ImageLoader.getInstance().displayImage("http://images.example/" + url, holder.photo, imageOptions);
        // The position tag is rewritten on every call so a recycled cell reports its current index
        // and not the one it was created for.
        holder.photo.setTag(position);

        return convertView;
    }

    @Override
    public void onClick(View v)
    {
        // The whole list and the tapped index are passed on, so the pager receives every photo
        // along with where to start.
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
