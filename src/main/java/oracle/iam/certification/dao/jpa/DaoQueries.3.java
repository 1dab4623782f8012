package oracle.iam.certification.dao.jpa;

/**
 * Holds raw SQL strings. Most queries stop after their join conditions, so callers append further
 * "AND ..." filters and any ordering themselves. The join conditions must stay last for that to
 * keep working.
 */
public class DaoQueries {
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
}
