package oracle.iam.certification.dao.jpa;

import java.util.List;
import java.util.Map;

/**
 * Holds SQL query text constants for certification data and the static query parameter
 * maps and lists that go with them.
 */
public class DaoQueries {

    /***********************QUERY SHARED FILTERS *****************************************/
    public static Map<String, QueryParam> EP_ATTR_VALS_FILTER_PARAM_MAP_NEW;


    /**
     * These maps are not final, so the reference can be reassigned after class initialization.
     * Code that uses one sees whatever was assigned last.
     */
    public static Map<String, QueryParam> IDC_ROLE_ATTRIBUTE_FILTER_MAP_NEW;
    public static Map<String, QueryParam> IDC_ROLE_ATTRIBUTE_FILTER_MAP_BY_TASK_UID_NEW;
    public static Map<String, QueryParam> IDC_ROLE_USER_ATTRIBUTE_FILTER_MAP_NEW;
    public static Map<String, QueryParam> IDC_ROLE_USER_ATTRIBUTE_FILTER_MAP_BY_TASK_UID_NEW;
    public static Map<String, QueryParam> IDC_POLICY_FILTER_MAP_NEW;
    public static Map<String, QueryParam> IDC_POLICY_FILTER_MAP_BY_TASK_UID_NEW;
    public static Map<String, QueryParam> IDC_POLICY_ATTRIBUTE_FILTER_MAP_NEW;
    public static Map<String, QueryParam> IDC_POLICY_ATTRIBUTE_FILTER_MAP_BY_TASK_UID_NEW;
    public static Map<String, QueryParam> EP_ATTR_VALS_CERT_PARAM_RESOLVE_MAP_NEW;
    public static Map<String, QueryParam> EP_ATTR_VALS_CERT_SORT_RESOLVE_MAP_NEW;
    public static Map<String, QueryParam> EP_ATTR_VALS_CERT_PREDEF_MAP_NEW;
    public static Map<String, QueryParam> EP_ATTR_VALS_TASKUID_PREDEF_MAP_NEW;
    public static Map<String, QueryParam> EP_ATTR_VALS_CERT_PARAM_RESOLVE_MAP_BY_TASK_UID_NEW;
    public static Map<String, QueryParam> EP_ATTR_VALS_FILTER_PARAM_MAP_BY_TASK_UID_NEW;

    public static Map<String, QueryParam> EP_USER_PARAM_RESOLVE_MAP_NEW;
    public static Map<String, QueryParam> EP_USER_SORT_RESOLVE_MAP_NEW;
    public static Map<String, QueryParam> EP_USER_PREDEF_MAP_NEW;
    public static Map<String, QueryParam> EP_USER_VALS_FILTER_PARAM_MAP_NEW;

    public static Map<String, QueryParam> CERT_DEF_SORT_PARAM_MAP_NEW;
    public static Map<String, QueryParam> CERT_DEF_FILTER_PARAM_MAP_NEW;
    /**
     * Final with no initializer, so it is assigned exactly once during class initialization.
     * Unlike the filter map beside it, the reference cannot be replaced later.
     */
    public static final Map<String, QueryParam> EVENT_LISTENER_SORT_PARAM_MAP_NEW;
    public static Map<String, QueryParam> EVENT_LISTENER_FILTER_PARAM_MAP_NEW;

    /*
    Query to get the certified status of a role member in a certification
    Input Query Parameters - cert_id, role_id, user_id
    */
    public static final String QUERY_GET_ROLE_MEMBER_STATUS = "select certds_user_role_asgn.certified\n" +
            "from certds_user_role_asgn\n" +
            "where cert_id = ? and role_id= ? and user_id=? \n";

    /**
     * Parameters are cert_id, role_id and policy_id. Returns the certified value of that role
     * policy, or no row when the policy is not part of the certification.
     */
    public static final String QUERY_GET_ROLE_POLICY_STATUS = "select certd_role_policy.certified\n" +
            "from certd_role_policy\n" +
            "where cert_id = ? and role_id= ?  and policy_id= ? ";

