/*
 * Holds a query result in memory as rows of untyped values plus column metadata, with a
 * current-row index through which every typed read and write passes. A provider and query text are
 * set first; executeQuery reads the data and hands it to setDataSetData, which normalizes it so
 * the row array holds at least one row and resets the current row to 0. Getters fetch the raw
 * object through getValue and convert it on the way out; setters convert to the column's variant
 * type with convertValue and store through setValue, which also flags the row as changed.
 * Structural and value changes are reported to registered listeners as events.
 */
package com.selmedor.xl.dataaccess;

import com.selmedor.xl.orb.dataaccess.tcColumn;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcRow;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Vector;

/**
 * A result set held in memory: the tcDataSetData read through a tcDataProvider, a current row and
 * typed access to its columns by name (case-insensitive) or position.
 * <p>
 * Values are kept as the data provider delivers them: whole numbers, booleans, dates, times and
 * timestamps as Long (dates as milliseconds), floating point numbers as Double, text as String and
 * binary data as byte[]; null is a SQL null. The typed getters convert between these forms and
 * return the type's default for null (0, false, "", an empty array, the epoch).
 * <p>
 * A data set without rows (ibEmpty) still holds one blank row, so that the values of a new record
 * can be set on it; getRowCount() then returns 0.
 */
public class tcDataSet implements Serializable {

    /**
     * ioDataBase and ioListeners are transient, so a deserialized data set has no provider and no
     * listeners until they are set again; the data, query text and current row are written with
     * it.
     */
    private static final long serialVersionUID = 1L;

    /** Row flag: the row was deleted. */
    public static final int ROW_DELETED = 1;
    /** Row flag: the row was inserted and is not saved yet. */
    public static final int ROW_INSERTED = 2;
    /** Row flag: a value of the row was changed and is not saved yet. */
    public static final int ROW_UPDATED = 4;

    /**
     * setDataSetData stores the caller's object and getDataSetData returns it, so changes made
     * here are visible to whoever holds it. When ibEmpty is set, its single row is a blank
     * placeholder.
     */
    protected tcDataSetData ioData;
    /**
     * Index into ioData.ioData of the row that every getter and setter works on; goToRow checks it
     * against the array bounds, and insertRow and deleteRow move it.
     */
    protected int inRow;
    /**
     * Read only by executeQuery; null after deserialization.
     */
    protected transient tcDataProvider ioDataBase;
    /**
     * Passed unchanged to the provider's readStatement.
     */
    protected String isQuery;
    /**
     * Created by the first addDataSetListener; while it is null, fireEvent returns at once.
     */
    private transient Vector ioListeners;

    public tcDataSet() {
        // Starts with no columns; setDataSetData then adds the blank row and marks the set empty,
        // so getRowCount is 0 and getRow is 0.
        setDataSetData(new tcDataSetData(true, new tcRow[0], new tcColumn[0], 0, 0));
    }

    public tcDataSet(tcDataSetData poData) {
        // A null or rowless poData is normalized by setDataSetData, so this constructor accepts
        // it.
        setDataSetData(poData);
    }

    // ------------------------------------------------------------------ query

    public void setQuery(tcDataProvider poDataBase, String psQuery) {
        // Only stores the provider and text; nothing is read until executeQuery, and the current
        // data stays as it was.
        ioDataBase = poDataBase;
        isQuery = psQuery;
        fireEvent(tcDataSetEvent.QUERY_CHANGED);
    }

    public String getQuery() {
        return isQuery;
    }

    public void setDataBase(tcDataProvider poDataBase) {
        ioDataBase = poDataBase;
    }

    public tcDataProvider getDataBase() {
        return ioDataBase;
    }

    /**
     * Runs the query through the data provider and positions on the first row.
     */
    public void executeQuery() throws tcDataSetException {
        // Both checks run before the provider is called, so a missing setup leaves the current
        // data unchanged.
        if (ioDataBase == null) {
            throw new tcDataSetException("No data provider set for the query");
        }
        if (isQuery == null) {
            throw new tcDataSetException("No query set");
        }
        try {
            // Provider exceptions of either kind are wrapped in tcDataSetException, and the old
            // data stays in place when the read fails.
            tcDataSetData moData = ioDataBase.readStatement(isQuery);
            if (moData == null) {
                // A null result counts as an error, not as an empty result.
                throw new tcDataSetException("The query returned no data: " + isQuery);
            }
            setDataSetData(moData);
        } catch (tcDataAccessException e) {
            throw new tcDataSetException(e);
        } catch (tcClientDataAccessException e) {
            throw new tcDataSetException(e);
        }
        // setDataSetData has already sent DATA_CHANGED with STATE_OPEN, so listeners receive this
        // pair a second time for each successful query.
        fireEvent(tcDataSetEvent.STATE_OPEN, tcDataSetEvent.DATA_CHANGED);
    }

    // ------------------------------------------------------------------ data

    public tcDataSetData getDataSetData() {
        return ioData;
    }

