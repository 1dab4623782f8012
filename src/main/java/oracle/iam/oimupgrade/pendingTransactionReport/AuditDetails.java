/*
 * Carries one row of the audit message report as plain strings, so a report template can read it
 * through the getters. PendingTransactionReport builds instances with the no-argument constructor
 * and fills them through setters from the aud_jms query. The five-argument constructor sets every
 * field at once.
 */
package oracle.iam.oimupgrade.pendingTransactionReport;

public class AuditDetails {

    /**
     * These fields are package-private, so classes in this package can reach them without the
     * getters.
     */
    String audJmsId;
    String audClass;
    String audIdentifier;
    String audFailed;
    String parentAudJmsId;

    public AuditDetails(String audJmsId, String audClass, String audIdentifier, String audFailed, String parentAudJmsId) {
        this.audJmsId = audJmsId;
        this.audClass = audClass;
        this.audIdentifier = audIdentifier;
        this.audFailed = audFailed;
        this.parentAudJmsId = parentAudJmsId;
    }


    public AuditDetails() {
    }

    public String getAudJmsId() {
        return audJmsId;
    }

    public void setAudJmsId(String audJmsId) {
        this.audJmsId = audJmsId;
    }

    public String getAudClass() {
        return audClass;
    }

    public void setAudClass(String audClass) {
        this.audClass = audClass;
    }

    public String getAudIdentifier() {
        return audIdentifier;
    }

    public void setAudIdentifier(String audIdentifier) {
        this.audIdentifier = audIdentifier;
    }

    public String getAudFailed() {
        return audFailed;
    }

    public void setAudFailed(String audFailed) {
        this.audFailed = audFailed;
    }

    public String getParentAudJmsId() {
        return parentAudJmsId;
    }

    public void setParentAudJmsId(String parentAudJmsId) {
        this.parentAudJmsId = parentAudJmsId;
    }


}
