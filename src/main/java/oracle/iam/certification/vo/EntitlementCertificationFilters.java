package oracle.iam.certification.vo;

/**
 * view or filter certification task by this filter
 * its getter/setter is compatible with spec from Business layer which based on  user object attributes
 * so it will be easy to filter and find attribute by its internal implementation
 * 
 */

public enum EntitlementCertificationFilters {
	CERT_ID("certificationId"),    
	TASK_UID("taskUid"),    
	ITEM_RISK("itemRisk"),
	CERTIFIED("certified"),
	NAMESPACE_NAME("namespace"), 	
	ATTRIBUTE_LABEL("attributeLabel"), 
	CLASSIFICATION("classification"),
	COMMENTS("comments"),
	USER_ID("userId"),
	ACCOUNT_ID("accountId"),
	ACCOUNT_NAME("accountName"),
	LAST_CERTIFICATION("lastCertification"),
	PROVISIONING_METHOD("provisioningMethod"),
	ENTITLEMENT_ASSIGNMENT_SUMMARY_RISK("entitlementAssignmentSummaryRisk"),
	
	// User
	FIRST_NAME("firstName"),
	LAST_NAME("lastName"),
	USER_NAME("userName"),
	OPEN_SOD_VIOLATION("openSodViolation"),
	LAST_CERTIFICATION_DECISION("lastCertificationDecision"),
	
	// From USER (General)
	ANY_ATTRIBUTE("ANY_ATTRIBUTE"),
	CITY("city"),
	STATE("state"),
	COUNTRY("country"), 
	COMMON_NAME("commonName"), 
	DEPARTMENT_NAME("departmentName"),	
	DEPARTMENT_NUMBER("departmentNumber"),
	/**
	 * The id is "qEmail" rather than "email"; the id string, not the constant name, is what is
	 * matched against attribute names.
	 */
	EMAIL("qEmail"),
	EMPLOYEE_TYPE("employeeType"),
	GENERATION_QUALIFIER("generationQualifier"),
	HIRE_DATE("startDate"),
	IDENTITY_STATUS("identityStatus"),
	JOB_CODE("jobCode"),
	LOCATION("location"),
	MANAGER("manager"),
	OFFICE("office"),
	ORGANIZATION("organization"),
	TITLE("title"),
	ATTRIBUTE_VALUE_ID("attributeValueId"),
	ATTRIBUTE_VALUE_ENTITY_ID("attributeValueEntityId"),
	USER_STATUS("status"),
	LAST_DECISION("lastAttestation"),
	
	// General
	AUDIT_OBJECTIVE("auditObjective"),
	ENTITY_DISPLAY_NAME("entityDisplayName"),
	ENTITY_NAME("entityName"),
	ENTITY_TYPE("entityType"),
	
	// Implemented functions for auxiliary data in standard properties
	ENTITY_TYPES("entityType"), // Used for the group by entity type
	CATEGORY("category"),
	CERTIFIER_DISPLAY_NAME("dataOwnerDisplayName"),
	CERTIFIER_LOGIN("dataOwnerLogin"),
	DESCRIPTION("description"),
	
	// Delegated reviewer
	DELEGATED_REVIEWER_LOGIN("delegatedReviewerLogin"),
	DELEGATED_REVIEWER_DISPLAY_NAME("delegatedReviewerDisplayName");
	
	private static final long serialVersionUID = 1L;
	
	private String id;

	private EntitlementCertificationFilters(String id) {
		this.id = id;
	}

	/**
	 * Id of the attribute this filter matches; several constants use an id that differs from their
	 * name (HIRE_DATE is "startDate").
	 */
	public String getId() {
		return id;
	}

}
