/*
 * Holds after and before as lists of string lists, plus a message string; the getters hand back
 * the stored lists, so callers that edit them change shared state.
 */
package com.jalsaria.hardware.entity.skin;

import java.util.List;

public class SkinRecordEntity {
    /**
     * The inner list shape is not enforced, so rows may differ in length.
     */
    private List<List<String>> after;
    private List<List<String>> before;
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<List<String>> getAfter() {
        return after;
    }

    public void setAfter(List<List<String>> after) {
        this.after = after;
    }

    public List<List<String>> getBefore() {
        return before;
    }

    public void setBefore(List<List<String>> before) {
        this.before = before;
    }
}
