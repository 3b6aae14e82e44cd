// Stand-in for the outside request library's Gson converter: JSON text to and from objects.
package app.main;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonConverterFactory {
    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    public Object fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }
}
