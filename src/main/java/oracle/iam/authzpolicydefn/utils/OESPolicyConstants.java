package oracle.iam.authzpolicydefn.utils;

/**
 * <p> Java constant declarations related to the policy definition and
 * policy enforcement module used by the Feature Manager.</p>
 *
 */
public class OESPolicyConstants {

    //POLICY POSTFIX CONSTANTS
    public static final String PERM_NAME_APPENDER =  "_PERM";
    /**
     * These suffixes are appended to a policy name to derive the names of its permission and rule.
     * For example, "P1" becomes "P1_PERM" and "P1_RULE".
     */
    public static final String RULE_NAME_APPENDER =  "_RULE";

    //PERMISSION AND RULE CONFIGURATION CONSTANTS
    public static final String DEF_IDENTITY_STR = "true";

    //NO_OP Obligation Constants
    public static final String NO_OPER_OBL_APPENDER =  "_Obl_NoOp";
    public static final String NO_OPER_OBLIGATION_NAME =  "OIMObligationNoOp";

    //SAME_ORG Obligation Constants
    public static final String SAME_ORG_OBL_APPENDER =  "_Obl_SameOrg";
    public static final String SAME_ORG_OBLIGATION_NAME =  "OIMObligationSameOrg";

    //IS_MANAGER Obligation Constants
    public static final String IS_MGR_OBL_APPENDER =  "_Obl_IsMgr";
    public static final String IS_MGR_OBLIGATION_NAME =  "OIMObligationIsManager";

    //DATA CONSTRAINT Obligation Constants
    public static final String DC_OBL_APPENDER =  "Obl_DataCons";
    /**
     * This appender has no leading underscore, unlike the other obligation appenders. Names built
     * from it join directly, for example "P1Obl_DataCons".
     */
    public static final String DC_OBLIGATION_NAME =  "OIMObligationDC";

    //ATTRIBUTE SECURITY Obligation Constants
    public static final String ATTR_OBL_APPENDER =  "_Obl_Attr";
    public static final String ATTR_OBL_NAME_APPENDER =  "ObligationAttrs";

    /**
     * Appenders and obligation names are plain string constants. Changing any value alters the
     * derived names that are matched against existing policies.
     */
    public static final String ALL_ATTR_OB =  "ALL_ATTRIB_OBLI";

    //DELIMITING CHARACTERS CONSTANTS
    public static final String DOUBLE_COLON_CHARS = "::";

    //IOB TYPE CONSTANTS
    public static final String IOB_TYPE_NOOP = "noop";
    /**
     * The IOB type codes below are short identifiers. Their values must stay stable wherever they
     * are stored or compared.
     */
    public static final String ASSIGNEE_NO_ROLE = "NOROLE";
    public static final String IOB_TYPE_SAMEORG = "sameOrg";
    public static final String IOB_TYPE_ISMANAGER = "isManager";
    public static final String IOB_TYPE_UDC_HIERARCHY_AWARE = "UDCHA";
    public static final String IOB_TYPE_UDC = "UDC";
    public static final String IOB_TYPE_UDC_ALL_ORG = "UDCAO";
    public static final String IOB_TYPE_ODC_HIERARCHY_AWARE = "ODCHA";
    public static final String IOB_TYPE_ODC = "ODC";
    public static final String IOB_TYPE_RDC_HIERARCHY_AWARE = "RDCHA";
    public static final String IOB_TYPE_RDC = "RDC";
    public static final String IOB_TYPE_RDC_ROLE_OWNER_ACCESS = "RDCROA";
    public static final String IOB_TYPE_RDC_ALL_ROLES = "RDCAR";

    //REQUEST TEMPLATE NAME Obligation Constants
    public static final String REQUEST_TEMPLATE_NAME_OBLIGATION = "RTNO";
    public static final String REQUEST_TEMPLATE_NAME_APPENDER =  "_obl_ReqTemp";
    public static final String REQUEST_TEMPLATE_OBLIGATION_NAME =  "OIMObligationReqTempName";
}
