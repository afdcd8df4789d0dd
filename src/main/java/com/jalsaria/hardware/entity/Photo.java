/*
 * Holds one photo's _data value, orientation, width, height and matchStr, all as text; width and
 * height must be parsed before any arithmetic.
 */
package com.jalsaria.hardware.entity;

public class Photo {
    private String _data;
    private String orientation;
    private String photoWidth;
    private String photoHeight;
    private String matchStr;

    /**
     * The accessors keep the underscore of _data, giving get_data and set_data instead of getData
     * and setData.
     */
    public String get_data() {
        return _data;
    }

    public void set_data(String _data) {
        this._data = _data;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getPhotoWidth() {
        return photoWidth;
    }

    public void setPhotoWidth(String photoWidth) {
        this.photoWidth = photoWidth;
    }

    public String getPhotoHeight() {
        return photoHeight;
    }

    public void setPhotoHeight(String photoHeight) {
        this.photoHeight = photoHeight;
    }

    public String getMatchStr() {
        return matchStr;
    }

    public void setMatchStr(String matchStr) {
        this.matchStr = matchStr;
    }
}
