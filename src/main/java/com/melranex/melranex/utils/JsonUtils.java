/*
 * Picks one of two Gson instances for each type: the plain one, or one that drops BaseResponse's
 * own data field for models that declare their own field named data. toJson and both fromJson
 * forms go through gsonFor, so a model is handled the same way in both directions.
 */
package com.melranex.melranex.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.melranex.melranex.model.BaseResponse;

import java.lang.reflect.Type;

public class JsonUtils {
    private static final Gson gson = new Gson();
    /**
     * For reply models that declare their own data field: gson takes no two fields of one name,
     * so BaseResponse's own data is left out of those.
     */
    private static final Gson ownDataGson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getDeclaringClass() == BaseResponse.class && f.getName().equals("data");
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    private static Gson gsonFor(Type type) {
        // Walks from the raw type up its superclasses and stops at BaseResponse or after Object.
        // Only a class that is a BaseResponse subtype and declares a field named data selects
        // ownDataGson.
        for (Class<?> c = TypeToken.get(type).getRawType(); c != null && c != BaseResponse.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getName().equals("data") && BaseResponse.class.isAssignableFrom(c)) {
                    return ownDataGson;
                }
            }
        }
        return gson;
    }

    public static String toJson(Object obj) {
        // A null object skips the class lookup, which would fail on null, and serialises as
        // "null".
        return obj == null ? gson.toJson(null) : gsonFor(obj.getClass()).toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gsonFor(clazz).fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return gsonFor(type).fromJson(json, type);
    }
}
