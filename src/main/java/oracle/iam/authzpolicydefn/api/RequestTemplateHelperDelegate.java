/*
 * Implements RequestTemplateHelper by forwarding to a remote stateless EJB typed as
 * RequestTemplateHelperExtended. Before each call, a context is created for the current thread if
 * none exists and is serialized with ContextManager.wrapContext. The resulting string, null if
 * serialization failed, is appended to the remote call's arguments. An EJBException is replaced by
 * its cause when that cause is a RuntimeException. The reference comes from JNDI, the setter or a
 * Spring lookup in readObject, and must exist before any template method runs.
 */
package oracle.iam.authzpolicydefn.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;
import javax.naming.NamingException;

import oracle.iam.authzpolicydefn.exception.PolicyCreateException;
import oracle.iam.authzpolicydefn.exception.PolicySearchException;
import oracle.iam.authzpolicydefn.exception.PolicyUpdateException;
import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;

import org.springframework.jndi.JndiTemplate;

public class RequestTemplateHelperDelegate
    implements RequestTemplateHelper, Serializable
{

    /**
     * Transient, so it is not serialized and readObject must refill it. It is null after the
     * no-arg constructor until setRequestTemplateHelper is called.
     */
    private transient RequestTemplateHelperExtended requestTemplateHelper;

    /**
     * Leaves the remote reference unset; setRequestTemplateHelper has to run before any forwarding
     * method.
     */
    public RequestTemplateHelperDelegate()
        throws NoSuchServiceException
    {

    }

    public RequestTemplateHelperDelegate(JndiTemplate jndiTemplate)
        throws NoSuchServiceException
    {

        try
        {
            // The bean name comes before '#' and the remote interface RequestTemplateHelperRemote
            // after it; the stub is used as RequestTemplateHelperExtended.
            requestTemplateHelper =
                jndiTemplate.lookup("ejb.stateless.RequestTemplateHelper#oracle.iam.authzpolicydefn.api.RequestTemplateHelperRemote",
                                                                   RequestTemplateHelperExtended.class);
        }
        catch (NamingException namingexception)
        {
          // Reports the lookup failure as the declared NoSuchServiceException with the
          // NamingException as cause.
          throw new NoSuchServiceException(namingexception);
        }
    }

	/**
	 * Returns the raw remote list where the interface declares List<String>.
	 */
	public List searchTemplates() throws PolicySearchException
	{
        /* pass the caller's context along to the remote bean */
        if (ContextManager.getContext() == null)
            ClientContextSetter.setClientContext();
        // Null if wrapping throws; the error is printed and the remote call still runs with a null
        // context.
        String contextString = null;
        try {
            contextString = ContextManager.wrapContext();

        } catch ( Exception e) {
            e.printStackTrace();
        }

        try
        {
            return requestTemplateHelper.searchTemplatesx(contextString);
        }
        catch (EJBException ejbexception)
        {
            // Unchecked causes are rethrown directly so callers see the real runtime error; a
            // checked cause or no cause leaves the EJBException as thrown. PolicySearchException
            // and other exceptions from the remote method pass through this block uncaught.
            if (ejbexception.getCause() instanceof RuntimeException)
                throw (RuntimeException)ejbexception.getCause();
            else
                throw ejbexception;
    }
    }

	/**
	 * Passes the template name with the context to getRolesx and returns the raw list, declared as
	 * List<Identity> by the interface.
	 */
	public List getRoles(String templatename) throws PolicySearchException
	{
        /* pass the caller's context along to the remote bean */
        if (ContextManager.getContext() == null)
            ClientContextSetter.setClientContext();
        String contextString = null;
        try {
            contextString = ContextManager.wrapContext();

        } catch ( Exception e) {
            e.printStackTrace();
        }

        try
        {
            return requestTemplateHelper.getRolesx(templatename,contextString);
        }
        catch (EJBException ejbexception)
        {
            if (ejbexception.getCause() instanceof RuntimeException)
                throw (RuntimeException)ejbexception.getCause();
            else
                throw ejbexception;
    }
    }

	/**
	 * Deletion returns nothing, so failure shows only as an exception from deleteRequestTemplatex.
	 */
	public void deleteRequestTemplate(String templatename) throws PolicyUpdateException
	{
        /* pass the caller's context along to the remote bean */
        if (ContextManager.getContext() == null)
            ClientContextSetter.setClientContext();
        String contextString = null;
        try {
            contextString = ContextManager.wrapContext();

        } catch ( Exception e) {
            e.printStackTrace();
        }

        try
        {
            requestTemplateHelper.deleteRequestTemplatex(templatename,contextString);
        }
        catch (EJBException ejbexception)
        {
            if (ejbexception.getCause() instanceof RuntimeException)
                throw (RuntimeException)ejbexception.getCause();
            else
                throw ejbexception;
    }
    }

	/**
	 * roleNames is taken as a raw List, so its Identity bound is not checked here before the list
	 * is sent with the name and description.
	 */
	public void modifyRequestTemplate(String templateName, String desc, List roleNames) throws PolicyCreateException
	{
        /* pass the caller's context along to the remote bean */
        if (ContextManager.getContext() == null)
            ClientContextSetter.setClientContext();
        String contextString = null;
        try {
            contextString = ContextManager.wrapContext();

        } catch ( Exception e) {
            e.printStackTrace();
        }

        try
        {
            requestTemplateHelper.modifyRequestTemplatex(templateName, desc, roleNames,contextString);
        }
        catch (EJBException ejbexception)
        {
            if (ejbexception.getCause() instanceof RuntimeException)
                throw (RuntimeException)ejbexception.getCause();
            else
                throw ejbexception;
    }
    }

    /**
     * Returns the remote Map as received, in raw form.
     */
    public Map allPermissionListForUser(String userid) throws PolicySearchException
	 {

        /* pass the caller's context along to the remote bean */
        if (ContextManager.getContext() == null)
            ClientContextSetter.setClientContext();
        String contextString = null;
        try {
            contextString = ContextManager.wrapContext();

        } catch ( Exception e) {
            e.printStackTrace();
        }

        try
        {
            return requestTemplateHelper.allPermissionListForUserx(userid,contextString);
        }
        catch (EJBException ejbexception)
        {
            if (ejbexception.getCause() instanceof RuntimeException)
                throw (RuntimeException)ejbexception.getCause();
            else
                throw ejbexception;
    }
    }

    /**
     * Both string arguments are forwarded in order, followed by the context string.
     */
    public List permissionListForUser(String userid, String public_role) throws PolicySearchException
    {
        /* pass the caller's context along to the remote bean */
        if (ContextManager.getContext() == null)
            ClientContextSetter.setClientContext();
        String contextString = null;
        try {
            contextString = ContextManager.wrapContext();

        } catch ( Exception e) {
            e.printStackTrace();
        }

        try
        {
            return requestTemplateHelper.permissionListForUserx(userid, public_role,contextString);
        }
        catch (EJBException ejbexception)
        {
            if (ejbexception.getCause() instanceof RuntimeException)
                throw (RuntimeException)ejbexception.getCause();
            else
                throw ejbexception;
    }
    }

    /**
     * Injection point for the no-arg constructor; it also overrides a reference found through
     * JNDI.
     */
    public void setRequestTemplateHelper(RequestTemplateHelperExtended requesttemplatehelper)
    {
        requestTemplateHelper = requesttemplatehelper;
    }

    private void readObject(ObjectInputStream objectinputstream)
        throws IOException, ClassNotFoundException
    {
        objectinputstream.defaultReadObject();
        // defaultReadObject leaves the transient field null, so the reference is fetched again
        // from the Spring bean named RequestTemplateHelperEJB.
        requestTemplateHelper = SpringBeanFactory.getBean("RequestTemplateHelperEJB", RequestTemplateHelperExtended.class);
    }

}
