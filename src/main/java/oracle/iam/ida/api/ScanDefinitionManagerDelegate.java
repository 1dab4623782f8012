/*
 * Client-side proxy that fulfils ScanDefinitionManager by forwarding every call to a remote
 * ScanDefinitionManagerExtended bean, with the caller's serialized context appended as the last
 * argument. Each operation follows the same path. It makes sure a context exists and wraps it into
 * a string, then times the remote call and unwraps runtime causes from EJBException. In a finally
 * block it can log a PerfDebug line that names the first UI caller on the stack. The remote
 * reference lives in one transient field, filled by the JNDI constructor, by
 * setScanDefinitionManager or by readObject; the no-argument constructor leaves it null, so one of
 * the other paths must run before any operation.
 */
package oracle.iam.ida.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import oracle.iam.ida.exception.AlreadyExistsException;
import oracle.iam.ida.exception.IDAEngineException;
import oracle.iam.ida.vo.ScanDefinition;
import oracle.iam.ida.vo.ScanDefinitionManagerResult;
import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;

import org.springframework.jndi.JndiTemplate;

public class ScanDefinitionManagerDelegate implements ScanDefinitionManager, Serializable {
    
    /**
     * Transient, so the stub is never written with the object and readObject restores it. Every
     * operation dereferences it without a check, so calling one while it is null throws
     * NullPointerException.
     */
    private transient ScanDefinitionManagerExtended scanDefinitionManager;
    
    /**
     * Leaves the remote reference null; the caller must inject it through setScanDefinitionManager
     * before use.
     */
    public ScanDefinitionManagerDelegate() throws NoSuchServiceException {
        super();
    }
    
    public ScanDefinitionManagerDelegate(JndiTemplate jndiTemplate) throws NoSuchServiceException {
        try {
            // On WebSphere the object found under the plain remote interface name goes through the
            // RMI-IIOP narrow step. Other servers resolve the mapped name, and JndiTemplate checks
            // the requested type itself.
            if ( OIMPlatformFactory.isWebSphere() ) {
                scanDefinitionManager = (ScanDefinitionManagerExtended)PortableRemoteObject.narrow(jndiTemplate.lookup("oracle.iam.ida.api.ScanDefinitionManagerRemote"), ScanDefinitionManagerExtended.class);
            }
            else {
                scanDefinitionManager = jndiTemplate.lookup("ejb.stateless.ScanDefinitionManager#oracle.iam.ida.api.ScanDefinitionManagerRemote", ScanDefinitionManagerExtended.class);
            }
        }
        catch (NamingException ne) {
            // Any lookup failure, including a type mismatch that JndiTemplate reports as a
            // NamingException, surfaces as NoSuchServiceException with the naming error as its
            // cause.
            throw new NoSuchServiceException(ne);
        }
    }

