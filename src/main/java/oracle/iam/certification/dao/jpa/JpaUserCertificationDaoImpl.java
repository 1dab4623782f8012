/*
 * Stores and reads user-certification decisions: a CERTD_USER row per reviewed user, child rows
 * for that user's roles, accounts and entitlement assignments, and per-task rows in
 * CERT_TASK_ACTION. Writes run through the JPA EntityManager, one statement per item, or through
 * Spring's JdbcTemplate in batches in the methods whose names end in JDBC. Reads start from a base
 * SQL text, let DaoUtils append filter, UDF and sort fragments while collecting bind values in
 * text order, and then page with the JPA limits. With a task uid, decision columns come from that
 * task's action rows. The only shared state is a static filter map filled at class load.
 */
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
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedList;
import javax.persistence.EntityManager;
import oracle.iam.certification.vo.IDCAccountAttributeAndRoleWrapper;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.oimcommon.utils.ListBatcher;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import java.util.HashSet;
import java.util.Set;
import oracle.iam.certification.vo.CatalogItemWrapper;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import oracle.iam.certification.vo.IDCAccount;
import oracle.iam.certification.vo.IDCAccountAttribute;
import oracle.iam.certification.vo.IDCUserAccount;
import oracle.iam.certification.vo.IDCUserAccountAttribute;
import oracle.iam.certification.vo.IDCUserRole;
import oracle.iam.certification.vo.IdentityCertification;
import java.util.Date;
import oracle.iam.certification.vo.CertificationTaskAction;
import oracle.iam.certification.vo.IDCRole;
import oracle.iam.certification.vo.IDCRoleUser;
import oracle.iam.certification.vo.base.AbstractDomainObject;
import org.springframework.beans.BeanUtils;
import oracle.iam.certification.vo.IDCEndPointUser;
import oracle.iam.certification.dao.domain.CertificationEntity;
import oracle.iam.certification.vo.UserCertificationFilters;
import oracle.iam.platform.utils.vo.OIMType;

/**
 * The entity manager, the JDBC templates, batchSize and helpers such as getSQLTimestamp,
 * getIDCUserList and appendUDFParam come from BaseJpaDao. Implementing CertificationConstants
 * brings EntityType, PhaseDecisionConflict, LINE_ITEM_REASSIGNED, LINE_ITEM_REVOKED,
 * STATUS_CERTIFIED and STATE_FINAL_REVIEW into scope unqualified, which is why the methods below
 * use them without a prefix.
 */
