package tv.zenlemex.core.util;

import com.google.gson.Gson;

/** JSON through Gson. */
public class JsonUtil {
    /**
     * One Gson is shared by the whole app; a Gson instance can be used from several threads.
     */
    private static final JsonUtil INSTANCE = new JsonUtil();
    private final Gson gson = new Gson();

    public static JsonUtil getInstance() {
        return INSTANCE;
    }

    /** The object read from json, or null for null or empty text. */
    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

}
