/*
 * Shows dish timeline items as cards in a mode fixed by adapterType. The what-is-cooking mode
 * builds the description from cost per serving, other modes use the item's own description, and
 * the liked-dishes mode adds an unlike action to the right icon. Tapping a card opens
 * PostDetailFragment with a shared-element transition on the dish image. An unlike tap stores the
 * row index in pos and sends a POST request with this adapter as callback. onSuccess uses that
 * same pos to remove the row, update the local dish store and, inside LikedDishesFragement,
 * refresh its empty view.
 */
package com.braviza.adapters;

import android.app.Activity;
import android.content.ContentValues;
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
import android.widget.Toast;

import com.braviza.ChachiApplication;
import com.braviza.R;
import com.braviza.database.DishDataSource;
import com.braviza.fragments.LikedDishesFragement;
import com.braviza.fragments.PostDetailFragment;
import com.braviza.httpclients.HttpRequestHandler;
import com.braviza.httpclients.IResponseHandler;
import com.braviza.models.DishModel;
import com.braviza.models.GeneralResponseData;
import com.braviza.models.TimelineItemModel;
import com.braviza.parser.JsonParser;
import com.braviza.utils.Constants;
import com.braviza.utils.FontUtils;
import com.braviza.utils.FragmentUtils;
import com.braviza.utils.ImageUtil;
import com.braviza.utils.MyToast;
import com.braviza.utils.Utils;

import java.util.List;

public class WhatIsCookingAdapter extends RecyclerView.Adapter<WhatIsCookingAdapter.ViewHolder> implements IResponseHandler<GeneralResponseData> {

    private List<TimelineItemModel> whatIsCookingList;
    private int resource;
    private Activity activity;
    private DishDataSource dishPostDataSource;
    private ChachiApplication chachiApplication;
    private Fragment fragement;
    /**
     * Row index shared between the unlike click, sendUnLikeRequest and onSuccess. Only one value
     * is held, so it always refers to the most recently tapped row.
     */
    private int pos;
    /**
     * Compared against Constants.WHAT_IS_COOKING_ADAPTER and LIKE_DISHES_ADAPTER both when binding
     * and when building holders; it never changes after construction.
     */
    private int adapterType;

