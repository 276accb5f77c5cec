/*
 * Stores and reads values in one private SharedPreferences file. init opens that file and keeps it
 * in a static field that every other method uses, so init must run before any of them. Booleans,
 * longs, floats, strings and ints are stored as native preference entries. Any other object, and
 * every list, is saved as a Gson JSON string. The type is chosen by the value's simple class name,
 * so get needs a sample value of the wanted type and getList needs the element class.
 */
package com.zero.xbzx.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class SpCache {
    private static SharedPreferences prefs;

    private static SpCache instance = null;

    private SpCache(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call opens a file. Later calls, even with a different name, keep the existing
     * prefs.
     */
    public static void init(Context context, String name) {
        if (instance == null) {
            synchronized (SpCache.class) {
                if (instance == null)
                    instance = new SpCache(context, name);

            }
        }
    }

    /**
     * The second argument is both the default and the type selector. For example, get("count", 0)
     * reads an int and returns 0 when the key is absent. For other classes, the stored JSON is
     * parsed into the sample's class, or the sample itself is returned when nothing is stored. A
     * stored value of a different type, or bad JSON, makes the read throw, and the method then
     * returns null.
     */
    public static Object get(String key, Object type) {
        Object object = type;
        String simpleName = type.getClass().getSimpleName();
        try {
            switch (simpleName) {
                case "Boolean":
                    object = prefs.getBoolean(key, (Boolean) type);
                    break;
                case "Long":
                    object = prefs.getLong(key, (long) type);
                    break;
                case "Float":
                    object = prefs.getFloat(key, (float) type);
                    break;
                case "String":
                    object = prefs.getString(key, (String) type);
                    break;
                case "Integer":
                    object = prefs.getInt(key, (int) type);
                    break;
                default:
                    Gson gson = new Gson();
                    String json = prefs.getString(key, "");
                    if (!json.equals("")) {
                        if (json.length() > 0) {
                            object = gson.fromJson(json, type.getClass());
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            object = null;
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Returns true once the value is staged. apply writes asynchronously, and it runs even when
     * staging failed.
     */
    public static boolean put(String key, Object object) {
        boolean isSuccessfully = false;
        SharedPreferences.Editor editor = prefs.edit();
        String simpleName = object.getClass().getSimpleName();
        try {
            switch (simpleName) {
                case "Boolean":
                    editor.putBoolean(key, (Boolean) object);
                    break;
                case "Long":
                    editor.putLong(key, (Long) object);
                    break;
                case "Float":
                    editor.putFloat(key, (Float) object);
                    break;
                case "String":
                    editor.putString(key, (String) object);
                    break;
                case "Integer":
                    editor.putInt(key, (Integer) object);
                    break;
                default:
                    Gson gson = new Gson();
                    editor.putString(key, gson.toJson(object));
                    break;
            }
            isSuccessfully = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
        return isSuccessfully;
    }

    /**
     * 单独处理list类型，ArrayList<T>不识别
     */
    public static <T> List<T> getList(String key, Class<T> object) {
        // Returns an empty list when the key is absent, and each array element is converted to the
        // given class separately. A stored value that is not a JSON array makes getAsJsonArray
        // throw, and that exception reaches the caller.
        List<T> list = new ArrayList<>();
        String json = prefs.getString(key, "");
        if (!json.equals("")) {
            if (json.length() > 0) {
                Gson gson = new Gson();
                JsonArray jsonArray = new JsonParser().parse(json).getAsJsonArray();
                for (JsonElement element : jsonArray) {
                    T t = gson.fromJson(element, object);
                    list.add(t);
                }
            }
        }
        return list;
    }

    /**
     * 单独处理list类型，ArrayList<T>不识别
     */
    public static <T> boolean putList(String key, List<T> object) {
        boolean isSuccessfully = false;
        SharedPreferences.Editor editor = prefs.edit();
        // An empty list writes nothing and keeps any old value under the key. It returns false,
        // which is what Boolean.parseBoolean(null) yields.
        if (object.size() == 0) {
            return Boolean.parseBoolean(null);

        }
        // The first element decides the branch. For [1, "a"], the Integer branch fails on "a" with
        // a ClassCastException, so nothing is stored and false is returned.
        String simpleName = object.get(0).getClass().getSimpleName();
        JsonArray jsonArray = new JsonArray();
        try {
            switch (simpleName) {
                case "Boolean":
                    for (int i = 0; i < object.size(); i++) {
                        jsonArray.add((Boolean) object.get(i));
                    }
                    break;
                case "Long":
                    for (int i = 0; i < object.size(); i++) {
                        jsonArray.add((Long) object.get(i));
                    }
                    break;
                case "Float":
                    for (int i = 0; i < object.size(); i++) {
                        jsonArray.add((Float) object.get(i));
                    }

                    break;
                case "String":
                    for (int i = 0; i < object.size(); i++) {
                        jsonArray.add((String) object.get(i));
                    }
                    break;
                case "Integer":
                    for (int i = 0; i < object.size(); i++) {
                        jsonArray.add((Integer) object.get(i));
                    }

                    break;
                default:
                    Gson gson = new Gson();
                    for (int i = 0; i < object.size(); i++) {
                        jsonArray.add(gson.toJsonTree(object.get(i)));
                    }
                    break;
            }
            editor.putString(key, jsonArray.toString());
            isSuccessfully = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
        return isSuccessfully;
    }

    /**
     * Uses commit, so the key is already removed from disk when this returns, unlike put, which
     * uses apply.
     */
    public static void remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }

    public static <T> void putObject(String key, T object) {
        // A null object is ignored rather than stored, which leaves any previous value in place.
        if (object == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        // Stored as JSON, like the default branch of put, so get can read it back when given a
        // sample of the same class. commit writes synchronously.
        editor.putString(key, gson.toJson(object));
        editor.commit();
    }
}
