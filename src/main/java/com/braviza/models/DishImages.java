/*
 * Holds one dish image's id with its full-size and thumbnail URLs, with getters only. It passes
 * through a Parcel by writing the id and then both strings, and reading them back in that order.
 */
package com.braviza.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of a dish: its id, full image and thumb URLs. Parcelable, so it travels inside
 * TimelineItemModel.
 */
public class DishImages implements Parcelable {

    private int dish_image_id;
    private String image;
    private String thumb;

    public DishImages() {
    }

    /**
     * The read order of int, image and thumb must match writeToParcel, or image and thumb trade
     * places.
     */
    protected DishImages(Parcel in) {
        dish_image_id = in.readInt();
        image = in.readString();
        thumb = in.readString();
    }

    public int getDish_image_id() {
        return dish_image_id;
    }

    public String getImage() {
        return image;
    }

    public String getThumb() {
        return thumb;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dish_image_id);
        dest.writeString(image);
        dest.writeString(thumb);
    }

    /**
     * Looked up by the Parcel to rebuild single instances and arrays of DishImages.
     */
    public static final Parcelable.Creator<DishImages> CREATOR = new Parcelable.Creator<DishImages>() {
        @Override
        public DishImages createFromParcel(Parcel in) {
            return new DishImages(in);
        }

        @Override
        public DishImages[] newArray(int size) {
            return new DishImages[size];
        }
    };
}