    /**
     * Parameters are cert_id, role_id and policy_attribute_id. The last one is matched against the
     * attribute table's own column, not a policy id.
     */
    public static final String QUERY_GET_ROLE_POLICY_ATTRIBUTE_STATUS = "select certd_pol_ent_defn.certified\n" +
            "from certd_pol_ent_defn\n" +
            "where cert_id = ? and role_id= ? and policy_attribute_id= ? \n";

    /**
     * Seven parameters in this order: certified, comments, certification_date, certified_by,
     * status_end_date, last_action, entity_id. Unlike the attribute update keyed by cert, role and
     * policy attribute, this update also sets last_action.
     */
    public static final String QUERY_CERTIFY_ROLE_POLICY_BY_ENTITY_ID = "update certd_role_policy\n" +
            "        set certified = ? , comments = ? , \n" +
            "        certification_date = ?,\n" +
            "certified_by= ? , \n" +
            "        status_end_date = ? ,\n" +
            "        last_action = ? \n" +
            "        where entity_id = ? ";

    /*
This query updates a policy attribute of a role in a certification
Input Query Parameters - certified, comments, certification_date, certified_by, status_end_date, cert_id, role_id, policy_attribute_id
    */

    public static final String QUERY_CERTIFY_ROLE_POLICY_ATTRIBUTES_BY_POLICY = "update certd_pol_ent_defn\n" +
            "        set certified = ? , comments = ? , \n" +
            "        certification_date = ?,\n" +
            "certified_by= ? , \n" +
            "        status_end_date = ? \n" +
            "        where cert_id = ? and role_id= ? and policy_attribute_id= ?";

    /**
     * Takes the same seven parameters in the same order as the role policy update by entity id,
     * but applies them to one policy attribute row.
     */
    public static final String QUERY_CERTIFY_ROLE_POLICY_ATTRIBUTES_BY_ENTITY_ID = "update certd_pol_ent_defn\n" +
            "        set certified = ? , comments = ? , \n" +
            "        certification_date = ?,\n" +
            "certified_by= ? , \n" +
            "        status_end_date = ? ,\n" +
            "        last_action = ? \n" +
            "        where entity_id= ?";

    /*
    This query counts the policy attributes of a role policy that are not yet certified
    Input Query Parameters - cert_id, role_id, policy_id
    */

    public static final String QUERY_COUNT_NON_CERTIFIED_ROLE_POLICY_ATTRIBUTES = "select count(*) \n" +
            "from certd_pol_ent_defn \n" +
            "where cert_id= ? and role_id= ? and policy_id = ? and certified is null";

    /*
    This query updates all policy attributes of a role policy
    Input Query Parameters - certified, comments, certification_date, certified_by, status_end_date,
    last_action, cert_id, role_id, policy_id
    */
    public static final String QUERY_CERTIFY_ROLE_POLICY_ATTRIBUTES_BY_POLICY_ID = "update certd_pol_ent_defn\n" +
            "set certified = ? , comments = ? , \n" +
            "certification_date = ?,\n" +
            "certified_by= ? , \n" +
            "status_end_date = ? ,\n" +
            "last_action = ? \n" +
            "where cert_id = ? and role_id= ? and policy_id= ?";

    /*
    This query returns the endpoint users with their entitlement assignments;
    filter conditions are appended after the open WHERE clause
    */
    public static final String QUERY_EP_USERS_BY_PARAM = "SELECT   certs_user.*,\n" +
            "  certds_ent_asgn.attr_value_id,\n" +
            "  certds_ent_asgn.cert_id,\n" +
            "  certds_ent_asgn.user_id,\n" +
            "  certds_ent_asgn.account_id,\n" +
            "  certds_ent_asgn.attribute_id,\n" +
            "  certds_ent_asgn.certified,\n" +
            "  UPPER(certds_ent_asgn.certified_by) as certified_by,\n" +
            "  certds_ent_asgn.comments AS certification_comments,\n" +
            "  certds_ent_asgn.certification_date,\n" +
            "  certds_ent_asgn.remediation_status,\n" +
            "  certds_ent_asgn.remediation_date,\n" +
            "  certds_ent_asgn.remediation_comments,\n" +
            "  certds_ent_asgn.status_end_date,\n" +
            "  certds_ent_asgn.item_risk,\n" +
            "  certds_ent_asgn.summary_risk,\n" +
            "  certds_ent_asgn.provisioned_by_mech,\n" +
            "  certds_ent_asgn.prov_by,\n" +
            "  certds_ent_asgn.last_certification_decision,\n" +
            "  certds_ent_asgn.open_sod_violation,\n" +
            "  certs_user.username                                   AS iam_user_login,\n" +
            "  (certs_user.firstname || ' ' || certs_user.lastname)  AS iam_user_display_name,\n" +
            "  certds_ent_asgn.namespace_id AS last_cert_risk,\n" +
            "  certds_ent_asgn.endpoint_id AS prov_mech_risk,\n" +
            "  certds_ent_asgn.last_action,\n" +
            "  certds_ent_asgn.last_reviewer_id,\n" +
            "  certds_ent_asgn.last_reviewer_task_uid,\n" +
            "  certds_ent_asgn.entity_id,\n" +
            "  certds_ent_asgn.parent_entity_id\n" +
            "FROM certs_user\n" +
            "JOIN certds_ent_asgn\n" +
            "ON certds_ent_asgn.user_id = certs_user.ID\n" +
            "JOIN certs_account\n" +
            "ON certds_ent_asgn.account_id = certs_account.ID\n" +
            "WHERE 1                       =1 ";

