/*
 * Answers lookup questions for columns and manages lookup codes and their values through SQL run
 * by the inherited helpers query, value, values, exists and resultSet, writing rows through data
 * objects passed to save and delete. A column's values come from the form field's lookup query
 * when it has one, otherwise from the code found by getLookupCodeForColumn and read through
 * getLookupValues. The public column overloads that take a map or an object key all reach one
 * private method after wrapping the data in a ProvisioningData. Reads and changes of a code's
 * values, other than getDecodedValueForEncodedValue, first resolve the code to its lku key through
 * getLookupKey, so an unknown code fails before any value is read or written.
 */
package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcDuplicateLookupCodeException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcInvalidColumnException;
import Thor.API.Exceptions.tcInvalidLookupException;
import Thor.API.Exceptions.tcInvalidValueException;
import Thor.API.Exceptions.tcNoLookupException;
import Thor.API.Operations.tcLookupOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcLKU;
import com.selmedor.xl.dataobj.tcLKV;
import com.selmedor.xl.dataobj.tcTableDataObj;
import com.selmedor.xl.dataobj.util.CustomizedLookupQueries;
import com.selmedor.xl.vo.ProvisioningData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Lookup codes (lku rows, tcLKU) and their values (lkv rows, tcLKV: code key lkv_encoded, decode
 * lkv_decoded).
 * A column is bound to a lookup by its field row (lku_type 'f', lku_field, lku_lookup_key), or,
 * for a form field, by the field's "Lookup Code" property; a form field may instead carry a
 * "Lookup Query", whose $target.variable$ references are resolved against the data given.
 */
public class tcLookupOperationsBean extends tcBaseOperationsBean implements tcLookupOperationsIntf {

    /**
     * Base select for one lookup's values; its single parameter is the lku key, and callers append
     * further "and" conditions or an order by clause after it, so the lku key must stay the first
     * bound parameter.
     */
    static final String LOOKUP_VALUES = "select lkv.lkv_key, lkv.lku_key, lkv.lkv_encoded, lkv.lkv_decoded,"
            + " lkv.lkv_language, lkv.lkv_country, lkv.lkv_rowver from lkv lkv where lkv.lku_key=?";

    /**
     * Reads one property of a form field: the first parameter is the field name, compared
     * case-insensitively, and the second is the property name; only sdc rows of the sdk's active
     * version are searched.
     */
    static final String FIELD_PROPERTY = "select sdp.sdp_property_value from sdc sdc, sdk sdk, sdp sdp"
            + " where sdc.sdk_key=sdk.sdk_key and sdc.sdc_version=sdk.sdk_active_version and sdp.sdc_key=sdc.sdc_key"
            + " and upper(sdc.sdc_name)=upper(?) and sdp.sdp_property_name=?";

    public tcLookupOperationsBean() {
    }

    /**
     * Tries three sources in order: a field row in lku, then the field's "Lookup Code" property,
     * and last a plain sdc lookup that only decides which exception to throw.
     */
    public String getLookupCodeForColumn(String columnName)
            throws tcAPIException, tcInvalidColumnException, tcNoLookupException {
        tcDataSet field = query("select lku_lookup_key from lku where lku_type='f' and upper(lku_field)=upper(?)", columnName);
        try {
            if (field.getRowCount() > 0) {
                // A field row without a lookup key ends the search here; the "Lookup Code"
                // property is not consulted in that case.
                if (field.isNull("lku_lookup_key")) {
                    throw new tcNoLookupException("Column has no lookup: " + columnName);
                }
                // The field row points at another lku row, whose lku_type_string_key is the code
                // returned.
                return value("select lku_type_string_key from lku where lku_key=?", field.getLong("lku_lookup_key"));
            }
        } catch (tcNoLookupException e) {
            throw e;
        } catch (tcAPIException e) {
            throw e;
        } catch (Exception e) {
            throw apiException("getLookupCodeForColumn", e);
        }
        // Reached only when no field row matched the column.
        String code = value(FIELD_PROPERTY, columnName, "Lookup Code");
        // An empty property value counts as no code.
        if (code != null && !code.equals("")) {
            return code;
        }
        // A column without any lookup reports tcNoLookupException when its sdc row exists and
        // tcInvalidColumnException when it does not.
        if (!exists("select sdc_key from sdc where upper(sdc_name)=upper(?)", columnName)) {
            throw new tcInvalidColumnException("Unknown column: " + columnName);
        }
        throw new tcNoLookupException("Column has no lookup: " + columnName);
    }

