/*
 * Runs RiskAggregationTask through the scheduler in three tests over users built here. The first
 * gives one user a role of catalog risk 3, a reconciled account, a requested entitlement and a
 * role decision row, then checks every stored risk column. The second shows which later changes
 * make the job score a user again. The third revokes grants three ways and checks which users are
 * rescored and their new summaries. Each test pushes an admin context and pops it in finally.
 */
package oracle.iam.certification.scheduledtasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import Thor.API.Operations.tcFormInstanceOperationsIntf;

import oracle.iam.application.TestApplications;
import oracle.iam.catalog.api.CatalogService;
import oracle.iam.catalog.harvest.api.HarvestCatalog;
import oracle.iam.catalog.vo.Catalog;
import oracle.iam.catalog.vo.Mode;
import oracle.iam.certification.api.CertificationAdministrationService;
import oracle.iam.certification.api.CertificationService;
import oracle.iam.certification.vo.BasicSelectionCriteria;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.CertificationDefinition;
import oracle.iam.certification.vo.IDCUser;
import oracle.iam.certification.vo.IdentityCertification;
import oracle.iam.connectors.icfcommon.recon.SearchReconTask;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.OIMClient;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.vo.OIMType;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.Entitlement;
import oracle.iam.provisioning.vo.EntitlementInstance;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestData;

import org.junit.jupiter.api.Test;

/**
 * The risk aggregation job, run by the scheduler on the shipped risk configuration (none saved),
 * gives a user's role grant, account and entitlement their risks from the catalog, the risk
 * configuration and the last certification decision, and the user his summary risks; catalog items
 * without a risk get the default one. The user's role (a catalog item of low risk) is granted
 * through the role manager, his account of an onboarded application found by the search
 * reconciliation job, and its entitlement granted by his "Provision Entitlement" request.
 */
class RiskAggregationTaskTest {

