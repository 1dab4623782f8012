package oracle.iam.certification.vo;

/**
 * A certification line item whose status follows from the decisions taken on it and its items.
 */
public interface Certifiable extends CertificationConstants {

    /** The status of a line item. */
    public enum Status {
        NEW, PARTIAL_CERTIFIED, CERTIFIED, REVOKED
    }

    /**
     * There is no setter here: the status follows from the decisions taken on the item and its
     * items.
     */
    Status getStatus();
}
