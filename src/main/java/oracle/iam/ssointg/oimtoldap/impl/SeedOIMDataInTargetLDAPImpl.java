/*
 * Each public operation takes user or role keys, looks up what it needs afresh and keeps no state
 * between calls. Directory entries are always found through entry, a connector search by __NAME__
 * that keeps the first hit. Roles reach their group through entitlements and then group, so a role
 * without an entitlement on the target fails every role operation. Each public method wraps helper
 * failures, such as their IllegalStateException or the search's own exception, in its own checked
 * exception type. Where a method throws that type directly, a separate catch rethrows it
 * unwrapped.
 */
package oracle.iam.ssointg.oimtoldap.impl;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;

import oracle.iam.connectors.icfcommon.FieldMapping;
import oracle.iam.connectors.icfcommon.ResourceConfig;
import oracle.iam.connectors.icfcommon.util.ConnectorFacadeOperationsUtil;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderLookupResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderSearchResult;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.exception.EntitlementInstanceNotFoundException;
import oracle.iam.provisioning.spi.DOBProvisioningUtil;
import oracle.iam.provisioning.util.ProvisioningUtil;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.AccountData;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.Entitlement;
import oracle.iam.provisioning.vo.EntitlementInstance;
import oracle.iam.provisioning.vo.FormField;
import oracle.iam.provisioning.vo.FormInfo;
import oracle.iam.ssointg.api.SSOIntegrationConstants;
import oracle.iam.ssointg.oimtoldap.api.SeedOIMDataInTargetLDAP;
import oracle.iam.ssointg.oimtoldap.exception.LDAPRoleCreationException;
import oracle.iam.ssointg.oimtoldap.exception.LDAPRoleHierarchyCreationException;
import oracle.iam.ssointg.oimtoldap.exception.LDAPRoleMembershipCreationException;
import oracle.iam.ssointg.oimtoldap.exception.LDAPUserCreationException;
import oracle.iam.ssointg.util.ConnectorLDAPUtil;
import oracle.iam.ssointg.util.SSOIntegrationUtil;

import org.identityconnectors.framework.common.objects.AttributeBuilder;
import org.identityconnectors.framework.common.objects.ObjectClass;
import org.identityconnectors.framework.common.objects.Uid;

/**
 * Seeds the program's users and roles in the single sign-on target's directory, through the
 * target's application instance. A user gets an account on it (its form filled from the user's
 * attributes by the lookup Lookup.OAMOIM.OID.User) unless it has one; once the directory holds the
 * account's entry (found by the account's name, the form field the target's provisioning attribute
 * map gives __NAME__) the user keeps the entry's DN and unique id as its LDAP DN and LDAP GUID. A
 * role's group in the directory is the target's entitlement for the role: the role keeps the
 * group's DN and unique id; a member of the role is granted the entitlement on its account; a
 * role's child role's group is added to the members of the role's group in the directory. Users
 * and roles are named by their keys.
 */
public class SeedOIMDataInTargetLDAPImpl implements SeedOIMDataInTargetLDAP {

    /**
     * Name of the per-object-type lookup in the connector's resource config whose entries
     * FieldMapping turns into field label and attribute name pairs; formValue reads it to find the
     * account field that holds __NAME__.
     */
    private static final String PROVISIONING_ATTRIBUTE_MAP = "Provisioning Attribute Map";

