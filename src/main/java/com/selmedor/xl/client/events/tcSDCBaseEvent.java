/*
 * Subclasses pick an operation with setOperation and then call createColumns. createColumns looks
 * up the sdk row for the data object's sdk_key and configures a tcStructureUtil with the table,
 * primary key, column, type, length and schema. It then asks the util for SQL statements and runs
 * each non-empty one through writeStatement. The util instance holds the operation and all of
 * these settings between calls, which is why getOperation and setOperation both go through
 * getUtil.
 */
package com.selmedor.xl.client.events;

import com.selmedor.xl.crypto.tcCryptoUtil;
import com.selmedor.xl.dataaccess.tcVariantTypes;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.util.tcStructureUtil;
import com.selmedor.xl.util.DirectDB;

/**
 * Shared base for the SDC column events; builds and runs the column
 * structure statements.
 */
public abstract class tcSDCBaseEvent
    extends tcBaseEvent {
    public tcSDCBaseEvent() {
    }

    @Override
    protected abstract void implementation() throws Exception;

    /**
     * Created on first use by getUtil and kept for the life of the event, so the operation chosen
     * by setOperation carries into createColumns.
     */
    private tcStructureUtil ioUtil;

    protected int getOperation() {
        return this.getUtil().getOperation();
    }

    protected void setOperation(int pnOperation) {
        this.getUtil().setOperation(pnOperation);
    }

    /**
     * Because creation is lazy, calling getOperation before any setOperation reads whatever a new
     * tcStructureUtil holds.
     */
    protected tcStructureUtil getUtil() {
        if (this.ioUtil == null) {
            this.ioUtil = new tcStructureUtil(this.getDatabase());
        }
        return this.ioUtil;
    }

    /**
     * Expects setOperation to have been called; it reads sdk_key and sdc_name from the data
     * object, and also sdc_sql_length, sdc_encrypted and sdc_variant_type when a column definition
     * is built.
     */
    protected void createColumns() throws Exception {
        boolean mbORC = false;
        tcDataSet moDataSet = new tcDataSet();
        PreparedStatementUtil pstmt = new PreparedStatementUtil();
        pstmt.setStatement(this.getDataBase(),
                           "SELECT sdk_name, sdk_type, sdk_schema, sdk_description, sdk_orc from sdk WHERE sdk_key=?");
        pstmt.setString(1, this.getDataObject().getString("sdk_key"));
        pstmt.execute();
        moDataSet = pstmt.getDataSet();
        String msTableName = moDataSet.getString("sdk_name");
        String msColumn = this.getDataObject().getString("sdc_name");
        String msSchema = moDataSet.getString("sdk_schema");
        mbORC = moDataSet.getBoolean("sdk_orc");
        this.getUtil().setDescription(moDataSet.getString("sdk_description"));

        // For ADD, sdk_type "P" marks the table as order content, and "O" marks it as order
        // content but not a process table; any other type leaves both flags as they are.
        if (this.getOperation() == tcStructureUtil.ADD) {
            if (moDataSet.getString("sdk_type").equals("P")) {
                this.getUtil().setOrderContentTable(true);
            } else if (moDataSet.getString("sdk_type").equals("O")) {
                this.getUtil().setOrderContentTable(true);
                this.getUtil().setProcessTable(false);
            }
        }

        // For DROP, a column that is already absent ends the method before any statement runs.
        if (this.getOperation() == tcStructureUtil.DROP) {
            if (!tcStructureUtil.isExistingColumn(this.getDataBase(), msSchema,
                    msTableName, msColumn)) {
                return;
            }
        }

        this.getUtil().setPrimaryTableName(msTableName);

        // The primary key is the table name plus "_key"; for example, table UD_ABC gives
        // UD_ABC_key.
        this.getUtil().setPrimaryKey(msTableName + "_key");

        msColumn = this.getDataObject().getString("sdc_name");
        // The primary key and existing foreign key columns get no column definition, but the
        // schema is still set and the util's statements still run.
        if (!msColumn.equalsIgnoreCase(this.getUtil().getPrimaryKey()) &&
            !this.getUtil().isExistingForeignKey(msColumn)) {
            int mnSqlLength = this.getDataObject().getInt("sdc_sql_length");
            if (this.getDataObject().getBoolean("sdc_encrypted") &&
                (this.getDataObject().getString("sdc_variant_type").equals(
                         "String") || this.getDataObject().getString(
                         "sdc_variant_type").equals("boolean"))) {
                // Encrypted String and boolean columns are first widened to the encrypted size; if
                // that is 200, then (200 - 1) / 76 = 2, shifted left once gives 4, for a total of
                // 204.
                mnSqlLength = tcCryptoUtil.getEncryptedSize(mnSqlLength,
                        "DBSecretKey");
                // room for two line-break characters per 76 encoded characters
                mnSqlLength += (mnSqlLength - 1) / 76 << 1;
            }

            // tcVariantTypes turns the variant type name into the value that setColumn takes.
            this.getUtil().setColumn(this.getDataObject().getString("sdc_name"),
                                     tcVariantTypes.getVariantTypeValue(this.
                    getDataObject().getString("sdc_variant_type")),
                                     mnSqlLength, true);
        }
        this.getUtil().setSchema(msSchema);

        String[] masStatements = this.getUtil().getStatement();
        // useDirectDB is paired with clear in the finally block, so the mode is reset even when a
        // statement throws.
        DirectDB.useDirectDB();
        try {
        for (int i = 0, n = masStatements.length; i < n; i++) {
            // Null or empty entries from getStatement are skipped, and the statements run in array
            // order.
            if (null != masStatements[i] && !masStatements[i].isEmpty())
                this.getDataBase().writeStatement(masStatements[i]);
        }
        } finally {
        DirectDB.clear();
        }
    }
}
