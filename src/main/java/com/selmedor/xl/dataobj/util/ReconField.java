package com.selmedor.xl.dataobj.util;

/**
 * A field of a reconciliation profile: its name, the column of the reconciliation table holding
 * it, its data type in the entity definition ("String", "Number", "Date", "IT Resource"), its size
 * and the descriptive name of the form field it comes from.
 */
public class ReconField {

    /**
     * A plain holder with no checks: every field starts as null or 0, and any value is accepted,
     * including a type outside the listed ones.
     */
    private String reconFieldName;
    private String reconColName;
    private String emDataType;
    private String oimFormDescriptiveName;
    /**
     * The size of the field. It stays 0 until set.
     */
    private int strSize;

    public ReconField() {
    }

    public String getReconFieldName() {
        return reconFieldName;
    }

    public void setReconFieldName(String reconFieldName) {
        this.reconFieldName = reconFieldName;
    }

    public String getReconColName() {
        return reconColName;
    }

    public void setReconColName(String reconColName) {
        this.reconColName = reconColName;
    }

    public String getEmDataType() {
        return emDataType;
    }

    public void setEmDataType(String emDataType) {
        this.emDataType = emDataType;
    }

    public String getOimFormDescriptiveName() {
        return oimFormDescriptiveName;
    }

    public void setOimFormDescriptiveName(String oimFormDescriptiveName) {
        this.oimFormDescriptiveName = oimFormDescriptiveName;
    }

    public int getStrSize() {
        return strSize;
    }

    public void setStrSize(int strSize) {
        this.strSize = strSize;
    }
}
