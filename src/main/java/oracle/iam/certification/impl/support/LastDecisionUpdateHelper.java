package oracle.iam.certification.impl.support;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.iam.certification.dao.LastCertDecisionDao;
import oracle.iam.certification.dao.jpa.LastCertDecisionDaoImpl;
import oracle.iam.certification.vo.LastCertDecision;
import oracle.iam.platform.Platform;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Keeps the last decision taken on each user's roles, accounts and entitlements and on each
 * role's policies and their entitlements (table CERT_LAST_DECISION): when a certification
 * completes, its decisions replace the ones stored for the same items. An id that does not apply
 * to an item is 0.
 */
public class LastDecisionUpdateHelper {

    /** The decisions (certified, revoked, abstained, certified conditionally) taken in a certification. */
    private static final String DECISIONS_OF_CERTIFICATION =
        "SELECT U.IAM_USER_ID, R.IAM_ROLE_ID, 0, 0, 0, A.CERTIFIED FROM CERTDS_USER_ROLE_ASGN A "
        + "JOIN CERTS_USER U ON U.ID = A.USER_ID JOIN CERTS_ROLE R ON R.ID = A.ROLE_ID WHERE A.CERT_ID = ? AND A.CERTIFIED IN (0, 1, 2, 3) "
        + "UNION ALL "
        + "SELECT U.IAM_USER_ID, 0, AC.IAM_ACCOUNT_ID, 0, 0, A.CERTIFIED FROM CERTD_USER_ACCT A "
        + "JOIN CERTS_USER U ON U.ID = A.USER_ID JOIN CERTS_ACCOUNT AC ON AC.ID = A.ACCOUNT_ID WHERE A.CERT_ID = ? AND A.CERTIFIED IN (0, 1, 2, 3) "
        + "UNION ALL "
        + "SELECT U.IAM_USER_ID, 0, AC.IAM_ACCOUNT_ID, 0, E.IAM_ATTR_VAL_ID, A.CERTIFIED FROM CERTD_ACCT_ENT_ASGN A "
        + "JOIN CERTS_USER U ON U.ID = A.USER_ID JOIN CERTS_ACCOUNT AC ON AC.ID = A.ACCOUNT_ID "
        + "JOIN CERTS_ACCT_ENT_ASGN E ON E.ID = A.ACCOUNT_ATTRIBUTE_ID WHERE A.CERT_ID = ? AND A.CERTIFIED IN (0, 1, 2, 3) "
        + "UNION ALL "
        // a data owner's decision on a grant; on one already gone, on the user's entitlement (with no
        // account, so that its key is not taken for a grant's)
        + "SELECT U.IAM_USER_ID, 0, NVL2(G.ENT_ASSIGN_KEY, AC.IAM_ACCOUNT_ID, 0), 0, NVL(G.ENT_ASSIGN_KEY, D.IAM_ATTR_VAL_ID), "
        + "A.CERTIFIED FROM CERTDS_ENT_ASGN A JOIN CERTS_USER U ON U.ID = A.USER_ID JOIN CERTS_ACCOUNT AC ON AC.ID = A.ACCOUNT_ID "
        + "JOIN CERTS_ENT_DEFN D ON D.ID = A.ATTR_VALUE_ID LEFT JOIN ENT_ASSIGN G ON G.USR_KEY = U.IAM_USER_ID "
        + "AND G.OIU_KEY = AC.IAM_ACCOUNT_ID AND G.ENT_LIST_KEY = D.IAM_ATTR_VAL_ID WHERE A.CERT_ID = ? AND A.CERTIFIED IN (0, 1, 2, 3) "
        + "UNION ALL "
        + "SELECT 0, R.IAM_ROLE_ID, 0, P.IAM_POLICY_ID, 0, A.CERTIFIED FROM CERTD_ROLE_POLICY A "
        + "JOIN CERTS_ROLE R ON R.ID = A.ROLE_ID JOIN CERTS_POLICY P ON P.ID = A.POLICY_ID WHERE A.CERT_ID = ? AND A.CERTIFIED IN (0, 1, 2, 3) "
        + "UNION ALL "
        + "SELECT 0, R.IAM_ROLE_ID, 0, P.IAM_POLICY_ID, E.IAM_ATTR_VAL_ID, A.CERTIFIED FROM CERTD_POL_ENT_DEFN A "
        + "JOIN CERTS_ROLE R ON R.ID = A.ROLE_ID JOIN CERTS_POLICY P ON P.ID = A.POLICY_ID "
        + "JOIN CERTS_POL_ENT_DEFN E ON E.ID = A.POLICY_ATTRIBUTE_ID WHERE A.CERT_ID = ? AND A.CERTIFIED IN (0, 1, 2, 3)";

