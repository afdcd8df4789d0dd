/*
 * Holds forehead, left_face, nose, right_face and avg as strings, and implements Serializable
 * without a declared serialVersionUID, so changing the field set alters the JVM-derived one.
 */
package com.jalsaria.hardware.entity.spray;

import java.io.Serializable;

public class SpraySkinWaterInfo implements Serializable {
    private String forehead;
    private String left_face;
    private String nose;
    private String right_face;
    /**
     * avg is stored, not computed from the other four, so it can disagree with them; for example,
     * setting nose alone leaves avg unchanged.
     */
    private String avg;

    public String getRight_face() {
        return right_face;
    }

    public void setRight_face(String right_face) {
        this.right_face = right_face;
    }

    public String getNose() {
        return nose;
    }

    public void setNose(String nose) {
        this.nose = nose;
    }

    public String getLeft_face() {
        return left_face;
    }

    public void setLeft_face(String left_face) {
        this.left_face = left_face;
    }

    public String getForehead() {
        return forehead;
    }

    public void setForehead(String forehead) {
        this.forehead = forehead;
    }

    public String getAvg() {
        return avg;
    }

    public void setAvg(String avg) {
        this.avg = avg;
    }
}
