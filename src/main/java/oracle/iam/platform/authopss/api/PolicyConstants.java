/*
 * Holds only names and no state: each nested enum pairs its constants with fixed strings, and
 * callers pass those constants to AuthorizationService and read the strings with getId,
 * getInternalId or getAdminRoleName. The per-resource action enums all implement Actions, so one
 * method parameter accepts an action of any resource type. Nothing here ties an action enum to a
 * Resources constant; that pairing is left to callers. lookupInternalResources turns a stored
 * internal id back into a Resources constant. OrganizationScopingSecurityAttributes refers to
 * AdminRole constants, so AdminRole must keep the roles it names.
 */
package oracle.iam.platform.authopss.api;

/**
 * The names the admin-role authorization works with: resource types, the actions on each, the
 * obligations and denial reasons of a decision, the security attributes policies read, and the
 * shipped admin roles. Every constant has an id, the string stored (for example as a capability's
 * resource or action name) and compared.
 */
public final class PolicyConstants {

    /**
     * Never instantiated; the class only groups the nested types and the one static lookup.
     */
    private PolicyConstants() {
    }

    /** An action on a resource type. */
    public static interface Actions {
        /**
         * Ids are not unique across the action enums: AdminRoleActions, UserActions,
         * OrganizationActions and AccessPolicyActions each have a VIEW_SEARCH with id
         * "ViewSearch", so an id names an action only together with its resource type.
         */
        public String getId();
    }

    /**
     * Resource types; the internal id is the name capabilities and application roles use. A
     * fine-grained type is one whose resources are scoped by organization, so custom admin roles
     * may hold capabilities on it.
     */
    public static enum Resources {
        /**
         * Each internalId equals the constant's own name, and six of the twelve types are
         * fine-grained: ADMIN_ROLES, APPLICATION_INSTANCE, IT_RESOURCE_ENTITLEMENT, ORGANIZATION,
         * ROLE and USER. A new type needs all three values, and its internal id must not repeat
         * one already used, or lookupInternalResources returns whichever is declared first.
         */
        ACCESS_POLICY("AccessPolicy", "ACCESS_POLICY", false),
        ADMIN_ROLES("AdminRoles", "ADMIN_ROLES", true),
        APPLICATION_INSTANCE("ApplicationInstance", "APPLICATION_INSTANCE", true),
        CATALOG_ITEM("CatalogItem", "CATALOG_ITEM", false),
        IDENTITY_AUDIT_POLICY_VIOLATION("IdentityAuditPolicyViolation", "IDENTITY_AUDIT_POLICY_VIOLATION", false),
        IDENTITY_AUDIT_POLICY_VIOLATION_CAUSE("IdentityAuditPolicyViolationCause", "IDENTITY_AUDIT_POLICY_VIOLATION_CAUSE", false),
        IDENTITY_AUDIT_SCAN_RUN("IdentityAuditScanRun", "IDENTITY_AUDIT_SCAN_RUN", false),
        IDENTITY_CONFIG("IdentityConfig", "IDENTITY_CONFIG", false),
        IT_RESOURCE_ENTITLEMENT("ItResourceEntitlement", "IT_RESOURCE_ENTITLEMENT", true),
        ORGANIZATION("Organization", "ORGANIZATION", true),
        ROLE("Role", "ROLE", true),
        USER("User", "USER", true);

        /**
         * The camel-case id, as opposed to the upper-case internalId; for USER these are "User"
         * and "USER".
         */
        private final String id;
        private final String internalId;
        private final boolean fineGrained;

        private Resources(String id, String internalId, boolean fineGrained) {
            this.id = id;
            this.internalId = internalId;
            this.fineGrained = fineGrained;
        }

        /**
         * Fixed by the third constructor argument; for example ORGANIZATION returns true and
         * CATALOG_ITEM false.
         */
        public boolean isFineGrained() {
            return fineGrained;
        }

        public String getId() {
            return id;
        }

        /**
         * The value lookupInternalResources matches against.
         */
        public String getInternalId() {
            return internalId;
        }
    }

    /** The resource type with this internal id, or null. */
    public static Resources lookupInternalResources(String internalId) {
        // A linear scan over the twelve constants in declaration order with a case-sensitive
        // equals: "ROLE" gives ROLE, while "Role" (the id, not the internal id) gives null. A null
        // argument also gives null without error, because equals is called on the constant's
        // non-null internalId.
        for (Resources r : Resources.values()) {
            if (r.getInternalId().equals(internalId))
                return r;
        }
        // Unlike Resources.valueOf, which throws for an unknown name, this returns null, so each
        // caller must check for null before use.
        return null;
    }

