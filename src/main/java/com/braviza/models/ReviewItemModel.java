/*
 * Holds one review: its id, a float rating, the text, an update time string and the reviewing
 * user. Only the Parcel constructor sets fields here, and getters read them. writeToParcel writes
 * an int, a float, two strings and then the user, and the constructor reads them in that same
 * order.
 */
package com.braviza.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A review of a dish by a user. Parcelable, so it can travel in a Bundle.
 */
public class ReviewItemModel implements Parcelable {

    private int dish_review_id;
    private float rating;
    private String review;
    private String updated_datetime;
    private UserInfo user;

    public ReviewItemModel() {
    }

    protected ReviewItemModel(Parcel in) {
        dish_review_id = in.readInt();
        // readFloat must pair with writeFloat below. Reading this value as an int or a double
        // would misalign every later field.
        rating = in.readFloat();
        review = in.readString();
        updated_datetime = in.readString();
        user = (UserInfo) in.readValue(UserInfo.class.getClassLoader());
    }

    public int getDish_review_id() {
        return dish_review_id;
    }

    public float getRating() {
        return rating;
    }

    public String getReview() {
        return review;
    }

    public String getUpdated_datetime() {
        return updated_datetime;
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
        dest.writeInt(dish_review_id);
        dest.writeFloat(rating);
        dest.writeString(review);
        dest.writeString(updated_datetime);
        // writeValue stores the UserInfo with its type so that readValue can rebuild it, or writes
        // null if no user was set.
        dest.writeValue(user);
    }

    public static final Parcelable.Creator<ReviewItemModel> CREATOR = new Parcelable.Creator<ReviewItemModel>() {
        @Override
        public ReviewItemModel createFromParcel(Parcel in) {
            return new ReviewItemModel(in);
        }

        @Override
        public ReviewItemModel[] newArray(int size) {
            return new ReviewItemModel[size];
        }
    };
}
