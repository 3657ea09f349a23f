/*
 * Stores dish posts in a local SQLite table named Dish and reads them back as TimelineItemModel
 * objects. Writes build a ContentValues from the model using the column-name constants, and
 * update, existence checks and delete all match on the dish_id column. Reads join Dish to User
 * through UserDish, so each item also carries its poster's details, and they fill a UserInfo from
 * the aliased user columns. For each row they also call CategoryDataSource and CurrencyDataSource
 * to attach the category name and currency. The constructor must run first because it opens the
 * database handle and the helper sources that every method uses.
 */
package com.braviza.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braviza.models.Category;
import com.braviza.models.CategoryItemModel;
import com.braviza.models.CurrencyModel;
import com.braviza.models.TimelineItemModel;
import com.braviza.models.UserInfo;

import java.util.ArrayList;

public class DishDataSource {

    /**
     * Database handle obtained once in the constructor from getReadableDatabase; the same handle
     * serves raw queries as well as insert, update and delete.
     */
    private SQLiteDatabase mDb;
    /**
     * Helper that supplies mDb; it is obtained through DataBaseHelper.getInstance rather than
     * constructed here.
     */
    private DataBaseHelper mDbHelper;
    /**
     * Looked up once per returned row to turn the stored category_id into a Category with both id
     * and name, since the Dish table keeps only the id.
     */
    private CategoryDataSource categoryDataSource;
    private UserDataSource userDataSource;
    /**
     * Looked up once per returned row with the user's currency_id so each UserInfo carries a
     * CurrencyModel as well as the bare id.
     */
    private CurrencyDataSource currencyDataSource;

    /**
     * Read back by every query but never put by insertDishPost or updateDishPost, so its value
     * comes from the Dish table itself and not from the model.
     */
    private final String KEY_ID = "id";
    /**
     * The dish's key column: it is joined to UserDish.dish_id in every read query and is the only
     * column that update, isRecordExist and deleteRecord match on.
     */
    private final String KEY_DISH_POST_ID = "dish_id";
    private final String KEY_DISH_POST_NAME = "name";
    private final String KEY_COST_PER_SERVING = "cost_per_serving";
    private final String KEY_COUNT_LIKE = "count_like";
    private final String KEY_DATE_TIME = "date_time";
    private final String KEY_DESCRIPTION = "description";
    private final String KEY_IS_FOLLOWING = "is_following";
    private final String KEY_IS_LIKED = "is_liked";
    private final String KEY_SERVINGS = "servings";
    private final String KEY_STATUS = "status";
    private final String KEY_CATEGORY_ID = "category_id";
    private final String KEY_SPECIFIC_IDS = "specifics_ids";
    private final String KEY_COUNT_RATING = "count_rating";
    private final String KEY_COUNT_REVIEWS = "count_review";
    private final String KEY_IMAGES = "images";
    private final String KEY_THUMBS = "thumbs";
    private final String KEY_IMAGE_IDS = "image_ids";
    /**
     * Written on insert and update, and used by getUserLikedDishes to order its results newest
     * value first.
     */
    private final String KEY_LIKED_DATETIME = "liked_datetime";
    private final String KEY_LEAD_NO = "lead_no";
    private final String KEY_LEAD_UNIT = "lead_unit";
    private final String KEY_PREP_TIME = "prep_time";


    /**
     * Each instance opens its own CategoryDataSource, UserDataSource and CurrencyDataSource with
     * the same context, so building one DishDataSource builds those three as well.
     */
    public DishDataSource(Context mContext){
        mDbHelper = DataBaseHelper.getInstance(mContext);
        mDb = mDbHelper.getReadableDatabase();
        categoryDataSource = new CategoryDataSource(mContext);
        userDataSource = new UserDataSource(mContext);
        currencyDataSource = new CurrencyDataSource(mContext);
    }