    public WhatIsCookingAdapter(Activity activity, List<TimelineItemModel> whatIsCookingList, int resource, int adapterType,Fragment fragement){

        this.activity=activity;
        this.whatIsCookingList=whatIsCookingList;
        this.resource=resource;
        this.adapterType=adapterType;
        this.fragement=fragement;
        // The application object supplies the current user's info, which sendUnLikeRequest needs.
        chachiApplication =(ChachiApplication) this.activity.getApplicationContext();
        dishPostDataSource=new DishDataSource(this.activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(resource, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final WhatIsCookingAdapter.ViewHolder viewHolder,final int position) {
        final TimelineItemModel timelineItemModel =whatIsCookingList.get(position);
        viewHolder.textview_dish_name.setText(timelineItemModel.getTitle());
        // Name and distance are joined with " - ", giving text such as "name - distance".
        viewHolder.textview_chef_name.setText(timelineItemModel.getUserInfo().getName()+" - "+timelineItemModel.getUserInfo().getDistance());
        if(adapterType==Constants.WHAT_IS_COOKING_ADAPTER) {
            // Produces text in the form label + " : " + currency symbol + cost, for example
            // "<label> : $12" for a cost of 12 with symbol "$".
            viewHolder.textview_dish_description.setText(activity.getString(R.string.offers_cost_per_serving) +" : "+ timelineItemModel.getUserInfo().getCurrencyModel().getSymbol()+timelineItemModel.getCost_per_serving());

        }
        else {
            viewHolder.textview_dish_description.setText(timelineItemModel.getDescription());
        }
        // Runs after either branch, so the description view ends up hidden on every row in both
        // modes.
        viewHolder.textview_dish_description.setVisibility(View.GONE);

        String dishImage="";
        if(timelineItemModel.getDish_thumb_images()!=null&&!timelineItemModel.getDish_thumb_images().isEmpty()){
            // Takes the first entry of the comma-separated thumbnail string, so "a.jpg,b.jpg"
            // yields "a.jpg". A null or empty string leaves dishImage empty.
            dishImage=timelineItemModel.getDish_thumb_images().split(",")[0];
        }
        ImageUtil.setImageFromServer(activity, dishImage, viewHolder.image_dish, R.drawable.image_dish);


        // Each position gets its own name, for example position 3 gives "trans_image3". The same
        // string is set on the image and passed in the bundle so that the transition can pair the
        // two views.
        final String transition_name = "trans_image" + position;
        // setTransitionName exists only from API 21, so older devices open the detail without the
        // shared image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.image_dish.setTransitionName(transition_name);
        }

        // Adapter type 2 lists liked dishes; the right icon unlikes the dish
        if(adapterType==Constants.LIKE_DISHES_ADAPTER) {
            // Attached only in liked-dishes mode; in other modes the right icon gets no listener
            // from this adapter.
            viewHolder.icon_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isMultiClicked(activity))
                        return;
                    // Captures the bind-time position; it stays correct only because onSuccess
                    // rebinds all rows after a removal.
                    pos=position;
                    sendUnLikeRequest();
                }
            });
        }
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isMultiClicked(activity))
                    return;

                PostDetailFragment postDetailFragment=new PostDetailFragment();
                Bundle b=new Bundle();
                b.putParcelable("timelineItemModel", timelineItemModel);
                b.putString("TRANS_NAME",transition_name);
                postDetailFragment.setArguments(b);
                // The hosting fragment and the dish image view are passed so that the image can be
                // used as the shared element.
                FragmentUtils.switchFragmentTransition(activity,fragement,postDetailFragment,viewHolder.image_dish, transition_name,true,false);

            }
        });


    }

    /**
     * Does nothing when no user info is available: no request is sent and no toast is shown.
     */
    private void sendUnLikeRequest() {

        if(chachiApplication.getUserInfo()!=null) {
            ContentValues params = new ContentValues();
            // Reads the item at pos before the request is sent; the row is not removed until the
            // response arrives.
            final TimelineItemModel timelineItemModel = whatIsCookingList.get(pos);
            params.put("user_id", chachiApplication.getUserInfo().getUser_id());
            params.put("dish_id", timelineItemModel.getDish_id());
            // This unlike path always sends switch as 0.
            params.put("switch", 0);
            HttpRequestHandler request=new HttpRequestHandler(activity,Constants.POST_LIKED_REQUEST_CODE,Constants.POST_REQUEST,true);
            // Because this adapter is the callback, the response arrives in onSuccess or onFailure
            // below.
            request.setCallback(this);
            request.setBodyParams(params);
            request.sendRequest(Constants.HTTP_BASE_URL + Constants.HTTP_POST_LIKE);

        }
    }

    @Override
    public int getItemCount() {
        return whatIsCookingList.size();
    }


    public  class ViewHolder extends RecyclerView.ViewHolder{
        private final ImageView image_dish,icon_right;
        private final TextView textview_dish_name;
        private final TextView textview_chef_name;
        private final TextView textview_dish_description;
        private final CardView cardView;
        ViewHolder(View v) {
            super(v);
            cardView=(CardView)v.findViewById(R.id.cardView);
            image_dish=(ImageView)v.findViewById(R.id.image_dish);
            icon_right=(ImageView)v.findViewById(R.id.icon_right);
            textview_dish_name=(TextView)v.findViewById(R.id.textview_dish_name);
            textview_chef_name=(TextView)v.findViewById(R.id.textview_chef_name);
            textview_dish_description=(TextView)v.findViewById(R.id.textview_dish_description);
            // Set once in the constructor because the mode is fixed for the adapter's lifetime.
            if(adapterType==Constants.LIKE_DISHES_ADAPTER)
            {
                icon_right.setImageResource(R.drawable.icon_dish_like);

            }

            textview_dish_name.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
            textview_chef_name.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
            textview_dish_description.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
        }
    }

    @Override
    public void onSuccess(GeneralResponseData response, int request_code) {


        // If parsing yields null, the list is left unchanged but the server message is still
        // shown.
        final DishModel dishModel= JsonParser.getDishModelModel(response.getData());
        if (dishModel!=null){
            TimelineItemModel timelineItemModel=dishModel.getDish();
            // Removes the row at pos. notifyDataSetChanged then rebinds every row, which refreshes
            // the positions captured by each row's unlike listener, since those positions shifted
            // after the removal.
            whatIsCookingList.remove(pos);
            notifyItemRemoved(pos);
            notifyDataSetChanged();
            // The local store is updated with the dish returned in the response, not with the
            // removed list item.
            dishPostDataSource.updateDishPost(timelineItemModel);
            if(fragement instanceof  LikedDishesFragement) {
                ((LikedDishesFragement) fragement).setEmptyView(whatIsCookingList);
            }

        }
        MyToast.showToast(activity,response.getMessage(),Toast.LENGTH_LONG);
    }

    @Override
    public void onFailure(GeneralResponseData response, int request_code) {

        MyToast.showToast(activity,response.getMessage(),Toast.LENGTH_LONG);
    }

    /**
     * No action is taken when the connection fails, so the row stays and no message is shown.
     */
    @Override
    public void onInternetConnectionFailure(int request_code) {

    }
}
