package oracle.iam.certification.dao.jpa;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.persistence.Query;
import javax.persistence.TemporalType;

import oracle.iam.certification.dao.UserCertificationDao;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.IDCUser;
import org.springframework.dao.DataAccessException;

/**
 * Native-SQL data access for certd_user rows: the filtered id and row queries, the insert and the
 * update.
 */
public class JpaUserCertificationDaoImpl extends BaseJpaDao
  implements UserCertificationDao, CertificationConstants
{
  /**
   * The left joins are here only so the appended filters can reach account, role, entitlement and
   * UDF columns. Without distinct, one entity id comes back once per joined combination. Every
   * query ending in "where 1=1" lets callers append " AND ..." fragments without checking whether
   * a first condition exists.
   */
  public static final String QUERY_ENTITY_ID_BATCH = "select\ncertd_user.entity_id\nfrom\ncerts_user\njoin certd_user on certs_user.id = certd_user.user_id and\ncertd_user.cert_id= ?\nleft join certd_user_acct on certd_user_acct.user_id = certs_user.id\nleft join certs_account on certs_account.id = certd_user_acct.account_id\nleft join certds_user_role_asgn on certds_user_role_asgn.user_id = certs_user.id\nleft join certs_role on certs_role.id = certds_user_role_asgn.role_id\nleft join certd_acct_ent_asgn on certd_acct_ent_asgn.user_id = certd_user.user_id and certd_acct_ent_asgn.account_id = certd_user_acct.account_id\nleft join certs_acct_ent_asgn on certd_acct_ent_asgn.account_attribute_id = certs_acct_ent_asgn.id\nleft join certs_usr_udf on certs_user.id = certs_usr_udf.idc_usr_key\n where 1=1\n";
  /**
   * The inner join keeps only entities that have an action row for this task. The positional
   * parameters are cert_id first and task_uid second.
   */
  public static final String QUERY_ENTITY_ID_WITH_TASK_UID = new StringBuilder().append("select\ncertd_user.entity_id\nfrom\ncerts_user\njoin certd_user on certs_user.id = certd_user.user_id and\ncertd_user.cert_id= ?\njoin cert_task_action on certd_user.entity_id = cert_task_action.entity_id and cert_task_action.task_uid = ? and cert_task_action.entity_type =").append(CertificationConstants.EntityType.USER.key()).append("\n").append("left join certd_user_acct on certd_user_acct.user_id = certs_user.id\n").append("left join certs_account on certs_account.id = certd_user_acct.account_id\n").append("left join certds_user_role_asgn on certds_user_role_asgn.user_id = certs_user.id\n").append("left join certs_role on certs_role.id = certds_user_role_asgn.role_id\n").append("left join certd_acct_ent_asgn on certd_acct_ent_asgn.user_id = certd_user.user_id and certd_acct_ent_asgn.account_id = certd_user_acct.account_id\n").append("left join certs_acct_ent_asgn on certd_acct_ent_asgn.account_attribute_id = certs_acct_ent_asgn.id\n").append("left join certs_usr_udf on certs_user.id = certs_usr_udf.idc_usr_key\n").append(" where 1=1\n").toString();

  /**
   * The LITE forms join only the UDF table, so only certs_user and UDF filters apply to them.
   */
  public static final String QUERY_ENTITY_ID_LITE_DB = "SELECT CERTD_USER.ENTITY_ID\nFROM\nCERTS_USER\nJOIN CERTD_USER ON CERTS_USER.ID = CERTD_USER.USER_ID AND CERTD_USER.CERT_ID = ?\nLEFT JOIN CERTS_USR_UDF ON CERTS_USER.ID = CERTS_USR_UDF.IDC_USR_KEY\nWHERE 1=1\n";
  public static final String QUERY_ENTITY_ID_LITE_TASK = "SELECT CERTD_USER.ENTITY_ID\nFROM\nCERTS_USER\nJOIN CERTD_USER ON CERTS_USER.ID = CERTD_USER.USER_ID AND CERTD_USER.CERT_ID = ?\nJOIN CERT_TASK_ACTION ON CERTD_USER.ENTITY_ID = CERT_TASK_ACTION.ENTITY_ID AND CERT_TASK_ACTION.TASK_UID = ? AND CERT_TASK_ACTION.ENTITY_TYPE = 9 LEFT JOIN CERTS_USR_UDF ON CERTS_USER.ID = CERTS_USR_UDF.IDC_USR_KEY\nWHERE 1=1\n";

  /**
   * These counts have the same join shape as the LITE id queries, so their totals match those
   * listings.
   */
  public static final String QUERY_COUNT_USER_LITE_DB = "SELECT COUNT(*)\nFROM\nCERTS_USER\nJOIN CERTD_USER ON CERTS_USER.ID = CERTD_USER.USER_ID AND CERTD_USER.CERT_ID = ?\nLEFT JOIN CERTS_USR_UDF ON CERTS_USER.ID = CERTS_USR_UDF.IDC_USR_KEY\nWHERE 1=1\n";
  public static final String QUERY_COUNT_USER_LITE_TASK = "SELECT COUNT(*)\nFROM\nCERTS_USER\nJOIN CERTD_USER ON CERTS_USER.ID = CERTD_USER.USER_ID AND CERTD_USER.CERT_ID = ?\nJOIN CERT_TASK_ACTION ON CERTD_USER.ENTITY_ID = CERT_TASK_ACTION.ENTITY_ID AND CERT_TASK_ACTION.TASK_UID = ? AND CERT_TASK_ACTION.ENTITY_TYPE = 9 LEFT JOIN CERTS_USR_UDF ON CERTS_USER.ID = CERTS_USR_UDF.IDC_USR_KEY\nWHERE 1=1\n";

  /**
   * Closes a parenthesis the caller opens around a subquery and leaves a "WHERE 1=1" for further
   * filters.
   */
  public static final String QUERY_TRAILER = " ) WHERE 1=1 ";

  /**
   * Decision columns come from cert_task_action but use the same aliases as
   * QUERY_GET_CERTS_USER_BATCH_LIST_DB, so one row mapping can read either result. NVL uses
   * certd_user.comments when the task action has no comment.
   */
  public static final String QUERY_GET_CERTS_USER_BATCH_LITE_TASK = "select  certs_user.*, certd_user.cert_id, UPPER(certd_user.certified_by) AS certified_by, \ncert_task_action.action_date as certification_date, cert_task_action.action \nas works_for_me, certd_user.phase_decision_conflict, \nNVL(cert_task_action.action_comments,certd_user.comments) as cert_comments, certd_user.reports_to, \ncertd_user.entity_id, cert_task_action.action as last_action, \ncert_task_action.reviewer_id as last_reviewer_id, cert_task_action.task_uid \nas last_reviewer_task_uid from\ncerts_user \njoin certd_user on certs_user.id = certd_user.user_id and certd_user.cert_id= ? \njoin cert_task_action on certd_user.entity_id = cert_task_action.entity_id\n  and cert_task_action.task_uid = ? and cert_task_action.entity_type = 9 \nwhere 1=1\n";

  public static final String QUERY_GET_CERTS_USER_BATCH_LIST_DB = "select certs_user.*,\ncertd_user.cert_id,\nUPPER(certd_user.certified_by) AS certified_by,\ncertd_user.certification_date,\ncertd_user.works_for_me,\ncertd_user.phase_decision_conflict,\ncertd_user.comments as cert_comments,\ncertd_user.reports_to,\ncertd_user.entity_id,\ncertd_user.last_action,\ncertd_user.last_reviewer_id,\ncertd_user.last_reviewer_task_uid\nfrom\ncerts_user\njoin certd_user on certs_user.id = certd_user.user_id and\ncertd_user.cert_id = ?\nwhere 1=1\n";
  /**
   * distinct is needed because each account, role and entitlement left join adds a row for the
   * same user.
   */
  public static final String QUERY_GET_CERTS_USER_BATCH = "select\ndistinct certs_user.*,\ncertd_user.cert_id,\nUPPER(certd_user.certified_by) AS certified_by,\ncertd_user.certification_date,\ncertd_user.works_for_me,\ncertd_user.phase_decision_conflict,\ncertd_user.comments as cert_comments,\ncertd_user.reports_to,\ncertd_user.entity_id,\ncertd_user.last_action,\ncertd_user.last_reviewer_id,\n certd_user.last_reviewer_task_uid\n from\ncerts_user\njoin certd_user on certs_user.id = certd_user.user_id and\ncertd_user.cert_id= ?\nleft join certd_user_acct on certd_user_acct.user_id = certs_user.id\nleft join certs_account on certs_account.id = certd_user_acct.account_id\nleft join certds_user_role_asgn on certds_user_role_asgn.user_id = certs_user.id\nleft join certs_role on certs_role.id = certds_user_role_asgn.role_id\nleft join certd_acct_ent_asgn on certd_acct_ent_asgn.user_id = certd_user.user_id and certd_acct_ent_asgn.account_id = certd_user_acct.account_id\nleft join certs_acct_ent_asgn on certd_acct_ent_asgn.account_attribute_id = certs_acct_ent_asgn.id\nleft join certs_usr_udf on certs_user.id = certs_usr_udf.idc_usr_key\n where 1=1\n";
  public static final String QUERY_GET_CERTS_USER_WITH_TASK_UID = new StringBuilder().append("select\ndistinct certs_user.*,\ncertd_user.cert_id,\nUPPER(certd_user.certified_by) AS certified_by,\ncert_task_action.action_date as certification_date,\ncert_task_action.action as works_for_me,\ncertd_user.phase_decision_conflict,\nNVL(cert_task_action.action_comments,certd_user.comments) as cert_comments,\ncertd_user.reports_to,\ncertd_user.entity_id,\ncert_task_action.action as last_action,\ncert_task_action.reviewer_id as last_reviewer_id,\n cert_task_action.task_uid as last_reviewer_task_uid\n from\ncerts_user\njoin certd_user on certs_user.id = certd_user.user_id and\ncertd_user.cert_id= ?\njoin cert_task_action on certd_user.entity_id = cert_task_action.entity_id and cert_task_action.task_uid = ? and cert_task_action.entity_type =").append(CertificationConstants.EntityType.USER.key()).append("\n").append("left join certd_user_acct on certd_user_acct.user_id = certs_user.id\n").append("left join certs_account on certs_account.id = certd_user_acct.account_id\n").append("left join certds_user_role_asgn on certds_user_role_asgn.user_id = certs_user.id\n").append("left join certs_role on certs_role.id = certds_user_role_asgn.role_id\n").append("left join certd_acct_ent_asgn on certd_acct_ent_asgn.user_id = certd_user.user_id and certd_acct_ent_asgn.account_id = certd_user_acct.account_id\n").append("left join certs_acct_ent_asgn on certd_acct_ent_asgn.account_attribute_id = certs_acct_ent_asgn.id\n").append("left join certs_usr_udf on certs_user.id = certs_usr_udf.idc_usr_key\n").append(" where 1=1\n").toString();

  /**
   * Parameter order is works_for_me, last_action, comments, certified_by, certification_date,
   * entity_id.
   */
  public static final String QUERY_CERTIFY_USER = "update certd_user\nset works_for_me = ?, \nlast_action= ?, \ncomments = ?,\ncertified_by= ? ,\ncertification_date= ? \nwhere entity_id= ?";

  /**
   * The caller appends a parenthesised id list after "in". The comments value is bound first.
   */
  public static final String QUERY_UPDATE_USER_COMMENTS = "update certd_user\nset comments = ? \nwhere entity_id in ";

  public static final String QUERY_INSERT_IDC_USERS = " INSERT INTO CERTD_USER             (CERT_ID, USER_ID, COMMENTS, WORKS_FOR_ME, REPORTS_TO,             LAST_ACTION,LAST_REVIEWER_ID,LAST_REVIEWER_TASK_UID,CERTIFIED_BY,             CERTIFICATION_DATE, PHASE_DECISION_CONFLICT, ENTITY_ID)             VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ? , ?, ?)";
  public static final String QUERY_INSERT_IDC_USERS_INTERNAL_SEQ = " INSERT INTO CERTD_USER             (CERT_ID, USER_ID, COMMENTS, WORKS_FOR_ME, REPORTS_TO,             LAST_ACTION,LAST_REVIEWER_ID,LAST_REVIEWER_TASK_UID,CERTIFIED_BY,             CERTIFICATION_DATE, PHASE_DECISION_CONFLICT, ENTITY_ID)             VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ? , ?,CERTD_USER_SEQ.NEXTVAL)";

  /**
   * Maps a filter key to an SQL fragment that ends in an operator, so the caller appends the value
   * after it. It is filled once in the static block below.
   */
  private static final Map<String, QueryParam> ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASK_UID = new HashMap<>();

  @Override
  public void insertIDCCertUsers(List<IDCUser> users)
    throws DataAccessException
  {
    // A null or empty list inserts nothing.
    if (users != null) {
      for (IDCUser user : users) {

        // An entity id of -1 means the id is taken from the sequence
        String queryString = " INSERT INTO CERTD_USER             (CERT_ID, USER_ID, COMMENTS, WORKS_FOR_ME, REPORTS_TO,             LAST_ACTION,LAST_REVIEWER_ID,LAST_REVIEWER_TASK_UID,CERTIFIED_BY,             CERTIFICATION_DATE, PHASE_DECISION_CONFLICT, ENTITY_ID)             VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ? , ?,CERTD_USER_SEQ.NEXTVAL)";
        // These two literals are the same text as QUERY_INSERT_IDC_USERS_INTERNAL_SEQ and
        // QUERY_INSERT_IDC_USERS, so a column change must be made in all four places. Unboxing
        // with longValue() means a null entity id throws NullPointerException here.
        if (user.getEntityId().longValue() != -1L) {
          queryString = " INSERT INTO CERTD_USER             (CERT_ID, USER_ID, COMMENTS, WORKS_FOR_ME, REPORTS_TO,             LAST_ACTION,LAST_REVIEWER_ID,LAST_REVIEWER_TASK_UID,CERTIFIED_BY,             CERTIFICATION_DATE, PHASE_DECISION_CONFLICT, ENTITY_ID)             VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ? , ?, ?)";
        }
        Query query = getEntityManager().createNativeQuery(queryString)
          .setParameter(1, user.getCertificationId())
          .setParameter(2, user.getId())
          .setParameter(3, user.getCertificationComments())
          .setParameter(4, user.getWorksForMe())
          .setParameter(5, user.getReportsToUserId())
          .setParameter(6, user.getLastAction())
          .setParameter(7, user.getLastReviewerId())
          .setParameter(8, user.getLastReviewerTaskUid())
          .setParameter(9, user.getCertifiedBy())
          .setParameter(10, user.getCertificationDate(), TemporalType.TIMESTAMP)
          .setParameter(11, Integer.valueOf(CertificationConstants.PhaseDecisionConflict.NO_CONFLICT.getId()));

        // This check must match the one that chose the statement: the sequence form has only 11
        // placeholders, and the explicit form needs a 12th value.
        if (user.getEntityId().longValue() != -1L) {
          query.setParameter(12, user.getEntityId());
        }
        // Each user is its own statement. If a later insert fails, the earlier ones have already
        // run, and whether they are undone depends on the enclosing transaction.
        query.executeUpdate();
      }
    }
  }
  static {
    ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASK_UID.put("status", new QueryParam("status", " AND certd_user.works_for_me = ", Boolean.valueOf(false)));

    ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASK_UID.put("statusNull", new QueryParam("statusNull", " AND certd_user.works_for_me is null and 0 > ", Boolean.valueOf(false)));

    ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASK_UID.put("summaryRisk", new QueryParam("summaryRisk", " AND certs_user.summary_risk = ", Boolean.valueOf(false)));

    ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASK_UID.put("roleSummaryRisk", new QueryParam("roleSummaryRisk", " AND certs_user.role_summary_risk = ", Boolean.valueOf(false)));

    ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASK_UID.put("accountSummaryRisk", new QueryParam("accountSummaryRisk", " AND certs_user.account_summary_risk = ", Boolean.valueOf(false)));

    ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASK_UID.put("entitlementSummaryRisk", new QueryParam("entitlementSummaryRisk", " AND certs_user.entitlement_summary_risk = ", Boolean.valueOf(false)));

    // certs_role, certs_account and certs_acct_ent_asgn are joined only in the full queries, not
    // the LITE ones, so these four filters need the full form.
    ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASK_UID.put("roleDisplayName", new QueryParam("roleDisplayName", " AND UPPER(certs_role.entity_display_name) like  ", Boolean.valueOf(false)));

    ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASK_UID.put("resourceName", new QueryParam("resourceName", " AND UPPER(certs_account.entity_display_name) like  ", Boolean.valueOf(false)));

    ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASK_UID.put("entitlementName", new QueryParam("entitlementName", " AND UPPER(certs_acct_ent_asgn.glossary_def) like  ", Boolean.valueOf(false)));

    ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASK_UID.put("accountName", new QueryParam("accountName", " AND UPPER(certs_account.account_name) like  ", Boolean.valueOf(false)));

    // cert_task_action is joined only in the task-uid queries, so this filter, worksForMeNull and
    // excludeLineItemStatus work only with those queries.
    ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASK_UID.put("worksForMe", new QueryParam("worksForMe", " AND cert_task_action.action = ", Boolean.valueOf(false)));

    ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASK_UID.put("worksForMeNull", new QueryParam("worksForMe", " AND cert_task_action.action is null ", Boolean.valueOf(false)));

    ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASK_UID.put("excludeLineItemStatus", new QueryParam("excludeLineItemStatus", " AND cert_task_action.action <> ", Boolean.valueOf(false)));
  }
}
