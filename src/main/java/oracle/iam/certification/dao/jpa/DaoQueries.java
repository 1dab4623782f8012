package oracle.iam.certification.dao.jpa;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

/**
 * Holds SQL text and lookup maps as static members; nothing here is per instance. Many queries end
 * in "where 1=1" or an open "IN " so callers can append conditions or value lists.
 */
public class DaoQueries {

	public final static String ANY_ATTRIBUTE_PARAM_NAME = "ANY_ATTRIBUTE";

	public final static String SORT_ATTRIBUTE_PARAM_NAME = "sortAttribute";
	public final static String SORT_ORDER_PARAM_NAME = "sortOrder";

	/**
	 * The brackets are padded with spaces so they never fuse with neighbouring tokens when
	 * concatenated into query text.
	 */
	public final static String OPEN_BRACKET = " ( ";
	public final static String CLOSED_BRACKET = " ) ";

	/**
	 * final fixes only the map reference; any code can still add or remove entries, and HashMap
	 * does no synchronization of its own, so entries are best filled during class initialization
	 * before any concurrent reads.
	 */
	public static final Map<String, QueryParam> IDC_USER_ATTRIBUTE_FILTER_MAP = new HashMap<>();
	public static final Map<String, QueryParam> ID_CERT_USER_ATTRIBUTE_FILTER_MAP = new HashMap<>();
	public static final Map<String, QueryParam> ID_CERT_USER_SORT_FILTER_MAP = new HashMap<>();
	public static final Map<String, QueryParam> IDC_USER_ROLE_FILTER_MAP = new HashMap<>();
	public static final Map<String, QueryParam> IDC_USER_ROLE_SORT_FILTER_MAP = new HashMap<>();
	public static final Map<String, QueryParam> IDC_ROLE_ATTRIBUTE_FILTER_MAP = new HashMap<>();
	public static final Map<String, QueryParam> IDC_ROLE_ATTRIBUTE_FILTER_MAP_BY_TASK_UID = new HashMap<>();
	public static final Map<String, QueryParam> IDC_ROLE_ATTRIBUTE_SORT_MAP = new HashMap<>();
	public static final Map<String, QueryParam> IDC_ENDPOINT_FILTER_MAP = new HashMap<>();
	public static final Map<String, QueryParam> IDC_ENDPOINT_FILTER_MAP_BY_TASK_UID = new HashMap<>();
	public static final Map<String, QueryParam> IDC_ENDPOINT_SEARCH_CRITERIA_MAP = new HashMap<>();
	public static final Map<String, QueryParam> IDC_ENDPOINT_SEARCH_CRITERIA_MAP_BY_TASK_UID = new HashMap<>();
	public static final Map<String, QueryParam> IDC_ENDPOINT_SORT_FILTER_MAP = new HashMap<>();
	public static final Map<String, QueryParam> IDC_ROLE_USER_ATTRIBUTE_FILTER_MAP = new HashMap<>();
	public static final Map<String, QueryParam> IDC_ROLE_USER_ATTRIBUTE_SORT_MAP = new HashMap<>();
	public static final Map<String, QueryParam> IDC_ROLE_POLICY_FILTER_MAP = new HashMap<>();
	public static final Map<String, QueryParam> CERT_TASK_INFO_ATTRIBUTE_SORT_MAP = new HashMap<>();
	public static final Map<String, QueryParam> CERT_TASK_INFO_ATTRIBUTE_FILTER_MAP = new HashMap<>();
	public static final Map<String, QueryParam> IDC_ACCOUNT_RESOLV_MAP = new HashMap<>();
	public static final Map<String, QueryParam> IDC_ACCOUNT_ATTR_RESOLV_MAP = new HashMap<>();
	public static final Map<String, QueryParam> IDC_ROLE_RESOLV_MAP = new HashMap<>();
	public static final Map<String, QueryParam> IDC_SORT_RESOLV_MAP = new HashMap<>();
	public static final Map<String, QueryParam> FLAT_PREDEF_ACCOUNT_MAP = new HashMap<>();
	public static final Map<String, QueryParam> FLAT_PREDEF_ACCOUNT_ATTR_MAP = new HashMap<>();
	public static final Map<String, QueryParam> FLAT_PREDEF_ROLE_MAP = new HashMap<>();
	public static final Map<String, QueryParam> PREDEF_ROLE_MEMBERS_MAP_PH2PG2 = new HashMap<>();
	public static final Map<String, QueryParam> PREDEF_APP_INSTANCE_ACCOUNT_MAP_PH2PG2 = new HashMap<>();
	public static final Map<String, QueryParam> PREDEF_ENT_DEF_MAP_PH2PG2 = new HashMap<>();
	public static final Map<String, QueryParam> FLAT_PREDEF_APP_INSTANCE_ACCOUNT_MAP = new HashMap<>();
	public static final Map<String, QueryParam> FLAT_PREDEF_APP_INSTANCE_ACCOUNT_ATTR_MAP = new HashMap<>();
	public static final Map<String, QueryParam> EP_USER_VAL_ATTR_PREDEF_MAP = new HashMap<>();
	public static final Map<String, QueryParam> EP_ATTR_VALS_CERT_PREDEF_MAP = new HashMap<>();
	public static final Map<String, QueryParam> EP_ATTR_VALS_CERT_PARAM_RESOLV_MAP = new HashMap<>();
	public static final Map<String, QueryParam> EP_ATTR_VALS_CERT_PARAM_RESOLV_MAP_BY_TASK_UID = new HashMap<>();
	public static final Map<String, QueryParam> EP_ATTR_VALS_CERT_SORT_RESOLV_MAP = new HashMap<>();
	public static final Map<String, QueryParam> EP_USER_PREDEF_MAP = new HashMap<>();
	public static final Map<String, QueryParam> EP_USER_PARAM_RESOLV_MAP = new HashMap<>();
	public static final Map<String, QueryParam> EP_USER_SORT_RESOLV_MAP = new HashMap<>();
	public final static Map<String, QueryParam> IDC_ACCT_USER_SORT_PH2PG2_RESOLV_MAP = new HashMap<>();
	public final static Map<String, QueryParam> IDC_ENT_ASSIGN_ITEM_SORT_PH2PG2_RESOLV_MAP = new HashMap<>();
	public final static Map<String, QueryParam> IDCACCOUNT_ATTRIBUTES_FLAT_BY_ENDPOINT_SORT_MAP = new HashMap<>();
	public final static Map<String, QueryParam> FLAT_PREDEF_POLICY_MAP = new HashMap<>();
	public final static Map<String, QueryParam> FLAT_PREDEF_POLICY_ATTRIBUTE_MAP = new HashMap<>();
	public static final Map<String, QueryParam> IDC_POLICY_FILTER_MAP = new HashMap<>();
	public static final Map<String, QueryParam> IDC_POLICY_ATTRIBUTE_FILTER_MAP = new HashMap<>();

	public static final Map<String, QueryParam> IDC_ROLE_POLICY_ATTRIBUTE_SORT_MAP = new HashMap<>();
	public static final Map<String, QueryParam> ACCOUNT_REMEDIAITON_STATUS_RESOLV_MAP = new HashMap<>();
	public final static Map<String, QueryParam> ACCOUNT_ATTRIBUTE_REMEDIAITON_STATUS_RESOLV_MAP = new HashMap<>();
	public final static Map<String, QueryParam> ACCOUNT_IDS_BY_PARAMS_RESOLV_MAP = new HashMap<>();
	
	public final static Map<String, QueryParam> SELF_CERTIFIER_ID_ROLE_PARAM_MAP = new HashMap<>();
	
	public final static Map<String, QueryParam> CATALOG_INFO_FILTER_PARAM_MAP = new HashMap<>();
	public final static Map<String, QueryParam> CATALOG_INFO_SORT_PARAM_MAP = new HashMap<>();
	
	public final static Map<String, QueryParam> CERT_DEF_SORT_PARAM_MAP = new HashMap<>();


	// --- user queries
	public final static String QUERY_GET_FILTERED_USER_COUNT_BY_CERTIFICATION = "select\n" +
			"        count(distinct(certs_user.id))\n" +
			"        from\n" +
			"        certs_user\n" +
			"        join certd_user on certs_user.id = certd_user.user_id and\n" +
			"        certd_user.cert_id= ? \n" +
			"        left join certd_user_acct on certd_user_acct.user_id = certs_user.id\n" +
			"        left join certs_account on certs_account.id = certd_user_acct.account_id\n" +
			"        left join certds_user_role_asgn on certds_user_role_asgn.user_id = certs_user.id\n" +
			"        left join certs_role on certs_role.id = certds_user_role_asgn.role_id\n" +
			"        where 1=1\n";

	/**
	 * The left joins fan out: a user with 2 accounts and 3 roles yields 6 joined rows, and
	 * distinct collapses them to one. Columns of the joined tables are not selected; they only
	 * shape which rows match the conditions appended after "where 1=1". Several fragments end
	 * without "\n" and rely on the next fragment's leading spaces as a separator, so trimming
	 * those spaces fuses tokens.
	 */
	public final static String QUERY_GET_CERTS_USER_BATCH = "select\n" +
			"        distinct certs_user.*, certd_user.cert_id,\n" +
			"        certd_user.certified_by, certd_user.certification_date,\n" +
			"        certd_user.comments as cert_comments,\n" +
			"        certd_user.works_for_me, certd_user.reports_to\n" +
			"        from\n" +
			"        certs_user\n" +
			"        join certd_user on certs_user.id = certd_user.user_id and\n" +
			"        certd_user.cert_id= ? \n" +
			"        left join certd_user_acct on certd_user_acct.user_id = certs_user.id\n" +
			"        left join certs_account on certs_account.id = certd_user_acct.account_id\n" +
			"        left join certds_user_role_asgn on certds_user_role_asgn.user_id = certs_user.id\n" +
			"        left join certs_role on certs_role.id = certds_user_role_asgn.role_id\n" +
			"        left join certd_acct_ent_asgn on certd_acct_ent_asgn.user_id = certs_user.id and " +
			"        certd_acct_ent_asgn.cert_id = certd_user.cert_id and " +
			"        certd_user_acct.account_id = certd_acct_ent_asgn.account_id " +
			"        left join certs_acct_ent_asgn on certd_acct_ent_asgn.account_attribute_id = certs_acct_ent_asgn.id " +
			"        where 1=1\n";

