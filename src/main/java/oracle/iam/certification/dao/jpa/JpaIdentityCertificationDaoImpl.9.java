package oracle.iam.certification.dao.jpa;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import oracle.iam.certification.dao.IdentityCertificationDao;
import oracle.iam.certification.dao.XmlEncoding;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.IDCAccount;
import oracle.iam.certification.vo.IDCAccountAttribute;
import oracle.iam.certification.vo.IDCRole;
import oracle.iam.certification.vo.IDCUser;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.oimcommon.utils.ListBatcher;
import oracle.iam.platform.utils.vo.OIMType;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class JpaIdentityCertificationDaoImpl extends BaseJpaDao implements IdentityCertificationDao, XmlEncoding {

    @Override
    public List<IDCUser> getLatestIDCUserSnapshotsJDBC(List<String> userNames) throws DataAccessException {
        List<IDCUser> idcUsers = new ArrayList<IDCUser>();
        // Returns an empty list before any query runs, so an empty IN list is never sent to the
        // database.
        if (userNames == null || userNames.isEmpty()) {
            return idcUsers;
        }
        NamedParameterJdbcTemplate jTemplate = getNamedParameterJDBCTemplate();

        // query in batches of 1000 names to stay within IN-list limits
        ListBatcher<String> batcher = new ListBatcher<String>(userNames, 1000);
        while (batcher.hasValues()) {
            List<String> userNamesBatch = batcher.getValues();
            Map<String, List<String>> paramMap = new HashMap<String, List<String>>();
            paramMap.put("usernames", userNamesBatch);

            // A row comes back only when the same row holds both the latest UPDATEDATE and the
            // highest ID for its name. A name whose newest-dated row is not its highest-ID row is
            // left out of the result.
            final String sql = "SELECT USERS.*\n" + "FROM CERTS_USER USERS ,\n" + "  (SELECT MAX(UPDATEDATE) MAXUPDATEDATE,\n"
                    + "    USERNAME,\n" + "    MAX(ID) MAXID\n" + "  FROM CERTS_USER\n" + "  WHERE USERNAME IN (:usernames)\n"
                    + "  GROUP BY USERNAME\n" + "  ) MAXRESULTS\n" + "WHERE USERS.USERNAME = MAXRESULTS.USERNAME\n"
                    + "AND USERS.UPDATEDATE = MAXRESULTS.MAXUPDATEDATE\n" + "AND USERS.ID         = MAXRESULTS.MAXID";

            List<IDCUser> idcUsersBatch = jTemplate.query(sql, paramMap, new IDCUserMapper());
            idcUsers.addAll(idcUsersBatch);
            batcher.next();
        }
        return idcUsers;
    }

    @Override
    public List<IDCRole> getLatestIDCRoleSnapshotsJDBC(List<String> roleNames) throws DataAccessException {
        List<IDCRole> idcRoles = new ArrayList<IDCRole>();
        if (roleNames == null || roleNames.isEmpty()) {
            return idcRoles;
        }
        NamedParameterJdbcTemplate jTemplate = getNamedParameterJDBCTemplate();
        // Same batching of 1000 names per query as for users, for the same IN-list limit.
        ListBatcher<String> batcher = new ListBatcher<String>(roleNames, 1000);
        while (batcher.hasValues()) {
            List<String> roleNamesBatch = batcher.getValues();
            Map<String, List<String>> paramMap = new HashMap<String, List<String>>();
            paramMap.put("rolenames", roleNamesBatch);

            // Same rule as the user query: only a role's row holding both its latest UPDATEDATE
            // and its highest ID is returned.
            final String sql = "SELECT ROLES.* \n" + "FROM CERTS_ROLE ROLES,\n"
                    + "(SELECT MAX(UPDATEDATE) MAXUPDATEDATE, ROLENAME, MAX(ID) MAXID\n" + "FROM CERTS_ROLE\n"
                    + "WHERE ROLENAME IN (:rolenames)\n" + "GROUP BY ROLENAME\n" + ") MAXRESULTS\n"
                    + "WHERE ROLES.ROLENAME = MAXRESULTS.ROLENAME\n" + "AND ROLES.UPDATEDATE = MAXRESULTS.MAXUPDATEDATE\n"
                    + "AND ROLES.ID = MAXRESULTS.MAXID";

            List<IDCRole> idcRolesBatch = jTemplate.query(sql, paramMap, new IDCRoleMapper());
            idcRoles.addAll(idcRolesBatch);
            batcher.next();
        }
        return idcRoles;
    }

    @Override
    public String getCertificationTaskUID(final Long certificationId, final int certType) throws DataAccessException {
        String queryToExecute = null;
        // create a select statement
        if (3 == certType) {
            queryToExecute = "select\n" + "        distinct task_uid\n" + "        from\n" + "        certd_user\n" + "        where\n"
                    + "        cert_id = ? \n";
        } else if (12 == certType) {
            queryToExecute = "select\n" + "        distinct task_uid\n" + "        from\n" + "        certd_role\n" + "        where\n"
                    + "        cert_id = ? \n";
        } else if (16 == certType) {
            queryToExecute = "select\n" + "        distinct task_uid\n" + "        from\n" + "        certd_app_inst\n"
                    + "        where\n" + "        cert_id = ? \n";
        } else if (32 == certType) {
            queryToExecute = "select\n" + "        distinct task_uid\n" + "        from\n" + "        certd_ent_defn\n"
                    + "        where\n" + "        cert_id = ? \n";
        }
        if (queryToExecute != null) {
            Object[] predefinedParams = new Object[1];
            predefinedParams[0] = certificationId;
            Map<String, Object> namedParams = new HashMap<String, Object>();
            Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryToExecute, predefinedParams, namedParams, null,
                    null, null, null);
            // The query uses DISTINCT, so every detail row for the certification collapses to its
            // task UIDs. A single String is then taken from that list.
            return DaoUtils.getStringFromResultList(query.getResultList());
        }
        return null;
    }

    @Override
    public Long getIdcUserIdForIamId(final Long certificationId, final Long iamUserId) {
        Query query = getEntityManager().createNamedQuery("getIDCUserId");
        query.setParameter(1, certificationId);
        query.setParameter(2, iamUserId);
        return DaoUtils.getLongFromResultList(query.getResultList());
    }

    @Override
    public void certifyAllEndPointAccounts(Long certificationId, Integer certified, String comments, String certifiedBy) {
        // The array order must match the placeholders: CERTIFIED, COMMENTS, CERTIFICATION_DATE,
        // CERTIFIED_BY, then CERT_ID.
        Object[] predefinedParams = new Object[5];
        predefinedParams[0] = certified;
        predefinedParams[1] = comments;
        // One timestamp is taken per call and written to every updated row.
        predefinedParams[2] = new Date();
        predefinedParams[3] = certifiedBy;
        predefinedParams[4] = certificationId;
        Map<String, Object> namedParams = new HashMap<String, Object>();
        Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
                "UPDATE CERTD_USER_ACCT\n" + "        SET CERTIFIED = ?, COMMENTS = ?, CERTIFICATION_DATE =? , \n"
                        + "        CERTIFIED_BY = ?\n" + "        WHERE\n" + "        CERT_ID = ? ",
                predefinedParams, namedParams, null, null, null, null);
        // This updates every account row of the certification at once, whatever each row's current
        // decision is.
        query.executeUpdate();
    }

    @Override
    public void certifyAllEndPointAccountAttributes(Long certificationId, Integer certified, String comments, String certifiedBy) {
        // Same placeholder order as for accounts; this applies to all attribute assignment rows of
        // the certification.
        Object[] predefinedParams = new Object[5];
        predefinedParams[0] = certified;
        predefinedParams[1] = comments;
        predefinedParams[2] = new Date();
        predefinedParams[3] = certifiedBy;
        predefinedParams[4] = certificationId;
        Map<String, Object> namedParams = new HashMap<String, Object>();
        Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
                "UPDATE CERTD_ACCT_ENT_ASGN\n" + "        SET CERTIFIED = ? , COMMENTS = ? , CERTIFICATION_DATE = ?, "
                        + "       CERTIFIED_BY= ? \n" + "        WHERE\n" + "        CERT_ID = ? ",
                predefinedParams, namedParams, null, null, null, null);
        query.executeUpdate();
    }

    @Override
    public void updateRemediatonRequestForCertUserRole(Long certId, Long roleId, Long userId, String remediationRequestId)
            throws DataAccessException {
        // The request id comes first because it fills the SET clause. The key columns follow in
        // WHERE-clause order.
        Object[] predefinedParams = new Object[4];
        predefinedParams[0] = remediationRequestId;
        predefinedParams[1] = certId;
        predefinedParams[2] = roleId;
        predefinedParams[3] = userId;
        Map<String, Object> namedParams = new HashMap<String, Object>();
        Query query = DaoUtils.prepareQueryWithParams(
                getEntityManager(),
                "update certds_user_role_asgn\n"
                        + "set remediation_req_id = ? where cert_id = ?  and role_id = ?  and user_id = ? \n",
                predefinedParams, namedParams, null, null, null, null);
        query.executeUpdate();
    }

    @Override
    public void updateRemediatonRequestForCertUserAccount(Long certId, Long accountId, Long userId, String remediationRequestId)
            throws DataAccessException {
        // The request id fills the SET clause, followed by cert, account and user ids in
        // WHERE-clause order.
        Object[] predefinedParams = new Object[4];
        predefinedParams[0] = remediationRequestId;
        predefinedParams[1] = certId;
        predefinedParams[2] = accountId;
        predefinedParams[3] = userId;
        Map<String, Object> namedParams = new HashMap<String, Object>();
        Query query = DaoUtils.prepareQueryWithParams(
                getEntityManager(),
                "update certd_user_acct\n"
                        + "set remediation_req_id = ? where cert_id = ?  and account_id = ?  and user_id = ? \n",
                predefinedParams, namedParams, null, null, null, null);
        query.executeUpdate();
    }

    @Override
    public void updateRemediatonRequestForCertUserAcctAttribute(Long certId, Long accountId, Long attributeId, Long userId,
            String remediationRequestId) throws DataAccessException {
        // The request id fills the SET clause, followed by cert, account, attribute and user ids
        // in WHERE-clause order.
        Object[] predefinedParams = new Object[5];
        predefinedParams[0] = remediationRequestId;
        predefinedParams[1] = certId;
        predefinedParams[2] = accountId;
        predefinedParams[3] = attributeId;
        predefinedParams[4] = userId;
        Map<String, Object> namedParams = new HashMap<String, Object>();
        Query query = DaoUtils.prepareQueryWithParams(
                getEntityManager(),
                "update certd_acct_ent_asgn\n"
                        + "set remediation_req_id = ? where cert_id = ?  and account_id = ?  and account_attribute_id = ? and user_id = ? \n",
                predefinedParams, namedParams, null, null, null, null);
        query.executeUpdate();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Map<Integer, Integer>> getRiskCountMap(Long certId, Long userId) {
        Object[] predefinedParams = new Object[6];
        predefinedParams[0] = certId;
        predefinedParams[1] = userId;
        predefinedParams[2] = certId;
        predefinedParams[3] = userId;
        predefinedParams[4] = certId;
        predefinedParams[5] = userId;
        Map<String, Object> namedParams = new HashMap<String, Object>();
        // The three unioned selects are told apart by their first column ('roleRiskCount',
        // 'accountRiskCount', 'entitlementRiskCount'). These labels become the outer map keys. The
        // six positional parameters repeat certId and userId once per select, in that order.
        Query query = DaoUtils.prepareQueryWithParams(
                getEntityManager(),
                "select 'roleRiskCount' obj ," + "summary_risk , count(*)\n" + "from certds_user_role_asgn\n"
                        + "where cert_id=? and user_id=?\n" + "group by summary_risk\n" + "union\n"
                        + "select 'accountRiskCount',acc.summary_risk,count(*) \n" + "from certd_user_acct uacc join "
                        + "certs_account acc on uacc.account_id=acc.id\n" + "where uacc.cert_id=? and user_id=?\n"
                        + "group by acc.summary_risk\n" + "union\n" + "select 'entitlementRiskCount',accatt.summary_risk,count(*)\n"
                        + "from certd_acct_ent_asgn uatt join " + "certs_acct_ent_asgn accatt on accatt.ID = uatt.account_attribute_id\n"
                        + "where uatt.cert_id=? and user_id=?\n" + "group by accatt.summary_risk", predefinedParams, namedParams,
                null, null, null, null);
        List list = query.getResultList();
        // Each label gets its own map only once a row for it arrives. A label with no rows is
        // absent from the result, not mapped to an empty map.
        Map<String, Map<Integer, Integer>> riskCountMaps = new HashMap<>();
        for (Object obj : list) {
            Object[] record = (Object[]) obj;
            Map<Integer, Integer> riskCountMap = riskCountMaps.get(record[0].toString());
            String objectRisk = record[0] != null ? record[0].toString() : "unknown";
            // A null risk level is counted under level 0 and a null count becomes 0. For example,
            // the row ('roleRiskCount', null, 4) is stored as roleRiskCount -> {0=4}.
            Integer riskLevel = record[1] != null ? new Integer(record[1].toString()) : 0;
            Integer objectRiskCount = record[2] != null ? new Integer(record[2].toString()) : 0;
            if (riskCountMap == null) {
                riskCountMap = new HashMap<Integer, Integer>();
                riskCountMaps.put(objectRisk, riskCountMap);
            }
            // If two rows share a label and a level, the later row replaces the earlier count;
            // counts are not added together.
            riskCountMap.put(riskLevel, objectRiskCount);
        }
        return riskCountMaps;
    }

    @Override
    public List<IDCUser> getIDCUsersByAccountStatus(Long certId, Integer certified) throws DataAccessException {
        // certId and certified appear twice because each half of the union filters on them. A user
        // found through both accounts and attributes appears once after the union.
        Object[] predefinedParams = new Object[4];
        predefinedParams[0] = certId;
        predefinedParams[1] = certified;
        predefinedParams[2] = certId;
        predefinedParams[3] = certified;
        Map<String, Object> namedParams = new HashMap<String, Object>();
        Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
                "select distinct certs_user.* from certs_user, certd_user_acct where\n"
                        + "certs_user.id = certd_user_acct.user_id and certd_user_acct.cert_id = ? and certd_user_acct.certified = ? \n"
                        + "union\n"
                        + "select distinct certs_user.* from certs_user, certd_acct_ent_asgn where\n"
                        + "certs_user.id = certd_acct_ent_asgn.user_id and certd_acct_ent_asgn.cert_id = ? and certd_acct_ent_asgn.certified = ?\n",
                predefinedParams, namedParams, null, null, "idcUser", null);
        return query.getResultList();
    }

    @Override
    public List<IDCUser> getIDCUsersByUserRoleStatus(Long certId, Integer certified) throws DataAccessException {
        Object[] predefinedParams = new Object[2];
        predefinedParams[0] = certId;
        predefinedParams[1] = certified;
        Map<String, Object> namedParams = new HashMap<String, Object>();
        Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
                "select distinct certs_user.* from certs_user, certds_user_role_asgn\n" + "where\n"
                        + "certs_user.id = certds_user_role_asgn.user_id AND\n" + "certds_user_role_asgn.cert_id = ? AND\n"
                        + "certds_user_role_asgn.certified = ?\n", predefinedParams, namedParams, null, null, "idcUser", null);
        return query.getResultList();
    }

    @Override
    public List<IDCAccount> getIDCAccountsByUserWithRevokes(final Long certificationId, final Long userId) throws DataAccessException {
        EntityManager em = getEntityManager();
        Query q = em.createNamedQuery("getIDCAccountsByUserWithRevokes");
        // The named query takes the certification id and the user id three times, alternating in
        // this order.
        q.setParameter(1, certificationId);
        q.setParameter(2, userId);
        q.setParameter(3, certificationId);
        q.setParameter(4, userId);
        q.setParameter(5, certificationId);
        q.setParameter(6, userId);
        DaoUtils.setQueryHints(q);

        return q.getResultList();
    }

    @Override
    public List<IDCAccountAttribute> getRevokedIDCAcctAttributes(Long certificationId, Long accountId, Long parentAttributeId,
            PaginationContext context) throws DataAccessException {
        // Only attribute assignments whose certified value is 0 are matched.
        Integer certified = 0;
        Query query = getEntityManager().createNamedQuery("getRevokedIDCAcctAttributes");
        query.setParameter(1, certificationId);
        query.setParameter(2, certified);
        query.setParameter(3, accountId);
        query.setParameter(4, parentAttributeId);
        // Without a pagination context, every matching row is returned.
        if (context != null) {
            query.setFirstResult(context.getRowsToSkip());
            query.setMaxResults(context.getRowsToFetch());
        }
        DaoUtils.setQueryHints(query);
        List<IDCAccountAttribute> resultList = query.getResultList();
        // The rows are returned as clones rather than as the entities the query loaded.
        return DaoUtils.cloneAccountAttributes(resultList);
    }

    @Override
    public void updateAppInstanceSnapshotForIDCAccounts(Long certId, Long appInstanceId, Long appInstanceSnapshotId)
            throws DataAccessException {
        // The snapshot id fills the SET clause. The app instance id and cert id fill the two WHERE
        // placeholders in that order.
        Object[] predefinedParams = new Object[3];
        predefinedParams[0] = appInstanceSnapshotId;
        predefinedParams[1] = appInstanceId;
        predefinedParams[2] = certId;
        Map<String, Object> namedParams = new HashMap<String, Object>();
        Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
                "update certs_account \n" + "set certs_app_inst_id = ? where\n"
                        + "endpoint_id = ? and id in (select distinct account_id from certd_user_acct where cert_id =  ?  )\n",
                predefinedParams, namedParams, null, null, null, null);
        // Only accounts of this endpoint that are linked to the certification through user-account
        // detail rows are repointed.
        query.executeUpdate();
    }

    @Override
    public boolean isPrimaryReviewer(Long userId, Long certificationId) {
        // A null user id or certification id returns false without touching the database.
        if (userId != null && certificationId != null) {
            // Only tasks in phase 1 or phase 2 count. The phase values are constants joined into
            // the SQL, while the id values are bound as parameters.
            String sql = "SELECT COUNT(TASK_UID) FROM CERT_TASK_INFO WHERE CERT_ID = ? "
                    + "AND CERT_TASK_INFO.REVIEWER_ID = ? AND CERT_TASK_INFO.CERT_STATE IN ( "
                    + CertificationConstants.STATE_PHASE_1 + ", " + CertificationConstants.STATE_PHASE_2 + ")";
            EntityManager em = getEntityManager();
            Query q = em.createNativeQuery(sql);
            q.setParameter(1, certificationId);
            q.setParameter(2, userId);
            Object result = q.getSingleResult();
            Long count;
            // The COUNT result can come back as a BigDecimal, a String or a Long. Any other type
            // is treated as "not a reviewer" and returns false.
            if (result instanceof BigDecimal) {
                count = Long.valueOf(((BigDecimal) result).longValue());
            } else if (result instanceof String) {
                count = Long.parseLong((String) result);
            } else if (result instanceof Long) {
                count = (Long) result;
            } else {
                return false;
            }
            if (count > 0L) {
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    @Override
    public boolean isPrimaryReviewerForPhase(Long userId, Long certificationId, Integer certificationPhase) {
        // Matches exactly one phase, the one passed in, instead of both review phases. The same
        // null and result-type rules as isPrimaryReviewer apply.
        if (userId != null && certificationId != null) {
            String sql = "SELECT COUNT(TASK_UID) FROM CERT_TASK_INFO WHERE CERT_ID = ? "
                    + "AND CERT_TASK_INFO.REVIEWER_ID = ? AND CERT_TASK_INFO.CERT_STATE =" + certificationPhase;
            EntityManager em = getEntityManager();
            Query q = em.createNativeQuery(sql);
            q.setParameter(1, certificationId);
            q.setParameter(2, userId);
            Object result = q.getSingleResult();
            Long count;
            // The COUNT result can come back as a BigDecimal, a String or a Long. Any other type
            // returns false.
            if (result instanceof BigDecimal) {
                count = Long.valueOf(((BigDecimal) result).longValue());
            } else if (result instanceof String) {
                count = Long.parseLong((String) result);
            } else if (result instanceof Long) {
                count = (Long) result;
            } else {
                return false;
            }
            if (count > 0L) {
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    @Override
    public String getRequestIdByRequestKey(Long requestKey) {
        String queryString = " select request_id from request where request_key = ?";

        Query q = getEntityManager().createNativeQuery(queryString);
        q.setParameter(1, requestKey);
        String requestId = DaoUtils.getStringFromResultList(q.getResultList());
        return requestId;
    }

    @Override
    public String getOrganizationName(final Long orgId) throws DataAccessException {
        EntityManager em = getEntityManager();
        Query q = em.createNamedQuery("getOrganizationName");
        q.setParameter(1, orgId);
        return DaoUtils.getStringFromResultList(q.getResultList());
    }

    @Override
    public Map<Long, String> getOrganizationIdToNameMap(Set<Long> organizationIds) {
        String queryTemplate = " select act_key, act_name from act where act_key in ";
        // The id set is handed on unchanged; the template ends at "in" so that the helper can
        // append the value list.
        return getEntityIdToNameMap(queryTemplate, organizationIds);
    }

    @Override
    public Map<Long, String> getManagerIdToNameMap(Set<Long> managerIds) {
        String queryTemplate = " select usr_key, usr_login from usr where usr_key in ";
        return getEntityIdToNameMap(queryTemplate, managerIds);
    }

    @Override
    public Map<Long, Boolean> getEntitlementHierarchicalList(Collection<Long> entities, OIMType entityType)
            throws DataAccessException {
        Map<Long, Boolean> map = new HashMap<Long, Boolean>();

        // An empty collection returns an empty map before building a query, so the SQL never gets
        // an empty IN clause.
        if (entities.isEmpty()) {
            return map;
        }

        // The LEFT JOIN keeps catalog entries that have no hierarchical attribute. Such entries
        // come back with a null CATALOG_ID and are stored as false.
        String qStr = new StringBuilder()
                .append("SELECT C.ENTITY_KEY AS ENTITY_KEY, CHA.CATALOG_ID AS CATALOG_ID ")
                .append("FROM CATALOG C LEFT JOIN CATALOG_HIERARCHICAL_ATTR CHA ON C.CATALOG_ID=CHA.CATALOG_ID ")
                .append("WHERE C.ENTITY_KEY IN  ( ").append(DaoUtils.getQuestionMarks(entities)).append(" ) ")
                .append(" AND C.ENTITY_TYPE='").append(entityType.getValue()).append("' ").append("ORDER BY ENTITY_KEY").toString();
        JdbcTemplate jTemplate = getJdbcTemplate();
        List<Map> rows = jTemplate.queryForList(qStr, entities.toArray());
        Boolean v;

        for (Map row : rows) {
            // ENTITY_KEY is read as a BigDecimal, which assumes the driver returns this numeric
            // column in that type.
            Long k = ((BigDecimal) row.get("ENTITY_KEY")).longValue();
            v = (row.get("CATALOG_ID") != null ? true : false);
            // If an entity key appears on several rows, the last row in ENTITY_KEY order sets its
            // value.
            map.put(k, v);
        }
        return map;
    }
}
