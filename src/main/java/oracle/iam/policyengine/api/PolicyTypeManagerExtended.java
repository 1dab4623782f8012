/*
 * Declares the policy-type queries that PolicyTypeManagerDelegate forwards to. Each method matches
 * one delegate method, with an x suffix on the name and the wrapped context string added as its
 * final argument.
 */
package oracle.iam.policyengine.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.exception.EntitySearchException;
import oracle.iam.platform.entitymgr.exception.ValidationFailedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.policyengine.exception.PolicyTypeManagerException;
import oracle.iam.policyengine.vo.PolicyType;

/**
 * The delegate obtains instances through JNDI or a Spring bean. It unwraps only EJBException, so
 * the checked exceptions declared here reach its callers unchanged.
 */
public abstract interface PolicyTypeManagerExtended
{
  public abstract List getAllowedAttributePathElementsx(String policyTypeName, String wrappedContext)
    throws PolicyTypeManagerException;

  /**
   * The four-argument overload adds the path elements and a configuration map, both passed through
   * unchanged from the delegate.
   */
  public abstract List getAllowedAttributePathElementsx(String policyTypeName, List pathElements, Map configParams, String wrappedContext)
    throws PolicyTypeManagerException;

  /**
   * Value-path queries add a SearchCriteria between the path elements and configParams.
   */
  public abstract List getAllowedAttributeValuePathElementsx(String policyTypeName, List pathElements, SearchCriteria criteria, Map configParams, String wrappedContext)
    throws PolicyTypeManagerException;

  public abstract List getAllowedReturnAttributePathElementsx(String policyTypeName, String wrappedContext)
    throws PolicyTypeManagerException;

  public abstract List getAllowedReturnAttributePathElementsx(String policyTypeName, List pathElements, Map configParams, String wrappedContext)
    throws PolicyTypeManagerException;

  public abstract List getAllowedReturnAttributeValuePathElementsx(String policyTypeName, List pathElements, SearchCriteria criteria, Map configParams, String wrappedContext)
    throws PolicyTypeManagerException;

  /**
   * getDetailsx and searchx declare entity-manager exceptions, while the path-element queries
   * declare only PolicyTypeManagerException.
   */
  public abstract PolicyType getDetailsx(String policyTypeName, Set attributes, String wrappedContext)
    throws ValidationFailedException, NoSuchEntityException, AccessDeniedException, EntitySearchException;

  public abstract List getPathElementsx(String policyTypeName, String path, String wrappedContext)
    throws PolicyTypeManagerException;

  public abstract List getReturnPathElementsx(String policyTypeName, String path, String wrappedContext)
    throws PolicyTypeManagerException;

  public abstract List searchx(SearchCriteria criteria, Set attributes, Map configParams, String wrappedContext)
    throws EntitySearchException, AccessDeniedException, NoSuchEntityException, ValidationFailedException;
}
