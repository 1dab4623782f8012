/*
 * Defines a fixed set of keys, each holding a camel-case string id set once by the constructor and
 * read through getId; the constants carry no other state or behavior.
 */
package oracle.iam.certification.vo;

public enum UserCertificationFilters {
    
    /**
     * Several ids differ from the constant names (HIRE_DATE is startDate, EMAIL is primaryEmail,
     * USER_STATUS is status), so code matching strings must use getId rather than name().
     */
    CERT_ID("certificationId"),
    TASK_UID("taskUid"),
    USER_ID("userId"),
    ACCOUNT_STATUS("accountStatus"),
    COMMON_NAME("commonName"),
    COUNTRYORREGION("countryOrRegion"),
    DEPARTMENTNUBMER("departmentNumber"),
    EMAIL("primaryEmail"),
    EMPLOYE_TYPE("employeeType"),
    FIRST_NAME("firstName"),
    GENERATION_QUALIFIER("generationQualifier"),
    HIRE_DATE("startDate"),
    IDENTITYSTATUS("identityStatus"),
    LAST_NAME("lastName"),
    LOCATION("location"),
    MANAGER("manager"),
    ORG_NAME("organizationName"),
    STATEORPROVINCE("stateOrProvince"),
    TITLE("title"),
    USER_NAME("userName"),
    PHASE_DECISION_CONFLICT("phaseDecisionConflict"),
    PERCENT_COMPLETE("percentComplete"),
    MIDDLE_NAME("middleName"),
    PHONE_NUMBER("phoneNumber"),
    EMPLOYEE_NUMBER("employeeNumber"),
    STREET("street"),
    POSTAL_CODE("postalCode"),
    CREATE_DATE("createDate"),
    UPDATE_DATE("updateDate"),
    CREATED_BY("createdBy"),
    UPDATED_BY("updatedBy"),
    USER_STATUS("status"),
    /**
     * Shares the id summaryRisk with SUMMARY_RISK further down, so an id does not always identify
     * a single constant.
     */
    USER_SUMMARY_RISK("summaryRisk"),
    ROLE_SUMMARY_RISK("roleSummaryRisk"),
    ACCOUNT_SUMMARY_RISK("accountSummaryRisk"),
    ENTITLEMENT_SUMMARY_RISK("entitlementSummaryRisk"),
    ROLE_DISPLAY_NAME("roleDisplayName"),
    RESOURCE_NAME("resourceName"),
    ENTITLEMENT_NAME("entitlementName"),
    ACCOUNT_NAME("accountName"),
    WORKS_FOR_ME("worksForMe"),
    CONTENT_TYPE("contentType"),
    SUMMARY_RISK("summaryRisk"),
    ITEM_RISK("itemRisk"),
    CERTIFIED("certified"),
    LAST_CERTIFICATION("lastCertification"),
    PROV_METHOD("provisioningMethod"),
    ROLE_CATEGORY("roleCategory"),
    ROLE_SECURITY_LEVEL("roleSecurityLevel"),
    ATTRIBUTE_LABEL("attributeLabel"),
    ATTRIBUTE_VALUE("attributeValue"),
    RESOURCE_TYPE("resourceType"),
    GLOSSARY_DEF("glossaryDefinition"),
    ACCOUNT_STATE("state"),
    ACCOUNT_ID("accountId"),
    ATTRIBUTE_VALUE_ID("attributeValueId"),
    ROLE_ID("roleId"),
    AUDIT_OBJECTIVE("auditObjective"),
    ENTITY_DISPLAY_NAME("entityDisplayName"),
    ENTITY_NAME("entityName"),
    ENTITY_TYPE("entityType"),
    /**
     * Same id as ENTITY_TYPE, so the two cannot be told apart by id.
     */
    ENTITY_TYPES("entityType"),
    CATEGORY("category"),
    /**
     * The two certifier constants map to dataOwner ids.
     */
    CERTIFIER_DISPLAY_NAME("dataOwnerDisplayName"),
    CERTIFIER_LOGIN("dataOwnerLogin"),
    DESCRIPTION("description"),
    DELEGATED_REVIEWER_LOGIN("delegatedReviewerLogin"),
    DELEGATED_REVIEWER_DISPLAY_NAME("delegatedReviewerDisplayName"),
    P1_DECISION("p1Decision"),
    P2_DECISION("p2Decision"),
    CERTIFICATION_COMMENTS("certificationComments"),
    ENDPOINT_ID("endPointId"),
    ENT_DEFN_ID("entDefnId"),
    CERTIFIED_BY("certifiedBy"),
    CERTIFICATION_DATE("certificationDate"),
    PH2_P2_RISK_SUMMARY("riskSummary");
    
    private static final long serialVersionUID = 1L;
  
  
    /**
     * Fixed per constant; there is no setter.
     */
    private String id;

  UserCertificationFilters(String id)
  {
    this.id = id;
  }

  public String getId()
  {
    return this.id;
  }
}
