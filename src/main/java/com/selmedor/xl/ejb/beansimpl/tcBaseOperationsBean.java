package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcBulkException;
import Thor.API.Exceptions.tcColumnNotFoundException;
import Thor.API.Exceptions.tcGroupNotFoundException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcPolicyNotFoundException;
import Thor.API.tcMetaDataSet;
import Thor.API.tcResultSet;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.dataaccess.tcVariantTypes;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataBase;
import com.selmedor.xl.dataobj.tcDataObj;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcTableDataObj;
import com.selmedor.xl.dataobj.util.XLDatabase;
import com.selmedor.xl.orb.dataaccess.tcError;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * What the legacy API's operation beans share: the data provider of the calling user
 * (XLDatabase), queries with parameters turned into result sets (tcMetaDataSet, whose column
 * codes come from the field rows of lku, lku_type 'f'), the translation of the codes of a search
 * or attribute map into column names the same way (a code with no field row is taken as the
 * column name itself), the save of a data object with its errors reported as tcAPIException, and
 * the bulk forms of the single-key operations.
 */
public class tcBaseOperationsBean implements tcUtilityOperationsIntf {

    protected static Logger logger = Logger.getLogger("Xellerate.APIs");

    private String isLanguage;
    private String isCountry;
    private String isVariant;

    public tcBaseOperationsBean() {
    }

    public String getName() throws tcAPIException {
        return getClass().getName();
    }

    public void setLanguage(String psLanguage) {
        isLanguage = psLanguage;
    }

    public void setCountry(String psCountry) {
        isCountry = psCountry;
    }

    public void setVariant(String psVariant) {
        // An empty variant counts as none, so getLocale builds the two-part locale.
        isVariant = (psVariant == null || psVariant.equals("")) ? null : psVariant;
    }

    protected Locale getLocale() {
        // Without both language and country the JVM default is used, and any variant is ignored.
        if (isLanguage == null || isCountry == null) {
            return Locale.getDefault();
        }
        return isVariant == null ? new Locale(isLanguage, isCountry) : new Locale(isLanguage, isCountry, isVariant);
    }

    /**
     * A bean holds no resources between calls.
     */
    public void close() {
    }

    protected tcDataBase getDataBase() {
        return XLDatabase.getInstance();
    }

    /**
     * The key of the calling user.
     */
    protected long getCallerKey() throws tcAPIException {
        try {
            // The data provider's user is the caller's key as text. A non-numeric user surfaces as
            // tcAPIException.
            return Long.parseLong(getDataBase().getUser());
        } catch (Exception e) {
            throw apiException("getCallerKey", e);
        }
    }

    // ------------------------------------------------------------------ queries

    protected tcDataSet query(String psQuery, Object... paoParams) throws tcAPIException {
        // A start of -1 keeps every row.
        return query(-1, -1, psQuery, paoParams);
    }

    /**
     * Runs the query; with pnStart >= 0 only the rows pnStart (0-based) to pnEnd (exclusive) are
     * kept, the data set's total row count still counting all of them.
     */
    protected tcDataSet query(int pnStart, int pnEnd, String psQuery, Object... paoParams) throws tcAPIException {
        try {
            PreparedStatementUtil ps = new PreparedStatementUtil();
            ps.setStatement(getDataBase(), psQuery);
            bind(ps, paoParams);
            if (pnStart >= 0) {
                ps.execute(pnStart, pnEnd);
            } else {
                ps.execute();
            }
            return ps.getDataSet();
        } catch (Exception e) {
            throw apiException("query", e);
        }
    }

    protected int update(String psStatement, Object... paoParams) throws tcAPIException {
        try {
            PreparedStatementUtil ps = new PreparedStatementUtil();
            ps.setStatement(getDataBase(), psStatement);
            bind(ps, paoParams);
            ps.executeUpdate();
            // Callers use a count of 0 to tell that no row matched, as in the update-then-insert
            // of a snapshot.
            return ps.getRowsUpdated();
        } catch (Exception e) {
            throw apiException("update", e);
        }
    }

