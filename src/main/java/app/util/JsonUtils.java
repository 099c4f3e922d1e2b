package app.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class JsonUtils {

    /**
     * Objects, arrays, numbers and booleans return true. A value that parses to a plain string, an
     * empty or blank text, or a syntax error, returns false.
     */
    public static final boolean isJson(String str) {
        boolean ret;

        try {
            Object parsed = new Gson().fromJson(str, Object.class);

            ret = parsed != null && !(parsed instanceof String);
        } catch (JsonSyntaxException ex) {
            ret = false;
        }

        return ret;
    }

}
