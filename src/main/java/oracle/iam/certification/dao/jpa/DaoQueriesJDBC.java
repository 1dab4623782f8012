/*
 * Holds the SQL text, as string constants, that the certification JDBC code prepares and runs;
 * nothing here opens a connection or binds a value. The CERTS_ tables receive rows that carry
 * their own ID next to the IAM-side id, and the CERTD_ tables receive per-certification line items
 * keyed by CERT_ID and ENTITY_ID and linked to one another through PARENT_ENTITY_ID.
 * CERT_TASK_ACTION and the action-history tables record reviewer actions, and a further group
 * writes risk values back into USR, USG, OIU, ENT_ASSIGN and CATALOG. Most statements take
 * positional ? parameters in column-list order, some take :named lists, and several end mid-clause
 * so that the caller must append the rest.
 */
package oracle.iam.certification.dao.jpa;

import oracle.iam.certification.vo.CertificationConstants;

/**
 * SQL statements used by the certification DAO JDBC code.
 */
public class DaoQueriesJDBC {

    /**
     * Inserts one user row of 70 columns against seven rows of ten placeholders, so parameter N
     * binds the Nth column listed: 1 is id, 2 is iam_user_id, 31 to 50 are customProperty1 to
     * customProperty20, and 70 is account_locked. Adding a column means adding both a column name
     * and a placeholder, or every later index shifts.
     */
    public static final String INSERT_IDCUSER =
            "insert into certs_user (id, iam_user_id, summary_risk, role_summary_risk," +
                    "account_summary_risk, entitlement_summary_risk," +
                    "userName, firstName, lastName, middleName, street, city," +
                    "stateOrProvince, zipOrPostalCode, countryOrRegion, fax, phone, extension," +
                    "comments, suspendedDate, userData, startDate, endDate, employeeId," +
                    "employeeType, createUser, createDate, updateDate, serviceDeskTicketNumber, deleteddate," +
                    "customProperty1, customProperty2,  customProperty3, customProperty4, customProperty5," +
                    "customProperty6,  customProperty7,  customProperty8, customProperty9, customProperty10," +
                    "customProperty11, customProperty12,  customProperty13, customProperty14, customProperty15," +
                    "customProperty16,  customProperty17,  customProperty18, customProperty19, customProperty20," +
                    "updateUser, mobile, pager, title, primaryEmail, secondaryEmail, officeName, description," +
                    "manager, businessApprover, technicalApprover, delegate, jobCodes, user_location," +
                    "organization_name, department, generation_qualifier, id_status, common_name, account_locked)" +
                    "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
                    "        ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
                    "        ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
                    "        ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
                    "        ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
                    "        ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
                    "        ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * Inserts one user line item for a certification, with CERT_ID bound first, USER_ID second and
     * ENTITY_ID sixth; PHASE_DECISION_CONFLICT is the twelfth and last parameter.
     */
    public static final String INSERT_IDCERTUSER =
            "INSERT INTO CERTD_USER " +
                    "  (CERT_ID, USER_ID, COMMENTS, WORKS_FOR_ME, REPORTS_TO, " +
                    "  ENTITY_ID,LAST_ACTION,LAST_REVIEWER_ID,LAST_REVIEWER_TASK_UID,CERTIFIED_BY, " +
                    "  CERTIFICATION_DATE, PHASE_DECISION_CONFLICT)" +
                    "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ? , ?, ?)";

    /**
     * Inserts a role row of 26 columns against placeholders grouped 10, 10 and 6, so ID is 1,
     * IAM_ROLE_ID is 2, AUDIT_OBJECTIVE is 20 and role_category_name is 26.
     */
    public static final String INSERT_IDCROLE =
            "INSERT INTO CERTS_ROLE " +
                    "  (ID, IAM_ROLE_ID, roleName, roleDescription, roleComments, " +
                    "  department, startDate, endDate, jobCode, serviceDeskTicketNumber, " +
                    "  item_risk, businessApprover, technicalApprover, USERASSOCIATIONBUAPPROVER, USERASSOCIATIONTECHAPPROVER, " +
                    "  createUser, updateUser, createDate, updateDate, AUDIT_OBJECTIVE, " +
                    "  entity_display_name,entity_type,category,data_owner, data_level, role_category_name)" +
                    "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
                    "        ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
                    "        ?, ?, ?, ?, ?, ?)";

