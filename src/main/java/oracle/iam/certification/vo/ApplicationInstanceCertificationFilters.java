package oracle.iam.certification.vo;

/**
 * The filter names of application instance certification queries.
 */
public enum ApplicationInstanceCertificationFilters {

    CERT_ID("certificationId"),
    TASK_UID("taskUid"),
    PARENT_ENTITY_ID("parentEntityId");

    private String id;

    ApplicationInstanceCertificationFilters(String id) {
        this.id = id;
    }

    /**
     * The filter name as used in queries; for example, CERT_ID gives "certificationId".
     */
    public String getId() {
        return this.id;
    }
}
