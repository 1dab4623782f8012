/*
 * Reads and renames the IT resource types kept in svd and lists the parameters each type defines
 * in spd, skipping soft-deleted rows in both tables. Each method that takes a definition key calls
 * checkDefinition first, so a missing or soft-deleted type raises the not-found exception before
 * anything else runs. Searches and reads go through the inherited query and resultSet helpers, and
 * the rename loads the svd row as a table data object and saves it.
 */
package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcITResourceDefinitionNotFoundException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Operations.tcITResourceDefinitionOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.tcTableDataObj;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The IT resource types (svd) and the parameters they define (spd).
 */
public class tcITResourceDefinitionOperationsBean extends tcBaseOperationsBean
        implements tcITResourceDefinitionOperationsIntf {

    /**
     * Soft-deleted types are left out here. This text already ends inside a where clause, so the
     * criteria text from where is appended straight after it.
     */
    static final String SVD_QUERY = "select svd.svd_key, svd.svd_svr_type, svd.svd_insert_multiple, svd.svd_rowver"
            + " from svd svd where svd.svd_is_soft_delete is null";

    public tcITResourceDefinitionOperationsBean() {
    }

    /**
     * The types matching the attributes (codes such as "IT Resources Type Definition.Server Type",
     * or svd columns); '*' matches any text.
     */
    public tcResultSet getITResourceDefinition(Map attributes) throws tcAPIException {
        List<Object> moParams = new ArrayList<Object>();
        // where adds its bind values to moParams, and moParams.toArray() passes them on with the
        // finished SQL.
        String msSql = SVD_QUERY + where(attributes, moParams, "svd") + " order by svd.svd_svr_type";
        return resultSet(msSql, moParams.toArray());
    }

    public tcResultSet getITResourceDefinitionParameters(long definitionKey)
            throws tcITResourceDefinitionNotFoundException, tcAPIException {
        // A missing or soft-deleted type throws here rather than giving an empty parameter list.
        checkDefinition(definitionKey);
        return resultSet(query("select spd.spd_key, spd.svd_key, spd.spd_field_name, spd.spd_field_default,"
                + " spd.spd_field_encrypted, spd.spd_rowver from spd spd where spd.svd_key=?"
                + " and spd.spd_is_soft_delete is null order by spd.spd_field_name", definitionKey));
    }

    /**
     * Renames the type: the attributes may only name the type ("IT Resources Type
     * Definition.Server Type" or svd_svr_type).
     */
    public void updateITResourceDefinitionName(long definitionKey, Map attributes)
            throws tcITResourceDefinitionNotFoundException, tcAPIException, tcInvalidAttributeException {
        checkDefinition(definitionKey);
        String msName = null;
        // Every key must map to svd_svr_type, with case ignored, or the method throws before
        // anything is saved. An empty map leaves msName null and is rejected below.
        for (Iterator<Map.Entry<String, String>> i = columnValues(attributes).entrySet().iterator(); i.hasNext();) {
            Map.Entry<String, String> moEntry = i.next();
            if (!moEntry.getKey().equalsIgnoreCase("svd_svr_type")) {
                throw new tcInvalidAttributeException("Invalid attribute: " + moEntry.getKey());
            }
            msName = moEntry.getValue();
        }
        // A blank name such as "  " counts as not given.
        if (msName == null || msName.trim().equals("")) {
            throw new tcInvalidAttributeException("IT resource type name not given");
        }
        tcTableDataObj moSvd = getTableDataObj("svd", String.valueOf(definitionKey), null);
        moSvd.setString("svd_svr_type", msName);
        save(moSvd);
    }

    private void checkDefinition(long definitionKey) throws tcITResourceDefinitionNotFoundException, tcAPIException {
        if (!exists("select svd_key from svd where svd_key=? and svd_is_soft_delete is null", definitionKey)) {
            throw new tcITResourceDefinitionNotFoundException("IT resource definition not found: " + definitionKey);
        }
    }
}
