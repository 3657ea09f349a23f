/*
 * Carries a category id and name between components as a Parcel, written and read in the same
 * order: the int first, then the string.
 */
package com.braviza.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The category of a dish. Parcelable, so it travels inside TimelineItemModel.
 */
public class Category implements Parcelable {

    private int category_id;
    private String name;

    public Category() {
    }

    /**
     * Must read in the same order that writeToParcel writes, or the values land in the wrong
     * fields.
     */
    protected Category(Parcel in) {
        category_id = in.readInt();
        name = in.readString();
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(category_id);
        dest.writeString(name);
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild single instances and
     * arrays.
     */
    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
