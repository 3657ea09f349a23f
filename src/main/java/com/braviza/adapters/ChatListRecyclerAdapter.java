/*
 * Renders a chat conversation as a RecyclerView with two bubble layouts, one for messages the
 * current user received and one for all other messages, shown as sent. The current user's id is
 * read once in the constructor, and getItemViewType compares each message's receiver id with it to
 * choose the layout that onCreateViewHolder inflates. onBindViewHolder fills in text, time, avatar
 * and a chef badge, and makes each avatar open the sender's profile. The badge on received
 * messages follows the user_type given to the constructor, while the badge on sent messages
 * follows the current user's own type.
 */
package com.braviza.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviza.ChachiApplication;
import com.braviza.R;
import com.braviza.fragments.ChefProfileFragment;
import com.braviza.models.ChatItemModel;
import com.braviza.utils.FontUtils;
import com.braviza.utils.FragmentUtils;
import com.braviza.utils.ImageUtil;
import com.braviza.utils.Utils;

import java.util.List;

public class ChatListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Activity activity;
    private List<ChatItemModel> chatItemModelList;
    private String user_type;
    private ChachiApplication chachiApplication;
    /**
     * Cached at construction, so this adapter does not see a later change of logged-in user.
     */
    private long user_id;


    /**
     * SENDER_OPPONENT marks messages addressed to the current user; SENDER_ME marks every other
     * message.
     */
    private static final int SENDER_OPPONENT = 1;
    private static final int SENDER_ME = 2;

    public ChatListRecyclerAdapter(Activity activity, List<ChatItemModel> chatItemModelList, String user_type) {
        this.activity = activity;
        this.chatItemModelList = chatItemModelList;
        this.user_type = user_type;
        chachiApplication = (ChachiApplication) this.activity.getApplicationContext();
        user_id = chachiApplication.getUserInfo().getUser_id();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == SENDER_OPPONENT) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_opp_chat, viewGroup, false);
            holder = new OpponentViewHolder(v);
        } else if (viewType == SENDER_ME) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_my_chat, viewGroup, false);
            holder = new MyViewHolder(v);
        } else {
            // getItemViewType returns only the two constants above, so this throws only if a new
            // type is added without a layout here.
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        if (holder instanceof OpponentViewHolder) {
            OpponentViewHolder opponentViewHolder = (OpponentViewHolder) holder;
            final ChatItemModel chatItemModel = chatItemModelList.get(position);
            String msg = chatItemModel.getMessage();
            String dateTime = chatItemModel.getDatetime();

            opponentViewHolder.txtview_opponent_msg.setText(msg);
            opponentViewHolder.txtview_opponent_msg_time.setText(Utils.getChatTime(dateTime, true));
            ImageUtil.setImageFromServer(activity, chatItemModel.getSender_image(),
                    opponentViewHolder.imageView_opp_user,
                    R.drawable.user_placeholder);

            // Driven by the constructor's user_type, so every received message shows the same
            // badge state, whatever the message holds.
            if (user_type.equals("chef")) {
                opponentViewHolder.image_chef_cap.setVisibility(View.VISIBLE);
            } else {
                opponentViewHolder.image_chef_cap.setVisibility(View.GONE);
            }

            // The sender id is captured on each bind, so a recycled avatar always opens the
            // profile of the message it now shows.
            opponentViewHolder.imageView_opp_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Utils.isMultiClicked(activity)) {
                        ChefProfileFragment chefProfileFragment = new ChefProfileFragment();
                        Bundle b = new Bundle();
                        b.putLong("user_id", chatItemModel.getSender_id());
                        chefProfileFragment.setArguments(b);
                        FragmentUtils.switchFragment(activity, chefProfileFragment, true, true);
                    }
                }
            });
        } else if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            final ChatItemModel chatItemModel = chatItemModelList.get(position);
            String msg = chatItemModel.getMessage();
            String dateTime = chatItemModel.getDatetime();

            myViewHolder.txtview_mine_msg.setText(msg);
            //check if msg sent just now
            if (chatItemModel.isNow_chat()) {
                // A message sent just now keeps its datetime text unchanged; older messages are
                // formatted through getChatTime.
                myViewHolder.txtview_mine_msg_time.setText(dateTime);
            } else {
                myViewHolder.txtview_mine_msg_time.setText(Utils.getChatTime(dateTime, true));
            }

            ImageUtil.setImageFromServer(activity, chatItemModel.getSender_image(),
                    myViewHolder.imageView_user,
                    R.drawable.user_placeholder);

            // Sent messages take the badge from the logged-in user's own type, read from the
            // application at bind time.
            if (chachiApplication.getUserInfo().getUser_type().equals("chef")) {
                myViewHolder.image_chef_cap.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.image_chef_cap.setVisibility(View.GONE);
            }


            // The target comes from the message's sender id, not from the cached user_id, so it
            // follows the data in the message.
            myViewHolder.imageView_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Utils.isMultiClicked(activity)) {
                        ChefProfileFragment chefProfileFragment = new ChefProfileFragment();
                        Bundle b = new Bundle();
                        b.putLong("user_id", chatItemModel.getSender_id());
                        chefProfileFragment.setArguments(b);
                        FragmentUtils.switchFragment(activity, chefProfileFragment, true, true);
                    }
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return chatItemModelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with user_id 7, a message whose receiver_id is 7 is drawn as received (type 1),
        // and one whose receiver_id is 9 is drawn as sent (type 2). Any message not addressed to 7
        // also falls to type 2.
        return chatItemModelList.get(position).getReceiver_id() == user_id
                ? SENDER_OPPONENT : SENDER_ME;
    }

    /**
     * Holder for sent messages; inner so its constructor can reach activity for fonts, which are
     * set only on the two text views.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtview_mine_msg;
        private final TextView txtview_mine_msg_time;
        private final ImageView imageView_user;
        private final ImageView image_chef_cap;

        MyViewHolder(View v) {
            super(v);
            txtview_mine_msg = (TextView) v.findViewById(R.id.txtview_mine_msg);
            txtview_mine_msg_time = (TextView) v.findViewById(R.id.txtview_mine_msg_time);
            imageView_user = (ImageView) v.findViewById(R.id.imageView_user);
            image_chef_cap = (ImageView) v.findViewById(R.id.image_chef_cap);

            txtview_mine_msg.setTypeface(FontUtils.setFontFace(activity,
                    FontUtils.OPENSANS_REGULAR));

            txtview_mine_msg_time.setTypeface(FontUtils.setFontFace(activity,
                    FontUtils.OPENSANS_REGULAR));
        }
    }

    /**
     * Holder for received messages, built like MyViewHolder but with its own view ids.
     */
    public class OpponentViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtview_opponent_msg;
        private final TextView txtview_opponent_msg_time;
        private final ImageView imageView_opp_user;
        private final ImageView image_chef_cap;

        OpponentViewHolder(View v) {
            super(v);
            txtview_opponent_msg = (TextView) v.findViewById(R.id.txtview_opponent_msg);
            txtview_opponent_msg_time = (TextView) v.findViewById(R.id.txtview_opponent_msg_time);
            imageView_opp_user = (ImageView) v.findViewById(R.id.imageView_opp_user);
            image_chef_cap = (ImageView) v.findViewById(R.id.image_chef_cap);

            txtview_opponent_msg.setTypeface(FontUtils.setFontFace(activity,
                    FontUtils.OPENSANS_REGULAR));

            txtview_opponent_msg_time.setTypeface(FontUtils.setFontFace(activity,
                    FontUtils.OPENSANS_REGULAR));
        }
    }

}
