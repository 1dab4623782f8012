/*
 * Stores generic connector definitions as Java-serialized GenericAdapter objects in the gcd table,
 * one row per name, and answers the lookups the connector wizard needs while a definition is
 * built. lookup and saveConnectorDefinition are the pair that read and write the serialized bytes.
 * Name checks go case-insensitively through connectorLookup, which setParentVersion and
 * formValidationResults both reuse. The remaining methods read other tables or go through helper
 * classes and the reconciliation service, and share no state beyond the database reached through
 * the base class.
 */
package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Operations.GCOperationsIntf;
import Thor.API.Operations.tcReconciliationOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.APIUtils;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.util.tcSDCProperties;
import com.selmedor.xl.gc.vo.designtime.GenericAdapter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.iam.platform.Platform;

/**
 * The definitions of the generic connectors, kept by name in the table gcd (the definition
 * serialized), with the lookups the connector designer makes while one is defined.
 */
public class GCOperationsBean extends tcBaseOperationsBean implements GCOperationsIntf {

    public GCOperationsBean() {
    }

    /**
     * Returns null when no row has exactly this name; otherwise rebuilds the GenericAdapter from
     * the stored bytes.
     */
    public GenericAdapter lookup(String name) throws tcAPIException {
        tcDataSet moDefinition = query("select gcd_definition from gcd where gcd_name=?", name);
        if (moDefinition.getRowCount() == 0) {
            return null;
        }
        try {
            // Deserializing needs GenericAdapter and every class it references on the classpath in
            // a compatible form; a class mismatch or truncated bytes lands in the catch below and
            // is wrapped by apiException.
            ObjectInputStream moIn = new ObjectInputStream(new ByteArrayInputStream(moDefinition.getByteArray("gcd_definition")));
            try {
                return (GenericAdapter) moIn.readObject();
            } finally {
                moIn.close();
            }
        } catch (Exception e) {
            throw apiException("lookup", e);
        }
    }

    /**
     * Keeps the definition under its name, replacing one of that name; returns its key.
     */
    public long saveConnectorDefinition(GenericAdapter adapter) throws tcAPIException {
        // A null, empty or whitespace-only name is refused before any serializing, since the name
        // is the only way the row is found again.
        if (adapter == null || adapter.getName() == null || adapter.getName().trim().equals("")) {
            throw new tcAPIException("Connector definition has no name");
        }
        byte[] mabDefinition;
        try {
            ByteArrayOutputStream moBytes = new ByteArrayOutputStream();
            // The whole object graph of the adapter is written; any member that is not
            // Serializable fails here and is wrapped as a tcAPIException.
            ObjectOutputStream moOut = new ObjectOutputStream(moBytes);
            moOut.writeObject(adapter);
            // Closing flushes the ObjectOutputStream's internal buffer into moBytes; reading the
            // array before this could give incomplete bytes.
            moOut.close();
            mabDefinition = moBytes.toByteArray();
        } catch (Exception e) {
            throw apiException("saveConnectorDefinition", e);
        }
        // The exact, case-sensitive name decides between insert and update. "Foo" and "foo"
        // therefore get separate rows here, although connectorLookup treats them as the same name.
        String msKey = value("select gcd_key from gcd where gcd_name=?", adapter.getName());
        if (msKey == null) {
            update("insert into gcd (gcd_key, gcd_name, gcd_definition) values (gcd_seq.nextval, ?, ?)",
                    adapter.getName(), mabDefinition);
            // The key is read back because gcd_seq.nextval is produced inside the SQL and is not
            // returned by the insert.
            msKey = value("select gcd_key from gcd where gcd_name=?", adapter.getName());
        } else {
            update("update gcd set gcd_definition=? where gcd_key=?", mabDefinition, msKey);
        }
        return Long.parseLong(msKey);
    }

    public boolean connectorLookup(String connectorName) throws tcAPIException {
        // Both sides are upper-cased, so "ldap" matches a stored "LDAP".
        return exists("select gcd_key from gcd where upper(gcd_name)=upper(?)", connectorName);
    }

    public tcResultSet findConnectorDefinitions(Map criteria) throws tcAPIException {
        List<Object> moParams = new ArrayList<Object>();
        // The fixed 1=1 gives the appended criteria a condition to join to, so an empty criteria
        // map lists every definition. where fills moParams while the SQL string is built, which
        // happens before moParams.toArray() is evaluated as the next argument.
        return resultSet(query("select gcd.gcd_key, gcd.gcd_name, gcd.gcd_parent_version from gcd gcd where 1=1"
                + where(criteria, moParams, "gcd") + " order by gcd.gcd_name", moParams.toArray()));
    }

