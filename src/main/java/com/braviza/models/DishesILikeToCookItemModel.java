/*
 * Holds a dish title and an item type, plus an id that can only be set through setId.
 */
package com.braviza.models;

public class DishesILikeToCookItemModel {
    private int id;
    private String dish_title;
    private int item_type;

    /**
     * The only constructor, so a title and a type must always be given; id stays zero until setId
     * is called.
     */
    public DishesILikeToCookItemModel(String dish_title,int item_type){
        this.dish_title = dish_title;
        this.item_type = item_type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDish_title() {
        return dish_title;
    }

    public void setDish_title(String dish_title) {
        this.dish_title = dish_title;
    }

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }
}
