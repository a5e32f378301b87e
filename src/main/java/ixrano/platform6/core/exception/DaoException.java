package ixrano.platform6.core.exception;

/**
 * Unchecked failure of a data access or of the data rule behind it.
 */
public class DaoException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DaoException(String message) {
        super(message);
    }

    public DaoException(String message, Throwable cause) {
        super(message, cause);
    }
}
