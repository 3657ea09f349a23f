package com.braviza.models;

/**
 * A title and value row of the dish detail.
 */
public class PostDetailOptionsItemModel {

    private String title;
    private String value;

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
