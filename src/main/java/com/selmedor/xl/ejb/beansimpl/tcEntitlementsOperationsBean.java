/*
 * Reads and writes rows of ent_list. Every write passes its map through checkedColumns, which
 * turns it into column values and rejects any column outside COLUMNS. createEntitlementList then
 * builds an insert from the remaining entries, and modfiyEntitlementlist builds one update per
 * data set row. The list overload of createEntitlementList adds each map in turn and returns the
 * new keys in list order.
 */
package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Operations.tcEntitlementsOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.tcDataSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The entitlement list (ent_list): the entitlements an application offers, each the value of a
 * lookup field of its child form (sdk, sdc) on an IT resource (svr) of a resource object (obj).
 */
public class tcEntitlementsOperationsBean extends tcBaseOperationsBean implements tcEntitlementsOperationsIntf {

    /**
     * These are the only columns a caller may set. ent_list_key is not among them, so the key can
     * be neither given on insert nor changed on update.
     */
    private static final String[] COLUMNS = {"ent_code", "ent_value", "ent_display_name", "ent_description", "svr_key",
        "obj_key", "sdk_key", "sdc_key", "lkv_key", "ent_valid"};

    public tcEntitlementsOperationsBean() {
    }

    public tcResultSet findEntitlements(Map map) throws tcAPIException {
        List<Object> moParams = new ArrayList<Object>();
        // Filter criteria go through where(), with their bind values collected in moParams; rows
        // are sorted by display name.
        return resultSet(query("select ent_list.ent_list_key, ent_list.ent_code, ent_list.ent_value, ent_list.ent_display_name,"
                + " ent_list.ent_description, ent_list.svr_key, ent_list.obj_key, ent_list.sdk_key, ent_list.sdc_key,"
                + " ent_list.lkv_key, ent_list.ent_valid from ent_list ent_list where 1=1"
                + where(map, moParams, "ent_list") + " order by ent_list.ent_display_name", moParams.toArray()));
    }

    public long[] createEntitlementList(List list) throws tcInvalidAttributeException, tcAPIException {
        // Keys line up with the list: malKeys[i] is the key of the entitlement made from
        // list.get(i).
        long[] malKeys = new long[list.size()];
        for (int i = 0; i < malKeys.length; i++) {
            malKeys[i] = createEntitlementList((Map) list.get(i));
        }
        return malKeys;
    }

    /**
     * Adds an entitlement: its code is required, its display name defaults to its value.
     */
    public long createEntitlementList(Map map) throws tcInvalidAttributeException, tcAPIException {
        Map<String, String> mhValues = checkedColumns(map);
        // An absent or empty code is rejected before anything is written.
        if (mhValues.get("ent_code") == null || mhValues.get("ent_code").equals("")) {
            throw new tcInvalidAttributeException("Entitlement code not given");
        }
        if (mhValues.get("ent_display_name") == null) {
            // When ent_value is absent as well, the put stores null and the display name is
            // inserted as null.
            mhValues.put("ent_display_name", mhValues.get("ent_value"));
        }
        if (mhValues.get("ent_valid") == null) {
            // A new entitlement is valid ("1") unless the caller says otherwise.
            mhValues.put("ent_valid", "1");
        }
        // The key comes from ent_list_seq inside the SQL, so it is not a bind value. Each map
        // entry then adds one column and one ? in the same order as its value in moParams, which
        // keeps columns and binds aligned.
        StringBuilder msbColumns = new StringBuilder("ent_list_key");
        StringBuilder msbValues = new StringBuilder("ent_list_seq.nextval");
        List<Object> moParams = new ArrayList<Object>();
        for (Map.Entry<String, String> moEntry : mhValues.entrySet()) {
            msbColumns.append(", ").append(moEntry.getKey());
            msbValues.append(", ?");
            moParams.add(moEntry.getValue());
        }
        update("insert into ent_list (" + msbColumns + ") values (" + msbValues + ")", moParams.toArray());
        // The new key is read back as the largest ent_list_key with this code and parsed as a
        // long.
        return Long.parseLong(value("select max(ent_list_key) from ent_list where ent_code=?", mhValues.get("ent_code")));
    }

    /**
     * Applies the changes list.get(i) (codes or ent_list columns) to the entitlement of row i of
     * the data set (its ent_list_key).
     */
    public void modfiyEntitlementlist(List list, tcDataSet dataSet) throws tcAPIException {
        try {
            // Rows are paired by index, and the loop stops at the shorter of the list and the data
            // set; extra entries on either side are ignored.
            for (int i = 0; i < list.size() && i < dataSet.getRowCount(); i++) {
                dataSet.goToRow(i);
                Map<String, String> mhValues = checkedColumns((Map) list.get(i));
                // An empty change map would give an empty set clause, so that row is skipped.
                if (mhValues.isEmpty()) {
                    continue;
                }
                StringBuilder msbSet = new StringBuilder();
                List<Object> moParams = new ArrayList<Object>();
                for (Map.Entry<String, String> moEntry : mhValues.entrySet()) {
                    msbSet.append(msbSet.length() == 0 ? "" : ", ").append(moEntry.getKey()).append("=?");
                    moParams.add(moEntry.getValue());
                }
                // The row's ent_list_key is the last bind value, matching the ? of the where
                // clause that follows all of the set clause's ones.
                moParams.add(dataSet.getString("ent_list_key"));
                // Zero rows updated means no entitlement has that key.
                if (update("update ent_list set " + msbSet + " where ent_list_key=?", moParams.toArray()) == 0) {
                    throw new tcAPIException("Entitlement not found: " + dataSet.getString("ent_list_key"));
                }
            }
        } catch (tcAPIException e) {
            // API exceptions pass through unchanged; any other failure, such as one from the data
            // set, is wrapped by apiException.
            throw e;
        } catch (Exception e) {
            throw apiException("modfiyEntitlementlist", e);
        }
    }

    /**
     * Converts the caller's map with columnValues, then checks every resulting column against
     * COLUMNS.
     */
    private Map<String, String> checkedColumns(Map phValues) throws tcAPIException {
        Map<String, String> mhValues;
        try {
            mhValues = columnValues(phValues);
        } catch (tcInvalidAttributeException e) {
            // A column-level error from columnValues is reported as tcAPIException carrying its
            // isMessage.
            throw new tcAPIException(e.isMessage);
        }
        for (Iterator<String> i = mhValues.keySet().iterator(); i.hasNext();) {
            String msColumn = i.next();
            boolean mbKnown = false;
            for (String msKnown : COLUMNS) {
                // Column names are matched exactly, case included, and the first unknown one stops
                // the whole operation.
                mbKnown |= msKnown.equals(msColumn);
            }
            if (!mbKnown) {
                throw new tcAPIException("Invalid entitlement attribute: " + msColumn);
            }
        }
        return mhValues;
    }
}