    /**
     * Copies every model field except id into a new Dish row and returns the row id from
     * SQLiteDatabase.insert, which is -1 when the insert fails.
     */
    public long insertDishPost(TimelineItemModel timelineItemModel)
    {
        // Stays -1 if anything inside the try throws, so callers see the same value for a thrown
        // exception as for a failed insert.
        long rowID = -1;
        try {
            ContentValues args = new ContentValues();
            args.put(KEY_DISH_POST_ID, timelineItemModel.getDish_id());
            args.put(KEY_DISH_POST_NAME, timelineItemModel.getTitle());
            args.put(KEY_COST_PER_SERVING, timelineItemModel.getCost_per_serving());
            args.put(KEY_COUNT_LIKE, timelineItemModel.getCount_like());
            args.put(KEY_DATE_TIME, timelineItemModel.getDatetime());
            args.put(KEY_DESCRIPTION, timelineItemModel.getDescription());
            args.put(KEY_IS_FOLLOWING, timelineItemModel.getIs_following());
            args.put(KEY_IS_LIKED, timelineItemModel.getIs_liked());
            args.put(KEY_SERVINGS, timelineItemModel.getServings());
            args.put(KEY_STATUS, timelineItemModel.getStatus());

            // Only the category id is stored; a model whose getCategory() returns null throws a
            // NullPointerException here, which the catch below turns into a return of -1.
            args.put(KEY_CATEGORY_ID, timelineItemModel.getCategory().getCategory_id());
            args.put(KEY_SPECIFIC_IDS, timelineItemModel.getSelectedSpecificsIds());
            args.put(KEY_COUNT_RATING, timelineItemModel.getCount_rating());
            args.put(KEY_COUNT_REVIEWS, timelineItemModel.getCount_review());
            args.put(KEY_IMAGES, timelineItemModel.getDish_images());
            args.put(KEY_THUMBS, timelineItemModel.getDish_thumb_images());
            args.put(KEY_IMAGE_IDS, timelineItemModel.getDish_image_ids());

            args.put(KEY_LIKED_DATETIME, timelineItemModel.getLiked_datetime());
            args.put(KEY_LEAD_NO, timelineItemModel.getLead_no());
            args.put(KEY_LEAD_UNIT, timelineItemModel.getLead_unit());
            args.put(KEY_PREP_TIME, timelineItemModel.getPrep_time());


            // Nothing here checks whether the dish_id already exists; isRecordExist and
            // updateDishPost match on that same column when a row should be replaced rather than
            // added.
            rowID = mDb.insert("Dish", null, args);
        }catch(Exception e){
            e.printStackTrace();
        }
        return rowID;
    }

    //////////get user dish list by dish type/////////////////////////////////////////////////////////////[START]

