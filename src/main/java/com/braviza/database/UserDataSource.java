/*
 * Stores and loads UserInfo objects as rows of the SQLite table "User". The constructor must run
 * first: it opens the shared database handle and creates a CurrencyDataSource, and every method
 * then works on that handle. Writes copy each UserInfo getter into a ContentValues keyed by the
 * column-name constants. Reads walk a cursor and copy each column back through the typed
 * DataBaseUtils getters, then attach a currency model looked up by currency_id. Single-row
 * operations find rows by the user_id column rather than the id column.
 */
package com.braviza.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braviza.models.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-user state: its fields are set once in the constructor, and each call works
 * directly against the table.
 */
public class UserDataSource {

    // Database fields
    private SQLiteDatabase mDb;
    /**
     * Comes from DataBaseHelper.getInstance and is used only in the constructor to open mDb.
     */
    private DataBaseHelper mDbHelper;

    /**
     * Read back by both read methods, but insertUser and updateUser never write it, so its value
     * is whatever the stored row holds.
     */
    private final String KEY_ID = "id";
    /**
     * The single-row methods filter on this column: updateUser, getUserById, both isRecordExist
     * overloads and deleteRecord. getUsersList and getRecordCount apply no filter.
     */
    private final String KEY_USER_ID = "user_id";
    private final String KEY_USER_ADDRESS = "address";
    private final String KEY_USER_CONTACT_METHOD = "contact_method";
    private final String KEY_USER_COUNT_FOLLOWED = "count_being_followed";
    private final String KEY_USER_COUNT_FOLLOWING = "count_following";
    private final String KEY_USER_COUNT_NOTIFICATION = "count_notification";
    private final String KEY_USER_COUNT_UNREAD_MSG = "count_unread_messages";
    private final String KEY_USER_EMAIL = "email";
    private final String KEY_USER_IMAGE = "image";
    private final String KEY_USER_IS_LOCATION_ON = "is_location_on";
    private final String KEY_USER_IS_MAKE_TO_ORDER = "is_make_to_order";
    private final String KEY_USER_IS_NOTIFY = "is_notify";
    private final String KEY_USER_IS_OFFER_DELIVERY = "is_offer_delivery";
    private final String KEY_USER_IS_PAID = "is_paid";
    private final String KEY_USER_IS_PHONE_VERIFIED = "is_phone_verified";
    /**
     * Longitude and latitude are written as text built by string concatenation, and both read
     * methods load them back with the String getter GetColumnValue.
     */
    private final String KEY_USER_LONGITUDE = "longitude";
    private final String KEY_USER_LATITUDE = "latitude";
    private final String KEY_USER_NAME = "name";
    private final String KEY_USER_PHONE_NO = "phone_no";
    private final String KEY_USER_STATUS = "status";
    private final String KEY_USER_THUMB = "thumb";
    /**
     * Column "type" pairs with getType/setType. It is a different column from KEY_USER_TYPE
     * ("user_type"), which pairs with getUser_type.
     */
    private final String KEY_USER_LOGIN_TYPE = "type";
    private final String KEY_USER_UID = "uid";
    private final String KEY_USER_TYPE = "user_type";
    private final String KEY_USER_DISTANCE = "distance";
    private final String KEY_USER_IS_FOLLOWING = "is_following";
    private final String KEY_USER_POST_COUNT = "post_count";
    private final String KEY_USER_REVIEW_COUNT = "review_count";
    private final String KEY_USER_BADGE = "badge";
    private final String KEY_USER_AVERAGE_RATE = "avg_reviews";
    private final String KEY_USER_ORDER_DAYS = "order_adv_days";
    private final String KEY_USER_ORDER_DAYS_UNIT = "order_adv_days_unit";
    private final String KEY_USER_OFFER_RANGE = "offer_range";
    private final String KEY_USER_OFFER_RANGE_UNIT = "offer_range_unit";
    private final String KEY_USER_PAYMENT_METHOD = "payment_method";
    private final String KEY_USER_CURRENCY_ID = "currency_id";
    private final String KEY_USER_PRIVATE_CHEF = "private_chef";
    private final String KEY_USER_POINTS = "points";
    private final String KEY_USER_IS_VIEW_CONTACT = "is_view_contact";
    /**
     * The plural column name "category_ids" is filled from getCategory_id and read back into
     * setCategory_id.
     */
    private final String KEY_USER_CATEGORY_IDS = "category_ids";
    private final String KEY_USER_ABOUT_ME = "about_me";
    private final String KEY_USER_LIKE_COOK = "like_cook";


