/*
 * Mutable holder for the binding and connection state of one device, together with home-page data
 * items for it. Callers fill it through setters and read it back through getters, with no checks
 * or derived values. Until a setter runs, the boolean is false, the ints are 0, and the object and
 * list fields are null.
 */
package com.jalsaria.hardware.ble.bind;

import com.jalsaria.hardware.entity.NewHomeInfo;
import com.jalsaria.hardware.entity.UserSkinInfo;

import java.util.List;

public class BindInfo {

    private boolean connected;//是否链接

    /**
     * address is set through setAddress, but this class declares no getter for it; the same holds
     * for state and offset.
     */
    private String address;

    private String deviceModel;

    private int stepIndex;

    private int version;

    private int state;

    private int mode;

    private int level;

    /**
     * Each device-specific item (balance, spray, steam) is held separately, so one BindInfo can
     * carry several of them at once; setting one does not clear the others.
     */
    private NewHomeInfo.BalanceItem balanceItem;

    private NewHomeInfo.SprayItem sprayItem;

    private NewHomeInfo.SteamItem steamItem;

    /**
     * The list setters store the reference they are given with no copy, so later changes a caller
     * makes to that list show through getSkinItems and getProductItems.
     */
    private List<NewHomeInfo.SkinItem> skinItems;

    private List<NewHomeInfo.ProductItem> productItems;

    private UserSkinInfo userSkin;

    /**
     * progress, stepIndex, version and level are plain ints with no range enforced here; any value
     * a setter receives is returned unchanged.
     */
    private int progress;

    private int skinType;

    private int offset;

    public NewHomeInfo.SteamItem getSteamItem() {
        return steamItem;
    }

    public void setSteamItem(NewHomeInfo.SteamItem steamItem) {
        this.steamItem = steamItem;
    }

    public List<NewHomeInfo.SkinItem> getSkinItems() {
        return skinItems;
    }

    public void setSkinItems(List<NewHomeInfo.SkinItem> skinItems) {
        this.skinItems = skinItems;
    }

    public NewHomeInfo.BalanceItem getBalanceItem() {
        return balanceItem;
    }

    public void setBalanceItem(NewHomeInfo.BalanceItem balanceItem) {
        this.balanceItem = balanceItem;
    }

    public NewHomeInfo.SprayItem getSprayItem() {
        return sprayItem;
    }

    public void setSprayItem(NewHomeInfo.SprayItem sprayItem) {
        this.sprayItem = sprayItem;
    }

    public List<NewHomeInfo.ProductItem> getProductItems() {
        return productItems;
    }

    public void setProductItems(List<NewHomeInfo.ProductItem> productItems) {
        this.productItems = productItems;
    }

    public UserSkinInfo getUserSkin() {
        return userSkin;
    }

    public void setUserSkin(UserSkinInfo userSkin) {
        this.userSkin = userSkin;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getSkinType() {
        return skinType;
    }

    public void setSkinType(int skinType) {
        this.skinType = skinType;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    public void setStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
