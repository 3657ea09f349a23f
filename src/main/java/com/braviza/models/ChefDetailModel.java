package com.braviza.models;

/**
 * A title and value row of the cook's details page.
 */
public class ChefDetailModel {

    private String title;
    private String data;

    public ChefDetailModel(String title, String data) {
        this.title = title;
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public String getData() {
        return data;
    }
}