    /**
     * Final with no initializer, so it is assigned exactly once during class initialization and
     * fixed after that.
     */
    public static final String QUERY_EP_USERS_BY_PARAM_AND_TASK_UID;

    /*
    Query to get associated user risk counts
    input Params - cert_id, user_id, cert_id, user_id, cert_id, user_id
    */
    public static final String QUERY_GET_USER_RISK_COUNTS = "select 'roleRiskCount' obj ,summary_risk , count(*)\n" +
            "from certds_user_role_asgn\n" +
            "where cert_id=? and user_id=?\n" +
            "group by summary_risk\n" +
            "union\n" +
            "select 'accountRiskCount',acc.summary_risk,count(*) \n" +
            "from certd_user_acct uacc join certs_account acc on uacc.account_id=acc.id\n" +
            "where uacc.cert_id=? and user_id=?\n" +
            "group by acc.summary_risk\n" +
            "union\n" +
            "select 'entitlementRiskCount',accatt.summary_risk,count(*)\n" +
            "from certd_acct_ent_asgn uatt join certs_acct_ent_asgn accatt on accatt.ID = uatt.account_attribute_id\n" +
            "where uatt.cert_id=? and user_id=?\n" +
            "group by accatt.summary_risk";

    /*
    This query counts the role members not yet certified in the roles of a certification
    that have the given certified status
    Input Query Parameters - cert_id, certified
    */
    public static final String QUERY_COUNT_NON_CERTIFIED_ROLE_MEMBERS = "select count(certds_user_role_asgn.cert_id) \n" +
            "from certds_user_role_asgn \n" +
            "join certd_role on certds_user_role_asgn.role_id = certd_role.role_id \n" +
            "and certds_user_role_asgn.cert_id = certd_role.cert_id and certd_role.cert_id = ?\n" +
            "and certd_role.certified = ? \n" +
            "where certds_user_role_asgn.certified is null";

    /**
     * Counts role policies still undecided (certified is null) in roles whose own certified value
     * equals the second parameter. Parameters are cert_id then certified. Binding null for
     * certified counts nothing, because an SQL equality with null is never true. Counting cert_id
     * gives the same result as count(*), since the join requires cert_id to be non-null.
     */
    public static final String QUERY_COUNT_NON_CERTIFIED_ROLE_POLICIES = "select count(certd_role_policy.cert_id)\n" +
            "from certd_role_policy\n" +
            "join certd_role on certd_role_policy.role_id = certd_role.role_id\n" +
            "and certd_role.cert_id = certd_role_policy.cert_id and certd_role.cert_id = ?\n" +
            "and certd_role.certified = ?\n" +
            "where certd_role_policy.certified is null";

    /**
     * Same shape as the role policy count, applied to policy attributes. Parameters are cert_id
     * then the role's certified value, and a null certified value again matches no role.
     */
    public static final String QUERY_COUNT_NON_CERTIFIED_POLICY_ATTRIBUTES_BY_CERTIFICATION = "select count(certd_pol_ent_defn.cert_id)\n" +
            "from certd_pol_ent_defn\n" +
            "join certd_role on certd_pol_ent_defn.role_id = certd_role.role_id\n" +
            "and certd_pol_ent_defn.cert_id = certd_role.cert_id and certd_role.cert_id = ?\n" +
            "and certd_role.certified = ?\n" +
            "where certd_pol_ent_defn.certified is null";


