/*
 * Supplies the SQL text and the filter, sort and fixed-condition maps from which certification
 * queries over the certs_* snapshot and certd_* decision tables are built. Fixed statements are
 * plain constants. The flat, task-scoped and phase 2 variants are assembled once in the static
 * initializer, from shared column fragments or by exact text replacement on other constants, and
 * that initializer also fills the maps through small pairing helpers. Texts ending in 'WHERE 1=1',
 * an open WHERE or 'IN ' are prefixes: callers append AND conditions or a parenthesized list, then
 * bind values in placeholder order. All state is static, and the maps are mutable HashMaps shared
 * by every caller.
 */
package oracle.iam.certification.dao.jpa;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import oracle.iam.certification.vo.ApplicationInstanceCertificationFilters;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.CertificationConstants.EntityType;

/**
 * The class has no instance state and is used only through its static members. The static
 * initializer at the end runs once, when the class is first used, and Java runs static field
 * initializers and static blocks in textual order. So the maps declared here with new HashMap<>()
 * and the string fragments above the block already hold their values when it starts. The blank
 * final fields get theirs only inside it, and the compiler requires each of them to be assigned
 * exactly once.
 */
public class DaoQueries {

	/**
	 * Key of the free-text filter that tests username, first name and last name together.
	 * IDC_USER_ATTRIBUTE_FILTER_MAP stores its condition under this key, and each of the three
	 * ANY_ATTRIBUTE_PARAMS entries carries it as its name, so both forms are found by the same
	 * key.
	 */
	public final static String ANY_ATTRIBUTE_PARAM_NAME = "ANY_ATTRIBUTE";

	public final static String SORT_ATTRIBUTE_PARAM_NAME = "sortAttribute";
	public final static String SORT_ORDER_PARAM_NAME = "sortOrder";

	/**
	 * Both brackets are padded with spaces so that concatenating them next to column names or
	 * keywords cannot fuse two tokens into one; for example "a" + OPEN_BRACKET + "b" gives "a (
	 * b".
	 */
	public final static String OPEN_BRACKET = " ( ";
	public final static String CLOSED_BRACKET = " ) ";

	/**
	 * Like the other maps in this block, this one is created empty here and filled in the static
	 * initializer. The key is the filter or sort name a caller supplies, and the QueryParam is
	 * built from that key and its SQL text. The field is final but the map is not, so a put or
	 * remove through it changes the map for every caller in the process.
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
	/**
	 * The FLAT_PREDEF maps hold the fixed conditions of the flat role, account and
	 * account-attribute lists. Each text carries its own '?', so one value is bound per key used.
	 * Their taskUid entries name cert_task_action, which only the _AND_TASK_UID forms of the flat
	 * queries join.
	 */
	public static final Map<String, QueryParam> FLAT_PREDEF_ACCOUNT_MAP = new HashMap<>();
	public static final Map<String, QueryParam> FLAT_PREDEF_ACCOUNT_ATTR_MAP = new HashMap<>();
	public static final Map<String, QueryParam> FLAT_PREDEF_ROLE_MAP = new HashMap<>();
	/**
	 * The PH2PG2 maps give the fixed conditions of the phase 2 member, account and entitlement
	 * lists. Their taskUid and entityType entries name CERT_TASK_ACTION, which appears only in the
	 * _TASKUID forms of those queries; the other forms have that table removed.
	 */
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
	/**
	 * The values of this sort map are aliases selected by the LITE account-attribute query and its
	 * derived forms (NAME, USER_LOGIN, FIRST_NAME, ATTRIBUTE_VALUE and so on). A sort key
	 * therefore resolves against those result columns, not against table columns.
	 */
	public final static Map<String, QueryParam> IDCACCOUNT_ATTRIBUTES_FLAT_BY_ENDPOINT_SORT_MAP = new HashMap<>();
	public final static Map<String, QueryParam> FLAT_PREDEF_POLICY_MAP = new HashMap<>();
	public final static Map<String, QueryParam> FLAT_PREDEF_POLICY_ATTRIBUTE_MAP = new HashMap<>();
	public static final Map<String, QueryParam> IDC_POLICY_FILTER_MAP = new HashMap<>();
	public static final Map<String, QueryParam> IDC_POLICY_ATTRIBUTE_FILTER_MAP = new HashMap<>();

	public static final Map<String, QueryParam> IDC_ROLE_POLICY_ATTRIBUTE_SORT_MAP = new HashMap<>();
	/**
	 * The two remediation-status maps use unqualified column names (ACCOUNT_ID, USER_ID,
	 * CERTIFIED). Each condition therefore resolves only in a statement where the name is
	 * unambiguous, such as the single-table updates of CERTD_USER_ACCT or CERTD_ACCT_ENT_ASGN.
	 */
	public static final Map<String, QueryParam> ACCOUNT_REMEDIAITON_STATUS_RESOLV_MAP = new HashMap<>();
	public final static Map<String, QueryParam> ACCOUNT_ATTRIBUTE_REMEDIAITON_STATUS_RESOLV_MAP = new HashMap<>();
	/**
	 * Its conditions name both CERTD_USER_ACCT and CERTD_ACCT_ENT_ASGN, the pair that
	 * QUERY_GET_ACCOUNT_IDS_BY_PARAMS joins. Both tables have CERTIFIED and REMEDIATION_STATUS
	 * columns, so the qualifier decides which table a filter tests: certified tests the account
	 * decision, and attributeCertified tests the attribute decision.
	 */
	public final static Map<String, QueryParam> ACCOUNT_IDS_BY_PARAMS_RESOLV_MAP = new HashMap<>();
	
	/**
	 * Its two conditions test certs_user.iam_user_id and certds_user_role_asgn.role_id, so they
	 * apply only to a statement that joins both of those tables, such as the role member queries.
	 */
	public final static Map<String, QueryParam> SELF_CERTIFIER_ID_ROLE_PARAM_MAP = new HashMap<>();
	
	/**
	 * The catalog maps are keyed by names whose values are the result aliases of the catalog item
	 * columns (AUDIT_OBJECTIVE, ENTITY_NAME, and so on). They test the output of a select over
	 * such items rather than a base table.
	 */
	public final static Map<String, QueryParam> CATALOG_INFO_FILTER_PARAM_MAP = new HashMap<>();
	public final static Map<String, QueryParam> CATALOG_INFO_SORT_PARAM_MAP = new HashMap<>();
	
	/**
	 * Filled in the static initializer. Several keys share a column there; for example name and
	 * certificationName both sort by NAME.
	 */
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
	 * Returns one row per user of the certification whose id is bound to the single '?' in the
	 * join. The outer joins to accounts, roles and entitlement assignments let appended conditions
	 * test those tables. Because those joins multiply a user's rows, DISTINCT folds them back to
	 * one row per user. The entitlement join is limited to the same certification and the same
	 * account. The trailing 'where 1=1' lets every appended condition start with AND.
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
	 * Same as QUERY_GET_CERTS_USER_BATCH plus an outer join to certs_usr_udf, the table behind
	 * USER_UDF_COLUMN_NAME and USER_UDF_VALUE_NAME. Among the user queries here, only this form
	 * joins that table, so filters on user UDF attributes need it. A user with several UDF rows is
	 * still folded to one row by DISTINCT.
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
	 * Reads one user's profile and decision. It binds cert_id, then user_id, and has no open WHERE
	 * to extend, unlike the batch queries above.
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
	 * Counts the roles assigned to one user in one certification (binds cert_id, user_id). The
	 * WHERE is left open after the last '?', so role conditions such as those of
	 * IDC_USER_ROLE_FILTER_MAP, which name only certs_role and certds_user_role_asgn, can follow
	 * with AND.
	 */
	public final static String QUERY_GET_USER_ROLE_COUNT_BY_FILTER = "select\n" +
			"        count(certs_role.id)\n" +
			"        from\n" +
			"        certs_role, certds_user_role_asgn\n" +
			"        where\n" +
			"        certs_role.id = certds_user_role_asgn.role_id and\n" +
			"        certds_user_role_asgn.cert_id = ? and \n" +
			"        certds_user_role_asgn.user_id = ? ";

	/**
	 * Reads the works_for_me decision of one user (binds cert_id, user_id). No row comes back when
	 * the pair is not in certd_user, which a caller must tell apart from a row whose value is
	 * null.
	 */
	public final static String QUERY_GET_USER_STATUS_BY_CERTIFICATION = "select\n" +
			"        certd_user.works_for_me from certd_user\n" +
			"        where cert_id= ? and user_id= ?";

	/**
	 * Binds seven values in this order: works_for_me, comments, reports_to, certified_by,
	 * certification_date, cert_id, user_id. Every SET column is overwritten, so a caller that
	 * wants to keep the old comments must pass them back in.
	 */
	public final static String QUERY_CERTIFY_USER = "update certd_user\n" +
			"        set works_for_me = ?, comments = ?,\n" +
			"        reports_to= ? ,\n" +
			"        certified_by= ? ,\n" +
			"        certification_date= ? \n" +
			"        where cert_id = ? and user_id= ?";


	/**
	 * Uses the same joins and open WHERE as QUERY_GET_FILTERED_USER_COUNT_BY_CERTIFICATION. With
	 * the same appended conditions, the number of ids returned equals that count, because both
	 * work on distinct certs_user.id values.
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
	 * Ends at 'in ' so that the caller appends a parenthesized id list. It binds comments, then
	 * cert_id, then one value per listed id. At least one id is needed, because an empty list
	 * would leave 'in ()', which SQL does not accept.
	 */
	public final static String QUERY_UPDATE_USER_COMMENTS = "update certd_user\n" +
			"        set comments = ? \n" +
			"        where cert_id = ? and user_id in ";



	// --- user role queries

	public final static String QUERY_GET_USER_ROLE_STATUS = "SELECT CERTDS_USER_ROLE_ASGN.CERTIFIED\n" +
			"        FROM CERTDS_USER_ROLE_ASGN\n" +
			"        WHERE CERT_ID = ? AND USER_ID= ? AND ROLE_ID= ?";
	/**
	 * Records one role decision. It binds CERTIFIED, STATUS_END_DATE, COMMENTS, CERTIFICATION_DATE
	 * and CERTIFIED_BY, then the key CERT_ID, USER_ID, ROLE_ID: eight values in all.
	 */
	public final static String QUERY_CERTIFY_USER_ROLE = "UPDATE CERTDS_USER_ROLE_ASGN\n" +
			"        SET CERTIFIED = ?, STATUS_END_DATE=?, COMMENTS =\n" +
			"        ?, CERTIFICATION_DATE =\n" +
			"        ?, CERTIFIED_BY=?\n" +
			"        WHERE CERT_ID = ? AND USER_ID=? AND ROLE_ID=?";
	/**
	 * Same SET list as QUERY_CERTIFY_USER_ROLE, but keyed only by CERT_ID and USER_ID. It
	 * therefore overwrites every role decision of the user, including decisions already made;
	 * QUERY_CERTIFY_REMAINING_USER_ROLES is the form that spares them.
	 */
	public final static String QUERY_CERTIFY_USER_ROLES = "UPDATE CERTDS_USER_ROLE_ASGN\n" +
			"        SET CERTIFIED = ?, STATUS_END_DATE=?, COMMENTS =\n" +
			"        ?, CERTIFICATION_DATE =\n" +
			"        ?, CERTIFIED_BY=?\n" +
			"        WHERE CERT_ID = ? AND USER_ID=?";

	/**
	 * The CERTIFIED IS NULL test limits the update to roles still undecided. For example, a user
	 * with three roles of which one is decided gets two rows updated and keeps the third
	 * unchanged. Binds seven values, in the same order as QUERY_CERTIFY_USER_ROLES.
	 */
	public final static String QUERY_CERTIFY_REMAINING_USER_ROLES = "UPDATE CERTDS_USER_ROLE_ASGN\n" +
			"        SET CERTIFIED = ?, STATUS_END_DATE=?, COMMENTS =\n" +
			"        ?, CERTIFICATION_DATE =\n" +
			"        ?, CERTIFIED_BY=?\n" +
			"        WHERE CERT_ID = ? AND USER_ID=? AND CERTIFIED IS NULL";


	/**
	 * Returns the role ids of one user in one certification (binds cert_id, user_id). The WHERE
	 * stays open, so role conditions can be appended with AND to narrow the list.
	 */
	public final static String QUERY_GET_ROLE_IDS_BY_USER_ID_AND_FILTER = "select\n" +
			"        certs_role.id\n" +
			"        from\n" +
			"        certs_role, certds_user_role_asgn \n" +
			"        where \n" +
			"        certs_role.id = certds_user_role_asgn.role_id and \n" +
			"        certds_user_role_asgn.cert_id = ? and \n" +
			"        certds_user_role_asgn.user_id = ?";

	/**
	 * Changes only the comments of one role assignment and leaves its decision alone. Binds
	 * COMMENTS, then CERT_ID, USER_ID, ROLE_ID.
	 */
	public final static String QUERY_UPDATE_USER_ROLE_CERTIFICATION_COMMENTS = "UPDATE CERTDS_USER_ROLE_ASGN\n" +
			"        SET COMMENTS=?\n" +
			"        WHERE\n" +
			"        CERT_ID=? AND USER_ID=? AND ROLE_ID=?";

	/**
	 * Binds only CERTD_USER.CERT_ID and has no status test of its own, so anything that narrows
	 * the rows has to be appended after it. Besides the columns of
	 * QUERY_GET_CERTS_USER_BY_CERTIFICATION, it returns LAST_REVIEWER_ID.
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
	 * Counts the roles of one user whose CERTIFIED is still null (binds cert_id, user_id). A
	 * result of 0 means every role assignment of that user in this certification has a decision.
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


	/**
	 * The account counterpart of the role count above. Same binds, and 0 again means no undecided
	 * account decisions remain for the user.
	 */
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
	 * Counts undecided account attributes of a user. It joins the snapshot row only to keep rows
	 * whose parent_id is 0; rows with any other parent_id are left out even when undecided.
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
	 * Sets REMEDIATION_STATUS on every attribute row of the certification (binds the status, then
	 * CERT_ID). The text ends after the last '?', so unqualified conditions such as those of
	 * ACCOUNT_ATTRIBUTE_REMEDIAITON_STATUS_RESOLV_MAP can be appended with AND to narrow it.
	 */
	public final static String QUERY_UPDATE_ACCOUNT_ATTRIBUTES_REMEDIATION_STATUS = "UPDATE CERTD_ACCT_ENT_ASGN\n" +
			"        SET REMEDIATION_STATUS=?\n" +
			"        WHERE\n" +
			"        CERT_ID = ? ";


	/**
	 * The LEFT JOIN keeps accounts that have no attribute rows, and its ON clause matches only
	 * attributes of the same account in the same certification. An account with n attribute rows
	 * appears n times, so DISTINCT returns each ACCOUNT_ID once. Binds CERTD_USER_ACCT.CERT_ID
	 * first, then the values of any appended conditions.
	 */
	public final static String QUERY_GET_ACCOUNT_IDS_BY_PARAMS = "SELECT DISTINCT(CERTD_USER_ACCT.ACCOUNT_ID)\n" +
			"        FROM CERTD_USER_ACCT\n" +
			"        LEFT JOIN CERTD_ACCT_ENT_ASGN\n" +
			"        ON ( CERTD_ACCT_ENT_ASGN.ACCOUNT_ID = CERTD_USER_ACCT.ACCOUNT_ID AND \n" +
			"        CERTD_ACCT_ENT_ASGN.CERT_ID = CERTD_USER_ACCT.CERT_ID  ) " +
			"        WHERE\n" +
			"        CERTD_USER_ACCT.CERT_ID = ? ";

	/**
	 * Counts the account decisions of a certification in one remediation status; binds cert_id,
	 * then remediation_status.
	 */
	public final static String QUERY_GET_ACCOUNT_COUNT_BY_PARAMS = "select\n" +
			"        count(account_id)\n" +
			"        from\n" +
			"        certd_user_acct\n" +
			"        where\n" +
			"        cert_id = ? and\n" +
			"        remediation_status = ? ";


	/**
	 * Counts rows of certd_acct_ent_asgn rather than distinct accounts. An account with three
	 * attribute rows in the given remediation status adds 3 to the result. Binds cert_id, then
	 * remediation_status.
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
	 * Ends at 'IN ' for a parenthesized list of user names appended by the caller. USERNAME is
	 * compared as stored, without the UPPER used by the like filters of this class.
	 */
	public final static String QUERY_GET_CERTS_USER_BY_USERNAMES = "SELECT * FROM CERTS_USER \n" +
			"       WHERE USERNAME IN ";

	/**
	 * Same pattern for role names: the caller appends the parenthesized ROLENAME list, and the
	 * values are compared as stored.
	 */
	public final static String QUERY_GET_CERTS_ROLE_BY_ROLE_NAMES = "SELECT * FROM CERTS_ROLE \n" +
			"       WHERE ROLENAME IN ";

	/**
	 * Lists the distinct task uids recorded on the user decisions of one certification (binds
	 * cert_id). The three queries below do the same for the role, application instance and
	 * entitlement decision tables. Which one applies depends on which decision table holds the
	 * certification's rows.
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
	 * Blank final, assigned once in the static initializer. It concatenates the role fragments
	 * with the assignment's own last-action columns, whereas FLAT_BY_ROLE_AND_TASK_UID takes the
	 * decision and last-action columns from cert_task_action instead.
	 */
	public static final String FLAT_BY_ROLE;

	/**
	 * Built in the static initializer. It adds the cert_task_action join, so the
	 * FLAT_PREDEF_ROLE_MAP taskUid condition can be appended to it.
	 */
	public static final String FLAT_BY_ROLE_AND_TASK_UID;


	/**
	 * Built like FLAT_BY_ROLE from the account fragments; RESULT_TYPE is 2 and the rows come from
	 * certd_user_acct.
	 */
	public static final String FLAT_BY_ACCOUNTS;

	public static final String FLAT_BY_ACCOUNTS_AND_TASK_UID;

	/**
	 * Built from the account-attribute fragments; RESULT_TYPE is 3 and the rows come from
	 * certd_acct_ent_asgn.
	 */
	public static final String FLAT_BY_ACCOUNT_ATTRS;


	public static final String FLAT_BY_ACCOUNT_ATTRS_AND_TASK_UID;
	
	
	/**
	 * Ends at 'IN ' for a list of role ids. Binds cert_id first, then one value per listed id, and
	 * returns the entity ids of the matching assignment rows.
	 */
	public static final String QUERY_GET_USER_CERT_ROLE_EID_BY_ROLE_ID = "SELECT entity_id\n" +
			"FROM certds_user_role_asgn\n" +
			"WHERE \n" +
			"cert_id = ?\n" +
			"AND role_id IN ";

	/**
	 * Built in the static initializer. It binds cert_id, then the task uid, then the appended role
	 * id list, and keeps only assignments that have an action in that task.
	 */
	public static final String QUERY_GET_USER_CERT_ROLE_EID_BY_ROLE_ID_AND_TASK_UID;

	/**
	 * Joins the account decision rows to the account snapshot only to reach endpoint_id, on which
	 * the appended IN list is tested. Binds cert_id, then the listed endpoint ids.
	 */
	public static final String QUERY_GET_USER_CERT_ACCOUNT_EID_BY_APP_INSTANCE_ID = "SELECT entity_id\n" +
			"FROM certd_user_acct,certs_account\n" +
			"WHERE \n" +
			"certd_user_acct.account_id = certs_account.ID\n" +
			"AND cert_id = ?\n" +
			"AND endpoint_id IN ";

	/**
	 * Built in the static initializer with the task join added. It binds cert_id, then the task
	 * uid, then the endpoint id list.
	 */
	public static final String QUERY_GET_USER_CERT_ACCOUNT_EID_BY_APP_INSTANCE_ID_AND_TASK_UID;
	
	
    /**
     * Same pattern for account attributes: the list appended after 'IN ' holds ent_defn_id values
     * of the attribute snapshot rows, and cert_id is bound first.
     */
    public static final String QUERY_GET_USER_CERT_ACC_ATTR_EID_BY_APP_INSTANCE_ID =
            "SELECT entity_id\n"+
                    "FROM certd_acct_ent_asgn,certs_acct_ent_asgn\n"+
                    "WHERE \n"+
                    "certd_acct_ent_asgn.account_attribute_id = certs_acct_ent_asgn.ID\n"+
                    "AND cert_id = ?\n"+
                    "AND ent_defn_id IN ";
    /**
     * Built in the static initializer. It binds cert_id, then the task uid, then the ent_defn_id
     * list.
     */
    public static final String QUERY_GET_USER_CERT_ACC_ATTR_EID_BY_APP_INSTANCE_ID_AND_TASK_UID;

