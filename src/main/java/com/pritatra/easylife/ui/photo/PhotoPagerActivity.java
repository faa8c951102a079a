/*
 * Full-screen photo pager opened with a PhotoPagerInfo under "pager_info" and a start position
 * under "index"; saved state replaces both after recreation. Each page is an empty zoomable
 * PhotoView, and its image is loaded only when setPrimaryItem makes that page current. Loading
 * hides the save button, and only a completed load of the current URL shows it again and stores
 * the bitmap that the save button writes to the gallery. The indicator shows "current/total" and
 * follows page changes.
 */
package com.pritatra.easylife.ui.photo;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.file.PhotoPagerInfo;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.utils.ImageUtils;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.PhotoViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import uk.co.senab.photoview.PhotoView;

@ContentView(R.layout.activity_photo_pager)
public class PhotoPagerActivity extends BaseActivity
{
    @ViewInject(R.id.ViewPager)
    PhotoViewPager viewPager;

    @ViewInject(R.id.TextView_Indicator)
    private TextView indicator;

    @ViewInject(R.id.TextView_Save)
    private TextView saveButton;

    /**
     * URL of the page most recently made current; the load callback compares against it to ignore
     * images of pages already left.
     */
    private String currentUrl;
    private PhotoPagerInfo pagerInfo;
    /**
     * Zero-based position of the shown page, kept by onPageSelected and written in
     * onSaveInstanceState.
     */
    private int index;
    private PhotoPagerAdapter adapter;

    /**
     * Bitmap of the last completed load for the current URL; null until the first one, and the
     * save button does nothing while it is null.
     */
    Bitmap currentBitmap;

    /**
     * Colors only the current number: for 3 and 10 the text is "3/10" and the span covers 0 to 1;
     * for 12 and 20 it covers "12".
     */
    private void updateIndicator(int current,int total)
    {
        SpannableString spanStr = new SpannableString(current+"/"+total);
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#dedede")),
                0,String.valueOf(current).length(),0);
        indicator.setText(spanStr);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        pagerInfo = getIntent().getParcelableExtra("pager_info");
        index=getIntent().getIntExtra("index",0);

        // Saved values win over the intent, so a recreated activity returns to the last selected
        // page, not the one it was opened on.
        if(savedInstanceState!=null)
        {
            pagerInfo=savedInstanceState.getParcelable("pager_info");
            index=savedInstanceState.getInt("index",0);
        }

        //初始化adapter
        adapter=new PhotoPagerAdapter(pagerInfo.getPhotoList());
        viewPager.setAdapter(adapter);

        // The indicator starts at page 1 before the jump to index below.
        updateIndicator(1,viewPager.getAdapter().getCount());

        /**
         * 设置page change监听器
         */
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Keeps the position that onSaveInstanceState will store.
                index=position;
                // ViewPager positions start at 0, so position 4 shows as 5.
                updateIndicator(position+1,viewPager.getAdapter().getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        //跳转到指定的图片
        viewPager.setCurrentItem(index);

        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Saving is possible only after an image has finished loading; the toast follows
                // the saveImageToGallery call.
                if(currentBitmap!=null)
                {
                    ImageUtils.saveImageToGallery(PhotoPagerActivity.this,currentBitmap);
                    ToastUtils.showToast(PhotoPagerActivity.this,"保存成功！");
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stores the same keys that onCreate reads back.
        outState.putParcelable("pager_info",pagerInfo);
        outState.putInt("index",index);
    }

    private final class PhotoPagerAdapter extends PagerAdapter
    {
        private List<String> urls;
        private DisplayImageOptions options;


        public PhotoPagerAdapter(List<String> urls)
        {
            this.urls=urls;
            // The default product drawable is shown for an empty URI, a failure and while loading;
            // images are cached in memory and on disk.
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.ic_default_product)
                    .showImageOnFail(R.drawable.ic_default_product)
                    .showImageOnLoading(R.drawable.ic_default_product)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // The object is the PhotoView returned by instantiateItem, so removing it detaches
            // that page.
            container.removeView((View) object);
        }

        @Override
        public int getCount()
        {
            return urls!=null?urls.size():0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Pages are created without an image; loading waits until setPrimaryItem.
            PhotoView photoView = new PhotoView(PhotoPagerActivity.this);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // instantiateItem returns the view itself as the key, so identity is enough.
            return view == object;
        }

        /**
         * Runs for the page ViewPager treats as current; each call rebuilds the URL, hides the
         * save button and starts a load into that PhotoView.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object)
        {
            // The URL is a fixed prefix followed by the list entry at this position.
            currentUrl="http://images.example/"+urls.get(position);
            saveButton.setVisibility(View.GONE);
            final PhotoView imageView = (PhotoView) object;

            ImageLoader.getInstance().displayImage(currentUrl,imageView, options, new ImageLoadingListener()
            {
                @Override
                public void onLoadingStarted(String imageUri, View view)
                {

                }

                // A failed load leaves the save button hidden.
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                {
                    // If the user swipes to another page before this load ends, currentUrl has
                    // changed and this result is dropped, so the button and bitmap always belong
                    // to the current page.
                    if(currentUrl!=null&&currentUrl.equals(imageUri))
                    {
                        saveButton.setVisibility(View.VISIBLE);
                        currentBitmap=loadedImage;
                        ((PhotoView)view).setImageBitmap(loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view)
                {
                }
            });
        }
    }
}