    /**
     * Uses the given data (not a copy) and positions on its first row.
     */
    public void setDataSetData(tcDataSetData poData) {
        // Normalizes the given object in place: a null becomes a new empty data, null metadata
        // becomes no columns, and a null or zero-length row array becomes one all-null row as wide
        // as the metadata, with ibEmpty set. Example: metadata of 3 columns and no rows gives one
        // row of 3 nulls, getRowCount 0, and the setters can still fill that row.
        if (poData == null) {
            poData = new tcDataSetData(true, new tcRow[0], new tcColumn[0], 0, 0);
        }
        if (poData.ioMetaData == null) {
            poData.ioMetaData = new tcColumn[0];
        }
        // A row array that already has rows keeps whatever ibEmpty the caller set.
        if (poData.ioData == null || poData.ioData.length == 0) {
            poData.ioData = new tcRow[] {newRow(poData.ioMetaData.length)};
            poData.ibEmpty = true;
        }
        ioData = poData;
        // The current row is reset even when the same object is passed again.
        inRow = 0;
        fireEvent(tcDataSetEvent.DATA_CHANGED);
    }

    private static tcRow newRow(int pnColumns) {
        // A row with one null value per column.
        return new tcRow(new Object[pnColumns], 0);
    }

    /**
     * A deep copy of the data: new rows with their own value arrays.
     */
    public tcDataSetData copyData() {
        return copyData(ioData);
    }

    public static tcDataSetData copyData(tcDataSetData poData) {
        // Clones the container, then replaces each row and column entry in the clone's arrays with
        // a clone of that entry; null arrays are left alone.
        tcDataSetData copy = (tcDataSetData) poData.clone();
        if (copy.ioData != null) {
            for (int i = 0; i < copy.ioData.length; i++) {
                copy.ioData[i] = (tcRow) copy.ioData[i].clone();
            }
        }
        if (copy.ioMetaData != null) {
            for (int i = 0; i < copy.ioMetaData.length; i++) {
                copy.ioMetaData[i] = (tcColumn) copy.ioMetaData[i].clone();
            }
        }
        return copy;
    }

    // ------------------------------------------------------------------ rows

    public int getRowCount() {
        // The placeholder row of an empty set is not counted, so the result is 0 though the row
        // array has length 1.
        return ioData.ibEmpty ? 0 : ioData.ioData.length;
    }

    /**
     * The number of rows of the whole query, when only a part was read.
     */
    public int getTotalRowCount() {
        // Only a negative inTotalRows falls back to the loaded count: with 50 rows loaded,
        // inTotalRows 200 gives 200 and -1 gives 50, while 0 is returned as 0.
        return ioData.inTotalRows < 0 ? getRowCount() : ioData.inTotalRows;
    }

    public boolean isEmpty() {
        return getRowCount() == 0;
    }

    public int getRow() {
        return inRow;
    }

    /**
     * Makes the given row the current one. Gives false when the data set is empty (the current row
     * is then its blank row).
     */
    public boolean goToRow(int pnRow) throws tcDataSetException {
        // The bound is the physical array, not getRowCount, so row 0 of an empty set is accepted
        // and lands on its blank row; the message still reports getRowCount, e.g. 0 rows.
        if (pnRow < 0 || pnRow >= ioData.ioData.length) {
            throw new tcDataSetException("Row " + pnRow + " does not exist; the data set has " + getRowCount()
                    + " rows");
        }
        inRow = pnRow;
        // Fired even when pnRow is already the current row.
        fireEvent(tcDataSetEvent.ROW_POINTER_CHANGED);
        return !isEmpty();
    }

    /**
     * Appends a new row with null values and makes it the current row.
     */
    public void insertRow() throws tcDataSetException {
        // Builds a new array one longer; the new row takes the old length as its index and becomes
        // current. Example: rows at indexes 0 to 2 give a new row at index 3 and inRow 3.
        tcRow[] rows = new tcRow[ioData.ioData.length + 1];
        System.arraycopy(ioData.ioData, 0, rows, 0, ioData.ioData.length);
        rows[rows.length - 1] = newRow(ioData.ioMetaData.length);
        // With ROW_INSERTED set, later setValue calls on this row leave ROW_UPDATED unset.
        rows[rows.length - 1].inRowFlags = ROW_INSERTED;
        ioData.ioData = rows;
        ioData.ibEmpty = false;
        inRow = rows.length - 1;
        fireEvent(tcDataSetEvent.DATA_CHANGED);
    }

    /**
     * Removes the current row; the next row (or the new last one) becomes current.
     */
    public void deleteRow() throws tcDataSetException {
        // The blank row of an empty set cannot be deleted.
        if (ioData.ibEmpty) {
            throw new tcDataSetException("There is no row to delete");
        }
        // The row is taken out of the array outright; ROW_DELETED is not set anywhere. The two
        // copies take the rows before and after inRow. Example: 3 rows with inRow 2 copy rows 0
        // and 1, the second copy has length 0, and inRow then moves to 1.
        tcRow[] rows = new tcRow[ioData.ioData.length - 1];
        System.arraycopy(ioData.ioData, 0, rows, 0, inRow);
        System.arraycopy(ioData.ioData, inRow + 1, rows, inRow, rows.length - inRow);
        // Deleting the only row restores the blank placeholder row and the empty state, so inRow
        // ends at 0.
        if (rows.length == 0) {
            rows = new tcRow[] {newRow(ioData.ioMetaData.length)};
            ioData.ibEmpty = true;
        }
        ioData.ioData = rows;
        // Only deleting the last row moves the pointer; otherwise the following row slides into
        // inRow.
        if (inRow >= rows.length) {
            inRow = rows.length - 1;
        }
        fireEvent(tcDataSetEvent.DATA_CHANGED);
    }