    /**
     * Takes ENTITY_ID from CERTDS_USER_ROLE_ASGN_SEQ.NEXTVAL inside the statement, so the first ?
     * binds CERT_ID and every column index is one lower than its place in the column list;
     * CERTIFIED_BY is the last parameter.
     */
    public static final String INSERT_IDCUSERROLE =
            "INSERT INTO CERTDS_USER_ROLE_ASGN" +
                    "(ENTITY_ID, CERT_ID, USER_ID, ROLE_ID, CERTIFIED, COMMENTS, CERTIFICATION_DATE, SUMMARY_RISK," +
                    "OPEN_SOD_VIOLATION,LAST_CERTIFICATION_DECISION, PROVISIONED_BY_MECH, PROV_BY, REQUESTER_LOGIN," +
                    "REQUEST_KEY, REQUEST_DATE, URA_ITEM_RISK, LAST_CERT_RISK, PROV_MECH_RISK, LAST_ACTION," +
                    "LAST_REVIEWER_ID, LAST_REVIEWER_TASK_UID, PARENT_ENTITY_ID, CERTIFIED_BY)" +
                    "VALUES (CERTDS_USER_ROLE_ASGN_SEQ.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Inserts an account row whose 35 columns bind in list order: ID first, ACCOUNTTYPE_ID 23rd,
     * NAMESPACEKEY 33rd, NAMESPACE_NAME 34th and CERTS_APP_INST_ID last.
     */
    public static final String INSERT_IDCACCOUNT =
            "INSERT INTO CERTS_ACCOUNT(" +
                    "ID, IAM_ACCOUNT_ID, ITEM_RISK, SUMMARY_RISK, OPEN_SOD_VIOLATION, LAST_CERTIFICATION_DECISION," +
                    "PROVISIONED_BY_MECH, PROV_BY, ACCESS_POLICY_NAME, REQUESTER_LOGIN, REQUEST_KEY, REQUEST_DATE," +
                    "ACCOUNT_NAME, DESCRIPTION, DOMAIN, COMMENTS, SUSPENDED, ACCOUNT_LOCKED, CREATEUSER, UPDATEUSER," +
                    "CREATEDATE, UPDATEDATE, ACCOUNTTYPE_ID," +
                    "ENDPOINT_NAME, ENDPOINT_ID, AUDIT_OBJECTIVE, CATEGORY," +
                    "DATA_OWNER, ENTITY_DISPLAY_NAME, ENTITY_TYPE, LAST_CERT_RISK, PROV_MECH_RISK," +
                    "NAMESPACEKEY, NAMESPACE_NAME," +
                    "CERTS_APP_INST_ID)" +
                    "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Takes ENTITY_ID from CERTD_USER_ACCT_SEQ.NEXTVAL, so the caller binds only the twelve
     * remaining columns, starting with CERT_ID and ending with PARENT_ENTITY_ID.
     */
    public static final String INSERT_IDCUSERACCOUNT =
            "INSERT INTO CERTD_USER_ACCT" +
                    "(ENTITY_ID, CERT_ID, USER_ID, ACCOUNT_ID, CERTIFIED, COMMENTS, CERTIFICATION_DATE, STATE, CERTIFIED_BY," +
                    "LAST_ACTION, LAST_REVIEWER_ID, LAST_REVIEWER_TASK_UID, PARENT_ENTITY_ID)" +
                    "VALUES (CERTD_USER_ACCT_SEQ.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Inserts an account entitlement assignment with the caller supplying ID; PARENT_ID and
     * ACCOUNT_ID are parameters 2 and 3, and ATTRIBUTE_NAME and ATTRIBUTE_LABEL are the last two.
     */
    public static final String INSERT_IDCACCOUNTATTRIBUTE =
            "INSERT INTO CERTS_ACCT_ENT_ASGN" +
                    "(ID, PARENT_ID, ACCOUNT_ID," +
                    "ATTRIBUTE_ID, ATTRIBUTE_VALUE," +
                    "IAM_ATTR_VAL_ID, UPDATEDATE, HIGH_PRIVILEGED," +
                    "ITEM_RISK,SUMMARY_RISK,LAST_CERTIFICATION_DECISION," +
                    "OPEN_SOD_VIOLATION, PROVISIONED_BY_MECH, PROV_BY," +
                    "ACCESS_POLICY_NAME, REQUESTER_LOGIN," +
                    "REQUEST_KEY, REQUEST_DATE," +
                    "SHORT_DESCRIPTION, GLOSSARY_DEF," +
                    "AUDIT_OBJECTIVE, DATA_OWNER, CATEGORY, ENTITY_TYPE," +
                    "LAST_CERT_RISK, PROV_MECH_RISK, ENT_DEFN_ID," +
                    "ATTRIBUTE_NAME, ATTRIBUTE_LABEL ) " +
                    "VALUES  (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,? )";

    /**
     * Takes ENTITY_ID from CERTD_ACCT_ENT_ASGN_SEQ.NEXTVAL, leaving thirteen parameters from
     * CERT_ID through PARENT_ENTITY_ID; CHANGED_SINCE_LAST is the ninth.
     */
    public static final String INSERT_IDCUSERACCOUNTATTRIBUTE =
            "INSERT INTO CERTD_ACCT_ENT_ASGN " +
                    " (ENTITY_ID, CERT_ID, USER_ID, ACCOUNT_ID, ACCOUNT_ATTRIBUTE_ID, CERTIFIED, " +
                    " COMMENTS, CERTIFIED_BY, CHANGED_SINCE_LAST, CERTIFICATION_DATE, " +
                    " LAST_ACTION, LAST_REVIEWER_ID, LAST_REVIEWER_TASK_UID, PARENT_ENTITY_ID)" +
                    "VALUES (CERTD_ACCT_ENT_ASGN_SEQ.NEXTVAL, " +
                    " ?,?,?,?,?,?,?,?,?,?," +
                    "  ?,?,?)";