    /**
     * Assigned in the static initializer, where its bind order is described.
     */
    public static final String QUERY_UPDATE_PHASE2_TASK_ACTION_REVIEWER_INFO_BY_ENTITIES;
    // Queries for Get list of Endpoint Accounts.
    public static final String GET_IDCACCOUNTS_FLAT_BY_ENDPOINT;


    /**
     * Derived in the static initializer from the LITE text by exact replacement: the decision
     * columns are swapped for task columns, and the task and catalog UDF joins are added.
     */
    public static final String GET_IDCACCOUNTS_FLAT_BY_ENDPOINT_AND_TASK_UID;


    /**
     * Returns one row per account decision, padded with NULL attribute columns and with
     * RESULT_TYPE 2, so that it has the same columns in the same order as the attribute list below
     * (RESULT_TYPE 3). ENTITY_DISPLAY_NAME is concatenated: a display name App1 and account name
     * acct1 give App1(acct1). The static initializer cuts this text at its last ' WHERE 1=1' and
     * replaces column texts in it, so that tail and those texts must keep their exact spelling.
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


    /**
     * Built in the static initializer as the task form of the LITE text: task columns and task
     * join, but no catalog UDF join.
     */
    public static final String GET_IDCACCOUNTS_FLAT_BY_ENDPOINT_AND_TASK_UID_LITE;

    // Queries for Get list of Endpoint Account Entitlements.
    public static final String GET_IDCACCOUNT_ATTRIBUTES_FLAT_BY_ENDPOINT;


    /**
     * Built in the static initializer from the attribute LITE text, with the task columns, the
     * task join and the catalog UDF join.
     */
    public static final String GET_IDCACCOUNT_ATTRIBUTES_FLAT_BY_ENDPOINT_AND_TASK_UID;


    /**
     * Returns one row per entitlement assignment decision, in the same column order as the account
     * list above, with RESULT_TYPE 3. NAME and ENTITY_NAME fall back to the value:
     * NVL(glossary_def, to_char(ATTRIBUTE_VALUE)) yields the value when glossary_def is null, so a
     * null definition with value GRP1 gives GRP1. The static initializer derives the other
     * attribute queries from this text by cutting at ' WHERE 1=1'.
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
            + ",certs_acct_ent_asgn.data_owner AS DATA_OWNER "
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


    /**
     * Built in the static initializer; the attribute counterpart of
     * GET_IDCACCOUNTS_FLAT_BY_ENDPOINT_AND_TASK_UID_LITE.
     */
    public static final String GET_IDCACCOUNT_ATTRIBUTES_FLAT_BY_ENDPOINT_AND_TASK_UID_LITE;


    /**
     * Built in the static initializer. The columns of the application instance and its decision
     * are joined to the data owner and to the catalog UDF rows, and the text ends in 'WHERE 1=1 '.
     */
    public static final String QUERY_GET_IDCENDPOINTS_BY_CERTIFICATION;

    /**
     * Task form of the previous query. Its last-action columns come from cert_task_action, through
     * a join added before the outer joins.
     */
    public static final String QUERY_GET_IDCENDPOINTS_BY_CERTIFICATION_BY_TASKUID;
    
    /**
     * Counts distinct IAM_ENDPOINT_ID values, so two snapshot rows of the same endpoint in one
     * certification count once. Binds CERTD_APP_INST.CERT_ID and leaves the WHERE open for AND
     * conditions.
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
     * Returns IAM_ENDPOINT_ID without DISTINCT, so an endpoint with two snapshot rows in the
     * certification appears twice, although the count above counts it once.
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
     * Counts the account decisions of one endpoint in one certification; binds CERT_ID, then
     * ENDPOINT_ID. The join to CERTS_USER leaves out decisions whose user row is missing.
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
    
    /**
     * Holds only the part from the first table name through 'WHERE 1=1 ', and is built in the
     * static initializer. The caller supplies the select list and the FROM keyword in front of it
     * and conditions after it.
     */
    public static final String QUERY_GET_ACCOUNT_INFO_BY_APPLICATION_INSTANCE;
    
    public static final String QUERY_GET_ACCOUNT_INFO_BY_APPLICATION_INSTANCE_AND_TASK_UID;
    
    /**
     * Counts account attribute rows with a given parent_id among the accounts of one endpoint.
     * Binds four values in order: CERT_ID, PARENT_ID, CERT_ID again for the subquery, and
     * ENDPOINT_ID. The subquery keeps only accounts that have a decision row in the same
     * certification.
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
    
    /**
     * The FROM part for the attributes of an application instance, built in the static
     * initializer. It joins attribute snapshot, attribute decision, account, user and the data
     * owner.
     */
    public static final String QUERY_GET_ACCOUNT_ATTRIBUTE_QUERY_BY_APPLICATION_INSTANCE;
    
    
    /**
     * Task form of the previous part. The task join is placed before the data owner outer join.
     */
    public static final String QUERY_GET_ACCOUNT_ATTRIBUTE_QUERY_BY_APPLICATION_INSTANCE_AND_TASK_UID;
    
    /**
     * Records one decision on every account of an endpoint at once. Binds CERTIFIED, COMMENTS,
     * CERTIFICATION_DATE, CERTIFIED_BY, CERT_ID, ENDPOINT_ID. There is no CERTIFIED IS NULL test,
     * so rows already decided are overwritten too.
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
     * Same SET list without the endpoint subquery, so every account decision of the certification
     * receives the values. Binds five values, with CERT_ID last.
     */
    public static final String QUERY_CERTIFY_ALL_ENDPOINT_ACCOUNTS =
            "UPDATE CERTD_USER_ACCT\n" +
                    "        SET CERTIFIED = ?, COMMENTS = ?, CERTIFICATION_DATE =? , \n" +
                    "        CERTIFIED_BY = ?\n" +
                    "        WHERE\n" +
                    "        CERT_ID = ? ";
    
    /**
     * Attribute counterpart of QUERY_CERTIFY_ENDPOINT_ACCOUNTS. It selects attribute rows through
     * their ACCOUNT_ID and binds the same six values in the same order.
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
     * Sets the same four columns on every attribute decision of the certification; binds five
     * values, with CERT_ID last.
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
     * Counts distinct roles and binds cert_id inside the join, unlike QUERY_GET_IDC_ROLE_BATCH,
     * which has no '?' of its own. It keeps the usr outer join, so conditions on data owner
     * columns can be appended after 'where 1=1'.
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
     * Returns the members of one role in one certification with their decision, risk and
     * last-action columns, followed by certs_user.*; binds cert_id, then role_id. The static
     * initializer rewrites the three last_* lines to build
     * QUERY_GET_IDC_ROLE_MEMBERS_BATCH_BY_TASK_UID, so their exact spelling and line breaks must
     * be kept.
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
    
    /**
     * Built in the static initializer. It binds cert_id, role_id, then the task uid appended at
     * the end.
     */
    public static final String QUERY_GET_IDC_ROLE_MEMBERS_BATCH_BY_TASK_UID;
    
    /**
     * Counts the members of one role in one certification; binds cert_id, then role_id.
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
    
    /**
     * Built from QUERY_GET_IDC_ROLE_MEMBERS_PH2PG2_TASKUID by replacing its CERT_TASK_ACTION
     * columns with the assignment's own LAST_ACTION, LAST_REVIEWER_ID and LAST_REVIEWER_TASK_UID
     * and by removing that table and its join condition. It has no '?', so every restriction comes
     * from appended conditions.
     */
    public static final String QUERY_GET_IDC_ROLE_MEMBERS_PH2PG2;
    
    /**
     * Returns role members with both phase decisions. NVL(P2_DECISION,-1) reports an unset phase 2
     * decision as -1, matching the p2Decision filter column. CERT_TASK_ACTION is joined on
     * ENTITY_ID only, with no type or task test and no '?', so callers append conditions such as
     * those of PREDEF_ROLE_MEMBERS_MAP_PH2PG2. The static initializer edits this text by exact
     * replacement, so its spacing and line breaks matter.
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
    
    /**
     * Built from the _TASKUID count by removing CERT_TASK_ACTION and its join condition, the same
     * edits as for the member list.
     */
    public static final String QUERY_GET_IDC_ROLE_MEMBERS_COUNT_PH2PG2;
    
    
    
    /**
     * Counts with the same tables and join conditions as the member query above. With identical
     * appended conditions, the count matches the number of rows that query returns.
     */
    public static final String QUERY_GET_IDC_ROLE_MEMBERS_COUNT_PH2PG2_TASKUID =
            "SELECT\n" +
                    "COUNT(CERTS_USER.ID)\n" +
                    " FROM\n" +
                    "CERTDS_USER_ROLE_ASGN, CERTS_USER, CERT_TASK_ACTION\n" +
                    "WHERE 1=1 AND\n" +
                    "CERTS_USER.ID=CERTDS_USER_ROLE_ASGN.USER_ID AND\n" +
                    "CERTDS_USER_ROLE_ASGN.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID\n";
    
    /**
     * Built in the static initializer from the _TASKUID account query, with the last-action
     * columns read from CERTD_USER_ACCT and CERT_TASK_ACTION removed.
     */
    public static final String QUERY_GET_APP_INSTANCE_ACCOUNTS_PH2PG2;
    
    /**
     * Reads one role assignment and its user by entity_id, the only '?'.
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
    
    /**
     * Built from the count below by removing CERT_TASK_ACTION and its join condition.
     */
    public static final String QUERY_GET_APP_INSTANCE_ACCOUNTS_COUNT_PH2PG2;
    
    /**
     * Joins only CERTS_ACCOUNT, CERTD_USER_ACCT and CERT_TASK_ACTION, without CERTS_USER.
     * Conditions on user columns cannot be appended to this count even though the matching list
     * query accepts them.
     */
    public static final String QUERY_GET_APP_INSTANCE_ACCOUNTS_COUNT_PH2PG2_TASKUID=
            "SELECT\n" +
            "COUNT(CERTS_ACCOUNT.ID)\n" +
            "FROM\n" +
            "CERTS_ACCOUNT, CERTD_USER_ACCT, CERT_TASK_ACTION\n" +
            "WHERE 1=1 AND\n" +
            "CERTS_ACCOUNT.ID = CERTD_USER_ACCT.ACCOUNT_ID AND\n" +
            "CERTD_USER_ACCT.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID\n";
    
    /**
     * Built in the static initializer from QUERY_GET_ENT_DEF_PH2PG2_TASKUID, with the last-action
     * columns taken from CERTD_ACCT_ENT_ASGN and the task table removed.
     */
    public static final String QUERY_GET_ENT_DEF_PH2PG2;
    
    /**
     * Built from the _TASKUID count by the same removal of CERT_TASK_ACTION.
     */
    public static final String QUERY_GET_ENT_DEF_COUNT_PH2PG2;
    
    /**
     * Counts entitlement assignments whose user has a USR row. The join on IAM_USER_ID = USR_KEY
     * is an inner join written in the WHERE, so a user without that row is left out.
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
     * Returns entitlement assignments with the user's USR display name and login.
     * ENT_ASGN_SUMMARY_RISK keeps the assignment's summary risk apart from
     * CERTS_USER.SUMMARY_RISK, which CERTS_USER.* also returns. The text ends without a trailing
     * space, so appended conditions must start with one, as the ' AND ...' texts of
     * PREDEF_ENT_DEF_MAP_PH2PG2 do.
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
     * Pairs each entitlement assignment decision with its user row. The WHERE ends with the join
     * condition, so appended conditions start with AND. Of the keys of
     * EP_USER_VAL_ATTR_PREDEF_MAP, iamAttributeValueId tests CERTS_ENT_DEFN, which only
     * QUERY_ENDPOINT_USERS_BY_IAM_ATTRIBUTE_VALUE_ID below joins.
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
     * Like the query above, but it also joins CERTS_ENT_DEFN and CERTS_ACCOUNT and returns the
     * account's IAM_ACCOUNT_ID. It has no '?', so conditions on any of the four tables can be
     * appended.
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
     * Returns entitlement definitions with their decisions and data owner. USR is an inner join
     * written in the WHERE, so a definition whose DATA_OWNER has no USR row is not returned.
     * Nothing is bound; conditions such as the CERT_ID test of EP_ATTR_VALS_CERT_PREDEF_MAP are
     * appended.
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

    /**
     * Built in the static initializer from policyItem, the policy's own decision columns and
     * policyTail, ending in 'WHERE 1=1 '.
     */
    public static final String QUERY_GET_IDC_ROLE_POLICY_BATCH;

    /**
     * Task form of the previous query: the decision columns come from cert_task_action, and the
     * task join goes before the WHERE.
     */
    public static final String QUERY_GET_IDC_ROLE_POLICY_BATCH_BY_TASK_UID;

    /**
     * Built from policyAttributeItem and policyAttributeTail, and limited to snapshot rows whose
     * parent_id is 0.
     */
    public static final String QUERY_GET_IDC_ROLE_POLICY_ATTRIBUTE_BATCH;

    /**
     * Task form of the previous query, with the join on the POLICY_ATTRIBUTE_VALUE entity type.
     */
    public static final String QUERY_GET_IDC_ROLE_POLICY_ATTRIBUTE_BATCH_BY_TASK_UID;

    /**
     * Counts policy decisions. The text ends after the join with no WHERE clause, so anything
     * appended has to begin one. The certs_app_inst join requires both the application instance id
     * and the namespace id to match.
     */
    public static final String QUERY_GET_IDC_ROLE_POLICY_COUNT = "select\n" +
      "count(certd_role_policy.policy_id)\n" +
      "from\n" +
      "certs_policy\n" +
      "join certd_role_policy on certs_policy.id = certd_role_policy.policy_id\n" +
      "join certs_app_inst on certs_policy.certs_app_inst_id = certs_app_inst.id and\n" +
      "     certs_policy.namespace_id = certs_app_inst.namespace_id\n";

    /**
     * Counts policy attribute decisions whose snapshot parent_id is 0. The trailing 'and 1=1' lets
     * AND conditions follow, and usr is outer-joined so that data owner filters can be used
     * without losing rows that have no owner.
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
     * Records one decision on every member of a role and overwrites decided rows as well. Binds
     * certified, comments, certification_date, certified_by, status_end_date, cert_id, role_id.
     */
    public static final String QUERY_UPDATE_CERTIFY_ROLE_MEMBERS = "update certds_user_role_asgn\n" +
            "set certified = ? , comments = ? ,certification_date = ?,\n" +
            "certified_by= ? , \n" +
            "status_end_date = ? \n" +
            "where cert_id = ?  and role_id= ? \n";

    /**
     * Limited to members whose certified is still null. It does not set status_end_date, so it
     * binds six values: certified, comments, certification_date, certified_by, cert_id, role_id.
     */
    public static final String QUERY_CERTIFY_REMAINING_ROLE_MEMBERS = "update certds_user_role_asgn\n" +
            "set certified = ? , comments = ? ,certification_date = ?,\n" +
            "certified_by= ? \n" +
            "where cert_id = ?  and role_id= ? and certified is null\n";

    /**
     * Counts the members of one role that have a decision; binds cert_id, role_id. Compared with
     * QUERY_GET_IDC_ROLE_MEMBERS_COUNT it shows what is left: 5 members with 5 decided means none
     * remain.
     */
    public static final String QUERY_GET_CERTFIED_ROLE_MEMBER_COUNT = "select\n" +
            "count(certds_user_role_asgn.cert_id)from\n" +
            "certs_user, certds_user_role_asgn\n" +
            "where\n" +
            "certs_user.id = certds_user_role_asgn.user_id and\n" +
            "certds_user_role_asgn.cert_id = ? and\n" +
            "certds_user_role_asgn.role_id = ? and certified is not null";

    /**
     * Same test across all roles of the certification; binds only cert_id.
     */
    public static final String QUERY_GET_ALL_CERTFIED_ROLE_MEMBER_COUNT = "select\n" +
            "count(certds_user_role_asgn.cert_id)from\n" +
            "certs_user, certds_user_role_asgn\n" +
            "where\n" +
            "certs_user.id = certds_user_role_asgn.user_id and\n" +
            "certds_user_role_asgn.cert_id = ? and certified is not null";

    /**
     * Updates only policies of the role whose certified is null. Binds the five SET values, then
     * cert_id and role_id.
     */
    public static final String QUERY_CERTIFY_REMAINING_ROLE_POLICIES = "update certd_role_policy\n" +
            "set certified = ? , comments = ? , \n" +
            "certification_date = ?,\n" +
            "certified_by= ? , \n" +
            "status_end_date = ? \n" +
            "where cert_id = ? and role_id= ? and certified is null ";

    /**
     * Attribute counterpart of QUERY_CERTIFY_REMAINING_ROLE_POLICIES, with the same seven binds in
     * the same order.
     */
    public static final String QUERY_CERTIFY_REMAINING_ROLE_POLICY_ATTRIBUTES = "update certd_pol_ent_defn\n" +
            "set certified = ? , comments = ? , \n" +
            "certification_date = ?,\n" +
            "certified_by= ? , \n" +
            "status_end_date = ? \n" +
            "where cert_id = ? and role_id= ? and certified is null ";

    /**
     * Counts decided policy attributes across the whole certification (binds cert_id). The three
     * queries below count decided policies and narrow either count to one role.
     */
    public static final String QUERY_COUNT_ALL_CERTIFIED_ROLE_POLICY_ATTRIBUTES = "select count(*) \n" +
            "from certd_pol_ent_defn \n" +
            "where cert_id= ? and certified is not null";

    public static final String QUERY_COUNT_ALL_CERTIFIED_ROLE_POLICIES = "select count(*) \n" +
            "from certd_role_policy \n" +
            "where cert_id= ? and certified is not null";

    public static final String QUERY_COUNT_CERTIFIED_ROLE_POLICIES = "select count(*) \n" +
            "from certd_role_policy \n" +
            "where cert_id= ? and role_id= ? and certified is not null";

    public static final String QUERY_COUNT_CERTIFIED_ROLE_POLICY_ATTRIBUTES = "select count(*) \n" +
            "from certd_pol_ent_defn \n" +
            "where cert_id= ? and role_id= ? and certified is not null";

    /**
     * Counts entitlement definitions that have a decision row. It has no '?' and no other join, so
     * certification and other conditions are appended with AND.
     */
    public static final String QUERY_EP_COUNT_FILTERED_ATTR_VAL_BYCERT="SELECT COUNT(CERTS_ENT_DEFN.ID) " +
            "FROM CERTS_ENT_DEFN, CERTD_ENT_DEFN " +
            "WHERE CERTS_ENT_DEFN.ID = CERTD_ENT_DEFN.ATTR_VAL_ID ";

    /**
     * Returns entitlement definitions with extra aliased columns (ENTITY_NAME, DESCRIPTION,
     * APP_DISPLAY, SDC_LABEL). DATA_OWNER_* and CERTIFIER_USER_* both come from the one USR row of
     * the data owner. APP_INSTANCE and USR are inner joins written in the WHERE, so a definition
     * without a matching application instance or owner is dropped.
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
     * Stores a remediation request id on one role assignment. It binds the id, then cert_id,
     * role_id, user_id; the role-keyed certify updates instead bind the user before the role.
     */
    public static final String QUERY_UPDATE_REMEDIATION_REQUEST_FOR_USER_ROLE = "update certds_user_role_asgn\n" +
            "set remediation_req_id = ? where cert_id = ?  and role_id = ?  and user_id = ? \n";

    /**
     * Binds the request id, then cert_id, account_id, user_id.
     */
    public static final String QUERY_UPDATE_REMEDIATION_REQUEST_FOR_USER_ACCOUNT = "update certd_user_acct\n" +
            "set remediation_req_id = ? where cert_id = ?  and account_id = ?  and user_id = ? \n";

    /**
     * Binds five values: the request id, then cert_id, account_id, account_attribute_id, user_id.
     */
    public static final String QUERY_UPDATE_REMEDIATION_REQUEST_FOR_USER_ACCT_ATTR = "update certd_acct_ent_asgn\n" +
            "set remediation_req_id = ? where cert_id = ?  and account_id = ?  and account_attribute_id = ? and user_id = ? \n";