    public int getRowFlags() {
        // Flags are bits that combine: an inserted row given ROW_UPDATED through setRowFlag holds
        // 6.
        return ioData.ioData[inRow].inRowFlags;
    }

    public void setRowFlag(int pnFlag) {
        // ORs the bits in, so setting a flag twice has no further effect.
        ioData.ioData[inRow].inRowFlags |= pnFlag;
    }

    public void removeRowFlag(int pnFlag) {
        // Clears only the given bits, e.g. removing ROW_UPDATED from 6 leaves 2.
        ioData.ioData[inRow].inRowFlags &= ~pnFlag;
    }

    // ------------------------------------------------------------------ columns

    public int getColumnCount() {
        return ioData.ioMetaData.length;
    }

    public String getColumnName(int pnColumn) throws tcDataSetException {
        // An index out of range throws instead of returning null.
        return getColumn(pnColumn).isName;
    }

    /**
     * The position of the column, or -1 if the data set has no such column.
     */
    public int getColumnIndex(String psColumn) {
        // Names are trimmed and compared ignoring case; columns with a null name never match, and
        // a null argument gives -1.
        if (psColumn == null) {
            return -1;
        }
        String msName = psColumn.trim();
        int mnDot = msName.lastIndexOf('.');
        tcColumn[] columns = ioData.ioMetaData;
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].isName != null && columns[i].isName.equalsIgnoreCase(msName)) {
                return i;
            }
        }
        // Without a full match, a qualified name is retried with the part after its last dot, so
        // "T.ID" and "S.T.ID" both find a column ID. A leading dot (mnDot 0) is not stripped.
        if (mnDot > 0) {
            return getColumnIndex(msName.substring(mnDot + 1));
        }
        return -1;
    }

    public boolean hasColumn(String psColumn) throws tcDataSetException {
        return getColumnIndex(psColumn) != -1;
    }

    protected int findColumn(String psColumn) throws tcDataSetException {
        // Turns the -1 of getColumnIndex into an exception; every name-based getter and setter
        // goes through here.
        int i = getColumnIndex(psColumn);
        if (i == -1) {
            throw new tcDataSetException("Column " + psColumn + " is not part of the data set");
        }
        return i;
    }

    protected tcColumn getColumn(int pnColumn) throws tcDataSetException {
        // Range check for every index-based accessor; getValue and setValue call getColumn only
        // for this check.
        if (pnColumn < 0 || pnColumn >= ioData.ioMetaData.length) {
            throw new tcDataSetException("Column index " + pnColumn + " is out of range");
        }
        return ioData.ioMetaData[pnColumn];
    }

    public int getSqlType(int pnColumn) throws tcDataSetException {
        return getColumn(pnColumn).inSqlType;
    }

    public int getSqlType(String psColumn) throws tcDataSetException {
        return getSqlType(findColumn(psColumn));
    }

    public int getDataType(int pnColumn) throws tcDataSetException {
        return getColumn(pnColumn).inDataType;
    }

    public int getDataType(String psColumn) throws tcDataSetException {
        return getDataType(findColumn(psColumn));
    }

    public int getPrecision(int pnColumn) throws tcDataSetException {
        return getColumn(pnColumn).inPrecision;
    }

    public int getPrecision(String psColumn) throws tcDataSetException {
        return getPrecision(findColumn(psColumn));
    }

    /**
     * Adds a column with null values in every row.
     */
    public void addColumn(tcColumn poColumn) throws tcDataSetException {
        // Duplicates are found with getColumnIndex, so the check ignores case and uses the
        // dotted-name fallback: "X.ID" is rejected when ID exists.
        if (poColumn == null || poColumn.isName == null) {
            throw new tcDataSetException("A column needs a name");
        }
        if (getColumnIndex(poColumn.isName) != -1) {
            throw new tcDataSetException("Column " + poColumn.isName + " is already part of the data set");
        }
        tcColumn[] columns = new tcColumn[ioData.ioMetaData.length + 1];
        System.arraycopy(ioData.ioMetaData, 0, columns, 0, ioData.ioMetaData.length);
        columns[columns.length - 1] = poColumn;
        // Every row, including the blank row of an empty set, gets a value array widened to the
        // new column count with a null in the new slot; a null array becomes all nulls.
        for (int i = 0; i < ioData.ioData.length; i++) {
            Object[] values = new Object[columns.length];
            Object[] old = ioData.ioData[i].ioValues;
            if (old != null) {
                System.arraycopy(old, 0, values, 0, Math.min(old.length, values.length));
            }
            ioData.ioData[i].ioValues = values;
        }
        // The metadata is replaced only after the rows are widened, so once this returns, each
        // row's value array covers every column.
        ioData.ioMetaData = columns;
        fireEvent(tcDataSetEvent.METADATA_CHANGED);
    }

    /**
     * Adds to poTarget the columns of this data set that it does not have.
     */
    public void addMissingColumns(tcDataSet poTarget) throws tcDataSetException {
        for (int i = 0; i < getColumnCount(); i++) {
            if (poTarget.getColumnIndex(getColumnName(i)) == -1) {
                // poTarget gets a clone rather than this set's own tcColumn instance, and the new
                // column is null in each of its rows.
                poTarget.addColumn((tcColumn) getColumn(i).clone());
            }
        }
    }

    /**
     * Copies into the current row the values of the columns that poSource (its current row) has
     * too. Values that differ are set through the setters, so they count as changed.
     */
    public void copyCommonColumns(tcDataSet poSource) throws tcDataSetException {
        // Columns are matched by this set's names through poSource.getColumnIndex, so case and the
        // dotted-name fallback apply; columns only poSource has are ignored.
        for (int i = 0; i < getColumnCount(); i++) {
            int j = poSource.getColumnIndex(getColumnName(i));
            if (j == -1) {
                continue;
            }
            // The comparison uses the raw stored objects before conversion, so a Long 5 in
            // poSource and a Double 5.0 here count as different and are written again, converted
            // to this column's type. A null in poSource clears a non-null value here; each write
            // fires DATA_CHANGED and marks the row updated unless it is inserted.
            Object value = poSource.getValue(j);
            if (value == null ? getValue(i) != null : !valueEquals(value, getValue(i))) {
                setValue(i, convertValue(value, getDataType(i)));
            }
        }
    }

    private static boolean valueEquals(Object a, Object b) {
        // Arrays are compared by content because byte[] equals compares identity; a is never null
        // here, as the caller checks.
        if (a instanceof byte[] && b instanceof byte[]) {
            return java.util.Arrays.equals((byte[]) a, (byte[]) b);
        }
        return a.equals(b);
    }

    // ------------------------------------------------------------------ raw values

    protected Object getValue(int pnColumn) throws tcDataSetException {
        // Called for the range check only. A row whose value array is null or shorter than the
        // metadata reads null in the missing slots, so the getters return their defaults.
        getColumn(pnColumn);
        Object[] values = ioData.ioData[inRow].ioValues;
        return (values == null || pnColumn >= values.length) ? null : values[pnColumn];
    }

    /**
     * Stores a value in the current row; every setter comes here.
     */
    protected void setValue(int pnColumn, Object poValue) throws tcDataSetException {
        getColumn(pnColumn);
        tcRow row = ioData.ioData[inRow];
        // Widens a missing or short value array to the column count before storing, keeping
        // existing values, so the write stays inside the array.
        if (row.ioValues == null || row.ioValues.length < ioData.ioMetaData.length) {
            Object[] values = new Object[ioData.ioMetaData.length];
            if (row.ioValues != null) {
                System.arraycopy(row.ioValues, 0, values, 0, row.ioValues.length);
            }
            row.ioValues = values;
        }
        row.ioValues[pnColumn] = poValue;
        // Marks ROW_UPDATED unless the row is inserted, even when the new value equals the old
        // one; this method only adds flags.
        if ((row.inRowFlags & ROW_INSERTED) == 0) {
            row.inRowFlags |= ROW_UPDATED;
        }
        fireEvent(tcDataSetEvent.DATA_CHANGED);
    }

    /**
     * Converts a value to the stored form of a variant type.
     */
    protected static Object convertValue(Object poValue, int pnDataType) throws tcDataSetException {
        // A null passes through as null for every type.
        if (poValue == null) {
            return null;
        }
        try {
            switch (pnDataType) {
            case tcVariantTypes.BOOLEAN:
                // Booleans are stored as 1 or 0 in a Long; toBoolean decides, so "yes" gives 1 and
                // "no" gives 0.
                return Long.valueOf(toBoolean(poValue) ? 1L : 0L);
            case tcVariantTypes.BYTE:
            case tcVariantTypes.INT:
            case tcVariantTypes.LONG:
            case tcVariantTypes.SHORT:
                // Text with a point or an upper-case E is parsed as a double and truncated toward
                // zero, e.g. " 12.7 " gives 12 and "1E3" gives 1000; other text must parse as a
                // long, and blank text stores null.
                if (poValue instanceof String) {
                    String s = ((String) poValue).trim();
                    if (s.equals("")) {
                        return null;
                    }
                    return Long.valueOf(s.indexOf('.') >= 0 || s.indexOf('E') >= 0 ? (long) Double.parseDouble(s)
                            : Long.parseLong(s));
                }
                // Dates become milliseconds and Booleans 1 or 0; anything else is cast to Number,
                // and a failing cast is reported as a tcDataSetException by the catch below.
                if (poValue instanceof java.util.Date) {
                    return Long.valueOf(((java.util.Date) poValue).getTime());
                }
                if (poValue instanceof Boolean) {
                    return Long.valueOf(((Boolean) poValue).booleanValue() ? 1L : 0L);
                }
                return Long.valueOf(((Number) poValue).longValue());
            case tcVariantTypes.DATE:
            case tcVariantTypes.TIME:
            case tcVariantTypes.TIMESTAMP:
                // Date, time and timestamp columns all store milliseconds in a Long; text goes
                // through parseDate, and blank text stores null.
                if (poValue instanceof java.util.Date) {
                    return Long.valueOf(((java.util.Date) poValue).getTime());
                }
                if (poValue instanceof String) {
                    String s = ((String) poValue).trim();
                    if (s.equals("")) {
                        return null;
                    }
                    return Long.valueOf(parseDate(s, pnDataType));
                }
                return Long.valueOf(((Number) poValue).longValue());
            case tcVariantTypes.DOUBLE:
            case tcVariantTypes.FLOAT:
                // Blank text stores null; other text must be a valid double, e.g. "2.50" gives
                // 2.5.
                if (poValue instanceof String) {
                    String s = ((String) poValue).trim();
                    return s.equals("") ? null : Double.valueOf(s);
                }
                return Double.valueOf(((Number) poValue).doubleValue());
            case tcVariantTypes.STRING:
                // Converted with the STRING type, so numbers keep their plain toString: a Double
                // 3.0 is stored as "3.0". A null never reaches here.
                return toText(poValue, tcVariantTypes.STRING);
            case tcVariantTypes.BYTE_ARRAY:
                if (poValue instanceof String) {
                    // Text is stored as its UTF-8 bytes; other values, including byte arrays, pass
                    // unchanged.
                    return ((String) poValue).getBytes("UTF-8");
                }
                return poValue;
            default:
                // Unknown type codes store the value as given.
                return poValue;
            }
        } catch (tcDataSetException e) {
            // Errors already worded by parseDate and toText pass through; any other failure, such
            // as a NumberFormatException or ClassCastException, is rewrapped with the value and
            // the type name.
            throw e;
        } catch (Exception e) {
            throw new tcDataSetException("Value " + poValue + " cannot be stored as "
                    + tcVariantTypes.getVariantTypeName(pnDataType) + ": " + e.getMessage());
        }
    }

    private static long parseDate(String psValue, int pnDataType) throws tcDataSetException {
        try {
            // Tried in order: an optionally signed digit string is taken as milliseconds; a TIME
            // column with at most 8 characters uses the hh:mm:ss form of Time.valueOf; up to 10
            // characters uses the yyyy-[m]m-[d]d form of Date.valueOf; longer text needs the
            // yyyy-mm-dd hh:mm:ss[.f...] form of Timestamp.valueOf, all read in the default time
            // zone. Example: "-5" gives -5, and "12:30:00" in a TIME column gives that time on the
            // epoch day.
            if (psValue.matches("-?\\d+")) {
                return Long.parseLong(psValue);
            }
            if (pnDataType == tcVariantTypes.TIME && psValue.length() <= 8) {
                return Time.valueOf(psValue).getTime();
            }
            if (psValue.length() <= 10) {
                return Date.valueOf(psValue).getTime();
            }
            return Timestamp.valueOf(psValue).getTime();
        } catch (IllegalArgumentException e) {
            throw new tcDataSetException("Value " + psValue + " is not a date");
        }
    }

    private static boolean toBoolean(Object poValue) {
        // Numbers are true when non-zero, e.g. 0.5; text is true only for "1", "true", "y" or
        // "yes", ignoring case and surrounding blanks, so "2" or "no" is false.
        if (poValue instanceof Boolean) {
            return ((Boolean) poValue).booleanValue();
        }
        if (poValue instanceof Number) {
            return ((Number) poValue).doubleValue() != 0;
        }
        String s = poValue.toString().trim();
        return s.equals("1") || s.equalsIgnoreCase("true") || s.equalsIgnoreCase("y") || s.equalsIgnoreCase("yes");
    }

    private static String toText(Object poValue, int pnDataType) throws tcDataSetException {
        // A null reads as "", which is also what getString gives for a null column.
        if (poValue == null) {
            return "";
        }
        if (poValue instanceof String) {
            return (String) poValue;
        }
        // Byte arrays are decoded as UTF-8.
        if (poValue instanceof byte[]) {
            try {
                return new String((byte[]) poValue, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new tcDataSetException(e.getMessage());
            }
        }
        // Date objects use their own toString form, whatever pnDataType is.
        if (poValue instanceof java.util.Date) {
            return poValue.toString();
        }
        // For stored numbers the column type picks the form: DATE and TIMESTAMP give the Timestamp
        // text with time and fraction, TIME gives hh:mm:ss, and other types use toString.
        if (poValue instanceof Number) {
            switch (pnDataType) {
            case tcVariantTypes.DATE:
            case tcVariantTypes.TIMESTAMP:
                return new Timestamp(((Number) poValue).longValue()).toString();
            case tcVariantTypes.TIME:
                return new Time(((Number) poValue).longValue()).toString();
            case tcVariantTypes.DOUBLE:
            case tcVariantTypes.FLOAT:
                double d = ((Number) poValue).doubleValue();
                // Whole doubles with magnitude below 1e15 print without a fraction, e.g. 3.0 gives
                // "3" while 2.5 gives "2.5" and 1e20 gives "1.0E20"; NaN fails the rint test and
                // prints "NaN".
                if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
                    return Long.toString((long) d);
                }
                return Double.toString(d);
            default:
                return poValue.toString();
            }
        }
        return poValue.toString();
    }

    private static Number toNumber(Object poValue) throws tcDataSetException {
        if (poValue == null) {
            return null;
        }
        // Stored Numbers pass unchanged, so the getters narrow them: a Long 3000000000 read with
        // getInt gives -1294967296 and a Double 2.9 gives 2.
        if (poValue instanceof Number) {
            return (Number) poValue;
        }
        if (poValue instanceof Boolean) {
            return Long.valueOf(((Boolean) poValue).booleanValue() ? 1L : 0L);
        }
        // Booleans read as 1 or 0 and Dates as their milliseconds.
        if (poValue instanceof java.util.Date) {
            return Long.valueOf(((java.util.Date) poValue).getTime());
        }
        // Text with a point, e or E becomes a Double and other text a Long; blank text counts as
        // null so the getter returns its default, and non-numeric text such as "abc" raises an
        // exception.
        String s = poValue.toString().trim();
        if (s.equals("")) {
            return null;
        }
        try {
            if (s.indexOf('.') >= 0 || s.indexOf('E') >= 0 || s.indexOf('e') >= 0) {
                return Double.valueOf(s);
            }
            return Long.valueOf(s);
        } catch (NumberFormatException e) {
            throw new tcDataSetException("Value " + s + " is not a number");
        }
    }

    // ------------------------------------------------------------------ defaults

    public static boolean getDefaultBooleanValue() {
        return false;
    }

    public static byte getDefaultByteValue() {
        return 0;
    }

    public static byte[] getDefaultByteArrayValue() {
        // A new array on each call, so a caller changing it does not affect later defaults.
        return new byte[0];
    }

    public static Date getDefaultDateValue() {
        // A new object on each call, since java.sql dates are mutable; it stands for the epoch.
        return new Date(0);
    }

    public static double getDefaultDoubleValue() {
        return 0;
    }

    public static float getDefaultFloatValue() {
        return 0;
    }

    public static int getDefaultIntValue() {
        return 0;
    }

    public static long getDefaultLongValue() {
        return 0;
    }

    public static short getDefaultShortValue() {
        return 0;
    }

    public static String getDefaultStringValue() {
        return "";
    }

    public static Time getDefaultTimeValue() {
        return new Time(0);
    }

    public static Timestamp getDefaultTimestampValue() {
        return new Timestamp(0);
    }

    public static boolean getDefaultIsNullValue() {
        // Matches a new row, whose values all start null.
        return true;
    }

    // ------------------------------------------------------------------ getters

    public boolean isNull(int pnColumn) throws tcDataSetException {
        // Only a stored null counts; an empty string or 0 does not.
        return getValue(pnColumn) == null;
    }

    public boolean isNull(String psColumn) throws tcDataSetException {
        return isNull(findColumn(psColumn));
    }

    public String getString(int pnColumn) throws tcDataSetException {
        // The column's data type decides how a stored number is formatted; see toText.
        return toText(getValue(pnColumn), getDataType(pnColumn));
    }

    public String getString(String psColumn) throws tcDataSetException {
        return getString(findColumn(psColumn));
    }

    /**
     * The value as text for display.
     */
    public String getDisplayText(int pnColumn) throws tcDataSetException {
        // Gives exactly the text of getString.
        return getString(pnColumn);
    }

    public String getDisplayText(String psColumn) throws tcDataSetException {
        return getDisplayText(findColumn(psColumn));
    }

    public long getLong(int pnColumn) throws tcDataSetException {
        // Converts through toNumber, so a Boolean reads 1 or 0, a Date its milliseconds, numeric
        // text is parsed, and null or blank text gives 0.
        Number n = toNumber(getValue(pnColumn));
        return n == null ? getDefaultLongValue() : n.longValue();
    }

    public long getLong(String psColumn) throws tcDataSetException {
        return getLong(findColumn(psColumn));
    }

    public int getInt(int pnColumn) throws tcDataSetException {
        Number n = toNumber(getValue(pnColumn));
        // intValue truncates a Double and keeps only the low 32 bits of a Long.
        return n == null ? getDefaultIntValue() : n.intValue();
    }

    public int getInt(String psColumn) throws tcDataSetException {
        return getInt(findColumn(psColumn));
    }

    public short getShort(int pnColumn) throws tcDataSetException {
        Number n = toNumber(getValue(pnColumn));
        return n == null ? getDefaultShortValue() : n.shortValue();
    }

    public short getShort(String psColumn) throws tcDataSetException {
        return getShort(findColumn(psColumn));
    }

    public byte getByte(int pnColumn) throws tcDataSetException {
        Number n = toNumber(getValue(pnColumn));
        // byteValue keeps only the low 8 bits, so a stored 300 reads as 44.
        return n == null ? getDefaultByteValue() : n.byteValue();
    }

    public byte getByte(String psColumn) throws tcDataSetException {
        return getByte(findColumn(psColumn));
    }

    public double getDouble(int pnColumn) throws tcDataSetException {
        Number n = toNumber(getValue(pnColumn));
        return n == null ? getDefaultDoubleValue() : n.doubleValue();
    }

    public double getDouble(String psColumn) throws tcDataSetException {
        return getDouble(findColumn(psColumn));
    }

    public float getFloat(int pnColumn) throws tcDataSetException {
        Number n = toNumber(getValue(pnColumn));
        return n == null ? getDefaultFloatValue() : n.floatValue();
    }

    public float getFloat(String psColumn) throws tcDataSetException {
        return getFloat(findColumn(psColumn));
    }

    public boolean getBoolean(int pnColumn) throws tcDataSetException {
        Object value = getValue(pnColumn);
        // Null gives false; other values follow toBoolean, so a stored text "0" is false and a
        // Double 0.1 is true.
        return value == null ? getDefaultBooleanValue() : toBoolean(value);
    }

    public boolean getBoolean(String psColumn) throws tcDataSetException {
        return getBoolean(findColumn(psColumn));
    }

    public byte[] getByteArray(int pnColumn) throws tcDataSetException {
        Object value = getValue(pnColumn);
        if (value == null) {
            return getDefaultByteArrayValue();
        }
        if (value instanceof byte[]) {
            // The stored array itself is returned, so changing it changes the row without marking
            // it updated or firing an event.
            return (byte[]) value;
        }
        try {
            // Other values are turned into text first, e.g. a Long 42 in a LONG column gives the
            // bytes of "42".
            return toText(value, getDataType(pnColumn)).getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new tcDataSetException(e.getMessage());
        }
    }

    public byte[] getByteArray(String psColumn) throws tcDataSetException {
        return getByteArray(findColumn(psColumn));
    }

    /**
     * Milliseconds for the date getters: null gives 0, so a null column reads as the epoch rather
     * than null; text goes through parseDate with the column's type, numbers and Booleans through
     * toNumber.
     */
    private long getMillis(int pnColumn) throws tcDataSetException {
        Object value = getValue(pnColumn);
        if (value == null) {
            return 0L;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            return s.equals("") ? 0L : parseDate(s, getDataType(pnColumn));
        }
        if (value instanceof java.util.Date) {
            return ((java.util.Date) value).getTime();
        }
        return toNumber(value).longValue();
    }

    public Date getDate(int pnColumn) throws tcDataSetException {
        // The three date getters wrap the same milliseconds; only the wrapper type differs, so
        // getTime on a timestamp value still carries the date part in its milliseconds.
        return new Date(getMillis(pnColumn));
    }

    public Date getDate(String psColumn) throws tcDataSetException {
        return getDate(findColumn(psColumn));
    }

    public Time getTime(int pnColumn) throws tcDataSetException {
        return new Time(getMillis(pnColumn));
    }

    public Time getTime(String psColumn) throws tcDataSetException {
        return getTime(findColumn(psColumn));
    }

    public Timestamp getTimestamp(int pnColumn) throws tcDataSetException {
        return new Timestamp(getMillis(pnColumn));
    }

    public Timestamp getTimestamp(String psColumn) throws tcDataSetException {
        return getTimestamp(findColumn(psColumn));
    }

    // ------------------------------------------------------------------ setters

    public void setNull(int pnColumn, boolean pbNull) throws tcDataSetException {
        // Only the false case with a currently null value writes the type's default through
        // convertValue: a STRING column gets "", a BYTE_ARRAY column an empty array, DOUBLE and
        // FLOAT 0.0 and other types 0, which a BOOLEAN reads as false and a date column as the
        // epoch. A non-null value is left as it is and no event is fired.
        if (pbNull) {
            setValue(pnColumn, null);
        } else if (getValue(pnColumn) == null) {
            setValue(pnColumn, convertValue(defaultValue(getDataType(pnColumn)), getDataType(pnColumn)));
        }
    }

    public void setNull(String psColumn, boolean pbNull) throws tcDataSetException {
        setNull(findColumn(psColumn), pbNull);
    }

    private static Object defaultValue(int pnDataType) {
        // The stored forms used by setNull(false); every other type, including unknown codes, gets
        // a Long 0.
        switch (pnDataType) {
        case tcVariantTypes.STRING:
            return "";
        case tcVariantTypes.BYTE_ARRAY:
            return new byte[0];
        case tcVariantTypes.DOUBLE:
        case tcVariantTypes.FLOAT:
            return Double.valueOf(0);
        default:
            return Long.valueOf(0);
        }
    }

    /**
     * Sets the value from its text; an empty text is stored as null for every type but text.
     */
    public void setString(int pnColumn, String psValue) throws tcDataSetException {
        // A null psValue stores null; blank text stores null for number and date types, while a
        // STRING column keeps "" and a BYTE_ARRAY column gets an empty array.
        setValue(pnColumn, convertValue(psValue, getDataType(pnColumn)));
    }

    public void setString(String psColumn, String psValue) throws tcDataSetException {
        setString(findColumn(psColumn), psValue);
    }

    public void setDisplayText(int pnColumn, String psValue) throws tcDataSetException {
        // Same conversion as setString.
        setString(pnColumn, psValue);
    }

    public void setDisplayText(String psColumn, String psValue) throws tcDataSetException {
        setDisplayText(findColumn(psColumn), psValue);
    }

    public void setLong(int pnColumn, long pnValue) throws tcDataSetException {
        // The Long is converted to the column's type: 42 becomes "42" in a STRING column and 42.0
        // in a DOUBLE column, and in a BOOLEAN column any non-zero value becomes 1.
        setValue(pnColumn, convertValue(Long.valueOf(pnValue), getDataType(pnColumn)));
    }

    public void setLong(String psColumn, long pnValue) throws tcDataSetException {
        setLong(findColumn(psColumn), pnValue);
    }

    public void setInt(int pnColumn, int pnValue) throws tcDataSetException {
        setValue(pnColumn, convertValue(Long.valueOf(pnValue), getDataType(pnColumn)));
    }

    public void setInt(String psColumn, int pnValue) throws tcDataSetException {
        setInt(findColumn(psColumn), pnValue);
    }

    public void setShort(int pnColumn, short pnValue) throws tcDataSetException {
        setValue(pnColumn, convertValue(Long.valueOf(pnValue), getDataType(pnColumn)));
    }

    public void setShort(String psColumn, short pnValue) throws tcDataSetException {
        setShort(findColumn(psColumn), pnValue);
    }

    public void setByte(int pnColumn, byte pnValue) throws tcDataSetException {
        setValue(pnColumn, convertValue(Long.valueOf(pnValue), getDataType(pnColumn)));
    }

    public void setByte(String psColumn, byte pnValue) throws tcDataSetException {
        setByte(findColumn(psColumn), pnValue);
    }

    public void setDouble(int pnColumn, double pnValue) throws tcDataSetException {
        setValue(pnColumn, convertValue(Double.valueOf(pnValue), getDataType(pnColumn)));
    }

    public void setDouble(String psColumn, double pnValue) throws tcDataSetException {
        setDouble(findColumn(psColumn), pnValue);
    }

    public void setFloat(int pnColumn, float pnValue) throws tcDataSetException {
        // The float is widened to double before storing, so 0.1f is stored as 0.10000000149011612.
        setValue(pnColumn, convertValue(Double.valueOf(pnValue), getDataType(pnColumn)));
    }

    public void setFloat(String psColumn, float pnValue) throws tcDataSetException {
        setFloat(findColumn(psColumn), pnValue);
    }

    public void setBoolean(int pnColumn, boolean pbValue) throws tcDataSetException {
        // A STRING column gets "1" or "0", which toBoolean reads back as true and false; other
        // types convert the Long, e.g. a DOUBLE column stores 1.0.
        Object value = Long.valueOf(pbValue ? 1L : 0L);
        if (getDataType(pnColumn) == tcVariantTypes.STRING) {
            value = pbValue ? "1" : "0";
        }
        setValue(pnColumn, convertValue(value, getDataType(pnColumn)));
    }

    public void setBoolean(String psColumn, boolean pbValue) throws tcDataSetException {
        setBoolean(findColumn(psColumn), pbValue);
    }

    public void setByteArray(int pnColumn, byte[] paValue) throws tcDataSetException {
        // A null array stores null; a STRING column decodes the bytes as UTF-8, and a BYTE_ARRAY
        // column stores the given array itself.
        setValue(pnColumn, paValue == null ? null : convertValue(paValue, getDataType(pnColumn)));
    }

    public void setByteArray(String psColumn, byte[] paValue) throws tcDataSetException {
        setByteArray(findColumn(psColumn), paValue);
    }

    public void setDate(int pnColumn, Date poValue) throws tcDataSetException {
        setDateValue(pnColumn, poValue);
    }

    public void setDate(String psColumn, Date poValue) throws tcDataSetException {
        setDate(findColumn(psColumn), poValue);
    }

    public void setTime(int pnColumn, Time poValue) throws tcDataSetException {
        setDateValue(pnColumn, poValue);
    }

    public void setTime(String psColumn, Time poValue) throws tcDataSetException {
        setTime(findColumn(psColumn), poValue);
    }

    public void setTimestamp(int pnColumn, Timestamp poValue) throws tcDataSetException {
        setDateValue(pnColumn, poValue);
    }

    public void setTimestamp(String psColumn, Timestamp poValue) throws tcDataSetException {
        setTimestamp(findColumn(psColumn), poValue);
    }

    /**
     * A null clears the value; text columns get the value's own toString form, e.g. yyyy-mm-dd for
     * a Date and hh:mm:ss for a Time; other types get the milliseconds converted, so a DOUBLE
     * column stores them as a double.
     */
    private void setDateValue(int pnColumn, java.util.Date poValue) throws tcDataSetException {
        int mnType = getDataType(pnColumn);
        if (poValue == null) {
            setValue(pnColumn, null);
        } else if (mnType == tcVariantTypes.STRING) {
            setValue(pnColumn, poValue.toString());
        } else {
            setValue(pnColumn, convertValue(Long.valueOf(poValue.getTime()), mnType));
        }
    }

    // ------------------------------------------------------------------ listeners

    public void addDataSetListener(tcDataSetListener poListener) {
        // The Vector is created on first use, which also covers a deserialized set whose transient
        // list is null. A listener added twice receives each event twice.
        if (ioListeners == null) {
            ioListeners = new Vector();
        }
        ioListeners.addElement(poListener);
    }

    public void removeDataSetListener(tcDataSetListener poListener) {
        if (ioListeners != null) {
            // removeElement drops only the first registration of the listener.
            ioListeners.removeElement(poListener);
        }
    }

    protected void fireEvent(int pnEventCode) {
        // Events without their own state code are reported with STATE_OPEN.
        fireEvent(tcDataSetEvent.STATE_OPEN, pnEventCode);
    }

    protected void fireEvent(int pnStateCode, int pnEventCode) {
        // No event object is built when nobody listens, which covers the calls made from the
        // constructors.
        if (ioListeners == null || ioListeners.isEmpty()) {
            return;
        }
        tcDataSetEvent moEvent = new tcDataSetEvent(this, pnStateCode, pnEventCode);
        // Listeners are called from a snapshot, so one that adds or removes listeners during
        // dispatch affects only later events. An exception thrown by a listener skips the
        // remaining ones and reaches the caller after the data change has already been made.
        Object[] listeners = ioListeners.toArray();
        for (int i = 0; i < listeners.length; i++) {
            ((tcDataSetListener) listeners[i]).dataSetEvent(moEvent);
        }
    }

    public String toString() {
        // Lists the column names and the loaded row count, e.g. "ID, NAME (2 rows)"; an empty set
        // shows its columns with "(0 rows)".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < getColumnCount(); i++) {
            sb.append(i == 0 ? "" : ", ").append(ioData.ioMetaData[i].isName);
        }
        sb.append(" (").append(getRowCount()).append(" rows)");
        return sb.toString();
    }
}
