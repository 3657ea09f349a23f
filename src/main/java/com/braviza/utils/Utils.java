package com.braviza.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.braviza.ChachiApplication;
import com.braviza.LoginActivity;
import com.braviza.database.ActivityDataSource;
import com.braviza.database.DishDataSource;
import com.braviza.database.MessagesDataSource;
import com.braviza.database.UserDataSource;
import com.braviza.database.UserDishDataSource;
import com.braviza.gcm.PushNotification;
import com.braviza.models.DishImages;
import com.braviza.models.GeoPoint;
import com.braviza.models.Specific;
import com.braviza.models.TimelineItemModel;
import com.braviza.models.UserDish;
import com.braviza.models.UserInfo;
import com.facebook.Session;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Common helpers: logging, double-tap guards, validation, dates, keyboard, store link, list index
 * lookups, caching dishes and users in the local database, and logout.
 */
public class Utils {

    // A second tap within this many ms of the last accepted one is ignored
    private static final long MULTI_CLICK_INTERVAL = 1000;
    // The drawer has its own time stamp, so a content tap does not block the drawer. It belongs to
    // the application it was taken in.
    private static Context mNavMenuClickApp;
    private static long mLastNavMenuClickTime;

    /**
     * Callers pass android.util.Log priorities or small literals; values below VERBOSE are logged
     * as VERBOSE.
     */
    public static void Log(int priority, String tag, String msg) {
        android.util.Log.println(Math.max(android.util.Log.VERBOSE, Math.min(priority, android.util.Log.ASSERT)), tag, "" + msg);
    }

    public static boolean isMultiClicked(Context context) {
        ChachiApplication chachiApplication = (ChachiApplication) context.getApplicationContext();
        long now = SystemClock.elapsedRealtime();
        long last = chachiApplication.getmLastClickTime();
        // 0 means no tap was accepted yet
        if (last != 0 && now - last < MULTI_CLICK_INTERVAL) {
            return true;
        }
        chachiApplication.setmLastClickTime(now);
        return false;
    }

