/*
 * Shows one chat thread with a single other user and keeps it in step with the server. It shows
 * the locally cached messages at once, then asks the server for a first page of history. Older
 * pages load on scroll, and newer messages are polled every 15 seconds once that first reply
 * arrives. Every reply goes through onSuccess. It is saved to the chat table, merged into the
 * shared list behind the adapter, and summarised into the conversation list through
 * updateMessageRecord. Sent messages appear in the list at once, and the server's copy is stored
 * when its reply returns.
 */
package com.braviza.fragments;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.braviza.ChachiApplication;
import com.braviza.DashboardActivity;
import com.braviza.R;
import com.braviza.adapters.ChatListRecyclerAdapter;
import com.braviza.callbacks.MessageUpdate;
import com.braviza.database.ChatDataSource;
import com.braviza.database.MessagesDataSource;
import com.braviza.httpclients.HttpRequestHandler;
import com.braviza.httpclients.IResponseHandler;
import com.braviza.models.ChatAddModel;
import com.braviza.models.ChatItemModel;
import com.braviza.models.ChatModel;
import com.braviza.models.GeneralResponseData;
import com.braviza.models.MessageItemModel;
import com.braviza.parser.JsonParser;
import com.braviza.utils.Constants;
import com.braviza.utils.FontUtils;
import com.braviza.utils.FragmentUtils;
import com.braviza.utils.MyToast;
import com.braviza.utils.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The list is kept newest-first. The layout is reversed, so index 0 sits at the bottom of the
 * screen, older pages are appended at the end, and newer messages are inserted at index 0.
 */
public class ChatFragment extends Fragment implements View.OnClickListener, IResponseHandler<GeneralResponseData> {

    LinearLayoutManager linearLayoutManager;
    private XRecyclerView recyclerView;
    private TextView emptyView;
    private ChatListRecyclerAdapter chatListRecyclerAdapter;
    private EditText editTextComment;
    private DashboardActivity baseActivity;
    /**
     * last_date_time is the cursor for older pages, and stays empty until the first history reply.
     * last_date_time_after is the time of the newest message known, used by polls.
     */
    private String chat_name, last_date_time = "", last_date_time_after = "";
    private long target_user_id;
    /**
     * True only while a send is in flight. getChat does nothing while it is set, so history loads
     * and polls are skipped until the send reply, a failure or a connection failure clears it.
     */
    private boolean isResponsePending;
    private ChachiApplication chachiApplication;
    private ChatDataSource chatDataSource;
    private List<ChatItemModel> chatItemModelList;
    private ChatModel.Record record;
    private String user_type = "";
    /**
     * These come from the arguments. When chat_type is "placeholder" the text becomes the input
     * hint; otherwise it is pre-filled as a draft.
     */
    private String chat_message = "", chat_message_type = "";
    private MessageUpdate<MessageItemModel> callback;
    private MessagesDataSource messagesDataSource;

    private Timer timerRefreshChat;
    /**
     * Fifteen seconds, in milliseconds, used both as the first delay and as the period of the
     * poll.
     */
    private final int REFRESH_CHAT_INTERVAL = 15 * 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chachiApplication = (ChachiApplication) getActivity().getApplicationContext();

        // The arguments must be present; target_user_id, chat_name and user_type are read without
        // a null check on the bundle.
        target_user_id = getArguments().getLong("target_user_id");
        chat_name = getArguments().getString("chat_name");
        user_type = getArguments().getString("user_type");
        chat_message = (getArguments().getString("chat_message") != null) ? getArguments().getString("chat_message") : "";
        chat_message_type = (getArguments().getString("chat_type") != null) ? getArguments().getString("chat_type") : "";
        chatDataSource = new ChatDataSource(getActivity());
        messagesDataSource = new MessagesDataSource(getActivity());

        // The cached thread is loaded first so the list has content before any network reply; the
        // same list object is later handed to the adapter and changed in place.
        chatItemModelList = chatDataSource.getChatList(target_user_id);

        // The first history request shows a loader only when no draft or hint was passed in.
        if (chat_message.equals("")) {
            getChat(true, 0);
        } else {
            getChat(false, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initActionBar();
    }

    private void initActionBar() {
        baseActivity = (DashboardActivity) getActivity();

        //init actionbar
        baseActivity.initActionBar(Constants.ACTION_BAR_TYPE.CHAT, chat_name);
        // The back button is bound again on each resume because initActionBar rebuilds the shared
        // action bar for this screen.
        baseActivity.getChachiHMFActionbar().getActionbar_back_btn().setOnClickListener(this);
        baseActivity.expandToolbar();
        baseActivity.fixToolbarHeader();
    }

    public MessageUpdate<MessageItemModel> getCallback() {
        return callback;
    }

    public void setCallback(MessageUpdate<MessageItemModel> callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_chat_list, container, false);

        initViews(rootView);

        return rootView;
    }

