/*
 * Holds two strings, bead_people and record_id, which the accessors read and write unchanged.
 */
package com.jalsaria.hardware.entity.balance;

public class BalanceSaveResult {
    public String getBead_people() {
        return bead_people;
    }

    public void setBead_people(String bead_people) {
        this.bead_people = bead_people;
    }

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    /**
     * Because these fields are public, code can set them directly without going through the
     * setters.
     */
    public String bead_people;
    public String record_id;
}
