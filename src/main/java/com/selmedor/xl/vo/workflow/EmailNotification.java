package com.selmedor.xl.vo.workflow;

import java.io.Serializable;

/**
 * This class is a value object for an email notification.
 */
public class EmailNotification implements Serializable {
    
    private String key;
    /**
     * Default false. A notification built without setters selects no recipients.
     */
    private boolean assignee;
    private boolean requester;
    private boolean user;
    private boolean userManager;
    /**
     * statusKey and status are stored separately, and setting one does not update the other.
     * emailTemplateKey and emailTemplate work the same way.
     */
    private String statusKey;
    private String status;
    /**
     * Only the key and name are held here. The template text is not part of this object.
     */
    private String emailTemplateKey;
    private String emailTemplate;

    /**
     * @return Returns the assignee.
     */
    public boolean isAssignee() {
        return assignee;
    }

    /**
     * @param assignee The assignee to set.
     */
    public void setAssignee(boolean assignee) {
        this.assignee = assignee;
    }

    /**
     * @return Returns the emailTemplate.
     */
    public String getEmailTemplate() {
        return emailTemplate;
    }

    /**
     * @param emailTemplate The emailTemplate to set.
     */
    public void setEmailTemplate(String emailTemplate) {
        this.emailTemplate = emailTemplate;
    }

    /**
     * @return Returns the requester.
     */
    public boolean isRequester() {
        return requester;
    }

    /**
     * @param requester The requester to set.
     */
    public void setRequester(boolean requester) {
        this.requester = requester;
    }

    /**
     * @return Returns the status.
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status The status to set.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return Returns the user.
     */
    public boolean isUser() {
        return user;
    }

    /**
     * @param user The user to set.
     */
    public void setUser(boolean user) {
        this.user = user;
    }

    /**
     * @return Returns the userManager.
     */
    public boolean isUserManager() {
        return userManager;
    }

    /**
     * @param userManager The userManager to set.
     */
    public void setUserManager(boolean userManager) {
        this.userManager = userManager;
    }

    /**
     * @return Returns the key.
     */
    public String getKey() {
        return key;
    }

    /**
     * @param key The key to set.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * @return Returns the emailTemplateKey.
     */
    public String getEmailTemplateKey() {
        return emailTemplateKey;
    }

    /**
     * @param emailTemplateKey The emailTemplateKey to set.
     */
    public void setEmailTemplateKey(String emailTemplateKey) {
        this.emailTemplateKey = emailTemplateKey;
    }

    /**
     * @return Returns the statusKey.
     */
    public String getStatusKey() {
        return statusKey;
    }

    /**
     * @param statusKey The statusKey to set.
     */
    public void setStatusKey(String statusKey) {
        this.statusKey = statusKey;
    }
}
