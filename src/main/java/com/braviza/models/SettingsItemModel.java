/*
 * Describes one settings menu row by its title, its image and two flags: whether the row is a
 * header and whether a separator shows. The setters store values as given. Unset flags stay false,
 * and an unset image stays 0.
 */
package com.braviza.models;

/**
 * A row of the settings menu; image is a drawable resource id.
 */
public class SettingsItemModel {

    private String title;
    private int image;
    private boolean isHeader;
    private boolean showSeperator;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setIsHeader(boolean isHeader) {
        this.isHeader = isHeader;
    }

    public boolean isShowSeperator() {
        return showSeperator;
    }

    public void setShowSeperator(boolean showSeperator) {
        this.showSeperator = showSeperator;
    }
}