	/**
	 * Same as the batch query plus a left join on certs_usr_udf, which keeps users that have no
	 * row there.
	 */
	public final static String QUERY_GET_CERTS_USER_UDF_BATCH = "select\n" +
			"        distinct certs_user.*, certd_user.cert_id,\n" +
			"        certd_user.certified_by, certd_user.certification_date,\n" +
			"        certd_user.comments as cert_comments,\n" +
			"        certd_user.works_for_me, certd_user.reports_to\n" +
			"        from\n" +
			"        certs_user\n" +
			"        join certd_user on certs_user.id = certd_user.user_id and\n" +
			"        certd_user.cert_id= ? \n" +
			"        left join certd_user_acct on certd_user_acct.user_id = certs_user.id\n" +
			"        left join certs_account on certs_account.id = certd_user_acct.account_id\n" +
			"        left join certds_user_role_asgn on certds_user_role_asgn.user_id = certs_user.id\n" +
			"        left join certs_role on certs_role.id = certds_user_role_asgn.role_id\n" +
			"        left join certs_usr_udf on certs_user.id = certs_usr_udf.idc_usr_key" +
			"        left join certd_acct_ent_asgn on certd_acct_ent_asgn.user_id = certs_user.id and " +
			"        certd_acct_ent_asgn.cert_id = certd_user.cert_id and " +
			"        certd_user_acct.account_id = certd_acct_ent_asgn.account_id " +
			"        left join certs_acct_ent_asgn on certd_acct_ent_asgn.account_attribute_id = certs_acct_ent_asgn.id " +
			"        where 1=1\n";


	/**
	 * Two parameters in order: certification id, then user id.
	 */
	public final static String QUERY_GET_CERTS_USER_BY_CERTIFICATION = "select\n" +
			"        distinct certs_user.*, certd_user.cert_id,\n" +
			"        certd_user.certified_by, certd_user.certification_date,\n" +
			"        certd_user.comments as cert_comments,\n" +
			"        certd_user.works_for_me, certd_user.reports_to\n" +
			"        from\n" +
			"        certs_user, certd_user\n" +
			"        where\n" +
			"        certs_user.id = certd_user.user_id and\n" +
			"        certd_user.cert_id= ? and\n" +
			"        certd_user.user_id= ? ";


	/**
	 * Ends right after the last placeholder with no trailing space, so any appended condition must
	 * begin with whitespace.
	 */
	public final static String QUERY_GET_USER_ROLE_COUNT_BY_FILTER = "select\n" +
			"        count(certs_role.id)\n" +
			"        from\n" +
			"        certs_role, certds_user_role_asgn\n" +
			"        where\n" +
			"        certs_role.id = certds_user_role_asgn.role_id and\n" +
			"        certds_user_role_asgn.cert_id = ? and \n" +
			"        certds_user_role_asgn.user_id = ? ";

	public final static String QUERY_GET_USER_STATUS_BY_CERTIFICATION = "select\n" +
			"        certd_user.works_for_me from certd_user\n" +
			"        where cert_id= ? and user_id= ?";

	/**
	 * Seven placeholders bound in order: works_for_me, comments, reports_to, certified_by,
	 * certification_date, then cert_id and user_id.
	 */
	public final static String QUERY_CERTIFY_USER = "update certd_user\n" +
			"        set works_for_me = ?, comments = ?,\n" +
			"        reports_to= ? ,\n" +
			"        certified_by= ? ,\n" +
			"        certification_date= ? \n" +
			"        where cert_id = ? and user_id= ?";


	/**
	 * "where 1=1" lets every appended filter start with "and" without tracking whether it is the
	 * first condition. distinct is needed because the left joins repeat a user once per joined
	 * account and role.
	 */
	public final static String QUERY_GET_USER_IDS_BY_CERTIFICATION_AND_FILTER = "select\n" +
			"        distinct(certs_user.id)\n" +
			"        from\n" +
			"        certs_user\n" +
			"        join certd_user on certs_user.id = certd_user.user_id and\n" +
			"        certd_user.cert_id= ? \n" +
			"        left join certd_user_acct on certd_user_acct.user_id = certs_user.id\n" +
			"        left join certs_account on certs_account.id = certd_user_acct.account_id\n" +
			"        left join certds_user_role_asgn on certds_user_role_asgn.user_id = certs_user.id\n" +
			"        left join certs_role on certs_role.id = certds_user_role_asgn.role_id\n" +
			"        where 1=1\n";

	/**
	 * This is only the prefix; the caller appends a parenthesized list such as "(?, ?)". Comments
	 * bind first, then cert_id, then the listed ids. An empty list has no valid SQL form here, so
	 * empty input has to be handled before appending.
	 */
	public final static String QUERY_UPDATE_USER_COMMENTS = "update certd_user\n" +
			"        set comments = ? \n" +
			"        where cert_id = ? and user_id in ";



	// --- user role queries

	public final static String QUERY_GET_USER_ROLE_STATUS = "SELECT CERTDS_USER_ROLE_ASGN.CERTIFIED\n" +
			"        FROM CERTDS_USER_ROLE_ASGN\n" +
			"        WHERE CERT_ID = ? AND USER_ID= ? AND ROLE_ID= ?";
	/**
	 * Eight placeholders: certified, status end date, comments, certification date, certified by,
	 * then the cert, user and role ids.
	 */
	public final static String QUERY_CERTIFY_USER_ROLE = "UPDATE CERTDS_USER_ROLE_ASGN\n" +
			"        SET CERTIFIED = ?, STATUS_END_DATE=?, COMMENTS =\n" +
			"        ?, CERTIFICATION_DATE =\n" +
			"        ?, CERTIFIED_BY=?\n" +
			"        WHERE CERT_ID = ? AND USER_ID=? AND ROLE_ID=?";
	/**
	 * With no role id, this overwrites the decision on every role of the user in the
	 * certification, including roles already decided.
	 */
	public final static String QUERY_CERTIFY_USER_ROLES = "UPDATE CERTDS_USER_ROLE_ASGN\n" +
			"        SET CERTIFIED = ?, STATUS_END_DATE=?, COMMENTS =\n" +
			"        ?, CERTIFICATION_DATE =\n" +
			"        ?, CERTIFIED_BY=?\n" +
			"        WHERE CERT_ID = ? AND USER_ID=?";

	/**
	 * Restricted to rows whose CERTIFIED is still null, so decisions already recorded are left
	 * untouched.
	 */
	public final static String QUERY_CERTIFY_REMAINING_USER_ROLES = "UPDATE CERTDS_USER_ROLE_ASGN\n" +
			"        SET CERTIFIED = ?, STATUS_END_DATE=?, COMMENTS =\n" +
			"        ?, CERTIFICATION_DATE =\n" +
			"        ?, CERTIFIED_BY=?\n" +
			"        WHERE CERT_ID = ? AND USER_ID=? AND CERTIFIED IS NULL";


	public final static String QUERY_GET_ROLE_IDS_BY_USER_ID_AND_FILTER = "select\n" +
			"        certs_role.id\n" +
			"        from\n" +
			"        certs_role, certds_user_role_asgn \n" +
			"        where \n" +
			"        certs_role.id = certds_user_role_asgn.role_id and \n" +
			"        certds_user_role_asgn.cert_id = ? and \n" +
			"        certds_user_role_asgn.user_id = ?";

	public final static String QUERY_UPDATE_USER_ROLE_CERTIFICATION_COMMENTS = "UPDATE CERTDS_USER_ROLE_ASGN\n" +
			"        SET COMMENTS=?\n" +
			"        WHERE\n" +
			"        CERT_ID=? AND USER_ID=? AND ROLE_ID=?";

	/**
	 * Binds only the certification id.
	 */
	public final static String QUERY_GET_CERTS_USER_BY_CERTIFICATION_AND_STATUS = "SELECT\n" +
			"        CERTS_USER.*, CERTD_USER.CERT_ID, CERTD_USER.CERTIFIED_BY,CERTD_USER.CERTIFICATION_DATE,\n" +
			"        CERTD_USER.COMMENTS AS CERT_COMMENTS, CERTD_USER.WORKS_FOR_ME, CERTD_USER.REPORTS_TO, CERTD_USER.LAST_REVIEWER_ID\n" +
			"        FROM\n" +
			"        CERTS_USER, CERTD_USER\n" +
			"        WHERE\n" +
			"        CERTS_USER.ID = CERTD_USER.USER_ID AND\n" +
			"        CERTD_USER.CERT_ID = ?";



	/**
	 * count(role_id) counts only rows whose certified column is still null.
	 */
	public final static String QUERY_GET_NON_VERIFIED_ROLES_BY_USER =
			"select\n" +
					"        count(role_id)\n" +
					"        from\n" +
					"        certds_user_role_asgn\n" +
					"        where\n" +
					"        cert_id = ? and\n" +
					"        user_id = ? and\n" +
					"        certified is null";


	public final static String QUERY_GET_NON_VERIFIED_ACCOUNTS_BY_USER =
			"select\n" +
					"        count(account_id)\n" +
					"        from\n" +
					"        certd_user_acct\n" +
					"        where\n" +
					"        cert_id = ? and\n" +
					"        user_id = ? and\n" +
					"        certified is null";

	/**
	 * Only rows whose parent_id is 0 are counted.
	 */
	public final static String QUERY_GET_NON_VERIFIED_ACCOUNT_ATTRIBUTES_BY_USER =
			"select\n" +
					"        count(account_attribute_id)\n" +
					"        from\n" +
					"        certd_acct_ent_asgn inner join certs_acct_ent_asgn on certd_acct_ent_asgn.account_attribute_id =\n" +
					"        certs_acct_ent_asgn.id\n" +
					"        where\n" +
					"        certd_acct_ent_asgn.cert_id = ? and\n" +
					"        certd_acct_ent_asgn.user_id = ? and\n" +
					"        certs_acct_ent_asgn.parent_id = 0 and\n" +
					"        certd_acct_ent_asgn.certified is null";


	// --- account queries



	public final static String QUERY_UPDATE_ALL_ACCOUNT_REMEDIATION_STATUS = "UPDATE CERTD_USER_ACCT\n" +
			"        SET REMEDIATION_STATUS=?\n" +
			"        WHERE\n" +
			"        CERT_ID = ? ";


	/**
	 * With no appended conditions, this changes every attribute row of the certification.
	 */
	public final static String QUERY_UPDATE_ACCOUNT_ATTRIBUTES_REMEDIATION_STATUS = "UPDATE CERTD_ACCT_ENT_ASGN\n" +
			"        SET REMEDIATION_STATUS=?\n" +
			"        WHERE\n" +
			"        CERT_ID = ? ";