    public ArrayList<TimelineItemModel> getUserDishListByType(int type)
    {
        // Result list for dishes whose UserDish link has the given type; it is returned empty when
        // nothing matches, never null.
        ArrayList<TimelineItemModel> timelineItemList = new ArrayList<TimelineItemModel>();
        // The user's name is aliased to user_name so it does not clash with the Dish name column
        // read below as the title. The query yields one row per matching UserDish link, so a dish
        // linked to two users with type 1 comes back as two items, one per poster. The type is an
        // int, so concatenating it can only put a number into the SQL.
        String query = "SELECT " +
                "u.user_id , " +
                "u.name AS user_name, " +
                "u.thumb, " +
                "u.distance, " +
                "u.user_type, " +
                "u.currency_id, " +
                "u.address, " +
                "d.* FROM Dish d INNER JOIN UserDish ud ON d." + KEY_DISH_POST_ID + " = ud.dish_id INNER JOIN User u ON u.user_id = ud.user_id WHERE ud.type = "+type;
        // The cursor is opened on every call and must be closed below whether or not any rows came
        // back.
        Cursor mCursor = mDb.rawQuery(query,null);
        // moveToFirst returns false for an empty result, which skips the loop and falls through to
        // close and return the empty list.
        if (mCursor.moveToFirst())
        {
            do
            {
                // A fresh model is built for every row, so items in the list never share state.
                TimelineItemModel timelineItem = new TimelineItemModel();
                // Values come from d.* by column name; id, dish_id and the other Dish columns are
                // not selected from User, so the names resolve to the dish's own values.
                timelineItem.setId(DataBaseUtils.GetColumnValueInt(mCursor, KEY_ID));
                timelineItem.setDish_id(DataBaseUtils.GetColumnValueInt(mCursor, KEY_DISH_POST_ID));
                timelineItem.setTitle(DataBaseUtils.GetColumnValue(mCursor, KEY_DISH_POST_NAME));
                timelineItem.setCost_per_serving(DataBaseUtils.GetColumnValueInt(mCursor, KEY_COST_PER_SERVING));
                timelineItem.setCount_like(DataBaseUtils.GetColumnValueInt(mCursor, KEY_COUNT_LIKE));

                timelineItem.setDatetime(DataBaseUtils.GetColumnValue(mCursor, KEY_DATE_TIME));
                timelineItem.setDescription(DataBaseUtils.GetColumnValue(mCursor, KEY_DESCRIPTION));
                timelineItem.setIs_following(DataBaseUtils.GetColumnValueInt(mCursor, KEY_IS_FOLLOWING));
                timelineItem.setIs_liked(DataBaseUtils.GetColumnValueInt(mCursor, KEY_IS_LIKED));
                timelineItem.setServings(DataBaseUtils.GetColumnValueInt(mCursor, KEY_SERVINGS));
                timelineItem.setStatus(DataBaseUtils.GetColumnValueInt(mCursor, KEY_STATUS));

                timelineItem.setLiked_datetime(DataBaseUtils.GetColumnValue(mCursor, KEY_LIKED_DATETIME));
                timelineItem.setLead_no(DataBaseUtils.GetColumnValueInt(mCursor, KEY_LEAD_NO));
                timelineItem.setLead_unit(DataBaseUtils.GetColumnValue(mCursor, KEY_LEAD_UNIT));
                timelineItem.setPrep_time(DataBaseUtils.GetColumnValue(mCursor, KEY_PREP_TIME));

                // Each row triggers a separate category query. With 20 dishes in the result,
                // categoryDataSource is queried 20 times in addition to the main query.
                int category_id = DataBaseUtils.GetColumnValueInt(mCursor, KEY_CATEGORY_ID);
                Category category = new Category();
                CategoryItemModel categoryItemModel = categoryDataSource.getCategoryById(category_id);
                // Only the id and name are copied from the CategoryItemModel into a new Category,
                // which is the form the model holds.
                category.setCategory_id(categoryItemModel.getCategory_id());
                category.setName(categoryItemModel.getCategory_name());
                timelineItem.setCategory(category);

                timelineItem.setSelectedSpecificsIds(DataBaseUtils.GetColumnValue(mCursor, KEY_SPECIFIC_IDS));
                timelineItem.setCount_rating(DataBaseUtils.GetColumnValueInt(mCursor, KEY_COUNT_RATING));
                timelineItem.setCount_review(DataBaseUtils.GetColumnValueInt(mCursor, KEY_COUNT_REVIEWS));
                timelineItem.setDish_images(DataBaseUtils.GetColumnValue(mCursor, KEY_IMAGES));
                timelineItem.setDish_thumb_images(DataBaseUtils.GetColumnValue(mCursor, KEY_THUMBS));
                timelineItem.setDish_image_ids(DataBaseUtils.GetColumnValue(mCursor, KEY_IMAGE_IDS));

                // User fields come from the u.* columns selected at the head of the query,
                // including the user_name alias for the user's name.
                UserInfo user = new UserInfo();
                user.setUser_id(DataBaseUtils.GetColumnValueInt(mCursor, "user_id"));
                user.setName(DataBaseUtils.GetColumnValue(mCursor, "user_name"));
                user.setThumb(DataBaseUtils.GetColumnValue(mCursor, "thumb"));
                user.setDistance(DataBaseUtils.GetColumnValue(mCursor, "distance"));
                user.setUser_type(DataBaseUtils.GetColumnValue(mCursor, "user_type"));
                user.setCurrency_id(DataBaseUtils.GetColumnValueInt(mCursor, "currency_id"));
                user.setAddress(DataBaseUtils.GetColumnValue(mCursor, "address"));
                // Like the category, the currency is resolved with one extra lookup per row, using
                // the currency_id just read.
                CurrencyModel currencyModel = currencyDataSource.getCurrencyById(user.getCurrency_id());
                user.setCurrencyModel(currencyModel);
                timelineItem.setUserInfo(user);


                // Items are appended in cursor order; the query has no ORDER BY, so the order is
                // whatever SQLite returns.
                timelineItemList.add(timelineItem);
            }
            while (mCursor.moveToNext());
        }

        // Closed only after the loop has read every row, since the models are filled straight from
        // the cursor.
        mCursor.close();
        return timelineItemList;
    }

