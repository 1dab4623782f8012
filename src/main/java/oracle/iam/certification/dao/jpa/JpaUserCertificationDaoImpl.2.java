package oracle.iam.certification.dao.jpa;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import oracle.iam.certification.dao.UserCertificationDao;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.IDCAccountAttributeAndRoleWrapper;
import oracle.iam.certification.vo.IDCUser;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.oimcommon.utils.ListBatcher;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;

public class JpaUserCertificationDaoImpl extends BaseJpaDao implements UserCertificationDao, CertificationConstants {
    private static final Map<String, QueryParam> ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASK_UID = new HashMap<>();



    /**
     * Inserts CERTD_USER rows in two passes. Users with a set entity id go first, then users whose
     * entity id is drawn from the sequence.
     */
    public void insertIDCCertUsersJDBC(final List<IDCUser> users) throws DataAccessException {
        // A null list returns before any statement runs, and an empty list passes both branches
        // without touching the database.
        if (users == null) return;
        JdbcTemplate jTemplate = this.getJdbcTemplate();
        if (users != null && !users.isEmpty()) {
            String qStr;

            List<IDCUser> usersWithEId = new ArrayList<IDCUser>();
            List<IDCUser> usersWithoutEId = new ArrayList<IDCUser>();

            // an entity id of -1 means the id is taken from CERTD_USER_SEQ on insert
            for (IDCUser _user: users) {
                // getEntityId() must be non-null, because it is unboxed here. A value of -1 routes
                // the user to the sequence-based insert.
                if ( _user.getEntityId().longValue() != -1L ) {
                    usersWithEId.add(_user);
                } else {
                    usersWithoutEId.add(_user);
                }
            }

            if (!usersWithEId.isEmpty()) {
                qStr =  " INSERT INTO CERTD_USER             (CERT_ID, USER_ID, COMMENTS, WORKS_FOR_ME, REPORTS_TO,             LAST_ACTION,LAST_REVIEWER_ID,LAST_REVIEWER_TASK_UID,CERTIFIED_BY,             CERTIFICATION_DATE, PHASE_DECISION_CONFLICT, ENTITY_ID)             VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ? , ?, ?)";

                // Each chunk of up to batchSize users goes to the database as one JDBC batch. With
                // batchSize 100 and 250 users, that is batches of 100, 100 and 50.
                ListBatcher<IDCUser> batcher = new ListBatcher<IDCUser>(usersWithEId, batchSize);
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
                                    // New rows always start with NO_CONFLICT, whatever the IDCUser
                                    // holds.
                                    ps.setObject(11, PhaseDecisionConflict.NO_CONFLICT.getId(), Types.NUMERIC);
                                    ps.setObject(12, idcUser.getEntityId(), Types.NUMERIC);

                                }
                                // Spring calls setValues once per index below this size, so it
                                // must equal the chunk length.
                                public int getBatchSize() {
                                    return userBatch.size();
                                }
                            });
                    batcher.next();
                }
            } //UsersWithEId

            if (!usersWithoutEId.isEmpty()) {
                // ENTITY_ID comes from CERTD_USER_SEQ, so this statement has only 11 placeholders
                // and the setter below binds exactly 11.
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
        IDCUser idcUser = null;
        return idcUser;
    }
    public List<IDCUser> getIDCUsersForLastCertDecisionJDBC(long certId) {
        JdbcTemplate jTemplate = getJdbcTemplate();
        Map<String, Long> paramMap = new HashMap<String, Long>();

        paramMap.put("certId", certId);

        String qStr = DaoQueriesJDBC.GET_IDCUSERS_FOR_LASTCERTDECISION;
        // certId is bound as the single NUMERIC parameter of the query.
        List<IDCUser> idcUsers = jTemplate.query(qStr, new Object[]{certId}, new int[]{Types.NUMERIC}, new IDCUserLastCertDecisionMapper());


        return idcUsers;
    }





    public List<IDCUser> getIDCUsersByBatch(Map<String, Object> params,
                                            PaginationContext context,
                                            boolean excludeReassignedLineItems) {
        // This writes the sort keys into the caller's params map.
        if (context != null) {
            params.put("sortAttribute", context.getSortAttribute());
            params.put("sortOrder", context.getSortOrder());
        }
        // The order here must match the bind placeholders: the certification id first
        // (certd_user.cert_id = ?), then the task uid when one is given.
        Object[] predefinedParams = new Object[1];
        if (params.containsKey("taskUid")) {
            predefinedParams = new Object[2];
            predefinedParams[0] = params.get("certificationId");
            predefinedParams[1] = params.get("taskUid");
        } else {
            predefinedParams[0] = params.get("certificationId");
        }
        Map<String,QueryParam> paramResolverMap = new HashMap<String,QueryParam>();
        paramResolverMap.putAll(DaoQueries.IDC_USER_ATTRIBUTE_FILTER_MAP);
        paramResolverMap.putAll(DaoQueries.ID_CERT_USER_ATTRIBUTE_FILTER_MAP);
        String queryString = "select\ndistinct certs_user.*,\ncertd_user.cert_id,\nUPPER(certd_user.certified_by) AS certified_by,\ncertd_user.certification_date,\ncertd_user.works_for_me,\ncertd_user.phase_decision_conflict,\ncertd_user.comments as cert_comments,\ncertd_user.reports_to,\ncertd_user.entity_id,\ncertd_user.last_action,\ncertd_user.last_reviewer_id,\n certd_user.last_reviewer_task_uid\n from\ncerts_user\njoin certd_user on certs_user.id = certd_user.user_id and\ncertd_user.cert_id= ?\nleft join certd_user_acct on certd_user_acct.user_id = certs_user.id\nleft join certs_account on certs_account.id = certd_user_acct.account_id\nleft join certds_user_role_asgn on certds_user_role_asgn.user_id = certs_user.id\nleft join certs_role on certs_role.id = certds_user_role_asgn.role_id\nleft join certd_acct_ent_asgn on certd_acct_ent_asgn.user_id = certd_user.user_id and certd_acct_ent_asgn.account_id = certd_user_acct.account_id\nleft join certs_acct_ent_asgn on certd_acct_ent_asgn.account_attribute_id = certs_acct_ent_asgn.id\nleft join certs_usr_udf on certs_user.id = certs_usr_udf.idc_usr_key\n where 1=1\n";
        if (excludeReassignedLineItems) {
            queryString += " and ( certd_user.works_for_me is null or certd_user.works_for_me <> " + LINE_ITEM_REASSIGNED + " ) ";
        }
        if (params.get("taskUid") != null) {
            // With a task uid the whole query text is replaced, which also drops the works_for_me
            // clause appended above. Reassigned items are then excluded through
            // cert_task_action.action instead.
            queryString = QUERY_GET_CERTS_USER_WITH_TASK_UID;
            if (excludeReassignedLineItems) {
                queryString += " and ( cert_task_action.action is null or cert_task_action.action <> " + LINE_ITEM_REASSIGNED + " ) ";
            }
            paramResolverMap.putAll(ID_CERT_USER_ATTRIBUTE_FILTER_MAP_WITH_TASK_UID);
        } else {
            paramResolverMap.putAll(DaoQueries.ID_CERT_USER_ATTRIBUTE_FILTER_MAP);
        }
        
        final Query query =
            DaoUtils.prepareQueryWithParams(getEntityManager(),
                                            queryString,
                                            predefinedParams, params, paramResolverMap, DaoQueries.ID_CERT_USER_SORT_FILTER_MAP,
                                            "idcUser-with-certification-status", null);

        // Paging is set on the query, so skip and fetch apply to the distinct rows the database
        // returns.
        if (context != null) {
            query.setFirstResult(context.getRowsToSkip());
            query.setMaxResults(context.getRowsToFetch());
        }

        List<IDCUser> list = getIDCUserList(query.getResultList());
        return list;
    }

    /**
     * Builds one native query over roles, accounts and account attributes for a certification. It
     * is optionally narrowed to a user and a task uid. Each wrapper is tagged with its entity
     * type.
     */
    public List<IDCAccountAttributeAndRoleWrapper> getIDCAccountAttributesFlatByCertificationAndUser(Long certificationId,
                                                                                                     Long userId,
                                                                                                     String taskUid,
                                                                                                     PaginationContext context,
                                                                                                     Map<String, Object> params,
                                                                                                     Map<String, Object> udfMap) {
        boolean gather = false;
        int contentType = 0;
        if (params!= null && (params.get("contentType")) != null) {
            contentType = (Integer)params.get("contentType");
        }
        List<IDCAccountAttributeAndRoleWrapper> retList = new LinkedList<IDCAccountAttributeAndRoleWrapper>();
        StringBuilder totQuery = new StringBuilder();
        StringBuilder query = new StringBuilder();
        List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();


        Map<String,Object> preDefinedMap = new HashMap<String, Object>();
        Map<String,QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
        Map<String,QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
        Map<String,QueryParam> sortResolveMap = new HashMap<String, QueryParam>();

        if (userId != null) {
            preDefinedMap.put("userId", userId);
        }
        preDefinedMap.put("certificationId", certificationId);

        if (taskUid != null) {
            preDefinedMap.put("taskUid", taskUid);
        }


        // Start to build the query
        String queryFlatByRole = DaoQueries.FLAT_BY_ROLE;
        String queryFlatByAccounts = DaoQueries.FLAT_BY_ACCOUNTS;
        String queryFlatByAccountAttrs = DaoQueries.FLAT_BY_ACCOUNT_ATTRS;
        if (taskUid != null) {
            queryFlatByRole = DaoQueries.FLAT_BY_ROLE_AND_TASK_UID;
            queryFlatByAccounts = DaoQueries.FLAT_BY_ACCOUNTS_AND_TASK_UID;
            queryFlatByAccountAttrs = DaoQueries.FLAT_BY_ACCOUNT_ATTRS_AND_TASK_UID;
        }

        int anyAttrs = 0;

        // contentType 0 unions roles, accounts and account attributes. 1 selects roles only, and 2
        // selects accounts and account attributes only. A null params map or a missing contentType
        // counts as 0.
        if (contentType == 0 || contentType == 1) {
            paramResolveMap.putAll(DaoQueries.IDC_ROLE_RESOLV_MAP);
            preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_ROLE_MAP);
            anyAttrs = DaoUtils.getParamStr(queryFlatByRole, preDefinedMap, preDefinedResolveMap, params, paramResolveMap, sortResolveMap, resolvedQueryMap, query);
            totQuery.append(query.toString());
            totQuery = appendUDFParam(totQuery, udfMap);

        }
        // The UNION joins the role part to the account part only when both are built.
        if (contentType == 0) {
            totQuery.append(" UNION ");
        }
        if (contentType == 0 || contentType == 2) {
            query = new StringBuilder();
            paramResolveMap.clear();
            paramResolveMap.putAll(DaoQueries.IDC_ACCOUNT_RESOLV_MAP);
            preDefinedResolveMap.clear();
            preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_ACCOUNT_MAP);

            // preDefinedMap is cleared and refilled with the same userId, certificationId and
            // taskUid for each branch.
            preDefinedMap.clear();
            if (userId != null) {
                preDefinedMap.put("userId", userId);
            }
            preDefinedMap.put("certificationId", certificationId);

            if (taskUid != null) {
                preDefinedMap.put("taskUid", taskUid);
            }


            anyAttrs += DaoUtils.getParamStr(queryFlatByAccounts, preDefinedMap, preDefinedResolveMap, params, paramResolveMap, sortResolveMap, resolvedQueryMap, query);

            totQuery.append(query.toString());

            totQuery = appendUDFParam(totQuery, udfMap);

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

            anyAttrs += DaoUtils.getParamStr(queryFlatByAccountAttrs, preDefinedMap, preDefinedResolveMap, params, paramResolveMap, sortResolveMap, resolvedQueryMap, query);


            totQuery.append(query.toString());

            totQuery = appendUDFParam(totQuery, udfMap);
            Integer gatherRequiredCutOff = null;
            if (taskUid != null) {
                gatherRequiredCutOff = 4;
            } else {
                gatherRequiredCutOff = 3;
            }

            // Rows are regrouped only when there is no sort attribute and params has no more
            // entries than the cut-off (3, or 4 with a task uid). Otherwise the query's own row
            // order is kept. With contentType 1 this branch never runs, so gather stays false.
            if (( context != null && context.getSortAttribute() != null) || params.size() > gatherRequiredCutOff) {
                gather = false;
            } else {
                gather = true;
            }
            // Sort keys are added to params and sortResolveMap only after all union branches are
            // built. The sort is therefore resolved only on the outer query around the union, not
            // inside each branch.
            if (context != null && context.getSortAttribute() != null) {
                params.put("sortAttribute", context.getSortAttribute());
                params.put("sortOrder", context.getSortOrder());
                sortResolveMap.putAll(DaoQueries.IDC_SORT_RESOLV_MAP);
                sortResolveMap.putAll(DaoQueries.CATALOG_INFO_SORT_PARAM_MAP);
            }
        }
        // rownum numbers the rows of the combined union, so each mapped wrapper gets an ID even
        // when branches return the same keys.
        String fullQuery = " select rownum as ID , IAM_ID, ROLE_ID, ATTRIBUTE_VALUE_ID, ATTRIBUTE_ID, ATTRIBUTE_VALUE, DEFINITION, SHORT_DESCRIPTION, ATTRIBUTE_NAME, ATTRIBUTE_LABEL, ACCOUNT_ID, NAME, ACCOUNT_NAME, FIRST_NAME, LAST_NAME, ITEM_RISK, SUMMARY_RISK, LAST_CERTIFICATION_DECISION, PROVISIONED_BY_MECH, PROV_BY, OPEN_SOD_VIOLATIONS, CERTIFIED, CERTIFIED_BY, CERTIFICATION_DATE,STATUS_END_DATE, USER_ID, COMMENTS, ENDPOINT_NAME, ENDPOINT_ID,CERTS_APP_INST_ID, NAMESPACE_NAME, AUDIT_OBJECTIVE, LAST_ACTION, LAST_REVIEWER_ID, LAST_REVIEWER_TASK_UID, ENTITY_ID, PARENT_ENTITY_ID, ENTITY_DISPLAY_NAME, ENTITY_NAME, ENTITY_TYPE, CATEGORY, DESCRIPTION, DATA_OWNER AS CERTIFIER_USER, DATA_OWNER_DISPLAY_NAME AS CERTIFIER_USER_DISPLAY_NAME,DATA_OWNER_LOGIN AS CERTIFIER_USER_LOGIN, DATA_OWNER, DATA_OWNER_DISPLAY_NAME, DATA_OWNER_LOGIN, DATA_LEVEL, ROLE_CATEGORY, RESOURCE_TYPE, RESULT_TYPE, LAST_CERT_RISK, PROV_MECH_RISK " +
                             "FROM ( " + totQuery.toString() + " ) WHERE 1=1 ";
        EntityManager em = getEntityManager();
        StringBuilder filterableFullQuery = new StringBuilder();
        // resolvedQueryMap is shared by every branch call and by this outer filter call, and
        // anyAttrs sums their counts. Both are handed together to getNativeQuery, so the calls
        // must stay in the same order as their text appears in fullQuery.
        DaoUtils.getParamStr(fullQuery, null, null, params, DaoQueries.CATALOG_INFO_FILTER_PARAM_MAP, sortResolveMap, resolvedQueryMap, filterableFullQuery);
        Query q = DaoUtils.getNativeQuery(em, filterableFullQuery.toString(), resolvedQueryMap, params, anyAttrs, "IDCAccountAttributeAndRoleWrapper", null);
        if (context != null) {
            q.setFirstResult(context.getRowsToSkip());
            q.setMaxResults(context.getRowsToFetch());
        }

        List<IDCAccountAttributeAndRoleWrapper> roles = new LinkedList<IDCAccountAttributeAndRoleWrapper>();
        List<IDCAccountAttributeAndRoleWrapper> accounts = new LinkedList<IDCAccountAttributeAndRoleWrapper>();
        Map<Long,List<IDCAccountAttributeAndRoleWrapper>> attrs = new HashMap<Long,List<IDCAccountAttributeAndRoleWrapper> >();

        // each row holds the wrapper and its type: 1 = role, 2 = account, otherwise account attribute
        List<Object[]> list = q.getResultList();
        // Regrouping orders the result as all roles, then each account followed by its attributes,
        // then attributes whose account row is not in the result. It works only on the rows of the
        // fetched page, so a page boundary can split an account from its attributes.
        if (gather) {
            IDCAccountAttributeAndRoleWrapper w;
            Integer type;
            for (Object[] o:list) {
                w = (IDCAccountAttributeAndRoleWrapper)o[0];
                // The type column arrives as a BigDecimal from the native query. Values 1 and 2
                // mark roles and accounts; any other value is an account attribute.
                type = ((BigDecimal)o[1]).intValue();
                if (type.intValue() == 1) {
                    roles.add(w);
                    w.setEntityType(EntityType.USER_ROLE);
                } else if (type.intValue() == 2) {
                    accounts.add(w);
                    w.setEntityType(EntityType.ACCOUNT);
                    // An account with no attribute rows still gets an empty list here, so the
                    // lookup for it further down finds a list.
                    if (!attrs.containsKey(w.getAccountId())) {
                        attrs.put(w.getAccountId(), new LinkedList<IDCAccountAttributeAndRoleWrapper>());
                    }
                } else {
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
                aList = attrs.get(acct.getAccountId());
                for (IDCAccountAttributeAndRoleWrapper attribute : aList) {
                    retList.add(attribute);
                }
                attrs.remove(acct.getAccountId());
            }
            // Attributes left here have no account row in this result. They come out in HashMap
            // order, which is unspecified.
            if (attrs.keySet() != null) {
                for (Long accountId : attrs.keySet()) {
                    retList.addAll(attrs.get(accountId));
                }
            }
        } else {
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






}