    public ScanDefinitionManagerResult create(ScanDefinition scanDefinition) throws IDAEngineException, AlreadyExistsException {
        oracle.iam.platform.context.Context context;
        String serializedCtx = null;
        
        // When the thread has no context yet, a client context is set first so that wrapContext
        // below has one to serialize. An existing context is left as it is.
        context = ContextManager.getContext();
        if (context == null) {
            ClientContextSetter.setClientContext();
        }
        try {
            serializedCtx = ContextManager.wrapContext();
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
        // Timing starts after context handling, so the logged TIME covers only the remote call.
        // For example, a start at 1000 ms and a finally at 1250 ms log TIME:[250].
        long startTime = System.currentTimeMillis();

        try {
            return scanDefinitionManager.createx(scanDefinition, serializedCtx);
        }
        catch (EJBException ex) {
            // A runtime cause is rethrown bare, so callers see the server-side exception type
            // instead of the container wrapper. A checked or missing cause keeps the EJBException.
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            }
            else {
                throw ex;
            }
        }
        finally {
            // Runs on success and on failure alike. The stack walk below happens only when FINE is
            // enabled on the clientperf logger.
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                // A new exception serves only to capture the current stack and is never thrown.
                java.lang.Exception e2 = new java.lang.Exception();
                StackTraceElement stackTraceElement[] = e2.getStackTrace();
                StackTraceElement caller = null;
                // Scans from the innermost frame outward and stops at the first class whose name
                // contains .ui. For example, frames [ScanDefinitionManagerDelegate.create,
                // x.ui.Page.save, x.ui.Base.run] select x.ui.Page.save.
                for (int i=0;i<stackTraceElement.length && caller==null;i++) {
                    if (stackTraceElement[i].getClassName().contains(".ui.")) {
                        caller = stackTraceElement[i] ;
                    }
                }
                // When no UI frame is found, the placeholders NON-UI Class and NON-UI Method are
                // logged in its place.
                logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[]{"create", "scanDefinitionManager",caller!=null?caller.getClassName():"NON-UI Class",caller!=null?caller.getMethodName():"NON-UI Method",(System.currentTimeMillis() - startTime)});
            }
        }
    }

    /**
     * Uses the same context, timing and unwrap sequence as create, with the key handed to deletex
     * as given.
     */
    public ScanDefinitionManagerResult delete(String key) throws IDAEngineException {
        oracle.iam.platform.context.Context context;
        String serializedCtx = null;

        context = ContextManager.getContext();
        if (context == null) {
            ClientContextSetter.setClientContext();
        }
        try {
            serializedCtx = ContextManager.wrapContext();
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
        long startTime = System.currentTimeMillis();

        try {
            return scanDefinitionManager.deletex(key, serializedCtx);
        }
        catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            }
            else {
                throw ex;
            }
        }
        finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                java.lang.Exception e2 = new java.lang.Exception();
                StackTraceElement stackTraceElement[] = e2.getStackTrace();
                StackTraceElement caller = null;
                for (int i=0;i<stackTraceElement.length && caller==null;i++) {
                    if (stackTraceElement[i].getClassName().contains(".ui.")) {
                        caller = stackTraceElement[i] ;
                    }
                }
                logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[]{"delete", "scanDefinitionManager",caller!=null?caller.getClassName():"NON-UI Class",caller!=null?caller.getMethodName():"NON-UI Method",(System.currentTimeMillis() - startTime)});
            }
        }
    }

    /**
     * Same flow as create; attrsToReturn is passed to getDetailsx without any checks.
     */
    public ScanDefinition getDetails(String key, Set<String> attrsToReturn) throws IDAEngineException {
        oracle.iam.platform.context.Context context;
        String serializedCtx = null;

        context = ContextManager.getContext();
        if (context == null) {
            ClientContextSetter.setClientContext();
        }
        try {
            serializedCtx = ContextManager.wrapContext();
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
        long startTime = System.currentTimeMillis();

        try {
            // The typed attribute set is passed into a raw Set parameter on the remote interface.
            return scanDefinitionManager.getDetailsx(key, attrsToReturn, serializedCtx);
        }
        catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            }
            else {
                throw ex;
            }
        }
        finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                java.lang.Exception e2 = new java.lang.Exception();
                StackTraceElement stackTraceElement[] = e2.getStackTrace();
                StackTraceElement caller = null;
                for (int i=0;i<stackTraceElement.length && caller==null;i++) {
                    if (stackTraceElement[i].getClassName().contains(".ui.")) {
                        caller = stackTraceElement[i] ;
                    }
                }
                logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[]{"getDetails", "scanDefinitionManager",caller!=null?caller.getClassName():"NON-UI Class",caller!=null?caller.getMethodName():"NON-UI Method",(System.currentTimeMillis() - startTime)});
            }
        }
    }

    /**
     * Only the checked IDAEngineException is declared here. Unlike create, no
     * AlreadyExistsException can reach the caller as a checked exception.
     */
    public ScanDefinitionManagerResult modify(ScanDefinition scanDefinition) throws IDAEngineException {
        oracle.iam.platform.context.Context context = null;
        String serializedCtx = null;

        context = ContextManager.getContext();
        if (context == null) {
            ClientContextSetter.setClientContext();
        }
        try {
            serializedCtx = ContextManager.wrapContext();
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
        long startTime = System.currentTimeMillis();
        try {
           return scanDefinitionManager.modifyx(scanDefinition, serializedCtx);
        }
        catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            }
            else {
                throw ex;
            }
        }
        finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                java.lang.Exception e2 = new java.lang.Exception();
                StackTraceElement stackTraceElement[] = e2.getStackTrace();
                StackTraceElement caller = null;
                for (int i=0;i<stackTraceElement.length && caller==null;i++) {
                    if (stackTraceElement[i].getClassName().contains(".ui.")) {
                        caller = stackTraceElement[i] ;
                    }
                }
                logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[]{"modify", "scanDefinitionManager",caller!=null?caller.getClassName():"NON-UI Class",caller!=null?caller.getMethodName():"NON-UI Method",(System.currentTimeMillis() - startTime)});
            }
        }
    }

    /**
     * The remote list is returned as it is. Its raw List type carries no element type for callers
     * to rely on.
     */
    public List search(SearchCriteria criteria, Set<String> returnAttributes, Map<String, Serializable> searchOptions) throws IDAEngineException {
        oracle.iam.platform.context.Context context;
        String serializedCtx = null;
        
        context = ContextManager.getContext();
        if (context == null) {
            ClientContextSetter.setClientContext();
        }
        try {
            serializedCtx = ContextManager.wrapContext();
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
        long startTime = System.currentTimeMillis();

        try {
            return scanDefinitionManager.searchx(criteria, returnAttributes, searchOptions, serializedCtx);
        }
        catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            }
            else {
                throw ex;
            }
        }
        finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                java.lang.Exception e2 = new java.lang.Exception();
                StackTraceElement stackTraceElement[] = e2.getStackTrace();
                StackTraceElement caller = null;
                for (int i=0;i<stackTraceElement.length && caller==null;i++) {
                    if (stackTraceElement[i].getClassName().contains(".ui.")) {
                        caller = stackTraceElement[i] ;
                    }
                }
                logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[]{"search", "scanDefinitionManager",caller!=null?caller.getClassName():"NON-UI Class",caller!=null?caller.getMethodName():"NON-UI Method",(System.currentTimeMillis() - startTime)});
            }
        }
    }

    /**
     * Same flow as the three-argument search, but flag goes through as the floatingScroll argument
     * of the five-argument searchx.
     */
    public List search(SearchCriteria criteria, Set<String> returnAttributes, Map<String, Serializable> searchOptions, boolean flag) throws IDAEngineException {
        oracle.iam.platform.context.Context context;
        String  serializedCtx = null;
        
        context = ContextManager.getContext();
        if (context == null) {
            ClientContextSetter.setClientContext();
        }
        try {
            serializedCtx = ContextManager.wrapContext();
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
        long startTime = System.currentTimeMillis();

        try {
            return scanDefinitionManager.searchx(criteria, returnAttributes, searchOptions, flag, serializedCtx);
        } 
        catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            }
            else {
                throw ex;
            }
        }
        finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                java.lang.Exception e2 = new java.lang.Exception();
                StackTraceElement stackTraceElement[] = e2.getStackTrace();
                StackTraceElement caller = null;
                for (int i=0;i<stackTraceElement.length && caller==null;i++) {
                    if (stackTraceElement[i].getClassName().contains(".ui.")) {
                        caller = stackTraceElement[i] ;
                    }
                }
                // Both search overloads log the same API name, so their PerfDebug lines cannot be
                // told apart.
                logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[]{"search", "scanDefinitionManager",caller!=null?caller.getClassName():"NON-UI Class",caller!=null?caller.getMethodName():"NON-UI Method",(System.currentTimeMillis() - startTime)});
            }
        }
    }
    
    /**
     * Injection point for use with the no-argument constructor. It replaces any reference already
     * held and makes no null check.
     */
    public void setScanDefinitionManager(ScanDefinitionManagerExtended scanDefMgr) {
        scanDefinitionManager = scanDefMgr;
    }
    
    private void readObject(ObjectInputStream ois)
        throws IOException, ClassNotFoundException {
        // Restores the non-transient state first. The stub is then fetched from the Spring bean
        // named ScanDefinitionManagerEJB rather than through JNDI, so the reading JVM needs that
        // bean factory available.
        ois.defaultReadObject();
        scanDefinitionManager = 
            SpringBeanFactory.getBean("ScanDefinitionManagerEJB",ScanDefinitionManagerExtended.class);
    }
}