	/**
	 * The left join keeps accounts that have no attribute rows, and matching cert_id as well keeps
	 * attribute rows from other certifications out. DISTINCT collapses one row per attribute down
	 * to one per account. Conditions appended on CERTD_ACCT_ENT_ASGN columns see null for accounts
	 * without attributes.
	 */
	public final static String QUERY_GET_ACCOUNT_IDS_BY_PARAMS = "SELECT DISTINCT(CERTD_USER_ACCT.ACCOUNT_ID)\n" +
			"        FROM CERTD_USER_ACCT\n" +
			"        LEFT JOIN CERTD_ACCT_ENT_ASGN\n" +
			"        ON ( CERTD_ACCT_ENT_ASGN.ACCOUNT_ID = CERTD_USER_ACCT.ACCOUNT_ID AND \n" +
			"        CERTD_ACCT_ENT_ASGN.CERT_ID = CERTD_USER_ACCT.CERT_ID  ) " +
			"        WHERE\n" +
			"        CERTD_USER_ACCT.CERT_ID = ? ";

	public final static String QUERY_GET_ACCOUNT_COUNT_BY_PARAMS = "select\n" +
			"        count(account_id)\n" +
			"        from\n" +
			"        certd_user_acct\n" +
			"        where\n" +
			"        cert_id = ? and\n" +
			"        remediation_status = ? ";


	/**
	 * count(account_id) counts attribute rows, not accounts: one account with three attribute rows
	 * in the given status counts as 3.
	 */
	public final static String QUERY_GET_ACCOUNT_ATTRIBUTE_COUNT_BY_PARAMS = "select\n" +
			"        count(account_id)\n" +
			"        from\n" +
			"        certd_acct_ent_asgn\n" +
			"        where\n" +
			"        cert_id = ? and\n" +
			"        remediation_status = ? ";




	// --- role queries
	public final static String QUERY_GET_ROLE_COUNT_BY_PARAMS = "select\n" +
			"        count(role_id)\n" +
			"        from\n" +
			"        certds_user_role_asgn\n" +
			"        where\n" +
			"        cert_id = ? and\n" +
			"        remediation_status = ? ";

	// --- Idc User Role
	public final static String QUERY_GET_FILETERD_IDCUSERROLE_BY_USER = "select\n" +
			"        certs_role.*, certds_user_role_asgn.role_id, certds_user_role_asgn.user_id, certds_user_role_asgn.cert_id,CERTDS_USER_ROLE_ASGN.STATUS_END_DATE,\n" +
			"        certds_user_role_asgn.certified,certds_user_role_asgn.remediation_status,certds_user_role_asgn.remediation_date,\n" +
			"        certds_user_role_asgn.comments as cert_comments, certds_user_role_asgn.certification_date,\n" +
			"        certds_user_role_asgn.certified_by,\n" +
			"        certds_user_role_asgn.remediation_comments,\n" +
			"        certds_user_role_asgn.summary_risk, certds_user_role_asgn.open_sod_violation, certds_user_role_asgn.last_certification_decision,\n" +
			"        certds_user_role_asgn.provisioned_by_mech, certds_user_role_asgn.prov_by, certds_user_role_asgn.ura_item_risk,\n" +
			"        certds_user_role_asgn.last_reviewer_id\n" +
			"        from\n" +
			"        certs_role, certds_user_role_asgn\n" +
			"        where\n" +
			"        certs_role.id = certds_user_role_asgn.role_id and\n" +
			"        certds_user_role_asgn.cert_id = ? and\n" +
			"        certds_user_role_asgn.user_id = ?\n";

	/**
	 * Prefix for a caller-appended value list, as with the other queries ending in "IN ".
	 */
	public final static String QUERY_GET_CERTS_USER_BY_USERNAMES = "SELECT * FROM CERTS_USER \n" +
			"       WHERE USERNAME IN ";

	public final static String QUERY_GET_CERTS_ROLE_BY_ROLE_NAMES = "SELECT * FROM CERTS_ROLE \n" +
			"       WHERE ROLENAME IN ";

	/**
	 * distinct returns each task uid once even when many user rows share it.
	 */
	public final static String QUERY_GET_USER_CERTIFICATION_TASKUID = "select\n" +
			"        distinct task_uid\n" +
			"        from\n" +
			"        certd_user\n" +
			"        where\n" +
			"        cert_id = ? \n";

	public final static String QUERY_GET_ROLE_CERTIFICATION_TASKUID = "select\n" +
			"        distinct task_uid\n" +
			"        from\n" +
			"        certd_role\n" +
			"        where\n" +
			"        cert_id = ? \n";

	public final static String QUERY_GET_APPLICATION_CERTIFICATION_TASKUID = "select\n" +
			"        distinct task_uid\n" +
			"        from\n" +
			"        certd_app_inst\n" +
			"        where\n" +
			"        cert_id = ? \n";

	public final static String QUERY_GET_ENTITLEMENT_CERTIFICATION_TASKUID = "select\n" +
			"        distinct task_uid\n" +
			"        from\n" +
			"        certd_ent_defn\n" +
			"        where\n" +
			"        cert_id = ? \n";

	/**
	 * Blank final: Java requires it to be assigned exactly once in a static initializer of this
	 * class, and code that reads it earlier during class initialization sees null. The same holds
	 * for the other uninitialized finals below.
	 */
	public static final String FLAT_BY_ROLE;

	public static final String FLAT_BY_ROLE_AND_TASK_UID;


	public static final String FLAT_BY_ACCOUNTS;

	public static final String FLAT_BY_ACCOUNTS_AND_TASK_UID;

	public static final String FLAT_BY_ACCOUNT_ATTRS;


	public static final String FLAT_BY_ACCOUNT_ATTRS_AND_TASK_UID;
	
	
	/**
	 * Ends in an open IN; cert_id binds first, then the role ids in the appended list.
	 */
	public static final String QUERY_GET_USER_CERT_ROLE_EID_BY_ROLE_ID = "SELECT entity_id\n" +
			"FROM certds_user_role_asgn\n" +
			"WHERE \n" +
			"cert_id = ?\n" +
			"AND role_id IN ";

	public static final String QUERY_GET_USER_CERT_ROLE_EID_BY_ROLE_ID_AND_TASK_UID;

	/**
	 * The unqualified cert_id and endpoint_id resolve against whichever of the two tables has
	 * them; adding a same-named column to the other table would make them ambiguous.
	 */
	public static final String QUERY_GET_USER_CERT_ACCOUNT_EID_BY_APP_INSTANCE_ID = "SELECT entity_id\n" +
			"FROM certd_user_acct,certs_account\n" +
			"WHERE \n" +
			"certd_user_acct.account_id = certs_account.ID\n" +
			"AND cert_id = ?\n" +
			"AND endpoint_id IN ";

	public static final String QUERY_GET_USER_CERT_ACCOUNT_EID_BY_APP_INSTANCE_ID_AND_TASK_UID;
	
	
    /**
     * Only cert_id is bound. The text ends with "ent_defn_id IN ", so the caller must append a
     * parenthesised list of entitlement definition ids before the statement is valid.
     */
    public static final String QUERY_GET_USER_CERT_ACC_ATTR_EID_BY_APP_INSTANCE_ID =
            "SELECT entity_id\n"+
                    "FROM certd_acct_ent_asgn,certs_acct_ent_asgn\n"+
                    "WHERE \n"+
                    "certd_acct_ent_asgn.account_attribute_id = certs_acct_ent_asgn.ID\n"+
                    "AND cert_id = ?\n"+
                    "AND ent_defn_id IN ";
    public static final String QUERY_GET_USER_CERT_ACC_ATTR_EID_BY_APP_INSTANCE_ID_AND_TASK_UID;

    public static final String QUERY_UPDATE_PHASE2_TASK_ACTION_REVIEWER_INFO_BY_ENTITIES;
    // Queries for Get list of Endpoint Accounts.
    public static final String GET_IDCACCOUNTS_FLAT_BY_ENDPOINT;


    public static final String GET_IDCACCOUNTS_FLAT_BY_ENDPOINT_AND_TASK_UID;


    /**
     * The column aliases and their order match GET_IDCACCOUNT_ATTRIBUTES_FLAT_BY_ENDPOINT_LITE
     * exactly. Attribute-only columns are NULL here, CATALOG_ENTITY_KEY is 0, and RESULT_TYPE 2
     * marks account rows where the attribute query uses 3. A column added to one list needs a
     * matching column at the same position in the other.
     */
    public static final String GET_IDCACCOUNTS_FLAT_BY_ENDPOINT_LITE = ""
            // Account columns
            + "SELECT NULL AS ATTRIBUTE_VALUE_ID,"
            + "NULL AS ATTRIBUTE_ID,"
            + "NULL AS ATTRIBUTE_VALUE,"
            + "CERTS_ACCOUNT.DESCRIPTION AS DEFINITION, "
            + "NULL AS SHORT_DESCRIPTION,"
            + "NULL AS ATTRIBUTE_NAME,"
            + "NULL AS ATTRIBUTE_LABEL,"
            + "certs_account.id AS ACCOUNT_ID, "
            + "certs_account.account_name AS NAME,"
            + "certs_user.iam_user_id as USER_KEY, "
            + "certs_user.firstname AS FIRST_NAME, "
            + "certs_user.lastname AS LAST_NAME, "
            + "certs_user.username AS USER_LOGIN, "
            + "certs_account.last_cert_risk AS LAST_CERT_RISK,"
            + "certs_account.prov_mech_risk AS PROV_MECH_RISK,"
            + "certs_account.item_risk AS ITEM_RISK,"
            + "certs_account.summary_risk AS SUMMARY_RISK, "
            + "certs_account.last_certification_decision AS LAST_CERTIFICATION_DECISION,"
            + "certs_account.provisioned_by_mech AS PROVISIONED_BY_MECH, "
            + "certs_account.prov_by AS PROV_BY, "
            + "certs_account.open_sod_violation AS OPEN_SOD_VIOLATIONS,"
            + "certd_user_acct.certified AS CERTIFIED, "
            + "UPPER(certd_user_acct.certified_by) AS CERTIFIED_BY,"
            + "certd_user_acct.certification_date AS certification_date, "
            + "certd_user_acct.status_end_date AS STATUS_END_DATE,"
            + "certd_user_acct.user_id AS USER_ID, "
            + "certd_user_acct.comments AS COMMENTS,"
            + "certd_user_acct.ENTITY_ID,"
            + "certd_user_acct.PARENT_ENTITY_ID,"
            + "certd_user_acct.LAST_ACTION,"
            + "certd_user_acct.LAST_REVIEWER_ID,"
            + "certd_user_acct.LAST_REVIEWER_TASK_UID,"
            // Application Instance information.
            + "certs_account.ENTITY_DISPLAY_NAME AS ENDPOINT_NAME, "
            + "certs_account.endpoint_id AS ENDPOINT_ID, "
            + "certs_account.namespace_name AS NAMESPACE_NAME, "
            + "certs_account.audit_objective AS AUDIT_OBJECTIVE "
            + ",certs_account.ENTITY_DISPLAY_NAME || '(' || certs_account.ACCOUNT_NAME || ')' AS ENTITY_DISPLAY_NAME "
            + ",certs_account.account_name AS ENTITY_NAME "
            + ",certs_account.entity_type AS ENTITY_TYPE "
            + ",certs_account.category AS CATEGORY "
            + ",certs_account.description AS DESCRIPTION "
            + ",certs_account.data_owner AS DATA_OWNER "
            + ",usr.usr_display_name as DATA_OWNER_DISPLAY_NAME, usr.usr_login as DATA_OWNER_LOGIN"
            + ", certs_account.namespace_name AS RESOURCE_TYPE"
            + ", 0 AS CATALOG_ENTITY_KEY"
            + ",\n2 as RESULT_TYPE"
            + " FROM\n"
            + "certs_account\n"
            + "LEFT JOIN USR ON USR.USR_KEY = CERTS_ACCOUNT.DATA_OWNER\n"
            + "join certd_user_acct on certd_user_acct.account_id = certs_account.id\n"
            + "join certs_user on certs_user.id = certd_user_acct.user_id\n"
            + " WHERE 1=1";


