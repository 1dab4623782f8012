/*
 * Declares the remote-facing form of the template operations. Each method here matches one of
 * RequestTemplateService, adds an x suffix to the name and takes a wrapped_context string as its
 * last parameter. RequestTemplateServiceDelegate fills that parameter with the output of
 * ContextManager.wrapContext, so the caller's context travels with every request. Raw List and Map
 * types are used here, while RequestTemplateService declares generic ones.
 */
package oracle.iam.request.api;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.vo.RequestTemplate;
import oracle.iam.request.vo.RequestTemplateSearchCriteria;

public abstract interface RequestTemplateServiceExtended
{
/**
 * Gets one template by name; this is the target of the delegate's getTemplate.
 */
public abstract RequestTemplate getTemplatex(String templatename , String wrapped_context)
  throws RequestServiceException;

public abstract List getTemplateNamesx(String category , String wrapped_context)
  throws RequestServiceException;

public abstract RequestTemplate createTemplatex(RequestTemplate template , String wrapped_context)
  throws RequestServiceException;

/**
 * Overload that also carries role names; the delegate maps its two-argument createTemplate to this
 * method.
 */
public abstract RequestTemplate createTemplatex(RequestTemplate template, List roleNames , String wrapped_context)
  throws RequestServiceException;

public abstract List getTemplatesx(String category, String status , String wrapped_context)
  throws RequestServiceException;

public abstract RequestTemplate modifyTemplatex(RequestTemplate template , String wrapped_context)
  throws RequestServiceException;

/**
 * The delegate always calls this with its own wrapped context, even when that value is null.
 */
public abstract void deleteTemplatex(Long templateId, Timestamp timestamp , String wrapped_context)
  throws RequestServiceException;

public abstract void grantTemplateToRolesx(Long templateId, List roleNames , String wrapped_context)
  throws RequestServiceException;

public abstract void revokeTemplateFromRolesx(Long templateId, List roleNames , String wrapped_context)
  throws RequestServiceException;

public abstract List getGrantedRolesWithTemplatex(Long templateId , String wrapped_context)
  throws RequestServiceException;

/**
 * Search call that receives the criteria and the query parameter map exactly as the delegate was
 * given them.
 */
public abstract List searchTemplatesx(RequestTemplateSearchCriteria criteria, Map queryParam , String wrapped_context)
  throws RequestServiceException;
}
