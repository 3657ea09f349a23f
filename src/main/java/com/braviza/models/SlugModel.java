/*
 * Wraps one SlugItemModel in a field named page, reached through accessors named after its type.
 */
package com.braviza.models;

public class SlugModel {

    private SlugItemModel page;

    public SlugItemModel getSlugItemModel() {
        return page;
    }

    public void setSlugItemModel(SlugItemModel slugItemModel) {
        this.page = slugItemModel;
    }

}