    public static final String GET_IDCACCOUNTS_FLAT_BY_ENDPOINT_AND_TASK_UID_LITE;

    // Queries for Get list of Endpoint Account Entitlements.
    public static final String GET_IDCACCOUNT_ATTRIBUTES_FLAT_BY_ENDPOINT;


    public static final String GET_IDCACCOUNT_ATTRIBUTES_FLAT_BY_ENDPOINT_AND_TASK_UID;


    /**
     * NAME and ENTITY_NAME fall back to the attribute value, converted with to_char, when
     * glossary_def is NULL. ENTITY_DISPLAY_NAME has no such fallback and can be NULL.
     */
    public static final String GET_IDCACCOUNT_ATTRIBUTES_FLAT_BY_ENDPOINT_LITE = ""
            + "SELECT certs_acct_ent_asgn.id AS ATTRIBUTE_VALUE_ID, "
            + "certs_acct_ent_asgn.ATTRIBUTE_ID AS ATTRIBUTE_ID,"
            + "to_char(certs_acct_ent_asgn.ATTRIBUTE_VALUE) AS ATTRIBUTE_VALUE,"
            + "certs_acct_ent_asgn.SHORT_DESCRIPTION AS DEFINITION,"
            + "certs_acct_ent_asgn.SHORT_DESCRIPTION AS SHORT_DESCRIPTION,"
            + "certs_acct_ent_asgn.ATTRIBUTE_NAME AS ATTRIBUTE_NAME,"
            + "certs_acct_ent_asgn.ATTRIBUTE_LABEL AS ATTRIBUTE_LABEL,"
            + "certd_acct_ent_asgn.ACCOUNT_ID AS ACCOUNT_ID, "
            + "NVL(certs_acct_ent_asgn.glossary_def, to_char(certs_acct_ent_asgn.ATTRIBUTE_VALUE)) AS NAME,"
            + "certs_user.iam_user_id as USER_KEY, "
            + "certs_user.firstname AS FIRST_NAME, "
            + "certs_user.lastname AS LAST_NAME, "
            + "certs_user.username AS USER_LOGIN, "
            + "certs_acct_ent_asgn.last_cert_risk AS LAST_CERT_RISK,"
            + "certs_acct_ent_asgn.prov_mech_risk AS PROV_MECH_RISK,"
            + "certs_acct_ent_asgn.item_risk AS ITEM_RISK, "
            + "certs_acct_ent_asgn.summary_risk AS SUMMARY_RISK,"
            + "certs_acct_ent_asgn.last_certification_decision AS LAST_CERTIFICATION_DECISION,"
            + "certs_acct_ent_asgn.provisioned_by_mech AS PROVISIONED_BY_MECH, "
            + "certs_acct_ent_asgn.prov_by AS PROV_BY, "
            + "certs_acct_ent_asgn.open_sod_violation AS OPEN_SOD_VIOLATIONS, "
            + "certd_acct_ent_asgn.certified AS CERTIFIED,"
            + "certd_acct_ent_asgn.certified_by AS CERTIFIED_BY,"
            + "certd_acct_ent_asgn.certification_date AS certification_date,"
            + "certd_acct_ent_asgn.status_end_date AS STATUS_END_DATE,"
            + "certd_acct_ent_asgn.user_id AS USER_ID,"
            + "certd_acct_ent_asgn.comments AS COMMENTS,"
            + "certd_acct_ent_asgn.ENTITY_ID,"
            + "certd_acct_ent_asgn.PARENT_ENTITY_ID,"
            + "certd_acct_ent_asgn.LAST_ACTION,"
            + "certd_acct_ent_asgn.LAST_REVIEWER_ID,"
            + "certd_acct_ent_asgn.LAST_REVIEWER_TASK_UID,"
            + "certs_account.endpoint_name AS ENDPOINT_NAME,"
            + "certs_account.endpoint_id AS ENDPOINT_ID, "
            + "certs_account.namespace_name AS NAMESPACE_NAME, "
            + "certs_acct_ent_asgn.audit_objective AS AUDIT_OBJECTIVE "
            + ",certs_acct_ent_asgn.GLOSSARY_DEF AS ENTITY_DISPLAY_NAME "
            + ",NVL(certs_acct_ent_asgn.glossary_def, to_char(certs_acct_ent_asgn.ATTRIBUTE_VALUE)) AS ENTITY_NAME"
            + ",certs_acct_ent_asgn.entity_type AS ENTITY_TYPE "
            + ",certs_acct_ent_asgn.category AS CATEGORY "
            + ",certs_acct_ent_asgn.short_description AS DESCRIPTION "
            + ",certs_account.data_owner AS DATA_OWNER "
            + ",usr.usr_display_name as DATA_OWNER_DISPLAY_NAME, usr.usr_login as DATA_OWNER_LOGIN"
            + ", certs_account.namespace_name AS RESOURCE_TYPE"
            + ", certs_acct_ent_asgn.ent_defn_id AS CATALOG_ENTITY_KEY"
            + ",\n3 as RESULT_TYPE"
            + " FROM certs_acct_ent_asgn "
            + "join certd_acct_ent_asgn "
            + "on certs_acct_ent_asgn.ID = certd_acct_ent_asgn.account_ATTRIBUTE_ID "
            + "join certs_user on certd_acct_ent_asgn.user_id = certs_user.id "
            + "join certs_account on certs_acct_ent_asgn.ACCOUNT_ID = certs_account.id "
            + "LEFT JOIN USR ON USR.USR_KEY = CERTS_ACCT_ENT_ASGN.DATA_OWNER"
            + " WHERE 1=1";


    public static final String GET_IDCACCOUNT_ATTRIBUTES_FLAT_BY_ENDPOINT_AND_TASK_UID_LITE;


    public static final String QUERY_GET_IDCENDPOINTS_BY_CERTIFICATION;

    public static final String QUERY_GET_IDCENDPOINTS_BY_CERTIFICATION_BY_TASKUID;
    
    /**
     * DISTINCT counts an IAM endpoint once, even when several CERTS_APP_INST rows carry it. The
     * single placeholder is the certification id. The trailing space lets callers append further
     * AND conditions.
     */
    public static final String QUERY_GET_FILTERED_IDCENDPOINT_COUNT_BY_CERTIFICATION =
            "SELECT\n" +
                    "       COUNT(DISTINCT CERTS_APP_INST.IAM_ENDPOINT_ID)\n" +
                    "        FROM\n" +
                    "        CERTS_APP_INST, CERTD_APP_INST\n" +
                    "        WHERE\n" +
                    "        CERTS_APP_INST.ID = CERTD_APP_INST.ENDPOINT_ID AND\n" +
                    "        CERTD_APP_INST.CERT_ID = ? ";

    /**
     * Without DISTINCT, an endpoint id repeats once for each matching CERTS_APP_INST row. The list
     * can therefore be longer than the count from
     * QUERY_GET_FILTERED_IDCENDPOINT_COUNT_BY_CERTIFICATION under the same filters.
     */
    public static final String QUERY_GET_FILTERED_IDCENDPOINT_IDS_BY_CERTIFICATION =
            "SELECT\n" +
                    "        CERTS_APP_INST.IAM_ENDPOINT_ID\n" +
                    "        FROM\n" +
                    "        CERTS_APP_INST, CERTD_APP_INST\n" +
                    "        WHERE\n" +
                    "        CERTS_APP_INST.ID = CERTD_APP_INST.ENDPOINT_ID AND\n" +
                    "        CERTD_APP_INST.CERT_ID = ? ";

    /**
     * Bind the certification id, then the endpoint id. One row is counted per CERTD_USER_ACCT
     * link, so an account linked to two users counts twice.
     */
    public static final String QUERY_GET_ACCOUNT_COUNT_BY_ENDPOINT =
            "SELECT\n" +
                    "        count(CERTS_ACCOUNT.id)\n" +
                    "        FROM\n" +
                    "        CERTS_ACCOUNT, CERTS_USER, CERTD_USER_ACCT\n" +
                    "        WHERE\n" +
                    "        CERTD_USER_ACCT.USER_ID = CERTS_USER.ID AND\n" +
                    "        CERTS_ACCOUNT.ID = CERTD_USER_ACCT.ACCOUNT_ID AND\n" +
                    "        CERTD_USER_ACCT.CERT_ID = ? AND\n" +
                    "        CERTS_ACCOUNT.ENDPOINT_ID = ?";
    
    public static final String QUERY_GET_ACCOUNT_INFO_BY_APPLICATION_INSTANCE;
    
    public static final String QUERY_GET_ACCOUNT_INFO_BY_APPLICATION_INSTANCE_AND_TASK_UID;
    
