/*
 * Seeds role assignment, task action and account rows once, with fixed ids. It then asks
 * getUserCertEntityIdsByRotatedItemIds for the entity ids behind role or application ids, for the
 * whole certification or one task, with and without the undecided-only flag. A last test counts
 * one certification's entitlements filtered by a name pattern and a catalog UDF value.
 */
package oracle.iam.certification.dao.jpa;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oracle.iam.certification.vo.CertificationConstants.EntityType;
import oracle.iam.platform.OIMServerSupport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The line items of a user certification that a rotated (phase two) item stands for: the role
 * assignments of the given roles, or of the given applications' accounts, in the whole
 * certification or in one reviewer's task, and optionally only those not decided yet.
 */
class UserCertificationPhaseTwoDaoTest {

    /**
     * Role and application ids double as the rotated item ids the DAO is asked about; each
     * assignment's entity id is 9100 plus the small number given to roleAssignment.
     */
    private static final long CERT = 9101L;
    private static final long ENGINEER = 501L;
    private static final long AUDITOR = 502L;
    private static final long CLERK = 503L;
    private static final long MAIL = 601L;

    private final JpaUserCertificationDaoImpl dao = new JpaUserCertificationDaoImpl();

    /**
     * Runs once before all tests, so every test reads the same rows and none may change them.
     */
    @BeforeAll
    static void lineItems() throws Exception {
        OIMServerSupport.start();
        // entity, user, role, certified: entity 3 was certified in phase one
        roleAssignment(1, 11, ENGINEER, null);
        // With the line above: entities 9101 and 9102 assign ENGINEER, 9103 assigns AUDITOR
        // (certified 1) and 9104 assigns CLERK, all in CERT.
        roleAssignment(2, 12, ENGINEER, null);
        roleAssignment(3, 13, AUDITOR, 1);
        roleAssignment(4, 14, CLERK, null);
        // another certification's assignment of the same role
        OIMServerSupport.execute("INSERT INTO CERTDS_USER_ROLE_ASGN (ENTITY_ID, CERT_ID, USER_ID, ROLE_ID) VALUES (?, ?, ?, ?)",
            9105L, CERT + 1, 11L, ENGINEER);
        // the task of reviewer "task-A" holds entities 1 (decided) and 3 (open)
        taskAction(1, "task-A", 2);
        taskAction(3, "task-A", null);
        // Entity 9102 is in another task, and 9104 is in none.
        taskAction(2, "task-B", null);

        // Account 9701 belongs to the MAIL application, and entity 9121 assigns it to a user of
        // this certification.
        OIMServerSupport.execute("INSERT INTO CERTS_ACCOUNT (ID, ENDPOINT_ID) VALUES (?, ?)", 9701L, MAIL);
        OIMServerSupport.execute("INSERT INTO CERTD_USER_ACCT (ENTITY_ID, CERT_ID, USER_ID, ACCOUNT_ID) VALUES (?, ?, ?, ?)",
            9121L, CERT, 11L, 9701L);
    }

    @Test
    void roleAssignmentsOfTheWholeCertification() {
        // ENGINEER and AUDITOR give 9101, 9102 and 9103; 9105 is left out because it belongs to
        // CERT + 1.
        assertEquals(ids(9101, 9102, 9103), dao.getUserCertEntityIdsByRotatedItemIds(CERT, null,
            set(ENGINEER, AUDITOR), EntityType.USER_ROLE, false));
        // With the flag set, 9103 drops out because its CERTIFIED column is filled.
        assertEquals(ids(9101, 9102), dao.getUserCertEntityIdsByRotatedItemIds(CERT, null,
            set(ENGINEER, AUDITOR), EntityType.USER_ROLE, true));
    }

    @Test
    void roleAssignmentsOfOneTask() {
        // Only task-A's entities 9101 and 9103 count, though 9102 and 9104 also match the roles.
        assertEquals(ids(9101, 9103), dao.getUserCertEntityIdsByRotatedItemIds(CERT, "task-A",
            set(ENGINEER, AUDITOR, CLERK), EntityType.USER_ROLE, false));
        // Inside a task the flag follows the task action, not CERTIFIED: 9101 (action 2) drops
        // out, while 9103, certified in phase one but open in the task, stays.
        assertEquals(ids(9103), dao.getUserCertEntityIdsByRotatedItemIds(CERT, "task-A",
            set(ENGINEER, AUDITOR, CLERK), EntityType.USER_ROLE, true));
    }

