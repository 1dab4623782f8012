/*
 * Declares export and import over untyped lists; either operation reports failure by throwing the
 * checked OIMServiceException.
 */
package oracle.iam.idmobj.api;

import java.util.List;

import oracle.iam.exception.OIMServiceException;

/**
 * Exports and imports objects between installations.
 */
public interface MigrationService
{

	public List exportOperation(List list)
	throws OIMServiceException;

	public List importOperation(List list)
	throws OIMServiceException;

}
