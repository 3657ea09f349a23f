/*
 * Holds three strings for a dish: its title, a chef name and a description, each with a plain
 * getter and setter and each null until set.
 */
package com.braviza.models;

public class DishItemModel {

    private String dishTitle;

    private String chefName;

    private String dishDescription;


    public String getDishTitle() {
        return dishTitle;
    }

    public void setDishTitle(String dishTitle) {
        this.dishTitle = dishTitle;
    }

    public String getChefName() {
        return chefName;
    }

    public void setChefName(String chefName) {
        this.chefName = chefName;
    }

    public String getDishDescription() {
        return dishDescription;
    }

    public void setDishDescription(String dishDescription) {
        this.dishDescription = dishDescription;
    }


}
