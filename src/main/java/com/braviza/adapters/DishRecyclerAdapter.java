package com.braviza.adapters;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviza.R;
import com.braviza.fragments.PostDetailFragment;
import com.braviza.models.DishItemModel;
import com.braviza.utils.FontUtils;
import com.braviza.utils.FragmentUtils;

import java.util.List;

/**
 * Class which represents DishRecyclerAdapter as a Adapter which is shared by several dish lists,
 * that's why we passed adapterType.
 */
public class DishRecyclerAdapter extends RecyclerView.Adapter<DishRecyclerAdapter.ViewHolder> {

    private Activity activity;
    private List<DishItemModel> whatIsCookingList;
    /**
     * adapterType 2 shows a like icon that removes the row when tapped. Other values only open the
     * post detail.
     */
    private int resource,adapterType;
    /**
     * Passed to FragmentUtils as the fragment the shared-image transition starts from.
     */
    private Fragment fragement;

    /**
     * init Dish recycler adapter parameters
     * @param activity
     * @param whatIsCookingList
     * @param resource
     * @param adapterType is 2 for what is cooking (shows a like icon that removes the item)
     * @param fragement which is used for transition
     */
    public DishRecyclerAdapter(Activity activity, List<DishItemModel> whatIsCookingList, int resource, int adapterType, Fragment fragement) {
        this.activity = activity;
        this.whatIsCookingList = whatIsCookingList;
        this.resource = resource;
        this.adapterType = adapterType;
        this.fragement = fragement;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(resource, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final DishItemModel dishItemModel = whatIsCookingList.get(position);
        viewHolder.textview_dish_name.setText(dishItemModel.getDishTitle());
        viewHolder.textview_chef_name.setText(dishItemModel.getChefName());
        viewHolder.textview_dish_description.setText(dishItemModel.getDishDescription());

        /**
         * Dynamically sets transitionName at run time
         */
        final String transition_name = "trans_image" + position;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.image_dish.setTransitionName(transition_name);
        }

        // adapterType is fixed for the adapter's lifetime, so holders never keep a stale listener
        // from another mode.
        if(adapterType == 2){

            /**
             * Delete element from list if a position was liked by user.
             */
            viewHolder.icon_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's current index, not the one captured at bind time; a row already
                    // being removed has none.
                    int index = viewHolder.getAdapterPosition();
                    if (index == RecyclerView.NO_POSITION) return;
                    whatIsCookingList.remove(index);
                    notifyItemRemoved(index);
                    // Rebinds every row from the removed index onward. For example, removing index
                    // 2 of 5 rebinds the rows now at 2 and 3.
                    notifyItemRangeChanged(index, whatIsCookingList.size());
                }
            });
        }

        /**
         * Open the post detail screen with a shared image transition.
         */
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentUtils.switchFragmentTransition(activity, fragement, new PostDetailFragment(),
                        viewHolder.image_dish, transition_name, true, false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return whatIsCookingList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image_dish, icon_right;
        private final CardView cardView;
        private final TextView textview_dish_name, textview_chef_name, textview_dish_description;

        ViewHolder(View v) {
            super(v);
            cardView = (CardView) v.findViewById(R.id.cardView);
            this.image_dish = (ImageView) v.findViewById(R.id.image_dish);
            this.icon_right = (ImageView) v.findViewById(R.id.icon_right);
            this.textview_dish_name = (TextView) v.findViewById(R.id.textview_dish_name);
            this.textview_chef_name = (TextView) v.findViewById(R.id.textview_chef_name);
            this.textview_dish_description = (TextView) v.findViewById(R.id.textview_dish_description);

            // if adapter type is 2 so then show like image when user views What is cooking Fragment
            if(adapterType == 2){
                icon_right.setImageResource(R.drawable.icon_dish_like);
            }

            textview_dish_name.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
            textview_chef_name.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
            textview_dish_description.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
        }
    }
}
