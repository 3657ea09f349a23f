/*
 * Shows a profile's about-me section as a RecyclerView list: the entry whose item type marks it as
 * a header is drawn as a header, and each other entry as a dish title row inflated from the layout
 * passed in. The header takes its about-me body from its own list entry's dish title, while the
 * label text comes from the constructor. getItemViewType picks the row kind for each position,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from the same
 * backing list.
 */
package com.braviza.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braviza.R;
import com.braviza.models.DishesILikeToCookItemModel;
import com.braviza.utils.Constants;
import com.braviza.utils.FontUtils;

import java.util.List;

/**
 * Shows an "about me" header followed by the dishes the user likes to cook.
 * View type 2 is the header, view type 1 a dish row.
 */
public class AboutMeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<DishesILikeToCookItemModel> dishesILikeToCookItemModels;
    /**
     * Layout inflated for ordinary dish rows; the header row always uses about_me_header instead.
     */
    private int resource;
    /**
     * Text for the about-me label above the body, not the about-me body itself.
     */
    private String about_me_txt;

    public AboutMeRecyclerAdapter(Activity activity, List<DishesILikeToCookItemModel> dishesILikeToCookItemModels,
                                  int resource, String about_me_txt) {
        this.activity = activity;
        this.dishesILikeToCookItemModels = dishesILikeToCookItemModels;
        this.resource = resource;
        this.about_me_txt = about_me_txt;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == Constants.TYPE_ITEM) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(resource, viewGroup, false);
            holder = new AboutMeRecyclerAdapter.ViewHolder(v);
        } else if (viewType == Constants.TYPE_HEADER) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.about_me_header, viewGroup, false);
            holder = new AboutMeRecyclerAdapter.HeaderViewHolder(v);
        } else {
            // getItemViewType returns only TYPE_HEADER or TYPE_ITEM, so this throws only if that
            // method starts returning another value.
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fetched before the holder check because the header row, too, takes its content from its
        // own list entry.
        final DishesILikeToCookItemModel itemModel = dishesILikeToCookItemModels.get(position);
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.textView_dish_title.setText(itemModel.getDish_title());
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.textView_aboutMeLabel.setText(about_me_txt);
            // Trimmed so that a body of only spaces counts as empty; in that case both label and
            // body are hidden rather than showing a label over a blank line.
            String about_me = itemModel.getDish_title().trim();
            if (about_me.isEmpty()) {
                headerViewHolder.textView_aboutMeLabel.setVisibility(View.GONE);
                headerViewHolder.textView_aboutMe.setVisibility(View.GONE);
            } else {
                headerViewHolder.textView_aboutMe.setText(about_me);
                // Visibility is set in both branches because holders are recycled, so a header
                // hidden on an earlier bind must be shown again.
                headerViewHolder.textView_aboutMeLabel.setVisibility(View.VISIBLE);
                headerViewHolder.textView_aboutMe.setVisibility(View.VISIBLE);
            }

            // The count includes the header entry itself. With one header and no dishes the count
            // is 1 and the like-to-cook label is hidden; with one dish it is 2 and the label
            // shows.
            if (getItemCount() > 1) {
                headerViewHolder.textView_likeToCookLabel.setVisibility(View.VISIBLE);
            } else {
                headerViewHolder.textView_likeToCookLabel.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return dishesILikeToCookItemModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? Constants.TYPE_HEADER : Constants.TYPE_ITEM;
    }

    /**
     * A row counts as a header by its own item_type, not by being at position 0, so the header
     * entry can sit at any index.
     */
    private boolean isPositionHeader(int position) {
        return dishesILikeToCookItemModels.get(position).getItem_type() == Constants.TYPE_HEADER;
    }

    /**
     * Inner (non-static) so that its constructor can reach the adapter's activity to load fonts.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView_aboutMeLabel;
        private final TextView textView_aboutMe;
        private final TextView textView_likeToCookLabel;

        HeaderViewHolder(View v) {
            super(v);
            textView_aboutMeLabel = (TextView) v.findViewById(R.id.textView_aboutMeLabel);
            textView_aboutMe = (TextView) v.findViewById(R.id.textView_aboutMe);
            textView_likeToCookLabel = (TextView) v.findViewById(R.id.textView_likeToCookLabel);
            textView_aboutMeLabel.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_BOLD));
            textView_aboutMe.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
            textView_likeToCookLabel.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_BOLD));
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView_dish_title;

        ViewHolder(View v) {
            super(v);
            textView_dish_title = (TextView) v.findViewById(R.id.textView_dish_title);
            textView_dish_title.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
        }
    }

}