    private static void bind(PreparedStatementUtil ps, Object[] paoParams) {
        // Parameters are bound 1-based in the order given, so their count must match the
        // placeholders.
        for (int i = 0; i < paoParams.length; i++) {
            Object value = paoParams[i];
            if (value == null) {
                // A null is bound as a VARCHAR null whatever the column's type.
                ps.setNull(i + 1, Types.VARCHAR);
            } else if (value instanceof Long) {
                ps.setLong(i + 1, ((Long) value).longValue());
            } else if (value instanceof Integer) {
                ps.setInt(i + 1, ((Integer) value).intValue());
            } else if (value instanceof Timestamp) {
                ps.setTimeStamp(i + 1, (Timestamp) value);
            } else if (value instanceof java.util.Date) {
                ps.setTimeStamp(i + 1, new Timestamp(((java.util.Date) value).getTime()));
            } else if (value instanceof byte[]) {
                ps.setByteArray(i + 1, (byte[]) value);
            } else {
                // Any other type, such as Boolean or Double, is bound as its toString text.
                ps.setString(i + 1, value.toString());
            }
        }
    }

    protected tcResultSet resultSet(tcDataSet poDataSet) throws tcAPIException {
        return new tcMetaDataSet(poDataSet, getDataBase());
    }

    protected tcResultSet resultSet(String psQuery, Object... paoParams) throws tcAPIException {
        return resultSet(query(psQuery, paoParams));
    }

    protected boolean exists(String psQuery, Object... paoParams) throws tcAPIException {
        // The whole query is run and its rows counted, so the query should stay narrow.
        return query(psQuery, paoParams).getRowCount() > 0;
    }

    protected void checkGroup(long groupKey) throws tcAPIException, tcGroupNotFoundException {
        if (!exists("select ugp_key from ugp where ugp_key=?", groupKey)) {
            throw new tcGroupNotFoundException("Group not found: " + groupKey);
        }
    }

    protected void checkPolicy(long policyKey) throws tcAPIException, tcPolicyNotFoundException {
        if (!exists("select pol_key from pol where pol_key=?", policyKey)) {
            throw new tcPolicyNotFoundException("Policy not found: " + policyKey);
        }
    }

    /**
     * The first column of the first row, or null when there is no row.
     */
    protected String value(String psQuery, Object... paoParams) throws tcAPIException {
        try {
            tcDataSet ds = query(psQuery, paoParams);
            return ds.getRowCount() == 0 ? null : ds.getString(0);
        } catch (tcAPIException e) {
            // Passed on unchanged; query has already turned other failures into tcAPIException.
            throw e;
        } catch (Exception e) {
            throw apiException("value", e);
        }
    }

    protected List<String> values(String psQuery, Object... paoParams) throws tcAPIException {
        List<String> result = new ArrayList<String>();
        try {
            tcDataSet ds = query(psQuery, paoParams);
            for (int i = 0; i < ds.getRowCount(); i++) {
                // Each row is selected before it is read, while value reads only the first row.
                ds.goToRow(i);
                result.add(ds.getString(0));
            }
        } catch (tcAPIException e) {
            throw e;
        } catch (Exception e) {
            throw apiException("values", e);
        }
        return result;
    }

    // ------------------------------------------------------------------ column codes

