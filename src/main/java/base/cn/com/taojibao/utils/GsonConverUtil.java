package base.cn.com.taojibao.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson 转换
 */
public class GsonConverUtil {
    private static Gson gson = new Gson();

    public static <T> T jsonToBean(String json, Class<T> c) {
        return gson.fromJson(json, c);
    }

    /**
     * Parses a JSON array into an ArrayList, so callers may add to and remove from it. "[]" gives
     * an empty list.
     */
    public static <T> List<T> jsonToBeanList(String json, Class<T> c) {
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, c).getType());
    }

    public static String objectToJson(Object o) {
        return gson.toJson(o);
    }
}
