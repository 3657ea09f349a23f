/*
 * Holds a user's profile, contact details, location, counters, flags, cook settings and currency
 * in 44 fields, with plain getters and setters and a nested CurrencyModel. The Parcel constructor
 * and writeToParcel share one fixed layout: longs, strings, ints and one double at set positions,
 * with the CurrencyModel last through writeValue. Any field that is added or moved must change in
 * both methods at the same position, or every later field reads the wrong bytes.
 */
package com.braviza.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user as the server sends it and as the User table stores it. Flags and counters are 0/1 or
 * plain ints. category_id and payment_method are comma-separated id lists. The currency is filled
 * from the Currency table by currency_id. Parcelable, so it travels in bundles and inside
 * TimelineItemModel; the parcel carries every field.
 */
public class UserInfo implements Parcelable {

    /**
     * id and user_id are separate longs. setId writes only id, and both are parceled first, id
     * before user_id.
     */
    private long id;
    private long user_id;
    private String address;
    private String contact_method;
    /**
     * The counters are plain ints with no lower bound; for example, setCount_following(-1) stores
     * -1 as is.
     */
    private int count_being_followed;
    private int count_following;
    private int count_notification;
    private int count_unread_messages;
    private String email;
    private String image;
    /**
     * The setters for the is_* fields, like_cook, private_chef and is_view_contact accept any int,
     * not only 0 or 1, so callers must compare them as numbers.
     */
    private int is_location_on;
    private int is_make_to_order;
    private int is_notify;
    private int is_offer_delivery;
    private int is_paid;
    private int is_phone_verified;
    /**
     * longitude and latitude are strings, so any arithmetic on them needs parsing first. A null or
     * non-numeric value passes through these setters unchecked.
     */
    private String longitude;
    private String latitude;
    private String name;
    private String phone_no;
    private int status;
    private String thumb;
    /**
     * type and user_type are two independent strings; setting one leaves the other unchanged.
     */
    private String type;
    private String uid;
    private String user_type;
    /**
     * distance is also a string, and nothing here computes it from latitude and longitude.
     */
    private String distance;
    private int is_following;
    private int count_posts;
    private int count_reviewed;
    private String badge;
    /**
     * Stored as an int, so setAvgReviews takes whole numbers only. For example, an average of 4.5
     * must be rounded or truncated by the caller before it fits.
     */
    private int avg_reviews;
    /**
     * order_adv_days holds the number and order_adv_days_unit holds its unit as a separate string.
     * The two are set and parceled independently, so changing one does not touch the other.
     */
    private int order_adv_days;
    private String order_adv_days_unit;
    /**
     * The only double field. It is parceled with writeDouble and readDouble at its position
     * between the two unit strings.
     */
    private double offer_range;
    private String offer_range_unit;
    /**
     * Comma-separated ids held in one string, unlike the single int payment_method_id in
     * ReimbursementModel.
     */
    private String payment_method;
    private int currency_id;
    private int private_chef;
    private String points;
    private int is_view_contact;
    private String category_id;
    private String about_me;
    private int like_cook;
    /**
     * Filled only through setCurrencyModel. This class never fetches it or matches it against
     * currency_id, so the two can disagree until the caller sets both.
     */
    private CurrencyModel currency;

    /**
     * Leaves the numbers at 0, offer_range at 0.0, and the strings and currency at null until the
     * setters run.
     */
    public UserInfo() {
    }

