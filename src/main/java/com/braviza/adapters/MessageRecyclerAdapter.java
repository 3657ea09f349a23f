/*
 * Shows the conversation list, picking one of two row holders from each item's unread count. Both
 * holders use the same layout resource: the unread one uses semi-bold fonts, a red time and a
 * visible count, and the read one hides the count. Tapping the avatar opens a profile fragment for
 * the row's target user id. Tapping the card opens a chat fragment with this adapter as its
 * callback, and onMessageupdate swaps in the changed item by target id and redraws the whole list.
 */
package com.braviza.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviza.R;
import com.braviza.callbacks.MessageUpdate;
import com.braviza.fragments.ChatFragment;
import com.braviza.fragments.ChefProfileFragment;
import com.braviza.models.MessageItemModel;
import com.braviza.utils.FontUtils;
import com.braviza.utils.FragmentUtils;
import com.braviza.utils.ImageUtil;
import com.braviza.utils.Utils;

import java.util.List;

public class MessageRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MessageUpdate<MessageItemModel>{
    private Activity activity;
    private List<MessageItemModel> messageList;
    /**
     * A single layout serves both view types; the holders differ only in how they style it.
     */
    private int resource;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    public static final int READ_MESSAGE = 0;
    public static final int UNREAD_MESSAGE = 1;
    private int position;

    public MessageRecyclerAdapter(Activity activity, List<MessageItemModel> messageList, int resource) {
        this.activity = activity;
        this.messageList = messageList;
        this.resource = resource;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(resource, viewGroup, false);
        RecyclerView.ViewHolder holder;
        // getItemViewType returns only these two codes, so the default branch throws only if a new
        // type is added without a holder.
        switch (viewType){
            case READ_MESSAGE: holder = new ViewHolderRead(v);break;
            case UNREAD_MESSAGE: holder = new ViewHolderUnread(v);break;
            default: throw new RuntimeException("Error");
    }
        return holder;
}

