/*
 * Describes one skin option by id and name, plus a select flag that starts false and changes only
 * through setSelect.
 */
package com.jalsaria.hardware.entity.steamedface;

public class SteamSkinInfo {
    private String skinId;
    private String name;
    /**
     * The boolean getter follows the is-prefix form, isSelect.
     */
    private boolean select;

    public String getSkinId() {
        return skinId;
    }

    public void setSkinId(String skinId) {
        this.skinId = skinId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
