/*
 * A record holding a map of parent values plus named lists of child rows. The parent map is the
 * caller's own, kept by reference, so changes on either side are seen by both.
 */
package com.selmedor.xl.gc.vo.runtime;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A record of named values: the parent values and, by name, the rows of its child data sets.
 */
public class OIMRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map parentData;
    /**
     * LinkedHashMap keeps the child set names in the order in which each was first set.
     */
    private final Map<String, List<Map>> childData = new LinkedHashMap<String, List<Map>>();

    public OIMRecord() {
        this(new HashMap());
    }

    public OIMRecord(Map parentData) {
        this.parentData = parentData;
    }

    public Map getParentData() {
        return parentData;
    }

    public Collection<String> getChildDataNames() {
        return childData.keySet();
    }

    /**
     * Returns null for a name that was never set.
     */
    public List<Map> getChildDataSet(String name) {
        return childData.get(name);
    }

    /**
     * Setting a name again replaces its rows but keeps its first position.
     */
    public void setChildDataSet(String name, List<Map> rows) {
        childData.put(name, rows);
    }
}
