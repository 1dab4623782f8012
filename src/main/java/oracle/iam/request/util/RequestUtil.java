package oracle.iam.request.util;

import java.util.List;

import oracle.iam.platform.Platform;
import oracle.iam.request.exception.RequestServiceException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Settings and names the request feature looks up: whether approval workflows run (the system
 * property workflowservice.enabled) and under which policy (workflowpolicy.enabled), the names
 * and keys of organizations, users and the entities requested.
 */
public class RequestUtil {

    static final String WORKFLOWS_ENABLED = "workflowservice.enabled";
    static final String WORKFLOW_POLICY_ENABLED = "workflowpolicy.enabled";

    private static final String SYSTEM_PROPERTY = "SELECT PTY_VALUE FROM PTY WHERE PTY_KEYWORD = ?";
    private static final String ORGANIZATION_NAME = "SELECT ACT_NAME FROM ACT WHERE ACT_KEY = ?";
    private static final String ORGANIZATION_KEY = "SELECT ACT_KEY FROM ACT WHERE ACT_NAME = ?";
    private static final String USER_DISPLAY_NAME = "SELECT USR_DISPLAY_NAME FROM USR WHERE USR_KEY = ?";
    private static final String USER_LOGIN = "SELECT USR_LOGIN FROM USR WHERE USR_KEY = ?";
    private static final String USER_KEY = "SELECT USR_KEY FROM USR WHERE UPPER(USR_LOGIN) = UPPER(?)";
    private static final String ROLE_NAME = "SELECT UGP_DISPLAY_NAME FROM UGP WHERE UGP_KEY = ?";
    private static final String APPLICATION_INSTANCE_NAME = "SELECT APP_INSTANCE_DISPLAY_NAME FROM APP_INSTANCE WHERE APP_INSTANCE_KEY = ?";
    private static final String ENTITLEMENT_NAME = "SELECT ENT_DISPLAY_NAME FROM ENT_LIST WHERE ENT_LIST_KEY = ?";

    private static final RequestUtil INSTANCE = new RequestUtil();

    public static RequestUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Requests are auto-approved unless the approval workflows run.
     */
    public boolean isWorkflowsDisabled() throws RequestServiceException {
        // A missing property counts as disabled, as does any value other than "true" in any case,
        // e.g. "yes" or "1".
        return !"true".equalsIgnoreCase(value(SYSTEM_PROPERTY, WORKFLOWS_ENABLED));
    }

    public boolean isWorkflowPolicyEnabled() throws RequestServiceException {
        // A missing property or any value other than "true" in any case counts as not enabled.
        return "true".equalsIgnoreCase(value(SYSTEM_PROPERTY, WORKFLOW_POLICY_ENABLED));
    }

    public String getOrganizationName(String organizationKey) throws RequestServiceException {
        // The key must parse as a long. A null or non-numeric key throws NumberFormatException,
        // not RequestServiceException.
        return value(ORGANIZATION_NAME, Long.valueOf(organizationKey));
    }

    public String getOrganizationKey(String organizationName) throws RequestServiceException {
        return value(ORGANIZATION_KEY, organizationName);
    }

    public String getUserDisplayName(String userKey) throws RequestServiceException {
        // The key must parse as a long, or NumberFormatException is thrown.
        return value(USER_DISPLAY_NAME, Long.valueOf(userKey));
    }

    public String getUserLogin(String userKey) throws RequestServiceException {
        return value(USER_LOGIN, Long.valueOf(userKey));
    }

    /**
     * The key of the user with this login (in any case), or null.
     */
    public String getUserKey(String userLogin) throws RequestServiceException {
        // Both sides are upper-cased, so "jdoe" finds "JDOE". Only the first matching row is
        // returned.
        return value(USER_KEY, userLogin);
    }

    /**
     * The display name of a requested role, application instance or entitlement; the key for
     * any other entity type.
     */
    public String getBeneficiaryEntityName(String entityType, String entityKey) throws RequestServiceException {
        // Type names are compared case-sensitively, so "role" falls through and gives back the key
        // itself.
        String sql = "Role".equals(entityType) ? ROLE_NAME
                : "ApplicationInstance".equals(entityType) ? APPLICATION_INSTANCE_NAME
                : "Entitlement".equals(entityType) ? ENTITLEMENT_NAME : null;
        // For the three known types the key must parse as a long.
        return null == sql ? entityKey : value(sql, Long.valueOf(entityKey));
    }

    /**
     * The first column of the first row the query gives, or null.
     */
    private static String value(String sql, Object arg) throws RequestServiceException {
        try {
            List<String> values = new JdbcTemplate(Platform.getOperationalDS()).queryForList(sql, String.class, arg);
            // No row gives null. With several rows, only the first counts.
            return values.isEmpty() ? null : values.get(0);
        } catch (DataAccessException e) {
            throw new RequestServiceException("Cannot look up " + arg, e);
        }
    }
}
