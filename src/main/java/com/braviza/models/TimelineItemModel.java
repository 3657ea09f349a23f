/*
 * Holds one dish entry with its counts, text, dates, owner, category, specifics and images. It
 * implements Parcelable, so it can be placed in an Intent or Bundle and rebuilt later.
 * writeToParcel writes every field in a fixed order, and the Parcel constructor reads them back in
 * exactly that order; CREATOR connects that constructor to the Parcelable machinery. Each of the
 * two lists is preceded by a presence byte so that a null list survives the round trip. Adding or
 * moving a field means changing both methods in the same way.
 */
package com.braviza.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TimelineItemModel implements Parcelable {

    private int cost_per_serving;

    private int count_like;

    private int count_rating;

    private int count_review;

    private String datetime;

    private String description;

    private int dish_id;

    /**
     * Flags such as is_following and is_liked are stored as int rather than boolean and are passed
     * through unchanged.
     */
    private int is_following;

    private int is_liked;

    private int servings;

    private int status;

    private String title;

    private String updated_datetime;

    private String liked_datetime;

    /**
     * user and category are written with writeValue, so their types must be ones Parcel.writeValue
     * can handle, such as Parcelable or Serializable; otherwise writing fails at run time.
     */
    private UserInfo user;

    private Category category;
    private int id;

    /**
     * Image data is kept both in the images list and in these plain strings; nothing here keeps
     * the two in agreement.
     */
    private String dish_thumb_images;
    private String dish_image_ids;
    private int rated_dish;

    private String reviewed_dish;
    private String reviewed_datetime;
    private String preparation_time;
    private int lead_no;
    private String lead_unit;

    public int getLead_no() {
        return lead_no;
    }

    public void setLead_no(int lead_no) {
        this.lead_no = lead_no;
    }

    public String getLead_unit() {
        return lead_unit;
    }

    public void setLead_unit(String lead_unit) {
        this.lead_unit = lead_unit;
    }

    /**
     * The accessors use the name prep_time while the field is named preparation_time.
     */
    public String getPrep_time() {
        return preparation_time;
    }

    public void setPrep_time(String prep_time) {
        this.preparation_time = prep_time;
    }

    public String getLiked_datetime() {
        return liked_datetime;
    }

    public void setLiked_datetime(String liked_datetime) {
        this.liked_datetime = liked_datetime;
    }

    private List<Specific> specifics;
    private List<DishImages> images;
    /**
     * Plain strings kept alongside the specifics list; nothing here derives them from it.
     */
    private String selectedSpecifics;
    private String selectedSpecificsIds;
    private String dish_images;

    /**
     * The no-argument constructor leaves every int at zero and every reference null.
     */
    public TimelineItemModel() {
    }

    public int getCost_per_serving() {
        return cost_per_serving;
    }

    public void setCost_per_serving(int cost_per_serving) {
        this.cost_per_serving = cost_per_serving;
    }

    public int getCount_like() {
        return count_like;
    }

    public void setCount_like(int count_like) {
        this.count_like = count_like;
    }

    public int getCount_rating() {
        return count_rating;
    }

    public void setCount_rating(int count_rating) {
        this.count_rating = count_rating;
    }

    public int getCount_review() {
        return count_review;
    }

    public void setCount_review(int count_review) {
        this.count_review = count_review;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDish_id() {
        return dish_id;
    }

    public void setDish_id(int dish_id) {
        this.dish_id = dish_id;
    }

    public int getIs_following() {
        return is_following;
    }

    public void setIs_following(int is_following) {
        this.is_following = is_following;
    }

    public int getIs_liked() {
        return is_liked;
    }

    public void setIs_liked(int is_liked) {
        this.is_liked = is_liked;
    }

    public int getServings() {
        return servings;
    }

    public void setServings(int servings) {
        this.servings = servings;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdated_datetime() {
        return updated_datetime;
    }

    public void setUpdated_datetime(String updated_datetime) {
        this.updated_datetime = updated_datetime;
    }

    public UserInfo getUserInfo() {
        return user;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.user = userInfo;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public List<Specific> getSpecifics() {
        return specifics;
    }

    public void setSpecifics(List<Specific> specifics) {
        this.specifics = specifics;
    }

    public List<DishImages> getImages() {
        return images;
    }

    public void setImages(List<DishImages> images) {
        this.images = images;
    }

    public String getSelectedSpecifics() {
        return selectedSpecifics;
    }

    public void setSelectedSpecifics(String selectedSpecifics) {
        this.selectedSpecifics = selectedSpecifics;
    }

    public String getSelectedSpecificsIds() {
        return selectedSpecificsIds;
    }

    public void setSelectedSpecificsIds(String selectedSpecificsIds) {
        this.selectedSpecificsIds = selectedSpecificsIds;
    }

    public String getDish_images() {
        return dish_images;
    }

    public void setDish_images(String dish_images) {
        this.dish_images = dish_images;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDish_thumb_images() {
        return dish_thumb_images;
    }

    public void setDish_thumb_images(String dish_thumb_images) {
        this.dish_thumb_images = dish_thumb_images;
    }

    public String getDish_image_ids() {
        return dish_image_ids;
    }

    public void setDish_image_ids(String dish_image_ids) {
        this.dish_image_ids = dish_image_ids;
    }

    public int getRated_dish() {
        return rated_dish;
    }

    public void setRated_dish(int rated_dish) {
        this.rated_dish = rated_dish;
    }

    public String getReviewed_dish() {
        return reviewed_dish;
    }

    public void setReviewed_dish(String reviewed_dish) {
        this.reviewed_dish = reviewed_dish;
    }

    public String getReviewed_datetime() {
        return reviewed_datetime;
    }

    public void setReviewed_datetime(String reviewed_datetime) {
        this.reviewed_datetime = reviewed_datetime;
    }

    /**
     * Rebuilds an instance by reading fields in exactly the order writeToParcel wrote them,
     * starting with id and then cost_per_serving. Reading any field out of place shifts every
     * later read, which gives wrong values or a failure. The constructor is protected, so code
     * outside the package and its subclasses reaches it through CREATOR.
     */
    protected TimelineItemModel(Parcel in) {
        id = in.readInt();
        cost_per_serving = in.readInt();
        count_like = in.readInt();
        count_rating = in.readInt();
        count_review = in.readInt();
        datetime = in.readString();
        description = in.readString();
        dish_id = in.readInt();
        is_following = in.readInt();
        is_liked = in.readInt();
        servings = in.readInt();
        status = in.readInt();
        title = in.readString();
        updated_datetime = in.readString();
        // readValue returns Object, so each result is cast. Each type's class loader is passed so
        // custom classes can be resolved, and a null written by writeValue comes back as null.
        user = (UserInfo) in.readValue(UserInfo.class.getClassLoader());
        category = (Category) in.readValue(Category.class.getClassLoader());
        // Reads the presence byte. A value of 0x01 means a list follows, which is read into a new
        // ArrayList; any other value leaves specifics null and reads no list. For example, a null
        // list was written as 0x00 and comes back as null, not as an empty list.
        if (in.readByte() == 0x01) {
            specifics = new ArrayList<Specific>();
            in.readList(specifics, Specific.class.getClassLoader());
        } else {
            specifics = null;
        }
        // Uses the same presence byte as specifics; an empty list is written with 0x01 and comes
        // back as an empty ArrayList, not null.
        if (in.readByte() == 0x01) {
            images = new ArrayList<DishImages>();
            in.readList(images, DishImages.class.getClassLoader());
        } else {
            images = null;
        }
        selectedSpecifics = in.readString();
        selectedSpecificsIds = in.readString();
        dish_images = in.readString();
        dish_thumb_images = in.readString();
        dish_image_ids = in.readString();
        reviewed_datetime = in.readString();
        reviewed_dish = in.readString();
        // rated_dish is read here, between reviewed_dish and liked_datetime, to match where
        // writeToParcel puts it rather than where the field is declared.
        rated_dish = in.readInt();
        liked_datetime = in.readString();
        lead_no = in.readInt();
        lead_unit = in.readString();
        // preparation_time is read last because it is written last; new fields must be added at
        // the same spot in both methods.
        preparation_time = in.readString();
    }

    /**
     * Zero tells the framework that no file descriptors are among the contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed order that the Parcel constructor mirrors, and ignores flags.
     * String fields may be null, because writeString and readString carry null through.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(cost_per_serving);
        dest.writeInt(count_like);
        dest.writeInt(count_rating);
        dest.writeInt(count_review);
        dest.writeString(datetime);
        dest.writeString(description);
        dest.writeInt(dish_id);
        dest.writeInt(is_following);
        dest.writeInt(is_liked);
        dest.writeInt(servings);
        dest.writeInt(status);
        dest.writeString(title);
        dest.writeString(updated_datetime);
        // writeValue stores a type tag before the value, and readValue uses that tag to rebuild
        // it.
        dest.writeValue(user);
        dest.writeValue(category);
        // Writes 0x00 for a null list, or 0x01 followed by the list, so the reader can tell null
        // from present. For example, a null specifics list produces the single byte 0x00 and
        // nothing else.
        if (specifics == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(specifics);
        }
        if (images == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(images);
        }
        // The remaining fields follow the list markers in the same order that the constructor
        // reads them.
        dest.writeString(selectedSpecifics);
        dest.writeString(selectedSpecificsIds);
        dest.writeString(dish_images);
        dest.writeString(dish_thumb_images);
        dest.writeString(dish_image_ids);
        dest.writeString(reviewed_datetime);
        dest.writeString(reviewed_dish);
        dest.writeInt(rated_dish);
        dest.writeString(liked_datetime);
        dest.writeInt(lead_no);
        dest.writeString(lead_unit);
        dest.writeString(preparation_time);
    }


    /**
     * Required by Parcelable: createFromParcel delegates to the protected constructor, and
     * newArray allocates an array of nulls of the given size.
     */
    public static final Parcelable.Creator<TimelineItemModel> CREATOR = new Parcelable.Creator<TimelineItemModel>() {
        @Override
        public TimelineItemModel createFromParcel(Parcel in) {
            return new TimelineItemModel(in);
        }

        @Override
        public TimelineItemModel[] newArray(int size) {
            return new TimelineItemModel[size];
        }
    };
}