    @Test
    void aggregatesTheRisksOfAUserWithStaleRisks() throws Exception {
        OIMServerSupport.start();
        // The context carries the admin login and a user details key for the service calls below.
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("XELSYSADM");
        ContextManager.setUserDetails(Map.of(ContextManager.USERDETAILS.KEY.getKey(), "1"));
        try {
            // Created with password Secret67, which the login below uses.
            String userKey = user("RISK66");
            Role role = new Role(null);
            role.setAttribute("Role Name", "Risk Role 66");
            RoleManager roles = Platform.getService(RoleManager.class);
            String roleKey = roles.create(role).getEntityId();
            // A role grant through the role manager; its provisioning mechanism risk comes out as
            // 3 below.
            roles.grantRole(userKey, Set.of(roleKey));
            CatalogService catalog = Platform.getService(CatalogService.class);
            // Sets the role's catalog item risk to 3, read below as usg_item_risk.
            Catalog roleItem = catalog.getCatalogItemDetails(null, roleKey, OIMType.Role, null);
            roleItem.setItemRisk(3);
            catalog.updateCatalogItems(roleItem);

            // The application is onboarded over a fresh temporary directory, into which the
            // account file is written below.
            Path target = Files.createTempDirectory("risk66");
            ApplicationInstance app = TestApplications.onboard("Risk66", target);
            // Harvests application instances into the catalog; the application gets no risk of its
            // own, so its item carries the default 5 asserted at the end.
            Platform.getService(HarvestCatalog.class).harvestCatalogData(Mode.INCREMENTAL, null,
                new OIMType[] {OIMType.ApplicationInstance});
            // Staff is the entitlement requested below; its key goes into the request.
            Entitlement staff = TestApplications.entitlement(app, "Staff");
            // One account, risk66, which the search reconciliation ties to user RISK66, as the oiu
            // query below shows.
            Files.writeString(target.resolve("risk66.properties"), "__NAME__=risk66\n");
            // Each job run in this file is expected to end with status 2.
            assertEquals("2", OIMServerSupport.runJob(SearchReconTask.class, "Risk Recon 66", "IT Resource Name", "Risk66", "Object Type", "User",
                "Resource Object Name", "Risk66"));
            // Key of the user's account instance, used to read both its oiu and ent_assign rows.
            long account = ((Number) OIMServerSupport.value("select oiu_key from oiu where usr_key = ?", Long.valueOf(userKey)))
                .longValue();
            // The user requests for himself, logged in with his own password.
            OIMClient client = new OIMClient(new Hashtable<String, String>());
            client.login("RISK66", "Secret67".toCharArray());
            RequestService requests = client.getService(RequestService.class);
            RequestBeneficiaryEntity entitlement = new RequestBeneficiaryEntity();
            // The entity type comes from the Provision Entitlement request model named again
            // below.
            entitlement.setEntityType(requests.getModel("Provision Entitlement").getEntityType());
            entitlement.setEntityKey(String.valueOf(staff.getEntitlementKey()));
            Beneficiary beneficiary = new Beneficiary();
            beneficiary.setBeneficiaryKey(userKey);
            beneficiary.getTargetEntities().add(entitlement);
            RequestData request = new RequestData();
            request.setRequestModelName("Provision Entitlement");
            request.getBeneficiaries().add(beneficiary);
            // The request must complete at once, so the entitlement is granted before the job
            // runs.
            assertEquals("Request Completed", requests.getBasicRequestData(requests.submitRequest(request)).getRequestStatus());
            client.logout();
            // a role revoked by a certification that its user still holds: no API leaves it, a completed
            // certification's revokes are remediated at once
            OIMServerSupport.execute("insert into cert_last_decision (iam_user_id, iam_role_id, iam_account_id, iam_policy_id,"
                + " iam_attr_val_id, last_decision) values (?, ?, 0, 0, 0, 0)", Long.valueOf(userKey), Long.valueOf(roleKey));

            // Scores users two at a time.
            assertEquals("2", OIMServerSupport.runJob(RiskAggregationTask.class, "Risk Aggregation 66", "User Batch Size", 2L));

            // revoked role: 7; reconciled account: 7; requested entitlement, never certified: 5
            assertEquals(Arrays.asList(7, 7, 7, 5, 0, 0, 1, 0),
                         row("select usr_summary_risk, usr_role_summary_risk, usr_account_summary_risk, usr_entitlement_summary_risk,"
                             + " usr_has_high_risk_entitlement, usr_has_high_risk_resource, usr_has_high_risk_prov_meth,"
                             + " usr_has_high_risk_role from usr where usr_key = ?", userKey));
            // Role grant: item 3 and mechanism 3, but last certification risk 7 from the decision
            // row, so the summary is the largest value, 7.
            assertEquals(Arrays.asList(3, 3, 0, 7, 7), row("select usg_item_risk, usg_prov_mech_risk, usg_last_cert_decision,"
                                                           + " usg_last_cert_risk, usg_summary_risk from usg where ugp_key = ?", roleKey));
            // Account: item 5 from the application's default, mechanism 7 for reconciliation, 5 as
            // never certified; the summary is the largest, 7.
            assertEquals(Arrays.asList(5, 7, 5, 7), row("select oiu_item_risk, oiu_prov_mech_risk, oiu_last_cert_risk, oiu_summary_risk"
                                                        + " from oiu where oiu_key = ?", account));
            // Entitlement assignment: item 3, mechanism 3 and 5 as never certified, so the summary
            // is 5.
            assertEquals(Arrays.asList(3, 3, 5, 5), row("select ent_assign_item_risk, ent_assign_prov_mech_risk, ent_assign_last_cert_risk,"
                                                        + " ent_assign_summary_risk from ent_assign where oiu_key = ?", account));
            // The harvested application item carries the default risk 5.
            assertEquals(Arrays.asList(5), row("select item_risk from catalog where entity_type = 'ApplicationInstance'"
                                               + " and entity_key = ?", String.valueOf(app.getApplicationInstanceKey())));
        } finally {
            ContextManager.popContext();
        }
    }

