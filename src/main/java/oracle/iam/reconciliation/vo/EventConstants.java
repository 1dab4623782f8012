/*
 * Holds the fixed text values used by the reconciliation code: event and batch statuses, link
 * sources, action-log text, parameter and action keys, change types, entity table codes, message
 * types, a password mask and authorization codes. Every member is a public static final String
 * with no behaviour, so matching depends on exact text, including spaces and case. Some values
 * repeat across groups, so a string on its own does not always show which constant produced it.
 */
package oracle.iam.reconciliation.vo;

public class EventConstants {

    // Event Statuses
    public static final String STATUS_INITIAL = "Event Received";
    /**
     * Statuses are readable sentences, so rewording one changes what any equality check against it
     * will match. STATUS_INITIAL holds the same text as ACTION_LOG_UI_EVTRECVD further down.
     */
    public static final String STATUS_DATA = "Data Received";
    public static final String STATUS_DATA_NOTVALID = "Data Validation Failed";
    public static final String STATUS_DATA_VALID = "Data Validation Succeeded";
    public static final String STATUS_EVENT_REEVAL = "Being Re-evaluated";
    public static final String STATUS_EVENT_RETRY = "Being Re-tried";
    /**
     * Match outcomes come as none, single and multiple triples for users, organizations and
     * accounts, and later for roles, role grants and role relationships.
     */
    public static final String STATUS_NOUSR_MATCH = "No User Match Found";
    public static final String STATUS_USR_MATCH = "Single User Match Found";
    public static final String STATUS_USRS_MATCH = "Multiple Users Match Found";
    public static final String STATUS_NOORG_MATCH = "No Org Match Found";
    public static final String STATUS_ORG_MATCH = "Single Org Match Found";
    /**
     * The wording differs between triples: this value reads Org in the singular, while the user
     * and account triples use plural nouns. Use the constants rather than retyping the text.
     */
    public static final String STATUS_ORGS_MATCH = "Multiple Org Match Found";
    public static final String STATUS_NOACT_MATCH = "No Account Match Found";
    public static final String STATUS_ACT_MATCH = "Single Account Match Found";
    public static final String STATUS_ACTS_MATCH = "Multiple Accounts Match Found";
    public static final String STATUS_DISCARD_MANUAL = "Event Closed";
    public static final String STATUS_CREATE_SUCCESS = "Creation Succeeded";
    public static final String STATUS_CREATE_FAILURE = "Creation Failed";
    public static final String STATUS_UPDATE_SUCCESS = "Update Succeeded";
    public static final String STATUS_UPDATE_FAILURE = "Update Failed";
    public static final String STATUS_DELETE_SUCCESS = "Delete Succeeded";
    public static final String STATUS_DELETE_FAILURE = "Delete Failed";
    public static final String STATUS_SINGLEROLE_MATCH =
        "Single Role Match Found";
    public static final String STATUS_MULTIPLEROLES_MATCH =
        "Multiple Roles Match Found";
    public static final String STATUS_NOROLE_MATCH = "No Role Match Found";
    /**
     * Has no single or multiple counterpart, unlike the role statuses around it.
     */
    public static final String STATUS_NOROLEPARENT_MATCH =
        "No Role Parent Found";
    public static final String STATUS_SINGLEROLEGRANT_MATCH =
        "Single Role Grant Match Found";
    public static final String STATUS_MULTIPLEROLEGRANTS_MATCH =
        "Multiple Role Grants Match Found";
    public static final String STATUS_NOROLEGRANT_MATCH =
        "No Role Grant Match Found";
    public static final String STATUS_SINGLEROLERELATION_MATCH =
        "Single Role Relationship Match Found";
    public static final String STATUS_MULTIPLEROLERELATIONS_MATCH =
        "Multiple Role Relationships Match Found";
    public static final String STATUS_NOROLERELATION_MATCH =
        "No Role Relationship Match Found";
    public static final String STATUS_NOROLEMEMBERS_FOUND =
        "No Role Member Found";
    public static final String STATUS_INVALIDDATA = "Invalid Event Data Passed";

    // Recon Link Source
    public static final String LINKSRC_ENGINE = "Rule Based Linking";
    /**
     * The two manual sources are kept apart, one for the UI and one for the recon API, each with
     * its own text.
     */
    public static final String LINKSRC_UI = "Manual Linking";
    public static final String LINKSRC_RECON_API = "Manual Linking From Recon API";
    public static final String LINKSRC_USER = "User";