    //////////get user dish list by dish type/////////////////////////////////////////////////////////////[END]
    //////////get user dish list by dish type and user id/////////////////////////////////////////////////////////////[START]

    public ArrayList<TimelineItemModel> getUserDishListByTypeAndId(long user_id, int type)
    {
        // Same mapping as getUserDishListByType, further narrowed to links belonging to the given
        // user. An empty list is returned when that user has no dish of the type.
        ArrayList<TimelineItemModel> timelineItemList = new ArrayList<TimelineItemModel>();
        // Both the long user_id and the int type are concatenated as numbers. Like the method
        // above, a dish with two links of the same type for the same user would appear twice.
        String query = "SELECT " +
                "u.user_id , " +
                "u.name AS user_name, " +
                "u.thumb, " +
                "u.distance, " +
                "u.user_type, " +
                "u.currency_id, " +
                "u.address, " +

                "d.* FROM Dish d INNER JOIN UserDish ud ON d." + KEY_DISH_POST_ID + " = ud.dish_id INNER JOIN User u ON u.user_id = ud.user_id WHERE ud.type = "+type+" AND u.user_id = "+user_id;
        Cursor mCursor = mDb.rawQuery(query,null);
        if (mCursor.moveToFirst())
        {
            do
            {
                // Row mapping is identical to getUserDishListByType, so a column added there must
                // be added here and in the other two readers as well.
                TimelineItemModel timelineItem = new TimelineItemModel();
                timelineItem.setId(DataBaseUtils.GetColumnValueInt(mCursor, KEY_ID));
                timelineItem.setDish_id(DataBaseUtils.GetColumnValueInt(mCursor, KEY_DISH_POST_ID));
                timelineItem.setTitle(DataBaseUtils.GetColumnValue(mCursor, KEY_DISH_POST_NAME));
                timelineItem.setCost_per_serving(DataBaseUtils.GetColumnValueInt(mCursor, KEY_COST_PER_SERVING));
                timelineItem.setCount_like(DataBaseUtils.GetColumnValueInt(mCursor, KEY_COUNT_LIKE));

                timelineItem.setDatetime(DataBaseUtils.GetColumnValue(mCursor, KEY_DATE_TIME));
                timelineItem.setDescription(DataBaseUtils.GetColumnValue(mCursor, KEY_DESCRIPTION));
                timelineItem.setIs_following(DataBaseUtils.GetColumnValueInt(mCursor, KEY_IS_FOLLOWING));
                timelineItem.setIs_liked(DataBaseUtils.GetColumnValueInt(mCursor, KEY_IS_LIKED));
                timelineItem.setServings(DataBaseUtils.GetColumnValueInt(mCursor, KEY_SERVINGS));
                timelineItem.setStatus(DataBaseUtils.GetColumnValueInt(mCursor, KEY_STATUS));

                timelineItem.setLiked_datetime(DataBaseUtils.GetColumnValue(mCursor, KEY_LIKED_DATETIME));
                timelineItem.setLead_no(DataBaseUtils.GetColumnValueInt(mCursor, KEY_LEAD_NO));
                timelineItem.setLead_unit(DataBaseUtils.GetColumnValue(mCursor, KEY_LEAD_UNIT));
                timelineItem.setPrep_time(DataBaseUtils.GetColumnValue(mCursor, KEY_PREP_TIME));

                int category_id = DataBaseUtils.GetColumnValueInt(mCursor, KEY_CATEGORY_ID);
                Category category = new Category();
                CategoryItemModel categoryItemModel = categoryDataSource.getCategoryById(category_id);
                category.setCategory_id(categoryItemModel.getCategory_id());
                category.setName(categoryItemModel.getCategory_name());
                timelineItem.setCategory(category);

                timelineItem.setSelectedSpecificsIds(DataBaseUtils.GetColumnValue(mCursor, KEY_SPECIFIC_IDS));
                timelineItem.setCount_rating(DataBaseUtils.GetColumnValueInt(mCursor, KEY_COUNT_RATING));
                timelineItem.setCount_review(DataBaseUtils.GetColumnValueInt(mCursor, KEY_COUNT_REVIEWS));
                timelineItem.setDish_images(DataBaseUtils.GetColumnValue(mCursor, KEY_IMAGES));
                timelineItem.setDish_thumb_images(DataBaseUtils.GetColumnValue(mCursor, KEY_THUMBS));
                timelineItem.setDish_image_ids(DataBaseUtils.GetColumnValue(mCursor, KEY_IMAGE_IDS));

                UserInfo user = new UserInfo();
                user.setUser_id(DataBaseUtils.GetColumnValueInt(mCursor, "user_id"));
                user.setName(DataBaseUtils.GetColumnValue(mCursor, "user_name"));
                user.setThumb(DataBaseUtils.GetColumnValue(mCursor, "thumb"));
                user.setDistance(DataBaseUtils.GetColumnValue(mCursor, "distance"));
                user.setUser_type(DataBaseUtils.GetColumnValue(mCursor, "user_type"));
                user.setCurrency_id(DataBaseUtils.GetColumnValueInt(mCursor, "currency_id"));
                user.setAddress(DataBaseUtils.GetColumnValue(mCursor, "address"));
                CurrencyModel currencyModel = currencyDataSource.getCurrencyById(user.getCurrency_id());
                user.setCurrencyModel(currencyModel);
                timelineItem.setUserInfo(user);


                timelineItemList.add(timelineItem);
            }
            while (mCursor.moveToNext());
        }

        // The cursor is closed whether the loop ran or not.
        mCursor.close();
        return timelineItemList;
    }

