/*
 * Holds the string keys, labels and enumerations shared by the provisioning code. These cover
 * orchestration and request-context parameter names, dataset attribute labels, account-dependency
 * case labels, role operation names and a batch size. Both nested enums pair each constant with a
 * string id that getId returns.
 */
package oracle.iam.provisioning.util;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

public class Constants {

	/**
	 * Each value is the literal parameter name, so changing the string changes the key that every
	 * reader and writer must agree on.
	 */
	public static final String ORCH_PARAM_BENEFICIARY_KEY = "BeneficiaryKey";
	public static final String ORCH_PARAM_APPINSTANCE_KEY = "AppInstanceKey";
	public static final String ORCH_PARAM_PARENT_DATA = "ParentData";
	public static final String ORCH_PARAM_CHILD_DATA = "ChildData";
	public static final String ORCH_PARAM_SERVICE_ACCOUNT = "serviceaccount";
	public static final String ORCH_PARAM_ACCOUNT_TYPE = "accounttype";
	/**
	 * Request-context keys, kept separate from the orchestration parameter keys around them.
	 */
	public static final String REQUEST_CONTEXT_PARAM_REQUEST_DATA = "requestData";
	public static final String REQUEST_CONTEXT_PARAM_REQUEST_KEY = "requestKey";
	public static final String REQUEST_CONTEXT_PARAM_REQUEST_ID = "requestId";
	public static final String ORCH_PARAM_ENTITLEMENT_KEY = "EntitlementKey";
	public static final String ORCH_PARAM_ACCOUNT_KEY = "AccountKey";
	public static final String ORCH_PARAM_ENTITLEMENT = "Entitlement";
	public static final String ORCH_PARAM_ENTITLEMENT_INSTANCE_KEY = "EntitlementInstanceKey";
	public static final String ORCH_PARAM_ENTITLEMENT_INSTANCE = "EntitlementInstance";
	public static final String ORCH_PARAM_PARENT_APPINSTANCE = "ParentAppInstanceAvailable";
	public static final String ORCH_PARAM_APPINSTANCE_LIST_FROM_REQUEST = "AppInstanceListFromRequest";
	public static final String ORCH_PARAM_PARENT_REQUEST_ID = "ParentRequestId";
	public static final String ORCH_PARAM_IT_RESOURCE_KEY = "ITResourceKey";
	public static final String ORCH_PARAM_ACCOUNT = "Account";
	public static final String ORGSCOPEFILTER = "ORGSCOPEFILTER";
	public static final String ORCH_PARAM_APP_INSTNACE_NAME = "AppInstanceName";
	public static final String ORCH_PARAM_ACCOUNT_PASSWORD = "AccountPassword";
	public static final String ORCH_PARAM_DEPENDENCY_CASE="DependencyCase";
	public static final String ORCH_PARAM_START_DATE = "startDate";
	public static final String ORCH_PARAM_END_DATE = "endDate";
	/**
	 * Dataset attribute labels, spelled with spaces unlike the orchestration keys startDate and
	 * endDate.
	 */
	public static final String COMMON_DATASET_START_ATTR = "Start Date";
	public static final String COMMON_DATASET_END_ATTR = "End Date";
	/**
	 * Four case labels for account counts: none, exactly one, several with the target identified,
	 * and several without.
	 */
	public static final String ZERO_ACCOUNT_PROVISIONED="Account Not Provisioned";
	public static final String SINGLE_ACCOUNT_PROVISIONED="Single Account Provisioned";
	public static final String MULTIPLE_ACCOUNTSPROV_ACCOUNT_IDENTIFIED="Multiple Accounts Target Identified";
	public static final String MULTIPLE_ACCOUNTSPROV_ACCOUNT_NOT_IDENTIFIED="Multiple Accounts Target Not Identified";
	/**
	 * Justification text and the entity and operation names that go with dependent account
	 * requests.
	 */
	public static final String JUSTIFICATION_FOR_DEPENDENT_REQUEST="System generated account request to enable provisioning of entitlements in application";
	public static final String CHECK_ACCNTREQUEST_ENTITY_FOR_DEPENDENCY="ApplicationInstance";
	public static final String CHECK_ACCNTREQUEST_OPERATION_FOR_DEPENDENCY="Provision";
	public static final String COMMON_DATASET_PARENTACCOUNTID_ATTR="ParentAccountId";

	/*Request model attribute flags*/
	public static final String AUDITABLE_FLAG = "Auditable";
	public static final String CERTIFIABLE_FLAG = "Certifiable";

	/**
	 * Batch size for deletes, fixed at 1000.
	 */
	public static final int DELETE_BATCH_SIZE = 1000;

	/**
	 * Holds the five SoD check field names for membership lookups; because the set is a public
	 * HashSet, any change made through it is seen by every reader.
	 */
	public static final Set<String> sodFieldSet = new HashSet<String>(Arrays.asList(new String[] {
			"SoDCheckStatus",
			"SoDCheckResult",
			"SoDCheckTimestamp",
			"SoDCheckTrackingID",
			"SoDCheckEntitlementViolation"}));

	/**
	 * Role operation names, all upper case.
	 */
	public static final String ROLE_CREATE = "CREATE";
	public static final String ROLE_MODIFY="MODIFY";
	public static final String ROLE_DELETE="DELETE";

	/**
	 * Account statuses treated as valid active ones; each constant's id equals its own name.
	 */
	public enum ValidActiveAccountStatuses {
		PROVISIONED("PROVISIONED"), DISABLED("DISABLED"), ENABLED("ENABLED");

		private String id;
		/**
		 * Built once when the enum is initialised and holds all three statuses, which suits
		 * membership tests.
		 */
		public static final EnumSet<ValidActiveAccountStatuses> ALL_VALID_STATUSES = EnumSet.allOf(ValidActiveAccountStatuses.class);

		private ValidActiveAccountStatuses(String id) {
			this.id = id;
		}
		public String getId() {
			return id;
		}
	}

	 /**
	  * Attribute names for a policy rule builder; getId gives the camel-case form, for example
	  * DISPLAYNAME gives displayName and PARENTENTITYVALUE gives parentEntityValue.
	  */
	 public static enum PolicyRuleBuilderAttributes
	  {
	    NAME("name"),
	    DISPLAYNAME("displayName"),
	    TYPE("type"),
	    DATATYPE("dataType"),
	    ENTITYTYPE("entityType"),
	    PARENTENTITYTYPE("parentEntityType"),
	    PARENTENTITYVALUE("parentEntityValue");

	    private String id;
	    private PolicyRuleBuilderAttributes(final String id) { this.id = id; }
	    public String getId() { return id; }


	  }


}
