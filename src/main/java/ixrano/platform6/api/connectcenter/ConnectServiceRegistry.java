package ixrano.platform6.api.connectcenter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * The connect center's registry of outside services (table SYS_CONNECT_SERVICE), looked up by
 * service id. The type is restful, servlet or ws; url is the address (the WSDL address for ws);
 * method is the HTTP method (restful, servlet) or the operation name (ws).
 */
@Repository
public class ConnectServiceRegistry {

    private static final String SQL_BY_SERVICE_ID =
            "SELECT SERVICE_ID, TYPE, URL, METHOD FROM SYS_CONNECT_SERVICE WHERE SERVICE_ID = ?";

    private static final RowMapper<ConnectService> ROW_MAPPER = new RowMapper<ConnectService>() {
        @Override
        public ConnectService mapRow(ResultSet rs, int rowNum) throws SQLException {
            return new ConnectService(rs.getString("SERVICE_ID"), rs.getString("TYPE"), rs.getString("URL"),
                    rs.getString("METHOD"));
        }
    };

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * The registered service with this id, which must be of the given type.
     *
     * @throws IllegalArgumentException when no such service is registered or its type differs
     */
    public ConnectService getService(String serviceId, String type) {
        List<ConnectService> services = jdbcTemplate.query(SQL_BY_SERVICE_ID, ROW_MAPPER, serviceId);
        if (services.isEmpty()) {
            throw new IllegalArgumentException("No service registered in the connect center with id " + serviceId);
        }
        ConnectService service = services.get(0);
        if (!type.equalsIgnoreCase(service.getType())) {
            throw new IllegalArgumentException("Connect-center service " + serviceId + " is of type "
                    + service.getType() + ", not " + type);
        }
        if (service.getUrl() == null || service.getUrl().trim().isEmpty()) {
            throw new IllegalArgumentException("Connect-center service " + serviceId + " has no url");
        }
        return service;
    }

    /**
     * One registered outside service.
     */
    public static final class ConnectService {

        private final String serviceId;
        private final String type;
        private final String url;
        private final String method;

        ConnectService(String serviceId, String type, String url, String method) {
            this.serviceId = serviceId;
            this.type = type;
            this.url = url == null ? null : url.trim();
            this.method = method == null ? null : method.trim();
        }

        public String getServiceId() {
            return serviceId;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getMethod() {
            return method;
        }
    }
}