    /**
     * Four placeholders, in this order: certification id, parent id, certification id again,
     * endpoint id. The same certification id must be bound twice.
     */
    public static final String QUERY_GET_ACCOUNT_ATTRIBUTE_COUNT_BY_ENDPOINT =
            "select\n" +
                    "        count(CERTS_ACCT_ENT_ASGN.id)\n" +
                    "        FROM\n" +
                    "        CERTS_ACCT_ENT_ASGN, CERTD_ACCT_ENT_ASGN, CERTS_USER, CERTS_ACCOUNT \n" +
                    "        WHERE\n" +
                    "        CERTS_ACCT_ENT_ASGN.ID = CERTD_ACCT_ENT_ASGN.ACCOUNT_ATTRIBUTE_ID AND\n" +
                    "        CERTD_ACCT_ENT_ASGN.CERT_ID = ? AND\n" +
                    "        CERTS_ACCT_ENT_ASGN.PARENT_ID = ? AND\n" +
                    "        CERTD_ACCT_ENT_ASGN.USER_ID = CERTS_USER.ID AND\n" +
                    "        CERTS_ACCT_ENT_ASGN.ACCOUNT_ID = CERTS_ACCOUNT.ID AND\n" +
                    "        CERTS_ACCT_ENT_ASGN.ACCOUNT_ID IN\n" +
                    "        (SELECT\n" +
                    "        CERTS_ACCOUNT.ID\n" +
                    "        FROM\n" +
                    "        CERTS_ACCOUNT, CERTD_USER_ACCT\n" +
                    "        WHERE\n" +
                    "        CERTS_ACCOUNT.ID = CERTD_USER_ACCT.ACCOUNT_ID AND\n" +
                    "        CERTD_USER_ACCT.CERT_ID = ? AND \n" +
                    "        CERTS_ACCOUNT.ENDPOINT_ID = ? \n" +
                    "        )";
    
    public static final String QUERY_GET_ACCOUNT_ATTRIBUTE_QUERY_BY_APPLICATION_INSTANCE;
    
    
    public static final String QUERY_GET_ACCOUNT_ATTRIBUTE_QUERY_BY_APPLICATION_INSTANCE_AND_TASK_UID;
    
    /**
     * Bind in this order: certified, comments, certification date, certified by, certification id,
     * endpoint id. Only account rows whose account belongs to that endpoint change.
     */
    public static final String QUERY_CERTIFY_ENDPOINT_ACCOUNTS =
            "UPDATE CERTD_USER_ACCT\n" +
                    "        SET CERTIFIED = ?, COMMENTS = ?, CERTIFICATION_DATE =? , \n" +
                    "        CERTIFIED_BY = ?\n" +
                    "        WHERE\n" +
                    "        CERT_ID = ? \n" +
                    "        AND\n" +
                    "        ACCOUNT_ID IN (\n" +
                    "        SELECT CERTS_ACCOUNT.ID FROM\n" +
                    "        CERTS_ACCOUNT\n" +
                    "        WHERE\n" +
                    "        CERTS_ACCOUNT.ENDPOINT_ID = ?)";
    
    
    /**
     * Five placeholders with the same meaning as QUERY_CERTIFY_ENDPOINT_ACCOUNTS but no endpoint.
     * Every account row of the certification is updated.
     */
    public static final String QUERY_CERTIFY_ALL_ENDPOINT_ACCOUNTS =
            "UPDATE CERTD_USER_ACCT\n" +
                    "        SET CERTIFIED = ?, COMMENTS = ?, CERTIFICATION_DATE =? , \n" +
                    "        CERTIFIED_BY = ?\n" +
                    "        WHERE\n" +
                    "        CERT_ID = ? ";
    
    /**
     * Same six-placeholder order as QUERY_CERTIFY_ENDPOINT_ACCOUNTS. Entitlement rows are selected
     * by the endpoint of their account.
     */
    public static final String QUERY_CERTIFY_ENDPOINT_ACCOUNT_ATTRIBUTES =
            "UPDATE CERTD_ACCT_ENT_ASGN\n" +
                    "        SET CERTIFIED = ? , COMMENTS = ? , CERTIFICATION_DATE = ?," +
                    "        CERTIFIED_BY= ? \n" +
                    "        WHERE\n" +
                    "        CERT_ID = ? \n" +
                    "         AND\n" +
                    "        CERTD_ACCT_ENT_ASGN.ACCOUNT_ID IN\n" +
                    "        (SELECT CERTS_ACCOUNT.ID FROM\n" +
                    "        CERTS_ACCOUNT\n" +
                    "        WHERE\n" +
                    "        CERTS_ACCOUNT.ENDPOINT_ID = ? )";
    
    /**
     * Five placeholders. Every entitlement row of the certification is updated, whatever its
     * endpoint.
     */
    public static final String QUERY_CERTIFY_ALL_ENDPOINT_ACCOUNT_ATTRIBUTES =
            "UPDATE CERTD_ACCT_ENT_ASGN\n" +
                    "        SET CERTIFIED = ? , COMMENTS = ? , CERTIFICATION_DATE = ?," +
                    "        CERTIFIED_BY= ? \n" +
                    "        WHERE\n" +
                    "        CERT_ID = ? ";
    
    // Role queries.
    public static final String QUERY_GET_IDC_ROLE_BATCH =
            "select\n" +
                    "distinct certs_role.*,\n" +
                    "certd_role.role_id, certd_role.cert_id, certd_role.certified,\n" +
                    "certd_role.comments as cert_comments, certd_role.certified_by, certd_role.certification_date,\n" +
                    "certd_role.remediation_status, certd_role.remediation_date, certd_role.remediation_comments,\n" +
                    "usr.usr_login as data_owner_login,\n" +
                    "usr.usr_display_name as data_owner_display_name, \n" +
                    "usr.usr_login as certifier_user_login,\n" +
                    "usr.usr_display_name as certifier_user_display_name, \n" +
                    "certs_role.rolename as entity_name, \n" +
                    "certs_role.roledescription as description \n" +
                    "from\n" +
                    "certs_role\n" +
                    "join certd_role on certs_role.id = certd_role.role_id \n" +
                    "left join usr on certs_role.data_owner=usr.usr_key\n" +
                    "where 1=1";
    
    /**
     * The certification id is bound inside the join condition. That placeholder therefore comes
     * before any appended after "where 1=1".
     */
    public static final String QUERY_GET_IDC_ROLE_COUNT_BY_CERT =
            "select\n" +
                    "count(distinct (certs_role.id))\n" +
                    "from\n" +
                    "certs_role\n" +
                    "join certd_role on certs_role.id = certd_role.role_id and\n" +
                    "certd_role.cert_id=? \n" +
                    "left join usr on certs_role.data_owner=usr.usr_key\n" +
                    "where 1=1";
    
    /**
     * Bind the certification id, then the role id. certified_by is upper-cased here but not in
     * QUERY_GET_IDC_ROLE_MEMBER_BY_ENTITY_ID. Callers comparing it must allow for the case.
     */
    public static final String QUERY_GET_IDC_ROLE_MEMBERS_BATCH =
            "select\n" +
                    "certds_user_role_asgn.role_id, certds_user_role_asgn.user_id, certds_user_role_asgn.cert_id,\n" +
                    "certds_user_role_asgn.certified as certified,certds_user_role_asgn.status_end_date, certds_user_role_asgn.comments as cert_comments,\n" +
                    "certds_user_role_asgn.certification_date, UPPER(certds_user_role_asgn.certified_by) as certified_by,certds_user_role_asgn.status_end_date,\n" +
                    "certds_user_role_asgn.remediation_status, certds_user_role_asgn.remediation_date,\n" +
                    "certds_user_role_asgn.remediation_comments,\n" +
                    "certds_user_role_asgn.summary_risk,\n" +
                    "certds_user_role_asgn.provisioned_by_mech,\n" +
                    "certds_user_role_asgn.prov_by,\n" +
                    "certds_user_role_asgn.prov_mech_risk,\n" +
                    "certds_user_role_asgn.open_sod_violation,\n" +
                    "certds_user_role_asgn.last_certification_decision,\n" +
                    "certds_user_role_asgn.last_cert_risk,\n" +
                    "certds_user_role_asgn.last_action,\n" +
                    "certds_user_role_asgn.last_reviewer_id,\n" +
                    "certds_user_role_asgn.last_reviewer_task_uid,\n" +
                    "certds_user_role_asgn.entity_id,\n" +
                    "certds_user_role_asgn.parent_entity_id,\n" +
                    "certs_user.*\n" +
                    "from\n" +
                    "certs_user, certds_user_role_asgn\n" +
                    "where\n" +
                    "certs_user.id = certds_user_role_asgn.user_id and\n" +
                    "certds_user_role_asgn.cert_id = ? and\n" +
                    "certds_user_role_asgn.role_id = ? ";
    
    public static final String QUERY_GET_IDC_ROLE_MEMBERS_BATCH_BY_TASK_UID;
    
    /**
     * Same joins and placeholder order as QUERY_GET_IDC_ROLE_MEMBERS_BATCH, so the count matches
     * the number of rows that query returns.
     */
    public static final String QUERY_GET_IDC_ROLE_MEMBERS_COUNT =
            "select\n" +
                    "count(certds_user_role_asgn.cert_id)" +
                    "from\n" +
                    "certs_user, certds_user_role_asgn\n" +
                    "where\n" +
                    "certs_user.id = certds_user_role_asgn.user_id and\n" +
                    "certds_user_role_asgn.cert_id = ? and\n" +
                    "certds_user_role_asgn.role_id = ? ";
    
    public static final String QUERY_GET_IDC_ROLE_MEMBERS_PH2PG2;
    