    private void initViews(View rootView) {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        // Reverse layout keeps position 0, the newest message, at the bottom, where a chat expects
        // it.
        linearLayoutManager.setReverseLayout(true);

        editTextComment = (EditText) rootView.findViewById(R.id.editTextComment);
        ImageButton imgActionSend = (ImageButton) rootView.findViewById(R.id.imgActionSend);
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);

        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        chatListRecyclerAdapter = new ChatListRecyclerAdapter(getActivity(), chatItemModelList, user_type);
        recyclerView.setAdapter(chatListRecyclerAdapter);

        if (chat_message_type.equalsIgnoreCase("placeholder"))
            editTextComment.setHint(chat_message);
        else
            editTextComment.setText(chat_message);

        if (!chat_message.equals("")) {
            Utils.openKeyboard(editTextComment, getActivity());
            editTextComment.setSelection(editTextComment.getText().length());
        }

        // Scrolls to position 0, which is the newest message at the bottom.
        linearLayoutManager.scrollToPositionWithOffset(0, (chatItemModelList.size() - 1));
        // Pull-to-refresh is turned off, so onRefresh below is never driven by the user; only
        // load-more at the far end fetches older history.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Older pages are requested only while the last response reported a positive
                // total and no send is in flight (getChat would do nothing). Otherwise the footer
                // is closed at once so it does not spin forever.
                if (record != null && record.getTotal() > 0 && !isResponsePending) {
                    getChat(false, 0);
                } else {
                    recyclerView.loadMoreComplete();
                }
            }
        });

        imgActionSend.setOnClickListener(this);
        editTextComment.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_SEMI_BOLD));
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are filtered out, which avoids sending the same message twice.
        if (!Utils.isMultiClicked(getActivity()))
            switch (v.getId()) {
                case R.id.actionbar_back_btn:
                    FragmentUtils.removeFragment(getActivity(), ChatFragment.this);
                    break;
                case R.id.imgActionSend:
                    sendMessage();
                    break;
            }
    }

    /**
     * new_data 0 asks for messages older than last_date_time under CHAT_REQUEST_CODE. new_data 1
     * asks for messages newer than last_date_time_after under CHAT_REQUEST_NEW_DATA_CODE.
     * onSuccess and setChatData use the request code to decide where the reply goes.
     */
    private void getChat(boolean showLoader, int new_data) {
        if (!isResponsePending) {
            ContentValues params = new ContentValues();
            params.put("user_id", chachiApplication.getUserInfo().getUser_id());
            params.put("target_user_id", target_user_id);
            params.put("date_condition", new_data);
            // On the very first history call last_date_time is still empty, so the server is asked
            // for its most recent page.
            params.put("datetime", (new_data == 0) ? last_date_time : last_date_time_after);

            HttpRequestHandler request = new HttpRequestHandler(getActivity(), (new_data == 0) ? Constants.CHAT_REQUEST_CODE : Constants.CHAT_REQUEST_NEW_DATA_CODE, Constants.POST_REQUEST, showLoader);
            request.setCallback(this);
            request.setBodyParams(params);

            request.sendRequest(Constants.HTTP_BASE_URL + Constants.HTTP_CHAT);
        }
    }

    private void sendMessage() {
        // The blank check trims, but the text that is sent keeps its spaces: "  hi " is sent as it
        // stands, while "   " only shows a toast.
        if (editTextComment.getText().toString().trim().equals("")) {
            MyToast.showToast(getActivity(), R.string.please_enter_message, Toast.LENGTH_SHORT);
        } else {
            if (!Utils.isInternetConnected(getActivity())) {
                MyToast.showToast(getActivity(), R.string.internet_connection_error, Toast.LENGTH_SHORT);
            } else {
                // The text is saved into chat_message before the box is cleared, because both
                // addMessageInList and sendMessageRequest read it from there.
                chat_message = editTextComment.getText().toString();
                addMessageInList();
                editTextComment.setText("");
                sendMessageRequest();
            }
        }
    }

    /**
     * Adds the message to the list before the server confirms it. The item gets message_id 0 and a
     * local time such as "03:07 PM". This local copy is not written to the database; the server's
     * copy is stored later by addChatData.
     */
    private void addMessageInList() {
        String current_date = Utils.getCurrentDateStringWithFormat("hh:mm a");

        ChatItemModel chatItemModel = new ChatItemModel();
        chatItemModel.setMessage(chat_message);
        chatItemModel.setMessage_id(0);
        chatItemModel.setNow_chat(true);
        chatItemModel.setSender_id(chachiApplication.getUserInfo().getUser_id());
        chatItemModel.setReceiver_id(target_user_id);
        chatItemModel.setReceiver_image("");
        chatItemModel.setSender_image(chachiApplication.getUserInfo().getImage());
        chatItemModel.setDatetime(current_date);
        // Index 0 is the newest slot, so the message appears at the bottom.
        chatItemModelList.add(0, chatItemModel);

        chatListRecyclerAdapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        linearLayoutManager.scrollToPositionWithOffset(0, (chatItemModelList.size() - 1));
    }

    private void sendMessageRequest() {
        // This is set before the request goes out, so a poll that fires meanwhile cannot send a
        // history or poll request.
        isResponsePending = true;

        ContentValues params = new ContentValues();
        params.put("user_id", chachiApplication.getUserInfo().getUser_id());
        params.put("target_user_id", target_user_id);
        params.put("message", chat_message);

        // send message request code is the last list index multiplied by 3
        final int request_code = (chatItemModelList.size() - 1) * Constants.SEND_MESSAGE_CODE;

        HttpRequestHandler request = new HttpRequestHandler(getActivity(), request_code, Constants.POST_REQUEST, false);
        request.setCallback(this);
        request.setBodyParams(params);

        request.sendRequest(Constants.HTTP_BASE_URL + Constants.HTTP_SEND_MESSAGE);
    }

    /**
     * A cancelled Timer cannot be scheduled again, so startCheckNewFeedTimer always builds a new
     * one.
     */
    public void cancelTimers() {
        if (timerRefreshChat != null)
            timerRefreshChat.cancel();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The poll that onStop cancelled starts again; before the first history reply there is none.
        if (timerRefreshChat != null) startCheckNewFeedTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Polling stops while the fragment is not visible; onStart restarts it.
        cancelTimers();
    }

    private void setChatData(String response, int request_code) {
        final ChatModel chatModel = JsonParser.getChatModel(response);

        if (chatModel != null) {
            // The empty view is shown only when the very first history page comes back with no
            // messages. An empty older page or poll leaves the current view as it is.
            if (last_date_time.equals("") && chatModel.getMessages().size() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

            if (chatModel.getMessages().size() > 0) {
                Utils.Log(Log.INFO, "ChachiHomeMadeFood", "CHAT_REQUEST_NEW_DATA_CODE true Size: " + chatModel.getMessages().size());

                // An empty last_date_time on a history reply means this is the first page. It
                // replaces the cache in memory and in the database, and starts polling.
                if (last_date_time.equals("") && request_code == Constants.CHAT_REQUEST_CODE) {
                    chatItemModelList.clear();
                    chatDataSource.deleteAllMessages(target_user_id);

                    // Before the reversal below, the last element is the one the code treats as
                    // newest. It goes into the conversation summary and becomes the poll cursor.
                    final int last_index = chatModel.getMessages().size() - 1;
                    updateMessageRecord(chatModel.getMessages().get(last_index));

                    last_date_time_after = chatModel.getMessages().get(last_index).getDatetime();

                    startCheckNewFeedTimer();

                    // The keyboard opens once, after the first non-empty page, so the user can
                    // reply at once.
                    Utils.openKeyboard(editTextComment, getActivity());
                }

                // Only history pages move the cursor for older pages; a poll's reply would move it
                // to the newest messages.
                if (request_code == Constants.CHAT_REQUEST_CODE) {
                    last_date_time = chatModel.getDatetime();
                    this.record = chatModel.getRecords();
                }
                // The server's order is flipped to newest-first to match the list. After this,
                // index 0 is the newest message of the batch.
                Collections.reverse(chatModel.getMessages());

                // Each message is upserted, so a message already cached from an earlier load is
                // updated, not stored twice.
                addChatInDB(chatModel.getMessages());

                // history request appends older messages at the end of the list
                if (request_code == Constants.CHAT_REQUEST_CODE) {

                    chatItemModelList.addAll(chatModel.getMessages());
                }
                // new data request inserts newer messages at the top of the list
                else if (request_code == Constants.CHAT_REQUEST_NEW_DATA_CODE) {
                    // A poll batch's newest message moves the poll cursor forward, so the next
                    // poll only asks for messages after it.
                    last_date_time_after = chatModel.getMessages().get(0).getDatetime();

                    chatItemModelList.addAll(0, chatModel.getMessages());
                    updateMessageRecord(chatModel.getMessages().get(0));
                    linearLayoutManager.scrollToPositionWithOffset(0, (chatItemModelList.size() - 1));
                }


                chatListRecyclerAdapter.notifyDataSetChanged();


            } else {
                Utils.Log(Log.INFO, "ChachiHomeMadeFood", "CHAT_REQUEST_NEW_DATA_CODE false Size: " + chatModel.getMessages().size());
                // An empty first page starts polling too, so the other user's first reply shows.
                if (last_date_time.equals("") && request_code == Constants.CHAT_REQUEST_CODE) startCheckNewFeedTimer();
                if (!editTextComment.getText().toString().equals(""))
                    Utils.openKeyboard(editTextComment, getActivity());
            }

            // Load-more is closed only for history replies, because a poll reply has nothing to do
            // with the footer.
            if (recyclerView != null && request_code == Constants.CHAT_REQUEST_CODE)
                recyclerView.loadMoreComplete();
        }
    }

    private void startCheckNewFeedTimer() {
        // The Handler is tied to the thread that calls this method, here the UI thread. Each tick
        // of the timer's background thread is posted back to it, so getChat and the list updates
        // run on the UI thread.
        final Handler handler = new Handler();

        timerRefreshChat = new Timer();
        timerRefreshChat.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getChat(false, 1);
                    }
                });

            }
        }, REFRESH_CHAT_INTERVAL, REFRESH_CHAT_INTERVAL);
    }

    /**
     * Upserts each message of a reply batch into the chat table through addChatRecord.
     */
    private void addChatInDB(List<ChatItemModel> chatList) {
        for (ChatItemModel chatItemModel : chatList) {
            addChatRecord(chatItemModel);
        }
    }

    /**
     * Handles the server's reply to a send. The returned message is stored, it becomes the new
     * poll cursor so the next poll does not fetch it again, and the conversation summary is
     * updated.
     */
    private void addChatData(String response, int request_code) {
        final int index = (request_code / Constants.SEND_MESSAGE_CODE);
        ChatAddModel chatAddModel = JsonParser.getChatAddModel(response);

        if (chatAddModel != null) {
            addChatRecord(chatAddModel.getMessage());
            last_date_time_after = chatAddModel.getMessage().getDatetime();

            updateMessageRecord(chatAddModel.getMessage());
        }
    }

    /**
     * Builds the conversation-list row for this chat from one message. The image is always the
     * target user's: the sender image when the target sent the message, otherwise the receiver
     * image. The unread count is reset to 0. The row is inserted or updated, and the registered
     * callback, if any, is told.
     */
    private void updateMessageRecord(ChatItemModel chatItemModel) {
        String chat_image;
        if (chatItemModel.getSender_id() == target_user_id) {
            chat_image = chatItemModel.getSender_image();
        } else {
            chat_image = chatItemModel.getReceiver_image();
        }

        MessageItemModel messageItemModel = new MessageItemModel();
        messageItemModel.setMessage(chatItemModel.getMessage());
        messageItemModel.setDatetime(chatItemModel.getDatetime());
        messageItemModel.setMessage_id(chatItemModel.getMessage_id());
        messageItemModel.setChat_name(chat_name);
        messageItemModel.setSender_id(chatItemModel.getSender_id());
        messageItemModel.setReceiver_id(chatItemModel.getReceiver_id());
        messageItemModel.setTarget_user_id(target_user_id);
        messageItemModel.setCount_unread(0);
        messageItemModel.setChat_image(chat_image);
        messageItemModel.setUser_type(user_type);

        if (!messagesDataSource.isRecordExistTargetUserId(messageItemModel)) {
            messagesDataSource.insertMessage(messageItemModel);
        } else {
            messagesDataSource.updateMessage(messageItemModel);
        }

        if (callback != null) {
            callback.onMessageupdate(messageItemModel);
        }
    }

    /**
     * Insert-or-update keyed on whatever isRecordExist matches, so the same message can arrive in
     * several replies without being stored twice.
     */
    private void addChatRecord(ChatItemModel chatItemModel) {
        if (!chatDataSource.isRecordExist(chatItemModel)) {
            chatDataSource.insertChat(chatItemModel);
        } else {
            chatDataSource.updateChat(chatItemModel);
        }
    }

    @Override
    public void onSuccess(GeneralResponseData response, int request_code) {
        // Only the two chat codes carry history or poll replies; every other code is a send reply,
        // and only that path clears isResponsePending.
        if (request_code == Constants.CHAT_REQUEST_CODE || request_code == Constants.CHAT_REQUEST_NEW_DATA_CODE) {
            setChatData(response.getData(), request_code);
        } else {
            addChatData(response.getData(), request_code);
            isResponsePending = false;
        }
    }

    @Override
    public void onFailure(GeneralResponseData response, int request_code) {
        // The flag is cleared on any failed request, so a failed send does not block later loads
        // and polls.
        isResponsePending = false;
        MyToast.showToast(getActivity(), response.getMessage(), Toast.LENGTH_LONG);

        // Marks the load-more footer as failed so the user can try again.
        if (recyclerView != null)
            recyclerView.loadMoreFailure();
    }

    @Override
    public void onInternetConnectionFailure(int request_code) {
        isResponsePending = false;
        if (recyclerView != null)
            recyclerView.loadMoreFailure();
    }
}
