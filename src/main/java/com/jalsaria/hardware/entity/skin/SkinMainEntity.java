/*
 * Serializable holder of a name, a cat_id String and two ints, imageId and skinType, with plain
 * accessors. The ints read 0 when they are never set, so 0 cannot be told apart from a missing
 * value.
 */
package com.jalsaria.hardware.entity.skin;

import java.io.Serializable;

public class SkinMainEntity implements Serializable {

    /**
     * This fixed stream version id lets Java serialization match fields by name and type; a field
     * renamed later reads back as null or 0 from older copies.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * cat_id is a String and is not parsed here.
     */
    private String cat_id;
    private int imageId;
    private int skinType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getSkinType() {
        return skinType;
    }

    public void setSkinType(int skinType) {
        this.skinType = skinType;
    }
}
