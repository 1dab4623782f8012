/*
 * Keeps request templates through the template manager singleton and links them to roles, turning
 * each role name into a role key through the platform's role manager before a grant or revoke.
 * Name lookups go to the manager's pattern search, with '%' as its wildcard. Filtered listings
 * read every template and then test each one. A template's status is worked out only when a status
 * filter is given, and it costs one model lookup at the request service for each template.
 * createTemplate with roles first creates the template and then grants it, one role at a time,
 * under the new template's key.
 */
package oracle.iam.request.impl;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.platform.Platform;
import oracle.iam.request.api.RequestTemplateService;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.repository.RequestTemplateManager;
import oracle.iam.request.vo.RequestTemplate;
import oracle.iam.request.vo.RequestTemplateSearchCriteria;

/**
 * Request templates, kept by the template manager, and the roles they are granted to (by role
 * name). A template is of the category of each entity type it restricts; its status is "Active"
 * while a request model, not deprecated, is there for it, else "Inactive".
 */
public class RequestTemplateServiceImpl implements RequestTemplateService {

    private static RequestTemplateManager templates() {
        return RequestTemplateManager.getInstance();
    }

    public RequestTemplate createTemplate(RequestTemplate template) throws RequestServiceException {
        // The template's name is passed as the search pattern, so any match at all counts as a
        // clash and stops the creation.
        if (!templates().getTemplates(template.getTemplateName()).isEmpty()) {
            throw new RequestServiceException("Request template " + template.getTemplateName() + " exists already");
        }
        return templates().createTemplate(template);
    }

    public RequestTemplate createTemplate(RequestTemplate template, List<String> roleNames) throws RequestServiceException {
        RequestTemplate created = createTemplate(template);
        // Uses the key from the created template the manager returns, because the caller's object
        // may not hold one yet.
        grantTemplateToRoles(created.getTemplateKey(), roleNames);
        return created;
    }

    /**
     * The templates of the category and the status (any when null).
     */
    public List<RequestTemplate> getTemplates(String category, String status) throws RequestServiceException {
        List<RequestTemplate> found = new ArrayList<RequestTemplate>();
        // "%" as the pattern matches every template, so the filtering below is done in memory.
        for (RequestTemplate template : templates().getTemplates("%")) {
            // A null category or status lets every template through. Otherwise the category must
            // be one of the entity types that RequestServiceImpl.entityTypes reports for the
            // template, and the status compares without case, so "active" matches "Active". The
            // model lookup in status() runs only when a status is given.
            if ((null == category || RequestServiceImpl.entityTypes(template).contains(category))
                    && (null == status || status.equalsIgnoreCase(status(template)))) {
                found.add(template);
            }
        }
        return found;
    }

    private static String status(RequestTemplate template) {
        try {
            // Finding any model for the template's name makes the status "Active". Any
            // RequestServiceException from the lookup counts as "Inactive", and nothing more is
            // checked here.
            Platform.getService(oracle.iam.request.api.RequestService.class).getModelForTemplate(template.getTemplateName());
            return "Active";
        } catch (RequestServiceException e) {
            return "Inactive";
        }
    }

    public List<String> getTemplateNames(String category) throws RequestServiceException {
        List<String> names = new ArrayList<String>();
        for (RequestTemplate template : getTemplates(category, null)) {
            names.add(template.getTemplateName());
        }
        return names;
    }

    /**
     * The templates whose name matches the criteria's ("*" for any characters; any when none),
     * from the row STARTROW to the row ENDROW (from 1) of the query parameters when they are given.
     */
    public List<RequestTemplate> searchTemplates(RequestTemplateSearchCriteria criteria, Map<String, Object> queryParam)
            throws RequestServiceException {
        // With no criteria or no name, "*" matches everything. '*' becomes the manager's '%'
        // wildcard, so "Emp*" is searched as "Emp%".
        String name = null == criteria || null == criteria.getTemplateName() ? "*" : criteria.getTemplateName();
        List<RequestTemplate> found = templates().getTemplates(name.replace('*', '%'));
        if (null == queryParam) {
            return found;
        }
        // Row numbers count from 1 and include both ends, and toString lets an Integer or a String
        // be passed. A value that is not a number throws NumberFormatException. A missing ENDROW
        // means the last row.
        int start = null == queryParam.get(STARTROW) ? 1 : Integer.parseInt(queryParam.get(STARTROW).toString());
        int end = null == queryParam.get(ENDROW) ? found.size() : Integer.parseInt(queryParam.get(ENDROW).toString());
        // Clamps the bounds to the list. With 10 templates, STARTROW 3 and ENDROW 5 give from 2
        // and subList(2, 5), which is rows 3 to 5. STARTROW 0 is treated as 1. STARTROW 20 gives
        // from 10 and an empty list. An ENDROW below STARTROW also gives an empty list, because
        // the upper bound is raised to from.
        int from = Math.min(Math.max(start, 1) - 1, found.size());
        // Copies the slice so the result does not stay a view of the manager's list.
        return new ArrayList<RequestTemplate>(found.subList(from, Math.max(from, Math.min(end, found.size()))));
    }

    private static final String STARTROW = "STARTROW";
    private static final String ENDROW = "ENDROW";

    public RequestTemplate getTemplate(String templatename) throws RequestServiceException {
        // Single templates are read through the request service, not the template manager.
        return Platform.getService(oracle.iam.request.api.RequestService.class).getTemplate(templatename);
    }

    public RequestTemplate modifyTemplate(RequestTemplate template) throws RequestServiceException {
        return templates().modifyTemplate(template);
    }

    public void deleteTemplate(Long templateId, Timestamp timestamp) throws RequestServiceException {
        templates().deleteTemplate(templateId);
    }

    public List<Role> getGrantedRolesWithTemplate(Long templateId) throws RequestServiceException {
        List<Role> roles = new ArrayList<Role>();
        try {
            // A RequestServiceException from the manager passes through unchanged. Any other
            // failure, such as a role key the role manager cannot resolve, is wrapped with the
            // template's id.
            for (String roleKey : templates().getRoleKeys(templateId)) {
                roles.add(Platform.getService(RoleManager.class).getDetails(roleKey, null));
            }
        } catch (RequestServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new RequestServiceException("Cannot read the roles of request template " + templateId, e);
        }
        return roles;
    }

    public void grantTemplateToRoles(Long templateId, List<String> roleNames) throws RequestServiceException {
        // Grants stop at the first role name that cannot be resolved, and grants already made for
        // earlier names stay in place. An empty list does nothing.
        for (String roleName : roleNames) {
            templates().grantRole(templateId, roleKey(roleName));
        }
    }

    public void revokeTemplateFromRoles(Long templateId, List<String> roleNames) throws RequestServiceException {
        for (String roleName : roleNames) {
            templates().revokeRole(templateId, roleKey(roleName));
        }
    }

    private static String roleKey(String roleName) throws RequestServiceException {
        try {
            // Looks the role up by its name attribute and returns its entity id as the key. Any
            // failure, including an unknown name, becomes "No role".
            return Platform.getService(RoleManager.class).getDetails(RoleManagerConstants.ROLE_NAME, roleName, null).getEntityId();
        } catch (Exception e) {
            throw new RequestServiceException("No role " + roleName, e);
        }
    }
}
