/*
 * A two-level list of push settings: a titled group whose sub_item list holds
 * UserPushSettingInfoItem entries. Each entry carries its own item key, title, remark and value as
 * Strings.
 */
package com.jalsaria.hardware.entity;

import java.util.List;

public class UserPushSettingInfo {
    private String title;
    /**
     * The list reference is stored and returned as it is, so changes made through getSub_item()
     * show in this group; it is null until set.
     */
    private List<UserPushSettingInfoItem> sub_item;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<UserPushSettingInfoItem> getSub_item() {
        return sub_item;
    }

    public void setSub_item(List<UserPushSettingInfoItem> sub_item) {
        this.sub_item = sub_item;
    }

    /**
     * Because this class is static, entries can be created without a group instance.
     */
    public static class UserPushSettingInfoItem {
        private String item;
        private String title;
        private String remark;
        /**
         * value is a String; nothing here parses it or limits it to particular values.
         */
        private String value;

        public String getItem() {
            return item;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
