/*
 * Single-method function that maps one string to another string.
 */
package com.library.listener;

public interface StringMapper {
    String transform(String content);
}
