/*
 * Gathers several lookup lists in one object: categories, specifics, currencies, reimbursement
 * methods and predefined messages. It also holds activity and message counts, daily and current
 * limits and a default location string. Each value has a plain getter and setter with no
 * validation, and the list fields stay null until set.
 */
package com.braviza.models;

import java.util.List;

public class CategorySpecificModel {

    private List<CategoryItemModel> categories;
    private List<SpecificsItemModel> specifics;
    private int count_activity;
    private int count_message;
    private List<CurrencyModel> currency;
    private List<ReimbursementModel> reimbursement_method;
    /**
     * Kept as a raw string; nothing here parses it or checks its format.
     */
    private String default_location;
    private int current_limit;
    private int daily_limit;
    /**
     * Null until set. Getters hand back the stored list itself, so a caller's changes to it show
     * up in this object.
     */
    private List<PredefinedMessageItemModel> predefined_messages;

    public List<PredefinedMessageItemModel> getPredefined_messages() {
        return predefined_messages;
    }

    public void setPredefined_messages(List<PredefinedMessageItemModel> predefined_messages) {
        this.predefined_messages = predefined_messages;
    }

    public List<CategoryItemModel> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoryItemModel> categories) {
        this.categories = categories;
    }

    public List<SpecificsItemModel> getSpecifics() {
        return specifics;
    }

    public void setSpecifics(List<SpecificsItemModel> specifics) {
        this.specifics = specifics;
    }

    /**
     * count_activity and count_message match field names in ActivityUnreadMsgCountItem, but this
     * class keeps its own separate copies.
     */
    public int getCount_activity() {
        return count_activity;
    }

    public void setCount_activity(int count_activity) {
        this.count_activity = count_activity;
    }

    public int getCount_message() {
        return count_message;
    }

    public void setCount_message(int count_message) {
        this.count_message = count_message;
    }

    public List<CurrencyModel> getCurrency() {
        return currency;
    }

    public void setCurrency(List<CurrencyModel> currency) {
        this.currency = currency;
    }

    public List<ReimbursementModel> getReimbursement_method() {
        return reimbursement_method;
    }

    public void setReimbursement_method(List<ReimbursementModel> reimbursement_method) {
        this.reimbursement_method = reimbursement_method;
    }

    public String getDefault_location() {
        return default_location;
    }

    public void setDefault_location(String default_location) {
        this.default_location = default_location;
    }

    /**
     * Zero until set; nothing here keeps current_limit within daily_limit.
     */
    public int getCurrent_limit() {
        return current_limit;
    }

    public void setCurrent_limit(int current_limit) {
        this.current_limit = current_limit;
    }

    public int getDaily_limit() {
        return daily_limit;
    }

    public void setDaily_limit(int daily_limit) {
        this.daily_limit = daily_limit;
    }
}