    /*
    This query gets the policy attributes of a role policy in a certification
    Input Query Parameters - cert_id, role_id, policy_id
   */
    public static final String QUERY_GET_CERTS_POL_ENT_DEFN = "select\n" +
            "certs_pol_ent_defn.*, \n" +
            "certd_pol_ent_defn.*\n" +
            "from\n" +
            "certs_pol_ent_defn, certd_pol_ent_defn\n" +
            "where\n" +
            "certs_pol_ent_defn.id = certd_pol_ent_defn.policy_attribute_id and\n" +
            "certd_pol_ent_defn.cert_id = ? and\n" +
            "certd_pol_ent_defn.role_id = ? and\n" +
            "certd_pol_ent_defn.policy_id = ?";

    /**
     * Takes a single parameter, the policy attribute entity_id. Both tables are selected with *,
     * so each row carries the static definition columns and the certification decision columns
     * together.
     */
    public static final String QUERY_GET_CERTS_POL_ENT_DEFN_BY_ENTITY_ID = "select\n" +
            "certs_pol_ent_defn.*, \n" +
            "certd_pol_ent_defn.*\n" +
            "from\n" +
            "certs_pol_ent_defn, certd_pol_ent_defn\n" +
            "where\n" +
            "certs_pol_ent_defn.id = certd_pol_ent_defn.policy_attribute_id and\n" +
            "certd_pol_ent_defn.entity_id = ?";

    /**
     * Parameters are cert_id then role_id, and the query returns one row per policy of the role.
     * certification_date is unqualified, so it must stay a column of only one of the two joined
     * tables or the query becomes ambiguous. The role policy comments are read under the label
     * cert_comments. This query selects no last_action or entity columns, so a row mapper that
     * reads them cannot be used with it.
     */
    public static final String QUERY_GET_CERTS_POLICY_BY_ROLE = "select\n" +
            "certs_policy.*, certd_role_policy.role_id, certd_role_policy.cert_id,\n" +
            "certd_role_policy.certified, certd_role_policy.comments as cert_comments,\n" +
            "certd_role_policy.certified_by, certification_date,\n" +
            "certd_role_policy.remediation_status,certd_role_policy.remediation_date,\n" +
            "certd_role_policy.remediation_comments, certd_role_policy.status_end_date,\n" +
            "certd_role_policy.isrequired,\n" +
            "certd_role_policy.last_reviewer_id\n" +
            "from\n" +
            "certs_policy, certd_role_policy\n" +
            "where\n" +
            "certs_policy.id = certd_role_policy.policy_id and\n" +
            "certd_role_policy.cert_id = ? and\n" +
            "certd_role_policy.role_id = ?";

    /**
     * Parameters are cert_id, role_id and policy_id. This is the only policy query here that also
     * selects entity_id and parent_entity_id.
     */
    public static final String QUERY_GET_CERTS_POLICY_BY_ID = "select\n" +
            "certs_policy.*, certd_role_policy.role_id, certd_role_policy.cert_id,\n" +
            "certd_role_policy.certified, certd_role_policy.comments as cert_comments,\n" +
            "certd_role_policy.certified_by, certification_date,\n" +
            "certd_role_policy.remediation_status,certd_role_policy.remediation_date,\n" +
            "certd_role_policy.remediation_comments, certd_role_policy.status_end_date,\n" +
            "certd_role_policy.last_action, certd_role_policy.last_reviewer_id, certd_role_policy.last_reviewer_task_uid, certd_role_policy.entity_id, certd_role_policy.parent_entity_id,\n" +
            "certd_role_policy.isrequired\n" +
            "from\n" +
            "certs_policy, certd_role_policy\n" +
            "where\n" +
            "certs_policy.id = certd_role_policy.policy_id and\n" +
            "certd_role_policy.cert_id = ? and\n" +
            "certd_role_policy.role_id = ? and\n" +
            "certd_role_policy.policy_id = ?";

