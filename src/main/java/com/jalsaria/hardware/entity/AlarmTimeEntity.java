/*
 * Holds one scheduled time inside an AlarmEntity's list: the clock time, the weekdays it repeats
 * on, reminder text, a request code and int switches for tip, on/off and force. It is serializable
 * so it can travel inside its parent's list, and all values are plain storage behind getters and
 * setters.
 */
package com.jalsaria.hardware.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlarmTimeEntity  implements Serializable{
    private static final long serialVersionUID = 1L;

    private String tipId;

    private int isTip;
    private int onOrOff;

    public String getTipId() {
        return tipId;
    }

    public void setTipId(String tipId) {
        this.tipId = tipId;
    }

    public int getIsTip() {
        return isTip;
    }

    public void setIsTip(int isTip) {
        this.isTip = isTip;
    }

    public int getOnOrOff() {
        return onOrOff;
    }

    public void setOnOrOff(int onOrOff) {
        this.onOrOff = onOrOff;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    /**
     * Declared after its accessors; where a field is declared in the class has no effect on how it
     * behaves.
     */
    private int force;

    private String alarmID;

    private String time;
    /**
     * Starts empty and is returned by reference from getWeeks, so editing the returned list edits
     * this object; setWeeks replaces it outright and accepts null.
     */
    private List<String> weeks = new ArrayList<String>();
    private String remindString;

    /**
     * Held as a String, not a number.
     */
    private String piRequestCode;

    public String getAlarmID() {
        return alarmID;
    }

    public void setAlarmID(String alarmID) {
        this.alarmID = alarmID;
    }

    public String getPiRequestCode() {
        return piRequestCode;
    }

    public void setPiRequestCode(String piRequestCode) {
        this.piRequestCode = piRequestCode;
    }

    public String getRemindString() {
        return remindString;
    }

    public void setRemindString(String remindString) {
        this.remindString = remindString;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<String> getWeeks() {
        return weeks;
    }

    public void setWeeks(List<String> weeks) {
        this.weeks = weeks;
    }

    @Override
    public String toString() {
        // tipId, isTip, onOrOff and force are not included in this text.
        return "AlarmTimeEntity [alarmID=" + alarmID + ", time=" + time
                + ", weeks=" + weeks + ", remindString=" + remindString
                + ", piRequestCode=" + piRequestCode + "]";
    }
}
