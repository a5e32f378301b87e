package ixrano.platform6.core.rest.client;

import ixrano.platform6.core.properties.PlatformProperties;

/**
 * Where the platform services reached over REST live, and this program's application id. The base
 * URL of a service code comes from the setting rest.host.&lt;serviceCode&gt; in PlatformProperties;
 * "bpmadmin" (the admin resources, served by this program) defaults to
 * http://127.0.0.1:&lt;server.port&gt;.
 */
public final class RestClientConfig {

    /** Service code of the admin resources, which this program serves itself. */
    private static final String BPMADMIN = "bpmadmin";

    /** Application id of this program (setting systemid). */
    public static final String systemid = PlatformProperties.getProperty("systemid");

    private RestClientConfig() {
    }

    /**
     * Base URL (scheme, host, port, no trailing slash) of the service with this code; callers
     * append the resource path.
     *
     * @throws IllegalStateException when no host is configured for the code
     */
    public static String getRestHost(String serviceCode) {
        String host = PlatformProperties.getProperty("rest.host." + serviceCode);
        if ((host == null || host.isEmpty()) && BPMADMIN.equals(serviceCode)) {
            String port = PlatformProperties.getProperty("server.port");
            host = "http://127.0.0.1:" + (port == null || port.isEmpty() ? "8080" : port);
        }
        if (host == null || host.isEmpty()) {
            throw new IllegalStateException("No REST host configured for service code '" + serviceCode
                    + "' (setting rest.host." + serviceCode + ")");
        }
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }
}
