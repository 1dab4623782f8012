package oracle.iam.certification.internal.api;

/**
 * The certification service's work done inside the server, outside a reviewer's session.
 */
public interface CertificationServiceInternal {

    /**
     * Remediates what was revoked in the completed certification.
     */
    void processCertificationRevokes(Long certificationId);
}
