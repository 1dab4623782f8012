package oracle.iam.oimupgrade.standalone.feature.provisioning;

import java.sql.Timestamp;

/**
 * One in-flight request the request upgrade handles: the request and its beneficiary entity, the
 * orchestration that carries it, the resource, application instance and entitlement it concerns,
 * when it runs and how its upgrade ended. The report lists these records.
 */
public class Record {

    private String reqKey;
    private String rbeKey;
    private String operation;
    private String orchProcessId;
    private String orchEventId;
    private String objKey;
    private String objName;
    private String sdkKey;
    private String sdkName;
    private String dataSetName;
    private String appInstanceKey;
    private String appInstanceName;
    private String itResourceKey;
    private String itResourceName;
    private String itResourceLabel;
    private String itResourceDatasetName;
    private String accountKey;
    private String entInstanceKey;
    private String entListKey;
    private Timestamp executionDate;
    private String upgradeResult;

    public String getReqKey() {
        return reqKey;
    }

    public void setReqKey(String reqKey) {
        this.reqKey = reqKey;
    }

    public String getRbeKey() {
        return rbeKey;
    }

    public void setRbeKey(String rbeKey) {
        this.rbeKey = rbeKey;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getOrchProcessId() {
        return orchProcessId;
    }

    public void setOrchProcessId(String orchProcessId) {
        this.orchProcessId = orchProcessId;
    }

    public String getOrchEventId() {
        return orchEventId;
    }

    public void setOrchEventId(String orchEventId) {
        this.orchEventId = orchEventId;
    }

    public String getObjKey() {
        return objKey;
    }

    public void setObjKey(String objKey) {
        this.objKey = objKey;
    }

    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public void setSdkKey(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public String getSdkName() {
        return sdkName;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public String getDataSetName() {
        return dataSetName;
    }

    public void setDataSetName(String dataSetName) {
        this.dataSetName = dataSetName;
    }

    public String getAppInstanceKey() {
        return appInstanceKey;
    }

    public void setAppInstanceKey(String appInstanceKey) {
        this.appInstanceKey = appInstanceKey;
    }

    public String getAppInstanceName() {
        return appInstanceName;
    }

    public void setAppInstanceName(String appInstanceName) {
        this.appInstanceName = appInstanceName;
    }

    public String getItResourceKey() {
        return itResourceKey;
    }

    public void setItResourceKey(String itResourceKey) {
        this.itResourceKey = itResourceKey;
    }

    public String getItResourceName() {
        return itResourceName;
    }

    public void setItResourceName(String itResourceName) {
        this.itResourceName = itResourceName;
    }

    public String getItResourceLabel() {
        return itResourceLabel;
    }

    public void setItResourceLabel(String itResourceLabel) {
        this.itResourceLabel = itResourceLabel;
    }

    public String getItResourceDatasetName() {
        return itResourceDatasetName;
    }

    public void setItResourceDatasetName(String itResourceDatasetName) {
        this.itResourceDatasetName = itResourceDatasetName;
    }

    public String getAccountKey() {
        return accountKey;
    }

    public void setAccountKey(String accountKey) {
        this.accountKey = accountKey;
    }

    public String getEntInstanceKey() {
        return entInstanceKey;
    }

    public void setEntInstanceKey(String entInstanceKey) {
        this.entInstanceKey = entInstanceKey;
    }

    public String getEntListKey() {
        return entListKey;
    }

    public void setEntListKey(String entListKey) {
        this.entListKey = entListKey;
    }

    public Timestamp getExecutionDate() {
        return executionDate;
    }

    public void setExecutionDate(Timestamp executionDate) {
        this.executionDate = executionDate;
    }

    public String getUpgradeResult() {
        return upgradeResult;
    }

    public void setUpgradeResult(String upgradeResult) {
        this.upgradeResult = upgradeResult;
    }
}
