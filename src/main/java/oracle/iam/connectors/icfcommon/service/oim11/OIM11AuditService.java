/*
 * Audit service whose getTransactionId always returns null, so no transaction id is supplied.
 */
package oracle.iam.connectors.icfcommon.service.oim11;

import oracle.iam.connectors.icfcommon.service.AuditService;

/**
 * OIM11 implementation of {@link AuditService}.
 *
 */
public class OIM11AuditService implements AuditService {

    @Override
    public String getTransactionId() {
        return null;
    }
}
