/*
 * Holds a share draft as six String fields, each with a plain getter and setter and no checks.
 * Every field starts as null, and any string, including null or empty, is stored as given.
 */
package com.jalsaria.hardware.entity;

public class ShareDraftEntity {
    private String draft_id;
    private String title;
    private String content;
    private String category_name;
    private String type_name;
    /**
     * The json value is kept as raw text; nothing here parses it or checks it against title,
     * content or the two names.
     */
    private String json;

    public String getDraft_id() {
        return draft_id;
    }

    public void setDraft_id(String draft_id) {
        this.draft_id = draft_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
