/*
 * Persists chat messages in the CHAT table, one row per message identified by message_id, with
 * sender and receiver ids, their images, the text and a datetime string. A conversation with
 * another user is every row where that user is either sender or receiver; getChatList reads it
 * that way and deleteAllMessages clears it that way. Single-message lookup, the existence check
 * and the text update all match on message_id. The database handle comes from the shared
 * DataBaseHelper in the constructor, and write errors are caught and returned as -1 or false.
 */
package com.braviza.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.braviza.models.ChatItemModel;

import java.util.ArrayList;

public class ChatDataSource {
    private final String KEY_MESSAGE_ID = "message_id";
    private final String KEY_RECIVER_ID = "receiver_id";
    private final String KEY_SENDER_ID = "sender_id";
    private final String KEY_MESSAGE = "message";
    private final String KEY_RECIVER_IMAGE = "receiver_image";
    private final String KEY_SENDER_IMAGE = "sender_image";
    private final String KEY_DATETIME = "datetime";

    private DataBaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    public ChatDataSource(Context context) {
        mDbHelper = DataBaseHelper.getInstance(context);
        mDb = mDbHelper.getReadableDatabase();
    }

    /**
     * message_id comes from the model rather than being generated here. Returns the SQLite row id,
     * or -1 on failure or a caught exception.
     */
    public long insertChat(ChatItemModel chatItemModelItem) {
        long mLastInserId = -1;

        try {
            ContentValues args = new ContentValues();
            args.put(KEY_MESSAGE_ID, chatItemModelItem.getMessage_id());
            args.put(KEY_RECIVER_ID, chatItemModelItem.getReceiver_id());
            args.put(KEY_SENDER_ID, chatItemModelItem.getSender_id());
            args.put(KEY_MESSAGE, chatItemModelItem.getMessage());
            args.put(KEY_RECIVER_IMAGE, chatItemModelItem.getReceiver_image());
            args.put(KEY_SENDER_IMAGE, chatItemModelItem.getSender_image());
            args.put(KEY_DATETIME, chatItemModelItem.getDatetime());
            mLastInserId = mDb.insert("CHAT", null, args);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mLastInserId;

    }

    /**
     * Deletes both directions of the conversation: rows where target_user_id is the receiver and
     * rows where it is the sender. Returns true if any row was removed.
     */
    public boolean deleteAllMessages(long target_user_id) {
        return mDb.delete("CHAT", KEY_RECIVER_ID + "=" + target_user_id + " OR " + KEY_SENDER_ID + "=" + target_user_id, null) > 0;
    }

    /**
     * With no matching message_id the cursor has no current row, so the returned model carries -1
     * ids and empty strings instead of being null.
     */
    public ChatItemModel getChatById(int message_id) {
        ChatItemModel chatItemModelItem = new ChatItemModel();

        String query = "SELECT * FROM CHAT WHERE " + KEY_MESSAGE_ID + "="
                + message_id;
        Cursor mCursor = mDb.rawQuery(query, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        chatItemModelItem.setMessage_id(DataBaseUtils.GetColumnValueInt(mCursor, KEY_MESSAGE_ID));
        chatItemModelItem.setReceiver_id(DataBaseUtils.GetColumnValueInt(mCursor, KEY_RECIVER_ID));
        chatItemModelItem.setSender_id(DataBaseUtils.GetColumnValueInt(mCursor, KEY_SENDER_ID));
        chatItemModelItem.setMessage(DataBaseUtils.GetColumnValue(mCursor, KEY_MESSAGE));
        chatItemModelItem.setReceiver_image(DataBaseUtils.GetColumnValue(mCursor, KEY_RECIVER_IMAGE));
        chatItemModelItem.setSender_image(DataBaseUtils.GetColumnValue(mCursor, KEY_SENDER_IMAGE));
        chatItemModelItem.setDatetime(DataBaseUtils.GetColumnValue(mCursor, KEY_DATETIME));

        mCursor.close();
        return chatItemModelItem;
    }

    public ArrayList<ChatItemModel> getChatList(long target_user_id) {
        ArrayList<ChatItemModel> chatItemModelList = new ArrayList<ChatItemModel>();
        // The parentheses group the two id tests. Rows are ordered by descending message_id, so
        // the highest id comes first in the list.
        String query = "SELECT * FROM CHAT WHERE ("+KEY_RECIVER_ID+"=" + target_user_id + " OR " + KEY_SENDER_ID+"="+target_user_id+") ORDER BY message_id DESC";
        Log.d("activity","query:"+query);
        Cursor mCursor = mDb.rawQuery(query, null);
        if (mCursor.moveToFirst()) {
            do {
                ChatItemModel chatItemModelItem = new ChatItemModel();

                chatItemModelItem.setMessage_id(DataBaseUtils.GetColumnValueInt(mCursor, KEY_MESSAGE_ID));
                chatItemModelItem.setReceiver_id(DataBaseUtils.GetColumnValueInt(mCursor, KEY_RECIVER_ID));
                chatItemModelItem.setSender_id(DataBaseUtils.GetColumnValueInt(mCursor, KEY_SENDER_ID));
                chatItemModelItem.setMessage(DataBaseUtils.GetColumnValue(mCursor, KEY_MESSAGE));
                chatItemModelItem.setReceiver_image(DataBaseUtils.GetColumnValue(mCursor, KEY_RECIVER_IMAGE));
                chatItemModelItem.setSender_image(DataBaseUtils.GetColumnValue(mCursor, KEY_SENDER_IMAGE));
                chatItemModelItem.setDatetime(DataBaseUtils.GetColumnValue(mCursor, KEY_DATETIME));

                    chatItemModelList.add(chatItemModelItem);

            } while (mCursor.moveToNext());
        }
        mCursor.close();

        return chatItemModelList;
    }

    /**
     * Only the message text is rewritten, on rows with the model's message_id; true means at least
     * one row changed.
     */
    public boolean updateChat(ChatItemModel chatItemModelItem) {
        boolean mReturn = false;
        try {
            ContentValues args = new ContentValues();
            args.put(KEY_MESSAGE, chatItemModelItem.getMessage());

            mReturn = mDb.update("CHAT", args, KEY_MESSAGE_ID + "=" + chatItemModelItem.getMessage_id(), null) > 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mReturn;
    }

    /**
     * True when any CHAT row has this message_id, which lets a caller avoid inserting the same
     * message twice.
     */
    public boolean isRecordExist(ChatItemModel chatItemModelItem)
    {
        String query = "SELECT * FROM CHAT WHERE " + KEY_MESSAGE_ID + "=" + chatItemModelItem.getMessage_id();
        Cursor mCursor = mDb.rawQuery(query, null);
        int totalRecord = mCursor.getCount();
        mCursor.close();
        return totalRecord > 0;
    }
}