    public static boolean isMultiClickedNavMenu(Context context) {
        Context app = context.getApplicationContext();
        long now = SystemClock.elapsedRealtime();
        if (app == mNavMenuClickApp && now - mLastNavMenuClickTime < MULTI_CLICK_INTERVAL) {
            return true;
        }
        mNavMenuClickApp = app;
        mLastNavMenuClickTime = now;
        return false;
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Local logout: clears the stored user and the user's cached rows, closes the Facebook
     * session, unregisters push and opens the login screen as a new task.
     */
    public static void logout(Activity activity) {
        ChachiApplication chachiApplication = (ChachiApplication) activity.getApplication();
        chachiApplication.clearAppData();

        new UserDataSource(activity).deleteTable();
        new MessagesDataSource(activity).deleteAllMessages();
        new ActivityDataSource(activity).deleteRecord();
        UserDishDataSource userDishDataSource = new UserDishDataSource(activity);
        for (int type = Constants.TYPE_TIME_LINE; type <= Constants.TYPE_USER_LIKED; type++) {
            userDishDataSource.deleteRecordByType(type);
        }

        Session session = Session.getActiveSession();
        if (session != null) {
            session.closeAndClearTokenInformation();
        }
        new PushNotification(activity).unRegister();

        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    // logs the signing key hash to register with Facebook
    public static void getDebugKeyHash(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log(android.util.Log.DEBUG, "KeyHash", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The address is reverse geocoded; it stays null when the geocoder gives nothing.
     */
    public static GeoPoint getGeoLocation(Context context, Location location) {
        GeoPoint geoPoint = new GeoPoint();
        geoPoint.setLocation(location);
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                List<String> lines = new ArrayList<>();
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    lines.add(address.getAddressLine(i));
                }
                geoPoint.setAddress(TextUtils.join(", ", lines));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return geoPoint;
    }

    /**
     * Guests see the default location; users their current place, else their profile address.
     */
    public static String getSearchLocationAddress(Context context, ChachiApplication chachiApplication) {
        if (chachiApplication.isUserGuest() || chachiApplication.getUserInfo() == null) {
            return chachiApplication.getGuestDefaultLocation();
        }
        GeoPoint geoPoint = chachiApplication.getCurrentGeoPoint();
        if (geoPoint != null && !TextUtils.isEmpty(geoPoint.getAddress())) {
            return geoPoint.getAddress();
        }
        return chachiApplication.getUserInfo().getAddress();
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void openAppOnPlayStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void closeKeyboardView(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void openKeyboard(EditText editText, Activity activity) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    // "km" gives "Km"; null or empty gives ""
    public static String capFirstLetter(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * Returns 0, the first entry, when the value is not in the array.
     */
    public static int getIndexByValueInArray(String value, String[] array) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }

    // index of the dish with the same dish_id, -1 if none
    public static int getItemIndexInList(List<TimelineItemModel> list, TimelineItemModel item) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getDish_id() == item.getDish_id()) {
                return i;
            }
        }
        return -1;
    }

    // index of the user with the same user_id, -1 if none
    public static int getUserItemIndexInList(List<UserInfo> list, UserInfo item) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUser_id() == item.getUser_id()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The server sends "yyyy-MM-dd HH:mm:ss" (device time zone). Chat rows show the time of day (with the date
     * before today); posts show the age, e.g. "5 min", "2 days". Text in another form is returned
     * as it is.
     */
    public static String getChatTime(String datetime, boolean isChat) {
        if (datetime == null || datetime.trim().isEmpty()) {
            return "";
        }
        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date;
        try {
            date = serverFormat.parse(datetime);
        } catch (ParseException e) {
            return datetime;
        }
        if (isChat) {
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
            String pattern = dayFormat.format(date).equals(dayFormat.format(new Date())) ? "hh:mm a" : "dd MMM, hh:mm a";
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
        }
        long minutes = Math.max(0, (System.currentTimeMillis() - date.getTime()) / 60000);
        long days = minutes / (60 * 24);
        if (minutes < 60) {
            return minutes + " min";
        } else if (days < Constants.DATE_DAY) {
            return plural(minutes / 60, "hour");
        } else if (days < Constants.DATE_WEEK) {
            return plural(days, "day");
        } else if (days < Constants.DATE_MONTH) {
            return plural(days / Constants.DATE_WEEK, "week");
        } else if (days < Constants.DATE_YEAR) {
            return plural(days / Constants.DATE_MONTH, "month");
        }
        return plural(days / Constants.DATE_YEAR, "year");
    }

    private static String plural(long count, String unit) {
        return count + " " + unit + (count == 1 ? "" : "s");
    }

    public static String getCurrentDateStringWithFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * Fills the comma-joined fields the screens and the Dish table read from the dish's specifics
     * and images lists: specific names and ids, full and thumb image URLs and image ids. Lists the
     * server left out leave those fields as they are.
     */
    public static void saveDishSpecificsAndImagesInList(TimelineItemModel dish) {
        if (dish.getSpecifics() != null) {
            List<String> names = new ArrayList<>(), ids = new ArrayList<>();
            for (Specific specific : dish.getSpecifics()) {
                names.add(specific.getName());
                ids.add(String.valueOf(specific.getSpecifics_id()));
            }
            dish.setSelectedSpecifics(TextUtils.join(", ", names));
            dish.setSelectedSpecificsIds(TextUtils.join(",", ids));
        }
        if (dish.getImages() != null) {
            List<String> images = new ArrayList<>(), thumbs = new ArrayList<>(), ids = new ArrayList<>();
            for (DishImages dishImage : dish.getImages()) {
                images.add(dishImage.getImage());
                thumbs.add(dishImage.getThumb());
                ids.add(String.valueOf(dishImage.getDish_image_id()));
            }
            dish.setDish_images(TextUtils.join(",", images));
            dish.setDish_thumb_images(TextUtils.join(",", thumbs));
            dish.setDish_image_ids(TextUtils.join(",", ids));
        }
    }

    public static void saveDishSpecificsAndImagesInList(List<TimelineItemModel> dishes) {
        for (TimelineItemModel dish : dishes) {
            saveDishSpecificsAndImagesInList(dish);
        }
    }

    /**
     * Inserts or updates the Dish row and its owner's User row. A type above 0 (Constants.TYPE_*)
     * also links the dish to that list in UserDish under the owner's id, which is how the lists
     * are read back; -1 links it to no list.
     */
    public static void addUpdateDishPost(Context context, TimelineItemModel dish, int type) {
        DishDataSource dishDataSource = new DishDataSource(context);
        if (dishDataSource.isRecordExist(dish)) {
            dishDataSource.updateDishPost(dish);
        } else {
            dishDataSource.insertDishPost(dish);
        }
        updateUserInDB(context, dish.getUserInfo());
        if (type > 0) {
            UserDishDataSource userDishDataSource = new UserDishDataSource(context);
            UserDish userDish = new UserDish();
            userDish.setUser_id(dish.getUserInfo().getUser_id());
            userDish.setDish_id(dish.getDish_id());
            userDish.setType(type);
            if (!userDishDataSource.isRecordExist(userDish)) {
                userDishDataSource.insertUserDish(userDish);
            }
        }
    }

    public static void addUpdateDishPost(Context context, List<TimelineItemModel> dishes, int type) {
        for (TimelineItemModel dish : dishes) {
            addUpdateDishPost(context, dish, type);
        }
    }

    // updateUser never creates a row, so a new user is inserted
    public static void updateUserInDB(Context context, UserInfo userInfo) {
        UserDataSource userDataSource = new UserDataSource(context);
        if (userDataSource.isRecordExist(userInfo)) {
            userDataSource.updateUser(userInfo);
        } else {
            userDataSource.insertUser(userInfo);
        }
    }

    public static void addUsersInDB(Context context, List<UserInfo> users) {
        for (UserInfo userInfo : users) {
            updateUserInDB(context, userInfo);
        }
    }
}
