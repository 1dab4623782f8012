/*
 * Supplies an audit service whose transaction id is always null.
 */
package oracle.iam.connectors.icfcommon.service.oim9;

import oracle.iam.connectors.icfcommon.service.AuditService;

public class OIM9AuditService implements AuditService {	
	public String getTransactionId() {
    return null;
  }

}
