package oracle.iam.connectors.icfcommon.service;

/**
 * The audit service.
 *
 */
public interface AuditService extends Service {

    /**
     * Extract the connector operation transaction id.
     *
     * @return the string identifier.
     */
    public String getTransactionId();
}
