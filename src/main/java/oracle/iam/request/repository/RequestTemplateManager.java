package oracle.iam.request.repository;

import java.util.List;

import oracle.iam.platform.Platform;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.vo.RequestTemplate;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Reads and changes the request templates (table REQUEST_TEMPLATE).
 */
public class RequestTemplateManager {

    private static final String GET_TEMPLATES =
        "SELECT RET_KEY, TEMPLATE_NAME, TEMPLATE_DATA FROM REQUEST_TEMPLATE WHERE TEMPLATE_NAME LIKE ? ORDER BY RET_KEY";
    private static final String MODIFY_TEMPLATE = "UPDATE REQUEST_TEMPLATE SET TEMPLATE_NAME = ?, TEMPLATE_DATA = ? WHERE RET_KEY = ?";

    private static RequestTemplateManager instance;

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
            if (new JdbcTemplate(Platform.getOperationalDS()).update(MODIFY_TEMPLATE, template.getTemplateName(),
                    template.getTemplateData(), template.getTemplateKey()) == 0) {
                throw new RequestServiceException("No request template with key " + template.getTemplateKey());
            }
        } catch (DataAccessException e) {
            throw new RequestServiceException("Cannot store the request template " + template.getTemplateName(), e);
        }
        return template;
    }
}
