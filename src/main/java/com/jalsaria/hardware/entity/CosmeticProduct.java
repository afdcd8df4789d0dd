package com.jalsaria.hardware.entity;

import java.io.Serializable;

/**
 * Only named as a type by the classes that hold it; no member of it is read.
 */
public class CosmeticProduct implements Serializable {

    private static final long serialVersionUID = 1L;

}