    /**
     * Inserts an application-instance row of 17 columns; the column list and order are the same as
     * in INSERT_IDC_APPLICATION_INSTANCE, so a binder written for one fits the other.
     */
    public static final String INSERT_IDCENDPOINT =
            "INSERT INTO CERTS_APP_INST " +
                    " (ID, IAM_ENDPOINT_ID, ENDPOINT_NAME, NAMESPACE_NAME, DESCRIPTION, " +
                    "  CREATEUSER, CREATEDATE, UPDATEUSER, UPDATEDATE, ITEM_RISK, " +
                    "  RISK_UPDATE_DATE, NAMESPACE_ID, AUDIT_OBJECTIVE, ENTITY_DISPLAY_NAME, ENTITY_TYPE, " +
                    "  CATEGORY, DATA_OWNER)" +
                    "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * Copies one decision onto every role-assignment line item under a parent, in bind order
     * LAST_ACTION, CERTIFIED, STATUS_END_DATE, COMMENTS, CERTIFICATION_DATE, CERTIFIED_BY, then
     * PARENT_ENTITY_ID as the seventh parameter. The CERTIFIED IS NULL filter leaves rows that
     * already hold a decision untouched, so running it again changes nothing that is already
     * certified.
     */
    public static String UPDATE_USERROLEASGN =
            "UPDATE CERTDS_USER_ROLE_ASGN\n" +
                    "SET LAST_ACTION = ?,\n" +
                    "CERTIFIED = ? , \n" +
                    "STATUS_END_DATE = ?,\n" +
                    "COMMENTS = ?,\n" +
                    "CERTIFICATION_DATE = ?,\n" +
                    "CERTIFIED_BY = ?\n" +
                    "WHERE PARENT_ENTITY_ID = ? AND CERTIFIED IS NULL";

    /**
     * Works like UPDATE_USERROLEASGN for account line items, but also sets STATE, so
     * PARENT_ENTITY_ID moves to the eighth parameter. Only rows whose CERTIFIED is still null
     * change.
     */
    public static String UPDATE_USER_ACCT =
            "UPDATE CERTD_USER_ACCT\n" +
                    "SET LAST_ACTION = ?,\n" +
                    "CERTIFIED = ? , \n" +
                    "STATUS_END_DATE = ?,\n" +
                    "COMMENTS = ?,\n" +
                    "CERTIFICATION_DATE = ?,\n" +
                    "CERTIFIED_BY = ?,\n" +
                    "STATE = ?\n" +
                    "WHERE PARENT_ENTITY_ID = ? AND CERTIFIED IS NULL";

    /**
     * Applies the same undecided-only cascade to account entitlement line items, with the same
     * seven-parameter order as UPDATE_USERROLEASGN: six SET values, then PARENT_ENTITY_ID.
     */
    public static String UPDATE_ACCT_ENTASGN =
            "UPDATE CERTD_ACCT_ENT_ASGN\n" +
                    "SET LAST_ACTION = ?,\n" +
                    "CERTIFIED = ? , \n" +
                    "STATUS_END_DATE = ?,\n" +
                    "COMMENTS = ?,\n" +
                    "CERTIFICATION_DATE = ?,\n" +
                    "CERTIFIED_BY = ?\n" +
                    "WHERE PARENT_ENTITY_ID = ? AND CERTIFIED IS NULL";

    /**
     * Updates one user line item found by ENTITY_ID, the sixth parameter, after WORKS_FOR_ME,
     * LAST_ACTION, COMMENTS, CERTIFIED_BY and CERTIFICATION_DATE; unlike the cascade updates above
     * it has no CERTIFIED IS NULL guard.
     */
    public static String UPDATE_CERT_USER =
            "UPDATE CERTD_USER\n" +
                    "SET\n" +
                    "WORKS_FOR_ME = ?,\n" +
                    "LAST_ACTION = ?, \n" +
                    "COMMENTS = ?,\n" +
                    "CERTIFIED_BY= ?,\n" +
                    "CERTIFICATION_DATE= ?\n" +
                    "WHERE\n" +
                    "ENTITY_ID = ?";

    /**
     * Inserts a policy row with thirteen parameters in column order, ID first and
     * CERTS_APP_INST_ID last.
     */
    public static final String INSERT_IDCPOLICY =
            "INSERT INTO CERTS_POLICY " +
                    "   (ID, IAM_POLICY_ID, NAMESPACE_ID, ENDPOINT_ID, " +
                    "   POLICY_NAME, DESCRIPTION, COMMENTS, CREATE_USER, " +
                    "   CREATE_DATE,ITEM_RISK,SUMMARY_RISK,LAST_CERTIFICATION_DECISION,CERTS_APP_INST_ID) " +
                    "VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";

    /**
     * Inserts a policy entitlement definition; the placeholders are grouped 4, 4, 5 and 6 to match
     * the column lines, giving 19 parameters from ID to ATTRIBUTE_LABEL.
     */
    public static final String INSERT_IDCPOLICYATTRIBUTE =
            "INSERT INTO CERTS_POL_ENT_DEFN " +
                    "   (ID, PARENT_ID, POLICY_ID, ATTRIBUTE_ID, " +
                    "   ATTRIBUTE_VALUE, HIGH_PRIVILEGED,UPDATE_DATE,ITEM_RISK, " +
                    "   SUMMARY_RISK,LAST_CERTIFICATION_DECISION,IAM_ATTR_VAL_ID, GLOSSARY_DEF, SHORT_DESCRIPTION, " +
                    "   AUDIT_OBJECTIVE,ENTITY_TYPE,CATEGORY,DATA_OWNER, " +
                    "  ATTRIBUTE_NAME, ATTRIBUTE_LABEL) " +
                    "VALUES ( ?, ?, ?, ?, " +
                    " ?, ?, ?, ?, " +
                    " ?, ?, ?, ?, ?, " +
                    " ?, ?, ?, ?, ?, ?)";

