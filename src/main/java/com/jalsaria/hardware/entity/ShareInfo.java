/*
 * Holds the parts of one share as five String fields with plain getters and setters. Nothing is
 * checked or derived, so a field that is never set stays null.
 */
package com.jalsaria.hardware.entity;

public class ShareInfo {
    private String share_title;
    private String share_content;
    private String share_pic;
    private String share_url;
    /**
     * url is stored apart from share_url; the two are set independently, and nothing here keeps
     * them equal or derives one from the other.
     */
    private String url;

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public String getShare_pic() {
        return share_pic;
    }

    public void setShare_pic(String share_pic) {
        this.share_pic = share_pic;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
