/*
 * Gson wrappers that turn JSON text into objects or lists and back. A syntax error is printed and
 * does not propagate: callers get null or an empty list, depending on the method.
 */
package com.calbedor.microvideo.support;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
    private JsonUtils() {
    }

    public static <T> T json2Object(String json, Class<T> clazz){
        // A JSON syntax error returns null, and Gson also returns null for null or empty input.
        T data = null;
        try {
            Gson mGson = new Gson();
            data =  mGson.fromJson(json,clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static <T> List<T> json2List(String jsonArray) {

        // T is erased at runtime, so Gson chooses element types from the JSON itself. A syntax
        // error leaves the empty list in place.
        List<T> list = new ArrayList<>();
        try {
            list = new Gson().fromJson(jsonArray, new TypeToken<List<T>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<ArrayList<String>> json2StringList(String jsonArray) {

        // Unlike the other list methods, a syntax error here returns null rather than an empty
        // list.
        List<ArrayList<String>> list = null;
        try {
            list = new Gson().fromJson(jsonArray, new TypeToken<List<ArrayList<String>>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static <T> List<T> json2List(String jsonArray , Class<T> clazz ) {

        List<T> list = new ArrayList<>();
        try {
            // The class argument keeps the element type, so elements are built as clazz objects; a
            // syntax error leaves the empty list.
            list = new Gson().fromJson(jsonArray, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static <T> String object2Json(T object) {
        String json = "";
        try {
            Gson gson = new Gson();
            json = gson.toJson(object);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return json;
    }
}
