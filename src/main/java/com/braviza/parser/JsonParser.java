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

            generalData = new GeneralResponseData();

            JSONObject jsonData = new JSONObject(response);
            generalData.setKickUser(jsonData.getInt("kick_user"));
            generalData.setError(jsonData.getInt("error"));
            generalData.setMessage(jsonData.getString("message"));
            if (jsonData.has("data"))
                generalData.setData(jsonData.optString("data"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return generalData;
    }

    public static UserInfoModel getUserInfo(String data) {
        Gson gson = new Gson();
        UserInfoModel userInfo = gson.fromJson(data, UserInfoModel.class);
        return userInfo;
    }

    public static CategorySpecificModel getCategorySpecificInfo(String data) {
        Gson gson = new Gson();
        CategorySpecificModel categorySpecificModel = gson.fromJson(data, CategorySpecificModel.class);
        return categorySpecificModel;
    }

    public static TimelineModel getTimeLineModel(String data) {
        Gson gson = new Gson();
        TimelineModel timelineModel = gson.fromJson(data, TimelineModel.class);
        return timelineModel;
    }

    public static DishModel getDishModelModel(String data) {
        Gson gson = new Gson();
        DishModel timelineModel = gson.fromJson(data, DishModel.class);
        return timelineModel;
    }

    public static ReviewModel getReviewModel(String data) {
        Gson gson = new Gson();
        ReviewModel reviewModel = gson.fromJson(data, ReviewModel.class);
        return reviewModel;
    }

    public static ActivityModel getActivityModel(String data) {
        Gson gson = new Gson();
        ActivityModel activityModel = gson.fromJson(data, ActivityModel.class);
        return activityModel;
    }

    public static MessageModel getMessageModel(String data) {
        Gson gson = new Gson();
        MessageModel messageModel = gson.fromJson(data, MessageModel.class);
        return messageModel;
    }

    public static ChatModel getChatModel(String data) {
        Gson gson = new Gson();
        ChatModel chatModel = gson.fromJson(data, ChatModel.class);
        return chatModel;
    }

    public static ChatAddModel getChatAddModel(String data) {
        Gson gson = new Gson();
        ChatAddModel chatAddModel = gson.fromJson(data, ChatAddModel.class);
        return chatAddModel;
    }

    public static FollowModel getFollowModel(String data) {
        Gson gson = new Gson();
        FollowModel followModel = gson.fromJson(data, FollowModel.class);
        return followModel;
    }

    public static DishReviewModel getDishReviewModel(String data) {
        Gson gson = new Gson();
        DishReviewModel dishReviewModel = gson.fromJson(data, DishReviewModel.class);
        return dishReviewModel;
    }

    public static ActivityUnreadMsgCountModel getActivityUnreadMsgCountModel(String data) {
        Gson gson = new Gson();
        ActivityUnreadMsgCountModel dishReviewModel = gson.fromJson(data, ActivityUnreadMsgCountModel.class);
        return dishReviewModel;
    }

    public static NotificationModel getNotification(String data) {
        Gson gson = new Gson();
        NotificationModel notificationModel = gson.fromJson(data, NotificationModel.class);
        return notificationModel;
    }

    public static SlugModel getSlugModel(String data) {
        Gson gson = new Gson();
        SlugModel slugModel = gson.fromJson(data, SlugModel.class);
        return slugModel;
    }

    public static TimelineItemModel getTimelineItemModel(String data) {
        Gson gson = new Gson();
        TimelineItemModel timelineItemModel = gson.fromJson(data, TimelineItemModel.class);
        return timelineItemModel;
    }

}
