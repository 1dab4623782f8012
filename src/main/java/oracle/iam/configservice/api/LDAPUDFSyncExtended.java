/*
 * Declares the remote-facing form of the LDAP UDF operations, in which each call carries the
 * caller's wrapped context as an extra string.
 */
package oracle.iam.configservice.api;

import oracle.iam.configservice.api.Constants.Entity;
import oracle.iam.configservice.exception.AccessDeniedException;
import oracle.iam.configservice.exception.AttributeAlreadyExistsException;
import oracle.iam.configservice.exception.AttributeValidationFailedException;
import oracle.iam.configservice.exception.ConfigManagerException;
import oracle.iam.configservice.exception.NoSuchAttributeException;
import oracle.iam.configservice.exception.NoSuchEntityException;

public interface LDAPUDFSyncExtended
{
     /**
      * Takes the same arguments as addUDFwithLDAP plus context, the string the delegate builds
      * with ContextManager.wrapContext; it is null when wrapping failed.
      */
     void addUDFwithLDAPx(Entity entity, String name, String dataset,
            boolean encrypt, String context) throws AccessDeniedException,
            NoSuchEntityException, AttributeValidationFailedException,
            ConfigManagerException, AttributeAlreadyExistsException,
            NoSuchAttributeException;
     void deleteUDFwithLDAPx(Entity entity, String name, String context)
            throws NoSuchEntityException, NoSuchAttributeException,
            ConfigManagerException, AccessDeniedException;

}
