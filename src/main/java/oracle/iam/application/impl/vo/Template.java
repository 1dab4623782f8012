package oracle.iam.application.impl.vo;

import java.io.Serializable;

/**
 * An application template as the deployment manager moves it: its name and its XML.
 */
public class Template implements Serializable {

    /**
     * Fixed serial version; serialized copies stay readable only while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Both fields stay null until set; nothing here checks them.
     */
    private String displayName;
    private String templateData;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTemplateData() {
        return templateData;
    }

    public void setTemplateData(String templateData) {
        this.templateData = templateData;
    }
}