    // Batch Status
    public static final String BATCH_STATUS_INITIAL = "Initiated";
    /**
     * Batch statuses form a set of three values, separate from the per-event statuses above.
     */
    public static final String BATCH_STATUS_READY = "Ready for Processing";
    public static final String BATCH_STATUS_COMPLETED = "Completed";

    // Action Log Details - API Related
    public static final String ACTION_LOG_API_EVTCREATE =
        "Event Created by Recon API";
    // Action Log Details - Engine Processing
    public static final String ACTION_LOG_ENGINE_EVTDATACHK =
        "Required Data Check by Engine";
    /**
     * The action-log texts are grouped by the API, ENGINE, SYSTEM and UI parts of their constant
     * names. They are separate from the status constants, although one of them repeats
     * STATUS_INITIAL's value.
     */
    public static final String ACTION_LOG_ENGINE_EVTVALIDCHK =
        "Validation Check by Engine";
    public static final String ACTION_LOG_ENGINE_NOACTION =
        "No recon action performed since no account match found";
    public static final String ACTION_LOG_SYSTEM_EVTRETRY = "System Retrying";
    public static final String ACTION_LOG_ENGINE_EVTMATCH =
        "Auto Matching Rules Evaluation";
    public static final String ACTION_LOG_ENGINE_EVTACTIONRUL =
        "Auto Action Rules Evaluation";
    // Action Log Details - UI/ System Initiation
    public static final String ACTION_LOG_UI_EVTREEVAL = "User Requested Re-evaluate";
    public static final String ACTION_LOG_UI_EVTMATCHDLSTLNK = "User selection from matched list";
    public static final String ACTION_LOG_UI_EVTADHOCLNK = "User performing ad-hoc link";
    public static final String ACTION_LOG_UI_EVTDISCARD = "Manually Closed";
    public static final String ACTION_LOG_UI_EVTRECVD = "Event Received";
    public static final String ACTION_LOG_UI_EVTREEVALTED = "Event Re-evaluated";
    public static final String ACTION_LOG_UI_ASSGNUSR = "Assign to User";
    // Parameters
    public static final String RECON_EVENT_KEY = "reKey";
    /**
     * Parameter keys are short camel-case names. Most carry an re prefix, but objKey, profileName,
     * rbKey, jobId, objName, usrKey and resourceName do not.
     */
    public static final String RECON_EVENT_OBJKEY = "objKey";
    public static final String RECON_EVENT_PROFILENAME = "profileName";
    public static final String RECON_EVENT_CHGTYPE = "reChangeType";
    public static final String RECON_EVENT_STATUS = "reStatus";
    public static final String EVENT_BATCH_ID = "rbKey";
    public static final String RECON_RETRY_COUNT = "reRetryCount";
    public static final String RECON_EVENT_ENTITYTYPE = "reEntityType";
    public static final String RECON_EVENT_CREATETIMESTMP = "reCreate";
    public static final String RECON_EVENT_CREATORNAME = "reCreator";
    public static final String RECON_EVENT_MODIFYTIMESTMP = "reModify";
    public static final String RECON_EVENT_MODIFIERSNAME = "reModifier";
    public static final String RECON_JOB_ID = "jobId";
    public static final String RECON_EVENT_ASSIGNEDUSRNAME =
        "reAssignedUsrName";
    public static final String RECON_EVENT_SRCH_STARTTIME =
        "reSearchStartTime";
    public static final String RECON_EVENT_SRCH_ENDTIME = "reSearchEndTime";
    /**
     * This key is objName, while RECON_EVENT_RESOURCE_NAME below is resourceName; despite their
     * similar names they are distinct keys.
     */
    public static final String RECON_EVENT_RSRC_NAME = "objName";
    public static final String RECON_EVENT_LINK_SRC = "reLinkSource";
    public static final String RECON_EVENT_KEYFIELD = "reKeyField";
    public static final String RECON_EVENT_USRKEY = "usrKey";
    public static final String RECON_EVENT_RESOURCE_NAME = "resourceName";