    @Override
    public int getItemViewType(int position) {
        MessageItemModel messageItemModel = messageList.get(position);
        // An unread count of 3 gives UNREAD_MESSAGE; a count of 0 or below gives READ_MESSAGE.
        return (messageItemModel.getCount_unread()>0)?UNREAD_MESSAGE:READ_MESSAGE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final MessageItemModel messageItemModel= messageList.get(position);
        // The holder's class follows from the view type, so this check picks the same branch that
        // getItemViewType chose.
        if (viewHolder instanceof MessageRecyclerAdapter.ViewHolderRead) {
            ViewHolderRead viewHolderRead = (MessageRecyclerAdapter.ViewHolderRead)viewHolder;
            // set user_image

            ImageUtil.setImageFromServer(activity, messageItemModel.getChat_image(),viewHolderRead.image_user,R.drawable.user_placeholder);

            viewHolderRead.textview_user_name.setText(messageItemModel.getChat_name());
            viewHolderRead.textview_message.setText(messageItemModel.getMessage());
            viewHolderRead.textview_time.setText(Utils.getChatTime(messageItemModel.getDatetime(), true));

            // Both branches set visibility because recycled holders keep the state of the previous
            // row. A null user type would throw here.
            if(messageItemModel.getUser_type().equals("chef")) {
                viewHolderRead.image_chef_cap.setVisibility(View.VISIBLE);
            }else {
                viewHolderRead.image_chef_cap.setVisibility(View.GONE);
            }

            viewHolderRead.image_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!Utils.isMultiClicked(activity)) {
                        ChefProfileFragment chefProfileFragment = new ChefProfileFragment();
                        Bundle b=new Bundle();
                        // The profile fragment gets the chat partner's target user id under the
                        // key "user_id".
                        b.putLong("user_id",messageItemModel.getTarget_user_id());
                        chefProfileFragment.setArguments(b);
                        FragmentUtils.switchFragment(activity,chefProfileFragment,true,true);
                    }
                }
            });

            viewHolderRead.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!Utils.isMultiClicked(activity)) {
                        // The item is read again from messageList at click time, using the
                        // position captured when the row was bound.
                        sendToChatFragement(position);
                    }
                }
            });
        } else if (viewHolder instanceof MessageRecyclerAdapter.ViewHolderUnread) {
            ViewHolderUnread viewHolderUnread = (MessageRecyclerAdapter.ViewHolderUnread)viewHolder;
            // set user_image

            ImageUtil.setImageFromServer(activity, messageItemModel.getChat_image(),viewHolderUnread.image_user,R.drawable.user_placeholder);

            viewHolderUnread.textview_user_name.setText(messageItemModel.getChat_name());
            viewHolderUnread.textview_message.setText(messageItemModel.getMessage());
            viewHolderUnread.textview_time.setText(Utils.getChatTime(messageItemModel.getDatetime(), true));
            // The count is turned into a string first, because TextView.setText(int) would treat
            // the number as a string resource id.
            viewHolderUnread.textview_message_count.setText(Integer.toString(messageItemModel.getCount_unread()));
            if(messageItemModel.getUser_type().equals("chef")) {
                viewHolderUnread.image_chef_cap.setVisibility(View.VISIBLE);
            }else {
                viewHolderUnread.image_chef_cap.setVisibility(View.GONE);
            }

            viewHolderUnread.image_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!Utils.isMultiClicked(activity)) {
                        ChefProfileFragment chefProfileFragment = new ChefProfileFragment();
                        Bundle b=new Bundle();
                        b.putLong("user_id",messageItemModel.getTarget_user_id());
                        chefProfileFragment.setArguments(b);
                        FragmentUtils.switchFragment(activity,chefProfileFragment,true,true);
                    }
                }
            });

            viewHolderUnread.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!Utils.isMultiClicked(activity)) {
                        sendToChatFragement(position);
                    }
                }
            });
        }
    }

    /**
     * Counts the shared list directly, so entries replaced by onMessageupdate show after the next
     * notify call.
     */
    @Override
    public int getItemCount() {
        return messageList.size();
    }




    // Viewholder for read user
    public class ViewHolderRead extends RecyclerView.ViewHolder {
        private final ImageView image_user,image_chef_cap;
        private final TextView textview_user_name, textview_message, textview_time, textview_message_count;
        private final CardView cardView;

        /**
         * Read rows use the regular font and always hide the count view, because the layout is
         * shared with unread rows.
         */
        ViewHolderRead(View v) {
            super(v);
            image_user = (ImageView) v.findViewById(R.id.image_user);
            image_chef_cap = (ImageView) v.findViewById(R.id.image_chef_cap);
            textview_user_name = (TextView) v.findViewById(R.id.textview_user_name);
            textview_message = (TextView) v.findViewById(R.id.textview_message);
            textview_time = (TextView) v.findViewById(R.id.textview_time);
            textview_message_count = (TextView) v.findViewById(R.id.textview_message_count);
            cardView = (CardView) v.findViewById(R.id.cardView);

            textview_user_name.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
            textview_message.setTypeface(FontUtils.setFontFace(activity,FontUtils.OPENSANS_REGULAR));
            textview_time.setTypeface(FontUtils.setFontFace(activity,FontUtils.OPENSANS_REGULAR));
            textview_message_count.setVisibility(View.GONE);
        }
    }

    // Viewholder for unread user
    public class ViewHolderUnread extends RecyclerView.ViewHolder {
        private final ImageView image_user,image_chef_cap;
        private final TextView textview_user_name, textview_message, textview_time, textview_message_count;
        private final CardView cardView;

        /**
         * Unread rows set their semi-bold fonts, red time colour and visible count once here;
         * binding sets only text, images and listeners.
         */
        ViewHolderUnread(View v) {
            super(v);
            image_user = (ImageView) v.findViewById(R.id.image_user);
            image_chef_cap = (ImageView) v.findViewById(R.id.image_chef_cap);
            textview_user_name = (TextView) v.findViewById(R.id.textview_user_name);
            textview_message = (TextView) v.findViewById(R.id.textview_message);
            textview_time = (TextView) v.findViewById(R.id.textview_time);
            textview_message_count= (TextView) v.findViewById(R.id.textview_message_count);
            cardView = (CardView) v.findViewById(R.id.cardView);

            textview_user_name.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_SEMI_BOLD));
            textview_message.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_SEMI_BOLD));
            textview_time.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_SEMI_BOLD));
            textview_message_count.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_BOLD));
            textview_time.setTextColor(activity.getResources().getColor(R.color.color_red));
            textview_message_count.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMessageupdate(MessageItemModel messageModel) {
        // Linear scan by target user id. Only the first match is replaced, and if nothing matches
        // the list stays as it is but is still redrawn.
        for (int i=0;i<messageList.size();i++) {
            if(messageList.get(i).getTarget_user_id()  == messageModel.getTarget_user_id()) {
                // Replacing the whole entry can change its unread count, and with it the row's
                // view type on the next bind.
                messageList.set(i,messageModel);
                break;
            }
        }
        // A full refresh makes getItemViewType run again for every row, so a row can move between
        // the read and unread holders.
        notifyDataSetChanged();
        Log.d("activity","i am in message update request");
    }

    /**
     * Opens the chat for the row at position with its target id, name and user type. This adapter
     * is registered as the callback so that onMessageupdate receives changes made in the chat.
     */
    private void sendToChatFragement(int position) {

        // The position comes from bind time, and the chat gets the partner's id, name and type
        // under the keys shown.
        MessageItemModel messageItemModel = messageList.get(position);
        Bundle args = new Bundle();
        args.putLong("target_user_id", messageItemModel.getTarget_user_id());
        args.putString("chat_name", messageItemModel.getChat_name());
        args.putString("user_type", messageItemModel.getUser_type());
        ChatFragment chatFragment = new ChatFragment();
        chatFragment.setArguments(args);
        chatFragment.setCallback(this);
        FragmentUtils.switchFragment(activity, chatFragment, true,true);
    }
}
