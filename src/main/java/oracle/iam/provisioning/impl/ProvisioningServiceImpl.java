/*
 * Implements the provisioning service for accounts, entitlement grants and roles provisioned to
 * organizations, calling the provisioning data objects and running some SQL directly. Public
 * methods first turn a user login into a user key, or load the account by key, and check its
 * status. When they need the legacy client, they open it with CommonUtil.beginLegacyAuth and log
 * it out in a finally block. Most failures come out as GenericProvisioningException with the
 * FAILED code, through failure. Bulk methods call the single-item method for each item and then
 * throw one BulkProvisioningException that lists every failure. recordGrants keeps ENT_ASSIGN in
 * line with the rows of the account's entitlement child forms after child data changes.
 */
package oracle.iam.provisioning.impl;

import Thor.API.Operations.tcFormInstanceOperationsIntf;
import Thor.API.Operations.tcOrganizationOperationsIntf;
import Thor.API.Operations.tcUserOperationsIntf;
import Thor.API.Exceptions.tcOrganizationNotFoundException;

import com.selmedor.xl.dataobj.APIUtils;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.util.XLDatabase;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.platform.OIMInternalClient;
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.Platform;
import oracle.iam.provisioning.api.ApplicationInstanceService;
import oracle.iam.provisioning.api.ProvisioningConstants;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.exception.AccountNotFoundException;
import oracle.iam.provisioning.exception.ApplicationInstanceNotFoundException;
import oracle.iam.provisioning.exception.BulkProvisioningException;
import oracle.iam.provisioning.exception.EntitlementAlreadyProvisionedException;
import oracle.iam.provisioning.exception.EntitlementInstanceNotFoundException;
import oracle.iam.provisioning.exception.EntitlementNotFoundException;
import oracle.iam.provisioning.exception.EntitlementNotProvisionedException;
import oracle.iam.provisioning.exception.GenericEntitlementServiceException;
import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.exception.ImproperAccountStateException;
import oracle.iam.provisioning.exception.UserNotFoundException;
import oracle.iam.provisioning.resources.LRB;
import oracle.iam.provisioning.spi.DOBProvisioningUtil;
import oracle.iam.provisioning.util.CommonUtil;
import oracle.iam.provisioning.util.ProvisioningUtil;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.AccountData;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.Entitlement;
import oracle.iam.provisioning.vo.EntitlementInstance;
import oracle.iam.provisioning.vo.FormInfo;
import oracle.iam.ssointg.util.SSOIntegrationUtil;

/**
 * Accounts and entitlement grants of users, on the provisioning data objects: an account is the
 * user's object instance (OIU) with its provisioning process (ORC) and process form; an
 * entitlement grant is a row of a child form of that process form, recorded in ENT_ASSIGN.
 * Users are named by login and handed to the data objects by key.
 */
public class ProvisioningServiceImpl implements ProvisioningService {

    /**
     * Prefix of the first error parameter, which most exceptions built here send in the form
     * "class/method" (for example "...ProvisioningServiceImpl/enable").
     */
    private static final String CLASS_NAME = ProvisioningServiceImpl.class.getName();

    /** The codes of the failures no other code of the program names. */
    private static final String USER_NOT_FOUND = "IAM-4060025";
    /**
     * Raised by checkState with three parameters: class/method, the account ID and the account's
     * current status.
     */
    private static final String IMPROPER_STATE = "IAM-4060026";
    /**
     * Code of the generic failures built by failure, message, checkBulk, checkRole, roleGroup and
     * provision's missing-application-instance check.
     */
    private static final String FAILED = "IAM-4067001";

    /**
     * Mechanism written into ent_assign_prov_mechanism by the four-argument recordGrants when the
     * request key is null or blank.
     */
    private static final String DIRECT_PROVISION = "Direct Provision";
    /**
     * Mechanism written instead when a non-blank request key is present.
     */
    private static final String REQUEST = "Request";

    /** Makes the holder of a removed grant scored again by the next risk aggregation (ends with the grant's table and where clause). */
    private static final String UNSCORE_HOLDER = "update usr set usr_risk_update_date = null where usr_key = (select usr_key from ";

    /** The statuses of an account that exists on its target. */
    private static final List<String> ACTIVE = Arrays.asList(ProvisioningConstants.ObjectStatus.PROVISIONED.getId(),
        ProvisioningConstants.ObjectStatus.ENABLED.getId());

    // ------------------------------------------------------------------ accounts

    /**
     * Orders the application instance's resource for the user. The account data fills the process
     * form; its child data is added to the child forms afterwards. An account that waits for its
     * parent account keeps its data in its PROVISION orchestration, held until it is provisioned:
     * its process, launched once the parent account is provisioned, takes the data from there, and
     * its child data is added once it is provisioned (tcOIU).
     */
    public long provision(String userLogin, Account account)
            throws UserNotFoundException, ApplicationInstanceNotFoundException, AccessDeniedException,
            GenericProvisioningException {
        // The login is resolved before any other check, so an unknown user raises
        // UserNotFoundException even when the account has no application instance.
        String userKey = getUserKey(userLogin, "provision");
        // Refused before the client is opened, with the FAILED code and "appInstance" as the
        // detail.
        if (account.getAppInstance() == null) {
            throw new ApplicationInstanceNotFoundException(FAILED, message("provision", "appInstance"),
                params("provision", "appInstance"));
        }
        // Only the key of the caller's application instance is used. The stored instance is
        // loaded, and ApplicationInstanceNotFoundException propagates unchanged from
        // findAppInstance.
        ApplicationInstance appInstance = findAppInstance(account.getAppInstance().getApplicationInstanceKey());
        // The caller's Account object is changed in place: it now carries the stored instance and
        // the resolved user key, which provisionObject and the held orchestration then read.
        account.setAppInstance(appInstance);
        account.setUserKey(userKey);
        // Opened only after every lookup that can fail, so the finally block logs out exactly the
        // client opened here.
        OIMInternalClient client = CommonUtil.beginLegacyAuth();
        try {
            // Returns the new account key. The status that is read back from that key decides
            // which of the two paths follows.
            long accountKey = DOBProvisioningUtil.provisionObject(client, userKey, account);
            // An account in WAITING status cannot take child data yet. Any other status, such as
            // Provisioned, continues straight to addChildData.
            if (ProvisioningConstants.ObjectStatus.WAITING.getId().equals(getMinimalAccountDetails(accountKey).getAccountStatus())) {
                // The orchestration is post-process only, for operation PROVISION on entity
                // "ApplicationInstance" with the account key as entity ID. It carries the whole
                // Account so the data can be applied later.
                oracle.iam.platform.kernel.vo.Orchestration held = new oracle.iam.platform.kernel.vo.PostProcessOnlyOrchestration("PROVISION",
                    false, new oracle.iam.platform.kernel.vo.EntityOrchestration("ApplicationInstance", String.valueOf(accountKey)), accountKey);
                held.addParameter("Account", account);
                Platform.getService(oracle.iam.platform.kernel.OrchestrationEngine.class).orchestrate(held);
                // Returns without adding child data on this path; the held orchestration carries
                // that data.
                return accountKey;
            }
            // addChildData does nothing when the account data or its child data is null or empty.
            addChildData(client, accountKey, appInstance, account.getAccountData());
            return accountKey;
        } catch (Exception e) {
            // Every exception in the try, including one from the orchestration engine, becomes a
            // GenericProvisioningException; an existing GenericProvisioningException is passed
            // through unchanged.
            throw failure("provision", e);
        } finally {
            client.logout();
        }
    }