    /**
     * Inserts a role line item where the caller supplies ENTITY_ID as the seventh parameter and
     * LAST_ACTION as the eighth.
     */
    public static final String INSERT_CERTROLE =
            "INSERT INTO CERTD_ROLE " +
                    "   (CERT_ID, ROLE_ID, CERTIFIED_BY, " +
                    "   CERTIFICATION_DATE, CERTIFIED, COMMENTS,ENTITY_ID,LAST_ACTION) " +
                    "VALUES ( ?, ?, ?, " +
                    "        ?, ?, ?, ?,?)";

    /**
     * Writes to the same table as INSERT_IDCUSERROLE, but the caller supplies ENTITY_ID as the
     * fourteenth parameter instead of the sequence, and PARENT_ENTITY_ID comes last.
     */
    public static final String INSERT_IDCROLEMEMBER =
            "INSERT INTO CERTDS_USER_ROLE_ASGN " +
                    "   (CERT_ID, USER_ID, ROLE_ID, " +
                    "   CERTIFIED, COMMENTS, CERTIFICATION_DATE, " +
                    "   SUMMARY_RISK,LAST_CERTIFICATION_DECISION,PROVISIONED_BY_MECH,PROV_BY, " +
                    "   OPEN_SOD_VIOLATION, LAST_CERT_RISK, PROV_MECH_RISK,ENTITY_ID,PARENT_ENTITY_ID) " +
                    "VALUES ( ? , ?, ?, " +
                    "         ? , ?, ?, " +
                    "         ? , ?, ?, ?, " +
                    "         ?, ?, ?, ?, ?)";

    /**
     * Inserts a role-to-policy line item of nine parameters; ISREQUIRED is the seventh and
     * ENTITY_ID and PARENT_ENTITY_ID close the list.
     */
    public static final String INSERT_IDCROLEPOLICY =
            "INSERT INTO CERTD_ROLE_POLICY " +
                    "  (CERT_ID, ROLE_ID, POLICY_ID, CERTIFIED, " +
                    "  COMMENTS, CERTIFICATION_DATE, ISREQUIRED,ENTITY_ID,PARENT_ENTITY_ID) " +
                    "VALUES ( ? , ?, ?, ?, " +
                    "        ? , ?, ? ,?, ?)";

    /**
     * Inserts a policy entitlement line item under a role and policy; POLICY_ATTRIBUTE_ID is the
     * fourth parameter and ENTITY_ID and PARENT_ENTITY_ID are the last two.
     */
    public static final String INSERT_IDCROLEPOLICYATTRIBUTE =
            "INSERT INTO CERTD_POL_ENT_DEFN " +
                    "   (CERT_ID, ROLE_ID, POLICY_ID, POLICY_ATTRIBUTE_ID, " +
                    "   CERTIFIED, COMMENTS, CHANGED_SINCE_LAST, CERTIFICATION_DATE,ENTITY_ID,PARENT_ENTITY_ID) " +
                    "VALUES ( ? , ?, ?, ?, " +
                    "         ? , ?, ?, ? ,?,?)";

    /**
     * Targets the same table and columns as INSERT_IDCENDPOINT and differs only in whitespace and
     * line breaks, which the database ignores.
     */
    public static final String INSERT_IDC_APPLICATION_INSTANCE =
            "INSERT INTO CERTS_APP_INST\n" +
                    "            (\n" +
                    "                ID, IAM_ENDPOINT_ID, ENDPOINT_NAME, NAMESPACE_NAME, DESCRIPTION,\n" +
                    "                CREATEUSER, CREATEDATE, UPDATEUSER, UPDATEDATE, ITEM_RISK, \n" +
                    "                RISK_UPDATE_DATE, NAMESPACE_ID, AUDIT_OBJECTIVE, ENTITY_DISPLAY_NAME, ENTITY_TYPE, \n" +
                    "                CATEGORY, DATA_OWNER\n" +
                    "            ) \n" +
                    "            VALUES \n" +
                    "            (\n" +
                    "                ?, ?, ?, ?, ?,\n" +
                    "                ?, ?, ?, ?, ?,\n" +
                    "                ?, ?, ?, ?, ?,\n" +
                    "                ?, ?\n" +
                    "            )";

    /**
     * Inserts an application-instance line item for a certification; ENTITY_ID is the seventh
     * parameter and LAST_REVIEWER_TASK_UID the tenth and last.
     */
    public static final String INSERT_IDCERT_APPLICATION_INSTANCE =
            "INSERT INTO CERTD_APP_INST\n" +
                    "           (\n" +
                    "               CERT_ID, ENDPOINT_ID, CERTIFIED_BY, CERTIFICATION_DATE, CERTIFIED,\n" +
                    "               COMMENTS, \n" +
                    "               ENTITY_ID,LAST_ACTION,LAST_REVIEWER_ID,LAST_REVIEWER_TASK_UID\n" +
                    "           ) \n" +
                    "           VALUES \n" +
                    "           (\n" +
                    "               ?, ?, ?, ?, ?,\n" +
                    "               ?,\n" +
                    "               ?, ?, ?, ?\n" +
                    "           )";

