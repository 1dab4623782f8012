/*
 * Forwards pre-population requests to a remote tcPrePopulateUtilityExtended bean and adds the
 * caller's serialized platform context as the last argument. The bean reference is transient. It
 * is set by the JNDI lookup in the locator constructor, by the setter, or by readObject after
 * deserialization. Both public methods take the same steps in order: make sure a context exists,
 * wrap it, call the bean, unwrap runtime causes from EJBException, and log the elapsed time at
 * FINE in a finally block.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.orb.dataaccess.tcDataSetData;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;

import org.springframework.jndi.JndiTemplate;

public class tcPrePopulateUtilityDelegate implements tcPrePopulateUtility, Serializable {

  /**
   * Stays null after the no-argument constructor until settcPrePopulateUtility runs, so either
   * public method called before then fails on this reference.
   */
  private transient tcPrePopulateUtilityExtended tcPrePopulateUtility;

  public tcPrePopulateUtilityDelegate() throws NoSuchServiceException {
  }

  public tcPrePopulateUtilityDelegate(JndiTemplate locator) throws NoSuchServiceException {
    try {
      // On WebSphere, the stub found under the interface's class name has to be narrowed with
      // PortableRemoteObject. On other servers, the name with the remote interface after '#' gives
      // the stateful bean already typed.
      if(OIMPlatformFactory.isWebSphere()) {
        tcPrePopulateUtility = (tcPrePopulateUtilityExtended)PortableRemoteObject.narrow(locator.lookup("com.selmedor.xl.ejb.interfaces.tcPrePopulateUtilityRemote"), tcPrePopulateUtilityExtended.class);
      }
      else {
        tcPrePopulateUtility = locator.lookup("ejb.stateful.tcPrePopulateUtility#com.selmedor.xl.ejb.interfaces.tcPrePopulateUtilityRemote", tcPrePopulateUtilityExtended.class);
      }
    }
    catch(NamingException ex) {
      // A failed lookup ends construction, so this constructor never yields a delegate with an
      // unresolved reference.
      throw new NoSuchServiceException(ex);
    }
  }

  public tcDataSetData prePopulate(String tableName, String attributeName,
                                   tcDataSetData dataIn) {
    tcDataSetData returnValue = null;
        // The default client context is set only when no context is bound, so an existing context
        // is the one wrapped below.
        if(ContextManager.getContext()==null){
            ClientContextSetter.setClientContext();
        }
        String serializedContext = null;
        try {
            serializedContext = ContextManager.wrapContext();
        } catch(Exception e) {
            e.printStackTrace();
        }
    long st = System.currentTimeMillis();
        try {
      // Arguments pass in order, so tableName fills the remote parameter named dataSetId and
      // attributeName fills the one named tableName.
      returnValue = tcPrePopulateUtility.prePopulatex(tableName, attributeName,
          dataIn, serializedContext);
        }
    catch(EJBException e){
      if(e.getCause() instanceof RuntimeException){
        // Rethrowing the bare runtime cause lets callers catch the bean's own exception type,
        // while other causes stay inside the EJBException.
        throw (RuntimeException)e.getCause();
      }
      else
        throw e;
      }
        finally{
            Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
            if (perfLogger.isLoggable(Level.FINE)) {
                Exception e = new Exception();
                StackTraceElement stes[] = e.getStackTrace();
                StackTraceElement uiSte = null;
                // Frame 0 is this method, whose package has no '.ui.' segment. The nearest caller
                // from such a package wins, so a call from x.ui.Panel.load logs that class and
                // method.
                for (int i = 0; i < stes.length && uiSte == null; i++) {
                    if (stes[i].getClassName().contains(".ui.")) {
                        uiSte = stes[i];
                    }
                }
                perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[]{"prePopulate", "tcPrePopulateUtility",
                    (uiSte!=null)? uiSte.getClassName() : "NON-UI Class",
                    (uiSte!=null)? uiSte.getMethodName() : "NON-UI Method",
                    new Long(System.currentTimeMillis() - st)});
            }
        }
    return returnValue;
  }

  /**
   * Same flow as prePopulate, but it calls prePopulateApiFormx and tags its log line
   * prePopulateApiForm.
   */
  public tcDataSetData prePopulateApiForm(String tableName, String attributeName,
                                          tcDataSetData dataIn) {
    tcDataSetData returnValue = null;
        if(ContextManager.getContext()==null){
            ClientContextSetter.setClientContext();
        }
        String serializedContext = null;
        try {
            serializedContext = ContextManager.wrapContext();
        } catch(Exception e) {
            e.printStackTrace();
        }
    long st = System.currentTimeMillis();
        try {
      returnValue = tcPrePopulateUtility.prePopulateApiFormx(tableName, attributeName,
          dataIn, serializedContext);
        }
    catch(EJBException e){
      if(e.getCause() instanceof RuntimeException){
        throw (RuntimeException)e.getCause();
      }
      else
        throw e;
      }
        finally{
            Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
            if (perfLogger.isLoggable(Level.FINE)) {
                Exception e = new Exception();
                StackTraceElement stes[] = e.getStackTrace();
                StackTraceElement uiSte = null;
                for (int i = 0; i < stes.length && uiSte == null; i++) {
                    if (stes[i].getClassName().contains(".ui.")) {
                        uiSte = stes[i];
                    }
                }
                perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[]{"prePopulateApiForm", "tcPrePopulateUtility",
                    (uiSte!=null)? uiSte.getClassName() : "NON-UI Class",
                    (uiSte!=null)? uiSte.getMethodName() : "NON-UI Method",
                    new Long(System.currentTimeMillis() - st)});
            }
        }
    return returnValue;
  }

  public void settcPrePopulateUtility(tcPrePopulateUtilityExtended obj) {
    this.tcPrePopulateUtility = obj;
  }

  private void readObject(ObjectInputStream inputstream) throws IOException, ClassNotFoundException {
    inputstream.defaultReadObject();
    // defaultReadObject leaves the transient reference null, so the Spring bean
    // tcPrePopulateUtilityEJB is fetched to restore it.
    tcPrePopulateUtility = SpringBeanFactory.getBean("tcPrePopulateUtilityEJB", tcPrePopulateUtilityExtended.class);
  }


}
