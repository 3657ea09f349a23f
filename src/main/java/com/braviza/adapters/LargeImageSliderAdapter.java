/*
 * Feeds a ViewPager with one inflated item_large_image page per url and loads each url into its
 * ImageView, with image_dish as the placeholder drawable. instantiateItem builds and attaches a
 * page and destroyItem removes it. The returned view itself is the page key that isViewFromObject
 * compares.
 */
package com.braviza.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braviza.R;
import com.braviza.utils.ImageUtil;

/**
 * Pages the full-size images shown in DishImageDialog, one page per url.
 */
public class LargeImageSliderAdapter extends PagerAdapter {
    private Activity activity;
    private String[] images;

    public LargeImageSliderAdapter(Activity activity, String[] images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public int getCount() {
        // An empty array gives a pager with no pages.
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, then added by hand below so that the same view can be
        // returned as the key.
        View itemView = inflater.inflate(R.layout.item_large_image, container, false);
        ImageView imageView_large = (ImageView) itemView.findViewById(R.id.imageView_large);
        ImageUtil.setImageFromServer(activity, images[position], imageView_large, R.drawable.image_dish);
        ((ViewPager) container).addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
