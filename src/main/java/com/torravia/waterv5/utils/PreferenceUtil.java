/*
 * Stores Serializable objects as Gson-serialized strings in SharedPreferences, one preferences
 * file per class name, optionally split by a suffix as "ClassName.suffix". save writes one entry
 * under a key, find reads it back, findAll deserializes every entry in a file, and delete and
 * deleteAll remove entries. Writes use commit, so they finish synchronously on the calling thread.
 * A reader must pass the same class and suffix as the writer to reach the same file.
 */
package com.torravia.waterv5.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.torravia.waterv5.djpaimai.App;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class PreferenceUtil {
    /**
     * Read once when the class loads, so App.getInstance() must already return the running
     * application before any method here is first used.
     */
    private static Context context = App.getInstance().getApplicationContext();

    private PreferenceUtil() {
    }

    /**
     * Builds composite keys, e.g. key "order" and suffix "3" give "order_3".
     */
    public static String generateKey(String key, String suffix) {
        return key.concat("_" + suffix);
    }

    /**
     * Splits on every underscore, so "order_3" gives ["order", "3"] but "my_order_3" gives three
     * parts.
     */
    public static String[] parseKey(String key) {
        return key.split("_");
    }

    /**
     * 保存一个对象。key用于唯一区分不同的对象，可以用主键字段。
     *
     * @param key
     *   The key associated exclusively with the object,
     *   which is generally a primary key attribute.
     *
     * @param suffix
     *   The suffix string appended to the preferences name.
     */
    public static <T extends Serializable> boolean save(T object, String key, String suffix) {
        // The file is named after the object's runtime class, so a subclass instance lands in a
        // different file than its declared type; find and findAll must be given that runtime
        // class.
        String name = object.getClass().getName() + "." + suffix;
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putString(key, GsonUtil.ser(object));
        // Returns false if the write to disk failed.
        return editor.commit();
    }

    /**
     * 查找全部。
     *
     * @param suffix
     *   The suffix string appended to the preferences name.
     */
    public static <T extends Serializable> List<T> findAll(Class<T> clazz, String suffix) {
        String name = clazz.getName() + "." + suffix;
        final Map<String, ?> entries = context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll();

        List<T> list = new ArrayList<>();
        if (entries != null && !entries.isEmpty()) {
            // Every value in the file is assumed to be a string written by save; the list follows
            // the iteration order of the map returned by getAll.
            for (String str : (Collection<String>) entries.values()) {
                list.add(GsonUtil.deser(str, clazz));
            }
        }

        return list;
    }

    /**
     * 保存一个对象。用于类（精确到整个包名）只有一个被保存对象的实例情况。
     */
    public static <T extends Serializable> boolean save(T object, String key) {
        String name = object.getClass().getName();
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putString(key, GsonUtil.ser(object));
        return editor.commit();
    }

    /**
     * 查找全部。
     */
    public static <T extends Serializable> List<T> findAll(Class<T> clazz) {
        String name = clazz.getName();
        final Map<String, ?> entries = context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll();

        List<T> list = new ArrayList<>();
        if (entries != null && !entries.isEmpty()) {
            for (String str : (Collection<String>) entries.values()) {
                list.add(GsonUtil.deser(str, clazz));
            }
        }

        return list;
    }

    /**
     * 根据一个key，查找一个实例。
     */
    public static <T extends Serializable> T find(String key, Class<T> clazz) {
        String name = clazz.getName();
        String value = context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
        // A missing key returns null without calling Gson.
        if (value == null)
            return null;
        return GsonUtil.deser(value, clazz);
    }

    /**
     * 根据一个key，查找一个实例。
     *
     * @param suffix
     *   The suffix string appended to the preferences name.
     */
    public static <T extends Serializable> T find(String key, Class<T> clazz, String suffix) {
        String name = clazz.getName() + "." + suffix;
        String value = context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
        if (value == null)
            return null;
        return GsonUtil.deser(value, clazz);
    }

    /**
     * 删除一个对象。
     *
     * @param key
     *   The key associated exclusively with the entity.
     */
    public static <T extends Serializable> void delete(String key, Class<T> clazz) {
        String name = clazz.getName();
        SharedPreferences pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // Checking contains first skips an editor commit when there is nothing to remove.
        if (pref.contains(key)) {
            pref.edit().remove(key).commit();
        }
    }

    /**
     * 删除一个对象。
     *
     * @param key
     *   The key associated exclusively with the entity.
     *
     * @param suffix
     *   The suffix string appended to the preferences name.
     */
    public static <T extends Serializable> void delete(String key, Class<T> clazz, String suffix) {
        String name = clazz.getName() + "." + suffix;
        SharedPreferences pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        if (pref.contains(key)) {
            pref.edit().remove(key).commit();
        }
    }

    /**
     * 删除全部。
     *
     * @param suffix
     *   The suffix string appended to the preferences name.
     */
    public static <T extends Serializable> void deleteAll(Class<T> clazz, String suffix) {
        String name = clazz.getName() + "." + suffix;
        SharedPreferences pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // Clears every key in this one file, including entries not written by save.
        pref.edit().clear().commit();
    }

    /**
     * 删除全部。
     */
    public static <T extends Serializable> void deleteAll(Class<T> clazz) {
        String name = clazz.getName();
        SharedPreferences pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        pref.edit().clear().commit();
    }

}
