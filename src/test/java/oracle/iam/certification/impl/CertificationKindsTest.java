/*
 * Exercises several kinds of certification end to end on the started server: roles, application
 * instances, user accounts and data owners of entitlements. Each test defines a certification,
 * runs the creation job, acts as the reviewer through the certification service, and checks
 * decisions, counts, sign-off state, remediation and risk columns. Class setup pushes an
 * administrator context, adds a user attribute, creates the shared user member and onboards the
 * shared instance ledger. Each test makes its own reviewer with a unique login, and the
 * certification helper finds the one certification whose primary reviewer is that user, so tests
 * never pick up each other's certifications.
 */
package oracle.iam.certification.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import Thor.API.Operations.tcLookupOperationsIntf;
import oracle.iam.application.TestApplications;
import oracle.iam.catalog.harvest.api.HarvestCatalog;
import oracle.iam.catalog.vo.Mode;
import oracle.iam.certification.api.CertificationAdministrationService;
import oracle.iam.certification.api.CertificationService;
import oracle.iam.certification.exception.CertificationServiceException;
import oracle.iam.certification.exception.CertificationWorkflowException;
import oracle.iam.certification.scheduledtasks.CertificationCreationTask;
import oracle.iam.certification.scheduledtasks.RiskAggregationTask;
import oracle.iam.certification.soa.CertificationTaskServiceImpl;
import oracle.iam.certification.vo.BasicSelectionCriteria;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.CertificationConstants.EntityType;
import oracle.iam.certification.vo.CertificationDefinition;
import oracle.iam.certification.vo.CertificationTaskInfo;
import oracle.iam.certification.vo.IDCAccountAttributeAndRoleWrapper;
import oracle.iam.certification.vo.IDCAccountAttributeWrapper;
import oracle.iam.certification.vo.IDCApplicationInstance;
import oracle.iam.certification.vo.IDCEndPointAttributeValue;
import oracle.iam.certification.vo.IDCEndPointUser;
import oracle.iam.certification.vo.IDCRole;
import oracle.iam.certification.vo.IDCRoleUser;
import oracle.iam.certification.vo.IDCUser;
import oracle.iam.certification.vo.IdentityCertification;
import oracle.iam.configservice.api.ConfigManager;
import oracle.iam.configservice.api.Constants;
import oracle.iam.configservice.vo.AttributeDefinition;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.vo.OIMType;
import oracle.iam.platform.workflowservice.impl.BPELProvider;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.Entitlement;
import oracle.iam.provisioning.vo.EntitlementInstance;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Role, application instance and data owner certifications made by the certification creation
 * job, reviewed and signed off by their reviewer, and the reviewer's access to his task.
 */
class CertificationKindsTest {

