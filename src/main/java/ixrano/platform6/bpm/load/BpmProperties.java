package ixrano.platform6.bpm.load;

import ixrano.platform6.bpm.pvm.internal.cfg.ConfigurationPath;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Engine settings: the defaults of the bundle ixrano/platform6/bpm/cfg/bpm.properties, overridden
 * by the program's configuration/bpm.properties, overridden by a JVM system property of the same
 * name. Both files are read once, as UTF-8.
 */
public final class BpmProperties {

    private static final Logger log = LoggerFactory.getLogger(BpmProperties.class);

    private static final Properties PROPERTIES = load();

    private BpmProperties() {
    }

    private static Properties load() {
        Properties properties = new Properties();
        read(properties, ConfigurationPath.DEFAULTBPM_PROPERTIES + ".properties");
        read(properties, ConfigurationPath.DEFINEDBPM_PROPERTIES + ".properties");
        return properties;
    }

    private static void read(Properties properties, String resource) {
        InputStream in = BpmProperties.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            log.warn("{} not found on the classpath", resource);
            return;
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + resource, e);
        }
    }

    /**
     * The value of an engine setting, trimmed; null when no source has it.
     */
    public static String getProperty(String key) {
        String value = System.getProperty(key);
        if (value == null) {
            value = PROPERTIES.getProperty(key);
        }
        return value == null ? null : value.trim();
    }
}
