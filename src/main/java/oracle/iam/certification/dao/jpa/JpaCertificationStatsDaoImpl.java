/*
 * Computes certification progress counts, as totals and completed items for users, roles,
 * accounts, entitlements, policies and application instances, for a whole certification or for one
 * task within it. Single counts come from named JPA queries. When a task uid is given, the count
 * is read from task action rows filtered by entity type; otherwise it comes from the
 * certification's own tables keyed by certification id, and countFromQuery turns a missing result
 * into 0. Batched statistics are built as SQL text from the string constants: several per-table
 * subqueries are unioned, each filling its own pair of columns and zeroing the rest, and the union
 * is then summed per key. Row mappers turn the summed rows into stats objects, returned singly or
 * in maps keyed by certification, user entity or entitlement definition id.
 */
package oracle.iam.certification.dao.jpa;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import oracle.iam.certification.dao.CertificationStatsDao;
import oracle.iam.certification.dao.domain.EntitlementCertificationEntEntityStats;
import oracle.iam.certification.dao.domain.EntitlementCertificationEntityStats;
import oracle.iam.certification.dao.domain.UserCertificationEntityStats;
import oracle.iam.certification.dao.domain.UserCertificationUserEntityStats;
import oracle.iam.certification.vo.CertificationConstants;

import org.apache.commons.lang.StringUtils;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * The JPA Implementation of the certification stats DAO.
 */
public class JpaCertificationStatsDaoImpl extends BaseJpaDao implements CertificationStatsDao {
    //group by clause for sql queries for cert stats
    private static final String GROUP_BY_CERT_ID_CLAUSE = " group by cert_id \n";

    //user stats query per certification
    private static final String USER_STATS_QUERY = " select cert_id, count(user_id) as total_user, count(works_for_me) as completed_user, \n" +
            "       0 as total_user_role_asgn, 0 as completed_user_role_asgn,\n" +
            "       0 as total_user_acct, 0 as completed_user_acct,\n" +
            "       0 as total_user_ent_asgn, 0 as completed_user_ent_asgn \n" +
            "      from certd_user where cert_id in (\n";

    //role stats query per certification
    private static final String ROLE_STATS_QUERY = " select cert_id, 0 as total_user, 0 as completed_user, \n" +
            "       count(user_id) as total_user_role_asgn, count(certified) as completed_user_role_asgn,\n" +
            "       0 as total_user_acct, 0 as completed_user_acct,\n" +
            "       0 as total_user_ent_asgn, 0 as completed_user_ent_asgn \n" +
            "      from certds_user_role_asgn where cert_id in (";

    //account stats query per certification
    private static final String ACCOUNT_STATS_QUERY = "select cert_id, 0 as total_user, 0 as completed_user,\n" +
            "       0 as total_user_role_asgn, 0 as completed_user_role_asgn,\n" +
            "       count(user_id) as total_user_acct, count(certified) as completed_user_acct,\n" +
            "       0 as total_user_ent_asgn, 0 as completed_user_ent_asgn \n" +
            "      from certd_user_acct where cert_id in (";

    //ent stats query
    private static final String ENT_STATS_QUERY = "select cert_id, 0 as total_user, 0 as completed_user,\n" +
            "       0 as total_user_role_asgn, 0 as completed_user_role_asgn,\n" +
            "       0 as total_user_acct, 0 as completed_user_acct,\n" +
            "       count(user_id) as total_user_ent_asgn, count(certified) as completed_user_ent_asgn\n" +
            "      from certd_acct_ent_asgn where cert_id in (";

    //dashboard stats query summing up the per certification stats
    private static final String DASHBOARD_STATS_QUERY = " select cert_id, sum(total_user) as total_user, sum(completed_user) as completed_user, \n" +
            "                sum(total_user_role_asgn) as total_user_role_asgn, sum(completed_user_role_asgn) as completed_user_role_asgn, \n" +
            "                sum(total_user_acct) as total_user_acct, sum(completed_user_acct) as completed_user_acct, \n" +
            "                sum(total_user_ent_asgn) as total_user_ent_asgn, sum(completed_user_ent_asgn) as completed_user_ent_asgn \n" +
            "  from (\n";

    //clause for group by parent entity id
    private static final String GROUP_BY_PARENT_EID_CLAUSE = "\n group by parent_entity_id \n";

    //clause for group by entity id.
    private static final String USER_STATS_GROUP_BY_CLAUSE = " \n group by entity_id \n ";

    //user stats query per user entity
    private static final String USER_EID_STATS_QUERY="select entity_id, \n" +
            "       sum(total_user_role) as total_user_role, sum(completed_user_role) as completed_user_role, \n" +
            "       sum(total_user_acct) as total_user_acct, sum(completed_user_acct) as completed_user_acct, \n" +
            "       sum(total_user_ent_asgn) as total_user_ent_asgn, sum(completed_user_ent_asgn) as completed_user_ent_asgn \n" +
            "  from ";

    //user role asgn stats query
    private static final String USER_ROLE_STATS_QUERY="select certd_user.entity_id as entity_id,\n" +
            "      count(certds_user_role_asgn.user_id) as total_user_role, count(certds_user_role_asgn.certified) as completed_user_role\n" +
            "      ,0 as total_user_acct, 0 as completed_user_acct, 0 as total_user_ent_asgn, 0 as completed_user_ent_asgn\n" +
            "      from certds_user_role_asgn \n" +
            "      right join certd_user on certd_user.user_id = certds_user_role_asgn.user_id\n" +
            "      where certds_user_role_asgn.cert_id = ? and  certd_user.entity_id in ";

    //user account stats query
    private static final String USER_ACCT_STATS_QUERY = "select certd_user.entity_id, \n" +
            "       0 as total_user_role, 0 as completed_user_role,\n" +
            "       count(certd_user_acct.user_id) as total_user_acct, count(certd_user_acct.certified) as completed_user_acct\n" +
            "       ,0 as total_user_ent_asgn, 0 as completed_user_ent_asgn\n" +
            "       from certd_user_acct \n" +
            "      right join certd_user on certd_user.user_id = certd_user_acct.user_id\n" +
            "      where certd_user_acct.cert_id = ? and certd_user.entity_id in ";

    //user entitlement stats query
    private static final String USER_ENT_STATS_QUERY = "select certd_user.entity_id, \n" +
            "      0 as total_user_role, 0 as completed_user_role, 0 as total_user_acct, 0 as completed_user_acct,\n" +
            "      count(certd_acct_ent_asgn.user_id) as total_user_ent_asgn, count(certd_acct_ent_asgn.certified) as completed_user_ent_asgn\n" +
            "      from certd_acct_ent_asgn \n" +
            "      right join certd_user on certd_user.user_id = certd_acct_ent_asgn.user_id\n" +
            "      where certd_acct_ent_asgn.cert_id = ? and certd_user.entity_id in ";

    /**
     * Outer query for getUserCertTaskStats. It sums each column of the unioned task subqueries so
     * that the user, role, account and entitlement counts for one task collapse into one row. The
     * caller appends the subqueries, then closes the parenthesis and groups by task_uid.
     */
    private static final String TASK_STATS_QUERY=" select  task_uid,sum(total_user) as total_user, sum(completed_user) as completed_user,\n" +
            "        sum(total_user_role) as total_user_role, sum(completed_user_role) as completed_user_role,\n" +
            "        sum(total_user_acct) as total_user_acct, sum(completed_user_acct) as completed_user_acct,\n" +
            "        sum(total_user_ent_asgn) as total_user_ent_asgn, sum(completed_user_ent_asgn) as completed_user_ent_asgn\n" +
            "  from ( \n";

    //certification stats queries for Entitlement Certification
    private static final String CERT_STATS_ENT_CERT_TASK_QUERY = " select OBJ_ID, SUM(ENT_DEFN_TOTAL) as ENT_DEFN_TOTAL, SUM(ENT_DEFN_COMPLETE) as ENT_DEFN_COMPLETE," +
            "    SUM(ENT_ASGN_TOTAL) as ENT_ASGN_TOTAL, SUM(ENT_ASGN_COMPLETE) as ENT_ASGN_COMPLETE" +
            "    from (\n";