    /**
     * Only a Disabled account can be enabled. Any other status raises
     * ImproperAccountStateException before the user operations service is called.
     */
    public void enable(long accountKey) throws AccountNotFoundException, ImproperAccountStateException,
            AccessDeniedException, GenericProvisioningException {
        Account account = getMinimalAccountDetails(accountKey);
        checkState(account, "enable", ProvisioningConstants.ObjectStatus.DISABLED.getId());
        try {
            // The account's user key is parsed here. A parse error or a service failure is wrapped
            // by failure under "enable".
            Platform.getService(tcUserOperationsIntf.class).enableAppForUser(accountKey, Long.parseLong(account.getUserKey()));
        } catch (Exception e) {
            throw failure("enable", e);
        }
    }

    /**
     * Accepts the statuses in ACTIVE, that is Provisioned or Enabled; a Disabled or Revoked
     * account is refused by checkState.
     */
    public void disable(long accountKey) throws AccountNotFoundException, ImproperAccountStateException,
            AccessDeniedException, GenericProvisioningException {
        Account account = getMinimalAccountDetails(accountKey);
        // The list is copied into an array because checkState takes varargs.
        checkState(account, "disable", ACTIVE.toArray(new String[0]));
        try {
            Platform.getService(tcUserOperationsIntf.class).disableAppForUser(accountKey, Long.parseLong(account.getUserKey()));
        } catch (Exception e) {
            throw failure("disable", e);
        }
    }

    /**
     * Writes the account's form data (and child data, whose grants are those of the request it runs
     * for, if any), its service account flag and its validity dates; its application instance and
     * process stay.
     */
    public void modify(Account account) throws AccountNotFoundException, AccessDeniedException, GenericProvisioningException {
        // Parsed outside the try, so a null or non-numeric account ID throws NumberFormatException
        // unwrapped, before any lookup.
        long accountKey = Long.parseLong(account.getAccountID());
        // The stored account supplies the application instance and the service account flag and
        // dates that the caller's values are compared against. A missing account raises
        // AccountNotFoundException here.
        Account current = getMinimalAccountDetails(accountKey);
        OIMInternalClient client = CommonUtil.beginLegacyAuth();
        try {
            // Validation runs before any write, so a rejected account leaves the process form,
            // child forms and grants unchanged.
            DOBProvisioningUtil.validateModifiedAccount(client, account);
            // Process instance key of the account; both the parent form write and the child form
            // write target it.
            long orcKey = DOBProvisioningUtil.getProcessInstanceKey(accountKey);
            ApplicationInstance appInstance = current.getAppInstance();
            AccountData data = account.getAccountData();
            // The parent form is written only when there is a data map and the stored application
            // instance has an account form; otherwise formKey would not exist.
            if (data != null && data.getData() != null && appInstance.getAccountForm() != null) {
                long formKey = appInstance.getAccountForm().getFormKey();
                // Only the map returned by deleteSystemFieldEntries for the account form's name is
                // written, not the caller's map as given.
                Map<String, Object> parentData = ProvisioningUtil.deleteSystemFieldEntries(
                    appInstance.getAccountForm().getName(), data.getData(), null);
                // An empty map, or one that checkIfParentDataContainsITResOnly accepts for this
                // form key, skips the process form write entirely.
                if (!parentData.isEmpty() && !DOBProvisioningUtil.checkIfParentDataContainsITResOnly(parentData, formKey)) {
                    // Decryption runs only when the caller flags the account password as
                    // encrypted, and it uses the form's active version so the right password
                    // fields are matched.
                    if (account.isAccountPasswordEncrypted()) {
                        DOBProvisioningUtil.decryptePasswordFields(client, parentData, formKey,
                            DOBProvisioningUtil.getActiveFormVersion(client, formKey));
                    }
                    DOBProvisioningUtil.setProcessFormData(client, formKey, orcKey, parentData);
                }
            }
            // recordGrants runs only after child data was written. It takes the request key from
            // the context, so grants become REQUEST when one is present and DIRECT_PROVISION
            // otherwise.
            if (data != null && data.getChildData() != null && !data.getChildData().isEmpty()) {
                DOBProvisioningUtil.setChildData(client, orcKey, appInstance, data.getChildData());
                recordGrants(accountKey, null, null, APIUtils.getRequestKeyFromContext());
            }
            // The service account service is called only when the flag actually changes. Sending
            // the same value again makes no call.
            if (account.isServiceAccount() != current.isServiceAccount()) {
                tcUserOperationsIntf users = Platform.getService(tcUserOperationsIntf.class);
                if (account.isServiceAccount()) {
                    users.changeToServiceAccount(accountKey);
                } else {
                    users.changeFromServiceAccount(accountKey);
                }
            }
            // same treats two nulls as equal and compares non-null dates by millisecond time. If
            // either date differs, both dates are written together.
            if (!same(account.getValidFromDate(), current.getValidFromDate())
                || !same(account.getValidToDate(), current.getValidToDate())) {
                DOBProvisioningUtil.setAccountStartAndEndDate(account.getAccountID(), account.getValidFromDate(),
                    account.getValidToDate());
            }
        } catch (AccountNotFoundException e) {
            // Rethrown as is, so the caller sees AccountNotFoundException rather than a wrapped
            // generic failure.
            throw e;
        } catch (Exception e) {
            // All other exceptions, including ones from validation or the service account calls,
            // are wrapped under "modify".
            throw failure("modify", e);
        } finally {
            client.logout();
        }
    }

    public void revoke(long accountKey) throws AccountNotFoundException, AccessDeniedException, GenericProvisioningException {
        // No status check is made: any account that exists is handed to revokeObject with its user
        // key.
        Account account = getMinimalAccountDetails(accountKey);
        try {
            // A non-numeric user key or a service failure is wrapped under "revoke".
            Platform.getService(tcUserOperationsIntf.class).revokeObject(Long.parseLong(account.getUserKey()), accountKey);
        } catch (Exception e) {
            throw failure("revoke", e);
        }
    }

    public List<Account> getAccountsProvisionedToUser(String userLogin)
            throws UserNotFoundException, GenericProvisioningException {
        // Same as the four-argument form with no criteria, no parameters and no details.
        return getAccountsProvisionedToUser(userLogin, null, null, false);
    }

    public List<Account> getAccountsProvisionedToUser(String userLogin, SearchCriteria searchCriteria,
            HashMap<String, Object> parameters, boolean withDetails) throws UserNotFoundException, GenericProvisioningException {
        // The user key is resolved before the client is opened, so an unknown login never opens a
        // client.
        String userKey = getUserKey(userLogin, "getAccountsProvisionedToUser");
        OIMInternalClient client = CommonUtil.beginLegacyAuth();
        try {
            // The result is returned from inside the try; the finally block logs the client out
            // after the list is built.
            return DOBProvisioningUtil.getAccountsProvisionedToUser(client, userKey, searchCriteria, parameters, withDetails);
        } finally {
            client.logout();
        }
    }

    public List<Account> getAccountsProvisionedToUser(String userLogin, SearchCriteria searchCriteria,
            HashMap<String, Object> parameters) throws UserNotFoundException, GenericProvisioningException {
        // Delegates with withDetails false.
        return getAccountsProvisionedToUser(userLogin, searchCriteria, parameters, false);
    }

    public List<Account> getAccountsProvisionedToUser(String userLogin, boolean withDetails)
            throws UserNotFoundException, GenericProvisioningException {
        // Delegates with no criteria or parameters.
        return getAccountsProvisionedToUser(userLogin, null, null, withDetails);
    }

