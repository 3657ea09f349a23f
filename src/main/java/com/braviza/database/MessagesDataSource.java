/*
 * Maps MessageItemModel objects to and from rows of the Messages table through one database handle
 * opened in the constructor. Writes pass through fillContentValues, which copies all ten model
 * fields into column values. Reads pass through fillDataFromCursor, which rebuilds a model from
 * the cursor's current row. Lookups and existence checks match on message_id, while updateMessage
 * matches on target_user_id and isRecordExistTargetUserId matches the target user id against the
 * sender or receiver column. Every query method closes its cursor before returning.
 */
package com.braviza.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braviza.models.MessageItemModel;

import java.util.ArrayList;

public class MessagesDataSource {
    private DataBaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    /**
     * Column names shared by the write mapper and the read mapper, so renaming one here changes
     * both directions together.
     */
    private final String KEY_MESSAGE_ID = "message_id";
    private final String KEY_RECIVER_ID = "receiver_id";
    private final String KEY_SENDER_ID = "sender_id";
    private final String KEY_TARGET_USER_ID = "target_user_id";
    private final String KEY_COUNT_UNREAD = "count_unread";
    private final String KEY_CHAT_IMAGE = "chat_image";
    private final String KEY_CHAT_NAME = "chat_name";
    private final String KEY_DATETIME = "datetime";
    private final String KEY_MESSAGE = "message";
    private final String KEY_USER_TYPE = "user_type";

    /**
     * The handle taken here serves inserts, updates and deletes as well as queries for the life of
     * this object.
     */
    public MessagesDataSource(Context context) {
        mDbHelper = DataBaseHelper.getInstance(context);
        mDb = mDbHelper.getReadableDatabase();
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which itself reports a failed insert as -1
     * without throwing. An exception thrown while building values or inserting also yields -1,
     * after its stack trace is printed.
     */
    public long insertMessage(MessageItemModel messageItem) {
        long rowId = 0;
        try {
            ContentValues args = fillContentValues(messageItem);
            rowId = mDb.insert("Messages", null, args);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return rowId;
    }

    /**
     * Includes message_id, so updateMessage rewrites that column along with the rest.
     */
    private ContentValues fillContentValues(MessageItemModel messageItem) {
        ContentValues args = new ContentValues();
        args.put(KEY_MESSAGE_ID, messageItem.getMessage_id());
        args.put(KEY_RECIVER_ID, messageItem.getReceiver_id());
        args.put(KEY_SENDER_ID, messageItem.getSender_id());
        args.put(KEY_TARGET_USER_ID, messageItem.getTarget_user_id());
        args.put(KEY_COUNT_UNREAD, messageItem.getCount_unread());
        args.put(KEY_CHAT_IMAGE, messageItem.getChat_image());
        args.put(KEY_CHAT_NAME, messageItem.getChat_name());
        args.put(KEY_DATETIME, messageItem.getDatetime());
        args.put(KEY_MESSAGE, messageItem.getMessage());
        args.put(KEY_USER_TYPE, messageItem.getUser_type());
        return args;
    }

    /**
     * Deletes every row; returns false when the table already had no rows, because delete then
     * reports zero.
     */
    public boolean deleteAllMessages() {
        return mDb.delete("Messages", null, null) > 0;
    }

    public MessageItemModel getMessageById(int message_id) {
        MessageItemModel messageItem;
        // The int id is concatenated into the WHERE clause, e.g. 5 gives SELECT * FROM Messages
        // WHERE message_id=5.
        String query = "SELECT * FROM " + "Messages" + " WHERE " + KEY_MESSAGE_ID + "=" + message_id;
        Cursor mCursor = mDb.rawQuery(query, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        messageItem = fillDataFromCursor(mCursor);
        mCursor.close();
        return messageItem;
    }

    /**
     * Returns every row in the order the query yields them; when the table has no rows,
     * moveToFirst returns false, the loop is skipped and the list is empty.
     */
    public ArrayList<MessageItemModel> getMessageList() {
        ArrayList<MessageItemModel> messageList = new ArrayList<MessageItemModel>();
        String query = "SELECT * FROM " + "Messages";
        Cursor mCursor = mDb.rawQuery(query, null);
        if (mCursor.moveToFirst()) {
            do {
                MessageItemModel messageItem = fillDataFromCursor(mCursor);
                messageList.add(messageItem);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return messageList;
    }

    /**
     * The cursor must already sit on a row. The four id columns and count_unread are read as ints,
     * the five text columns as strings, through the DataBaseUtils helpers.
     */
    private MessageItemModel fillDataFromCursor(Cursor cursor) {
        MessageItemModel messageItem = new MessageItemModel();
        messageItem.setMessage_id(DataBaseUtils.GetColumnValueInt(cursor, KEY_MESSAGE_ID));
        messageItem.setReceiver_id(DataBaseUtils.GetColumnValueInt(cursor, KEY_RECIVER_ID));
        messageItem.setSender_id(DataBaseUtils.GetColumnValueInt(cursor, KEY_SENDER_ID));
        messageItem.setTarget_user_id(DataBaseUtils.GetColumnValueInt(cursor, KEY_TARGET_USER_ID));
        messageItem.setCount_unread(DataBaseUtils.GetColumnValueInt(cursor, KEY_COUNT_UNREAD));
        messageItem.setChat_image(DataBaseUtils.GetColumnValue(cursor, KEY_CHAT_IMAGE));
        messageItem.setChat_name(DataBaseUtils.GetColumnValue(cursor, KEY_CHAT_NAME));
        messageItem.setDatetime(DataBaseUtils.GetColumnValue(cursor, KEY_DATETIME));
        messageItem.setMessage(DataBaseUtils.GetColumnValue(cursor, KEY_MESSAGE));
        messageItem.setUser_type(DataBaseUtils.GetColumnValue(cursor, KEY_USER_TYPE));
        return messageItem;
    }

    /**
     * Overwrites all ten columns on every row whose target_user_id equals the model's, so one call
     * can change several rows. Returns true when at least one row matched, false when none did or
     * an exception was caught.
     */
    public boolean updateMessage(MessageItemModel messageItem) {
        boolean res = false;
        try {
            ContentValues args = fillContentValues(messageItem);
            if (mDb.update("Messages", args, KEY_TARGET_USER_ID + "=" + messageItem.getTarget_user_id(), null) > 0) {
                res = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * True when at least one row carries the model's message_id.
     */
    public boolean isRecordExist(MessageItemModel messageItem) {
        String query = "SELECT * FROM " + "Messages" + " WHERE " + KEY_MESSAGE_ID + "=" + messageItem.getMessage_id();
        Cursor mCursor = mDb.rawQuery(query, null);
        int totalRecord = mCursor.getCount();
        mCursor.close();
        return totalRecord > 0;
    }

    /**
     * The model's target user id is compared with receiver_id and sender_id, not with
     * target_user_id, e.g. target 7 matches a row whose sender_id is 7 whatever its own
     * target_user_id holds.
     */
    public boolean isRecordExistTargetUserId(MessageItemModel messageItem) {
        String query = "SELECT * FROM " + "Messages" + " WHERE (" + KEY_RECIVER_ID + "=" + messageItem.getTarget_user_id() + " OR " + KEY_SENDER_ID + "=" + messageItem.getTarget_user_id() + ")";
        Cursor mCursor = mDb.rawQuery(query, null);
        int totalRecord = mCursor.getCount();
        mCursor.close();
        return totalRecord > 0;
    }

}