    /**
     * Per-certification entitlement counts, built as two grouped selects joined by UNION. The
     * first fills the definition columns from certd_ent_defn and the second fills the assignment
     * columns from certds_ent_asgn, and each zeroes the other pair so the outer query can sum
     * them. COUNT on a column counts only non-null values, so the complete figures count rows
     * where belongs_to_me or certified is set. The :CERT_IDS marker appears twice, and both take
     * the same bound value.
     */
    private static final String CERT_STATS_ENT_CERT_QUERY = " select cert_id as OBJ_ID," +
            "    COUNT(attr_val_id) as ENT_DEFN_TOTAL, COUNT(belongs_to_me) as ENT_DEFN_COMPLETE," +
            "    0 as ENT_ASGN_TOTAL, 0 as ENT_ASGN_COMPLETE\n" +
            "   from certd_ent_defn \n" +
            "   where cert_id in (:CERT_IDS)\n" +
            "   group BY cert_id  \n" +
            "UNION\n" +
            " select cert_id as OBJ_ID, 0 as ENT_DEFN_TOTAL, 0 as ENT_DEFN_COMPLETE," +
            "    COUNT(attr_value_id) as ENT_ASGN_TOTAL, COUNT(certified) as ENT_ASGN_COMPLETE \n" +
            "   from certds_ent_asgn \n" +
            "   where cert_id in (:CERT_IDS)\n" +
            "   group BY cert_id  \n";

    /**
     * Task variant of the entitlement counts, read from the task's cert_task_action rows.
     * Definition rows carry the entitlement definition entity type and assignment rows carry the
     * definition-user type, and COUNT(action) counts only rows whose action is non-null. Here
     * OBJ_ID holds the task uid rather than a cert id. The type keys are concatenated into the SQL
     * text when the class is initialised.
     */
    private static final String CERT_STATS_ENT_TASK_QUERY=" select task_uid as OBJ_ID," +
                                                                    "    COUNT(entity_id) as ENT_DEFN_TOTAL, COUNT(action) as ENT_DEFN_COMPLETE," +
                                                                    "    0 as ENT_ASGN_TOTAL, 0 as ENT_ASGN_COMPLETE \n" +
                                                                    "   from cert_task_action\n" +
                                                                    "   where task_uid = :TASK_UID and\n" +
                                                                    "         entity_type = " + CertificationConstants.EntityType.ENTITLEMENT_DEFINITION.key() + "\n" +
                                                                    "   group BY task_uid  \n" +
                                                                    "UNION\n" +
                                                                    " select task_uid as OBJ_ID," +
                                                                    " 0 as ENT_DEFN_TOTAL, 0 as ENT_DEFN_COMPLETE, " +
                                                                    "   COUNT(entity_id) as ENT_ASGN_TOTAL, COUNT(action) as ENT_ASGN_COMPLETE \n" +
                                                                    "   from cert_task_action\n" +
                                                                    "   where task_uid = :TASK_UID and \n" +
                                                                    "       entity_type = " + CertificationConstants.EntityType.ENTITLEMENT_DEFINITION_USER.key() + "\n" +
                                                                    "   group BY task_uid  \n";

    /**
     * Closes the derived table opened by CERT_STATS_ENT_CERT_TASK_QUERY and groups the summed rows
     * by OBJ_ID, giving one row per certification or per task. Example: inner rows (5, 4, 1, 0, 0)
     * and (5, 0, 0, 9, 3) sum to (5, 4, 1, 9, 3).
     */
    private static final String CERT_STATS_GROUP_BY_OBJ_ID_SUBQUERY = "\n)\n" +
            "       GROUP BY OBJ_ID";

    //User entitlement stats per entitlement definition
    private static final String CERT_STATS_ENT_DEFN_ENT_CERT_QUERY = " SELECT certd_ent_defn.entity_id as entity_id," +
            "           COUNT(certds_ent_asgn.attr_value_id) as ent_asgn_total, " +
            "COUNT(certds_ent_asgn.certified) as ent_asgn_complete  \n" +
            "           FROM certds_ent_asgn  \n" +
            "            JOIN certd_ent_defn ON certd_ent_defn.attr_val_id = certds_ent_asgn.attr_value_id  \n" +
            "                 AND certd_ent_defn.cert_id = certds_ent_asgn.cert_id  \n" +
            "            WHERE certds_ent_asgn.cert_id = :CERT_ID AND \n" +
            "                  certd_ent_defn.entity_id IN (:ENTITY_IDS)                                                                       \n" +
            "               GROUP BY certd_ent_defn.entity_id\n";

    /**
     * Task variant of the per-definition assignment counts. Each task action row of the
     * definition-user type whose parent is one of the given definitions counts toward that parent,
     * and it counts as complete when its action is non-null. The parent is aliased as entity_id
     * and the counts use the same aliases as the certification variant, so one mapper reads both.
     */
    private static final String CERT_STATS_ENT_DEFN_ENT_TASK_QUERY=" SELECT parent_entity_id as entity_id," +
                                                                            "           COUNT(parent_entity_id) as ent_asgn_total, count(action) as ent_asgn_complete  \n" +
                                                                            "            FROM cert_task_action  \n" +
                                                                            "            WHERE task_uid = :TASK_UID AND\n" +
                                                                            "                  parent_entity_id IN (:ENTITY_IDS) AND\n" +
                                                                            "                  entity_type = " + CertificationConstants.EntityType.ENTITLEMENT_DEFINITION_USER.key() + " AND\n" +
                                                                            "                  parent_entity_type = " + CertificationConstants.EntityType.ENTITLEMENT_DEFINITION.key() + "\n" +
                                                                            "               GROUP BY parent_entity_id\n";

    /*
     * This method returns the list of long user ids.
     *
     * @param taskUid - optional task uid - if not null or empty, it will focus on the task
     * @return List<Long> - list of user ids
     */
    @Override
    public List<Long> getUserEntityIds(long certId, final String taskUid) throws DataAccessException {
        // Ids of user entities in the certification. A non-empty taskUid selects the task variant
        // of the named query, which binds the cert id, the task uid and the USER type key as
        // positional parameters 1 to 3. A null or empty taskUid binds only the cert id.
        EntityManager em = getEntityManager();
        Query query = null;
        if (taskUid != null && !taskUid.isEmpty()) {
            query = em.createNamedQuery("CertStatsUserEntityIdListTsk");
            query.setParameter(1, certId);
            query.setParameter(2, taskUid);
            query.setParameter(3, CertificationConstants.EntityType.USER.key());
        } else {
            query = em.createNamedQuery("CertStatsUserEntityIdList");
            query.setParameter(1, certId);
        }
        List<Long> retList = DaoUtils.getListOfLongFromResultList(query.getResultList());
        // An absent result becomes Collections.emptyList(), which is immutable. Callers can
        // iterate without a null check but must not add to the list.
        if (retList == null) {
            retList = Collections.<Long>emptyList();
        }
        return retList;
    }

    @Override
    public long getUserComplete(long certId, String taskUid) throws DataAccessException {
        // createQuery chooses between the certification query named here and the shared
        // entity-type query used with a task uid. In the task case, the USER type is what limits
        // the count to user rows.
        Query query = createQuery(certId, taskUid, "CertStatsUserComplete",
                CertificationConstants.EntityType.USER);
        return countFromQuery(query);
    }

    @Override
    public long getAccountTotal(long certId, String taskUid) throws DataAccessException {
        // With a task uid the total comes from task actions of the ACCOUNT type, not from the
        // named certification query.
        Query query = createQuery(certId, taskUid, "CertStatsAccountTotal",
                CertificationConstants.EntityType.ACCOUNT);
        return countFromQuery(query);
    }

    @Override
    public long getAccountComplete(long certId, String taskUid) throws DataAccessException {
        Query query = createQuery(certId, taskUid, "CertStatsAccountComplete",
                CertificationConstants.EntityType.ACCOUNT);
        return countFromQuery(query);
    }

    @Override
    public long getEntitlementAsgnTotal(long certId, String taskUid) throws DataAccessException {
        // With a task uid, entitlement assignments are counted as entities of the
        // ACCOUNT_ATTRIBUTE_VALUE type.
        Query query = createQuery(certId, taskUid, "CertStatsEntitlementAsgnTotal",
                CertificationConstants.EntityType.ACCOUNT_ATTRIBUTE_VALUE);
        return countFromQuery(query);
    }

    @Override
    public long getEntitlementAsgnComplete(long certId, String taskUid) throws DataAccessException {
        Query query = createQuery(certId, taskUid,
                "CertStatsEntitlementAsgnComplete",
                CertificationConstants.EntityType.ACCOUNT_ATTRIBUTE_VALUE);
        return countFromQuery(query);
    }

    @Override
    public long getUserRoleAsgnTotal(long entityId, long certId)
            throws DataAccessException {
        // Per-entity totals take no task uid: the named query always gets the entity id as
        // parameter 1 and the cert id as parameter 2. The total is therefore the same with or
        // without a task in scope, while the matching complete method can narrow its count to a
        // task.
        EntityManager em = getEntityManager();
        Query query = em.createNamedQuery("CertStatsUserRoleAsgnTotal");
        query.setParameter(1, entityId);
        query.setParameter(2, certId);
        return countFromQuery(query);
    }

