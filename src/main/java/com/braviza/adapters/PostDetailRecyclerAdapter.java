/*
 * Builds a post detail screen as a RecyclerView whose first row is a header for one
 * TimelineItemModel, followed by option rows showing title and value pairs. The header shows the
 * poster, time and distance, category, specifics, like count, an image pager and buttons for
 * follow, like, share and more options. Those buttons hand work to a DishActions instance that
 * reports back to this adapter through IResponseHandler. onSuccess then updates the post model,
 * leaves the screen after a delete, or starts a contact request. Guest users get FunctionUtils'
 * guest dialog instead of the follow, like and more-options actions.
 */
package com.braviza.adapters;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braviza.ChachiApplication;
import com.braviza.R;
import com.braviza.httpclients.IResponseHandler;
import com.braviza.models.DishModel;
import com.braviza.models.GeneralResponseData;
import com.braviza.models.PostDetailOptionsItemModel;
import com.braviza.models.TimelineItemModel;
import com.braviza.models.UserInfoModel;
import com.braviza.parser.JsonParser;
import com.braviza.utils.Constants;
import com.braviza.utils.DishActions;
import com.braviza.utils.FontUtils;
import com.braviza.utils.FunctionUtils;
import com.braviza.utils.ImageUtil;
import com.braviza.utils.MyToast;
import com.braviza.utils.Utils;

import java.util.List;

/**
 * Position 0 is always a header built from timelineItemModel; every other position is an option
 * row from optionList. The adapter also receives DishActions' network results through
 * IResponseHandler.
 */
public class PostDetailRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IResponseHandler<GeneralResponseData> {
    private Activity activity;
    private List<PostDetailOptionsItemModel> optionList;
    /**
     * Layout id for the option rows only; the header always inflates R.layout.post_detail_header.
     */
    private int resource;
    /**
     * Host fragment, passed to DishActions for the chef detail transition and to
     * FunctionUtils.contactRequest.
     */
    private Fragment fragment;
    private DishActions dishActions;
    private ChachiApplication chachiApplication;
    /**
     * Handed to each ImageSliderAdapter built for the header pager.
     */
    private String transitionName;
    /**
     * Source of every header field; onSuccess replaces it with the refreshed dish after a like
     * request, and it can also be swapped through setTimelineItemModel.
     */
    private TimelineItemModel timelineItemModel;
    private final static int TYPE_ITEM = 1;
    private final static int TYPE_HEADER = 2;
    /**
     * The last user returned by a contact-method request, kept so contactAction can repeat the
     * contact request later; it stays null until such a response arrives.
     */
    private UserInfoModel targetedUserInfoModel;

    public PostDetailRecyclerAdapter(Activity activity, List<PostDetailOptionsItemModel> optionList, int resource, Fragment fragment, String transitionName, TimelineItemModel timelineItemModel) {
        this.activity = activity;
        this.optionList = optionList;
        this.resource = resource;
        this.fragment = fragment;
        this.transitionName = transitionName;
        this.timelineItemModel = timelineItemModel;

        // DishActions' network results are routed to this adapter's onSuccess, onFailure and
        // onInternetConnectionFailure, so those callbacks see every request the header buttons
        // start.
        dishActions = new DishActions(this.activity);
        dishActions.setCallback(this);

        // The cast requires the application object to be a ChachiApplication, otherwise it throws
        // ClassCastException; it is used only for the guest check in the click handlers.
        chachiApplication = (ChachiApplication) activity.getApplicationContext();

    }

    public TimelineItemModel getTimelineItemModel() {
        return timelineItemModel;
    }

