/*
 * Client-side proxy for the dataset operations. Each call ensures a thread context exists, wraps
 * it into a string, and forwards it with the arguments to the matching ...x method, returning that
 * method's boolean unchanged. The transient target comes from JNDI, from setRequestDatasetModify
 * or, after deserialization, from the RequestDatasetModifyEJB Spring bean. EJBException causes
 * that are runtime exceptions are rethrown bare, and timing is logged at FINE on
 * oracle.iam.clientperf.
 */
package oracle.iam.configservice.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import oracle.iam.configservice.api.Constants.Entity;
import oracle.iam.configservice.exception.AccessDeniedException;
import oracle.iam.configservice.exception.ConfigManagerException;
import oracle.iam.configservice.exception.NoSuchAttributeException;
import oracle.iam.configservice.exception.NoSuchEntityException;
import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;

import org.springframework.jndi.JndiTemplate;

public class RequestDatasetModifyDelegate implements RequestDatasetModify,
        Serializable
{
    /**
     * Target of both forwarded calls; it stays null after the no-argument constructor until
     * setRequestDatasetModify or readObject fills it.
     */
    private transient RequestDatasetModifyExtended requestDatasetModify = null;

    public RequestDatasetModifyDelegate()
            throws NoSuchServiceException
    {
        // purposely empty
    }

    /**
     * WebSphere needs narrow on the raw IIOP stub. Elsewhere a composite name, the bean name and
     * the remote interface joined by '#', is looked up and type-checked by JndiTemplate. A failed
     * lookup becomes NoSuchServiceException.
     */
    public RequestDatasetModifyDelegate(JndiTemplate template)
            throws NoSuchServiceException
    {
        try
        {
            // on WebSphere the lookup result is narrowed with
            // PortableRemoteObject.narrow()
            if (OIMPlatformFactory.isWebSphere())
            {
                Object objref = template.lookup("oracle.iam.configservice.api.RequestDatasetModifyRemote");
                requestDatasetModify = (RequestDatasetModifyExtended) PortableRemoteObject
                        .narrow(objref, RequestDatasetModifyExtended.class);
            } else
            {
                requestDatasetModify = template
                        .lookup("ejb.stateless.RequestDatasetModify" +
                                "#" + "oracle.iam.configservice.api.RequestDatasetModifyRemote",
                                RequestDatasetModifyExtended.class);
            }
        } catch (NamingException e)
        {
            throw new NoSuchServiceException(e);
        }
    }

    /**
     * values is passed to addEntryToDatasetx unchanged and is rendered through its toString in the
     * log.
     */
    public boolean addEntryToDataset(List values, String dataset,
            Entity entity, String requestType) throws ConfigManagerException,
            NoSuchAttributeException, AccessDeniedException,
            NoSuchEntityException
    {
        // A client context is set only when none exists; if wrapContext then throws, the stack
        // trace is printed and the call goes ahead with a null context string.
        if (ContextManager.getContext() == null)
        {
            ClientContextSetter.setClientContext();
        }

        String contextString = null;
        try
        {
            contextString = ContextManager.wrapContext();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        long preAPITime = System.currentTimeMillis();
        try
        {
            // The remote result is returned after the finally block logs, and the logged time
            // covers the remote call but not the logging itself.
            return requestDatasetModify.addEntryToDatasetx(values, dataset,
                    entity, requestType, contextString);
        } catch (EJBException e)
        {
            // Only an EJBException with a RuntimeException cause is unwrapped. Checked exceptions
            // declared by addEntryToDatasetx are not caught here and pass straight through.
            if (e.getCause() instanceof RuntimeException)
            {
                throw (RuntimeException) e.getCause();
            } else
            {
                throw e;
            }
        } finally
        {
            Logger perflogger = Logger.getLogger("oracle.iam.clientperf");
            if (perflogger.isLoggable(Level.FINE))
            {
                // Finds the innermost caller frame whose class name contains ".ui."; if none
                // matches, NON-UI Class and NON-UI Method are logged instead.
                Exception excp = new Exception();
                StackTraceElement[] callStack = excp.getStackTrace();
                StackTraceElement uicall = null;
                for (int i = 0; i < callStack.length && uicall == null; i++)
                {
                    if (callStack[i].getClassName().contains(".ui."))
                    {
                        uicall = callStack[i];
                    }
                }
                perflogger
                        .log(Level.FINE,
                                "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]  ARGS: [arg0:{5}  arg1:{6}  arg2:{7}  arg3:{8}  ]",
                                new Object[] { "addEntryToDataset", "requestDatasetModify",
                                        uicall != null ? uicall.getClassName() : "NON-UI Class",
                                        uicall != null ? uicall.getMethodName() : "NON-UI Method",
                                        System.currentTimeMillis() - preAPITime, "" + values,
                                        "" + dataset, "" + entity, "" + requestType
                        });
            }
        }
    }

    /**
     * With no checked exceptions declared, anything deleteEntryFromDatasetx throws reaches the
     * caller unchecked, unwrapped from EJBException when its cause is a RuntimeException.
     */
    public boolean deleteEntryFromDataset(String dataset, String entry,
            Entity entity, String requestType)
    {
        if (ContextManager.getContext() == null)
        {
            ClientContextSetter.setClientContext();
        }

        String contextString = null;
        try
        {
            contextString = ContextManager.wrapContext();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        long preAPITime = System.currentTimeMillis();
        try
        {
            return requestDatasetModify.deleteEntryFromDatasetx(dataset, entry,
                    entity, requestType, contextString);
        } catch (EJBException e)
        {
            if (e.getCause() instanceof RuntimeException)
            {
                throw (RuntimeException) e.getCause();
            } else
            {
                throw e;
            }
        } finally
        {
            Logger perflogger = Logger.getLogger("oracle.iam.clientperf");
            if (perflogger.isLoggable(Level.FINE))
            {
                Exception excp = new Exception();
                StackTraceElement[] callStack = excp.getStackTrace();
                StackTraceElement uicall = null;
                for (int i = 0; i < callStack.length && uicall == null; i++)
                {
                    if (callStack[i].getClassName().contains(".ui."))
                    {
                        uicall = callStack[i];
                    }
                }
                // Logs dataset, entry, entity and requestType as arg0 to arg3, in parameter order.
                perflogger
                        .log(Level.FINE,
                                "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]  ARGS: [arg0:{5}  arg1:{6}  arg2:{7}  arg3:{8}  ]",
                                new Object[] { "deleteEntryFromDataset", "requestDatasetModify",
                                        uicall != null ? uicall.getClassName() : "NON-UI Class",
                                        uicall != null ? uicall.getMethodName() : "NON-UI Method",
                                        System.currentTimeMillis() - preAPITime, "" + dataset,
                                        "" + entry, "" + entity, "" + requestType
                        });
            }
        }
    }

    /**
     * Supplies the target when the no-argument constructor was used, and must be called before
     * either API method.
     */
    public void setRequestDatasetModify(RequestDatasetModifyExtended requestDatasetModify)
    {
        this.requestDatasetModify = requestDatasetModify;
    }

    private void readObject(java.io.ObjectInputStream stream)
            throws IOException, ClassNotFoundException
    {
        // defaultReadObject consumes the serialized fields first. The reference is then taken from
        // the RequestDatasetModifyEJB bean rather than restored from the stream.
        stream.defaultReadObject();
        this.requestDatasetModify = SpringBeanFactory.getBean("RequestDatasetModifyEJB",
                RequestDatasetModifyExtended.class);
    }
}
