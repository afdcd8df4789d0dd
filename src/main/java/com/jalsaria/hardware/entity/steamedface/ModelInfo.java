/*
 * Holds one steamer model as plain strings with getters and setters. It implements Serializable,
 * so an instance can be written by Java serialization, for example into an Intent extra. Every
 * field is text, so times and the current flag are never parsed or checked here.
 */
package com.jalsaria.hardware.entity.steamedface;

import java.io.Serializable;

public class ModelInfo implements Serializable {

    /**
     * Fixed at 1L; changing it makes data serialized with the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String modelId;
    private String planId;
    private String name;
    private String desc;
    private String color;
    /**
     * totalTime, unexpectedTime and use_time are kept as text; nothing here compares or adds them.
     */
    private String totalTime;
    private String unexpectedTime;
    private String use_time;
    private String add_time;
    /**
     * A String, not a boolean, so callers compare its text; it is null until set.
     */
    private String isCurrent;

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getUnexpectedTime() {
        return unexpectedTime;
    }

    public void setUnexpectedTime(String unexpectedTime) {
        this.unexpectedTime = unexpectedTime;
    }

    public String getUse_time() {
        return use_time;
    }

    public void setUse_time(String use_time) {
        this.use_time = use_time;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getIsCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(String isCurrent) {
        this.isCurrent = isCurrent;
    }
}
