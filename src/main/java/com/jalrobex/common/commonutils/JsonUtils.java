/*
 * Wraps one shared Gson instance for writing and parsing JSON. Every parse failure is caught, so
 * callers get null instead of an exception. getValue pulls a single member out of a JSON object
 * without binding it to a class.
 */
package com.jalrobex.common.commonutils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * JSON through Gson. fromJson gives null for text that is not valid JSON of the type.
 */
public class JsonUtils {

    /**
     * Gson instances are thread-safe, so one static instance serves all callers.
     */
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * This overload takes a Type, such as one from a TypeToken, for generic targets like lists
     * that a Class cannot express.
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The member key of a JSON object: a string member as its text, an object or array as its JSON
     * text; null when json is no object or has no such member.
     */
    public static String getValue(String json, String key) {
        try {
            // Malformed text ends in the catch block and gives null.
            JsonElement root = new JsonParser().parse(json);
            if (!root.isJsonObject()) {
                return null;
            }
            JsonObject object = root.getAsJsonObject();
            JsonElement value = object.get(key);
            if (value == null || value.isJsonNull()) {
                return null;
            }
            // Example: for {"a":5,"b":{"c":1}}, key a gives "5" and key b gives the text {"c":1}.
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
