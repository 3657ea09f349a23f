/*
 * Shows the comma-separated thumbnail URLs of one timeline item as swipeable pages, one inflated
 * image view per page. instantiateItem inflates a page, loads that position's image with a
 * placeholder, and adds a tap listener that opens a dialog for that position. It returns the page
 * view itself as the page key, so isViewFromObject compares by identity and destroyItem can remove
 * that same view.
 */
package com.braviza.adapters;

import android.app.Activity;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braviza.R;
import com.braviza.dialogs.DishImageDialog;
import com.braviza.models.TimelineItemModel;
import com.braviza.utils.ImageUtil;
import com.braviza.utils.Utils;

public class ImageSliderAdapter extends PagerAdapter {
    private Activity activity;
    private String[] images;

    private String transitionName;
    private TimelineItemModel timelineItemModel;


    public ImageSliderAdapter(Activity activity,TimelineItemModel timelineItemModel,String transitionName) {
        this.activity=activity;
        // Split once at construction, so "a.jpg,b.jpg" gives two pages; an empty string still
        // gives one empty entry, and a null value throws here.
        this.images =timelineItemModel.getDish_thumb_images().split(",");
        this.timelineItemModel = timelineItemModel;
        this.transitionName = transitionName;
    }

    @Override
    public int getCount() {
        // The page count is fixed by the split array; later changes to the model are not picked
        // up.
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works only because instantiateItem returns the page view as its key object.
        return view == object;
    }
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.layout_image_slider, container, false);
        ImageView image_dish= (ImageView) itemView.findViewById(R.id.image_dish);
        // Only page 0 gets the shared transition name, so an incoming shared-element transition
        // can land only on the first image.
        if(position==0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image_dish.setTransitionName(transitionName); //Through this transitionName is set to only first image in image slider
        }
        ImageUtil.setImageFromServer(activity, images[position],image_dish,R.drawable.image_dish);

        image_dish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final position is captured per page, so each page's dialog gets its own
                // index.
                if(!Utils.isMultiClicked(activity)) {
                    DishImageDialog dishImageDialog=new DishImageDialog(activity,timelineItemModel,position);
                    dishImageDialog.show();
                }
            }
        });
        ((ViewPager) container).addView(itemView);
        // The view is added to the container before it is returned; destroyItem later removes this
        // same object.
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view added in instantiateItem, so off-screen pages do not pile up in the
        // container.
        container.removeView((View) object);
    }
}
