/*
 * Keeps one member's reminder preferences, a phone number and two int switches for system and
 * message reminders, together with the member_id they belong to. Extending LitePal's DataSupport
 * lets it be stored and loaded as a local database row.
 */
package com.jalsaria.hardware.entity;

import org.litepal.crud.DataSupport;

public class RemindSetInfo extends DataSupport {

    private String tel_phone;
    /**
     * Both switches are 0 until set, and no range is enforced on them.
     */
    private int remind_system;
    private int remind_message;

    public String getTel_phone() {
        return tel_phone;
    }

    public void setTel_phone(String tel_phone) {
        this.tel_phone = tel_phone;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    private String member_id;

    public int getRemind_system() {
        return remind_system;
    }

    public void setRemind_system(int remind_system) {
        this.remind_system = remind_system;
    }

    public int getRemind_message() {
        return remind_message;
    }

    public void setRemind_message(int remind_message) {
        this.remind_message = remind_message;
    }

    @Override
    public String toString() {
        // Prints all four fields.
        return "RemindSetInfo [remind_system=" + remind_system
                + ", remind_message=" + remind_message + ", tel_phone="
                + tel_phone + ", member_id=" + member_id + "]";
    }

}
