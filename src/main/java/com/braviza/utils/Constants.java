/*
 * App-wide constants: endpoint paths appended to HTTP_BASE_URL, numeric codes that tag each
 * request, UI type ids, input limits and broadcast action names. The base URLs come from JVM
 * system properties read once at class initialization, with built-in defaults. Several groups
 * reuse the same small integers, so a value's meaning depends on which group it is compared
 * against.
 */
package com.braviza.utils;

public class Constants {

    public static final String TAG = "ChachiHomeMadeFood";
    /**
     * Severity rises from 0 for verbose to 4 for error.
     */
    public static final int LOG_V = 0, LOG_D = 1, LOG_I = 2, LOG_W = 3, LOG_E = 4;

    //temorary user login credentials
    public static final String API_EMAIL = "api.user@mailhost.example", API_PASSWORD = "API_PASSWORD_PLACEHOLDER";

    /**
     * 30 * 1000 = 30000, which is 30 seconds when read as milliseconds.
     */
    public static final int REQUEST_TIME_OUT = 30 * 1000;

    public static final int HTTP_OK = 200;      //Http Ok response code from server

    /**
     * Read once when the class loads, so setting the property afterwards has no effect; the
     * default ends with a slash because the paths below are appended without one.
     */
    public static final String HTTP_BASE_URL = System.getProperty("chachi.base_url", "http://www.dishapp.example/api/");
    /**
     * Unlike HTTP_BASE_URL this has no trailing slash, so any path joined to it needs its own
     * leading slash.
     */
    public static final String PLACES_BASE_URL = System.getProperty("chachi.places_url", "https://maps.googleapis.com/maps/api/place");

    /**
     * Relative paths; for example, the default base plus this value ends in /api/user/login.
     */
    public static final String HTTP_CUSTOMER_LOGIN = "user/login";
    public static final String HTTP_CUSTOMER_CREATE = "user/register";
    public static final String HTTP_IS_USER_REGISTER = "user/is_social_registered";
    public static final String HTTP_MESSAGES = "message/chat_list";
    public static final String HTTP_CHAT = "message/history";
    public static final String HTTP_FORGOT_EMAIL = "user/forgot_password";
    public static final String HTTP_LOGOUT = "user/clear_token";
    public static final String HTTP_USER_EDIT = "user/edit";
    public static final String HTTP_USER_FOLLOW = "user/follow";
    public static final String HTTP_USER_GET = "user/get";
    public static final String HTTP_REVIEWS_LIST = "review/get_all";
    public static final String HTTP_GET_CATEGORY_SPECIFICS = "app/categories";
    public static final String HTTP_TIMELINE = "dish/search";
    public static final String HTTP_CUSTOM_SEARCH = "dish/search_by_custom";
    public static final String HTTP_USER_POST = "dish/user_dish";
    public static final String HTTP_USER_TRACKING = "user/tracking";
    public static final String HTTP_USER_REVIEWS = "dish/reviewed";
    public static final String HTTP_ACTIVITY = "user/activity";
    public static final String HTTP_SEND_MESSAGE = "message/send_message";
    public static final String HTTP_POST_LIKE = "dish/like";
    public static final String HTTP_ADD_POST = "dish/create";
    public static final String HTTP_ADD_REVIEW = "dish/post_review";
    public static final String HTTP_GET_DISH = "dish/get";
    public static final String HTTP_EDIT_POST = "dish/edit";
    public static final String HTTP_DELETE_POST = "dish/delete";
    public static final String HTTP_EDIT_REVIEW = "dish/edit_review";
    public static final String HTTP_REPORT_POST = "dish/report";
    /**
     * Holds the same path as HTTP_USER_FOLLOW, so either constant reaches the same endpoint.
     */
    public static final String HTTP_FOLLOW = "user/follow";
    public static final String HTTP_MY_TRACK = "user/my_tracking";
    public static final String HTTP_LIKED_DISHES = "dish/liked";
    public static final String HTTP_CONTACT_REQUEST = "user/contact_request";
    public static final String HTTP_NOTIFICATION_SETTINGS = "user/set_user_notification";
    public static final String HTTP_CHECK_RADIUS_REQUEST = "user/check_contact_distance";
    public static final String HTTP_CHECK_APP_VERSION = "user/check_current_app_version";
    public static final String HTTP_PAGE_SLUG = "page/get_by_slug";
    public static final String HTTP_ACTIVITY_MSG_COUNT = "user/counter";