    /**
     * Changes the comments of one assignment addressed by entity_id; binds the comments, then the
     * entity id.
     */
    public static final String QUERY_UPDATE_SELECTED_ROLE_MEMBER_COMMENTS_BY_ENTITY_ID = "update certds_user_role_asgn\n" +
            "set comments = ? where entity_id = ?\n";

    /**
     * Returns the distinct user ids of the members of one role; binds cert_id, role_id. Member
     * filters that name certs_user or certds_user_role_asgn can be appended with AND.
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
     * Records one member decision addressed by entity_id rather than by cert, role and user. Binds
     * certified, status_end_date, comments, certification_date, certified_by, last_action,
     * entity_id. Here status_end_date is second, whereas the role-keyed updates put it fifth.
     */
    public static final String QUERY_UPDATE_SELECTED_ROLE_MEMBER_STATUS_BY_ENTITY_ID = "update certds_user_role_asgn\n" +
            "set certified = ? , status_end_date= ? , comments = ? ,certification_date = ?,\n" +
            "certified_by= ? ,\n" +
            "last_action = ? \n" +
            "where entity_id = ?\n";

    /***********************QUERY SHARED FILTERS *****************************************/
    public static Map<String, QueryParam> EP_ATTR_VALS_FILTER_PARAM_MAP_NEW;


    /**
     * These _NEW maps are plain static references, not final. The static initializer assigns each
     * a new HashMap, and reassigning one elsewhere replaces it for every later reader.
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
     * Declared final, unlike the filter map on the next line, although both are built as separate
     * HashMaps from the same listenerColumns array.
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
     * Reads one policy decision; binds cert_id, role_id, policy_id.
     */
    public static final String QUERY_GET_ROLE_POLICY_STATUS = "select certd_role_policy.certified\n" +
            "from certd_role_policy\n" +
            "where cert_id = ? and role_id= ?  and policy_id= ? ";

    /**
     * Reads one policy attribute decision; binds cert_id, role_id, policy_attribute_id.
     */
    public static final String QUERY_GET_ROLE_POLICY_ATTRIBUTE_STATUS = "select certd_pol_ent_defn.certified\n" +
            "from certd_pol_ent_defn\n" +
            "where cert_id = ? and role_id= ? and policy_attribute_id= ? \n";

    /**
     * Records a policy decision by entity_id. Binds certified, comments, certification_date,
     * certified_by, status_end_date, last_action, then entity_id.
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
     * Attribute counterpart of QUERY_CERTIFY_ROLE_POLICY_BY_ENTITY_ID, with the same seven binds
     * in the same order.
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
     * Built in the static initializer from QUERY_EP_USERS_BY_PARAM. certified and the three
     * last-action columns come from cert_task_action, and the task join is placed before the
     * WHERE.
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
     * Counts undecided policies of the roles that carry a given role decision; binds
     * certd_role.cert_id, then certd_role.certified. Both tests sit in the ON clause of an inner
     * join, where they filter exactly as they would in the WHERE.
     */
    public static final String QUERY_COUNT_NON_CERTIFIED_ROLE_POLICIES = "select count(certd_role_policy.cert_id)\n" +
            "from certd_role_policy\n" +
            "join certd_role on certd_role_policy.role_id = certd_role.role_id\n" +
            "and certd_role.cert_id = certd_role_policy.cert_id and certd_role.cert_id = ?\n" +
            "and certd_role.certified = ?\n" +
            "where certd_role_policy.certified is null";

    /**
     * The same count over policy attributes, with the same two binds in the same order.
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
     * Reads one policy attribute, snapshot and decision columns together, by the decision's
     * entity_id.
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
     * Returns the policies of one role with their decisions; binds cert_id, then role_id.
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
     * Returns one policy of a role, adding the last-action and entity id columns; binds cert_id,
     * role_id, policy_id.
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
     * Reads one policy decision by entity_id, the only '?'.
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
     * Binds UGP_KEY and returns the listed USG columns in this order, one row per matching USG
     * row.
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
     * A UNION of users who have an account decision with the given value and users who have an
     * entitlement decision with it. Binds cert_id, certified, cert_id, certified. UNION also
     * removes duplicates across the two halves, so a user found in both appears once.
     */
    public static final String QUERY_GET_CERTS_USER_BY_ACCOUNT_STATUS = "select distinct certs_user.* from certs_user, certd_user_acct where\n" +
            "certs_user.id = certd_user_acct.user_id and certd_user_acct.cert_id = ? and certd_user_acct.certified = ? \n" +
            "union\n" +
            "select distinct certs_user.* from certs_user, certd_acct_ent_asgn where\n" +
            "certs_user.id = certd_acct_ent_asgn.user_id and certd_acct_ent_asgn.cert_id = ? and certd_acct_ent_asgn.certified = ?\n";

    /**
     * Returns the distinct users with a role decision of the given value; binds cert_id, then
     * certified.
     */
    public static final String QUERY_GET_CERTS_USER_BY_USER_ROLE_STATUS = "select distinct certs_user.* from certs_user, certds_user_role_asgn\n" +
            "where\n" +
            "certs_user.id = certds_user_role_asgn.user_id AND\n" +
            "certds_user_role_asgn.cert_id = ? AND\n" +
            "certds_user_role_asgn.certified = ?\n";

    /**
     * Assigned in the static initializer: the user filter keys mapped to bare columns, and in the
     * _WITH_TASKUID form with three keys pointed at cert_task_action.
     */
    public static Map<String, QueryParam> IDC_USER_ATTRIBUTE_FILTER_MAP_NEW;
    public static Map<String, QueryParam> ID_CERT_USER_ATTRIBUTE_FILTER_MAP_NEW;
    public static Map<String, QueryParam> ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASKUID_NEW;
    /**
     * Assigned in the static initializer: three QueryParams, all named ANY_ATTRIBUTE_PARAM_NAME,
     * one per column (username, first name, last name). They are in the same order as the three
     * placeholders of the any-attribute condition in IDC_USER_ATTRIBUTE_FILTER_MAP.
     */
    public static List<QueryParam> ANY_ATTRIBUTE_PARAMS;
    /**
     * Filter keys for the name and the value of a user-defined attribute, set in the static
     * initializer to udfAttribute and udfValue. They are the keys of USER_UDF_COLUMN_MAP and
     * CATALOG_UDF_COLUMN_MAP.
     */
    public static String UDF_ATTR_KEY;
    public static String UDF_ATTR_VALUE_KEY;

    /**
     * The columns behind those keys. The user pair lives in CERTS_USR_UDF, which among the user
     * queries only QUERY_GET_CERTS_USER_UDF_BATCH joins. The catalog pair lives in
     * CERTS_CATALOG_UDF, which the flat, endpoint and page 1 queries join through
     * JOIN_CATALOG_UDF.
     */
    public static String USER_UDF_COLUMN_NAME;
    public static String USER_UDF_VALUE_NAME;
    public static String CATALOG_UDF_COLUMN_NAME;
    public static String CATALOG_UDF_VALUE_NAME;

    /**
     * Assigned in the static initializer. The _RESOLV_MAP_NEW maps hold bare columns for the same
     * keys as the condition maps, and the FLAT_PREDEF_*_NEW maps are copies of the predefined
     * maps.
     */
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


    /**
     * Map the udfAttribute and udfValue keys to the qualified UDF columns. The strings are put
     * when the static initializer runs, so later reassigning USER_UDF_COLUMN_NAME or the other
     * fields does not change these maps.
     */
    public static Map<String, String> USER_UDF_COLUMN_MAP;
    public static Map<String, String> CATALOG_UDF_COLUMN_MAP;

    /**
     * Assigned in the static initializer. The PREDEF _NEW maps are copies of the PH2PG2 maps, and
     * the filter maps hold bare columns for the phase 2 lists.
     */
    public static Map<String, QueryParam> PREDEF_ROLE_MEMBERS_MAP_PH2PG2_NEW;
    public static Map<String, QueryParam> IDC_ROLE_USER_ATTRIBUTE_SORT_MAP_NEW;
    public static Map<String, QueryParam> IDC_ROLE_USER_ATTRIBUTE_PH2PG2_FILTER_MAP_NEW;
    public static Map<String, QueryParam> IDC_USER_PH2PG1_FILTER_MAP_NEW;
    public static Map<String, QueryParam> PREDEF_APP_INSTANCE_ACCOUNT_MAP_PH2PG2_NEW;
    public static Map<String, QueryParam> IDC_ACCT_USER_SORT_PH2PG2_RESOLVE_MAP_NEW;

    /**
     * Returns the distinct attribute value ids with the given decision; binds cert_id, then
     * certified.
     */
    public static final String QUERY_CERTS_ENT_DEFN_BY_CERTIFIED_STATUS = "select distinct attr_value_id\n" +
            " from certds_ent_asgn\n" +
            " where cert_id = ? and certified = ?\n";


    /**
     * Binds ent_list_key, usr_key, oiu_key, and returns the matching ent_assign_key values.
     */
    public static final String QUERY_GET_ENT_ASSIGN_KEY = "select ent_assign_key\n" +
            " from ent_assign\n" +
            " where ent_list_key = ? and usr_key = ? and oiu_key = ? ";

    /**
     * Binds the request id, then cert_id, attr_value_id, user_id, account_id. The key order
     * differs from the account and attribute updates above.
     */
    public static final String QUERY_UPDATE_REMEDIATON_REQ_FOR_ENDPOINT_USER = "update certds_ent_asgn \n" +
            "set remediation_req_id = ? where\n" +
            "cert_id = ? and attr_value_id = ? and \n" +
            "user_id = ? and account_id = ? ";

    /**
     * Returns the latest CREATEDATE among the certifications that include a user with the given
     * username. MAX over no rows still returns one row, holding null, so a user never in a
     * certification yields null rather than no row.
     */
    public static final String GET_LAST_CERT_CREATE_DATE_FOR_USER = "select max(cert_certs.createdate)\n" +
            "from cert_certs join certd_user on cert_certs.id = certd_user.cert_id\n" +
            "join certs_user on certd_user.user_id = certs_user.id\n" +
            "where certs_user.username = ?";

    /**
     * The page 1 queries are built in the static initializer. They list the distinct catalog items
     * (roles, application instances, entitlements) of a user certification, each in a plain form
     * and in a form joined to task actions.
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
     * Returns the highest CERTS_ACCT_ENT_ASGN.ID among the attribute rows of one entitlement
     * definition that have a decision in one certification. Binds ent_defn_id, then cert_id; with
     * no such row, MAX gives null.
     */
    public static final String QUERY_GET_ACCT_ENT_ASSGN_ID =
            "select max(certs_acct_ent_asgn.id) from certs_acct_ent_asgn,certd_acct_ent_asgn,certs_account where\n" +
            "certs_acct_ent_asgn.id = certd_acct_ent_asgn.account_attribute_id and\n" +
            "certs_acct_ent_asgn.account_id = certs_account.id and\n" +
            "certd_acct_ent_asgn.account_id = certs_account.id and certs_acct_ent_asgn.ent_defn_id = ?\n" +
            "and certd_acct_ent_asgn.cert_id = ? \n ";


    /**
     * Built in the static initializer. STATUS_REVOKED is concatenated into the text as a literal,
     * so cert_id is the only bound value.
     */
    public static final String QUERY_GET_REVOKED_POLICY_ATTR_DETAILS;

    /**
     * Reads the action history of one line item detail in one certification state. Binds
     * LINE_ITEM_EID, LINE_ITEM_DETAIL_EID, CERT_ID and CERT_STATE. Only actions from 8 to 12
     * inclusive are kept, and rows come highest EVENT_ID first.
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
     * Neither definition query has a WHERE clause, so an appended filter has to begin one;
     * CERT_DEF_FILTER_PARAM_MAP_NEW supplies the columns it may test.
     */
    public static final String QUERY_GET_CERT_DEFINITIONS = "SELECT CERT_DEFN.* FROM CERT_DEFN";
    public static final String QUERY_GET_COUNT_OF_CERT_DEFINITION = "SELECT COUNT(*) FROM CERT_DEFN";
    /**
     * Same shape for event listeners. The listener sort and filter maps name the columns these
     * rows are read by.
     */
    public static final String QUERY_GET_EVENT_LISTENERS = "SELECT CERT_EVT_LSNR.* FROM CERT_EVT_LSNR";
    public static final String QUERY_GET_COUNT_OF_EVENT_LISTENERS = "SELECT COUNT(*) FROM CERT_EVT_LSNR";
    /**
     * Assigned in the static initializer with the phase 2 filter columns plus ACCOUNT_NAME and
     * STATE.
     */
    public static Map<String, QueryParam> IDC_ACCT_USER_ATTRIBUTE_PH2PG2_FILTER_MAP_NEW;
    /**
     * Final copy of PREDEF_ENT_DEF_MAP_PH2PG2, made in the static initializer. It shares the
     * QueryParam objects of the original, but later puts into either map do not reach the other.
     */
    public static final Map<String, QueryParam> PREDEF_ENT_DEF_MAP_PH2PG2_NEW;
    public static final Map<String, QueryParam>  IDC_ENT_ASSIGN_ITEM_SORT_PH2PG2_RESOLVE_MAP_NEW;
    public static Map<String, QueryParam> IDC_ENT_USER_ATTRIBUTE_PH2PG2_FILTER_MAP_NEW;

    /*
     * The queries and filter maps below are put together from parts: the decision and snapshot
     * columns of each kind of line item, in the order and under the aliases their result set
     * mappings and the outer selects of the DAOs read. A filter map of the "...RESOLV", "..._MAP"
     * kind gives a condition ending in its operator (DaoUtils adds the placeholder); a "..._NEW"
     * map, used with SearchCriteria, gives the column expression of a filter; a "PREDEF" map gives
     * conditions that carry their own placeholder; a sort map gives the column to sort by.
     */

    /** The catalog UDF table as joined by the queries whose items are catalog items. */
    private static final String JOIN_CATALOG_UDF = "LEFT JOIN CERTS_CATALOG_UDF ON CERTS_CATALOG_UDF.IDC_ENTITY_KEY = ";

    /**
     * Role part 1 holds the identity, description and risk columns of one user-role assignment,
     * with NULL in every attribute and account column. Each of the three *_ITEM_COLUMNS fragments
     * yields 22 columns with the same aliases in the same order, ending with
     * PHASE_DECISION_CONFLICT. ITEM_RISK here comes from the assignment (ura_item_risk), not from
     * the role.
     */
    private static final String ROLE_ITEM_COLUMNS =
            "SELECT certs_role.iam_role_id AS IAM_ID, certs_role.id AS ROLE_ID, NULL AS ATTRIBUTE_VALUE_ID, NULL AS ATTRIBUTE_ID,\n" +
            "NULL AS ATTRIBUTE_VALUE, certs_role.roledescription AS DEFINITION, NULL AS SHORT_DESCRIPTION, NULL AS ATTRIBUTE_NAME,\n" +
            "NULL AS ATTRIBUTE_LABEL, NULL AS ACCOUNT_ID, certs_role.rolename AS NAME, NULL AS ACCOUNT_NAME,\n" +
            "certs_user.firstname AS FIRST_NAME, certs_user.lastname AS LAST_NAME, certds_user_role_asgn.ura_item_risk AS ITEM_RISK,\n" +
            "certds_user_role_asgn.summary_risk AS SUMMARY_RISK, certds_user_role_asgn.last_certification_decision AS LAST_CERTIFICATION_DECISION,\n" +
            "certds_user_role_asgn.provisioned_by_mech AS PROVISIONED_BY_MECH, certds_user_role_asgn.prov_by AS PROV_BY,\n" +
            "certds_user_role_asgn.open_sod_violation AS OPEN_SOD_VIOLATIONS, certs_role.rolename AS ROLE_NAME,\n" +
            "NULL AS PHASE_DECISION_CONFLICT,\n";

    /**
     * Decision part read from the assignment row itself: six columns, CERTIFIED through COMMENTS.
     * ROLE_ITEM_TASK_DECISION has the same six aliases in the same order, so the task form can
     * take its place without changing the result shape.
     */
    private static final String ROLE_ITEM_DECISION =
            "certds_user_role_asgn.certified AS CERTIFIED, UPPER(certds_user_role_asgn.certified_by) AS CERTIFIED_BY,\n" +
            "certds_user_role_asgn.certification_date AS CERTIFICATION_DATE, certds_user_role_asgn.status_end_date AS STATUS_END_DATE,\n" +
            "certds_user_role_asgn.user_id AS USER_ID, certds_user_role_asgn.comments AS COMMENTS,\n";

    /**
     * In the task form, CERTIFIED, CERTIFICATION_DATE and STATUS_END_DATE come from
     * cert_task_action, so they show the task's action. COMMENTS falls back through NVL to the
     * assignment's comments: null action_comments with comments ok gives ok. CERTIFIED_BY still
     * comes from the assignment. The SELECT needs the join that taskJoin adds.
     */
    private static final String ROLE_ITEM_TASK_DECISION =
            "cert_task_action.action AS CERTIFIED, UPPER(certds_user_role_asgn.certified_by) AS CERTIFIED_BY,\n" +
            "cert_task_action.action_date AS CERTIFICATION_DATE, cert_task_action.action_status_end_date AS STATUS_END_DATE,\n" +
            "certds_user_role_asgn.user_id AS USER_ID, NVL(cert_task_action.action_comments, certds_user_role_asgn.comments) AS COMMENTS,\n";

    /**
     * Roles have no application instance, so the four endpoint columns are NULL; only
     * AUDIT_OBJECTIVE carries a role value.
     */
    private static final String ROLE_ITEM_CATALOG =
            "NULL AS ENDPOINT_NAME, NULL AS ENDPOINT_ID, NULL AS CERTS_APP_INST_ID, NULL AS NAMESPACE_NAME,\n" +
            "certs_role.audit_objective AS AUDIT_OBJECTIVE,\n";

    /**
     * Trail shared by both role forms: the entity and catalog columns, RESULT_TYPE 1 marking role
     * rows, then the FROM with inner joins to the role and user snapshots. An assignment whose
     * role or user row is missing is dropped by these joins. In the task form, the task join is
     * placed after this fragment.
     */
    private static final String ROLE_ITEM_TRAIL =
            "certds_user_role_asgn.entity_id AS ENTITY_ID, certds_user_role_asgn.parent_entity_id AS PARENT_ENTITY_ID,\n" +
            "certs_role.entity_display_name AS ENTITY_DISPLAY_NAME, certs_role.rolename AS ENTITY_NAME, certs_role.entity_type AS ENTITY_TYPE,\n" +
            "certs_role.category AS CATEGORY, certs_role.roledescription AS DESCRIPTION, certs_role.data_owner AS DATA_OWNER,\n" +
            "usr.usr_display_name AS DATA_OWNER_DISPLAY_NAME, usr.usr_login AS DATA_OWNER_LOGIN, certs_role.data_level AS DATA_LEVEL,\n" +
            "certs_role.role_category_name AS ROLE_CATEGORY, NULL AS RESOURCE_TYPE, CAST(1 AS NUMBER) AS RESULT_TYPE,\n" +
            "certds_user_role_asgn.last_cert_risk AS LAST_CERT_RISK, certds_user_role_asgn.prov_mech_risk AS PROV_MECH_RISK,\n" +
            "certs_role.iam_role_id AS CATALOG_ENTITY_KEY\n" +
            "FROM certds_user_role_asgn\n" +
            "JOIN certs_role ON certs_role.id = certds_user_role_asgn.role_id\n" +
            "JOIN certs_user ON certs_user.id = certds_user_role_asgn.user_id\n";

    /**
     * Closes the role query with outer joins to the data owner and to the catalog UDF rows of the
     * role id, then 'WHERE 1=1 ' for appended AND conditions. A role with several matching UDF
     * rows comes back once per match; with none, once with null UDF columns.
     */
    private static final String ROLE_ITEM_FROM_END =
            "LEFT JOIN usr ON usr.usr_key = certs_role.data_owner\n" +
            JOIN_CATALOG_UDF + "certs_role.id AND CERTS_CATALOG_UDF.ENTITY_TYPE = 6\n" +
            "WHERE 1=1 ";

