package oracle.iam.certification.exception;

import org.springframework.dao.DataAccessException;

/**
 * Raised when a certification object kept as XML cannot be encoded or decoded, as a failure of
 * the data access that reads or writes it.
 */
public class DataEncodingException extends DataAccessException {

    private static final long serialVersionUID = 1L;

    /**
     * As a Spring DataAccessException it is unchecked, so DAO methods need not declare it.
     */
    public DataEncodingException(String message) {
        super(message);
    }
}
