package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Operations.tcHelpOperationsIntf;

import com.selmedor.xl.dataobj.tcDataSet;

import java.util.HashMap;
import java.util.Map;

/**
 * What the "about" page shows: the versions of the program's schema components (the schema
 * version registry) and of its database.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class tcHelpOperationsBean extends tcBaseOperationsBean implements tcHelpOperationsIntf {

    public tcHelpOperationsBean() {
    }

    /**
     * The version of each component of the schema version registry, by component id, and the
     * database's product name and version.
     */
    public Map getHelpAbout() throws tcAPIException {
        // Nothing is returned on failure: any exception, from the query or the metadata calls,
        // surfaces as a tcAPIException named "getHelpAbout".
        Map about = new HashMap();
        try {
            tcDataSet ds = query("select comp_id, version from schema_version_registry order by comp_id");
            for (int i = 0; i < ds.getRowCount(); i++) {
                ds.goToRow(i);
                about.put(ds.getString("comp_id"), ds.getString("version"));
            }
            // The database entries are put after the registry rows, so they replace a component
            // whose id is "DatabaseProductName" or "DatabaseProductVersion".
            about.put("DatabaseProductName", getDataBase().getDatabaseProductName());
            about.put("DatabaseProductVersion", getDataBase().getDatabaseProductVersion());
        } catch (Exception e) {
            throw apiException("getHelpAbout", e);
        }
        return about;
    }

    /**
     * The ordering of the about entries: by component name.
     */
    public String getSortValue() throws tcAPIException {
        // A column of the registry query, not a display label.
        return "comp_id";
    }
}