    /**
     * The column names of the given codes (lku rows of type 'f'); a code with no such row stands
     * for the column of that name. The map keeps the order of the codes.
     */
    protected Map<String, String> columns(Iterable<?> paoCodes) throws tcAPIException {
        Map<String, String> result = new java.util.LinkedHashMap<String, String>();
        List<Object> params = new ArrayList<Object>();
        for (Object code : paoCodes) {
            // Every code first maps to itself, so a code with no field row still has a name. lku
            // rows found below overwrite it.
            result.put(code.toString(), code.toString());
            params.add(code.toString());
        }
        // With no codes, no query is run, since "in ()" is not valid SQL.
        if (params.isEmpty()) {
            return result;
        }
        StringBuilder sb = new StringBuilder("select lku_type_string_key, lku_field from lku where lku_type='f' and lku_type_string_key in (");
        // One placeholder per code, so three codes give "in (?,?,?)".
        for (int i = 0; i < params.size(); i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        sb.append(")");
        try {
            tcDataSet ds = query(sb.toString(), params.toArray());
            for (int i = 0; i < ds.getRowCount(); i++) {
                ds.goToRow(i);
                // If two field rows share a code, the one read last wins.
                result.put(ds.getString("lku_type_string_key"), ds.getString("lku_field"));
            }
        } catch (tcAPIException e) {
            throw e;
        } catch (Exception e) {
            throw apiException("columns", e);
        }
        return result;
    }

    protected String column(String psCode) throws tcAPIException {
        // Gives the code itself when no field row exists for it.
        return columns(Arrays.asList(psCode)).get(psCode);
    }

    /**
     * The attribute map with its codes turned into column names. A name that is no plain column
     * name is refused.
     */
    protected Map<String, String> columnValues(Map poAttributes) throws tcAPIException, tcInvalidAttributeException {
        Map<String, String> result = new java.util.LinkedHashMap<String, String>();
        if (poAttributes == null) {
            return result;
        }
        Map<String, String> names = columns(poAttributes.keySet());
        for (Iterator i = poAttributes.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            String column = names.get(e.getKey().toString());
            // Only the column name is checked, and the value goes in unchecked.
            if (!isColumnName(column)) {
                throw new tcInvalidAttributeException("Invalid attribute: " + e.getKey());
            }
            // Names are lower-cased, and a null value becomes "", so setValues stores empty text
            // rather than null. Two codes naming the same column leave the last value.
            result.put(column.toLowerCase(), e.getValue() == null ? "" : e.getValue().toString());
        }
        return result;
    }

    protected static boolean isColumnName(String psName) {
        // Column names are pasted into SQL text while values go in as parameters, so only this
        // identifier shape passes. "usr.usr_login" passes, but "usr_login desc" and "a.b.c" do
        // not.
        return psName != null && psName.matches("[A-Za-z][A-Za-z0-9_$#]*(\\.[A-Za-z][A-Za-z0-9_$#]*)?");
    }

    /**
     * The where clause (" and ..." per entry) of a search map: codes are turned into columns, a
     * value holding '*' is matched with like, any other by equality, both without regard to case.
     * The values are added to paoParams. A column without a table alias is given the alias named
     * by its prefix (usr_login: usr) when that alias is among pasAliases.
     */
    protected String where(Map poCriteria, List<Object> paoParams, String... pasAliases) throws tcAPIException {
        StringBuilder sb = new StringBuilder();
        if (poCriteria == null || poCriteria.isEmpty()) {
            // An empty clause lets callers append the result unconditionally.
            return "";
        }
        Map<String, String> names = columns(poCriteria.keySet());
        for (Iterator i = poCriteria.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            // The name is qualified before the check, so the check sees the final text with at
            // most one dot.
            String column = qualify(names.get(e.getKey().toString()), pasAliases);
            if (!isColumnName(column)) {
                throw new tcAPIException("Invalid search attribute: " + e.getKey());
            }
            String value = e.getValue() == null ? "" : e.getValue().toString();
            // Only '*' turns a value into a pattern: "smi*" is matched as like upper('smi%'). A
            // '%' or '_' in a value without '*' is compared literally.
            if (value.indexOf('*') >= 0) {
                sb.append(" and upper(").append(column).append(") like upper(?)");
                paoParams.add(value.replace('*', '%'));
            } else {
                sb.append(" and upper(").append(column).append(")=upper(?)");
                paoParams.add(value);
            }
        }
        return sb.toString();
    }

    protected static String qualify(String psColumn, String... pasAliases) {
        // A name already holding a dot, or one with no underscore, is left as it is.
        if (psColumn == null || psColumn.indexOf('.') >= 0 || psColumn.indexOf('_') < 0) {
            return psColumn;
        }
        // The prefix is lower-cased and compared exactly, so aliases must be lower-case.
        // "USR_LOGIN" with alias "usr" gives "usr.USR_LOGIN", and "act_key" with only "usr" stays
        // "act_key".
        String prefix = psColumn.substring(0, psColumn.indexOf('_')).toLowerCase();
        for (String alias : pasAliases) {
            if (alias.equals(prefix)) {
                return alias + "." + psColumn;
            }
        }
        return psColumn;
    }

    /**
     * The select list of the given codes, qualified like the where clause; all columns of the
     * first alias when none are given.
     */
    protected String selectList(String[] pasCodes, String... pasAliases) throws tcAPIException {
        if (pasCodes == null || pasCodes.length == 0) {
            // At least one alias is needed when no codes are given.
            return pasAliases[0] + ".*";
        }
        Map<String, String> names = columns(Arrays.asList(pasCodes));
        StringBuilder sb = new StringBuilder();
        for (String code : pasCodes) {
            String column = qualify(names.get(code), pasAliases);
            if (!isColumnName(column)) {
                throw new tcAPIException("Invalid attribute: " + code);
            }
            sb.append(sb.length() == 0 ? "" : ", ").append(column);
        }
        return sb.toString();
    }

    /**
     * The order by clause of the given codes.
     */
    protected String orderBy(String[] pasCodes, boolean pbAscending, String... pasAliases) throws tcAPIException {
        if (pasCodes == null || pasCodes.length == 0) {
            return "";
        }
        String list = selectList(pasCodes, pasAliases);
        // The direction goes on every column: "a, b" becomes "a asc, b asc".
        return " order by " + list.replace(",", pbAscending ? " asc," : " desc,") + (pbAscending ? " asc" : " desc");
    }

    /**
     * The value of the code in the current row of a result set, read by code or by column name.
     */
    protected static String getValue(tcResultSet poResultSet, String psColumn) throws tcAPIException {
        try {
            return poResultSet.getStringValue(psColumn);
        } catch (tcColumnNotFoundException e) {
            throw new tcAPIException("Column not in result set: " + psColumn);
        }
    }

    // ------------------------------------------------------------------ data objects

    /**
     * Saves the data object; a failed save is reported with the codes and texts of its errors.
     */
    protected void save(tcDataObj poObject) throws tcAPIException {
        // save answers false and leaves the errors on the object.
        if (!poObject.save()) {
            throw dataObjectException(poObject, "save");
        }
    }

    protected void delete(tcDataObj poObject) throws tcAPIException {
        if (!poObject.delete()) {
            throw dataObjectException(poObject, "delete");
        }
    }

    /**
     * Saves the data object with the reason "API" of the calling user for the audit.
     */
    protected void saveAudited(tcDataObj poObject, String psMethod) throws tcAPIException {
        AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
        // The reason is pushed before the try and popped in finally, so a failed or throwing save
        // never leaves it on the engine. If getCallerKey throws, nothing is pushed.
        engine.pushReason("API", getCallerKey());
        try {
            // The error is named after psMethod rather than "save".
            if (!poObject.save()) {
                throw dataObjectException(poObject, psMethod);
            }
        } finally {
            engine.popReason();
        }
    }

    protected void deleteAudited(tcDataObj poObject, String psMethod) throws tcAPIException {
        AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
        engine.pushReason("API", getCallerKey());
        try {
            delete(poObject);
        } finally {
            engine.popReason();
        }
    }

    /**
     * Sets the columns of the data object from the column map (a date column takes a timestamp
     * text, yyyy-mm-dd [hh:mm:ss]); a column the object does not have, or its key, is refused.
     */
    protected static void setValues(tcDataObj poObject, Map<String, String> poColumns, String psKeyColumn)
            throws tcInvalidAttributeException {
        for (Map.Entry<String, String> e : poColumns.entrySet()) {
            String column = e.getKey();
            // The key column is refused whatever its case, so an attribute map can never change a
            // row's key.
            if (!poObject.hasColumn(column) || column.equalsIgnoreCase(psKeyColumn)) {
                throw new tcInvalidAttributeException("Invalid attribute: " + column);
            }
            String value = e.getValue();
            int type = poObject.getDataType(column);
            // A blank date text is not parsed; it goes through setString like any other value.
            if ((type == tcVariantTypes.DATE || type == tcVariantTypes.TIMESTAMP) && value != null && !value.trim().equals("")) {
                String text = value.trim();
                try {
                    // A 10-character text (yyyy-mm-dd) gets midnight added. Anything else must
                    // already have Timestamp.valueOf's yyyy-mm-dd hh:mm:ss[.f] form.
                    poObject.setTimestamp(column, Timestamp.valueOf(text.length() == 10 ? text + " 00:00:00" : text));
                } catch (IllegalArgumentException ex) {
                    throw new tcInvalidAttributeException("Invalid date for " + column + ": " + value);
                }
            } else {
                poObject.setString(column, value);
            }
        }
    }

    /**
     * Whether an error of the data object has the code, or a description holding the text.
     */
    protected static boolean hasError(tcDataObj poObject, String psCode, String psText) {
        // Errors and rejections are both searched. The code must match exactly, while the text is
        // a case-insensitive substring of the description.
        List<tcError> all = new ArrayList<tcError>(Arrays.asList(poObject.getErrors()));
        all.addAll(Arrays.asList(poObject.getRejections()));
        for (tcError error : all) {
            if (psCode != null && psCode.equals(error.isCode)) {
                return true;
            }
            if (psText != null && error.isDescription != null
                    && error.isDescription.toLowerCase().indexOf(psText.toLowerCase()) >= 0) {
                return true;
            }
        }
        return false;
    }

    protected static tcAPIException dataObjectException(tcDataObj poObject, String psOperation) {
        tcError[] errors = poObject.getErrors();
        tcError[] rejections = poObject.getRejections();
        // The first error, or else the first rejection, supplies the code, severity and action.
        tcError first = errors.length > 0 ? errors[0] : rejections.length > 0 ? rejections[0] : null;
        StringBuilder sb = new StringBuilder();
        for (tcError error : errors) {
            sb.append(error.isCode).append(": ").append(error.isDescription).append("; ");
        }
        for (tcError error : rejections) {
            sb.append(error.isCode).append(": ").append(error.isDescription).append("; ");
        }
        // With no errors recorded, the message only names the object's class and the operation.
        String message = sb.length() == 0 ? poObject.getClass().getName() + " " + psOperation + " failed" : sb.toString();
        logger.error(LoggerMessages.getMessage("ErrorMethodDebug", poObject.getClass().getName() + "/" + psOperation, message));
        tcAPIException e = first == null ? new tcAPIException(message) : new tcAPIException(first.isCode, message);
        if (first != null) {
            e.setSeverity(first.isSeverity);
            e.setAction(first.isAction);
        }
        return e;
    }

    protected static tcAPIException apiException(String psMethod, Exception e) {
        // A tcAPIException is returned unchanged and not logged again.
        if (e instanceof tcAPIException) {
            return (tcAPIException) e;
        }
        logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcBaseOperationsBean/" + psMethod, e.getMessage()), e);
        return new tcAPIException(e.getMessage(), e);
    }

    // ------------------------------------------------------------------ bulk forms

    /**
     * One single-key operation of a bulk call.
     */
    protected interface KeyOperation {
        void run(long plKey) throws Exception;
    }

    /**
     * Runs the operation for every key; the keys that failed are reported together in a
     * tcBulkException.
     */
    protected void bulk(long[] palKeys, KeyOperation poOperation) throws tcBulkException {
        List<String> keys = new ArrayList<String>();
        List<String> messages = new ArrayList<String>();
        List<String> codes = new ArrayList<String>();
        // A null key array runs nothing and throws nothing.
        for (int i = 0; palKeys != null && i < palKeys.length; i++) {
            try {
                poOperation.run(palKeys[i]);
            } catch (Exception e) {
                keys.add(String.valueOf(palKeys[i]));
                // The three lists stay in step, one entry per failed key. A missing message falls
                // back to the class name, and a missing API code to the simple class name.
                messages.add(e.getMessage() == null ? e.getClass().getName() : e.getMessage());
                codes.add(e instanceof tcAPIException && ((tcAPIException) e).getErrorCode() != null
                        ? ((tcAPIException) e).getErrorCode() : e.getClass().getSimpleName());
            }
        }
        if (!keys.isEmpty()) {
            // The message gives the count, e.g. "Operation failed for 2 of 5 keys".
            throw new tcBulkException("Operation failed for " + keys.size() + " of " + palKeys.length + " keys",
                    keys.toArray(new String[0]), messages.toArray(new String[0]), codes.toArray(new String[0]));
        }
    }

    // ------------------------------------------------------------------ generic rows

    /**
     * The row of the table (key column <table>_key) with the key, or a new row when psKey is null.
     */
    protected tcTableDataObj getTableDataObj(final String psTable, String psKey, byte[] poRowver) {
        tcTableDataObj moObject = new tcTableDataObj((com.selmedor.xl.dataaccess.tcDataProvider) getDataBase()) {
            {
                // its permissions are those the sel rows give the data object named after the table
                setUDDataObjName("com.selmedor.xl.dataobj.tc" + psTable.toUpperCase());
                // the names alone: the row is selected once, by initialize, for the key given
                setTableAndKeyNames(psTable, psTable + "_key");
            }
        };
        moObject.initialize(psKey, poRowver == null ? new byte[0] : poRowver);
        return moObject;
    }

    protected static Map<String, Object> map(Object... paoKeyValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Arguments are read as key/value pairs, and a trailing key without a value is dropped:
        // map("a", 1, "b") gives {a=1}. Each key must be a String.
        for (int i = 0; i + 1 < paoKeyValues.length; i += 2) {
            map.put((String) paoKeyValues[i], paoKeyValues[i + 1]);
        }
        return map;
    }

    protected static String flag(boolean pbValue) {
        // Flags are stored as "1" or "0", as with adp_build.
        return pbValue ? "1" : "0";
    }
}
