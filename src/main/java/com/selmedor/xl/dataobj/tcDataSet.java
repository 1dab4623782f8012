package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataaccess.util.tcServerProperties;
import com.selmedor.xl.orb.dataaccess.tcColumn;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import oracle.iam.platform.utils.crypto.CryptoException;
import oracle.iam.platform.utils.crypto.CryptoUtil;

/**
 * The data set of the data objects. Besides the data access data set it records which columns of
 * each row were changed (updateList), knows the row version, trigger flag and primary key columns
 * of a table, formats values as SQL text through the database formatter, builds the clauses of
 * write statements and encrypts or decrypts the columns configured as encrypted.
 */
public class tcDataSet extends com.selmedor.xl.dataaccess.tcDataSet {

    private static final long serialVersionUID = 1L;

    private static Logger logger = Logger.getLogger("Xellerate.Server");

    /** The changed columns of each row. */
    /** The changed columns of each row; null while nothing was changed. */
    public tcRowUpdateList updateList;

    private String isRowverName;
    private String isTriggerFlagName;
    private String isPrimaryKey;
    private transient tcGenericDbFormatter ioFormatter;

    public tcDataSet() {
        super();
    }

    public tcDataSet(tcDataSetData poData) {
        super(poData);
    }

    /**
     * New data replaces the changes recorded for the old data.
     */
    public void setDataSetData(tcDataSetData poData) {
        super.setDataSetData(poData);
        updateList = null;
    }

    /**
     * The change is recorded against the current row's position. The list is created on the first
     * change, so updateList stays null until something is set.
     */
    protected void setValue(int pnColumn, Object poValue) throws tcDataSetException {
        super.setValue(pnColumn, poValue);
        if (updateList == null) {
            updateList = new tcRowUpdateList();
        }
        updateList.addColumn(getColumnName(pnColumn), getRow());
    }

    /**
     * Drops the recorded changes of every row, not only those of the deleted row.
     */
    public void deleteRow() throws tcDataSetException {
        super.deleteRow();
        updateList = null;
    }

    // ------------------------------------------------------------------ changed columns

    public boolean hasUpdatedColumns() {
        tcColumnUpdateList list = updateList == null ? null : updateList.getColumnList(getRow());
        return list != null && list.getColumnCount() > 0;
    }

    public boolean isColumnUpdated(String psColumn) {
        tcColumnUpdateList list = updateList == null ? null : updateList.getColumnList(getRow());
        return list != null && list.hasColumn(psColumn);
    }

    /**
     * The names of the changed columns of a row, in the order they were changed.
     */
    public List getUpdatedColumns(int pnRow) throws tcDataSetException {
        // A row outside the data throws instead of giving an empty list.
        if (pnRow < 0 || pnRow >= getDataSetData().ioData.length) {
            throw new tcDataSetException("Row " + pnRow + " does not exist");
        }
        List retval = new ArrayList();
        tcColumnUpdateList list = updateList == null ? null : updateList.getColumnList(pnRow);
        if (list != null) {
            for (int i = 0; i < list.getColumnCount(); i++) {
                retval.add(list.getColumn(i));
            }
        }
        return retval;
    }

    /**
     * Forgets the recorded changes, as after the data was written.
     */
    public void purgeUpdatedList() {
        // The inserted and updated flags of every row are cleared too, so all rows read as
        // unchanged afterwards.
        updateList = null;
        for (int i = 0; i < getDataSetData().ioData.length; i++) {
            getDataSetData().ioData[i].inRowFlags &= ~(ROW_INSERTED | ROW_UPDATED);
        }
    }

    // ------------------------------------------------------------------ table columns

    public void setRowverName(String psRowverName) {
        isRowverName = psRowverName;
    }

    public String getRowverName() {
        return isRowverName;
    }

    public void setTriggerFlagName(String psTriggerFlagName) {
        isTriggerFlagName = psTriggerFlagName;
    }

    public String getTriggerFlagName() {
        return isTriggerFlagName;
    }

    public void setPrimaryKey(String psPrimaryKey) {
        isPrimaryKey = psPrimaryKey;
    }

    public String getPrimaryKey() {
        return isPrimaryKey;
    }

