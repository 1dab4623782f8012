package oracle.iam.request.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import oracle.iam.application.TestApplications;
import oracle.iam.platform.OIMClient;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.exception.EntitlementInstanceNotFoundException;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.AccountData;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.ChildTableRecord;
import oracle.iam.provisioning.vo.Entitlement;
import oracle.iam.provisioning.vo.EntitlementInstance;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestBeneficiaryEntityAttribute;
import oracle.iam.request.vo.RequestData;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A "Modify Account" request (shipped model) for the accounts of two users, maben23a and maben23b, of
 * the application Ma38 onboarded with its connector (TestApplications), whose account form
 * UD_MA38 has the field Email and the child form UD_MA38_GROUPS of the entitlement Group, by the
 * signed-in user MAREQ23.
 */
class ModifyAccountRequestTest {

    /**
     * ACCOUNTS[i] is the account of the user BENEFICIARIES[i]; submit pairs them by index.
     */
    private static final long[] ACCOUNTS = new long[2];

    private static final String[] BENEFICIARIES = new String[2];

    private static Path target;

    private static OIMClient requester;

    private static Entitlement staff;

    private static ApplicationInstance app;

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        // The connector writes the accounts into this directory, where TestApplications.target
        // reads each login's properties.
        target = Files.createTempDirectory("ma38");
        app = LegacyDesign.asAdministrator(() -> TestApplications.onboard("Ma38", target));
        // Email fills the form field Email and Group the child form UD_MA38_GROUPS; submit uses
        // these two names.
        LegacyDesign.dataSet("Ma38DataSet", "Email", "Email", "Group", "UD_MA38_GROUPS");
        staff = LegacyDesign.asAdministrator(() -> TestApplications.entitlement(app, "Staff"));
        // The requester; its password Welcome23 is the one given by LegacyDesign.user.
        LegacyDesign.user("MAREQ23");
        String[] users = { "MABEN23A", "MABEN23B" };
        for (int i = 0; i < users.length; i++) {
            BENEFICIARIES[i] = String.valueOf(LegacyDesign.user(users[i]));
            // Copied to a local so the lambda below can use it.
            String login = users[i];
            ACCOUNTS[i] = LegacyDesign.asAdministrator(() -> Platform.getService(ProvisioningService.class)
                    .provision(login, TestApplications.account(app, login.toLowerCase())));
        }
        requester = new OIMClient(new Hashtable<String, String>());
        requester.login("MAREQ23", "Welcome23".toCharArray());
    }

    @AfterAll
    static void logout() {
        requester.logout();
    }

    @Test
    void aModifyAccountRequestForTwoBeneficiariesChangesTheirAccounts() throws Exception {
        // Staff comes with no row key, so it is a new group row on both accounts.
        String id = submit(BENEFICIARIES, ACCOUNTS, staff.getEntitlementCode(), null);

        // The parent first, then its two children.
        assertEquals(List.of("Request Completed", "Request Completed", "Request Completed"), statuses(id));
        String[] logins = { "maben23a", "maben23b" };
        for (int i = 0; i < ACCOUNTS.length; i++) {
            long account = ACCOUNTS[i];
            // The request's Email lands in the column UD_MA38_MAIL and in the target's mail.
            assertEquals(mail(account), LegacyDesign.asAdministrator(() -> Platform.getService(ProvisioningService.class)
                    .getAccountDetails(account).getAccountData().getData().get("UD_MA38_MAIL")));
            assertEquals(mail(account), TestApplications.target(target, logins[i]).getProperty("mail"));
            assertEquals("Staff", TestApplications.target(target, logins[i]).getProperty("groups"));
        }
    }

    /** The modification of an account that is not there fails its child request alone; the parent still ends. */
    @Test
    void aChildRequestWhoseModificationFailsFailsAndTheParentEnds() throws Exception {
        // -23 is no account key, so only the second child fails; the parent's status is still
        // Request Completed.
        String id = submit(BENEFICIARIES, new long[] { ACCOUNTS[0], -23 }, null, null);

        assertEquals(List.of("Request Completed", "Request Completed", "Request Failed"), statuses(id));
    }

    /** A request for one account is no parent: its orchestration, as the plug-in builds it, runs to its end at once. */
    @Test
    void aModifyAccountRequestForOneAccountCompletesAtOnce() throws Exception {
        // One beneficiary with one account gives no children: statuses holds the parent alone.
        String id = submit(new String[] { BENEFICIARIES[0] }, new long[] { ACCOUNTS[0] }, null, null);

        assertEquals(List.of("Request Completed"), statuses(id));
    }

    /**
     * Two users' accounts with the groups Dev and Ops each; a request changes the Dev row of the
     * first account, by its row key, to QA: its "Group Updated" task replaces Dev by QA on the target,
     * and the row's grant is QA's alone, made by the request. The account's modification with a
     * Delete record of the Ops row then removes Ops from the target and retires its grant.
     */
    @Test
    void aModifyAccountRequestChangesTheNamedChildRowOnTheTarget() throws Exception {
        ProvisioningService accounts = Platform.getService(ProvisioningService.class);
        List<Entitlement> groups = new ArrayList<Entitlement>();
        // Dev and Ops are granted to both accounts; QA is only the value of the change.
        for (String name : new String[] { "Dev", "Ops", "QA" }) {
            groups.add(LegacyDesign.asAdministrator(() -> TestApplications.entitlement(app, name)));
        }
        String[] beneficiaries = new String[2];
        long[] keys = new long[2];
        String[] logins = { "MACHD23A", "MACHD23B" };
        for (int i = 0; i < logins.length; i++) {
            // Copied to a local so the lambda below can use it.
            String login = logins[i];
            beneficiaries[i] = String.valueOf(LegacyDesign.user(login));
            keys[i] = LegacyDesign.asAdministrator(() -> {
                long key = accounts.provision(login, TestApplications.account(app, login.toLowerCase()));
                for (Entitlement group : groups.subList(0, 2)) {
                    EntitlementInstance grant = new EntitlementInstance();
                    grant.setAccountKey(key);
                    grant.setEntitlement(group);
                    accounts.grantEntitlement(grant);
                }
                return key;
            });
        }
        // The child-table row of the first account's Dev grant, which the request is to change.
        long row = LegacyDesign.asAdministrator(() -> accounts.getEntitlementInstance(keys[0], groups.get(0).getEntitlementKey())
                .getChildTablePrimaryKey());

        String id = submit(new String[] { beneficiaries[0] }, new long[] { keys[0] }, groups.get(2).getEntitlementCode(), row);

        assertEquals(List.of("Request Completed"), statuses(id));
        // Dev gave way to QA on the first account alone; the second keeps Dev,Ops.
        assertEquals("Ops,QA", TestApplications.target(target, "machd23a").getProperty("groups"));
        assertEquals("Dev,Ops", TestApplications.target(target, "machd23b").getProperty("groups"));
        EntitlementInstance qa = LegacyDesign.asAdministrator(() -> accounts.getEntitlementInstance(keys[0], groups.get(2)
                .getEntitlementKey()));
        // The QA grant took over the Dev row's key and is recorded as made by the request id.
        assertEquals(List.of(row, "Request", id), List.of(qa.getChildTablePrimaryKey(), qa.getProvisionedByMechanism(),
                qa.getProvisionedBy()));
        assertThrows(EntitlementInstanceNotFoundException.class, () -> LegacyDesign.asAdministrator(() -> accounts
                .getEntitlementInstance(keys[0], groups.get(0).getEntitlementKey())));

        // The Ops row of the first account is deleted by modifying the account directly, not by
        // request.
        ChildTableRecord removal = new ChildTableRecord();
        removal.setAction(ChildTableRecord.ACTION.Delete);
        removal.setRowKey(String.valueOf(LegacyDesign.asAdministrator(() -> accounts.getEntitlementInstance(keys[0],
                groups.get(1).getEntitlementKey()).getChildTablePrimaryKey())));
        // Only the child data is set; the map and list are mutable copies of Map.of and List.of.
        AccountData data = new AccountData(null, null, null);
        data.setChildData(new HashMap<String, ArrayList<ChildTableRecord>>(Map.of("UD_MA38_GROUPS",
                new ArrayList<ChildTableRecord>(List.of(removal)))));
        LegacyDesign.asAdministrator(() -> {
            Account account = accounts.getAccountDetails(keys[0]);
            account.setAccountData(data);
            accounts.modify(account);
            return null;
        });
        // Ops is removed on the target, leaving QA.
        assertEquals("QA", TestApplications.target(target, "machd23a").getProperty("groups"));
        assertThrows(EntitlementInstanceNotFoundException.class, () -> LegacyDesign.asAdministrator(() -> accounts
                .getEntitlementInstance(keys[0], groups.get(1).getEntitlementKey())));
    }

    /**
     * Submits, as MAREQ23, a Modify Account request for the beneficiaries' accounts, each to be
     * given the mail of its key and, unless null, a record of the group of that code, which changes
     * the row of that key unless it is null.
     */
    private static String submit(String[] beneficiaries, long[] accounts, String group, Long row) throws Exception {
        RequestData data = new RequestData();
        data.setRequestModelName("Modify Account");
        for (int i = 0; i < beneficiaries.length; i++) {
            RequestBeneficiaryEntityAttribute mail = new RequestBeneficiaryEntityAttribute();
            mail.setName("Email");
            mail.setType(RequestBeneficiaryEntityAttribute.TYPE.String);
            mail.setValue(mail(accounts[i]));
            RequestBeneficiaryEntity entity = new RequestBeneficiaryEntity();
            entity.setEntityType("ApplicationInstance");
            entity.setEntitySubType("Ma38DataSet");
            entity.setEntityKey(String.valueOf(accounts[i]));
            entity.getEntityData().add(mail);
            if (group != null) {
                // The record named Group holds the entitlement code as its child attribute Group.
                RequestBeneficiaryEntityAttribute record = new RequestBeneficiaryEntityAttribute();
                record.setName("Group");
                RequestBeneficiaryEntityAttribute value = new RequestBeneficiaryEntityAttribute();
                value.setName("Group");
                value.setValue(group);
                record.getChildAttributes().add(value);
                // With UD_MA38_GROUPS_KEY the record names the row it changes.
                if (row != null) {
                    RequestBeneficiaryEntityAttribute key = new RequestBeneficiaryEntityAttribute();
                    key.setName("UD_MA38_GROUPS_KEY");
                    key.setValue(String.valueOf(row));
                    record.getChildAttributes().add(key);
                }
                entity.getEntityData().add(record);
            }
            Beneficiary beneficiary = new Beneficiary();
            beneficiary.setBeneficiaryKey(beneficiaries[i]);
            beneficiary.getTargetEntities().add(entity);
            data.getBeneficiaries().add(beneficiary);
        }
        // Submitted through MAREQ23's client, so MAREQ23 is the requester.
        return requester.getService(RequestService.class).submitRequest(data);
    }

    private static String mail(long account) {
        return "account" + account + "@example.com";
    }

    /** The status of the request, then those of its children. */
    private static List<String> statuses(String id) throws Exception {
        RequestService requests = requester.getService(RequestService.class);
        List<String> statuses = new ArrayList<String>();
        // The parent's status first, then its children's in the order getChildRequests returns.
        statuses.add(requests.getBasicRequestData(id).getRequestStatus());
        for (Request child : requests.getChildRequests(id)) {
            statuses.add(child.getRequestStatus());
        }
        return statuses;
    }
}
