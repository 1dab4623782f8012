package oracle.iam.oimupgrade.standalone.feature.certification;

/**
 * One certification value the upgrade rewrites: the table, column and row (id) it is in, its value and
 * its new value.
 */
public class CertificationDataUpgradeVO {

    private String tableName;
    private String columnName;
    private String idStr;
    private String columnValue;
    private String newColumnValue;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getIdStr() {
        return idStr;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    public String getColumnValue() {
        return columnValue;
    }

    public void setColumnValue(String columnValue) {
        this.columnValue = columnValue;
    }

    public String getNewColumnValue() {
        return newColumnValue;
    }

    public void setNewColumnValue(String newColumnValue) {
        this.newColumnValue = newColumnValue;
    }
}