    /**
     * Takes a single parameter, the role policy entity_id. It selects last_action and
     * last_reviewer_task_uid but not entity_id or parent_entity_id.
     */
    public static final String QUERY_GET_CERTS_POLICY_BY_ENTITY_ID = "select\n" +
            "certs_policy.*, certd_role_policy.role_id, certd_role_policy.cert_id,\n" +
            "certd_role_policy.certified, certd_role_policy.comments as cert_comments,\n" +
            "certd_role_policy.certified_by, certification_date,\n" +
            "certd_role_policy.remediation_status,certd_role_policy.remediation_date,\n" +
            "certd_role_policy.remediation_comments, certd_role_policy.status_end_date,\n" +
            "certd_role_policy.last_action, certd_role_policy.last_reviewer_id, certd_role_policy.last_reviewer_task_uid, certd_role_policy.isrequired\n" +
            "from\n" +
            "certs_policy, certd_role_policy\n" +
            "where\n" +
            "certs_policy.id = certd_role_policy.policy_id and\n" +
            "certd_role_policy.entity_id = ?";

    /**
     * Reads USG directly rather than a certification table. The single parameter is the UGP_KEY
     * value, and the query returns one row per USG entry with that key.
     */
    public static final String QUERY_GET_ROLE_USER_ASSOCIATION_BY_ROLE = "SELECT UGP_KEY,\n" +
            "USR_KEY,\n" +
            "RUL_KEY,\n" +
            "REQUEST_KEY,\n" +
            "USG_RULE_BASED,\n" +
            "USG_DATA_LEVEL,\n" +
            "USG_CREATE,\n" +
            "USG_CREATEBY,\n" +
            "USG_UPDATE,\n" +
            "USG_UPDATEBY,\n" +
            "USG_NOTE,\n" +
            "USG_ROWVER,\n" +
            "USG_SUMMARY_RISK,\n" +
            "USG_ITEM_RISK,\n" +
            "USG_OPEN_SOD_VIOLATION,\n" +
            "USG_LAST_CERT_DECISION,\n" +
            "USG_LAST_CERT_RISK,\n" +
            "USG_RISK_UPDATE_DATE,\n" +
            "USG_PROV_MECHANISM,\n" +
            "USG_PROV_BY,\n" +
            "USG_PROV_MECH_RISK\n" +
            "FROM USG\n" +
            "WHERE UGP_KEY = ?";

    /**
     * Four parameters, bound as cert_id, certified, cert_id, certified. UNION removes duplicates,
     * so a user matched through both an account and an account entitlement appears once.
     */
    public static final String QUERY_GET_CERTS_USER_BY_ACCOUNT_STATUS = "select distinct certs_user.* from certs_user, certd_user_acct where\n" +
            "certs_user.id = certd_user_acct.user_id and certd_user_acct.cert_id = ? and certd_user_acct.certified = ? \n" +
            "union\n" +
            "select distinct certs_user.* from certs_user, certd_acct_ent_asgn where\n" +
            "certs_user.id = certd_acct_ent_asgn.user_id and certd_acct_ent_asgn.cert_id = ? and certd_acct_ent_asgn.certified = ?\n";

    /**
     * Parameters are cert_id then certified. DISTINCT keeps a user once even when several role
     * assignments match.
     */
    public static final String QUERY_GET_CERTS_USER_BY_USER_ROLE_STATUS = "select distinct certs_user.* from certs_user, certds_user_role_asgn\n" +
            "where\n" +
            "certs_user.id = certds_user_role_asgn.user_id AND\n" +
            "certds_user_role_asgn.cert_id = ? AND\n" +
            "certds_user_role_asgn.certified = ?\n";

    public static Map<String, QueryParam> IDC_USER_ATTRIBUTE_FILTER_MAP_NEW;
    public static Map<String, QueryParam> ID_CERT_USER_ATTRIBUTE_FILTER_MAP_NEW;
    public static Map<String, QueryParam> ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASKUID_NEW;
    public static List<QueryParam> ANY_ATTRIBUTE_PARAMS;
    public static String UDF_ATTR_KEY;
    public static String UDF_ATTR_VALUE_KEY;

    public static String USER_UDF_COLUMN_NAME;
    public static String USER_UDF_VALUE_NAME;
    public static String CATALOG_UDF_COLUMN_NAME;
    public static String CATALOG_UDF_VALUE_NAME;