public class JpaUserCertificationDaoImpl extends BaseJpaDao
  implements UserCertificationDao, CertificationConstants
{
  /**
   * Entity ids of a certification's users, with outer joins to their accounts, roles, entitlement
   * assignments and UDF row, so that filters on any of those tables can be appended after the
   * closing where 1=1. Its single placeholder is the certification id.
   */
  public static final String QUERY_ENTITY_ID_BATCH = "select\ncertd_user.entity_id\nfrom\ncerts_user\njoin certd_user on certs_user.id = certd_user.user_id and\ncertd_user.cert_id= ?\nleft join certd_user_acct on certd_user_acct.user_id = certs_user.id\nleft join certs_account on certs_account.id = certd_user_acct.account_id\nleft join certds_user_role_asgn on certds_user_role_asgn.user_id = certs_user.id\nleft join certs_role on certs_role.id = certds_user_role_asgn.role_id\nleft join certd_acct_ent_asgn on certd_acct_ent_asgn.user_id = certd_user.user_id and certd_acct_ent_asgn.account_id = certd_user_acct.account_id\nleft join certs_acct_ent_asgn on certd_acct_ent_asgn.account_attribute_id = certs_acct_ent_asgn.id\nleft join certs_usr_udf on certs_user.id = certs_usr_udf.idc_usr_key\n where 1=1\n";
  /**
   * Task-scoped form of the entity id query. The inner join to CERT_TASK_ACTION keeps only users
   * with an action row for the given task, so the placeholders are the certification id and then
   * the task uid. It is assembled with a StringBuilder because the entity type comes from
   * EntityType.USER.key() when the class loads.
   */
  public static final String QUERY_ENTITY_ID_WITH_TASK_UID = new StringBuilder().append("select\ncertd_user.entity_id\nfrom\ncerts_user\njoin certd_user on certs_user.id = certd_user.user_id and\ncertd_user.cert_id= ?\njoin cert_task_action on certd_user.entity_id = cert_task_action.entity_id and cert_task_action.task_uid = ? and cert_task_action.entity_type =").append(CertificationConstants.EntityType.USER.key()).append("\n").append("left join certd_user_acct on certd_user_acct.user_id = certs_user.id\n").append("left join certs_account on certs_account.id = certd_user_acct.account_id\n").append("left join certds_user_role_asgn on certds_user_role_asgn.user_id = certs_user.id\n").append("left join certs_role on certs_role.id = certds_user_role_asgn.role_id\n").append("left join certd_acct_ent_asgn on certd_acct_ent_asgn.user_id = certd_user.user_id and certd_acct_ent_asgn.account_id = certd_user_acct.account_id\n").append("left join certs_acct_ent_asgn on certd_acct_ent_asgn.account_attribute_id = certs_acct_ent_asgn.id\n").append("left join certs_usr_udf on certs_user.id = certs_usr_udf.idc_usr_key\n").append(" where 1=1\n").toString();

  /**
   * Lite entity id query: it joins only the UDF table, so it can serve only filters on user and
   * UDF columns. One placeholder, the certification id.
   */
  public static final String QUERY_ENTITY_ID_LITE_DB = "SELECT CERTD_USER.ENTITY_ID\nFROM\nCERTS_USER\nJOIN CERTD_USER ON CERTS_USER.ID = CERTD_USER.USER_ID AND CERTD_USER.CERT_ID = ?\nLEFT JOIN CERTS_USR_UDF ON CERTS_USER.ID = CERTS_USR_UDF.IDC_USR_KEY\nWHERE 1=1\n";
  /**
   * Task-scoped lite form. Its entity type is a fixed literal inside the text rather than a key
   * read at class load, and its placeholders are the certification id and then the task uid.
   */
  public static final String QUERY_ENTITY_ID_LITE_TASK = "SELECT CERTD_USER.ENTITY_ID\nFROM\nCERTS_USER\nJOIN CERTD_USER ON CERTS_USER.ID = CERTD_USER.USER_ID AND CERTD_USER.CERT_ID = ?\nJOIN CERT_TASK_ACTION ON CERTD_USER.ENTITY_ID = CERT_TASK_ACTION.ENTITY_ID AND CERT_TASK_ACTION.TASK_UID = ? AND CERT_TASK_ACTION.ENTITY_TYPE = 9 LEFT JOIN CERTS_USR_UDF ON CERTS_USER.ID = CERTS_USR_UDF.IDC_USR_KEY\nWHERE 1=1\n";

  /**
   * Count form of the lite query without a task; the single placeholder is the certification id.
   */
  public static final String QUERY_COUNT_USER_LITE_DB = "SELECT COUNT(*)\nFROM\nCERTS_USER\nJOIN CERTD_USER ON CERTS_USER.ID = CERTD_USER.USER_ID AND CERTD_USER.CERT_ID = ?\nLEFT JOIN CERTS_USR_UDF ON CERTS_USER.ID = CERTS_USR_UDF.IDC_USR_KEY\nWHERE 1=1\n";
  /**
   * Count form of the task-scoped lite query; placeholders are the certification id and then the
   * task uid.
   */
  public static final String QUERY_COUNT_USER_LITE_TASK = "SELECT COUNT(*)\nFROM\nCERTS_USER\nJOIN CERTD_USER ON CERTS_USER.ID = CERTD_USER.USER_ID AND CERTD_USER.CERT_ID = ?\nJOIN CERT_TASK_ACTION ON CERTD_USER.ENTITY_ID = CERT_TASK_ACTION.ENTITY_ID AND CERT_TASK_ACTION.TASK_UID = ? AND CERT_TASK_ACTION.ENTITY_TYPE = 9 LEFT JOIN CERTS_USR_UDF ON CERTS_USER.ID = CERTS_USR_UDF.IDC_USR_KEY\nWHERE 1=1\n";

  /**
   * Closes a parenthesis opened by a wrapping 'SELECT COUNT(*) FROM (' and leaves a where 1=1 so
   * filters can follow; countIDCUsersByBatch passes the same text as its suffix.
   */
  public static final String QUERY_TRAILER = " ) WHERE 1=1 ";

  /**
   * Lite task-scoped user list. The decision columns come from CERT_TASK_ACTION under the names
   * the user mapping reads, so callers see the task's view of the decision, and NVL falls back
   * from the action's comment to the user row's own comment.
   */
  public static final String QUERY_GET_CERTS_USER_BATCH_LITE_TASK = "select  certs_user.*, certd_user.cert_id, UPPER(certd_user.certified_by) AS certified_by, \ncert_task_action.action_date as certification_date, cert_task_action.action \nas works_for_me, certd_user.phase_decision_conflict, \nNVL(cert_task_action.action_comments,certd_user.comments) as cert_comments, certd_user.reports_to, \ncertd_user.entity_id, cert_task_action.action as last_action, \ncert_task_action.reviewer_id as last_reviewer_id, cert_task_action.task_uid \nas last_reviewer_task_uid from\ncerts_user \njoin certd_user on certs_user.id = certd_user.user_id and certd_user.cert_id= ? \njoin cert_task_action on certd_user.entity_id = cert_task_action.entity_id\n  and cert_task_action.task_uid = ? and cert_task_action.entity_type = 9 \nwhere 1=1\n";

  /**
   * Lite user list without a task. It has no outer joins, so each user appears once per decision
   * row and no DISTINCT is needed.
   */
  public static final String QUERY_GET_CERTS_USER_BATCH_LIST_DB = "select certs_user.*,\ncertd_user.cert_id,\nUPPER(certd_user.certified_by) AS certified_by,\ncertd_user.certification_date,\ncertd_user.works_for_me,\ncertd_user.phase_decision_conflict,\ncertd_user.comments as cert_comments,\ncertd_user.reports_to,\ncertd_user.entity_id,\ncertd_user.last_action,\ncertd_user.last_reviewer_id,\ncertd_user.last_reviewer_task_uid\nfrom\ncerts_user\njoin certd_user on certs_user.id = certd_user.user_id and\ncertd_user.cert_id = ?\nwhere 1=1\n";
  /**
   * Full user list. The outer joins repeat a user once per account, role and entitlement row, and
   * DISTINCT folds those repeats back into one row per user.
   */
  public static final String QUERY_GET_CERTS_USER_BATCH = "select\ndistinct certs_user.*,\ncertd_user.cert_id,\nUPPER(certd_user.certified_by) AS certified_by,\ncertd_user.certification_date,\ncertd_user.works_for_me,\ncertd_user.phase_decision_conflict,\ncertd_user.comments as cert_comments,\ncertd_user.reports_to,\ncertd_user.entity_id,\ncertd_user.last_action,\ncertd_user.last_reviewer_id,\n certd_user.last_reviewer_task_uid\n from\ncerts_user\njoin certd_user on certs_user.id = certd_user.user_id and\ncertd_user.cert_id= ?\nleft join certd_user_acct on certd_user_acct.user_id = certs_user.id\nleft join certs_account on certs_account.id = certd_user_acct.account_id\nleft join certds_user_role_asgn on certds_user_role_asgn.user_id = certs_user.id\nleft join certs_role on certs_role.id = certds_user_role_asgn.role_id\nleft join certd_acct_ent_asgn on certd_acct_ent_asgn.user_id = certd_user.user_id and certd_acct_ent_asgn.account_id = certd_user_acct.account_id\nleft join certs_acct_ent_asgn on certd_acct_ent_asgn.account_attribute_id = certs_acct_ent_asgn.id\nleft join certs_usr_udf on certs_user.id = certs_usr_udf.idc_usr_key\n where 1=1\n";
  /**
   * Task-scoped full user list. Like the lite task form, it maps CERT_TASK_ACTION columns onto
   * certification_date, works_for_me, last_action and the reviewer columns, and it keeps DISTINCT
   * for the same outer joins as the full list.
   */
  public static final String QUERY_GET_CERTS_USER_WITH_TASK_UID = new StringBuilder().append("select\ndistinct certs_user.*,\ncertd_user.cert_id,\nUPPER(certd_user.certified_by) AS certified_by,\ncert_task_action.action_date as certification_date,\ncert_task_action.action as works_for_me,\ncertd_user.phase_decision_conflict,\nNVL(cert_task_action.action_comments,certd_user.comments) as cert_comments,\ncertd_user.reports_to,\ncertd_user.entity_id,\ncert_task_action.action as last_action,\ncert_task_action.reviewer_id as last_reviewer_id,\n cert_task_action.task_uid as last_reviewer_task_uid\n from\ncerts_user\njoin certd_user on certs_user.id = certd_user.user_id and\ncertd_user.cert_id= ?\njoin cert_task_action on certd_user.entity_id = cert_task_action.entity_id and cert_task_action.task_uid = ? and cert_task_action.entity_type =").append(CertificationConstants.EntityType.USER.key()).append("\n").append("left join certd_user_acct on certd_user_acct.user_id = certs_user.id\n").append("left join certs_account on certs_account.id = certd_user_acct.account_id\n").append("left join certds_user_role_asgn on certds_user_role_asgn.user_id = certs_user.id\n").append("left join certs_role on certs_role.id = certds_user_role_asgn.role_id\n").append("left join certd_acct_ent_asgn on certd_acct_ent_asgn.user_id = certd_user.user_id and certd_acct_ent_asgn.account_id = certd_user_acct.account_id\n").append("left join certs_acct_ent_asgn on certd_acct_ent_asgn.account_attribute_id = certs_acct_ent_asgn.id\n").append("left join certs_usr_udf on certs_user.id = certs_usr_udf.idc_usr_key\n").append(" where 1=1\n").toString();

  /**
   * Placeholder order is works_for_me, last_action, comments, certified_by, certification_date and
   * entity_id; certifyUser fills its value array in that order against the same text.
   */
  public static final String QUERY_CERTIFY_USER = "update certd_user\nset works_for_me = ?, \nlast_action= ?, \ncomments = ?,\ncertified_by= ? ,\ncertification_date= ? \nwhere entity_id= ?";

  /**
   * Ends in 'in ' so a caller appends a parenthesised placeholder list of entity ids;
   * updateUserCertificationComments builds the same text inline.
   */
  public static final String QUERY_UPDATE_USER_COMMENTS = "update certd_user\nset comments = ? \nwhere entity_id in ";

  /**
   * Insert with an explicit ENTITY_ID: twelve placeholders, the last one being the entity id.
   */
  public static final String QUERY_INSERT_IDC_USERS = " INSERT INTO CERTD_USER             (CERT_ID, USER_ID, COMMENTS, WORKS_FOR_ME, REPORTS_TO,             LAST_ACTION,LAST_REVIEWER_ID,LAST_REVIEWER_TASK_UID,CERTIFIED_BY,             CERTIFICATION_DATE, PHASE_DECISION_CONFLICT, ENTITY_ID)             VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ? , ?, ?)";
  /**
   * Insert taking ENTITY_ID from CERTD_USER_SEQ.NEXTVAL: eleven placeholders, so a caller must not
   * bind a twelfth.
   */
  public static final String QUERY_INSERT_IDC_USERS_INTERNAL_SEQ = " INSERT INTO CERTD_USER             (CERT_ID, USER_ID, COMMENTS, WORKS_FOR_ME, REPORTS_TO,             LAST_ACTION,LAST_REVIEWER_ID,LAST_REVIEWER_TASK_UID,CERTIFIED_BY,             CERTIFICATION_DATE, PHASE_DECISION_CONFLICT, ENTITY_ID)             VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ? , ?,CERTD_USER_SEQ.NEXTVAL)";

  /**
   * Filter fragments, keyed by request parameter name, for the task-scoped user list. The field is
   * declared above the static block that fills it, and static initialisers run in textual order,
   * so the map already exists when the block runs; moving the declaration below the block would
   * leave it null there.
   */
  private static final Map<String, QueryParam> ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASK_UID = new HashMap<>();

  /**
   * Inserts each user with its own native statement through the entity manager. A null list does
   * nothing, and so does an empty one. Each user's entity id must be non-null, since its
   * longValue() decides which statement is used.
   */
  @Override
  public void insertIDCCertUsers(List<IDCUser> users)
    throws DataAccessException
  {
    if (users != null) {
      for (IDCUser user : users) {

        // An entity id of -1 means the id is taken from the sequence
        String queryString = " INSERT INTO CERTD_USER             (CERT_ID, USER_ID, COMMENTS, WORKS_FOR_ME, REPORTS_TO,             LAST_ACTION,LAST_REVIEWER_ID,LAST_REVIEWER_TASK_UID,CERTIFIED_BY,             CERTIFICATION_DATE, PHASE_DECISION_CONFLICT, ENTITY_ID)             VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ? , ?,CERTD_USER_SEQ.NEXTVAL)";
        // Any entity id other than -1 is inserted as given, so the twelve-placeholder statement
        // replaces the sequence form.
        if (user.getEntityId().longValue() != -1L) {
          queryString = " INSERT INTO CERTD_USER             (CERT_ID, USER_ID, COMMENTS, WORKS_FOR_ME, REPORTS_TO,             LAST_ACTION,LAST_REVIEWER_ID,LAST_REVIEWER_TASK_UID,CERTIFIED_BY,             CERTIFICATION_DATE, PHASE_DECISION_CONFLICT, ENTITY_ID)             VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ? , ?, ?)";
        }
        // Positions 1 to 11 are the same in both statements. The date is bound as TIMESTAMP so its
        // time of day is kept, and every new row starts with NO_CONFLICT whatever the user object
        // holds.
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

        // Position 12 exists only in the explicit-id statement; the sequence form has no twelfth
        // placeholder to bind.
        if (user.getEntityId().longValue() != -1L) {
          query.setParameter(12, user.getEntityId());
        }
        // One database round trip per user; the JDBC variant below sends the same rows in batches
        // instead.
        query.executeUpdate();
      }
    }
  }
  static {
    // Each entry maps a parameter name to a QueryParam whose fragment starts with AND and ends
    // where the bound value goes. The status and risk filters read certd_user and certs_user
    // columns, which every user query has.
    ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASK_UID.put("status", new QueryParam("status", " AND certd_user.works_for_me = ", Boolean.valueOf(false)));

    // The null test on works_for_me is followed by a comparison against the supplied value, so
    // that value still has a place in the text when this filter is chosen.
    ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASK_UID.put("statusNull", new QueryParam("statusNull", " AND certd_user.works_for_me is null and 0 > ", Boolean.valueOf(false)));

    // The four risk filters compare the user's summary risk columns for equality with the supplied
    // value.
    ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASK_UID.put("summaryRisk", new QueryParam("summaryRisk", " AND certs_user.summary_risk = ", Boolean.valueOf(false)));

    ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASK_UID.put("roleSummaryRisk", new QueryParam("roleSummaryRisk", " AND certs_user.role_summary_risk = ", Boolean.valueOf(false)));

    ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASK_UID.put("accountSummaryRisk", new QueryParam("accountSummaryRisk", " AND certs_user.account_summary_risk = ", Boolean.valueOf(false)));

    ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASK_UID.put("entitlementSummaryRisk", new QueryParam("entitlementSummaryRisk", " AND certs_user.entitlement_summary_risk = ", Boolean.valueOf(false)));

    // The role, resource, entitlement and account name filters compare the upper-cased column
    // through LIKE with the value as supplied. They need certs_role, certs_account or
    // certs_acct_ent_asgn, which only the full queries join.
    ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASK_UID.put("roleDisplayName", new QueryParam("roleDisplayName", " AND UPPER(certs_role.entity_display_name) like  ", Boolean.valueOf(false)));

    ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASK_UID.put("resourceName", new QueryParam("resourceName", " AND UPPER(certs_account.entity_display_name) like  ", Boolean.valueOf(false)));

    ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASK_UID.put("entitlementName", new QueryParam("entitlementName", " AND UPPER(certs_acct_ent_asgn.glossary_def) like  ", Boolean.valueOf(false)));

    ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASK_UID.put("accountName", new QueryParam("accountName", " AND UPPER(certs_account.account_name) like  ", Boolean.valueOf(false)));

    // The worksForMe filters read cert_task_action, which only the task-scoped queries join; that
    // is why this map is merged only when a task uid is present.
    ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASK_UID.put("worksForMe", new QueryParam("worksForMe", " AND cert_task_action.action = ", Boolean.valueOf(false)));

    ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASK_UID.put("worksForMeNull", new QueryParam("worksForMe", " AND cert_task_action.action is null ", Boolean.valueOf(false)));

    // Keeps rows whose task action differs from the value. In SQL a null action fails a <> test,
    // so rows with no action are dropped by this filter too.
    ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASK_UID.put("excludeLineItemStatus", new QueryParam("excludeLineItemStatus", " AND cert_task_action.action <> ", Boolean.valueOf(false)));
  }



    /**
     * JDBC batch form of insertIDCCertUsers. One batch shares one SQL text, and the explicit-id
     * and sequence statements differ in placeholder count, so users are first split into two lists
     * and each list is sent in chunks of batchSize. All explicit-id users are inserted before any
     * sequence user, whatever their order in the input.
     */
    public void insertIDCCertUsersJDBC(final List<IDCUser> users) throws DataAccessException {
        if (users == null) return;
        JdbcTemplate jTemplate = this.getJdbcTemplate();
        if (users != null && !users.isEmpty()) {
            String qStr;

            // The split reads getEntityId().longValue(), so every user needs a non-null entity id
            // here as well.
            List<IDCUser> usersWithEId = new ArrayList<IDCUser>();
            List<IDCUser> usersWithoutEId = new ArrayList<IDCUser>();

            // an entity id of -1 means the id is taken from CERTD_USER_SEQ on insert
            for (IDCUser _user: users) {
                if ( _user.getEntityId().longValue() != -1L ) {
                    usersWithEId.add(_user);
                } else {
                    usersWithoutEId.add(_user);
                }
            }

            // Skipped when every user takes a sequence id.
            if (!usersWithEId.isEmpty()) {
                qStr =  " INSERT INTO CERTD_USER             (CERT_ID, USER_ID, COMMENTS, WORKS_FOR_ME, REPORTS_TO,             LAST_ACTION,LAST_REVIEWER_ID,LAST_REVIEWER_TASK_UID,CERTIFIED_BY,             CERTIFICATION_DATE, PHASE_DECISION_CONFLICT, ENTITY_ID)             VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ? , ?, ?)";

                // Each pass sends one chunk as a single JDBC batch; with a batchSize of 500, 1200
                // users go out as batches of 500, 500 and 200.
                ListBatcher<IDCUser> batcher = new ListBatcher<IDCUser>(usersWithEId, batchSize);
                while (batcher.hasValues()) {
                    final List<IDCUser> userBatch = batcher.getValues();
                    // Spring calls setValues once for each index from 0 to getBatchSize() - 1, so
                    // i indexes the current chunk, not the whole user list.
                    jTemplate.batchUpdate(qStr,
                            new BatchPreparedStatementSetter() {
                                public void setValues(PreparedStatement ps, int i) throws SQLException {


                                    IDCUser idcUser = userBatch.get(i);

                                    // setObject with Types.NUMERIC writes SQL NULL for a null
                                    // wrapper value, which a primitive setter such as setLong
                                    // could not do.
                                    ps.setObject(1,  idcUser.getCertificationId(), Types.NUMERIC);
                                    ps.setObject(2, idcUser.getId(), Types.NUMERIC);
                                    ps.setString(3, idcUser.getCertificationComments());
                                    ps.setObject(4, idcUser.getWorksForMe(), Types.NUMERIC);
                                    ps.setObject(5, idcUser.getReportsToUserId(), Types.NUMERIC);
                                    ps.setObject(6, idcUser.getLastAction(), Types.NUMERIC);
                                    ps.setObject(7, idcUser.getLastReviewerId(), Types.NUMERIC);
                                    ps.setString(8, idcUser.getLastReviewerTaskUid());
                                    ps.setString(9, idcUser.getCertifiedBy());
                                    // The certification date goes through BaseJpaDao's
                                    // getSQLTimestamp before being bound as a timestamp.
                                    ps.setTimestamp(10, getSQLTimestamp(idcUser.getCertificationDate()));
                                    // Every inserted row starts with NO_CONFLICT, as in the JPA
                                    // form.
                                    ps.setObject(11, PhaseDecisionConflict.NO_CONFLICT.getId(), Types.NUMERIC);
                                    // Position 12 is the explicit entity id; the sequence
                                    // statement below stops at position 11.
                                    ps.setObject(12, idcUser.getEntityId(), Types.NUMERIC);

                                }
                                public int getBatchSize() {
                                    return userBatch.size();
                                }
                            });
                    // Moves the batcher to the next chunk; the loop condition checks only
                    // hasValues, so this call is what carries the loop to its end.
                    batcher.next();
                }
            } //UsersWithEId

            // Same batching for the users whose ENTITY_ID comes from CERTD_USER_SEQ; setValues
            // binds only positions 1 to 11 here.
            if (!usersWithoutEId.isEmpty()) {
                qStr =  " INSERT INTO CERTD_USER             (CERT_ID, USER_ID, COMMENTS, WORKS_FOR_ME, REPORTS_TO,             LAST_ACTION,LAST_REVIEWER_ID,LAST_REVIEWER_TASK_UID,CERTIFIED_BY,             CERTIFICATION_DATE, PHASE_DECISION_CONFLICT, ENTITY_ID)             VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ? , ?,CERTD_USER_SEQ.NEXTVAL)";

                ListBatcher<IDCUser> batcher = new ListBatcher<IDCUser>(usersWithoutEId, batchSize);
                while (batcher.hasValues()) {
                    final List<IDCUser> userBatch = batcher.getValues();
                    jTemplate.batchUpdate(qStr,
                            new BatchPreparedStatementSetter() {
                                public void setValues(PreparedStatement ps, int i) throws SQLException {


                                    IDCUser idcUser = userBatch.get(i);

                                    ps.setObject(1,  idcUser.getCertificationId(), Types.NUMERIC);
                                    ps.setObject(2, idcUser.getId(), Types.NUMERIC);
                                    ps.setString(3, idcUser.getCertificationComments());
                                    ps.setObject(4, idcUser.getWorksForMe(), Types.NUMERIC);
                                    ps.setObject(5, idcUser.getReportsToUserId(), Types.NUMERIC);
                                    ps.setObject(6, idcUser.getLastAction(), Types.NUMERIC);
                                    ps.setObject(7, idcUser.getLastReviewerId(), Types.NUMERIC);
                                    ps.setString(8, idcUser.getLastReviewerTaskUid());
                                    ps.setString(9, idcUser.getCertifiedBy());
                                    ps.setTimestamp(10, getSQLTimestamp(idcUser.getCertificationDate()));
                                    // No twelfth value: the sequence supplies ENTITY_ID inside the
                                    // SQL.
                                    ps.setObject(11, PhaseDecisionConflict.NO_CONFLICT.getId(), Types.NUMERIC);

                                }
                                public int getBatchSize() {
                                    return userBatch.size();
                                }
                            });
                    batcher.next();
                }
            }//UsersWithoutEId

        }
    }

    public IDCUser loadIDCUserByEntityId(Long userEid) {
        return null;
    }
    /**
     * Runs DaoQueriesJDBC.GET_IDCUSERS_FOR_LASTCERTDECISION with the certification id as its only
     * positional value, typed NUMERIC, and maps each row with IDCUserLastCertDecisionMapper.
     */
    public List<IDCUser> getIDCUsersForLastCertDecisionJDBC(long certId) {
        JdbcTemplate jTemplate = getJdbcTemplate();
        Map<String, Long> paramMap = new HashMap<String, Long>();

        paramMap.put("certId", certId);

        String qStr = DaoQueriesJDBC.GET_IDCUSERS_FOR_LASTCERTDECISION;
        return jTemplate.query(qStr, new Object[]{certId}, new int[]{Types.NUMERIC}, new IDCUserLastCertDecisionMapper());
    }





    /**
     * Map-driven user list. It writes the context's sort attribute and order into the caller's
     * params map, so that map must be mutable and is changed on return. With a task uid the base
     * text becomes the task-scoped one and the bound values are the certification id then the task
     * uid; otherwise only the certification id is bound. DaoUtils appends a fragment for each
     * params key it finds in the resolver maps, and rows come back through the
     * idcUser-with-certification-status mapping.
     */
    public List<IDCUser> getIDCUsersByBatch(Map<String, Object> params,
                                            PaginationContext context,
                                            boolean excludeReassignedLineItems) {
        if (context != null) {
            params.put("sortAttribute", context.getSortAttribute());
            params.put("sortOrder", context.getSortOrder());
        }
        // Positional values for the placeholders already in the base text, in the order they
        // appear: certification id, then task uid.
        Object[] predefinedParams = new Object[1];
        if (params.containsKey("taskUid")) {
            predefinedParams = new Object[2];
            predefinedParams[0] = params.get("certificationId");
            predefinedParams[1] = params.get("taskUid");
        } else {
            predefinedParams[0] = params.get("certificationId");
        }
        // putAll replaces earlier entries that share a key, so maps merged later win; the task map
        // merged in the task branch therefore overrides general entries of the same name.
        Map<String,QueryParam> paramResolverMap = new HashMap<String,QueryParam>();
        paramResolverMap.putAll(DaoQueries.IDC_USER_ATTRIBUTE_FILTER_MAP);
        paramResolverMap.putAll(DaoQueries.ID_CERT_USER_ATTRIBUTE_FILTER_MAP);
        // Starts from the full, DISTINCT user list, so filters on roles, accounts and entitlements
        // can be appended.
        String queryString = "select\ndistinct certs_user.*,\ncertd_user.cert_id,\nUPPER(certd_user.certified_by) AS certified_by,\ncertd_user.certification_date,\ncertd_user.works_for_me,\ncertd_user.phase_decision_conflict,\ncertd_user.comments as cert_comments,\ncertd_user.reports_to,\ncertd_user.entity_id,\ncertd_user.last_action,\ncertd_user.last_reviewer_id,\n certd_user.last_reviewer_task_uid\n from\ncerts_user\njoin certd_user on certs_user.id = certd_user.user_id and\ncertd_user.cert_id= ?\nleft join certd_user_acct on certd_user_acct.user_id = certs_user.id\nleft join certs_account on certs_account.id = certd_user_acct.account_id\nleft join certds_user_role_asgn on certds_user_role_asgn.user_id = certs_user.id\nleft join certs_role on certs_role.id = certds_user_role_asgn.role_id\nleft join certd_acct_ent_asgn on certd_acct_ent_asgn.user_id = certd_user.user_id and certd_acct_ent_asgn.account_id = certd_user_acct.account_id\nleft join certs_acct_ent_asgn on certd_acct_ent_asgn.account_attribute_id = certs_acct_ent_asgn.id\nleft join certs_usr_udf on certs_user.id = certs_usr_udf.idc_usr_key\n where 1=1\n";
        // Excludes reassigned users. A null works_for_me is kept explicitly, because a <> test
        // alone would drop it.
        if (excludeReassignedLineItems) {
            queryString += " and ( certd_user.works_for_me is null or certd_user.works_for_me <> " + LINE_ITEM_REASSIGNED + " ) ";
        }
        // Replacing the text here discards the clause added above, so the task branch appends its
        // own clause on cert_task_action.action instead.
        if (params.get("taskUid") != null) {
            queryString = QUERY_GET_CERTS_USER_WITH_TASK_UID;
            if (excludeReassignedLineItems) {
                queryString += " and ( cert_task_action.action is null or cert_task_action.action <> " + LINE_ITEM_REASSIGNED + " ) ";
            }
            // The task-scoped fragments read cert_task_action, which this branch's text joins.
            paramResolverMap.putAll(ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASK_UID);
        } else {
            paramResolverMap.putAll(DaoQueries.ID_CERT_USER_ATTRIBUTE_FILTER_MAP);
        }
        
        // The sort map resolves the sortAttribute and sortOrder values put into params above.
        final Query query =
            DaoUtils.prepareQueryWithParams(getEntityManager(),
                                            queryString,
                                            predefinedParams, params, paramResolverMap, DaoQueries.ID_CERT_USER_SORT_FILTER_MAP,
                                            "idcUser-with-certification-status", null);

        // JPA paging: skip the context's rows-to-skip, then return at most rows-to-fetch rows.
        if (context != null) {
            query.setFirstResult(context.getRowsToSkip());
            query.setMaxResults(context.getRowsToFetch());
        }

        // The raw result list is handed to BaseJpaDao's getIDCUserList to build the returned
        // users.
        return getIDCUserList(query.getResultList());
    }

    /**
     * Returns a user's roles, accounts and account attributes in one list, from a UNION of up to
     * three sub-queries under an outer select that adds a row number, catalog filters and sorting.
     * The contentType entry in params picks the parts: 0 or absent for all three, 1 for roles
     * only, 2 for accounts and attributes. Each row carries a type code that sets the wrapper's
     * entity type, and when gather is on, the rows are regrouped so each account is followed by
     * its attributes.
     */
    public List<IDCAccountAttributeAndRoleWrapper> getIDCAccountAttributesFlatByCertificationAndUser(Long certificationId,
                                                                                                     Long userId,
                                                                                                     String taskUid,
                                                                                                     PaginationContext context,
                                                                                                     Map<String, Object> params,
                                                                                                     Map<String, Object> udfMap) {
        // gather is decided only inside the account branch, so with contentType 1 it stays false.
        boolean gather = false;
        int contentType = 0;
        // A present contentType must be an Integer; any other number type fails this cast.
        if (params!= null && (params.get("contentType")) != null) {
            contentType = (Integer)params.get("contentType");
        }
        // A LinkedList, since the list is only appended to and iterated.
        List<IDCAccountAttributeAndRoleWrapper> retList = new LinkedList<IDCAccountAttributeAndRoleWrapper>();
        StringBuilder totQuery = new StringBuilder();
        StringBuilder query = new StringBuilder();
        // Collects the bind values of every fragment in the order the fragments are written,
        // across all sub-queries and the outer filter, so the positional binds line up with the
        // final text.
        List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();


        // preDefinedMap holds the fixed values every sub-query needs; preDefinedResolveMap tells
        // the builder where each one goes in that sub-query's text.
        Map<String,Object> preDefinedMap = new HashMap<String, Object>();
        Map<String,QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
        Map<String,QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
        Map<String,QueryParam> sortResolveMap = new HashMap<String, QueryParam>();

        // The user id is optional; without it the predefined user filter is simply not among the
        // values.
        if (userId != null) {
            preDefinedMap.put("userId", userId);
        }
        preDefinedMap.put("certificationId", certificationId);

        if (taskUid != null) {
            preDefinedMap.put("taskUid", taskUid);
        }


        // Start to build the query
        String queryFlatByRole = DaoQueries.FLAT_BY_ROLE;
        // Without a task uid the sub-queries read decision columns from the decision tables.
        String queryFlatByAccounts = DaoQueries.FLAT_BY_ACCOUNTS;
        String queryFlatByAccountAttrs = DaoQueries.FLAT_BY_ACCOUNT_ATTRS;
        // With a task uid the three sub-queries take their decision columns from that task's
        // action rows.
        if (taskUid != null) {
            queryFlatByRole = DaoQueries.FLAT_BY_ROLE_AND_TASK_UID;
            queryFlatByAccounts = DaoQueries.FLAT_BY_ACCOUNTS_AND_TASK_UID;
            queryFlatByAccountAttrs = DaoQueries.FLAT_BY_ACCOUNT_ATTRS_AND_TASK_UID;
        }

        // Sum of the counts the sub-query builders return; it is passed on to getNativeQuery with
        // the final text.
        int anyAttrs = 0;

        // Role part: included for all content (0) and for roles only (1).
        if (contentType == 0 || contentType == 1) {
            paramResolveMap.putAll(DaoQueries.IDC_ROLE_RESOLV_MAP);
            preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_ROLE_MAP);
            anyAttrs = DaoUtils.getParamStr(queryFlatByRole, preDefinedMap, preDefinedResolveMap, params, paramResolveMap, sortResolveMap, resolvedQueryMap, query);
            totQuery.append(query.toString());
            // appendUDFParam adds this part's UDF condition from udfMap, and its result replaces
            // totQuery.
            totQuery = appendUDFParam(totQuery, udfMap);

        }
        // The UNION is written only when the role part will be followed by the account parts; with
        // contentType 1 nothing follows.
        if (contentType == 0) {
            totQuery.append(" UNION ");
        }
        // Account and account-attribute parts, included for all content (0) and for accounts only
        // (2). Each has its own resolver map, so the maps are cleared before they are refilled.
        if (contentType == 0 || contentType == 2) {
            query = new StringBuilder();
            paramResolveMap.clear();
            paramResolveMap.putAll(DaoQueries.IDC_ACCOUNT_RESOLV_MAP);
            preDefinedResolveMap.clear();
            preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_ACCOUNT_MAP);

            // The predefined values are cleared and put back, so each part starts from the same
            // certification, user and task keys.
            preDefinedMap.clear();
            if (userId != null) {
                preDefinedMap.put("userId", userId);
            }
            preDefinedMap.put("certificationId", certificationId);

            if (taskUid != null) {
                preDefinedMap.put("taskUid", taskUid);
            }


            // Account filters are appended to a fresh builder, and their binds follow the role
            // part's in resolvedQueryMap.
            anyAttrs += DaoUtils.getParamStr(queryFlatByAccounts, preDefinedMap, preDefinedResolveMap, params, paramResolveMap, sortResolveMap, resolvedQueryMap, query);

            totQuery.append(query.toString());

            totQuery = appendUDFParam(totQuery, udfMap);

            // Accounts and their attributes are always read together, so this UNION is always
            // written once the account part is.
            totQuery.append(" UNION ");

            query = new StringBuilder();
            paramResolveMap.clear();
            paramResolveMap.putAll(DaoQueries.IDC_ACCOUNT_ATTR_RESOLV_MAP);
            preDefinedResolveMap.clear();
            preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_ACCOUNT_ATTR_MAP);

            preDefinedMap.clear();
            if (userId != null) {
                preDefinedMap.put("userId", userId);
            }
            preDefinedMap.put("certificationId", certificationId);

            if (taskUid != null) {
                preDefinedMap.put("taskUid", taskUid);
            }

            // Account-attribute part; its binds follow those of the account part.
            anyAttrs += DaoUtils.getParamStr(queryFlatByAccountAttrs, preDefinedMap, preDefinedResolveMap, params, paramResolveMap, sortResolveMap, resolvedQueryMap, query);


            totQuery.append(query.toString());

            totQuery = appendUDFParam(totQuery, udfMap);
            // The cut-off counts entries in params. Without a task uid more than 3 entries turn
            // gather off, and with a task uid more than 4 do. For example, 4 entries give gather
            // false without a task uid and true with one. A null params map passes the size test.
            Integer gatherRequiredCutOff = null;
            if (taskUid != null) {
                gatherRequiredCutOff = 4;
            } else {
                gatherRequiredCutOff = 3;
            }

            // A requested sort also turns gather off, since regrouping would undo the caller's
            // order.
            if (( context != null && context.getSortAttribute() != null) || (params != null && params.size() > gatherRequiredCutOff)) {
                gather = false;
            } else {
                gather = true;
            }
            // Sort keys are added to params only now, after the sub-queries are built, so only the
            // outer query receives the ORDER BY.
            if (context != null && context.getSortAttribute() != null) {
                params.put("sortAttribute", context.getSortAttribute());
                params.put("sortOrder", context.getSortOrder());
                sortResolveMap.putAll(DaoQueries.IDC_SORT_RESOLV_MAP);
                sortResolveMap.putAll(DaoQueries.CATALOG_INFO_SORT_PARAM_MAP);
            }
        }
        // ID is Oracle's ROWNUM over the outer select, a position in this result rather than a
        // stored key; ROWNUM is assigned before ORDER BY, so sorted rows need not show IDs in
        // order. DATA_OWNER columns are also exposed as the CERTIFIER_USER columns.
        String fullQuery = " select rownum as ID , IAM_ID, ROLE_ID, ATTRIBUTE_VALUE_ID, ATTRIBUTE_ID, ATTRIBUTE_VALUE, DEFINITION, SHORT_DESCRIPTION, ATTRIBUTE_NAME, ATTRIBUTE_LABEL, ACCOUNT_ID, NAME, ACCOUNT_NAME, FIRST_NAME, LAST_NAME, ITEM_RISK, SUMMARY_RISK, LAST_CERTIFICATION_DECISION, PROVISIONED_BY_MECH, PROV_BY, OPEN_SOD_VIOLATIONS, CERTIFIED, CERTIFIED_BY, CERTIFICATION_DATE,STATUS_END_DATE, USER_ID, COMMENTS, ENDPOINT_NAME, ENDPOINT_ID,CERTS_APP_INST_ID, NAMESPACE_NAME, AUDIT_OBJECTIVE, LAST_ACTION, LAST_REVIEWER_ID, LAST_REVIEWER_TASK_UID, ENTITY_ID, PARENT_ENTITY_ID, ENTITY_DISPLAY_NAME, ENTITY_NAME, ENTITY_TYPE, CATEGORY, DESCRIPTION, DATA_OWNER AS CERTIFIER_USER, DATA_OWNER_DISPLAY_NAME AS CERTIFIER_USER_DISPLAY_NAME,DATA_OWNER_LOGIN AS CERTIFIER_USER_LOGIN, DATA_OWNER, DATA_OWNER_DISPLAY_NAME, DATA_OWNER_LOGIN, DATA_LEVEL, ROLE_CATEGORY, RESOURCE_TYPE, RESULT_TYPE, LAST_CERT_RISK, PROV_MECH_RISK " +
                             "FROM ( " + totQuery.toString() + " ) WHERE 1=1 ";
        EntityManager em = getEntityManager();
        StringBuilder filterableFullQuery = new StringBuilder();
        // The outer query has no predefined values, only catalog filters from params and the sort
        // map; its binds are appended to resolvedQueryMap after those of the sub-queries.
        DaoUtils.getParamStr(fullQuery, null, null, params, DaoQueries.CATALOG_INFO_FILTER_PARAM_MAP, sortResolveMap, resolvedQueryMap, filterableFullQuery);
        // Builds the native query with the IDCAccountAttributeAndRoleWrapper mapping from the
        // final text, the collected binds, params and anyAttrs.
        Query q = DaoUtils.getNativeQuery(em, filterableFullQuery.toString(), resolvedQueryMap, params, anyAttrs, "IDCAccountAttributeAndRoleWrapper", null);
        // Paging applies to the combined rows, before any regrouping below, so gather only
        // reorders the current page.
        if (context != null) {
            q.setFirstResult(context.getRowsToSkip());
            q.setMaxResults(context.getRowsToFetch());
        }

        // Holding lists for the regrouping: roles in query order, accounts in query order, and
        // attributes grouped by account id.
        List<IDCAccountAttributeAndRoleWrapper> roles = new LinkedList<IDCAccountAttributeAndRoleWrapper>();
        List<IDCAccountAttributeAndRoleWrapper> accounts = new LinkedList<IDCAccountAttributeAndRoleWrapper>();
        Map<Long,List<IDCAccountAttributeAndRoleWrapper>> attrs = new HashMap<Long,List<IDCAccountAttributeAndRoleWrapper> >();

        // each row holds the wrapper and its type: 1 = role, 2 = account, otherwise account attribute
        List<Object[]> list = q.getResultList();
        // Regroups: roles first in query order, then each account followed by its attributes, then
        // attributes whose account is not in the result. Rows [attribute of account 7, role R,
        // account 7, account 8] become R, account 7, that attribute, account 8.
        if (gather) {
            IDCAccountAttributeAndRoleWrapper w;
            Integer type;
            for (Object[] o:list) {
                w = (IDCAccountAttributeAndRoleWrapper)o[0];
                // Oracle returns the numeric type code as a BigDecimal.
                type = ((BigDecimal)o[1]).intValue();
                if (type.intValue() == 1) {
                    roles.add(w);
                    w.setEntityType(EntityType.USER_ROLE);
                } else if (type.intValue() == 2) {
                    accounts.add(w);
                    w.setEntityType(EntityType.ACCOUNT);
                    // An account registers an empty list at once, so its attributes are attached
                    // whether they arrive before or after the account row.
                    if (!attrs.containsKey(w.getAccountId())) {
                        attrs.put(w.getAccountId(), new LinkedList<IDCAccountAttributeAndRoleWrapper>());
                    }
                } else {
                    // An attribute whose account has not been seen yet starts its own list under
                    // that account id.
                    w.setEntityType(EntityType.ACCOUNT_ATTRIBUTE_VALUE);
                    Long v = w.getAccountId();
                    List<IDCAccountAttributeAndRoleWrapper> aList = attrs.get(v);
                    if (aList != null) {
                        aList.add(w);
                    } else {
                        LinkedList<IDCAccountAttributeAndRoleWrapper> ll = new LinkedList<IDCAccountAttributeAndRoleWrapper>();
                        ll.add(w);
                        attrs.put(w.getAccountId(), ll);
                    }
                }
            }
            List<IDCAccountAttributeAndRoleWrapper> aList;
            for (IDCAccountAttributeAndRoleWrapper role : roles) {
                retList.add(role);
            }
            for (IDCAccountAttributeAndRoleWrapper acct : accounts) {
                retList.add(acct);
                // Every account row registered a list above, and its attributes follow it here.
                aList = attrs.get(acct.getAccountId());
                for (IDCAccountAttributeAndRoleWrapper attribute : aList) {
                    retList.add(attribute);
                }
                // Removing the account's key leaves only attribute lists without a matching
                // account row for the loop below.
                attrs.remove(acct.getAccountId());
            }
            // Leftover lists are appended in HashMap order, not in query order.
            if (attrs.keySet() != null) {
                for (Long accountId : attrs.keySet()) {
                    retList.addAll(attrs.get(accountId));
                }
            }
        } else {
            // Without regrouping, rows keep the query's order and only the entity type is set.
            for (Object[] o:list) {
               IDCAccountAttributeAndRoleWrapper w = (IDCAccountAttributeAndRoleWrapper)o[0];
               retList.add(w);
                Integer type = ((BigDecimal)o[1]).intValue();
                if (type.intValue() == 1) {
                    w.setEntityType(EntityType.USER_ROLE);
                } else if (type.intValue() == 2) {
                    w.setEntityType(EntityType.ACCOUNT);
                } else {
                    w.setEntityType(EntityType.ACCOUNT_ATTRIBUTE_VALUE);
                }
            }
        }

        return retList;
    }







    /**
     * Map-driven page one of the rotated view: the roles, application instances and entitlement
     * definitions under review, as a UNION of three sub-queries wrapped in an outer select for
     * catalog filters, sorting and a row number. Only the entitlement-definition part gets
     * per-item resolvers; the role and application instance parts receive their predefined values
     * and UDF condition only. With a sort, the sort keys are written into the caller's params map.
     */
    @Override
    @Deprecated
    public List<CatalogItemWrapper> getUserCertPh2Pg1ItemList(Long certificationId, String taskUid, PaginationContext context, Map<String, Object> params, Map<String, Object> udfMap) throws DataAccessException {
	// Base texts without a task; the task-scoped texts below replace all three together.
	String queryRotatedViewRoles = DaoQueries.QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_ROLES;
	String queryRotatedViewAppInstances = DaoQueries.QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_APP_INSTANCES;
	String queryRotatedViewEntitlementDefinitions = DaoQueries.QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_ENT_DEFS;

	if (taskUid != null) {
	    queryRotatedViewRoles = DaoQueries.QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_ROLES_WITH_TASK_UID;
	    queryRotatedViewAppInstances = DaoQueries.QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_APP_INSTANCES_WITH_TASK_UID;
	    queryRotatedViewEntitlementDefinitions = DaoQueries.QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_ENT_DEFS_WITH_TASK_UID;
	}

	StringBuilder totQuery = new StringBuilder();
	StringBuilder query = new StringBuilder();

	// Shared by all three parts and the outer filter, so bind values stay in text order across the
	// whole union.
	List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<>();

	Map<String, Object> preDefinedMap = new HashMap<>();
	Map<String, QueryParam> paramResolveMap = new HashMap<>();
	Map<String, QueryParam> preDefinedResolveMap = new HashMap<>();
	Map<String, QueryParam> sortResolveMap = new HashMap<>();
	preDefinedMap.put("certificationId", certificationId);
	if (taskUid != null) {
	    preDefinedMap.put("taskUid", taskUid);
	}

	// Predefined placement for the role part only; it is replaced before each later part.
	preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_ROLE_MAP_NEW);

	int anyAttrs = 0;
	// paramResolveMap is empty here, so only predefined values and nothing from params are placed
	// in the role part.
	anyAttrs = DaoUtils.getParamStr(queryRotatedViewRoles, preDefinedMap, preDefinedResolveMap, params, paramResolveMap, sortResolveMap, resolvedQueryMap, query);
	totQuery.append(query.toString());

	appendUDFParam(totQuery, udfMap);

	// Parts are joined with UNION, which also removes identical rows across them.
	totQuery.append(" UNION ");

	// Application instance part of the union
	query = new StringBuilder();
	paramResolveMap.clear();
	preDefinedResolveMap.clear();
	// Application instance placement; paramResolveMap stays empty for this part too.
	preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_ACCOUNT_MAP_NEW);
	preDefinedMap.clear();
	preDefinedMap.put("certificationId", certificationId);
	if (taskUid != null) {
	    preDefinedMap.put("taskUid", taskUid);
	}

	// The count returned by each part is added up for getNativeQuery.
	anyAttrs = anyAttrs + DaoUtils.getParamStr(queryRotatedViewAppInstances, preDefinedMap, preDefinedResolveMap, params, paramResolveMap, sortResolveMap, resolvedQueryMap, query);
	totQuery.append(query.toString());

	appendUDFParam(totQuery, udfMap);

	totQuery.append(" UNION ");

	// Entitlement definition part of the union
	query = new StringBuilder();
	paramResolveMap.clear();
	// Only this part resolves request parameters into per-item filters.
	paramResolveMap.putAll(DaoQueries.IDC_ACCOUNT_ATTR_RESOLV_MAP_NEW);

	preDefinedResolveMap.clear();
	preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_ACCOUNT_ATTR_MAP);
	preDefinedMap.clear();
	preDefinedMap.put("certificationId", certificationId);
	if (taskUid != null) {
	    preDefinedMap.put("taskUid", taskUid);
	}

	anyAttrs = anyAttrs + DaoUtils.getParamStr(queryRotatedViewEntitlementDefinitions, preDefinedMap, preDefinedResolveMap, params, paramResolveMap, sortResolveMap, resolvedQueryMap, query);
	totQuery.append(query.toString());

	appendUDFParam(totQuery, udfMap);

	// Sort keys go in after the parts are built, so only the outer query is sorted.
	if ((context != null) && (context.getSortAttribute() != null)) {
	    params.put("sortAttribute", context.getSortAttribute());
	    params.put("sortOrder", context.getSortOrder());
	    sortResolveMap.putAll(DaoQueries.CATALOG_INFO_SORT_PARAM_MAP);
	}

	// Outer select over the union with a ROWNUM id; catalog filters and the sort are appended
	// after its where 1=1.
	String fullQuery = " select rownum as ID, ENTITY_ID, ENTITY_DISPLAY_NAME, ENTITY_NAME, ENTITY_TYPE, APPLICATION_INSTANCE, CATEGORY, DESCRIPTION, AUDIT_OBJECTIVE, DATA_OWNER AS CERTIFIER_USER, DATA_OWNER_DISPLAY_NAME AS CERTIFIER_USER_DISPLAY_NAME, DATA_OWNER_LOGIN AS CERTIFIER_USER_LOGIN, DELEGATED_REVIEWER_ID, DELEGATED_REVIEWER_NAME , DELEGATED_REVIEWER_LOGIN, IAM_ID, CERTS_APP_INST_ID,ITEM_RISK, SUMMARY_RISK, PROVISIONED_BY_MECH, PROV_BY, PROV_MECH_RISK  FROM ( " + totQuery.toString() + " ) WHERE 1=1 ";

	EntityManager em = getEntityManager();
	StringBuilder filterableFullQuery = new StringBuilder();

	// Apply the catalog filters and sorting to the outer query
	DaoUtils.getParamStr(fullQuery, null, null, params, DaoQueries.CATALOG_INFO_FILTER_PARAM_MAP, sortResolveMap, resolvedQueryMap, filterableFullQuery);
	// Builds the native query with the CatalogItemWrapper mapping from the filtered text and the
	// collected binds.
	Query q = DaoUtils.getNativeQuery(em, filterableFullQuery.toString(), resolvedQueryMap, params, anyAttrs, "CatalogItemWrapper", null);

	if (context != null) {
	    q.setFirstResult(context.getRowsToSkip());
	    q.setMaxResults(context.getRowsToFetch());
	}

	// Rows come from the CatalogItemWrapper mapping and are returned without further conversion.
	return q.getResultList();
    }

    /**
     * SearchCriteria form of page one. Each part's text comes back from DaoUtils.getQueryString
     * with its filters and UDF conditions while the binds build up in resolvedQueryMap. The outer
     * select then gets the catalog filter and an optional ORDER BY, and getNativeQuery receives no
     * params map and zero attributes because every value is already in resolvedQueryMap.
     */
    @Override
    public List<CatalogItemWrapper> getUserCertPh2Pg1ItemList(Long certificationId, String taskUid, PaginationContext context, SearchCriteria sc, Map<String, Object> udfMap) throws DataAccessException {
	String queryRotatedViewRoles = DaoQueries.QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_ROLES;
	String queryRotatedViewAppInstances = DaoQueries.QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_APP_INSTANCES;
	String queryRotatedViewEntitlementDefinitions = DaoQueries.QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_ENT_DEFS;

	if (taskUid != null) {
	    queryRotatedViewRoles = DaoQueries.QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_ROLES_WITH_TASK_UID;
	    queryRotatedViewAppInstances = DaoQueries.QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_APP_INSTANCES_WITH_TASK_UID;
	    queryRotatedViewEntitlementDefinitions = DaoQueries.QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_ENT_DEFS_WITH_TASK_UID;
	}

	// One bind list for all three parts and the outer filter, kept in the order their fragments
	// are written.
	List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<>();

	Map<String, Object> preDefinedMap = new HashMap<>();
	preDefinedMap.put("certificationId", certificationId);
	if (taskUid != null) {
	    preDefinedMap.put("taskUid", taskUid);
	}

	Map<String, QueryParam> preDefinedResolveMap = new HashMap<>();
	preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_ROLE_MAP_NEW);

	Map<String, QueryParam> paramResolveMap = new HashMap<>();
	Map<String, QueryParam> sortResolveMap = new HashMap<>();

	// Role part; the same criteria and UDF map are applied to each part.
	String queryString = DaoUtils.getQueryString(queryRotatedViewRoles, preDefinedMap, preDefinedResolveMap, sc, paramResolveMap, resolvedQueryMap, udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);
	queryString = queryString + " UNION ";

	// Cleared before each following part so a resolver of one part cannot apply to another.
	paramResolveMap.clear();

	preDefinedResolveMap.clear();
	preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_ACCOUNT_MAP_NEW);
	preDefinedMap.clear();
	preDefinedMap.put("certificationId", certificationId);
	if (taskUid != null) {
	    preDefinedMap.put("taskUid", taskUid);
	}

	queryString = queryString + DaoUtils.getQueryString(queryRotatedViewAppInstances, preDefinedMap, preDefinedResolveMap, sc, paramResolveMap, resolvedQueryMap, udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);
	queryString = queryString + " UNION ";

	paramResolveMap.clear();
	paramResolveMap.putAll(DaoQueries.IDC_ACCOUNT_ATTR_RESOLV_MAP_NEW);

	preDefinedResolveMap.clear();
	preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_ACCOUNT_ATTR_MAP_NEW);
	preDefinedMap.clear();
	preDefinedMap.put("certificationId", certificationId);
	if (taskUid != null) {
	    preDefinedMap.put("taskUid", taskUid);
	}

	queryString = queryString + DaoUtils.getQueryString(queryRotatedViewEntitlementDefinitions, preDefinedMap, preDefinedResolveMap, sc, paramResolveMap, resolvedQueryMap, udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);

	// Wraps the union so catalog filters and the sort act on the combined rows; where 1=1 lets
	// appended fragments start with AND.
	queryString = "select rownum as ID, ENTITY_ID, ENTITY_DISPLAY_NAME, ENTITY_NAME, ENTITY_TYPE, APPLICATION_INSTANCE, CATEGORY, DESCRIPTION, AUDIT_OBJECTIVE, DATA_OWNER AS CERTIFIER_USER, DATA_OWNER_DISPLAY_NAME AS CERTIFIER_USER_DISPLAY_NAME, DATA_OWNER_LOGIN AS CERTIFIER_USER_LOGIN, DELEGATED_REVIEWER_ID, DELEGATED_REVIEWER_NAME , DELEGATED_REVIEWER_LOGIN, IAM_ID, CERTS_APP_INST_ID,ITEM_RISK, SUMMARY_RISK, PROVISIONED_BY_MECH, PROV_BY, PROV_MECH_RISK  FROM ( " + queryString + " ) WHERE 1=1 ";

	preDefinedMap.clear();
	preDefinedResolveMap.clear();
	// With a blank base text and empty predefined maps, getQueryString returns only the filter
	// fragment for the IDC_USER_PH2PG1_FILTER_MAP_NEW keys, which lands after the outer where 1=1.
	String catalogFilterStr = DaoUtils.getQueryString(" ", preDefinedMap, preDefinedResolveMap, sc, DaoQueries.IDC_USER_PH2PG1_FILTER_MAP_NEW, resolvedQueryMap, udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);
	queryString = queryString + catalogFilterStr;

	// The sort clause is appended after the filters, so it ends the statement.
	if ((context != null) && (context.getSortAttribute() != null)) {
	    sortResolveMap.putAll(DaoQueries.CATALOG_INFO_SORT_PARAM_MAP);
	    String sortClause = DaoUtils.getSortClause(context.getSortAttribute(), context.getSortOrder(), sortResolveMap);
	    queryString = queryString + sortClause;
	}

	// Zero attributes and no params: all binds are in resolvedQueryMap.
	Query q = DaoUtils.getNativeQuery(getEntityManager(), queryString, resolvedQueryMap, null, 0, "CatalogItemWrapper", null);

	if (context != null) {
	    q.setFirstResult(context.getRowsToSkip());
	    q.setMaxResults(context.getRowsToFetch());
	}

	return q.getResultList();
    }

    /**
     * Maps rotated-view item ids back to the decision entity ids that reference them in this
     * certification. The switch picks a text ending in 'IN ' so the helper can append the item
     * list: role ids for USER_ROLE, application instance (endpoint) ids for ACCOUNT, and
     * entitlement definition ids for every other type. A task uid swaps in the task-scoped text
     * from DaoQueries.
     */
    @Override
    public Set<Long> getUserCertEntityIdsByRotatedItemIds(Long certificationId, String taskUid, Set<Long> itemIds, EntityType itemEntityType, boolean onlyNonCertifiedEntities) throws DataAccessException {

	String queryString = "";

	switch (itemEntityType) {
	    case USER_ROLE: {
		// Role assignments match on role_id within the certification.
		queryString = "SELECT entity_id\n" + "FROM certds_user_role_asgn\n" + "WHERE \n" + "cert_id = ?\n" + "AND role_id IN ";

		if (taskUid != null) {
		    queryString = DaoQueries.QUERY_GET_USER_CERT_ROLE_EID_BY_ROLE_ID_AND_TASK_UID;
		}

		break;
	    }
	    case ACCOUNT: {
		// Accounts are matched through their snapshot row's endpoint_id, hence the join to
		// certs_account.
		queryString = "SELECT entity_id\n" + "FROM certd_user_acct,certs_account\n" + "WHERE \n" + "certd_user_acct.account_id = certs_account.ID\n" + "AND cert_id = ?\n" + "AND endpoint_id IN ";

		if (taskUid != null) {
		    queryString = DaoQueries.QUERY_GET_USER_CERT_ACCOUNT_EID_BY_APP_INSTANCE_ID_AND_TASK_UID;
		}

		break;
	    }
	    default: {
		// Any other type is treated as an entitlement assignment and matched on its definition id.
		queryString = "SELECT entity_id\n" + "FROM certd_acct_ent_asgn,certs_acct_ent_asgn\n" + "WHERE \n" + "certd_acct_ent_asgn.account_attribute_id = certs_acct_ent_asgn.ID\n" + "AND cert_id = ?\n" + "AND ent_defn_id IN ";

		if (taskUid != null) {
		    queryString = DaoQueries.QUERY_GET_USER_CERT_ACC_ATTR_EID_BY_APP_INSTANCE_ID_AND_TASK_UID;
		}

		break;
	    }
	}

	// The certification id is always the first value, and the task uid, when given, the second.
	return getUserCertPh2Pg1EntityIdsByItemIds(certificationId, taskUid, itemIds, queryString, onlyNonCertifiedEntities);
    }

    /**
     * Runs the chosen text once per chunk of item ids and merges the results into a set, so an
     * entity id found in two chunks appears once. A null or empty item set returns an empty set
     * without touching the database.
     */
    private Set<Long> getUserCertPh2Pg1EntityIdsByItemIds(Long certificationId, String taskUid, Set<Long> itemIds, String queryString, boolean onlyNonCertifiedEntities) {
	Set<Long> allEntityIds = new HashSet<>();

	// Empty unless only undecided entities are wanted.
	String nonCertifiedEntitiesClause = "";

	// Without a task the undecided test is on the decision table's certified column.
	if (onlyNonCertifiedEntities) {
	    nonCertifiedEntitiesClause = " AND certified is null ";
	}

	// Fixed positional values before the item ids: the certification id, then the task uid when
	// present.
	int noOfPreDefParams = 1;

	// With a task uid, the task uid is the second positional parameter
	if (taskUid != null) {
	    noOfPreDefParams = 2;

	    // With a task the undecided test is on the task action, so the task-scoped texts must
	    // expose an action column.
	    if (onlyNonCertifiedEntities) {
		nonCertifiedEntitiesClause = " AND action is null ";
	    }
	}

	if ((itemIds != null) && (itemIds.size() > 0)) {
	    ListBatcher<Long> batcher = new ListBatcher<>(itemIds, batchSize);

	    while (batcher.hasValues()) {
		List<Long> roleIdList = batcher.getValues();
		// Array sized to the fixed values plus one slot per item id in this chunk.
		Object[] predefinedParams = new Object[roleIdList.size() + noOfPreDefParams];
		predefinedParams[0] = certificationId;

		if (taskUid != null) {
		    predefinedParams[1] = taskUid;
		}

		// With a task uid, onlyNonCertifiedEntities true and a chunk of items 5 and 9, the values
		// are [certificationId, taskUid, 5, 9] and the text ends with a two-placeholder list
		// followed by AND action is null.
		String sql = queryString + " ( " + DaoUtils.getQuestionMarks(roleIdList) + " ) " + nonCertifiedEntitiesClause;

		// Item ids fill the slots after the fixed values; i - noOfPreDefParams maps an array slot
		// back to the chunk index.
		for (int i = noOfPreDefParams; i < predefinedParams.length; i++) {
		    predefinedParams[i] = roleIdList.get(i - noOfPreDefParams);
		}

		// Only positional values are given; no filters, sort or mapping are resolved.
		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), sql, predefinedParams, null, null, null, null, null);
		List<Long> entityIds = DaoUtils.getListOfLongFromResultList(query.getResultList());
		// Adding into a set removes duplicates across chunks.
		allEntityIds.addAll(entityIds);
		batcher.next();
	    }
	}

	return allEntityIds;
    }

    /**
     * Reads one CERTD_USER row by entity id through a named parameter and maps it with
     * IDCertUserMapper.
     */
    @Override
    public IDCUser getIDCertUserByEntityId(Long entityId) throws DataAccessException {
	// USER_ID is renamed ID for the mapper; only certd_user columns are read, so no task's view
	// applies.
	String query = "SELECT\n" + "                CERTD_USER.CERT_ID,\n" + "                CERTD_USER.USER_ID as ID,\n" + "                CERTD_USER.ENTITY_ID,\n" + "                CERTD_USER.LAST_ACTION,\n" + "                CERTD_USER.WORKS_FOR_ME,\n" + "                CERTD_USER.LAST_REVIEWER_ID,\n" + "                CERTD_USER.LAST_REVIEWER_TASK_UID,\n" + "                CERTD_USER.REPORTS_TO,\n" + "                CERTD_USER.PHASE_DECISION_CONFLICT\n" + "            FROM\n" + "                CERTD_USER\n" + "            WHERE\n" + "                CERTD_USER.ENTITY_ID = :entityId ";

	Map<String, Long> paramMap = new HashMap<>();
	paramMap.put("entityId", entityId);

	return getIDCertUserByParams(query, paramMap);
    }

    /**
     * Shared by the by-entity-id lookups; it returns the row only when exactly one matched.
     */
    private IDCUser getIDCertUserByParams(String query, Map paramMap) {
	NamedParameterJdbcTemplate jTemplate = getNamedParameterJDBCTemplate();

	List<IDCUser> list = jTemplate.query(query, paramMap, new IDCertUserMapper());

	// No row and several rows both give null, so callers cannot tell the two apart.
	if ((list != null) && (list.size() == 1)) {
	    return list.get(0);
	}

	return null;
    }

    /**
     * Records the user-level decision by entity id through a native update; the value order
     * matches QUERY_CERTIFY_USER.
     */
    @Override
    public void certifyUser(IDCUser user) throws DataAccessException {
	// Values in the order of the SET clause, then the entity id for the WHERE clause.
	Object[] predefinedParams = new Object[6];
	predefinedParams[0] = user.getWorksForMe();
	predefinedParams[1] = user.getLastAction();
	predefinedParams[2] = user.getCertificationComments();
	predefinedParams[3] = user.getCertifiedBy();
	predefinedParams[4] = user.getCertificationDate();
	predefinedParams[5] = user.getEntityId();

	// Positional binding only; no filter, sort or mapping maps are used.
	Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), "update certd_user\n" + "set works_for_me = ?, \n" + "last_action= ?, \n" + "comments = ?,\n" + "certified_by= ? ,\n" + "certification_date= ? \n" + "where entity_id= ?", predefinedParams, null, null, null, null, null);
	query.executeUpdate();
    }

    /**
     * JDBC form of certifyUser: the same six values in the same order, sent to
     * DaoQueriesJDBC.UPDATE_CERT_USER, which must take them in that order.
     */
    @Override
    public void certifyUserJDBC(IDCUser user) throws DataAccessException {
	JdbcTemplate jTemplate = getJdbcTemplate();
	jTemplate.update(DaoQueriesJDBC.UPDATE_CERT_USER, new Object[]{user.getWorksForMe(), user.getLastAction(), user.getCertificationComments(), user.getCertifiedBy(), user.getCertificationDate(), user.getEntityId()});
    }

    /**
     * Runs four named updates with the same three positional values, task uid, reviewer id and
     * certification id, first for the user rows and then for the role, account and
     * account-attribute rows of the certification.
     */
    @Override
    public void updateCertUserTaskInformation(Long certificationId, String taskUid, Long reviewerId) throws DataAccessException {
	// Each named query receives the same three values in positions 1 to 3.
	Query query = getEntityManager().createNamedQuery("updateCertUserTaskInformation");
	query.setParameter(1, taskUid);
	query.setParameter(2, reviewerId);
	query.setParameter(3, certificationId);
	query.executeUpdate();

	query = getEntityManager().createNamedQuery("updateUserCertUserRoleTaskInformation");
	query.setParameter(1, taskUid);
	query.setParameter(2, reviewerId);
	query.setParameter(3, certificationId);
	query.executeUpdate();

	query = getEntityManager().createNamedQuery("updateUserCertUserAccountTaskInformation");
	query.setParameter(1, taskUid);
	query.setParameter(2, reviewerId);
	query.setParameter(3, certificationId);
	query.executeUpdate();

	query = getEntityManager().createNamedQuery("updateUserCertUserAccountAttrsTaskInformation");
	query.setParameter(1, taskUid);
	query.setParameter(2, reviewerId);
	query.setParameter(3, certificationId);
	query.executeUpdate();
    }

    /**
     * Runs four named statements keyed by the certification id: the user-level one first, then the
     * task actions for role, account and entitlement assignments, in that order.
     */
    @Override
    public void initializeUserCertTask(Long certificationId) throws DataAccessException {
	Query query = getEntityManager().createNamedQuery("initializeUserCertTask");
	query.setParameter(1, certificationId);
	query.executeUpdate();

	query = getEntityManager().createNamedQuery("insertTaskActionsForUserRoleAssignments");
	query.setParameter(1, certificationId);
	query.executeUpdate();

	query = getEntityManager().createNamedQuery("insertTaskActionsForUserAccountAssignments");
	query.setParameter(1, certificationId);
	query.executeUpdate();

	query = getEntityManager().createNamedQuery("insertTaskActionsForUserEntitlementAssignments");
	query.setParameter(1, certificationId);
	query.executeUpdate();
    }

	
	/**
	 * Inserts each role assignment through the insertIDCUserRole named query, one statement per
	 * item; the item's own id goes to position 3 and the request date is bound as TIMESTAMP.
	 */
	@Override
	public void insertIDCUserRoles(List<IDCUserRole> roles) throws DataAccessException {
		
		if (roles != null) {
			for(IDCUserRole idcUserRole : roles) {
				
				// Parameters 1 to 21 follow the named query's placeholder order; the last-action,
				// reviewer and parent entity values come last.
				Query query = getEntityManager()
						.createNamedQuery("insertIDCUserRole")
						.setParameter(1, idcUserRole.getCertificationId())
						.setParameter(2, idcUserRole.getUserId())
						.setParameter(3, idcUserRole.getId())
						.setParameter(4, idcUserRole.getCertified())
						.setParameter(5, idcUserRole.getCertificationComments())
						.setParameter(6, idcUserRole.getCertificationDate())
						.setParameter(7, idcUserRole.getSummaryRisk())
						.setParameter(8, idcUserRole.getOpenSodViolations())
						.setParameter(9, idcUserRole.getLastCertificationDecision())
						.setParameter(10, idcUserRole.getProvisioningMethod())
						.setParameter(11, idcUserRole.getProvisionedBy())
						.setParameter(12, idcUserRole.getRequesterLogin())
						.setParameter(13, idcUserRole.getRequestKey())
						.setParameter(14, idcUserRole.getRequestDate(),TemporalType.TIMESTAMP)
						.setParameter(15, idcUserRole.getUserRoleItemRisk())
                        .setParameter(16, idcUserRole.getLastCertRisk())
                        .setParameter(17, idcUserRole.getProvMechRisk())
                        .setParameter(18, idcUserRole.getLastAction())
                        .setParameter(19, idcUserRole.getLastReviewerId())
                        .setParameter(20, idcUserRole.getLastReviewerTaskUid())
                        .setParameter(21, idcUserRole.getParentEntityId());
				query.executeUpdate();
			}
		}
	}
	
	/**
	 * JDBC batch form of insertIDCUserRoles, sent in chunks of batchSize; a null list returns at
	 * once.
	 */
	@Override
	public void insertIDCUserRolesJDBC(final List<IDCUserRole> roles) throws DataAccessException {
		if(roles == null){
			return;
		}
		// ENTITY_ID comes from CERTDS_USER_ROLE_ASGN_SEQ, so the 22 placeholders start at CERT_ID
		// and each column's position is one less than its place in the column list; CERTIFIED_BY
		// is last, at 22.
		String qStr = "INSERT INTO CERTDS_USER_ROLE_ASGN(ENTITY_ID, CERT_ID, USER_ID, ROLE_ID, CERTIFIED, COMMENTS, CERTIFICATION_DATE, SUMMARY_RISK,OPEN_SOD_VIOLATION,LAST_CERTIFICATION_DECISION, PROVISIONED_BY_MECH, PROV_BY, REQUESTER_LOGIN,REQUEST_KEY, REQUEST_DATE, URA_ITEM_RISK, LAST_CERT_RISK, PROV_MECH_RISK, LAST_ACTION,LAST_REVIEWER_ID, LAST_REVIEWER_TASK_UID, PARENT_ENTITY_ID, CERTIFIED_BY)VALUES (CERTDS_USER_ROLE_ASGN_SEQ.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		JdbcTemplate jTemplate = getJdbcTemplate();
		if(roles!=null && !roles.isEmpty()){
			// An empty list sends nothing; otherwise each chunk becomes one JDBC batch.
			ListBatcher<IDCUserRole> batcher = new ListBatcher<IDCUserRole>(roles, batchSize);
			while (batcher.hasValues()) {
				final List<IDCUserRole> roleBatch = batcher.getValues();
				jTemplate.batchUpdate(qStr,new BatchPreparedStatementSetter() {

					@Override
					public void setValues(PreparedStatement ps, int i)
							throws SQLException {
						IDCUserRole idcUserRole = roleBatch.get(i);
						// setObject with Types.NUMERIC writes SQL NULL for null wrapper values.
						ps.setObject(1, idcUserRole.getCertificationId(),Types.NUMERIC);
						ps.setObject(2, idcUserRole.getUserId(),Types.NUMERIC);
						ps.setObject(3, idcUserRole.getId(),Types.NUMERIC);
						ps.setObject(4, idcUserRole.getCertified(),Types.NUMERIC);
						ps.setString(5, idcUserRole.getCertificationComments());
						// Both dates, certification and request, go through getSQLTimestamp before
						// binding.
						ps.setTimestamp(6, getSQLTimestamp(idcUserRole.getCertificationDate()));
						ps.setObject(7, idcUserRole.getSummaryRisk(),Types.NUMERIC);
						ps.setObject(8, idcUserRole.getOpenSodViolations(),Types.NUMERIC);
						ps.setObject(9, idcUserRole.getLastCertificationDecision(),Types.NUMERIC);
						ps.setObject(10, idcUserRole.getProvisioningMethod(),Types.NUMERIC);
						ps.setObject(11, idcUserRole.getProvisionedBy(),Types.NUMERIC);
						ps.setString(12, idcUserRole.getRequesterLogin());
						ps.setObject(13, idcUserRole.getRequestKey(),Types.NUMERIC);
						ps.setTimestamp(14, getSQLTimestamp(idcUserRole.getRequestDate()));
						ps.setObject(15, idcUserRole.getUserRoleItemRisk(),Types.NUMERIC);
	                    ps.setObject(16, idcUserRole.getLastCertRisk(),Types.NUMERIC);
	                    ps.setObject(17, idcUserRole.getProvMechRisk(),Types.NUMERIC);
	                    ps.setObject(18, idcUserRole.getLastAction(),Types.NUMERIC);
	                    ps.setObject(19, idcUserRole.getLastReviewerId(),Types.NUMERIC);
	                    ps.setString(20, idcUserRole.getLastReviewerTaskUid());
	                    ps.setObject(21, idcUserRole.getParentEntityId(),Types.NUMERIC);
	                    ps.setString(22, idcUserRole.getCertifiedBy());
					}

					@Override
					public int getBatchSize() {
						return roleBatch.size();
					}
					
				});
				batcher.next();
			}
		}
	}

	/**
	 * Method invokes copyIDCertUser query, copying a user of the original
	 * certification into the new certification.
	 * 
	 * @param origCertId [certification id that is currently being reassigned, original]
	 * @param newCertId [user (new) certification id]
	 * @param origUserEntityId [user entity id for original certification]
	 * @param newUserEntityId [user entity id for new certification]
	 * @param worksForMe [reassigned for me]
	 * @param lastAction [last action on user]
	 * @param userId [original user id]
	 */
	@Override
	public void copyIDCUser(Long origCertId, Long newCertId, Long origUserEntityId,Long newUserEntityId,Integer worksForMe, Integer lastAction,Long userId) throws DataAccessException {

		Query query = getEntityManager().createNamedQuery("copyIDCertUser")
				.setParameter(1, newCertId) //-- certification id of new certification
				.setParameter(2, newUserEntityId) //-- new user entity id
				.setParameter(3, worksForMe) //-- "reassigned for me"
				.setParameter(4, lastAction) //-- last action 
				.setParameter(5, origCertId) //-- original certid
				.setParameter(6, userId) //-- original user id
				.setParameter(7, origUserEntityId); //-- original user entity id
	
		query.executeUpdate();

	}
	
	@Override
	public void copyIDCUserRoles(Long origCertId, Long newCertId,Long userId, Long userEntityId) throws DataAccessException {

		// Copies the user's role rows from the original certification into the new one. The values
		// are the new certification id, the entity id passed in, the original certification id and
		// the user id, in the same order that the account and attribute copies use.
		Query query = getEntityManager().createNamedQuery("copyIDCUserRoles")
				.setParameter(1, newCertId)
				.setParameter(2, userEntityId)
				.setParameter(3, origCertId)
				.setParameter(4, userId);
		query.executeUpdate();
		
	}

	@Override
	public void copyIDCUserAccounts(Long origCertId, Long newCertId, Long userId, Long userEntityId) throws DataAccessException {

		Query query = getEntityManager().createNamedQuery("copyIDCUserAccounts")
				.setParameter(1, newCertId)
				.setParameter(2, userEntityId)
				.setParameter(3, origCertId)
				.setParameter(4, userId);
		query.executeUpdate();	
		
	}

	@Override
	public void copyIDCUserAccountAttributes(Long origCertId, Long newCertId,Long userId, Long userEntityId) throws DataAccessException {
		
		Query query = getEntityManager().createNamedQuery("copyIDCUserAccountAttributes")
				.setParameter(1, newCertId)
				.setParameter(2, userEntityId)
				.setParameter(3, origCertId)
				.setParameter(4, userId);
		query.executeUpdate();		
	}
	
	/**
	 * Each IDCAccount is wrapped in an IDCUserAccount; decision columns are read from the wrapper,
	 * while the last-action, reviewer and parent entity values are read from the account itself.
	 */
	@Override
	public void insertIDCUserAccounts(List<IDCAccount> accounts) throws DataAccessException {
		
		if (accounts != null) {
						
			for(IDCAccount idcAccount : accounts) {
				
				// A fresh wrapper per account, so no state carries from one item to the next.
				IDCUserAccount account = new IDCUserAccount();
				account.setIDCAccount(idcAccount);

				Query query = getEntityManager()
						.createNamedQuery("insertIDCUserAccount")
						.setParameter(1, account.getCertificationId())
						.setParameter(2, account.getUserId())
						.setParameter(3, account.getId())
						.setParameter(4, account.getCertified())
						.setParameter(5, account.getCertificationComments())
						.setParameter(6, account.getCertificationDate())
						.setParameter(7, account.getState())
						.setParameter(8, account.getCertifiedBy())
						.setParameter(9, idcAccount.getLastAction())
						.setParameter(10, idcAccount.getLastReviewerId())
						.setParameter(11, idcAccount.getLastReviewerTaskUid())
						.setParameter(12, idcAccount.getParentEntityId());
				query.executeUpdate();
			}
		}
	}
	
	@Override
	public void insertIDCUserAccountsJDBC(final List<IDCAccount> accounts) throws DataAccessException {
		if(accounts == null){
			return;
		}
		
		// ENTITY_ID comes from CERTD_USER_ACCT_SEQ, leaving twelve placeholders from CERT_ID to
		// PARENT_ENTITY_ID.
		String qStr = "INSERT INTO CERTD_USER_ACCT(ENTITY_ID, CERT_ID, USER_ID, ACCOUNT_ID, CERTIFIED, COMMENTS, CERTIFICATION_DATE, STATE, CERTIFIED_BY,LAST_ACTION, LAST_REVIEWER_ID, LAST_REVIEWER_TASK_UID, PARENT_ENTITY_ID)VALUES (CERTD_USER_ACCT_SEQ.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?)";
		JdbcTemplate jTemplate = getJdbcTemplate();
		if(accounts!=null && !accounts.isEmpty()){
			ListBatcher<IDCAccount> batcher = new ListBatcher<IDCAccount>(accounts, batchSize);
			while (batcher.hasValues()) {
				final List<IDCAccount> accountBatch = batcher.getValues();
				jTemplate.batchUpdate(qStr,new BatchPreparedStatementSetter() {

					@Override
					public void setValues(PreparedStatement ps, int i)
							throws SQLException {
						IDCAccount idcAccount = accountBatch.get(i);
						
						// A fresh wrapper per row of the batch, as in the JPA form; position 8 is
						// the certifier, as a string.
						IDCUserAccount account = new IDCUserAccount();
						account.setIDCAccount(idcAccount);
					
						ps.setObject(1, account.getCertificationId(),Types.NUMERIC);
						ps.setObject(2, account.getUserId(),Types.NUMERIC);
						ps.setObject(3, account.getId(),Types.NUMERIC);
						ps.setObject(4, account.getCertified(),Types.NUMERIC);
						ps.setString(5, account.getCertificationComments());
						ps.setTimestamp(6, getSQLTimestamp(account.getCertificationDate()));
						ps.setObject(7, account.getState(),Types.NUMERIC);
						ps.setString(8, account.getCertifiedBy());
						ps.setObject(9, idcAccount.getLastAction(),Types.NUMERIC);
						ps.setObject(10, idcAccount.getLastReviewerId(),Types.NUMERIC);
						ps.setString(11, idcAccount.getLastReviewerTaskUid());
						ps.setObject(12, idcAccount.getParentEntityId(),Types.NUMERIC);
					}
							
					@Override
					public int getBatchSize() {
						return accountBatch.size();
					}
					
				});
				batcher.next();
			}
		}
	}

	/**
	 * Same pattern for account attributes: the wrapper supplies the decision columns and the
	 * original attribute supplies the last-action, reviewer and parent values.
	 */
	@Override
	public void insertIDCUserAccountAttributes(List<IDCAccountAttribute> accountAttributes) throws DataAccessException {
		
		if (accountAttributes != null) {
			for(IDCAccountAttribute idcAccountAttribute : accountAttributes) {
				
				// The wrapper also supplies the account id and the changed-since-last flag.
				IDCUserAccountAttribute attr = new IDCUserAccountAttribute();
				attr.setIDCAccountAttribute(idcAccountAttribute);

				Query query = getEntityManager()
						.createNamedQuery("insertIDCUserAccountAttribute")
						.setParameter(1, attr.getCertificationId())
						.setParameter(2, attr.getUserId())
						.setParameter(3, attr.getAccountId())
						.setParameter(4, attr.getId())
						.setParameter(5, attr.getCertified())
						.setParameter(6, attr.getCertificationComments())
						.setParameter(7, attr.getCertifiedBy())
						.setParameter(8, attr.getChangedSinceLast())
						.setParameter(9, attr.getCertificationDate())
						.setParameter(10, idcAccountAttribute.getLastAction())
						.setParameter(11, idcAccountAttribute.getLastReviewerId())
						.setParameter(12, idcAccountAttribute.getLastReviewerTaskUid())
						.setParameter(13, idcAccountAttribute.getParentEntityId());
				query.executeUpdate();
			}
		}
	}
	
	@Override
	public void insertIDCUserAccountAttributesJDBC(final List<IDCAccountAttribute> accountAttributes)
			throws DataAccessException {
		if(accountAttributes == null){
			return;
		}
		// ENTITY_ID comes from CERTD_ACCT_ENT_ASGN_SEQ, leaving thirteen placeholders from CERT_ID
		// to PARENT_ENTITY_ID.
		String qStr = "INSERT INTO CERTD_ACCT_ENT_ASGN  (ENTITY_ID, CERT_ID, USER_ID, ACCOUNT_ID, ACCOUNT_ATTRIBUTE_ID, CERTIFIED,  COMMENTS, CERTIFIED_BY, CHANGED_SINCE_LAST, CERTIFICATION_DATE,  LAST_ACTION, LAST_REVIEWER_ID, LAST_REVIEWER_TASK_UID, PARENT_ENTITY_ID)VALUES (CERTD_ACCT_ENT_ASGN_SEQ.NEXTVAL,  ?,?,?,?,?,?,?,?,?,?,  ?,?,?)";
		JdbcTemplate jTemplate = getJdbcTemplate();
		if(accountAttributes!=null && !accountAttributes.isEmpty()){
			ListBatcher<IDCAccountAttribute> batcher = new ListBatcher<IDCAccountAttribute>(accountAttributes, batchSize);
			while (batcher.hasValues()) {
				final List<IDCAccountAttribute> accountAttributeBatch = batcher.getValues();
				jTemplate.batchUpdate(qStr,new BatchPreparedStatementSetter() {
					
					@Override
					public void setValues(PreparedStatement ps, int i) throws SQLException {
						IDCAccountAttribute idcAccountAttribute = accountAttributeBatch.get(i);
						
						IDCUserAccountAttribute attr = new IDCUserAccountAttribute();
						attr.setIDCAccountAttribute(idcAccountAttribute);
						
						ps.setObject(1, attr.getCertificationId(),Types.NUMERIC);
						ps.setObject(2, attr.getUserId(),Types.NUMERIC);
						ps.setObject(3, attr.getAccountId(),Types.NUMERIC);
						ps.setObject(4, attr.getId(),Types.NUMERIC);
						ps.setObject(5, attr.getCertified(),Types.NUMERIC);
						ps.setString(6, attr.getCertificationComments());
						ps.setString(7, attr.getCertifiedBy());
						ps.setObject(8, attr.getChangedSinceLast(),Types.NUMERIC);
						ps.setTimestamp(9, getSQLTimestamp(attr.getCertificationDate()));
						ps.setObject(10, idcAccountAttribute.getLastAction(),Types.NUMERIC);
						ps.setObject(11, idcAccountAttribute.getLastReviewerId(),Types.NUMERIC);
						ps.setString(12, idcAccountAttribute.getLastReviewerTaskUid());
						ps.setObject(13, idcAccountAttribute.getParentEntityId(),Types.NUMERIC);
					}
					
					@Override
					public int getBatchSize() {
						return accountAttributeBatch.size();
					}
				});
				batcher.next();
			}
		}
	}

	/*
	 * @see oracle.iam.certification.dao.UserCertificationDao#updateUserCertificationComments(java.lang.Long, java.util.List, java.lang.String)
	 */
	@Override
	public void updateUserCertificationComments(Long certificationId, List<Long> userEntityIds, String comments) throws DataAccessException {
		// 1000 keeps each IN list within Oracle's limit of 1000 expressions.
		int limit = 1000;
		List<List<Long>> batches = new ArrayList<List<Long>>();
		List<Long> batch = null;
		for(Long id : userEntityIds) {
			
			// Starts a new batch for the first id and whenever the current one is full.
			if (batch == null || batch.size() >= limit) {
				
				batch = new ArrayList<Long>();
				batches.add(batch);
			}
			
			batch.add(id);
		}
		
		for(List<Long> userIdList : batches) {
			
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("comments", comments);

			// One slot for the comment plus one per id; 1000 ids give 1001 bind values.
			int numParams = userIdList.size() + 1;
			Object[] predefinedParams = new Object[numParams];
			predefinedParams[0] = comments;

			// The certification id is not part of the text; the entity ids alone pick the rows.
			String sql = "update certd_user\nset comments = ? \nwhere entity_id in  ( "
					   + DaoUtils.getQuestionMarks(userIdList) + " ) ";

			for(int i=1; i<predefinedParams.length; i++) {
				predefinedParams[i] = userIdList.get(i-1);
			}
			
			Query query = DaoUtils.prepareQueryWithParams(
				getEntityManager(),
				sql,
				predefinedParams,
				params,
				null,
				null,
				null,
				null
			);
			
			query.executeUpdate();
		}

	}

	/**
	 * Certifies every role of the user that has no decision yet: rows whose parent is the user's
	 * entity id and whose certified is null get STATUS_CERTIFIED as both last action and decision,
	 * the user's comment, date and certifier, and a null status end date. Rows already decided
	 * keep their values.
	 */
	@Override
	public void certifyRemainingUserRoles(IDCUser user) throws DataAccessException {
		
		String queryString = "update certds_user_role_asgn\nset last_action = ?,\ncertified =? , \nstatus_end_date=?,\ncomments = ?,\ncertification_date = ?,\ncertified_by=?\nwhere parent_entity_id = ? and certified is null";
		// Seven values: two status entries plus five user-derived ones, in the order of the SET
		// clause followed by the parent entity id.
		int numParams = 2 + 5;
		Object[] predefinedParams = new Object[numParams];
		predefinedParams[0] = STATUS_CERTIFIED;
		predefinedParams[1] = STATUS_CERTIFIED;
		predefinedParams[2] = null;
		predefinedParams[3] = user.getCertificationComments();
		predefinedParams[4] = user.getCertificationDate();
		predefinedParams[5] = user.getCertifiedBy();
		predefinedParams[6] = user.getEntityId();
		
		Query query = DaoUtils.prepareQueryWithParams(
			getEntityManager(),
			queryString,
			predefinedParams,
			null,
			null,
			null,
			null,
			null
		);
		query.executeUpdate();
	}
	
	/**
	 * JDBC form: the same seven values in the same order, sent to
	 * DaoQueriesJDBC.UPDATE_USERROLEASGN.
	 */
	@Override
	public void certifyRemainingUserRolesJDBC(IDCUser user) throws DataAccessException {
		JdbcTemplate jTemplate = getJdbcTemplate();
		String qStr = DaoQueriesJDBC.UPDATE_USERROLEASGN;
		jTemplate.update(qStr,new Object[]{
				STATUS_CERTIFIED,
				STATUS_CERTIFIED,
				null,
				user.getCertificationComments(),
				user.getCertificationDate(),
				user.getCertifiedBy(),
				user.getEntityId()
				});
	}
	
	/**
	 * Same as for roles, with an extra state column set to STATE_COMPLETE, giving eight values: 2
	 * status entries plus 6 others.
	 */
	@Override
	public void certifyRemainingUserAccounts(IDCUser user) throws DataAccessException {
		
		// state is the seventh placeholder, just before the parent entity id.
		String queryString = "update certd_user_acct\nset last_action = ?,\ncertified = ?,\nstatus_end_date= ?,\ncomments = ?,\ncertification_date = ?,\ncertified_by = ?,\nstate = ?\nwhere parent_entity_id = ? and certified is null";
		int numParams = 2 + 6;
		Object[] predefinedParams = new Object[numParams];
		predefinedParams[0] = STATUS_CERTIFIED;
		predefinedParams[1] = STATUS_CERTIFIED;
		predefinedParams[2] = null;
		predefinedParams[3] = user.getCertificationComments();
		predefinedParams[4] = user.getCertificationDate();
		predefinedParams[5] = user.getCertifiedBy();
		predefinedParams[6] = IdentityCertification.STATE_COMPLETE;
		predefinedParams[7] = user.getEntityId();
		
		Query query = DaoUtils.prepareQueryWithParams(
			getEntityManager(),
			queryString,
			predefinedParams,
			null,
			null,
			null,
			null,
			null
		);
		query.executeUpdate();

	}
	
	/**
	 * JDBC form with the same eight values in the same order, sent to
	 * DaoQueriesJDBC.UPDATE_USER_ACCT.
	 */
	@Override
	public void certifyRemainingUserAccountsJDBC(IDCUser user) throws DataAccessException {
		JdbcTemplate jTemplate = getJdbcTemplate();
		String qStr = DaoQueriesJDBC.UPDATE_USER_ACCT;
		jTemplate.update(qStr,new Object[]{
				STATUS_CERTIFIED,
				STATUS_CERTIFIED,
				null,
				user.getCertificationComments(),
				user.getCertificationDate(),
				user.getCertifiedBy(),
				IdentityCertification.STATE_COMPLETE,
				user.getEntityId()
		});
	}
	
	/**
	 * Same as for roles, for the user's account-attribute rows that have no decision yet; seven
	 * values.
	 */
	@Override
	public void certifyRemainingUserAccountAttributes(IDCUser user) throws DataAccessException {
		
		String queryString = "update certd_acct_ent_asgn\nset last_action = ?,\ncertified =? , \nstatus_end_date=?,\ncomments = ?,\ncertification_date = ?,\ncertified_by=?\nwhere parent_entity_id = ? and certified is null";
		int numParams = 2 + 5;
		Object[] predefinedParams = new Object[numParams];
		predefinedParams[0] = STATUS_CERTIFIED;
		predefinedParams[1] = STATUS_CERTIFIED;
		predefinedParams[2] = null;
		predefinedParams[3] = user.getCertificationComments();
		predefinedParams[4] = user.getCertificationDate();
		predefinedParams[5] = user.getCertifiedBy();
		predefinedParams[6] = user.getEntityId();
		
		Query query = DaoUtils.prepareQueryWithParams(
			getEntityManager(),
			queryString,
			predefinedParams,
			null,
			null,
			null,
			null,
			null
		);
		query.executeUpdate();
	}
	
	/**
	 * JDBC form with the same seven values, sent to DaoQueriesJDBC.UPDATE_ACCT_ENTASGN.
	 */
	@Override
	public void certifyRemainingUserAccountAttributesJDBC(IDCUser user) {
		JdbcTemplate jTemplate = getJdbcTemplate();
		String qStr = DaoQueriesJDBC.UPDATE_ACCT_ENTASGN;
		jTemplate.update(qStr,new Object[]{
				STATUS_CERTIFIED,
				STATUS_CERTIFIED,
				null,
				user.getCertificationComments(),
				user.getCertificationDate(),
				user.getCertifiedBy(),
				user.getEntityId()
		});
	}

	/**
	 * Copies the user's action, comment and date onto the task actions of the user's role items,
	 * for the task named by the user's last reviewer task uid. With certifyRemainingItems only
	 * actions still null are touched, so item decisions made earlier in that task are kept.
	 */
	@Override
	public void updateUserRoleTaskAction(IDCUser user, boolean certifyRemainingItems) throws DataAccessException {
		
		// The subquery finds the user's role rows by parent entity id, and the entity type key
		// keeps the update to role actions only.
		String queryString = "update cert_task_action\nset action = ?,\naction_comments = ?, \naction_date =?\nwhere task_uid = ? and entity_id in ( select entity_id \n from certds_user_role_asgn \n where parent_entity_id = ? ) and entity_type = "
				+ CertificationConstants.EntityType.USER_ROLE.key();
		
		if (certifyRemainingItems) {
			queryString = queryString
					+ " \n" + " and action is null\n";
		}

		// Values in order: action, comment, date, task uid, user entity id.
		int numParams = 5;
		Object[] predefinedParams = new Object[numParams];
		predefinedParams[0] = user.getLastAction();
		predefinedParams[1] = user.getCertificationComments();
		predefinedParams[2] = user.getCertificationDate();
		predefinedParams[3] = user.getLastReviewerTaskUid();
		predefinedParams[4] = user.getEntityId();
		
		Query query = DaoUtils.prepareQueryWithParams(
			getEntityManager(),
			queryString,
			predefinedParams,
			null,
			null,
			null,
			null,
			null
		);
		query.executeUpdate();
		
	}
	

	/**
	 * JDBC form of the role task update; it also clears ACTION_STATUS_END_DATE by binding null at
	 * position 4, so the task uid and parent id move to positions 5 and 6.
	 */
	@Override
	public void updateUserRoleTaskActionJDBC(IDCUser user, boolean certifyRemainingItems) throws DataAccessException {
		
		String qStr = "UPDATE CERT_TASK_ACTION\n"
				+ "SET\n"
				+ "ACTION = ?, ACTION_COMMENTS = ?, ACTION_DATE =?, ACTION_STATUS_END_DATE = ? \n"
				+ "WHERE\n"
				+ "TASK_UID = ?\n"
				+ "AND ENTITY_ID IN (SELECT ENTITY_ID FROM CERTDS_USER_ROLE_ASGN WHERE PARENT_ENTITY_ID = ?)\n"
				+ "AND ENTITY_TYPE = " + EntityType.USER_ROLE.key();
		if (certifyRemainingItems) {
			qStr += "\n AND ACTION IS NULL\n";
		}
		
		JdbcTemplate jTemplate = getJdbcTemplate();
		jTemplate.update(qStr, new Object[] {user.getLastAction(), user.getCertificationComments(),
				user.getCertificationDate(), null, user.getLastReviewerTaskUid(), user.getEntityId()});

	}
	
	/**
	 * Same update for the user's account items, limited by the ACCOUNT entity type key.
	 */
	@Override
	public void updateUserAccountTaskAction(IDCUser user, boolean certifyRemainingItems) throws DataAccessException {
		String queryString = "update cert_task_action\n" + "set action = ?,\n" + "action_comments = ?, \n"
				+ "action_date =?\n" + "where task_uid = ? and entity_id in ( select entity_id \n"
				+ " from certd_user_acct \n" + " where parent_entity_id = ? ) and entity_type = "
				+ EntityType.ACCOUNT.key();
		if (certifyRemainingItems) {
			queryString = queryString + " \n" + " and action is null\n";
		}

		Object[] predefinedParams = new Object[5];
		predefinedParams[0] = user.getLastAction();
		predefinedParams[1] = user.getCertificationComments();
		predefinedParams[2] = user.getCertificationDate();
		predefinedParams[3] = user.getLastReviewerTaskUid();
		predefinedParams[4] = user.getEntityId();

		javax.persistence.Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, predefinedParams,
				null, null, null, null, null);
		query.executeUpdate();
	}
	
	/**
	 * JDBC form for accounts; again a null status end date sits at position 4.
	 */
	@Override
	public void updateUserAccountTaskActionJDBC(IDCUser user, boolean certifyRemainingItems) throws DataAccessException {
		
		String qStr = "UPDATE CERT_TASK_ACTION\n"
				+ "SET\n"
				+ "ACTION = ?, ACTION_COMMENTS = ?, ACTION_DATE =?, ACTION_STATUS_END_DATE = ? \n"
				+ "WHERE\n"
				+ "TASK_UID = ?\n"
				+ "AND ENTITY_ID IN (SELECT ENTITY_ID FROM CERTD_USER_ACCT WHERE PARENT_ENTITY_ID = ?)\n"
				+ "AND ENTITY_TYPE = " + EntityType.ACCOUNT.key();
		if (certifyRemainingItems) {
			qStr += "\n AND ACTION IS NULL\n";
		}
		
		JdbcTemplate jTemplate = getJdbcTemplate();
		jTemplate.update(qStr, new Object[] {user.getLastAction(), user.getCertificationComments(),
				user.getCertificationDate(), null, user.getLastReviewerTaskUid(), user.getEntityId()});
	}

	/**
	 * Same update for the user's account-attribute items, limited by the ACCOUNT_ATTRIBUTE_VALUE
	 * entity type key.
	 */
	@Override
	public void updateUserAccountAttributeTaskAction(IDCUser user, boolean certifyRemainingItems) throws DataAccessException {
		String queryString = "update cert_task_action\n" + "set action = ?,\n" + "action_comments = ?, \n"
				+ "action_date =?\n" + "where task_uid= ? and entity_id in ( select entity_id \n"
				+ " from certd_acct_ent_asgn \n" + " where parent_entity_id = ? ) and entity_type= "
				+ EntityType.ACCOUNT_ATTRIBUTE_VALUE.key();
		if (certifyRemainingItems) {
			queryString = queryString + " \n" + " and action is null\n";
		}

		Object[] predefinedParams = new Object[5];
		predefinedParams[0] = user.getLastAction();
		predefinedParams[1] = user.getCertificationComments();
		predefinedParams[2] = user.getCertificationDate();
		predefinedParams[3] = user.getLastReviewerTaskUid();
		predefinedParams[4] = user.getEntityId();

		javax.persistence.Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, predefinedParams,
				null, null, null, null, null);
		query.executeUpdate();
	}

	/**
	 * JDBC form for account attributes, with the same six values and order as the other JDBC task
	 * updates.
	 */
	@Override
	public void updateUserAccountAttributeTaskActionJDBC(IDCUser user, boolean certifyRemainingItems) throws DataAccessException {
		
		String qStr = "UPDATE CERT_TASK_ACTION\n"
				+ "SET\n"
				+ "ACTION = ?, ACTION_COMMENTS = ?, ACTION_DATE =?, ACTION_STATUS_END_DATE = ? \n"
				+ "WHERE\n"
				+ "TASK_UID = ?\n"
				+ "AND ENTITY_ID IN (SELECT ENTITY_ID FROM CERTD_ACCT_ENT_ASGN WHERE PARENT_ENTITY_ID = ?)\n"
				+ "AND ENTITY_TYPE = " + EntityType.ACCOUNT_ATTRIBUTE_VALUE.key();
		if (certifyRemainingItems) {
			qStr += "\n AND ACTION IS NULL\n";
		}
		
		JdbcTemplate jTemplate = getJdbcTemplate();
		jTemplate.update(qStr, new Object[] {user.getLastAction(), user.getCertificationComments(),
				user.getCertificationDate(), null, user.getLastReviewerTaskUid(), user.getEntityId()});
		
	}

	/**
	 * getSingleResult throws NoResultException when no row matches and NonUniqueResultException
	 * when several do.
	 */
	@Override
	public IDCUserRole getUserRoleByEntityId(Long roleEntityId) throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("getIDCUserRoleByEntityId");
		query.setParameter(1, roleEntityId);
		// DaoUtils.setQueryHints is applied before the query runs, as in the other by-entity-id
		// lookups.
		DaoUtils.setQueryHints(query);
		return (IDCUserRole) query.getSingleResult();
	}

	/**
	 * Writes the role's decision fields by entity id through a named update; the last action goes
	 * to position 8 and the entity id to position 9.
	 */
	@Override
	public void certifyUserRole(IDCUserRole role) throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("certifyUserRoleByEntityId");
		query.setParameter(1, role.getCertified()).setParameter(2, role.getStatusEndDate())
				.setParameter(3, role.getCertificationComments()).setParameter(4, role.getCertificationDate())
				.setParameter(5, role.getCertifiedBy()).setParameter(8, role.getLastAction())
				.setParameter(9, role.getEntityId());
		query.executeUpdate();
	}

	/**
	 * Same single-result rule as the role lookup: exactly one row or an exception.
	 */
	@Override
	public IDCUserAccount getUserAccountByEntityId(Long accountEntityId) throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("getIDCUserAccountByEntityId");
		query.setParameter(1, accountEntityId);
		DaoUtils.setQueryHints(query);
		return (IDCUserAccount) query.getSingleResult();
	}

	/**
	 * Records an account decision by entity id. Both dates are bound as TIMESTAMP.
	 */
	@Override
	public void certifyUserAccount(IDCAccount account) throws DataAccessException {
		EntityManager em = getEntityManager();
		javax.persistence.Query q = em.createNamedQuery("certifyUserAccountByEntityId");
		q.setParameter(1, account.getCertified());
		q.setParameter(2, account.getCertificationComments());
		q.setParameter(3, account.getCertificationDate(), TemporalType.TIMESTAMP);
		q.setParameter(4, account.getCertifiedBy());
		q.setParameter(5, account.getStatusEndDate(), TemporalType.TIMESTAMP);
		// The state follows the decision: a non-null certified value marks the account
		// STATE_COMPLETE and a null one sets STATE_NEW.
		if (account.getCertified() != null) {
			q.setParameter(6, IdentityCertification.STATE_COMPLETE);
		} else {
			q.setParameter(6, IdentityCertification.STATE_NEW);
		}
		q.setParameter(9, account.getLastAction());
		q.setParameter(10, account.getEntityId());
		q.executeUpdate();
	}

	/**
	 * Applies the account's decision and reviewer fields to all its attribute rows, chosen by
	 * certification id, user id and account id at positions 9 to 11 rather than by entity id.
	 */
	@Override
	public void certifyUserAccountAttributes(IDCAccount account) throws DataAccessException {
		EntityManager em = getEntityManager();
		javax.persistence.Query q = em.createNamedQuery("certifyUserAccountAttributesByAccountId");
		q.setParameter(1, account.getCertified());
		q.setParameter(2, account.getCertificationComments());
		q.setParameter(3, account.getCertificationDate(), TemporalType.TIMESTAMP);
		q.setParameter(4, account.getCertifiedBy());
		q.setParameter(5, account.getStatusEndDate(), TemporalType.TIMESTAMP);
		q.setParameter(6, account.getLastReviewerId());
		q.setParameter(7, account.getLastReviewerTaskUid());
		q.setParameter(8, account.getLastAction());
		q.setParameter(9, account.getCertificationId());
		q.setParameter(10, account.getUserId());
		q.setParameter(11, account.getId());
		q.executeUpdate();
	}

	/**
	 * Entity ids of an account's attribute rows, chosen by certification id, user id and account
	 * id.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Long> getUserAccountAttributeEntityIds(IDCAccount account) throws DataAccessException {
		EntityManager em = getEntityManager();
		javax.persistence.Query q = em.createNamedQuery("getUserAccountAttributeEntityIdsByAccountId");
		q.setParameter(1, account.getCertificationId());
		q.setParameter(2, account.getUserId());
		q.setParameter(3, account.getId());
		return DaoUtils.getListOfLongFromResultList(q.getResultList());
	}

	/**
	 * Unlike the user-based variants, it picks attribute rows by account id rather than by parent
	 * entity, and also sets the status end date and reviewer id; the task uid, bound last, limits
	 * the update to that task's actions.
	 */
	@Override
	public void updateUserAccountAttributeTaskAction(IDCAccount account) throws DataAccessException {
		// The attribute subquery has no certification filter; the task uid and entity type narrow
		// the update.
		String queryString = "update cert_task_action\n" + "set action = ?,\n" + "action_comments = ?, \n"
				+ "action_date =?,\n" + "action_status_end_date =?,\n" + "reviewer_id = ?\n"
				+ "where entity_id in ( select entity_id \n" + " from certd_acct_ent_asgn \n"
				+ " where account_id = ? ) and entity_type= " + EntityType.ACCOUNT_ATTRIBUTE_VALUE.key() + "\n"
				+ " and task_uid = ? ";
		Object[] predefinedParams = new Object[7];
		predefinedParams[0] = account.getLastAction();
		predefinedParams[1] = account.getCertificationComments();
		predefinedParams[2] = account.getCertificationDate();
		predefinedParams[3] = account.getStatusEndDate();
		predefinedParams[4] = account.getLastReviewerId();
		predefinedParams[5] = account.getId();
		predefinedParams[6] = account.getLastReviewerTaskUid();

		javax.persistence.Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, predefinedParams,
				null, null, null, null, null);
		query.executeUpdate();
	}

	/**
	 * Same single-result rule: exactly one attribute row or an exception.
	 */
	@Override
	public IDCUserAccountAttribute getUserAccountAttributeByEntityId(Long accountAttributeEntityId)
			throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("getIDCUserAccountAttributeByEntityId");
		query.setParameter(1, accountAttributeEntityId);
		DaoUtils.setQueryHints(query);
		return (IDCUserAccountAttribute) query.getSingleResult();
	}

	/**
	 * Records one attribute decision by entity id; dates are bound as TIMESTAMP, the last action
	 * goes to position 8 and the entity id to position 9.
	 */
	@Override
	public void certifyUserAccountAttribute(IDCAccountAttribute accountAttribute) throws DataAccessException {
		EntityManager em = getEntityManager();
		javax.persistence.Query q = em.createNamedQuery("certifyUserAccountAttributeByEntityId");
		q.setParameter(1, accountAttribute.getCertified());
		q.setParameter(2, accountAttribute.getCertificationComments());
		q.setParameter(3, accountAttribute.getCertificationDate(), TemporalType.TIMESTAMP);
		q.setParameter(4, accountAttribute.getCertifiedBy());
		q.setParameter(5, accountAttribute.getStatusEndDate(), TemporalType.TIMESTAMP);
		q.setParameter(8, accountAttribute.getLastAction());
		q.setParameter(9, accountAttribute.getEntityId());
		q.executeUpdate();
	}

	/**
	 * The three comment updates below each set only the comment of one item, found by entity id.
	 */
	@Override
	public void updateUserRoleComments(IDCRole idcRole) throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("updateUserRoleCommentsByEntityId");
		query.setParameter(1, idcRole.getCertificationComments()).setParameter(2, idcRole.getEntityId());
		query.executeUpdate();
	}

	@Override
	public void updateUserAccountComments(IDCAccount account) throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("updateUserAccountCommentsByEntityId");
		query.setParameter(1, account.getCertificationComments()).setParameter(2, account.getEntityId());
		query.executeUpdate();
	}

	@Override
	public void updateUserAccountAttributeComments(IDCAccountAttribute accountAttribute) throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("updateUserAccountAttributeCommentsByEntityId");
		query.setParameter(1, accountAttribute.getCertificationComments()).setParameter(2,
				accountAttribute.getEntityId());
		query.executeUpdate();
	}

	/**
	 * works_for_me and last_action both receive the action. Entity ids go in chunks of 1000 after
	 * four fixed values, so 1500 ids give statements with 1004 and then 504 bind values.
	 */
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void updateTaskInfoForUsers(Integer action, String comments, Date actionDate, List<Long> userEntityIds) {
		String queryString = "update certd_user\n" + "set works_for_me = ?,\n" + "last_action = ?,\n" + "comments = ?,\n"
				+ "certification_date = ?\n" + "where entity_id in ";
		// 1000 keeps each IN list within Oracle's limit.
		ListBatcher<Long> batcher = new ListBatcher(userEntityIds, 1000);
		while (batcher.hasValues()) {
			List<Long> userIdList = batcher.getValues();
			// Four fixed values (action twice, comment, date) followed by the chunk's entity ids.
			Object[] predefinedParams = new Object[4 + userIdList.size()];
			predefinedParams[0] = action;
			predefinedParams[1] = action;
			predefinedParams[2] = comments;
			predefinedParams[3] = actionDate;

			String sql = queryString + " ( " + DaoUtils.getQuestionMarks(userIdList) + " ) ";
			for (int i = 4; i < predefinedParams.length; i++) {
				predefinedParams[i] = userIdList.get(i - 4);
			}

			javax.persistence.Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), sql, predefinedParams,
					null, null, null, null, null);
			query.executeUpdate();

			batcher.next();
		}
	}

	/**
	 * Applies one action, comment and date to every child row, of the chosen type, whose parent is
	 * one of the given user entity ids; certified and last_action both receive the action.
	 */
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void updateTaskInfoForUserChildrenEntities(Integer action, String comments, Date actionDate,
			List<Long> userEntityIds, EntityType entityType) {
		String tableToUpdate = "";
		// Only USER_ROLE, ACCOUNT and ACCOUNT_ATTRIBUTE_VALUE name a table here.
		switch (entityType) {
		case USER_ROLE:
			tableToUpdate = " certds_user_role_asgn ";
			break;
		case ACCOUNT:
			tableToUpdate = " certd_user_acct ";
			break;
		case ACCOUNT_ATTRIBUTE_VALUE:
			tableToUpdate = " certd_acct_ent_asgn ";
			break;
		default:
			break;
		}
		// Child rows are matched on parent_entity_id, so all items of each listed user are
		// updated, decided or not.
		String queryString = "update " + tableToUpdate + "set certified = ?,\n" + "last_action = ?,\n"
				+ "comments = ?,\n" + "certification_date = ?\n" + "where parent_entity_id in ";
		// Chunks of 1000 ids, each after the same four fixed values.
		ListBatcher<Long> batcher = new ListBatcher(userEntityIds, 1000);
		while (batcher.hasValues()) {
			List<Long> userIdList = batcher.getValues();
			Object[] predefinedParams = new Object[4 + userIdList.size()];
			predefinedParams[0] = action;
			predefinedParams[1] = action;
			predefinedParams[2] = comments;
			predefinedParams[3] = actionDate;

			String sql = queryString + " ( " + DaoUtils.getQuestionMarks(userIdList) + " ) ";
			for (int i = 4; i < predefinedParams.length; i++) {
				predefinedParams[i] = userIdList.get(i - 4);
			}

			javax.persistence.Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), sql, predefinedParams,
					null, null, null, null, null);
			query.executeUpdate();

			batcher.next();
		}
	}

	// Builds the phase-1 decision action and the phase-2 reviewer action for one item.
	private List<CertificationTaskAction> getCertTaskActionsPh2Pg2(Long certificationId, Object decisionValue,
			AbstractDomainObject domainObject, EntityType entityType) {

		List<CertificationTaskAction> actions = new LinkedList<>();
		// decisionValue is the query's numeric phase-one decision and must be a non-null
		// BigDecimal.
		Integer p1_decision = ((BigDecimal) decisionValue).intValue();
		// P1 last action
		CertificationTaskAction p1TaskAction = new CertificationTaskAction();
		// The phase-one action carries only the decision, type and entity id; reviewer, task uid
		// and certification stay unset.
		p1TaskAction.setAction(p1_decision);
		p1TaskAction.setEntityType(entityType);
		p1TaskAction.setEntityId(domainObject.getEntityId());
		actions.add(p1TaskAction);
		// The phase-two action copies the item's last action, reviewer and task uid, and is the
		// only one tied to the certification and parent entity.
		CertificationTaskAction p2TaskAction = new CertificationTaskAction();
		p2TaskAction.setAction(domainObject.getLastAction());
		p2TaskAction.setReviewerId(domainObject.getLastReviewerId());
		p2TaskAction.setTaskUid(domainObject.getLastReviewerTaskUid());
		p2TaskAction.setEntityType(entityType);
		p2TaskAction.setEntityId(domainObject.getEntityId());
		p2TaskAction.setParentEntityId(domainObject.getParentEntityId());
		p2TaskAction.setEntityType(entityType);
		p2TaskAction.setCertificationId(certificationId);
		actions.add(p2TaskAction);
		return actions;
	}

	/**
	 * Map-driven page two for one role: the users holding it in this certification, each with
	 * phase-one and phase-two task actions. With a task uid the inline query joins
	 * CERT_TASK_ACTION, and entityType is added to the predefined values so the join is limited to
	 * role actions. Each row holds the user at index 0 and the phase-one decision at index 1.
	 */
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked", "deprecation" })
	@Deprecated	
	public List<IDCRoleUser> getUserPh2Pg2UserItems(Long certificationId, String taskUid, Long roleId, PaginationContext context,
			Map<String, Object> params) throws DataAccessException {
		StringBuilder query = new StringBuilder();
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<>();
		Map<String, Object> preDefinedMap = new HashMap<>();
		Map<String, QueryParam> paramResolveMap = new HashMap<>();
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<>();
		Map<String, QueryParam> sortResolveMap = new HashMap<>();
		String queryString = DaoQueries.QUERY_GET_IDC_ROLE_MEMBERS_PH2PG2;
		preDefinedMap.put("certificationId", certificationId);
		preDefinedMap.put("roleId", roleId);
		preDefinedResolveMap.putAll(DaoQueries.PREDEF_ROLE_MEMBERS_MAP_PH2PG2);
		if (taskUid != null) {
			preDefinedMap.put("taskUid", taskUid);
			// P2_DECISION falls back to -1 through NVL when no phase-two decision is stored.
			queryString = "SELECT\n" 
					+ "CERTS_USER.*,\n"
					+ " CERTDS_USER_ROLE_ASGN.CERT_ID,\n"
					+ "CERTDS_USER_ROLE_ASGN.ROLE_ID,\n"
					+ "certds_user_role_asgn.provisioned_by_mech,\n"
					+ "certds_user_role_asgn.prov_mech_risk,\n"
					+ "certds_user_role_asgn.prov_by,\n"
					+ "certds_user_role_asgn.last_certification_decision,\n"
					+ "certds_user_role_asgn.last_cert_risk,\n"
					+ "CERT_TASK_ACTION.ACTION as LAST_ACTION,\n"
					+ " CERT_TASK_ACTION.REVIEWER_ID as LAST_REVIEWER_ID,\n"
					+ " CERT_TASK_ACTION.TASK_UID as LAST_REVIEWER_TASK_UID,\n"
					+ "CERTDS_USER_ROLE_ASGN.ENTITY_ID,\n"
					+ " CERTDS_USER_ROLE_ASGN.PARENT_ENTITY_ID,\n"
					+ "CERTDS_USER_ROLE_ASGN.COMMENTS AS CERT_COMMENTS\n"
					+ ",CERTDS_USER_ROLE_ASGN.P1_DECISION AS P1_DECISION,\n"
					+ "NVL(CERTDS_USER_ROLE_ASGN.P2_DECISION,-1) AS P2_DECISION\n"
					+ "FROM\n" 
					+ "CERTDS_USER_ROLE_ASGN, CERTS_USER, CERT_TASK_ACTION\n"
					+ "WHERE 1=1 AND\n" 
					+ "CERTS_USER.ID=CERTDS_USER_ROLE_ASGN.USER_ID AND\n"
					+ "CERTDS_USER_ROLE_ASGN.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID\n";
			
			// The entity type key is placed by the predefined resolver map along with
			// certification, role and task values.
			preDefinedMap.put("entityType", EntityType.USER_ROLE.key());
		}	
	
		// Sort keys are written into the caller's params map before the text is built.
		if (context != null && context.getSortAttribute() != null) {
			params.put("sortAttribute", context.getSortAttribute());
			params.put("sortOrder", context.getSortOrder());
			sortResolveMap.putAll(DaoQueries.IDC_ROLE_USER_ATTRIBUTE_SORT_MAP);
		}
		// check if we have any attributes used in search
		int anyAttrs = DaoUtils.getParamStr(queryString, preDefinedMap, preDefinedResolveMap, params, paramResolveMap,
				sortResolveMap, resolvedQueryMap, query);

		EntityManager em = getEntityManager();
		Query q = DaoUtils.getNativeQuery(em, query.toString(), resolvedQueryMap, params, anyAttrs,
				"idcRoleUserPh2Pg2", null);
		List<IDCRoleUser> userList = new LinkedList<>();
		if (context != null) {
			q.setFirstResult(context.getRowsToSkip());
			q.setMaxResults(context.getRowsToFetch());
		}

		// Each row holds the mapped user at index 0 and the phase-one decision at index 1.
		List<Object[]> list = (List<Object[]>) q.getResultList();
		for (Object[] row : list) {
			IDCRoleUser u = (IDCRoleUser) row[0];
			// The mapped user object itself receives the task actions and is returned.
			u.setTaskActions(this.getCertTaskActionsPh2Pg2(certificationId, row[1], u, EntityType.USER_ROLE));
			userList.add(u);
		}
		return userList;
	}

	//Phase 2: Page 2 Functions
	@Override
	public List<IDCRoleUser> getUserPh2Pg2UserItems(Long certificationId,
            String taskUid,
            Long roleId, 
            SearchCriteria sc,
            PaginationContext context,
            Map<String, Object> udfMap) 
		throws DataAccessException
	{			
		
		
		// SearchCriteria form of page two for one role. The base text gets its filters and UDF
		// conditions, then the catalog and UDF filter fragment, then an optional sort, and the
		// whole is wrapped in 'select * from ( ... ) WHERE 1=1'. Rows are read the same way as in
		// the Map-driven form.
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		preDefinedResolveMap.putAll(DaoQueries.PREDEF_ROLE_MEMBERS_MAP_PH2PG2_NEW);
		
		Map<String, Object> preDefinedMap = new HashMap<String, Object>();
		preDefinedMap.put("certificationId", certificationId);
		preDefinedMap.put("roleId", roleId);
		
		Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		
		String queryString;
		// The task-scoped text reads last action, reviewer and task uid from CERT_TASK_ACTION;
		// entityType keeps the join to role actions.
		if(taskUid!=null){
			preDefinedMap.put("taskUid", taskUid);
			queryString =  "SELECT\n" + 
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
					" CERTDS_USER_ROLE_ASGN.PARENT_ENTITY_ID,\n"+
					"CERTDS_USER_ROLE_ASGN.COMMENTS AS CERT_COMMENTS\n" +
					",CERTDS_USER_ROLE_ASGN.P1_DECISION AS P1_DECISION,\n" + 
					"NVL(CERTDS_USER_ROLE_ASGN.P2_DECISION,-1) AS P2_DECISION\n" + 
					"FROM\n" + 
					"CERTDS_USER_ROLE_ASGN, CERTS_USER, CERT_TASK_ACTION\n" + 
					"WHERE 1=1 AND\n" + 
					"CERTS_USER.ID=CERTDS_USER_ROLE_ASGN.USER_ID AND\n" + 
					"CERTDS_USER_ROLE_ASGN.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID\n";
			preDefinedMap.put("entityType", EntityType.USER_ROLE.key());
		} else{
			queryString = DaoQueries.QUERY_GET_IDC_ROLE_MEMBERS_PH2PG2;
		}	
		
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();			
		
		// Builds the base text and records its binds in resolvedQueryMap.
		queryString = DaoUtils.getQueryString(queryString, preDefinedMap, preDefinedResolveMap, sc, paramResolveMap, resolvedQueryMap,udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);		
		
		//fetch udf filter		
		preDefinedMap.clear();
		preDefinedResolveMap.clear();
		
		// A blank base text with empty predefined maps yields only the filter fragment for the
		// page-two role keys.
		String catalogFilterStr=DaoUtils.getQueryString(" ", preDefinedMap, preDefinedResolveMap, sc, 
				DaoQueries.IDC_ROLE_USER_ATTRIBUTE_PH2PG2_FILTER_MAP_NEW, resolvedQueryMap,udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);
		
		queryString=queryString  + catalogFilterStr;
		
		Map<String, QueryParam> sortResolveMap = new HashMap<String, QueryParam>();
		
		// The sort clause is appended inside the text that is wrapped next.
		if(context!=null && context.getSortAttribute() != null)
		{
			sortResolveMap.putAll(DaoQueries.IDC_ROLE_USER_ATTRIBUTE_SORT_MAP_NEW);
			String sortClause = DaoUtils.getSortClause(context.getSortAttribute(), context.getSortOrder(), sortResolveMap);
			queryString += sortClause;
		}
		
		
		queryString= "select * from ( " + queryString +" ) WHERE 1=1 ";//udf filter
		
		
		// Zero attributes and no params map: every value is in resolvedQueryMap.
		Query q = DaoUtils.getNativeQuery(getEntityManager(), 
				queryString,
				resolvedQueryMap, null,
				0,
				"idcRoleUserPh2Pg2",
				null);
		
		// Paging is applied to the wrapped query.
		if(null!=context)
		{
			q.setFirstResult(context.getRowsToSkip());
			q.setMaxResults(context.getRowsToFetch());
		}
		
		List<IDCRoleUser> userList = new LinkedList<IDCRoleUser>();
		
		List<Object[]> list = q.getResultList();		
		for(Object[] o2: list)
		{			
			IDCRoleUser u = (IDCRoleUser) o2[0]; 
			// Index 1 of each row is the phase-one decision used for the first task action.
			u.setTaskActions(getCertTaskActionsPh2Pg2(certificationId, o2[1], u, EntityType.USER_ROLE));
			userList.add(u);
		}
		
		return userList;
	}
	
	/**
	 * Map-driven count for page two of a role. The sort map stays empty, so no ORDER BY is added,
	 * and Oracle returns COUNT as a BigDecimal.
	 */
	@Override
	@Deprecated
	public Long getUserCertPh2Pg2UserItemCount(Long certificationId,
            String taskUid,
            Long roleId,
            Map<String, Object> params) 
	throws DataAccessException
	{				
		StringBuilder query = new StringBuilder();
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
		Map<String, Object> preDefinedMap = new HashMap<String, Object>();
		Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> sortResolveMap = new HashMap<String, QueryParam>();
		
		preDefinedMap.put("certificationId", certificationId);
		preDefinedMap.put("roleId", roleId);
		preDefinedResolveMap.putAll(DaoQueries.PREDEF_ROLE_MEMBERS_MAP_PH2PG2);
		
		// With a task uid the count joins CERT_TASK_ACTION, and the predefined values add the task
		// uid and role entity type.
		String queryString = DaoQueries.QUERY_GET_IDC_ROLE_MEMBERS_COUNT_PH2PG2; 
		if(taskUid!=null){
			preDefinedMap.put("taskUid", taskUid);
			preDefinedMap.put("entityType", EntityType.USER_ROLE.key());
			queryString = "SELECT\n" + 
					"COUNT(CERTS_USER.ID)\n" + 
					" FROM\n" + 
					"CERTDS_USER_ROLE_ASGN, CERTS_USER, CERT_TASK_ACTION\n" + 
					"WHERE 1=1 AND\n" + 
					"CERTS_USER.ID=CERTDS_USER_ROLE_ASGN.USER_ID AND\n" + 
					"CERTDS_USER_ROLE_ASGN.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID\n";
		}
		// The returned attribute count is not needed for a count query, so zero is passed below.
		DaoUtils.getParamStr(queryString, 
											preDefinedMap, 
											preDefinedResolveMap, 
											params, 
											paramResolveMap, 
											sortResolveMap, 
											resolvedQueryMap, 
											query);		
		
		EntityManager em=getEntityManager();
		Query q = DaoUtils.getNativeQuery(em, query.toString(), resolvedQueryMap, params, 0, null, null);
		
		// getSingleResult expects the single COUNT row.
		return ((BigDecimal)q.getSingleResult()).longValue();
	}
	

	/**
	 * SearchCriteria form of the role page-two count.
	 */
	@Override
	public Long getUserCertPh2Pg2UserItemCount(Long certificationId,
            String taskUid,
            Long roleId,
            SearchCriteria sc,
            Map<String, Object> udfMap) 
	throws DataAccessException
	{				
		
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		
		preDefinedResolveMap.putAll(DaoQueries.PREDEF_ROLE_MEMBERS_MAP_PH2PG2_NEW);
		
		Map<String, Object> preDefinedMap = new HashMap<String, Object>();
		preDefinedMap.put("certificationId", certificationId);
		preDefinedMap.put("roleId", roleId);
		
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
		
		
		String queryString;
		if(taskUid!=null) {
			preDefinedMap.put("taskUid", taskUid);
			preDefinedMap.put("entityType", EntityType.USER_ROLE.key());
			queryString = "SELECT\n" + 
					"COUNT(CERTS_USER.ID)\n" + 
					" FROM\n" + 
					"CERTDS_USER_ROLE_ASGN, CERTS_USER, CERT_TASK_ACTION\n" + 
					"WHERE 1=1 AND\n" + 
					"CERTS_USER.ID=CERTDS_USER_ROLE_ASGN.USER_ID AND\n" + 
					"CERTDS_USER_ROLE_ASGN.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID\n";	
			
		}
		else {
		 queryString = DaoQueries.QUERY_GET_IDC_ROLE_MEMBERS_COUNT_PH2PG2; }
		
		Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		
		// The base text is built without a UDF map; UDF conditions arrive through the catalog
		// fragment below.
		queryString = DaoUtils.getQueryString(queryString, preDefinedMap, preDefinedResolveMap, sc, paramResolveMap, resolvedQueryMap,null,null);		
		
		//fetch udf filter		
		preDefinedMap.clear();
		preDefinedResolveMap.clear();
		
		// Filter fragment for the page-two role keys, with UDF conditions from udfMap.
		String catalogFilterStr=DaoUtils.getQueryString(" ", preDefinedMap, preDefinedResolveMap, sc, 
				DaoQueries.IDC_ROLE_USER_ATTRIBUTE_PH2PG2_FILTER_MAP_NEW, resolvedQueryMap,udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);
		queryString=queryString  + catalogFilterStr;
		
		// Counting over the wrapped text makes the total match the filtered list rows.
		queryString= "select count(*) from ( " + queryString +" ) WHERE 1=1";//udf filter
		
		Query q = DaoUtils.getNativeQuery(getEntityManager(), queryString,
										  resolvedQueryMap,null,0,null,null);
		
		// Oracle returns the count as a BigDecimal.
		return ((BigDecimal)q.getSingleResult()).longValue();
	}
	
	/**
	 * Map-driven page two for one application instance: the accounts under review, each copied
	 * into a new IDCAccount with its task actions and an owner built from user columns. With a
	 * task uid the inline text joins CERT_TASK_ACTION, and the predefined values add the task uid
	 * and account entity type.
	 */
	@Override
	@Deprecated
	public List<IDCAccount> getUserCertPh2Pg2AppInstanceAccountItemList(Long certificationId,
            String taskUid,
            Long appInstanceId, 
            PaginationContext context,
            Map<String, Object> params) throws DataAccessException 
	{					
		StringBuilder query = new StringBuilder();
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
		Map<String, Object> preDefinedMap = new HashMap<String, Object>();
		Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> sortResolveMap = new HashMap<String, QueryParam>();
		
		preDefinedResolveMap.putAll(DaoQueries.PREDEF_APP_INSTANCE_ACCOUNT_MAP_PH2PG2);
		
		preDefinedMap.put("certificationId", certificationId);
		preDefinedMap.put("endPointId", appInstanceId);
		
		// Base text without a task; the predefined map carries the certification and endpoint ids.
		String queryString =  DaoQueries.QUERY_GET_APP_INSTANCE_ACCOUNTS_PH2PG2 ;
		if(taskUid!=null){
			preDefinedMap.put("taskUid", taskUid);
			preDefinedMap.put("entityType", EntityType.ACCOUNT.key());
			queryString =  "SELECT\n" + 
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
					"CERTD_USER_ACCT.STATUS_END_DATE,\n" + 
					"CERT_TASK_ACTION.ACTION AS LAST_ACTION,\n" + 
					"CERT_TASK_ACTION.REVIEWER_ID as LAST_REVIEWER_ID,\n" + 
					"CERT_TASK_ACTION.TASK_UID as LAST_REVIEWER_TASK_UID,\n" + 
					"CERTD_USER_ACCT.ENTITY_ID,\n" + 
					"CERTD_USER_ACCT.PARENT_ENTITY_ID,\n"+
					"CERTD_USER_ACCT.P1_DECISION AS P1_DECISION,\n" + 
					"NVL(CERTD_USER_ACCT.P2_DECISION,-1) AS P2_DECISION,\n" +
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
		}

		// With a sort, the keys are written into the caller's params map.
		if(context!=null && context.getSortAttribute() != null){
			params.put("sortAttribute", context.getSortAttribute());
			params.put("sortOrder", context.getSortOrder());
			sortResolveMap.putAll(DaoQueries.IDC_ACCT_USER_SORT_PH2PG2_RESOLV_MAP);
		}
		
		int anyAttrs = DaoUtils.getParamStr(queryString, 
				preDefinedMap, 
				preDefinedResolveMap, 
				params, 
				paramResolveMap, 
				sortResolveMap, 
				resolvedQueryMap, 
				query);
		EntityManager em = getEntityManager();
		// The idcAccountTPAD mapping yields rows whose index 0 is the account and index 1 its
		// phase-one decision.
		Query q= DaoUtils.getNativeQuery(em, query.toString(), resolvedQueryMap, params, anyAttrs, "idcAccountTPAD", null);				

		List<IDCAccount> acctList = new LinkedList<IDCAccount>();		

		
		if(null!=context)
		{
			q.setFirstResult(context.getRowsToSkip());
			q.setMaxResults(context.getRowsToFetch());
		}
		List<Object[]> list = q.getResultList();
		for(Object[] o2: list)
		{			
			// Spring's BeanUtils.copyProperties(a, n) copies the mapped account's bean properties
			// into a new IDCAccount, which then receives its own task actions and owner.
			IDCAccount a= (IDCAccount) o2[0];
			IDCAccount n = new IDCAccount ();
			BeanUtils.copyProperties(a, n);			
			// Task actions are built from the mapped account, whose values n now shares.
			n.setTaskActions(getCertTaskActionsPh2Pg2(certificationId,o2[1], a, EntityType.ACCOUNT));			
			// Indexes 3 to 7 hold the owner columns in the order of the idcAccountTPAD mapping;
			// this code reads them as first name, last name, phone, employee id and e-mail.
			String firstName = (String) o2[3];
			String lastName = (String) o2[4];
			String phone = (String) o2[5];
			String employeeId = (String) o2[6];
			String primaryEmail = (String) o2[7];
			
			// The owner carries only these five fields.
			IDCUser owner=new IDCUser();
			owner.setFirstName(firstName);
			owner.setLastName(lastName);
			owner.setPhone(phone);
			owner.setEmployeeId(employeeId);
			owner.setPrimaryEmail(primaryEmail);
			n.setOwner(owner);
			
			acctList.add(n);
		}		
		return acctList;
	}

	/**
	 * SearchCriteria form of the application instance page two; it builds the text like the other
	 * SearchCriteria page-two methods and reads rows like the Map-driven form.
	 */
	@Override
	public List<IDCAccount> getUserCertPh2Pg2AppInstanceAccountItemList(Long certificationId, String taskUid,
			Long appInstanceId, SearchCriteria sc, PaginationContext context, Map<String, Object> udfMap)
			throws DataAccessException {
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		
		preDefinedResolveMap.putAll(DaoQueries.PREDEF_APP_INSTANCE_ACCOUNT_MAP_PH2PG2_NEW);
		
		Map<String, Object> preDefinedMap = new HashMap<String, Object>();
		preDefinedMap.put("certificationId", certificationId);
		preDefinedMap.put("endPointId", appInstanceId);
		
	
		Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
	
		String queryString;
		if(taskUid!=null){
			preDefinedMap.put("taskUid", taskUid);
			preDefinedMap.put("entityType", EntityType.ACCOUNT.key());
			queryString =  "SELECT\n" + 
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
					"CERTD_USER_ACCT.STATUS_END_DATE,\n" + 
					"CERT_TASK_ACTION.ACTION AS LAST_ACTION,\n" + 
					"CERT_TASK_ACTION.REVIEWER_ID as LAST_REVIEWER_ID,\n" + 
					"CERT_TASK_ACTION.TASK_UID as LAST_REVIEWER_TASK_UID,\n" + 
					"CERTD_USER_ACCT.ENTITY_ID,\n" + 
					"CERTD_USER_ACCT.PARENT_ENTITY_ID,\n"+
					"CERTD_USER_ACCT.P1_DECISION AS P1_DECISION,\n" + 
					"NVL(CERTD_USER_ACCT.P2_DECISION,-1) AS P2_DECISION,\n" +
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
		}
		else{
			queryString = DaoQueries.QUERY_GET_APP_INSTANCE_ACCOUNTS_PH2PG2;
		}
		
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();			
		// Base text with filters and UDF conditions; binds go into resolvedQueryMap.
		queryString = DaoUtils.getQueryString(queryString, preDefinedMap, preDefinedResolveMap, sc, paramResolveMap, resolvedQueryMap,udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);		

		//fetch udf filter		
		preDefinedMap.clear();
		preDefinedResolveMap.clear();
		
		// Filter fragment for the account page-two keys.
		String catalogFilterStr=DaoUtils.getQueryString(" ", preDefinedMap, preDefinedResolveMap, sc, 
				DaoQueries.IDC_ACCT_USER_ATTRIBUTE_PH2PG2_FILTER_MAP_NEW, resolvedQueryMap,udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);
		
		queryString=queryString  + catalogFilterStr;
		
		Map<String, QueryParam> sortResolveMap = new HashMap<String, QueryParam>();
		
		if(context!=null && context.getSortAttribute() != null)
		{
			sortResolveMap.putAll(DaoQueries.IDC_ACCT_USER_SORT_PH2PG2_RESOLVE_MAP_NEW);
			String sortClause = DaoUtils.getSortClause(context.getSortAttribute(), context.getSortOrder(), sortResolveMap);
			queryString += sortClause;
		}
		
		// The sort, if any, stays inside the wrapped text.
		queryString= "select * from ( " + queryString +" ) WHERE 1=1 ";//udf filter
		
		Query q= DaoUtils.getNativeQuery(getEntityManager(), 
				queryString,
				resolvedQueryMap, null,
				0,
				"idcAccountTPAD",
				null);			
		
		List<IDCAccount> acctList = new LinkedList<IDCAccount>();		

		
		if(null!=context)
		{
			q.setFirstResult(context.getRowsToSkip());
			q.setMaxResults(context.getRowsToFetch());
		}
		List<Object[]> list = q.getResultList();
		for(Object[] o2: list)
		{			
			// Same row layout as the Map-driven form: account at 0, phase-one decision at 1, owner
			// fields at 3 to 7.
			IDCAccount a= (IDCAccount) o2[0];
			IDCAccount n = new IDCAccount ();
			BeanUtils.copyProperties(a, n);			
			n.setTaskActions(getCertTaskActionsPh2Pg2(certificationId,o2[1], a, EntityType.ACCOUNT));			
			String firstName = (String) o2[3];
			String lastName = (String) o2[4];
			String phone = (String) o2[5];
			String employeeId = (String) o2[6];
			String primaryEmail = (String) o2[7];
			
			IDCUser owner=new IDCUser();
			owner.setFirstName(firstName);
			owner.setLastName(lastName);
			owner.setPhone(phone);
			owner.setEmployeeId(employeeId);
			owner.setPrimaryEmail(primaryEmail);
			n.setOwner(owner);
			
			acctList.add(n);
		}		
		return acctList;
	}		
	
	/**
	 * Map-driven count for the application instance page two; no sort and zero attributes.
	 */
	@Override
	@Deprecated
	public Long getUserCertPh2Pg2AppInstanceAccountItemCount(
			Long certificationId, String taskUid, Long appInstanceId,
			Map<String, Object> params) throws DataAccessException {
		StringBuilder query = new StringBuilder();
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>(); 
		Map<String,Object> preDefinedMap = new HashMap<String, Object>();
		Map<String,QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		Map<String,QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> sortResolveMap = new HashMap<String, QueryParam>();

		preDefinedMap.put("certificationId", certificationId);
		preDefinedMap.put("endPointId", appInstanceId);
		preDefinedResolveMap.putAll(DaoQueries.PREDEF_APP_INSTANCE_ACCOUNT_MAP_PH2PG2);
		// Base count text; the task-scoped one below also joins CERT_TASK_ACTION.
		String queryString = DaoQueries.QUERY_GET_APP_INSTANCE_ACCOUNTS_COUNT_PH2PG2;
		
		if(taskUid != null) {
			preDefinedMap.put("taskUid", taskUid);
			preDefinedMap.put("entityType", EntityType.ACCOUNT.key());
			queryString = "SELECT\nCOUNT(CERTS_ACCOUNT.ID)\nFROM\nCERTS_ACCOUNT, CERTD_USER_ACCT, CERT_TASK_ACTION\nWHERE 1=1 AND\nCERTS_ACCOUNT.ID = CERTD_USER_ACCT.ACCOUNT_ID AND\nCERTD_USER_ACCT.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID\n";
		}
		
		
	    DaoUtils.getParamStr(queryString, preDefinedMap,
				preDefinedResolveMap,params ,paramResolveMap,sortResolveMap,
				resolvedQueryMap,query);
		
		EntityManager em=getEntityManager();
		Query q=DaoUtils.getNativeQuery(em,query.toString(), resolvedQueryMap, params, 0, null, null);
		// Oracle returns the count as a BigDecimal.
		return ((BigDecimal)q.getSingleResult()).longValue();
	}
	
	/* Ph2Pg2New */

	@Override
	public Long getUserCertPh2Pg2AppInstanceAccountItemCount(
			Long certificationId, String taskUid, Long appInstanceId,
			SearchCriteria sc, Map<String, Object> udfMap)
			throws DataAccessException {
		
		// SearchCriteria form of the application instance page-two count; the filtered text is
		// wrapped in select count(*).
		Map<String,QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		preDefinedResolveMap.putAll(DaoQueries.PREDEF_APP_INSTANCE_ACCOUNT_MAP_PH2PG2_NEW);
		
		Map<String,Object> preDefinedMap = new HashMap<String,Object>();
		preDefinedMap.put("certificationId", certificationId);
		preDefinedMap.put("endPointId", appInstanceId);
		
		Map<String,QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		String queryString;
		
		if(taskUid != null) {
			preDefinedMap.put("taskUid", taskUid);
			preDefinedMap.put("entityType", EntityType.ACCOUNT.key());
			queryString = "SELECT\nCOUNT(CERTS_ACCOUNT.ID)\nFROM\nCERTS_ACCOUNT, CERTD_USER_ACCT, CERT_TASK_ACTION\nWHERE 1=1 AND\nCERTS_ACCOUNT.ID = CERTD_USER_ACCT.ACCOUNT_ID AND\nCERTD_USER_ACCT.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID\n";
		} else {
			queryString = DaoQueries.QUERY_GET_APP_INSTANCE_ACCOUNTS_COUNT_PH2PG2;
		}
		
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
		
		// No UDF map here; UDF conditions come with the catalog fragment.
		queryString = DaoUtils.getQueryString(queryString, preDefinedMap, preDefinedResolveMap, sc, paramResolveMap, resolvedQueryMap, null, null);
		
		preDefinedMap.clear();
		preDefinedResolveMap.clear();
		
		String catalogFilterStr = DaoUtils.getQueryString(" ", preDefinedMap, preDefinedResolveMap, sc, DaoQueries.IDC_ACCT_USER_ATTRIBUTE_PH2PG2_FILTER_MAP_NEW, resolvedQueryMap, udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);
        
        queryString = queryString + catalogFilterStr;
        
        // Counting over the wrapped text matches the totals to the list method.
        queryString = "select count(*) from ( " + queryString + " ) WHERE 1=1";
        
		
		Query q=DaoUtils.getNativeQuery(getEntityManager(),queryString, resolvedQueryMap, null, 0, null, null);
		return ((BigDecimal)q.getSingleResult()).longValue();
	}
	
	/**
	 * Map-driven page two for one entitlement definition: the users holding it, each copied into a
	 * new IDCEndPointUser with its task actions. With a task uid the inline text joins
	 * CERT_TASK_ACTION and USR, and the predefined values add the task uid and attribute entity
	 * type.
	 */
	@Override
	@Deprecated
	public List<IDCEndPointUser> getUserCertPh2Pg2EntDefinitionEntAssignItemList(
			Long certificationId, String taskUid, Long entDefinitionId,
			PaginationContext context, Map<String, Object> params) {

		StringBuilder query = new StringBuilder();
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>(); 
		Map<String,Object> preDefinedMap = new HashMap<String, Object>();
		Map<String,QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		Map<String,QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> sortResolveMap = new HashMap<String, QueryParam>();
		
		preDefinedResolveMap.putAll(DaoQueries.PREDEF_ENT_DEF_MAP_PH2PG2);
		preDefinedMap.put("certificationId", certificationId);
		preDefinedMap.put("entDefnId", entDefinitionId);
		
		// Base text without a task; predefined values are the certification and definition ids.
		String queryString = DaoQueries.QUERY_GET_ENT_DEF_PH2PG2;
		if(taskUid != null) {
			preDefinedMap.put("taskUid", taskUid);
			preDefinedMap.put("entityType", EntityType.ACCOUNT_ATTRIBUTE_VALUE.key());
			queryString = "SELECT \nCERTS_USER.*,\nCERTD_ACCT_ENT_ASGN.CERT_ID,\nCERTD_ACCT_ENT_ASGN.USER_ID,\nCERTD_ACCT_ENT_ASGN.ACCOUNT_ID,\nCERTD_ACCT_ENT_ASGN.CERTIFIED,\nCERTD_ACCT_ENT_ASGN.COMMENTS AS CERT_COMMENTS,\nCERTD_ACCT_ENT_ASGN.CERTIFIED_BY,\nCERTD_ACCT_ENT_ASGN.CERTIFICATION_DATE,\nCERTD_ACCT_ENT_ASGN.STATUS_END_DATE,\nCERTD_ACCT_ENT_ASGN.REMEDIATION_STATUS,\nCERTD_ACCT_ENT_ASGN.REMEDIATION_DATE,\nCERTD_ACCT_ENT_ASGN.REMEDIATION_COMMENTS,\nCERT_TASK_ACTION.ACTION AS LAST_ACTION,\nCERT_TASK_ACTION.REVIEWER_ID as LAST_REVIEWER_ID,\nCERT_TASK_ACTION.TASK_UID as LAST_REVIEWER_TASK_UID,\nCERTD_ACCT_ENT_ASGN.ENTITY_ID AS ENTITY_ID,\nCERTD_ACCT_ENT_ASGN.PARENT_ENTITY_ID,\nCERTS_ACCT_ENT_ASGN.ATTRIBUTE_ID,\nCERTS_ACCT_ENT_ASGN.IAM_ATTR_VAL_ID,\nCERTS_ACCT_ENT_ASGN.ITEM_RISK,\nCERTS_ACCT_ENT_ASGN.SUMMARY_RISK AS ENT_ASGN_SUMMARY_RISK,\nCERTS_ACCT_ENT_ASGN.PROVISIONED_BY_MECH,\nCERTS_ACCT_ENT_ASGN.PROV_BY,\nCERTS_ACCT_ENT_ASGN.LAST_CERTIFICATION_DECISION,\nCERTS_ACCT_ENT_ASGN.OPEN_SOD_VIOLATION,\nCERTS_ACCT_ENT_ASGN.LAST_CERT_RISK,\nCERTS_ACCT_ENT_ASGN.PROV_MECH_RISK,\nUSR.USR_DISPLAY_NAME AS IAM_USER_DISPLAY_NAME,\nUSR.USR_LOGIN AS IAM_USER_LOGIN,\nCERTD_ACCT_ENT_ASGN.P1_DECISION AS P1_DECISION,\nNVL(CERTD_ACCT_ENT_ASGN.P2_DECISION,-1) AS P2_DECISION\nFROM CERTS_USER,CERTD_ACCT_ENT_ASGN,CERTS_ACCT_ENT_ASGN,USR,CERT_TASK_ACTION\nWHERE 1=1 AND\nCERTS_USER.IAM_USER_ID=USR.USR_KEY AND\nCERTS_USER.ID=CERTD_ACCT_ENT_ASGN.USER_ID AND\nCERTS_ACCT_ENT_ASGN.ID=CERTD_ACCT_ENT_ASGN.ACCOUNT_ATTRIBUTE_ID AND\nCERTD_ACCT_ENT_ASGN.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID";
		}		
		
		// With a sort, the keys are written into the caller's params map.
		if (context != null && context.getSortAttribute() != null) {
			params.put("sortAttribute", context.getSortAttribute());
			params.put("sortOrder", context.getSortOrder());
			sortResolveMap.putAll(DaoQueries.IDC_ENT_ASSIGN_ITEM_SORT_PH2PG2_RESOLV_MAP);
		}
		
		int anyAttrs = DaoUtils.getParamStr(queryString, preDefinedMap,
				preDefinedResolveMap,params ,paramResolveMap,sortResolveMap,
				resolvedQueryMap,query);
		
		EntityManager em=getEntityManager();
		Query q=DaoUtils.getNativeQuery(em,query.toString(), resolvedQueryMap, params, anyAttrs, "endPointUserTPAD", null);
		
		List<IDCEndPointUser> epUserList = new LinkedList<IDCEndPointUser>();
		if(context!=null){
		q.setFirstResult(context.getRowsToSkip());
		q.setMaxResults(context.getRowsToFetch());
		}
		
		List<Object[]> list=q.getResultList();
		
		// Index 0 is the mapped user and index 1 its phase-one decision; the copy receives the
		// task actions.
		for(Object[] o2 : list) {
			IDCEndPointUser u = (IDCEndPointUser) o2[0];
			IDCEndPointUser n= new IDCEndPointUser();
			BeanUtils.copyProperties(u, n);
			n.setTaskActions(getCertTaskActionsPh2Pg2(certificationId, o2[1],u,EntityType.ACCOUNT_ATTRIBUTE_VALUE));
			epUserList.add(n);
		}
		
		return epUserList;
		
	} 
	
	/* Ph2Pg2New */

	@Override
	public List<IDCEndPointUser> getUserCertPh2Pg2EntDefinitionEntAssignItemList(
			Long certificationId, String taskUid, Long entDefinitionId,
			PaginationContext context, SearchCriteria sc,
			Map<String, Object> udfMap) {
		
		// SearchCriteria form of the entitlement definition page two.
		Map<String,QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		preDefinedResolveMap.putAll(DaoQueries.PREDEF_ENT_DEF_MAP_PH2PG2_NEW);
		
		Map<String,Object> preDefinedMap = new HashMap<String,Object>();
		preDefinedMap.put("certificationId", certificationId);
		preDefinedMap.put("entDefnId", entDefinitionId);
		
		Map<String,QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		String queryString;
		
		
		if(taskUid != null) {
			preDefinedMap.put("taskUid", taskUid);
			preDefinedMap.put("entityType", EntityType.ACCOUNT_ATTRIBUTE_VALUE.key());
			queryString = "SELECT \nCERTS_USER.*,\nCERTD_ACCT_ENT_ASGN.CERT_ID,\nCERTD_ACCT_ENT_ASGN.USER_ID,\nCERTD_ACCT_ENT_ASGN.ACCOUNT_ID,\nCERTD_ACCT_ENT_ASGN.CERTIFIED,\nCERTD_ACCT_ENT_ASGN.COMMENTS AS CERT_COMMENTS,\nCERTD_ACCT_ENT_ASGN.CERTIFIED_BY,\nCERTD_ACCT_ENT_ASGN.CERTIFICATION_DATE,\nCERTD_ACCT_ENT_ASGN.STATUS_END_DATE,\nCERTD_ACCT_ENT_ASGN.REMEDIATION_STATUS,\nCERTD_ACCT_ENT_ASGN.REMEDIATION_DATE,\nCERTD_ACCT_ENT_ASGN.REMEDIATION_COMMENTS,\nCERT_TASK_ACTION.ACTION AS LAST_ACTION,\nCERT_TASK_ACTION.REVIEWER_ID as LAST_REVIEWER_ID,\nCERT_TASK_ACTION.TASK_UID as LAST_REVIEWER_TASK_UID,\nCERTD_ACCT_ENT_ASGN.ENTITY_ID AS ENTITY_ID,\nCERTD_ACCT_ENT_ASGN.PARENT_ENTITY_ID,\nCERTS_ACCT_ENT_ASGN.ATTRIBUTE_ID,\nCERTS_ACCT_ENT_ASGN.IAM_ATTR_VAL_ID,\nCERTS_ACCT_ENT_ASGN.ITEM_RISK,\nCERTS_ACCT_ENT_ASGN.SUMMARY_RISK AS ENT_ASGN_SUMMARY_RISK,\nCERTS_ACCT_ENT_ASGN.PROVISIONED_BY_MECH,\nCERTS_ACCT_ENT_ASGN.PROV_BY,\nCERTS_ACCT_ENT_ASGN.LAST_CERTIFICATION_DECISION,\nCERTS_ACCT_ENT_ASGN.OPEN_SOD_VIOLATION,\nCERTS_ACCT_ENT_ASGN.LAST_CERT_RISK,\nCERTS_ACCT_ENT_ASGN.PROV_MECH_RISK,\nUSR.USR_DISPLAY_NAME AS IAM_USER_DISPLAY_NAME,\nUSR.USR_LOGIN AS IAM_USER_LOGIN,\nCERTD_ACCT_ENT_ASGN.P1_DECISION AS P1_DECISION,\nNVL(CERTD_ACCT_ENT_ASGN.P2_DECISION,-1) AS P2_DECISION\nFROM CERTS_USER,CERTD_ACCT_ENT_ASGN,CERTS_ACCT_ENT_ASGN,USR,CERT_TASK_ACTION\nWHERE 1=1 AND\nCERTS_USER.IAM_USER_ID=USR.USR_KEY AND\nCERTS_USER.ID=CERTD_ACCT_ENT_ASGN.USER_ID AND\nCERTS_ACCT_ENT_ASGN.ID=CERTD_ACCT_ENT_ASGN.ACCOUNT_ATTRIBUTE_ID AND\nCERTD_ACCT_ENT_ASGN.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID";
		} else {
			queryString = DaoQueries.QUERY_GET_ENT_DEF_PH2PG2; 
		}
		
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
		
		// Base text with filters and UDF conditions; binds go into resolvedQueryMap.
		queryString = DaoUtils.getQueryString(queryString, preDefinedMap, preDefinedResolveMap, sc, paramResolveMap, resolvedQueryMap, udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);
		
		preDefinedMap.clear();
		preDefinedResolveMap.clear();
		
		// Filter fragment for the entitlement page-two keys.
		String catalogFilterStr = DaoUtils.getQueryString(" ", preDefinedMap, preDefinedResolveMap, sc, DaoQueries.IDC_ENT_USER_ATTRIBUTE_PH2PG2_FILTER_MAP_NEW, resolvedQueryMap, udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);
        
		queryString = queryString + catalogFilterStr;

		Map<String, QueryParam> sortResolveMap = new HashMap<String, QueryParam>();
        
		// Handle sorting of entity item list.
		if (context != null && context.getSortAttribute() != null) {
			sortResolveMap.putAll(DaoQueries.IDC_ENT_ASSIGN_ITEM_SORT_PH2PG2_RESOLVE_MAP_NEW);
			String sortClause = DaoUtils.getSortClause(context.getSortAttribute(), context.getSortOrder(), sortResolveMap );
			queryString = queryString + sortClause;
		}
		
		// The sort, if any, stays inside the wrapped text.
		queryString = "select * from ( " + queryString + " ) WHERE 1=1 ";
		
		Query q = DaoUtils.getNativeQuery(getEntityManager(), queryString, resolvedQueryMap, null, 0, "endPointUserTPAD", null);
		List<IDCEndPointUser> epUserList = new LinkedList<IDCEndPointUser>();
		if(context!=null){
			q.setFirstResult(context.getRowsToSkip());
			q.setMaxResults(context.getRowsToFetch());
		}
		
		List<Object[]> list=q.getResultList();
		for(Object[] o2 : list) {
			IDCEndPointUser u = (IDCEndPointUser) o2[0];
			IDCEndPointUser n= new IDCEndPointUser();
			BeanUtils.copyProperties(u, n);
			n.setTaskActions(getCertTaskActionsPh2Pg2(certificationId, o2[1],u,EntityType.ACCOUNT_ATTRIBUTE_VALUE));
			epUserList.add(n);
		}
		
		return epUserList;
	}
	
	/**
	 * Map-driven count for the entitlement definition page two.
	 */
	@Override
	@Deprecated
	public Long getUserCertPh2Pg2EntDefinitionEntAssignItemCount(
			Long certificationId, String taskUid, Long entDefinitionId,
			Map<String, Object> params) {

		StringBuilder query = new StringBuilder();
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>(); 
		Map<String,Object> preDefinedMap = new HashMap<String, Object>();
		Map<String,QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		Map<String,QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> sortResolveMap = new HashMap<String, QueryParam>();
		
		
		preDefinedMap.put("certificationId", certificationId);
		preDefinedMap.put("entDefnId", entDefinitionId);
		preDefinedResolveMap.putAll(DaoQueries.PREDEF_ENT_DEF_MAP_PH2PG2);
		
		// Base count text; the task-scoped one also joins CERT_TASK_ACTION.
		String queryString = DaoQueries.QUERY_GET_ENT_DEF_COUNT_PH2PG2;
		
		if(taskUid != null) {
			preDefinedMap.put("taskUid", taskUid);
			preDefinedMap.put("entityType", EntityType.ACCOUNT_ATTRIBUTE_VALUE.key());
			queryString = "SELECT \nCOUNT(CERTS_USER.ID)\nFROM CERTS_USER,CERTD_ACCT_ENT_ASGN,CERTS_ACCT_ENT_ASGN,USR,CERT_TASK_ACTION\nWHERE 1=1 AND\nCERTS_USER.IAM_USER_ID=USR.USR_KEY AND\nCERTS_USER.ID=CERTD_ACCT_ENT_ASGN.USER_ID AND\nCERTS_ACCT_ENT_ASGN.ID=CERTD_ACCT_ENT_ASGN.ACCOUNT_ATTRIBUTE_ID AND\nCERTD_ACCT_ENT_ASGN.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID";
		}
		
	    DaoUtils.getParamStr(queryString, preDefinedMap,
				preDefinedResolveMap,params ,paramResolveMap,sortResolveMap,
				resolvedQueryMap,query);
				
		EntityManager em=getEntityManager();
		Query q=DaoUtils.getNativeQuery(em,query.toString(), resolvedQueryMap, params, 0, null, null);
		return ((BigDecimal)q.getSingleResult()).longValue();
	}
	
	
	/**
	 * SearchCriteria form of the entitlement definition page-two count.
	 */
	@Override
	public Long getUserCertPh2Pg2EntDefinitionEntAssignItemCount(
			Long certificationId, String taskUid, Long entDefinitionId,
			SearchCriteria sc, Map<String, Object> udfMap) {
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		preDefinedResolveMap.putAll(DaoQueries.PREDEF_ENT_DEF_MAP_PH2PG2_NEW);
		Map<String, Object> preDefinedMap = new HashMap<String, Object>();
		preDefinedMap.put("certificationId", certificationId);
		preDefinedMap.put("entDefnId", entDefinitionId);
		Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
		String queryString = null;
		if (taskUid != null) {
			preDefinedMap.put("taskUid", taskUid);
			preDefinedMap.put("entityType", EntityType.ACCOUNT_ATTRIBUTE_VALUE.key());
			// Task-scoped count text, joining the user, assignment, USR and task action tables.
			queryString = new StringBuilder().append("SELECT \n").append("COUNT(CERTS_USER.ID)\n").append("FROM CERTS_USER,CERTD_ACCT_ENT_ASGN,CERTS_ACCT_ENT_ASGN,USR,CERT_TASK_ACTION\n").append("WHERE 1=1 AND\n").append("CERTS_USER.IAM_USER_ID=USR.USR_KEY AND\n").append("CERTS_USER.ID=CERTD_ACCT_ENT_ASGN.USER_ID AND\n").append("CERTS_ACCT_ENT_ASGN.ID=CERTD_ACCT_ENT_ASGN.ACCOUNT_ATTRIBUTE_ID AND\n").append("CERTD_ACCT_ENT_ASGN.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID")
					.toString();
		} else {
			queryString = DaoQueries.QUERY_GET_ENT_DEF_COUNT_PH2PG2;
		}
		queryString = DaoUtils.getQueryString(queryString, preDefinedMap,
				preDefinedResolveMap, sc, paramResolveMap, resolvedQueryMap, null,
				null);
		preDefinedMap.clear();
		preDefinedResolveMap.clear();

		String catalogFilterStr = DaoUtils.getQueryString(" ", preDefinedMap,
				preDefinedResolveMap, sc,
				DaoQueries.IDC_ENT_USER_ATTRIBUTE_PH2PG2_FILTER_MAP_NEW,
				resolvedQueryMap, udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);
		queryString += catalogFilterStr;
		// Counting over the wrapped text matches the list method's rows.
		queryString = "select count(*) from ( " + queryString + " ) WHERE 1=1";
		Query q = DaoUtils.getNativeQuery(getEntityManager(),
				queryString, resolvedQueryMap, null, 0, null, null);
		return ((BigDecimal) q.getSingleResult()).longValue();
	}

	/* (non-Javadoc)
	 * @see oracle.iam.certification.dao.UserCertificationDao#getCertifierIdsByCertification(java.lang.Long, oracle.iam.certification.vo.CertificationConstants.EntityType)
	 */
	@Override
	public List<Long> getCertifierIdsByCertification(Long certificationId,
			EntityType entityType) throws DataAccessException {
		// Distinct data owners of the items of one type in a certification. For ACCOUNT the text
		// reads: select distinct(data_owner) from certs_account join <decision table> on
		// certs_account.id = <decision table>.account_id and <decision table>.cert_id = ?.
		String snapShotTable = getSnapShotTableName(entityType);
		String decisionTable = entityType.decisionTableName();
		String joinColumn = getJoinColumnName(entityType);
		Object predefinedParams[] = new Object[1];
		predefinedParams[0] = certificationId;
		String queryString = " select distinct(data_owner) " + "from "
				+ snapShotTable + " join " + decisionTable + " on "
				+ snapShotTable + ".id =" + decisionTable + "." + joinColumn
				+ " and " + decisionTable + ".cert_id= ?";
		// The certification id is the only positional value.
		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
				queryString, predefinedParams, null, null, null, null, null);
		return DaoUtils.getListOfLongFromResultList(query.getResultList());
	}

	/**
	 * Decision-table column that points at the item's snapshot row. The spaces around each name
	 * let it be concatenated directly; other types give an empty string.
	 */
	private String getJoinColumnName(EntityType entityType) {
		String columnName = "";
		switch (entityType) {
			case USER_ROLE:
				columnName = " role_id ";
				break;
			case ACCOUNT:
				columnName = " account_id ";
				break;
			case ACCOUNT_ATTRIBUTE_VALUE:
				columnName = " account_attribute_id ";
				break;
			default:
				break;
		}
		return columnName;
	}

	/**
	 * Snapshot table of each item type, with surrounding spaces for concatenation; other types
	 * give an empty string.
	 */
	private String getSnapShotTableName(EntityType entityType) {
		String tableToUpdate = "";
		switch( entityType ) {
			case USER_ROLE:	tableToUpdate = " certs_role ";
			break;
			case ACCOUNT: tableToUpdate = " certs_account ";
			break;
			case ACCOUNT_ATTRIBUTE_VALUE: tableToUpdate = " certs_acct_ent_asgn ";
			break;
			default:
			break;
		}
		return tableToUpdate;
	}

	/* (non-Javadoc)
	 * @see oracle.iam.certification.dao.UserCertificationDao#getPhase2EntitiesByCertifier(java.lang.Long, java.lang.Long, oracle.iam.certification.vo.CertificationConstants.EntityType, java.lang.Integer)
	 */
	@Override
	public List<CertificationEntity> getPhase2EntitiesByCertifier (
			Long certificationId, Long certifierId, EntityType entityType, Integer certState )
			throws DataAccessException {
		// Task actions in a given state for items of one type owned by a certifier, excluding
		// items whose parent user decision equals LINE_ITEM_REVOKED.
		String decisionTable = entityType.decisionTableName();
		String snapShotTable = getSnapShotTableName(entityType);
		String joinColumn = getJoinColumnName(entityType);
		// Values in text order: excluded user decision, certifier id, certification id, entity
		// type key and cert state.
		Object predefinedParams[] = new Object[5];
		predefinedParams[0] = LINE_ITEM_REVOKED;
		predefinedParams[1] = certifierId;
		predefinedParams[2] = certificationId;
		predefinedParams[3] = (entityType != null ? entityType.key() : null );
		predefinedParams[4] = certState;
		// works_for_me <> ? is not true for a null works_for_me, so users with no decision are
		// excluded along with revoked ones.
		String queryString = new StringBuilder().
				  append( " select rownum as id, cert_task_action.entity_id,cert_task_action.entity_type,\n" ).
				  append( " cert_task_action.parent_entity_id, cert_task_action. parent_entity_type\n" ).
				  append( "from cert_task_action \n").
				  append( "join " ).
				  append( decisionTable ).
				  append( "\n" ).
				  append( "on cert_task_action.entity_id=" ).
				  append( decisionTable ).
				  append( ".entity_id \n" ).
				  append( "join CERTD_USER \n" ).
				  append( "on " ).
				  append( decisionTable ).
				  append( ".parent_entity_id = CERTD_USER.entity_id \n" ).
				  append( "where CERTD_USER.works_for_me <> ? and " ).
				  append( decisionTable ).
				  append( "." ).
				  append( joinColumn ).
				  append( " in (\n" ).
				  append( "select id from \n" ).
				  append( snapShotTable ).
				  append( " where data_owner=?" ).
				  append( "\n ) and " ).
				  append( decisionTable ).
				  append(".cert_id=? and " ).
				  append( " cert_task_action.entity_type=? and cert_task_action.cert_state = ? ").
				  toString();
		// Rows are mapped through the certificationEntity mapping, with ROWNUM as their id.
		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
				queryString, predefinedParams, null, null, null,
				"certificationEntity", null);
		return query.getResultList();
	}

	/* (non-Javadoc)
	 * @see oracle.iam.certification.dao.UserCertificationDao#getAppInstanceCertifiersForOrphanEntitlements(java.lang.Long)
	 */
	@Override
	public List<Long> getAppInstanceCertifiersForOrphanEntitlements(
			Long certificationId) throws DataAccessException {
		// Data owners of the accounts that hold entitlements without their own data owner in this
		// certification.
		String queryString = " select distinct(certs_account.data_owner)\n" +
				" from certs_account \n" +
				" join certs_acct_ent_asgn on certs_acct_ent_asgn.data_owner is null \n" +
				" and certs_acct_ent_asgn.account_id = certs_account.id \n " +
				" join certd_acct_ent_asgn on \n"+
				" ( certd_acct_ent_asgn.account_attribute_id = certs_acct_ent_asgn.id \n"+
				" and certd_acct_ent_asgn.cert_id= ? )\n";
		Object predefinedParams[] = new Object[1];
		predefinedParams[0] = certificationId;
		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
				queryString, predefinedParams, null, null, null, null, null);
		return DaoUtils.getListOfLongFromResultList(query.getResultList());
	}

	/* (non-Javadoc)
	 * @see oracle.iam.certification.dao.UserCertificationDao#getOrphanEntitlementsByCertifier(java.lang.Long, java.lang.Long, java.lang.Integer)
	 */
	@Override
	public List<CertificationEntity> getOrphanEntitlementsByCertifier(
			Long certificationId, Long certifierId, Integer certState )
			throws DataAccessException {
		// Entitlement task actions in a given state whose entitlement has no data owner and whose
		// account's owner is the certifier.
		String queryString = "select rownum as id, cert_task_action.entity_id,cert_task_action.entity_type,\n" +
				"cert_task_action.parent_entity_id,cert_task_action.parent_entity_type\n" +
				"from cert_task_action\n" +
				"join certd_acct_ent_asgn on cerT_task_action.entitY_id = certd_acct_ent_asgn.entity_id and\n" +
				"  cert_task_action.entity_type = ? and certd_acct_ent_asgn.cert_id= ?\n" +
				" and cert_task_action.cert_state = ?\n" +
				"join certs_acct_ent_asgn on certd_acct_ent_asgn.account_attribute_id = certs_acct_ent_asgn.id\n" +
				"and certs_acct_ent_asgn.data_owner is null\n" +
				"join certs_account on certd_acct_ent_asgn.account_id = certs_account.id and certs_account.data_owner=?";
		// Values in text order: entity type key, certification id, cert state, certifier id.
		Object predefinedParams[] = new Object[4];
		predefinedParams[0] = EntityType.ACCOUNT_ATTRIBUTE_VALUE.key();
		predefinedParams[1] = certificationId;
		predefinedParams[2] = certState;
		predefinedParams[3] = certifierId;
		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
				queryString, predefinedParams, null, null, null,
				"certificationEntity", null);
		return query.getResultList();
	}

	/**
	 * Sets last action, reviewer and task uid on decision rows of one type, by entity id in chunks
	 * of 1000.
	 */
	@Override
	public void updateEntityDecisionTables(List<Long> entityIds, EntityType entityType, Integer action, Long reviewerId, String taskUid ) throws DataAccessException {
		String decisionTable = entityType.decisionTableName();
		// The text ends in 'in ' and each chunk appends its placeholder list.
		String queryString = new StringBuilder().
				append( " update " ).
				append( decisionTable ).
				append( "\n" ).
				append( " set last_action = ?,\n" ).
				append( " last_reviewer_id = ? ,\n" ).
				append( " last_reviewer_task_uid = ? \n" ).
				append(" where entity_id in " ).
				toString();

		// split into batches of 1000
		ListBatcher<Long> batcher = new ListBatcher<Long>(entityIds, 1000);
		// Each chunk's array holds three fixed values followed by its ids.
		while (batcher.hasValues()) {
			List<Long> userIdList = batcher.getValues();
			Object predefinedParams[] = new Object[userIdList.size() + 3];
			predefinedParams[0] = action;
			predefinedParams[1] = reviewerId;
			predefinedParams[2] = taskUid;

			String sql = queryString + " ( " + DaoUtils.getQuestionMarks(userIdList) + " ) ";

			for (int i = 3; i < predefinedParams.length; i++) {
				predefinedParams[i] = userIdList.get(i - 3);
			}

			Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
					sql, predefinedParams, null, null, null, null, null);
			query.executeUpdate();

			batcher.next();
		}
	}

	/**
	 * Sets reviewer and task uid on decision rows of one type, by entity id, in chunks of
	 * batchSize.
	 */
	@Override
	public void updateReviewerInfoByEntities(EntityType entityType,
			Set<Long> entityIds, Long reviewerId, String taskUid ) throws DataAccessException {
		String decisionTable = entityType.decisionTableName();
		String queryString = new StringBuilder().
				append( " update " ).
				append( decisionTable ).
				append( "\n" ).
				append( " set last_reviewer_id = ? ,\n" ).
				append( " last_reviewer_task_uid = ? \n" ).
				append(" where entity_id in " ).
				toString();
		// Two fixed values precede each chunk's ids.
		int noOfPreDefParams = 2;
		// split into batches of batchSize
		ListBatcher<Long> batcher = new ListBatcher<Long>(entityIds, batchSize);
		while (batcher.hasValues()) {
			List<Long> userIdList = batcher.getValues();
			Object predefinedParams[] = new Object[userIdList.size() + noOfPreDefParams];
			predefinedParams[0] = reviewerId;
			predefinedParams[1] = taskUid;
			String sql = queryString + " ( " + DaoUtils.getQuestionMarks(userIdList) + " ) ";

			for (int i = noOfPreDefParams; i < predefinedParams.length; i++) {
				predefinedParams[i] = userIdList.get( i - noOfPreDefParams );
			}

			Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
					sql, predefinedParams, null, null, null, null, null);
			query.executeUpdate();

			batcher.next();
		}
	}

	/**
	 * Task actions in a given state for decision rows of one type whose snapshot item belongs to
	 * one of the given catalog items, queried in chunks of 1000 and concatenated in chunk order.
	 */
	@Override
	public List<CertificationEntity> getCertificationEntitiesByType( Long certificationId, Integer certState,
			List<Long> entityIds, EntityType entityType )
					throws DataAccessException {
		String decisionTable = entityType.decisionTableName();
		String snapShotTable = getSnapShotTableName(entityType);
		String joinColumn = getJoinColumnName(entityType);
		String catalogItemJoinColumn = getJoinColumnNameForCatalogItem( entityType );
		// The text ends with 'in ' inside a subquery opened by 'in (', and each chunk closes both.
		String queryString = new StringBuilder().
				  append( " select rownum as id, cert_task_action.entity_id,cert_task_action.entity_type,\n" ).
				  append( "cert_task_action.parent_entity_id, cert_task_action. parent_entity_type,\n" ).
				  append( "cert_task_action.action as last_action\n" ).
				  append( "from cert_task_action \n" ).
				  append( "join " ).
				  append( decisionTable ).
				  append( "\n" ).
				  append( "on cert_task_action.entity_id=" ).
				  append( decisionTable ).
				  append( ".entity_id \n" ).
				  append( "and cert_task_action.entity_type=? and cert_task_action.cert_state = ?\n" ).
				  append( "and " ).
				  append( decisionTable ).
				  append( ".cert_id=?\n" ).
				  append( "where  " ).
				  append( decisionTable ).
				  append( "." ).
				  append( joinColumn ).
				  append( " in (\n" ).
				  append( "select id from \n" ).
				  append( snapShotTable ).
				  append( " where " ).
				  append( catalogItemJoinColumn ).
				  append( " in " ).
				  toString();
		// split into batches of 1000
		ListBatcher<Long> batcher = new ListBatcher<Long>( entityIds, 1000 );
		List<CertificationEntity> finalList = new ArrayList<CertificationEntity>();
		// Each chunk's array holds the entity type key, cert state and certification id, then the
		// ids.
		while (batcher.hasValues()) {
			List<Long> userIdList = batcher.getValues();
			Object predefinedParams[] = new Object[userIdList.size() + 3];
			predefinedParams[0] = (entityType != null ? entityType.key() : null );
			predefinedParams[1] = certState;
			predefinedParams[2] = certificationId;
			// The extra ' ) ' closes the subquery; for ids 3 and 4 the tail reads: select id from
			// <snapshot> where <column> in ( two placeholders ) ).
			String sql = new StringBuilder().
					append( queryString ).
					append( " ( " ).
					append( DaoUtils.getQuestionMarks( userIdList ) ).
					append( " ) " ).
					append( " " ).append(" ) ").
					toString();
			for ( int i = 3; i < predefinedParams.length; i++ ) {
				predefinedParams[i] = userIdList.get( i-3 );
			}
			Query query = DaoUtils.prepareQueryWithParams( getEntityManager(), sql, predefinedParams, null, null, null,
					"certificationEntity", null );
			// Empty chunk results are skipped.
			List<CertificationEntity> batchList = query.getResultList();
			if ( batchList != null && !batchList.isEmpty() ) {
				finalList.addAll( batchList );
			}
			batcher.next();
		}
		return finalList;
	}

	/**
	 * Snapshot column that names the catalog item: role, application instance (endpoint) or
	 * entitlement definition. Other types give an empty string.
	 */
	private String getJoinColumnNameForCatalogItem(EntityType entityType) {
		String columnName = "";
		switch (entityType) {
			case USER_ROLE:
				columnName = " role_id ";
				break;
			case ACCOUNT:
				columnName = " endpoint_id ";
				break;
			case ACCOUNT_ATTRIBUTE_VALUE:
				columnName = " ent_defn_id ";
				break;
			default:
				break;
		}
		return columnName;
	}

	/**
	 * Entity ids of the certification's role, account and attribute rows, keyed by type; a type
	 * with no rows gets no key.
	 */
	@Override
	public Map<EntityType, List<Long>> getEntityTypeIdMapByCert(Long certificationId) {
		Map<EntityType, List<Long>> typeToListMap = new HashMap<EntityType, List<Long>>();
		EntityManager em = getEntityManager();
		List<Long> entityIds = getEntityIdsFromDecisionTable(EntityType.USER_ROLE, certificationId, em);
		// Each type is read with its own query on its decision table.
		if (entityIds != null && !entityIds.isEmpty()) {
			typeToListMap.put(EntityType.USER_ROLE, entityIds);
		}
		entityIds = getEntityIdsFromDecisionTable(EntityType.ACCOUNT, certificationId, em);
		if (entityIds != null && !entityIds.isEmpty()) {
			typeToListMap.put(EntityType.ACCOUNT, entityIds);
		}
		entityIds = getEntityIdsFromDecisionTable(EntityType.ACCOUNT_ATTRIBUTE_VALUE, certificationId, em);
		if (entityIds != null && !entityIds.isEmpty()) {
			typeToListMap.put(EntityType.ACCOUNT_ATTRIBUTE_VALUE, entityIds);
		}

		return typeToListMap;
	}

	/**
	 * Reads ENTITY_ID from the type's decision table for one certification.
	 */
	private List<Long> getEntityIdsFromDecisionTable(EntityType entityType, Long certificationId, EntityManager em) {
		String decTable = entityType.decisionTableName();
		StringBuffer query = new StringBuffer("SELECT ENTITY_ID FROM ").
				append(decTable).
				append(" WHERE CERT_ID = ?");
		Query q = em.createNativeQuery(query.toString());
		q.setParameter(1, certificationId);
		return DaoUtils.getListOfLongFromResultList(q.getResultList());
	}

	/**
	 * Stores per-entity phase decisions for one certification in a single JDBC batch, one row per
	 * map entry.
	 */
	@Override
	public void updatePhaseDecisionsJDBC(Map<Long, Integer> entityIdMap,
			EntityType entityType, final Long certificationId, final Integer currentPhase) {
		String decTable = entityType.decisionTableName();
		// Outside final review, the phase-one decision is stored and the item's certification
		// fields are cleared.
		String sqlFrag = " SET P1_DECISION = ?, CERTIFIED = NULL, CERTIFIED_BY = NULL,  COMMENTS = NULL, CERTIFICATION_DATE = NULL, STATUS_END_DATE  = NULL ";
		// In final review the phase-two decision is stored and DECODE sets the conflict flag: 0
		// when P1_DECISION equals the new value, 1 otherwise. With P1 = 2 a new value 2 gives 0
		// and a new value 3 gives 1.
		if (currentPhase == STATE_FINAL_REVIEW) {
			sqlFrag = " SET P2_DECISION = ?, PHASE_DECISION_CONFLICT = DECODE (P1_DECISION, ? , 0, 1) ";
		}
		StringBuffer query = new StringBuffer("UPDATE ").
				append(decTable).
				append(sqlFrag).
				append(" WHERE ENTITY_ID = ?").
				append(" AND CERT_ID = ?");
		JdbcTemplate jTemplate = getJdbcTemplate();

		// Keys and values are copied from the same map, and pairing them by index relies on keySet
		// and values iterating in matching order.
		final List<Long> keyList = new ArrayList<Long>(entityIdMap.keySet());
		final List<Integer> valList = new ArrayList<Integer>(entityIdMap.values());

		jTemplate.batchUpdate(query.toString(), new BatchPreparedStatementSetter() {

			@Override
			public int getBatchSize() {
				return keyList.size();
			}

			@Override
			public void setValues(PreparedStatement ps, int i) throws SQLException {
				// The final-review text uses the decision twice, for the SET and for DECODE, so
				// entity and certification ids move to positions 3 and 4.
				ps.setInt(1, valList.get(i));
				if (currentPhase == STATE_FINAL_REVIEW) {
					ps.setInt(2, valList.get(i));
					ps.setLong(3, keyList.get(i));
					ps.setLong(4, certificationId);
				} else {
					ps.setLong(2, keyList.get(i));
					ps.setLong(3, certificationId);
				}
			}
		});
	}

	/**
	 * getSingleResult needs exactly one row, and a null P1_DECISION would fail at intValue().
	 */
	@Override
	public Integer getPhaseOneDecision(Long entityId, EntityType entityType, Long certificationId) {
		String decTable = entityType.decisionTableName();
		StringBuffer query = new StringBuffer("SELECT P1_DECISION FROM ").
				append(decTable).
				append(" WHERE ENTITY_ID = ? AND CERT_ID = ?");
		EntityManager em = getEntityManager();
		Query q = em.createNativeQuery(query.toString());
		q.setParameter(1, entityId);
		q.setParameter(2, certificationId);
		return ((BigDecimal)q.getSingleResult()).intValue();
	}

	/**
	 * Task view of one user: works_for_me and last_action both come from that task's action; the
	 * row must be unique or null is returned.
	 */
	@Override
	public IDCUser getIDCertUserByEntityIdAndTaskId(Long entityId, String taskUid) throws DataAccessException {
		String queryString = new StringBuilder().
				  append( " select\n" ).
				  append( "certd_user.cert_id,\n" ).
				  append( "certd_user.user_id as ID,\n" ).
				  append( "certd_user.entity_id,\n" ).
				  append( "cert_task_action.action as last_action,\n" ).
				  append( "cert_task_action.action as works_for_me,\n" ).
				  append( "cert_task_action.reviewer_id as last_reviewer_id,\n" ).
				  append( "cert_task_action.task_uid as last_reviewer_task_uid,\n" ).
				  append( "certd_user.reports_to,\n" ).
				  append( "certd_user.phase_decision_conflict\n" ).
				  append( "from\n" ).
				  append( "certd_user\n" ).
				  append( "join cert_task_action on certd_user.entity_id = cert_task_action.entity_id\n" ).
				  append( "and cert_task_action.entity_type = " ).
				  append( EntityType.USER.key() ).
				  append( "\n" ).
				  append( "and certd_user.entity_id = :entityId and cert_task_action.task_uid = :taskUid " ).
				  toString();
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put( "entityId", entityId );
		paramMap.put( "taskUid", taskUid );
		return getIDCertUserByParams( queryString, paramMap );
	}

	/**
	 * Entity id to decision for one certification: WORKS_FOR_ME for users, CERTIFIED for every
	 * other type.
	 */
	@Override
	public Map<Long, Integer> getEntityIdDecisionMap( Long certificationId, EntityType entityType ) {
		String decTable = entityType.decisionTableName();
		StringBuffer query = new StringBuffer("SELECT ENTITY_ID, ");
		if( EntityType.USER.equals( entityType ) ) {
			query.append("WORKS_FOR_ME");
		} else {
			query.append("CERTIFIED");
		}
		query.append(" FROM ").
				append(decTable).
				append(" WHERE CERT_ID = ?");
		Query q = getEntityManager().createNativeQuery(query.toString());
		q.setParameter(1, certificationId);
		List<Object[]> results = q.getResultList();
		Map<Long, Integer> returnMap = new HashMap<Long, Integer>();
		if (results != null) {
			for (Object[] o : results) {
				// Rows without an entity id are skipped; a null decision is kept as a null value.
				if (o == null || o[0] == null) {
					continue;
				}
				returnMap.put(new Long(((BigDecimal)o[0]).longValue()), (o[1] != null ? new Integer(((BigDecimal)o[1]).intValue()) : null));
			}
		}
		return returnMap;
	}


    /**
     * @param certificationId The certification identifier
     * @return Map of IDC user id to decision entity id for the users within a certification
     */
    @Override
    public Map<Long, Long> getIDCUserIdToEntityIdMap(Long certificationId) throws DataAccessException {
        // Every user id of the certification mapped to its entity id; a user id seen twice keeps
        // the later row's entity id.
        Map<Long, Long> result = new HashMap<Long, Long>();
        EntityManager em = getEntityManager();
        Query q = em.createNativeQuery("SELECT USER_ID, ENTITY_ID FROM CERTD_USER WHERE CERT_ID = ?");
        q.setParameter(1, certificationId);

        List<Object[]> dbResult = q.getResultList();
        if (dbResult != null && dbResult.size() > 0) {
            for (Object[] row : dbResult) {
                result.put(new Long((((BigDecimal) row[0]).longValue())), new Long((((BigDecimal) row[1]).longValue())));
            }
        }
        return result;
    }

    /**
     * Finds the highest account entitlement assignment id for an entitlement definition within a certification.
     *
     * @param certId    The certification Id
     * @param entDefKey The entitlement definition key
     * @return The account entitlement assignment id
     */
    @Override
    public Long getUserCertEntAsgnKeyByEntDefKey(Long certId, Long entDefKey) throws DataAccessException {

        // The entitlement definition key is bound first and the certification id second, matching
        // their order in the text.
        Object predefinedParams[] = new Object[2];
        predefinedParams[0] = entDefKey;
        predefinedParams[1] = certId;

        Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), "select max(certs_acct_ent_asgn.id) from certs_acct_ent_asgn,certd_acct_ent_asgn,certs_account where\n" +
                "certs_acct_ent_asgn.id = certd_acct_ent_asgn.account_attribute_id and\n" +
                "certs_acct_ent_asgn.account_id = certs_account.id and\n" +
                "certd_acct_ent_asgn.account_id = certs_account.id and certs_acct_ent_asgn.ent_defn_id = ?\n" +
                "and certd_acct_ent_asgn.cert_id = ? \n ", predefinedParams, null, null, null, null, null);


        // MAX returns one row, null when nothing matches, and DaoUtils.getLongFromResultList reads
        // it.
        List list = query.getResultList();
        return DaoUtils.getLongFromResultList(list);
    }

    /**
     * Updates the last ACTION and other attribute of the decision table records.
     *
     * @param entitiesToUpdate The set of entities to update
     */
    @Override
    public void updateDecisionTables(Set<CertificationEntity> entitiesToUpdate) throws DataAccessException {

        // One update per entity. The decision column and last_action both receive the last action;
        // for a USER entity the decision column is works_for_me.
        for (CertificationEntity e : entitiesToUpdate) {
            CertificationConstants.EntityType t = e.getEntityType();
            String tableToUpdate = t.decisionTableName();
            String decisionColumn = getDecisionColumnName(t);

            StringBuilder bldr = new StringBuilder(" update ").append(tableToUpdate).append(" \n ");
            bldr.append(" set ").append(decisionColumn).append(" = ?, \n");
            bldr.append(" last_action = ?, \n");
            bldr.append(" last_reviewer_id = ? ,\n");
            bldr.append(" last_reviewer_task_uid = ? \n ");
            bldr.append(" where entity_id = ? \n");


            // Values in order: decision, last action, reviewer id, task uid, entity id.
            Object predefinedParams[] = new Object[5];
            predefinedParams[0] = e.getLastAction();
            predefinedParams[1] = e.getLastAction();
            predefinedParams[2] = e.getLastReviewerId();
            predefinedParams[3] = e.getLastReviewerTaskUid();
            predefinedParams[4] = e.getEntityId();

            String queryString = bldr.toString();

            Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, predefinedParams, null, null, null, null, null);

            query.executeUpdate();
        }
    }

    /**
     * works_for_me for users, certified for every other type.
     */
    private String getDecisionColumnName(CertificationConstants.EntityType entityType) {

        String decisionColumn = " certified ";

        if (CertificationConstants.EntityType.USER.equals(entityType)) {
            decisionColumn = " works_for_me ";
        }
        return decisionColumn;
    }

    /**
     * Tells whether any given user entity id belongs to the IAM user, by counting matches chunk by
     * chunk and summing. Null or empty ids give false with no query.
     */
    @Override
    public boolean isUserWithinUsers(Long iamUserId, Set<Long> userEntityIds) {
        int count = 0;

        if (userEntityIds != null && !userEntityIds.isEmpty()) {

            ListBatcher<Long> batcher = new ListBatcher<>(userEntityIds, batchSize);

            while (batcher.hasValues()) {
                // One slot for the IAM user id plus one per id in this chunk.
                Object predefinedParams[] = new Object[batcher.getValues().size() + 1];

                predefinedParams[0] = iamUserId;

                StringBuilder bldr = new StringBuilder(" select count(entity_id) from certd_user \n");
                bldr.append(" join certs_user on certd_user.user_id = certs_user.id ");
                bldr.append(" where iam_user_id = ? ");
                bldr.append(" and entity_id in ").append(" ( ").append(DaoUtils.getQuestionMarks(batcher.getValues())).append(" ) ");

                String queryString = bldr.toString();

                for (int i = 1; i < predefinedParams.length; i++) {
                    predefinedParams[i] = batcher.getValues().get(i - 1);
                }

                Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, predefinedParams, null, null, null, null, null);

                java.util.List list = query.getResultList();
                // Counts are added across chunks; every chunk is queried even after a match.
                count += DaoUtils.getIntegerFromResultList(list).intValue();

                batcher.next();

            }

        }
        return count > 0;
    }

    /**
     * Chooses whether the lite queries, which join only the UDF table, can serve the criteria. No
     * criteria at all qualify, as does a single leaf of two strings naming USERNAME, or a
     * criterion with one nested side naming WORKSFORME. A leaf with a non-string side, or any
     * other field, needs the full query.
     */
    private boolean checkUseLiteQuery(SearchCriteria sc) {
        boolean ret = false;

        if ((sc == null) || (sc.getFirstArgument() == null && sc.getSecondArgument() == null)) {
            //no filter
            ret = true;
        } else if (sc.getFirstArgument() != null && sc.getSecondArgument() != null) {
            //lite query only for a filter by user name
            if ((sc.getFirstArgument() instanceof String) && (sc.getSecondArgument() instanceof String)) {
                final String filterName = (String) sc.getFirstArgument();
                if (filterName.equalsIgnoreCase("USERNAME")) {
                    ret = true;
                }
            } else {
                ret = false;
            }
        } else if (sc.getFirstArgument() != null) {
            //nested criteria in the first argument: lite query only for a WORKSFORME filter
            SearchCriteria sc1 = (SearchCriteria) sc.getFirstArgument();
            // A nested criterion whose field is WORKSFORME is the only one-sided case that takes
            // the lite query.
            if (sc1.getFirstArgument() instanceof String) {
                final String filterName = (String) sc1.getFirstArgument();
                if (filterName.equalsIgnoreCase("WORKSFORME")) {
                    ret = true;
                }
            }
        } else {
            //nested criteria in the second argument: lite query only for a WORKSFORME filter
            SearchCriteria sc2 = (SearchCriteria) sc.getSecondArgument();
            if (sc2.getFirstArgument() instanceof String) {
                final String filterName = (String) sc2.getFirstArgument();
                if (filterName.equalsIgnoreCase("WORKSFORME")) {
                    ret = true;
                }
            }
        }

        return ret;
    }


    /**
     * Entity ids of the certification's users matching the criteria; the lite query is used when
     * checkUseLiteQuery allows it.
     */
    @Override
    public List<Long> getUserEntityIdsByFilter(Long certificationId, String taskUid, SearchCriteria sc, boolean excludeReassignedLineItems, List<String> udfFieldNames) {

        boolean useLiteQuery = checkUseLiteQuery(sc);

        // Certification id first; with a task uid the array is two long, the task uid second.
        Object predefinedParams[] = new Object[1];

        if (taskUid != null) {
            predefinedParams = new Object[2];
            predefinedParams[0] = certificationId;
            predefinedParams[1] = taskUid;
        } else {
            predefinedParams[0] = certificationId;
        }

        Map<String, QueryParam> paramResolverMap = new HashMap<String, QueryParam>();


        paramResolverMap.putAll(DaoQueries.IDC_USER_ATTRIBUTE_FILTER_MAP_NEW);

        // Full query with outer joins, needed for filters on roles, accounts and entitlements.
        String queryString =
                "select\n" +
                        "certd_user.entity_id\n" +
                        "from\n" +
                        "certs_user\n" +
                        "join certd_user on certs_user.id = certd_user.user_id and\n" +
                        "certd_user.cert_id= ?\n" +
                        "left join certd_user_acct on certd_user_acct.user_id = certs_user.id\n" +
                        "left join certs_account on certs_account.id = certd_user_acct.account_id\n" +
                        "left join certds_user_role_asgn on certds_user_role_asgn.user_id = certs_user.id\n" +
                        "left join certs_role on certs_role.id = certds_user_role_asgn.role_id\n" +
                        "left join certd_acct_ent_asgn on certd_acct_ent_asgn.user_id = certd_user.user_id and certd_acct_ent_asgn.account_id = certd_user_acct.account_id\n" +
                        "left join certs_acct_ent_asgn on certd_acct_ent_asgn.account_attribute_id = certs_acct_ent_asgn.id\n" +
                        "left join certs_usr_udf on certs_user.id = certs_usr_udf.idc_usr_key\n" +
                        " where 1=1\n";

        if (useLiteQuery) {
            queryString =
                    "SELECT CERTD_USER.ENTITY_ID\n" +
                            "FROM\n" +
                            "CERTS_USER\n" +
                            "JOIN CERTD_USER ON CERTS_USER.ID = CERTD_USER.USER_ID AND CERTD_USER.CERT_ID = ?\n" +
                            "LEFT JOIN CERTS_USR_UDF ON CERTS_USER.ID = CERTS_USR_UDF.IDC_USR_KEY\n" +
                            "WHERE 1=1\n";
        }


        // Keeps a null works_for_me explicitly, as a <> test alone would drop it.
        if (excludeReassignedLineItems) {

            queryString = queryString + " and ( certd_user.works_for_me is null or certd_user.works_for_me <> " + LINE_ITEM_REASSIGNED + " ) ";

        }


        // The task texts replace the query, discarding the clause above; the task branch appends
        // its own.
        if (taskUid != null) {

            queryString = QUERY_ENTITY_ID_WITH_TASK_UID;

            if (useLiteQuery) {
                queryString =
                        "SELECT CERTD_USER.ENTITY_ID\n" +
                                "FROM\n" +
                                "CERTS_USER\n" +
                                "JOIN CERTD_USER ON CERTS_USER.ID = CERTD_USER.USER_ID AND CERTD_USER.CERT_ID = ?\n" +
                                "JOIN CERT_TASK_ACTION ON CERTD_USER.ENTITY_ID = CERT_TASK_ACTION.ENTITY_ID AND CERT_TASK_ACTION.TASK_UID = ? AND CERT_TASK_ACTION.ENTITY_TYPE = 9 LEFT JOIN CERTS_USR_UDF ON CERTS_USER.ID = CERTS_USR_UDF.IDC_USR_KEY\n" +
                                "WHERE 1=1\n";
            }


            if (excludeReassignedLineItems) {

                queryString = queryString + " and ( cert_task_action.action is null or cert_task_action.action <> " + LINE_ITEM_REASSIGNED + " ) ";

            }

            // Task-scoped resolvers read cert_task_action, which only these texts join.
            paramResolverMap.putAll(DaoQueries.ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASKUID_NEW);

        } else {

            paramResolverMap.putAll(DaoQueries.ID_CERT_USER_ATTRIBUTE_FILTER_MAP_NEW);

        }


        // DaoUtils receives the text, fixed values, UDF names and column map, criteria, resolvers
        // and sort map, and appends the filter fragments; no result mapping is named.
        Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, predefinedParams, udfFieldNames, DaoQueries.USER_UDF_COLUMN_MAP, sc, null, paramResolverMap, DaoQueries.ID_CERT_USER_SORT_FILTER_MAP, null, null, null);

        return DaoUtils.getListOfLongFromResultList(query.getResultList());
    }

    /**
     * Counts the IDC users of a certification that match the given filter.
     *
     * @return The number of matching IDC users
     */
    @Override
    public Long countIDCUsersByBatch(Long certificationId, String taskUid, SearchCriteria sc, boolean excludeReassignedLineItems, List<String> udfFieldNames, PaginationContext context) {

        // Counts matching users. The lite texts already count; the full text is wrapped as 'SELECT
        // COUNT(*) FROM (' plus the query, and ' ) WHERE 1=1 ' is passed as the suffix to close
        // it.
        boolean useLiteQuery = checkUseLiteQuery(sc);

        Object predefinedParams[] = new Object[1];

        if (taskUid != null) {
            predefinedParams = new Object[2];
            predefinedParams[0] = certificationId;
            predefinedParams[1] = taskUid;
        } else {
            predefinedParams[0] = certificationId;
        }

        Map<String, QueryParam> paramResolverMap = new HashMap<String, QueryParam>();

        paramResolverMap.putAll(DaoQueries.IDC_USER_ATTRIBUTE_FILTER_MAP_NEW);


        String queryString = "select\n" +
                "distinct certs_user.*,\n" +
                "certd_user.cert_id,\n" +
                "UPPER(certd_user.certified_by) AS certified_by,\n" +
                "certd_user.certification_date,\n" +
                "certd_user.works_for_me,\n" +
                "certd_user.phase_decision_conflict,\n" +
                "certd_user.comments as cert_comments,\n" +
                "certd_user.reports_to,\n" +
                "certd_user.entity_id,\n" +
                "certd_user.last_action,\n" +
                "certd_user.last_reviewer_id,\n" +
                " certd_user.last_reviewer_task_uid\n" +
                " from\n" +
                "certs_user\n" +
                "join certd_user on certs_user.id = certd_user.user_id and\n" +
                "certd_user.cert_id= ?\n" +
                "left join certd_user_acct on certd_user_acct.user_id = certs_user.id\n" +
                "left join certs_account on certs_account.id = certd_user_acct.account_id\n" +
                "left join certds_user_role_asgn on certds_user_role_asgn.user_id = certs_user.id\n" +
                "left join certs_role on certs_role.id = certds_user_role_asgn.role_id\n" +
                "left join certd_acct_ent_asgn on certd_acct_ent_asgn.user_id = certd_user.user_id and certd_acct_ent_asgn.account_id = certd_user_acct.account_id\n" +
                "left join certs_acct_ent_asgn on certd_acct_ent_asgn.account_attribute_id = certs_acct_ent_asgn.id\n" +
                "left join certs_usr_udf on certs_user.id = certs_usr_udf.idc_usr_key\n" +
                " where 1=1\n";

        // The lite count counts decision rows directly, since its joins do not repeat users.
        if (useLiteQuery) {

            queryString =
                    "SELECT COUNT(*)\n" +
                            "FROM\n" +
                            "CERTS_USER\n" +
                            "JOIN CERTD_USER ON CERTS_USER.ID = CERTD_USER.USER_ID AND CERTD_USER.CERT_ID = ?\n" +
                            "LEFT JOIN CERTS_USR_UDF ON CERTS_USER.ID = CERTS_USR_UDF.IDC_USR_KEY\n" +
                            "WHERE 1=1\n";
        }


        if (excludeReassignedLineItems) {
            queryString = queryString + " and ( certd_user.works_for_me is null or certd_user.works_for_me <> " + LINE_ITEM_REASSIGNED + " ) ";
        }

        // The task-scoped full text replaces the query and drops the clause added above.
        if (taskUid != null) {
            queryString = QUERY_GET_CERTS_USER_WITH_TASK_UID;

            if (useLiteQuery) {
                queryString =
                        "SELECT COUNT(*)\n" +
                                "FROM\n" +
                                "CERTS_USER\n" +
                                "JOIN CERTD_USER ON CERTS_USER.ID = CERTD_USER.USER_ID AND CERTD_USER.CERT_ID = ?\n" +
                                "JOIN CERT_TASK_ACTION ON CERTD_USER.ENTITY_ID = CERT_TASK_ACTION.ENTITY_ID AND CERT_TASK_ACTION.TASK_UID = ? AND CERT_TASK_ACTION.ENTITY_TYPE = 9 LEFT JOIN CERTS_USR_UDF ON CERTS_USER.ID = CERTS_USR_UDF.IDC_USR_KEY\n" +
                                "WHERE 1=1\n";
            }


            if (excludeReassignedLineItems) {
                queryString = queryString + " and ( cert_task_action.action is null or cert_task_action.action <> " + LINE_ITEM_REASSIGNED + " ) ";
            }

            paramResolverMap.putAll(DaoQueries.ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASKUID_NEW);
        } else {
            paramResolverMap.putAll(DaoQueries.ID_CERT_USER_ATTRIBUTE_FILTER_MAP_NEW);
        }

        // the full query is wrapped in an outer count, closed by the suffix passed below
        if (!useLiteQuery) {
            // Only the full text is wrapped, so the DISTINCT rows are counted.
            StringBuilder bldr = new StringBuilder("SELECT COUNT(*) FROM (");
            bldr.append(queryString);
            queryString = bldr.toString();
        }

        // The suffix is passed only for the wrapped full text.
        Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, predefinedParams, udfFieldNames, DaoQueries.USER_UDF_COLUMN_MAP, sc, context, paramResolverMap,
                DaoQueries.ID_CERT_USER_SORT_FILTER_MAP, null, null, useLiteQuery ? null : " ) WHERE 1=1 ");

        // The count query returns a single row, so no rows are skipped whatever page the context
        // describes.
        if (context != null) {
            query.setFirstResult(0);
            query.setMaxResults(context.getRowsToFetch());
        }

        return DaoUtils.getLongFromResultList(query.getResultList());

    }


    /**
     * Gets the IDCUser records of a certification that match the given filter.
     *
     * @return The list of matching IDCUser records, with their certification status
     */
    @Override
    public List<IDCUser> getIDCUsersByBatch(Long certificationId, String taskUid, SearchCriteria sc, boolean excludeReassignedLineItems, List<String> udfFieldNames, PaginationContext context) {

        // User list for the criteria, mapped through idcUser-with-certification-status and paged
        // by the context.
        boolean useLiteQuery = checkUseLiteQuery(sc);

        Object predefinedParams[] = new Object[1];

        if (taskUid != null) {
            predefinedParams = new Object[2];
            predefinedParams[0] = certificationId;
            predefinedParams[1] = taskUid;
        } else {
            predefinedParams[0] = certificationId;
        }

        Map<String, QueryParam> paramResolverMap = new HashMap<String, QueryParam>();

        paramResolverMap.putAll(DaoQueries.IDC_USER_ATTRIBUTE_FILTER_MAP_NEW);

        String queryString = "select\n" +
                "distinct certs_user.*,\n" +
                "certd_user.cert_id,\n" +
                "UPPER(certd_user.certified_by) AS certified_by,\n" +
                "certd_user.certification_date,\n" +
                "certd_user.works_for_me,\n" +
                "certd_user.phase_decision_conflict,\n" +
                "certd_user.comments as cert_comments,\n" +
                "certd_user.reports_to,\n" +
                "certd_user.entity_id,\n" +
                "certd_user.last_action,\n" +
                "certd_user.last_reviewer_id,\n" +
                " certd_user.last_reviewer_task_uid\n" +
                " from\n" +
                "certs_user\n" +
                "join certd_user on certs_user.id = certd_user.user_id and\n" +
                "certd_user.cert_id= ?\n" +
                "left join certd_user_acct on certd_user_acct.user_id = certs_user.id\n" +
                "left join certs_account on certs_account.id = certd_user_acct.account_id\n" +
                "left join certds_user_role_asgn on certds_user_role_asgn.user_id = certs_user.id\n" +
                "left join certs_role on certs_role.id = certds_user_role_asgn.role_id\n" +
                "left join certd_acct_ent_asgn on certd_acct_ent_asgn.user_id = certd_user.user_id and certd_acct_ent_asgn.account_id = certd_user_acct.account_id\n" +
                "left join certs_acct_ent_asgn on certd_acct_ent_asgn.account_attribute_id = certs_acct_ent_asgn.id\n" +
                "left join certs_usr_udf on certs_user.id = certs_usr_udf.idc_usr_key\n" +
                " where 1=1\n";

        // The lite list has no outer joins repeating a user, so no DISTINCT is used.
        if (useLiteQuery) {
            queryString =
                    "select certs_user.*,\n" +
                            "certd_user.cert_id,\n" +
                            "UPPER(certd_user.certified_by) AS certified_by,\n" +
                            "certd_user.certification_date,\n" +
                            "certd_user.works_for_me,\n" +
                            "certd_user.phase_decision_conflict,\n" +
                            "certd_user.comments as cert_comments,\n" +
                            "certd_user.reports_to,\n" +
                            "certd_user.entity_id,\n" +
                            "certd_user.last_action,\n" +
                            "certd_user.last_reviewer_id,\n" +
                            "certd_user.last_reviewer_task_uid\n" +
                            "from\n" +
                            "certs_user\n" +
                            "join certd_user on certs_user.id = certd_user.user_id and\n" +
                            "certd_user.cert_id = ?\n" +
                            "where 1=1\n";
        }


        if (excludeReassignedLineItems) {

            queryString = queryString + " and ( certd_user.works_for_me is null or certd_user.works_for_me <> " + LINE_ITEM_REASSIGNED + " ) ";
        }


        // Task texts replace the query; the task branch appends its own exclusion clause.
        if (taskUid != null) {
            queryString = QUERY_GET_CERTS_USER_WITH_TASK_UID;

            if (useLiteQuery) {
                queryString =
                        "select  certs_user.*, certd_user.cert_id, UPPER(certd_user.certified_by) AS certified_by, \n" +
                                "cert_task_action.action_date as certification_date, cert_task_action.action \n" +
                                "as works_for_me, certd_user.phase_decision_conflict, \n" +
                                "NVL(cert_task_action.action_comments,certd_user.comments) as cert_comments, certd_user.reports_to, \n" +
                                "certd_user.entity_id, cert_task_action.action as last_action, \n" +
                                "cert_task_action.reviewer_id as last_reviewer_id, cert_task_action.task_uid \n" +
                                "as last_reviewer_task_uid from\n" +
                                "certs_user \n" +
                                "join certd_user on certs_user.id = certd_user.user_id and certd_user.cert_id= ? \n" +
                                "join cert_task_action on certd_user.entity_id = cert_task_action.entity_id\n" +
                                "  and cert_task_action.task_uid = ? and cert_task_action.entity_type = 9 \n" +
                                "where 1=1\n";
            }

            if (excludeReassignedLineItems) {
                queryString = queryString + " and ( cert_task_action.action is null or cert_task_action.action <> " + LINE_ITEM_REASSIGNED + " ) ";

            }

            paramResolverMap.putAll(DaoQueries.ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASKUID_NEW);

        } else

        {
            paramResolverMap.putAll(DaoQueries.ID_CERT_USER_ATTRIBUTE_FILTER_MAP_NEW);
        }


        // The context is passed for sorting, and paging is set again just below.
        Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString,
                predefinedParams, udfFieldNames,
                DaoQueries.USER_UDF_COLUMN_MAP, sc, context, paramResolverMap, DaoQueries.ID_CERT_USER_SORT_FILTER_MAP,
                "idcUser-with-certification-status", null, null);

        if (context != null) {
            query.setFirstResult(context.getRowsToSkip());
            query.setMaxResults(context.getRowsToFetch());
        }

        // The raw result list is handed to getIDCUserList.
        return getIDCUserList(query.getResultList());

    }

		
	/**
	 * Builds the paged query for a user's roles, accounts and attributes from criteria, without
	 * running it. The parts and outer select follow the Map-driven flat method, but filters come
	 * from the SearchCriteria, and gather becomes a fixed ORDER BY rather than regrouping in Java.
	 */
	private Query getAccountAttributesByCertificationUserQueryOnly(Long certificationId, Long userId,
	                                                               String taskUid, SearchCriteria sc,
	                                                               PaginationContext context,
	                                                               Map<String, Object> udfMap) 
		{
		// gather is set only when the criteria hold nothing but a content type and no sort is
		// requested.
		boolean gather = false;
		// 0 = all content, 1 = roles only, 2 = accounts and account attributes only
		int contentType = DaoUtils.getContentTypeFromCriteria(sc) == null ? 0 : DaoUtils.getContentTypeFromCriteria(sc).intValue();
		List<SearchCriteria> resolvedSearchCriteria = new LinkedList<SearchCriteria>();
	
		StringBuilder totQuery = new StringBuilder();
		StringBuilder query = new StringBuilder();
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
		Map<String, Object> preDefinedMap = new HashMap<String, Object>();
		Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> sortResolveMap = new HashMap<String, QueryParam>();
	
		// Predefined keys come from UserCertificationFilters ids.
		if (userId != null)
			preDefinedMap.put(UserCertificationFilters.USER_ID.getId(), userId);
		preDefinedMap.put(UserCertificationFilters.CERT_ID.getId(), certificationId);
		if (taskUid != null)
			preDefinedMap.put(UserCertificationFilters.TASK_UID.getId(), taskUid);
	
		String queryFlatByRole = DaoQueries.FLAT_BY_ROLE;
		String queryFlatByAccounts = DaoQueries.FLAT_BY_ACCOUNTS;
		String queryFlatByAccountAttrs = DaoQueries.FLAT_BY_ACCOUNT_ATTRS;
		
		if (taskUid != null)
		{
			queryFlatByRole = DaoQueries.FLAT_BY_ROLE_AND_TASK_UID;
			queryFlatByAccounts = DaoQueries.FLAT_BY_ACCOUNTS_AND_TASK_UID;
			queryFlatByAccountAttrs = DaoQueries.FLAT_BY_ACCOUNT_ATTRS_AND_TASK_UID;
		}
						
		// Role part for all content or roles only.
		if (contentType == 0
		    || contentType == 1)
		{
			paramResolveMap.putAll(DaoQueries.IDC_ROLE_RESOLV_MAP_NEW);
			preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_ROLE_MAP_NEW);
			String str = DaoUtils.getQueryString(queryFlatByRole, preDefinedMap, preDefinedResolveMap,
			                                     sc, paramResolveMap, resolvedQueryMap,
			                                     udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);
			totQuery.append(" \n" + str);
		}
	
		// The UNION is written only when account parts follow.
		if (contentType == 0)
			totQuery.append("\n UNION \n");
	
		// Account and account-attribute parts for all content or accounts only.
		if (contentType == 0
		    || contentType == 2)
		{		
			query = new StringBuilder();
			paramResolveMap.clear();
			paramResolveMap.putAll(DaoQueries.IDC_ACCOUNT_RESOLV_MAP_NEW);
			preDefinedResolveMap.clear();
			preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_ACCOUNT_MAP_NEW);
			preDefinedMap.clear();
			if (userId != null)
				preDefinedMap.put(UserCertificationFilters.USER_ID.getId(), userId);
			preDefinedMap.put(UserCertificationFilters.CERT_ID.getId(), certificationId);
			if (taskUid != null)
				preDefinedMap.put(UserCertificationFilters.TASK_UID.getId(), taskUid);
			String str = DaoUtils.getQueryString(queryFlatByAccounts, preDefinedMap, preDefinedResolveMap,
			                                     sc, paramResolveMap, resolvedQueryMap,
			                	                 udfMap,
			        			                 DaoQueries.CATALOG_UDF_COLUMN_MAP);
			totQuery.append( str );
			totQuery.append("\n UNION \n");		
		
			paramResolveMap.clear();
			paramResolveMap.putAll(DaoQueries.IDC_ACCOUNT_ATTR_RESOLV_MAP_NEW);
			preDefinedResolveMap.clear();
			preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_ACCOUNT_ATTR_MAP_NEW);
			preDefinedMap.clear();
			if ( userId != null )
				preDefinedMap.put(UserCertificationFilters.USER_ID.getId(), userId);
			preDefinedMap.put(UserCertificationFilters.CERT_ID.getId(), certificationId);
			if ( taskUid != null )
				preDefinedMap.put(UserCertificationFilters.TASK_UID.getId(), taskUid);
			str = DaoUtils.getQueryString( queryFlatByAccountAttrs,
					                       preDefinedMap, preDefinedResolveMap, 
	                                       sc, paramResolveMap, resolvedQueryMap,
	                                       udfMap,
	                		               DaoQueries.CATALOG_UDF_COLUMN_MAP);
			totQuery.append( "\n" + str );		
	
			// With only a content type, the default order below groups accounts with their
			// attributes.
			boolean hasContentTypeOnly = hasContentTypeOnly( sc );
			if ( (context == null || context.getSortAttribute() == null) && hasContentTypeOnly )
			{
				// set gather flag, which forces a default sort order
				gather = true;
			}
	
			// if pagination context used, use it to pass in search sort parameters
			if (context != null && context.getSortAttribute() != null)
			{
				// Sort resolvers are used by getSortClause on the outer query.
				sortResolveMap.putAll(DaoQueries.IDC_SORT_RESOLV_MAP);
				sortResolveMap.putAll(DaoQueries.CATALOG_INFO_SORT_PARAM_MAP);
			}
		}
	
		// query with alias names that match getter names for the Join Objects
		String fullQuery = " select rownum as ID , IAM_ID, ROLE_ID, ATTRIBUTE_VALUE_ID, ATTRIBUTE_ID, ATTRIBUTE_VALUE, DEFINITION, SHORT_DESCRIPTION, ATTRIBUTE_NAME, ATTRIBUTE_LABEL, ACCOUNT_ID, NAME, ROLE_NAME, ACCOUNT_NAME, FIRST_NAME, LAST_NAME, ITEM_RISK, SUMMARY_RISK, LAST_CERTIFICATION_DECISION, PROVISIONED_BY_MECH, PROV_BY, OPEN_SOD_VIOLATIONS, CERTIFIED,PHASE_DECISION_CONFLICT, CERTIFIED_BY, CERTIFICATION_DATE,STATUS_END_DATE, USER_ID, COMMENTS, ENDPOINT_NAME, ENDPOINT_ID,CERTS_APP_INST_ID, NAMESPACE_NAME, AUDIT_OBJECTIVE, LAST_ACTION, LAST_REVIEWER_ID, LAST_REVIEWER_TASK_UID, ENTITY_ID, PARENT_ENTITY_ID, ENTITY_DISPLAY_NAME, ENTITY_NAME, ENTITY_TYPE, CATEGORY, DESCRIPTION, DATA_OWNER AS CERTIFIER_USER, DATA_OWNER_DISPLAY_NAME AS CERTIFIER_USER_DISPLAY_NAME,DATA_OWNER_LOGIN AS CERTIFIER_USER_LOGIN, DATA_OWNER, DATA_OWNER_DISPLAY_NAME, DATA_OWNER_LOGIN, DATA_LEVEL, ROLE_CATEGORY, RESOURCE_TYPE, RESULT_TYPE, CATALOG_ENTITY_KEY, LAST_CERT_RISK, PROV_MECH_RISK FROM ( \n"
	              + totQuery.toString() + " \n" + ") WHERE 1=1 ";
	
		// Cleared so the outer filter uses no predefined values.
		preDefinedMap.clear();
		preDefinedResolveMap.clear();
		// Outer catalog filter fragment from the criteria; its binds follow the parts' binds.
		String str = DaoUtils.getQueryString(" ", preDefinedMap, preDefinedResolveMap,
		                                     sc, DaoQueries.CATALOG_INFO_FILTER_PARAM_MAP_NEW,
		                                     resolvedQueryMap, null, null);
		fullQuery += str;
	
		if (gather)
		{
			// Orders by role name, account name and account id, then entity type and attribute
			// name, which keeps each account's attributes next to it.
			fullQuery += " order by role_name, account_name, account_id , entity_type, attribute_name ";
		}
		// if pagination context used, use it to pass in sort info
		else if (context != null && context.getSortAttribute() != null)
		{
			// Otherwise the caller's sort, if any, ends the statement.
			String sortClause = DaoUtils.getSortClause(context.getSortAttribute(), context.getSortOrder(), sortResolveMap);
			fullQuery += sortClause;
		}
	
		EntityManager em = getEntityManager();
		// Zero attributes and no params map: all binds are in resolvedQueryMap.
		Query q = DaoUtils.getNativeQuery(em, fullQuery, resolvedQueryMap, null, 0,
				                                   "IDCAccountAttributeAndRoleWrapper", null);
	
		if (context != null)
		{
			q.setFirstResult(context.getRowsToSkip());
			q.setMaxResults(context.getRowsToFetch());
		}
	
		// The query is returned with paging set; callers run it.
		return q;
		}

	/**
	 * @param certificationId
	 * @param userId
	 * @param taskUid
	 * @param sc
	 * @param context
	 * @param udfMap
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Map<EntityType, Set<Long>> getUserEntitlementEntityTypeMapByCriteria(Long certificationId,
	                                                                            Long userId,
	                                                                            String taskUid,
	                                                                            SearchCriteria sc,
	                                                                            PaginationContext context,
	                                                                            Map<String, Object> udfMap)
	{
	// Groups entity ids of the user's roles, accounts and attributes by type. Only the page the
	// context describes is read, so with paging the sets hold just that page's ids.
	Map<EntityType, Set<Long>> retMap = new HashMap<EntityType, Set<Long>>();
	Query q = getAccountAttributesByCertificationUserQueryOnly(certificationId, userId, taskUid, sc, context, udfMap);

	List<Object[]> list = q.getResultList();
	for (Object[] o : list)
	{
		IDCAccountAttributeAndRoleWrapper w = (IDCAccountAttributeAndRoleWrapper)o[0];
		Long entityId = w.getEntityId();
		Integer type = ((BigDecimal)o[1]).intValue();
		// Type code 1 is a role row, 2 an account row, anything else an attribute row.
		if (type == 1)  // user role assignment
		{
			if (!retMap.containsKey(EntityType.USER_ROLE))
			{
				retMap.put(EntityType.USER_ROLE, new HashSet<Long>());
			}			
			Set<Long> entSet = retMap.get(EntityType.USER_ROLE);			
			entSet.add(entityId);
		}
		else if (type == 2)   // account
		{
			if (!retMap.containsKey(EntityType.ACCOUNT))
			{
				retMap.put(EntityType.ACCOUNT, new HashSet<Long>());
			}			
			Set<Long> entSet = retMap.get(EntityType.ACCOUNT);		
			entSet.add(entityId);
		}
		else   // assume account attribute (ent) assignment
		{
			if (!retMap.containsKey(EntityType.ACCOUNT_ATTRIBUTE_VALUE))
			{
				retMap.put(EntityType.ACCOUNT_ATTRIBUTE_VALUE, new HashSet<Long>());
			}			
			Set<Long> entSet = retMap.get(EntityType.ACCOUNT_ATTRIBUTE_VALUE);				
			entSet.add(entityId);
		}
	}

	return retMap;
	}
	
	/**
	 * Returns the roles, accounts and account attributes of this user in the certification.
	 */
	@Override
	@SuppressWarnings("unchecked")	
	public List<IDCAccountAttributeAndRoleWrapper> getIDCAccountAttributesFlatByCertificationAndUser(
	                                                     Long certificationId,
	                                                     Long userId,
	                                                     String taskUid,
	                                                     SearchCriteria sc,
	                                                     PaginationContext context,
	                                                     Map<String, Object> udfMap)
	{
			// Flat list of the user's items from criteria, each wrapper given its entity type,
			// catalog type and conflict flag.
			List<IDCAccountAttributeAndRoleWrapper> retList = new LinkedList<IDCAccountAttributeAndRoleWrapper>();

			Query q = this.getAccountAttributesByCertificationUserQueryOnly( certificationId, userId, taskUid, sc, context, udfMap); 
			List<Object[]> list = q.getResultList();
			for (Object[] o : list)
			{
				IDCAccountAttributeAndRoleWrapper w = (IDCAccountAttributeAndRoleWrapper)o[0];
				retList.add( w );

				Integer type = ((BigDecimal)o[1]).intValue();		

				// Index 3 is the catalog entity key; only attribute rows store it.
				Long catalogEntityKey = null;
				if ( null != o[3] )
				{
					catalogEntityKey = ((BigDecimal)o[3]).longValue();
				}		
				// Roles map to the Role catalog type and accounts to ApplicationInstance.
				if ( type == 1 )
				{
				   w.setEntityType( EntityType.USER_ROLE );
				   w.setCatalogEntityType( OIMType.Role );
				  }
				else if (type == 2)		
				{
				   w.setEntityType( EntityType.ACCOUNT );
				   w.setCatalogEntityType( OIMType.ApplicationInstance );
				}
				else
				{
					w.setCatalogEntityKey( catalogEntityKey );
					w.setCatalogEntityType( OIMType.Entitlement );		
					w.setEntityType( EntityType.ACCOUNT_ATTRIBUTE_VALUE );
				}

				// Index 2 is the phase decision conflict: 1 gives DECISION_CONFLICT, any other
				// value or null gives NO_CONFLICT.
				Object pdcObject = o[2];
				if ( pdcObject != null )
				{
					Integer intValue = ((BigDecimal)o[2]).intValue();		
					if ( intValue == 1 )
					{
					   w.setPhaseDecisionConflict( PhaseDecisionConflict.DECISION_CONFLICT );
					}
					else
					{
						w.setPhaseDecisionConflict( PhaseDecisionConflict.NO_CONFLICT );
					}
				}
				else
				{
					w.setPhaseDecisionConflict( PhaseDecisionConflict.NO_CONFLICT );
				}
			}

			return retList;
	}
	
	/**
	 * True only when the first argument is null and the second is a criterion whose field is the
	 * CONTENT_TYPE id.
	 */
	private boolean hasContentTypeOnly( SearchCriteria sc )
	{
		if ( sc != null 
			 && sc.getFirstArgument() == null
			 && sc.getSecondArgument() != null
			 && sc.getSecondArgument() instanceof SearchCriteria )
		{
			SearchCriteria arg2 = (SearchCriteria) sc.getSecondArgument();
			if ( arg2.getFirstArgument() instanceof String )
			{
				String fieldName = (String) arg2.getFirstArgument();
				if ( fieldName != null 
					 && fieldName.equalsIgnoreCase( UserCertificationFilters.CONTENT_TYPE.getId() ) )
				{
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * Updates the phase decision conflict flag on user records whose entitlements
	 * have decision conflicts.
	 * 
	 * @param certificationId
	 */
	@Override
	public void updatePhaseConflictFlagOnUsers(Long certificationId)
	{
		// Flags a user as in conflict when any of its role rows in the certification is in
		// conflict; the two updates below do the same for accounts and attributes. Flags are only
		// set, never cleared.
		String queryString = " update certd_user \n"
				+ " set phase_decision_conflict = "
				+ PhaseDecisionConflict.DECISION_CONFLICT.getId()
				+ " where  entity_id in ( "
				+ "select parent_entity_id from certds_user_role_asgn \n"
				+ " where cert_id = ? and phase_decision_conflict = "
				+ PhaseDecisionConflict.DECISION_CONFLICT.getId() + " )";
		Query query = this.getEntityManager().createNativeQuery(queryString);
		query.setParameter(1, certificationId);
		query.executeUpdate();
		
		// Same update driven by conflicting account rows.
		queryString = " update certd_user \n"
				+ " set phase_decision_conflict = "
				+ PhaseDecisionConflict.DECISION_CONFLICT.getId()
						+ " where  entity_id in ( "
						+ "select parent_entity_id from certd_user_acct \n"
						+ " where cert_id = ? and phase_decision_conflict = "
				+ PhaseDecisionConflict.DECISION_CONFLICT.getId() + " )";
		query = this.getEntityManager().createNativeQuery(queryString);
		query.setParameter(1, certificationId);
		query.executeUpdate();
		
						
		queryString = " update certd_user \n"
						+ " set phase_decision_conflict = "
				+ PhaseDecisionConflict.DECISION_CONFLICT.getId()
						+ " where  entity_id in ( "
						+ "select parent_entity_id from certd_acct_ent_asgn \n"
						+ " where cert_id = ? and phase_decision_conflict = "
				+ PhaseDecisionConflict.DECISION_CONFLICT.getId() + " )";
		query = this.getEntityManager().createNativeQuery(queryString);
		query.setParameter(1, certificationId);
		query.executeUpdate();
	}
	
	
	/**
	 * Copies the phase 1 decision onto the line items of revoked users that have
	 * no phase 2 decision, and flags them as phase decision conflicts.
	 * 
	 * @param certificationId
	 */
	@Override
	public void fixDecisionsForPhase1RevokedUsers(Long certificationId)
	{
		// The three child decision tables are updated in turn, with the same rule for each.
		EntityType entityTypes[] = { EntityType.USER_ROLE,
				                     EntityType.ACCOUNT,
				                     EntityType.ACCOUNT_ATTRIBUTE_VALUE };
		
		for ( EntityType entityType : entityTypes )
		{	
			String decisionTableName = entityType.decisionTableName();
			
			// Items with no phase-two decision under a user decided LINE_ITEM_REVOKED take their
			// phase-one decision as certified and are flagged as conflicts.
			String query = " update " + decisionTableName 
					+ " set " + decisionTableName + ".certified = p1_decision, "
					+ "  phase_decision_conflict = 1 "
					+ " where p2_decision is null and "
					+ decisionTableName 
					+ ".parent_entity_id in "
					+ " ( select entity_id from certd_user "
					+ "where works_for_me = " + LINE_ITEM_REVOKED + " ) ";
			// The statement takes no bind values; it runs through JdbcTemplate.update.
			JdbcTemplate jdbcTemplate = getJdbcTemplate();
			jdbcTemplate.update( query );
		}
	}
}
