/*
 * Pairs a cosmetic id with a praise value, both held as strings, with no persistence and no
 * checks.
 */
package com.jalsaria.hardware.entity;

public class MaskSaveInfo {
    private String cosmetic_id;
    private String praise;

    public String getCosmetic_id() {
        return cosmetic_id;
    }

    public void setCosmetic_id(String cosmetic_id) {
        this.cosmetic_id = cosmetic_id;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }
}