    //init currency datasource 
    private CurrencyDataSource currencyDataSource;

    /**
     * Every method depends on the state set here: mDb is assigned only in this constructor, and
     * inserts, updates and deletes all go through the handle returned by getReadableDatabase.
     */
    public UserDataSource(Context context) {
        mDbHelper = DataBaseHelper.getInstance(context);
        mDb = mDbHelper.getReadableDatabase();
        // Uses the same Context. Both read methods use this instance to fill each user's currency
        // model.
        currencyDataSource = new CurrencyDataSource(context);
    }

    /**
     * Copies every UserInfo getter, user_id included, into a ContentValues and inserts it as a new
     * row. On success it returns the row id from SQLiteDatabase.insert. It returns -1 when the
     * insert fails, or when any exception is thrown while the values are built or inserted. Such
     * exceptions are printed and not rethrown, so callers see only the -1.
     */
    public long insertUser(UserInfo userInfo) {

        // SQLiteDatabase.insert also returns -1 on failure, so a caller can treat -1 as the one
        // failure code from either path. For example, an exception at any put leaves rowId at -1.
        long rowId = -1;

        try {
            ContentValues args = new ContentValues();
            args.put(KEY_USER_ID, userInfo.getUser_id());
            args.put(KEY_USER_ADDRESS, userInfo.getAddress());
            args.put(KEY_USER_CONTACT_METHOD, userInfo.getContact_method());
            args.put(KEY_USER_COUNT_FOLLOWED, userInfo.getCount_being_followed());
            args.put(KEY_USER_COUNT_FOLLOWING, userInfo.getCount_following());
            args.put(KEY_USER_COUNT_NOTIFICATION, userInfo.getCount_notification());
            args.put(KEY_USER_COUNT_UNREAD_MSG, userInfo.getCount_unread_messages());
            args.put(KEY_USER_EMAIL, userInfo.getEmail());
            args.put(KEY_USER_IMAGE, userInfo.getImage());
            args.put(KEY_USER_IS_LOCATION_ON, userInfo.getIs_location_on());
            args.put(KEY_USER_IS_MAKE_TO_ORDER, userInfo.getIs_make_to_order());
            args.put(KEY_USER_IS_NOTIFY, userInfo.getIs_notify());
            args.put(KEY_USER_IS_OFFER_DELIVERY, userInfo.getIs_offer_delivery());
            args.put(KEY_USER_IS_PAID, userInfo.getIs_paid());
            args.put(KEY_USER_IS_PHONE_VERIFIED, userInfo.getIs_phone_verified());
            // Concatenating with a string literal stores the text form of whatever getLongitude
            // returns; a value of 12.5 is stored as "12.5". If the getter returns a null
            // reference, Java concatenation produces the four-letter text "null" rather than SQL
            // NULL.
            args.put(KEY_USER_LONGITUDE, userInfo.getLongitude() + "");
            args.put(KEY_USER_LATITUDE, userInfo.getLatitude() + "");
            args.put(KEY_USER_NAME, userInfo.getName());
            args.put(KEY_USER_PHONE_NO, userInfo.getPhone_no());
            args.put(KEY_USER_STATUS, userInfo.getStatus());
            args.put(KEY_USER_THUMB, userInfo.getThumb());
            args.put(KEY_USER_LOGIN_TYPE, userInfo.getType());
            args.put(KEY_USER_UID, userInfo.getUid());
            args.put(KEY_USER_TYPE, userInfo.getUser_type());
            args.put(KEY_USER_DISTANCE, userInfo.getDistance());
            args.put(KEY_USER_IS_FOLLOWING, userInfo.getIs_following());
            args.put(KEY_USER_POST_COUNT, userInfo.getCount_posts());
            args.put(KEY_USER_REVIEW_COUNT, userInfo.getCount_reviewed());
            args.put(KEY_USER_BADGE, userInfo.getBadge());
            args.put(KEY_USER_AVERAGE_RATE, userInfo.getAvgReviews());
            args.put(KEY_USER_ORDER_DAYS, userInfo.getOrder_adv_days());
            args.put(KEY_USER_ORDER_DAYS_UNIT, userInfo.getOrder_adv_days_unit());
            args.put(KEY_USER_OFFER_RANGE, userInfo.getOffer_range());
            args.put(KEY_USER_OFFER_RANGE_UNIT, userInfo.getOffer_range_unit());
            args.put(KEY_USER_PAYMENT_METHOD, userInfo.getPayment_method());
            args.put(KEY_USER_CURRENCY_ID, userInfo.getCurrency_id());
            args.put(KEY_USER_PRIVATE_CHEF, userInfo.getPrivate_chef());
            args.put(KEY_USER_POINTS, userInfo.getPoints());
            args.put(KEY_USER_IS_VIEW_CONTACT, userInfo.getIs_view_contact());
            args.put(KEY_USER_CATEGORY_IDS, userInfo.getCategory_id());
            args.put(KEY_USER_ABOUT_ME, userInfo.getAbout_me());
            args.put(KEY_USER_LIKE_COOK, userInfo.getLike_cook());

            // The null nullColumnHack only matters for an empty ContentValues. That cannot happen
            // here, because args always holds every column put above.
            rowId = mDb.insert("User", null, args);
        } catch (Exception ex) {
            // Any exception ends the try block early, so rowId keeps whatever it held, which is -1
            // unless insert had already returned.
            ex.printStackTrace();
        }
        return rowId;
    }

