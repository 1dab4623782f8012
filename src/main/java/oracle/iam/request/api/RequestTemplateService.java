/*
 * Declares the request-template operations: create, read, search, modify and delete templates, and
 * grant or revoke a template for roles by role name. RequestTemplateServiceDelegate implements it
 * on the client by forwarding each method to the x-suffixed method of
 * RequestTemplateServiceExtended with a wrapped context string added. The interface is marked both
 * @Deprecated and @Service.
 */
package oracle.iam.request.api;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.platform.annotations.Service;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.vo.RequestTemplate;
import oracle.iam.request.vo.RequestTemplateSearchCriteria;

@Deprecated
@Service
public abstract interface RequestTemplateService
{
public abstract RequestTemplate createTemplate(RequestTemplate template)
  throws RequestServiceException;

/**
 * Same as the single-argument createTemplate but also takes role names; the delegate passes the
 * list through unchanged to createTemplatex.
 */
public abstract RequestTemplate createTemplate(RequestTemplate template, List<String> roleNames)
  throws RequestServiceException;

public abstract List<RequestTemplate> getTemplates(String category, String status)
  throws RequestServiceException;

public abstract List<String> getTemplateNames(String category)
  throws RequestServiceException;

public abstract List<RequestTemplate> searchTemplates(RequestTemplateSearchCriteria criteria, Map<String, Object> queryParam)
  throws RequestServiceException;

public abstract RequestTemplate modifyTemplate(RequestTemplate template)
  throws RequestServiceException;

/**
 * Takes a Timestamp as well as the id; the delegate forwards both to deleteTemplatex unchanged.
 */
public abstract void deleteTemplate(Long templateId, Timestamp timestamp)
		  throws RequestServiceException;

public abstract List<Role> getGrantedRolesWithTemplate(Long templateId)
		  throws RequestServiceException;

public abstract void grantTemplateToRoles(Long templateId, List<String> roleNames)
		  throws RequestServiceException;

public abstract void revokeTemplateFromRoles(Long templateId, List<String> roleNames)
		  throws RequestServiceException;

public abstract RequestTemplate getTemplate(String templatename)
		  throws RequestServiceException;
}