    @Test
    void manyItemsAreAskedForInBatches() {
        JpaUserCertificationDaoImpl small = new JpaUserCertificationDaoImpl();
        // With one item per batch, the three roles are queried separately and the results merge
        // into the set a single query would give.
        small.setBatchSize(1);
        assertEquals(ids(9101, 9102, 9103, 9104), small.getUserCertEntityIdsByRotatedItemIds(CERT, null,
            set(ENGINEER, AUDITOR, CLERK), EntityType.USER_ROLE, false));
    }

    @Test
    void accountsOfTheApplications() {
        assertEquals(ids(9121), dao.getUserCertEntityIdsByRotatedItemIds(CERT, null, set(MAIL), EntityType.ACCOUNT, true));
        // An empty item set gives an empty result.
        assertEquals(Collections.emptySet(), dao.getUserCertEntityIdsByRotatedItemIds(CERT, null,
            Collections.emptySet(), EntityType.ACCOUNT, true));
    }

    /** The UDF filter's name and value are bound between the inner certification id and the outer entityName. */
    @Test
    void catalogUdfFilterMatchesItsValueAmongOtherBoundValues() throws Exception {
        // Of the three, pay* matches Payroll and Payments, and the owner filter o'brien keeps only
        // Payroll. So the owner value matches O'Brien regardless of case, with its quote intact.
        entitlement(1, "Payroll", "O'Brien");
        entitlement(2, "Ledger", "O'Brien");
        entitlement(3, "Payments", "Smith");
        Map<String, Object> params = new HashMap<>();
        params.put("certificationId", 9811L);
        params.put("entityName", "pay*");
        assertEquals(1L, new JpaEntitlementCertificationDaoImpl().getEntitlementCount(params,
            Collections.singletonMap("owner__c", "o'brien"), false));
    }

    /**
     * Adds entitlement value 9800 + id to certification 9811 as entity 9820 + id, with a catalog
     * UDF named owner.
     */
    private static void entitlement(long id, String value, String owner) throws Exception {
        OIMServerSupport.execute("INSERT INTO CERTS_ENT_DEFN (ID, ATTR_VALUE) VALUES (?, ?)", 9800L + id, value);
        OIMServerSupport.execute("INSERT INTO CERTD_ENT_DEFN (ENTITY_ID, CERT_ID, ATTR_VAL_ID) VALUES (?, ?, ?)",
            9820L + id, 9811L, 9800L + id);
        OIMServerSupport.execute("INSERT INTO CERTS_CATALOG_UDF (UDF_ATTR_NAME, UDF_VALUE, IDC_ENTITY_KEY, ENTITY_TYPE)"
            + " VALUES (?, ?, ?, ?)", "owner", owner, 9800L + id, EntityType.ENTITLEMENT_DEFINITION.key());
    }

    private static void roleAssignment(long entity, long user, long role, Integer certified) throws Exception {
        OIMServerSupport.execute("INSERT INTO CERTDS_USER_ROLE_ASGN (ENTITY_ID, CERT_ID, USER_ID, ROLE_ID, CERTIFIED)"
            + " VALUES (?, ?, ?, ?, ?)", 9100L + entity, CERT, user, role, certified);
    }

    /**
     * Task rows are typed USER_ROLE, the entity type the role tests query.
     */
    private static void taskAction(long entity, String taskUid, Integer action) throws Exception {
        OIMServerSupport.execute("INSERT INTO CERT_TASK_ACTION (ENTITY_ID, ENTITY_TYPE, TASK_UID, ACTION) VALUES (?, ?, ?, ?)",
            9100L + entity, EntityType.USER_ROLE.key(), taskUid, action);
    }

    private static Set<Long> set(Long... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    /**
     * Boxes the longs into a Set<Long> so it compares equal to the DAO's result.
     */
    private static Set<Long> ids(long... values) {
        Set<Long> ids = new HashSet<>();
        for (long value : values) {
            ids.add(value);
        }
        return ids;
    }
}