    /**
     * Inserts an entitlement definition of 21 columns against placeholders grouped 5, 5, 5 and 6;
     * the embedded tabs and newlines are whitespace only. NAMESPACE_NAME is the last parameter,
     * after APP_INSTANCE_DISPLAY_NAME.
     */
    public static final String INSERT_IDC_ENDPOINT_ATTRIBUTE_VALUE =
            "INSERT INTO CERTS_ENT_DEFN\n" +
                    "        \t  (\n" +
                    "        \t\tID, ATTRIBUTE_ID, ENDPOINT_ID, NAMESPACE_ID, ATTR_VALUE, \n" +
                    "                       IAM_ATTR_VAL_ID, CREATEDATE, CREATEUSER, UPDATEDATE, UPDATEUSER, \n" +
                    "                       ITEM_RISK, AUDIT_OBJECTIVE, ENTITY_DISPLAY_NAME, ENTITY_DESCRIPTION, ENTITY_TYPE, \n" +
                    "                       CATEGORY, DATA_OWNER, ATTRIBUTE_NAME, ATTRIBUTE_LABEL, " +
                    "                       APP_INSTANCE_DISPLAY_NAME, NAMESPACE_NAME \n" +
                    "        \t   )\n" +
                    "        \t   VALUES\n" +
                    "        \t   (\n" +
                    "        \t\t\t?,?,?,?,?,\n" +
                    "                               ?,?,?,?,?,\n" +
                    "                               ?,?,?,?,?,\n" +
                    "                               ?,?,?,?,?,? \n" +
                    "        \t   )";

    /**
     * Inserts an entitlement definition line item, binding CERT_ID first, ATTR_VAL_ID second,
     * ENTITY_ID eleventh and CERTIFIED_BY last.
     */
    public static final String INSERT_IDCERT_ATTRIBUTE_VALUES =
            "INSERT INTO CERTD_ENT_DEFN\n" +
                    "              (\n" +
                    "                 CERT_ID, ATTR_VAL_ID, BELONGS_TO_ME, CERTIFICATION_DATE, CERTIFIED,\n" +
                    "                 COMMENTS, GLOSSARY_DEF, TECH_DESCRIPTION, HIGH_PRIVILEGED, \n" +
                    "                 SHORT_DESCRIPTION,ENTITY_ID,LAST_ACTION,CERTIFIED_BY\n" +
                    "              )\n" +
                    "              VALUES\n" +
                    "              (\n" +
                    "                ?,?,?,?,?,?,?,?,?,?,?,?,?\n" +
                    "              )";

    /**
     * Inserts an entitlement assignment line item of 21 columns; the placeholders are split over
     * two lines, and ENTITY_ID, PARENT_ENTITY_ID, NAMESPACE_ID and ENDPOINT_ID are the last four
     * parameters.
     */
    public static final String INSERT_IDC_ENDPOINT_USER =
            "INSERT INTO CERTDS_ENT_ASGN\n" +
                    "            (\n" +
                    "              ATTR_VALUE_ID, CERT_ID, USER_ID, ACCOUNT_ID, ATTRIBUTE_ID, CERTIFIED, \n" +
                    "              COMMENTS, CERTIFICATION_DATE, REMEDIATION_STATUS, REMEDIATION_DATE,\n" +
                    "              REMEDIATION_COMMENTS, ITEM_RISK, SUMMARY_RISK,\n" +
                    "              OPEN_SOD_VIOLATION, PROVISIONED_BY_MECH, PROV_BY, LAST_CERTIFICATION_DECISION,\n" +
                    "              ENTITY_ID,PARENT_ENTITY_ID, NAMESPACE_ID, ENDPOINT_ID\n" +
                    "            )\n" +
                    "            VALUES\n" +
                    "            (\n" +
                    "                ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,\n" +
                    "                ?,?,?,?,?\n" +
                    "            )";

    /**
     * Stores one catalog user-defined field value, binding name, value, entity key and entity type
     * in that order.
     */
    public static final String INSERT_IDC_CATALOG_UDF =
            "INSERT INTO CERTS_CATALOG_UDF\n" +
                    "            (\n" +
                    "                UDF_ATTR_NAME,\n" +
                    "                UDF_VALUE,\n" +
                    "                IDC_ENTITY_KEY, \n" +
                    "                ENTITY_TYPE\n" +
                    "            ) \n" +
                    "            VALUES\n" +
                    "            (\n" +
                    "               ?,?,?,?\n" +
                    "            )";

    /**
     * Stores one user user-defined field, but binds the key second and the value third, the
     * opposite of INSERT_IDC_CATALOG_UDF, so the two binders cannot be swapped.
     */
    public static final String INSERT_IDC_USER_UDF =
            "INSERT INTO CERTS_USR_UDF\n" +
                    "            (\n" +
                    "                MDS_ATTR,\n" +
                    "                IDC_USR_KEY, \n" +
                    "                UDF_VALUE, \n" +
                    "                UDF_TYPE\n" +
                    "            ) \n" +
                    "            VALUES\n" +
                    "            (\n" +
                    "               ?,?,?,?\n" +
                    "            )";

    /**
     * Sets one reviewer action row found by the triple ENTITY_ID, ENTITY_TYPE and TASK_UID, which
     * are parameters 6, 7 and 8 after the five SET values; RECIPIENT_ID is the fifth.
     */
    public static final String UPDATE_CERTTASKACTION_ACTION =
            "UPDATE CERT_TASK_ACTION\n" +
                    "SET\n" +
                    "ACTION = ?, ACTION_COMMENTS = ?, ACTION_DATE =?, \n" +
                    "ACTION_STATUS_END_DATE =?, RECIPIENT_ID = ?\n" +
                    "WHERE\n" +
                    "ENTITY_ID = ? AND\n" +
                    "ENTITY_TYPE = ? AND\n" +
                    "TASK_UID = ?";