    public Account getAccountDetails(long accountKey) throws AccountNotFoundException, AccessDeniedException,
            GenericProvisioningException {
        // Full details; getMinimalAccountDetails differs only in passing false.
        return getAccount(accountKey, true);
    }

    public Account getMinimalAccountDetails(long accountKey) throws AccountNotFoundException, AccessDeniedException,
            GenericProvisioningException {
        // Used throughout this class to check that an account exists and to read its status, user
        // key and process instance before acting.
        return getAccount(accountKey, false);
    }

    /**
     * Opens and logs out its own client on every call, so callers that loop over keys open one
     * client per key.
     */
    private Account getAccount(long accountKey, boolean withDetails) throws AccountNotFoundException,
            GenericProvisioningException {
        OIMInternalClient client = CommonUtil.beginLegacyAuth();
        try {
            return DOBProvisioningUtil.getAccountDetails(client, accountKey, withDetails);
        } finally {
            client.logout();
        }
    }

    /**
     * The accounts of the keys that name one; the others are left out.
     */
    public List<Account> getAccountDetails(long[] accountKeys) throws GenericProvisioningException {
        // The keys are read in order, and a key given twice appears twice.
        List<Account> accounts = new ArrayList<Account>();
        for (long accountKey : accountKeys) {
            try {
                // Only AccountNotFoundException is skipped. A GenericProvisioningException on any
                // key aborts the whole call and returns nothing.
                accounts.add(getAccount(accountKey, true));
            } catch (AccountNotFoundException e) {
                continue;
            }
        }
        return accounts;
    }

    public List<Account> getUserAccountDetailsInApplicationInstance(String userLogin, long applicationInstanceKey)
            throws UserNotFoundException, ApplicationInstanceNotFoundException, AccessDeniedException,
            GenericProvisioningException {
        // This overload defaults to full details.
        return getUserAccountDetailsInApplicationInstance(userLogin, applicationInstanceKey, true);
    }

    public List<Account> getUserAccountDetailsInApplicationInstance(String userLogin, long applicationInstanceKey,
            boolean withDetails) throws UserNotFoundException, ApplicationInstanceNotFoundException, AccessDeniedException,
            GenericProvisioningException {
        String userKey = getUserKey(userLogin, "getUserAccountDetailsInApplicationInstance");
        // The result is discarded. The call only raises ApplicationInstanceNotFoundException for a
        // key that names no instance, before the client is opened.
        findAppInstance(applicationInstanceKey);
        OIMInternalClient client = CommonUtil.beginLegacyAuth();
        try {
            return DOBProvisioningUtil.getUserAccountDetailsInApplicationInstance(client, userKey, applicationInstanceKey,
                withDetails);
        } finally {
            client.logout();
        }
    }

    public int getNumberOfUserAccounts(String userLogin, long applicationInstanceKey)
            throws UserNotFoundException, ApplicationInstanceNotFoundException, AccessDeniedException,
            GenericProvisioningException {
        // Counts the minimal account list, so it gives 0 when the user has no account in the
        // instance. An unknown user or instance still raises its exception.
        return getUserAccountDetailsInApplicationInstance(userLogin, applicationInstanceKey, false).size();
    }

    public List<Account> getProvisionedAccountsForAppInstance(String applicationInstanceKey, SearchCriteria searchCriteria,
            HashMap<String, Object> parameters) throws GenericProvisioningException, AccessDeniedException {
        // No client is opened and the instance key is not checked; it is passed as a one-element
        // list.
        return DOBProvisioningUtil.getAccountsForAppInstance(Arrays.asList(applicationInstanceKey), searchCriteria,
            parameters);
    }

    public boolean isApplicationInstanceProvisionedToUser(String userLogin, ApplicationInstance applicationInstance)
            throws UserNotFoundException, ApplicationInstanceNotFoundException, GenericProvisioningException,
            AccessDeniedException {
        // The user is resolved before the application instance is looked up, so
        // UserNotFoundException takes precedence.
        String userKey = getUserKey(userLogin, "isApplicationInstanceProvisionedToUser");
        // The key is taken from the stored instance, so an unknown key raises
        // ApplicationInstanceNotFoundException before the check.
        long key = findAppInstance(applicationInstance.getApplicationInstanceKey()).getApplicationInstanceKey();
        return DOBProvisioningUtil.isApplicationInstanceProvisionedToUser(userKey, String.valueOf(key));
    }

    public void changeAccountPassword(long accountKey, char[] password)
            throws AccessDeniedException, AccountNotFoundException, GenericProvisioningException {
        // No account lookup is made first; DOBProvisioningUtil.setAccountPassword receives the key
        // and the password as a String built from the array.
        OIMInternalClient client = CommonUtil.beginLegacyAuth();
        try {
            DOBProvisioningUtil.setAccountPassword(client, accountKey, new String(password));
        } finally {
            client.logout();
        }
    }

    public boolean confirmAccountPassword(long accountKey, char[] password)
            throws AccessDeniedException, AccountNotFoundException, GenericProvisioningException {
        // Gives whatever confirmAccountPassword reports for that key and password.
        OIMInternalClient client = CommonUtil.beginLegacyAuth();
        try {
            return DOBProvisioningUtil.confirmAccountPassword(client, accountKey, new String(password));
        } finally {
            client.logout();
        }
    }

    /**
     * The user's accounts on their targets whose process form has a password field.
     */
    public List<Account> getPasswordResettableAccountsForUser(String userLogin)
            throws UserNotFoundException, GenericProvisioningException {
        // Collects the matching accounts in the order getAccountsProvisionedToUser returns them.
        List<Account> resettable = new ArrayList<Account>();
        // One client serves every form lookup in the loop. The account listing below opens and
        // logs out its own client.
        OIMInternalClient client = CommonUtil.beginLegacyAuth();
        try {
            for (Account account : getAccountsProvisionedToUser(userLogin, null, null, false)) {
                // Parsed for every account before its status is checked.
                long formKey = Long.parseLong(account.getAccountData().getFormKey());
                // The conditions are evaluated left to right, so form metadata is read only for
                // Provisioned or Enabled accounts with a positive form key. An account whose form
                // has no password field is left out.
                if (ACTIVE.contains(account.getAccountStatus()) && formKey > 0 && !DOBProvisioningUtil.getFormPasswordField(
                        client, formKey, DOBProvisioningUtil.getActiveFormVersion(client, formKey)).isEmpty()) {
                    resettable.add(account);
                }
            }
        } finally {
            client.logout();
        }
        return resettable;
    }

    public void changeAccountType(long accountKey, Account.ACCOUNT_TYPE accountType)
            throws AccessDeniedException, AccountNotFoundException, GenericProvisioningException {
        // The account is loaded first, so an unknown key raises AccountNotFoundException before
        // the type change is attempted.
        DOBProvisioningUtil.changeAccountType(getMinimalAccountDetails(accountKey), accountType);
    }

    // ------------------------------------------------------------------ entitlements

    @Deprecated
    public void grantEntitlement(long accountKey, Entitlement entitlement)
            throws AccountNotFoundException, ImproperAccountStateException, EntitlementNotFoundException,
            EntitlementAlreadyProvisionedException, AccessDeniedException, GenericProvisioningException {
        // The instance built here carries only the account key and the entitlement. The grant
        // therefore has no request key, so it is recorded as DIRECT_PROVISION with null validity
        // dates.
        EntitlementInstance instance = new EntitlementInstance();
        instance.setAccountKey(accountKey);
        instance.setEntitlement(entitlement);
        grantEntitlement(instance);
    }

