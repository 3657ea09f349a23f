/*
 * Shows a list of reviews in a RecyclerView, one row per ReviewItemModel, each inflated from the
 * layout id passed in. Each row shows the reviewer's thumbnail, name, formatted update time,
 * review text and star rating, plus a chef cap icon when the reviewer's user_type is "chef".
 * Tapping the thumbnail opens a ChefProfileFragment for that reviewer through FragmentUtils. The
 * ViewHolder looks up its views and sets their fonts once, and onBindViewHolder fills them each
 * time a row is shown.
 */
package com.braviza.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.braviza.R;
import com.braviza.fragments.ChefProfileFragment;
import com.braviza.models.ReviewItemModel;
import com.braviza.utils.FontUtils;
import com.braviza.utils.FragmentUtils;
import com.braviza.utils.ImageUtil;
import com.braviza.utils.Utils;

import java.util.List;

public class MyReviewRecyclerAdapter extends RecyclerView.Adapter<MyReviewRecyclerAdapter.ViewHolder> {
    private Activity activity;
    private List<ReviewItemModel> myReviewList;
    /**
     * Layout resource id inflated for every row in onCreateViewHolder; the list is the one passed
     * in, not a copy, so changes to it show only after a notify call.
     */
    private int resource;

    public MyReviewRecyclerAdapter(Activity activity, List<ReviewItemModel> myReviewList, int resource) {
        this.activity = activity;
        this.myReviewList = myReviewList;
        this.resource = resource;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v;
        v = LayoutInflater.from(viewGroup.getContext()).inflate(resource, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final ReviewItemModel reviewItem = myReviewList.get(position);

        String datetime = reviewItem.getUpdated_datetime();
        // The raw updated_datetime string goes through Utils.getChatTime before display; the row
        // never shows the server value directly.
        datetime = Utils.getChatTime(datetime, false);

        ImageUtil.setImageFromServer(activity, reviewItem.getUser().getThumb(), viewHolder.image_user, R.drawable.user_placeholder);
        viewHolder.textView_userName.setText(reviewItem.getUser().getName());
        viewHolder.textView_time.setText(datetime);
        viewHolder.textView_dish_detail.setText(reviewItem.getReview());
        viewHolder.ratingbar_reviews.setRating(reviewItem.getRating());

        // Both branches set the visibility because RecyclerView reuses holders: a holder that last
        // showed a chef would otherwise keep the cap visible for a non-chef reviewer.
        if (reviewItem.getUser().getUser_type().equals("chef")) {
            viewHolder.image_chef_cap.setVisibility(View.VISIBLE);
        } else {
            viewHolder.image_chef_cap.setVisibility(View.GONE);
        }

        // A fresh listener is attached on every bind and captures this position's reviewItem, so a
        // recycled holder opens the profile of the review it currently shows.
        viewHolder.image_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps are skipped while Utils.isMultiClicked returns true; otherwise the
                // reviewer's user_id is put under the "user_id" key as the fragment's arguments.
                if (!Utils.isMultiClicked(activity)) {
                    ChefProfileFragment chefProfileFragment = new ChefProfileFragment();
                    Bundle bundle = new Bundle();
                    bundle.putLong("user_id", reviewItem.getUser().getUser_id());
                    chefProfileFragment.setArguments(bundle);

                    FragmentUtils.switchFragment(activity, chefProfileFragment, true, true);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return myReviewList.size();
    }

    /**
     * Inner (non-static) so the constructor can read the adapter's activity for FontUtils; view
     * lookups and typefaces happen once per holder rather than on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image_user, image_chef_cap;
        private final TextView textView_userName, textView_time, textView_dish_detail;
        private final RatingBar ratingbar_reviews;

        ViewHolder(View v) {
            super(v);
            image_user = (ImageView) v.findViewById(R.id.image_user);
            image_chef_cap = (ImageView) v.findViewById(R.id.image_chef_cap);
            textView_userName = (TextView) v.findViewById(R.id.textView_userName);
            ratingbar_reviews = (RatingBar) v.findViewById(R.id.ratingbar_reviews);
            textView_time = (TextView) v.findViewById(R.id.textView_time);
            textView_dish_detail = (TextView) v.findViewById(R.id.textView_dish_detail);

            textView_userName.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
            textView_time.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
            textView_dish_detail.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
        }
    }
}
