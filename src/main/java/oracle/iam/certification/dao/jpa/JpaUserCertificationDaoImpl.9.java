package oracle.iam.certification.dao.jpa;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import oracle.iam.certification.dao.UserCertificationDao;
import oracle.iam.certification.dao.domain.CertificationEntity;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.IDCUser;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.oimcommon.utils.ListBatcher;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import org.springframework.dao.DataAccessException;

/**
 * User Certification DAO Implementation
 */
public class JpaUserCertificationDaoImpl  extends BaseJpaDao implements UserCertificationDao, CertificationConstants {

    /**
     * @param certificationId The certification identifier
     * @return Map of IDC user id to decision entity id for the users within a certification
     */
    @Override
    public Map<Long, Long> getIDCUserIdToEntityIdMap(Long certificationId) throws DataAccessException {
        // The map is keyed by IDC user id, with the decision entity id as the value.
        Map<Long, Long> result = new HashMap<Long, Long>();
        EntityManager em = getEntityManager();
        Query q = em.createNativeQuery("SELECT USER_ID, ENTITY_ID FROM CERTD_USER WHERE CERT_ID = ?");
        q.setParameter(1, certificationId);

        List<Object[]> dbResult = q.getResultList();
        if (dbResult != null && dbResult.size() > 0) {
            for (Object[] row : dbResult) {
                // This relies on the native query returning numeric columns as BigDecimal. If a
                // USER_ID appears twice, the later row's ENTITY_ID wins.
                result.put(new Long((((BigDecimal) row[0]).longValue())), new Long((((BigDecimal) row[1]).longValue())));
            }
        }
        // An empty result gives an empty map, never null.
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

        // The order must match the placeholders: the entitlement definition key fills ent_defn_id,
        // then the certification id fills cert_id.
        Object predefinedParams[] = new Object[2];
        predefinedParams[0] = entDefKey;
        predefinedParams[1] = certId;

        // MAX picks one assignment when several accounts in the certification hold the same
        // entitlement definition.
        Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), "select max(certs_acct_ent_asgn.id) from certs_acct_ent_asgn,certd_acct_ent_asgn,certs_account where\n" +
                "certs_acct_ent_asgn.id = certd_acct_ent_asgn.account_attribute_id and\n" +
                "certs_acct_ent_asgn.account_id = certs_account.id and\n" +
                "certd_acct_ent_asgn.account_id = certs_account.id and certs_acct_ent_asgn.ent_defn_id = ?\n" +
                "and certd_acct_ent_asgn.cert_id = ? \n ", predefinedParams, null, null, null, null, null);


        List list = query.getResultList();
        Long entAsgnKey = DaoUtils.getLongFromResultList(list);

        return entAsgnKey;
    }

    /**
     * Updates the last ACTION and other attribute of the decision table records.
     *
     * @param entitiesToUpdate The set of entities to update
     */
    @Override
    public void updateDecisionTables(Set<CertificationEntity> entitiesToUpdate) throws DataAccessException {

        // This issues one update per entity in the caller's transaction. An empty set issues no
        // statement.
        for (CertificationEntity e : entitiesToUpdate) {
            CertificationConstants.EntityType t = e.getEntityType();
            String tableToUpdate = t.decisionTableName();
            String decisionColumn = getDecisionColumnName(t);

            // The table and column names are concatenated rather than bound, because SQL
            // parameters cannot name tables or columns. They come only from the entity type and
            // getDecisionColumnName.
            StringBuilder bldr = new StringBuilder(" update ").append(tableToUpdate).append(" \n ");
            bldr.append(" set ").append(decisionColumn).append(" = ?, \n");
            bldr.append(" last_action = ?, \n");
            bldr.append(" last_reviewer_id = ? ,\n");
            bldr.append(" last_reviewer_task_uid = ? \n ");
            bldr.append(" where entity_id = ? \n");


            Object predefinedParams[] = new Object[5];
            // The same last action is written to both the decision column and last_action. This
            // keeps the two in step for every entity updated.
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
     * USER entities record their decision in works_for_me. Every other entity type uses certified.
     */
    private String getDecisionColumnName(CertificationConstants.EntityType entityType) {

        String decisionColumn = " certified ";

        if (CertificationConstants.EntityType.USER.equals(entityType)) {
            decisionColumn = " works_for_me ";
        }
        return decisionColumn;
    }

    @Override
    public boolean isUserWithinUsers(Long iamUserId, Set<Long> userEntityIds) {
        int count = 0;

        if (userEntityIds != null && !userEntityIds.isEmpty()) {

            // The IN list is split into batches of at most batchSize ids. Each batch gets
            // iamUserId first, then one value per question mark, in batch order.
            ListBatcher<Long> batcher = new ListBatcher<>(userEntityIds, batchSize);

            while (batcher.hasValues()) {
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
                // Counts from every batch are summed. Any nonzero batch makes the result true.
                count += DaoUtils.getIntegerFromResultList(list).intValue();

                batcher.next();

            }

        }
        // A null or empty set runs no query and returns false.
        return count > 0;
    }

    /**
     * The lite query drops the account, role and entitlement joins, so it is chosen only when the
     * filter cannot need them. That means no filter, a two-String filter named USERNAME, or a
     * nested criteria whose first argument is WORKSFORME. The name comparisons ignore case.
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


    @Override
    public List<Long> getUserEntityIdsByFilter(Long certificationId, String taskUid, SearchCriteria sc, boolean excludeReassignedLineItems, List<String> udfFieldNames) {

        boolean useLiteQuery = checkUseLiteQuery(sc);

        // The array length must match the placeholders in the chosen query. Index 0 is always the
        // certification id for CERTD_USER.CERT_ID. Index 1 is the task uid, used only by the
        // task-uid queries.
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
            // Only the user-defined-field join is kept, so USERNAME and user-defined-field filters
            // still resolve against this smaller query.
            queryString =
                    "SELECT CERTD_USER.ENTITY_ID\n" +
                            "FROM\n" +
                            "CERTS_USER\n" +
                            "JOIN CERTD_USER ON CERTS_USER.ID = CERTD_USER.USER_ID AND CERTD_USER.CERT_ID = ?\n" +
                            "LEFT JOIN CERTS_USR_UDF ON CERTS_USER.ID = CERTS_USR_UDF.IDC_USR_KEY\n" +
                            "WHERE 1=1\n";
        }


        if (excludeReassignedLineItems) {

            // A null works_for_me is kept, since in SQL "<>" against null is not true and would
            // otherwise drop undecided users.
            queryString = queryString + " and ( certd_user.works_for_me is null or certd_user.works_for_me <> " + LINE_ITEM_REASSIGNED + " ) ";

        }


        if (taskUid != null) {

            // This replaces the whole query string, so the works_for_me exclusion appended above
            // is dropped whenever a task uid is given. The task branch adds its own exclusion on
            // cert_task_action.action below instead.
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

                // With a task uid, a line item counts as reassigned by the reviewer's task action,
                // not by certd_user.works_for_me. A null action is kept.
                queryString = queryString + " and ( cert_task_action.action is null or cert_task_action.action <> " + LINE_ITEM_REASSIGNED + " ) ";

            }

            // This is put after the base attribute map, so any key present in both maps resolves
            // to the task-uid variant.
            paramResolverMap.putAll(DaoQueries.ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASKUID_NEW);

        } else {

            // This is put after the base attribute map, so any key present in both maps resolves
            // to this map's entry.
            paramResolverMap.putAll(DaoQueries.ID_CERT_USER_ATTRIBUTE_FILTER_MAP_NEW);

        }


        Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, predefinedParams, udfFieldNames, DaoQueries.USER_UDF_COLUMN_MAP, sc, null, paramResolverMap, DaoQueries.ID_CERT_USER_SORT_FILTER_MAP, null, null, null);

        List<Long> l = DaoUtils.getListOfLongFromResultList(query.getResultList());

        return l;
    }

    /**
     * Counts the IDC users of a certification that match the given filter.
     *
     * @return The number of matching IDC users
     */
    @Override
    public Long countIDCUsersByBatch(Long certificationId, String taskUid, SearchCriteria sc, boolean excludeReassignedLineItems, List<String> udfFieldNames, PaginationContext context) {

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


        // DISTINCT is needed because the left joins to accounts, roles and entitlements repeat a
        // user row once per joined row. Without it, a user with 3 accounts would count and list 3
        // times.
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
            // The full query selects distinct user rows. Wrapping it as a subquery counts users
            // rather than joined rows. The closing " ) WHERE 1=1 " suffix passed to
            // prepareQueryWithParams ends the subquery, so it is passed only when this wrapper is
            // added. The lite query is already a COUNT(*) and gets no suffix.
            StringBuilder bldr = new StringBuilder("SELECT COUNT(*) FROM (");
            bldr.append(queryString);
            queryString = bldr.toString();
        }

        Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, predefinedParams, udfFieldNames, DaoQueries.USER_UDF_COLUMN_MAP, sc, context, paramResolverMap,
                DaoQueries.ID_CERT_USER_SORT_FILTER_MAP, null, null, useLiteQuery ? null : " ) WHERE 1=1 ");

        // Paging is applied after the query is built. A null context returns every matching row.
        if (context != null) {
            query.setFirstResult(context.getRowsToSkip());
            query.setMaxResults(context.getRowsToFetch());
        }

        Long count = DaoUtils.getLongFromResultList(query.getResultList());

        return count;

    }


    /**
     * Gets the IDCUser records of a certification that match the given filter.
     *
     * @return The list of matching IDCUser records, with their certification status
     */
    @Override
    public List<IDCUser> getIDCUsersByBatch(Long certificationId, String taskUid, SearchCriteria sc, boolean excludeReassignedLineItems, List<String> udfFieldNames, PaginationContext context) {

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

        if (useLiteQuery) {
            // Without the account, role and entitlement joins, rows are not multiplied by those
            // tables, so no DISTINCT is applied here.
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


        if (taskUid != null) {
            queryString = QUERY_GET_CERTS_USER_WITH_TASK_UID;

            if (useLiteQuery) {
                // With a task uid, the decision fields come from cert_task_action but are aliased
                // to the certd_user column names. This lets the same
                // "idcUser-with-certification-status" mapping read both shapes. Comments fall back
                // to certd_user.comments when the task action has none.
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


        Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString,
                predefinedParams, udfFieldNames,
                DaoQueries.USER_UDF_COLUMN_MAP, sc, context, paramResolverMap, DaoQueries.ID_CERT_USER_SORT_FILTER_MAP,
                "idcUser-with-certification-status", null, null);

        // Paging is applied after the query is built. A null context returns every matching row.
        if (context != null) {
            query.setFirstResult(context.getRowsToSkip());
            query.setMaxResults(context.getRowsToFetch());
        }

        List<IDCUser> userList = getIDCUserList(query.getResultList());

        return userList;

    }

}