    /**
     * Key of the user KINDSMEMBER with badge B-7. It is created once at setup, and several tests
     * grant it roles.
     */
    private static String member;
    /**
     * Application instance onboarded at setup. Many tests create accounts and entitlements on it,
     * so its entitlements pile up across tests.
     */
    private static ApplicationInstance ledger;

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        // This context is pushed before any service call and names the administrator with user key
        // 1. stop pops it, and access pushes and pops its own context on top of it.
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("XELSYSADM");
        ContextManager.setUserDetails(Map.of(ContextManager.USERDETAILS.KEY.getKey(), "1"));
        // Adds a string user attribute. The role test reads it back from the certification's UDF
        // map under the name Kinds Badge__c.
        AttributeDefinition badge = new AttributeDefinition();
        badge.setName("Kinds Badge");
        badge.setDisplayName("Badge");
        badge.setBackendName("USR_UDF_KINDSBADGE");
        badge.setType("string");
        badge.setBackendType("string");
        badge.setDisplayType("TEXT");
        badge.setEncryption("CLEAR");
        badge.setMaxSize(20);
        badge.setCategory("Basic");
        Platform.getService(ConfigManager.class).addAttribute(Constants.Entity.USER, badge);
        // member is created only after the attribute exists, because user sets Kinds Badge
        // whenever it is given a badge.
        member = user("KINDSMEMBER", "B-7");
        ledger = TestApplications.onboard("KindsLedger", Files.createTempDirectory("kinds"));
    }

    @AfterAll
    static void stop() {
        ContextManager.popContext();
    }

    @Test
    void rolesAreCertifiedWithTheirMembersAndARevokedMemberLosesTheRole() throws Exception {
        String reviewer = user("KINDSROLEREV", null);
        RoleManager roles = Platform.getService(RoleManager.class);
        String auditors = role("Kinds Auditors");
        String clerks = role("Kinds Clerks");
        // member gets both roles, so each of the two role line items has this one member.
        roles.grantRole(member, Collections.singleton(auditors));
        roles.grantRole(member, Collections.singleton(clerks));
        // Selects roles by key, so the two role keys become the certification's two line items.
        BasicSelectionCriteria selection = new BasicSelectionCriteria(BasicSelectionCriteria.SELECTION_CRITERIA_TYPE_ROLE);
        selection.setSearchType(BasicSelectionCriteria.SELECTION_CRITERIA_BY_TYPE_ROLE);
        selection.setIds(List.of(Long.valueOf(auditors), Long.valueOf(clerks)));
        CertificationDefinition definition = definition("Kinds Roles", CertificationConstants.TYPE_ROLE, reviewer);
        definition.setBasicSelectionCriteria(selection);
        generate(definition);

        CertificationService service = Platform.getService(CertificationService.class);
        Long reviewerKey = Long.valueOf(reviewer);
        String certification = certification(reviewerKey);
        List<?> lineItems = service.getIDCRolesByBatch(reviewerKey, null, null, certification);
        assertEquals(2, lineItems.size());
        // Line items are told apart by their role key. Any item that is not the auditors role is
        // taken as clerks, which holds because exactly two items exist.
        Long auditorsItem = null;
        Long clerksItem = null;
        for (Object item : lineItems) {
            IDCRole role = (IDCRole) item;
            if (Long.valueOf(auditors).equals(role.getIamRoleId())) {
                auditorsItem = role.getEntityId();
            } else {
                clerksItem = role.getEntityId();
            }
        }
        // Members are read under the clerks line item's entity id, not under the role key.
        List<?> members = service.getRoleMembersByBatch(reviewerKey, clerksItem, null, null, certification);
        assertEquals(1, members.size());
        assertEquals(Long.valueOf(member), ((IDCRoleUser) members.get(0)).getIamUserId());
        // The UDF map is keyed by user key, and each user's map is keyed by attribute name with a
        // __c suffix.
        Map<?, ?> udfs = service.getListOfUDFAttributes(reviewerKey, certification);
        assertEquals("B-7", ((Map<?, ?>) udfs.get(Long.valueOf(member))).get("Kinds Badge__c"));

        // Auditors is certified and clerks revoked. completeCertification takes the reviewer's
        // password, which user sets to Secret1 for every user it creates.
        service.certifyRoles(reviewerKey, List.of(auditorsItem), CertificationConstants.STATUS_CERTIFIED, "kept", certification);
        service.certifyRoles(reviewerKey, List.of(clerksItem), CertificationConstants.STATUS_REVOKED, "no clerk", certification);
        service.completeCertification(reviewerKey, "Secret1".toCharArray(), certification);

        assertEquals(CertificationConstants.STATE_COMPLETE, ((IdentityCertification) service.findCertifications(null,
            Collections.singleton(Long.valueOf(certification)), null, null).get(0)).getState());
        // Sign-off carries out the decisions on real role membership: member keeps auditors and no
        // longer holds clerks.
        assertTrue(roles.isRoleGranted(auditors, member, false));
        assertFalse(roles.isRoleGranted(clerks, member, false));
    }

    @Test
    void aRevokeOfTheMembersARoleFilterSelectsRevokesOnlyThem() throws Exception {
        String reviewer = user("KINDSMEMBERREV", null);
        // tellers gets two members, member and stays, and the filter below matches only member's
        // login.
        String stays = user("KINDSMEMBERSTAYS", null);
        String tellers = role("Kinds Tellers");
        Platform.getService(RoleManager.class).grantRole(member, Collections.singleton(tellers));
        Platform.getService(RoleManager.class).grantRole(stays, Collections.singleton(tellers));
        BasicSelectionCriteria selection = new BasicSelectionCriteria(BasicSelectionCriteria.SELECTION_CRITERIA_TYPE_ROLE);
        selection.setSearchType(BasicSelectionCriteria.SELECTION_CRITERIA_BY_TYPE_ROLE);
        selection.setIds(List.of(Long.valueOf(tellers)));
        CertificationDefinition definition = definition("Kinds Tellers", CertificationConstants.TYPE_ROLE, reviewer);
        definition.setBasicSelectionCriteria(selection);
        generate(definition);
        CertificationService service = Platform.getService(CertificationService.class);
        Long reviewerKey = Long.valueOf(reviewer);
        String certification = certification(reviewerKey);
        Long item = ((IDCRole) service.getIDCRolesByBatch(reviewerKey, null, null, certification).get(0)).getEntityId();

        SearchCriteria one = new SearchCriteria("userName", "KINDSMEMBER", SearchCriteria.Operator.EQUAL);
        // The filtered count must be 1 before the filtered revoke, which shows the filter picks
        // one of the two members.
        assertEquals(1L, service.getRoleMemberCount(reviewerKey, item, one, certification));
        service.updateRoleMemberStatusWithFilter(reviewerKey, item, one, CertificationConstants.STATUS_REVOKED, null, null,
                                                 certification);
        // Only members with a non-null decision are kept. The result must be exactly member's key,
        // so stays is left undecided.
        assertEquals(List.of(Long.valueOf(member)), service.getRoleMembersByBatch(reviewerKey, item, null, null, certification)
            .stream().filter(m -> ((IDCRoleUser) m).getCertified() != null).map(m -> ((IDCRoleUser) m).getIamUserId())
            .collect(Collectors.toList()));
    }

    @Test
    void aBulkDecisionWithAFilterDecidesOnlyTheLineItemsItSelects() throws Exception {
        String reviewer = user("KINDSBULKREV", null);
        BasicSelectionCriteria selection = new BasicSelectionCriteria(BasicSelectionCriteria.SELECTION_CRITERIA_TYPE_ROLE);
        selection.setSearchType(BasicSelectionCriteria.SELECTION_CRITERIA_BY_TYPE_ROLE);
        // The role certification covers two new roles, and a role-name filter below picks out one
        // of them.
        selection.setIds(List.of(Long.valueOf(role("Kinds Bulk Kept")), Long.valueOf(role("Kinds Bulk Gone"))));
        CertificationDefinition definition = definition("Kinds Bulk Roles", CertificationConstants.TYPE_ROLE, reviewer);
        definition.setBasicSelectionCriteria(selection);
        generate(definition);
        String appReviewer = user("KINDSBULKAPP", null);
        // A second instance next to ledger, so the application certification has two instance line
        // items for the holder.
        ApplicationInstance vault = TestApplications.onboard("KindsBulkVault", Files.createTempDirectory("kinds"));
        String holder = user("KINDSBULKHOLDER", null);
        // account keeps the key of the ledger account for the data-owner part below; the vault
        // account's key is never needed.
        long account = Platform.getService(ProvisioningService.class).provision("KINDSBULKHOLDER",
            TestApplications.account(ledger, "kindsbulk"));
        Platform.getService(ProvisioningService.class).provision("KINDSBULKHOLDER", TestApplications.account(vault, "kindsbulk"));
        CertificationDefinition application = definition("Kinds Bulk Apps", CertificationConstants.TYPE_ENDPOINT_ENTITLEMENT,
                                                         appReviewer);
        application.setEndPointIds(List.of(ledger.getApplicationInstanceKey(), vault.getApplicationInstanceKey()));
        application.setGlobalUserIds(List.of(Long.valueOf(holder)));
        generate(application);
        CertificationService service = Platform.getService(CertificationService.class);
        Long reviewerKey = Long.valueOf(reviewer);
        String certification = certification(reviewerKey);
        Long appReviewerKey = Long.valueOf(appReviewer);
        String appCertification = certification(appReviewerKey);

        // Each filter is first counted, then used for a bulk decision. Reading the items back must
        // show a decision only on the item the filter names.
        SearchCriteria gone = new SearchCriteria("roleName", "Kinds Bulk Gone", SearchCriteria.Operator.EQUAL);
        assertEquals(1L, service.getFilteredRoleCountByCertification(reviewerKey, gone, certification));
        service.certifyRoles(reviewerKey, gone, CertificationConstants.STATUS_REVOKED, null, certification);
        assertEquals(List.of("Kinds Bulk Gone"), service.getIDCRolesByBatch(reviewerKey, null, null, certification).stream()
            .filter(i -> ((IDCRole) i).getCertified() != null).map(i -> ((IDCRole) i).getRoleName()).collect(Collectors.toList()));
        // Instances are filtered by endPointName, and only the vault instance matches.
        SearchCriteria vaultOnly = new SearchCriteria("endPointName", "KindsBulkVault", SearchCriteria.Operator.EQUAL);
        assertEquals(1L, service.getFilteredApplicationInstanceCountByCertification(appReviewerKey, vaultOnly, appCertification));
        service.certifyApplicationInstances(appReviewerKey, CertificationConstants.STATUS_REVOKED, vaultOnly, null, appCertification);
        assertEquals(List.of("KindsBulkVault"), service.getIDCApplicationInstancesByBatch(appReviewerKey, null, null,
            appCertification).stream().filter(i -> ((IDCApplicationInstance) i).getCertified() != null)
            .map(i -> ((IDCApplicationInstance) i).getName()).collect(Collectors.toList()));
        // The data-owner part reuses the ledger account made above: it grants two entitlements on
        // it and covers both in one data-owner certification.
        String owner = user("KINDSBULKOWNER", null);
        Entitlement pen = TestApplications.entitlement(ledger, "Bulk Pen");
        Entitlement ink = TestApplications.entitlement(ledger, "Bulk Ink");
        grant(account, pen, ink);
        generateDataOwner("Kinds Bulk Owner", owner, pen, ink);
        Long ownerKey = Long.valueOf(owner);
        String ownerCertification = certification(ownerKey);
        SearchCriteria inkOnly = new SearchCriteria("entityDisplayName", "Bulk Ink", SearchCriteria.Operator.EQUAL);
        assertEquals(1L, service.getEntitlementCount(ownerKey, inkOnly, ownerCertification));
        service.certifyEntitlements(ownerKey, CertificationConstants.STATUS_REVOKED, inkOnly, null, ownerCertification);
        // Decided items are compared by entitlement key, and only the key of Bulk Ink may remain.
        assertEquals(List.of(ink.getEntitlementKey()), service.getIDCEntitlementsByBatch(ownerKey, null, null, ownerCertification)
            .stream().filter(i -> ((IDCEndPointAttributeValue) i).getCertified() != null)
            .map(i -> ((IDCEndPointAttributeValue) i).getIamAttributeValueId()).collect(Collectors.toList()));
    }

    @Test
    void applicationInstancesAreCertifiedWithTheAccountsInThem() throws Exception {
        String reviewer = user("KINDSAPPREV", null);
        // A second instance, so the certification has one line item for each instance in which the
        // holder has an account.
        ApplicationInstance archive = TestApplications.onboard("KindsArchive", Files.createTempDirectory("kinds"));
        ProvisioningService provisioning = Platform.getService(ProvisioningService.class);
        String holder = user("KINDSHOLDER", null);
        provisioning.provision("KINDSHOLDER", TestApplications.account(ledger, "kindsholder"));
        provisioning.provision("KINDSHOLDER", TestApplications.account(archive, "kindsholder"));
        // The application certification is limited to the two instances and to the one holder.
        CertificationDefinition definition = definition("Kinds Applications", CertificationConstants.TYPE_ENDPOINT_ENTITLEMENT,
                                                        reviewer);
        definition.setEndPointIds(List.of(ledger.getApplicationInstanceKey(), archive.getApplicationInstanceKey()));
        definition.setGlobalUserIds(List.of(Long.valueOf(holder)));
        generate(definition);

        CertificationService service = Platform.getService(CertificationService.class);
        Long reviewerKey = Long.valueOf(reviewer);
        String certification = certification(reviewerKey);
        List<?> instances = service.getIDCApplicationInstancesByBatch(reviewerKey, null, null, certification);
        assertEquals(2, instances.size());
        // Each instance holds exactly one account of the holder, read under the instance line
        // item's entity id.
        List<?> accounts = service.loadBatchApplicationInstanceAccounts(reviewerKey,
            ((IDCApplicationInstance) instances.get(0)).getEntityId(), null, null, certification);
        assertEquals(1, accounts.size());
        assertEquals(EntityType.ACCOUNT, ((IDCAccountAttributeWrapper) accounts.get(0)).getEntityType());
        // A null filter counts every instance line item, here 2.
        assertEquals(2L, service.getFilteredApplicationInstanceCountByCertification(reviewerKey, null, certification));

        // The null is cast so the overload taking SearchCriteria is chosen, not the one taking a
        // set of ids. A null criteria certifies every instance line item at once.
        service.certifyApplicationInstances(reviewerKey, CertificationConstants.STATUS_CERTIFIED, (SearchCriteria) null, "ok",
                                            certification);
        // With every item decided the certification can be completed; once completed,
        // canBeCompleted turns false.
        assertTrue(service.canBeCompleted(reviewerKey, certification));
        service.completeCertification(reviewerKey, "Secret1".toCharArray(), certification);
        assertFalse(service.canBeCompleted(reviewerKey, certification));
    }

    @Test
    void aRevokeOfTheAccountsAFilterSelectsInAnApplicationInstanceRevokesOnlyThem() throws Exception {
        String reviewer = user("KINDSACCTREV", null);
        ProvisioningService provisioning = Platform.getService(ProvisioningService.class);
        Entitlement stamp = TestApplications.entitlement(ledger, "Stamp");
        // Two holders, each given a ledger account with the Stamp grant. Their keys limit which
        // users the certification covers.
        List<Long> holders = List.of(Long.valueOf(user("KINDSACCTA", null)), Long.valueOf(user("KINDSACCTB", null)));
        for (String login : List.of("KINDSACCTA", "KINDSACCTB")) {
            grant(provisioning.provision(login, TestApplications.account(ledger, login.toLowerCase())), stamp);
        }
        CertificationDefinition definition = definition("Kinds Accounts", CertificationConstants.TYPE_ENDPOINT_ENTITLEMENT, reviewer);
        definition.setEndPointIds(List.of(ledger.getApplicationInstanceKey()));
        definition.setGlobalUserIds(holders);
        generate(definition);
        CertificationService service = Platform.getService(CertificationService.class);
        Long reviewerKey = Long.valueOf(reviewer);
        String certification = certification(reviewerKey);
        Long instance = ((IDCApplicationInstance) service.getIDCApplicationInstancesByBatch(reviewerKey, null, null,
            certification).get(0)).getEntityId();

        SearchCriteria one = new SearchCriteria("userName", "KINDSACCTA", SearchCriteria.Operator.EQUAL);
        // The filter matches KINDSACCTA's content, and the count under it must be 1 before the
        // filtered revoke.
        assertEquals(1L, service.getFilteredAccountAttributeValueCountByCertification(reviewerKey, instance, one, certification));
        service.certifyApplicationInstanceEntitlements(reviewerKey, instance, one, CertificationConstants.STATUS_REVOKED, null, null,
                                                       certification);
        // the account of KINDSACCTA and its grant
        List<?> revoked = (List<?>) service.loadBatchApplicationInstanceAccounts(reviewerKey, instance, null, null, certification).stream()
            .filter(i -> ((IDCAccountAttributeWrapper) i).getCertified() != null).map(i -> ((IDCAccountAttributeWrapper) i)
            .getAccountId()).collect(Collectors.toList());
        // Both decided rows carry the same account id, so the two decisions fell on one holder's
        // content and not one row from each holder.
        assertEquals(2, revoked.size());
        assertEquals(revoked.get(0), revoked.get(1));
    }

    @Test
    void anApplicationInstanceDecidedGrantByGrantTakesTheirDecisionAndIsSignedOff() throws Exception {
        String reviewer = user("KINDSITEMREV", null);
        String holder = user("KINDSITEMS", null);
        long account = Platform.getService(ProvisioningService.class).provision("KINDSITEMS",
            TestApplications.account(ledger, "kindsitems"));
        // Desk is kept. Safe is created inline and revoked grant by grant in the loop below.
        Entitlement kept = TestApplications.entitlement(ledger, "Desk");
        grant(account, kept, TestApplications.entitlement(ledger, "Safe"));
        CertificationDefinition definition = definition("Kinds Items", CertificationConstants.TYPE_ENDPOINT_ENTITLEMENT, reviewer);
        definition.setEndPointIds(List.of(ledger.getApplicationInstanceKey()));
        definition.setGlobalUserIds(List.of(Long.valueOf(holder)));
        generate(definition);
        CertificationService service = Platform.getService(CertificationService.class);
        Long reviewerKey = Long.valueOf(reviewer);
        String certification = certification(reviewerKey);
        Long instance = ((IDCApplicationInstance) service.getIDCApplicationInstancesByBatch(reviewerKey, null, null,
            certification).get(0)).getEntityId();
        // Every grant row other than Desk is revoked by its entity id, with an empty set of
        // accounts. Account rows are left for certifyRemainingApplicationInstanceContent.
        for (Object item : service.loadBatchApplicationInstanceAccounts(reviewerKey, instance, null, null, certification)) {
            IDCAccountAttributeWrapper w = (IDCAccountAttributeWrapper) item;
            if (w.getEntityType() == EntityType.ACCOUNT_ATTRIBUTE_VALUE
                && !Long.valueOf(kept.getEntitlementKey()).equals(w.getCatalogEntityKey())) {
                service.certifyApplicationInstanceEntitlements(reviewerKey, instance, Set.of(), Set.of(w.getEntityId()),
                    CertificationConstants.STATUS_REVOKED, null, null, certification);
            }
        }
        // Decides the content of the instance still undecided and leaves the earlier Safe revoke
        // as it was, as the asserts after it require.
        service.certifyRemainingApplicationInstanceContent(reviewerKey, Set.of(instance), null, certification);

        // a revoked and a certified grant: the instance is certified, and each grant keeps its decision
        assertEquals(CertificationConstants.STATUS_CERTIFIED, ((IDCApplicationInstance) service.getIDCApplicationInstancesByBatch(
            reviewerKey, null, null, certification).get(0)).getCertified());
        service.completeCertification(reviewerKey, "Secret1".toCharArray(), certification);
        // After sign-off the one grant read back from the account must be Desk's.
        assertEquals(kept.getEntitlementKey(), ((Number) OIMServerSupport.value("select ent_list_key from ent_assign"
            + " where oiu_key = ?", account)).longValue());
    }

    @Test
    void entitlementsAreCertifiedByTheirDataOwnerWithTheirHolders() throws Exception {
        String reviewer = user("KINDSOWNER", null);
        String holder = user("KINDSGRANTEE", null);
        ProvisioningService provisioning = Platform.getService(ProvisioningService.class);
        long account = provisioning.provision("KINDSGRANTEE", TestApplications.account(ledger, "kindsgrantee"));
        Entitlement payroll = TestApplications.entitlement(ledger, "Payroll");
        grant(account, payroll);
        HarvestCatalog harvest = Platform.getService(HarvestCatalog.class);
        // The harvest loads Payroll into the catalog. The glossary is then seeded from a lookup
        // whose code is Payroll's entitlement code, and the line item's glossary definition must
        // show that meaning.
        harvest.harvestCatalogData(Mode.FULL, null, new OIMType[] {OIMType.Entitlement});
        tcLookupOperationsIntf lookups = Platform.getService(tcLookupOperationsIntf.class);
        lookups.addLookupCode("Lookup.KindsGlossary");
        lookups.addLookupValue("Lookup.KindsGlossary", payroll.getEntitlementCode(), "Pays the staff", "", "");
        harvest.seedTechincalGlossary("Lookup.KindsGlossary");
        generateDataOwner("Kinds Data Owner", reviewer, payroll);

        CertificationService service = Platform.getService(CertificationService.class);
        Long reviewerKey = Long.valueOf(reviewer);
        String certification = certification(reviewerKey);
        List<?> entitlements = service.getIDCEntitlementsByBatch(reviewerKey, null, null, certification);
        assertEquals(1, entitlements.size());
        assertEquals("Pays the staff", ((IDCEndPointAttributeValue) entitlements.get(0)).getGlossaryDefinition());
        Long item = ((IDCEndPointAttributeValue) entitlements.get(0)).getEntityId();
        // Holders are read under the entitlement line item's entity id. The null is cast to pick
        // the overload taking SearchCriteria.
        List<?> holders = service.getIDCEndPointUsersByBatch(reviewerKey, item, null, (SearchCriteria) null, certification);
        assertEquals(Long.valueOf(holder), ((IDCEndPointUser) holders.get(0)).getIamUserId());
        assertEquals(1, holders.size());

        // Revoke, then sign off. A later decision on the completed certification must throw, and
        // the Payroll grant must be gone from the account.
        service.certifyEntitlements(reviewerKey, CertificationConstants.STATUS_REVOKED, Collections.singleton(item), "no payroll",
                                    certification);
        service.completeCertification(reviewerKey, "Secret1".toCharArray(), certification);
        assertThrows(CertificationServiceException.class, () -> service.certifyEntitlements(reviewerKey,
            CertificationConstants.STATUS_CERTIFIED, Collections.singleton(item), null, certification));
        // Any exception from the lookup passes the check, since the grant no longer exists once
        // the revoke is carried out.
        assertThrows(Exception.class, () -> provisioning.getEntitlementInstance(account, payroll.getEntitlementKey()));
    }

    @Test
    void aDataOwnersDecisionIsTheLastDecisionOfItsHoldersGrantsInTheirRisk() throws Exception {
        String reviewer = user("KINDSRISKOWNER", null);
        ProvisioningService provisioning = Platform.getService(ProvisioningService.class);
        Entitlement audit = TestApplications.entitlement(ledger, "Audit");
        // Two holders of Audit, each on an account of their own on ledger.
        for (String login : List.of("KINDSRISKA", "KINDSRISKB")) {
            user(login, null);
            grant(provisioning.provision(login, TestApplications.account(ledger, login.toLowerCase())), audit);
        }
        generateDataOwner("Kinds Risk", reviewer, audit);
        // Sign-off happens before the risk job runs, so both grants already carry the data owner's
        // decision when risk is computed.
        signOffDataOwner(reviewer, CertificationConstants.STATUS_CERTIFIED);

        // The job result is compared as a string, with a user batch size of 2.
        assertEquals("2", OIMServerSupport.runJob(RiskAggregationTask.class, "Kinds Risk Aggregation", "User Batch Size", 2L));
        // certified: decision 1, risk 3 on both grants, as a user certification's decision gives
        assertEquals(2L, ((Number) OIMServerSupport.value("select count(*) from ent_assign where ent_list_key = ?"
            + " and ent_assign_last_cert_decision = 1 and ent_assign_last_cert_risk = 3", audit.getEntitlementKey())).longValue());
    }

    @Test
    void aHolderWhoseGrantADataOwnerRevokedIsScoredAgainFromWhatHeStillHolds() throws Exception {
        String reviewer = user("KINDSREVOKER", null);
        Long holder = Long.valueOf(user("KINDSREVOKED", null));
        Entitlement locker = TestApplications.entitlement(ledger, "Locker");
        grant(Platform.getService(ProvisioningService.class).provision("KINDSREVOKED", TestApplications.account(ledger,
            "kindsrevoked")), locker);
        // The holder's risk update time is read before and after, to show the second job run
        // scored him again.
        String scoredAt = "select usr_risk_update_date from usr where usr_key = ?";
        // The first job run, before any certification exists, sets the time the later run is
        // compared with.
        OIMServerSupport.runJob(RiskAggregationTask.class, "Kinds Revoke Risk", "User Batch Size", 2L);
        Object scored = OIMServerSupport.value(scoredAt, holder);
        generateDataOwner("Kinds Revoke", reviewer, locker);
        // The revoke at sign-off removes the holder's only grant, Locker.
        signOffDataOwner(reviewer, CertificationConstants.STATUS_REVOKED);

        OIMServerSupport.runJob(RiskAggregationTask.class, "Kinds Revoke Risk Again", "User Batch Size", 2L);
        // String.valueOf lets the check hold whatever numeric type the column comes back as.
        assertEquals("0", String.valueOf(OIMServerSupport.value("select last_decision from cert_last_decision where iam_user_id = ?",
                                                                holder)));
        assertNotEquals(scored, OIMServerSupport.value(scoredAt, holder));
        // no entitlement left: the lowest risk (3)
        assertEquals(3L, ((Number) OIMServerSupport.value("select usr_entitlement_summary_risk from usr where usr_key = ?",
                                                          holder)).longValue());
    }

    @Test
    void aGrantAlreadyGoneAtSignOffCountsAsRevokedAndItsHolderKeepsHisDecision() throws Exception {
        String reviewer = user("KINDSGONEOWNER", null);
        ProvisioningService provisioning = Platform.getService(ProvisioningService.class);
        Entitlement strongbox = TestApplications.entitlement(ledger, "Strongbox");
        // After the loop, gone holds the account of KINDSGONEB, the second login. That is the
        // account whose grant is removed below.
        long gone = 0;
        for (String login : List.of("KINDSGONEA", "KINDSGONEB")) {
            user(login, null);
            gone = provisioning.provision(login, TestApplications.account(ledger, login.toLowerCase()));
            grant(gone, strongbox);
        }
        generateDataOwner("Kinds Gone", reviewer, strongbox);
        // the administrator removes one grant while the certification is open
        provisioning.revokeEntitlement(provisioning.getEntitlementInstance(gone, strongbox.getEntitlementKey()));
        // The one line item is revoked for both holders, including the holder whose grant is
        // already gone.
        signOffDataOwner(reviewer, CertificationConstants.STATUS_REVOKED);

        // No Strongbox grant remains, and both assignment rows of the certification show completed
        // remediation. The grant removed by hand counts the same as the one the revoke removed.
        assertEquals(0L, ((Number) OIMServerSupport.value("select count(*) from ent_assign where ent_list_key = ?",
                                                          strongbox.getEntitlementKey())).longValue());
        assertEquals(2L, ((Number) OIMServerSupport.value("select count(*) from certds_ent_asgn a join certs_ent_defn d"
            + " on d.id = a.attr_value_id where d.iam_attr_val_id = ? and a.remediation_status = ?", strongbox.getEntitlementKey(),
            CertificationConstants.REMEDIATION_STATUS_COMPLETED)).longValue());
        // Each holder's last decision must read 0, the holder whose grant was removed before
        // sign-off included.
        for (String login : List.of("KINDSGONEA", "KINDSGONEB")) {
            assertEquals("0", String.valueOf(OIMServerSupport.value("select d.last_decision from cert_last_decision d"
                + " join usr u on u.usr_key = d.iam_user_id where u.usr_login = ?", login)));
        }
    }

    /** The reviewer's data-owner certification, its one entitlement decided so, signed off. */
    private static void signOffDataOwner(String reviewer, Integer decision) throws Exception {
        CertificationService service = Platform.getService(CertificationService.class);
        Long reviewerKey = Long.valueOf(reviewer);
        String certification = certification(reviewerKey);
        // Takes the first entitlement line item. It is the only one, because every caller's
        // data-owner certification covers a single entitlement.
        Long item = ((IDCEndPointAttributeValue) service.getIDCEntitlementsByBatch(reviewerKey, null, null, certification).get(0))
            .getEntityId();
        // One decision on the entitlement item is given for all of its holders at once.
        service.certifyEntitlements(reviewerKey, decision, Collections.singleton(item), null, certification);
        service.completeCertification(reviewerKey, "Secret1".toCharArray(), certification);
    }

    @Test
    void aDataOwnerDecidingHolderByHolderSignsOffAndEachHolderKeepsHisDecision() throws Exception {
        String reviewer = user("KINDSSPLITOWNER", null);
        ProvisioningService provisioning = Platform.getService(ProvisioningService.class);
        Entitlement books = TestApplications.entitlement(ledger, "Books");
        Entitlement vault = TestApplications.entitlement(ledger, "Vault");
        String revoked = user("KINDSSPLITA", null);
        user("KINDSSPLITB", null);
        for (String login : List.of("KINDSSPLITA", "KINDSSPLITB")) {
            grant(provisioning.provision(login, TestApplications.account(ledger, login.toLowerCase())), books, vault);
        }
        generateDataOwner("Kinds Split", reviewer, books, vault);
        CertificationService service = Platform.getService(CertificationService.class);
        Long reviewerKey = Long.valueOf(reviewer);
        String certification = certification(reviewerKey);
        // Two passes over the same items. The first decides each holder alone and then signs off;
        // the second reads items and holders again and checks what sign-off kept.
        for (boolean signedOff : new boolean[] {false, true}) {
            for (Object item : service.getIDCEntitlementsByBatch(reviewerKey, null, null, certification)) {
                Long entitlement = ((IDCEndPointAttributeValue) item).getIamAttributeValueId();
                boolean isBooks = entitlement.equals(books.getEntitlementKey());
                Long entityId = ((IDCEndPointAttributeValue) item).getEntityId();
                for (Object user : service.getIDCEndPointUsersByBatch(reviewerKey, entityId, null, (SearchCriteria) null,
                                                                      certification)) {
                    IDCEndPointUser holder = (IDCEndPointUser) user;
                    // books: one holder revoked, the other certified; vault: both abstained
                    Integer decision = !isBooks ? CertificationConstants.STATUS_ABSTAIN : revoked.equals(String.valueOf(
                        holder.getIamUserId())) ? CertificationConstants.STATUS_REVOKED : CertificationConstants.STATUS_CERTIFIED;
                    // First pass: decide this holder alone, by the entity id of the holder row,
                    // and go on to the next holder.
                    if (!signedOff) {
                        service.certifySelectedEntitlementUsers(reviewerKey, entityId, Collections.singleton(holder.getEntityId()),
                                                                decision, null, null, certification);
                        continue;
                    }
                    assertEquals(decision, holder.getCertified());
                    // Only a revoked holder carries a completed remediation status; the others
                    // carry none.
                    assertEquals(decision == CertificationConstants.STATUS_REVOKED
                        ? CertificationConstants.REMEDIATION_STATUS_COMPLETED : null, holder.getRemediationStatus());
                    // The last decision is found through the holder's grant row for this
                    // entitlement. The revoked holder's value is left out of the comparison below.
                    Object last = OIMServerSupport.value("select d.last_decision from cert_last_decision d join ent_assign g on"
                        + " g.ent_assign_key = d.iam_attr_val_id where g.usr_key = ? and g.ent_list_key = ?", holder.getIamUserId(),
                        entitlement);
                    if (decision != CertificationConstants.STATUS_REVOKED) {
                        assertEquals(decision.toString(), String.valueOf(last));
                    }
                }
                // Each item's own decision follows its holders. Books, with one holder certified
                // and one revoked, reads certified; Vault, with both holders abstained, reads
                // abstain.
                if (signedOff) {
                    assertEquals(isBooks ? CertificationConstants.STATUS_CERTIFIED : CertificationConstants.STATUS_ABSTAIN,
                                 ((IDCEndPointAttributeValue) item).getCertified());
                }
            }
            // Sign-off happens once, between the two passes.
            if (!signedOff) {
                service.completeCertification(reviewerKey, "Secret1".toCharArray(), certification);
            }
        }
    }

    @Test
    void aDataOwnerDecidingTheHoldersAFilterSelectsDecidesOnlyThem() throws Exception {
        String reviewer = user("KINDSSELOWNER", null);
        ProvisioningService provisioning = Platform.getService(ProvisioningService.class);
        Entitlement seal = TestApplications.entitlement(ledger, "Seal");
        String revoked = user("KINDSSELA", null);
        user("KINDSSELB", null);
        for (String login : List.of("KINDSSELA", "KINDSSELB")) {
            grant(provisioning.provision(login, TestApplications.account(ledger, login.toLowerCase())), seal);
        }
        generateDataOwner("Kinds Selected", reviewer, seal);
        CertificationService service = Platform.getService(CertificationService.class);
        Long reviewerKey = Long.valueOf(reviewer);
        String certification = certification(reviewerKey);
        Long item = ((IDCEndPointAttributeValue) service.getIDCEntitlementsByBatch(reviewerKey, null, null, certification).get(0))
            .getEntityId();

        SearchCriteria one = new SearchCriteria("userName", "KINDSSELA", SearchCriteria.Operator.EQUAL);
        // Counted with the filter, then decided with the same filter. Afterwards only KINDSSELA's
        // holder row may carry a decision.
        assertEquals(1L, service.getAttributeValueUsersCountWithFilter(reviewerKey, item, one, certification));
        service.certifySelectedEntitlementUsers(reviewerKey, item, one, CertificationConstants.STATUS_REVOKED, null, null,
                                                certification);
        assertEquals(List.of(Long.valueOf(revoked)), service.getIDCEndPointUsersByBatch(reviewerKey, item, null,
            (SearchCriteria) null, certification).stream().filter(h -> ((IDCEndPointUser) h).getCertified() != null)
            .map(h -> ((IDCEndPointUser) h).getIamUserId()).collect(Collectors.toList()));
    }

    @Test
    void theGrantsOfAUsersAccountAreItemsWhoseDecisionsAreTheirLastDecisions() throws Exception {
        String reviewer = user("KINDSGRANTREV", null);
        String holder = user("KINDSGRANTS", null);
        ProvisioningService provisioning = Platform.getService(ProvisioningService.class);
        long account = provisioning.provision("KINDSGRANTS", TestApplications.account(ledger, "kindsgrants"));
        Entitlement kept = TestApplications.entitlement(ledger, "Kept");
        grant(account, kept, TestApplications.entitlement(ledger, "Lost"));
        // User certification of the one holder, in which his account's grants Kept and Lost appear
        // as items under the user.
        BasicSelectionCriteria selection = new BasicSelectionCriteria(BasicSelectionCriteria.SELECTION_CRITERIA_TYPE_USER);
        selection.setSearchType(BasicSelectionCriteria.SELECTION_CRITERIA_BY_TYPE_USER);
        selection.setIds(List.of(Long.valueOf(holder)));
        CertificationDefinition definition = definition("Kinds Grants", CertificationConstants.TYPE_USER, reviewer);
        definition.setBasicSelectionCriteria(selection);
        generate(definition);
        CertificationService service = Platform.getService(CertificationService.class);
        Long reviewerKey = Long.valueOf(reviewer);
        String certification = certification(reviewerKey);
        Long user = ((IDCUser) service.getIDCUsersByBatch(reviewerKey, null, null, certification).get(0)).getEntityId();
        // Each grant row is decided on its own: Kept is certified and any other grant revoked.
        // Rows of other kinds are left to certifyRemainingUserContent.
        for (Object item : service.loadBatchUserEntitlements(reviewerKey, user, null, (SearchCriteria) null, certification)) {
            IDCAccountAttributeAndRoleWrapper w = (IDCAccountAttributeAndRoleWrapper) item;
            if (w.getEntityType() == EntityType.ACCOUNT_ATTRIBUTE_VALUE) {
                service.certifyUserEntitlements(reviewerKey, user, Collections.singleton(w.getEntityId()), null, null,
                    Long.valueOf(kept.getEntitlementKey()).equals(w.getCatalogEntityKey()) ? CertificationConstants.STATUS_CERTIFIED
                        : CertificationConstants.STATUS_REVOKED, null, null, certification);
            }
        }
        service.certifyRemainingUserContent(reviewerKey, List.of(user), null, certification);
        service.completeCertification(reviewerKey, "Secret1".toCharArray(), certification);

        // the kept grant's last decision (by its key) is certified (1); the revoked grant is revoked
        assertEquals(1L, ((Number) OIMServerSupport.value("select count(*) from ent_assign where oiu_key = ?", account)).longValue());
        // The join on grant key, user and account keeps rows of other accounts out. With only Kept
        // left, the aggregate is a single value.
        assertEquals("1", OIMServerSupport.value("select listagg(d.last_decision, ',') within group (order by g.ent_list_key)"
            + " from cert_last_decision d join ent_assign g on g.ent_assign_key = d.iam_attr_val_id and g.usr_key = d.iam_user_id"
            + " and g.oiu_key = d.iam_account_id where g.oiu_key = ?", account));
        // A second certification, an application one, over the same holder and ledger, now with
        // one grant left on the account.
        String appReviewer = user("KINDSGRANTAPP", null);
        CertificationDefinition application = definition("Kinds Grants App", CertificationConstants.TYPE_ENDPOINT_ENTITLEMENT,
                                                         appReviewer);
        application.setEndPointIds(List.of(ledger.getApplicationInstanceKey()));
        application.setGlobalUserIds(List.of(Long.valueOf(holder)));
        generate(application);
        Long appReviewerKey = Long.valueOf(appReviewer);
        String appCertification = certification(appReviewerKey);
        Long instance = ((IDCApplicationInstance) service.getIDCApplicationInstancesByBatch(appReviewerKey, null, null,
            appCertification).get(0)).getEntityId();
        // the grants are read under the instance's account, and decided with the instance
        assertEquals(1L, service.loadBatchApplicationInstanceAccounts(appReviewerKey, instance, null, null, appCertification).stream()
            .filter(i -> ((IDCAccountAttributeWrapper) i).getEntityType() == EntityType.ACCOUNT_ATTRIBUTE_VALUE).count());
        // A null filter counts the one remaining grant row under the instance.
        assertEquals(1L, service.getFilteredAccountAttributeValueCountByCertification(appReviewerKey, instance, null,
                                                                                       appCertification));
        // Passing the instance's entity id in a set picks the overload that decides the listed
        // instances. canBeCompleted then shows nothing is left undecided.
        service.certifyApplicationInstances(appReviewerKey, CertificationConstants.STATUS_CERTIFIED, Set.of(instance), null,
                                            appCertification);
        assertTrue(service.canBeCompleted(appReviewerKey, appCertification));
    }

    @Test
    void onlyTheAssignedReviewerHasAccessToTheTask() throws Exception {
        String reviewer = user("KINDSASSIGNED", null);
        String other = user("KINDSOTHER", null);
        BasicSelectionCriteria selection = new BasicSelectionCriteria(BasicSelectionCriteria.SELECTION_CRITERIA_TYPE_ROLE);
        selection.setSearchType(BasicSelectionCriteria.SELECTION_CRITERIA_BY_TYPE_ROLE);
        selection.setIds(List.of(Long.valueOf(role("Kinds Access"))));
        CertificationDefinition definition = definition("Kinds Access", CertificationConstants.TYPE_ROLE, reviewer);
        definition.setBasicSelectionCriteria(selection);
        generate(definition);
        // The task uid is taken from the reviewer's task list for his certification.
        String taskUid = ((CertificationTaskInfo) Platform.getService(CertificationService.class).getTaskInfoListByCert(
            Long.valueOf(reviewer), null, null, certification(Long.valueOf(reviewer))).get(0)).getUid();

        // access switches the context to each user in turn, so only the user differs between the
        // two checks.
        assertTrue(access(taskUid, reviewer, "KINDSASSIGNED"));
        assertFalse(access(taskUid, other, "KINDSOTHER"));
    }

    @Test
    void aTaskAssignedToARoleIsTheTaskOfTheRolesMembers() throws Exception {
        String reviewers = role("Kinds Reviewers");
        Platform.getService(RoleManager.class).grantRole(member, Collections.singleton(reviewers));
        // Starts a workflow task directly, without generating a certification. The string passed
        // names the role as reviewer.
        String taskUid = new BPELProvider().initiate("<reviewer>Kinds Reviewers</reviewer>", "Kinds", null, null, null, null);

        // member was granted the role just above, so he must count as an assignee of the task.
        assertTrue(new CertificationTaskServiceImpl().isWorkflowTaskAssignee(taskUid, Long.valueOf(member)));
    }

    /** Whether the task service grants the signed-in user access to the task. */
    private static boolean access(String taskUid, String userKey, String login) throws CertificationWorkflowException {
        // A fresh context goes on top of the setup one and is popped in finally, so the
        // administrator context is back even when the check throws.
        ContextManager.pushContext(null, null, null);
        try {
            ContextManager.setOIMUser(login);
            ContextManager.setUserDetails(Map.of(ContextManager.USERDETAILS.KEY.getKey(), userKey));
            // The user key is both put in the context details and passed as the argument.
            return new CertificationTaskServiceImpl().hasWorkflowTaskAccess(taskUid, Long.valueOf(userKey));
        } finally {
            ContextManager.popContext();
        }
    }

    private static CertificationDefinition definition(String name, int type, String reviewer) {
        // Builds the part every definition shares: name, type and main reviewer. The name must
        // differ for each test, because generate picks the definition for the creation job by name
        // alone.
        CertificationDefinition definition = new CertificationDefinition();
        definition.setCertificationName(name);
        definition.setCertificationType(type);
        definition.setMainReviewerId(Long.valueOf(reviewer));
        return definition;
    }

    /** Saves the definition and runs the certification creation job on it. */
    private static void generate(CertificationDefinition definition) throws Exception {
        // The definition is saved first, so the job finds it from its name alone.
        Platform.getService(CertificationAdministrationService.class).saveCertificationDefinition(definition);
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("Certification Definition Name", definition.getCertificationName());
        new CertificationCreationTask().execute(parameters);
    }

    /** Generates a data-owner certification of the entitlements, reviewed by the reviewer. */
    private static void generateDataOwner(String name, String reviewer, Entitlement... entitlements) throws Exception {
        // The entitlement keys become the selection's ids; callers pass one or two entitlements.
        BasicSelectionCriteria selection = new BasicSelectionCriteria(BasicSelectionCriteria.SELECTION_CRITERIA_TYPE_USER);
        selection.setSearchType(BasicSelectionCriteria.SELECTION_CRITERIA_BY_TYPE_ROLE);
        List<Long> ids = new java.util.ArrayList<Long>();
        for (Entitlement entitlement : entitlements) {
            ids.add(entitlement.getEntitlementKey());
        }
        selection.setIds(ids);
        CertificationDefinition definition = definition(name, CertificationConstants.TYPE_DATA_OWNER, reviewer);
        definition.setBasicSelectionCriteria(selection);
        generate(definition);
    }

    private static String certification(Long reviewer) throws Exception {
        // Finds certifications by primary reviewer and asserts exactly one exists, which is why
        // every test makes a fresh reviewer. The id is returned as a string, the form the service
        // calls take.
        List<?> certifications = Platform.getService(CertificationService.class).findCertifications(new SearchCriteria(
            "primary_reviewer_id", reviewer, SearchCriteria.Operator.EQUAL), null, null, null);
        assertEquals(1, certifications.size());
        return String.valueOf(((IdentityCertification) certifications.get(0)).getId());
    }

    private static String role(String name) throws Exception {
        // Creates a role with only a name and returns its key as a string. Callers turn it into a
        // Long for selections and comparisons.
        Role role = new Role(null);
        role.setAttribute("Role Name", name);
        return Platform.getService(RoleManager.class).create(role).getEntityId();
    }

    /** Grants the entitlements on the account. */
    private static void grant(long account, Entitlement... entitlements) throws Exception {
        // One grant call per entitlement; with no entitlements, nothing is granted.
        for (Entitlement entitlement : entitlements) {
            EntitlementInstance grant = new EntitlementInstance();
            grant.setAccountKey(account);
            grant.setEntitlement(entitlement);
            Platform.getService(ProvisioningService.class).grantEntitlement(grant);
        }
    }

    private static String user(String login, String badge) throws Exception {
        // Every user gets the same last name, act_key 1 and password Secret1. That password is
        // what completeCertification receives when this user signs off as reviewer. The badge is
        // set only when one is given.
        User user = new User(null);
        user.setAttribute("User Login", login);
        user.setAttribute("Last Name", "Kinds");
        user.setAttribute("act_key", 1L);
        user.setAttribute("usr_password", "Secret1");
        if (badge != null) {
            user.setAttribute("Kinds Badge", badge);
        }
        return Platform.getService(UserManager.class).create(user).getEntityId();
    }
}
