/*
 * Serializable client-side implementation of the internal role category interface that forwards
 * each of its nine operations to a RoleCategoryManagerInternalExtended proxy, adding the caller's
 * wrapped context as a final string argument. The proxy comes from a JNDI lookup in one
 * constructor or from the setter, and after deserialization readObject fetches it from a Spring
 * bean because the field is transient. Every operation follows the same order: make sure a context
 * exists, wrap it into a string, call the matching x-suffixed method, and rethrow a runtime cause
 * found inside an EJBException.
 */
package oracle.iam.identity.rolemgmt.internal.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBException;
import javax.naming.NamingException;

import oracle.iam.identity.exception.NoSuchRoleCategoryException;
import oracle.iam.identity.exception.RoleCategoryAlreadyExistsException;
import oracle.iam.identity.exception.RoleCategoryBrowseException;
import oracle.iam.identity.exception.RoleCategoryCreateException;
import oracle.iam.identity.exception.RoleCategoryDeleteException;
import oracle.iam.identity.exception.RoleCategoryLookupException;
import oracle.iam.identity.exception.RoleCategoryModifyException;
import oracle.iam.identity.exception.RoleCategorySearchException;
import oracle.iam.identity.exception.SearchKeyNotUniqueException;
import oracle.iam.identity.exception.ValidationFailedException;
import oracle.iam.identity.rolemgmt.vo.RoleCategory;
import oracle.iam.identity.rolemgmt.vo.RoleManagerResult;
import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.authz.exception.AccessDeniedException;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;

import org.springframework.jndi.JndiTemplate;

/**
 * The only instance field is transient, so serialization writes no state of its own and everything
 * depends on readObject restoring the proxy.
 */
