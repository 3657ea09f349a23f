/*
 * Holds an id, a separate specifics_id and a name, each with a plain getter and setter.
 */
package com.braviza.models;

public class SpecificsItemModel {

	private int id;
	private int specifics_id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSpecifics_id() {
        return specifics_id;
    }

    public void setSpecifics_id(int specifics_id) {
        this.specifics_id = specifics_id;
    }

    /**
     * Returns the name field under the name specifics_name.
     */
    public String getSpecifics_name() {
        return name;
    }

    public void setSpecifics_name(String specifics_name) {
        this.name = specifics_name;
    }
}