    /**
     * Made here so the helper works without wiring; the setter below replaces this default.
     */
    private LastCertDecisionDao lastCertDecisionDao = new LastCertDecisionDaoImpl();

    public void setLastCertDecisionDao(LastCertDecisionDao lastCertDecisionDao) {
        this.lastCertDecisionDao = lastCertDecisionDao;
    }

    /**
     * Stores the decisions of the certification as the last decisions of their items, signed off
     * now, in one transaction (the caller's, if it runs in one).
     */
    public void storeLastCertificationDecisions(final Long certificationId) {
        // Taken once, so every decision stored by this call gets the same sign-off date.
        final Date signOffDate = new Date();
        // One value per placeholder: the query has six, one in each branch of the UNION ALL, and
        // all are bound to the certification id.
        Object[] args = new Object[6];
        Arrays.fill(args, certificationId);
        List<LastCertDecision> decisions = new JdbcTemplate(Platform.getOperationalDS()).query(
            DECISIONS_OF_CERTIFICATION, args, new RowMapper<LastCertDecision>() {
                @Override
                public LastCertDecision mapRow(ResultSet rs, int rowNum) throws SQLException {
                    LastCertDecision d = new LastCertDecision();
                    // getLong gives 0 for SQL NULL, the same 0 the query writes for ids that do
                    // not apply to an item.
                    d.setIamUserId(rs.getLong(1));
                    d.setIamRoleId(rs.getLong(2));
                    d.setIamAccountId(rs.getLong(3));
                    d.setIamPolicyId(rs.getLong(4));
                    d.setIamAttributeValueId(rs.getLong(5));
                    d.setLastDecision(rs.getInt(6));
                    d.setCertificationId(certificationId);
                    d.setSignOffDate(signOffDate);
                    return d;
                }
            });
        // Nothing decided: no transaction is opened and no stored decision is touched.
        if (decisions.isEmpty()) {
            return;
        }
        // Reading the stored decisions and writing share one transaction, so each item is sorted
        // into update or insert by what that same transaction sees.
        new TransactionTemplate(Platform.getPlatformTransactionManager()).executeWithoutResult(status -> {
            Set<List<Long>> stored = new HashSet<List<Long>>();
            for (LastCertDecision d : lastCertDecisionDao.readDecisions(decisions)) {
                stored.add(key(d));
            }
            List<LastCertDecision> toUpdate = new ArrayList<LastCertDecision>();
            List<LastCertDecision> toInsert = new ArrayList<LastCertDecision>();
            // An item already stored is updated and any other is inserted; the match is on the
            // five ids only, not on the certification.
            for (LastCertDecision d : decisions) {
                (stored.contains(key(d)) ? toUpdate : toInsert).add(d);
            }
            lastCertDecisionDao.updateDecisionsJDBC(toUpdate);
            lastCertDecisionDao.insertDecisions(toInsert);
        });
    }

    /**
     * The identity of an item: user, role, account, policy and attribute value ids, in that order.
     * List equality makes it work as a HashSet key. For example, a user's role is [user, role, 0,
     * 0, 0].
     */
    private static List<Long> key(LastCertDecision d) {
        return Arrays.asList(d.getIamUserId(), d.getIamRoleId(), d.getIamAccountId(), d.getIamPolicyId(),
                             d.getIamAttributeValueId());
    }
}