    /**
     * Ends at "ENTITY_TYPE = " with no value, so the caller must append the entity-type text
     * before preparing it. The six ? parameters are ACTION, ACTION_COMMENTS, ACTION_DATE,
     * ACTION_STATUS_END_DATE, TASK_UID and the parent ENTITY_ID, and the subquery limits the
     * update to action rows of account line items under that parent.
     */
    public static final String UPDATE_CERTTASKACTION_ACCT =
            "UPDATE CERT_TASK_ACTION\n" +
                    "SET\n" +
                    "ACTION = ?, ACTION_COMMENTS = ?, ACTION_DATE =?, ACTION_STATUS_END_DATE = ? \n" +
                    "WHERE\n" +
                    "TASK_UID = ?\n" +
                    "AND ENTITY_ID IN (SELECT ENTITY_ID FROM CERTD_USER_ACCT WHERE PARENT_ENTITY_ID = ?)\n" +
                    "AND ENTITY_TYPE = ";

    /**
     * Has the same open ending and parameter order as UPDATE_CERTTASKACTION_ACCT, but selects
     * children from the account entitlement line items.
     */
    public static final String UPDATE_CERTTASKACTION_ACCT_ATTR =
            "UPDATE CERT_TASK_ACTION\n" +
                    "SET\n" +
                    "ACTION = ?, ACTION_COMMENTS = ?, ACTION_DATE =?, ACTION_STATUS_END_DATE = ? \n" +
                    "WHERE\n" +
                    "TASK_UID = ?\n" +
                    "AND ENTITY_ID IN (SELECT ENTITY_ID FROM CERTD_ACCT_ENT_ASGN WHERE PARENT_ENTITY_ID = ?)\n" +
                    "AND ENTITY_TYPE = ";

    /**
     * Has the same open ending and parameter order as UPDATE_CERTTASKACTION_ACCT, but selects
     * children from the role-assignment line items.
     */
    public static final String UPDATE_CERTTASKACTION_ROLE =
            "UPDATE CERT_TASK_ACTION\n" +
                    "SET\n" +
                    "ACTION = ?, ACTION_COMMENTS = ?, ACTION_DATE =?, ACTION_STATUS_END_DATE = ? \n" +
                    "WHERE\n" +
                    "TASK_UID = ?\n" +
                    "AND ENTITY_ID IN (SELECT ENTITY_ID FROM CERTDS_USER_ROLE_ASGN WHERE PARENT_ENTITY_ID = ?)\n" +
                    "AND ENTITY_TYPE = ";

    /**
     * Inserts a reviewer action row of thirteen parameters, ENTITY_ID, ENTITY_TYPE and TASK_UID
     * first and PARENT_ENTITY_ID and PARENT_ENTITY_TYPE last.
     */
    public static final String INSERT_CERTTASKACTION =
            " INSERT INTO CERT_TASK_ACTION\n" +
                    "    (ENTITY_ID, ENTITY_TYPE, TASK_UID, CERT_STATE, REVIEWER_ID,\n" +
                    "     REVIEWER_TYPE, ACTION, ACTION_COMMENTS, ACTION_DATE, ACTION_STATUS_END_DATE, RECIPIENT_ID,\n" +
                    "     PARENT_ENTITY_ID,PARENT_ENTITY_TYPE)\n" +
                    " VALUES ( ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?,?)";

    /**
     * Ends with "ENTITY_ID IN ", so the caller must append a parenthesised id list. NVL turns a
     * null ACTION into -1, so DECISION always holds a number: an entity with no action yet comes
     * back as -1.
     */
    public static final String QUERY_CERTTASKACTION_PHASE_ACTIONS =
            "SELECT ENTITY_ID, NVL(ACTION, -1) AS DECISION FROM CERT_TASK_ACTION\n" +
                    "  WHERE ENTITY_TYPE = ? AND CERT_STATE = ? \n" +
                    "        AND ENTITY_ID IN ";


    /**
     * Records which line items an action event covered, binding ID, EVENT_ID, CERT_ID, the
     * line-item entity, the detail entity and its type, then CERT_TYPE.
     */
    public static String INSERT_ACTION_HISTORY_SCOPE =
            "INSERT\n" +
                    "INTO CERT_ACTION_HISTORY_SCOPE\n" +
                    "(ID, EVENT_ID, CERT_ID, LINE_ITEM_EID, \n" +
                    "LINE_ITEM_DETAIL_EID, LINE_ITEM_DETAIL_TYPE, CERT_TYPE)\n" +
                    "VALUES\n" +
                    "(?,?,?,?,?,?,?)\n";

    /**
     * Records one action event of twelve parameters; its event_id column holds the same kind of
     * value as EVENT_ID in INSERT_ACTION_HISTORY_SCOPE, so both inserts can be bound with one
     * event id.
     */
    public static String INSERT_ACTION_HISTORY =
            "INSERT\n" +
                    "INTO CERT_ACTION_HISTORY\n" +
                    "(event_id, event_timestamp, actor_id, actor_task_uid, recipient_id, recipient_task_uid, action, comments, cert_state, related_cert_id, actor_display_name, recipient_display_name)\n" +
                    "VALUES\n" +
                    "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?)";

