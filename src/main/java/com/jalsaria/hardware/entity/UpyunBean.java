/*
 * Holds an uploaded file's url and text, with the image size and type. All six values are Strings,
 * so a caller must parse width and height before doing any arithmetic with them.
 */
package com.jalsaria.hardware.entity;

public class UpyunBean {
    private String url;
    private String content;
    /**
     * matchContent is stored independently of content; nothing here derives one from the other.
     */
    private String matchContent;
    /**
     * image_width and image_height are text; Integer.parseInt on a null, empty or non-numeric
     * value throws NumberFormatException.
     */
    private String image_width;
    private String image_height;
    private String image_type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMatchContent() {
        return matchContent;
    }

    public void setMatchContent(String matchContent) {
        this.matchContent = matchContent;
    }

    public String getImage_width() {
        return image_width;
    }

    public void setImage_width(String image_width) {
        this.image_width = image_width;
    }

    public String getImage_height() {
        return image_height;
    }

    public void setImage_height(String image_height) {
        this.image_height = image_height;
    }

    public String getImage_type() {
        return image_type;
    }

    public void setImage_type(String image_type) {
        this.image_type = image_type;
    }
}
