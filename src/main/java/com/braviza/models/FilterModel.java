/*
 * Holds a filter choice as three strings: the category ids and the specifics ids, each as one
 * comma-separated string, and the search type. The setters store values as given, so an empty
 * choice is whatever string or null the caller sets.
 */
package com.braviza.models;

/**
 * The filter chosen in FilterFragement: comma-separated ids and the search type.
 */
public class FilterModel {

    private String selectedCategoryIds;
    private String selectedSpecificsIds;
    private String searchType;

    public String getSelectedCategoryIds() {
        return selectedCategoryIds;
    }

    public void setSelectedCategoryIds(String selectedCategoryIds) {
        this.selectedCategoryIds = selectedCategoryIds;
    }

    public String getSelectedSpecificsIds() {
        return selectedSpecificsIds;
    }

    public void setSelectedSpecificsIds(String selectedSpecificsIds) {
        this.selectedSpecificsIds = selectedSpecificsIds;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }
}
