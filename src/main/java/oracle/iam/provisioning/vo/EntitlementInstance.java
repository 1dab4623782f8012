/*
 * Records one grant of an entitlement on an account as a serializable value object. It holds the
 * Entitlement, the account, user and child table row the grant sits on, and the child form values
 * of that row. It also holds the grant's status, who provisioned it and how, its validity dates,
 * its request, policy and process instance keys, an ACTION and a risk summary. The no-argument
 * constructor leaves every field at its default except childFormValues, which starts as an empty
 * map; the other constructor also sets the risk summary.
 */
package oracle.iam.provisioning.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A grant of an entitlement to a user through one of the user's accounts.
 */
public class EntitlementInstance implements Serializable {

    private static final long serialVersionUID = 1L;

    private long entitlementInstanceKey;
    private Entitlement entitlement;
    /**
     * accountKey and usrKey are longs here, while Account holds its accountID and userKey as
     * Strings, so values must be converted when linking an EntitlementInstance to an Account.
     */
    private long accountKey;
    private long usrKey;
    private String accountName;
    private String resourceName;
    /**
     * Together with childFormName, this locates the grant's child form row; both are set
     * independently of entitlement.getFormName(), and nothing here checks that they match.
     */
    private long childTablePrimaryKey;
    private String childFormName;
    /**
     * Starts as an empty HashMap so it can be filled through the getter at once; the getter
     * returns this map itself, not a copy.
     */
    private Map<String, Object> childFormValues = new HashMap<String, Object>();
    private String status;
    private String provisionedBy;
    private String provisionedByMechanism;
    private Date provisionedOn;
    private Date validFromDate;
    private Date validToDate;
    /**
     * A String, whereas policyKey and processInstanceKey below are longs and ChildTableRecord
     * keeps its requestKey as a long.
     */
    private String requestKey;
    private long policyKey;
    private long processInstanceKey;
    private ACTION action;
    private RiskSummary riskSummary;

    /**
     * Separate from ChildTableRecord.ACTION, although both list Add, Modify and Delete; a value of
     * one cannot be assigned to the other and must be converted, for example by name.
     */
    public static enum ACTION {
        Add, Modify, Delete
    }

    public EntitlementInstance() {
    }

    /**
     * Sets only the risk summary; childFormValues still starts empty, because its field
     * initializer runs in every constructor.
     */
    public EntitlementInstance(RiskSummary riskSummary) {
        this.riskSummary = riskSummary;
    }

    public long getEntitlementInstanceKey() {
        return entitlementInstanceKey;
    }

    public void setEntitlementInstanceKey(long entitlementInstanceKey) {
        this.entitlementInstanceKey = entitlementInstanceKey;
    }

    public Entitlement getEntitlement() {
        return entitlement;
    }

    public void setEntitlement(Entitlement entitlement) {
        this.entitlement = entitlement;
    }

    public long getAccountKey() {
        return accountKey;
    }

    public void setAccountKey(long accountKey) {
        this.accountKey = accountKey;
    }

    public long getUsrKey() {
        return usrKey;
    }

    public void setUsrKey(long usrKey) {
        this.usrKey = usrKey;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public long getChildTablePrimaryKey() {
        return childTablePrimaryKey;
    }

    public void setChildTablePrimaryKey(long childTablePrimaryKey) {
        this.childTablePrimaryKey = childTablePrimaryKey;
    }

    public String getChildFormName() {
        return childFormName;
    }

    public void setChildFormName(String childFormName) {
        this.childFormName = childFormName;
    }

    public Map<String, Object> getChildFormValues() {
        return childFormValues;
    }

    public void setChildFormValues(Map<String, Object> childFormValues) {
        this.childFormValues = childFormValues;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public Date getProvisionedOn() {
        return provisionedOn;
    }

    public void setProvisionedOn(Date provisionedOn) {
        this.provisionedOn = provisionedOn;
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

    public String getRequestKey() {
        return requestKey;
    }

    public void setRequestKey(String requestKey) {
        this.requestKey = requestKey;
    }

    public long getPolicyKey() {
        return policyKey;
    }

    public void setPolicyKey(long policyKey) {
        this.policyKey = policyKey;
    }

    public long getProcessInstanceKey() {
        return processInstanceKey;
    }

    public void setProcessInstanceKey(long processInstanceKey) {
        this.processInstanceKey = processInstanceKey;
    }

    public ACTION getAction() {
        return action;
    }

    public void setAction(ACTION action) {
        this.action = action;
    }

    public RiskSummary getRiskSummary() {
        return riskSummary;
    }

    public void setRiskSummary(RiskSummary riskSummary) {
        this.riskSummary = riskSummary;
    }

}
