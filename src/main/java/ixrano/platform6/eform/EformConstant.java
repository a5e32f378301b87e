package ixrano.platform6.eform;

/**
 * Constants of the e-form module.
 */
public class EformConstant {

    /**
     * JDBC type of an e-form data column; {@link #getValue()} is the type name as the table designer stores it.
     */
    public enum ColJdbcTypeEnum {
        VARCHAR("VARCHAR"), TIMESTAMP("TIMESTAMP"), DECIMAL("DECIMAL"), BLOB("BLOB"), DATE("DATE");

        private final String value;

        ColJdbcTypeEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * How a condition column is compared with its value.
     */
    public enum ColSelectTypeEnum {
        EQUAL
    }
}