    @Override
    public long getUserRoleAsgnComplete(long entityId, long certId, String taskUid)
            throws DataAccessException {
        EntityManager em = getEntityManager();
        Query query = null;
        // With a task, the task variant binds the same entity and cert ids, then the task uid and
        // the USER_ROLE type key as parameters 3 and 4. An empty string is treated like null and
        // falls back to the certification query.
        if (taskUid != null && !taskUid.isEmpty()) {
            query = em.createNamedQuery("CertStatsUserRoleAsgnCompleteTsk");
            query.setParameter(1, entityId);
            query.setParameter(2, certId);
            query.setParameter(3, taskUid);
            query.setParameter(4, CertificationConstants.EntityType.USER_ROLE.key());
        } else {
            query = em.createNamedQuery("CertStatsUserRoleAsgnComplete");
            query.setParameter(1, entityId);
            query.setParameter(2, certId);
        }
        return countFromQuery(query);
    }

    @Override
    public long getUserAcctTotal(long entityId, long certId)
            throws DataAccessException {
        EntityManager em = getEntityManager();
        // Same two-parameter pattern as getUserRoleAsgnTotal, with the entity id first and the
        // cert id second.
        Query query = em.createNamedQuery("CertStatsUserAcctTotal");
        query.setParameter(1, entityId);
        query.setParameter(2, certId);
        return countFromQuery(query);
    }

    @Override
    public long getUserAcctComplete(long entityId, long certId, String taskUid)
            throws DataAccessException {
        EntityManager em = getEntityManager();
        Query query = null;
        // Account completion for one user entity follows the four-parameter task pattern, using
        // the ACCOUNT type key.
        if (taskUid != null && !taskUid.isEmpty()) {
            query = em.createNamedQuery("CertStatsUserAcctCompleteTsk");
            query.setParameter(1, entityId);
            query.setParameter(2, certId);
            query.setParameter(3, taskUid);
            query.setParameter(4, CertificationConstants.EntityType.ACCOUNT.key());
        } else {
            query = em.createNamedQuery("CertStatsUserAcctComplete");
            query.setParameter(1, entityId);
            query.setParameter(2, certId);
        }
        return countFromQuery(query);
    }

    @Override
    public long getUserEntAsgnTotal(long entityId, long certId)
            throws DataAccessException {
        EntityManager em = getEntityManager();
        Query query = em.createNamedQuery("CertStatsUserEntAsgnTotal");
        query.setParameter(1, entityId);
        query.setParameter(2, certId);
        return countFromQuery(query);
    }

    @Override
    public long getUserEntAsgnComplete(long entityId, long certId, String taskUid)
            throws DataAccessException {
        EntityManager em = getEntityManager();
        Query query = null;
        // Entitlement assignment completion for one user entity, using the ACCOUNT_ATTRIBUTE_VALUE
        // type key in the task case.
        if (taskUid != null && !taskUid.isEmpty()) {
            query = em.createNamedQuery("CertStatsUserEntAsgnCompleteTsk");
            query.setParameter(1, entityId);
            query.setParameter(2, certId);
            query.setParameter(3, taskUid);
            query.setParameter(4, CertificationConstants.EntityType.ACCOUNT_ATTRIBUTE_VALUE.key());
        } else {
            query = em.createNamedQuery("CertStatsUserEntAsgnComplete");
            query.setParameter(1, entityId);
            query.setParameter(2, certId);
        }
        return countFromQuery(query);
    }

    @Override
    public long getRoleAsgnInUserTotal(long certId, String taskUid)
            throws DataAccessException {
        // Uses the same named query as getRoleAsgnInRoleTotal, so without a task uid the two
        // return the same count. They differ only in the task branch, where USER_ROLE here and
        // ROLE_USER there select different task action rows.
        Query query = createQuery(certId, taskUid, "CertStatsRoleAsgnTotal",
                CertificationConstants.EntityType.USER_ROLE);
        return countFromQuery(query);
    }

    @Override
    public long getRoleAsgnInUserComplete(long certId, String taskUid)
            throws DataAccessException {
        Query query = createQuery(certId, taskUid,
                "CertStatsRoleAsgnComplete",
                CertificationConstants.EntityType.USER_ROLE);
        return countFromQuery(query);
    }

    @Override
    public List<Long> getRoleEntityIds(long certId, String taskUid)
            throws DataAccessException {
        EntityManager em = getEntityManager();
        Query query = null;
        // Role variant of the entity id lookup; in the task case it binds the ROLE type key as
        // parameter 3.
        if (taskUid != null && !taskUid.isEmpty()) {
            query = em.createNamedQuery("CertStatsRoleEntityIdListTsk");
            query.setParameter(1, certId);
            query.setParameter(2, taskUid);
            query.setParameter(3, CertificationConstants.EntityType.ROLE.key());
        } else {
            query = em.createNamedQuery("CertStatsRoleEntityIdList");
            query.setParameter(1, certId);
        }
        List<Long> retList = DaoUtils.getListOfLongFromResultList(query.getResultList());
        if (retList == null) {
            retList = Collections.<Long>emptyList();
        }
        return retList;
    }

    @Override
    public long getRoleComplete(long certId, String taskUid)
            throws DataAccessException {
        Query query = createQuery(certId, taskUid, "CertStatsRoleComplete",
                CertificationConstants.EntityType.ROLE);
        return countFromQuery(query);
    }

    @Override
    public long getPolicyTotal(long certId, String taskUid)
            throws DataAccessException {
        // Policies have their own total query; in the task case the POLICY type key selects the
        // rows.
        Query query = createQuery(certId, taskUid, "CertStatsPolicyTotal",
                CertificationConstants.EntityType.POLICY);
        return countFromQuery(query);
    }

    @Override
    public long getPolicyComplete(long certId, String taskUid)
            throws DataAccessException {
        Query query = createQuery(certId, taskUid, "CertStatsPolicyComplete",
                CertificationConstants.EntityType.POLICY);
        return countFromQuery(query);
    }

    @Override
    public long getPolicyEntitlementDefnTotal(long certId, String taskUid)
            throws DataAccessException {
        // In the task case, entitlement definitions inside policies are counted as
        // POLICY_ATTRIBUTE_VALUE entities.
        Query query = createQuery(certId, taskUid, "CertStatsPolicyEntitlementDefnTotal",
                CertificationConstants.EntityType.POLICY_ATTRIBUTE_VALUE);
        return countFromQuery(query);
    }

    @Override
    public long getPolicyEntitlementDefnComplete(long certId, String taskUid)
            throws DataAccessException {
        Query query = createQuery(certId, taskUid, "CertStatsPolicyEntitlementDefnComplete",
                CertificationConstants.EntityType.POLICY_ATTRIBUTE_VALUE);
        return countFromQuery(query);
    }

    @Override
    public long getRoleAsgnInRoleTotal(long certId, String taskUid)
            throws DataAccessException {
        // Same query name as getRoleAsgnInUserTotal. The ROLE_USER type only takes effect when a
        // task uid is given.
        Query query = createQuery(certId, taskUid, "CertStatsRoleAsgnTotal",
                CertificationConstants.EntityType.ROLE_USER);
        return countFromQuery(query);
    }

    @Override
    public long getRoleAsgnInRoleComplete(long certId, String taskUid)
            throws DataAccessException {
        Query query = createQuery(certId, taskUid, "CertStatsRoleAsgnComplete",
                CertificationConstants.EntityType.ROLE_USER);
        return countFromQuery(query);
    }

    @Override
    public long getRoleRoleAsgnTotal(long entityId, long certId)
            throws DataAccessException {
        EntityManager em = getEntityManager();
        Query query = em.createNamedQuery("CertStatsRoleRoleAsgnTotal");
        query.setParameter(1, entityId);
        query.setParameter(2, certId);
        return countFromQuery(query);
    }

    @Override
    public long getRoleRoleAsgnComplete(long entityId, long certId, String taskUid)
            throws DataAccessException {
        EntityManager em = getEntityManager();
        Query query = null;
        // Role-to-user assignment completion per role entity; the task variant binds the ROLE_USER
        // type key as parameter 4.
        if (taskUid != null && !taskUid.isEmpty()) {
            query = em.createNamedQuery("CertStatsRoleRoleAsgnCompleteTsk");
            query.setParameter(1, entityId);
            query.setParameter(2, certId);
            query.setParameter(3, taskUid);
            query.setParameter(4, CertificationConstants.EntityType.ROLE_USER.key());
        } else {
            query = em.createNamedQuery("CertStatsRoleRoleAsgnComplete");
            query.setParameter(1, entityId);
            query.setParameter(2, certId);
        }
        return countFromQuery(query);
    }

    @Override
    public long getRolePolicyTotal(long entityId, long certId)
            throws DataAccessException {
        EntityManager em = getEntityManager();
        Query query = em.createNamedQuery("CertStatsRolePolicyTotal");
        query.setParameter(1, entityId);
        query.setParameter(2, certId);
        return countFromQuery(query);
    }

