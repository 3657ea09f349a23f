package com.braviza.models;

/**
 * id and category_id are separate values. getCategory_name and setCategory_name work on the
 * field name.
 */
public class CategoryItemModel {

    private int id;
    private int category_id;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return name;
    }

    public void setCategory_name(String name) {
        this.name = name;
    }
}
