/*
 * Shows a full-screen dialog with a swipeable pager of images taken from one comma-separated
 * string. The string is either a timeline item's dish images, opened at a given page, or a single
 * string passed in, opened at the first page.
 */
package com.braviza.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.braviza.R;
import com.braviza.adapters.LargeImageSliderAdapter;
import com.braviza.models.TimelineItemModel;

public class DishImageDialog extends Dialog {
    private Activity activity;
    private String[] dishImages;
    private TimelineItemModel timelineItemModel;
    /**
     * Stays 0 when the single-string constructor is used.
     */
    private int position = 0;

    public DishImageDialog(Activity activity, TimelineItemModel timelineItemModel, int position) {
        super(activity, R.style.full_screen_dialog);
        this.activity = activity;
        this.position = position;
        this.timelineItemModel = timelineItemModel;
        // Split on commas, so "a.jpg,b.jpg" gives two pages. The fields are set before
        // initControls because it reads dishImages and position.
        dishImages = timelineItemModel.getDish_images().split(",");
        initControls(activity);
    }

    public DishImageDialog(Activity activity, String image) {
        super(activity, R.style.full_screen_dialog);
        this.activity = activity;
        dishImages = image.split(",");
        initControls(activity);
    }

    private void initControls(Activity activity) {
        setContentView(R.layout.fragment_image_slider);
        // Full width, with height following the content, over a transparent window background.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        LargeImageSliderAdapter adapter = new LargeImageSliderAdapter(activity, dishImages);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
    }
}
