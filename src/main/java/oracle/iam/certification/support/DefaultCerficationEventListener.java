/*
 * Filters Spring application events down to certification events and routes each one, by its state
 * code, to one of three hooks that do nothing until a subclass overrides them. Only the completion
 * hook may throw CertificationServiceException. The dispatcher catches that exception and logs it
 * at severe level instead of letting it reach the publisher.
 */
package oracle.iam.certification.support;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.iam.certification.exception.CertificationServiceException;
import oracle.iam.certification.vo.IdentityCertification;
import oracle.iam.platform.utils.logging.SuperLogger;

import org.springframework.context.ApplicationEvent;

public abstract class DefaultCerficationEventListener implements CertificationListener {

    protected Logger logger = SuperLogger.getLogger();

    /**
     * Null events and non-certification events are ignored. A certification event whose state
     * matches none of new, in-progress or complete runs no hook.
     */
    public void onApplicationEvent(ApplicationEvent applicationEvent) {
        if (applicationEvent != null) {
            if (applicationEvent instanceof CertificationEvent) {
                logger.fine("on certification event...");
                CertificationEvent event = (CertificationEvent) applicationEvent;
                Long certificationId = event.getCertificationId();

                try {
                    // The state must be non-null: equals is called on it, and the catch below only
                    // handles CertificationServiceException.
                    if (event.getCertificationState().equals(IdentityCertification.STATE_NEW)) {
                        onCertificationCreated(certificationId);
                    } else if (event.getCertificationState().equals(IdentityCertification.STATE_IN_PROGRESS)) {
                        onCertificationUnderway(certificationId);
                    } else if (event.getCertificationState().equals(IdentityCertification.STATE_COMPLETE)) {
                        onCertificationComplete(certificationId);
                    }

                } catch (CertificationServiceException certServiceException) {
                    logger.log(Level.SEVERE, certServiceException.getMessage(), certServiceException);
                }
            }
        }
    }

    /**
     * Subclasses override only the transitions they need; the others stay no-ops.
     */
    protected void onCertificationCreated(Long certificationId) {

    }

    protected void onCertificationUnderway(Long certificationId) {

    }

    protected void onCertificationComplete(Long certificationId) throws CertificationServiceException {

    }
}
