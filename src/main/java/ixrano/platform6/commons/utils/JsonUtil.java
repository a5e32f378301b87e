package ixrano.platform6.commons.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.type.TypeReference;

/**
 * JSON text to plain Java collections.
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    /**
     * Parses a JSON array of objects into a list of maps (null, blank or the text "null" gives
     * an empty list). Values are plain Java types: String, Integer/Long/Double, Boolean, Map, List.
     */
    public static List<Map<String, Object>> parseJSON2List(String json) {
        if (json == null || json.trim().isEmpty() || "null".equals(json.trim())) {
            return new ArrayList<Map<String, Object>>();
        }
        return JsonHelper.getInstance().readValue(json, new TypeReference<List<Map<String, Object>>>() {
        });
    }
}
