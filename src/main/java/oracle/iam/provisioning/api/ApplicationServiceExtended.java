package oracle.iam.provisioning.api;

import java.util.HashMap;
import java.util.List;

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
 * Remote counterpart of ApplicationService for configuring and managing
 * connected target systems in the Oracle Identity System. Each method
 * additionally takes the caller's wrapped context.
 *
 */
public interface ApplicationServiceExtended {

	
    /**
     * Activates a target with the specified application name. 
     * applicationKey is a unique key of the applicationValue Object to be activated.
     * 
     * @param applicationKey  Unique ID for the application
     *
     * @return  Boolean indicating whether an operation was successful.
     *
     * @exception NoSuchEntityException  Signals exception if such application
     *                                   does not exist
     * @exception AuthorizationFailedException Signals exception if 
     *                             administric caller has insufficient access 
     *                             rights to activate the target
     * @exception GenericAppConfigException - Signals unhandled exception. 
     *                                        Follow processor cues and logs
     *                                        produced by processor.
     */
    boolean  activatex(String applicationKey,String wrappedContext) 
            throws NoSuchEntityException, AuthorizationFailedException,
                   GenericAppConfigException;

    /**
     * Creates a connected target system in the Oracle Identity System. The
     * provided Application instance is persisted (saved) while the connected
     * target system is configured.
     *
     * @param  application   Mandatory. Unpopulated instance of the
     *                      Application class consisting of all the fields
     *
     * @return  Application Instance representing newly created target system
     *        record
     *
     * @exception DuplicateApplicationException  Signals exception if such 
     *                              application already exists
     * @exception AuthorizationFailedException Signals exception if 
     *                              caller has insufficient access rights.
     * @exception GenericAppConfigException - Signals unhandled exception. 
     *                                        Follow processor cues and logs
     *                                        produced by processor.
     */
    Application  createx(Application application,String wrappedContext) 
            throws DuplicateApplicationException, AuthorizationFailedException,
                   GenericAppConfigException;

    /**
        * Creates a connected target system in the Oracle Identity System. The
        * provided <code>Application</code> instance is persisted (saved) while the
        * connected target system is configured. Additionally, the provided list of
        * objectclasses will be associated with the connected target system.
        * 
        * @param application Instance representing the connected target
        * @param objectclasses A list of fully-qualified names of the objectclasses
        *                      separated by comma
        *
        * @return OperationResult
        * @exception DuplicateApplicationException  Signals exception if such
        *                              application already exists
        * @exception DuplicateApplicationObjectclassException Signals exception if 
        *                              such objectclass already exist
        * @exception AuthorizationFailedException Signals exception if 
        *                              caller has insufficient access rights.
        * @exception GenericAppConfigException - Signals unhandled exception. 
        *                                        Follow processor cues and logs
        *                                        produced by processor.
        */
    OperationResult  createx(Application application, 
            List objectclasses,String wrappedContext) 
                throws DuplicateApplicationException,
                       DuplicateApplicationObjectclassException,
                       AuthorizationFailedException, GenericAppConfigException;

    /**
     * Deactivates a target with the specified application name. 
     * applicationKey is a unique key of the applicationValue Object to be
     * deactivated.
     * 
     * @param applicationKey  Mandatory. Unique ID for the application
     *
     * @return Boolean indicating whether an operation was successful.
     *
     * @exception NoSuchEntityException  Signals exception if such application
     *                                   does not exist
     * @exception AuthorizationFailedException Signals exception if 
     *                             administric caller has insufficient access 
     *                             rights to activate the target
     * @exception GenericAppConfigException - Signals unhandled exception. 
     *                                        Follow processor cues and logs
     *                                        produced by processor.
     */
    boolean deactivatex(String applicationKey,String wrappedContext) 
            throws NoSuchEntityException, AuthorizationFailedException, 
                   GenericAppConfigException;

    /**
     * Deletes the target with a given Application name
     * ApplicationID is the name of the applicationValue Object to be deleted.
     * 
     * @param applicationKey  Mandatory. Unique ID for the application
     *
     * @return  Boolean indicating whether an operation was successful.
     *
     * @exception NoSuchEntityException  Signals exception if such application
     *                                   does not exist
     * @exception AuthorizationFailedException Signals exception if 
     *                             administric caller has insufficient access 
     *                             rights to delete the target
     * @exception GenericAppConfigException - Signals unhandled exception. 
     *                                        Follow processor cues and logs
     *                                        produced by processor.
     */
    boolean deletex(String applicationKey,String wrappedContext) 
            throws NoSuchEntityException, AuthorizationFailedException,
                   GenericAppConfigException;

    /**
     * Retrieves the information about all the connected target systems
     * matching a specified search criteria
     *
     * @param searchCriteria  Mandatory. The criteria of the search
     *
     * @param sortbyAttributeNameMap  Optional. This parameter specifies which
     *                      attributes to sort by.
     *
     * @return  List of all attributes matching the search criteria
     *
     * @exception AuthorizationFailedException Signals exception if 
     *                             administric caller has insufficient access 
     *                             rights to find target systems
     * @exception GenericAppConfigException - Signals unhandled exception. 
     *                                        Follow processor cues and logs
     *                                        produced by processor.
     */
    List findApplicationx(SearchCriteria searchCriteria,
            HashMap sortbyAttributeNameMap,String wrappedContext) 
                throws AuthorizationFailedException, GenericAppConfigException;