    /**
     * Records the version a connector was derived from: "Name" and "Parent Version".
     */
    public void setParentVersion(HashMap versionData) throws tcAPIException {
        Object moName = versionData.get("Name");
        // The null check comes first because String.valueOf(null) would yield the text "null" and
        // be looked up as a name.
        if (moName == null || !connectorLookup(String.valueOf(moName))) {
            throw new tcAPIException("No connector " + moName);
        }
        Object moVersion = versionData.get("Parent Version");
        // A missing version is stored as SQL null rather than the text "null". The
        // case-insensitive match updates every row whose name differs only in case.
        update("update gcd set gcd_parent_version=? where upper(gcd_name)=upper(?)",
                moVersion == null ? null : String.valueOf(moVersion), String.valueOf(moName));
    }

    /**
     * The problems of the values of the connector wizard's form, by field: a missing value, and a
     * name some connector or resource object has already.
     */
    public HashMap formValidationResults(HashMap formValues) throws tcAPIException {
        // Maps each form key to its message; an empty map means every value passed.
        HashMap mhResults = new HashMap();
        for (Iterator i = formValues.entrySet().iterator(); i.hasNext();) {
            Map.Entry moEntry = (Map.Entry) i.next();
            // A null value and a whitespace-only value both count as missing.
            String msValue = moEntry.getValue() == null ? "" : String.valueOf(moEntry.getValue()).trim();
            if (msValue.equals("")) {
                mhResults.put(moEntry.getKey(), "Value required");
            } else if ("Name".equals(moEntry.getKey())
                    && (connectorLookup(msValue) || checkResourceObject(msValue) != null)) {
                mhResults.put(moEntry.getKey(), "Name in use: " + msValue);
            }
        }
        return mhResults;
    }

    /**
     * The key of the resource object of that name, or null.
     */
    public String checkResourceObject(String resourceObjectName) throws tcAPIException {
        return value("select obj_key from obj where upper(obj_name)=upper(?)", resourceObjectName);
    }

    public String getDefaultDateFormat() throws tcAPIException {
        // Delegates to the reconciliation operations service obtained from Platform.
        return Platform.getService(tcReconciliationOperationsIntf.class).getDefaultDateFormat();
    }

    /**
     * The tasks of the user's process that a change of a user field starts ("<field label>
     * Updated"): field column to task name.
     */
    public HashMap getUserFieldUpdtedTasks() throws tcAPIException {
        // Joins the fields of the active version of the USR form to the tasks of the 'Xellerate
        // User' process whose name is the field's label plus " Updated". For example, a field
        // labelled "Department" pairs with the task "Department Updated". The map key is the
        // field's column name (sdc_name).
        tcDataSet moTasks = query("select sdc.sdc_name, mil.mil_name from sdc sdc, sdk sdk, mil mil, tos tos, pkg pkg, obj obj"
                + " where sdc.sdk_key=sdk.sdk_key and sdk.sdk_name='USR' and sdc.sdc_version=sdk.sdk_active_version"
                + " and mil.tos_key=tos.tos_key and tos.pkg_key=pkg.pkg_key and pkg.obj_key=obj.obj_key"
                + " and obj.obj_name='Xellerate User' and mil.mil_name=" + "sdc.sdc_label || ' Updated'");
        HashMap mhTasks = new HashMap();
        try {
            for (int i = 0; i < moTasks.getRowCount(); i++) {
                moTasks.goToRow(i);
                // If two rows share a column name, the later row overwrites the earlier one.
                mhTasks.put(moTasks.getString("sdc_name"), moTasks.getString("mil_name"));
            }
        } catch (Exception e) {
            throw apiException("getUserFieldUpdtedTasks", e);
        }
        return mhTasks;
    }

    public boolean isValidFieldProperty(String fieldName, String propertyName) throws tcAPIException {
        tcSDCProperties moProperties = new tcSDCProperties(getDataBase());
        // The field name is only checked for being non-blank, not looked up. The property name is
        // validated through tcSDCProperties against the database.
        return fieldName != null && !fieldName.trim().equals("") && moProperties.isValidPropertyName(propertyName);
    }

    /**
     * The columns of the table of that name (e.g. a form).
     */
    public ArrayList getColumnNames(String name) throws tcAPIException {
        try {
            // The name is upper-cased before the lookup. A null name raises a NullPointerException
            // inside the try, which is wrapped like any other failure.
            return new ArrayList(APIUtils.getColumnNames(getDataBase(), name.toUpperCase()));
        } catch (Exception e) {
            throw apiException("getColumnNames", e);
        }
    }

    /**
     * The values (decodes) of the lookup of that name.
     */
    public List getFieldValues(String fieldName) throws tcAPIException {
        // Matches the lookup by its lku_type_string_key and returns the decoded values sorted
        // alphabetically.
        return values("select lkv.lkv_decoded from lkv lkv, lku lku where lkv.lku_key=lku.lku_key"
                + " and lku.lku_type_string_key=? order by lkv.lkv_decoded", fieldName);
    }

    public boolean isGTCAutoImport() throws tcAPIException {
        // The property defaults to "false". Boolean.valueOf is true only for "true" in any letter
        // case, so any other text disables the auto-import.
        return Boolean.valueOf(APIUtils.getPTYProperty(getDataBase(), "XL.GTCAutoImport", "false").trim()).booleanValue();
    }
}
