/*
 * Gives the program one shared JSON reader and writer built on a single Jackson ObjectMapper.
 * Jackson's checked IOException is turned into IllegalArgumentException, so callers don't need try
 * blocks.
 */
package ixrano.platform6.commons.utils;

import java.io.IOException;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Shared JSON reader/writer over one Jackson ObjectMapper. Malformed input raises an unchecked
 * IllegalArgumentException.
 */
public final class JsonHelper {

    /**
     * Created once when the class loads, so every caller gets the same configured mapper.
     */
    private static final JsonHelper INSTANCE = new JsonHelper();

    /**
     * ObjectMapper can be shared across threads once it is configured, and it is never changed
     * after the constructor.
     */
    private final ObjectMapper mapper;

    private JsonHelper() {
        mapper = new ObjectMapper();
        // Extra JSON fields are skipped. For example, {"a":1,"x":2} read into a class with only
        // property a sets a and ignores x, where it would otherwise fail.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public static JsonHelper getInstance() {
        return INSTANCE;
    }

    public <T> T readValue(String json, Class<T> type) {
        try {
            return mapper.readValue(json, type);
        } catch (IOException e) {
            throw new IllegalArgumentException("Invalid JSON for " + type.getName() + ": " + e.getMessage(), e);
        }
    }

    public <T> T readValue(String json, TypeReference<T> type) {
        try {
            return mapper.readValue(json, type);
        } catch (IOException e) {
            throw new IllegalArgumentException("Invalid JSON for " + type.getType() + ": " + e.getMessage(), e);
        }
    }

    public String writeValueAsString(Object value) {
        try {
            return mapper.writeValueAsString(value);
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot write JSON: " + e.getMessage(), e);
        }
    }
}
