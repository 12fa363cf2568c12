/*
 * Gson helpers: objects to JSON and back; text that does not parse gives null.
 */
package com.obtarel.lcx.sdk.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.obtarel.lcx.sdk.common.LCXLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Every helper here shares one Gson instance, so classes are converted with Gson's default rules:
 * fields by their own names, and null fields left out on output.
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJSONString(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Only JsonParseException and its subclasses are caught and turned into null; a null or empty
     * json string also gives null, since Gson returns null for it.
     */
    public static <T> T toObject(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            LCXLog.e("Parsing JSON failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * The TypeToken keeps the element type that a Class cannot, e.g. new
     * TypeToken<ArrayList<Item>>(){} yields a list of Item instead of Gson's generic maps.
     */
    public static <T> List<T> toList(String json, TypeToken<ArrayList<T>> typeToken) {
        try {
            return GSON.fromJson(json, typeToken.getType());
        } catch (JsonParseException e) {
            LCXLog.e("Parsing JSON list failed: " + e.getMessage());
            return null;
        }
    }
}
