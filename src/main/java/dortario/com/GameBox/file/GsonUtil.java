/*
 * Thin wrappers over one shared Gson instance: one turns JSON text into an object of a given
 * class, the other into an ArrayList of it.
 */
package dortario.com.GameBox.file;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class GsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {
        // getParameterized builds ArrayList<cls> at run time; with a raw ArrayList, erasure would
        // leave Gson filling the list with generic maps.
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
    }
}
