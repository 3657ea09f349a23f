/*
 * Carries a push message: the alert text, an int type, dish and user ids, and an optional nested
 * UserInfo, all read through getters. Only the Parcel constructor sets fields here. writeToParcel
 * writes a string, an int, three longs and then the user, and the constructor reads them back in
 * exactly that order.
 */
package com.braviza.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push message. type tells which ids are set. Parcelable, so it can be an Intent extra.
 */
public class NotificationModel implements Parcelable {

    private String alert;
    private int type;
    private long dish_id;
    private long dish_user_id;
    private long target_user_id;
    private UserInfo user;

    public NotificationModel() {
    }

    protected NotificationModel(Parcel in) {
        alert = in.readString();
        type = in.readInt();
        dish_id = in.readLong();
        dish_user_id = in.readLong();
        target_user_id = in.readLong();
        // readValue rebuilds the nested UserInfo through UserInfo.CREATOR, using UserInfo's class
        // loader. A user written as null comes back as null.
        user = (UserInfo) in.readValue(UserInfo.class.getClassLoader());
    }

    public String getAlert() {
        return alert;
    }

    public int getType() {
        return type;
    }

    public long getDish_id() {
        return dish_id;
    }

    public long getDish_user_id() {
        return dish_user_id;
    }

    public long getTarget_user_id() {
        return target_user_id;
    }

    public UserInfo getUser() {
        return user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(alert);
        dest.writeInt(type);
        // These three longs must keep the same order on both sides, or dish_id and the two user
        // ids swap after a round trip.
        dest.writeLong(dish_id);
        dest.writeLong(dish_user_id);
        dest.writeLong(target_user_id);
        dest.writeValue(user);
    }

    public static final Parcelable.Creator<NotificationModel> CREATOR = new Parcelable.Creator<NotificationModel>() {
        @Override
        public NotificationModel createFromParcel(Parcel in) {
            return new NotificationModel(in);
        }

        @Override
        public NotificationModel[] newArray(int size) {
            return new NotificationModel[size];
        }
    };
}