    /**
     * Only stores the model; the header shows the new data on its next bind, for example after the
     * caller calls notifyDataSetChanged.
     */
    public void setTimelineItemModel(TimelineItemModel timelineItemModel) {
        this.timelineItemModel = timelineItemModel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v;

        // The type comes from getItemViewType, so position 0 gets a HeaderViewHolder and every
        // other position gets a ViewHolder; any other value throws.
        if (viewType == TYPE_ITEM) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(resource, viewGroup, false);
            holder = new ViewHolder(v);
        } else if (viewType == TYPE_HEADER) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.post_detail_header, viewGroup, false);
            holder = new HeaderViewHolder(v);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The header also occupies an entry of optionList, because the item count is the list
        // size. The list's first element fills the header slot, and only rows from index 1 read
        // their model.
        PostDetailOptionsItemModel optionItemModel = optionList.get(position);
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.textView_option_item.setText(optionItemModel.getTitle());
            viewHolder.textView_value.setText(optionItemModel.getValue());

            if (position == 0) {
                viewHolder.textView_value.setVisibility(View.GONE);
            } else {
                viewHolder.textView_value.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof HeaderViewHolder) {

            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

            // The header is always bound at position 0, so this name is "trans_post_detail0"; the
            // same string is passed to chefDetailFragment so the shared-element transition can
            // match the image.
            final String transition_name_chef_image = "trans_post_detail" + position;
            // View.setTransitionName exists only from API 21 (Lollipop), so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                headerViewHolder.image_chef.setTransitionName(transition_name_chef_image);
            }

            headerViewHolder.textView_userName.setText(timelineItemModel.getUserInfo().getName());

            String datetime = timelineItemModel.getDatetime();
            datetime = Utils.getChatTime(datetime,false);

            String time_distance_string = datetime;

            // The logged-in user's id decides two things in the header: whether distance is
            // appended here and whether the follow button is shown further down.
            long user_id = FunctionUtils.getLogInUserId(activity);
            if (timelineItemModel.getUserInfo().getUser_id() != user_id) {
                // For another user's post, the text becomes the formatted time, then " - ", then
                // that user's distance; for the user's own post it is the formatted time alone.
                time_distance_string = time_distance_string + " - " + timelineItemModel.getUserInfo().getDistance();
            }

            dishActions.setPostDistanceAndLocation(activity, timelineItemModel.getUserInfo(), time_distance_string, headerViewHolder.textView_time_distance);

            headerViewHolder.textView_dish_title.setText(timelineItemModel.getTitle());

            String desc = timelineItemModel.getDescription();
            Log.e("Title & Desc Length", timelineItemModel.getTitle() + " & " + desc.trim().length());

            // Trimming means a description made only of spaces counts as empty, so the detail view
            // is hidden rather than showing a blank block.
            if (desc.trim().length() > 0) {
                headerViewHolder.textView_dish_detail.setText(desc);
                headerViewHolder.textView_dish_detail.setVisibility(View.VISIBLE);
            } else {
                headerViewHolder.textView_dish_detail.setVisibility(View.GONE);
            }

            headerViewHolder.textView_category.setText(" " + timelineItemModel.getCategory().getName());
            ImageUtil.setImageFromServer(activity, timelineItemModel.getUserInfo().getThumb(), headerViewHolder.image_chef, R.drawable.user_placeholder);

            if (timelineItemModel.getUserInfo().getUser_type().equals("chef")) {
                headerViewHolder.image_chef_cap.setVisibility(View.VISIBLE);
            } else {
                headerViewHolder.image_chef_cap.setVisibility(View.GONE);
            }
            // A leading space is prepended here and for the category name, separating the value
            // from whatever precedes it in the layout.
            headerViewHolder.textView_specifics.setText(" " + timelineItemModel.getSelectedSpecifics());

            // Concatenating with "" passes a String to setText, so the count shows as text;
            // TextView's int overload of setText expects a string resource id.
            headerViewHolder.textView_like.setText("" + timelineItemModel.getCount_like());

            // A positive is_liked picks the filled like icon and zero or less picks the empty one;
            // both branches run so a reused header never keeps the old icon.
            if (timelineItemModel.getIs_liked() > 0) {
                headerViewHolder.textView_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_dish_like, 0, 0, 0);
            } else {
                headerViewHolder.textView_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_dish_unlike, 0, 0, 0);
            }

            // The pager gets a new ImageSliderAdapter on each bind, but only when the thumb image
            // string is non-null and has non-space content; otherwise it is hidden.
            if (timelineItemModel.getDish_thumb_images() != null && timelineItemModel.getDish_thumb_images().trim().length() > 0) {

                ImageSliderAdapter adapter = new ImageSliderAdapter(activity, timelineItemModel, transitionName);
                headerViewHolder.pager.setAdapter(adapter);
                headerViewHolder.pager.setVisibility(View.VISIBLE);
            } else {

                headerViewHolder.pager.setVisibility(View.GONE);
            }

            // Same user_id comparison as above, so users never see a follow button on their own
            // posts.
            if (timelineItemModel.getUserInfo().getUser_id() != user_id) {
                headerViewHolder.textView_follow_btn.setVisibility(View.VISIBLE);
            } else {
                headerViewHolder.textView_follow_btn.setVisibility(View.GONE);
            }

            // Listeners are re-set on each bind and read the timelineItemModel field when tapped,
            // so a model replaced after a like is what later taps act on.
            headerViewHolder.image_chef.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isMultiClicked(activity)) {
                        dishActions.chefDetailFragment(fragment, timelineItemModel, transition_name_chef_image, headerViewHolder.image_chef);
                    }
                }
            });

            headerViewHolder.textView_follow_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the follow action is sent without the isMultiClicked guard; it starts
                    // the radius check, whose success callback then calls
                    // dishActions.requestAction().
                    if (!chachiApplication.isUserGuest()) {
                        dishActions.sendCheckRadiusRequest(timelineItemModel.getUserInfo());
                    } else {
                        FunctionUtils.showGuestUserDialog(activity);
                    }
                }
            });

            headerViewHolder.textView_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!chachiApplication.isUserGuest()) {
                        if (!Utils.isMultiClicked(activity)) {
                            dishActions.likeDish(timelineItemModel, headerViewHolder.textView_like);
                        }
                    } else {
                        FunctionUtils.showGuestUserDialog(activity);
                    }
                }
            });

            // Share is available to guests as well; only repeated quick taps are filtered.
            headerViewHolder.textView_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isMultiClicked(activity)) {
                        dishActions.sharePost(timelineItemModel);
                    }
                }
            });

            headerViewHolder.imgBtn_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!chachiApplication.isUserGuest()) {
                        if (!Utils.isMultiClicked(activity)) {
                            dishActions.showOptionDialog(timelineItemModel);
                        }
                    } else {
                        FunctionUtils.showGuestUserDialog(activity);
                    }

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Counts the header too, since position 0 is taken from the same list; an empty list shows
        // no header at all.
        return optionList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * Only position 0 is the header; every other position maps to TYPE_ITEM in getItemViewType.
     */
    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView_option_item, textView_value;

        ViewHolder(View v) {
            super(v);
            textView_option_item = (TextView) v.findViewById(R.id.textView_option_item);
            textView_value = (TextView) v.findViewById(R.id.textView_value);

            textView_option_item.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
            textView_value.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));

        }
    }

    /**
     * Lookups and fonts run once per holder; the bind step then overrides the pager visibility
     * according to the post's images.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image_dish, image_chef, image_chef_cap;
        private final ViewPager pager;
        private final View view;
        private final TextView textView_userName, textView_time_distance, textView_category_title, textView_category, textView_specifics_title, textView_specifics, textView_follow_btn;
        private final TextView textView_dish_detail, textView_dish_title, textView_like;
        private final ImageButton textView_share, imgBtn_more;

        HeaderViewHolder(View v) {
            super(v);
            image_dish = (ImageView) v.findViewById(R.id.image_dish);
            pager = (ViewPager) v.findViewById(R.id.pager);

            image_chef = (ImageView) v.findViewById(R.id.image_chef);
            image_chef_cap = (ImageView) v.findViewById(R.id.image_chef_cap);
            textView_userName = (TextView) v.findViewById(R.id.textView_userName);
            textView_time_distance = (TextView) v.findViewById(R.id.textView_time_distance);
            textView_category_title = (TextView) v.findViewById(R.id.textView_category_title);
            textView_category = (TextView) v.findViewById(R.id.textView_category);
            textView_specifics_title = (TextView) v.findViewById(R.id.textView_specifics_title);
            textView_specifics = (TextView) v.findViewById(R.id.textView_specifics);
            textView_follow_btn = (TextView) v.findViewById(R.id.textView_follow_btn);

            textView_dish_detail = (TextView) v.findViewById(R.id.textView_dish_detail);
            textView_dish_title = (TextView) v.findViewById(R.id.textView_dish_title);
            textView_like = (TextView) v.findViewById(R.id.textView_like);
            textView_share = (ImageButton) v.findViewById(R.id.textView_share);
            imgBtn_more = (ImageButton) v.findViewById(R.id.imgBtn_more);

            view = v.findViewById(R.id.view);

            textView_userName.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_BOLD));
            textView_time_distance.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
            textView_follow_btn.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_SEMI_BOLD));
            textView_category_title.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
            textView_category.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
            textView_specifics_title.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
            textView_specifics.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));

            textView_like.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
            textView_dish_detail.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
            textView_dish_title.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_BOLD));

            // Defaults for a new header: the pager and the view with id view start visible and the
            // single dish image stays hidden, since images are shown through the pager.
            pager.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            image_dish.setVisibility(View.GONE);

        }
    }

    @Override
    public void onSuccess(GeneralResponseData response, int request_code) {
        // Each request code is the one DishActions tagged its request with; codes not listed here
        // are ignored.
        switch (request_code) {
            case Constants.POST_LIKED_REQUEST_CODE:
                // refreshed dish data
                DishModel dishModel = JsonParser.getDishModelModel(response.getData());
                // Replaces the header's model with the dish parsed from the response, so later
                // binds and taps use the server's like state.
                this.timelineItemModel = dishModel.getDish();

                MyToast.showToast(activity, response.getMessage(), Toast.LENGTH_LONG);
                break;
            case Constants.DELETE_POST_REQUEST_CODE:
                // After a successful delete the screen is left first, then the server's message is
                // shown through the same activity.
                activity.onBackPressed();
                MyToast.showToast(activity, response.getMessage(), Toast.LENGTH_LONG);
                break;
            case Constants.CONTACT_METHOD_REQUEST_CODE:
                // user info needed to open a contact request
                UserInfoModel userInfoModel = JsonParser.getUserInfo(response.getData());
                // A null parse result leaves targetedUserInfoModel unchanged and starts no contact
                // request.
                if (userInfoModel != null) {
                    targetedUserInfoModel = userInfoModel;
                    FunctionUtils.contactRequest(activity, userInfoModel, fragment);
                }
                break;
            case Constants.CHECK_RADIUS_REQUEST_CODE:
                dishActions.requestAction();
                break;
            default:
                break;
        }

    }

    /**
     * Repeats the contact request for the user from the last contact-method response; it does
     * nothing before such a response has arrived.
     */
    public void contactAction() {
        if (targetedUserInfoModel != null) {
            FunctionUtils.contactRequest(activity, targetedUserInfoModel, fragment);
        }
    }

    @Override
    public void onFailure(GeneralResponseData response, int request_code) {
        // Every failure shows the server's message, whatever the request was.
        MyToast.showToast(activity, response.getMessage(), Toast.LENGTH_LONG);

        // Only a failed like request triggers a rebind; the header then redraws the like count and
        // icon from timelineItemModel, which onSuccess replaces only on success.
        if (request_code == Constants.POST_LIKED_REQUEST_CODE) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onInternetConnectionFailure(int request_code) {
        // Without a connection, no message is shown; a like request only rebinds the list, as in
        // onFailure.
        if (request_code == Constants.POST_LIKED_REQUEST_CODE) {
            notifyDataSetChanged();
        }
    }
}
