/*
 * Describes one analysed item: key, key_name, key_value and type as Strings, a has_content flag
 * kept as text, an int show_type, an optional Content block and a head_data object. Content groups
 * a title, healthy_range, data_evaluation and meaning, all Strings. Nothing here links has_content
 * to whether content is set; both are filled independently.
 */
package com.jalsaria.hardware.entity.balance;

public class BalanceAnalyDetailsEntity {
    private String key;
    private String key_name;
    /**
     * key_value is text even when it holds a number, so a caller must parse it before comparing it
     * with a range.
     */
    private String key_value;
    private String type;
    /**
     * has_content is a String, so a caller must compare its text rather than test a boolean.
     */
    private String has_content;
    /**
     * show_type reads 0 when it is never set, which cannot be told apart from an explicit 0.
     */
    private int show_type;
    /**
     * content may be null; getContent() returns it unchecked, so test for null before reading its
     * fields.
     */
    private Content content;
    /**
     * head_data is held by reference and is null until set.
     */
    private BalanceAnalyHead head_data;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey_name() {
        return key_name;
    }

    public void setKey_name(String key_name) {
        this.key_name = key_name;
    }

    public String getKey_value() {
        return key_value;
    }

    public void setKey_value(String key_value) {
        this.key_value = key_value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHas_content() {
        return has_content;
    }

    public void setHas_content(String has_content) {
        this.has_content = has_content;
    }

    public int getShow_type() {
        return show_type;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public BalanceAnalyHead getHead_data() {
        return head_data;
    }

    public void setHead_data(BalanceAnalyHead head_data) {
        this.head_data = head_data;
    }

    /**
     * Because Content is static, it can be created and filled without an outer entity.
     */
    public static class Content {
        private String title;
        /**
         * healthy_range is free text; no bounds are parsed from it here.
         */
        private String healthy_range;
        private String data_evaluation;
        private String meaning;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getHealthy_range() {
            return healthy_range;
        }

        public void setHealthy_range(String healthy_range) {
            this.healthy_range = healthy_range;
        }

        public String getData_evaluation() {
            return data_evaluation;
        }

        public void setData_evaluation(String data_evaluation) {
            this.data_evaluation = data_evaluation;
        }

        public String getMeaning() {
            return meaning;
        }

        public void setMeaning(String meaning) {
            this.meaning = meaning;
        }
    }
}
