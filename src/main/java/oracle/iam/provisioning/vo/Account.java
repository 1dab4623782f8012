/*
 * Carries one account's state as a serializable value object with no logic beyond getters and
 * setters. The four-argument constructor sets the account id, process instance key, user key and
 * risk summary. Every other field keeps its Java default of null or false until a setter fills it,
 * except entitlementGrants, which starts as an empty list. The account links out to an
 * ApplicationInstance, an AccountData that holds its form records, and a list of
 * EntitlementInstance grants, so one Account can carry a whole account graph.
 */
package oracle.iam.provisioning.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An account of a user in an application instance: its keys, type, status, dates, form data and the entitlements granted through it.
 */
public class Account implements Serializable {

    /**
     * Fixed at 1; changing it makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String accountID;
    /**
     * Held as a String here, while EntitlementInstance keeps its processInstanceKey and policyKey
     * as long, so values must be converted when copied between the two.
     */
    private String processInstanceKey;
    private String userKey;
    private RiskSummary riskSummary;
    private ACCOUNT_TYPE accountType;
    /**
     * Set independently of accountType; nothing here keeps this flag in step with
     * ACCOUNT_TYPE.ServiceAccount.
     */
    private boolean serviceAccount;
    private String policyKey;
    private String policyBased;
    private String inapplicableAccountAction;
    private String accountStatus;
    /**
     * The getters and setters pass these Date objects through as they are, so changing a returned
     * Date changes the account's value.
     */
    private Date provisionedOnDate;
    private Date validFromDate;
    private Date validToDate;
    private String provisionedBy;
    private String provisionedByMechanism;
    private String requestKey;
    private String accountDescriptiveField;
    private ApplicationInstance appInstance;
    private AccountData accountData;
    private boolean accountPasswordEncrypted;
    /**
     * Starts empty rather than null, so a new account's grants can be iterated at once;
     * setEntitlementGrants can still replace the list with null.
     */
    private List<EntitlementInstance> entitlementGrants = new ArrayList<EntitlementInstance>();

    /**
     * The id is the value kept in the OIU.ACCOUNT_TYPE column.
     */
    public static enum ACCOUNT_TYPE {
        Primary("Primary"), Other("Other"), Secondery("Secondery"), Admin("Admin"),
        ServiceAccount("ServiceAccount"), Unknown("Unknown");

        /**
         * Each constant's id equals its own name, for example Secondery maps to "Secondery", so
         * getId() returns the same text as name().
         */
        private String id;

        private ACCOUNT_TYPE(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Only these four fields are set; accountType stays null until setAccountType is called, so
     * callers cannot assume a type.
     */
    public Account(String accountID, String processInstanceKey, String userKey, RiskSummary riskSummary) {
        this.accountID = accountID;
        this.processInstanceKey = processInstanceKey;
        this.userKey = userKey;
        this.riskSummary = riskSummary;
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public String getProcessInstanceKey() {
        return processInstanceKey;
    }

    public void setProcessInstanceKey(String processInstanceKey) {
        this.processInstanceKey = processInstanceKey;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public RiskSummary getRiskSummary() {
        return riskSummary;
    }

    public void setRiskSummary(RiskSummary riskSummary) {
        this.riskSummary = riskSummary;
    }

    public ACCOUNT_TYPE getAccountType() {
        return accountType;
    }

    public void setAccountType(ACCOUNT_TYPE accountType) {
        this.accountType = accountType;
    }

    public boolean isServiceAccount() {
        return serviceAccount;
    }

    public void setServiceAccount(boolean serviceAccount) {
        this.serviceAccount = serviceAccount;
    }

    public String getPolicyKey() {
        return policyKey;
    }

    public void setPolicyKey(String policyKey) {
        this.policyKey = policyKey;
    }

    public String getPolicyBased() {
        return policyBased;
    }

    public void setPolicyBased(String policyBased) {
        this.policyBased = policyBased;
    }

    public String getInapplicableAccountAction() {
        return inapplicableAccountAction;
    }

    public void setInapplicableAccountAction(String inapplicableAccountAction) {
        this.inapplicableAccountAction = inapplicableAccountAction;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    public Date getProvisionedOnDate() {
        return provisionedOnDate;
    }

    public void setProvisionedOnDate(Date provisionedOnDate) {
        this.provisionedOnDate = provisionedOnDate;
    }

    public Date getValidFromDate() {
        return validFromDate;
    }

    public void setValidFromDate(Date validFromDate) {
        this.validFromDate = validFromDate;
    }

    public Date getValidToDate() {
        return validToDate;
    }

    public void setValidToDate(Date validToDate) {
        this.validToDate = validToDate;
    }

    public String getProvisionedBy() {
        return provisionedBy;
    }

    public void setProvisionedBy(String provisionedBy) {
        this.provisionedBy = provisionedBy;
    }

    public String getProvisionedByMechanism() {
        return provisionedByMechanism;
    }

    public void setProvisionedByMechanism(String provisionedByMechanism) {
        this.provisionedByMechanism = provisionedByMechanism;
    }

    public String getRequestKey() {
        return requestKey;
    }

    public void setRequestKey(String requestKey) {
        this.requestKey = requestKey;
    }

    public String getAccountDescriptiveField() {
        return accountDescriptiveField;
    }

    public void setAccountDescriptiveField(String accountDescriptiveField) {
        this.accountDescriptiveField = accountDescriptiveField;
    }

    public ApplicationInstance getAppInstance() {
        return appInstance;
    }

    public void setAppInstance(ApplicationInstance appInstance) {
        this.appInstance = appInstance;
    }

    public AccountData getAccountData() {
        return accountData;
    }

    public void setAccountData(AccountData accountData) {
        this.accountData = accountData;
    }

    public boolean isAccountPasswordEncrypted() {
        return accountPasswordEncrypted;
    }

    public void setAccountPasswordEncrypted(boolean accountPasswordEncrypted) {
        this.accountPasswordEncrypted = accountPasswordEncrypted;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this account's grants directly.
     */
    public List<EntitlementInstance> getEntitlementGrants() {
        return entitlementGrants;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show through this
     * account.
     */
    public void setEntitlementGrants(List<EntitlementInstance> entitlementGrants) {
        this.entitlementGrants = entitlementGrants;
    }

}