    // DISH PHOTO Download
    public static final int MAX_PHOTO_RESIZE_WIDTH = 450;
    public static final int MAX_PHOTO_RESIZE_HEIGHT = 450;

    /*HTTP KEYS*/
    //request codes
    public static final int POST_REQUEST = 1;
    /**
     * These two pick the HTTP method and are a different group from the call codes below, even
     * though 1 and 2 also appear in other groups.
     */
    public static final int GET_REQUEST = 2;
    /**
     * Call codes mostly run from 100 to 129, with messaging, follow and liked-dish codes in the
     * 500s, and are matched by value, not by name.
     */
    public static final int LOGIN_REQUEST_CODE = 100;
    public static final int SIGNUP_REQUEST_CODE = 101;
    public static final int FB_LOGIN_REQUEST_CODE = 102;
    public static final int IS_USER_REGISTERED_REQUEST_CODE = 103;
    public static final int FORGOT_EMAIL_REQUEST_CODE = 104;
    public static final int EDIT_USER_REQUEST_CODE = 105;
    public static final int LOGOUT_REQUEST_CODE = 106;
    public static final int ADD_POST_REQUEST_CODE = 107;
    public static final int TIMELINE_REQUEST_CODE = 108;
    public static final int CATEGORY_SPECIFIC_REQUEST_CODE = 108;
    public static final int WHOS_COOKING_REQUEST_CODE = 109;
    public static final int WHATS_COOKING_REQUEST_CODE = 110;
    public static final int MY_POST_REQUEST_CODE = 111;
    public static final int POST_LIKED_REQUEST_CODE = 112;
    public static final int REVIEWS_LIST_REQUEST_CODE = 113;
    public static final int ADD_REVIEW_REQUEST_CODE = 114;
    public static final int EDIT_REVIEW_REQUEST_CODE = 115;
    public static final int DELETE_POST_REQUEST_CODE = 116;
    public static final int EDIT_POST_REQUEST_CODE = 117;
    public static final int POST_REPORT_REQUEST_CODE = 118;
    public static final int USER_REVIEWS_REQUEST_CODE = 119;
    public static final int USER_TRACKING_REQUEST_CODE = 120;
    public static final int USER_FOLLOW_REQUEST_CODE = 121;
    /**
     * At 3, this sits outside both the 100s and 500s ranges used by the other call codes.
     */
    public static final int SEND_MESSAGE_CODE = 3;
    public static final int ACTIVITY_REQUEST_CODE = 122;
    public static final int ACTIVITY_UNREAD_MSG_COUNT_REQUEST_CODE = 123;
    public static final int GET_DISH_REQUEST_CODE = 124;
    public static final int PAGE_SLUG_REQUEST_CODE = 125;
    public static final int GET_USER_REQUEST_CODE = 126;
    public static final int CONTACT_METHOD_REQUEST_CODE = 127;
    public static final int CHECK_RADIUS_REQUEST_CODE = 128;
    public static final int CHECK_APP_VERSION_REQUEST_CODE = 129;
    public static final int USER_LOCATION_CODE = 300;
    public static final int MESSAGES_REQUEST_CODE = 501;
    public static final int CHAT_REQUEST_CODE = 502;
    public static final int CHAT_REQUEST_NEW_DATA_CODE = 506;
    public static final int FOLLOW_CODE = 505;
    public static final int MY_TRACK_CODE = 504;
    public static final int LIKED_DISHES_REQUEST_CODE = 507;
    public static final int NOTIFICATION_SETTINGS_CODE = 508;

    /**
     * The three dish photo slots use 101 to 103, the same numbers as the signup, login and
     * registration-check codes above.
     */
    public static final int REQUEST_CODE_DISH1 = 101;
    public static final int REQUEST_CODE_DISH2 = 102;
    public static final int REQUEST_CODE_DISH3 = 103;


    //Request Timer Types
    public static final int REQUEST_TYPE_LOAD_MORE = 1;
    public static final int REQUEST_TYPE_PULL_TO_REFRESH = 2;
    public static final int REQUEST_TYPE_LOCATION_UPDATE = 3;

    public static final String TYPE_USER="user", TYPE_CHEF="chef";    //user types
    public static final String TYPE_FOLLOWERS="trackers", TYPE_FOLLOWING="tracking";
    /**
     * Day counts with a month taken as 30 days and a year as 360, that is 12 × 30.
     */
    public static final int DATE_MONTH=30, DATE_WEEK=7, DATE_YEAR=360, DATE_DAY=1;

