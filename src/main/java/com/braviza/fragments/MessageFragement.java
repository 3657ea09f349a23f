/*
 * Shows the user's message list as pages fetched from the server, seeded first from messages
 * stored in MessagesDataSource. onCreate reads the stored list and requests page 1. When a
 * response arrives while page is null, onSuccess clears the list and deletes all stored messages.
 * Each page's items are then written to the database and appended to the list the adapter
 * displays. The load-more listener fetches further pages until current equals total, and the
 * action bar back button removes this fragment.
 */
package com.braviza.fragments;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.braviza.ChachiApplication;
import com.braviza.DashboardActivity;
import com.braviza.R;
import com.braviza.adapters.MessageRecyclerAdapter;
import com.braviza.database.MessagesDataSource;
import com.braviza.httpclients.HttpRequestHandler;
import com.braviza.httpclients.IResponseHandler;
import com.braviza.models.GeneralResponseData;
import com.braviza.models.MessageItemModel;
import com.braviza.models.MessageModel;
import com.braviza.models.Page;
import com.braviza.parser.JsonParser;
import com.braviza.utils.Constants;
import com.braviza.utils.FragmentUtils;
import com.braviza.utils.MyToast;
import com.braviza.utils.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

public class MessageFragement extends Fragment implements View.OnClickListener, IResponseHandler<GeneralResponseData> {

    private XRecyclerView recyclerView;
    private ChachiApplication chachiApplication;
    /**
     * Left at its default null, so the first request asks for page 1 and its response replaces the
     * cached messages.
     */
    private Page page;
    private MessageRecyclerAdapter messageRecyclerAdapter;
    private List<MessageItemModel> messageList;
    private TextView emptyView;
    private DashboardActivity baseActivity;
    private MessagesDataSource messagesDataSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chachiApplication = (ChachiApplication) getActivity().getApplicationContext();
        messagesDataSource = new MessagesDataSource(getActivity());
        // This list instance is handed to the adapter in initViews and afterwards only cleared and
        // appended to.
        messageList = messagesDataSource.getMessageList();
        // Sent before the views exist, with the loader shown; the response handler then uses
        // emptyView and recyclerView.
        getMessages(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        initActionBar();
    }

    private void initActionBar() {
        baseActivity = (DashboardActivity) getActivity();
        baseActivity.initActionBar(Constants.ACTION_BAR_TYPE.MESSAGES, R.string.actionbar_title_messages);
        baseActivity.getChachiHMFActionbar().getActionbar_back_btn().setOnClickListener(this);
        baseActivity.expandToolbar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragement_common_xrecyleview, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {

        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        emptyView = (TextView) rootView.findViewById(R.id.emptyView);

        emptyView.setText(R.string.messages_empty);


        // Built with the list loaded in onCreate, so cached messages appear until the first
        // response replaces them.
        messageRecyclerAdapter = new MessageRecyclerAdapter(getActivity(), messageList, R.layout.list_item_messages);

        recyclerView.setAdapter(messageRecyclerAdapter);
        // Pull-to-refresh is off; paging happens only through the load-more footer.
        recyclerView.setPullRefreshEnabled(false);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Same paging rule as the liked dishes list: fetch only when a page is known,
                // total is non-zero and current differs from total, e.g. current 3 of total 3 just
                // stops the footer.
                if (page != null && page.getTotal() != 0 && page.getTotal() != page.getCurrent()) {
                    getMessages(false);
                } else {
                    recyclerView.loadMoreComplete();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The click is ignored whenever Utils.isMultiClicked returns true.
        if (!Utils.isMultiClicked(getActivity())) {
            switch (v.getId()) {
                case R.id.actionbar_back_btn:

                    FragmentUtils.removeFragment(getActivity(), MessageFragement.this);
                    break;
            }
        }
    }

    private void getMessages(boolean showloader) {
        ContentValues params = new ContentValues();
        params.put("user_id", chachiApplication.getUserInfo().getUser_id());
        if (page == null) {
            params.put("page_no", 1);
        } else {
            params.put("page_no", page.getNext());
        }

        // request code 501, method 1
        HttpRequestHandler request = new HttpRequestHandler(getActivity(), Constants.MESSAGES_REQUEST_CODE, Constants.POST_REQUEST, showloader);
        request.setCallback(this);
        request.setBodyParams(params);
        request.sendRequest(Constants.HTTP_BASE_URL + Constants.HTTP_MESSAGES);
    }

    @Override
    public void onSuccess(GeneralResponseData response, int request_code) {
        MessageModel messageModel = JsonParser.getMessageModel(response.getData());
        // A null parsed model leaves the list, database and page untouched, but the footer is
        // still completed below.
        if (messageModel != null) {
            if (page == null) {
                // The empty view is decided only from the first page, so later empty pages do not
                // hide an already filled list.
                if (messageModel.getUsers().size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                recyclerView.resetNoMore();
                messageList.clear();
                // Clearing both the list and the database on the first page makes them hold
                // exactly the pages fetched since then.
                messagesDataSource.deleteAllMessages();
            }
            // Set after the null check so that the first-page branch runs once for a fresh load.
            page = messageModel.getPage();
            // Items are written to the database before they are shown, page by page.
            addMessageInDB(messageModel.getUsers());
            messageList.addAll(messageModel.getUsers());
            messageRecyclerAdapter.notifyDataSetChanged();
        }
        // Called even when parsing returned null, so the footer does not stay in its loading
        // state.
        recyclerView.loadMoreComplete();

    }

    @Override
    public void onFailure(GeneralResponseData response, int request_code) {
        MyToast.showToast(getActivity(), response.getMessage(), Toast.LENGTH_SHORT);
        if (recyclerView != null) {
            recyclerView.loadMoreFailure();
        }
    }

    @Override
    public void onInternetConnectionFailure(int request_code) {
        if (recyclerView != null) {
            recyclerView.loadMoreFailure();
        }
    }


    /**
     * The parameter shadows the field of the same name; only the items of the page just received
     * are iterated.
     */
    private void addMessageInDB(List<MessageItemModel> messageList) {

        for (MessageItemModel messageItemModel : messageList) {

            messagesDataSource.insertMessage(messageItemModel);
            // Besides the message row, the target user of each message is written through
            // Utils.updateUserInDB.
            Utils.updateUserInDB(getActivity(), messageItemModel.getTarget_user());
        }
    }
}