    /**
     * Adds the entitlement's row to the child form of the account's process form and records the
     * grant (made by the instance's request, if any); the account must be on its target
     * (Provisioned or Enabled).
     */
    public void grantEntitlement(EntitlementInstance entitlementInstance)
            throws AccountNotFoundException, ImproperAccountStateException, EntitlementNotFoundException,
            EntitlementAlreadyProvisionedException, AccessDeniedException, GenericProvisioningException {
        // The account's existence and status are checked before the entitlement is looked up or a
        // client is opened.
        Account account = getMinimalAccountDetails(entitlementInstance.getAccountKey());
        checkState(account, "grantEntitlement", ACTIVE.toArray(new String[0]));
        // Only the key of the caller's entitlement is used. The stored entitlement replaces it on
        // the instance, and EntitlementNotFoundException propagates.
        entitlementInstance.setEntitlement(findEntitlement(entitlementInstance.getEntitlement()));
        OIMInternalClient client = CommonUtil.beginLegacyAuth();
        try {
            // The process instance the child row is added under.
            long orcKey = Long.parseLong(account.getProcessInstanceKey());
            String requestKey = entitlementInstance.getRequestKey();
            // The row is added before recordGrants runs. recordGrants scans every entitlement
            // child form of the account, so it also records any other unrecorded rows, all with
            // this instance's dates and request key.
            DOBProvisioningUtil.addChildFormData(client, orcKey, entitlementInstance);
            recordGrants(entitlementInstance.getAccountKey(), entitlementInstance.getValidFromDate(),
                entitlementInstance.getValidToDate(), requestKey);
        } catch (EntitlementAlreadyProvisionedException | GenericProvisioningException e) {
            throw e;
        } catch (Exception e) {
            throw failure("grantEntitlement", e);
        } finally {
            client.logout();
        }
    }

    /**
     * Removes the granted row from the child form and its record.
     */
    public void revokeEntitlement(EntitlementInstance entitlementInstance)
            throws AccountNotFoundException, EntitlementNotProvisionedException, AccessDeniedException,
            GenericProvisioningException {
        // getGrant confirms that the account exists, when one is given, and that the instance key
        // names a recorded grant of that account. Either failure stops the call before the client
        // is opened.
        EntitlementInstance granted = getGrant(entitlementInstance, "revokeEntitlement");
        OIMInternalClient client = CommonUtil.beginLegacyAuth();
        try {
            // The child form row is removed before the ENT_ASSIGN record is touched.
            DOBProvisioningUtil.removeChildFormData(client, granted);
            // Must run before the delete below, because its subquery finds the holder through the
            // ENT_ASSIGN row being removed.
            update(UNSCORE_HOLDER + "ent_assign where ent_assign_key = ?)", granted.getEntitlementInstanceKey());
            // Removes only the grant of this key; other grants of the same account stay.
            update("delete from ent_assign where ent_assign_key = ?", granted.getEntitlementInstanceKey());
        } catch (EntitlementNotProvisionedException | GenericProvisioningException e) {
            throw e;
        } catch (Exception e) {
            throw failure("revokeEntitlement", e);
        } finally {
            client.logout();
        }
    }

    /**
     * Writes the instance's child form values into the granted row, and its validity dates and
     * status into the grant.
     */
    public void updateEntitlement(EntitlementInstance entitlementInstance)
            throws AccountNotFoundException, EntitlementNotFoundException, AccessDeniedException,
            GenericProvisioningException {
        EntitlementInstance granted;
        try {
            // Reuses the grant lookup that revoke uses.
            granted = getGrant(entitlementInstance, "updateEntitlement");
        } catch (EntitlementNotProvisionedException e) {
            // Keeps the error code, message, data and cause of the original, but raises the
            // exception type that updateEntitlement declares.
            throw new EntitlementNotFoundException(e.getErrorCode(), e.getMessage(), e.getErrorData(), e);
        }
        OIMInternalClient client = CommonUtil.beginLegacyAuth();
        try {
            // The child form row is rewritten only when values are given, and they are set on the
            // stored grant so its own keys and account are used.
            if (entitlementInstance.getChildFormValues() != null && !entitlementInstance.getChildFormValues().isEmpty()) {
                granted.setChildFormValues(entitlementInstance.getChildFormValues());
                DOBProvisioningUtil.updateChildFormData(client, granted);
            }
            // Dates and status are copied as given, null included, and are always written, even
            // when no child form values were given.
            granted.setValidFromDate(entitlementInstance.getValidFromDate());
            granted.setValidToDate(entitlementInstance.getValidToDate());
            granted.setStatus(entitlementInstance.getStatus());
            DOBProvisioningUtil.updateEntitlementInstance(granted);
        } catch (GenericProvisioningException e) {
            throw e;
        } catch (Exception e) {
            throw failure("updateEntitlement", e);
        } finally {
            client.logout();
        }
    }

    @Deprecated
    public void grantEntitlements(long accountKey, List<Entitlement> entitlements) throws BulkProvisioningException {
        // Builds one instance per entitlement with only the account key set, then delegates to the
        // bulk method.
        List<EntitlementInstance> instances = new ArrayList<EntitlementInstance>();
        for (Entitlement entitlement : entitlements) {
            EntitlementInstance instance = new EntitlementInstance();
            instance.setAccountKey(accountKey);
            instance.setEntitlement(entitlement);
            instances.add(instance);
        }
        grantEntitlements(instances);
    }

    public void grantEntitlements(List<EntitlementInstance> entitlementInstances) throws BulkProvisioningException {
        // Each instance is tried on its own, so a failure does not stop the rest, and earlier
        // grants stay in place.
        List<String> failed = new ArrayList<String>();
        for (EntitlementInstance instance : entitlementInstances) {
            try {
                grantEntitlement(instance);
            } catch (Exception e) {
                // Each failure is recorded as "description: message". For example, an instance
                // with key 0, account 12 and entitlement 7 gives "12/7: ...".
                failed.add(describe(instance) + ": " + e.getMessage());
            }
        }
        // Throws once, after every instance was tried, when at least one failed; otherwise returns
        // normally.
        checkBulk("grantEntitlements", failed);
    }

    public void revokeEntitlements(List<EntitlementInstance> entitlementInstances) throws BulkProvisioningException {
        // Same pattern as grantEntitlements: each revoke is tried independently and failures are
        // collected.
        List<String> failed = new ArrayList<String>();
        for (EntitlementInstance instance : entitlementInstances) {
            try {
                revokeEntitlement(instance);
            } catch (Exception e) {
                failed.add(describe(instance) + ": " + e.getMessage());
            }
        }
        // One BulkProvisioningException lists every failed revoke.
        checkBulk("revokeEntitlements", failed);
    }

    public void updateEntitlements(List<EntitlementInstance> entitlementInstances) throws BulkProvisioningException {
        // Same pattern for updates; successful updates are not undone when a later one fails.
        List<String> failed = new ArrayList<String>();
        for (EntitlementInstance instance : entitlementInstances) {
            try {
                updateEntitlement(instance);
            } catch (Exception e) {
                failed.add(describe(instance) + ": " + e.getMessage());
            }
        }
        // Throws only if the failure list is non-empty.
        checkBulk("updateEntitlements", failed);
    }

