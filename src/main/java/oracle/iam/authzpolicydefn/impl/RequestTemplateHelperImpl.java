package oracle.iam.authzpolicydefn.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.authzpolicydefn.api.FeatureManagerConstants;
import oracle.iam.authzpolicydefn.api.RequestTemplateHelper;
import oracle.iam.authzpolicydefn.exception.PolicyCreateException;
import oracle.iam.authzpolicydefn.exception.PolicySearchException;
import oracle.iam.authzpolicydefn.exception.PolicyUpdateException;
import oracle.iam.authzpolicydefn.vo.AuthzPolicy;
import oracle.iam.identity.vo.Identity;
import oracle.iam.platform.Platform;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.impl.RequestTemplateServiceImpl;

/**
 * Who may use a request template: the template's policy in the policy store, named by the
 * template and TEMPLATEAPPENDER, on the feature REQUEST_TEMPLATE_INSTANCE with the action that
 * initiates a request, its description and its role assignees. The templates are those of the
 * request template service.
 */
public class RequestTemplateHelperImpl implements RequestTemplateHelper {

    private static final String USER_ROLES_QUERY = "SELECT UGP_KEY FROM USG WHERE USR_KEY = ?";

    private final OESPolicyServiceImpl policies = new OESPolicyServiceImpl();

    /** Sets the template's policy: its description and the roles that may use the template. */
    public void modifyRequestTemplate(String templateName, String desc, List<? extends Identity> roleNames)
        throws PolicyCreateException {
        try {
            // The template must exist with the request template service before its policy is
            // written. A failed lookup is reported as a create failure.
            if (!templateNames().contains(templateName)) {
                throw new PolicyCreateException("No request template " + templateName);
            }
        } catch (PolicySearchException e) {
            throw new PolicyCreateException(e.getMessage(), e);
        }
        AuthzPolicy policy = new AuthzPolicy();
        policy.setName(policyName(templateName));
        policy.setDisplayName(templateName);
        policy.setDescription(desc);
        policy.setFeature(new FeatureManagerImpl().getFeature(FeatureManagerConstants.Features.REQUEST_TEMPLATE_INSTANCE.getId()));
        // The policy grants exactly one action: initiating a request.
        policy.setActions(new ArrayList<>(List.of(policy.getFeature().getAction(
            FeatureManagerConstants.RequestTemplateInstanceActions.INTITIATE_REQUEST.getId()))));
        // The roles are copied into a new list. A null roleNames throws here.
        policy.setRoleAssignees(new ArrayList<Identity>(roleNames));
        try {
            // Writes the policy whatever its state: it is created when the store has none of this
            // name, otherwise replaced.
            if (policies.getPolicy(policy.getName()) == null) {
                policies.createPolicy(policy);
            } else {
                policies.modifyPolicy(policy);
            }
        } catch (PolicyCreateException e) {
            throw e;
        } catch (Exception e) {
            throw new PolicyCreateException("Cannot set the policy of request template " + templateName, e);
        }
    }

    /** Removes the template's policy; the template itself stays with the request template service. */
    public void deleteRequestTemplate(String templatename) throws PolicyUpdateException {
        policies.deletePolicy(policyName(templatename));
    }

    public List<String> searchTemplates() throws PolicySearchException {
        return templateNames();
    }

    /** The roles of the template's policy; none when the template has no policy. */
    public List<Identity> getRoles(String templatename) throws PolicySearchException {
        AuthzPolicy policy = policies.getPolicy(policyName(templatename));
        return policy == null ? new ArrayList<Identity>() : new ArrayList<Identity>(policy.getRoleAssignees());
    }

    /** By template, the actions the user's roles are granted on it. */
    public Map<String, List<String>> allPermissionListForUser(String userid) throws PolicySearchException {
        return permissions(userRoles(userid));
    }

    /** The templates the user may use, through the user's roles or the role everyone holds (public_role). */
    public List<String> permissionListForUser(String userid, String public_role) throws PolicySearchException {
        Set<String> roles = userRoles(userid);
        // The set is the fresh one built by userRoles, so adding the public role changes nothing
        // shared.
        roles.add(public_role);
        return new ArrayList<String>(permissions(roles).keySet());
    }

    private Map<String, List<String>> permissions(Set<String> roles) throws PolicySearchException {
        Map<String, List<String>> permissions = new LinkedHashMap<String, List<String>>();
        // Results keep the order of the template service's names. Templates without a policy are
        // skipped.
        for (String templateName : templateNames()) {
            AuthzPolicy policy = policies.getPolicy(policyName(templateName));
            if (policy != null) {
                // One matching role is enough to grant the template, hence the break.
                for (String role : policy.getRoleAssigneesAsString()) {
                    if (roles.contains(role)) {
                        // The value is all actions of the policy, not only those tied to the
                        // matching role.
                        permissions.put(templateName, policy.getActionsAsString());
                        break;
                    }
                }
            }
        }
        return permissions;
    }

    private static List<String> templateNames() throws PolicySearchException {
        try {
            return new RequestTemplateServiceImpl().getTemplateNames(null);
        } catch (RequestServiceException e) {
            throw new PolicySearchException("Cannot read the request templates", e);
        }
    }

    private static Set<String> userRoles(String userid) throws PolicySearchException {
        Set<String> roles = new LinkedHashSet<String>();
        // Try-with-resources closes the connection, statement and result set even when the query
        // fails.
        try (Connection connection = Platform.getOperationalDS().getConnection();
             PreparedStatement ps = connection.prepareStatement(USER_ROLES_QUERY)) {
            ps.setString(1, userid);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // Roles are UGP_KEY values read as strings. They match policy assignees only
                    // by string equality. The set drops duplicates.
                    roles.add(rs.getString(1));
                }
            }
        } catch (SQLException e) {
            throw new PolicySearchException("Cannot read the roles of user " + userid, e);
        }
        return roles;
    }

    private static String policyName(String templateName) {
        // Every method derives the policy name this way, so lookups find the policies that
        // modifyRequestTemplate writes.
        return templateName + TEMPLATEAPPENDER;
    }
}