    public static final String SEARCH_TYPE_ALL = "all";
    public static final String SEARCH_TYPE_NEAR = "near";

    //Home Pager Identifier
    public static final int HOME_PAGER_TIMELINE = 0, HOME_PAGER_WHOS_COOKING = 1, HOME_PAGER_WHATS_COOKING = 2, HOME_PAGER_MY_POSTS = 3, HOME_PAGER_MY_REVIEWS = 3;
    //Chef Profile Pager Identifier
    public static final int CHEF_PROFILE_PAGER_ABOUT_ME = 0, CHEF_PROFILE_PAGER_POSTS = 1, CHEF_PROFILE_PAGER_FOLLOWERS = 2;
    //Chef Item Adapter ViewType
    public static final int CHEF_ITEM_SETTINGS = 1, TYPE_HEADER = 2, TYPE_ITEM = 1;
    public static final int TYPE_TIME_LINE = 1, TYPE_WHOS_COOKING = 2, TYPE_WHATS_COOKING = 3, TYPE_USER_POST = 4, TYPE_USER_LIKED = 5;
    public static final int WHAT_IS_COOKING_ADAPTER = 1, LIKE_DISHES_ADAPTER = 2;

    //User types
    public static final int CHEF_LOGIN = 1, USER_LOGIN = 2;
    /**
     * Upload maximum and minimum are both 600, so a size that meets both bounds can only be 600 by
     * 600; thumbnails use 512.
     */
    public static final int MAX_PHOTO_UPLOAD_WIDTH = 600;
    public static final int MAX_PHOTO_UPLOAD_HEIGHT = 600;
    public static final int MIN_PHOTO_UPLOAD_WIDTH = 600;
    public static final int MIN_PHOTO_UPLOAD_HEIGHT = 600;
    public static final int PHOTO_UPLOAD_THUMBNAIL_WIDTH = 512;


    //signup identifiers
    public static final int SIGNUP_TERMS_CONDITION = 1;
    public static final int SIGNUP_PRIVACY_POLICY = 2;
    public static final int SIGNUP_AUTOCOMPLETE_LOCATION = 3;

    public static final String PLATFORM_TYPE_ANDROID = "android";
    public static final String PREDEFINED_MESSAGE_PLACEHOLDER = "placeholder";


    public static final String HTTP_SUPPORT = "http";
    public static final String MAIL_SUPPORT = "mailto:";


    /**
     * Username bounds are 3 and 20 characters, password bounds 6 and 30.
     */
    public static final int USER_NAME_MIN_CHAR_LIMIT = 3;
    public static final int USER_NAME_MAX_CHAR_LIMIT = 20;
    public static final int PASSWORD_MIN_CHAR_LIMIT = 6;
    public static final int PASSWORD_MAX_CHAR_LIMIT = 30;

    //Other constants
    public static final int GUEST_USER_ID = 1744;
    /**
     * An integer flag of the same kind as the kick_user value that JsonParser.getGeneralResponse
     * reads.
     */
    public static final int ADMIN_KICK_USER = 1;
    /**
     * Entity type strings are matched by exact text, so their spelling must not change.
     */
    public static final String ENTITY_TYPE_USER_REQUEST = "user_request";
    public static final String ENTITY_TYPE_USER_FOLLOW = "user_follow";
    public static final String ENTITY_TYPE_REVIEW = "review";
    public static final String ENTITY_TYPE_LIKE = "like";
    public static final String ENTITY_TYPE_MESSAGE = "message";
    public static final String ENTITY_TYPE_DISH_CREATE = "dish_create";

    /**
     * Broadcast action names; senders and receivers must use exactly these strings.
     */
    public static final String BROADCAST_POST_UPDATE = "com.chachi.update_post";
    public static final String BROADCAST_POST_DELETE = "com.chachi.delete_post";
    public static final String BROADCAST_POST_ADD = "com.chachi.add_post";
    public static final String BROADCAST_UPDATE_FOLLOWERS_USER = "com.chachi.update_followers";
    public static final String BROADCAST_UPDATE_LOCATION = "com.chachi.update_location";

