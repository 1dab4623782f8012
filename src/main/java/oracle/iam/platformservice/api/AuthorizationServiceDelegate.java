/*
 * Client-side form of the authorization check that forwards each hasAccess call to a remote
 * hasAccessx method. Before each call it makes sure a caller context exists, serializes it with
 * ContextManager.wrapContext and sends that string as the last argument. The remote reference
 * comes from a JNDI lookup in the constructor, from setAuthorizationService, or from a Spring bean
 * fetched again after deserialization.
 */
package oracle.iam.platformservice.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import javax.ejb.EJBException;
import javax.naming.NamingException;

import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.authz.api.AuthorizationResult;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;

import org.springframework.jndi.JndiTemplate;

public class AuthorizationServiceDelegate
  implements AuthorizationService, Serializable
{
  private transient AuthorizationServiceExtended authorizationService;
  
  /**
   * Leaves the service reference null, so setAuthorizationService must run before any hasAccess
   * call.
   */
  public AuthorizationServiceDelegate()
    throws NoSuchServiceException
  {}
  
  /**
   * Looks up the remote bean under its global JNDI name and wraps a failed lookup in
   * NoSuchServiceException.
   */
  public AuthorizationServiceDelegate(JndiTemplate jndiTemplate)
    throws NoSuchServiceException
  {
    try
    {
      this.authorizationService = jndiTemplate.lookup("ejb.stateless.AuthorizationService#oracle.iam.platformservice.api.AuthorizationServiceRemote", AuthorizationServiceExtended.class);
    }
    catch (NamingException e)
    {
      throw new NoSuchServiceException(e);
    }
  }
  
  public AuthorizationResult hasAccess(String subject, String resource)
  {
    // Sets a client context only when none is present, so an existing caller context is kept and
    // sent on.
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String context = null;
    try
    {
      // If wrapping fails, the error is printed and the call still goes out with a null context
      // string.
      context = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    try
    {
      return this.authorizationService.hasAccessx(subject, resource, context);
    }
    catch (EJBException e)
    {
      // Unwraps a runtime cause so the caller sees the server's own exception type instead of the
      // EJB wrapper; a checked cause or no cause lets the EJBException propagate.
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
  }
  
  public AuthorizationResult hasAccess(String subject, String resource, String resourceAction)
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String context = null;
    try
    {
      context = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    try
    {
      return this.authorizationService.hasAccessx(subject, resource, resourceAction, context);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
  }
  
  public AuthorizationResult hasAccess(String subject, String resource, String resourceAction, String resourceInstance)
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String context = null;
    try
    {
      context = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    try
    {
      return this.authorizationService.hasAccessx(subject, resource, resourceAction, resourceInstance, context);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
  }
  
  public void setAuthorizationService(AuthorizationServiceExtended authorizationService)
  {
    this.authorizationService = authorizationService;
  }
  
  private void readObject(ObjectInputStream stream)
    throws IOException, ClassNotFoundException
  {
    stream.defaultReadObject();
    // The field is transient, so after default deserialization it is restored from the Spring bean
    // named AuthorizationServiceEJB rather than by JNDI.
    this.authorizationService = SpringBeanFactory.getBean("AuthorizationServiceEJB", AuthorizationServiceExtended.class);
  }
}
