/*
 * Forwards each of its public methods to a remote stateless EJB reached through the
 * FeatureManagerExtended interface. Every forwarding method runs the same steps. If the current
 * thread has no context, it creates a client context. It then serializes the context with
 * ContextManager.wrapContext and calls the x-suffixed remote method with that string as an extra
 * last argument. An EJBException whose cause is a RuntimeException is replaced by that cause. The
 * remote reference is set by the JNDI constructor, by setFeatureManager, or by readObject after
 * deserialization, and must be in place before any forwarding call.
 */
package oracle.iam.authzpolicydefn.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import javax.ejb.EJBException;
import javax.naming.NamingException;

import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;

import org.springframework.jndi.JndiTemplate;

public class FeatureManagerDelegate implements FeatureManager, Serializable
{

    /**
     * Transient, so the remote stub is not written out with this object; readObject fills it again
     * after deserialization. It is null after the no-arg constructor until setFeatureManager runs.
     */
    private transient FeatureManagerExtended featureManager;

    /**
     * Leaves featureManager unset, so setFeatureManager must supply the reference before any
     * feature method is called.
     */
    public FeatureManagerDelegate()
        throws NoSuchServiceException
    {

    }

    public FeatureManagerDelegate(JndiTemplate jndiTemplate)
        throws NoSuchServiceException
    {

        try
        {
            // The part before '#' names the stateless bean and the part after it is the remote
            // interface FeatureManagerRemote; the stub is used through FeatureManagerExtended,
            // which that interface extends.
            featureManager =
                jndiTemplate.lookup("ejb.stateless.FeatureManager#oracle.iam.authzpolicydefn.api.FeatureManagerRemote",
                                                            FeatureManagerExtended.class);
        }
        catch (NamingException namingexception)
        {
            // Turns the naming failure into the exception this constructor declares, with the
            // NamingException kept as its cause.
            throw new NoSuchServiceException(namingexception);
        }
    }

    public void setLocale(Locale locale)
    {

        /* pass the caller's context along to the remote bean */
        if (ContextManager.getContext() == null)
            ClientContextSetter.setClientContext();
        // Stays null if wrapping throws; the failure is only printed, and the remote call still
        // runs with a null context string.
        String contextString = null;
        try {
            contextString = ContextManager.wrapContext();

        } catch ( Exception e) {
            e.printStackTrace();
        }

        try
        {
            featureManager.setLocalex(locale,contextString);
        }
        catch (EJBException ejbexception)
        {
            // An unchecked cause is rethrown unwrapped, so a caller sees, for example, an
            // IllegalArgumentException rather than the container's EJBException around it; any
            // other cause, or none, lets the EJBException itself propagate.
            if (ejbexception.getCause() instanceof RuntimeException)
                throw (RuntimeException)ejbexception.getCause();
            else
                throw ejbexception;
    }
  }

    /**
     * Sends the name with the wrapped context to the two-argument getFeaturex and returns the
     * remote result unchanged.
     */
    public Feature getFeature(String name)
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
            return featureManager.getFeaturex(name,contextString);
        }
        catch (EJBException ejbexception)
        {
            if (ejbexception.getCause() instanceof RuntimeException)
            {
                throw (RuntimeException)ejbexception.getCause();
            } else
            {
                throw ejbexception;
            }
        }
    }

    /**
     * Differs from getFeature(String) only in also forwarding the locale, to the three-argument
     * getFeaturex.
     */
    public Feature getFeature(String name, Locale locale)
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
               return featureManager.getFeaturex(name,locale,contextString);
           }
           catch (EJBException ejbexception)
           {
               if (ejbexception.getCause() instanceof RuntimeException) {
                 throw (RuntimeException)ejbexception.getCause();
               }
               throw ejbexception;
           }
       }

    /**
     * Returns the raw List produced remotely; element types are not checked on this side.
     */
    public List getFeatures()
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
            return featureManager.getFeaturesx(contextString);
        }
        catch (EJBException ejbexception)
        {
            if (ejbexception.getCause() instanceof RuntimeException)
                throw (RuntimeException)ejbexception.getCause();
            else
                throw ejbexception;
    }
    }

    public List getFeatures(Locale locale)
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
            return featureManager.getFeaturesx(locale,contextString);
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
     * Injection point used with the no-arg constructor; it also replaces a reference obtained
     * through JNDI.
     */
    public void setFeatureManager(FeatureManagerExtended featuremanager)
    {
        featureManager = featuremanager;
    }

    private void readObject(ObjectInputStream objectinputstream)
        throws IOException, ClassNotFoundException
    {
        objectinputstream.defaultReadObject();
        // defaultReadObject cannot restore the transient field, so the reference is fetched again
        // from the Spring bean named FeatureManagerEJB, whichever way the serialized instance
        // first got its stub.
        featureManager = SpringBeanFactory.getBean("FeatureManagerEJB", FeatureManagerExtended.class);
    }

}