    /**
     * Writes six risk values to one role grant found by the pair USR_KEY and UGP_KEY, which are
     * parameters 7 and 8.
     */
    public static final String UPDATE_ROLEGRANTRISK = "UPDATE USG SET USG_ITEM_RISK = ?," +
            "             USG_SUMMARY_RISK = ?," +
            "             USG_LAST_CERT_DECISION = ?," +
            "             USG_LAST_CERT_RISK = ?," +
            "             USG_PROV_MECH_RISK = ?," +
            "             USG_RISK_UPDATE_DATE = ? " +
            " WHERE USR_KEY = ? AND UGP_KEY = ?";


    /**
     * Writes the same six risk fields to one account found by OIU_KEY, the seventh parameter.
     */
    public static final String UPDATE_ACCOUNTRISK = "UPDATE OIU SET OIU_ITEM_RISK = ?," +
            "      OIU_SUMMARY_RISK = ?," +
            "      OIU_LAST_CERT_DECISION = ?," +
            "      OIU_LAST_CERT_RISK = ?," +
            "      OIU_PROV_MECH_RISK = ?," +
            "      OIU_RISK_UPDATE_DATE = ? " +
            " WHERE OIU_KEY = ?";


    /**
     * Writes the same six risk fields to one entitlement assignment found by ENT_ASSIGN_KEY, the
     * seventh parameter.
     */
    public static final String UPDATE_ACCTATTRRISK = "UPDATE ENT_ASSIGN SET ENT_ASSIGN_ITEM_RISK = ?," +
            "      ENT_ASSIGN_SUMMARY_RISK = ?," +
            "      ENT_ASSIGN_LAST_CERT_DECISION = ?," +
            "      ENT_ASSIGN_LAST_CERT_RISK = ?," +
            "      ENT_ASSIGN_PROV_MECH_RISK = ?," +
            "      ENT_ASSIGN_RISK_UPDATE_DATE = ? " +
            " WHERE ENT_ASSIGN_KEY = ?";


    /**
     * Writes a user's summary risk, update date, four high-risk flags and three per-kind summary
     * risks, then takes USR_KEY as the tenth parameter.
     */
    public static final String UPDATE_USERRISK = "UPDATE USR SET USR_SUMMARY_RISK=?," +
            "      USR_RISK_UPDATE_DATE=?," +
            "      USR_HAS_HIGH_RISK_ENTITLEMENT=?," +
            "      USR_HAS_HIGH_RISK_RESOURCE=?," +
            "      USR_HAS_HIGH_RISK_PROV_METH=?," +
            "      USR_HAS_HIGH_RISK_ROLE=?," +
            "      USR_ACCOUNT_SUMMARY_RISK=?," +
            "      USR_ENTITLEMENT_SUMMARY_RISK=?," +
            "      USR_ROLE_SUMMARY_RISK=? " +
            " WHERE USR_KEY = ?";


    /**
     * Fills in risk only where ITEM_RISK is still null, so values already set are kept. UPPER on
     * both sides makes the type match case-insensitive: binding "role" also updates rows stored as
     * "Role" or "ROLE".
     */
    public static final String UPDATE_CATRISK =
            "UPDATE CATALOG SET ITEM_RISK = ?, RISK_UPDATE_DATE=? " +
                    " WHERE ITEM_RISK IS NULL AND UPPER(ENTITY_TYPE)=UPPER(?)";


    /**
     * Stamps every catalog row that has no RISK_UPDATE_DATE yet, across all entity types, with the
     * single date bound.
     */
    public static final String UPDATE_CATRISKDATE =
            "UPDATE CATALOG SET RISK_UPDATE_DATE=?"
                    + " WHERE RISK_UPDATE_DATE IS NULL";

    /**
     * Returns one row whose value is the latest certification create date for the bound username,
     * or null when that user appears in no certification, since MAX over no rows gives null.
     */
    public static final String GET_LASTCERTDATE_FORUSER =
            "SELECT MAX(cert_certs.createdate) " +
                    "  FROM cert_certs JOIN certd_user ON cert_certs.id = certd_user.cert_id " +
                    "                  JOIN certs_user ON certd_user.user_id = certs_user.id " +
                    "  WHERE certs_user.username = ?";

    /**
     * Uses a named :endpointnames list that the caller's query layer must expand; SELECT * returns
     * every stored row for each name, with no reduction to one row per name.
     */
    public static final String GET_IDCENDPOINTS = "SELECT * FROM CERTS_APP_INST WHERE ENDPOINT_NAME IN ( :endpointnames )";

    /**
     * Returns a role row only where that row holds both the latest UPDATEDATE and the largest ID
     * among rows with its name, because the two maxima are computed separately and must both
     * match; a null UPDATEDATE never matches. :rolenames is a named list parameter.
     */
    public static final String GET_IDCROLES =
            "SELECT ROLES.* \n" +
                    "FROM CERTS_ROLE ROLES,\n" +
                    "(SELECT MAX(UPDATEDATE) MAXUPDATEDATE, ROLENAME, MAX(ID) MAXID\n" +
                    "FROM CERTS_ROLE\n" +
                    "WHERE ROLENAME IN (:rolenames)\n" +
                    "GROUP BY ROLENAME\n" +
                    ") MAXRESULTS\n" +
                    "WHERE ROLES.ROLENAME = MAXRESULTS.ROLENAME\n" +
                    "AND ROLES.UPDATEDATE = MAXRESULTS.MAXUPDATEDATE\n" +
                    "AND ROLES.ID = MAXRESULTS.MAXID";