    /**
     * No placeholder is present. Callers append filters beginning with AND after the trailing
     * newline. P2_DECISION reads -1 when no phase-2 decision is stored, so callers never see NULL
     * for it.
     */
    public static final String QUERY_GET_IDC_ROLE_MEMBERS_PH2PG2_TASKUID =
            "SELECT\n" +
                    "CERTS_USER.*,\n" +
                    " CERTDS_USER_ROLE_ASGN.CERT_ID,\n" +
                    "CERTDS_USER_ROLE_ASGN.ROLE_ID,\n" +
                    "certds_user_role_asgn.provisioned_by_mech,\n" +
                    "certds_user_role_asgn.prov_mech_risk,\n" +
                    "certds_user_role_asgn.prov_by,\n" +
                    "certds_user_role_asgn.last_certification_decision,\n" +
                    "certds_user_role_asgn.last_cert_risk,\n" +
                    "CERT_TASK_ACTION.ACTION as LAST_ACTION,\n" +
                    " CERT_TASK_ACTION.REVIEWER_ID as LAST_REVIEWER_ID,\n" +
                    " CERT_TASK_ACTION.TASK_UID as LAST_REVIEWER_TASK_UID,\n" +
                    "CERTDS_USER_ROLE_ASGN.ENTITY_ID,\n" +
                    " CERTDS_USER_ROLE_ASGN.PARENT_ENTITY_ID,\n" +
                    "CERTDS_USER_ROLE_ASGN.COMMENTS AS CERT_COMMENTS\n" +
                    ",CERTDS_USER_ROLE_ASGN.P1_DECISION AS P1_DECISION,\n" +
                    "NVL(CERTDS_USER_ROLE_ASGN.P2_DECISION,-1) AS P2_DECISION\n" +
                    "FROM\n" +
                    "CERTDS_USER_ROLE_ASGN, CERTS_USER, CERT_TASK_ACTION\n" +
                    "WHERE 1=1 AND\n" +
                    "CERTS_USER.ID=CERTDS_USER_ROLE_ASGN.USER_ID AND\n" +
                    "CERTDS_USER_ROLE_ASGN.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID\n";
    
    public static final String QUERY_GET_IDC_ROLE_MEMBERS_COUNT_PH2PG2;
    
    
    
    /**
     * Uses the same joins as QUERY_GET_IDC_ROLE_MEMBERS_PH2PG2_TASKUID. The count equals that
     * query's row count only when the same filters are appended in the same order.
     */
    public static final String QUERY_GET_IDC_ROLE_MEMBERS_COUNT_PH2PG2_TASKUID =
            "SELECT\n" +
                    "COUNT(CERTS_USER.ID)\n" +
                    " FROM\n" +
                    "CERTDS_USER_ROLE_ASGN, CERTS_USER, CERT_TASK_ACTION\n" +
                    "WHERE 1=1 AND\n" +
                    "CERTS_USER.ID=CERTDS_USER_ROLE_ASGN.USER_ID AND\n" +
                    "CERTDS_USER_ROLE_ASGN.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID\n";
    
    public static final String QUERY_GET_APP_INSTANCE_ACCOUNTS_PH2PG2;
    
    /**
     * The only placeholder is the assignment's entity id. certs_user.* comes first in the column
     * list here but last in QUERY_GET_IDC_ROLE_MEMBERS_BATCH.
     */
    public static final String QUERY_GET_IDC_ROLE_MEMBER_BY_ENTITY_ID =
            "select\n" +
                    "certs_user.*, certds_user_role_asgn.role_id, certds_user_role_asgn.user_id, certds_user_role_asgn.cert_id,\n" +
                    "certds_user_role_asgn.certified as certified,certds_user_role_asgn.status_end_date, certds_user_role_asgn.comments as cert_comments,\n" +
                    "certds_user_role_asgn.certification_date, certds_user_role_asgn.certified_by,certds_user_role_asgn.status_end_date,\n" +
                    "certds_user_role_asgn.remediation_status, certds_user_role_asgn.remediation_date,\n" +
                    "certds_user_role_asgn.remediation_comments,\n" +
                    "certds_user_role_asgn.summary_risk,\n" +
                    "certds_user_role_asgn.provisioned_by_mech,\n" +
                    "certds_user_role_asgn.prov_mech_risk,\n" +
                    "certds_user_role_asgn.open_sod_violation,\n" +
                    "certds_user_role_asgn.last_certification_decision,\n" +
                    "certds_user_role_asgn.last_cert_risk,\n" +
                    "certds_user_role_asgn.last_action,\n" +
                    "certds_user_role_asgn.last_reviewer_id,\n" +
                    "certds_user_role_asgn.last_reviewer_task_uid,\n" +
                    "certds_user_role_asgn.entity_id,\n" +
                    "certds_user_role_asgn.parent_entity_id\n" +
                    "from\n" +
                    "certs_user, certds_user_role_asgn\n" +
                    "where\n" +
                    "certs_user.id = certds_user_role_asgn.user_id and\n" +
                    "certds_user_role_asgn.entity_id = ? ";
    // retrieves app instance accounts of the certification together with the last reviewer action
    public static final String QUERY_GET_APP_INSTANCE_ACCOUNTS_PH2PG2_TASKUID=
            "SELECT\n" +
            "CERTS_ACCOUNT.*\n" +
            ",CERTD_USER_ACCT.USER_ID,\n" +
            "CERTD_USER_ACCT.CERT_ID,\n" +
            "CERTD_USER_ACCT.CERTIFIED,\n" +
            "CERTD_USER_ACCT.COMMENTS AS CERT_COMMENTS,\n" +
            "CERTD_USER_ACCT.CERTIFICATION_DATE,\n" +
            "CERTD_USER_ACCT.CERTIFIED_BY,\n" +
            "CERTD_USER_ACCT.STATE,\n" +
            "CERTD_USER_ACCT.REMEDIATION_STATUS,\n" +
            "CERTD_USER_ACCT.REMEDIATION_DATE,\n" +
            "CERTD_USER_ACCT.REMEDIATION_COMMENTS,\n" +
            "CERTD_USER_ACCT.STATUS_END_DATE,\n"+
            "CERT_TASK_ACTION.ACTION AS LAST_ACTION,\n"+
            "CERT_TASK_ACTION.REVIEWER_ID as LAST_REVIEWER_ID,\n"+
            "CERT_TASK_ACTION.TASK_UID as LAST_REVIEWER_TASK_UID,\n"+
            "CERTD_USER_ACCT.ENTITY_ID,\n"+
            "CERTD_USER_ACCT.PARENT_ENTITY_ID,\n"+
            "CERTD_USER_ACCT.P1_DECISION AS P1_DECISION,\n"+
            "NVL(CERTD_USER_ACCT.P2_DECISION,-1) AS P2_DECISION,\n"+
            "CERTS_USER.FIRSTNAME AS FIRSTNAME,\n" +
            "CERTS_USER.LASTNAME AS LASTNAME,\n" +
            "CERTS_USER.PRIMARYEMAIL AS PRIMARYEMAIL,\n" +
            "CERTS_USER.EMPLOYEEID AS EMPLOYEEID,\n" +
            "CERTS_USER.PHONE AS PHONE\n" +
            "FROM\n" +
            "CERTS_ACCOUNT, CERTS_USER, CERTD_USER_ACCT, CERT_TASK_ACTION\n" +
            "WHERE 1=1 AND\n" +
            "CERTS_ACCOUNT.ID = CERTD_USER_ACCT.ACCOUNT_ID AND\n" +
            "CERTD_USER_ACCT.USER_ID = CERTS_USER.ID AND\n" +
            "CERTD_USER_ACCT.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID\n";
    
    public static final String QUERY_GET_APP_INSTANCE_ACCOUNTS_COUNT_PH2PG2;
    
    /**
     * Count counterpart of the task-uid account query. Unlike that query, it does not join
     * CERTS_USER. It counts join rows, so each CERT_TASK_ACTION row sharing an ENTITY_ID adds one.
     */
    public static final String QUERY_GET_APP_INSTANCE_ACCOUNTS_COUNT_PH2PG2_TASKUID=
            "SELECT\n" +
            "COUNT(CERTS_ACCOUNT.ID)\n" +
            "FROM\n" +
            "CERTS_ACCOUNT, CERTD_USER_ACCT, CERT_TASK_ACTION\n" +
            "WHERE 1=1 AND\n" +
            "CERTS_ACCOUNT.ID = CERTD_USER_ACCT.ACCOUNT_ID AND\n" +
            "CERTD_USER_ACCT.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID\n";
    
    public static final String QUERY_GET_ENT_DEF_PH2PG2;
    
    public static final String QUERY_GET_ENT_DEF_COUNT_PH2PG2;
    
    /**
     * The text ends right after ENTITY_ID with no trailing space or newline. Anything appended
     * must start with whitespace or it fuses into the column name.
     */
    public static final String QUERY_GET_ENT_DEF_COUNT_PH2PG2_TASKUID=
            "SELECT \n" +
            "COUNT(CERTS_USER.ID)\n" +
            "FROM CERTS_USER,CERTD_ACCT_ENT_ASGN,CERTS_ACCT_ENT_ASGN,USR,CERT_TASK_ACTION\n" +
            "WHERE 1=1 AND\n" +
            "CERTS_USER.IAM_USER_ID=USR.USR_KEY AND\n" +
            "CERTS_USER.ID=CERTD_ACCT_ENT_ASGN.USER_ID AND\n" +
            "CERTS_ACCT_ENT_ASGN.ID=CERTD_ACCT_ENT_ASGN.ACCOUNT_ATTRIBUTE_ID AND\n" +
            "CERTD_ACCT_ENT_ASGN.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID";
    
