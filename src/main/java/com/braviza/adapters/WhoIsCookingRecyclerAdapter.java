/*
 * Lists users as cards showing a thumbnail, name, distance and points badge, plus a cap marker for
 * users whose type is "chef". Each card tap opens ChefProfileFragment for that user's id, with a
 * shared-element transition on the user's photo.
 */
package com.braviza.adapters;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviza.R;
import com.braviza.fragments.ChefProfileFragment;
import com.braviza.models.TimelineItemModel;
import com.braviza.utils.FontUtils;
import com.braviza.utils.FragmentUtils;
import com.braviza.utils.ImageUtil;
import com.braviza.utils.Utils;

import java.util.List;

public class WhoIsCookingRecyclerAdapter extends RecyclerView.Adapter<WhoIsCookingRecyclerAdapter.ViewHolder>{

    private List<TimelineItemModel> whoIsCookingList;
    private int resource;
    private Activity activity;
    private Fragment fragement;
    /**
     * Holds "0", which the badge shows whenever a user's points are missing.
     */
    private String  defaulPoint;
    public WhoIsCookingRecyclerAdapter(Activity activity, List<TimelineItemModel> whoIsCookingList, int resource,Fragment fragement ){
        this.activity=activity;
        this.whoIsCookingList=whoIsCookingList;
        this.resource=resource;
        this.fragement=fragement;
        defaulPoint=String.valueOf(0);
    }

    @Override
    public WhoIsCookingRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(resource, viewGroup, false);
        return new WhoIsCookingRecyclerAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final WhoIsCookingRecyclerAdapter.ViewHolder viewHolder, final int position) {
        final TimelineItemModel whoIsCookingItemModel =whoIsCookingList.get(position);


        // Falls back to user_placeholder when the thumbnail cannot be used.
        ImageUtil.setImageFromServer(activity, whoIsCookingItemModel.getUserInfo().getThumb(), viewHolder.image_chef, R.drawable.user_placeholder);
        String datetime=whoIsCookingItemModel.getDatetime();
        datetime=Utils.getChatTime(datetime,false);
        viewHolder.textview_chef_name.setText(whoIsCookingItemModel.getUserInfo().getName());
        viewHolder.textview_distance.setText(whoIsCookingItemModel.getUserInfo().getDistance());
        String pointsValue;
        // Null and empty points both fall back to "0". For example, "" shows "0" and "15" shows
        // "15".
        if(whoIsCookingItemModel.getUserInfo().getPoints()!=null){
            if(!whoIsCookingItemModel.getUserInfo().getPoints().isEmpty()) {

                pointsValue = whoIsCookingItemModel.getUserInfo().getPoints();
            }
            else{
                pointsValue=defaulPoint;
            }
        }
        else{
            pointsValue=defaulPoint;
        }
        viewHolder.textview_badge.setText(pointsValue);

        // An exact, case-sensitive match on "chef". Both branches set the visibility so that a
        // recycled holder does not keep the previous user's cap state.
        if(whoIsCookingItemModel.getUserInfo().getUser_type().equals("chef")){
            viewHolder.image_chef_cap.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.image_chef_cap.setVisibility(View.GONE);
        }
        // Position 0 gives "trans_image_chef_who0". The prefix differs from the dish cards'
        // "trans_image", and the same string goes both on the view and into the bundle.
        final String transition_name = "trans_image_chef_who" +  position;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.image_chef.setTransitionName(transition_name);

        }
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isMultiClicked(activity))
                    return;
                ChefProfileFragment chefProfileFragment=new ChefProfileFragment();
                Bundle bundle=new Bundle();
                bundle.putString("TRANS_NAME",transition_name);
                // Only the user id and the transition name are passed; the profile fragment
                // receives no other item data.
                bundle.putLong("user_id", whoIsCookingItemModel.getUserInfo().getUser_id());

                chefProfileFragment.setArguments(bundle);
                FragmentUtils.switchFragmentTransition(activity,fragement,chefProfileFragment,viewHolder.image_chef, transition_name,true,false);

            }
        });

    }

    @Override
    public int getItemCount() {
        return whoIsCookingList.size();
    }

    public  class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image_chef;
        private final CardView cardView;
        private final TextView textview_chef_name;
        private final TextView textview_distance;
        private ImageView image_chef_cap;
        private TextView textview_badge;
        ViewHolder(View v) {
            super(v);
            image_chef=(ImageView)v.findViewById(R.id.image_chef);
            cardView=(CardView)v.findViewById(R.id.cardView);
            textview_chef_name=(TextView)v.findViewById(R.id.textview_chef_name);
            textview_distance=(TextView)v.findViewById(R.id.textview_distance);
            image_chef_cap=(ImageView)v.findViewById(R.id.image_chef_cap);
            // The badge is found under the layout id textview_badget, so the row layout must use
            // that exact id.
            textview_badge=(TextView)v.findViewById(R.id.textview_badget);

            textview_chef_name.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
            textview_distance.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
            textview_badge.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));


          }
    }
}