    @Override
    public long getRolePolicyComplete(long entityId, long certId, String taskUid)
            throws DataAccessException {
        EntityManager em = getEntityManager();
        Query query = null;
        // Policy completion per role entity; the task variant binds the POLICY type key as
        // parameter 4.
        if (taskUid != null && !taskUid.isEmpty()) {
            query = em.createNamedQuery("CertStatsRolePolicyCompleteTsk");
            query.setParameter(1, entityId);
            query.setParameter(2, certId);
            query.setParameter(3, taskUid);
            query.setParameter(4, CertificationConstants.EntityType.POLICY.key());
        } else {
            query = em.createNamedQuery("CertStatsRolePolicyComplete");
            query.setParameter(1, entityId);
            query.setParameter(2, certId);
        }
        return countFromQuery(query);
    }

    @Override
    public long getRolePolicyEntDefnTotal(long entityId, long certId)
            throws DataAccessException {
        EntityManager em = getEntityManager();
        Query query = em.createNamedQuery("CertStatsRolePolicyEntDefnTotal");
        query.setParameter(1, entityId);
        query.setParameter(2, certId);
        return countFromQuery(query);
    }

    @Override
    public long getRolePolicyEntDefnComplete(long entityId, long certId, String taskUid)
            throws DataAccessException {
        EntityManager em = getEntityManager();
        Query query = null;
        // Per-role policy entitlement definition completion; the task variant binds the
        // POLICY_ATTRIBUTE_VALUE type key.
        if (taskUid != null && !taskUid.isEmpty()) {
            query = em.createNamedQuery("CertStatsRolePolicyEntDefnCompleteTsk");
            query.setParameter(1, entityId);
            query.setParameter(2, certId);
            query.setParameter(3, taskUid);
            query.setParameter(4, CertificationConstants.EntityType.POLICY_ATTRIBUTE_VALUE.key());
        } else {
            query = em.createNamedQuery("CertStatsRolePolicyEntDefnComplete");
            query.setParameter(1, entityId);
            query.setParameter(2, certId);
        }
        return countFromQuery(query);
    }

    @Override
    public List<Long> getAppInstEntityIds(long certId, String taskUid)
            throws DataAccessException {
        EntityManager em = getEntityManager();
        Query query = null;
        // Application instance entity ids; the task variant binds the APPLICATION_INSTANCE type
        // key as parameter 3.
        if (taskUid != null && !taskUid.isEmpty()) {
            query = em.createNamedQuery("CertStatsAppInstEntityIdListTsk");
            query.setParameter(1, certId);
            query.setParameter(2, taskUid);
            query.setParameter(3, CertificationConstants.EntityType.APPLICATION_INSTANCE.key());
        } else {
            query = em.createNamedQuery("CertStatsAppInstEntityIdList");
            query.setParameter(1, certId);
        }
        List<Long> retList = DaoUtils.getListOfLongFromResultList(query.getResultList());
        if (retList == null) {
            retList = Collections.<Long>emptyList();
        }
        return retList;
    }

    @Override
    public long getAppInstComplete(long certId, String taskUid)
            throws DataAccessException {
        Query query = createQuery(certId, taskUid, "CertStatsAppInstComplete",
                CertificationConstants.EntityType.APPLICATION_INSTANCE);
        return countFromQuery(query);
    }

    @Override
    public long getAppInstAcctTotal(long entityId, long certId)
            throws DataAccessException {
        EntityManager em = getEntityManager();
        Query query = em.createNamedQuery("CertStatsAppInstAcctTotal");
        query.setParameter(1, entityId);
        query.setParameter(2, certId);
        return countFromQuery(query);
    }

    @Override
    public long getAppInstAcctComplete(long entityId, long certId, String taskUid)
            throws DataAccessException {
        EntityManager em = getEntityManager();
        Query query = null;
        // Account completion per application instance entity; the task variant binds the ACCOUNT
        // type key.
        if (taskUid != null && !taskUid.isEmpty()) {
            query = em.createNamedQuery("CertStatsAppInstAcctCompleteTsk");
            query.setParameter(1, entityId);
            query.setParameter(2, certId);
            query.setParameter(3, taskUid);
            query.setParameter(4, CertificationConstants.EntityType.ACCOUNT.key());
        } else {
            query = em.createNamedQuery("CertStatsAppInstAcctComplete");
            query.setParameter(1, entityId);
            query.setParameter(2, certId);
        }
        return countFromQuery(query);
    }

    @Override
    public long getAppInstEntAsgnTotal(long entityId, long certId)
            throws DataAccessException {
        EntityManager em = getEntityManager();
        Query query = em.createNamedQuery("CertStatsAppInstEntAsgnTotal");
        query.setParameter(1, entityId);
        query.setParameter(2, certId);
        return countFromQuery(query);
    }

    @Override
    public long getAppInstEntAsgnComplete(long entityId, long certId, String taskUid)
            throws DataAccessException {
        EntityManager em = getEntityManager();
        Query query = null;
        // Entitlement assignment completion per application instance entity; the task variant
        // binds the ACCOUNT_ATTRIBUTE_VALUE type key.
        if (taskUid != null && !taskUid.isEmpty()) {
            query = em.createNamedQuery("CertStatsAppInstEntAsgnCompleteTsk");
            query.setParameter(1, entityId);
            query.setParameter(2, certId);
            query.setParameter(3, taskUid);
            query.setParameter(4, CertificationConstants.EntityType.ACCOUNT_ATTRIBUTE_VALUE.key());
        } else {
            query = em.createNamedQuery("CertStatsAppInstEntAsgnComplete");
            query.setParameter(1, entityId);
            query.setParameter(2, certId);
        }
        return countFromQuery(query);
    }

    @Override
    public List<Long> getEntDefnEntityIds(long certId, String taskUid)
            throws DataAccessException {
        EntityManager em = getEntityManager();
        Query query = null;
        // Entitlement definition entity ids; the task variant binds the ENTITLEMENT_DEFINITION
        // type key.
        if (taskUid != null && !taskUid.isEmpty()) {
            query = em.createNamedQuery("CertStatsEntDefnEntityIdListTsk");
            query.setParameter(1, certId);
            query.setParameter(2, taskUid);
            query.setParameter(3, CertificationConstants.EntityType.ENTITLEMENT_DEFINITION.key());
        } else {
            query = em.createNamedQuery("CertStatsEntDefnEntityIdList");
            query.setParameter(1, certId);
        }
        List<Long> retList = DaoUtils.getListOfLongFromResultList(query.getResultList());
        if (retList == null) {
            retList = Collections.<Long>emptyList();
        }
        return retList;
    }

    @Override
    public long getEntDefnComplete(long certId, String taskUid)
            throws DataAccessException {
        Query query = createQuery(certId, taskUid, "CertStatsEntDefnComplete",
                CertificationConstants.EntityType.ENTITLEMENT_DEFINITION);
        return countFromQuery(query);
    }

    @Override
    public long getEntCertEntAsgnTotal(long certId, String taskUid)
            throws DataAccessException {
        // In an entitlement certification, assignments are entities of the
        // ENTITLEMENT_DEFINITION_USER type, the same type CERT_STATS_ENT_TASK_QUERY uses for its
        // assignment columns.
        Query query = createQuery(certId, taskUid, "CertStatsEntCertEntAsgnTotal",
                CertificationConstants.EntityType.ENTITLEMENT_DEFINITION_USER);
        return countFromQuery(query);
    }

    @Override
    public long getEntCertEntAsgnComplete(long certId, String taskUid)
            throws DataAccessException {
        Query query = createQuery(certId, taskUid, "CertStatsEntCertEntAsgnComplete",
                CertificationConstants.EntityType.ENTITLEMENT_DEFINITION_USER);
        return countFromQuery(query);
    }

    @Override
    public long getEntDefnEntAsgnTotal(long entityId, long certId)
            throws DataAccessException {
        EntityManager em = getEntityManager();
        Query query = em.createNamedQuery("CertStatsEntDefnEntAsgnTotal");
        query.setParameter(1, entityId);
        query.setParameter(2, certId);
        return countFromQuery(query);
    }

    @Override
    public long getEntDefnEntAsgnComplete(long entityId, long certId, String taskUid)
            throws DataAccessException {
        EntityManager em = getEntityManager();
        Query query = null;
        // Per-definition assignment completion; the task variant binds the
        // ENTITLEMENT_DEFINITION_USER type key as parameter 4.
        if (taskUid != null && !taskUid.isEmpty()) {
            query = em.createNamedQuery("CertStatsEntDefnEntAsgnCompleteTsk");
            query.setParameter(1, entityId);
            query.setParameter(2, certId);
            query.setParameter(3, taskUid);
            query.setParameter(4, CertificationConstants.EntityType.ENTITLEMENT_DEFINITION_USER.key());
        } else {
            query = em.createNamedQuery("CertStatsEntDefnEntAsgnComplete");
            query.setParameter(1, entityId);
            query.setParameter(2, certId);
        }
        return countFromQuery(query);
    }

