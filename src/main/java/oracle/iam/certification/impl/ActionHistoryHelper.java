package oracle.iam.certification.impl;

import oracle.iam.certification.vo.CertificationConstants;

/**
 * Translates between the events of a certification's history and the decisions they record.
 */
public class ActionHistoryHelper {

    private ActionHistoryHelper() {
    }

    /**
     * The decision (CertificationConstants.STATUS_*) an event of the history records, or null for
     * an event that records none (a reset among them).
     */
    public static Integer getCertificationStatus(int actionHistoryEvent) {
        // Only the four decision events map to a status. Every other event, the generation and
        // reset events included, returns null, so callers must handle null.
        switch (actionHistoryEvent) {
            case CertificationConstants.ACTION_HISTORY_EVENT_CERTIFY:
                return CertificationConstants.STATUS_CERTIFIED;
            case CertificationConstants.ACTION_HISTORY_EVENT_REVOKE:
                return CertificationConstants.STATUS_REVOKED;
            case CertificationConstants.ACTION_HISTORY_EVENT_CERTIFY_CONDITIONALLY:
                return CertificationConstants.STATUS_EXCEPTION_ALLOWED;
            case CertificationConstants.ACTION_HISTORY_EVENT_ABSTAIN:
                return CertificationConstants.STATUS_ABSTAIN;
            default:
                return null;
        }
    }

    /** The event of the history that records the decision (CertificationConstants.STATUS_*), null for none. */
    public static Integer getActionHistoryEvent(Integer certificationStatus) {
        // The constant's equals is called, not the argument's, so a null status returns null
        // instead of throwing. This is the inverse of getCertificationStatus for the four
        // decisions, so a new decision must be added to both.
        if (CertificationConstants.STATUS_CERTIFIED.equals(certificationStatus)) {
            return CertificationConstants.ACTION_HISTORY_EVENT_CERTIFY;
        }
        if (CertificationConstants.STATUS_REVOKED.equals(certificationStatus)) {
            return CertificationConstants.ACTION_HISTORY_EVENT_REVOKE;
        }
        if (CertificationConstants.STATUS_EXCEPTION_ALLOWED.equals(certificationStatus)) {
            return CertificationConstants.ACTION_HISTORY_EVENT_CERTIFY_CONDITIONALLY;
        }
        if (CertificationConstants.STATUS_ABSTAIN.equals(certificationStatus)) {
            return CertificationConstants.ACTION_HISTORY_EVENT_ABSTAIN;
        }
        return null;
    }
}
