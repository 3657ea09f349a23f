/*
 * Carries one currency's two ids, name, short code and symbol, and can be written to and rebuilt
 * from a Parcel. writeToParcel writes the five fields in a fixed order. The Parcel constructor,
 * which CREATOR calls, reads them back in that same order.
 */
package com.braviza.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * id and currency_id are separate values. getCurrencyId and getShortCode work on the fields
 * currency_id and short_code. Parcelable, so it travels inside UserInfo.
 */
public class CurrencyModel implements Parcelable {

    private int id;
    private int currency_id;
    private String name;
    private String short_code;
    private String symbol;

    public CurrencyModel() {
    }

    /**
     * Reads must follow writeToParcel field for field: two ints, then three strings. If name and
     * symbol were swapped in only one of the two methods, their values would trade places after a
     * round trip, and no error would be raised.
     */
    protected CurrencyModel(Parcel in) {
        id = in.readInt();
        currency_id = in.readInt();
        name = in.readString();
        short_code = in.readString();
        symbol = in.readString();
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCurrencyId() {
        return currency_id;
    }

    public void setCurrencyId(int currency_id) {
        this.currency_id = currency_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortCode() {
        return short_code;
    }

    public void setShortCode(String short_code) {
        this.short_code = short_code;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(currency_id);
        dest.writeString(name);
        dest.writeString(short_code);
        dest.writeString(symbol);
    }

    /**
     * Parcel reads of a CurrencyModel look up this static field to create instances and arrays,
     * including the readValue call in UserInfo.
     */
    public static final Parcelable.Creator<CurrencyModel> CREATOR = new Parcelable.Creator<CurrencyModel>() {
        @Override
        public CurrencyModel createFromParcel(Parcel in) {
            return new CurrencyModel(in);
        }

        @Override
        public CurrencyModel[] newArray(int size) {
            return new CurrencyModel[size];
        }
    };
}
