/*
 * Implements PolicyDefinitionService by forwarding each call to a remote stateless EJB typed as
 * PolicyDefinitionServiceExtended. Every forwarding method follows the same order. It first
 * ensures the current thread has a context, creating a client context if not. It then serializes
 * that context with ContextManager.wrapContext and calls the x-suffixed remote method with the
 * string appended as the last argument. Only EJBException is intercepted, and it is unwrapped when
 * its cause is a RuntimeException. The remote reference comes from the JNDI constructor,
 * setPolicyDefinitionService or readObject, and must be set before any policy call.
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
import oracle.iam.authzpolicydefn.vo.AuthzPolicy;
import oracle.iam.authzpolicydefn.vo.DMAuthzPolicy;
import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;

import org.springframework.jndi.JndiTemplate;

public class PolicyDefinitionServiceDelegate implements PolicyDefinitionService, Serializable
{

    /**
     * Transient, so the remote stub is left out of the serialized form and readObject restores it
     * from Spring. It remains null after the no-arg constructor until the setter runs.
     */
    private transient PolicyDefinitionServiceExtended policyDefinitionService;

    /**
     * Creates an unconnected delegate; setPolicyDefinitionService must provide the reference
     * before any policy method is used.
     */
    public PolicyDefinitionServiceDelegate()
        throws NoSuchServiceException
    {

    }

    public PolicyDefinitionServiceDelegate(JndiTemplate jndiTemplate)
        throws NoSuchServiceException
    {

        try
        {
            // The bean name comes before '#' and the remote interface
            // PolicyDefinitionServiceRemote after it; the stub is used through
            // PolicyDefinitionServiceExtended, which that interface extends.
            policyDefinitionService =
                jndiTemplate.lookup("ejb.stateless.PolicyDefinitionService#oracle.iam.authzpolicydefn.api.PolicyDefinitionServiceRemote",
                                                             PolicyDefinitionServiceExtended.class);
        }
        catch (NamingException namingexception)
        {
            // Wraps the naming failure in the declared NoSuchServiceException, keeping the
            // original as cause.
            throw new NoSuchServiceException(namingexception);
        }
    }

    /**
     * Raw Map and List still implement the generic interface signature; params reaches the
     * three-argument searchx unchanged and is not inspected here.
     */
    public List search(SearchCriteria criteria, Map params) throws PolicySearchException
    {
        /* pass the caller's context along to the remote bean */
        if (ContextManager.getContext() == null)
            ClientContextSetter.setClientContext();
        // Remains null when wrapping throws; the exception is only printed and the remote call
        // proceeds with a null context string.
        String contextString = null;
        try {
            contextString = ContextManager.wrapContext();

        } catch ( Exception e) {
            e.printStackTrace();
        }

        try
        {
            return policyDefinitionService.searchx(criteria,params,contextString);
        }
        catch (EJBException ejbexception)
        {
            // A RuntimeException cause is thrown as is, so callers need not unwrap container
            // exceptions. A checked cause or a missing cause lets the EJBException propagate.
            // Other exceptions from searchx, such as the declared PolicySearchException, are not
            // caught by this block.
            if (ejbexception.getCause() instanceof RuntimeException)
                throw (RuntimeException)ejbexception.getCause();
            else
                throw ejbexception;
    }
    }

    /**
     * Criteria-only search, forwarded to the two-argument searchx with the same context handling
     * as the overload above.
     */
    public List search(SearchCriteria criteria) throws PolicySearchException {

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
             return policyDefinitionService.searchx(criteria,contextString);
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
     * Fetches a single policy by name through getPolicyx and returns the remote AuthzPolicy
     * directly.
     */
    public AuthzPolicy getPolicy(String policyName) throws PolicySearchException {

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
            return policyDefinitionService.getPolicyx(policyName,contextString);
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
     * Returns nothing, so a failed creation is visible only as an exception thrown by
     * createPolicyx or by the unwrapping below.
     */
    public void createPolicy(AuthzPolicy policy) throws PolicyCreateException {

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
            policyDefinitionService.createPolicyx(policy,contextString);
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
     * The policy object is sent to modifyPolicyx as received, with no checks on this side.
     */
    public void modifyPolicy(AuthzPolicy policy) throws PolicyUpdateException {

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
            policyDefinitionService.modifyPolicyx(policy,contextString);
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
     * The String argument selects the single-name form of deletePolicyx.
     */
    public void deletePolicy(String policyName) throws PolicyUpdateException {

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
            policyDefinitionService.deletePolicyx(policyName,contextString);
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
     * Bulk deletion sends the whole raw list in one remote call, not one call per policy.
     */
    public void deletePolicy(List policies) throws PolicyUpdateException {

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
            policyDefinitionService.deletePolicyx(policies, contextString);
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
     * Returns the remote result as a raw List, while the interface declares List<DMAuthzPolicy>.
     */
    public List getPoliciesForDM(String dom) throws PolicySearchException {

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
            return policyDefinitionService.getPoliciesForDMx(dom,contextString);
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
     * DMAuthzPolicy objects go to their own remote method, createPolicyForDMx, not to
     * createPolicyx.
     */
    public void createPolicyForDM(DMAuthzPolicy policy) throws PolicyCreateException {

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
            policyDefinitionService.createPolicyForDMx(policy, contextString);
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
     * Uses modifyPolicyForDMx; PolicyUpdateException from the remote side propagates unchanged.
     */
    public void modifyPolicyForDM(DMAuthzPolicy policy) throws PolicyUpdateException {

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
            policyDefinitionService.modifyPolicyForDMx(policy,contextString);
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
     * Injection point used with the no-arg constructor; a call also replaces a reference found
     * through JNDI.
     */
    public void setPolicyDefinitionService(PolicyDefinitionServiceExtended policydefinitionservice)
    {
        policyDefinitionService = policydefinitionservice;
    }

    private void readObject(ObjectInputStream objectinputstream)
        throws IOException, ClassNotFoundException
    {
        objectinputstream.defaultReadObject();
        // The transient field is null after defaultReadObject, so the reference is looked up again
        // as the Spring bean PolicyDefinitionServiceEJB.
        policyDefinitionService = SpringBeanFactory.getBean("PolicyDefinitionServiceEJB", PolicyDefinitionServiceExtended.class);
    }

}