    //////////get user dish list by dish type and user id/////////////////////////////////////////////////////////////[END]
    //////////////////get user dish by user id and dish id////////////////////[START]

    public TimelineItemModel getUserDishByDishIdAndUserId(long user_id, long dishId)
    {

        // Stays null when no Dish row is linked to this user and dish id, which is how callers can
        // tell "not found" apart from a result.
        TimelineItemModel timelineItem = null;
        // Unlike the list queries, this select leaves out u.address, so the returned UserInfo
        // never has setAddress called and keeps whatever default UserInfo gives it.
        String query = "SELECT " +
                "u.user_id , " +
                "u.name AS user_name, " +
                "u.thumb, " +
                "u.distance, " +
                "u.user_type, " +
                "u.currency_id, " +

                "d.* FROM Dish d INNER JOIN UserDish ud ON d." + KEY_DISH_POST_ID + " = ud.dish_id INNER JOIN User u ON u.user_id = ud.user_id WHERE ud.dish_id = "+dishId+" AND u.user_id = "+user_id;
        // The query matches on ud.dish_id, which equals d.dish_id through the join, together with
        // the user id.
        Cursor mCursor = mDb.rawQuery(query,null);
        // Only the first row is used. If several UserDish links join this user to this dish, one
        // item is built and the rest are ignored.
        if(mCursor != null && mCursor.getCount() > 0){
            // moveToFirst is needed because a fresh cursor sits before the first row and the
            // column reads below would fail there.
            mCursor.moveToFirst();

            timelineItem = new TimelineItemModel();
            timelineItem.setId(DataBaseUtils.GetColumnValueInt(mCursor, KEY_ID));
            timelineItem.setDish_id(DataBaseUtils.GetColumnValueInt(mCursor, KEY_DISH_POST_ID));
            timelineItem.setTitle(DataBaseUtils.GetColumnValue(mCursor, KEY_DISH_POST_NAME));
            timelineItem.setCost_per_serving(DataBaseUtils.GetColumnValueInt(mCursor, KEY_COST_PER_SERVING));
            timelineItem.setCount_like(DataBaseUtils.GetColumnValueInt(mCursor, KEY_COUNT_LIKE));

            timelineItem.setDatetime(DataBaseUtils.GetColumnValue(mCursor, KEY_DATE_TIME));
            timelineItem.setDescription(DataBaseUtils.GetColumnValue(mCursor, KEY_DESCRIPTION));
            timelineItem.setIs_following(DataBaseUtils.GetColumnValueInt(mCursor, KEY_IS_FOLLOWING));
            timelineItem.setIs_liked(DataBaseUtils.GetColumnValueInt(mCursor, KEY_IS_LIKED));
            timelineItem.setServings(DataBaseUtils.GetColumnValueInt(mCursor, KEY_SERVINGS));
            timelineItem.setStatus(DataBaseUtils.GetColumnValueInt(mCursor, KEY_STATUS));

            timelineItem.setLiked_datetime(DataBaseUtils.GetColumnValue(mCursor, KEY_LIKED_DATETIME));
            timelineItem.setLead_no(DataBaseUtils.GetColumnValueInt(mCursor, KEY_LEAD_NO));
            timelineItem.setLead_unit(DataBaseUtils.GetColumnValue(mCursor, KEY_LEAD_UNIT));
            timelineItem.setPrep_time(DataBaseUtils.GetColumnValue(mCursor, KEY_PREP_TIME));

            // Same per-item category lookup as the list readers: one extra query for this single
            // result.
            int category_id = DataBaseUtils.GetColumnValueInt(mCursor, KEY_CATEGORY_ID);
            Category category = new Category();
            CategoryItemModel categoryItemModel = categoryDataSource.getCategoryById(category_id);
            category.setCategory_id(categoryItemModel.getCategory_id());
            category.setName(categoryItemModel.getCategory_name());
            timelineItem.setCategory(category);

            timelineItem.setSelectedSpecificsIds(DataBaseUtils.GetColumnValue(mCursor, KEY_SPECIFIC_IDS));
            timelineItem.setCount_rating(DataBaseUtils.GetColumnValueInt(mCursor, KEY_COUNT_RATING));
            timelineItem.setCount_review(DataBaseUtils.GetColumnValueInt(mCursor, KEY_COUNT_REVIEWS));
            timelineItem.setDish_images(DataBaseUtils.GetColumnValue(mCursor, KEY_IMAGES));
            timelineItem.setDish_thumb_images(DataBaseUtils.GetColumnValue(mCursor, KEY_THUMBS));
            timelineItem.setDish_image_ids(DataBaseUtils.GetColumnValue(mCursor, KEY_IMAGE_IDS));

            UserInfo user = new UserInfo();
            user.setUser_id(DataBaseUtils.GetColumnValueInt(mCursor, "user_id"));
            user.setName(DataBaseUtils.GetColumnValue(mCursor, "user_name"));
            user.setThumb(DataBaseUtils.GetColumnValue(mCursor, "thumb"));
            user.setDistance(DataBaseUtils.GetColumnValue(mCursor, "distance"));
            user.setUser_type(DataBaseUtils.GetColumnValue(mCursor, "user_type"));
            user.setCurrency_id(DataBaseUtils.GetColumnValueInt(mCursor, "currency_id"));
            // Currency is resolved from the currency_id read just above, as in the list methods.
            CurrencyModel currencyModel = currencyDataSource.getCurrencyById(user.getCurrency_id());
            user.setCurrencyModel(currencyModel);
            timelineItem.setUserInfo(user);

        }
        // The close is guarded by the same null check as the read above and runs on both the found
        // and the not-found path.
        if (mCursor != null) {
            mCursor.close();
        }
        return timelineItem;
    }