    public tcResultSet getLookupValuesForColumn(String columnName)
            throws tcAPIException, tcInvalidColumnException, tcNoLookupException {
        // The cast selects the private overload; a query holding references is then resolved
        // against an empty ProvisioningData made for the caller.
        return getLookupValuesForColumn(columnName, (ProvisioningData) null);
    }

    public tcResultSet getContextAgnosticLookupValuesForColumn(String columnName)
            throws tcAPIException, tcInvalidColumnException, tcNoLookupException {
        String query = value(FIELD_PROPERTY, columnName, "Lookup Query");
        // Only a query without '$' is run here; a query with references falls back to the lookup
        // code, which throws tcNoLookupException when the field has no code either.
        if (query != null && !query.equals("") && query.indexOf('$') < 0) {
            return resultSet(query);
        }
        return lookupValues(getLookupCodeForColumn(columnName));
    }

    public tcResultSet getLookupValuesForColumn(String columnName, Map data)
            throws tcAPIException, tcInvalidColumnException, tcNoLookupException {
        // Object key 0 is passed as no resource object.
        return getLookupValuesForColumn(columnName, data, 0L);
    }

    public tcResultSet getLookupValuesForColumn(String columnName, Map data, long objectKey, ProvisioningData provisioningData)
            throws tcAPIException, tcInvalidColumnException, tcNoLookupException {
        // With no ProvisioningData given, the call goes through the overload that builds a fresh
        // one from the map.
        if (provisioningData == null) {
            return getLookupValuesForColumn(columnName, data, objectKey);
        }
        if (data != null) {
            // Each map entry becomes a form data item, key and value turned into text with
            // String.valueOf; a null value stays null rather than becoming the text "null".
            for (Iterator i = data.entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                provisioningData.setFormDataItem(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
        // Zero leaves the resource object key already held by provisioningData.
        if (objectKey != 0L) {
            provisioningData.setResourceObjectKey(objectKey);
        }
        return getLookupValuesForColumn(columnName, provisioningData);
    }

    public tcResultSet getLookupValuesForColumn(String columnName, Map data, long objectKey)
            throws tcAPIException, tcInvalidColumnException, tcNoLookupException {
        // The entries are copied into a new HashMap, so the ProvisioningData does not hold the
        // caller's map; a null map gives an empty form.
        Map form = new HashMap();
        if (data != null) {
            form.putAll(data);
        }
        // The ProvisioningData gets the caller key, the object key and 0 as its third value.
        return getLookupValuesForColumn(columnName, new ProvisioningData(getCallerKey(), objectKey, 0L, form));
    }

    public tcResultSet getLookupValuesForColumn(String columnName, Map data, ProvisioningData provisioningData)
            throws tcAPIException, tcInvalidColumnException, tcNoLookupException {
        return getLookupValuesForColumn(columnName, data, 0L, provisioningData);
    }

    /**
     * The values of the column's lookup, or the rows of its lookup query resolved against the
     * provisioning data.
     */
    private tcResultSet getLookupValuesForColumn(String columnName, ProvisioningData provisioningData)
            throws tcAPIException, tcInvalidColumnException, tcNoLookupException {
        // A lookup query on the field takes precedence over any lookup code.
        String query = value(FIELD_PROPERTY, columnName, "Lookup Query");
        if (query != null && !query.equals("")) {
            // Only a query holding '$' is resolved by CustomizedLookupQueries; any other runs as
            // written.
            if (query.indexOf('$') >= 0) {
                ProvisioningData data = provisioningData != null ? provisioningData
                        : new ProvisioningData(getCallerKey(), 0L, 0L, new HashMap());
                query = new CustomizedLookupQueries(getDataBase(), query, data).resolveQuery();
            }
            return resultSet(query);
        }
        return lookupValues(getLookupCodeForColumn(columnName));
    }

    public tcResultSet getLookupValuesForEncoded(String lookupCode, String encodedValue)
            throws tcAPIException, tcInvalidLookupException {
        // Exact match on the code key within the lookup; the result is empty when the lookup lacks
        // it.
        return resultSet(LOOKUP_VALUES + " and lkv.lkv_encoded=?", getLookupKey(lookupCode), encodedValue);
    }

    public tcResultSet getLookupValues(String lookupCode) throws tcAPIException, tcInvalidLookupException {
        // All values of the lookup, sorted by code key, with no paging or filter.
        return resultSet(LOOKUP_VALUES + " order by lkv.lkv_encoded", getLookupKey(lookupCode));
    }

    public tcResultSet getLookupValues(String lookupCode, int startRow, int pageSize)
            throws tcAPIException, tcInvalidLookupException {
        return getLookupValues(lookupCode, null, startRow, pageSize, null);
    }

    public tcResultSet getLookupValues(String lookupCode, Map filter) throws tcAPIException, tcInvalidLookupException {
        // A start row of -1 turns paging off in the five-argument overload.
        return getLookupValues(lookupCode, filter, -1, -1, null);
    }

    public tcResultSet getLookupValues(String lookupCode, Map filter, Locale locale)
            throws tcAPIException, tcInvalidLookupException {
        return getLookupValues(lookupCode, filter, -1, -1, locale);
    }

    public tcResultSet getLookupValues(String lookupCode, Map<String, String> filter, int startRow, int pageSize, Locale locale)
            throws tcAPIException, tcInvalidLookupException {
        // The lku key goes into params first, matching the ? at the end of LOOKUP_VALUES; where()
        // then appends the filter's values in the order of its conditions.
        List<Object> params = new ArrayList<Object>();
        params.add(getLookupKey(lookupCode));
        String sql = LOOKUP_VALUES + where(filter, params, "lkv") + " order by lkv.lkv_encoded";
        // A non-negative start row bounds the rows: startRow 20 with pageSize 10 asks for rows 20
        // to 30; a negative pageSize is raised to 0, so the end equals the start.
        tcDataSet ds = startRow >= 0 ? query(startRow, startRow + Math.max(pageSize, 0), sql, params.toArray())
                : query(sql, params.toArray());
        tcResultSet rs = resultSet(ds);
        // Localization is applied to the result set after the query; its failures are wrapped by
        // apiException.
        if (locale != null) {
            try {
                rs.updateLocalizedValues(locale);
            } catch (Exception e) {
                throw apiException("getLookupValues", e);
            }
        }
        return rs;
    }

    public void addLookupValue(String lookupCode, String codeKey, String decodeValue, String language, String country)
            throws tcAPIException, tcInvalidLookupException, tcInvalidValueException {
        // The lookup is checked before the code key, so an unknown lookup gives
        // tcInvalidLookupException even for a blank code key.
        long lookupKey = getLookupKey(lookupCode);
        // Blank means null or whitespace only; the decode, language and country may be null.
        if (codeKey == null || codeKey.trim().equals("")) {
            throw new tcInvalidValueException("Code key not given");
        }
        // Code keys are unique within one lookup only; the same key may appear in other lookups.
        if (exists("select lkv_key from lkv where lku_key=? and lkv_encoded=?", lookupKey, codeKey)) {
            throw new tcInvalidValueException("Code key already in lookup " + lookupCode + ": " + codeKey);
        }
        // Built without a key, then filled and saved.
        tcTableDataObj lkv = new tcLKV(getDataBase(), null, new byte[0]);
        lkv.setLong("lku_key", lookupKey);
        lkv.setString("lkv_encoded", codeKey);
        lkv.setString("lkv_decoded", decodeValue);
        lkv.setString("lkv_language", language);
        lkv.setString("lkv_country", country);
        save(lkv);
    }

    public void addBulkLookupValues(String lookupCode, Map<String, String> values, String language, String country)
            throws tcAPIException, tcInvalidLookupException {
        // Entries are added one at a time in the map's iteration order and the first failure stops
        // the loop, after the entries before it have already gone through addLookupValue; a
        // duplicate or blank code key surfaces as tcAPIException with the same message.
        for (Map.Entry<String, String> e : values.entrySet()) {
            try {
                addLookupValue(lookupCode, e.getKey(), e.getValue(), language, country);
            } catch (tcInvalidValueException ex) {
                throw new tcAPIException(ex.getMessage());
            }
        }
    }

    public void removeLookupValue(String lookupCode, String codeKey)
            throws tcAPIException, tcInvalidLookupException, tcInvalidValueException {
        // getValueObject raises tcInvalidLookupException for an unknown lookup and
        // tcInvalidValueException for a code key the lookup lacks.
        delete(getValueObject(lookupCode, codeKey));
    }

    public void removeBulkLookupValues(String lookupCode, Set<String> codeKeys) throws tcAPIException, tcInvalidLookupException {
        // Stops at the first failing code key; a missing key surfaces as tcAPIException.
        for (String codeKey : codeKeys) {
            try {
                removeLookupValue(lookupCode, codeKey);
            } catch (tcInvalidValueException ex) {
                throw new tcAPIException(ex.getMessage());
            }
        }
    }

    public void updateLookupValue(String lookupCode, String oldCodeKey, String newCodeKey, String newDecodeValue,
                                  String language, String country)
            throws tcAPIException, tcInvalidLookupException, tcInvalidValueException {
        // The old code key must already be in the lookup.
        tcTableDataObj lkv = getValueObject(lookupCode, oldCodeKey);
        // A null new code key, or one equal to the old key, leaves lkv_encoded as it is and skips
        // the duplicate check.
        if (newCodeKey != null && !newCodeKey.equals(oldCodeKey)) {
            // The duplicate check uses the row's own lku_key, so it is limited to the same lookup.
            if (exists("select lkv_key from lkv where lku_key=? and lkv_encoded=?", lkv.getLong("lku_key"), newCodeKey)) {
                throw new tcInvalidValueException("Code key already in lookup " + lookupCode + ": " + newCodeKey);
            }
            lkv.setString("lkv_encoded", newCodeKey);
        }
        // Each null argument leaves its column unchanged, so this method cannot set a column to
        // null.
        if (newDecodeValue != null) {
            lkv.setString("lkv_decoded", newDecodeValue);
        }
        if (language != null) {
            lkv.setString("lkv_language", language);
        }
        if (country != null) {
            lkv.setString("lkv_country", country);
        }
        save(lkv);
    }

    public void updateLookupValue(String lookupCode, String codeKey, Map attributes)
            throws tcAPIException, tcInvalidLookupException, tcInvalidAttributeException, tcInvalidValueException {
        tcTableDataObj lkv = getValueObject(lookupCode, codeKey);
        // setAttributes rejects names that are not columns of the row or that name its key column.
        setAttributes(lkv, attributes);
        save(lkv);
    }

    public void addLookupCode(String lookupCode) throws tcAPIException, tcDuplicateLookupCodeException {
        if (lookupCode == null || lookupCode.trim().equals("")) {
            throw new tcAPIException("Lookup code not given");
        }
        // The duplicate check covers every lku row, field rows included, so a code equal to any
        // existing lku_type_string_key is refused.
        if (exists("select lku_key from lku where lku_type_string_key=?", lookupCode)) {
            throw new tcDuplicateLookupCodeException("Lookup code already exists: " + lookupCode);
        }
        tcTableDataObj lku = new tcLKU(getDataBase(), null, new byte[0]);
        lku.setString("lku_type_string_key", lookupCode);
        // New codes get type 'l'; getLookupKey and findLookups skip only type 'f', so both find
        // it.
        lku.setString("lku_type", "l");
        save(lku);
    }

    /**
     * Removes the lookup code with its values.
     */
    public void removeLookupCode(String lookupCode) throws tcInvalidLookupException, tcAPIException {
        long lookupKey = getLookupKey(lookupCode);
        // Values are deleted first, one data object per lkv row, and the lku row last.
        for (String lkvKey : values("select lkv_key from lkv where lku_key=?", lookupKey)) {
            delete(new tcLKV(getDataBase(), lkvKey, new byte[0]));
        }
        delete(new tcLKU(getDataBase(), String.valueOf(lookupKey), new byte[0]));
    }

    public void updateLookupCode(String lookupCode, Map attributes)
            throws tcInvalidLookupException, tcInvalidAttributeException, tcAPIException {
        // Field rows cannot be changed this way, since getLookupKey never returns them.
        tcTableDataObj lku = new tcLKU(getDataBase(), String.valueOf(getLookupKey(lookupCode)), new byte[0]);
        setAttributes(lku, attributes);
        save(lku);
    }

    public String getDecodedValueForColumnEncodedValue(String columnName, String encodedValue) throws tcAPIException {
        try {
            // Both column errors become tcAPIException with their messages.
            return getDecodedValueForEncodedValue(getLookupCodeForColumn(columnName), encodedValue);
        } catch (tcInvalidColumnException e) {
            throw new tcAPIException(e.getMessage());
        } catch (tcNoLookupException e) {
            throw new tcAPIException(e.getMessage());
        }
    }

    /**
     * The decode of the code key, or the code key itself when the lookup does not hold it.
     */
    public String getDecodedValueForEncodedValue(String lookupCode, String encodedValue) throws tcAPIException {
        // Matched by the code string directly, not through getLookupKey, so no error is raised for
        // an unknown lookup.
        String decoded = value("select lkv.lkv_decoded from lkv lkv, lku lku where lkv.lku_key=lku.lku_key"
                + " and lku.lku_type_string_key=? and lkv.lkv_encoded=?", lookupCode, encodedValue);
        // Example: for code key "X" that the lookup does not hold, "X" itself is returned.
        return decoded == null ? encodedValue : decoded;
    }

    /**
     * The lookup codes (not the field rows) matching the filter.
     */
    public tcResultSet findAvailableLookups(Map filter) throws tcInvalidAttributeException, tcAPIException {
        return findLookups(filter, "select lku.lku_key, lku.lku_type_string_key, lku.lku_type, lku.lku_rowver from lku lku");
    }

    public tcResultSet findLookupsDetails(Map filter) throws tcInvalidAttributeException, tcAPIException {
        // lkv_count counts each lookup's value rows with a correlated subquery.
        return findLookups(filter, "select lku.lku_key, lku.lku_type_string_key, lku.lku_type, lku.lku_field,"
                + " lku.lku_lookup_key, lku.lku_rowver, (select count(*) from lkv lkv where lkv.lku_key=lku.lku_key) lkv_count from lku lku");
    }

    private tcResultSet findLookups(Map filter, String select) throws tcInvalidAttributeException, tcAPIException {
        List<Object> params = new ArrayList<Object>();
        String criteria;
        try {
            // A failure from where() is turned into tcInvalidAttributeException with its message.
            criteria = where(filter, params, "lku");
        } catch (tcAPIException e) {
            throw new tcInvalidAttributeException(e.getMessage());
        }
        // Field rows are excluded while rows with a null lku_type are kept.
        return resultSet(select + " where (lku.lku_type is null or lku.lku_type<>'f')" + criteria
                + " order by lku.lku_type_string_key", params.toArray());
    }

    // ------------------------------------------------------------------ helpers

    private long getLookupKey(String lookupCode) throws tcAPIException, tcInvalidLookupException {
        // Field rows are skipped, so a field row sharing the string key is never taken for the
        // lookup.
        String key = value("select lku_key from lku where lku_type_string_key=? and (lku_type is null or lku_type<>'f')", lookupCode);
        if (key == null) {
            throw new tcInvalidLookupException("Lookup code not found: " + lookupCode);
        }
        // value() returns text, so the key is parsed here.
        return Long.parseLong(key);
    }

    private tcTableDataObj getValueObject(String lookupCode, String codeKey)
            throws tcAPIException, tcInvalidLookupException, tcInvalidValueException {
        // The lookup is resolved first, so an unknown lookup raises tcInvalidLookupException
        // before the code key is checked.
        String key = value("select lkv_key from lkv where lku_key=? and lkv_encoded=?", getLookupKey(lookupCode), codeKey);
        if (key == null) {
            throw new tcInvalidValueException("Code key not in lookup " + lookupCode + ": " + codeKey);
        }
        return new tcLKV(getDataBase(), key, new byte[0]);
    }

    private void setAttributes(tcTableDataObj poObject, Map attributes) throws tcAPIException, tcInvalidAttributeException {
        for (Map.Entry<String, String> e : columnValues(attributes).entrySet()) {
            // The keys from columnValues are checked as column names; the first invalid one
            // throws, leaving earlier values set on the object, and since callers call save only
            // afterwards, save is never reached.
            if (!poObject.hasColumn(e.getKey()) || e.getKey().equalsIgnoreCase(poObject.getKeyName())) {
                throw new tcInvalidAttributeException("Invalid attribute: " + e.getKey());
            }
            poObject.setString(e.getKey(), e.getValue());
        }
    }

    /**
     * Column methods declare tcNoLookupException rather than tcInvalidLookupException, so a column
     * whose code names no lookup is reported as having none.
     */
    private tcResultSet lookupValues(String lookupCode) throws tcAPIException, tcNoLookupException {
        try {
            return getLookupValues(lookupCode);
        } catch (tcInvalidLookupException e) {
            throw new tcNoLookupException(e.getMessage());
        }
    }
}
