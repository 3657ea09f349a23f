/*
 * Shows a list of ChefDetailModel entries as rows, each with a title text and a value text.
 * onCreateViewHolder inflates the layout id given to the constructor and wraps it in a ViewHolder,
 * which finds both text views and sets their font once. onBindViewHolder then fills the two texts
 * from the list entry at that position.
 */
package com.braviza.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braviza.R;
import com.braviza.models.ChefDetailModel;
import com.braviza.utils.FontUtils;

import java.util.List;

/**
 * Class which represents ChefProfileDetailRecyclerAdapter as a Adapter which shows title/value rows of a chef's details.
 */
public class ChefProfileDetailRecyclerAdapter extends RecyclerView.Adapter<ChefProfileDetailRecyclerAdapter.ViewHolder> {

    private Activity activity;
    /**
     * Layout id inflated for every row; it must contain views with ids item_chef_detail_title and
     * item_chef_detail_value, or findViewById returns null and the setTypeface calls below fail.
     */
    private int resource;
    private List<ChefDetailModel> chefDetailList;

    /**
     * ViewHolder is an inner class, so it reads the enclosing adapter's activity for the font
     * lookup and can only be created through an adapter instance.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView item_chef_detail_title,item_chef_detail_value;

        ViewHolder(View v) {
            super(v);
            this.item_chef_detail_title = (TextView) v.findViewById(R.id.item_chef_detail_title);
            this.item_chef_detail_value = (TextView) v.findViewById(R.id.item_chef_detail_value);

            item_chef_detail_title.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
            item_chef_detail_value.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
        }
    }

    public ChefProfileDetailRecyclerAdapter(Activity activity, List<ChefDetailModel> chefDetailList, int resource) {
        this.activity = activity;
        this.resource = resource;
        this.chefDetailList = chefDetailList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(resource, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // position is always below getItemCount, which reads the same list.
        final ChefDetailModel chefDetail = chefDetailList.get(position);
        viewHolder.item_chef_detail_title.setText(chefDetail.getTitle());
        viewHolder.item_chef_detail_value.setText(chefDetail.getData());
    }

    @Override
    public int getItemCount() {
        // The list is stored as passed, not copied, so entries the caller adds show up only after
        // it calls one of the adapter's notify methods.
        return chefDetailList.size();
    }
}
