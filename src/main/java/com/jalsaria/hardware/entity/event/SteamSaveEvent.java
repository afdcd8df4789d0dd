/*
 * An event carrying a SaveSucessInfo fixed at construction. There is no setter, so the getter
 * returns whatever was passed in, null included.
 */
package com.jalsaria.hardware.entity.event;

import com.jalsaria.hardware.entity.steamedface.SaveSucessInfo;

public class SteamSaveEvent  extends BaseEvent{
    private SaveSucessInfo saveSucessInfo;

    public SaveSucessInfo getSaveSucessInfo() {
        return saveSucessInfo;
    }

    public SteamSaveEvent(SaveSucessInfo saveSucessInfo) {
        this.saveSucessInfo = saveSucessInfo;
    }
}
