/*
 * Inserts role and account decisions of two certifications for one user. It runs
 * storeLastCertificationDecisions for each certification in turn and, after each run, compares the
 * stored decisions rendered as a sorted string.
 */
package oracle.iam.certification.impl.support;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.iam.certification.dao.jpa.LastCertDecisionDaoImpl;
import oracle.iam.certification.vo.LastCertDecision;
import oracle.iam.platform.OIMServerSupport;

import org.junit.jupiter.api.Test;

/**
 * The last decision on each item, which the certification completion job stores and later
 * certifications show: a later certification's decision replaces the earlier one on the same item,
 * items it does not decide keep theirs, and undecided items store nothing.
 */
class LastDecisionUpdateHelperTest {

    /**
     * Every CERTS_USER row points at this one IAM user, so both certifications' decisions land on
     * the same person.
     */
    private static final long USER = 1001L;

    @Test
    void aLaterCertificationReplacesTheDecisionsOnTheSameItems() throws Exception {
        OIMServerSupport.start();
        // certification 9301: role 2001 certified, role 2002 revoked, role 2003 undecided, account 3001 certified
        user(93011);
        // Role rows 93021 to 93023 map to IAM roles 2001 to 2003, and their assignments get entity
        // ids 93121 to 93123.
        role(93021, 2001, 93011, 9301, 1);
        role(93022, 2002, 93011, 9301, 2);
        role(93023, 2003, 93011, 9301, null);
        OIMServerSupport.execute("INSERT INTO CERTS_ACCOUNT (ID, IAM_ACCOUNT_ID) VALUES (?, ?)", 93031L, 3001L);
        OIMServerSupport.execute("INSERT INTO CERTD_USER_ACCT (ENTITY_ID, CERT_ID, USER_ID, ACCOUNT_ID, CERTIFIED)"
            + " VALUES (?, ?, ?, ?, ?)", 93041L, 9301L, 93011L, 93031L, 1);
        // certification 9302: role 2001 revoked
        user(93012);
        role(93024, 2001, 93012, 9302, 2);

        LastDecisionUpdateHelper helper = new LastDecisionUpdateHelper();
        helper.storeLastCertificationDecisions(9301L);
        // Keys are IAM role/account, with 0 for the side not used; role 2003, undecided, has no
        // entry.
        assertEquals("{0/3001=1@9301, 2001/0=1@9301, 2002/0=2@9301}", stored());

        helper.storeLastCertificationDecisions(9302L);
        // Only role 2001's decision changes, to 2 from 9302; the account and role 2002 keep
        // 9301's.
        assertEquals("{0/3001=1@9301, 2001/0=2@9302, 2002/0=2@9301}", stored());
    }

    /**
     * A TreeMap sorts by key, so the string is the same whatever order the DAO returns, with
     * 0/3001 before 2001/0.
     */
    private static String stored() {
        List<LastCertDecision> decisions =
            new LastCertDecisionDaoImpl().findLastCertificationDecisionsForUsers(Collections.singletonList(USER));
        Map<String, String> byItem = new TreeMap<>();
        for (LastCertDecision d : decisions) {
            byItem.put(d.getIamRoleId() + "/" + d.getIamAccountId(), d.getLastDecision() + "@" + d.getCertificationId());
        }
        return byItem.toString();
    }

    private static void user(long id) throws Exception {
        OIMServerSupport.execute("INSERT INTO CERTS_USER (ID, IAM_USER_ID) VALUES (?, ?)", id, USER);
    }

    /**
     * Inserts a CERTS_ROLE row and an assignment to it with entity id equal to id + 100.
     */
    private static void role(long id, long iamRoleId, long user, long cert, Integer certified) throws Exception {
        OIMServerSupport.execute("INSERT INTO CERTS_ROLE (ID, IAM_ROLE_ID) VALUES (?, ?)", id, iamRoleId);
        OIMServerSupport.execute("INSERT INTO CERTDS_USER_ROLE_ASGN (ENTITY_ID, CERT_ID, USER_ID, ROLE_ID, CERTIFIED)"
            + " VALUES (?, ?, ?, ?, ?)", id + 100, cert, user, id, certified);
    }
}
