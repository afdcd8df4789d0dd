/*
 * A serializable holder for the string fields that PushIntentHandler parses from one push payload.
 * The handler parses type and show_type as integers, uses fold_id as the notification id, and
 * shows title and content in the notification.
 */
package com.jalsaria.hardware.push;

import java.io.Serializable;

/**
 * @Description 推送信息实体
 */
public class PushMessage implements Serializable {
    /**
     * A fixed stream id, so serialized instances keep the same version id across builds.
     */
    private static final long serialVersionUID = 1L;

    /**
     * show_type 消息展现形式
     */
    private String showType;

    /**
     * fold_id 折叠 ID，用作通知 ID
     */
    private String foldId;

    /**
     * type 消息类型
     */
    private String type;

    /**
     * source_id 来源 ID
     */
    private String sourceId;

    /**
     * title 消息title
     */
    private String title;

    /**
     * content 消息内容
     */
    private String content;
    /**
     * text 自定义文本内容,app 无需解析
     */
    private String text;

    /**
     * Must hold a decimal integer, possibly padded with spaces, because the handler trims and
     * parses it.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Only the values 1 and 3 lead the handler to post a notification.
     */
    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    /**
     * An empty value becomes notification id 0, which NotificationHelper replaces with a
     * time-based id.
     */
    public String getFoldId() {
        return foldId;
    }

    public void setFoldId(String foldId) {
        this.foldId = foldId;
    }
}
