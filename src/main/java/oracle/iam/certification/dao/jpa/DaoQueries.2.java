package oracle.iam.certification.dao.jpa;

// SQL query constants for the certification DAO layer: endpoint, account, account attribute
// and role certification lookups and updates.
public class DaoQueries
{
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
}