    /**
     * Run again, the job scores a user again only after he got a new role or a certification decision
     * was signed off on his roles since his last score.
     */
    @Test
    void scoresAgainAUserWithANewGrantOrCertificationDecision() throws Exception {
        OIMServerSupport.start();
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("XELSYSADM");
        ContextManager.setUserDetails(Map.of(ContextManager.USERDETAILS.KEY.getKey(), "1"));
        try {
            // Two users; the second later reviews the first one's certification.
            Long userKey = Long.valueOf(user("RISK67")), reviewer = Long.valueOf(user("RISKREV67"));
            String scored = "select usr_risk_update_date from usr where usr_key = ?";
            // After the first score, a second run with nothing changed must leave the update date
            // as it was, so the user is not scored again.
            assertEquals("2", OIMServerSupport.runJob(RiskAggregationTask.class, "Risk Aggregation 67", "User Batch Size", 2L));
            Object first = OIMServerSupport.value(scored, userKey);
            assertEquals("2", OIMServerSupport.runJob(RiskAggregationTask.class, "Risk Aggregation 67b", "User Batch Size", 2L));
            assertEquals(first, OIMServerSupport.value(scored, userKey));

            Role role = new Role(null);
            role.setAttribute("Role Name", "Risk Role 67");
            RoleManager roles = Platform.getService(RoleManager.class);
            String roleKey = roles.create(role).getEntityId();
            roles.grantRole(String.valueOf(userKey), Set.of(roleKey));
            // The new grant makes the job score the user again; never certified, the grant has 5
            // for decision, last certification risk and summary.
            assertEquals("2", OIMServerSupport.runJob(RiskAggregationTask.class, "Risk Aggregation 67c", "User Batch Size", 2L));
            String grant = "select usg_last_cert_decision, usg_last_cert_risk, usg_summary_risk from usg where ugp_key = ?";
            assertEquals(Arrays.asList(5, 5, 5), row(grant, roleKey));

            // A certification of just this user, reviewed by the second user.
            BasicSelectionCriteria selection = new BasicSelectionCriteria(BasicSelectionCriteria.SELECTION_CRITERIA_TYPE_USER);
            selection.setSearchType(BasicSelectionCriteria.SELECTION_CRITERIA_BY_TYPE_USER);
            selection.setIds(List.of(userKey));
            CertificationDefinition definition = new CertificationDefinition();
            definition.setCertificationName("Risk Cert 67");
            definition.setCertificationType(CertificationConstants.TYPE_USER);
            definition.setMainReviewerId(reviewer);
            definition.setBasicSelectionCriteria(selection);
            Platform.getService(CertificationAdministrationService.class).saveCertificationDefinition(definition);
            // Creates the certification from the definition named here.
            new CertificationCreationTask().execute(new HashMap<String, Object>(Map.of("Certification Definition Name", "Risk Cert 67")));
            CertificationService service = Platform.getService(CertificationService.class);
            // Takes the first certification found with this reviewer as primary reviewer.
            String certification = String.valueOf(((IdentityCertification) service.findCertifications(new SearchCriteria(
                "primary_reviewer_id", reviewer, SearchCriteria.Operator.EQUAL), null, null, null).get(0)).getId());
            Long item = ((IDCUser) service.getIDCUsersByBatch(reviewer, null, null, certification).get(0)).getEntityId();
            // Certifies the first user line item and completes the certification, signed with the
            // reviewer's password.
            service.certifyUsers(reviewer, List.of(item), CertificationConstants.STATUS_CERTIFIED, null, certification);
            service.completeCertification(reviewer, "Secret67".toCharArray(), certification);
            // The signed-off decision makes the job score the user again: decision 1 lowers the
            // last certification risk from 5 to 3, and the summary falls with it to 3.
            assertEquals("2", OIMServerSupport.runJob(RiskAggregationTask.class, "Risk Aggregation 67d", "User Batch Size", 2L));
            assertEquals(Arrays.asList(1, 3, 3), row(grant, roleKey));
        } finally {
            ContextManager.popContext();
        }
    }