    /**
     * The formatter of the database the data set reads from.
     */
    public tcGenericDbFormatter getDbFormatter() throws tcDataSetException {
        // The formatter is looked up once from the database product name and version and then
        // kept. Being transient, it is looked up again after the data set is deserialized.
        if (ioFormatter == null) {
            if (getDataBase() == null) {
                throw new tcDataSetException("No data provider set for the data set");
            }
            try {
                ioFormatter = tcGenericDbFormatter.getFormatter(getDataBase().getDatabaseProductName(),
                        getDataBase().getDatabaseProductVersion());
            } catch (Exception e) {
                throw new tcDataSetException("Cannot determine the database: " + e.getMessage());
            }
        }
        return ioFormatter;
    }

    /**
     * Whether the row version must be written with the row: the table has a row version column
     * and the database keeps no row version of its own.
     */
    public boolean needsRowVersionSet() throws tcDataSetException {
        return isRowverName != null && getColumnIndex(isRowverName) != -1 && getDbFormatter().needsRowVersionSet();
    }

    /**
     * Counts the row version (an 8 byte number) of the current row up by one.
     */
    public void incrementRowver() throws tcDataSetException {
        // The version is read as a big-endian count and written back as 8 bytes. For example, 00
        // 00 00 00 00 00 01 FF (511) becomes 00 00 00 00 00 00 02 00 (512), and null starts from
        // zero and becomes 1. A longer value keeps only its last 8 bytes, and the maximum wraps
        // around.
        int i = findColumn(isRowverName);
        byte[] old = isNull(i) ? new byte[8] : getByteArray(i);
        long mlVersion = 0;
        for (int j = 0; j < old.length; j++) {
            mlVersion = (mlVersion << 8) | (old[j] & 0xff);
        }
        mlVersion++;
        byte[] rowver = new byte[8];
        for (int j = 7; j >= 0; j--) {
            rowver[j] = (byte) (mlVersion & 0xff);
            mlVersion >>>= 8;
        }
        setByteArray(i, rowver);
    }

    /**
     * Whether a column is left out of the column lists of write statements: the row version, which
     * is written separately, and a primary key the database generates itself.
     */
    public boolean ignoreColumn(int pnColumn) throws tcDataSetException {
        String msName = getColumnName(pnColumn);
        if (isRowverName != null && msName.equalsIgnoreCase(isRowverName)) {
            return true;
        }
        if (isPrimaryKey != null && msName.equalsIgnoreCase(isPrimaryKey) && getDbFormatter().ignorePrimaryKey()) {
            return true;
        }
        return false;
    }

    public boolean ignoreColumn(String psColumn) throws tcDataSetException {
        return ignoreColumn(findColumn(psColumn));
    }

    // ------------------------------------------------------------------ SQL text

    /**
     * The value of the column as a SQL literal ("null" for null).
     */
    public String getSqlText(int pnColumn) throws tcDataSetException {
        return getDbFormatter().format(this, getColumnName(pnColumn));
    }

    public String getSqlText(String psColumn) throws tcDataSetException {
        return getSqlText(findColumn(psColumn));
    }

    /**
     * "name=value, ..." of the changed columns of the current row, with the counted up row
     * version where the database needs it.
     */
    public String getSetClause() throws tcDataSetException {
        StringBuffer sb = new StringBuffer();
        List updated = getUpdatedColumns(getRow());
        for (int i = 0; i < updated.size(); i++) {
            String msName = (String) updated.get(i);
            // Columns recorded as changed but absent from this data set are skipped, as are
            // ignored columns.
            if (getColumnIndex(msName) == -1 || ignoreColumn(msName)) {
                continue;
            }
            appendSeparated(sb, msName + "=" + getSqlText(msName));
        }
        // The row version is counted up only when some other column changed, so an unchanged row
        // gives an empty clause. Every call counts it up once more.
        if (sb.length() > 0 && needsRowVersionSet()) {
            incrementRowver();
            appendSeparated(sb, isRowverName + "=" + getSqlText(isRowverName));
        }
        return sb.toString();
    }

