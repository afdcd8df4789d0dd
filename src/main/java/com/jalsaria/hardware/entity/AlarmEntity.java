/*
 * Groups alarms under one category: the type, name, switch, image and default tip are kept once,
 * while the times list holds an AlarmTimeEntity for each individual time with its own weekdays,
 * reminder text and switches. The class is serializable, so the whole group, list included, can be
 * passed as one object as long as the list set into it is itself serializable, as the default
 * ArrayList is.
 */
package com.jalsaria.hardware.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlarmEntity implements Serializable{
    private static final long serialVersionUID = 1L;

    private int type;
    private String typeName;
    private int typeSwitch;
    /**
     * Starts as an empty ArrayList, so getTimes does not return null unless setTimes was given
     * null; getTimes returns this same list, so a caller that adds to it changes this entity.
     */
    private List<AlarmTimeEntity> times = new ArrayList<AlarmTimeEntity>();
    private int typeImage;
    private String typeDefaultTip;
    private String alarmID;
    private String description;
    private String clock_type_id;
    private int isSystem;

    public String getAlarmID() {
        return alarmID;
    }

    public void setAlarmID(String alarmID) {
        this.alarmID = alarmID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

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

    public String getTypeDefaultTip() {
        return typeDefaultTip;
    }

    public void setTypeDefaultTip(String typeDefaultTip) {
        this.typeDefaultTip = typeDefaultTip;
    }

    public int getTypeImage() {
        return typeImage;
    }

    public void setTypeImage(int typeImage) {
        this.typeImage = typeImage;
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

    public List<AlarmTimeEntity> getTimes() {
        return times;
    }

    /**
     * Stores the reference it is given, so later changes the caller makes to that list show up
     * here.
     */
    public void setTimes(List<AlarmTimeEntity> times) {
        this.times = times;
    }

    @Override
    public String toString() {
        // alarmID, description, clock_type_id and isSystem are left out of this text; times is
        // rendered through each AlarmTimeEntity's own toString.
        return "AlarmEntity [type=" + type + ", typeName=" + typeName
                + ", typeSwitch=" + typeSwitch + ", times=" + times
                + ", typeImage=" + typeImage + ", typeDefaultTip="
                + typeDefaultTip + "]";
    }

}
