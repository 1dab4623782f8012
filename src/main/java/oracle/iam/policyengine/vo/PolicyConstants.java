/*
 * Holds the string keys the policy engine uses for policy settings, remediator details, entity
 * types and path elements, together with enums and static helpers that turn loose text or a class
 * into an enum value. When the text matches nothing, each helper returns a default instead of
 * throwing: Severity gives null, OperatorType gives STRING, PathElemType gives ATTRIBUTE, and
 * DateFormats.getDate gives null. DateFormats.getDate depends on the declaration order of its
 * patterns, because it keeps the first one that parses. No method writes shared state.
 */
package oracle.iam.policyengine.vo;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**************************************************************
 * Class for policy constant values /variables. All such
 * values / variables should go here
 *************************************************************/
public class PolicyConstants {

    public static final String OPERATIONS_TRIGGER = "operationsThatTrigger";
    public static final String ENTITIES_CAN_BE_ASSIGNED_TO = "entitiesCanBeAssignedTo";
    public static final String ALLOWED_TOP_PATH_ELEMENTS = "allowedTopPathElements";
    public static final String ALLOWED_RETURN_ATTRIBUTES = "allowedReturnAttributes";
    public static final String ALLOW_MULTIPLE_RETURN_ATTRIBUTES = "allowMultipleReturnAttributes";
    public static final String DEFAULT_SCHEMA_CLASS_PATH = "defaultSchemaClassPath";
    public static final String ALLOWED_FUNCTIONS = "allowedFunctions";
    public static final String AUTH_TYPE = "authType";
    public static final String OUTPUT_GENERATED   = "outputGenerated";
    public static final String STOP_EVALUATION_ON_FIRST_RULE_MATCH = "stopEvaluationOnFirstRuleMatch";
    public static final String STOP_EVALUATION_ON_FIRST_CONDITION_MATCH = "stopEvaluationOnFirstConditionMatch";
    public static final String CAN_POLICY_BE_GROOVY  = "canPolicyBeGroovy";
    public static final String CAN_RULE_BE_GROOVY = "canRuleBeGroovy";
    public static final String CAN_RETURN_VALUE_BE_GROOVY = "canReturnValueBeGroovy";
    public static final String REMEDIATOR_USER_ID = "remediatorUserId";
    public static final String REMEDIATOR_ROLE_ID = "remediatorRoleId";
    public static final String REMEDIATOR_TYPE = "remediatorType";
    public static final String REMEDIATOR_USER_FIRST_NAME = "remediatorUserFirstName";
    public static final String REMEDIATOR_USER_LAST_NAME = "remediatorUserLastName";
    public static final String REMEDIATOR_USER_EMAIL = "remediatorUserEmail";
    public static final String REMEDIATOR_USER_LOGIN = "remediatorUserLogin";
    public static final String REMEDIATOR_USER_DISPLAY_NAME = "remediatorUserDisplayName";
    public static final String REMEDIATOR_ROLE_DISPLAY_NAME = "remediatorRoleDisplayName";
    public static final String REMEDIATOR_DISPLAY_NAME  = "remediatorDisplayName";
    public static final String SEVERITY = "severity";
    public static final String ACCESS_REQUEST = "accessRequest";
    public static final String WORK_FLOW_NAME = "workflowName";
    public static final String CUSTOM_DATA = "customData";
    public static final String TYPE_ID = "typeId";
    public static final String GROOVY_EXPRESSION = "groovyExpression";
    public static final String CONDITION = "condition";
    public static final String RETURN_VALUES_VO = "returnValues";
    /**
     * This flag key is a short code and does not equal STOP_EVALUATION_ON_FIRST_CONDITION_MATCH,
     * so the two keys cannot be used in place of each other.
     */
    public static final String STOP_EVALUATION_ON_FIRST_CONDITION_MATCH_FLAG = "_sefm";
    public static final String ATTRIBUTE_NAME = "attributeName";
    public static final String ATTRIBUTE_VALUE = "attributeValue";
    /**
     * Unlike its neighbours, this value is a two-character opening marker rather than a key name,
     * and no closing marker is defined in this class.
     */
    public static final String ATTRIBUTE_REFERENCE = "$(";
    public static final String SEQUENCE = "sequence";
    public static final String OPERATION = "operation";
    public static final String META_DATA = "metaData";
    public static final String ALL_POLICY_TYPE_AUTH_TYPES_OBLIGATION_VALUE = "AllPolicyTypeAuthTypes";
    public static final String APPLICATION_TEMPLATE = "ApplicationTemplate";

