/*
 * Holds a recommended app's name, content text and url as strings with plain accessors; nothing
 * here checks or opens the url.
 */
package com.jalsaria.hardware.entity;

public class AppRecommendEntity {
    private String name;
    private String content;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
