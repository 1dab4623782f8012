/*
 * Extends OIMServiceException without members; its only constructor is the implicit no-argument
 * one.
 */
package oracle.iam.provisioning.exception;

import oracle.iam.exception.OIMServiceException;

public class EntitlementServiceException extends OIMServiceException
{

}
