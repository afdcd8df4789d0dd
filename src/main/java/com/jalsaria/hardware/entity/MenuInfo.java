/*
 * Holds one menu row: an int id and icon, a title, content text and a UserBindInfo.
 */
package com.jalsaria.hardware.entity;

public class MenuInfo {
    /**
     * id and icon read 0 until set.
     */
    private int id;
    private String title;
    private int icon;
    private String content;
    /**
     * Stored by reference and null until set, so code reading a row must handle it being absent.
     */
    private UserBindInfo bindInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public UserBindInfo getBindInfo() {
        return bindInfo;
    }

    public void setBindInfo(UserBindInfo bindInfo) {
        this.bindInfo = bindInfo;
    }
}
