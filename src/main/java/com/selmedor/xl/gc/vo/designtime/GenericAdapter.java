package com.selmedor.xl.gc.vo.designtime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The definition of a generic connector: how reconciliation reads the target (transport and
 * format provider classes, page size, date format), which target fields must be valid, how target
 * fields map onto the reconciliation fields, and when a run stops on failures.
 */
public class GenericAdapter implements Serializable {

    /**
     * Kept fixed so serialized definitions stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A field of the target record or of the reconciliation record. A field with a child data set
     * name belongs to the rows of that child data set.
     */
    public static class Field implements Serializable {

        /**
         * Kept fixed so serialized fields stay readable while the fields are unchanged.
         */
        private static final long serialVersionUID = 1L;

        private String name;
        private String source;
        private String dataType;
        private String childDataSet;
        private boolean required;
        private String pattern;

        /**
         * A new field is not required and has no pattern; source is null for target fields, and a
         * null or empty childDataSet makes a parent field.
         */
        public Field(String name, String source, String dataType, String childDataSet) {
            this.name = name;
            this.source = source;
            this.dataType = dataType;
            this.childDataSet = childDataSet;
        }

        /** The field's name in the record it belongs to. */
        public String getName() {
            return name;
        }

        /** For a reconciliation field, the target field whose value it takes. */
        public String getSource() {
            return source;
        }

        /** "String", "Number" or "Date". */
        public String getDataType() {
            return dataType;
        }

        /**
         * Null and empty both mean the parent record; the transformation and validation engines
         * treat them alike.
         */
        public String getChildDataSet() {
            return childDataSet;
        }

        /**
         * A required field fails validation when missing, null or only whitespace.
         */
        public boolean isRequired() {
            return required;
        }

        public void setRequired(boolean required) {
            this.required = required;
        }

        /** A regular expression that a present value must match, or null. */
        public String getPattern() {
            // Applied to the untrimmed value and only when the value is not empty.
            return pattern;
        }

        public void setPattern(String pattern) {
            this.pattern = pattern;
        }
    }

    private String name;
    private boolean trustedSourceReconciliation;
    /**
     * Starts as "Incremental"; the other settings start null, zero or false.
     */
    private String reconType = "Incremental";
    private String reconTransport;
    private String reconFormat;
    private String sourceDateFormat;
    private int pageSize;
    /**
     * Both lists start empty; the engines iterate them directly, so a null set here makes them
     * throw.
     */
    private List<Field> targetField = new ArrayList<Field>();
    private List<Field> reconFields = new ArrayList<Field>();
    private int validationThreshold;
    private int minReconEvent;
    private boolean allMultiAttributeData;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getTrustedSourceReconciliation() {
        return trustedSourceReconciliation;
    }

    public void setTrustedSourceReconciliation(boolean trustedSourceReconciliation) {
        this.trustedSourceReconciliation = trustedSourceReconciliation;
    }

    /** "Full" or "Incremental". */
    public String getReconType() {
        return reconType;
    }

    public void setReconType(String reconType) {
        this.reconType = reconType;
    }

    /** The class of the reconciliation transport provider. */
    public String getReconTransport() {
        return reconTransport;
    }

    public void setReconTransport(String reconTransport) {
        this.reconTransport = reconTransport;
    }

    /** The class of the reconciliation format provider. */
    public String getReconFormat() {
        return reconFormat;
    }

    public void setReconFormat(String reconFormat) {
        this.reconFormat = reconFormat;
    }

    public String getSourceDateFormat() {
        return sourceDateFormat;
    }

    public void setSourceDateFormat(String sourceDateFormat) {
        this.sourceDateFormat = sourceDateFormat;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** The fields of the target record that validation checks. */
    public List<Field> getTargetField() {
        // The live list, so adding to it changes this definition.
        return targetField;
    }

    public void setTargetField(List<Field> targetField) {
        // Keeps the list given, not a copy.
        this.targetField = targetField;
    }

    /** The reconciliation fields and the target fields they take their values from. */
    public List<Field> getReconFields() {
        return reconFields;
    }

    public void setReconFields(List<Field> reconFields) {
        // Keeps the list given, not a copy.
        this.reconFields = reconFields;
    }

    /** The share of failed records, in percent, above which a run stops; 0 never stops. */
    public int getValidationThreshold() {
        // E.g. with threshold 10 and minimum 50, failures weigh only after 50 records; 6 failed of
        // 50 (12%) then stop the run.
        return validationThreshold;
    }

    public void setValidationThreshold(int validationThreshold) {
        this.validationThreshold = validationThreshold;
    }

    /** How many records a run handles before the threshold applies. */
    public int getMinReconEvent() {
        return minReconEvent;
    }

    public void setMinReconEvent(int minReconEvent) {
        this.minReconEvent = minReconEvent;
    }

    /** Whether each event carries all rows of its child data sets, so missing rows are removed. */
    public boolean isAllMultiAttributeData() {
        return allMultiAttributeData;
    }

    public void setAllMultiAttributeData(boolean allMultiAttributeData) {
        this.allMultiAttributeData = allMultiAttributeData;
    }
}