    /**
     * Notification type ids 101 to 105, then 110 and 111.
     */
    public static final int NOTIFICATION_CREATE_DISH = 101;
    public static final int NOTIFICATION_LIKE_DISH = 102;
    public static final int NOTIFICATION_REVIEW_DISH = 103;
    public static final int NOTIFICATION_SENT_MESSAGE = 104;
    public static final int NOTIFICATION_ADMIN = 110;
    public static final int NOTIFICATION_USER_FOLLOWING = 105;
    public static final int NOTIFICATION_CONTACT_REQUEST = 111;

    public static final String USER_TYPE_EMAIL = "email", USER_TYPE_FACEBOOK = "facebook";
    public static final String IS_ACTIONBAR_HIDE = "isActionbarHide";

    public static final int ITEM_DELETED = 1;
    public static final int INTENT_CLOSE_KEYBOARD_CODE = 555;
    /**
     * Permission request codes 121 to 123 equal USER_FOLLOW_REQUEST_CODE, ACTIVITY_REQUEST_CODE
     * and ACTIVITY_UNREAD_MSG_COUNT_REQUEST_CODE by value.
     */
    public static final int REQUEST_ASK_MEDIA_GALLERY_PERMISSIONS = 121;
    public static final int REQUEST_ASK_MEDIA_CAMERA = 122;
    public static final int REQUEST_ASK_LOCATION_PERMISSIONS = 123;

    /**
     * Each feature switch uses 0 for disabled and 1 for enabled.
     */
    public static final int PRIVATE_CHEF_DISABLED = 0;
    public static final int PRIVATE_CHEF_ENABLED = 1;
    public static final int OFFER_DISABLED = 0;
    public static final int OFFER_ENABLED = 1;
    public static final int ORDER_DISABLED = 0;
    public static final int ORDER_ENABLED = 1;

    public static final String COOKING_TYPE_WHO = "who";
    public static final String COOKING_TYPE_WHAT = "what";

    public static final int COST_PER_SERVING_DEFAULT = 10;
    public static final int USER_DEFAULT_DAILY_LIMIT = 5;
    public static final int USER_POINTS_DEFAULT = 0;

    public static final String TRANSITION_NAME = "TRANS_NAME";

    public static final String CONTACT_METHOD_EMAIL = "email";
    public static final String CONTACT_METHOD_MESSAGE = "text";
    public static final String CONTACT_METHOD_CALL = "call";

    public static final String ITEM_PUBLISH = "publish";

    /**
     * Same strings as SEARCH_TYPE_ALL and SEARCH_TYPE_NEAR, so either pair gives the same value.
     */
    public static final String SEARCH_BY_ALL = "all";
    public static final String SEARCH_BY_NEAR = "near";

    public static final String DISH_SHARE_URL = "http://www.dishapp.example/";
    /**
     * Ends with dish_id=, so the dish id is appended directly; id 42 gives a URL ending in
     * dish_id=42.
     */
    public static final String HTTP_BASE_URL_SHARE = "http://www.dishapp.example/og/dish?dish_id=";

    /**
     * The three page URLs below are built from this value at class initialization, so setting
     * chachi.web_url moves all three; an override must end with a slash because the page paths are
     * appended without one.
     */
    public static final String HTTP_WEB_URL = System.getProperty("chachi.web_url", "http://www.dishapp.example/");
    public static final String HTTP_TERMS_OF_USE_URL = HTTP_WEB_URL + "html/terms_of_use.html";
    public static final String HTTP_ABOUT_US_URL = HTTP_WEB_URL + "html/about.html";
    public static final String HTTP_PRIVACY_POLICY_URL = HTTP_WEB_URL + "html/privacy.html";

    /**
     * The order of the constants fixes their ordinal() values, so reordering them changes any
     * ordinal that is stored or compared.
     */
    public enum ACTION_BAR_TYPE {
            HOME,
            POST_DETAIL,
            MESSAGES,
            CHAT,
            SETTING,
            ACTIVITY,
            FILTER,
            ABOUT,
            PRIVACY,
            TERMS_CONDITION,
            LIKED_DISHES,
            FOLLOWERS,
            FOLLOWING,
            CHEF_PROFILE,
            EDIT_PROFILE,
            ADD_POST,
            RIVIEWS_LIST,
            ADD_REVIEW,
            MY_PROFILE,
            WHOS,
            WHATS,
            MY_POST,
            CROP,
            SLUG,
            SLUG_PRIVACY,
            SLUG_CHAT,
            CHEF_DETAIL
    }

}