    @Override
    public EntitlementCertificationEntityStats getEntitlementCertificationStats(final long certId,
                                                                                final String taskUid) throws DataAccessException {

        // Stays null, rather than becoming an empty stats object, when the query returns no row.
        EntitlementCertificationEntityStats entStat = null;

        final StringBuilder sb = new StringBuilder();
        Map<String, Object> paramMap = new HashMap<String, Object>();

        sb.append(CERT_STATS_ENT_CERT_TASK_QUERY);
        // Only a null taskUid selects the certification branch here. An empty string is bound as
        // the task uid, whereas the named-query methods treat an empty string like null.
        if (taskUid != null) {
            //task based cert
            paramMap.put("TASK_UID", taskUid);
            sb.append(CERT_STATS_ENT_TASK_QUERY);
        } else {
            // The single cert id fills both :CERT_IDS markers inside the IN lists.
            paramMap.put("CERT_IDS", certId);
            sb.append(CERT_STATS_ENT_CERT_QUERY);
        }

        // The SQL is assembled in this order: the summing wrapper, one of the two unioned inner
        // queries, then the closing parenthesis with GROUP BY OBJ_ID. The order matters because
        // each piece opens or closes the parenthesis the next one relies on.
        sb.append(CERT_STATS_GROUP_BY_OBJ_ID_SUBQUERY);

        // The named-parameter template binds the :NAME markers from paramMap, and the mapper
        // returns one stats object per OBJ_ID group.
        final List<EntitlementCertificationEntityStats> entStats = getNamedParameterJDBCTemplate().query(
                sb.toString(), paramMap,
                new EntitlementCertEntityStatsMappper());

        if (entStats != null && !entStats.isEmpty()) {
            // Only the first row is used. Both branches filter on a single task uid or a single
            // cert id and group by OBJ_ID, so there is at most one row.
            entStat = entStats.get(0);
        }
        return entStat;
    }

    @Override
    public Map<Long, EntitlementCertificationEntityStats> getEntitlementCertStatsMap(final List<Long> entCertIds)
            throws DataAccessException {
        final Map<Long, EntitlementCertificationEntityStats> entStatsMap = new HashMap<Long, EntitlementCertificationEntityStats>();
        final StringBuilder sb = new StringBuilder();
        // A null or empty id list skips the query entirely and returns an empty map, so no empty
        // IN list is ever sent.
        if (null != entCertIds && !entCertIds.isEmpty()) {
            Map<String, Object> paramMap = new HashMap<String, Object>();
            // Here CERT_IDS is bound to a List, which the named-parameter template expands into
            // one placeholder per element. For example, [11, 12] becomes two bound values in each
            // of the two IN clauses.
            paramMap.put("CERT_IDS", entCertIds);
            sb.append(CERT_STATS_ENT_CERT_TASK_QUERY);
            sb.append(CERT_STATS_ENT_CERT_QUERY);
            sb.append(CERT_STATS_GROUP_BY_OBJ_ID_SUBQUERY);
            final List<EntitlementCertificationEntityStats> entStats = getNamedParameterJDBCTemplate().query(sb.toString(), paramMap,
                    new EntitlementCertEntityStatsMappper());
            if (entStats != null && !entStats.isEmpty()) {
                for (final EntitlementCertificationEntityStats entStat : entStats) {
                    // The outer GROUP BY OBJ_ID gives one row per cert id, so no map entry is
                    // overwritten.
                    entStatsMap.put(entStat.getCertId(), entStat);
                }
            }
        }
        return entStatsMap;
    }

    /**
     * Maps the five summed columns of the entitlement cert query. Column 1 is OBJ_ID, and the cert
     * id is set only when the driver returns that column as a BigDecimal; in the task branch it
     * holds the task uid text, so the id stays unset. Columns 2 to 5 are definition total and
     * complete, then assignment total and complete.
     */
    private static final class EntitlementCertEntityStatsMappper implements RowMapper {
        @Override
        public Object mapRow(final ResultSet resultSet, final int rowNum) throws SQLException {
            final EntitlementCertificationEntityStats stats = new EntitlementCertificationEntityStats();
            if (resultSet.getObject(1) instanceof BigDecimal) {
                stats.setCertId(resultSet.getBigDecimal(1).longValue());
            }
            stats.setEntitlementDefnTotal(resultSet.getBigDecimal(2).longValue());
            stats.setEntitlementDefnComplete(resultSet.getBigDecimal(3).longValue());
            stats.setEntitlementAsgnTotal(resultSet.getBigDecimal(4).longValue());
            stats.setEntitlementAsgnComplete(resultSet.getBigDecimal(5).longValue());
            return stats;
        }
    }

    @Override
    public Map<Long, EntitlementCertificationEntEntityStats> getEntitlementCertificationEntStats(
            final List<Long> entEntityIds, final long certId, final String taskUid)
            throws DataAccessException {
        final Map<String, Object> paramMap = new HashMap<String, Object>();
        // ENTITY_IDS is a list that the named template expands into the IN clause, as CERT_IDS is
        // in getEntitlementCertStatsMap.
        paramMap.put("ENTITY_IDS", entEntityIds);
        String query;
        // As in getEntitlementCertificationStats, only null selects the certification branch. The
        // task query groups cert_task_action rows by parent_entity_id, while the certification
        // query joins assignments to their definitions by attribute value and cert id.
        if (taskUid != null) {
            //task based cert
            paramMap.put("TASK_UID", taskUid);
            query = getTaskBasedQueryForEntitlementStats();
        } else {
            paramMap.put("CERT_ID", certId);
            query = getQueryForEntitlementStats();
        }

        final List<EntitlementCertificationEntEntityStats> entStats = getNamedParameterJDBCTemplate().query(query,
                paramMap, new EntitlementCertEntEntityStatsMappper());
        final Map<Long, EntitlementCertificationEntEntityStats> entStatsMap = new HashMap<Long, EntitlementCertificationEntEntityStats>();
        if (entStats != null && !entStats.isEmpty()) {
            for (final EntitlementCertificationEntEntityStats u : entStats) {
                // Keys are entitlement definition entity ids. Both queries group by that id, so
                // each key occurs once, and definitions with no matching rows are absent from the
                // map rather than mapped to zeros.
                entStatsMap.put(u.getEntEntityId(), u);
            }
        }
        return entStatsMap;
    }

    /**
     * Returns the task SQL unchanged, because the builder adds nothing to the constant.
     */
    private String getTaskBasedQueryForEntitlementStats() {
        StringBuilder sb = new StringBuilder();
        sb.append(CERT_STATS_ENT_DEFN_ENT_TASK_QUERY);
        return sb.toString();
    }

    private String getQueryForEntitlementStats() {
        StringBuilder sb = new StringBuilder();
        sb.append(CERT_STATS_ENT_DEFN_ENT_CERT_QUERY);
        return sb.toString();
    }

    /**
     * Reads the three columns shared by both per-definition queries (entity id, assignment total
     * and assignment complete), converting each BigDecimal to a long.
     */
    private static final class EntitlementCertEntEntityStatsMappper implements RowMapper {
        @Override
        public Object mapRow(final ResultSet resultSet, final int rowNum) throws SQLException {
            final EntitlementCertificationEntEntityStats stats = new EntitlementCertificationEntEntityStats();
            stats.setEntEntityId(resultSet.getBigDecimal(1).longValue());
            stats.setEntitlementAsgnTotal(resultSet.getBigDecimal(2).longValue());
            stats.setEntitlementAsgnComplete(resultSet.getBigDecimal(3).longValue());
            return stats;
        }
    }

    @Override
    public long getTotalRoleAsgnByRoleId(long certId, long roleId) throws DataAccessException {
        EntityManager em = getEntityManager();
        // The positional order here is cert id then role id, the reverse of the per-entity methods
        // above, which bind the entity id first.
        Query query = em.createNamedQuery("CertStatsRoleAsgnTotalByRoleId");
        query.setParameter(1, certId);
        query.setParameter(2, roleId);
        return countFromQuery(query);
    }

    @Override
    public long getCompleteRoleAsgnByRoleId(long certId, long roleId, String taskUid) throws DataAccessException {
        // The default name is the task variant, and a null or empty taskUid switches to the
        // NoTaskUid query. Parameter 3 is bound with taskUid in both cases.
        String queryName = "CertStatsRoleAsgnCompleteByRoleId";
        if (taskUid == null || taskUid.isEmpty()) {
            // no task uid given
            queryName = "CertStatsRoleAsgnCompleteByRoleIdNoTaskUid";
        }

        EntityManager em = getEntityManager();
        Query query = em.createNamedQuery(queryName);
        query.setParameter(1, certId);
        query.setParameter(2, roleId);
        query.setParameter(3, taskUid);
        return countFromQuery(query);
    }

