/*
 * Names the fields a role certification can be filtered on. Each constant carries a property key,
 * returned by getId, that callers use in place of the constant's own name.
 */
package oracle.iam.certification.vo;

public enum RoleCertificationFilters
{
  CERT_ID("certificationId"),
  TASK_UID("taskUid"),
  USER_ID("userId"), 
  ROLE_ID("roleId"),
  ROLE_NAME("roleName"), 
  /**
   * Keys are not unique: ROLE_DESCRIPTION and DESCRIPTION both map to "description", and
   * ENTITY_TYPE and ENTITY_TYPES both map to "entityType". So getId alone cannot tell these
   * constants apart.
   */
  ROLE_DESCRIPTION("description"), 
  ITEM_RISK("itemRisk"), 
  CERTIFIED("certified"), 
  ROLE_CATEGORY("roleCategory"), 
  ROLE_SECURITY_LEVEL("roleSecurityLevel"), 
  ATTRIBUTE_NAME("attributeName"), 
  ATTRIBUTE_LABEL("attributeLabel"),
  ATTRIBUTE_VALUE("attributeValue"), 
  GLOSSARY_DEF("glossaryDefinition"),
  ENDPOINT_NAME("endPointName"),
  NAMESPACE_NAME("namespaceName"), 
  POLICY_NAME("policyName"), 
  LAST_CERTIFICATION("lastCertification"), 
  PROV_METHOD("provisioningMethod"),
  ROLE_SUMMARY_RISK("roleSummaryRisk"),
  AUDIT_OBJECTIVE("auditObjective"),
  ENTITY_DISPLAY_NAME("entityDisplayName"),
  ENTITY_NAME("entityName"),
  ENTITY_TYPE("entityType"),
  ENTITY_TYPES("entityType"),  // plural alias of ENTITY_TYPE
  CATEGORY("category"),
  CERTIFIER_DISPLAY_NAME("dataOwnerDisplayName"),
  CERTIFIER_LOGIN("dataOwnerLogin"),
  DESCRIPTION("description"),
  DELEGATED_REVIEWER_LOGIN("delegatedReviewerLogin"),
  DELEGATED_REVIEWER_DISPLAY_NAME("delegatedReviewerDisplayName"),
  MEMBER_ID("memberId"), 
  POLICY_ID("policyId"), 
  ENDPOINT_ID("endPointId"), 
  ATTRIBUTE_ID("attributeId"), 
  ATTRIBUTE_VALUE_ID("attributeValueId");

  private static final long serialVersionUID = 1L;
  private String id;
  
  RoleCertificationFilters(String id)
  {
    this.id = id;
  }

  /**
   * Returns the key given in the constant's declaration, unchanged.
   */
  public String getId()
  {
    return id;
  }
  
}