    /**
     * Retrieves applicationValue Object with a given ID.
     * ApplicationID is the ID of the applicationValue Object to be
     * returned.
     * 
     * @param applicationKey  Mandatory. Unique ID for the application
     *
     * @return  Application object with a given Application ID
     * @exception AuthorizationFailedException Signals exception if 
     *                             administric caller has insufficient access 
     *                             rights to find target systems
     * @exception GenericAppConfigException - Signals unhandled exception. 
     *                                        Follow processor cues and logs
     *                                        produced by processor.
     */
    Application findApplicationByIDx(String applicationKey,String wrappedContext) 
            throws AuthorizationFailedException, GenericAppConfigException;

    /**
     * Retrieves the applicationValue object with a given name
     * Name is the name of the applicationValue Object to be
     * returned.
     *
     * @param applicationKey  Mandatory. Name of the application
     * @return  Application object with a given Application name
     *
     * @exception AuthorizationFailedException Signals exception if 
     *                             administric caller has insufficient access 
     *                             rights to find target systems
     * @exception GenericAppConfigException - Signals unhandled exception. 
     *                                        Follow processor cues and logs
     *                                        produced by processor.
     */
    Application findApplicationByNamex(String applicationKey,String wrappedContext) 
            throws AuthorizationFailedException, GenericAppConfigException;

    /**
     * Retrieves a list of objectclasses that have been configured with the
     * connected target system.
     * 
     * @param  applicationKey  Mandatory. Unique ID for the application
     *
     * @return List  list of configured objectclasses of the target system
     *
     * @exception NoSuchEntityException  Signals exception if such application
     *                          does not exist
     * @exception AuthorizationFailedException Signals exception if 
     *                          administric caller has insufficient access 
     *                          rights to find target systems
     * @exception ConnectorException  Signals unhandled exception.
     *                                Follow processor cues and logs
     *                                produced by processor.
     */
    List getConfiguredApplicationObjectclassesx(String applicationKey,String wrappedContext) 
            throws NoSuchEntityException, AuthorizationFailedException, 
                   ConnectorException;

    /**
     * Get List of objectclasses supported by the connector bundle.
     * 
     * @param  application  Mandatory. Unpopulated instance of the
     *                      Application class consisting of all the fields
     *
     * @return  List of objectclasses
     * 
     * @exception AuthorizationFailedException Signals exception if 
     *                          administric caller has insufficient access 
     *                          rights to find target systems
     * @exception ConnectorException  Signals unhandled exception.
     *                                Follow processor cues and logs
     *                                produced by processor.
     */
    List getSupportedApplicationObjectclassesx(Application application,String wrappedContext) 
            throws AuthorizationFailedException, ConnectorException;

    /**
     * modifies a connected target system in the Oracle Identity System. The
     * provided Application instance is persisted (saved) while the connected
     * target system is configured.
     * 
     * @param application  Mandatory. Unpopulated instance of the
     *                     Application class consisting of all the fields
     *
     * @return  Application instance representing newly modified target system record
     *
     * @exception NoSuchEntityException  Signals exception if such application
     *                          does not exist
     * @exception AuthorizationFailedException Signals exception if 
     *                          caller has insufficient access rights.
     * @exception GenericAppConfigException - Signals unhandled exception. 
     *                                        Follow processor cues and logs
     *                                        produced by processor.
     */
    Application modifyx(Application application,String wrappedContext) 
            throws NoSuchEntityException, AuthorizationFailedException,
                   GenericAppConfigException;

    /**
     * modifies a connected target system in the Oracle Identity System. The
     * provided Application instance is persisted (saved) while the connected
     * target system is configured.
     * 
     * @param application  Mandatory. Unpopulated instance of the
     *                     Application class consisting of all the fields
     * @param objectclasses A list of fully-qualified names of the objectclasses
     *                      separated by comma
     *
     * @return OperationResult
     *
     * @exception NoSuchEntityException  Signals exception if such application
     *                          does not exist
     * @exception AuthorizationFailedException Signals exception if 
     *                          caller has insufficient access rights.
     * @exception GenericAppConfigException - Signals unhandled exception. 
     *                                        Follow processor cues and logs
     *                                        produced by processor.
     */
    OperationResult modifyx(Application application, 
                List objectclasses,String wrappedContext) 
                    throws NoSuchEntityException, AuthorizationFailedException,
                           GenericAppConfigException;

    /**
     * tests the connection to the connected target system
     * 
     * @param applicationKey  Mandatory. Unique application key
     *
     * @exception NoSuchEntityException  Signals exception if such application
     *                          does not exist
     * @exception AuthorizationFailedException Signals exception if 
     *                          caller has insufficient access rights.
     * @exception ConnectorException  Signals unhandled exception.
     *                                Follow processor cues and logs
     *                                produced by processor.
     */
    void  testConnectionx(String applicationKey,String wrappedContext) 
            throws NoSuchEntityException, AuthorizationFailedException, 
                   ConnectorException;
}