    //////////////////get user dish by user id and dish id////////////////////[END]

    public boolean updateDishPost(TimelineItemModel timelineItemModel)
    {
        // Returned unchanged when the update matches no row or when an exception is caught.
        boolean isSuccess = false;

        try {

            // dish_id is left out of the values, so the row's key is never changed; it is used
            // only in the WHERE clause below.
            ContentValues args = new ContentValues();
            args.put(KEY_DISH_POST_NAME, timelineItemModel.getTitle());
            args.put(KEY_COST_PER_SERVING, timelineItemModel.getCost_per_serving());
            args.put(KEY_COUNT_LIKE, timelineItemModel.getCount_like());
            args.put(KEY_DATE_TIME, timelineItemModel.getDatetime());
            args.put(KEY_DESCRIPTION, timelineItemModel.getDescription());
            args.put(KEY_IS_FOLLOWING, timelineItemModel.getIs_following());
            args.put(KEY_IS_LIKED, timelineItemModel.getIs_liked());
            args.put(KEY_SERVINGS, timelineItemModel.getServings());
            args.put(KEY_STATUS, timelineItemModel.getStatus());

            // As in insertDishPost, a null category throws here and the catch leaves isSuccess
            // false.
            args.put(KEY_CATEGORY_ID, timelineItemModel.getCategory().getCategory_id());
            args.put(KEY_SPECIFIC_IDS, timelineItemModel.getSelectedSpecificsIds());
            args.put(KEY_COUNT_RATING, timelineItemModel.getCount_rating());
            args.put(KEY_COUNT_REVIEWS, timelineItemModel.getCount_review());
            args.put(KEY_IMAGES, timelineItemModel.getDish_images());
            args.put(KEY_THUMBS, timelineItemModel.getDish_thumb_images());
            args.put(KEY_IMAGE_IDS, timelineItemModel.getDish_image_ids());

            args.put(KEY_LIKED_DATETIME, timelineItemModel.getLiked_datetime());
            args.put(KEY_LEAD_NO, timelineItemModel.getLead_no());
            args.put(KEY_LEAD_UNIT, timelineItemModel.getLead_unit());
            args.put(KEY_PREP_TIME, timelineItemModel.getPrep_time());


            // update returns the number of rows changed. For example, a model whose dish_id
            // matches one stored row gives 1 and true, while an unknown dish_id gives 0 and false.
            // Every Dish row with that dish_id receives the same values.
            if (mDb.update("Dish", args, KEY_DISH_POST_ID + "=" + timelineItemModel.getDish_id() , null)>0 )
                isSuccess = true;
        }catch(Exception e){e.printStackTrace();}
        return isSuccess;
    }