    public static final String APP_TYPE = "appType";
    public static final String APPINSTANCE = "appInstance";
    public static final String ACCOUNT = "account";
    public static final String CATALOG = "catalog";
    public static final String COMPLEX_ATTRIBUTE = "complexAttribute";
    public static final String ADMIN_ROLES = "adminRoles";
    public static final String WORKFLOW = "workflow";
    public static final String ORGANIZATION = "organization";

    public static final String REQUEST_ENTITY = "Request";
    public static final String ROLE_NAME = "role";
    public static final String USER_NAME = "user";

    public static final String CATALOG_DISPLAY_NAME = "Catalog";

    public static final String PATHELEM_REQUESTER = "requester";
    public static final String REQUESTER_ROLES = "roles";
    /**
     * This value equals ADMIN_ROLES, and PATHELEM_ROLE below equals ROLE_NAME, so comparing
     * strings cannot tell which constant a value came from.
     */
    public static final String REQUESTER_ADMINROLES = "adminRoles";
    public static final String PATHELEM_ROLE = "role";
    public static final String PATHELEM_EXISTING_ROLE = "existingRole";

    /**
     * Enum to hold Severity Object Names
     */
    public static enum Severity {
        LOW, MEDIUM, HIGH;

        /**
         * Compares the input against each constant's name without regard to case, so "high" or
         * "High" both give HIGH. Input that matches nothing, including null (equalsIgnoreCase
         * returns false for null), leaves the result null, so callers must check for null.
         */
        public static Severity stringToPolicySeverity(final String inputString){
            Severity returnValue = null;
            for(Severity severity:Severity.values()){
                if(severity.toString().equalsIgnoreCase(inputString)){
                    returnValue=severity;
                    break;
                }
            }
            return returnValue;
        }
    }

    /**
     * Enum to identify Operator Types
     */
    public static enum OperatorType { STRING, LIST, INTEGER, LONG, BOOLEAN,DATE;
        /**
         * Only "date", "number" and "boolean" map to something other than STRING. "number" maps to
         * INTEGER, and LIST and LONG are never returned, so "long" gives STRING.
         */
        public static OperatorType getType(final String typeName) {
            if (typeName != null) {
                if (typeName.equalsIgnoreCase("date"))
                    return OperatorType.DATE;
                else if (typeName.equalsIgnoreCase("number"))
                    return OperatorType.INTEGER;
                else if (typeName.equalsIgnoreCase("boolean"))
                    return OperatorType.BOOLEAN;
                else if (typeName.equalsIgnoreCase("")) {
                    return OperatorType.STRING;
                }
            }
            return OperatorType.STRING;
        }

        /**
         * Compares the class's full name, not its type hierarchy, so a subclass of java.util.Date
         * or a Long class falls through to STRING.
         */
        public static OperatorType getType(Class clazz) {
            if (clazz != null) {
                if (clazz.getName().equalsIgnoreCase("java.util.Date"))
                    return OperatorType.DATE;
                else if (clazz.getName().equalsIgnoreCase("java.lang.Integer"))
                    return OperatorType.INTEGER;
                else if (clazz.getName().equalsIgnoreCase("java.lang.Boolean"))
                    return OperatorType.BOOLEAN;
            }
            return OperatorType.STRING;
        }
    };

    /**
     * Enum to hold Path Element Types
     */
    public static enum PathElemType {
        COMPLEX,
        ENTITY,
        ATTRIBUTE,
        VALUE;

        /**
         * "complex", "value" and "entity" match without regard to case. Any other text, including
         * null, gives ATTRIBUTE; for example "Attr" gives ATTRIBUTE.
         */
        public static PathElemType getType(final String typeName){
            if (typeName != null) {
                if (typeName.equalsIgnoreCase("complex"))
                    return COMPLEX;
                else if (typeName.equalsIgnoreCase("value"))
                    return VALUE;
                else if (typeName.equalsIgnoreCase("entity"))
                    return ENTITY;
                else
                    return ATTRIBUTE;
            }
            return ATTRIBUTE;
        }

        /**
         * true gives COMPLEX and false gives ATTRIBUTE, which matches the string overload's
         * fallback.
         */
        public static PathElemType getType(boolean isMV){
             if (isMV) {
                 return PathElemType.COMPLEX;
             } else
                 return PathElemType.ATTRIBUTE;

        }

    }

