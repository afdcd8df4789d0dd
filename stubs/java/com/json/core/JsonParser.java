// Replacement for the in-house JSON helper com.json.core.JsonParser (no published library): the calls the app makes, done by fastjson.
package com.json.core;

import com.alibaba.fastjson.JSON;

public class JsonParser {

    /** The object as JSON text. */
    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