    public static Map<String, QueryParam> IDC_ROLE_RESOLV_MAP_NEW;
    public static Map<String, QueryParam> FLAT_PREDEF_ROLE_MAP_NEW;
    public static Map<String, QueryParam> IDC_ACCOUNT_RESOLV_MAP_NEW;
    public static Map<String, QueryParam> FLAT_PREDEF_ACCOUNT_MAP_NEW;
    public static Map<String, QueryParam> IDC_ACCOUNT_ATTR_RESOLV_MAP_NEW;
    public static Map<String, QueryParam> FLAT_PREDEF_ACCOUNT_ATTR_MAP_NEW;
    public static Map<String, QueryParam> CATALOG_INFO_FILTER_PARAM_MAP_NEW;

    // the key list is appended after the open IN clause
    public static final String GET_OIM_ROLES_BY_ITEM_RISK = " select ugp_key\n" +
            "from ugp\n" +
            "join catalog on catalog.entity_type='Role' and catalog.item_risk = ? and catalog.entity_key=ugp.ugp_key\n" +
            "where ugp.ugp_key in ";


    public static Map<String, String> USER_UDF_COLUMN_MAP;
    public static Map<String, String> CATALOG_UDF_COLUMN_MAP;

    public static Map<String, QueryParam> PREDEF_ROLE_MEMBERS_MAP_PH2PG2_NEW;
    public static Map<String, QueryParam> IDC_ROLE_USER_ATTRIBUTE_SORT_MAP_NEW;
    public static Map<String, QueryParam> IDC_ROLE_USER_ATTRIBUTE_PH2PG2_FILTER_MAP_NEW;
    public static Map<String, QueryParam> IDC_USER_PH2PG1_FILTER_MAP_NEW;
    public static Map<String, QueryParam> PREDEF_APP_INSTANCE_ACCOUNT_MAP_PH2PG2_NEW;
    public static Map<String, QueryParam> IDC_ACCT_USER_SORT_PH2PG2_RESOLVE_MAP_NEW;

    /**
     * Parameters are cert_id then certified. DISTINCT returns each attr_value_id once even when
     * many users hold it.
     */
    public static final String QUERY_CERTS_ENT_DEFN_BY_CERTIFIED_STATUS = "select distinct attr_value_id\n" +
            " from certds_ent_asgn\n" +
            " where cert_id = ? and certified = ?\n";


    /**
     * Parameters in order are ent_list_key, usr_key and oiu_key.
     */
    public static final String QUERY_GET_ENT_ASSIGN_KEY = "select ent_assign_key\n" +
            " from ent_assign\n" +
            " where ent_list_key = ? and usr_key = ? and oiu_key = ? ";

    /**
     * Five parameters: remediation_req_id first, then cert_id, attr_value_id, user_id and
     * account_id to select the row to update.
     */
    public static final String QUERY_UPDATE_REMEDIATON_REQ_FOR_ENDPOINT_USER = "update certds_ent_asgn \n" +
            "set remediation_req_id = ? where\n" +
            "cert_id = ? and attr_value_id = ? and \n" +
            "user_id = ? and account_id = ? ";

    /**
     * The max aggregate without GROUP BY always returns exactly one row. Its value is null when
     * the username has no certification, so the caller gets a null date rather than an empty
     * result.
     */
    public static final String GET_LAST_CERT_CREATE_DATE_FOR_USER = "select max(cert_certs.createdate)\n" +
            "from cert_certs join certd_user on cert_certs.id = certd_user.cert_id\n" +
            "join certs_user on certd_user.user_id = certs_user.id\n" +
            "where certs_user.username = ?";

    /**
     * Each rotated view query below is a final with no initializer, assigned once during class
     * initialization.
     */
    public static final String QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_ROLES;

    public static final String QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_ROLES_WITH_TASK_UID;

    public static final String QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_APP_INSTANCES;

    public static final String QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_APP_INSTANCES_WITH_TASK_UID;

    public static final String QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_ENT_DEFS;

    public static final String QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_ENT_DEFS_WITH_TASK_UID;