    @Override
    public long getTotalAccountByAppInstId(long certId, long appInstId) throws DataAccessException {
        EntityManager em = getEntityManager();
        Query query = em.createNamedQuery("CertStatsAccountTotalByAppInstId");
        query.setParameter(1, certId);
        query.setParameter(2, appInstId);
        return countFromQuery(query);
    }

    @Override
    public long getCompleteAccountByAppInstId(long certId, long appInstId, String taskUid) throws DataAccessException {
        // Same query-name selection as getCompleteRoleAsgnByRoleId, applied to the accounts of one
        // application instance.
        String queryName = "CertStatsAccountCompleteByAppInstId";
        if (taskUid == null || taskUid.isEmpty()) {
            // no task uid given
            queryName = "CertStatsAccountCompleteByAppInstIdNoTaskUid";
        }

        EntityManager em = getEntityManager();
        Query query = em.createNamedQuery(queryName);
        query.setParameter(1, certId);
        query.setParameter(2, appInstId);
        query.setParameter(3, taskUid);
        return countFromQuery(query);
    }

    @Override
    public long getTotalEntAsgnByEntDefnId(long certId, long entDefnId) throws DataAccessException {
        EntityManager em = getEntityManager();
        Query query = em.createNamedQuery("CertStatsEntAsgnTotalByEntDefnId");
        query.setParameter(1, certId);
        query.setParameter(2, entDefnId);
        return countFromQuery(query);
    }

    @Override
    public long getCompleteEntAsgnByEntDefnId(long certId, long entDefnId, String taskUid) throws DataAccessException {
        // Same query-name selection, applied to the entitlement assignments of one entitlement
        // definition.
        String queryName = "CertStatsEntAsgnCompleteByEntDefnId";
        if (taskUid == null || taskUid.isEmpty()) {
            // no task uid given
            queryName = "CertStatsEntAsgnCompleteByEntDefnIdNoTaskUid";
        }

        EntityManager em = getEntityManager();
        Query query = em.createNamedQuery(queryName);
        query.setParameter(1, certId);
        query.setParameter(2, entDefnId);
        query.setParameter(3, taskUid);
        return countFromQuery(query);
    }

    /* helper method to create a query object given query name [qName] which maps
     * to a named query.
     */
    private Query createQuery(long certId, String taskUid, String qName, CertificationConstants.EntityType entityType) {
        EntityManager em = getEntityManager();
        Query query = null;
        // With a task uid, qName only decides which shared query runs: a name containing
        // "Complete" picks the completion query, and any other name picks the total. Example:
        // "CertStatsAccountComplete" with task "T1" runs CertStatsByEntityTypeComplete bound to
        // ("T1", ACCOUNT key), and certId is not used.
        if (taskUid != null && !taskUid.isEmpty()) {
            //if task uid is passed, check if it's complete or not.
            String qName2 = null;
            if (qName.contains("Complete")) {
                qName2 = "CertStatsByEntityTypeComplete";
            } else {
                qName2 = "CertStatsByEntityTypeTotal";
            }
            query = em.createNamedQuery(qName2);
            query.setParameter(1, taskUid);
            // A null entityType binds null as the type parameter; each caller in this class passes
            // a type.
            query.setParameter(2, (entityType != null) ? entityType.key() : null);
        } else {
            // Without a task, the named query receives the cert id as its only parameter.
            query = em.createNamedQuery(qName);
            query.setParameter(1, certId);
        }
        return query;
    }

    /* this is a common method to execute a count query  to return
     * a long (0 if no count is returned)
     */
    private long countFromQuery(Query query) {
        // Runs the query and lets DaoUtils extract the count. A null from DaoUtils yields 0, so an
        // empty result reads as zero progress rather than an error.
        final List list = query.getResultList();
        final Long count = DaoUtils.getLongFromResultList(list);
        if (count != null)
            return count.longValue();
        return 0;
    }

    /**
     * This method returns UserCertificationUserEntityStats collections
     * given the certification id and list of user entity id.
     *
     * @param certificationId - certification id, used when no task uid is given
     * @param userEntityIds   - list of user ids - cannot be null or empty
     * @param taskUid         - optional task uid - if not null, the stats are taken from the task
     * @return Map<Long, UserCertificationUserEntityStats> - stats keyed by user entity id
     */
    @Override
    public Map<Long, UserCertificationUserEntityStats> getUserCertificationUserStats(
            final Long certificationId, final List<Long> userEntityIds,
            final String taskUid) {

        String query;
        // Only null selects the certification-based stats. The task variant reads cert_task_action
        // and does not use certificationId.
        if (taskUid != null) {
            query = getTaskBasedQueryForUserStats(userEntityIds, taskUid);
        } else {
            query = getQueryForUserStats(certificationId, userEntityIds);
        }

        // convert the object list to entity class
        final JdbcTemplate jTemplate = getJdbcTemplate();
        // The ids are already inlined into the SQL, so no parameters are passed to JdbcTemplate.
        final List<UserCertificationUserEntityStats> userStats = jTemplate.query(query,
                new UserCertUserEntityStatsMappper());
        final Map<Long, UserCertificationUserEntityStats> userStatsMap = new HashMap<Long, UserCertificationUserEntityStats>();

        if (userStats != null && !userStats.isEmpty()) {
            for (final UserCertificationUserEntityStats u : userStats) {
                // The outer group by entity_id gives one row per user entity id, and users with no
                // matching rows do not appear in the map.
                userStatsMap.put(u.getUserEntityId(), u);
            }

        }
        return userStatsMap;
    }

    /**
     * Builds the certification variant: three unioned subqueries (roles, accounts and
     * entitlements), each grouped by user entity id inside USER_EID_STATS_QUERY and then summed
     * per entity_id.
     */
    private String getQueryForUserStats(final Long certificationId, final List<Long> userEntityIds) {
        final StringBuffer totalQuery = new StringBuffer();
        String groupByUserEntityIdClause = "\n group by certd_user.entity_id \n";
        List<Long> ids = new ArrayList<Long>();
        // The cert id goes first because each subquery has the cert_id = ? marker before its IN
        // list, and replaceQuestionMarks fills markers from left to right. userEntityIds must be
        // non-null because addAll reads it.
        ids.add(certificationId);
        ids.addAll(userEntityIds);
        totalQuery.append(USER_EID_STATS_QUERY + " (  \n");

        // get role stats
        String roleQuery = USER_ROLE_STATS_QUERY
                + " ( " + DaoUtils.getQuestionMarks(userEntityIds)
                + " ) " + groupByUserEntityIdClause;
        // Each subquery string is filled separately from the same ids list, so the substitution
        // starts again at the cert id for every subquery.
        roleQuery = replaceQuestionMarks(roleQuery, ids);
        totalQuery.append(roleQuery);
        totalQuery.append(" \n UNION \n");

        // get account stats
        String accountQuery =  USER_ACCT_STATS_QUERY
                + " ( " + DaoUtils.getQuestionMarks(userEntityIds)
                + " ) " + groupByUserEntityIdClause;
        accountQuery = replaceQuestionMarks(accountQuery, ids);
        totalQuery.append(accountQuery);
        totalQuery.append(" \n UNION \n");

        // get entitlement stats
        String entQuery = USER_ENT_STATS_QUERY
                + " ( " + DaoUtils.getQuestionMarks(userEntityIds)
                + " ) " + groupByUserEntityIdClause;
        entQuery = replaceQuestionMarks(entQuery, ids);
        totalQuery.append(entQuery);

        // Closes the derived table opened by USER_EID_STATS_QUERY. Example: user 3 with a role row
        // (3,2,1,0,0,0,0) and an account row (3,0,0,4,4,0,0) sums to (3,2,1,4,4,0,0).
        totalQuery.append(" )  \n" +
                " group by entity_id \n ");

        return totalQuery.toString();
    }