    /**
     * NVL turns a missing second-phase decision into -1, so readers always get a number. The inner
     * join to USR drops certification users whose IAM_USER_ID has no USR row.
     */
    public static final String QUERY_GET_ENT_DEF_PH2PG2_TASKUID=
            "SELECT \n" +
            "CERTS_USER.*,\n" +
            "CERTD_ACCT_ENT_ASGN.CERT_ID,\n" +
            "CERTD_ACCT_ENT_ASGN.USER_ID,\n" +
            "CERTD_ACCT_ENT_ASGN.ACCOUNT_ID,\n" +
            "CERTD_ACCT_ENT_ASGN.CERTIFIED,\n" +
            "CERTD_ACCT_ENT_ASGN.COMMENTS AS CERT_COMMENTS,\n" +
            "CERTD_ACCT_ENT_ASGN.CERTIFIED_BY,\n" +
            "CERTD_ACCT_ENT_ASGN.CERTIFICATION_DATE,\n" +
            "CERTD_ACCT_ENT_ASGN.STATUS_END_DATE,\n" +
            "CERTD_ACCT_ENT_ASGN.REMEDIATION_STATUS,\n" +
            "CERTD_ACCT_ENT_ASGN.REMEDIATION_DATE,\n" +
            "CERTD_ACCT_ENT_ASGN.REMEDIATION_COMMENTS,\n" +
            "CERT_TASK_ACTION.ACTION AS LAST_ACTION,\n" +
            "CERT_TASK_ACTION.REVIEWER_ID as LAST_REVIEWER_ID,\n" +
            "CERT_TASK_ACTION.TASK_UID as LAST_REVIEWER_TASK_UID,\n" +
            "CERTD_ACCT_ENT_ASGN.ENTITY_ID AS ENTITY_ID,\n" +
            "CERTD_ACCT_ENT_ASGN.PARENT_ENTITY_ID,\n" +
            "CERTS_ACCT_ENT_ASGN.ATTRIBUTE_ID,\n" +
            "CERTS_ACCT_ENT_ASGN.IAM_ATTR_VAL_ID,\n" +
            "CERTS_ACCT_ENT_ASGN.ITEM_RISK,\n" +
            "CERTS_ACCT_ENT_ASGN.SUMMARY_RISK AS ENT_ASGN_SUMMARY_RISK,\n" +
            "CERTS_ACCT_ENT_ASGN.PROVISIONED_BY_MECH,\n" +
            "CERTS_ACCT_ENT_ASGN.PROV_BY,\n" +
            "CERTS_ACCT_ENT_ASGN.LAST_CERTIFICATION_DECISION,\n" +
            "CERTS_ACCT_ENT_ASGN.OPEN_SOD_VIOLATION,\n" +
            "CERTS_ACCT_ENT_ASGN.LAST_CERT_RISK,\n" +
            "CERTS_ACCT_ENT_ASGN.PROV_MECH_RISK,\n" +
            "USR.USR_DISPLAY_NAME AS IAM_USER_DISPLAY_NAME,\n" +
            "USR.USR_LOGIN AS IAM_USER_LOGIN,\n" +
            "CERTD_ACCT_ENT_ASGN.P1_DECISION AS P1_DECISION,\n" +
            "NVL(CERTD_ACCT_ENT_ASGN.P2_DECISION,-1) AS P2_DECISION\n" +
            "FROM CERTS_USER,CERTD_ACCT_ENT_ASGN,CERTS_ACCT_ENT_ASGN,USR,CERT_TASK_ACTION\n" +
            "WHERE 1=1 AND\n" +
            "CERTS_USER.IAM_USER_ID=USR.USR_KEY AND\n" +
            "CERTS_USER.ID=CERTD_ACCT_ENT_ASGN.USER_ID AND\n" +
            "CERTS_ACCT_ENT_ASGN.ID=CERTD_ACCT_ENT_ASGN.ACCOUNT_ATTRIBUTE_ID AND\n" +
            "CERTD_ACCT_ENT_ASGN.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID";

    /**
     * Ends with a trailing space after the join condition so callers can append "AND ..." filters
     * directly.
     */
    public static final String QUERY_ENDPOINT_USERS_BY_VALUES_CERT="SELECT certs_user.*,certds_ent_asgn.attr_value_id, " +
            "certds_ent_asgn.cert_id, certds_ent_asgn.user_id,certds_ent_asgn.account_id, certds_ent_asgn.attribute_id," +
            "certds_ent_asgn.certified, certds_ent_asgn.certified_by,certds_ent_asgn.comments as certification_comments," +
            "certds_ent_asgn.certification_date,certds_ent_asgn.remediation_status, " +
            "certds_ent_asgn.remediation_date,certds_ent_asgn.remediation_comments,certds_ent_asgn.status_end_date," +
            "certds_ent_asgn.item_risk,certds_ent_asgn.summary_risk,certds_ent_asgn.provisioned_by_mech," +
            "certds_ent_asgn.last_certification_decision,certds_ent_asgn.open_sod_violation," +
            "certds_ent_asgn.last_reviewer_id " +
            "FROM certds_ent_asgn, certs_user " +
            "WHERE certds_ent_asgn.user_id = certs_user.id ";

    /**
     * No CERTS_ENT_DEFN column is selected. That join only restricts results to assignments whose
     * ATTR_VALUE_ID exists there. Ends with a space so callers can append "AND ...".
     */
    public static final String QUERY_ENDPOINT_USERS_BY_IAM_ATTRIBUTE_VALUE_ID=
            "SELECT   CERTS_USER.*,\n" +
            "  CERTS_ACCOUNT.IAM_ACCOUNT_ID,\n"+
            "  CERTDS_ENT_ASGN.ATTR_VALUE_ID,\n" +
            "  CERTDS_ENT_ASGN.CERT_ID,\n" +
            "  CERTDS_ENT_ASGN.USER_ID,\n" +
            "  CERTDS_ENT_ASGN.ACCOUNT_ID,\n" +
            "  CERTDS_ENT_ASGN.ATTRIBUTE_ID,\n" +
            "  CERTDS_ENT_ASGN.CERTIFIED,\n" +
            "  CERTDS_ENT_ASGN.CERTIFIED_BY,\n" +
            "  CERTDS_ENT_ASGN.COMMENTS AS CERTIFICATION_COMMENTS,\n" +
            "  CERTDS_ENT_ASGN.CERTIFICATION_DATE,\n" +
            "  CERTDS_ENT_ASGN.REMEDIATION_STATUS,\n" +
            "  CERTDS_ENT_ASGN.REMEDIATION_DATE,\n" +
            "  CERTDS_ENT_ASGN.REMEDIATION_COMMENTS,\n" +
            "  CERTDS_ENT_ASGN.STATUS_END_DATE,\n" +
            "  CERTDS_ENT_ASGN.ITEM_RISK,\n" +
            "  CERTDS_ENT_ASGN.SUMMARY_RISK,\n" +
            "  CERTDS_ENT_ASGN.PROVISIONED_BY_MECH,\n" +
            "  CERTDS_ENT_ASGN.LAST_CERTIFICATION_DECISION,\n" +
            "  CERTDS_ENT_ASGN.OPEN_SOD_VIOLATION,\n" +
            "  CERTDS_ENT_ASGN.LAST_REVIEWER_ID\n" +
            "FROM \n" +
            "CERTDS_ENT_ASGN,\n" +
            "CERTS_ENT_DEFN,\n" +
            "CERTS_USER,\n" +
            "CERTS_ACCOUNT \n" +
            "WHERE \n" +
            " CERTDS_ENT_ASGN.ACCOUNT_ID = CERTS_ACCOUNT.ID AND \n" +
            "CERTDS_ENT_ASGN.ATTR_VALUE_ID = CERTS_ENT_DEFN.ID AND\n" +
            "CERTDS_ENT_ASGN.USER_ID = CERTS_USER.ID ";

    /**
     * Inner join on DATA_OWNER: definitions whose data owner has no USR row, or is null, are not
     * returned.
     */
    public static final String QUERY_EP_ATTR_VALS_BY_CERT="SELECT " +
            "CERTS_ENT_DEFN.*," +
            "CERTD_ENT_DEFN.CERT_ID," +
            "CERTD_ENT_DEFN.GLOSSARY_DEF," +
            "CERTD_ENT_DEFN.SHORT_DESCRIPTION," +
            "CERTD_ENT_DEFN.COMMENTS AS CERT_COMMENTS," +
            "CERTD_ENT_DEFN.BELONGS_TO_ME," +
            "CERTD_ENT_DEFN.TECH_DESCRIPTION," +
            "CERTD_ENT_DEFN.STATUS_END_DATE," +
            "CERTD_ENT_DEFN.CERTIFIED," +
            "CERTD_ENT_DEFN.CERTIFICATION_DATE," +
            "CERTD_ENT_DEFN.HIGH_PRIVILEGED," +
            "CERTD_ENT_DEFN.CERTIFIED_BY, " +
            "USR.USR_DISPLAY_NAME AS DATA_OWNER_DISPLAY_NAME, " +
            "USR.USR_LOGIN AS DATA_OWNER_LOGIN, " +
            "CERTS_ENT_DEFN.DATA_OWNER AS DATA_OWNER_ID " +
            "FROM CERTS_ENT_DEFN, CERTD_ENT_DEFN,USR " +
            "WHERE CERTS_ENT_DEFN.ID = CERTD_ENT_DEFN.ATTR_VAL_ID AND USR.USR_KEY = CERTS_ENT_DEFN.DATA_OWNER ";

    public static final String QUERY_GET_IDC_ROLE_POLICY_BATCH;

    public static final String QUERY_GET_IDC_ROLE_POLICY_BATCH_BY_TASK_UID;

    public static final String QUERY_GET_IDC_ROLE_POLICY_ATTRIBUTE_BATCH;

    public static final String QUERY_GET_IDC_ROLE_POLICY_ATTRIBUTE_BATCH_BY_TASK_UID;

    /**
     * There is no WHERE clause. Appended filters must begin with WHERE, not AND. The app instance
     * match needs both id and namespace_id.
     */
    public static final String QUERY_GET_IDC_ROLE_POLICY_COUNT = "select\n" +
      "count(certd_role_policy.policy_id)\n" +
      "from\n" +
      "certs_policy\n" +
      "join certd_role_policy on certs_policy.id = certd_role_policy.policy_id\n" +
      "join certs_app_inst on certs_policy.certs_app_inst_id = certs_app_inst.id and\n" +
      "     certs_policy.namespace_id = certs_app_inst.namespace_id\n";

    /**
     * parent_id = 0 keeps only top-level policy attributes. The left join keeps attributes whose
     * data owner has no USR row. The trailing "and 1=1" lets callers append "and ..." conditions.
     */
    public static final String QUERY_GET_IDC_POLICY_ATTRIBUTE_COUNT = "select\n" +
      "count(certs_pol_ent_defn.id) \n" +
      "from\n" +
      "certs_pol_ent_defn\n" +
      "join certd_pol_ent_defn on certs_pol_ent_defn.id = certd_pol_ent_defn.policy_attribute_id\n" +
      "join certs_policy on certs_pol_ent_defn.policy_id = certs_policy.id\n" +
      "join certs_app_inst on certs_policy.certs_app_inst_id = certs_app_inst.id and\n" +
      "     certs_policy.namespace_id = certs_app_inst.namespace_id\n" +
      "left join usr on usr.usr_key=certs_pol_ent_defn.data_owner\n" +
      "where certs_pol_ent_defn.parent_id = 0 and 1=1\n";

    // retrieves certification role ids by cert id
    public static final String QUERY_GET_IDC_ROLE_IDS_BY_CERT = "select\n" +
            "distinct certs_role.id\n" +
            "from\n" +
            "certs_role\n" +
            "join certd_role on certs_role.id = certd_role.role_id and\n" +
            "certd_role.cert_id= ? ";

    // retrieves certification role status
    public static final String QUERY_GET_ROLE_STATUS = "select certd_role.certified\n" +
            "from certd_role\n" +
            "where cert_id = ? and role_id= ? \n";

