package oracle.iam.catalog.vo;

import java.io.Serializable;

/**
 * A metadata attribute of catalog items: the CATALOG column that holds it, its display name and
 * type, whether it is user defined and whether its values are searched.
 */
public class MetaDataDefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The data type of a metadata attribute.
     */
    public static enum Type {
        /**
         * The only constant, matching the String field in which MetaData holds every value.
         */
        String
    }

    /**
     * The column of the CATALOG table that holds this attribute's value for each item.
     */
    private String dbColumnName;
    private String displayName;
    /**
     * Null until set; there is no default type.
     */
    private Type dataType;
    private boolean udf;
    private boolean searchable;

    public String getDbColumnName() {
        return dbColumnName;
    }

    public void setDbColumnName(String dbColumnName) {
        this.dbColumnName = dbColumnName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Type getDataType() {
        return dataType;
    }

    public void setDataType(Type dataType) {
        this.dataType = dataType;
    }

    public boolean isUdf() {
        return udf;
    }

    public void setUdf(boolean udf) {
        this.udf = udf;
    }

    public boolean isSearchable() {
        return searchable;
    }

    public void setSearchable(boolean searchable) {
        this.searchable = searchable;
    }
}
