/*
 * Holds the shared string keys and codes for the audit value objects: the attribute names under
 * which AuditEvent and the group and entity-type-action entities store their fields, the
 * one-letter status codes, configuration flag strings, search parameter names and the list of
 * event actions. The entity classes read and write attributes only through these keys, so changing
 * a value changes which attribute a getter finds.
 */
package oracle.iam.auditevent.vo;

public class AuditConstants {

    public static final String DELIM =";;";

    // Audit Event fields
    public static final String EVENT_ACTION = "eventAction";
    public static final String EVENT_DATE = "eventDate";
    public static final String EVENT_ACTOR_ID = "eventActorId";
    public static final String EVENT_ACTOR_NAME = "eventActorName";
    public static final String EVENT_MECHANISM = "eventMechanism";
    public static final String EVENT_REQUEST_ID = "eventRequestId";
    public static final String EVENT_STATUS = "eventStatus";
    public static final String EVENT_FAIL_REASON = "eventFailReason";
    public static final String EVENT_VALUES_ADDED = "eventValuesAdded";
    public static final String EVENT_VALUES_REMOVED = "eventValuesRemoved";
    /**
     * The contained-entity keys drop the CONTAINED prefix in their values, so the stored attribute
     * names are plain entityType, entityId and entityName.
     */
    public static final String CONTAINED_ENTITY_TYPE = "entityType";
    public static final String CONTAINED_ENTITY_ID = "entityId";
    public static final String CONTAINED_ENTITY_NAME = "entityName";
    public static final String TO_ENTITY_TYPE = "toEntityType";
    public static final String TO_ENTITY_ID = "toEntityId";
    public static final String TO_ENTITY_NAME = "toEntityName";
    public static final String EVENT_HASH = "eventHash";

    //Audit Event Values
    public static final String EVENT_STATUS_SUCCESS = "S";
    public static final String EVENT_STATUS_FAILURE = "F";

    //Audit configuration values
    public static final String AUDIT_CONFIG_TRUE = "true";
    public static final String AUDIT_CONFIG_FALSE = "false";

    //Self Registration Actor Id Value
    public static final String SELFREG_KEY="-1000";

    //Self operation detail field
    public static final String SELF_OPERATION = "SELF_OPERATION";

    //Audit events parameter names
    public static final String SEARCH_STARTROW = "start";
    public static final String SEARCH_ENDROW = "end";
    public static final String SEARCH_SORTEDBY = "sortAttrName";
    public static final String SEARCH_SORTORDER = "order";

    //Anonymous user value for audit configuration
    public static final String ANONYMOUS_USER = "<ANONYMOUS>";

    /**
     * Attribute keys shared by AuditEventGroup, AuditEventEntityTypeAction and
     * AuditEventGroupEntityTypeAction; the audit flags are kept as strings rather than booleans,
     * and DATALEVEL holds a Long.
     */
    public static final String GROUP_ID = "groupId";
    public static final String GROUP_NAME = "groupName";
    public static final String AUDIT_DISABLED = "auditDisabled";
    public static final String AUDIT_SUCCESS = "auditSuccess";
    public static final String AUDIT_FAILURES = "auditFailures";
    public static final String DATALEVEL = "dataLevel";

    public static final String ENTITY_TYPE_ACTION_ID = "entityTypeActionId";
    public static final String ENTITY_TYPE_NAME = "entityTypeName";
    public static final String ENTITY_TYPE_ACTION_NAME = "entityTypeActionName";
    public static final String GRP_ENTITY_TYPE_ACTION_ID = "groupEntityTypeActionId";

    /**
     * These values match the names returned by getEntityType in AuditEventGroup and
     * AuditEventEntityTypeAction.
     */
    public static final String GROUP_PARTICIPANT_KEY = "auditEventGroup";
    public static final String ACTION_PARTICIPANT_KEY = "auditEventEntityTypeAction";

    /**
     * Action names an event can record; AuditEvent stores its action as a plain string, so nothing
     * in these classes checks a value against this list.
     */
    public enum AuditEventActions {
        CREATE,
        MODIFY,
        DELETE,
        ADD,
        REMOVE,
        UPDATE,
        ENABLE,
        DISABLE,
        LOCK,
        UNLOCK,
        CHANGE_PASSWORD,
        RESET_PASSWORD,
        BULK_CREATE,
        BULK_MODIFY,
        BULK_DELETE,
        BULK_ADD,
        BULK_REMOVE,
        LOGIN,
        LOGOFF,
        APPROVE,
        REJECT,
        PROVISION,
        REPROVISION,
        DEPROVISION,
        CREATE_RULE,
        MODIFY_RULE,
        DELETE_RULE
    }
}
