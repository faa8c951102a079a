/*
 * Shows a list of image URLs in a ViewPager with a dot indicator, inside a view that the caller
 * supplies, as SmartResultAdapter does for the selected result's pictures. setBanners swaps the
 * list, refreshes the pager and resets the indicator. The page listener then moves the selected
 * dot as pages change.
 */
package com.pritatra.easylife.ui.product.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.widget.Slidedot;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class StringBannerController
{
    private Context context;
    private View rootView;
    private ViewPager bannerPager;
    private Slidedot indicator;

    private DisplayImageOptions displayOptions;
    private StringBannerPagerAdapter adapter;
    private List<String> bannerUrls;

    public StringBannerController(Context context, View rootView)
    {
        displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_default_banner).showImageOnFail(R.drawable.ic_default_banner).showImageOnLoading(R.drawable.ic_default_banner).cacheInMemory(true).cacheOnDisk(true).build();
        this.context = context;
        this.rootView = rootView;

        bannerPager = (ViewPager) this.rootView.findViewById(R.id.ViewPager_Banner);
        indicator = (Slidedot) this.rootView.findViewById(R.id.Slidedot_Banner_Indicator);

        adapter = new StringBannerPagerAdapter();
        bannerPager.setAdapter(adapter);
        bannerPager.addOnPageChangeListener(pageListener);
    }

    public void setBanners(List<String> bannerUrls)
    {
        // Keeps the caller's list as is; passing null empties the pager.
        this.bannerUrls = bannerUrls;
        adapter.notifyDataSetChanged();
        bannerPager.setCurrentItem(0);

        // The ternary skips bannerUrls.size() when getCount is 0, which lets a null list give zero
        // dots without a NullPointerException.
        indicator.setDotCount(adapter.getCount()==0 ? 0 : this.bannerUrls.size());
        indicator.setSelectedIndex(0);
        indicator.requestLayout();
    }

    private final class StringBannerPagerAdapter extends PagerAdapter
    {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

        @Override
        public int getCount()
        {
            return bannerUrls == null ? 0 : bannerUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // URLs are loaded exactly as given, with no base address added, and each image fits
            // inside the page instead of being cropped.
            ImageLoader.getInstance().displayImage(bannerUrls.get(position), imageView, displayOptions);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE makes every existing page be destroyed and rebuilt on
            // notifyDataSetChanged, so a new URL list replaces the images already shown instead of
            // leaving stale pages.
            return POSITION_NONE;
        }
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position)
        {
            // Nothing rotates here; this listener only moves the selected dot.
            indicator.setSelectedIndex(position % bannerUrls.size());
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    };
}
