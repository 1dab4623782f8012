/*
 * Serializable holder for fourteen independent lists, of plain strings, ReconJobParameter entries
 * or LookupValue entries, filled by setters and read back by getters. No field has a default, so
 * each getter returns null until its setter has run. Setters store the caller's list reference as
 * given, so later changes the caller makes to that list show through the getters. Nothing ties one
 * list to another and no call order is required. toString gives a multi-line dump of part of the
 * state for logging.
 */
package oracle.iam.application.vo;

import java.io.Serializable;
import java.util.List;

public class ApplicationUIMetadata implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes instances serialized earlier fail
     * to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = -8859026184248990851L;

    private List<String> reconSituations;
    private List<String> reconResponses;
    private List<String> reconJobModes;
    private List<String> advanceFlags;
    private List<String> jobParamDataTypes;
    private List<String> identityuserattributes;
    /**
     * Parameter lists for the four reconciliation job kinds, kept as one field per kind, each with
     * its own getter and setter.
     */
    private List<ReconJobParameter> fullTypeJobReqParams;
    private List<ReconJobParameter> IncrementalTypeJobReqParams;
    private List<ReconJobParameter> DeleteTypeJobReqParams;
    private List<ReconJobParameter> EntitlementTypeJobReqParams;
    private List<String> ruleElementOperator;
    private List<String> ruleOperator;
    private List<LookupValue> catalogRiskLevelCodeDecodeValueSet;
    private List<String> dataTypes;

    public List<String> getDataTypes() {
        return dataTypes;
    }

    public void setDataTypes(List<String> dataTypes) {
        this.dataTypes = dataTypes;
    }

    public List<LookupValue> getCatalogRiskLevelCodeDecodeValueSet() {
        return catalogRiskLevelCodeDecodeValueSet;
    }

    public void setCatalogRiskLevelCodeDecodeValueSet(List<LookupValue> catalogRiskLevelCodeDecodeValueSet) {
        this.catalogRiskLevelCodeDecodeValueSet = catalogRiskLevelCodeDecodeValueSet;
    }
    
    public List<ReconJobParameter> getIncrementalTypeJobReqParams() {
        return IncrementalTypeJobReqParams;
    }


    public void setIncrementalTypeJobReqParams(List<ReconJobParameter> incrementalTypeJobReqParams) {
        IncrementalTypeJobReqParams = incrementalTypeJobReqParams;
    }


    public List<ReconJobParameter> getDeleteTypeJobReqParams() {
        return DeleteTypeJobReqParams;
    }


    public void setDeleteTypeJobReqParams(List<ReconJobParameter> deleteTypeJobReqParams) {
        DeleteTypeJobReqParams = deleteTypeJobReqParams;
    }


    public List<ReconJobParameter> getEntitlementTypeJobReqParams() {
        return EntitlementTypeJobReqParams;
    }


    public void setEntitlementTypeJobReqParams(List<ReconJobParameter> entitlementTypeJobReqParams) {
        EntitlementTypeJobReqParams = entitlementTypeJobReqParams;
    }    
    
    public List<String> getRuleOperator() {
        return ruleOperator;
    }

    public void setRuleOperator(List<String> ruleOperator) {
        this.ruleOperator = ruleOperator;
    }

    public List<String> getRuleElementOperator() {
        return ruleElementOperator;
    }

    public void setRuleElementOperator(List<String> ruleElementOperator) {
        this.ruleElementOperator = ruleElementOperator;
    }

    public List<String> getReconSituations() {
        return reconSituations;
    }

    public List<String> getJobParamDataTypes() {
        return jobParamDataTypes;
    }

    /**
     * Unlike most setters here, this one returns the list it was given, which is the same
     * reference now held in the field, so a caller can store and use it in one expression; a null
     * argument clears the field and returns null.
     */
    public List<String> setJobParamDataTypes(List<String> jobParamDataTypes) {
        this.jobParamDataTypes = jobParamDataTypes;
        return jobParamDataTypes;
    }

    public List<ReconJobParameter> getFullTypeJobReqParams() {
        return fullTypeJobReqParams;
    }

    /**
     * Stores and returns the same reference, just as setJobParamDataTypes does.
     */
    public List<ReconJobParameter> setFullTypeJobReqParams(List<ReconJobParameter> fullTypeJobReqParams) {
        this.fullTypeJobReqParams = fullTypeJobReqParams;
        return fullTypeJobReqParams;
    }

    public void setReconSituations(List<String> reconSituations) {
        this.reconSituations = reconSituations;
    }

    public List<String> getReconResponses() {
        return reconResponses;
    }

    public void setReconResponses(List<String> reconResponses) {
        this.reconResponses = reconResponses;
    }

    public List<String> getReconJobModes() {
        return reconJobModes;
    }

    public void setReconJobModes(List<String> reconJobModes) {
        this.reconJobModes = reconJobModes;
    }

    public List<String> getAdvanceFlags() {
        return advanceFlags;
    }

    public void setAdvanceFlags(List<String> advanceFlags) {
        this.advanceFlags = advanceFlags;
    }

    public void setIdentityuserattributes(List<String> identityuserattributes) {
        this.identityuserattributes = identityuserattributes;
    }

    public List<String> getIdentityuserattributes() {
        return identityuserattributes;
    }

    /**
     * Builds a multi-line dump that covers nine of the fourteen lists; identityuserattributes,
     * catalogRiskLevelCodeDecodeValueSet and the incremental, delete and entitlement parameter
     * lists are left out. Each list appears through its own toString, and a null list prints as
     * null.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        // Uses the platform line separator, so the text differs between systems, for example a
        // carriage return plus line feed on Windows.
        String NEW_LINE = System.getProperty("line.separator");

        result.append(this.getClass().getName() + " Object {" + NEW_LINE);
        result.append(" reconSituations: " + reconSituations + NEW_LINE);
        result.append(" reconResponses: " + reconResponses + NEW_LINE);
        result.append(" reconJobModes: " + reconJobModes + NEW_LINE);
        result.append(" advanceFlags: " + advanceFlags + NEW_LINE);
        result.append("jobParamDataTypes:" + jobParamDataTypes + NEW_LINE);
        result.append("fullTypeJobReqParams:" + fullTypeJobReqParams + NEW_LINE);
        result.append("ruleElementOperator:" + ruleElementOperator + NEW_LINE);
        result.append("ruleOperator:" + ruleOperator + NEW_LINE);
        result.append("dataTypes:" + dataTypes + NEW_LINE);
        result.append("}");

        return result.toString();
    }

}