    /**
     * Builds the task variant: user, role, account and entitlement subqueries over the task's
     * cert_task_action rows, unioned and summed per entity_id, with the task uid inlined into each
     * subquery as a quoted literal.
     */
    private String getTaskBasedQueryForUserStats(final List<Long> userEntityIds,
                                                 final String taskUid) {
        final StringBuffer totalQuery = new StringBuffer();
        // escape quotes so the task uid stays inside its sql literal
        final String quotedTaskUid = StringUtils.replace(taskUid, "'", "''");


        // The user subquery contributes only zero counts. Its rows make each user entity with a
        // USER action in the task appear in the result, with zeros where it has no role, account
        // or entitlement actions.
        String userQueryWithTaskUid = new StringBuilder()
                .append(" select entity_id as entity_id,\n" +
                        "       0 as total_user_role, 0 as completed_user_role\n" +
                        "       ,0 as total_user_acct, 0 as completed_user_acct, " +
                "0 as total_user_ent_asgn, 0 as completed_user_ent_asgn\n" +
                        "  from cert_task_action\n" +
                        "    where task_uid = '")
                .append(quotedTaskUid)
                .append("' \n")
                .append(" ").append("     and entity_type = ")
                .append(CertificationConstants.EntityType.USER.key())
                .append("      and entity_id in  ").toString();

        // Role actions are counted under their parent user: parent_entity_id is aliased as
        // entity_id so that the union lines up with the user rows. COUNT(action) counts only rows
        // whose action is non-null.
        String roleQueryWithTaskUid = new StringBuilder()
                .append("select parent_entity_id as entity_id,\n" +
                        "       count(entity_id) as total_user_role, count(action) as completed_user_role\n" +
                        "       ,0 as total_user_acct, 0 as completed_user_acct, 0 as total_user_ent_asgn, 0 as completed_user_ent_asgn\n" +
                        "  from cert_task_action\n" +
                        "    where task_uid = '")
                .append(quotedTaskUid).append("' \n").append("      and entity_type = ")
                .append(CertificationConstants.EntityType.USER_ROLE.key()).append("\n")
                .append("      and parent_entity_type = ")
                .append(CertificationConstants.EntityType.USER.key())
                .append("      and parent_entity_id in ").toString();

        // Same pattern for ACCOUNT actions. The text ends right after "in", and the caller adds "
        // ( " next.
        String accountQueryWithTaskUid = new StringBuilder()
                .append(" select parent_entity_id as entity_id,\n" +
                        "        0 as total_user_role, 0 as completed_user_role,\n" +
                        "       count(entity_id) as total_user_acct, count(action) as completed_user_acct\n" +
                        "       , 0 as total_user_ent_asgn, 0 as completed_user_ent_asgn\n" +
                        "  from cert_task_action\n" +
                        "    where task_uid = '")
                .append(quotedTaskUid).append("' \n").append("      and entity_type = ")
                .append(CertificationConstants.EntityType.ACCOUNT.key()).append("\n")
                .append("      and parent_entity_type = ")
                .append(CertificationConstants.EntityType.USER.key())
                .append("      and parent_entity_id in").toString();

        // Same pattern for entitlement actions, which are of the ACCOUNT_ATTRIBUTE_VALUE type
        // under a user parent.
        String entQueryWithTaskUid = new StringBuilder()
                .append("select parent_entity_id as entity_id, \n" +
                        "         0 as total_user_role, 0 as completed_user_role, 0 as total_user_acct, 0 as completed_user_acct,\n" +
                        "       count(entity_id) as total_user_ent_asgn, count(action) as completed_user_ent_asgn\n" +
                        "  from cert_task_action\n" +
                        "    where task_uid = '").append(quotedTaskUid).append("' \n")
                .append("      and entity_type = ")
                .append(CertificationConstants.EntityType.ACCOUNT_ATTRIBUTE_VALUE.key()).append("\n")
                .append("      and parent_entity_type = ")
                .append(CertificationConstants.EntityType.USER.key())
                .append("      and parent_entity_id in ").toString();


        // Opens the outer summing query, which the four subqueries follow, separated by UNION.
        totalQuery.append(USER_EID_STATS_QUERY + " (  \n");

        // get user stats
        userQueryWithTaskUid = new StringBuilder().append(userQueryWithTaskUid)
                .append(" ( ").append(DaoUtils.getQuestionMarks(userEntityIds))
                .append(" ) ").append(USER_STATS_GROUP_BY_CLAUSE).toString();
        // Only user entity ids fill the markers, because the task uid is already inlined; the list
        // needs one id per marker.
        userQueryWithTaskUid = replaceQuestionMarks(userQueryWithTaskUid, userEntityIds);
        totalQuery.append(userQueryWithTaskUid);
        totalQuery.append(" \n UNION \n");

        // get role stats
        roleQueryWithTaskUid = new StringBuilder().append(roleQueryWithTaskUid)
                .append(" ( ").append(DaoUtils.getQuestionMarks(userEntityIds)).append(" ) ")
                .append("\n group by parent_entity_id \n").toString();
        roleQueryWithTaskUid = replaceQuestionMarks(roleQueryWithTaskUid, userEntityIds);
        totalQuery.append(roleQueryWithTaskUid);
        totalQuery.append(" \n UNION \n");

        // get account stats
        accountQueryWithTaskUid = new StringBuilder().append(accountQueryWithTaskUid)
                .append(" ( ").append(DaoUtils.getQuestionMarks(userEntityIds)).append(" ) ")
                .append("\n group by parent_entity_id \n").toString();
        accountQueryWithTaskUid = replaceQuestionMarks(accountQueryWithTaskUid, userEntityIds);
        totalQuery.append(accountQueryWithTaskUid);
        totalQuery.append(" \n UNION \n");

        // get entitlement stats
        entQueryWithTaskUid = new StringBuilder().append(entQueryWithTaskUid)
                .append(" ( ").append(DaoUtils.getQuestionMarks(userEntityIds)).append(" ) ")
                .append("\n group by parent_entity_id \n").toString();
        entQueryWithTaskUid = replaceQuestionMarks(entQueryWithTaskUid, userEntityIds);
        totalQuery.append(entQueryWithTaskUid);

        // Closes the derived table and groups by entity_id, producing the seven columns that
        // UserCertUserEntityStatsMappper reads.
        totalQuery.append(" )  \n group by entity_id \n ");
        return totalQuery.toString();
    }

    /**
     * Substitutes ids for "?" markers one at a time, each call replacing only the first remaining
     * marker, so ids fill the markers in list order. Example: "a = ? and b in (?, ?)" with ids
     * [10, 3, 4] becomes "a = 10 and b in (3, 4)". Extra ids change nothing, and markers left
     * without an id stay in the text.
     */
    private String replaceQuestionMarks(String str, List<Long> ids) {
        for (Long id : ids) {
            str = StringUtils.replace(str, "?", id.toString(), 1);
        }
        return str;
    }

    /**
     * Maps the seven columns of the user entity stats query: the entity id, then role, account and
     * entitlement totals and completes, in that order.
     */
    private static final class UserCertUserEntityStatsMappper implements RowMapper {
        public Object mapRow(final ResultSet resultSet, final int rowNum) throws SQLException {
            final UserCertificationUserEntityStats stats = new UserCertificationUserEntityStats();
            stats.setUserEntityId(resultSet.getBigDecimal(1).longValue());
            stats.setRoleAsgnTotal(resultSet.getBigDecimal(2).longValue());
            stats.setRoleAsgnComplete(resultSet.getBigDecimal(3).longValue());
            stats.setAccountTotal(resultSet.getBigDecimal(4).longValue());
            stats.setAccountComplete(resultSet.getBigDecimal(5).longValue());
            stats.setEntitlementAsgnTotal(resultSet.getBigDecimal(6).longValue());
            stats.setEntitlementAsgnComplete(resultSet.getBigDecimal(7).longValue());
            return stats;
        }
    }

