package com.lanbelix.tpush.util;

import org.json.JSONObject;

import java.util.Map;

/**
 * Turns a request's parameter map into the JSON object that TPushHttp encrypts and sends.
 */
public class JsonUtils {

    public static JSONObject mapToJson(Map<String, Object> map) {
        return new JSONObject(map);
    }
}