    /**
     * A user who lost his only entitlement through the provisioning service and one who lost his
     * role through the role manager are scored again from what they still hold; a user with no
     * change keeps his score date.
     */
    @Test
    void scoresAgainAUserWhoseGrantWasRevoked() throws Exception {
        OIMServerSupport.start();
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("XELSYSADM");
        ContextManager.setUserDetails(Map.of(ContextManager.USERDETAILS.KEY.getKey(), "1"));
        try {
            // holder will lose an entitlement, member a role, and legacyHolder an entitlement
            // through the form API, while other loses nothing.
            Long holder = Long.valueOf(user("RISK68")), member = Long.valueOf(user("RISKROLE68")), other = Long.valueOf(user("RISKNONE68"));
            Long legacyHolder = Long.valueOf(user("RISKFORM68"));
            ApplicationInstance app = TestApplications.onboard("Risk68", Files.createTempDirectory("risk68"));
            Entitlement staff = TestApplications.entitlement(app, "Staff");
            ProvisioningService provisioning = Platform.getService(ProvisioningService.class);
            // Provisions the holder's account and grants it Staff; the legacy holder gets the same
            // just below.
            long account = provisioning.provision("RISK68", TestApplications.account(app, "risk68"));
            EntitlementInstance grant = new EntitlementInstance();
            grant.setAccountKey(account);
            grant.setEntitlement(staff);
            provisioning.grantEntitlement(grant);
            EntitlementInstance legacyGrant = new EntitlementInstance();
            legacyGrant.setAccountKey(provisioning.provision("RISKFORM68", TestApplications.account(app, "riskform68")));
            legacyGrant.setEntitlement(staff);
            provisioning.grantEntitlement(legacyGrant);
            Role role = new Role(null);
            role.setAttribute("Role Name", "Risk Role 68");
            RoleManager roles = Platform.getService(RoleManager.class);
            String roleKey = roles.create(role).getEntityId();
            roles.grantRole(String.valueOf(member), Set.of(roleKey));
            CatalogService catalog = Platform.getService(CatalogService.class);
            Catalog roleItem = catalog.getCatalogItemDetails(null, roleKey, OIMType.Role, null);
            // The role granted to member has catalog risk 7.
            roleItem.setItemRisk(7);
            catalog.updateCatalogItems(roleItem);
            assertEquals("2", OIMServerSupport.runJob(RiskAggregationTask.class, "Risk Aggregation 68", "User Batch Size", 2L));
            String scored = "select usr_risk_update_date from usr where usr_key = ?";
            // Score dates after the first run, compared after the second run.
            Object holderScored = OIMServerSupport.value(scored, holder), memberScored = OIMServerSupport.value(scored, member);
            Object otherScored = OIMServerSupport.value(scored, other), legacyScored = OIMServerSupport.value(scored, legacyHolder);
            String risks = "select usr_entitlement_summary_risk, usr_role_summary_risk from usr where usr_key = ?";
            // every user holds the role All Users (5)
            assertEquals(Arrays.asList(5, 5), row(risks, holder));
            // Holding no entitlement gives an entitlement summary of 3, and member's role summary
            // is his role's 7.
            assertEquals(Arrays.asList(3, 7), row(risks, member));

            // Revokes through the provisioning service here and through the role manager next.
            provisioning.revokeEntitlement(provisioning.getEntitlementInstance(account, staff.getEntitlementKey()));
            roles.revokeRoleGrant(String.valueOf(member), Set.of(roleKey));
            // the legacy API removes the grant's child form row, and the grant with it
            EntitlementInstance formGrant = provisioning.getEntitlementsForUser("RISKFORM68").get(0);
            // The form key of the application's first child form and the grant's child row key
            // identify the row removed.
            Platform.getService(tcFormInstanceOperationsIntf.class).removeProcessFormChildData(app.getChildForms().get(0).getFormKey(),
                formGrant.getChildTablePrimaryKey());
            assertFalse(provisioning.isEntitlementProvisionedToUser("RISKFORM68", staff));
            // After the second run, the three users who lost a grant get a new score date, and the
            // one who lost nothing keeps his.
            assertEquals("2", OIMServerSupport.runJob(RiskAggregationTask.class, "Risk Aggregation 68b", "User Batch Size", 2L));
            assertNotEquals(legacyScored, OIMServerSupport.value(scored, legacyHolder));
            assertNotEquals(holderScored, OIMServerSupport.value(scored, holder));
            assertNotEquals(memberScored, OIMServerSupport.value(scored, member));
            assertEquals(otherScored, OIMServerSupport.value(scored, other));
            // holder falls from 5 to 3, the value for no entitlements, and member falls from 7 to
            // 5, the All Users role alone.
            assertEquals(Arrays.asList(3, 5), row(risks, holder));
            assertEquals(Arrays.asList(3, 5), row(risks, member));
        } finally {
            ContextManager.popContext();
        }
    }

    /**
     * Creates a user in organization 1 with last name Risk and password Secret67, which the logins
     * in this file use, and returns the new key.
     */
    private static String user(String login) throws Exception {
        User user = new User(null);
        user.setAttribute("User Login", login);
        user.setAttribute("Last Name", "Risk");
        user.setAttribute("act_key", 1L);
        user.setAttribute("usr_password", "Secret67");
        return Platform.getService(UserManager.class).create(user).getEntityId();
    }

    /**
     * Reads the first row of a one-parameter query column by column as Integers, keeping SQL NULL
     * as null instead of getInt's 0.
     */
    private static List<Integer> row(String sql, Object param) throws Exception {
        try (Connection c = Platform.getNonXADataSource().getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setObject(1, param);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                Integer[] values = new Integer[rs.getMetaData().getColumnCount()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = rs.getObject(i + 1) == null ? null : rs.getInt(i + 1);
                }
                return Arrays.asList(values);
            }
        }
    }
}
