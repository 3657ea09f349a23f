/*
 * Holds one predefined message: an integer id, its text value and a type given as a string.
 */
package com.braviza.models;

public class PredefinedMessageItemModel {

    private int predefined_id;
    private String value;
    /**
     * Kept as free text; nothing here limits it to a fixed set of values.
     */
    private String predefined_type;


    public int getPredefined_id() {
        return predefined_id;
    }

    public void setPredefined_id(int predefined_id) {
        this.predefined_id = predefined_id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPredefined_type() {
        return predefined_type;
    }

    public void setPredefined_type(String predefined_type) {
        this.predefined_type = predefined_type;
    }
}
