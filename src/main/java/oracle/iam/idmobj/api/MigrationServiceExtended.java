/*
 * Declares export and import calls that each take a list plus a wrapped context string.
 */
package oracle.iam.idmobj.api;

import java.util.List;

import oracle.iam.exception.OIMServiceException;

public interface MigrationServiceExtended
{

	public List exportOperationx(List list, String context)
	throws OIMServiceException;

	public List importOperationx(List list, String context)
	throws OIMServiceException;

}