    //////////////////check record for exist or not////////////////////////[START]

    public boolean isRecordExist(TimelineItemModel timelineItemModel)
    {
        // Checks existence by the model's dish_id alone; no other field of the model is compared.
        String query = "SELECT * FROM Dish WHERE " +  KEY_DISH_POST_ID + "=" + timelineItemModel.getDish_id();
        Cursor mCursor = mDb.rawQuery(query,null);
        // getCount runs the query to count all matching rows, and any count above zero means the
        // dish is present.
        int totalRecord = mCursor.getCount();

        // The cursor is closed before returning because only the count is needed.
        mCursor.close();

        return totalRecord > 0;
    }

    //////////////////check record for exist or not////////////////////////[START]

    public boolean isRecordExist(long dish_id)
    {
        // Same check as the model overload, taking the dish id directly so callers without a model
        // can use it.
        String query = "SELECT * FROM Dish WHERE " +  KEY_DISH_POST_ID + "=" + dish_id;
        Cursor mCursor = mDb.rawQuery(query,null);
        int totalRecord = mCursor.getCount();

        mCursor.close();

        return totalRecord > 0;
    }
    //////////////////delete record////////////////////////[START]

    public boolean deleteRecord(long dish_id)
    {

        // Removes Dish rows only; UserDish links for that dish_id are not touched here, so the
        // joined read queries simply stop matching them. Returns true when at least one row was
        // deleted.
        return mDb.delete("Dish", KEY_DISH_POST_ID + "=" + dish_id, null) > 0;
    }

     //////////get user liked dishes/////////////////////////////////////////////////////////////[START]