    /**
     * The read sequence mirrors writeToParcel line for line. For example, category_id and about_me
     * are both strings, so if one side swapped them, the category list would come back in about_me
     * and the other way round, with no error raised.
     */
    protected UserInfo(Parcel in) {
        id = in.readLong();
        user_id = in.readLong();
        address = in.readString();
        contact_method = in.readString();
        count_being_followed = in.readInt();
        count_following = in.readInt();
        count_notification = in.readInt();
        count_unread_messages = in.readInt();
        email = in.readString();
        image = in.readString();
        is_location_on = in.readInt();
        is_make_to_order = in.readInt();
        is_notify = in.readInt();
        is_offer_delivery = in.readInt();
        is_paid = in.readInt();
        is_phone_verified = in.readInt();
        longitude = in.readString();
        latitude = in.readString();
        name = in.readString();
        phone_no = in.readString();
        status = in.readInt();
        thumb = in.readString();
        type = in.readString();
        uid = in.readString();
        user_type = in.readString();
        distance = in.readString();
        is_following = in.readInt();
        count_posts = in.readInt();
        count_reviewed = in.readInt();
        badge = in.readString();
        avg_reviews = in.readInt();
        order_adv_days = in.readInt();
        order_adv_days_unit = in.readString();
        // readDouble here pairs with writeDouble. Reading any other width would shift every field
        // after it, up to and including currency.
        offer_range = in.readDouble();
        offer_range_unit = in.readString();
        payment_method = in.readString();
        currency_id = in.readInt();
        private_chef = in.readInt();
        points = in.readString();
        is_view_contact = in.readInt();
        category_id = in.readString();
        about_me = in.readString();
        like_cook = in.readInt();
        // readValue with CurrencyModel's class loader rebuilds the nested currency through
        // CurrencyModel.CREATOR, or returns null if no currency was set.
        currency = (CurrencyModel) in.readValue(CurrencyModel.class.getClassLoader());
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContact_method() {
        return contact_method;
    }

    public void setContact_method(String contact_method) {
        this.contact_method = contact_method;
    }

    public int getCount_being_followed() {
        return count_being_followed;
    }

    public void setCount_being_followed(int count_being_followed) {
        this.count_being_followed = count_being_followed;
    }

    public int getCount_following() {
        return count_following;
    }

    public void setCount_following(int count_following) {
        this.count_following = count_following;
    }

    public int getCount_notification() {
        return count_notification;
    }

    public void setCount_notification(int count_notification) {
        this.count_notification = count_notification;
    }

    public int getCount_unread_messages() {
        return count_unread_messages;
    }

    public void setCount_unread_messages(int count_unread_messages) {
        this.count_unread_messages = count_unread_messages;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getIs_location_on() {
        return is_location_on;
    }

    public void setIs_location_on(int is_location_on) {
        this.is_location_on = is_location_on;
    }

    public int getIs_make_to_order() {
        return is_make_to_order;
    }

    public void setIs_make_to_order(int is_make_to_order) {
        this.is_make_to_order = is_make_to_order;
    }

    public int getIs_notify() {
        return is_notify;
    }

    public void setIs_notify(int is_notify) {
        this.is_notify = is_notify;
    }

    public int getIs_offer_delivery() {
        return is_offer_delivery;
    }

    public void setIs_offer_delivery(int is_offer_delivery) {
        this.is_offer_delivery = is_offer_delivery;
    }

    public int getIs_paid() {
        return is_paid;
    }

    public void setIs_paid(int is_paid) {
        this.is_paid = is_paid;
    }

    public int getIs_phone_verified() {
        return is_phone_verified;
    }

    public void setIs_phone_verified(int is_phone_verified) {
        this.is_phone_verified = is_phone_verified;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getIs_following() {
        return is_following;
    }

    public void setIs_following(int is_following) {
        this.is_following = is_following;
    }

    public int getCount_posts() {
        return count_posts;
    }

    public void setCount_posts(int count_posts) {
        this.count_posts = count_posts;
    }

    public int getCount_reviewed() {
        return count_reviewed;
    }

    public void setCount_reviewed(int count_reviewed) {
        this.count_reviewed = count_reviewed;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    /**
     * Works on the field avg_reviews.
     */
    public int getAvgReviews() {
        return avg_reviews;
    }

    public void setAvgReviews(int avg_reviews) {
        this.avg_reviews = avg_reviews;
    }

    public int getOrder_adv_days() {
        return order_adv_days;
    }

    public void setOrder_adv_days(int order_adv_days) {
        this.order_adv_days = order_adv_days;
    }

    public String getOrder_adv_days_unit() {
        return order_adv_days_unit;
    }

    public void setOrder_adv_days_unit(String order_adv_days_unit) {
        this.order_adv_days_unit = order_adv_days_unit;
    }

    public double getOffer_range() {
        return offer_range;
    }

    public void setOffer_range(double offer_range) {
        this.offer_range = offer_range;
    }

    public String getOffer_range_unit() {
        return offer_range_unit;
    }

    public void setOffer_range_unit(String offer_range_unit) {
        this.offer_range_unit = offer_range_unit;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public int getCurrency_id() {
        return currency_id;
    }

    /**
     * Changes only the id. currency keeps its old CurrencyModel until setCurrencyModel is called.
     */
    public void setCurrency_id(int currency_id) {
        this.currency_id = currency_id;
    }

    public int getPrivate_chef() {
        return private_chef;
    }

    public void setPrivate_chef(int private_chef) {
        this.private_chef = private_chef;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public int getIs_view_contact() {
        return is_view_contact;
    }

    public void setIs_view_contact(int is_view_contact) {
        this.is_view_contact = is_view_contact;
    }

    /**
     * A comma-separated string, unlike the int category_id in CategoryItemModel, so it must be
     * split before it is compared with a single id.
     */
    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getAbout_me() {
        return about_me;
    }

    public void setAbout_me(String about_me) {
        this.about_me = about_me;
    }

    public int getLike_cook() {
        return like_cook;
    }

    public void setLike_cook(int like_cook) {
        this.like_cook = like_cook;
    }

    /**
     * Works on the field currency and returns the stored reference itself.
     */
    public CurrencyModel getCurrencyModel() {
        return currency;
    }

    /**
     * Stores the given reference, so later changes to that CurrencyModel show through this
     * UserInfo.
     */
    public void setCurrencyModel(CurrencyModel currency) {
        this.currency = currency;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares no file descriptors in the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(user_id);
        dest.writeString(address);
        dest.writeString(contact_method);
        dest.writeInt(count_being_followed);
        dest.writeInt(count_following);
        dest.writeInt(count_notification);
        dest.writeInt(count_unread_messages);
        dest.writeString(email);
        dest.writeString(image);
        dest.writeInt(is_location_on);
        dest.writeInt(is_make_to_order);
        dest.writeInt(is_notify);
        dest.writeInt(is_offer_delivery);
        dest.writeInt(is_paid);
        dest.writeInt(is_phone_verified);
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeString(name);
        dest.writeString(phone_no);
        dest.writeInt(status);
        dest.writeString(thumb);
        dest.writeString(type);
        dest.writeString(uid);
        dest.writeString(user_type);
        dest.writeString(distance);
        dest.writeInt(is_following);
        dest.writeInt(count_posts);
        dest.writeInt(count_reviewed);
        dest.writeString(badge);
        dest.writeInt(avg_reviews);
        dest.writeInt(order_adv_days);
        dest.writeString(order_adv_days_unit);
        dest.writeDouble(offer_range);
        dest.writeString(offer_range_unit);
        dest.writeString(payment_method);
        dest.writeInt(currency_id);
        dest.writeInt(private_chef);
        dest.writeString(points);
        dest.writeInt(is_view_contact);
        dest.writeString(category_id);
        dest.writeString(about_me);
        dest.writeInt(like_cook);
        // Last in the layout. writeValue puts the CurrencyModel's type and its five fields into
        // the parcel, or a null marker if no currency is set.
        dest.writeValue(currency);
    }

    /**
     * Looked up by Parcel reads of UserInfo to rebuild instances and arrays, including the
     * readValue calls in NotificationModel and ReviewItemModel.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
