/*
 * Opens local_data.db through SQLiteOpenHelper and builds its schema when the file does not yet
 * exist. getInstance caches one helper per application context, so all callers share it. Each
 * table has its own autoincrement id as primary key, separate from the server id columns stored
 * beside it.
 */
package com.braviza.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one helper shared by all data sources. It creates the 11 local tables. Natural keys (user_id,
 * dish_id, ...) are not unique: every writer checks isRecordExist before it inserts. The id
 * columns used in IN / NOT IN lists are INTEGER, so ids bound as Strings still match.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Changing the file name would give users a new, empty database.
     */
    private static final String DATABASE_NAME = "local_data.db";
    /**
     * onUpgrade runs only when this number is higher than the version stored in the file.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Read and replaced only inside the synchronized getInstance, so two threads cannot each build
     * a helper.
     */
    private static DataBaseHelper instance;
    /**
     * Lets getInstance tell whether the cached helper belongs to the current application object.
     */
    private final Context appContext;

    /**
     * Run in array order by onCreate. Flags such as is_read are INTEGER columns, and latitude and
     * longitude are stored as TEXT.
     */
    private static final String[] CREATE_TABLES = {
            "CREATE TABLE IF NOT EXISTS User (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER,"
                    + " address TEXT, contact_method TEXT, count_being_followed INTEGER, count_following INTEGER,"
                    + " count_notification INTEGER, count_unread_messages INTEGER, email TEXT, image TEXT,"
                    + " is_location_on INTEGER, is_make_to_order INTEGER, is_notify INTEGER, is_offer_delivery INTEGER,"
                    + " is_paid INTEGER, is_phone_verified INTEGER, longitude TEXT, latitude TEXT, name TEXT,"
                    + " phone_no TEXT, status INTEGER, thumb TEXT, type TEXT, uid TEXT, user_type TEXT, distance TEXT,"
                    + " is_following INTEGER, post_count INTEGER, review_count INTEGER, badge TEXT, avg_reviews INTEGER,"
                    + " order_adv_days INTEGER, order_adv_days_unit TEXT, offer_range REAL, offer_range_unit TEXT,"
                    + " payment_method TEXT, currency_id INTEGER, private_chef INTEGER, points TEXT,"
                    + " is_view_contact INTEGER, category_ids TEXT, about_me TEXT, like_cook INTEGER)",
            "CREATE TABLE IF NOT EXISTS Activity (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER,"
                    + " entity_id INTEGER, user_activity_id INTEGER, user_image TEXT, message TEXT, date_time TEXT,"
                    + " is_read INTEGER, type TEXT)",
            "CREATE TABLE IF NOT EXISTS Category (id INTEGER PRIMARY KEY AUTOINCREMENT, category_id INTEGER, name TEXT)",
            "CREATE TABLE IF NOT EXISTS Specific (id INTEGER PRIMARY KEY AUTOINCREMENT, specific_id INTEGER, name TEXT)",
            "CREATE TABLE IF NOT EXISTS Currency (id INTEGER PRIMARY KEY AUTOINCREMENT, currency_id INTEGER,"
                    + " name TEXT, short_code TEXT, symbol TEXT)",
            "CREATE TABLE IF NOT EXISTS Reimbursement (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " payment_method_id INTEGER, name TEXT)",
            "CREATE TABLE IF NOT EXISTS Predefined_Messages (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " predefined_id INTEGER, value TEXT, predefined_type TEXT)",
            "CREATE TABLE IF NOT EXISTS CHAT (id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER,"
                    + " receiver_id INTEGER, sender_id INTEGER, message TEXT, receiver_image TEXT, sender_image TEXT,"
                    + " datetime TEXT)",
            "CREATE TABLE IF NOT EXISTS Messages (id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER,"
                    + " receiver_id INTEGER, sender_id INTEGER, target_user_id INTEGER, count_unread INTEGER,"
                    + " chat_image TEXT, chat_name TEXT, datetime TEXT, message TEXT, user_type TEXT)",
            "CREATE TABLE IF NOT EXISTS Dish (id INTEGER PRIMARY KEY AUTOINCREMENT, dish_id INTEGER, name TEXT,"
                    + " cost_per_serving INTEGER, count_like INTEGER, date_time TEXT, description TEXT,"
                    + " is_following INTEGER, is_liked INTEGER, servings INTEGER, status INTEGER, category_id INTEGER,"
                    + " specifics_ids TEXT, count_rating INTEGER, count_review INTEGER, images TEXT, thumbs TEXT,"
                    + " image_ids TEXT, liked_datetime TEXT, lead_no INTEGER, lead_unit TEXT, prep_time TEXT)",
            "CREATE TABLE IF NOT EXISTS UserDish (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER,"
                    + " dish_id INTEGER, type INTEGER)"
    };

    private DataBaseHelper(Context context) {
        // A null factory gives default cursors; the file is not opened until the first
        // getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        appContext = context;
    }

    /**
     * One helper per application. A new application (a new process, or a new test) gets a new
     * helper.
     */
    public static synchronized DataBaseHelper getInstance(Context context) {
        // Holding the application context and never an Activity keeps a screen from being held by
        // the static field.
        Context app = context.getApplicationContext();
        // Compared by reference, so the same application object always gets the cached helper
        // back.
        if (instance == null || instance.appContext != app) {
            instance = new DataBaseHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs inside the transaction that SQLiteOpenHelper opens for onCreate, so a failing
        // statement leaves no partial schema.
        for (String sql : CREATE_TABLES) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }
}