    //Recon action 
    public static final String RECON_HISTORY_ACTION = "rhActionPerformed";
    /**
     * Action names are camel-case words ending in Event, except Assign below. They are separate
     * from the rhActionPerformed key that RECON_HISTORY_ACTION holds.
     */
    public static final String RECON_EVENT_ACTION_CLOSE = "CloseEvent";
    public static final String RECON_EVENT_ACTION_ARCHIVE = "ArchiveEvent";
    public static final String RECON_EVENT_ACTION_REEVAL = "ReEvaluateEvent";
    public static final String RECON_EVENT_ACTION_RETRY = "RetryEvent";
    public static final String RECON_EVENT_ACTION_REAPPLY = "ReApplyEvent";
    public static final String RECON_EVENT_ACTION_ASSIGN = "Assign";
    public static final String RECON_EVENT_ACTION_RUNDEFERRED =
        "RunDeferredEvent";

    // Action parameter
    public static final String RECON_ACTION_PRM_USRLOGIN = "usrName";
    /**
     * User key and group key assignments use two separate parameters.
     */
    public static final String RECON_ACTION_PRM_USRKEY = "AssignedUsrKey";
    public static final String RECON_ACTION_PRM_GRPKEY = "AssignedGrpKey";
    public static final String RECON_ACTION_PRM_REASON = "reason";
    public static final String RECON_ACTION_PRM_ACTIONPRFMED =
        "ActionPerformed";
    /**
     * This key is plain status, not the reStatus key held by RECON_EVENT_STATUS.
     */
    public static final String RECON_ACTION_PRM_EVTSTATUS = "status";

    // Change Type
    public static final String RECON_EVENT_ADD_CHGTYPE = "CREATE";
    /**
     * Change types are upper-case words. DELETE here is the same string as AUTH_DELETE further
     * down.
     */
    public static final String RECON_EVENT_DEL_CHGTYPE = "DELETE";
    public static final String RECON_EVENT_MOD_CHGTYPE = "MODIFY";
    public static final String RECON_EVENT_REG_CHGTYPE = "REGULAR";
    public static final String RECON_EVENT_CHGLOG_CHGTYPE = "CHANGELOG";

    // Entity Type constants
    public static final String USR_TBLNAME = "USR";
    /**
     * Entity types are given as short table codes, and ORG_TBLNAME's code is ACT.
     */
    public static final String ORG_TBLNAME = "ACT";
    public static final String ROLE_TBLNAME = "UGP";
    public static final String ROLEMEM_TBLNAME = "USG";
    public static final String ROLEHIER_TBLNAME = "GPG";

    // JMS Message types
    public static final String JMS_MSG_TYPE_EVENT = "EVENT";
    /**
     * Two message types: one for a single event and one for a whole batch.
     */
    public static final String JMS_MSG_TYPE_BATCH = "BATCH";

    // Password Mask String
    public static final String PWD_MASK_STR = "********";

    //Authorization Constants
    public static final String AUTH_SEARCH = "SEARCH";
    /**
     * Authorization codes are upper-case words. Each equals its constant name without AUTH_,
     * except AUTH_CREATE, which holds CREATEEVENT.
     */
    public static final String AUTH_BULKACTION = "BULKACTION";
    public static final String AUTH_VIEWEVENTDETAILS = "VIEWEVENTDETAILS";
    public static final String AUTH_CREATEUSR = "CREATEUSR";
    public static final String AUTH_CREATEACT = "CREATEACT";
    public static final String AUTH_LINKUSR = "LINKUSR";
    public static final String AUTH_LINKACT = "LINKACT";
    public static final String AUTH_ASSIGN = "ASSIGN";
    public static final String AUTH_CREATE = "CREATEEVENT";
    public static final String AUTH_IGNORE = "IGNORE";
    public static final String AUTH_DELETE = "DELETE";
    public static final String AUTH_MISSING = "MISSING";
    public static final String AUTH_LINK2RESOURCE = "LINK2RESOURCE";
    public static final String AUTH_LINK2USER = "LINK2USER";
    public static final String AUTH_PROCESS = "PROCESS";

    /**
     * Stands alone in its group; the value contains a space, so it must match exactly.
     */
    public static final String PROFILE_ITRESOURCE_TYPE = "IT Resource";

    /**
     * These four statuses sit apart from the status block at the top. STATUS_NO_MATCH names no
     * entity, while the earlier no-match statuses each name one.
     */
    public static final String STATUS_NO_MATCH = "No Match Found";
    public static final String STATUS_PRC_MATCH = "Processes Matched";
    public static final String STATUS_MATCH_PROVIDED = "Match Provided";
    public static final String STATUS_DATA_MISSING = "Required Data Missing";

}
