/*
 * Binds a list of review timeline items into RecyclerView rows inflated from a layout resource
 * chosen by the caller. The view holder looks up each row's widgets once and applies the regular
 * font to its three text views. onBindViewHolder then fills in the title, formatted review time,
 * reviewed dish text, rating and first image thumbnail for the item at that position. Tapping the
 * row's view-post button opens a PostDetailFragment that carries the whole item as a parcelable
 * argument.
 */
package com.braviza.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.braviza.R;
import com.braviza.fragments.PostDetailFragment;
import com.braviza.models.TimelineItemModel;
import com.braviza.utils.FontUtils;
import com.braviza.utils.FragmentUtils;
import com.braviza.utils.ImageUtil;
import com.braviza.utils.Utils;

import java.util.List;

public class UserReviewRecyclerAdapter extends RecyclerView.Adapter<UserReviewRecyclerAdapter.ViewHolder>{

    /**
     * The caller's list is stored without copying, and both binding and getItemCount read it
     * directly, so any change to it must be followed by a notify call on this adapter.
     */
    private List<TimelineItemModel> reviewList;
    /**
     * Layout inflated for every row; it must contain every id that ViewHolder looks up, or the
     * casts and font calls fail.
     */
    private int resource;
    private Activity activity;
    public UserReviewRecyclerAdapter(Activity activity,List<TimelineItemModel> reviewList, int resource ){
        this.activity=activity;
        this.reviewList=reviewList;
        this.resource=resource;
    }

    @Override
    public UserReviewRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false applies the parent's layout params and leaves
        // attaching the row to RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(resource, viewGroup, false);
        return new UserReviewRecyclerAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final UserReviewRecyclerAdapter.ViewHolder viewHolder,final int position) {
        final TimelineItemModel timelineItem=reviewList.get(position);
        String datetime=timelineItem.getReviewed_datetime();
        // The raw reviewed datetime string is replaced by the display form from Utils.getChatTime
        // before being shown.
        datetime=Utils.getChatTime(datetime,false);
        viewHolder.textView_dish_title.setText(timelineItem.getTitle());
        viewHolder.textView_time.setText(datetime);
        viewHolder.textView_dish_detail.setText(timelineItem.getReviewed_dish());
        viewHolder.ratingbar_reviews.setRating(timelineItem.getRated_dish());
        // Only the first image's thumbnail is loaded, with image_dish as the placeholder. An empty
        // list shows the placeholder.
        if(timelineItem.getImages().size()>0) {
            ImageUtil.setImageFromServer(activity, timelineItem.getImages().get(0).getThumb(), viewHolder.image_dish, R.drawable.image_dish);
        } else {
            ImageUtil.setImageFromServer(activity, null, viewHolder.image_dish, R.drawable.image_dish);
        }
        // A new listener is set on each bind so that a recycled holder opens the item it now
        // shows, not the one it showed before.
        viewHolder.btn_view_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Utils.isMultiClicked reports true, the tap is dropped and no fragment is
                // opened.
                if (Utils.isMultiClicked(activity))
                    return;
                PostDetailFragment postDetailFragment=new PostDetailFragment();
                Bundle b=new Bundle();
                b.putParcelable("timelineItemModel",timelineItem);
                postDetailFragment.setArguments(b);
                FragmentUtils.switchFragment(activity, postDetailFragment, true, true);
            }
        });


    }

    @Override
    public int getItemCount() {
        return reviewList.size();
    }


    /**
     * Declared as an inner class so it can read the adapter's activity for font loading.
     */
    public  class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image_dish;
        private final TextView textView_dish_title;
        private final TextView textView_time;
        private final TextView textView_dish_detail;
        private final RatingBar ratingbar_reviews;
        private final Button btn_view_post;
        ViewHolder(View v) {
            super(v);
             image_dish=(ImageView)v.findViewById(R.id.image_dish);
            textView_dish_title=(TextView)v.findViewById(R.id.textView_dish_title);
            ratingbar_reviews=(RatingBar)v.findViewById(R.id.ratingbar_reviews);
            textView_time=(TextView)v.findViewById(R.id.textView_time);
            textView_dish_detail=(TextView)v.findViewById(R.id.textView_dish_detail);
            btn_view_post=(Button)v.findViewById(R.id.btn_view_post);

            textView_dish_title.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
            textView_time.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
            textView_dish_detail.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));

        }
    }
}
