/*
 * Keeps request templates and their role grants in the operational database through Spring's
 * JdbcTemplate, built anew over Platform.getOperationalDS() in each method. Every method turns a
 * DataAccessException from its SQL into a RequestServiceException naming the template. Callers
 * share one manager from getInstance. Creating a template draws its key from the sequence before
 * the insert. Deleting removes the template's role rows before the template row.
 */
package oracle.iam.request.repository;

import java.util.List;

import oracle.iam.platform.Platform;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.vo.RequestTemplate;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Reads and changes the request templates (table REQUEST_TEMPLATE, keys from REQUEST_TEMPLATE_SEQ)
 * and the roles that a template is granted to (REQUEST_TEMPLATE_ROLES).
 */
public class RequestTemplateManager {

    private static final String GET_TEMPLATES =
        "SELECT RET_KEY, TEMPLATE_NAME, TEMPLATE_DATA FROM REQUEST_TEMPLATE WHERE TEMPLATE_NAME LIKE ? ORDER BY RET_KEY";
    private static final String MODIFY_TEMPLATE = "UPDATE REQUEST_TEMPLATE SET TEMPLATE_NAME = ?, TEMPLATE_DATA = ? WHERE RET_KEY = ?";
    private static final String CREATE_TEMPLATE = "INSERT INTO REQUEST_TEMPLATE (RET_KEY, TEMPLATE_NAME, TEMPLATE_DATA) VALUES (?, ?, ?)";
    private static final String DELETE_TEMPLATE = "DELETE FROM REQUEST_TEMPLATE WHERE RET_KEY = ?";
    private static final String GET_ROLES = "SELECT UGP_KEY FROM REQUEST_TEMPLATE_ROLES WHERE RET_KEY = ? ORDER BY UGP_KEY";
    /**
     * Inserts only when the pair is absent, so granting the same role twice leaves one row; the
     * four placeholders are the pair to insert, then the same pair for the existence check.
     */
    private static final String GRANT_ROLE = "INSERT INTO REQUEST_TEMPLATE_ROLES (RET_KEY, UGP_KEY) SELECT ?, ? FROM DUAL"
        + " WHERE NOT EXISTS (SELECT 1 FROM REQUEST_TEMPLATE_ROLES WHERE RET_KEY = ? AND UGP_KEY = ?)";
    private static final String REVOKE_ROLE = "DELETE FROM REQUEST_TEMPLATE_ROLES WHERE RET_KEY = ? AND UGP_KEY = ?";
    private static final String REVOKE_ALL = "DELETE FROM REQUEST_TEMPLATE_ROLES WHERE RET_KEY = ?";

    private static RequestTemplateManager instance;

    /**
     * Synchronized so that concurrent first calls create only one instance; the manager keeps no
     * other state.
     */
    public static synchronized RequestTemplateManager getInstance() {
        if (null == instance) {
            instance = new RequestTemplateManager();
        }
        return instance;
    }

    /**
     * The templates whose name matches the pattern (as in SQL LIKE).
     */
    public List<RequestTemplate> getTemplates(String namePattern) throws RequestServiceException {
        try {
            // Maps each row to a RequestTemplate in key order; a pattern like "Access%" matches
            // names starting with Access, and no match yields an empty list.
            return new JdbcTemplate(Platform.getOperationalDS()).query(GET_TEMPLATES, (rs, row) -> {
                RequestTemplate template = new RequestTemplate();
                template.setTemplateKey(rs.getLong("RET_KEY"));
                template.setTemplateName(rs.getString("TEMPLATE_NAME"));
                template.setTemplateData(rs.getString("TEMPLATE_DATA"));
                return template;
            }, namePattern);
        } catch (DataAccessException e) {
            throw new RequestServiceException("Cannot read the request templates " + namePattern, e);
        }
    }

    /**
     * Stores the template's name and data.
     */
    public RequestTemplate modifyTemplate(RequestTemplate template) throws RequestServiceException {
        try {
            // The update count is the number of rows changed; zero means no row has this key,
            // which is reported as an error instead of returning the template unchanged.
            if (new JdbcTemplate(Platform.getOperationalDS()).update(MODIFY_TEMPLATE, template.getTemplateName(),
                    template.getTemplateData(), template.getTemplateKey()) == 0) {
                throw new RequestServiceException("No request template with key " + template.getTemplateKey());
            }
        } catch (DataAccessException e) {
            throw new RequestServiceException("Cannot store the request template " + template.getTemplateName(), e);
        }
        return template;
    }

    /**
     * Stores a new template under a new key, which it is given.
     */
    public RequestTemplate createTemplate(RequestTemplate template) throws RequestServiceException {
        try {
            JdbcTemplate db = new JdbcTemplate(Platform.getOperationalDS());
            // The key is set on the caller's object before the insert, so it stays set even if the
            // insert then fails, and that sequence value is used up.
            template.setTemplateKey(db.queryForObject("SELECT REQUEST_TEMPLATE_SEQ.NEXTVAL FROM DUAL", Long.class));
            db.update(CREATE_TEMPLATE, template.getTemplateKey(), template.getTemplateName(), template.getTemplateData());
        } catch (DataAccessException e) {
            throw new RequestServiceException("Cannot store the request template " + template.getTemplateName(), e);
        }
        return template;
    }

    /**
     * Removes the template and its grants to roles.
     */
    public void deleteTemplate(Long templateKey) throws RequestServiceException {
        try {
            JdbcTemplate db = new JdbcTemplate(Platform.getOperationalDS());
            // Grants go first so no REQUEST_TEMPLATE_ROLES rows for the key remain; this runs even
            // when no template has the key, and that case is only detected by the delete below.
            db.update(REVOKE_ALL, templateKey);
            if (db.update(DELETE_TEMPLATE, templateKey) == 0) {
                throw new RequestServiceException("No request template with key " + templateKey);
            }
        } catch (DataAccessException e) {
            throw new RequestServiceException("Cannot delete the request template " + templateKey, e);
        }
    }

    /**
     * The keys of the roles the template is granted to.
     */
    public List<String> getRoleKeys(Long templateKey) throws RequestServiceException {
        try {
            // Keys come back as strings in ascending order, or as an empty list when the template
            // has no grants.
            return new JdbcTemplate(Platform.getOperationalDS()).queryForList(GET_ROLES, String.class, templateKey);
        } catch (DataAccessException e) {
            throw new RequestServiceException("Cannot read the roles of request template " + templateKey, e);
        }
    }

    public void grantRole(Long templateKey, String roleKey) throws RequestServiceException {
        // The first templateKey feeds only the error message; the rest bind in order, so key 7 and
        // role "R1" bind 7, "R1", 7, "R1".
        change(GRANT_ROLE, templateKey, templateKey, roleKey, templateKey, roleKey);
    }

    public void revokeRole(Long templateKey, String roleKey) throws RequestServiceException {
        // The delete count is not checked, so revoking a grant that does not exist ends without
        // error.
        change(REVOKE_ROLE, templateKey, templateKey, roleKey);
    }

    /**
     * args bind to the placeholders of sql in order; templateKey appears only in the error
     * message.
     */
    private static void change(String sql, Long templateKey, Object... args) throws RequestServiceException {
        try {
            new JdbcTemplate(Platform.getOperationalDS()).update(sql, args);
        } catch (DataAccessException e) {
            throw new RequestServiceException("Cannot change the roles of request template " + templateKey, e);
        }
    }
}
