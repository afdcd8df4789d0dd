// Replacement for the in-house JSON helper com.json.parser.JsonParser (no published library): the calls the app makes, done by fastjson.
package com.json.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.util.List;

public class JsonParser {

    /** The object of the given class read from JSON text; null when the text is no such object. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The list of objects of the given class read from a JSON array; null when the text is no such array. */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        try {
            return JSON.parseArray(json, clazz);
        } catch (JSONException e) {
            return null;
        }
    }
}