    /**
     * Ids are the constant names in camel case, e.g. CREATE_ADMIN_ROLE gives "CreateAdminRole";
     * VIEW_SEARCH shares its id with three other enums.
     */
    public static enum AdminRoleActions implements Actions {
        ADD_GRANTEE("AddGrantee"),
        CREATE_ADMIN_ROLE("CreateAdminRole"),
        DELETE_ADMIN_ROLE("DeleteAdminRole"),
        DELETE_GRANTEE("DeleteGrantee"),
        MODIFY_ADMIN_ROLE("ModifyAdminRole"),
        VIEW_GRANTEE("ViewGrantee"),
        VIEW_SEARCH("ViewSearch");

        private final String id;

        private AdminRoleActions(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Many actions come in pairs for another user and for oneself, such as ADD_ROLES and
     * ADD_SELF_ROLES or MODIFY and SELF_MODIFY; they are separate constants with separate ids, so
     * each is checked under its own id. Ids must be matched exactly as written, e.g.
     * VIEW_SELF_ADMINROLES is "ViewSelfAdminroles".
     */
    public static enum UserActions implements Actions {
        ADD_ADMIN_USER("AddAdminUser"),
        ADD_ENTITLEMENTS("AddEntitlements"),
        ADD_PROXY_USER("AddProxyUser"),
        ADD_ROLES("AddRoles"),
        ADD_SELF_ACCOUNTS("AddSelfAccounts"),
        ADD_SELF_ENTITLEMENTS("AddSelfEntitlements"),
        ADD_SELF_ROLES("AddSelfRoles"),
        ADD_USER_ACCOUNTS("AddUserAccounts"),
        CHANGE_SELF_ACCOUNT_PASSWORD("ChangeSelfAccountPassword"),
        CHANGE_USER_ACCOUNT_PASSWORD("ChangeUserAccountPassword"),
        DELETE_ADMIN_USER("DeleteAdminUser"),
        DELETE_ENTITLEMENTS("DeleteEntitlements"),
        DELETE_PROXY_USER("DeleteProxyUser"),
        DELETE_ROLES("DeleteRoles"),
        DELETE_SELF_ACCOUNTS("DeleteSelfAccounts"),
        DELETE_SELF_ENTITLEMENTS("DeleteSelfEntitlements"),
        DELETE_SELF_ROLES("DeleteSelfRoles"),
        DELETE_USER_ACCOUNTS("DeleteUserAccounts"),
        DISABLE_SELF_ACCOUNTS("DisableSelfAccounts"),
        DISABLE_USER_ACCOUNT("DisableUserAccount"),
        ENABLE_SELF_ACCOUNTS("EnableSelfAccounts"),
        ENABLE_USER_ACCOUNT("EnableUserAccount"),
        MODIFY("Modify"),
        MODIFY_ADMIN_USER("ModifyAdminUser"),
        MODIFY_PROXY_USER("ModifyProxyUser"),
        MODIFY_ROLES("ModifyRoles"),
        MODIFY_SELF_ACCOUNTS("ModifySelfAccounts"),
        MODIFY_SELF_ENTITLEMENTS("ModifySelfEntitlements"),
        MODIFY_SELF_ROLES("ModifySelfRoles"),
        MODIFY_USER_ACCOUNT("ModifyUserAccount"),
        MODIFY_USER_ENTITLEMENT("ModifyUserEntitlement"),
        SELF_ADD_PROXY("SelfAddProxy"),
        SELF_DELETE_PROXY("SelfDeleteProxy"),
        SELF_MODIFY("SelfModify"),
        SELF_MODIFY_PROXY("SelfModifyProxy"),
        SELF_VIEW_PROXY("SelfViewProxy"),
        SELF_VIEW_REQUESTS("SelfViewRequests"),
        SELF_VIEW_SEARCH("SelfViewSearch"),
        VIEW_ADMIN_USER("ViewAdminUser"),
        VIEW_ENTITLEMENTS("ViewEntitlements"),
        VIEW_PROXY_USER("ViewProxyUser"),
        VIEW_REQUESTS("ViewRequests"),
        VIEW_ROLES("ViewRoles"),
        VIEW_SEARCH("ViewSearch"),
        VIEW_SELF_ACCOUNTS("ViewSelfAccounts"),
        VIEW_SELF_ADMINROLES("ViewSelfAdminroles"),
        VIEW_SELF_ENTITLEMENTS("ViewSelfEntitlements"),
        VIEW_SELF_ROLES("ViewSelfRoles"),
        VIEW_USER_ACCOUNT("ViewUserAccount");

        private final String id;

        private UserActions(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Each of the three member actions has a SELF_ counterpart with its own id, e.g. ADD_MEMBERS
     * is "AddMembers" and SELF_ADD_MEMBERS is "SelfAddMembers".
     */
    public static enum RoleActions implements Actions {
        ADD_MEMBERS("AddMembers"),
        DELETE_MEMBERS("DeleteMembers"),
        MODIFY_MEMBERS("ModifyMembers"),
        SELF_ADD_MEMBERS("SelfAddMembers"),
        SELF_DELETE_MEMBERS("SelfDeleteMembers"),
        SELF_MODIFY_MEMBERS("SelfModifyMembers");

        private final String id;

        private RoleActions(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * VIEW_SEARCH here has the same id as in UserActions, AdminRoleActions and AccessPolicyActions
     * but is a distinct enum constant, so == and equals between them are false even though getId
     * matches.
     */
    public static enum OrganizationActions implements Actions {
        ADD_ADMIN("AddAdmin"),
        DELETE_ADMIN("DeleteAdmin"),
        MODIFY_ADMIN("ModifyAdmin"),
        VIEW_ADMIN("ViewAdmin"),
        VIEW_SEARCH("ViewSearch");

        private final String id;

        private OrganizationActions(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Only modify, provision and revoke have SELF_ counterparts; enabling, disabling and changing
     * an account password do not.
     */
    public static enum ApplicationInstanceActions implements Actions {
        DISABLE_ACCOUNT("DisableAccount"),
        ENABLE_ACCOUNT("EnableAccount"),
        MODIFY_ACCOUNT("ModifyAccount"),
        MODIFY_ACCOUNT_PASSWORD("ModifyAccountPassword"),
        PROVISION("Provision"),
        REVOKE_ACCOUNT("RevokeAccount"),
        SELF_MODIFY_ACCOUNT("SelfModifyAccount"),
        SELF_PROVISION("SelfProvision"),
        SELF_REVOKE_ACCOUNT("SelfRevokeAccount");

        private final String id;

        private ApplicationInstanceActions(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Grant, modify and revoke each have a SELF_ counterpart with its own id.
     */
    public static enum EntitlementActions implements Actions {
        GRANT_ENTITLEMENT("GrantEntitlement"),
        MODIFY_ENTITLEMENT("ModifyEntitlement"),
        REVOKE_ENTITLEMENT("RevokeEntitlement"),
        SELF_GRANT_ENTITLEMENT("SelfGrantEntitlement"),
        SELF_MODIFY_ENTITLEMENT("SelfModifyEntitlement"),
        SELF_REVOKE_ENTITLEMENT("SelfRevokeEntitlement");

        private final String id;

        private EntitlementActions(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * A single constant, still an enum so it can be passed wherever Actions is expected.
     */
    public static enum CatalogActions implements Actions {
        ADMIN_SEARCH_CATALOG_ITEM("AdminSearchCatalogItem");

        private final String id;

        private CatalogActions(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Unlike the other action enums, its name ties it to no one resource type.
     */
    public static enum CommonActions implements Actions {
        VIEW_SEARCH_ENTITY("ViewSearchEntity");

        private final String id;

        private CommonActions(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Its only action shares the id "ViewSearch" with three other enums.
     */
    public static enum AccessPolicyActions implements Actions {
        VIEW_SEARCH("ViewSearch");

        private final String id;

        private AccessPolicyActions(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /** Obligations an allowed access comes with. */
    public static enum Obligations {
        /**
         * AuthorizationResult keeps obligations in a map keyed by String, so a lookup passes the
         * id: getObligation(Obligations.APPROVAL_REQUIRED.getId()) looks up "ApprovalRequired".
         */
        APPROVAL_REQUIRED("ApprovalRequired"),
        ORGANIZATION_SCOPE("OrganizationScope");

        private final String id;

        private Obligations(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /** The access a context (request, certification, application instance) grants. */
    public static enum OperationContextAppRoles {
        /**
         * Compared through getId as written, e.g. ACCESSPOLICY_CONTEXT_VIEWER is
         * "AccesspolicyContextViewer".
         */
        NO_ACCESS("NoAccess"),
        ACCESSPOLICY_CONTEXT_VIEWER("AccesspolicyContextViewer");

        private final String id;

        private OperationContextAppRoles(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /** Attributes of the target of an access check that policies look at. */
    public static enum ResourceSecurityAttributes {
        /**
         * Only attribute names live here, each used through getId as a string key; no values or
         * value types are fixed by this enum.
         */
        IS_SELF_ACTION("IsSelfAction"),
        RESOURCE_ORGANIZATION_DIRECT("ResourceOrganizationDirect"),
        RESOURCE_ORGANIZATION_WITH_PARENTS("ResourceOrganizationWithParents"),
        RESOURCE_PUBLISHED_ORGANIZATIONS_WITH_HIERARCHY("ResourcePublishedOrganizationsWithHierarchy"),
        RESOURCE_PUBLISHED_ORGANIZATIONS_WITH_PARENTS("ResourcePublishedOrganizationsWithParents"),
        RESOURCE_PUBLISHED_TO_ALL_DIRECT_ORGANIZATIONS("ResourcePublishedToAllDirectOrganizations"),
        RESOURCE_USER_ORGANIZATIONS("ResourceUserOrganizations"),
        RESOURCE_USER_ORGANIZATIONS_WITH_PARENTS("ResourceUserOrganizationsWithParents"),
        USER_MANAGEMENT_CHAIN("UserManagementChain");

        private final String id;

        private ResourceSecurityAttributes(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /** Why an access check on a beneficiary and target entity was denied. */
    public static enum DenialReason {
        /**
         * AuthorizationResult.getReason returns one of these on a denial; each names one pair out
         * of requestor, beneficiary and target entity.
         */
        BENEFICIARY_ON_TARGET_ENTITY("BeneficiaryOnTargetEntity"),
        REQUESTOR_ON_BENEFICIARY("RequestorOnBeneficiary"),
        REQUESTOR_ON_TARGET_ENTITY("RequestorOnTargetEntity");

        private final String id;

        private DenialReason(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /** The shipped admin roles, by the name their ADMIN_ROLE row has. */
    public static enum AdminRole {
        /**
         * Shares its simple name with the persisted class
         * oracle.iam.platform.authopss.vo.AdminRole, so code using both must qualify one; the two
         * are linked only by the name string here matching a role's stored name.
         */
        SYSTEM_ADMINISTRATOR("SystemAdministrator"),
        SYSTEM_CONFIGURATOR("SystemConfigurator"),
        CERTIFICATION_ADMINISTRATOR("CertificationAdministrator"),
        APP_INSTANCE_ADMINISTRATOR("AppInstanceAdministrator"),
        USER_ADMINISTRATOR("UserAdministrator"),
        ROLE_ADMINISTRATOR("RoleAdministrator"),
        ORGANIZATION_ADMINISTRATOR("OrganizationAdministrator");

        /**
         * Unlike the other enums, this string is read through getAdminRoleName, not getId.
         */
        private final String adminRoleName;

        private AdminRole(String adminRoleName) {
            this.adminRoleName = adminRoleName;
        }

        public String getAdminRoleName() {
            return adminRoleName;
        }
    }

    /**
     * For each scoped admin role, the security attribute that carries the organizations a member
     * holds the role in.
     */
    public static enum OrganizationScopingSecurityAttributes {
        /**
         * Only four of the seven roles have a scoping attribute; SYSTEM_ADMINISTRATOR,
         * SYSTEM_CONFIGURATOR and CERTIFICATION_ADMINISTRATOR have none. Each id is the role name
         * plus "Orgs", e.g. USER_ADMINISTRATOR gives "UserAdministratorOrgs".
         */
        USER_ADMINISTRATOR_ORGS("UserAdministratorOrgs", AdminRole.USER_ADMINISTRATOR),
        ROLE_ADMINISTRATOR_ORGS("RoleAdministratorOrgs", AdminRole.ROLE_ADMINISTRATOR),
        ORGANIZATION_ADMINISTRATOR_ORGS("OrganizationAdministratorOrgs", AdminRole.ORGANIZATION_ADMINISTRATOR),
        APP_INSTANCE_ADMINISTRATOR_ORGS("AppInstanceAdministratorOrgs", AdminRole.APP_INSTANCE_ADMINISTRATOR);

        private final String id;
        /**
         * Holds the AdminRole constant, not its name, so a change to a role's name reaches
         * getSecAdminRoleName without touching this enum.
         */
        private final AdminRole secAdminRole;

        private OrganizationScopingSecurityAttributes(String id, AdminRole secAdminRole) {
            this.id = id;
            this.secAdminRole = secAdminRole;
        }

        public String getId() {
            return id;
        }

        /**
         * Returns the role's name string, not the constant: ROLE_ADMINISTRATOR_ORGS gives
         * "RoleAdministrator".
         */
        public String getSecAdminRoleName() {
            return secAdminRole.getAdminRoleName();
        }
    }
}
