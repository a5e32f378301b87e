package ixrano.platform6.core.rest.client;

import java.io.IOException;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON HTTP client of the platform services, over the JAX-RS 2 client API (RESTEasy). The body is
 * sent as JSON and the answer is read as JSON into the requested generic type, both with Jackson;
 * properties of the answer that the type does not have are ignored.
 * <p>
 * A 2xx answer is read into the type. Any other status is read into the type only when its body
 * is the platform envelope with a return code other than "200" (the services answer errors that
 * way); otherwise it raises a {@link WebApplicationException} with that status. Connection
 * failures and unreadable answers raise {@link ProcessingException}.
 */
public final class RestClient {

    private static final Logger log = LoggerFactory.getLogger(RestClient.class);

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private RestClient() {
    }

    /** POSTs body as JSON to url and reads the JSON answer as responseType. */
    public static <T> T doPost(String url, Object body, GenericType<T> responseType) {
        String json;
        try {
            json = MAPPER.writeValueAsString(body);
        } catch (JsonProcessingException e) {
            throw new ProcessingException("Cannot write the body of POST " + url + " as JSON", e);
        }
        return call("POST", url, json, responseType);
    }

    /** GETs url and reads the JSON answer as responseType. */
    public static <T> T doGet(String url, GenericType<T> responseType) {
        return call("GET", url, null, responseType);
    }

    private static <T> T call(String method, String url, String json, GenericType<T> responseType) {
        log.debug("{} {}", method, url);
        // One client per call: a client's default connection manager is not meant for use by
        // several threads at once, and these calls come from request and pool threads alike.
        Client client = ClientBuilder.newClient();
        try {
            Invocation.Builder request = client.target(url).request(MediaType.APPLICATION_JSON_TYPE);
            Response response = json == null ? request.get()
                    : request.post(Entity.entity(json, MediaType.APPLICATION_JSON_TYPE));
            try {
                int status = response.getStatus();
                String answer = response.hasEntity() ? response.readEntity(String.class) : null;
                return read(method, url, status, answer, responseType);
            } finally {
                response.close();
            }
        } finally {
            client.close();
        }
    }

    private static <T> T read(String method, String url, int status, String answer, GenericType<T> responseType) {
        boolean ok = status >= 200 && status < 300;
        try {
            if (ok) {
                if (answer == null || answer.trim().isEmpty()) {
                    return null;
                }
                return MAPPER.readValue(answer, javaType(responseType));
            }
            JsonNode node = answer == null ? null : readTreeOrNull(answer);
            if (node != null && node.hasNonNull("retCode") && !"200".equals(node.get("retCode").asText())) {
                log.warn("{} {} answered HTTP {} with retCode {}", method, url, status, node.get("retCode").asText());
                return MAPPER.readerFor(javaType(responseType)).readValue(node);
            }
        } catch (IOException e) {
            throw new ProcessingException("Cannot read the answer of " + method + " " + url + " (HTTP " + status
                    + ") as " + responseType.getType(), e);
        }
        throw new WebApplicationException(method + " " + url + " answered HTTP " + status
                + (answer == null ? "" : ": " + abbreviate(answer)), status);
    }

    private static JavaType javaType(GenericType<?> type) {
        return MAPPER.getTypeFactory().constructType(type.getType());
    }

    private static JsonNode readTreeOrNull(String text) {
        try {
            return MAPPER.readTree(text);
        } catch (IOException e) {
            return null;
        }
    }

    private static String abbreviate(String text) {
        return text.length() <= 500 ? text : text.substring(0, 500) + "...";
    }
}
