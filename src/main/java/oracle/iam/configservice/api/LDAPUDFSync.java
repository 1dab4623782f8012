package oracle.iam.configservice.api;

import oracle.iam.configservice.api.Constants.Entity;
import oracle.iam.configservice.exception.AccessDeniedException;
import oracle.iam.configservice.exception.AttributeAlreadyExistsException;
import oracle.iam.configservice.exception.AttributeValidationFailedException;
import oracle.iam.configservice.exception.ConfigManagerException;
import oracle.iam.configservice.exception.NoSuchAttributeException;
import oracle.iam.configservice.exception.NoSuchEntityException;
import oracle.iam.platform.annotations.Service;

/**
 * An interface which defines methods to sync LDAP.
 */
@Service
public interface LDAPUDFSync
{

   /**
    * Adds the LDAP UDF
    *
    * @param entity Name of the entity.
    * @param name Name of the UDF.
    * @param dataset name of the dataset.
    * @param encrypt Encrypt.
    * @throws AccessDeniedException AccessDeniedException if user cannot execute this API
    * @throws NoSuchEntityException
    * @throws ConfigManagerException 
    * @throws AttributeValidationFailedException 
    * @throws AttributeAlreadyExistsException 
    * @throws NoSuchAttributeException 
    */
   void addUDFwithLDAP(Entity entity, String name, String dataset, boolean encrypt)
      throws AccessDeniedException, NoSuchEntityException, AttributeValidationFailedException, ConfigManagerException, AttributeAlreadyExistsException, NoSuchAttributeException;

   
   /**
    * Deletes the LDAP UDF
    *
    * @param entity Name of the entity.
    * @param name Name of the UDF.
    * @throws NoSuchEntityException NoSuchEntityException if user entity does not exist.
    * @throws ConfigManagerException 
    * @throws AccessDeniedException 
    * @throws NoSuchAttributeException 
    */
    void deleteUDFwithLDAP(Entity entity, String name) throws NoSuchEntityException, NoSuchAttributeException, ConfigManagerException, AccessDeniedException;

}