    public List<EntitlementInstance> getEntitlementInstanceForEntitlement(Entitlement entitlement,
            SearchCriteria searchCriteria, HashMap<String, Object> entitlementValues)
            throws GenericProvisioningException, AccessDeniedException, EntitlementNotFoundException,
            GenericEntitlementServiceException {
        // The entitlement is resolved to its stored key first, so an unknown key raises
        // EntitlementNotFoundException.
        long key = findEntitlement(entitlement).getEntitlementKey();
        return DOBProvisioningUtil.getEntitlementInstanceForEntitlement(key, searchCriteria, entitlementValues);
    }

    public EntitlementInstance getEntitlementInstance(long entitlementInstanceKey)
            throws AccessDeniedException, EntitlementInstanceNotFoundException, GenericProvisioningException {
        // Delegates without a client; a missing key raises EntitlementInstanceNotFoundException.
        return DOBProvisioningUtil.getEntitlementInstance(entitlementInstanceKey);
    }

    public EntitlementInstance getEntitlementInstance(long accountKey, long entitlementKey)
            throws AccessDeniedException, EntitlementInstanceNotFoundException, GenericProvisioningException {
        // Grants are found by account and entitlement pair. When several rows match, getLong reads
        // the first row returned.
        tcDataSet ds = query("select ent_assign_key from ent_assign where oiu_key = ? and ent_list_key = ?", accountKey,
            entitlementKey);
        // With no match, the detail parameter joins the two keys, for example "12/7".
        if (rows(ds) == 0) {
            Serializable[] params = { CLASS_NAME + "/getEntitlementInstance", accountKey + "/" + entitlementKey };
            throw new EntitlementInstanceNotFoundException("IAM-4067026", LRB.DEFAULT.getString("IAM-4067026", params),
                params);
        }
        // The stored grant is loaded by the key found.
        return DOBProvisioningUtil.getEntitlementInstance(getLong(ds, "ent_assign_key"));
    }

    /**
     * The instances of the keys that name one; the others are left out.
     */
    public List<EntitlementInstance> getEntitlementInstances(long[] entitlementInstanceKeys)
            throws GenericProvisioningException {
        // Keys that name no instance are skipped; any other failure aborts the whole call.
        List<EntitlementInstance> instances = new ArrayList<EntitlementInstance>();
        for (long key : entitlementInstanceKeys) {
            try {
                instances.add(DOBProvisioningUtil.getEntitlementInstance(key));
            } catch (EntitlementInstanceNotFoundException e) {
                continue;
            }
        }
        return instances;
    }

    public List<EntitlementInstance> getEntitlementsForUser(String userLogin)
            throws UserNotFoundException, GenericProvisioningException {
        // No criteria and no entitlement values.
        return getEntitlementsForUser(userLogin, null, null);
    }

    public List<EntitlementInstance> getEntitlementsForUser(String userLogin, SearchCriteria searchCriteria,
            HashMap<String, Object> entitlementValues) throws UserNotFoundException, GenericProvisioningException {
        // The user key is resolved first, so an unknown login raises UserNotFoundException before
        // the search.
        return DOBProvisioningUtil.getEntitlementsForUser(getUserKey(userLogin, "getEntitlementsForUser"), searchCriteria,
            entitlementValues);
    }

    public boolean isEntitlementProvisionedToUser(String userLogin, Entitlement entitlement)
            throws UserNotFoundException, EntitlementNotFoundException, AccessDeniedException, GenericProvisioningException {
        String userKey = getUserKey(userLogin, "isEntitlementProvisionedToUser");
        // The entitlement passed on is the stored one, found by key.
        return DOBProvisioningUtil.isEntitlementProvisionedToUser(userKey, findEntitlement(entitlement));
    }

    public List<Entitlement> findEntitlementsForRole(String roleKey) throws AccessDeniedException,
            GenericProvisioningException {
        OIMInternalClient client = CommonUtil.beginLegacyAuth();
        try {
            // The client serves only to read the role's policy keys. The entitlements come from
            // those policies with a null context.
            return getEntitlementsForAccessPolicies(DOBProvisioningUtil.getPolicyKeysForRole(client, roleKey), null);
        } finally {
            client.logout();
        }
    }

    public List<Entitlement> getEntitlementsForAccessPolicies(List<String> accessPolicyKeys,
            Map<String, Object> accessPolicyContext) throws AccessDeniedException, GenericProvisioningException {
        try {
            // Rethrows GenericProvisioningException unchanged and wraps anything else under this
            // method's name.
            return DOBProvisioningUtil.getEntitlementsForAccessPolicies(accessPolicyKeys, accessPolicyContext);
        } catch (GenericProvisioningException e) {
            throw e;
        } catch (Exception e) {
            throw failure("getEntitlementsForAccessPolicies", e);
        }
    }

    // ------------------------------------------------------------------ roles provisioned to organizations

    /** The entity type that tags the process instance of a role's group (ORC_TOS_INSTANCE_KEY). */
    private static final String ROLE_ENTITY = "Role";

    /**
     * Provisions the role, as a group of the single sign-on target (the application instance the
     * integration names), to the organization: the group resource of the target's directory type
     * becomes a resource of the organization, whose process form takes the role's name, the
     * target's IT resource, the role's container and description, and whose process instance is
     * tagged with the role; the group is added as a value of the group lookup, an entitlement of
     * the target and a catalog item. Gives the process instance.
     */
    public long provisionRoleToOrg(String organizationKey, Role role) throws AccessDeniedException, GenericProvisioningException {
        // The role must exist before anything is created; this check runs before the client is
        // opened.
        checkRole("provisionRoleToOrg", role.getEntityId());
        OIMInternalClient client = CommonUtil.beginLegacyAuth();
        try {
            // Every role operation works on the application instance returned here; the group's
            // tag and encoded names depend on it.
            ApplicationInstance target = SSOIntegrationUtil.getSSOTargetAppInstance();
            // The organization key is parsed here. A non-numeric key throws NumberFormatException,
            // which the catch below reports as "No organization ...".
            long oioKey = client.getService(tcOrganizationOperationsIntf.class).provisionObject(
                Long.parseLong(organizationKey), DOBProvisioningUtil.getObjectKeyForObjectName());
            // Finds the process instance of the new organization resource through its OIO row.
            long orcKey = DOBProvisioningUtil.getProcessInstanceKey("OIO", "OIO_KEY", oioKey);
            // The process form gets the role's attributes, mapped onto the form's UD field names.
            DOBProvisioningUtil.setProcessFormData(client, 0, orcKey, DOBProvisioningUtil.mapRoleAttrsToUDFieldData(target,
                DOBProvisioningUtil.getUDFieldNames(client, orcKey), role));
            // Tags the process instance so that roleGroups can find it by the value
            // getOrcTosInstanceValueForRole computes.
            DOBProvisioningUtil.setProcessInstanceTOSFieldToRoleKey(orcKey, ROLE_ENTITY, target, role.getEntityId());
            // The lookup value, entitlement and catalog item are created only when this is the
            // role's only non-revoked group instance. Provisioning the role to a second
            // organization finds 2 and skips creating them again.
            if (roleGroups(target, role.getEntityId(), null).size() == 1) {
                DOBProvisioningUtil.publishCatalogForRoleCreation(DOBProvisioningUtil.addEnitlementForRoleCreation(target, role,
                    DOBProvisioningUtil.addLookupForRoleCreation(client, target, role)));
            }
            return orcKey;
        } catch (Exception e) {
            // Both organization errors become a GenericProvisioningException whose message is "No
            // organization <key>". Because failure passes it through unchanged, it carries no
            // FAILED code.
            throw failure("provisionRoleToOrg", e instanceof tcOrganizationNotFoundException || e instanceof NumberFormatException
                ? new GenericProvisioningException("No organization " + organizationKey) : e);
        } finally {
            client.logout();
        }
    }

