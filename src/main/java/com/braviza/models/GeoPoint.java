/*
 * Pairs an Android Location with an address string. The setters fill it, and the Parcel methods
 * carry both values, Location first and then the address.
 */
package com.braviza.models;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device or chosen location with its address. Parcelable, so it can be an Intent extra.
 */
public class GeoPoint implements Parcelable {

    private Location location;
    private String address;

    public GeoPoint() {
    }

    protected GeoPoint(Parcel in) {
        // readValue needs Location's class loader to rebuild the Location that writeValue stored
        // together with its type. A location written as null reads back as null.
        location = (Location) in.readValue(Location.class.getClassLoader());
        address = in.readString();
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Location is itself Parcelable, so writeValue stores it along with its type. This write
        // must come before the address string, mirroring the read order above.
        dest.writeValue(location);
        dest.writeString(address);
    }

    public static final Parcelable.Creator<GeoPoint> CREATOR = new Parcelable.Creator<GeoPoint>() {
        @Override
        public GeoPoint createFromParcel(Parcel in) {
            return new GeoPoint(in);
        }

        @Override
        public GeoPoint[] newArray(int size) {
            return new GeoPoint[size];
        }
    };
}
