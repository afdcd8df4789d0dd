/*
 * Declares an empty class that has no fields and no behaviour of its own.
 */
package com.jalsaria.hardware.entity;

public class BannerInfo {
}