    /**
     * Account part 1: the same 22 aliases, with ROLE_ID and ROLE_NAME NULL and the risk columns
     * taken from the account snapshot rather than from the decision row.
     */
    private static final String ACCOUNT_ITEM_COLUMNS =
            "SELECT certs_account.iam_account_id AS IAM_ID, NULL AS ROLE_ID, NULL AS ATTRIBUTE_VALUE_ID, NULL AS ATTRIBUTE_ID,\n" +
            "NULL AS ATTRIBUTE_VALUE, certs_account.description AS DEFINITION, NULL AS SHORT_DESCRIPTION, NULL AS ATTRIBUTE_NAME,\n" +
            "NULL AS ATTRIBUTE_LABEL, certs_account.id AS ACCOUNT_ID, certs_account.account_name AS NAME, certs_account.account_name AS ACCOUNT_NAME,\n" +
            "certs_user.firstname AS FIRST_NAME, certs_user.lastname AS LAST_NAME, certs_account.item_risk AS ITEM_RISK,\n" +
            "certs_account.summary_risk AS SUMMARY_RISK, certs_account.last_certification_decision AS LAST_CERTIFICATION_DECISION,\n" +
            "certs_account.provisioned_by_mech AS PROVISIONED_BY_MECH, certs_account.prov_by AS PROV_BY,\n" +
            "certs_account.open_sod_violation AS OPEN_SOD_VIOLATIONS, NULL AS ROLE_NAME, NULL AS PHASE_DECISION_CONFLICT,\n";

    /**
     * Account decision part, read from certd_user_acct, with the same six aliases as
     * ROLE_ITEM_DECISION.
     */
    private static final String ACCOUNT_ITEM_DECISION =
            "certd_user_acct.certified AS CERTIFIED, UPPER(certd_user_acct.certified_by) AS CERTIFIED_BY,\n" +
            "certd_user_acct.certification_date AS CERTIFICATION_DATE, certd_user_acct.status_end_date AS STATUS_END_DATE,\n" +
            "certd_user_acct.user_id AS USER_ID, certd_user_acct.comments AS COMMENTS,\n";

    /**
     * Task form of the account decision part. Only COMMENTS falls back to the decision row through
     * NVL; CERTIFIED and the dates come from the task action.
     */
    private static final String ACCOUNT_ITEM_TASK_DECISION =
            "cert_task_action.action AS CERTIFIED, UPPER(certd_user_acct.certified_by) AS CERTIFIED_BY,\n" +
            "cert_task_action.action_date AS CERTIFICATION_DATE, cert_task_action.action_status_end_date AS STATUS_END_DATE,\n" +
            "certd_user_acct.user_id AS USER_ID, NVL(cert_task_action.action_comments, certd_user_acct.comments) AS COMMENTS,\n";

    /**
     * Unlike roles, account rows fill the endpoint columns, including CERTS_APP_INST_ID, from the
     * account snapshot.
     */
    private static final String ACCOUNT_ITEM_CATALOG =
            "certs_account.endpoint_name AS ENDPOINT_NAME, certs_account.endpoint_id AS ENDPOINT_ID,\n" +
            "certs_account.certs_app_inst_id AS CERTS_APP_INST_ID, certs_account.namespace_name AS NAMESPACE_NAME,\n" +
            "certs_account.audit_objective AS AUDIT_OBJECTIVE,\n";

    /**
     * RESULT_TYPE 2 marks account rows. CATALOG_ENTITY_KEY holds the account's endpoint_id,
     * whereas role rows use the IAM role id and attribute rows the entitlement definition id.
     */
    private static final String ACCOUNT_ITEM_TRAIL =
            "certd_user_acct.entity_id AS ENTITY_ID, certd_user_acct.parent_entity_id AS PARENT_ENTITY_ID,\n" +
            "certs_account.entity_display_name AS ENTITY_DISPLAY_NAME, certs_account.account_name AS ENTITY_NAME,\n" +
            "certs_account.entity_type AS ENTITY_TYPE, certs_account.category AS CATEGORY, certs_account.description AS DESCRIPTION,\n" +
            "certs_account.data_owner AS DATA_OWNER, usr.usr_display_name AS DATA_OWNER_DISPLAY_NAME, usr.usr_login AS DATA_OWNER_LOGIN,\n" +
            "NULL AS DATA_LEVEL, NULL AS ROLE_CATEGORY, certs_account.namespace_name AS RESOURCE_TYPE, CAST(2 AS NUMBER) AS RESULT_TYPE,\n" +
            "certs_account.last_cert_risk AS LAST_CERT_RISK, certs_account.prov_mech_risk AS PROV_MECH_RISK,\n" +
            "certs_account.endpoint_id AS CATALOG_ENTITY_KEY\n" +
            "FROM certd_user_acct\n" +
            "JOIN certs_account ON certs_account.id = certd_user_acct.account_id\n" +
            "JOIN certs_user ON certs_user.id = certd_user_acct.user_id\n";

    /**
     * Closes the account query. The catalog UDF join is keyed on the account id under the account
     * entity type value also used by GET_IDCACCOUNTS_FLAT_BY_ENDPOINT.
     */
    private static final String ACCOUNT_ITEM_FROM_END =
            "LEFT JOIN usr ON usr.usr_key = certs_account.data_owner\n" +
            JOIN_CATALOG_UDF + "certs_account.id AND CERTS_CATALOG_UDF.ENTITY_TYPE = 1\n" +
            "WHERE 1=1 ";

    /**
     * Attribute part 1: ATTRIBUTE_VALUE goes through to_char. NAME falls back to that text when
     * glossary_def is null, so a null definition with value GRP1 gives GRP1.
     */
    private static final String ACCOUNT_ATTR_ITEM_COLUMNS =
            "SELECT certs_acct_ent_asgn.iam_attr_val_id AS IAM_ID, NULL AS ROLE_ID, certs_acct_ent_asgn.id AS ATTRIBUTE_VALUE_ID,\n" +
            "certs_acct_ent_asgn.attribute_id AS ATTRIBUTE_ID, to_char(certs_acct_ent_asgn.attribute_value) AS ATTRIBUTE_VALUE,\n" +
            "certs_acct_ent_asgn.glossary_def AS DEFINITION, certs_acct_ent_asgn.short_description AS SHORT_DESCRIPTION,\n" +
            "certs_acct_ent_asgn.attribute_name AS ATTRIBUTE_NAME, certs_acct_ent_asgn.attribute_label AS ATTRIBUTE_LABEL,\n" +
            "certd_acct_ent_asgn.account_id AS ACCOUNT_ID,\n" +
            "NVL(certs_acct_ent_asgn.glossary_def, to_char(certs_acct_ent_asgn.attribute_value)) AS NAME,\n" +
            "certs_account.account_name AS ACCOUNT_NAME, certs_user.firstname AS FIRST_NAME, certs_user.lastname AS LAST_NAME,\n" +
            "certs_acct_ent_asgn.item_risk AS ITEM_RISK, certs_acct_ent_asgn.summary_risk AS SUMMARY_RISK,\n" +
            "certs_acct_ent_asgn.last_certification_decision AS LAST_CERTIFICATION_DECISION,\n" +
            "certs_acct_ent_asgn.provisioned_by_mech AS PROVISIONED_BY_MECH, certs_acct_ent_asgn.prov_by AS PROV_BY,\n" +
            "certs_acct_ent_asgn.open_sod_violation AS OPEN_SOD_VIOLATIONS, NULL AS ROLE_NAME, NULL AS PHASE_DECISION_CONFLICT,\n";

    /**
     * Attribute decision part, read from certd_acct_ent_asgn, with the same six aliases as the
     * other decision parts.
     */
    private static final String ACCOUNT_ATTR_ITEM_DECISION =
            "certd_acct_ent_asgn.certified AS CERTIFIED, UPPER(certd_acct_ent_asgn.certified_by) AS CERTIFIED_BY,\n" +
            "certd_acct_ent_asgn.certification_date AS CERTIFICATION_DATE, certd_acct_ent_asgn.status_end_date AS STATUS_END_DATE,\n" +
            "certd_acct_ent_asgn.user_id AS USER_ID, certd_acct_ent_asgn.comments AS COMMENTS,\n";

    /**
     * Task form of the attribute decision part, with the same NVL fallback for COMMENTS.
     */
    private static final String ACCOUNT_ATTR_ITEM_TASK_DECISION =
            "cert_task_action.action AS CERTIFIED, UPPER(certd_acct_ent_asgn.certified_by) AS CERTIFIED_BY,\n" +
            "cert_task_action.action_date AS CERTIFICATION_DATE, cert_task_action.action_status_end_date AS STATUS_END_DATE,\n" +
            "certd_acct_ent_asgn.user_id AS USER_ID, NVL(cert_task_action.action_comments, certd_acct_ent_asgn.comments) AS COMMENTS,\n";

    /**
     * The endpoint columns come from the owning account, while AUDIT_OBJECTIVE comes from the
     * attribute row itself.
     */
    private static final String ACCOUNT_ATTR_ITEM_CATALOG =
            "certs_account.endpoint_name AS ENDPOINT_NAME, certs_account.endpoint_id AS ENDPOINT_ID,\n" +
            "certs_account.certs_app_inst_id AS CERTS_APP_INST_ID, certs_account.namespace_name AS NAMESPACE_NAME,\n" +
            "certs_acct_ent_asgn.audit_objective AS AUDIT_OBJECTIVE,\n";

    /**
     * RESULT_TYPE 3 marks attribute rows. The FROM chains decision row, attribute snapshot,
     * account snapshot and user, so an attribute row is returned only when all three snapshot rows
     * exist.
     */
    private static final String ACCOUNT_ATTR_ITEM_TRAIL =
            "certd_acct_ent_asgn.entity_id AS ENTITY_ID, certd_acct_ent_asgn.parent_entity_id AS PARENT_ENTITY_ID,\n" +
            "certs_acct_ent_asgn.glossary_def AS ENTITY_DISPLAY_NAME,\n" +
            "NVL(certs_acct_ent_asgn.glossary_def, to_char(certs_acct_ent_asgn.attribute_value)) AS ENTITY_NAME,\n" +
            "certs_acct_ent_asgn.entity_type AS ENTITY_TYPE, certs_acct_ent_asgn.category AS CATEGORY,\n" +
            "certs_acct_ent_asgn.short_description AS DESCRIPTION, certs_acct_ent_asgn.data_owner AS DATA_OWNER,\n" +
            "usr.usr_display_name AS DATA_OWNER_DISPLAY_NAME, usr.usr_login AS DATA_OWNER_LOGIN,\n" +
            "NULL AS DATA_LEVEL, NULL AS ROLE_CATEGORY, certs_account.namespace_name AS RESOURCE_TYPE, CAST(3 AS NUMBER) AS RESULT_TYPE,\n" +
            "certs_acct_ent_asgn.last_cert_risk AS LAST_CERT_RISK, certs_acct_ent_asgn.prov_mech_risk AS PROV_MECH_RISK,\n" +
            "certs_acct_ent_asgn.ent_defn_id AS CATALOG_ENTITY_KEY\n" +
            "FROM certd_acct_ent_asgn\n" +
            "JOIN certs_acct_ent_asgn ON certs_acct_ent_asgn.id = certd_acct_ent_asgn.account_attribute_id\n" +
            "JOIN certs_account ON certs_account.id = certs_acct_ent_asgn.account_id\n" +
            "JOIN certs_user ON certs_user.id = certd_acct_ent_asgn.user_id\n";

    /**
     * Closes the attribute query. The catalog UDF join is keyed on the attribute snapshot id, the
     * same key the page 1 entitlement query uses.
     */
    private static final String ACCOUNT_ATTR_ITEM_FROM_END =
            "LEFT JOIN usr ON usr.usr_key = certs_acct_ent_asgn.data_owner\n" +
            JOIN_CATALOG_UDF + "certs_acct_ent_asgn.id AND CERTS_CATALOG_UDF.ENTITY_TYPE = 2\n" +
            "WHERE 1=1 ";

    /**
     * Builds the join that ties a decision table's rows to their task actions by entity_id and
     * entity type. taskJoin("certd_user_acct", EntityType.ACCOUNT) yields 'JOIN cert_task_action
     * ON cert_task_action.entity_id = certd_user_acct.entity_id AND cert_task_action.entity_type =
     * ' followed by that type's key() and a newline.
     */
    private static String taskJoin(String decisionTable, EntityType type) {
        // It is an inner join: a line item with no task action of that type drops out. An item
        // with several such actions appears once per action unless a task uid condition narrows
        // them.
        return "JOIN cert_task_action ON cert_task_action.entity_id = " + decisionTable + ".entity_id AND cert_task_action.entity_type = "
                + type.key() + "\n";
    }

    /** The task columns replacing the decision table's last action, reviewer and task uid. */
    private static final String TASK_LAST_ACTION =
            "cert_task_action.action AS LAST_ACTION, cert_task_action.reviewer_id AS LAST_REVIEWER_ID,\n" +
            "cert_task_action.task_uid AS LAST_REVIEWER_TASK_UID,\n";

    /**
     * Returns the three last-action columns of the given decision table, aliased exactly as
     * TASK_LAST_ACTION aliases its task columns, so either can fill the same place.
     * lastAction("certd_user_acct") starts with certd_user_acct.last_action AS LAST_ACTION and
     * ends with a comma and newline for the next fragment.
     */
    private static String lastAction(String decisionTable) {
        return decisionTable + ".last_action AS LAST_ACTION, " + decisionTable + ".last_reviewer_id AS LAST_REVIEWER_ID,\n" +
                decisionTable + ".last_reviewer_task_uid AS LAST_REVIEWER_TASK_UID,\n";
    }

    // ------------------------------------------------------------------ filter map helpers

    private static Map<String, QueryParam> map(String... keysAndTexts) {
        // Builds a fresh map from alternating keys and texts. The map it returns is new, so later
        // puts into it affect no other map.
        Map<String, QueryParam> m = new HashMap<>();
        put(m, keysAndTexts);
        return m;
    }

    private static void put(Map<String, QueryParam> m, String... keysAndTexts) {
        // Walks the arguments two at a time: each even position is a key and the next position its
        // text, and each pair becomes QueryParam(key, text). An odd count makes the last step read
        // past the end and throw ArrayIndexOutOfBoundsException, which in the static initializer
        // stops the class from loading. A repeated key keeps the last pair: put(m, "a", "x", "a",
        // "y") leaves a mapped to y.
        for (int i = 0; i < keysAndTexts.length; i += 2) {
            m.put(keysAndTexts[i], new QueryParam(keysAndTexts[i], keysAndTexts[i + 1]));
        }
    }

    /** Conditions that test for null and bind nothing. */
    private static void putNull(Map<String, QueryParam> m, String... keysAndTexts) {
        // Same pairing as put, but Boolean.FALSE and Boolean.TRUE are passed as the third and
        // fourth constructor arguments.
        for (int i = 0; i < keysAndTexts.length; i += 2) {
            m.put(keysAndTexts[i], new QueryParam(keysAndTexts[i], keysAndTexts[i + 1], Boolean.FALSE, Boolean.TRUE));
        }
    }

    /** Filters on date columns. */
    private static void putDate(Map<String, QueryParam> m, String... keysAndTexts) {
        // Same pairing as put, with Boolean.TRUE passed as the third constructor argument.
        for (int i = 0; i < keysAndTexts.length; i += 2) {
            m.put(keysAndTexts[i], new QueryParam(keysAndTexts[i], keysAndTexts[i + 1], Boolean.TRUE));
        }
    }

    /** " AND UPPER(column) like " for text filters, " AND column = " for the others. */
    private static String like(String column) {
        // like("certs_user.username") gives " AND UPPER(certs_user.username) like ". Only the
        // column side is upper-cased, and the text stops at like, so whatever is appended supplies
        // the compared value.
        return " AND UPPER(" + column + ") like ";
    }

    private static String eq(String column) {
        // eq("certd_user.works_for_me") gives " AND certd_user.works_for_me = ", leaving the
        // right-hand side to be appended.
        return " AND " + column + " = ";
    }

    /** The filters on a user's profile (CERTS_USER), as conditions or as columns. */
    private static final String[] USER_FILTER_COLUMNS = {
            "userName", "certs_user.username", "firstName", "certs_user.firstname", "lastName", "certs_user.lastname",
            "middleName", "certs_user.middlename", "primaryEmail", "certs_user.primaryemail", "qEmail", "certs_user.primaryemail",
            "employeeType", "certs_user.employeetype", "title", "certs_user.title", "location", "certs_user.user_location",
            "organizationName", "certs_user.organization_name", "organization", "certs_user.organization_name",
            "departmentNumber", "certs_user.department", "departmentName", "certs_user.department",
            "commonName", "certs_user.common_name", "generationQualifier", "certs_user.generation_qualifier",
            "identityStatus", "certs_user.id_status", "manager", "certs_user.manager", "countryOrRegion", "certs_user.countryorregion",
            "country", "certs_user.countryorregion", "stateOrProvince", "certs_user.stateorprovince", "state", "certs_user.stateorprovince",
            "city", "certs_user.city", "street", "certs_user.street", "postalCode", "certs_user.ziporpostalcode",
            "phoneNumber", "certs_user.phone", "employeeNumber", "certs_user.employeeid", "office", "certs_user.officename",
            "jobCode", "certs_user.jobcodes", "createdBy", "certs_user.createuser", "updatedBy", "certs_user.updateuser"};

    /**
     * These keys are passed as the "other" columns, so in the condition maps they compare with
     * '=', userId included.
     */
    private static final String[] USER_RISK_COLUMNS = {
            "summaryRisk", "certs_user.summary_risk", "roleSummaryRisk", "certs_user.role_summary_risk",
            "accountSummaryRisk", "certs_user.account_summary_risk", "entitlementSummaryRisk", "certs_user.entitlement_summary_risk",
            "userId", "certs_user.id"};

    /**
     * Used for the _NEW user map through dateColumns. The condition map receives its own date
     * texts from a separate putDate call.
     */
    private static final String[] USER_DATE_COLUMNS = {
            "startDate", "certs_user.startdate", "createDate", "certs_user.createdate", "updateDate", "certs_user.updatedate"};

    /** A map of conditions: like for the text columns, = for the others. */
    private static Map<String, QueryParam> conditions(String[] textColumns, String[] otherColumns) {
        // Text columns become like conditions and other columns '=' conditions. Either array may
        // be null and is then skipped. The other columns are put second, so a key present in both
        // arrays ends up with its '=' form.
        Map<String, QueryParam> m = new HashMap<>();
        if (textColumns != null) {
            for (int i = 0; i < textColumns.length; i += 2) {
                put(m, textColumns[i], like(textColumns[i + 1]));
            }
        }
        if (otherColumns != null) {
            for (int i = 0; i < otherColumns.length; i += 2) {
                put(m, otherColumns[i], eq(otherColumns[i + 1]));
            }
        }
        return m;
    }

    /** A map of column expressions (for SearchCriteria filters and for sorting). */
    private static Map<String, QueryParam> columns(String[]... keysAndColumns) {
        // Merges the arrays in argument order, so a later array overrides keys of earlier ones.
        // For example, the task uid certification-user map below points worksForMe at
        // cert_task_action.action while keeping certifiedBy on certd_user.
        Map<String, QueryParam> m = new HashMap<>();
        for (String[] pairs : keysAndColumns) {
            put(m, pairs);
        }
        return m;
    }

    /**
     * Adds the date pairs to the given map and returns that same map, not a copy, so the argument
     * itself is changed.
     */
    private static Map<String, QueryParam> dateColumns(Map<String, QueryParam> m, String... keysAndColumns) {
        putDate(m, keysAndColumns);
        return m;
    }

    /** The column names of the outer selects that wrap catalog items. */
    private static final String[] CATALOG_TEXT_COLUMNS = {
            "auditObjective", "AUDIT_OBJECTIVE", "entityDisplayName", "ENTITY_DISPLAY_NAME", "entityName", "ENTITY_NAME",
            "category", "CATEGORY", "description", "DESCRIPTION", "dataOwnerDisplayName", "DATA_OWNER_DISPLAY_NAME",
            "dataOwnerLogin", "DATA_OWNER_LOGIN"};

