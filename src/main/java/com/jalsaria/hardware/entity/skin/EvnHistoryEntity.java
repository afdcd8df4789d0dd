/*
 * Bundles three EvnHistoryItemEntity values, uv, humidity and temperature, in the shape
 * EvnDayDataEntity uses for its yesterday and today fields. Each getter returns the stored
 * reference, or null if it was never set, so a change made through it is seen by every holder of
 * that reference.
 */
package com.jalsaria.hardware.entity.skin;

public class EvnHistoryEntity {
    private EvnHistoryItemEntity uv;
    private EvnHistoryItemEntity humidity;
    private EvnHistoryItemEntity temperature;


    public EvnHistoryItemEntity getUv() {
        return uv;
    }

    public void setUv(EvnHistoryItemEntity uv) {
        this.uv = uv;
    }

    public EvnHistoryItemEntity getHumidity() {
        return humidity;
    }

    public void setHumidity(EvnHistoryItemEntity humidity) {
        this.humidity = humidity;
    }

    public EvnHistoryItemEntity getTemperature() {
        return temperature;
    }

    public void setTemperature(EvnHistoryItemEntity temperature) {
        this.temperature = temperature;
    }





}
