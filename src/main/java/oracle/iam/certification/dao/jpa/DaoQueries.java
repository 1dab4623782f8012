package oracle.iam.certification.dao.jpa;
import java.util.HashMap;
import java.util.Map;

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
	
	
}
