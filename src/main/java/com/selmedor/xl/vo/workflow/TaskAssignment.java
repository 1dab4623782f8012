package com.selmedor.xl.vo.workflow;

import java.io.Serializable;
import java.util.HashSet;

/**
 * Serializable value object for one assignment rule, with its target, adapter, email and
 * escalation settings.
 */
public class TaskAssignment implements Serializable {

    private String key;
    private String ruleName;
    private String ruleKey;
    private String targetType;
    private String assignmentAdapterKey;
    private String assignmentAdapter;
    private String adapterStatus;
    private String groupKey;
    private String groupName;
    private String userKey;
    private String userName;
    private String userFullName;
    private String emailTemplateKey;
    private String emailTemplate;
    /**
     * Independent of emailTemplateKey. It can be true with no template set.
     */
    private boolean sendEmail;
    /**
     * Stored as text with no unit or format check. Callers must parse it and handle bad input.
     */
    private String escalationTime;
    /**
     * Also a String, so the order in which priorities compare is decided by the callers.
     */
    private String priority;

    /**
     * The constructor assigns a second empty set, so the initializer and the constructor both
     * leave a non-null, empty set.
     */
    private HashSet assignmentAdapterMappings = new HashSet();
    
    public TaskAssignment() {
        this.assignmentAdapterMappings = new HashSet();
    }
    
    /**
     * @return Returns the adapterStatus.
     */
    public String getAdapterStatus() {
        return adapterStatus;
    }

    /**
     * @param adapterStatus The adapterStatus to set.
     */
    public void setAdapterStatus(String adapterStatus) {
        this.adapterStatus = adapterStatus;
    }

    /**
     * @return Returns the assignmentAdapter.
     */
    public String getAssignmentAdapter() {
        return assignmentAdapter;
    }

    /**
     * @param assignmentAdapter The assignmentAdapter to set.
     */
    public void setAssignmentAdapter(String assignmentAdapter) {
        this.assignmentAdapter = assignmentAdapter;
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
     * @return Returns the escalationTime.
     */
    public String getEscalationTime() {
        return escalationTime;
    }

    /**
     * @param escalationTime The escalationTime to set.
     */
    public void setEscalationTime(String escalationTime) {
        this.escalationTime = escalationTime;
    }

    /**
     * @return Returns the groupName.
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * @param groupName The groupName to set.
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * @return Returns the priority.
     */
    public String getPriority() {
        return priority;
    }

    /**
     * @param priority The priority to set.
     */
    public void setPriority(String priority) {
        this.priority = priority;
    }

    /**
     * @return Returns the ruleName.
     */
    public String getRuleName() {
        return ruleName;
    }

    /**
     * @param ruleName The ruleName to set.
     */
    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    /**
     * @return Returns the sendEmail.
     */
    public boolean isSendEmail() {
        return sendEmail;
    }

    /**
     * @param sendEmail The sendEmail to set.
     */
    public void setSendEmail(boolean sendEmail) {
        this.sendEmail = sendEmail;
    }

    /**
     * @return Returns the targetType.
     */
    public String getTargetType() {
        return targetType;
    }

    /**
     * @param targetType The targetType to set.
     */
    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    /**
     * @return Returns the userName.
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @param userName The userName to set.
     */
    public void setUserName(String userName) {
        this.userName = userName;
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
     * @return Returns the assignmentAdapterKey.
     */
    public String getAssignmentAdapterKey() {
        return assignmentAdapterKey;
    }

    /**
     * @param assignmentAdapterKey The assignmentAdapterKey to set.
     */
    public void setAssignmentAdapterKey(String assignmentAdapterKey) {
        this.assignmentAdapterKey = assignmentAdapterKey;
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
     * @return Returns the groupKey.
     */
    public String getGroupKey() {
        return groupKey;
    }

    /**
     * @param groupKey The groupKey to set.
     */
    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    /**
     * @return Returns the ruleKey.
     */
    public String getRuleKey() {
        return ruleKey;
    }

    /**
     * @param ruleKey The ruleKey to set.
     */
    public void setRuleKey(String ruleKey) {
        this.ruleKey = ruleKey;
    }

    /**
     * @return Returns the userFullName.
     */
    public String getUserFullName() {
        return userFullName;
    }

    /**
     * @param userFullName The userFullName to set.
     */
    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    /**
     * @return Returns the userKey.
     */
    public String getUserKey() {
        return userKey;
    }

    /**
     * @param userKey The userKey to set.
     */
    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    /**
     * @return Returns the assignmentAdapterMappings.
     */
    public HashSet getAssignmentAdapterMappings() {
        // Returns the live set, so mappings added through it land on this assignment.
        return assignmentAdapterMappings;
    }

    /**
     * @param assignmentAdapterMappings The assignmentAdapterMappings to set.
     */
    public void setAssignmentAdapterMappings(HashSet assignmentAdapterMappings) {
        // Replaces the set by reference. Passing null makes setAssignmentAdapterMapping throw
        // NullPointerException.
        this.assignmentAdapterMappings = assignmentAdapterMappings;
    }
    
    /**
     * Adds one mapping. AdapterMapping does not override equals, so equal-looking mappings are all
     * kept and only the same instance is de-duplicated.
     */
    public void setAssignmentAdapterMapping(AdapterMapping assignmentAdapterMapping) {
        this.assignmentAdapterMappings.add(assignmentAdapterMapping);
    }

}
