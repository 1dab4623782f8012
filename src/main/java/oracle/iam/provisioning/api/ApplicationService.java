/*
 * Declares the configuration contract for Application values under the platform Service
 * annotation. Create and modify each come in two overloads: one returns the Application, and the
 * other also takes a raw List of object classes and returns an OperationResult. Activate,
 * deactivate and delete take a String key and return a boolean. The object-class queries and
 * testConnection declare ConnectorException instead of GenericAppConfigException.
 */
package oracle.iam.provisioning.api;

import java.util.HashMap;
import java.util.List;
import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.provisioning.exception.AuthorizationFailedException;
import oracle.iam.provisioning.exception.ConnectorException;
import oracle.iam.provisioning.exception.DuplicateApplicationException;
import oracle.iam.provisioning.exception.DuplicateApplicationObjectclassException;
import oracle.iam.provisioning.exception.GenericAppConfigException;
import oracle.iam.provisioning.exception.NoSuchEntityException;
import oracle.iam.provisioning.vo.Application;
import oracle.iam.provisioning.vo.OperationResult;

/**
 * Configures and manages connected target systems.
 */
@Service
public interface ApplicationService {

    boolean activate(String applicationKey) throws NoSuchEntityException, AuthorizationFailedException, GenericAppConfigException;

    Application create(Application applicationValue) throws DuplicateApplicationException, AuthorizationFailedException, GenericAppConfigException;

    /**
     * Besides the object class list, this overload adds DuplicateApplicationObjectclassException
     * to the exceptions of the single-argument create.
     */
    OperationResult create(Application application, List objectclasses) throws DuplicateApplicationException, DuplicateApplicationObjectclassException, AuthorizationFailedException, GenericAppConfigException;

    boolean deactivate(String applicationKey) throws NoSuchEntityException, AuthorizationFailedException, GenericAppConfigException;

    boolean delete(String applicationKey) throws NoSuchEntityException, AuthorizationFailedException, GenericAppConfigException;

    /**
     * Raw List and HashMap, so callers cast the elements and entries themselves.
     */
    List findApplication(SearchCriteria searchCriteria, HashMap sortbyAttributeNameMap) throws AuthorizationFailedException, GenericAppConfigException;

    /**
     * Unlike activate, deactivate, delete and modify, neither this lookup nor the by-name one
     * declares NoSuchEntityException.
     */
    Application findApplicationByID(String applicationKey) throws AuthorizationFailedException, GenericAppConfigException;

    Application findApplicationByName(String applicationKey) throws AuthorizationFailedException, GenericAppConfigException;

    List getConfiguredApplicationObjectclasses(String applicationKey) throws NoSuchEntityException, AuthorizationFailedException, ConnectorException;

    /**
     * Takes a whole Application rather than a key, and declares no NoSuchEntityException, unlike
     * the configured-classes query above.
     */
    List getSupportedApplicationObjectclasses(Application application) throws AuthorizationFailedException, ConnectorException;

    Application modify(Application application) throws NoSuchEntityException, AuthorizationFailedException, GenericAppConfigException;

    /**
     * Unlike the create overload with an object class list, this one does not declare
     * DuplicateApplicationObjectclassException.
     */
    OperationResult modify(Application application, List objectclasses) throws NoSuchEntityException, AuthorizationFailedException, GenericAppConfigException;

    /**
     * Returns nothing, so any failure shows up as an exception, ConnectorException among them.
     */
    void testConnection(String applicationKey) throws NoSuchEntityException, AuthorizationFailedException, ConnectorException;
}
