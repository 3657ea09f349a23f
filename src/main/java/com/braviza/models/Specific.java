/*
 * Holds a specific's id and name, with getters only. It round-trips through a Parcel by writing
 * the int id and then the name, and reading them back in that order.
 */
package com.braviza.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One specific of a dish. Parcelable, so it travels inside TimelineItemModel.
 */
public class Specific implements Parcelable {

    private int specifics_id;
    private String name;

    public Specific() {
    }

    /**
     * Only this constructor sets the fields here. An object made with the no-argument constructor
     * keeps id 0 and a null name.
     */
    protected Specific(Parcel in) {
        specifics_id = in.readInt();
        name = in.readString();
    }

    public int getSpecifics_id() {
        return specifics_id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(specifics_id);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<Specific> CREATOR = new Parcelable.Creator<Specific>() {
        @Override
        public Specific createFromParcel(Parcel in) {
            return new Specific(in);
        }

        @Override
        public Specific[] newArray(int size) {
            return new Specific[size];
        }
    };
}
