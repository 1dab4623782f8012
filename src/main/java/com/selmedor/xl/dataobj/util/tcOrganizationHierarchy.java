/*
 * Walks an organization's chain of parents in the act table one row at a time. Each step reads the
 * organization's name and parent key, then follows parent_key upward. The walk stops when the key
 * is blank, when it names no row, or when it comes back to a key already visited.
 */
package com.selmedor.xl.dataobj.util;

import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * The chain of an organization and its parents.
 */
public class tcOrganizationHierarchy {

    private final tcDataProvider ioDataBase;

    public tcOrganizationHierarchy(tcDataProvider poDataBase) {
        ioDataBase = poDataBase;
    }

    /**
     * The organization and its parents up to the top one, each as {act_name, parent_key,
     * act_key}, the given organization first.
     */
    public Vector getHierarchyVector(String psActKey) throws Exception {
        Vector hierarchy = new Vector();
        Set seen = new HashSet();
        String msActKey = psActKey;
        // The seen set stops a loop in the parent links: with A pointing to B and B back to A,
        // each is read once and the walk ends when A comes up again.
        while (msActKey != null && !msActKey.trim().equals("") && seen.add(msActKey)) {
            PreparedStatementUtil ps = new PreparedStatementUtil();
            ps.setStatement(ioDataBase, "select act_name, parent_key, act_key from act where act_key=?");
            ps.setString(1, msActKey);
            ps.execute();
            tcDataSet ds = ps.getDataSet();
            // A parent key naming no row ends the walk, keeping what was gathered so far.
            if (ds.isEmpty()) {
                break;
            }
            hierarchy.addElement(new String[] {ds.getString("act_name"), ds.getString("parent_key"),
                ds.getString("act_key")});
            msActKey = ds.getString("parent_key");
        }
        return hierarchy;
    }
}