    // updates certification role status
    public static final String QUERY_UPDATE_CERTIFY_ROLE = "update certd_role\n" +
            "set certified = ? , comments = ? ,certification_date = ?,\n" +
            "certified_by= ? \n" +
            "where cert_id = ?  and role_id= ? \n";

    // updates status, comments of certified IDC role policies
    public static final String QUERY_UPDATE_CERTIFY_ROLE_POLICIES = "update certd_role_policy\n" +
            "        set certified = ? , comments = ? , \n" +
            "        certification_date = ?,\n" +
            "certified_by= ? , \n" +
            "        status_end_date = ? \n" +
            "        where cert_id = ? and role_id= ?";

    // updates status, comments of certified IDC role policy attributes
    public static final String QUERY_UPDATE_CERTIFY_ROLE_POLICY_ATTRIBUTES = "update certd_pol_ent_defn\n" +
            "        set certified = ? , comments = ? , \n" +
            "        certification_date = ?,\n" +
            "certified_by= ? , \n" +
            "        status_end_date = ? \n" +
            "        where cert_id = ? and role_id= ?";

    /**
     * Overwrites every member of the role in the certification, including ones already decided.
     * Binds: certified, comments, certification_date, certified_by, status_end_date, cert_id,
     * role_id.
     */
    public static final String QUERY_UPDATE_CERTIFY_ROLE_MEMBERS = "update certds_user_role_asgn\n" +
            "set certified = ? , comments = ? ,certification_date = ?,\n" +
            "certified_by= ? , \n" +
            "status_end_date = ? \n" +
            "where cert_id = ?  and role_id= ? \n";

    /**
     * Touches only members still undecided (certified is null), so earlier per-member decisions
     * survive a bulk certify. It takes six binds and leaves status_end_date untouched, unlike the
     * update above.
     */
    public static final String QUERY_CERTIFY_REMAINING_ROLE_MEMBERS = "update certds_user_role_asgn\n" +
            "set certified = ? , comments = ? ,certification_date = ?,\n" +
            "certified_by= ? \n" +
            "where cert_id = ?  and role_id= ? and certified is null\n";

    /**
     * Counts decided members of one role. Only members with a CERTS_USER row are counted.
     */
    public static final String QUERY_GET_CERTFIED_ROLE_MEMBER_COUNT = "select\n" +
            "count(certds_user_role_asgn.cert_id)from\n" +
            "certs_user, certds_user_role_asgn\n" +
            "where\n" +
            "certs_user.id = certds_user_role_asgn.user_id and\n" +
            "certds_user_role_asgn.cert_id = ? and\n" +
            "certds_user_role_asgn.role_id = ? and certified is not null";

    /**
     * Same as the per-role count, but across every role in the certification.
     */
    public static final String QUERY_GET_ALL_CERTFIED_ROLE_MEMBER_COUNT = "select\n" +
            "count(certds_user_role_asgn.cert_id)from\n" +
            "certs_user, certds_user_role_asgn\n" +
            "where\n" +
            "certs_user.id = certds_user_role_asgn.user_id and\n" +
            "certds_user_role_asgn.cert_id = ? and certified is not null";

    /**
     * Seven binds in the same order as the role-policy update. Only rows with certified still null
     * change.
     */
    public static final String QUERY_CERTIFY_REMAINING_ROLE_POLICIES = "update certd_role_policy\n" +
            "set certified = ? , comments = ? , \n" +
            "certification_date = ?,\n" +
            "certified_by= ? , \n" +
            "status_end_date = ? \n" +
            "where cert_id = ? and role_id= ? and certified is null ";

    /**
     * Same bind order and null-only rule as the remaining role-policy update, applied to policy
     * attributes.
     */
    public static final String QUERY_CERTIFY_REMAINING_ROLE_POLICY_ATTRIBUTES = "update certd_pol_ent_defn\n" +
            "set certified = ? , comments = ? , \n" +
            "certification_date = ?,\n" +
            "certified_by= ? , \n" +
            "status_end_date = ? \n" +
            "where cert_id = ? and role_id= ? and certified is null ";

    /**
     * Certification-wide count of decided policy attributes; certified is not null marks a
     * decision.
     */
    public static final String QUERY_COUNT_ALL_CERTIFIED_ROLE_POLICY_ATTRIBUTES = "select count(*) \n" +
            "from certd_pol_ent_defn \n" +
            "where cert_id= ? and certified is not null";

    public static final String QUERY_COUNT_ALL_CERTIFIED_ROLE_POLICIES = "select count(*) \n" +
            "from certd_role_policy \n" +
            "where cert_id= ? and certified is not null";

    /**
     * Per-role variant of the certification-wide policy count; binds cert_id then role_id.
     */
    public static final String QUERY_COUNT_CERTIFIED_ROLE_POLICIES = "select count(*) \n" +
            "from certd_role_policy \n" +
            "where cert_id= ? and role_id= ? and certified is not null";

    public static final String QUERY_COUNT_CERTIFIED_ROLE_POLICY_ATTRIBUTES = "select count(*) \n" +
            "from certd_pol_ent_defn \n" +
            "where cert_id= ? and role_id= ? and certified is not null";

    /**
     * Count counterpart of the filtered query below. It skips the APP_INSTANCE and USR joins, so
     * rows dropped there are still counted here.
     */
    public static final String QUERY_EP_COUNT_FILTERED_ATTR_VAL_BYCERT="SELECT COUNT(CERTS_ENT_DEFN.ID) " +
            "FROM CERTS_ENT_DEFN, CERTD_ENT_DEFN " +
            "WHERE CERTS_ENT_DEFN.ID = CERTD_ENT_DEFN.ATTR_VAL_ID ";

    /**
     * USR is joined once, on DATA_OWNER. So the CERTIFIER_USER_* columns always carry the same
     * values as the DATA_OWNER_* columns. The inner joins also drop definitions without a matching
     * APP_INSTANCE or USR row.
     */
    public static final String QUERY_EP_FILTERED_ATTR_VAL_BYCERT="SELECT " +
            "CERTS_ENT_DEFN.*, CERTS_ENT_DEFN.ATTR_VALUE AS ENTITY_NAME, CERTS_ENT_DEFN.ENTITY_DESCRIPTION AS DESCRIPTION, " +
            "CERTD_ENT_DEFN.CERT_ID,CERTD_ENT_DEFN.GLOSSARY_DEF,CERTD_ENT_DEFN.SHORT_DESCRIPTION," +
            "CERTD_ENT_DEFN.COMMENTS AS CERT_COMMENTS, CERTD_ENT_DEFN.BELONGS_TO_ME,CERTD_ENT_DEFN.TECH_DESCRIPTION, " +
            "CERTD_ENT_DEFN.STATUS_END_DATE,CERTD_ENT_DEFN.CERTIFIED, CERTD_ENT_DEFN.CERTIFICATION_DATE,CERTD_ENT_DEFN.HIGH_PRIVILEGED, " +
            "CERTD_ENT_DEFN.CERTIFIED_BY, APP_INSTANCE.APP_INSTANCE_DISPLAY_NAME AS APP_DISPLAY, CERTS_ENT_DEFN.ATTRIBUTE_LABEL AS SDC_LABEL, USR.USR_DISPLAY_NAME AS DATA_OWNER_DISPLAY_NAME, " +
            "USR.USR_LOGIN AS DATA_OWNER_LOGIN, CERTS_ENT_DEFN.DATA_OWNER AS DATA_OWNER_ID, USR.USR_DISPLAY_NAME AS CERTIFIER_USER_DISPLAY_NAME, " +
            "USR.USR_LOGIN AS CERTIFIER_USER_LOGIN FROM CERTS_ENT_DEFN, CERTD_ENT_DEFN, APP_INSTANCE, USR WHERE CERTS_ENT_DEFN.ID = CERTD_ENT_DEFN.ATTR_VAL_ID " +
            "AND APP_INSTANCE.APP_INSTANCE_KEY = CERTS_ENT_DEFN.ENDPOINT_ID AND USR.USR_KEY = CERTS_ENT_DEFN.DATA_OWNER ";

    /**
     * Binds: remediation_req_id, cert_id, role_id, user_id.
     */
    public static final String QUERY_UPDATE_REMEDIATION_REQUEST_FOR_USER_ROLE = "update certds_user_role_asgn\n" +
            "set remediation_req_id = ? where cert_id = ?  and role_id = ?  and user_id = ? \n";

    /**
     * Binds: remediation_req_id, cert_id, account_id, user_id.
     */
    public static final String QUERY_UPDATE_REMEDIATION_REQUEST_FOR_USER_ACCOUNT = "update certd_user_acct\n" +
            "set remediation_req_id = ? where cert_id = ?  and account_id = ?  and user_id = ? \n";

    /**
     * Binds: remediation_req_id, cert_id, account_id, account_attribute_id, user_id.
     */
    public static final String QUERY_UPDATE_REMEDIATION_REQUEST_FOR_USER_ACCT_ATTR = "update certd_acct_ent_asgn\n" +
            "set remediation_req_id = ? where cert_id = ?  and account_id = ?  and account_attribute_id = ? and user_id = ? \n";

    /**
     * Matches on entity_id alone. Nothing restricts the row to a certification or role.
     */
    public static final String QUERY_UPDATE_SELECTED_ROLE_MEMBER_COMMENTS_BY_ENTITY_ID = "update certds_user_role_asgn\n" +
            "set comments = ? where entity_id = ?\n";

    /**
     * Concatenation yields "distinct (certs_user.id)from". The closing parenthesis keeps this
     * valid. Ends with a space so filters can follow.
     */
    public static final String QUERY_GET_ROLE_MEMBERS_IDS_FILTERED = "select\n" +
            "distinct (certs_user.id)"+
            "from\n" +
            "certs_user, certds_user_role_asgn\n" +
            "where\n" +
            "certs_user.id = certds_user_role_asgn.user_id and\n" +
            "certds_user_role_asgn.cert_id = ? and\n" +
            "certds_user_role_asgn.role_id = ? ";

    /**
     * Bind order here differs from the other role-member updates: certified, status_end_date,
     * comments, certification_date, certified_by, last_action, entity_id. Keep the caller's setter
     * order in sync.
     */
    public static final String QUERY_UPDATE_SELECTED_ROLE_MEMBER_STATUS_BY_ENTITY_ID = "update certds_user_role_asgn\n" +
            "set certified = ? , status_end_date= ? , comments = ? ,certification_date = ?,\n" +
            "certified_by= ? ,\n" +
            "last_action = ? \n" +
            "where entity_id = ?\n";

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