    /**
     * Changes the group of the role provisioned to the organization to the role's name,
     * description and container; a new name renames its lookup value, entitlement and catalog
     * item. Gives the process instance.
     */
    public long modifyRole(String organizationKey, Role role) throws AccessDeniedException, GenericProvisioningException {
        OIMInternalClient client = CommonUtil.beginLegacyAuth();
        try {
            ApplicationInstance target = SSOIntegrationUtil.getSSOTargetAppInstance();
            // The first non-revoked group instance in that organization. If there is none, the
            // call is refused with the FAILED code.
            long orcKey = roleGroup("modifyRole", target, role.getEntityId(), organizationKey);
            Set<String> fields = DOBProvisioningUtil.getUDFieldNames(client, orcKey);
            // The first row of the process form data is taken as the old values.
            Map<String, Object> old = DOBProvisioningUtil.getProcessFormData(client, orcKey).get(0);
            // The entitlement update runs before the new values are written, so it still sees the
            // old values.
            if (DOBProvisioningUtil.isEntitlementUpdateRequiredForRole(fields, role, old)) {
                DOBProvisioningUtil.updateEntitlementForRole(client, orcKey, target, role, old);
            }
            // The whole set of mapped role attributes is written back to the form.
            DOBProvisioningUtil.setProcessFormData(client, 0, orcKey, DOBProvisioningUtil.mapRoleAttrsToUDFieldData(target, fields, role));
            return orcKey;
        } catch (Exception e) {
            throw failure("modifyRole", e);
        } finally {
            client.logout();
        }
    }

    /**
     * Removes the role's group from every organization it was provisioned to (their process
     * instances are cancelled and the organizations' resources revoked), with its lookup value,
     * entitlement and catalog item. Gives the last process instance.
     */
    public long deleteRole(String roleKey, Role role) throws AccessDeniedException, GenericProvisioningException {
        OIMInternalClient client = CommonUtil.beginLegacyAuth();
        try {
            ApplicationInstance target = SSOIntegrationUtil.getSSOTargetAppInstance();
            // Refuses a role that is not provisioned to any organization. The first instance's
            // form data drives the entitlement removal, which happens once.
            long orcKey = roleGroup("deleteRole", target, roleKey, null);
            DOBProvisioningUtil.deleteEntitlementForRole(client, orcKey, target, DOBProvisioningUtil.getProcessFormData(client, orcKey).get(0));
            // roleGroups orders by orc_key, so the value returned is the highest process instance
            // key that was revoked.
            for (Long group : roleGroups(target, roleKey, null)) {
                DOBProvisioningUtil.cancelProcess(group);
                // The subquery picks the 'Revoked' status defined for the resource's own object,
                // found through OBI.
                update("update oio set ost_key = (select ost.ost_key from ost, obi where obi.obi_key = oio.obi_key"
                    + " and ost.obj_key = obi.obj_key and ost.ost_status = 'Revoked') where orc_key = ?", group);
                orcKey = group;
            }
            return orcKey;
        } catch (Exception e) {
            throw failure("deleteRole", e);
        } finally {
            client.logout();
        }
    }

    /**
     * Makes the group of the associated role a member of the role's group (the unique member
     * child form of the group's process form), in every organization the role's group is
     * provisioned to. Gives the key of the last member row.
     */
    public long addRoleRelationship(String oldRoleKey, Role oldRole, Role newAssociatedRole)
            throws AccessDeniedException, GenericProvisioningException {
        OIMInternalClient client = CommonUtil.beginLegacyAuth();
        try {
            ApplicationInstance target = SSOIntegrationUtil.getSSOTargetAppInstance();
            // The associated role must exist before any member row is added.
            checkRole("addRoleRelationship", newAssociatedRole.getEntityId());
            // Placeholder only; roleGroup below refuses the call when there is no group, so the
            // loop runs at least once.
            long member = -1;
            // The result is discarded; the call only refuses a role that is not provisioned.
            roleGroup("addRoleRelationship", target, oldRoleKey, null);
            for (Long orcKey : roleGroups(target, oldRoleKey, null)) {
                // The unique-member child form is looked up from the form key of each
                // organization's group process form.
                FormInfo members = DOBProvisioningUtil.getGroupUniqueMemberChildForm(DOBProvisioningUtil.getFormInfo(client, orcKey).getFormKey());
                Map<String, Object> row = new HashMap<String, Object>();
                row.put(DOBProvisioningUtil.getGroupUniqueMemberChildFormFieldName(members),
                        DOBProvisioningUtil.getEncodedRoleName(target, newAssociatedRole));
                // Key of the new child row. It is overwritten on each pass, so the last
                // organization's row key is returned.
                member = client.getService(tcFormInstanceOperationsIntf.class).addProcessFormChildData(members.getFormKey(), orcKey, row);
            }
            return member;
        } catch (Exception e) {
            throw failure("addRoleRelationship", e);
        } finally {
            client.logout();
        }
    }

    /** Takes the group of the disassociated role out of the role's group in every organization. */
    public void removeRoleRelationship(String oldRoleKey, Role oldRole, Role newDisassociateRole)
            throws AccessDeniedException, GenericProvisioningException {
        OIMInternalClient client = CommonUtil.beginLegacyAuth();
        try {
            ApplicationInstance target = SSOIntegrationUtil.getSSOTargetAppInstance();
            // Refuses a role that is not provisioned anywhere before any row is touched.
            roleGroup("removeRoleRelationship", target, oldRoleKey, null);
            for (Long orcKey : roleGroups(target, oldRoleKey, null)) {
                FormInfo group = DOBProvisioningUtil.getFormInfo(client, orcKey);
                FormInfo members = DOBProvisioningUtil.getGroupUniqueMemberChildForm(group.getFormKey());
                String field = DOBProvisioningUtil.getGroupUniqueMemberChildFormFieldName(members);
                // The member row to remove is found by its encoded name in the unique-member field
                // of this process instance's child form.
                client.getService(tcFormInstanceOperationsIntf.class).removeProcessFormChildData(members.getFormKey(),
                    DOBProvisioningUtil.getGroupUniqueMemberChildFormPrimaryKey(client, orcKey, field,
                        DOBProvisioningUtil.getEncodedRoleName(target, newDisassociateRole), group, members));
            }
        } catch (Exception e) {
            throw failure("removeRoleRelationship", e);
        } finally {
            client.logout();
        }
    }

    /** Refuses a role that does not exist. */
    private static void checkRole(String method, String roleKey) throws GenericProvisioningException {
        // Checking for digits first keeps Long.valueOf from throwing on input like "12a"; that
        // input, or null, is refused with the detail "No role 12a" or "No role null".
        if (roleKey == null || !roleKey.matches("\\d+") || rows(query("select ugp_key from ugp where ugp_key = ?", Long.valueOf(roleKey))) == 0) {
            throw new GenericProvisioningException(FAILED, message(method, "No role " + roleKey), params(method, "No role " + roleKey));
        }
    }