    /**
     * The columns of an insert of the current row: the primary key and every column with a value,
     * followed by the row version where the database needs it.
     */
    public String getColumnNames() throws tcDataSetException {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < getColumnCount(); i++) {
            // getColumnNames and getColumnValues walk the columns in the same order through
            // isInsertColumn, so the names and values line up only while the row is unchanged
            // between the two calls.
            if (isInsertColumn(i)) {
                appendSeparated(sb, getColumnName(i));
            }
        }
        if (needsRowVersionSet()) {
            appendSeparated(sb, isRowverName);
        }
        return sb.toString();
    }

    /**
     * The values of the columns of getColumnNames(), as SQL text. The row version is counted up.
     */
    public String getColumnValues() throws tcDataSetException {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < getColumnCount(); i++) {
            if (isInsertColumn(i)) {
                appendSeparated(sb, getSqlText(i));
            }
        }
        // Each call counts the row version up again, so call this once per insert.
        if (needsRowVersionSet()) {
            incrementRowver();
            appendSeparated(sb, getSqlText(isRowverName));
        }
        return sb.toString();
    }

    private boolean isInsertColumn(int pnColumn) throws tcDataSetException {
        if (ignoreColumn(pnColumn)) {
            return false;
        }
        // The primary key is listed even when it is null, unless ignoreColumn has already dropped
        // it because the database generates it.
        if (isPrimaryKey != null && getColumnName(pnColumn).equalsIgnoreCase(isPrimaryKey)) {
            return true;
        }
        // Null columns are left out of the insert.
        return !isNull(pnColumn);
    }

    private static void appendSeparated(StringBuffer psb, String psText) {
        if (psb.length() > 0) {
            psb.append(", ");
        }
        psb.append(psText);
    }

    /**
     * The condition of a search on one column of the query psSql: the column, qualified as in the
     * query, compared with the value; a value with the wildcard '*' or '%' is matched with like.
     */
    public String getQueryClause(String psSql, String psColumn, String psValue) throws tcDataSetException {
        int i = findColumn(psColumn);
        String msFullName = new tcQueryParser(psSql).getQualifiedName(getColumnName(i));
        // Falls back to the bare column name when the query does not qualify it.
        if (msFullName == null) {
            msFullName = getColumnName(i);
        }
        String msOperator = "=";
        // Only STRING columns switch to like, and only when the value holds '*' or '%'; a null
        // value always compares with '='.
        if (getDataType(i) == com.selmedor.xl.dataaccess.tcVariantTypes.STRING && psValue != null
                && (psValue.indexOf('*') != -1 || psValue.indexOf('%') != -1)) {
            msOperator = " like ";
        }
        // formatClause gets no value argument; the value reaches it as the current row's display
        // text, so the search changes that row.
        if (psValue != null && !psValue.equals(getDisplayText(i))) {
            setDisplayText(i, psValue);
        }
        return getDbFormatter().formatClause(this, getColumnName(i), msFullName, msOperator);
    }

    // ------------------------------------------------------------------ sorting

    public void sort(String psColumn, boolean pbAscending) throws tcDataSetException {
        sort(psColumn, pbAscending, null);
    }

    /**
     * Orders the rows by the column, with the comparator given or by the column's values (nulls
     * first).
     */
    public void sort(String psColumn, final boolean pbAscending, final Comparator poComparator)
            throws tcDataSetException {
        // An empty data set is left as it is, and the current row does not move.
        if (isEmpty()) {
            return;
        }
        final int mnColumn = findColumn(psColumn);
        final int mnType = getDataType(mnColumn);
        // The sort works on a copy of the rows. Collections.sort is stable, so rows with equal
        // values keep their previous order.
        List rows = new ArrayList(Arrays.asList(getDataSetData().ioData));
        Collections.sort(rows, new Comparator() {
            public int compare(Object a, Object b) {
                Object va = value((com.selmedor.xl.orb.dataaccess.tcRow) a);
                Object vb = value((com.selmedor.xl.orb.dataaccess.tcRow) b);
                int r;
                if (poComparator != null) {
                    r = poComparator.compare(va, vb);
                } else if (va == null || vb == null) {
                    // Nulls sort first when ascending and last when descending, because the result
                    // is negated.
                    r = va == null ? (vb == null ? 0 : -1) : 1;
                } else if (va instanceof Comparable && va.getClass() == vb.getClass()) {
                    r = ((Comparable) va).compareTo(vb);
                } else {
                    r = va.toString().compareTo(vb.toString());
                }
                return pbAscending ? r : -r;
            }

            private Object value(com.selmedor.xl.orb.dataaccess.tcRow poRow) {
                Object v = poRow.ioValues == null || mnColumn >= poRow.ioValues.length ? null : poRow.ioValues[mnColumn];
                // Byte arrays are compared as text in the platform's default charset.
                if (v instanceof byte[]) {
                    return new String((byte[]) v);
                }
                // A caller's comparator always receives STRING column values as strings.
                if (poComparator != null && v != null && mnType == com.selmedor.xl.dataaccess.tcVariantTypes.STRING) {
                    return v.toString();
                }
                return v;
            }
        });
        getDataSetData().ioData = (com.selmedor.xl.orb.dataaccess.tcRow[]) rows
                .toArray(new com.selmedor.xl.orb.dataaccess.tcRow[rows.size()]);
        // Recorded changes are kept by row position, which sorting changes, so they are dropped
        // and the first row becomes current.
        updateList = null;
        goToRow(0);
    }

    // ------------------------------------------------------------------ encryption

    /**
     * Encrypts the values of the columns configured as encrypted (sdc_encrypted). With
     * pbCurrentRow only the current row is encrypted and the columns are marked as encrypted, so a
     * later decryptDataSet(true) restores them; otherwise every row is.
     */
    public void encryptDataSet(boolean pbCurrentRow) throws CryptoException, tcDataSetException {
        tcColumn[] columns = getDataSetData().ioMetaData;
        for (int i = 0; i < columns.length; i++) {
            // Unconfigured columns are skipped. With pbCurrentRow, a column already marked is
            // skipped too, so its value is not encrypted twice.
            if (!isEncryptedColumn(columns[i]) || (pbCurrentRow && columns[i].ibEncrypted)) {
                continue;
            }
            // With pbCurrentRow and current row 3, only row 3 is handled; otherwise every row from
            // 0 to the last is.
            for (int r = pbCurrentRow ? getRow() : 0; r < (pbCurrentRow ? getRow() + 1 : getDataSetData().ioData.length); r++) {
                Object[] values = getDataSetData().ioData[r].ioValues;
                // Only non-empty strings change; null, non-string and zero-length values stay as
                // they are.
                if (values != null && values[i] instanceof String && ((String) values[i]).length() > 0) {
                    values[i] = CryptoUtil.encrypt((String) values[i], "DBSecretKey", "UTF-8");
                }
            }
            // The column is marked even when none of its values changed.
            columns[i].ibEncrypted = true;
        }
    }

    /**
     * Decrypts the values of the encrypted columns. With pbCurrentRow only the current row's
     * columns that encryptDataSet marked are decrypted; otherwise every row of each configured
     * column is, as read from the database.
     */
    public void decryptDataSet(boolean pbCurrentRow) throws CryptoException, tcDataSetException {
        tcColumn[] columns = getDataSetData().ioMetaData;
        for (int i = 0; i < columns.length; i++) {
            // With pbCurrentRow the mark decides; otherwise the configuration decides, whatever
            // the mark says.
            if (pbCurrentRow ? !columns[i].ibEncrypted : !isEncryptedColumn(columns[i])) {
                continue;
            }
            for (int r = pbCurrentRow ? getRow() : 0; r < (pbCurrentRow ? getRow() + 1 : getDataSetData().ioData.length); r++) {
                Object[] values = getDataSetData().ioData[r].ioValues;
                if (values != null && values[i] instanceof String && ((String) values[i]).length() > 0) {
                    values[i] = CryptoUtil.decrypt((String) values[i], "DBSecretKey", "UTF-8");
                }
            }
            columns[i].ibEncrypted = false;
        }
    }

    private static boolean isEncryptedColumn(tcColumn poColumn) {
        // Only named STRING columns can be encrypted. A failing configuration lookup is logged and
        // treated as not encrypted, so such values are written and read as stored.
        if (poColumn.isName == null || poColumn.inDataType != com.selmedor.xl.dataaccess.tcVariantTypes.STRING) {
            return false;
        }
        try {
            return tcServerProperties.isEncrypted(poColumn.isName);
        } catch (RuntimeException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataSet/isEncryptedColumn", e.getMessage()), e);
            return false;
        }
    }
}
