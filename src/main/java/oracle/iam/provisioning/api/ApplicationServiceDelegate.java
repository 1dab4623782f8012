package oracle.iam.provisioning.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;
import oracle.iam.provisioning.exception.AuthorizationFailedException;
import oracle.iam.provisioning.exception.ConnectorException;
import oracle.iam.provisioning.exception.DuplicateApplicationException;
import oracle.iam.provisioning.exception.DuplicateApplicationObjectclassException;
import oracle.iam.provisioning.exception.GenericAppConfigException;
import oracle.iam.provisioning.exception.NoSuchEntityException;
import oracle.iam.provisioning.vo.Application;
import oracle.iam.provisioning.vo.OperationResult;

import org.springframework.jndi.JndiTemplate;

public class ApplicationServiceDelegate implements ApplicationService,
        Serializable {

    /**
     * Marked transient because a container or remote stub cannot be serialized with the delegate.
     * readObject fetches a fresh instance after deserialization, so this field is never carried
     * across a stream.
     */
    private transient ApplicationServiceExtended applicationService;

    /**
     * Constructor. This delegator can only be used along with Spring 
     * Framework. The setter method should be invoked eventually.
     */
    public ApplicationServiceDelegate() 
            throws NoSuchServiceException {
      
    }

    /**
     * Constructor
     * 
     * @param jndiTemplate JNDI template object (Spring Framework)
     *
     */
    public ApplicationServiceDelegate(JndiTemplate jndiTemplate) 
            throws NoSuchServiceException {
        try {
            // Two lookup paths. On WebSphere the JNDI result must go through
            // PortableRemoteObject.narrow, because an RMI-IIOP stub cannot be cast directly to the
            // remote interface.
            if (OIMPlatformFactory.isWebSphere()) {
                // WebSphere binds the remote interface under its plain fully qualified name.
                Object sbean = 
                    jndiTemplate.lookup("oracle.iam.provisioning.api.ApplicationServiceRemote");
                        
                applicationService = (ApplicationServiceExtended)
                        PortableRemoteObject.narrow(sbean, 
                                ApplicationServiceExtended.class);
            } else {
                // Off WebSphere, the name has the form "mapped name#interface". The typed lookup
                // overload checks the returned object against ApplicationServiceExtended.
                applicationService = 
                        jndiTemplate.lookup("ejb.stateless.ApplicationService#oracle.iam.provisioning.api.ApplicationServiceRemote", 
                	                        	ApplicationServiceExtended.class);                                 
            }
        } catch (NamingException ex) {
            // Any naming failure is reported as NoSuchServiceException, so a delegate built by
            // this constructor never holds an unresolved service.
            throw new NoSuchServiceException(ex);
        }
    }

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
    public boolean activate(String applicationKey) 
        throws NoSuchEntityException, AuthorizationFailedException, 
        GenericAppConfigException {
        // Makes sure a client context exists before it is wrapped. It is set only when none is
        // present, so a context the caller already set is kept.
        if(null == ContextManager.getContext()){
        ClientContextSetter.setClientContext();
        }
        
        // The remote side receives the caller's context as this string, since thread-bound context
        // does not cross the remote call by itself.
        String wrappedContext = null;
        try{
        	// If wrapping throws, the exception is only printed. wrappedContext then stays null,
        	// and the remote call still goes ahead with null as its context argument.
        	wrappedContext = ContextManager.wrapContext();
        }catch (Exception e){
        	e.printStackTrace();
        }
    // Start of the timed span. The finally block measures from here, so context setup above is
    // excluded from the logged time.
    long startTime = System.currentTimeMillis();
    try {

    	// Each public method forwards to the matching "x" method of the extended interface, adding
    	// the wrapped context as the last argument.
    	return this.applicationService.activatex(applicationKey,wrappedContext);

    } catch (EJBException e) {
      // Containers wrap runtime failures from the bean in EJBException. A RuntimeException cause
      // is rethrown unwrapped, so callers see the service's own unchecked exception type.
      if ((e.getCause() instanceof RuntimeException))
        throw ((RuntimeException)e.getCause());

      // If the cause is checked or absent, the EJBException itself propagates. Checked exceptions
      // declared on the remote method arrive directly and never pass through this catch.
      throw e;
    } finally {
      // Runs on success and on every failure path, so the elapsed time is logged even when the
      // call throws. All work here is skipped unless the "oracle.iam.clientperf" logger is enabled
      // at FINE.
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        //get UI component name
        StackTraceElement[] caller = new Exception().getStackTrace();
        StackTraceElement sElement = null;
        // The loop stops at the first match, so the nearest caller whose class name contains
        // ".ui." is chosen. For example, with frames [delegate, helper, a.b.ui.Page, x.ui.Shell],
        // the frame for a.b.ui.Page is chosen.
        for(int j=0; (j<caller.length) && (null == sElement) ; j++){
          if(caller[j].getClassName().contains(".ui.")) {
            sElement = caller[j];
          }
        }
        // Placeholders 0 to 4 are the API method name, the fixed service label, the UI class, the
        // UI method and the elapsed milliseconds. When no ".ui." frame exists, "NON-UI Class" and
        // "NON-UI Method" are logged instead.
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "activate", "applicationService", (null==sElement?"NON-UI Class":(sElement.getClassName())), (null==sElement?"NON-UI Method":(sElement.getMethodName())), new Long(System.currentTimeMillis() - startTime) });
      }
    }
    }

    /**
     * Creates a connected target system in the Oracle Identity System. The
     * provided Application instance is persisted (saved) while the connected
     * target system is configured.
     *
     * @param  applicationValue  Mandatory. Unpopulated instance of the
     *                      Application class consisting of all the fields
     *
     * @return  Application Instance representing newly created target system
     *          record
     *
     * @exception DuplicateApplicationException  Signals exception if such 
     *                              application already exists
     * @exception AuthorizationFailedException Signals exception if 
     *                              caller has insufficient access rights.
     * @exception GenericAppConfigException - Signals unhandled exception. 
     *                                        Follow processor cues and logs
     *                                        produced by processor.
     */
    public Application create(Application applicationValue) 
        throws DuplicateApplicationException, AuthorizationFailedException,
               GenericAppConfigException {
        // Same context rule as the other methods: a client context is created only if none is
        // bound to the thread.
        if(null == ContextManager.getContext()){
        	ClientContextSetter.setClientContext();
          }
        
        String wrappedContext = null;
        try{
      	// A wrapping failure is printed and the call continues with a null context string.
      	wrappedContext = ContextManager.wrapContext();
          }catch (Exception e){
      	e.printStackTrace();
          }
    long startTime = System.currentTimeMillis();
    try {

    	// Returns the Application built by the remote service, not the instance passed in.
    	return this.applicationService.createx(applicationValue,wrappedContext);

    } catch (EJBException e) {
      // A runtime cause is unwrapped so the caller gets the original unchecked exception rather
      // than the container wrapper.
      if ((e.getCause() instanceof RuntimeException))
        throw ((RuntimeException)e.getCause());

      throw e;
    } finally {
      // Timing is logged under the name "create", the same name the list overload uses, so the two
      // overloads cannot be told apart in this log.
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        //get UI component name
        StackTraceElement[] caller = new Exception().getStackTrace();
        StackTraceElement sElement = null;
        for(int j=0; (j<caller.length) && (null == sElement) ; j++){
          if(caller[j].getClassName().contains(".ui.")) {
            sElement = caller[j];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "create", "applicationService", (null==sElement?"NON-UI Class":(sElement.getClassName())), (null==sElement?"NON-UI Method":(sElement.getMethodName())), new Long(System.currentTimeMillis() - startTime) });
      }
    }
    }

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
   public OperationResult create(Application application, 
      List objectclasses) 
        throws DuplicateApplicationException, 
               DuplicateApplicationObjectclassException,
               AuthorizationFailedException, GenericAppConfigException {
    // Ensures a client context before wrapping, so the overload that takes objectclasses sends the
    // same caller identity as the plain create.
    if(null == ContextManager.getContext()){
    	ClientContextSetter.setClientContext();
      }
    
    String wrappedContext = null;
    try{
  	wrappedContext = ContextManager.wrapContext();
      }catch (Exception e){
  	e.printStackTrace();
      }
    long startTime = System.currentTimeMillis();
    try {

    	// The objectclasses list is passed through unchanged. Any validation or duplicate
    	// detection happens on the remote side.
    	return this.applicationService.createx(application,objectclasses,wrappedContext);

    } catch (EJBException e) {
      // Unwraps a runtime cause. DuplicateApplicationObjectclassException and the other checked
      // exceptions reach the caller directly.
      if ((e.getCause() instanceof RuntimeException))
        throw ((RuntimeException)e.getCause());

      throw e;
    } finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        //get UI component name
        StackTraceElement[] caller = new Exception().getStackTrace();
        StackTraceElement sElement = null;
        for(int j=0; (j<caller.length) && (null == sElement) ; j++){
          if(caller[j].getClassName().contains(".ui.")) {
            sElement = caller[j];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "create", "applicationService", (null==sElement?"NON-UI Class":(sElement.getClassName())), (null==sElement?"NON-UI Method":(sElement.getMethodName())), new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

    /**
     * Deactivates a target with the specified application name. 
     * applicationKey is a unique key of the applicationValue Object to be
     * deactivated.
     * 
     *
     * @param applicationKey  Mandatory. Unique ID for the application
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
     public boolean deactivate(String applicationKey) 
         throws NoSuchEntityException, AuthorizationFailedException, 
         GenericAppConfigException {
      // A context is set only when missing. It must exist before wrapContext runs, or there is
      // nothing to wrap.
      if(null == ContextManager.getContext()){
      ClientContextSetter.setClientContext();
      }
      
      String wrappedContext = null;
      try{
      wrappedContext = ContextManager.wrapContext();
      }catch (Exception e){
      e.printStackTrace();
      }
      long startTime = System.currentTimeMillis();
    try {

     // The boolean result comes straight from the remote deactivatex.
     return this.applicationService.deactivatex(applicationKey,wrappedContext);

     } catch (EJBException e) {
       // Runtime causes are rethrown bare, and any other EJBException is rethrown as is.
       if ((e.getCause() instanceof RuntimeException))
         throw ((RuntimeException)e.getCause());

       throw e;
     } finally {
       // Elapsed time covers only the remote call and the exception handling, logged under
       // "deactivate".
       Logger logger = Logger.getLogger("oracle.iam.clientperf");
       if (logger.isLoggable(Level.FINE)) {
         //get UI component name
         StackTraceElement[] caller = new Exception().getStackTrace();
         StackTraceElement sElement = null;
         for(int j=0; (j<caller.length) && (null == sElement) ; j++){
           if(caller[j].getClassName().contains(".ui.")) {
             sElement = caller[j];
           }
         }
         logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "deactivate", "applicationService", (null==sElement?"NON-UI Class":(sElement.getClassName())), (null==sElement?"NON-UI Method":(sElement.getMethodName())), new Long(System.currentTimeMillis() - startTime) });
       }
     }
   }

    /**
     * Deletes the target with a given Application name
     * ApplicationID is the name of the applicationValue Object to be deleted.
     * 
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
     *
     */
    public boolean delete(String applicationKey) 
            throws NoSuchEntityException, AuthorizationFailedException, 
                   GenericAppConfigException {
        // Context setup must come before wrapping. Reversing these two steps would wrap an absent
        // context.
        if(null == ContextManager.getContext()){
        ClientContextSetter.setClientContext();
        }
        
        String wrappedContext = null;
        try{
        	wrappedContext = ContextManager.wrapContext();
        }catch (Exception e){
        	e.printStackTrace();
        }
    long startTime = System.currentTimeMillis();
    try {

    	// The boolean result of the remote delete is returned unchanged.
    	return this.applicationService.deletex(applicationKey,wrappedContext);

    } catch (EJBException e) {
      // Unwraps a container-wrapped runtime failure. Any other EJBException propagates unchanged.
      if ((e.getCause() instanceof RuntimeException))
        throw ((RuntimeException)e.getCause());

      throw e;
    } finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        //get UI component name
        StackTraceElement[] caller = new Exception().getStackTrace();
        StackTraceElement sElement = null;
        for(int j=0; (j<caller.length) && (null == sElement) ; j++){
          if(caller[j].getClassName().contains(".ui.")) {
            sElement = caller[j];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "delete", "applicationService", (null==sElement?"NON-UI Class":(sElement.getClassName())), (null==sElement?"NON-UI Method":(sElement.getMethodName())), new Long(System.currentTimeMillis() - startTime) });
      }
    }
    }

    /**
     * Retrieves the information about all the connected target systems
     * matching a specified search criteria
     *
     * @param searchCriteria  Mandatory. The criteria of the search
     *
     * @param sortbyAttributeNameMap  Optional. This parameter specifies which
     *                      attributes to sort by.
     * @return  List of all attributes matching the search criteria
     *
     * @exception AuthorizationFailedException Signals exception if 
     *                             administric caller has insufficient access 
     *                             rights to find target systems
     * @exception GenericAppConfigException - Signals unhandled exception. 
     *                                        Follow processor cues and logs
     *                                        produced by processor.
     */
    public List findApplication(SearchCriteria searchCriteria, 
        HashMap sortbyAttributeNameMap) 
            throws AuthorizationFailedException, GenericAppConfigException {
        // The context is ensured first, because the search runs under the caller's identity
        // carried in the wrapped string.
        if(null == ContextManager.getContext()){
        	ClientContextSetter.setClientContext();
          }
          
          String wrappedContext = null;
          try{
        	wrappedContext = ContextManager.wrapContext();
          }catch (Exception e){
        	e.printStackTrace();
          }
    long startTime = System.currentTimeMillis();
    try {

    	// sortbyAttributeNameMap is documented as optional and may be null. It is passed on
    	// unchanged.
    	return this.applicationService.findApplicationx(searchCriteria, 
                sortbyAttributeNameMap, wrappedContext);

    } catch (EJBException e) {
      // Runtime causes are unwrapped, and other EJBExceptions are rethrown.
      if ((e.getCause() instanceof RuntimeException))
        throw ((RuntimeException)e.getCause());

      throw e;
    } finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        //get UI component name
        StackTraceElement[] caller = new Exception().getStackTrace();
        StackTraceElement sElement = null;
        for(int j=0; (j<caller.length) && (null == sElement) ; j++){
          if(caller[j].getClassName().contains(".ui.")) {
            sElement = caller[j];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "findApplication", "applicationService", (null==sElement?"NON-UI Class":(sElement.getClassName())), (null==sElement?"NON-UI Method":(sElement.getMethodName())), new Long(System.currentTimeMillis() - startTime) });
      }
    }
    }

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
    public Application findApplicationByID(String applicationKey) 
            throws AuthorizationFailedException, GenericAppConfigException {
        // A context is created only if none is bound to the thread.
        if(null == ContextManager.getContext()){
        	ClientContextSetter.setClientContext();
          }
          
          String wrappedContext = null;
          try{
        	wrappedContext = ContextManager.wrapContext();
          }catch (Exception e){
        	e.printStackTrace();
          }
    long startTime = System.currentTimeMillis();
    try {

    	// Returns whatever the remote lookup returns for this key.
    	return this.applicationService.findApplicationByIDx(applicationKey,wrappedContext);

    } catch (EJBException e) {
      // Unwraps a runtime cause and otherwise rethrows the EJBException.
      if ((e.getCause() instanceof RuntimeException))
        throw ((RuntimeException)e.getCause());

      throw e;
    } finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        //get UI component name
        StackTraceElement[] caller = new Exception().getStackTrace();
        StackTraceElement sElement = null;
        for(int j=0; (j<caller.length) && (null == sElement) ; j++){
          if(caller[j].getClassName().contains(".ui.")) {
            sElement = caller[j];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "findApplicationByID", "applicationService", (null==sElement?"NON-UI Class":(sElement.getClassName())), (null==sElement?"NON-UI Method":(sElement.getMethodName())), new Long(System.currentTimeMillis() - startTime) });
      }
    }
    }

    /**
     * Retrieves the applicationValue object with a given name
     * Name is the name of the applicationValue Object to be
     * returned.
     * 
     * @param applicationKey  Mandatory. Name of the application
     *
     * @return  Application object with a given Application name
     *
     * @exception AuthorizationFailedException Signals exception if 
     *                             administric caller has insufficient access 
     *                             rights to find target systems
     * @exception GenericAppConfigException - Signals unhandled exception. 
     *                                        Follow processor cues and logs
     *                                        produced by processor.
     */
    public Application findApplicationByName(String applicationKey) 
            throws AuthorizationFailedException, GenericAppConfigException {
        // Same context precondition as the ID lookup.
        if(null == ContextManager.getContext()){
        	ClientContextSetter.setClientContext();
          }
          String wrappedContext = null;
          try{
        	wrappedContext = ContextManager.wrapContext();
          }catch (Exception e){
        	e.printStackTrace();
          }
    long startTime = System.currentTimeMillis();
    try {

      	// The parameter named applicationKey holds the application name here, not its key.
      	return this.applicationService.findApplicationByNamex(applicationKey,wrappedContext);

    } catch (EJBException e) {
      // Runtime causes are unwrapped, and other failures propagate as thrown.
      if ((e.getCause() instanceof RuntimeException))
        throw ((RuntimeException)e.getCause());

      throw e;
    } finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        //get UI component name
        StackTraceElement[] caller = new Exception().getStackTrace();
        StackTraceElement sElement = null;
        for(int j=0; (j<caller.length) && (null == sElement) ; j++){
          if(caller[j].getClassName().contains(".ui.")) {
            sElement = caller[j];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "findApplicationByName", "applicationService", (null==sElement?"NON-UI Class":(sElement.getClassName())), (null==sElement?"NON-UI Method":(sElement.getMethodName())), new Long(System.currentTimeMillis() - startTime) });
      }
    }
    }

    /**
     * Retrieves a list of objectclasses that have been configured with the
     * connected target system.
     * 
     * @param  applicationKey  Mandatory. Unique ID for the application
     *
     * @return List  list of configured objectclasses of the target system
     *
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
    public List getConfiguredApplicationObjectclasses(String applicationKey) 
            throws NoSuchEntityException, AuthorizationFailedException, 
                   ConnectorException {
        // The context is ensured before wrapping. This method declares ConnectorException instead
        // of GenericAppConfigException.
        if(null == ContextManager.getContext()){
        	ClientContextSetter.setClientContext();
          }
          
          String wrappedContext = null;
          try{
        	wrappedContext = ContextManager.wrapContext();
          }catch (Exception e){
        	e.printStackTrace();
          }
    long startTime = System.currentTimeMillis();
    try {

    	// The list of configured objectclasses comes straight from the remote service.
    	return this.applicationService.getConfiguredApplicationObjectclassesx(applicationKey,wrappedContext);

    } catch (EJBException e) {
      // Unwraps a runtime cause. A checked ConnectorException arrives directly.
      if ((e.getCause() instanceof RuntimeException))
        throw ((RuntimeException)e.getCause());

      throw e;
    } finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        //get UI component name
        StackTraceElement[] caller = new Exception().getStackTrace();
        StackTraceElement sElement = null;
        for(int j=0; (j<caller.length) && (null == sElement) ; j++){
          if(caller[j].getClassName().contains(".ui.")) {
            sElement = caller[j];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getConfiguredApplicationObjectclasses", "applicationService", (null==sElement?"NON-UI Class":(sElement.getClassName())), (null==sElement?"NON-UI Method":(sElement.getMethodName())), new Long(System.currentTimeMillis() - startTime) });
      }
    }
    }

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
     *  @exception ConnectorException  Signals unhandled exception.
     *                                 Follow processor cues and logs
     *                                 produced by processor.
     */
    public List getSupportedApplicationObjectclasses(Application application) 
            throws AuthorizationFailedException, ConnectorException {
        // The context is set only when missing, then wrapped for the remote call.
        if(null == ContextManager.getContext()){
        	ClientContextSetter.setClientContext();
          }
          
          String wrappedContext = null;
          try{
        	wrappedContext = ContextManager.wrapContext();
          }catch (Exception e){
        	e.printStackTrace();
          }
    long startTime = System.currentTimeMillis();
    try {

    	// The Application instance is sent to the remote side, which reports the objectclasses its
    	// connector bundle supports.
    	return this.applicationService.getSupportedApplicationObjectclassesx(application,wrappedContext);

    } catch (EJBException e) {
      // Runtime causes are unwrapped, and any other EJBException is rethrown.
      if ((e.getCause() instanceof RuntimeException))
        throw ((RuntimeException)e.getCause());

      throw e;
    } finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        //get UI component name
        StackTraceElement[] caller = new Exception().getStackTrace();
        StackTraceElement sElement = null;
        for(int j=0; (j<caller.length) && (null == sElement) ; j++){
          if(caller[j].getClassName().contains(".ui.")) {
            sElement = caller[j];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getSupportedApplicationObjectclasses", "applicationService", (null==sElement?"NON-UI Class":(sElement.getClassName())), (null==sElement?"NON-UI Method":(sElement.getMethodName())), new Long(System.currentTimeMillis() - startTime) });
      }
    }
    }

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
    public Application modify(Application application) 
            throws NoSuchEntityException, AuthorizationFailedException,
                   GenericAppConfigException {
        // The context must exist before wrapContext. A client context is set only when absent.
        if(null == ContextManager.getContext()){
        	ClientContextSetter.setClientContext();
          }
          
          String wrappedContext = null;
          try{
        	wrappedContext = ContextManager.wrapContext();
          }catch (Exception e){
        	e.printStackTrace();
          }
    long startTime = System.currentTimeMillis();
    try {

    	// Returns the Application produced by the remote modify, which may differ from the
    	// argument.
    	return this.applicationService.modifyx(application,wrappedContext);

    } catch (EJBException e) {
      // Unwraps a runtime cause and otherwise rethrows.
      if ((e.getCause() instanceof RuntimeException))
        throw ((RuntimeException)e.getCause());

      throw e;
    } finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        //get UI component name
        StackTraceElement[] caller = new Exception().getStackTrace();
        StackTraceElement sElement = null;
        for(int j=0; (j<caller.length) && (null == sElement) ; j++){
          if(caller[j].getClassName().contains(".ui.")) {
            sElement = caller[j];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "modify", "applicationService", (null==sElement?"NON-UI Class":(sElement.getClassName())), (null==sElement?"NON-UI Method":(sElement.getMethodName())), new Long(System.currentTimeMillis() - startTime) });
      }
    }
    }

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
    public OperationResult modify(Application application, 
            List objectclasses) 
            throws NoSuchEntityException, AuthorizationFailedException,
                   GenericAppConfigException {
        // Same context rule as the single-argument modify.
        if(null == ContextManager.getContext()){
        	ClientContextSetter.setClientContext();
          }
          
          String wrappedContext = null;
          try{
        	wrappedContext = ContextManager.wrapContext();
          }catch (Exception e){
        	e.printStackTrace();
          }
    long startTime = System.currentTimeMillis();
    try {

    	// The objectclasses list is forwarded unchanged along with the wrapped context.
    	return this.applicationService.modifyx(application,objectclasses,wrappedContext);

    } catch (EJBException e) {
      // Runtime causes are unwrapped, and checked exceptions propagate directly.
      if ((e.getCause() instanceof RuntimeException))
        throw ((RuntimeException)e.getCause());

      throw e;
    } finally {
      // Logged under "modify", the same name as the other overload.
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        //get UI component name
        StackTraceElement[] caller = new Exception().getStackTrace();
        StackTraceElement sElement = null;
        for(int j=0; (j<caller.length) && (null == sElement) ; j++){
          if(caller[j].getClassName().contains(".ui.")) {
            sElement = caller[j];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "modify", "applicationService", (null==sElement?"NON-UI Class":(sElement.getClassName())), (null==sElement?"NON-UI Method":(sElement.getMethodName())), new Long(System.currentTimeMillis() - startTime) });
      }
    }
    }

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
   public void testConnection(String applicationKey) 
           throws NoSuchEntityException, AuthorizationFailedException, 
                  ConnectorException {
       // The context is ensured before wrapping. Any result of the connection test is reported
       // only through exceptions.
       if(null == ContextManager.getContext()){
       	ClientContextSetter.setClientContext();
         }
         
         String wrappedContext = null;
         try{
       	wrappedContext = ContextManager.wrapContext();
         }catch (Exception e){
       	e.printStackTrace();
         }
   long startTime = System.currentTimeMillis();
   try {

   	 // The method has no return value, so normal completion means the remote test did not throw.
   	 this.applicationService.testConnectionx(applicationKey,wrappedContext);

   } catch (EJBException e) {
     // Unwraps a runtime cause. ConnectorException and the other checked exceptions reach the
     // caller as declared.
     if ((e.getCause() instanceof RuntimeException))
       throw ((RuntimeException)e.getCause());

     throw e;
   } finally {
     // Elapsed time is logged even when the connection test fails.
     Logger logger = Logger.getLogger("oracle.iam.clientperf");
     if (logger.isLoggable(Level.FINE)) {
       //get UI component name
       StackTraceElement[] caller = new Exception().getStackTrace();
       StackTraceElement sElement = null;
       for(int j=0; (j<caller.length) && (null == sElement) ; j++){
         if(caller[j].getClassName().contains(".ui.")) {
           sElement = caller[j];
         }
       }
       logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "testConnection", "applicationService", (null==sElement?"NON-UI Class":(sElement.getClassName())), (null==sElement?"NON-UI Method":(sElement.getMethodName())), new Long(System.currentTimeMillis() - startTime) });
     }
   }
   }

    /**
     * Injection point used with the no-argument constructor. Until it is called,
     * applicationService is null and every API method fails on the remote call with a
     * NullPointerException.
     */
    public void setApplicationService(ApplicationServiceExtended 
        applicationService) {
        // The reference is stored as given, and later calls go straight to it. A null argument
        // leaves the delegate unusable.
        this.applicationService = applicationService;
    }

    /**
     * Custom deserialization hook. The service field is transient and would be null after reading,
     * so it is re-resolved from the Spring bean named "ApplicationServiceEJB" and cast to
     * ApplicationServiceExtended.
     */
    private void readObject(ObjectInputStream stream)
            throws IOException, ClassNotFoundException {
        // Restores any non-transient state first. The service is then reassigned, so a
        // deserialized delegate always points at the bean from the factory, not at the one it held
        // when it was written.
        stream.defaultReadObject();
          this.applicationService = SpringBeanFactory.getBean("ApplicationServiceEJB",
                  ApplicationServiceExtended.class);
        }
}