    /**
     * Writes the same columns as insertUser except user_id, which moves into the WHERE clause to
     * choose which rows change. Returns true when at least one row matched. Returns false when no
     * row has that user_id or when an exception is caught and printed.
     */
    public boolean updateUser(UserInfo userInfo) {
        boolean result = false;

        try {
            ContentValues args = new ContentValues();
            args.put(KEY_USER_ADDRESS, userInfo.getAddress());
            args.put(KEY_USER_CONTACT_METHOD, userInfo.getContact_method());
            args.put(KEY_USER_COUNT_FOLLOWED, userInfo.getCount_being_followed());
            args.put(KEY_USER_COUNT_FOLLOWING, userInfo.getCount_following());
            args.put(KEY_USER_COUNT_NOTIFICATION, userInfo.getCount_notification());
            args.put(KEY_USER_COUNT_UNREAD_MSG, userInfo.getCount_unread_messages());
            args.put(KEY_USER_EMAIL, userInfo.getEmail());
            args.put(KEY_USER_IMAGE, userInfo.getImage());
            args.put(KEY_USER_IS_LOCATION_ON, userInfo.getIs_location_on());
            args.put(KEY_USER_IS_MAKE_TO_ORDER, userInfo.getIs_make_to_order());
            args.put(KEY_USER_IS_NOTIFY, userInfo.getIs_notify());
            args.put(KEY_USER_IS_OFFER_DELIVERY, userInfo.getIs_offer_delivery());
            args.put(KEY_USER_IS_PAID, userInfo.getIs_paid());
            args.put(KEY_USER_IS_PHONE_VERIFIED, userInfo.getIs_phone_verified());
            args.put(KEY_USER_LONGITUDE, userInfo.getLongitude() + "");
            args.put(KEY_USER_LATITUDE, userInfo.getLatitude() + "");
            args.put(KEY_USER_NAME, userInfo.getName());
            args.put(KEY_USER_PHONE_NO, userInfo.getPhone_no());
            args.put(KEY_USER_STATUS, userInfo.getStatus());
            args.put(KEY_USER_THUMB, userInfo.getThumb());
            args.put(KEY_USER_LOGIN_TYPE, userInfo.getType());
            args.put(KEY_USER_UID, userInfo.getUid());
            args.put(KEY_USER_TYPE, userInfo.getUser_type());
            args.put(KEY_USER_DISTANCE, userInfo.getDistance());
            args.put(KEY_USER_IS_FOLLOWING, userInfo.getIs_following());
            args.put(KEY_USER_POST_COUNT, userInfo.getCount_posts());
            args.put(KEY_USER_REVIEW_COUNT, userInfo.getCount_reviewed());
            args.put(KEY_USER_BADGE, userInfo.getBadge());
            args.put(KEY_USER_AVERAGE_RATE, userInfo.getAvgReviews());
            args.put(KEY_USER_ORDER_DAYS, userInfo.getOrder_adv_days());
            args.put(KEY_USER_ORDER_DAYS_UNIT, userInfo.getOrder_adv_days_unit());
            args.put(KEY_USER_OFFER_RANGE, userInfo.getOffer_range());
            args.put(KEY_USER_OFFER_RANGE_UNIT, userInfo.getOffer_range_unit());
            args.put(KEY_USER_PAYMENT_METHOD, userInfo.getPayment_method());
            args.put(KEY_USER_CURRENCY_ID, userInfo.getCurrency_id());
            args.put(KEY_USER_PRIVATE_CHEF, userInfo.getPrivate_chef());
            args.put(KEY_USER_POINTS, userInfo.getPoints());
            args.put(KEY_USER_IS_VIEW_CONTACT, userInfo.getIs_view_contact());
            args.put(KEY_USER_CATEGORY_IDS, userInfo.getCategory_id());
            args.put(KEY_USER_ABOUT_ME, userInfo.getAbout_me());
            args.put(KEY_USER_LIKE_COOK, userInfo.getLike_cook());

            // The WHERE text is "user_id=" followed by the value; a user_id of 42 gives
            // "user_id=42". Every row carrying that user_id receives the same values, and the id
            // column plays no part.
            int rowsAffected = mDb.update("User", args, KEY_USER_ID + "=" + userInfo.getUser_id(), null);
            // update returns the number of matched rows: 0 leaves result false, and 1 or more sets
            // it true.
            if (rowsAffected > 0)
                result = true;
        } catch (Exception ex) {
            // Swallowed like in insertUser, so an exception reads to callers the same as "no
            // matching row".
            ex.printStackTrace();
        }
        return result;
    }


