package ixrano.platform6.core.properties;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Settings of the program, read once from the classpath file configuration/platform.properties
 * (UTF-8). A JVM system property of the same name (-Dkey=value) takes precedence over the file.
 */
public final class PlatformProperties {

    private static final Logger log = LoggerFactory.getLogger(PlatformProperties.class);

    /** Classpath location of the settings file. */
    private static final String RESOURCE = "configuration/platform.properties";

    private static final Properties FILE = load();

    private PlatformProperties() {
    }

    private static Properties load() {
        Properties props = new Properties();
        ClassLoader loader = PlatformProperties.class.getClassLoader();
        InputStream in = loader.getResourceAsStream(RESOURCE);
        if (in == null) {
            log.warn("{} not found on the classpath; only system properties are used", RESOURCE);
            return props;
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            props.load(reader);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + RESOURCE, e);
        }
        return props;
    }

    /**
     * The value of a setting: the system property of that name if set, otherwise the value in
     * the file, trimmed; null when neither has it.
     */
    public static String getProperty(String key) {
        String value = System.getProperty(key);
        if (value == null) {
            value = FILE.getProperty(key);
        }
        return value == null ? null : value.trim();
    }

    /** True only when the setting's value is "true" (ignoring case); false when it is missing. */
    public static boolean getBoolean(String key) {
        return Boolean.parseBoolean(getProperty(key));
    }
}