    /**
     * Makes sure the user has an account on the target, then copies the directory entry's dn and
     * orclguid onto the user as LDAP DN and LDAP GUID. An existing account is reused, so a call
     * that failed because the entry was not yet in the directory can be repeated without
     * provisioning again, as far as getTargetLDAPAccountProvisionedToUser finds the earlier
     * account.
     */
    public void createUserInLDAP(String userKey, boolean fromThinClient) throws LDAPUserCreationException {
        try {
            ApplicationInstance appInstance = SSOIntegrationUtil.getSSOTargetAppInstance();
            User user = Platform.getService(UserManager.class).getDetails(userKey, null, false);
            Account account = SSOIntegrationUtil.getTargetLDAPAccountProvisionedToUser(user.getLogin());
            long orcKey;
            if (null == account) {
                FormInfo form = appInstance.getAccountForm();
                Map<String, Object> data = new HashMap<String, Object>();
                // Builds the form data from the user-to-form field map; attributes the user lacks
                // are left out rather than written as null.
                for (Map.Entry<String, String> field : SSOIntegrationUtil.getOIMAttrToUDFieldMap("User").entrySet()) {
                    if (null != user.getAttribute(field.getKey())) {
                        data.put(field.getValue(), user.getAttribute(field.getKey()));
                    }
                }
                // When the process form has an IT resource field, it gets the application
                // instance's IT resource key as its decimal string, for example 21 becomes "21".
                String itResourceField = ProvisioningUtil.getITResourceFieldFromProcesssForm(form.getFormKey());
                if (null != itResourceField && !itResourceField.isEmpty()) {
                    data.put(itResourceField, String.valueOf(appInstance.getItResourceKey()));
                }
                // A blank account carrying only its application instance and form data; provision
                // returns the new account's key, which getProcessInstanceKey turns into the
                // orc_key used to read the form below.
                Account newAccount = new Account(null, null, null, null);
                newAccount.setAppInstance(appInstance);
                newAccount.setAccountData(new AccountData(String.valueOf(form.getFormKey()), null, data));
                long accountKey = Platform.getService(ProvisioningService.class).provision(user.getLogin(), newAccount);
                orcKey = DOBProvisioningUtil.getProcessInstanceKey(accountKey);
            } else {
                // An existing account carries its process instance key as a string, parsed here
                // into the same orc_key.
                orcKey = Long.parseLong(account.getProcessInstanceKey());
            }
            // Reads the account's __NAME__ form field for this orc_key; a null name, from no field
            // mapping to __NAME__ or a missing form row, skips the search and ends in the
            // exception below.
            String name = formValue(appInstance.getAccountForm(), "User", "__NAME__", orcKey);
            Map<String, Object> entry = null == name ? null : entry("User", name);
            if (null == entry) {
                // Thrown directly, so the first catch rethrows it as is instead of wrapping it
                // again.
                throw new LDAPUserCreationException("The entry of user " + user.getLogin() + " is not in the directory yet");
            }
            // A User built from the key alone carries only the two attributes set here, so the
            // modify request names just these two.
            User changed = new User(userKey);
            changed.setAttribute("LDAP DN", entry.get("dn"));
            changed.setAttribute("LDAP GUID", entry.get("orclguid"));
            Platform.getService(UserManager.class).modify(changed);
        } catch (LDAPUserCreationException e) {
            throw e;
        } catch (Exception e) {
            throw new LDAPUserCreationException("User " + userKey + " could not be seeded in the directory", e);
        }
    }

    /**
     * Finds the directory group of the role's first entitlement and stores its dn and orclguid on
     * the role through the role manager; any failure, including a missing entitlement or group,
     * becomes LDAPRoleCreationException.
     */
    public void createRoleInLDAP(String roleKey, boolean fromThinClient) throws LDAPRoleCreationException {
        try {
            Map<String, Object> group = group(roleKey);
            Role changed = new Role(roleKey);
            changed.setAttribute(RoleManagerConstants.ROLE_LDAP_DN, group.get("dn"));
            changed.setAttribute(RoleManagerConstants.ROLE_LDAP_GUID, group.get("orclguid"));
            Platform.getService(RoleManager.class).modify(changed);
        } catch (Exception e) {
            throw new LDAPRoleCreationException("Role " + roleKey + " could not be seeded in the directory", e);
        }
    }

    /**
     * Grants the user's target account each entitlement of the role that it does not hold yet, so
     * repeated calls grant nothing twice; a user without a target account gets the method's own
     * exception, which the first catch passes through unwrapped.
     */
    public void addRoleMembershipInLDAP(String roleKey, String userKey, boolean fromThinClient)
            throws LDAPRoleMembershipCreationException {
        try {
            String login = Platform.getService(UserManager.class).getDetails(userKey, null, false).getLogin();
            Account account = SSOIntegrationUtil.getTargetLDAPAccountProvisionedToUser(login);
            if (null == account) {
                throw new LDAPRoleMembershipCreationException("User " + userKey + " has no account in the directory");
            }
            ProvisioningService provisioning = Platform.getService(ProvisioningService.class);
            for (Entitlement entitlement : entitlements(roleKey)) {
                if (!granted(provisioning, account, entitlement)) {
                    EntitlementInstance grant = new EntitlementInstance();
                    grant.setAccountKey(Long.parseLong(account.getAccountID()));
                    grant.setEntitlement(entitlement);
                    provisioning.grantEntitlement(grant);
                }
            }
        } catch (LDAPRoleMembershipCreationException e) {
            throw e;
        } catch (Exception e) {
            throw new LDAPRoleMembershipCreationException("User " + userKey + " could not be made a member of role " + roleKey
                    + " in the directory", e);
        }
    }

    /**
     * Adds the child role's group to the parent role's group in the directory by calling the group
     * connector directly, not through provisioning.
     */
    public void addRoleHierarchyInLDAP(String parentRoleKey, String childRoleKey, boolean fromThinClient)
            throws LDAPRoleHierarchyCreationException {
        try {
            Map<String, Object> parent = group(parentRoleKey);
            Map<String, Object> child = group(childRoleKey);
            // DirectoryType.AD uses member and every other type uniqueMember; for example OID
            // gives uniqueMember.
            String memberAttribute = SSOIntegrationConstants.DirectoryType.AD == SSOIntegrationUtil.getDirectoryType()
                    ? "member" : "uniqueMember";
            ResourceConfig config = ConnectorFacadeOperationsUtil.getResourceConfig(SSOIntegrationUtil.getSSOITResourceNameForGroup(),
                    null, SSOIntegrationUtil.getSSOApplicationName(), SSOIntegrationUtil.getDatabase());
            // The parent group is addressed by its orclguid as the connector Uid, and the child
            // group's dn is added as one more value of the member attribute, leaving existing
            // members in place.
            ConnectorFacadeOperationsUtil.getConnectorFacade(config).addAttributeValues(ObjectClass.GROUP,
                    new Uid((String) parent.get("orclguid")),
                    Collections.singleton(AttributeBuilder.build(memberAttribute, child.get("dn"))), null);
        } catch (Exception e) {
            throw new LDAPRoleHierarchyCreationException("Role " + childRoleKey + " could not be made a child of role "
                    + parentRoleKey + " in the directory", e);
        }
    }