    /**
     * Runs SELECT * for rows whose user_id equals uId and copies the first of them into a new
     * UserInfo. If several rows share that user_id, only the first one the cursor returns is used.
     * Each column is read by name, with the DataBaseUtils getter chosen to match the setter's
     * type: Long for the two ids, Int for counts and flags, Double for offer_range, and String for
     * the rest.
     */
    public UserInfo getUserById(long uId) {
        UserInfo userInfo = new UserInfo();
        String query = "SELECT * FROM User WHERE " + KEY_USER_ID + "=" + uId;

        Cursor mCursor = mDb.rawQuery(query, null);
        if (mCursor != null) {
            // Positions the cursor on the first matching row, which every read below uses.
            mCursor.moveToFirst();
        }

        // Both ids are read as long, matching the long uId parameter used in the query.
        userInfo.setId(DataBaseUtils.GetColumnValueLong(mCursor,KEY_ID));
        userInfo.setUser_id(DataBaseUtils.GetColumnValueLong(mCursor,KEY_USER_ID));
        userInfo.setAddress(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_ADDRESS));
        userInfo.setContact_method(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_CONTACT_METHOD));
        userInfo.setCount_being_followed(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_COUNT_FOLLOWED));
        userInfo.setCount_following(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_COUNT_FOLLOWING));
        userInfo.setCount_notification(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_COUNT_NOTIFICATION));
        userInfo.setCount_unread_messages(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_COUNT_UNREAD_MSG));
        userInfo.setEmail(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_EMAIL));
        userInfo.setImage(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_IMAGE));
        userInfo.setIs_location_on(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_IS_LOCATION_ON));
        userInfo.setIs_make_to_order(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_IS_MAKE_TO_ORDER));
        userInfo.setIs_notify(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_IS_NOTIFY));
        userInfo.setIs_offer_delivery(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_IS_OFFER_DELIVERY));
        userInfo.setIs_paid(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_IS_PAID));
        userInfo.setIs_phone_verified(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_IS_PHONE_VERIFIED));
        userInfo.setLongitude(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_LONGITUDE));
        userInfo.setLatitude(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_LATITUDE));
        userInfo.setName(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_NAME));
        userInfo.setPhone_no(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_PHONE_NO));
        userInfo.setStatus(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_STATUS));
        userInfo.setThumb(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_THUMB));
        userInfo.setType(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_LOGIN_TYPE));
        userInfo.setUid(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_UID));
        userInfo.setUser_type(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_TYPE));
        userInfo.setDistance(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_DISTANCE));
        userInfo.setIs_following(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_IS_FOLLOWING));
        userInfo.setCount_posts(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_POST_COUNT));
        userInfo.setCount_reviewed(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_REVIEW_COUNT));
        userInfo.setBadge(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_BADGE));
        userInfo.setAvgReviews(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_AVERAGE_RATE));
        userInfo.setOrder_adv_days(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_ORDER_DAYS));
        userInfo.setOrder_adv_days_unit(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_ORDER_DAYS_UNIT));
        userInfo.setOffer_range(DataBaseUtils.GetColumnValueDouble(mCursor,KEY_USER_OFFER_RANGE));
        userInfo.setOffer_range_unit(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_OFFER_RANGE_UNIT));
        userInfo.setPayment_method(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_PAYMENT_METHOD));
        userInfo.setCurrency_id(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_CURRENCY_ID));
        userInfo.setPrivate_chef(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_PRIVATE_CHEF));
        userInfo.setPoints(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_POINTS));
        userInfo.setCurrencyModel(currencyDataSource.getCurrencyById(userInfo.getCurrency_id()));
        userInfo.setIs_view_contact(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_IS_VIEW_CONTACT));
        userInfo.setCategory_id(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_CATEGORY_IDS));
        userInfo.setAbout_me(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_ABOUT_ME));
        userInfo.setLike_cook(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_LIKE_COOK));

        // Closed only after the last column read, since every read above needs the cursor open.
        mCursor.close();
        return userInfo;
    }


    /**
     * Loads every row of "User" into a new list, in the order the query returns them, using the
     * same column-to-setter mapping as getUserById. Each row also triggers one getCurrencyById
     * call, so a table of n users makes n currency lookups.
     */
    public List<UserInfo> getUsersList() {
        List<UserInfo> UserInfoModelList = new ArrayList<UserInfo>();
        String query = "SELECT * FROM User";
        Cursor mCursor = mDb.rawQuery(query, null);

        // moveToFirst returns false on an empty result, so the loop is skipped and an empty list
        // is returned. Otherwise the do-while reads the current row before each moveToNext, so
        // every row is read once, including the first.
        if (mCursor.moveToFirst()) {
            do {
                UserInfo userInfo = new UserInfo();
                userInfo.setId(DataBaseUtils.GetColumnValueLong(mCursor,KEY_ID));
                userInfo.setUser_id(DataBaseUtils.GetColumnValueLong(mCursor,KEY_USER_ID));
                userInfo.setAddress(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_ADDRESS));
                userInfo.setContact_method(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_CONTACT_METHOD));
                userInfo.setCount_being_followed(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_COUNT_FOLLOWED));
                userInfo.setCount_following(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_COUNT_FOLLOWING));
                userInfo.setCount_notification(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_COUNT_NOTIFICATION));
                userInfo.setCount_unread_messages(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_COUNT_UNREAD_MSG));
                userInfo.setEmail(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_EMAIL));
                userInfo.setImage(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_IMAGE));
                userInfo.setIs_location_on(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_IS_LOCATION_ON));
                userInfo.setIs_make_to_order(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_IS_MAKE_TO_ORDER));
                userInfo.setIs_notify(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_IS_NOTIFY));
                userInfo.setIs_offer_delivery(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_IS_OFFER_DELIVERY));
                userInfo.setIs_paid(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_IS_PAID));
                userInfo.setIs_phone_verified(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_IS_PHONE_VERIFIED));
                userInfo.setLongitude(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_LONGITUDE));
                userInfo.setLatitude(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_LATITUDE));
                userInfo.setName(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_NAME));
                userInfo.setPhone_no(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_PHONE_NO));
                userInfo.setStatus(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_STATUS));
                userInfo.setThumb(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_THUMB));
                userInfo.setType(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_LOGIN_TYPE));
                userInfo.setUid(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_UID));
                userInfo.setUser_type(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_TYPE));
                userInfo.setDistance(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_DISTANCE));
                userInfo.setIs_following(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_IS_FOLLOWING));
                userInfo.setCount_posts(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_POST_COUNT));
                userInfo.setCount_reviewed(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_REVIEW_COUNT));
                userInfo.setBadge(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_BADGE));
                userInfo.setAvgReviews(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_AVERAGE_RATE));
                userInfo.setOrder_adv_days(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_ORDER_DAYS));
                userInfo.setOrder_adv_days_unit(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_ORDER_DAYS_UNIT));
                userInfo.setOffer_range(DataBaseUtils.GetColumnValueDouble(mCursor,KEY_USER_OFFER_RANGE));
                userInfo.setOffer_range_unit(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_OFFER_RANGE_UNIT));
                userInfo.setPayment_method(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_PAYMENT_METHOD));
                userInfo.setCurrency_id(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_CURRENCY_ID));
                userInfo.setPrivate_chef(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_PRIVATE_CHEF));
                userInfo.setPoints(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_POINTS));
                // Same ordering rule as in getUserById: the lookup must follow setCurrency_id for
                // this row.
                userInfo.setCurrencyModel(currencyDataSource.getCurrencyById(userInfo.getCurrency_id()));
                userInfo.setIs_view_contact(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_IS_VIEW_CONTACT));
                userInfo.setCategory_id(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_CATEGORY_IDS));
                userInfo.setAbout_me(DataBaseUtils.GetColumnValue(mCursor,KEY_USER_ABOUT_ME));
                userInfo.setLike_cook(DataBaseUtils.GetColumnValueInt(mCursor,KEY_USER_LIKE_COOK));

                // Adding to list
                UserInfoModelList.add(userInfo);
            } while (mCursor.moveToNext());
        }

        // closing cursor
        mCursor.close();

        // Never null: an empty table yields the empty ArrayList created at the start.
        return UserInfoModelList;
    }

    /**
     * Checks for a row whose user_id equals the object's user_id. It counts the rows returned by
     * the full SELECT through getCount, so 1 or more matches give true and 0 gives false.
     */
    public boolean isRecordExist(UserInfo userInfo) {
        String query = "SELECT * FROM User WHERE " + KEY_USER_ID + "=" + userInfo.getUser_id();
        Cursor mCursor = mDb.rawQuery(query, null);
        int totalRecord = mCursor.getCount();
        mCursor.close();

        return totalRecord > 0;
    }

    /**
     * Same check as the UserInfo overload, but takes the user_id value directly. For example, 42
     * runs "SELECT * FROM User WHERE user_id=42".
     */
    public boolean isRecordExist(long uId) {
        String query = "SELECT * FROM User WHERE " + KEY_USER_ID + "=" + uId;
        Cursor mCursor = mDb.rawQuery(query, null);
        int totalRecord = mCursor.getCount();
        mCursor.close();

        return totalRecord > 0;
    }

    /**
     * Counts all rows by running an unfiltered SELECT * and reading getCount from the cursor; an
     * empty table gives 0.
     */
    public int getRecordCount() {
        String query = "SELECT * FROM User";
        Cursor mCursor = mDb.rawQuery(query, null);
        int totalRecord = mCursor.getCount();
        mCursor.close();
        return totalRecord;
    }

    // delete record against user id
    public boolean deleteRecord(long userId) {
        // The value is compared with the user_id column, not the id row key. Returns true only if
        // at least one row was removed.
        return mDb.delete("User", KEY_USER_ID
                + "=" + userId, null) > 0;
    }

    // delete all rows of the table
    public boolean deleteTable(){
        // A null WHERE clause removes every row, and delete returns how many were removed. An
        // already empty table therefore gives false even though the call succeeded.
        return mDb.delete("User",null,null) > 0;
    }

}