public class RoleCategoryManagerInternalDelegate
    implements RoleCategoryManagerInternal,
               Serializable {

    /**
     * Transient, so it is skipped when the object is serialized; without readObject restoring it,
     * every forwarding method would hit a null reference.
     */
    private transient RoleCategoryManagerInternalExtended roleCategoryManagerInternal;

    /**
     * Leaves the proxy null, so setRoleCategoryManagerInternal must be called before any operation
     * is used.
     */
    public RoleCategoryManagerInternalDelegate() throws NoSuchServiceException {
        super();
    }

    /**
     * Resolves the remote bean through the given JNDI template under the
     * RoleCategoryManagerInternalRemote binding name, typed as the extended interface.
     */
    public RoleCategoryManagerInternalDelegate(JndiTemplate jndiTemplate) throws NoSuchServiceException {
        super();
        try {
            roleCategoryManagerInternal =
                    jndiTemplate.lookup("ejb.stateless.RoleCategoryManagerInternal#oracle.iam.identity.rolemgmt.internal.api.RoleCategoryManagerInternalRemote",
                                                                             RoleCategoryManagerInternalExtended.class);
        } catch (NamingException e) {
            // A failed lookup ends construction with NoSuchServiceException carrying the naming
            // error as its cause, so no delegate without a proxy is returned from here.
            throw new NoSuchServiceException(e);
        }
    }

    /**
     * Deletes by category name. The context steps below come first because wrapContext needs a
     * context on the thread, and the wrapped string travels to deletex as the extra ctx argument.
     */
    @Override
    public RoleManagerResult delete(String roleCategoryName) throws ValidationFailedException,
                                                                    AccessDeniedException,
                                                                    RoleCategoryDeleteException,
                                                                    NoSuchRoleCategoryException {
        // If the thread has no context yet, a client context is set so that the following
        // wrapContext has something to wrap.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        // ctx starts as null and stays null when wrapping throws, and the remote call below still
        // goes ahead with that null value.
        String ctx = null;
        try {
            ctx = ContextManager.wrapContext();
        } catch (Exception e) {
            // A wrapping failure is only printed to standard error and is not rethrown.
            e.printStackTrace();
        }
        try {
            // Forwards to the remote twin, which takes the context string as its last parameter.
            return roleCategoryManagerInternal.deletex(roleCategoryName, ctx);
        } catch (EJBException e) {
            // The bean's unchecked errors arrive wrapped in EJBException; if the cause is, for
            // example, an IllegalStateException, that exception is thrown as it is, so callers see
            // the bean's own exception type rather than the container wrapper.
            if (e.getCause() instanceof RuntimeException)
                throw (RuntimeException)e.getCause();
            // A checked cause, or no cause at all (instanceof is false for null), leaves the
            // EJBException itself thrown.
            throw e;
        }
    }

    /**
     * Deletes by an attribute name and value instead of the category name, with the same context
     * handling and EJBException unwrapping as the name-based delete.
     */
    @Override
    public RoleManagerResult delete(String attrName,
                                    Object attrValue) throws SearchKeyNotUniqueException,
                                                             ValidationFailedException,
                                                             AccessDeniedException,
                                                             RoleCategoryDeleteException,
                                                             NoSuchRoleCategoryException,
                                                             RoleCategoryLookupException {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        String ctx = null;
        try {
            ctx = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleCategoryManagerInternal.deletex(attrName, attrValue, ctx);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException)
                throw (RuntimeException)e.getCause();
            throw e;
        }
    }

    /**
     * Passes the criteria, requested attribute names and params on unchanged and returns the
     * remote list directly; context and exception handling match delete.
     */
    @Override
    public List search(SearchCriteria criteria, Set attrNames,
                       Map params) throws AccessDeniedException,
                                          RoleCategorySearchException {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        String ctx = null;
        try {
            ctx = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleCategoryManagerInternal.searchx(criteria, attrNames, params, ctx);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException)
                throw (RuntimeException)e.getCause();
            throw e;
        }
    }

    /**
     * Sends the whole RoleCategory value object to createx along with the wrapped context;
     * RoleCategoryAlreadyExistsException propagates unchanged.
     */
    @Override
    public RoleManagerResult create(RoleCategory roleCategory) throws ValidationFailedException,
                                                                      AccessDeniedException,
                                                                      RoleCategoryAlreadyExistsException,
                                                                      RoleCategoryCreateException {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        String ctx = null;
        try {
            ctx = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleCategoryManagerInternal.createx(roleCategory, ctx);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException)
                throw (RuntimeException)e.getCause();
            throw e;
        }
    }

    /**
     * Name-based lookup that returns the category details for the requested attribute names, after
     * the same context set-up and unwrapping steps.
     */
    @Override
    public RoleCategory getDetails(String roleCategoryName,
                                   Set attrNames) throws AccessDeniedException,
                                                         NoSuchRoleCategoryException,
                                                         RoleCategoryLookupException {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        String ctx = null;
        try {
            ctx = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleCategoryManagerInternal.getDetailsx(roleCategoryName, attrNames, ctx);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException)
                throw (RuntimeException)e.getCause();
            throw e;
        }
    }

    /**
     * Attribute-based lookup; SearchKeyNotUniqueException from getDetailsx reaches the caller
     * unchanged, like the other checked exceptions.
     */
    @Override
    public RoleCategory getDetails(String attrName, Object attrValue, Set attrNames) throws SearchKeyNotUniqueException,
                                                                                            AccessDeniedException,
                                                                                            NoSuchRoleCategoryException,
                                                                                            RoleCategoryLookupException {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        String ctx = null;
        try {
            ctx = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleCategoryManagerInternal.getDetailsx(attrName, attrValue, attrNames, ctx);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException)
                throw (RuntimeException)e.getCause();
            throw e;
        }
    }

    /**
     * Sends the modified RoleCategory to modifyx with the wrapped context, following the same
     * steps as the other operations.
     */
    @Override
    public RoleManagerResult modify(RoleCategory roleCategory) throws ValidationFailedException,
                                                                      AccessDeniedException,
                                                                      RoleCategoryModifyException,
                                                                      NoSuchRoleCategoryException {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        String ctx = null;
        try {
            ctx = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleCategoryManagerInternal.modifyx(roleCategory, ctx);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException)
                throw (RuntimeException)e.getCause();
            throw e;
        }
    }

    /**
     * Modifies the category found by attrName and attrValue, passing the new RoleCategory and the
     * wrapped context to the four-argument modifyx.
     */
    @Override
    public RoleManagerResult modify(String attrName, Object attrValue,
                                    RoleCategory roleCategory) throws ValidationFailedException,
                                                                      AccessDeniedException,
                                                                      RoleCategoryModifyException,
                                                                      NoSuchRoleCategoryException,
                                                                      SearchKeyNotUniqueException,
                                                                      RoleCategoryLookupException {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        String ctx = null;
        try {
            ctx = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleCategoryManagerInternal.modifyx(attrName, attrValue, roleCategory, ctx);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException)
                throw (RuntimeException)e.getCause();
            throw e;
        }
    }

    /**
     * Browse forwards the attribute names and params with the wrapped context and returns the
     * remote list as it comes back.
     */
    @Override
    public List browse(Set attrNames,
                       Map params) throws AccessDeniedException,
                                          RoleCategoryBrowseException {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        String ctx = null;
        try {
            ctx = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleCategoryManagerInternal.browsex(attrNames, params, ctx);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException)
                throw (RuntimeException)e.getCause();
            throw e;
        }
    }

    /**
     * Sets the proxy for instances built with the no-argument constructor; after deserialization,
     * readObject replaces whatever was set here with the Spring bean.
     */
    public void setRoleCategoryManagerInternal(RoleCategoryManagerInternalExtended roleCategoryManagerInternal) {
        this.roleCategoryManagerInternal = roleCategoryManagerInternal;
    }

    /**
     * Java serialization calls this hook when reading the object, so the transient proxy can be
     * rebuilt once the default fields are read.
     */
    private void readObject(ObjectInputStream aInputStream) throws ClassNotFoundException,
                                                                   IOException {
        // always perform the default de-serialization first
        aInputStream.defaultReadObject();
        // Restores the proxy from the Spring bean named RoleCategoryManagerInternalEJB instead of
        // a JNDI lookup, so a deserialized copy needs no JndiTemplate.
        roleCategoryManagerInternal =
                SpringBeanFactory.getBean("RoleCategoryManagerInternalEJB", RoleCategoryManagerInternalExtended.class);
    }
}