    /** The first process instance of the role's group (in the organization, when one is given); refused when there is none. */
    private static long roleGroup(String method, ApplicationInstance target, String roleKey, String organizationKey)
            throws GenericProvisioningException {
        // Lists all non-revoked instances, then keeps the lowest key because the list is ordered
        // by orc_key.
        List<Long> groups = roleGroups(target, roleKey, organizationKey);
        if (groups.isEmpty()) {
            // For example, role 5 and organization 3 give "Role 5 is not provisioned to
            // organization 3"; with no organization, the suffix is left off.
            String detail = "Role " + roleKey + " is not provisioned" + (organizationKey == null ? "" : " to organization " + organizationKey);
            throw new GenericProvisioningException(FAILED, message(method, detail), params(method, detail));
        }
        return groups.get(0);
    }

    /** The process instances of the role's group not revoked (in the organization, when one is given). */
    private static List<Long> roleGroups(ApplicationInstance target, String roleKey, String organizationKey)
            throws GenericProvisioningException {
        // Computed the same way as the tag written by provisionRoleToOrg, so both sides match.
        String instance = DOBProvisioningUtil.getOrcTosInstanceValueForRole(ROLE_ENTITY, target, roleKey);
        // The left join counts an OIO with no status row as active; only the 'Revoked' status is
        // excluded.
        String sql = "select orc.orc_key from orc join oio on oio.orc_key = orc.orc_key left join ost on ost.ost_key = oio.ost_key"
            + " where orc.orc_tos_instance_key = ? and (ost.ost_status is null or ost.ost_status <> 'Revoked')";
        // The organization filter compares the key as text against to_char(act_key), so a key like
        // "3" matches act_key 3.
        tcDataSet ds = organizationKey == null ? query(sql + " order by orc.orc_key", instance)
            : query(sql + " and to_char(oio.act_key) = ? order by orc.orc_key", instance, organizationKey);
        List<Long> groups = new ArrayList<Long>();
        try {
            // rows(ds) is re-read on each pass; a read error is wrapped under "roleGroups".
            for (int i = 0; i < rows(ds); i++) {
                ds.goToRow(i);
                groups.add(ds.getLong("orc_key"));
            }
        } catch (Exception e) {
            throw failure("roleGroups", e);
        }
        return groups;
    }

    // ------------------------------------------------------------------ helpers

    /**
     * The key of the user with the login (logins are compared without case).
     */
    private static String getUserKey(String userLogin, String method) throws UserNotFoundException,
            GenericProvisioningException {
        // Both sides are upper-cased, so "JDoe" and "jdoe" find the same user. When several rows
        // match, getLong takes the first.
        tcDataSet ds = query("select usr_key from usr where upper(usr_login) = upper(?)", userLogin);
        if (rows(ds) == 0) {
            Serializable[] params = { CLASS_NAME + "/" + method, userLogin };
            // The parameters are class/method and the login as given.
            throw new UserNotFoundException(USER_NOT_FOUND, LRB.DEFAULT.getString(USER_NOT_FOUND, params), params);
        }
        return String.valueOf(getLong(ds, "usr_key"));
    }

    private static ApplicationInstance findAppInstance(long key) throws ApplicationInstanceNotFoundException,
            GenericProvisioningException {
        try {
            // ApplicationInstanceNotFoundException passes through; any other error is wrapped
            // under "findAppInstance".
            return Platform.getService(ApplicationInstanceService.class).findApplicationInstanceByKey(key);
        } catch (ApplicationInstanceNotFoundException e) {
            throw e;
        } catch (Exception e) {
            throw failure("findAppInstance", e);
        }
    }

    /**
     * The stored entitlement of the given one's key.
     */
    private static Entitlement findEntitlement(Entitlement entitlement) throws EntitlementNotFoundException,
            GenericProvisioningException {
        try {
            // Only the key of the given entitlement is read; all other fields come from the stored
            // one.
            return Platform.getService(oracle.iam.provisioning.api.EntitlementService.class)
                .findEntitlement(entitlement.getEntitlementKey());
        } catch (EntitlementNotFoundException e) {
            throw e;
        } catch (Exception e) {
            throw failure("findEntitlement", e);
        }
    }

    /**
     * The recorded grant of the instance's key, which must belong to the instance's account when
     * that is given.
     */
    private static EntitlementInstance getGrant(EntitlementInstance entitlementInstance, String method)
            throws AccountNotFoundException, EntitlementNotProvisionedException, GenericProvisioningException {
        // The account is checked only when the key is positive; a key of 0 or less skips both this
        // check and the ownership match below.
        if (entitlementInstance.getAccountKey() > 0 && !DOBProvisioningUtil.isAccountValid(entitlementInstance.getAccountKey())) {
            Serializable[] params = { CLASS_NAME + "/" + method, entitlementInstance.getAccountKey() };
            throw new AccountNotFoundException("IAM-4067000", LRB.DEFAULT.getString("IAM-4067000", params), params);
        }
        EntitlementInstance granted;
        try {
            // Not-found is mapped to null so that a missing grant and a grant of another account
            // raise the same exception.
            granted = DOBProvisioningUtil.getEntitlementInstance(entitlementInstance.getEntitlementInstanceKey());
        } catch (EntitlementInstanceNotFoundException e) {
            granted = null;
        }
        // For example, grant 40 belongs to account 9; asking for it with account 12 is refused,
        // while asking with account 0 returns it.
        if (granted == null || (entitlementInstance.getAccountKey() > 0
                                && granted.getAccountKey() != entitlementInstance.getAccountKey())) {
            Serializable[] params = { describe(entitlementInstance) };
            throw new EntitlementNotProvisionedException("IAM-4065029", LRB.DEFAULT.getString("IAM-4065029", params), params);
        }
        return granted;
    }

    /** Adds the child records of the account data to the account's child forms and records the grants they hold. */
    public static void addChildData(OIMInternalClient client, long accountKey, ApplicationInstance appInstance, AccountData data)
            throws Exception {
        // Nothing is done for null or empty child data, so provision can call this method for
        // every account.
        if (data != null && data.getChildData() != null && !data.getChildData().isEmpty()) {
            DOBProvisioningUtil.setChildData(client, DOBProvisioningUtil.getProcessInstanceKey(accountKey), appInstance, data.getChildData());
            // Null dates and no request key, so these grants are recorded as DIRECT_PROVISION by
            // the logged-in user with open validity.
            recordGrants(accountKey, null, null, null);
        }
    }

    /**
     * Records in ENT_ASSIGN the grants the account's child form rows hold that are not recorded
     * yet: the rows whose entitlement field holds the code of an entitlement of that child form. A
     * row whose value was changed, or that was removed, first loses the grant of its old value, so
     * each row keeps one.
     */
    public static void recordGrants(long accountKey, Date validFrom, Date validTo, String requestKey) throws Exception {
        // A blank key such as "  " counts as none, so the grant becomes DIRECT_PROVISION.
        recordGrants(accountKey, validFrom, validTo, requestKey,
            requestKey == null || requestKey.trim().isEmpty() ? DIRECT_PROVISION : REQUEST);
    }