    /**
     * Picks users by name with the same rule as GET_IDCROLES: the row must hold both the latest
     * UPDATEDATE and the largest ID for its USERNAME.
     */
    public static final String GET_IDCUSERS =
            "SELECT USERS.*\n" +
                    "FROM CERTS_USER USERS ,\n" +
                    "  (SELECT MAX(UPDATEDATE) MAXUPDATEDATE,\n" +
                    "    USERNAME,\n" +
                    "    MAX(ID) MAXID\n" +
                    "  FROM CERTS_USER\n" +
                    "  WHERE USERNAME IN (:usernames)\n" +
                    "  GROUP BY USERNAME\n" +
                    "  ) MAXRESULTS\n" +
                    "WHERE USERS.USERNAME = MAXRESULTS.USERNAME\n" +
                    "AND USERS.UPDATEDATE = MAXRESULTS.MAXUPDATEDATE\n" +
                    "AND USERS.ID         = MAXRESULTS.MAXID";

    /**
     * Picks policies with the same rule as GET_IDCROLES, using UPDATE_DATE and POLICY_NAME in
     * place of UPDATEDATE and ROLENAME.
     */
    public static final String GET_IDCPOLICIES =
            "SELECT POLICIES.* \n" +
                    "FROM CERTS_POLICY POLICIES,\n" +
                    "(SELECT MAX(UPDATE_DATE) MAXUPDATEDATE, POLICY_NAME, MAX(ID) MAXID\n" +
                    "FROM CERTS_POLICY\n" +
                    "WHERE POLICY_NAME IN (:policyNames)\n" +
                    "GROUP BY policy_NAME\n" +
                    ") MAXRESULTS\n" +
                    "WHERE POLICIES.POLICY_NAME = MAXRESULTS.POLICY_NAME\n" +
                    "AND POLICIES.UPDATE_DATE = MAXRESULTS.MAXUPDATEDATE\n" +
                    "AND POLICIES.ID = MAXRESULTS.MAXID";

    /**
     * Aliases USER_ID as ID, so row mapping reads the user id under ID; the :entityId named
     * parameter selects one user line item.
     */
    public static final String GET_IDCERTUSER_BY_ENTITY_ID =
            "SELECT\n" +
                    "                CERTD_USER.CERT_ID,\n" +
                    "                CERTD_USER.USER_ID as ID,\n" +
                    "                CERTD_USER.ENTITY_ID,\n" +
                    "                CERTD_USER.LAST_ACTION,\n" +
                    "                CERTD_USER.WORKS_FOR_ME,\n" +
                    "                CERTD_USER.LAST_REVIEWER_ID,\n" +
                    "                CERTD_USER.LAST_REVIEWER_TASK_UID,\n" +
                    "                CERTD_USER.REPORTS_TO,\n" +
                    "                CERTD_USER.PHASE_DECISION_CONFLICT\n" +
                    "            FROM\n" +
                    "                CERTD_USER\n" +
                    "            WHERE\n" +
                    "                CERTD_USER.ENTITY_ID = :entityId ";


    /**
     * Appends the LINE_ITEM_REASSIGNED constant into the SQL text when the string is built. The IS
     * NULL branch is needed because "<>" against a null WORKS_FOR_ME yields unknown in SQL and
     * would drop rows with no value.
     */
    public static final String GET_IDCUSERS_FOR_LASTCERTDECISION =
            "SELECT certs_user.id, certs_user.iam_user_id, certd_user.works_for_me " +
                    "   FROM certs_user JOIN certd_user ON certs_user.id = certd_user.user_id " +
                    "  WHERE certd_user.cert_id = ? " +
                    "   AND (certd_user.works_for_me IS NULL OR " +
                    "        certd_user.works_for_me <> " + CertificationConstants.LINE_ITEM_REASSIGNED + ")";

    /**
     * Updates a last-decision row found by five IAM ids, parameters 4 to 8; because they are
     * compared with "=", binding null for any of them matches no row.
     */
    public static final String UPDATE_LASTCERT_DECISIONS =
            "UPDATE CERT_LAST_DECISION SET CERT_ID = ?," +
                    "SIGN_OFF_DATE = ?," +
                    "LAST_DECISION = ? " +
                    "WHERE IAM_USER_ID = ? AND IAM_ROLE_ID = ? AND IAM_ACCOUNT_ID = ? AND IAM_POLICY_ID = ? AND IAM_ATTR_VAL_ID = ?";

    /**
     * Ends with "IN ", so the caller must append a parenthesised key list. The LEFT JOIN still
     * returns catalog rows that have no hierarchical attribute, with CATALOG_ID null.
     */
    public static final String CATALOG_HIERARCHICAL = "SELECT C.ENTITY_KEY AS ENTITY_KEY, CHA.CATALOG_ID AS CATALOG_ID FROM CATALOG C LEFT JOIN CATALOG_HIERARCHICAL_ATTR CHA ON C.CATALOG_ID=CHA.CATALOG_ID WHERE C.ENTITY_KEY IN ";
}
