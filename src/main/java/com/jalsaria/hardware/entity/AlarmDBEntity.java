/*
 * Flat, serializable record of one alarm that puts in one object the fields AlarmEntity and
 * AlarmTimeEntity split between them: the category fields (type, typeName, typeSwitch,
 * description, clock_type_id, isSystem) next to the per-time fields (time, weeks, remindString,
 * piRequestCode, force, isTip, onOrOff). Every value is a plain String or int. Fields are only
 * stored and read through getters and setters, with no checks or conversions.
 */
package com.jalsaria.hardware.entity;

import java.io.Serializable;

public class AlarmDBEntity implements Serializable{
    /**
     * Fixed serialization version, so instances written before a compatible change such as an
     * added field can still be read back; any new field then comes back as its default, 0 or null.
     */
    private static final long serialVersionUID = 1L;
    private String description;

    private int type;
    private String typeName;
    private int typeSwitch;
    private String alarmID;
    private String time;
    /**
     * Weekdays are held here as one string, while AlarmTimeEntity keeps them as a List<String>;
     * this class does no conversion between the two forms.
     */
    private String weeks;
    private String remindString;
    private String piRequestCode;
    /**
     * These int fields are 0 until a setter runs, and nothing here limits them to any set of
     * values.
     */
    private int force;
    private int isSystem;
    private int isTip;
    private int onOrOff;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Declared between the accessors, but it is an ordinary instance field like the rest and is
     * serialized with them.
     */
    private String clock_type_id;

    public String getClock_type_id() {
        return clock_type_id;
    }

    public void setClock_type_id(String clock_type_id) {
        this.clock_type_id = clock_type_id;
    }

    public int getIsSystem() {
        return isSystem;
    }

    public void setIsSystem(int isSystem) {
        this.isSystem = isSystem;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getTypeSwitch() {
        return typeSwitch;
    }

    public void setTypeSwitch(int typeSwitch) {
        this.typeSwitch = typeSwitch;
    }

    public String getAlarmID() {
        return alarmID;
    }

    public void setAlarmID(String alarmID) {
        this.alarmID = alarmID;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    public String getRemindString() {
        return remindString;
    }

    public void setRemindString(String remindString) {
        this.remindString = remindString;
    }

    public String getPiRequestCode() {
        return piRequestCode;
    }

    public void setPiRequestCode(String piRequestCode) {
        this.piRequestCode = piRequestCode;
    }

    @Override
    public String toString() {
        // Prints only type, typeName, typeSwitch, alarmID, time, weeks, remindString,
        // piRequestCode and force, so description, clock_type_id, isSystem, isTip and onOrOff
        // never appear in this text.
        return "AlarmDBEntity [type=" + type + ", typeName=" + typeName
                + ", typeSwitch=" + typeSwitch + ", alarmID=" + alarmID
                + ", time=" + time + ", weeks=" + weeks + ", remindString="
                + remindString + ", piRequestCode=" + piRequestCode
                + ", force=" + force + "]";
    }

}