    /** Records those grants under that mechanism (reconciliation records them as its own). */
    public static void recordGrants(long accountKey, Date validFrom, Date validTo, String requestKey, String mechanism)
            throws Exception {
        // The provisioner is the request key when one is given, otherwise the logged-in user ID.
        String provBy = requestKey == null || requestKey.trim().isEmpty() ? ContextManager.getLoggedInUserId() : requestKey;
        // One row for each distinct child table and column pair that holds entitlements defined
        // for the account's object.
        tcDataSet fields = query("select distinct sdk.sdk_key, sdk.sdk_name, sdc.sdc_key, sdc.sdc_name from oiu, obi, ent_list,"
            + " sdk, sdc where oiu.oiu_key = ? and oiu.obi_key = obi.obi_key and ent_list.obj_key = obi.obj_key"
            + " and ent_list.sdk_key = sdk.sdk_key and ent_list.sdc_key = sdc.sdc_key", accountKey);
        for (int i = 0; i < rows(fields); i++) {
            fields.goToRow(i);
            String table = fields.getString("sdk_name");
            String column = fields.getString("sdc_name");
            // The table and column names are spliced into the statement text rather than bound, so
            // a name that does not look like an identifier is skipped.
            if (!table.matches("[A-Za-z][A-Za-z0-9_]*") || !column.matches("[A-Za-z][A-Za-z0-9_]*")) {
                continue;
            }
            // Deletes this form's grants whose child row no longer exists or no longer holds the
            // entitlement's code. A row changed from code A to B loses its A grant here, and the
            // insert below records B.
            if (update("delete from ent_assign where oiu_key = ? and ent_list_key in (select ent_list_key from ent_list where sdk_key = ?"
                + " and sdc_key = ?) and not exists (select 1 from " + table + " child, ent_list where child." + table + "_key ="
                + " ent_assign.ud_child_key and ent_list.ent_list_key = ent_assign.ent_list_key and child." + column + " = ent_list.ent_code)",
                accountKey, fields.getLong("sdk_key"), fields.getLong("sdc_key")) > 0) {
                // The holder's risk date is cleared once per child form that lost at least one
                // grant.
                update(UNSCORE_HOLDER + "oiu where oiu_key = ?)", accountKey);
            }
            // Inserts a grant for each child row whose column equals an entitlement code of this
            // form and that has no grant for that row and entitlement yet, so calling the method
            // twice inserts nothing the second time.
            PreparedStatementUtil ps = new PreparedStatementUtil();
            ps.setStatement(XLDatabase.getInstance(), "insert into ent_assign (ent_assign_key, usr_key, oiu_key, ent_list_key,"
                + " ud_child_key, ent_status, valid_from_date, valid_to_date, ent_assign_prov_mechanism, ent_assign_prov_by,"
                + " ent_assign_create) select ent_assign_seq.nextval, oiu.usr_key, oiu.oiu_key, ent_list.ent_list_key, child."
                + table + "_key, ?, ?, ?, ?, ?, current_timestamp from " + table + " child, oiu, ent_list where oiu.oiu_key = ?"
                + " and child.orc_key = oiu.orc_key and ent_list.sdk_key = ? and ent_list.sdc_key = ? and ent_list.ent_code = child."
                + column + " and not exists (select 1 from ent_assign where ent_assign.ud_child_key = child." + table + "_key"
                + " and ent_assign.ent_list_key = ent_list.ent_list_key)");
            // Bound in placeholder order: status, from, to, mechanism, provisioner, account, then
            // the sdk and sdc keys.
            ps.setString(1, ProvisioningConstants.ENT_PROVISIONED_STATUS);
            // Null dates are bound as SQL nulls, leaving the grant's validity open.
            ps.setTimeStamp(2, validFrom == null ? null : new Timestamp(validFrom.getTime()));
            ps.setTimeStamp(3, validTo == null ? null : new Timestamp(validTo.getTime()));
            ps.setString(4, mechanism);
            ps.setString(5, provBy);
            ps.setLong(6, accountKey);
            ps.setLong(7, fields.getLong("sdk_key"));
            ps.setLong(8, fields.getLong("sdc_key"));
            ps.executeUpdate();
        }
    }

    /**
     * An exact, case-sensitive match against the allowed statuses; any status not listed raises
     * the exception.
     */
    private static void checkState(Account account, String method, String... allowed) throws ImproperAccountStateException {
        if (!Arrays.asList(allowed).contains(account.getAccountStatus())) {
            Serializable[] params = { CLASS_NAME + "/" + method, account.getAccountID(), account.getAccountStatus() };
            throw new ImproperAccountStateException(IMPROPER_STATE, LRB.DEFAULT.getString(IMPROPER_STATE, params), params);
        }
    }

    private static boolean same(Date a, Date b) {
        // Both null gives true, one null gives false, and otherwise the dates must have equal
        // millisecond times.
        return a == null ? b == null : b != null && a.getTime() == b.getTime();
    }

    private static String describe(EntitlementInstance instance) {
        // A positive instance key is used alone, for example "40". Otherwise the result is
        // account/entitlement, for example "12/7", or "12/" when the instance has no entitlement.
        return instance.getEntitlementInstanceKey() > 0 ? String.valueOf(instance.getEntitlementInstanceKey())
            : instance.getAccountKey() + "/" + (instance.getEntitlement() == null ? "" : instance.getEntitlement().getEntitlementKey());
    }

    private static void checkBulk(String method, List<String> failed) throws BulkProvisioningException {
        if (!failed.isEmpty()) {
            // The failures are rendered with List.toString, for example "[12/7: msg, 40: msg]".
            Serializable[] params = { CLASS_NAME + "/" + method, String.valueOf(failed) };
            throw new BulkProvisioningException(FAILED, LRB.DEFAULT.getString(FAILED, params), params);
        }
    }

    private static Serializable[] params(String method, Object detail) {
        // A null detail becomes the text "null".
        return new Serializable[] { CLASS_NAME + "/" + method, String.valueOf(detail) };
    }

    private static String message(String method, Object detail) {
        // The localized FAILED message, filled with the same two parameters.
        return LRB.DEFAULT.getString(FAILED, params(method, detail));
    }

    private static GenericProvisioningException failure(String method, Exception e) {
        // An existing GenericProvisioningException keeps its own code and message instead of being
        // wrapped again.
        if (e instanceof GenericProvisioningException) {
            return (GenericProvisioningException) e;
        }
        // The cause's message becomes the detail, so a cause with no message gives "null".
        return new GenericProvisioningException(FAILED, message(method, e.getMessage()), params(method, e.getMessage()), e);
    }

    private static tcDataSet query(String sql, Object... values) throws GenericProvisioningException {
        try {
            PreparedStatementUtil ps = new PreparedStatementUtil();
            ps.setStatement(XLDatabase.getInstance(), sql);
            // The values are bound in the order given, one for each "?" in the statement.
            CommonUtil.bindValues(ps, Arrays.asList(values));
            ps.execute();
            return ps.getDataSet();
        } catch (Exception e) {
            // Any preparation, binding or execution error is wrapped under "query".
            throw failure("query", e);
        }
    }

    /**
     * Unlike query, exceptions propagate as thrown; callers wrap them or pass them on.
     */
    private static int update(String sql, Object... values) throws Exception {
        PreparedStatementUtil ps = new PreparedStatementUtil();
        ps.setStatement(XLDatabase.getInstance(), sql);
        CommonUtil.bindValues(ps, Arrays.asList(values));
        ps.executeUpdate();
        // The count of changed rows; recordGrants uses it to decide whether to clear the holder's
        // risk date.
        return ps.getRowsUpdated();
    }

    private static int rows(tcDataSet ds) {
        return ds.getRowCount();
    }

    /**
     * Reads the column from the first row; an empty data set makes goToRow(0) fail, which is
     * wrapped under "getLong".
     */
    private static long getLong(tcDataSet ds, String column) throws GenericProvisioningException {
        try {
            ds.goToRow(0);
            return ds.getLong(column);
        } catch (Exception e) {
            throw failure("getLong", e);
        }
    }
}
