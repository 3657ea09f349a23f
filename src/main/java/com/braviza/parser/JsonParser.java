/*
 * Turns server response strings into model objects. getGeneralResponse reads the common envelope
 * of kick_user, error, message and an optional data field with org.json. Every other method binds
 * a JSON string to exactly one model class with Gson. Each Gson method builds a new Gson per call
 * and catches nothing, so malformed JSON reaches the caller as a Gson exception, and a null string
 * yields null.
 */
package com.braviza.parser;

import com.braviza.models.ActivityModel;
import com.braviza.models.ActivityUnreadMsgCountModel;
import com.braviza.models.CategorySpecificModel;
import com.braviza.models.ChatAddModel;
import com.braviza.models.ChatModel;
import com.braviza.models.DishModel;
import com.braviza.models.DishReviewModel;
import com.braviza.models.FollowModel;
import com.braviza.models.GeneralResponseData;
import com.braviza.models.MessageModel;
import com.braviza.models.NotificationModel;
import com.braviza.models.ReviewModel;
import com.braviza.models.SlugModel;
import com.braviza.models.TimelineItemModel;
import com.braviza.models.TimelineModel;
import com.braviza.models.UserInfoModel;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    public static GeneralResponseData getGeneralResponse(String response) {

        GeneralResponseData generalData = null;

        try {

            // Created before any parsing, so a JSONException still returns this object holding
            // whatever fields were set before the failing key; for example, a missing message
            // leaves kick_user and error already filled.
            generalData = new GeneralResponseData();

            JSONObject jsonData = new JSONObject(response);
            // getInt and getString throw when a key is absent or of the wrong type, so kick_user,
            // error and message are all required.
            generalData.setKickUser(jsonData.getInt("kick_user"));
            generalData.setError(jsonData.getInt("error"));
            generalData.setMessage(jsonData.getString("message"));
            // data is optional, and optString returns a nested object or array as its JSON text,
            // so the stored string can later be handed to one of the Gson methods below.
            if (jsonData.has("data"))
                generalData.setData(jsonData.optString("data"));

        } catch (JSONException e) {
            // Failure is only printed; the caller gets the partly filled object and cannot tell
            // from the return value that parsing stopped.
            e.printStackTrace();
        }

        return generalData;
    }

    /**
     * Gson binds by field name rather than accessor name, so the key is user, not userInfo; absent
     * keys leave the ints at 0 and the user null.
     */
    public static UserInfoModel getUserInfo(String data) {
        Gson gson = new Gson();
        return gson.fromJson(data, UserInfoModel.class);
    }

    public static CategorySpecificModel getCategorySpecificInfo(String data) {
        Gson gson = new Gson();
        return gson.fromJson(data, CategorySpecificModel.class);
    }

    public static TimelineModel getTimeLineModel(String data) {
        Gson gson = new Gson();
        return gson.fromJson(data, TimelineModel.class);
    }

    public static DishModel getDishModelModel(String data) {
        Gson gson = new Gson();
        return gson.fromJson(data, DishModel.class);
    }

    public static ReviewModel getReviewModel(String data) {
        Gson gson = new Gson();
        return gson.fromJson(data, ReviewModel.class);
    }

    public static ActivityModel getActivityModel(String data) {
        Gson gson = new Gson();
        return gson.fromJson(data, ActivityModel.class);
    }

    public static MessageModel getMessageModel(String data) {
        Gson gson = new Gson();
        return gson.fromJson(data, MessageModel.class);
    }

    public static ChatModel getChatModel(String data) {
        Gson gson = new Gson();
        return gson.fromJson(data, ChatModel.class);
    }

    public static ChatAddModel getChatAddModel(String data) {
        Gson gson = new Gson();
        return gson.fromJson(data, ChatAddModel.class);
    }

    public static FollowModel getFollowModel(String data) {
        Gson gson = new Gson();
        return gson.fromJson(data, FollowModel.class);
    }

    public static DishReviewModel getDishReviewModel(String data) {
        Gson gson = new Gson();
        return gson.fromJson(data, DishReviewModel.class);
    }

    public static ActivityUnreadMsgCountModel getActivityUnreadMsgCountModel(String data) {
        Gson gson = new Gson();
        return gson.fromJson(data, ActivityUnreadMsgCountModel.class);
    }

    public static NotificationModel getNotification(String data) {
        Gson gson = new Gson();
        return gson.fromJson(data, NotificationModel.class);
    }

    public static SlugModel getSlugModel(String data) {
        Gson gson = new Gson();
        return gson.fromJson(data, SlugModel.class);
    }

    public static TimelineItemModel getTimelineItemModel(String data) {
        Gson gson = new Gson();
        return gson.fromJson(data, TimelineItemModel.class);
    }

}