    /** The target's entitlements for the role, of which there must be one at least. */
    private static List<Entitlement> entitlements(String roleKey) throws Exception {
        // Looks the role up by key for its name, because entitlements are found by role name; an
        // empty result becomes IllegalStateException, which each public caller wraps.
        String roleName = Platform.getService(RoleManager.class).getDetails(roleKey, null).getName();
        List<Entitlement> entitlements = SSOIntegrationUtil.getEntitlementForRole(roleName);
        if (entitlements.isEmpty()) {
            throw new IllegalStateException("The directory has no group of role " + roleName);
        }
        return entitlements;
    }

    /** The directory entry of the role's group: the group its first entitlement names. */
    private static Map<String, Object> group(String roleKey) throws Exception {
        // Only the first entitlement is used; its code goes through getDNWithoutITResourceKey to
        // give the DN that is then searched for as the group's __NAME__.
        String dn = SSOIntegrationUtil.getDNWithoutITResourceKey(entitlements(roleKey).get(0).getEntitlementCode());
        Map<String, Object> group = entry("Group", dn);
        if (null == group) {
            throw new IllegalStateException("The directory has no group " + dn);
        }
        return group;
    }

    /**
     * Tells granted from not granted by whether getEntitlementInstance throws
     * EntitlementInstanceNotFoundException; any other exception propagates instead of meaning
     * false.
     */
    private static boolean granted(ProvisioningService provisioning, Account account, Entitlement entitlement) throws Exception {
        try {
            provisioning.getEntitlementInstance(Long.parseLong(account.getAccountID()), entitlement.getEntitlementKey());
            return true;
        } catch (EntitlementInstanceNotFoundException e) {
            return false;
        }
    }

    /** The entry of the object type with the name in the target (its dn and unique id), or null. */
    private static Map<String, Object> entry(String objectType, String name) throws Exception {
        // Searches the connector by exact __NAME__ equality; on FAILURE it throws the result's own
        // exception, and of several hits only the first is returned, as its attribute map.
        DataProviderSearchResult result = ConnectorLDAPUtil.search(objectType,
                new SearchCriteria("__NAME__", name, SearchCriteria.Operator.EQUAL));
        if (DataProviderResult.Status.FAILURE == result.getStatus()) {
            throw result.getException();
        }
        return result.getResultSet().isEmpty() ? null : ((DataProviderLookupResult) result.getResultSet().get(0)).getResult();
    }

    /** The value on the account's form of the field the target's provisioning attribute map gives the attribute. */
    private static String formValue(FormInfo form, String objectType, String attribute, long orcKey) throws Exception {
        // Always reads the config of the user IT resource, whatever the object type.
        ResourceConfig config = ConnectorFacadeOperationsUtil.getResourceConfig(SSOIntegrationUtil.getSSOITResourceName(), null,
                SSOIntegrationUtil.getSSOApplicationName(), SSOIntegrationUtil.getDatabase());
        // Checks every mapping against every form field; the first pair whose attribute name
        // equals the requested attribute and whose field label matches the form field's label
        // decides the column, and no match gives null.
        for (Map.Entry<String, String> mapping : config.getObjectTypeLookup(objectType, PROVISIONING_ATTRIBUTE_MAP).toMap().entrySet()) {
            FieldMapping fieldMapping = new FieldMapping(mapping.getKey(), mapping.getValue());
            for (FormField field : form.getFormFields()) {
                if (attribute.equals(fieldMapping.getAttributeName()) && field.getLabel().equals(fieldMapping.getFieldLabel())) {
                    PreparedStatementUtil statement = new PreparedStatementUtil();
                    // Table and column names come from the form's metadata and are joined into the
                    // SQL; only the orc_key is bound as a parameter.
                    statement.setStatement(SSOIntegrationUtil.getDatabase(), "select " + field.getName() + " from "
                            + form.getName() + " where orc_key = ?");
                    statement.setLong(1, orcKey);
                    statement.execute();
                    tcDataSet row = statement.getDataSet();
                    // No form row for this orc_key gives null, like a missing mapping; otherwise
                    // the first row's value is returned.
                    if (row.getRowCount() == 0) {
                        return null;
                    }
                    row.goToRow(0);
                    return row.getString(field.getName());
                }
            }
        }
        return null;
    }
}
