package oracle.iam.request.vo;

import java.io.Serializable;

/**
 * What request templates are searched by: their name, in which "*" stands for any characters.
 */
public class RequestTemplateSearchCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stored as given, with any "*" kept; nothing here trims, checks or escapes it.
     */
    private String templateName;

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }
}