    /**
     * Enum to hold Workflow Policy Types
     */
    public enum WorkflowPolicyType {
        USER_MODIFY_WORKFLOW("User Modify Workflow"),
        ENTITLEMENT_MODIFY_WORKFLOW("Entitlement Modify Workflow"),
        ACCOUNT_MODIFY_WORKFLOW("Account Modify Workflow"),
        ENTITLEMENT_DELETE_WORKFLOW("Entitlement Delete Workflow"),
        ROLE_CREATE_WORKFLOW("Role Create Workflow"),
        HETEROGENEOUS_WORKFLOW("Heterogeneous Workflow"),
        ROLE_GRANT_WORKFLOW("Role Grant Workflow"),
        USER_CREATE_WORKFLOW("User Create Workflow"),
        ROLE_GRANT_MODIFICATION_WORKFLOW("Role Grant Modification Workflow"),
        USER_SELF_REGISTRATION_WORKFLOW("User Self Registration Workflow"),
        USER_WORKFLOW("User Workflow"),
        ACCOUNT_WORKFLOW("Account Workflow"),
        ROLE_MODIFY_WORKFLOW("Role Modify Workflow"),
        ENTITLEMENT_CREATE_WORKFLOW("Entitlement Create Workflow"),
        BULK_OPERATION_WORKFLOW("Bulk Operation Workflow"),
        ROLE_DELETE_WORKFLOW("Role Delete Workflow"),
        ACCOUNT_CREATE_WORKFLOW("Account Create Workflow");

        private String name;

        WorkflowPolicyType(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        /**
         * toString returns the display text, for example "User Workflow", while valueOf still
         * needs the constant name USER_WORKFLOW, so text produced by toString cannot be turned
         * back into a constant with valueOf.
         */
        public String toString() {
            return this.name;
        }
    }

    /**
     *
     * Enum to hold Request Attributes
     *
     */
    public enum RequestPathElementAttribute{

        /**
         * This is the only constant. It pairs the attribute key "isCertification" with its display
         * label and compares its values as STRING.
         */
        IS_CERT_REQUEST ("isCertification", "Is Certification Request", PolicyConstants.OperatorType.STRING);

        private String name;
        private String displayName;
        private OperatorType operatorType;

        private RequestPathElementAttribute(final String name,
                                            final String displayName,
                                            final OperatorType operatorType){
            this.name=name;
            this.displayName=displayName;
            this.operatorType=operatorType;
        }

        public String getName() {
            return this.name;
        }

        public String getDisplayName() {
            return this.displayName;
        }

        public OperatorType getOperatorType() {
            return this.operatorType;
        }
    }

    /**
     * Enum to hold Date Formats
     */
    public enum DateFormats {
        /**
         * getDate tries these patterns in this order and keeps the first success, so moving or
         * inserting an entry can change which pattern reads a given text.
         */
        DATE_DEFAULT("EEE MMM dd HH:mm:ss zzz yyyy"),
        DATE_FULL("yyyyMMdd HH:mm:ss"),
        DATE_SIMPLE_TIMEZONE("M/d/y H:m:s z"),
        DATE_SIMPLE_TIME("M/d/y H:m:s"),
        DATE_SIMPLE("M/d/y"),
        DATE_FULL_AM_PM("yyyy.MM.dd a hh:mm:ss z"),
        DATE_NO_SPACE("yyyyMMdd_HHmmss");

        private String format;

        DateFormats(String formatString) {
            this.format = formatString;
        }

        public String getFormatString() {
            return format;
        }

        /**
         * Takes text from the caller and returns a Date, or null when no pattern parses it. For
         * example, "3/4/2020 10:5:6" fails DATE_SIMPLE_TIMEZONE because it has no zone, then
         * parses with DATE_SIMPLE_TIME.
         */
        public static Date getDate(String value) {
            Date d = null;

            // A null value throws NullPointerException here. "now" in any case returns the current
            // time without trying any pattern.
            if (value.equalsIgnoreCase("now")) return new Date();

            // Try each format in turn until one parses
            for (DateFormats format : DateFormats.values()) {
                // Parsing with a ParsePosition returns null on failure instead of throwing, and it
                // accepts a match on a leading part of the text, so "3/4/2020 junk" parses as
                // DATE_SIMPLE.
                ParsePosition pos = new ParsePosition(0);
                // A new formatter is made for each attempt, so no formatter is shared between
                // calls. It uses the JVM default locale, which decides the day and month names
                // DATE_DEFAULT accepts.
                DateFormat df = new SimpleDateFormat(format.getFormatString());
                d = df.parse(value, pos);
                if (d != null) {
                    break;
                }
            }
            // If no pattern parses the text, d is still null from the last failed attempt.
            return d;

        }
    }
    ;

}
