/*
 * Static helpers for outbound HTTP calls: fillPath puts URL-encoded values into {name}
 * placeholders and removes the used entries from params, formEncode and withQuery encode the rest
 * as a form body or query string, and request sends the call and returns the response text.
 * Calling fillPath first keeps a parameter from appearing twice.
 */
package ixrano.platform6.api.connectcenter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

/**
 * The outbound HTTP call of the connect center (HttpURLConnection).
 */
final class ConnectHttp {

    static final int CONNECT_TIMEOUT_MS = 10000;

    static final int READ_TIMEOUT_MS = 60000;

    private ConnectHttp() {
    }

    /**
     * Replaces each {name} in the url by the URL-encoded value of that parameter (which is then
     * removed from params) or, failing that, of that process variable. A placeholder with neither
     * raises IllegalArgumentException.
     */
    static String fillPath(String url, Map<String, Object> params, Map<String, ?> variables) {
        StringBuilder sb = new StringBuilder(url.length());
        int pos = 0;
        while (true) {
            int open = url.indexOf('{', pos);
            // A '{' with no later '}' ends the scan, and the rest is copied literally; a '}' with
            // no '{' before it is also kept as is.
            int close = open < 0 ? -1 : url.indexOf('}', open);
            if (open < 0 || close < 0) {
                sb.append(url, pos, url.length());
                break;
            }
            sb.append(url, pos, open);
            String name = url.substring(open + 1, close).trim();
            Object value;
            if (params.containsKey(name)) {
                // Removing the parameter mutates the caller's map, so params must be modifiable; a
                // name found in both maps takes the parameter, and a present key with a null value
                // becomes an empty segment.
                value = params.remove(name);
            } else if (variables != null && variables.containsKey(name)) {
                value = variables.get(name);
            } else {
                throw new IllegalArgumentException("No value for {" + name + "} in " + url);
            }
            // URLEncoder turns spaces into '+' and a literal '+' into %2B, so this replace only
            // rewrites spaces: a value "a b/c" becomes a%20b%2Fc.
            sb.append(encode(text(value)).replace("+", "%20"));
            pos = close + 1;
        }
        return sb.toString();
    }

    /** The parameters as name=value pairs joined by &amp;, URL-encoded; "" when there are none. */
    static String formEncode(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, Object> entry = it.next();
            // Unlike fillPath, spaces stay '+', as form encoding expects: {a=1, b="x y"} gives
            // a=1&b=x+y, in the map's iteration order; a null value yields "b=".
            sb.append(encode(entry.getKey())).append('=').append(encode(text(entry.getValue())));
            if (it.hasNext()) {
                sb.append('&');
            }
        }
        return sb.toString();
    }

    /** Appends the encoded parameters as the url's query string. */
    static String withQuery(String url, Map<String, Object> params) {
        if (params.isEmpty()) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? '?' : '&') + formEncode(params);
    }

    /**
     * Makes one HTTP request and returns the response body. A body is sent only when body is not
     * null. A status outside 2xx raises an IOException carrying the status and response body.
     */
    static String request(String method, String url, String contentType, String body) throws IOException {
        // The url must be http or https; other schemes give a connection that is not an
        // HttpURLConnection, and the cast fails.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestProperty("Accept", "application/json, text/plain, */*");
            // An empty string still counts as a body: it is sent with Content-Type and length 0.
            // contentType is used only in this branch.
            if (body != null) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            // For 4xx and 5xx getInputStream would throw, so the error stream is read to put the
            // server's message into the exception; it can be null, which gives "".
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String response = in == null ? "" : read(in, charsetOf(connection.getContentType()));
            // Redirects that HttpURLConnection does not follow itself, 1xx codes and -1 for an
            // unreadable status all land here and throw.
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " from " + method + " " + url + ": " + response);
            }
            return response;
        } finally {
            connection.disconnect();
        }
    }

    static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    // Matches charset= case-insensitively and strips quotes, so text/html;
                    // charset="ISO-8859-1" gives ISO-8859-1. An illegal or unsupported name stops
                    // the search, and UTF-8 is used.
                    String name = p.substring("charset=".length()).replace("\"", "").trim();
                    try {
                        return Charset.forName(name);
                    } catch (RuntimeException e) {
                        break;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    private static String read(InputStream in, Charset charset) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decodes only after all bytes are collected, so a multi-byte character split across
            // two 8192-byte reads still decodes correctly; the whole body is held in memory.
            return new String(out.toByteArray(), charset);
        } finally {
            in.close();
        }
    }
}
