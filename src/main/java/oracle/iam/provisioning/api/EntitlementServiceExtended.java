/*
 * Remote contract that EntitlementServiceDelegate forwards to. Each operation matches one public
 * delegate method but adds a trailing String carrying the caller's context as produced by
 * ContextManager.wrapContext. That string may be null when wrapping failed on the client side.
 */
package oracle.iam.provisioning.api;

import java.util.HashMap;
import java.util.List;

import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.authopss.vo.OperationContext;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.provisioning.exception.BulkException;
import oracle.iam.provisioning.exception.DuplicateEntitlementException;
import oracle.iam.provisioning.exception.EntitlementNotFoundException;
import oracle.iam.provisioning.exception.FormFieldNotFoundException;
import oracle.iam.provisioning.exception.FormNotFoundException;
import oracle.iam.provisioning.exception.GenericEntitlementServiceException;
import oracle.iam.provisioning.exception.ITResourceNotFoundException;
import oracle.iam.provisioning.exception.LookupValueNotFoundException;
import oracle.iam.provisioning.exception.ObjectNotFoundException;
import oracle.iam.provisioning.vo.Entitlement;

public abstract interface EntitlementServiceExtended
{
  public abstract Entitlement addEntitlementx(Entitlement entitlement, String wrappedContext)
    throws ITResourceNotFoundException, ObjectNotFoundException, DuplicateEntitlementException, GenericEntitlementServiceException, FormFieldNotFoundException, LookupValueNotFoundException, FormNotFoundException, AccessDeniedException;

  /**
   * Bulk operations declare only BulkException, so per-item problems have to be reported through
   * it.
   */
  public abstract List addEntitlementsx(List entitlements, String wrappedContext)
    throws BulkException;

  /**
   * The returned boolean is passed back to the delegate's caller unchanged.
   */
  public abstract boolean deleteEntitlementx(long entitlementId, String wrappedContext)
    throws GenericEntitlementServiceException, AccessDeniedException;

  public abstract void deleteEntitlementsx(long[] entitlementIds, String wrappedContext)
    throws BulkException;

  public abstract Entitlement findEntitlementx(long entitlementId, String wrappedContext)
    throws GenericEntitlementServiceException, EntitlementNotFoundException;

  /**
   * Overload that also carries an OperationContext; the wrapped context stays the last parameter
   * in both lookups.
   */
  public abstract Entitlement findEntitlementx(long entitlementId, OperationContext operationContext, String wrappedContext)
    throws GenericEntitlementServiceException, EntitlementNotFoundException;

  /**
   * The params map is typed as HashMap, so delegate callers must supply that concrete class.
   */
  public abstract List findEntitlementsx(SearchCriteria criteria, HashMap params, String wrappedContext)
    throws GenericEntitlementServiceException;

  public abstract Entitlement updateEntitlementx(Entitlement entitlement, String wrappedContext)
    throws EntitlementNotFoundException, GenericEntitlementServiceException, AccessDeniedException;

  public abstract List updateEntitlementsx(List entitlements, String wrappedContext)
    throws BulkException;
}