    /* Sets the application instance snapshot for the accounts of an endpoint in a certification */
    public static final String QUERY_UPDATE_APP_INST_SNAPSHOT_FOR_IDC_ACCOUNTS =
            "update certs_account \n" +
            "set certs_app_inst_id = ? where\n" +
            "endpoint_id = ? and id in (select distinct account_id from certd_user_acct where cert_id =  ?  )\n";

    /**
     * Also always returns one row, null when no account entitlement matches. When several accounts
     * in the certification carry the same entitlement definition, only the largest id comes back.
     * Parameters are ent_defn_id then cert_id.
     */
    public static final String QUERY_GET_ACCT_ENT_ASSGN_ID =
            "select max(certs_acct_ent_asgn.id) from certs_acct_ent_asgn,certd_acct_ent_asgn,certs_account where\n" +
            "certs_acct_ent_asgn.id = certd_acct_ent_asgn.account_attribute_id and\n" +
            "certs_acct_ent_asgn.account_id = certs_account.id and\n" +
            "certd_acct_ent_asgn.account_id = certs_account.id and certs_acct_ent_asgn.ent_defn_id = ?\n" +
            "and certd_acct_ent_asgn.cert_id = ? \n ";


    /**
     * Final with no initializer, assigned once during class initialization.
     */
    public static final String QUERY_GET_REVOKED_POLICY_ATTR_DETAILS;

    /**
     * Parameters in order are the line item entity id, the line item detail entity id, cert_id and
     * the cert state. BETWEEN includes both ends, so action values 8 through 12 all match. The
     * descending event id puts the newest event first.
     */
    public static final String QUERY_GET_ACTION_HISTORY_FOR_CERTIFY_EVENTS = "SELECT *\n" +
            "FROM CERT_ACTION_HISTORY_SCOPE\n" +
            "JOIN CERT_ACTION_HISTORY\n" +
            "ON CERT_ACTION_HISTORY_SCOPE.EVENT_ID              = CERT_ACTION_HISTORY.EVENT_ID\n" +
            "WHERE CERT_ACTION_HISTORY_SCOPE.LINE_ITEM_EID      = ?\n" +
            "AND CERT_ACTION_HISTORY_SCOPE.LINE_ITEM_DETAIL_EID = ?\n" +
            "AND CERT_ACTION_HISTORY_SCOPE.CERT_ID              = ?\n" +
            "AND CERT_ACTION_HISTORY.CERT_STATE                 = ?\n" +
            "AND CERT_ACTION_HISTORY.action BETWEEN 8 AND 12 \n" +
            "ORDER BY CERT_ACTION_HISTORY.EVENT_ID DESC ";
    
    /**
     * Has no WHERE clause, so it returns every certification definition row.
     */
    public static final String QUERY_GET_CERT_DEFINITIONS = "SELECT CERT_DEFN.* FROM CERT_DEFN";
    /**
     * Counts the same table as QUERY_GET_CERT_DEFINITIONS. Any condition added to one must be
     * added to the other for the count to agree with the rows.
     */
    public static final String QUERY_GET_COUNT_OF_CERT_DEFINITION = "SELECT COUNT(*) FROM CERT_DEFN";
    public static final String QUERY_GET_EVENT_LISTENERS = "SELECT CERT_EVT_LSNR.* FROM CERT_EVT_LSNR";
    /**
     * Counts the same table as QUERY_GET_EVENT_LISTENERS, so conditions added to either must stay
     * in step with the other.
     */
    public static final String QUERY_GET_COUNT_OF_EVENT_LISTENERS = "SELECT COUNT(*) FROM CERT_EVT_LSNR";
    public static Map<String, QueryParam> IDC_ACCT_USER_ATTRIBUTE_PH2PG2_FILTER_MAP_NEW;
    /**
     * Final fixes only the reference. The map contents can still change unless the assigned map is
     * unmodifiable.
     */
    public static final Map<String, QueryParam> PREDEF_ENT_DEF_MAP_PH2PG2_NEW;
    public static final Map<String, QueryParam>  IDC_ENT_ASSIGN_ITEM_SORT_PH2PG2_RESOLVE_MAP_NEW;
    public static Map<String, QueryParam> IDC_ENT_USER_ATTRIBUTE_PH2PG2_FILTER_MAP_NEW;
}
