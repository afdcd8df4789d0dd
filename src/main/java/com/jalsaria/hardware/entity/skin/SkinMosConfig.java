/*
 * Holds five string values under the keys k00, k15, k37, k63 and k85, each with a plain getter and
 * setter; nothing here converts or checks them.
 */
package com.jalsaria.hardware.entity.skin;

public class SkinMosConfig {
    /**
     * Every field starts null and stays so until its setter runs; callers parse any number
     * themselves.
     */
    private String k00;
    private String k15;
    private String k37;
    private String k63;
    private String k85;

    public String getK00() {
        return k00;
    }

    public void setK00(String k00) {
        this.k00 = k00;
    }

    public String getK15() {
        return k15;
    }

    public void setK15(String k15) {
        this.k15 = k15;
    }

    public String getK37() {
        return k37;
    }

    public void setK37(String k37) {
        this.k37 = k37;
    }

    public String getK63() {
        return k63;
    }

    public void setK63(String k63) {
        this.k63 = k63;
    }

    public String getK85() {
        return k85;
    }

    public void setK85(String k85) {
        this.k85 = k85;
    }
}
