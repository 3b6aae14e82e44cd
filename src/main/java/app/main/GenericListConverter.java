/*
 * Room type converters that store Integer and String lists as JSON text in one column and read
 * them back with one shared Gson; null maps to null both ways.
 */
package app.main;

import android.arch.persistence.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Room converters that store a whole list in one text column as JSON.
 */
public class GenericListConverter {
    private static final Gson GSON = new Gson();

    @TypeConverter
    public static String fromIntList(List<Integer> list) {
        return list == null ? null : GSON.toJson(list);
    }

    @TypeConverter
    public static List<Integer> toIntList(String json) {
        // The TypeToken keeps the element type, so the numbers are read back as Integers rather
        // than Doubles.
        return json == null ? null : GSON.<List<Integer>>fromJson(json, new TypeToken<List<Integer>>() {}.getType());
    }

    @TypeConverter
    public static String fromStringList(List<String> list) {
        return list == null ? null : GSON.toJson(list);
    }

    @TypeConverter
    public static List<String> toStringList(String json) {
        return json == null ? null : GSON.<List<String>>fromJson(json, new TypeToken<List<String>>() {}.getType());
    }
}