    static {
        // ---------------------------------------------------------------- user certifications
        IDC_USER_ATTRIBUTE_FILTER_MAP.putAll(conditions(USER_FILTER_COLUMNS, USER_RISK_COLUMNS));
        // The date filters get exact '=' conditions through putDate, unlike the like used for the
        // text columns.
        putDate(IDC_USER_ATTRIBUTE_FILTER_MAP, "startDate", " AND certs_user.startdate = ", "createDate", " AND certs_user.createdate = ",
                "updateDate", " AND certs_user.updatedate = ");
        // The condition holds three '?', one per column, so three values must be bound for this
        // single key, in the order username, first name, last name. UPPER(?) upper-cases each
        // bound value, so binding sm% compares against SM%.
        put(IDC_USER_ATTRIBUTE_FILTER_MAP, ANY_ATTRIBUTE_PARAM_NAME, " AND (UPPER(certs_user.username) like UPPER(?) OR"
                + " UPPER(certs_user.firstname) like UPPER(?) OR UPPER(certs_user.lastname) like UPPER(?)) ");

        // The _NEW counterpart maps the same keys to bare columns instead of conditions, with the
        // date keys added through putDate. It has no ANY_ATTRIBUTE entry; ANY_ATTRIBUTE_PARAMS,
        // built next, lists the three columns of that filter.
        IDC_USER_ATTRIBUTE_FILTER_MAP_NEW = dateColumns(columns(USER_FILTER_COLUMNS, USER_RISK_COLUMNS), USER_DATE_COLUMNS);

        ANY_ATTRIBUTE_PARAMS = new java.util.ArrayList<>();
        // The loop order fixes the order of the list: username, firstname, lastname.
        for (String column : new String[] {"certs_user.username", "certs_user.firstname", "certs_user.lastname"}) {
            ANY_ATTRIBUTE_PARAMS.add(new QueryParam(ANY_ATTRIBUTE_PARAM_NAME, column));
        }

        // statusNull ends with '0 > ', so it matches undecided rows only when the appended value
        // is negative. excludeLineItemStatus uses NVL(works_for_me, -1) <> value, so undecided
        // rows count as -1. Excluding 1 keeps null and 2; excluding -1 drops the null rows.
        put(ID_CERT_USER_ATTRIBUTE_FILTER_MAP,
                "status", eq("certd_user.works_for_me"),
                "statusNull", " AND certd_user.works_for_me is null and 0 > ",
                "worksForMe", eq("certd_user.works_for_me"),
                "excludeLineItemStatus", " AND NVL(certd_user.works_for_me, -1) <> ",
                "phaseDecisionConflict", eq("certd_user.phase_decision_conflict"),
                "certifiedBy", like("certd_user.certified_by"),
                "certificationComments", like("certd_user.comments"),
                "roleDisplayName", like("certs_role.entity_display_name"),
                "resourceName", like("certs_account.entity_display_name"),
                "entitlementName", like("certs_acct_ent_asgn.glossary_def"),
                "accountName", like("certs_account.account_name"));
        // worksForMeNull is a complete test and takes no value, unlike statusNull above, whose
        // text still ends in '0 > '.
        putNull(ID_CERT_USER_ATTRIBUTE_FILTER_MAP, "worksForMeNull", " AND certd_user.works_for_me is null ");

        // One array feeds both column maps below, so the plain and task uid forms stay in step
        // except for the keys the task form overrides.
        String[] certUserColumns = {"worksForMe", "certd_user.works_for_me", "status", "certd_user.works_for_me",
                "phaseDecisionConflict", "certd_user.phase_decision_conflict", "certifiedBy", "certd_user.certified_by",
                "certificationComments", "certd_user.comments", "roleDisplayName", "certs_role.entity_display_name",
                "resourceName", "certs_account.entity_display_name", "entitlementName", "certs_acct_ent_asgn.glossary_def",
                "accountName", "certs_account.account_name"};
        // Built from certUserColumns, with every key pointing at a certd_user or joined snapshot
        // column.
        ID_CERT_USER_ATTRIBUTE_FILTER_MAP_NEW = columns(certUserColumns);
        // The second array overrides worksForMe, status and certificationComments with
        // cert_task_action columns. certifiedBy, phaseDecisionConflict and the name filters keep
        // their certd_user and snapshot columns.
        ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASKUID_NEW = columns(certUserColumns, new String[] {
                "worksForMe", "cert_task_action.action", "status", "cert_task_action.action",
                "certificationComments", "cert_task_action.action_comments"});

        // The sort values are bare column names of the user list, from certs_user.* and the
        // certd_user columns it selects.
        put(ID_CERT_USER_SORT_FILTER_MAP, "userName", "USERNAME", "firstName", "FIRSTNAME", "lastName", "LASTNAME",
                "primaryEmail", "PRIMARYEMAIL", "title", "TITLE", "organizationName", "ORGANIZATION_NAME",
                "employeeType", "EMPLOYEETYPE", "worksForMe", "WORKS_FOR_ME", "certificationDate", "CERTIFICATION_DATE",
                "certifiedBy", "CERTIFIED_BY", "phaseDecisionConflict", "PHASE_DECISION_CONFLICT");

        USER_UDF_COLUMN_NAME = "CERTS_USR_UDF.MDS_ATTR";
        USER_UDF_VALUE_NAME = "CERTS_USR_UDF.UDF_VALUE";
        CATALOG_UDF_COLUMN_NAME = "CERTS_CATALOG_UDF.UDF_ATTR_NAME";
        CATALOG_UDF_VALUE_NAME = "CERTS_CATALOG_UDF.UDF_VALUE";
        UDF_ATTR_KEY = "udfAttribute";
        UDF_ATTR_VALUE_KEY = "udfValue";
        // Both UDF column maps use the same two keys. A caller chooses the user or the catalog map
        // by which UDF table its query joins.
        USER_UDF_COLUMN_MAP = new HashMap<>();
        USER_UDF_COLUMN_MAP.put(UDF_ATTR_KEY, USER_UDF_COLUMN_NAME);
        USER_UDF_COLUMN_MAP.put(UDF_ATTR_VALUE_KEY, USER_UDF_VALUE_NAME);
        CATALOG_UDF_COLUMN_MAP = new HashMap<>();
        CATALOG_UDF_COLUMN_MAP.put(UDF_ATTR_KEY, CATALOG_UDF_COLUMN_NAME);
        CATALOG_UDF_COLUMN_MAP.put(UDF_ATTR_VALUE_KEY, CATALOG_UDF_VALUE_NAME);

        // roles of a user
        String[] userRoleText = {"roleDisplayName", "certs_role.entity_display_name", "roleName", "certs_role.rolename",
                "roleCategory", "certs_role.role_category_name", "certifiedBy", "certds_user_role_asgn.certified_by",
                "certificationComments", "certds_user_role_asgn.comments"};
        // conditions() turns userRoleText into like conditions and userRoleOther into '='
        // conditions; for example roleId becomes ' AND certs_role.id = '. The text list also
        // covers certifiedBy and certificationComments on the assignment, which roleItemText below
        // leaves out.
        String[] userRoleOther = {"certified", "certds_user_role_asgn.certified", "itemRisk", "certds_user_role_asgn.ura_item_risk",
                "summaryRisk", "certds_user_role_asgn.summary_risk", "lastCertification", "certds_user_role_asgn.last_certification_decision",
                "provisioningMethod", "certds_user_role_asgn.provisioned_by_mech", "roleSecurityLevel", "certs_role.data_level",
                "roleId", "certs_role.id"};
        IDC_USER_ROLE_FILTER_MAP.putAll(conditions(userRoleText, userRoleOther));
        // The sort values are columns returned by QUERY_GET_FILETERD_IDCUSERROLE_BY_USER, such as
        // URA_ITEM_RISK from certds_user_role_asgn.
        put(IDC_USER_ROLE_SORT_FILTER_MAP, "roleDisplayName", "ENTITY_DISPLAY_NAME", "roleName", "ROLENAME", "certified", "CERTIFIED",
                "itemRisk", "URA_ITEM_RISK", "summaryRisk", "SUMMARY_RISK", "lastCertification", "LAST_CERTIFICATION_DECISION",
                "provisioningMethod", "PROVISIONED_BY_MECH");

        // the flat lists of the roles, accounts and entitlements of users
        put(FLAT_PREDEF_ROLE_MAP, "certificationId", " AND certds_user_role_asgn.cert_id = ? ",
                "userId", " AND certds_user_role_asgn.user_id = ? ", "taskUid", " AND cert_task_action.task_uid = ? ");
        // Same three keys as the role map, pointed at certd_user_acct. taskUid applies only to the
        // _AND_TASK_UID flat forms.
        put(FLAT_PREDEF_ACCOUNT_MAP, "certificationId", " AND certd_user_acct.cert_id = ? ",
                "userId", " AND certd_user_acct.user_id = ? ", "taskUid", " AND cert_task_action.task_uid = ? ");
        // Same three keys again, for the attribute decision table.
        put(FLAT_PREDEF_ACCOUNT_ATTR_MAP, "certificationId", " AND certd_acct_ent_asgn.cert_id = ? ",
                "userId", " AND certd_acct_ent_asgn.user_id = ? ", "taskUid", " AND cert_task_action.task_uid = ? ");
        // Copies made after the originals are filled. A later put into either map does not reach
        // the other, though both share the QueryParam objects.
        FLAT_PREDEF_ROLE_MAP_NEW = new HashMap<>(FLAT_PREDEF_ROLE_MAP);
        FLAT_PREDEF_ACCOUNT_MAP_NEW = new HashMap<>(FLAT_PREDEF_ACCOUNT_MAP);
        FLAT_PREDEF_ACCOUNT_ATTR_MAP_NEW = new HashMap<>(FLAT_PREDEF_ACCOUNT_ATTR_MAP);

        // Both role item arrays feed the condition map and the column map next, so the two
        // describe the same keys.
        String[] roleItemText = {"roleDisplayName", "certs_role.entity_display_name", "roleName", "certs_role.rolename",
                "roleCategory", "certs_role.role_category_name"};
        String[] roleItemOther = {"certified", "certds_user_role_asgn.certified", "itemRisk", "certds_user_role_asgn.ura_item_risk",
                "summaryRisk", "certds_user_role_asgn.summary_risk", "lastCertification", "certds_user_role_asgn.last_certification_decision",
                "provisioningMethod", "certds_user_role_asgn.provisioned_by_mech", "roleSecurityLevel", "certs_role.data_level",
                "roleId", "certs_role.id"};
        // Condition form: the text keys use like and the rest use '=', over columns that the flat
        // role queries join.
        IDC_ROLE_RESOLV_MAP.putAll(conditions(roleItemText, roleItemOther));
        // Column form of the same keys, used where a filter needs the column expression instead of
        // a condition text.
        IDC_ROLE_RESOLV_MAP_NEW = columns(roleItemText, roleItemOther);

        // resourceName tests certs_account.endpoint_name here, whereas the certification-user map
        // tests certs_account.entity_display_name.
        String[] accountItemText = {"accountName", "certs_account.account_name", "resourceName", "certs_account.endpoint_name",
                "resourceType", "certs_account.namespace_name"};
        // state is tested on the decision row, while the risk and provisioning keys test the
        // account snapshot.
        String[] accountItemOther = {"certified", "certd_user_acct.certified", "itemRisk", "certs_account.item_risk",
                "summaryRisk", "certs_account.summary_risk", "lastCertification", "certs_account.last_certification_decision",
                "provisioningMethod", "certs_account.provisioned_by_mech", "state", "certd_user_acct.state",
                "accountId", "certs_account.id", "endPointId", "certs_account.endpoint_id"};
        IDC_ACCOUNT_RESOLV_MAP.putAll(conditions(accountItemText, accountItemOther));
        IDC_ACCOUNT_RESOLV_MAP_NEW = columns(accountItemText, accountItemOther);

        // attributeValue uses to_char(certs_acct_ent_asgn.attribute_value), the same expression
        // the flat query selects as ATTRIBUTE_VALUE. entitlementName and glossaryDefinition both
        // test glossary_def.
        String[] accountAttrItemText = {"attributeLabel", "certs_acct_ent_asgn.attribute_label",
                "attributeValue", "to_char(certs_acct_ent_asgn.attribute_value)", "entitlementName", "certs_acct_ent_asgn.glossary_def",
                "glossaryDefinition", "certs_acct_ent_asgn.glossary_def", "accountName", "certs_account.account_name",
                "resourceName", "certs_account.endpoint_name", "resourceType", "certs_account.namespace_name"};
        // The id keys (accountId, attributeValueId, entDefnId, endPointId) compare with '=', so
        // they expect exact ids.
        String[] accountAttrItemOther = {"certified", "certd_acct_ent_asgn.certified", "itemRisk", "certs_acct_ent_asgn.item_risk",
                "summaryRisk", "certs_acct_ent_asgn.summary_risk", "lastCertification", "certs_acct_ent_asgn.last_certification_decision",
                "provisioningMethod", "certs_acct_ent_asgn.provisioned_by_mech", "accountId", "certs_account.id",
                "attributeValueId", "certs_acct_ent_asgn.id", "entDefnId", "certs_acct_ent_asgn.ent_defn_id",
                "endPointId", "certs_account.endpoint_id"};
        IDC_ACCOUNT_ATTR_RESOLV_MAP.putAll(conditions(accountAttrItemText, accountAttrItemOther));
        IDC_ACCOUNT_ATTR_RESOLV_MAP_NEW = columns(accountAttrItemText, accountAttrItemOther);

        // The values are aliases shared by the three flat item queries, such as NAME and
        // ENDPOINT_NAME, so one sort map serves roles, accounts and attributes alike.
        put(IDC_SORT_RESOLV_MAP, "name", "NAME", "entityDisplayName", "ENTITY_DISPLAY_NAME", "accountName", "ACCOUNT_NAME",
                "resourceName", "ENDPOINT_NAME", "attributeValue", "ATTRIBUTE_VALUE", "attributeLabel", "ATTRIBUTE_LABEL",
                "itemRisk", "ITEM_RISK", "summaryRisk", "SUMMARY_RISK", "certified", "CERTIFIED",
                "lastCertification", "LAST_CERTIFICATION_DECISION", "provisioningMethod", "PROVISIONED_BY_MECH",
                "entityType", "ENTITY_TYPE", "category", "CATEGORY");

        // The keys of CATALOG_TEXT_COLUMNS become like conditions and entityType an '=' condition,
        // all on result aliases.
        CATALOG_INFO_FILTER_PARAM_MAP.putAll(conditions(CATALOG_TEXT_COLUMNS, new String[] {"entityType", "ENTITY_TYPE"}));
        // The same keys as bare aliases; the sort map next uses the same pairs.
        CATALOG_INFO_FILTER_PARAM_MAP_NEW = columns(CATALOG_TEXT_COLUMNS, new String[] {"entityType", "ENTITY_TYPE"});
        CATALOG_INFO_SORT_PARAM_MAP.putAll(columns(CATALOG_TEXT_COLUMNS, new String[] {"entityType", "ENTITY_TYPE"}));

        // The fragment order is columns, decision, catalog, last action, trail, closing. The first
        // four build the SELECT list, the trail opens FROM, and the closing part adds the outer
        // joins and 'WHERE 1=1 '.
        FLAT_BY_ROLE = ROLE_ITEM_COLUMNS + ROLE_ITEM_DECISION + ROLE_ITEM_CATALOG + lastAction("certds_user_role_asgn")
                + ROLE_ITEM_TRAIL + ROLE_ITEM_FROM_END;
        // The task form swaps in ROLE_ITEM_TASK_DECISION and TASK_LAST_ACTION, and inserts
        // taskJoin after the trail's joins and before the closing outer joins. The result keeps
        // the same 53 aliased columns in the same order as FLAT_BY_ROLE.
        FLAT_BY_ROLE_AND_TASK_UID = ROLE_ITEM_COLUMNS + ROLE_ITEM_TASK_DECISION + ROLE_ITEM_CATALOG + TASK_LAST_ACTION
                + ROLE_ITEM_TRAIL + taskJoin("certds_user_role_asgn", EntityType.USER_ROLE) + ROLE_ITEM_FROM_END;
        // Account form, built from the same pieces in the same order as FLAT_BY_ROLE.
        FLAT_BY_ACCOUNTS = ACCOUNT_ITEM_COLUMNS + ACCOUNT_ITEM_DECISION + ACCOUNT_ITEM_CATALOG + lastAction("certd_user_acct")
                + ACCOUNT_ITEM_TRAIL + ACCOUNT_ITEM_FROM_END;
        // Account task form, joined on certd_user_acct with the ACCOUNT entity type.
        FLAT_BY_ACCOUNTS_AND_TASK_UID = ACCOUNT_ITEM_COLUMNS + ACCOUNT_ITEM_TASK_DECISION + ACCOUNT_ITEM_CATALOG + TASK_LAST_ACTION
                + ACCOUNT_ITEM_TRAIL + taskJoin("certd_user_acct", EntityType.ACCOUNT) + ACCOUNT_ITEM_FROM_END;
        // Attribute form, built in the same order from the attribute fragments.
        FLAT_BY_ACCOUNT_ATTRS = ACCOUNT_ATTR_ITEM_COLUMNS + ACCOUNT_ATTR_ITEM_DECISION + ACCOUNT_ATTR_ITEM_CATALOG
                + lastAction("certd_acct_ent_asgn") + ACCOUNT_ATTR_ITEM_TRAIL + ACCOUNT_ATTR_ITEM_FROM_END;
        // Attribute task form, joined with the ACCOUNT_ATTRIBUTE_VALUE entity type.
        FLAT_BY_ACCOUNT_ATTRS_AND_TASK_UID = ACCOUNT_ATTR_ITEM_COLUMNS + ACCOUNT_ATTR_ITEM_TASK_DECISION + ACCOUNT_ATTR_ITEM_CATALOG
                + TASK_LAST_ACTION + ACCOUNT_ATTR_ITEM_TRAIL + taskJoin("certd_acct_ent_asgn", EntityType.ACCOUNT_ATTRIBUTE_VALUE)
                + ACCOUNT_ATTR_ITEM_FROM_END;

        // the line items of a task by the ids of the roles, application instances and entitlements they are of
        QUERY_GET_USER_CERT_ROLE_EID_BY_ROLE_ID_AND_TASK_UID = "SELECT certds_user_role_asgn.entity_id\n" +
                "FROM certds_user_role_asgn\n" + taskJoin("certds_user_role_asgn", EntityType.USER_ROLE) +
                "WHERE \ncertds_user_role_asgn.cert_id = ?\nAND cert_task_action.task_uid = ?\nAND certds_user_role_asgn.role_id IN ";
        // The certs_account join exists because endpoint_id, which the appended list tests, lives
        // in the account snapshot. Binds cert_id, then the task uid, then the listed endpoint ids.
        QUERY_GET_USER_CERT_ACCOUNT_EID_BY_APP_INSTANCE_ID_AND_TASK_UID = "SELECT certd_user_acct.entity_id\n" +
                "FROM certd_user_acct\nJOIN certs_account ON certd_user_acct.account_id = certs_account.id\n" +
                taskJoin("certd_user_acct", EntityType.ACCOUNT) +
                "WHERE \ncertd_user_acct.cert_id = ?\nAND cert_task_action.task_uid = ?\nAND certs_account.endpoint_id IN ";
        // The attribute snapshot is joined to reach ent_defn_id for the appended list. Binds
        // cert_id, then the task uid, then the listed ids.
        QUERY_GET_USER_CERT_ACC_ATTR_EID_BY_APP_INSTANCE_ID_AND_TASK_UID = "SELECT certd_acct_ent_asgn.entity_id\n" +
                "FROM certd_acct_ent_asgn\nJOIN certs_acct_ent_asgn ON certd_acct_ent_asgn.account_attribute_id = certs_acct_ent_asgn.id\n" +
                taskJoin("certd_acct_ent_asgn", EntityType.ACCOUNT_ATTRIBUTE_VALUE) +
                "WHERE \ncertd_acct_ent_asgn.cert_id = ?\nAND cert_task_action.task_uid = ?\nAND certs_acct_ent_asgn.ent_defn_id IN ";

        // moves the phase 2 actions on a line item and on its children to another reviewer's task:
        // new reviewer, new task; the item's type, the reviewer type, the item's type as the
        // children's parent type; the item's id, as its own and as the children's parent
        QUERY_UPDATE_PHASE2_TASK_ACTION_REVIEWER_INFO_BY_ENTITIES = "UPDATE CERT_TASK_ACTION\n" +
                "SET REVIEWER_ID = ?, TASK_UID = ?\n" +
                "WHERE ((ENTITY_TYPE = ? AND REVIEWER_TYPE = ?) OR PARENT_ENTITY_TYPE = ?)\n" +
                "AND (ENTITY_ID = ? OR PARENT_ENTITY_ID = ?)";

        // ---------------------------------------------------------------- application instances
        String endpointColumns = "SELECT certs_app_inst.*, certd_app_inst.cert_id, certd_app_inst.certified,\n" +
                "certd_app_inst.comments AS cert_comments, UPPER(certd_app_inst.certified_by) AS certified_by,\n" +
                "certd_app_inst.certification_date, certd_app_inst.remediation_status, certd_app_inst.remediation_date,\n" +
                "certd_app_inst.remediation_comments, certd_app_inst.entity_id, certd_app_inst.parent_entity_id,\n" +
                "certs_app_inst.endpoint_name AS entity_name, certs_app_inst.description AS entity_description_text,\n" +
                "usr.usr_login AS data_owner_login, usr.usr_display_name AS data_owner_display_name,\n";
        // The plain form reads the last-action columns from certd_app_inst. The UDF join is keyed
        // on certs_app_inst.id under the same entity type value as the page 1 application instance
        // query.
        QUERY_GET_IDCENDPOINTS_BY_CERTIFICATION = endpointColumns +
                "certd_app_inst.last_action, certd_app_inst.last_reviewer_id, certd_app_inst.last_reviewer_task_uid\n" +
                "FROM certs_app_inst\nJOIN certd_app_inst ON certs_app_inst.id = certd_app_inst.endpoint_id\n" +
                "LEFT JOIN usr ON usr.usr_key = certs_app_inst.data_owner\n" +
                JOIN_CATALOG_UDF + "certs_app_inst.id AND CERTS_CATALOG_UDF.ENTITY_TYPE = 7\n" +
                "WHERE 1=1 ";
        // The task form reads the three last-action columns from cert_task_action and places the
        // task join before the outer joins.
        QUERY_GET_IDCENDPOINTS_BY_CERTIFICATION_BY_TASKUID = endpointColumns +
                "cert_task_action.action AS last_action, cert_task_action.reviewer_id AS last_reviewer_id,\n" +
                "cert_task_action.task_uid AS last_reviewer_task_uid\n" +
                "FROM certs_app_inst\nJOIN certd_app_inst ON certs_app_inst.id = certd_app_inst.endpoint_id\n" +
                taskJoin("certd_app_inst", EntityType.APPLICATION_INSTANCE) +
                "LEFT JOIN usr ON usr.usr_key = certs_app_inst.data_owner\n" +
                JOIN_CATALOG_UDF + "certs_app_inst.id AND CERTS_CATALOG_UDF.ENTITY_TYPE = 7\n" +
                "WHERE 1=1 ";

        // endPointName and name both test endpoint_name, so either key filters by the endpoint's
        // name.
        String[] endpointText = {"endPointName", "certs_app_inst.endpoint_name", "name", "certs_app_inst.endpoint_name",
                "namespaceName", "certs_app_inst.namespace_name", "description", "certs_app_inst.description",
                "certifiedBy", "certd_app_inst.certified_by"};
        // The id and certified keys compare with '='; both endPointId and iamEndPointId are
        // accepted.
        String[] endpointOther = {"certified", "certd_app_inst.certified", "itemRisk", "certs_app_inst.item_risk",
                "endPointId", "certs_app_inst.id", "iamEndPointId", "certs_app_inst.iam_endpoint_id"};
        // Both endpoint condition maps start with the same entries.
        IDC_ENDPOINT_FILTER_MAP.putAll(conditions(endpointText, endpointOther));
        IDC_ENDPOINT_FILTER_MAP_BY_TASK_UID.putAll(conditions(endpointText, endpointOther));
        // The task map then points certified at cert_task_action.action and adds a taskUid
        // condition, which only the task form of the endpoint query can use.
        put(IDC_ENDPOINT_FILTER_MAP_BY_TASK_UID, "certified", eq("cert_task_action.action"), "taskUid", eq("cert_task_action.task_uid"));
        // Column form of the endpoint filters; the task form below points certified at the task
        // action.
        IDC_ENDPOINT_SEARCH_CRITERIA_MAP.putAll(columns(endpointText, endpointOther));
        IDC_ENDPOINT_SEARCH_CRITERIA_MAP_BY_TASK_UID.putAll(columns(endpointText, endpointOther,
                new String[] {"certified", "cert_task_action.action"}));
        // The sort values are aliases of the endpoint query; endPointName and name both sort by
        // ENDPOINT_NAME.
        put(IDC_ENDPOINT_SORT_FILTER_MAP, "endPointName", "ENDPOINT_NAME", "name", "ENDPOINT_NAME", "namespaceName", "NAMESPACE_NAME",
                "itemRisk", "ITEM_RISK", "certified", "CERTIFIED", "certificationDate", "CERTIFICATION_DATE");

        // The keys come from the getId() values of ApplicationInstanceCertificationFilters. Here
        // PARENT_ENTITY_ID selects accounts whose parent_entity_id equals the bound value.
        put(FLAT_PREDEF_APP_INSTANCE_ACCOUNT_MAP, ApplicationInstanceCertificationFilters.CERT_ID.getId(),
                " AND certd_user_acct.cert_id = ? ", ApplicationInstanceCertificationFilters.PARENT_ENTITY_ID.getId(),
                " AND certd_user_acct.parent_entity_id = ? ", ApplicationInstanceCertificationFilters.TASK_UID.getId(),
                " AND cert_task_action.task_uid = ? ");
        // For attributes, PARENT_ENTITY_ID reaches two levels down: it keeps attributes whose
        // parent is an account whose own parent is the bound id. If the id has accounts E1 and E2,
        // the attributes of both are returned.
        put(FLAT_PREDEF_APP_INSTANCE_ACCOUNT_ATTR_MAP, ApplicationInstanceCertificationFilters.CERT_ID.getId(),
                " AND certd_acct_ent_asgn.cert_id = ? ", ApplicationInstanceCertificationFilters.PARENT_ENTITY_ID.getId(),
                " AND certd_acct_ent_asgn.parent_entity_id IN (SELECT entity_id FROM certd_user_acct WHERE parent_entity_id = ?) ",
                ApplicationInstanceCertificationFilters.TASK_UID.getId(), " AND cert_task_action.task_uid = ? ");

        // the accounts and entitlements of an application instance: the columns of the LITE forms,
        // with the catalog UDF joined for the UDF filters
        String accountsFlat = GET_IDCACCOUNTS_FLAT_BY_ENDPOINT_LITE.substring(0, GET_IDCACCOUNTS_FLAT_BY_ENDPOINT_LITE.lastIndexOf(" WHERE 1=1"));
        // Both cuts stop just before the last ' WHERE 1=1' of the LITE texts: accountsFlat ends
        // with the newline after the certs_user join, and attributesFlat with the USR outer join.
        // If that tail were missing, lastIndexOf would return -1 and substring(0, -1) would throw,
        // failing class initialization.
        String attributesFlat = GET_IDCACCOUNT_ATTRIBUTES_FLAT_BY_ENDPOINT_LITE.substring(0,
                GET_IDCACCOUNT_ATTRIBUTES_FLAT_BY_ENDPOINT_LITE.lastIndexOf(" WHERE 1=1"));
        // String.replace swaps the decision's CERTIFIED and the three last-action columns for task
        // columns, and the task join is appended after the existing joins. replace changes nothing
        // when its target is absent, so any respelling of those LITE columns would leave the
        // decision columns in place while the join is still added.
        String accountsTaskFlat = accountsFlat
                .replace("certd_user_acct.certified AS CERTIFIED", "cert_task_action.action AS CERTIFIED")
                .replace("certd_user_acct.LAST_ACTION,certd_user_acct.LAST_REVIEWER_ID,certd_user_acct.LAST_REVIEWER_TASK_UID,",
                        "cert_task_action.action AS LAST_ACTION,cert_task_action.reviewer_id AS LAST_REVIEWER_ID,"
                                + "cert_task_action.task_uid AS LAST_REVIEWER_TASK_UID,")
                + "\n" + taskJoin("certd_user_acct", EntityType.ACCOUNT);
        // Same replacements for attributes. The target text is written with no spaces between the
        // three last-action columns, exactly as the LITE attribute text concatenates them.
        String attributesTaskFlat = attributesFlat
                .replace("certd_acct_ent_asgn.certified AS CERTIFIED", "cert_task_action.action AS CERTIFIED")
                .replace("certd_acct_ent_asgn.LAST_ACTION,certd_acct_ent_asgn.LAST_REVIEWER_ID,certd_acct_ent_asgn.LAST_REVIEWER_TASK_UID,",
                        "cert_task_action.action AS LAST_ACTION,cert_task_action.reviewer_id AS LAST_REVIEWER_ID,"
                                + "cert_task_action.task_uid AS LAST_REVIEWER_TASK_UID,")
                + "\n" + taskJoin("certd_acct_ent_asgn", EntityType.ACCOUNT_ATTRIBUTE_VALUE);
        // The full account list is the LITE columns plus the catalog UDF outer join on the account
        // id. Filters on CATALOG_UDF_COLUMN_NAME and CATALOG_UDF_VALUE_NAME need this join, which
        // the LITE forms leave out.
        GET_IDCACCOUNTS_FLAT_BY_ENDPOINT = accountsFlat + "\n" + JOIN_CATALOG_UDF
                + "certs_account.id AND CERTS_CATALOG_UDF.ENTITY_TYPE = 1\n WHERE 1=1";
        // accountsTaskFlat already ends with taskJoin's newline, so the UDF join follows it
        // directly.
        GET_IDCACCOUNTS_FLAT_BY_ENDPOINT_AND_TASK_UID = accountsTaskFlat + JOIN_CATALOG_UDF
                + "certs_account.id AND CERTS_CATALOG_UDF.ENTITY_TYPE = 1\n WHERE 1=1";
        // Task form with no catalog UDF join, for callers that use no UDF filter.
        GET_IDCACCOUNTS_FLAT_BY_ENDPOINT_AND_TASK_UID_LITE = accountsTaskFlat + " WHERE 1=1";
        // The attribute list with the UDF join keyed on the attribute snapshot id.
        GET_IDCACCOUNT_ATTRIBUTES_FLAT_BY_ENDPOINT = attributesFlat + "\n" + JOIN_CATALOG_UDF
                + "certs_acct_ent_asgn.id AND CERTS_CATALOG_UDF.ENTITY_TYPE = 2\n WHERE 1=1";
        // Task form of the attribute list, with both the task join and the UDF join.
        GET_IDCACCOUNT_ATTRIBUTES_FLAT_BY_ENDPOINT_AND_TASK_UID = attributesTaskFlat + JOIN_CATALOG_UDF
                + "certs_acct_ent_asgn.id AND CERTS_CATALOG_UDF.ENTITY_TYPE = 2\n WHERE 1=1";
        // Task form of the attribute list without the UDF join.
        GET_IDCACCOUNT_ATTRIBUTES_FLAT_BY_ENDPOINT_AND_TASK_UID_LITE = attributesTaskFlat + " WHERE 1=1";

        // The sort values are aliases of the LITE attribute columns and are also present in the
        // forms derived from them.
        put(IDCACCOUNT_ATTRIBUTES_FLAT_BY_ENDPOINT_SORT_MAP, "name", "NAME", "userLogin", "USER_LOGIN", "firstName", "FIRST_NAME",
                "lastName", "LAST_NAME", "attributeValue", "ATTRIBUTE_VALUE", "attributeLabel", "ATTRIBUTE_LABEL",
                "itemRisk", "ITEM_RISK", "summaryRisk", "SUMMARY_RISK", "certified", "CERTIFIED",
                "lastCertification", "LAST_CERTIFICATION_DECISION", "provisioningMethod", "PROVISIONED_BY_MECH");

        // the FROM part of the counts and entity ids of the accounts and entitlements of an application instance
        QUERY_GET_ACCOUNT_INFO_BY_APPLICATION_INSTANCE = "CERTS_ACCOUNT\n" +
                "JOIN CERTD_USER_ACCT ON CERTD_USER_ACCT.ACCOUNT_ID = CERTS_ACCOUNT.ID\n" +
                "JOIN CERTS_USER ON CERTS_USER.ID = CERTD_USER_ACCT.USER_ID\n" +
                "LEFT JOIN USR ON USR.USR_KEY = CERTS_ACCOUNT.DATA_OWNER\nWHERE 1=1 ";
        // The task form places the task join after the user join and before the data owner outer
        // join, still ending in 'WHERE 1=1 '.
        QUERY_GET_ACCOUNT_INFO_BY_APPLICATION_INSTANCE_AND_TASK_UID = "CERTS_ACCOUNT\n" +
                "JOIN CERTD_USER_ACCT ON CERTD_USER_ACCT.ACCOUNT_ID = CERTS_ACCOUNT.ID\n" +
                "JOIN CERTS_USER ON CERTS_USER.ID = CERTD_USER_ACCT.USER_ID\n" +
                taskJoin("CERTD_USER_ACCT", EntityType.ACCOUNT) +
                "LEFT JOIN USR ON USR.USR_KEY = CERTS_ACCOUNT.DATA_OWNER\nWHERE 1=1 ";
        // FROM part for attributes: attribute snapshot, decision, account and user are inner
        // joins, and the data owner is an outer join.
        QUERY_GET_ACCOUNT_ATTRIBUTE_QUERY_BY_APPLICATION_INSTANCE = "CERTS_ACCT_ENT_ASGN\n" +
                "JOIN CERTD_ACCT_ENT_ASGN ON CERTD_ACCT_ENT_ASGN.ACCOUNT_ATTRIBUTE_ID = CERTS_ACCT_ENT_ASGN.ID\n" +
                "JOIN CERTS_ACCOUNT ON CERTS_ACCOUNT.ID = CERTS_ACCT_ENT_ASGN.ACCOUNT_ID\n" +
                "JOIN CERTS_USER ON CERTS_USER.ID = CERTD_ACCT_ENT_ASGN.USER_ID\n" +
                "LEFT JOIN USR ON USR.USR_KEY = CERTS_ACCT_ENT_ASGN.DATA_OWNER\nWHERE 1=1 ";
        // Task form of the attribute FROM part, with the join on the attribute decision's
        // entity_id.
        QUERY_GET_ACCOUNT_ATTRIBUTE_QUERY_BY_APPLICATION_INSTANCE_AND_TASK_UID = "CERTS_ACCT_ENT_ASGN\n" +
                "JOIN CERTD_ACCT_ENT_ASGN ON CERTD_ACCT_ENT_ASGN.ACCOUNT_ATTRIBUTE_ID = CERTS_ACCT_ENT_ASGN.ID\n" +
                "JOIN CERTS_ACCOUNT ON CERTS_ACCOUNT.ID = CERTS_ACCT_ENT_ASGN.ACCOUNT_ID\n" +
                "JOIN CERTS_USER ON CERTS_USER.ID = CERTD_ACCT_ENT_ASGN.USER_ID\n" +
                taskJoin("CERTD_ACCT_ENT_ASGN", EntityType.ACCOUNT_ATTRIBUTE_VALUE) +
                "LEFT JOIN USR ON USR.USR_KEY = CERTS_ACCT_ENT_ASGN.DATA_OWNER\nWHERE 1=1 ";

        // These conditions are unqualified, so they resolve only in a statement on a single
        // decision table.
        put(ACCOUNT_REMEDIAITON_STATUS_RESOLV_MAP, "accountId", eq("ACCOUNT_ID"), "userId", eq("USER_ID"), "certified", eq("CERTIFIED"));
        // Adds accountAttributeId to the same three keys used for accounts.
        put(ACCOUNT_ATTRIBUTE_REMEDIAITON_STATUS_RESOLV_MAP, "accountId", eq("ACCOUNT_ID"), "userId", eq("USER_ID"),
                "accountAttributeId", eq("ACCOUNT_ATTRIBUTE_ID"), "certified", eq("CERTIFIED"));
        // certified and attributeCertified test different tables, so a caller can require an
        // account decision and an attribute decision separately.
        put(ACCOUNT_IDS_BY_PARAMS_RESOLV_MAP, "userId", eq("CERTD_USER_ACCT.USER_ID"), "certified", eq("CERTD_USER_ACCT.CERTIFIED"),
                "remediationStatus", eq("CERTD_USER_ACCT.REMEDIATION_STATUS"),
                "attributeCertified", eq("CERTD_ACCT_ENT_ASGN.CERTIFIED"),
                "attributeRemediationStatus", eq("CERTD_ACCT_ENT_ASGN.REMEDIATION_STATUS"));

        // ---------------------------------------------------------------- phase 2 of user certifications
        QUERY_GET_IDC_ROLE_MEMBERS_PH2PG2 = QUERY_GET_IDC_ROLE_MEMBERS_PH2PG2_TASKUID
                .replace("CERT_TASK_ACTION.ACTION as LAST_ACTION", "CERTDS_USER_ROLE_ASGN.LAST_ACTION")
                .replace(" CERT_TASK_ACTION.REVIEWER_ID as LAST_REVIEWER_ID", " CERTDS_USER_ROLE_ASGN.LAST_REVIEWER_ID")
                .replace(" CERT_TASK_ACTION.TASK_UID as LAST_REVIEWER_TASK_UID", " CERTDS_USER_ROLE_ASGN.LAST_REVIEWER_TASK_UID")
                .replace("CERTDS_USER_ROLE_ASGN, CERTS_USER, CERT_TASK_ACTION", "CERTDS_USER_ROLE_ASGN, CERTS_USER")
                .replace(" AND\nCERTDS_USER_ROLE_ASGN.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID\n", "\n");
        // Removes CERT_TASK_ACTION from the table list and its join line, leaving the count on
        // members and users only.
        QUERY_GET_IDC_ROLE_MEMBERS_COUNT_PH2PG2 = QUERY_GET_IDC_ROLE_MEMBERS_COUNT_PH2PG2_TASKUID
                .replace("CERTDS_USER_ROLE_ASGN, CERTS_USER, CERT_TASK_ACTION", "CERTDS_USER_ROLE_ASGN, CERTS_USER")
                .replace(" AND\nCERTDS_USER_ROLE_ASGN.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID\n", "\n");
        // Replaces the three last_* lines with task columns, adds cert_task_action and two join
        // conditions to the FROM and WHERE, and appends 'and cert_task_action.task_uid = ? '. The
        // binds become cert_id, role_id, task uid.
        QUERY_GET_IDC_ROLE_MEMBERS_BATCH_BY_TASK_UID = QUERY_GET_IDC_ROLE_MEMBERS_BATCH
                .replace("certds_user_role_asgn.last_action,\ncertds_user_role_asgn.last_reviewer_id,\ncertds_user_role_asgn.last_reviewer_task_uid,",
                        "cert_task_action.action as last_action,\ncert_task_action.reviewer_id as last_reviewer_id,\n"
                                + "cert_task_action.task_uid as last_reviewer_task_uid,")
                .replace("from\ncerts_user, certds_user_role_asgn\nwhere\n",
                        "from\ncerts_user, certds_user_role_asgn, cert_task_action\nwhere\n"
                                + "certds_user_role_asgn.entity_id = cert_task_action.entity_id and\n"
                                + "cert_task_action.entity_type = " + EntityType.ROLE_USER.key() + " and\n")
                + "and cert_task_action.task_uid = ? ";
        // Mirrors the role member edits for accounts. Each replace target must match
        // QUERY_GET_APP_INSTANCE_ACCOUNTS_PH2PG2_TASKUID exactly, including its newlines.
        QUERY_GET_APP_INSTANCE_ACCOUNTS_PH2PG2 = QUERY_GET_APP_INSTANCE_ACCOUNTS_PH2PG2_TASKUID
                .replace("CERT_TASK_ACTION.ACTION AS LAST_ACTION", "CERTD_USER_ACCT.LAST_ACTION")
                .replace("CERT_TASK_ACTION.REVIEWER_ID as LAST_REVIEWER_ID", "CERTD_USER_ACCT.LAST_REVIEWER_ID")
                .replace("CERT_TASK_ACTION.TASK_UID as LAST_REVIEWER_TASK_UID", "CERTD_USER_ACCT.LAST_REVIEWER_TASK_UID")
                .replace("CERTS_ACCOUNT, CERTS_USER, CERTD_USER_ACCT, CERT_TASK_ACTION", "CERTS_ACCOUNT, CERTS_USER, CERTD_USER_ACCT")
                .replace(" AND\nCERTD_USER_ACCT.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID\n", "\n");
        // Drops CERT_TASK_ACTION and its join line from the account count.
        QUERY_GET_APP_INSTANCE_ACCOUNTS_COUNT_PH2PG2 = QUERY_GET_APP_INSTANCE_ACCOUNTS_COUNT_PH2PG2_TASKUID
                .replace("CERTS_ACCOUNT, CERTD_USER_ACCT, CERT_TASK_ACTION", "CERTS_ACCOUNT, CERTD_USER_ACCT")
                .replace(" AND\nCERTD_USER_ACCT.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID\n", "\n");
        // The last replace removes the task join condition and leaves a single space after
        // ACCOUNT_ATTRIBUTE_ID, so the WHERE still ends in a complete condition before appended '
        // AND ...' texts.
        QUERY_GET_ENT_DEF_PH2PG2 = QUERY_GET_ENT_DEF_PH2PG2_TASKUID
                .replace("CERT_TASK_ACTION.ACTION AS LAST_ACTION", "CERTD_ACCT_ENT_ASGN.LAST_ACTION")
                .replace("CERT_TASK_ACTION.REVIEWER_ID as LAST_REVIEWER_ID", "CERTD_ACCT_ENT_ASGN.LAST_REVIEWER_ID")
                .replace("CERT_TASK_ACTION.TASK_UID as LAST_REVIEWER_TASK_UID", "CERTD_ACCT_ENT_ASGN.LAST_REVIEWER_TASK_UID")
                .replace("CERTS_ACCT_ENT_ASGN,USR,CERT_TASK_ACTION", "CERTS_ACCT_ENT_ASGN,USR")
                .replace(" AND\nCERTD_ACCT_ENT_ASGN.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID", " ");
        // The same removal on the count of entitlement assignments.
        QUERY_GET_ENT_DEF_COUNT_PH2PG2 = QUERY_GET_ENT_DEF_COUNT_PH2PG2_TASKUID
                .replace("CERTS_ACCT_ENT_ASGN,USR,CERT_TASK_ACTION", "CERTS_ACCT_ENT_ASGN,USR")
                .replace(" AND\nCERTD_ACCT_ENT_ASGN.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID", " ");

        // Each condition carries its own '?'. taskUid and entityType name CERT_TASK_ACTION, so
        // they fit only the _TASKUID member queries; entityType narrows the join on ENTITY_ID that
        // has no type test of its own.
        put(PREDEF_ROLE_MEMBERS_MAP_PH2PG2, "certificationId", " AND CERTDS_USER_ROLE_ASGN.CERT_ID = ? ",
                "roleId", " AND CERTDS_USER_ROLE_ASGN.ROLE_ID = ? ", "taskUid", " AND CERT_TASK_ACTION.TASK_UID = ? ",
                "entityType", " AND CERT_TASK_ACTION.ENTITY_TYPE = ? ");
        // Same keys for the application instance accounts, with endPointId testing
        // CERTS_ACCOUNT.ENDPOINT_ID.
        put(PREDEF_APP_INSTANCE_ACCOUNT_MAP_PH2PG2, "certificationId", " AND CERTD_USER_ACCT.CERT_ID = ? ",
                "endPointId", " AND CERTS_ACCOUNT.ENDPOINT_ID = ? ", "taskUid", " AND CERT_TASK_ACTION.TASK_UID = ? ",
                "entityType", " AND CERT_TASK_ACTION.ENTITY_TYPE = ? ");
        // entDefnId tests the attribute snapshot, and taskUid and entityType again need the
        // _TASKUID form.
        put(PREDEF_ENT_DEF_MAP_PH2PG2, "certificationId", " AND CERTD_ACCT_ENT_ASGN.CERT_ID = ? ",
                "entDefnId", " AND CERTS_ACCT_ENT_ASGN.ENT_DEFN_ID = ? ", "taskUid", " AND CERT_TASK_ACTION.TASK_UID = ? ",
                "entityType", " AND CERT_TASK_ACTION.ENTITY_TYPE = ? ");
        // The three _NEW maps are copies made after the originals are filled.
        PREDEF_ROLE_MEMBERS_MAP_PH2PG2_NEW = new HashMap<>(PREDEF_ROLE_MEMBERS_MAP_PH2PG2);
        PREDEF_APP_INSTANCE_ACCOUNT_MAP_PH2PG2_NEW = new HashMap<>(PREDEF_APP_INSTANCE_ACCOUNT_MAP_PH2PG2);
        PREDEF_ENT_DEF_MAP_PH2PG2_NEW = new HashMap<>(PREDEF_ENT_DEF_MAP_PH2PG2);

        // One array feeds both member sort maps, so they stay identical.
        String[] memberSorts = {"userName", "USERNAME", "firstName", "FIRSTNAME", "lastName", "LASTNAME", "p1Decision", "P1_DECISION",
                "p2Decision", "P2_DECISION", "provisioningMethod", "PROVISIONED_BY_MECH", "lastCertification", "LAST_CERTIFICATION_DECISION"};
        IDC_ROLE_USER_ATTRIBUTE_SORT_MAP.putAll(columns(memberSorts));
        IDC_ROLE_USER_ATTRIBUTE_SORT_MAP_NEW = columns(memberSorts);
        // p2Decision filters on NVL(P2_DECISION, -1), the same expression the phase 2 queries
        // select, so a filter for -1 finds the rows with no phase 2 decision.
        String[] ph2Decisions = {"p1Decision", "P1_DECISION", "p2Decision", "NVL(P2_DECISION, -1)", "provisioningMethod",
                "PROVISIONED_BY_MECH", "lastCertification", "LAST_CERTIFICATION_DECISION"};
        // The user text filters map to their bare certs_user columns; the phase 2 decision keys
        // are added after them.
        IDC_ROLE_USER_ATTRIBUTE_PH2PG2_FILTER_MAP_NEW = columns(USER_FILTER_COLUMNS, ph2Decisions);
        // The account form adds ACCOUNT_NAME and STATE.
        IDC_ACCT_USER_ATTRIBUTE_PH2PG2_FILTER_MAP_NEW = columns(USER_FILTER_COLUMNS, ph2Decisions,
                new String[] {"accountName", "ACCOUNT_NAME", "state", "STATE"});
        // The last array overrides provisioningMethod and lastCertification with
        // CERTS_ACCT_ENT_ASGN-qualified columns, replacing the bare names from ph2Decisions.
        IDC_ENT_USER_ATTRIBUTE_PH2PG2_FILTER_MAP_NEW = columns(USER_FILTER_COLUMNS, ph2Decisions,
                new String[] {"provisioningMethod", "CERTS_ACCT_ENT_ASGN.PROVISIONED_BY_MECH",
                        "lastCertification", "CERTS_ACCT_ENT_ASGN.LAST_CERTIFICATION_DECISION"});
        // Filters on the page 1 catalog item aliases plus four '=' columns.
        IDC_USER_PH2PG1_FILTER_MAP_NEW = columns(CATALOG_TEXT_COLUMNS, new String[] {"entityType", "ENTITY_TYPE",
                "itemRisk", "ITEM_RISK", "summaryRisk", "SUMMARY_RISK", "provisioningMethod", "PROVISIONED_BY_MECH"});
        // userName is qualified as CERTS_USER.USERNAME, while the other sort values stay bare.
        String[] accountUserSorts = {"userName", "CERTS_USER.USERNAME", "firstName", "FIRSTNAME", "lastName", "LASTNAME",
                "accountName", "ACCOUNT_NAME", "p1Decision", "P1_DECISION", "p2Decision", "P2_DECISION"};
        // Both account-user sort maps get the same entries.
        IDC_ACCT_USER_SORT_PH2PG2_RESOLV_MAP.putAll(columns(accountUserSorts));
        IDC_ACCT_USER_SORT_PH2PG2_RESOLVE_MAP_NEW = columns(accountUserSorts);
        String[] assignmentSorts = {"userName", "USERNAME", "firstName", "FIRSTNAME", "lastName", "LASTNAME",
                "p1Decision", "P1_DECISION", "p2Decision", "P2_DECISION", "itemRisk", "ITEM_RISK"};
        // Both assignment sort maps get the same entries, including ITEM_RISK.
        IDC_ENT_ASSIGN_ITEM_SORT_PH2PG2_RESOLV_MAP.putAll(columns(assignmentSorts));
        IDC_ENT_ASSIGN_ITEM_SORT_PH2PG2_RESOLVE_MAP_NEW = columns(assignmentSorts);

        // the page of the catalog items (roles, application instances, entitlements) of a user certification
        String rotatedTail = "NULL AS DELEGATED_REVIEWER_ID, NULL AS DELEGATED_REVIEWER_NAME, NULL AS DELEGATED_REVIEWER_LOGIN,\n";
        // Page 1 item columns for roles. The three item queries all return the same 22 aliases in
        // the same order, and DISTINCT folds the many assignment rows of a role into one row per
        // role and UDF match.
        String rolesRotated = "SELECT DISTINCT certs_role.iam_role_id AS ENTITY_ID, certs_role.entity_display_name AS ENTITY_DISPLAY_NAME,\n" +
                "certs_role.rolename AS ENTITY_NAME, certs_role.entity_type AS ENTITY_TYPE, NULL AS APPLICATION_INSTANCE,\n" +
                "certs_role.category AS CATEGORY, certs_role.roledescription AS DESCRIPTION, certs_role.audit_objective AS AUDIT_OBJECTIVE,\n" +
                "certs_role.data_owner AS DATA_OWNER, usr.usr_display_name AS DATA_OWNER_DISPLAY_NAME, usr.usr_login AS DATA_OWNER_LOGIN,\n" +
                rotatedTail + "certs_role.iam_role_id AS IAM_ID, NULL AS CERTS_APP_INST_ID, certs_role.item_risk AS ITEM_RISK,\n" +
                "NULL AS SUMMARY_RISK, NULL AS PROVISIONED_BY_MECH, NULL AS PROV_BY, NULL AS PROV_MECH_RISK\n" +
                "FROM certds_user_role_asgn\nJOIN certs_role ON certs_role.id = certds_user_role_asgn.role_id\n";
        // Closes the roles page query with the data owner and UDF outer joins keyed on the role
        // id, then 'WHERE 1=1 '.
        String rolesRotatedEnd = "LEFT JOIN usr ON usr.usr_key = certs_role.data_owner\n" +
                JOIN_CATALOG_UDF + "certs_role.id AND CERTS_CATALOG_UDF.ENTITY_TYPE = 6\nWHERE 1=1 ";
        // The plain form has no task join; the _WITH_TASK_UID form inserts it between the FROM and
        // the closing part.
        QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_ROLES = rolesRotated + rolesRotatedEnd;
        // Task form: the join sits before the outer joins, so task conditions can be appended
        // after 'WHERE 1=1 '.
        QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_ROLES_WITH_TASK_UID = rolesRotated
                + taskJoin("certds_user_role_asgn", EntityType.USER_ROLE) + rolesRotatedEnd;
        // The application instance rows come from the accounts: ENTITY_ID and IAM_ID are the
        // endpoint_id, and ENTITY_TYPE is a fixed literal. The data owner columns are NULL because
        // no usr join is made.
        String appInstancesRotated = "SELECT DISTINCT certs_account.endpoint_id AS ENTITY_ID, certs_account.endpoint_name AS ENTITY_DISPLAY_NAME,\n" +
                "certs_account.endpoint_name AS ENTITY_NAME, 'ApplicationInstance' AS ENTITY_TYPE, certs_account.endpoint_name AS APPLICATION_INSTANCE,\n" +
                "NULL AS CATEGORY, NULL AS DESCRIPTION, NULL AS AUDIT_OBJECTIVE,\n" +
                "NULL AS DATA_OWNER, NULL AS DATA_OWNER_DISPLAY_NAME, NULL AS DATA_OWNER_LOGIN,\n" +
                rotatedTail + "certs_account.endpoint_id AS IAM_ID, certs_account.certs_app_inst_id AS CERTS_APP_INST_ID, NULL AS ITEM_RISK,\n" +
                "NULL AS SUMMARY_RISK, NULL AS PROVISIONED_BY_MECH, NULL AS PROV_BY, NULL AS PROV_MECH_RISK\n" +
                "FROM certd_user_acct\nJOIN certs_account ON certs_account.id = certd_user_acct.account_id\n";
        // The UDF join is keyed on certs_account.certs_app_inst_id, using the same entity type
        // value as the endpoint queries.
        String appInstancesRotatedEnd = JOIN_CATALOG_UDF + "certs_account.certs_app_inst_id AND CERTS_CATALOG_UDF.ENTITY_TYPE = 7\nWHERE 1=1 ";
        QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_APP_INSTANCES = appInstancesRotated + appInstancesRotatedEnd;
        // Task form, joined on the account decision rows.
        QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_APP_INSTANCES_WITH_TASK_UID = appInstancesRotated
                + taskJoin("certd_user_acct", EntityType.ACCOUNT) + appInstancesRotatedEnd;
        // Entitlement rows use ent_defn_id as ENTITY_ID, and ENTITY_NAME falls back to the
        // attribute value when glossary_def is null.
        String entDefsRotated = "SELECT DISTINCT certs_acct_ent_asgn.ent_defn_id AS ENTITY_ID, certs_acct_ent_asgn.glossary_def AS ENTITY_DISPLAY_NAME,\n" +
                "NVL(certs_acct_ent_asgn.glossary_def, to_char(certs_acct_ent_asgn.attribute_value)) AS ENTITY_NAME,\n" +
                "certs_acct_ent_asgn.entity_type AS ENTITY_TYPE, certs_account.endpoint_name AS APPLICATION_INSTANCE,\n" +
                "certs_acct_ent_asgn.category AS CATEGORY, certs_acct_ent_asgn.short_description AS DESCRIPTION,\n" +
                "certs_acct_ent_asgn.audit_objective AS AUDIT_OBJECTIVE,\n" +
                "certs_acct_ent_asgn.data_owner AS DATA_OWNER, usr.usr_display_name AS DATA_OWNER_DISPLAY_NAME, usr.usr_login AS DATA_OWNER_LOGIN,\n" +
                rotatedTail + "certs_acct_ent_asgn.iam_attr_val_id AS IAM_ID, certs_account.certs_app_inst_id AS CERTS_APP_INST_ID,\n" +
                "certs_acct_ent_asgn.item_risk AS ITEM_RISK, NULL AS SUMMARY_RISK, NULL AS PROVISIONED_BY_MECH, NULL AS PROV_BY,\n" +
                "NULL AS PROV_MECH_RISK\n" +
                "FROM certd_acct_ent_asgn\nJOIN certs_acct_ent_asgn ON certs_acct_ent_asgn.id = certd_acct_ent_asgn.account_attribute_id\n" +
                "JOIN certs_account ON certs_account.id = certs_acct_ent_asgn.account_id\n";
        // Closes the entitlement page query with the data owner and UDF outer joins keyed on the
        // attribute snapshot id.
        String entDefsRotatedEnd = "LEFT JOIN usr ON usr.usr_key = certs_acct_ent_asgn.data_owner\n" +
                JOIN_CATALOG_UDF + "certs_acct_ent_asgn.id AND CERTS_CATALOG_UDF.ENTITY_TYPE = 2\nWHERE 1=1 ";
        QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_ENT_DEFS = entDefsRotated + entDefsRotatedEnd;
        // Task form, joined with the ACCOUNT_ATTRIBUTE_VALUE type.
        QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_ENT_DEFS_WITH_TASK_UID = entDefsRotated
                + taskJoin("certd_acct_ent_asgn", EntityType.ACCOUNT_ATTRIBUTE_VALUE) + entDefsRotatedEnd;

        // ---------------------------------------------------------------- role certifications
        String[] roleText = {"roleName", "certs_role.rolename", "description", "certs_role.roledescription",
                "roleCategory", "certs_role.role_category_name", "certifiedBy", "certd_role.certified_by"};
        // certifiedBy is a text filter and certified an '=' filter, both on certd_role.
        String[] roleOther = {"certified", "certd_role.certified", "itemRisk", "certs_role.item_risk",
                "roleSecurityLevel", "certs_role.data_level", "roleId", "certs_role.id"};
        // Both role maps start with the same entries.
        IDC_ROLE_ATTRIBUTE_FILTER_MAP.putAll(conditions(roleText, roleOther));
        IDC_ROLE_ATTRIBUTE_FILTER_MAP_BY_TASK_UID.putAll(conditions(roleText, roleOther));
        // The task map then points certified at cert_task_action.action.
        put(IDC_ROLE_ATTRIBUTE_FILTER_MAP_BY_TASK_UID, "certified", eq("cert_task_action.action"));
        // Column forms of the role filters, with certified overridden in the task form.
        IDC_ROLE_ATTRIBUTE_FILTER_MAP_NEW = columns(roleText, roleOther);
        IDC_ROLE_ATTRIBUTE_FILTER_MAP_BY_TASK_UID_NEW = columns(roleText, roleOther, new String[] {"certified", "cert_task_action.action"});
        // Sort values are role columns; description sorts by ROLEDESCRIPTION.
        put(IDC_ROLE_ATTRIBUTE_SORT_MAP, "roleName", "ROLENAME", "description", "ROLEDESCRIPTION", "itemRisk", "ITEM_RISK",
                "certified", "CERTIFIED");

        // Role member filters: the user profile keys as like conditions and these keys as '='
        // conditions, with memberId on certs_user.id.
        String[] roleUserOther = {"certified", "certds_user_role_asgn.certified", "summaryRisk", "certds_user_role_asgn.summary_risk",
                "lastCertification", "certds_user_role_asgn.last_certification_decision",
                "provisioningMethod", "certds_user_role_asgn.provisioned_by_mech", "memberId", "certs_user.id"};
        IDC_ROLE_USER_ATTRIBUTE_FILTER_MAP.putAll(conditions(USER_FILTER_COLUMNS, roleUserOther));
        // Column forms of the member filters; the task form points certified at the task action.
        IDC_ROLE_USER_ATTRIBUTE_FILTER_MAP_NEW = columns(USER_FILTER_COLUMNS, roleUserOther);
        IDC_ROLE_USER_ATTRIBUTE_FILTER_MAP_BY_TASK_UID_NEW = columns(USER_FILTER_COLUMNS, roleUserOther,
                new String[] {"certified", "cert_task_action.action"});

        // These text keys span the policy and the application instance joined to it.
        String[] policyText = {"policyName", "certs_policy.policy_name", "description", "certs_policy.description",
                "endPointName", "certs_app_inst.endpoint_name", "namespaceName", "certs_app_inst.namespace_name"};
        String[] policyOther = {"certified", "certd_role_policy.certified", "itemRisk", "certs_policy.item_risk",
                "lastCertification", "certs_policy.last_certification_decision", "policyId", "certs_policy.id"};
        // The two policy condition maps receive identical entries.
        IDC_POLICY_FILTER_MAP.putAll(conditions(policyText, policyOther));
        IDC_ROLE_POLICY_FILTER_MAP.putAll(conditions(policyText, policyOther));
        IDC_POLICY_FILTER_MAP_NEW = columns(policyText, policyOther);
        IDC_POLICY_FILTER_MAP_BY_TASK_UID_NEW = columns(policyText, policyOther, new String[] {"certified", "cert_task_action.action"});
        // attributeValue uses to_char, the same expression the policy attribute query selects.
        String[] policyAttributeText = {"attributeName", "certs_pol_ent_defn.attribute_name", "attributeLabel", "certs_pol_ent_defn.attribute_label",
                "attributeValue", "to_char(certs_pol_ent_defn.attribute_value)", "glossaryDefinition", "certs_pol_ent_defn.glossary_def",
                "policyName", "certs_policy.policy_name", "endPointName", "certs_app_inst.endpoint_name"};
        String[] policyAttributeOther = {"certified", "certd_pol_ent_defn.certified", "itemRisk", "certs_pol_ent_defn.item_risk",
                "lastCertification", "certs_pol_ent_defn.last_certification_decision", "attributeId", "certs_pol_ent_defn.attribute_id",
                "attributeValueId", "certs_pol_ent_defn.id", "policyId", "certs_policy.id"};
        // Condition and column forms of the policy attribute filters. The task form points
        // certified at the task action.
        IDC_POLICY_ATTRIBUTE_FILTER_MAP.putAll(conditions(policyAttributeText, policyAttributeOther));
        IDC_POLICY_ATTRIBUTE_FILTER_MAP_NEW = columns(policyAttributeText, policyAttributeOther);
        IDC_POLICY_ATTRIBUTE_FILTER_MAP_BY_TASK_UID_NEW = columns(policyAttributeText, policyAttributeOther,
                new String[] {"certified", "cert_task_action.action"});
        // Sort values are aliases of the policy attribute query.
        put(IDC_ROLE_POLICY_ATTRIBUTE_SORT_MAP, "policyName", "POLICY_NAME", "attributeValue", "ATTRIBUTE_VALUE",
                "attributeLabel", "ATTRIBUTE_LABEL", "itemRisk", "ITEM_RISK", "certified", "CERTIFIED");
        // Fixed conditions of the role's policies. taskUid needs the task form of the policy
        // query.
        put(FLAT_PREDEF_POLICY_MAP, "certificationId", " AND certd_role_policy.cert_id = ? ", "roleId", " AND certd_role_policy.role_id = ? ",
                "taskUid", " AND cert_task_action.task_uid = ? ");
        // Same three keys for the policy attributes.
        put(FLAT_PREDEF_POLICY_ATTRIBUTE_MAP, "certificationId", " AND certd_pol_ent_defn.cert_id = ? ",
                "roleId", " AND certd_pol_ent_defn.role_id = ? ", "taskUid", " AND cert_task_action.task_uid = ? ");
        // Both columns must be present in the query the conditions are appended to.
        put(SELF_CERTIFIER_ID_ROLE_PARAM_MAP, "certifierId", eq("certs_user.iam_user_id"), "roleId", eq("certds_user_role_asgn.role_id"));

        // the policies and policy entitlements of a role, with the columns of the catalog items
        String policyItem = "SELECT certs_policy.id AS ID, certs_policy.iam_policy_id AS IAM_ID, certs_policy.policy_name AS NAME,\n" +
                "certs_policy.policy_name AS POLICY_NAME, NULL AS ATTRIBUTE_NAME, NULL AS ATTRIBUTE_LABEL, NULL AS ATTRIBUTE_VALUE,\n" +
                "certs_policy.item_risk AS ITEM_RISK, certs_policy.summary_risk AS SUMMARY_RISK,\n" +
                "certs_policy.last_certification_decision AS LAST_CERTIFICATION_DECISION,\n" +
                "certd_role_policy.role_id AS ROLE_ID, certd_role_policy.cert_id AS CERT_ID,\n";
        // Policy trail: ENTITY_TYPE is a fixed literal, the catalog columns without a policy
        // source are NULL, RESULT_TYPE is 1, and the FROM ends with the inner join to the
        // application instance.
        String policyTail = "certd_role_policy.entity_id AS ENTITY_ID, certd_role_policy.parent_entity_id AS PARENT_ENTITY_ID,\n" +
                "certs_app_inst.endpoint_name AS ENDPOINT_NAME, certs_app_inst.namespace_name AS NAMESPACE_NAME,\n" +
                "certs_policy.policy_name AS ENTITY_DISPLAY_NAME, certs_policy.policy_name AS ENTITY_NAME, 'Policy' AS ENTITY_TYPE,\n" +
                "NULL AS CATEGORY, certs_policy.description AS DESCRIPTION, NULL AS AUDIT_OBJECTIVE,\n" +
                "NULL AS DATA_OWNER, NULL AS DATA_OWNER_DISPLAY_NAME, NULL AS DATA_OWNER_LOGIN, 1 AS RESULT_TYPE\n" +
                "FROM certs_policy\nJOIN certd_role_policy ON certs_policy.id = certd_role_policy.policy_id\n" +
                "JOIN certs_app_inst ON certs_policy.certs_app_inst_id = certs_app_inst.id\n";
        // The plain form reads the decision columns from certd_role_policy and ends in 'WHERE 1=1
        // '.
        QUERY_GET_IDC_ROLE_POLICY_BATCH = policyItem +
                "certd_role_policy.certified AS CERTIFIED, certd_role_policy.comments AS CERT_COMMENTS,\n" +
                "certd_role_policy.certification_date AS CERTIFICATION_DATE, certd_role_policy.certified_by AS CERTIFIED_BY,\n" +
                policyTail + "WHERE 1=1 ";
        // The task form reads CERTIFIED and the date from the task action, with COMMENTS falling
        // back to the decision's comments, and places the task join after the trail.
        QUERY_GET_IDC_ROLE_POLICY_BATCH_BY_TASK_UID = policyItem +
                "cert_task_action.action AS CERTIFIED, NVL(cert_task_action.action_comments, certd_role_policy.comments) AS CERT_COMMENTS,\n" +
                "cert_task_action.action_date AS CERTIFICATION_DATE, certd_role_policy.certified_by AS CERTIFIED_BY,\n" +
                policyTail + taskJoin("certd_role_policy", EntityType.POLICY) + "WHERE 1=1 ";
        // Policy attribute columns: NAME falls back to the attribute value when glossary_def is
        // null.
        String policyAttributeItem = "SELECT certs_pol_ent_defn.id AS ID, certs_pol_ent_defn.iam_attr_val_id AS IAM_ID,\n" +
                "NVL(certs_pol_ent_defn.glossary_def, to_char(certs_pol_ent_defn.attribute_value)) AS NAME,\n" +
                "certs_policy.policy_name AS POLICY_NAME, certs_pol_ent_defn.attribute_name AS ATTRIBUTE_NAME,\n" +
                "certs_pol_ent_defn.attribute_label AS ATTRIBUTE_LABEL, to_char(certs_pol_ent_defn.attribute_value) AS ATTRIBUTE_VALUE,\n" +
                "certs_pol_ent_defn.item_risk AS ITEM_RISK, certs_pol_ent_defn.summary_risk AS SUMMARY_RISK,\n" +
                "certs_pol_ent_defn.last_certification_decision AS LAST_CERTIFICATION_DECISION,\n" +
                "certd_pol_ent_defn.role_id AS ROLE_ID, certd_pol_ent_defn.cert_id AS CERT_ID,\n";
        // Policy attribute trail: RESULT_TYPE 2, with the data owner as an outer join so that
        // ownerless attributes stay.
        String policyAttributeTail = "certd_pol_ent_defn.entity_id AS ENTITY_ID, certd_pol_ent_defn.parent_entity_id AS PARENT_ENTITY_ID,\n" +
                "certs_app_inst.endpoint_name AS ENDPOINT_NAME, certs_app_inst.namespace_name AS NAMESPACE_NAME,\n" +
                "certs_pol_ent_defn.glossary_def AS ENTITY_DISPLAY_NAME,\n" +
                "NVL(certs_pol_ent_defn.glossary_def, to_char(certs_pol_ent_defn.attribute_value)) AS ENTITY_NAME,\n" +
                "certs_pol_ent_defn.entity_type AS ENTITY_TYPE, certs_pol_ent_defn.category AS CATEGORY,\n" +
                "certs_pol_ent_defn.short_description AS DESCRIPTION, certs_pol_ent_defn.audit_objective AS AUDIT_OBJECTIVE,\n" +
                "certs_pol_ent_defn.data_owner AS DATA_OWNER, usr.usr_display_name AS DATA_OWNER_DISPLAY_NAME,\n" +
                "usr.usr_login AS DATA_OWNER_LOGIN, 2 AS RESULT_TYPE\n" +
                "FROM certs_pol_ent_defn\nJOIN certd_pol_ent_defn ON certs_pol_ent_defn.id = certd_pol_ent_defn.policy_attribute_id\n" +
                "JOIN certs_policy ON certs_pol_ent_defn.policy_id = certs_policy.id\n" +
                "JOIN certs_app_inst ON certs_policy.certs_app_inst_id = certs_app_inst.id\n" +
                "LEFT JOIN usr ON usr.usr_key = certs_pol_ent_defn.data_owner\n";
        // Keeps only snapshot rows with parent_id 0; appended conditions follow with AND.
        QUERY_GET_IDC_ROLE_POLICY_ATTRIBUTE_BATCH = policyAttributeItem +
                "certd_pol_ent_defn.certified AS CERTIFIED, certd_pol_ent_defn.comments AS CERT_COMMENTS,\n" +
                "certd_pol_ent_defn.certification_date AS CERTIFICATION_DATE, certd_pol_ent_defn.certified_by AS CERTIFIED_BY,\n" +
                policyAttributeTail + "WHERE certs_pol_ent_defn.parent_id = 0 ";
        // The task join is placed before the WHERE so the task columns can be read.
        QUERY_GET_IDC_ROLE_POLICY_ATTRIBUTE_BATCH_BY_TASK_UID = policyAttributeItem +
                "cert_task_action.action AS CERTIFIED, NVL(cert_task_action.action_comments, certd_pol_ent_defn.comments) AS CERT_COMMENTS,\n" +
                "cert_task_action.action_date AS CERTIFICATION_DATE, certd_pol_ent_defn.certified_by AS CERTIFIED_BY,\n" +
                policyAttributeTail + taskJoin("certd_pol_ent_defn", EntityType.POLICY_ATTRIBUTE_VALUE)
                + "WHERE certs_pol_ent_defn.parent_id = 0 ";

        // the revoked policy entitlements of a certification, with the policy and role they belong to
        QUERY_GET_REVOKED_POLICY_ATTR_DETAILS = "SELECT certs_role.iam_role_id, certs_policy.iam_policy_id,\n" +
                "certs_pol_ent_defn.attribute_name, certs_pol_ent_defn.attribute_label, to_char(certs_pol_ent_defn.attribute_value) AS attribute_value\n" +
                "FROM certd_pol_ent_defn\nJOIN certs_pol_ent_defn ON certs_pol_ent_defn.id = certd_pol_ent_defn.policy_attribute_id\n" +
                "JOIN certs_policy ON certs_policy.id = certd_pol_ent_defn.policy_id\n" +
                "JOIN certs_role ON certs_role.id = certd_pol_ent_defn.role_id\n" +
                "WHERE certd_pol_ent_defn.cert_id = ? AND certd_pol_ent_defn.certified = " + CertificationConstants.STATUS_REVOKED;

        // ---------------------------------------------------------------- entitlement (data owner) certifications
        String[] entitlementText = {"attributeLabel", "certs_ent_defn.attribute_label", "entityDisplayName", "certs_ent_defn.entity_display_name",
                "attributeValue", "certs_ent_defn.attr_value", "namespace", "certs_ent_defn.namespace_name",
                "classification", "certs_ent_defn.category", "comments", "certd_ent_defn.comments",
                "glossaryDefinition", "certd_ent_defn.glossary_def", "description", "certs_ent_defn.entity_description"};
        // Entitlement definition filters: certified and the id keys compare with '=', and the text
        // keys use like.
        String[] entitlementOther = {"certified", "certd_ent_defn.certified", "itemRisk", "certs_ent_defn.item_risk",
                "attributeValueId", "certs_ent_defn.id", "attributeValueEntityId", "certd_ent_defn.entity_id"};
        // Both maps start with the same entries.
        EP_ATTR_VALS_CERT_PARAM_RESOLV_MAP.putAll(conditions(entitlementText, entitlementOther));
        EP_ATTR_VALS_CERT_PARAM_RESOLV_MAP_BY_TASK_UID.putAll(conditions(entitlementText, entitlementOther));
        // The task map then points certified at cert_task_action.action.
        put(EP_ATTR_VALS_CERT_PARAM_RESOLV_MAP_BY_TASK_UID, "certified", eq("cert_task_action.action"));
        // Column forms; the task form overrides certified.
        EP_ATTR_VALS_CERT_PARAM_RESOLVE_MAP_NEW = columns(entitlementText, entitlementOther);
        EP_ATTR_VALS_CERT_PARAM_RESOLVE_MAP_BY_TASK_UID_NEW = columns(entitlementText, entitlementOther,
                new String[] {"certified", "cert_task_action.action"});
        // attributeValue sorts by ATTR_VALUE, the column name of the entitlement definition rows.
        String[] entitlementSorts = {"attributeLabel", "ATTRIBUTE_LABEL", "attributeValue", "ATTR_VALUE", "itemRisk", "ITEM_RISK",
                "certified", "CERTIFIED", "entityDisplayName", "ENTITY_DISPLAY_NAME"};
        EP_ATTR_VALS_CERT_SORT_RESOLV_MAP.putAll(columns(entitlementSorts));
        EP_ATTR_VALS_CERT_SORT_RESOLVE_MAP_NEW = columns(entitlementSorts);
        // Each condition carries its own '?'. taskUid needs a query that joins CERT_TASK_ACTION.
        put(EP_ATTR_VALS_CERT_PREDEF_MAP, "certificationId", " AND CERTD_ENT_DEFN.CERT_ID = ? ",
                "taskUid", " AND CERT_TASK_ACTION.TASK_UID = ? ");
        // A copy of the map above.
        EP_ATTR_VALS_CERT_PREDEF_MAP_NEW = new HashMap<>(EP_ATTR_VALS_CERT_PREDEF_MAP);
        // Built with map() from the same texts, so it has the same entries as the predefined map
        // but separate QueryParam objects.
        EP_ATTR_VALS_TASKUID_PREDEF_MAP_NEW = map("certificationId", " AND CERTD_ENT_DEFN.CERT_ID = ? ",
                "taskUid", " AND CERT_TASK_ACTION.TASK_UID = ? ");
        // These two maps have identical entries but are separate HashMaps.
        EP_ATTR_VALS_FILTER_PARAM_MAP_NEW = columns(CATALOG_TEXT_COLUMNS, new String[] {"entityType", "ENTITY_TYPE"});
        EP_ATTR_VALS_FILTER_PARAM_MAP_BY_TASK_UID_NEW = columns(CATALOG_TEXT_COLUMNS, new String[] {"entityType", "ENTITY_TYPE"});

        // iamAttributeValueId tests CERTS_ENT_DEFN, which only the query by IAM attribute value id
        // joins.
        put(EP_USER_VAL_ATTR_PREDEF_MAP, "certificationId", " AND certds_ent_asgn.cert_id = ? ",
                "attributeValueId", " AND certds_ent_asgn.attr_value_id = ? ",
                "iamAttributeValueId", " AND CERTS_ENT_DEFN.IAM_ATTR_VAL_ID = ? ", "certified", " AND certds_ent_asgn.certified = ? ");
        // attributeValueEntityId selects assignments whose parent_entity_id equals the bound
        // value.
        put(EP_USER_PREDEF_MAP, "certificationId", " AND certds_ent_asgn.cert_id = ? ",
                "attributeValueEntityId", " AND certds_ent_asgn.parent_entity_id = ? ", "taskUid", " AND cert_task_action.task_uid = ? ");
        EP_USER_PREDEF_MAP_NEW = new HashMap<>(EP_USER_PREDEF_MAP);
        // Text filters on the account name and on the decision's certifier and comments.
        String[] endpointUserText = {"accountName", "certs_account.account_name", "certifiedBy", "certds_ent_asgn.certified_by",
                "comments", "certds_ent_asgn.comments"};
        // Two key pairs share columns: summaryRisk and entitlementAssignmentSummaryRisk both test
        // summary_risk, and lastCertification and lastCertificationDecision both test
        // last_certification_decision.
        String[] endpointUserOther = {"certified", "certds_ent_asgn.certified", "itemRisk", "certds_ent_asgn.item_risk",
                "entitlementAssignmentSummaryRisk", "certds_ent_asgn.summary_risk", "summaryRisk", "certds_ent_asgn.summary_risk",
                "lastCertification", "certds_ent_asgn.last_certification_decision",
                "lastCertificationDecision", "certds_ent_asgn.last_certification_decision",
                "provisioningMethod", "certds_ent_asgn.provisioned_by_mech", "openSodViolation", "certds_ent_asgn.open_sod_violation",
                "accountId", "certds_ent_asgn.account_id", "userId", "certds_ent_asgn.user_id"};
        // Condition and column forms of the endpoint user filters.
        EP_USER_PARAM_RESOLV_MAP.putAll(conditions(endpointUserText, endpointUserOther));
        EP_USER_PARAM_RESOLVE_MAP_NEW = columns(endpointUserText, endpointUserOther);
        String[] endpointUserSorts = {"userName", "USERNAME", "firstName", "FIRSTNAME", "lastName", "LASTNAME", "accountName", "ACCOUNT_ID",
                "certified", "CERTIFIED", "itemRisk", "ITEM_RISK", "summaryRisk", "SUMMARY_RISK"};
        // Both sort maps receive the same entries.
        EP_USER_SORT_RESOLV_MAP.putAll(columns(endpointUserSorts));
        EP_USER_SORT_RESOLVE_MAP_NEW = columns(endpointUserSorts);
        // Filters on the login and display name aliases of QUERY_EP_USERS_BY_PARAM.
        EP_USER_VALS_FILTER_PARAM_MAP_NEW = columns(new String[] {"userLogin", "IAM_USER_LOGIN", "userDisplayName", "IAM_USER_DISPLAY_NAME"});
        // Added after putAll. It tests cert_task_action.task_uid, so it fits only
        // QUERY_EP_USERS_BY_PARAM_AND_TASK_UID.
        put(EP_USER_PARAM_RESOLV_MAP, "taskUid", eq("cert_task_action.task_uid"));

        // The three replacements rely on the exact spacing of QUERY_EP_USERS_BY_PARAM. The last
        // one inserts the task join before the only 'WHERE 1' of that text, so the joined table
        // precedes the open WHERE.
        QUERY_EP_USERS_BY_PARAM_AND_TASK_UID = QUERY_EP_USERS_BY_PARAM
                .replace("  certds_ent_asgn.certified,\n", "  cert_task_action.action AS certified,\n")
                .replace("  certds_ent_asgn.last_action,\n  certds_ent_asgn.last_reviewer_id,\n  certds_ent_asgn.last_reviewer_task_uid,\n",
                        "  cert_task_action.action AS last_action,\n  cert_task_action.reviewer_id AS last_reviewer_id,\n"
                                + "  cert_task_action.task_uid AS last_reviewer_task_uid,\n")
                .replace("WHERE 1", taskJoin("certds_ent_asgn", EntityType.ENTITLEMENT_DEFINITION_USER) + "WHERE 1");

        // ---------------------------------------------------------------- tasks, definitions, listeners
        String[] taskInfoText = {"taskName", "CERT_TASK_INFO.TASK_NAME", "reviewerDisplayName", "CERT_TASK_INFO.REVIEWER_DISPLAY_NAME",
                "uid", "CERT_TASK_INFO.TASK_UID"};
        // Status, reviewer and state compare as columns alongside the text keys.
        String[] taskInfoOther = {"status", "CERT_TASK_INFO.STATUS", "reviewerId", "CERT_TASK_INFO.REVIEWER_ID",
                "certificationState", "CERT_TASK_INFO.CERT_STATE"};
        // The date columns are added through putDate, so startDate and endDate are flagged as
        // dates.
        CERT_TASK_INFO_ATTRIBUTE_FILTER_MAP.putAll(dateColumns(columns(taskInfoText, taskInfoOther),
                "startDate", "CERT_TASK_INFO.START_DATE", "endDate", "CERT_TASK_INFO.END_DATE"));
        // The sort map has the same columns, with the dates as plain entries.
        CERT_TASK_INFO_ATTRIBUTE_SORT_MAP.putAll(columns(taskInfoText, taskInfoOther,
                new String[] {"startDate", "CERT_TASK_INFO.START_DATE", "endDate", "CERT_TASK_INFO.END_DATE"}));

        // name and certificationName both point at NAME.
        String[] definitionColumns = {"name", "NAME", "certificationName", "NAME", "createUser", "CREATEUSER",
                "description", "DESCRIPTION"};
        // The second put adds the type, date and id columns to the same map.
        put(CERT_DEF_SORT_PARAM_MAP, definitionColumns);
        put(CERT_DEF_SORT_PARAM_MAP, "type", "CERT_TYPE", "certificationType", "CERT_TYPE", "createDate", "CREATEDATE",
                "id", "ID");
        // A copy made after CERT_DEF_SORT_PARAM_MAP is complete.
        CERT_DEF_SORT_PARAM_MAP_NEW = new HashMap<>(CERT_DEF_SORT_PARAM_MAP);
        // The filter map repeats the text columns, flags createDate as a date, and maps type,
        // certificationType and id to their columns.
        CERT_DEF_FILTER_PARAM_MAP_NEW = dateColumns(columns(definitionColumns, new String[] {"type", "CERT_TYPE",
                "certificationType", "CERT_TYPE", "id", "ID"}), "createDate", "CREATEDATE");

        // listenerName and name both point at LISTENER_NAME.
        String[] listenerColumns = {"listenerName", "LISTENER_NAME", "name", "LISTENER_NAME", "ruleSetName", "RULE_SET_NAME",
                "description", "DESCRIPTION", "definition", "CERT_DEFN_NAME", "status", "STATUS", "maxEvents", "MAX_EVENTS"};
        // Sort and filter maps are built from the same listenerColumns array but are separate
        // HashMaps, so a change to one does not reach the other.
        EVENT_LISTENER_SORT_PARAM_MAP_NEW = columns(listenerColumns);
        EVENT_LISTENER_FILTER_PARAM_MAP_NEW = columns(listenerColumns);
    }
}