    /**
     * Builds the dashboard SQL from four per-certification subqueries over users, role
     * assignments, accounts and entitlement assignments. Each fills its own pair of the nine
     * columns with zeros elsewhere, and the union is summed per cert_id.
     */
    @Override
    public Map<Long, UserCertificationEntityStats> getUserCertStatsMap(final List<Long> userCertIds) {

        final StringBuilder totalQuery = new StringBuilder();
        // build the sql query
        totalQuery.append(DASHBOARD_STATS_QUERY);

        // get the user stats
        final String questionMarks = DaoUtils.getQuestionMarks(userCertIds);
        // The markers string is built once and reused in every subquery. Each subquery string is
        // then filled from the full cert id list separately, so every IN list receives all the
        // ids.
        String userQuery = new StringBuilder().append(USER_STATS_QUERY).append(questionMarks).append(" ").append(" ) ").toString();
        userQuery = new StringBuilder().append(userQuery).append("\n").append(GROUP_BY_CERT_ID_CLAUSE).toString();
        userQuery = replaceQuestionMarks(userQuery, userCertIds);
        // Every subquery except the last is followed by "union"; the entitlement subquery ends the
        // chain.
        totalQuery.append(userQuery + " union \n");


        String roleQuery = new StringBuilder().append(ROLE_STATS_QUERY).append(questionMarks).append(" ").append(" ) ").toString();
        roleQuery = new StringBuilder().append(roleQuery).append(" \n ").append(GROUP_BY_CERT_ID_CLAUSE).toString();
        roleQuery = replaceQuestionMarks(roleQuery, userCertIds);
        totalQuery.append(roleQuery + " union \n");

        String accountQuery = new StringBuilder().append(ACCOUNT_STATS_QUERY).append(questionMarks).append(" ").append(" ) ").toString();
        accountQuery = new StringBuilder().append(accountQuery).append(" \n ").append(GROUP_BY_CERT_ID_CLAUSE).toString();
        accountQuery = replaceQuestionMarks(accountQuery, userCertIds);
        totalQuery.append(accountQuery + " union \n");

        String entitlementQuery = new StringBuilder().append(ENT_STATS_QUERY).append(questionMarks).append(" ").append(" ) ").toString();
        entitlementQuery = new StringBuilder().append(entitlementQuery).append(" \n ").append(GROUP_BY_CERT_ID_CLAUSE).toString();
        entitlementQuery = replaceQuestionMarks(entitlementQuery, userCertIds);
        totalQuery.append(entitlementQuery);

        // Closes the derived table opened by DASHBOARD_STATS_QUERY and sums per cert_id. Example:
        // cert 7 with a user row (7,3,1,0,0,0,0,0,0) and a role row (7,0,0,5,2,0,0,0,0) gives
        // (7,3,1,5,2,0,0,0,0).
        totalQuery.append(" \n " + " ) " +
                " group by cert_id \n");

        // convert the object list to entity class
        final JdbcTemplate jTemplate = getJdbcTemplate();
        // The ids are inlined into the SQL, so no bind parameters are passed.
        final List<UserCertificationEntityStats> certStats = jTemplate.query(totalQuery.toString(), new UserCertStatsMappper());
        final Map<Long, UserCertificationEntityStats> statsMap = new HashMap<Long, UserCertificationEntityStats>();

        if (certStats != null && !certStats.isEmpty()) {
            for (final UserCertificationEntityStats s : certStats) {
                // Each cert id appears once after the outer grouping, and certifications with no
                // rows in any of the four tables are absent from the map.
                statsMap.put(s.getCertId(), s);
            }
        }
        return statsMap;
    }


    /**
     * Reads the nine dashboard columns: the cert id, then total and complete for users, role
     * assignments, accounts and entitlement assignments.
     */
    private static final class UserCertStatsMappper implements RowMapper {
        public Object mapRow(final ResultSet resultSet, final int rowNum) throws SQLException {
            final UserCertificationEntityStats stats = new UserCertificationEntityStats();
            stats.setCertId(resultSet.getBigDecimal(1).longValue());
            stats.setUserTotal(resultSet.getBigDecimal(2).longValue());
            stats.setUserComplete(resultSet.getBigDecimal(3).longValue());
            stats.setRoleAsgnTotal(resultSet.getBigDecimal(4).longValue());
            stats.setRoleAsgnComplete(resultSet.getBigDecimal(5).longValue());
            stats.setAccountTotal(resultSet.getBigDecimal(6).longValue());
            stats.setAccountComplete(resultSet.getBigDecimal(7).longValue());
            stats.setEntitlementAsgnTotal(resultSet.getBigDecimal(8).longValue());
            stats.setEntitlementAsgnComplete(resultSet.getBigDecimal(9).longValue());
            return stats;
        }
    }

    @Override
    public UserCertificationEntityStats getUserCertTaskStats(final String taskUid) {

        final StringBuilder totalQuery = new StringBuilder();
        // One group-by clause is shared by every subquery and the outer query, since all rows
        // carry the same single task uid.
        final String groupByTaskUidClause = "\n group by task_uid \n";
        // escape quotes so the task uid stays inside its sql literal
        final String quotedTaskUid = StringUtils.replace(taskUid, "'", "''");
        // build the sql query
        totalQuery.append(TASK_STATS_QUERY);

        // get the user stats
        String userQuery = new StringBuilder()
                .append("select task_uid ,\n" +
                        "       count(entity_id) as total_user, count(action) as completed_user,\n" +
                        "       0 as total_user_role, 0 as completed_user_role, 0 as total_user_acct, 0 as completed_user_acct, 0 as total_user_ent_asgn, 0 as completed_user_ent_asgn\n" +
                        "  from cert_task_action\n" +
                        "    where task_uid = '").append(quotedTaskUid).append("' \n")
                .append(" ").append("     and entity_type = ").append(CertificationConstants.EntityType.USER.key())
                .append(groupByTaskUidClause).toString();
        // This subquery counts the task's user actions. The role, account and entitlement
        // subqueries that follow also require the parent to be a user entity.
        totalQuery.append(userQuery + " union \n");

        String roleQuery = new StringBuilder()
                .append("select task_uid,\n" +
                        "       0 as total_user, 0 as completed_user,\n" +
                        "       count(entity_id) as total_user_role, count(action) as completed_user_role,0 as total_user_acct, 0 as completed_user_acct, 0 as total_user_ent_asgn, 0 as completed_user_ent_asgn\n" +
                        "  from cert_task_action\n" +
                        "    where task_uid = '").append(quotedTaskUid).append("' \n")
                .append(" ").append("     and entity_type = ")
                .append(CertificationConstants.EntityType.USER_ROLE.key()).append("\n")
                .append("      and parent_entity_type = ")
                .append(CertificationConstants.EntityType.USER.key())
                .append(groupByTaskUidClause).toString();
        totalQuery.append(roleQuery + " union \n");

        String accountQuery = new StringBuilder()
                .append("select task_uid,\n" +
                        "       0 as total_user, 0 as completed_user, 0 as total_user_role, 0 as completed_user_role,\n" +
                        "       count(entity_id) as total_user_acct, count(action) as completed_user_acct\n" +
                        "       , 0 as total_user_ent_asgn, 0 as completed_user_ent_asgn\n" +
                        "  from cert_task_action\n" +
                        "    where task_uid = '").append(quotedTaskUid).append("' \n")
                .append(" ").append("     and entity_type = ")
                .append(CertificationConstants.EntityType.ACCOUNT.key()).append("\n")
                .append("      and parent_entity_type = ")
                .append(CertificationConstants.EntityType.USER.key())
                .append(groupByTaskUidClause).toString();
        totalQuery.append(accountQuery + " union \n");

        String entitlementQuery = new StringBuilder()
                .append("select task_uid ,\n" +
                        "       0 as total_user, 0 as completed_user, 0 as total_user_role, 0 as completed_user_role, 0 as total_user_acct, 0 as completed_user_acct,\n" +
                        "       count(entity_id) as total_user_ent_asgn, count(action) as completed_user_ent_asgn\n" +
                        "  from cert_task_action\n" +
                        "    where task_uid = '").append(quotedTaskUid).append("' \n")
                .append(" ").append("     and entity_type = ")
                .append(CertificationConstants.EntityType.ACCOUNT_ATTRIBUTE_VALUE.key()).append("\n")
                .append("      and parent_entity_type = ")
                .append(CertificationConstants.EntityType.USER.key())
                .append(groupByTaskUidClause).toString();
        totalQuery.append(entitlementQuery);

        // Closes the TASK_STATS_QUERY derived table and groups by task_uid. This yields at most
        // one row, because every subquery filters on the same task uid.
        totalQuery.append(" \n  ) " + groupByTaskUidClause);

        // convert the object list to entity class
        final JdbcTemplate jTemplate = getJdbcTemplate();
        final List<UserCertificationEntityStats> certStats = jTemplate.query(totalQuery.toString(), new taskStatsMapper());


        // An empty result gives a fresh stats object rather than null, unlike
        // getEntitlementCertificationStats.
        if (certStats.isEmpty()) {
            return new UserCertificationEntityStats();
        } else {
            return certStats.get(0);
        }
    }

    /**
     * Skips column 1, the task uid, so the returned stats leave the cert id unset. Columns 2 to 9
     * follow the same order as in UserCertStatsMappper.
     */
    private static final class taskStatsMapper implements RowMapper {

        @Override
        public Object mapRow(ResultSet resultSet, int rowNum) throws SQLException {
            final UserCertificationEntityStats stats = new UserCertificationEntityStats();
            stats.setUserTotal(resultSet.getBigDecimal(2).longValue());
            stats.setUserComplete(resultSet.getBigDecimal(3).longValue());
            stats.setRoleAsgnTotal(resultSet.getBigDecimal(4).longValue());
            stats.setRoleAsgnComplete(resultSet.getBigDecimal(5).longValue());
            stats.setAccountTotal(resultSet.getBigDecimal(6).longValue());
            stats.setAccountComplete(resultSet.getBigDecimal(7).longValue());
            stats.setEntitlementAsgnTotal(resultSet.getBigDecimal(8).longValue());
            stats.setEntitlementAsgnComplete(resultSet.getBigDecimal(9).longValue());
            return stats;
        }
    }

}