    public ArrayList<TimelineItemModel> getUserLikedDishes()
    {
        // Returns every dish whose is_liked column is 1, whatever user or link type it has; the
        // list is empty, never null, when none are liked.
        ArrayList<TimelineItemModel> timelineItemList = new ArrayList<TimelineItemModel>();
        // GROUP BY dish_id folds the several UserDish links a dish may have into one row, so each
        // liked dish appears once. In SQLite the user columns of a grouped row come from one of
        // the grouped rows. Rows are ordered by liked_datetime descending, using SQLite's
        // comparison of the stored values.
        String query = "SELECT " +
                "u.user_id , " +
                "u.name AS user_name, " +
                "u.thumb, " +
                "u.distance, " +
                "u.user_type, " +
                "u.currency_id, " +
                "u.address, " +
                "d.* FROM Dish d INNER JOIN UserDish ud ON d." + KEY_DISH_POST_ID + " = ud.dish_id INNER JOIN User u ON u.user_id = ud.user_id WHERE d."+KEY_IS_LIKED+" = 1 GROUP BY d."+ KEY_DISH_POST_ID +" ORDER BY d." + KEY_LIKED_DATETIME + " DESC";
        // Opened the same way as the other readers and closed after the loop.
        Cursor mCursor = mDb.rawQuery(query,null);
        // An empty result skips the loop and returns the empty list.
        if (mCursor.moveToFirst())
        {
            do
            {
                // Mapping matches the other readers, with address included because this query
                // selects u.address.
                TimelineItemModel timelineItem = new TimelineItemModel();
                timelineItem.setId(DataBaseUtils.GetColumnValueInt(mCursor, KEY_ID));
                timelineItem.setDish_id(DataBaseUtils.GetColumnValueInt(mCursor, KEY_DISH_POST_ID));
                timelineItem.setTitle(DataBaseUtils.GetColumnValue(mCursor, KEY_DISH_POST_NAME));
                timelineItem.setCost_per_serving(DataBaseUtils.GetColumnValueInt(mCursor, KEY_COST_PER_SERVING));
                timelineItem.setCount_like(DataBaseUtils.GetColumnValueInt(mCursor, KEY_COUNT_LIKE));

                timelineItem.setDatetime(DataBaseUtils.GetColumnValue(mCursor, KEY_DATE_TIME));
                timelineItem.setDescription(DataBaseUtils.GetColumnValue(mCursor, KEY_DESCRIPTION));
                timelineItem.setIs_following(DataBaseUtils.GetColumnValueInt(mCursor, KEY_IS_FOLLOWING));
                timelineItem.setIs_liked(DataBaseUtils.GetColumnValueInt(mCursor, KEY_IS_LIKED));
                timelineItem.setServings(DataBaseUtils.GetColumnValueInt(mCursor, KEY_SERVINGS));
                timelineItem.setStatus(DataBaseUtils.GetColumnValueInt(mCursor, KEY_STATUS));

                timelineItem.setLiked_datetime(DataBaseUtils.GetColumnValue(mCursor, KEY_LIKED_DATETIME));
                timelineItem.setLead_no(DataBaseUtils.GetColumnValueInt(mCursor, KEY_LEAD_NO));
                timelineItem.setLead_unit(DataBaseUtils.GetColumnValue(mCursor, KEY_LEAD_UNIT));
                timelineItem.setPrep_time(DataBaseUtils.GetColumnValue(mCursor, KEY_PREP_TIME));

                // One category lookup per liked dish.
                int category_id = DataBaseUtils.GetColumnValueInt(mCursor, KEY_CATEGORY_ID);
                Category category = new Category();
                CategoryItemModel categoryItemModel = categoryDataSource.getCategoryById(category_id);
                category.setCategory_id(categoryItemModel.getCategory_id());
                category.setName(categoryItemModel.getCategory_name());
                timelineItem.setCategory(category);

                timelineItem.setSelectedSpecificsIds(DataBaseUtils.GetColumnValue(mCursor, KEY_SPECIFIC_IDS));
                timelineItem.setCount_rating(DataBaseUtils.GetColumnValueInt(mCursor, KEY_COUNT_RATING));
                timelineItem.setCount_review(DataBaseUtils.GetColumnValueInt(mCursor, KEY_COUNT_REVIEWS));
                timelineItem.setDish_images(DataBaseUtils.GetColumnValue(mCursor, KEY_IMAGES));
                timelineItem.setDish_thumb_images(DataBaseUtils.GetColumnValue(mCursor, KEY_THUMBS));
                timelineItem.setDish_image_ids(DataBaseUtils.GetColumnValue(mCursor, KEY_IMAGE_IDS));

                UserInfo user = new UserInfo();
                user.setUser_id(DataBaseUtils.GetColumnValueInt(mCursor, "user_id"));
                user.setName(DataBaseUtils.GetColumnValue(mCursor, "user_name"));
                user.setThumb(DataBaseUtils.GetColumnValue(mCursor, "thumb"));
                user.setDistance(DataBaseUtils.GetColumnValue(mCursor, "distance"));
                user.setUser_type(DataBaseUtils.GetColumnValue(mCursor, "user_type"));
                user.setCurrency_id(DataBaseUtils.GetColumnValueInt(mCursor, "currency_id"));
                user.setAddress(DataBaseUtils.GetColumnValue(mCursor, "address"));
                // One currency lookup per liked dish, keyed by the user's currency_id.
                CurrencyModel currencyModel = currencyDataSource.getCurrencyById(user.getCurrency_id());
                user.setCurrencyModel(currencyModel);
                timelineItem.setUserInfo(user);

                // Appended in the liked_datetime order the query returns, so list order follows
                // that sort.
                timelineItemList.add(timelineItem);
            }
            while (mCursor.moveToNext());
        }

        // Closed after all rows are mapped; the returned models do not depend on the cursor.
        mCursor.close();
        return timelineItemList;
    }
}
