package com.jalsaria.hardware.entity;

/**
 * Only named as a type by the classes that hold it; no member of it is read.
 */
public class SearchTeacherInfo {
}
