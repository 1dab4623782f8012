/*
 * Models a storable object as a node in a graph, keyed on its physical type and name, with a
 * logical type, import, export and shared flags, an optional file name, import messages, and links
 * to child and parent nodes. equals and hashCode use only the two key fields, so the child and
 * parent sets drop a second node with the same key. toString walks the children to print an
 * indented tree.
 */
package com.selmedor.xl.vo.ddm;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

/** 
 * all real object that need to be store in the DB.
 */
public class RootObject implements Serializable {
    private  String logicalType; // this is usful to distingate UDF_TABLE, process definition, note, reconciliation, adapter...
    private  String physicalType; // Class java. such as com.selmedor.xl.dataobj.UserDefinedField
    private  String name;
    private  boolean exportable;
    private  boolean importable;
    private  String filename;
    /**
     * Insertion-ordered, so toString prints children in the order they were added; a child equal
     * by name and physical type is not added twice.
     */
    private  Collection<RootObject> childs = new LinkedHashSet<RootObject>();
    /**
     * Unordered set; duplicates are judged by the same key as childs.
     */
    private  Collection<RootObject> parents = new HashSet<RootObject>();
    private  Collection importMessages = null;
    private  boolean newObject = false;
    private boolean sharedObject;
    
    public RootObject(String physicalType, String name) {
        setPhysicalType(physicalType);
        setName(name);
    }

    public RootObject() {
    }
    
    public  String getLogicalType() {
        return logicalType;
    }

    public  void setLogicalType(String logicalType) {
        this.logicalType = logicalType;
    }

    public  String getName() {
        return name;
    }

    public  void setName(String name) {
        this.name = name;
    }

    public  String getPhysicalType() {
        return physicalType;
    }

    public  void setPhysicalType(String physicalType) {
        this.physicalType = physicalType;
    }
    
    /**
     * A null name or physicalType on this object matches any value on the other. So if this name
     * is null and the types are equal, the result is true whatever the other's name is; the
     * reverse call compares that name against null and returns false.
     */
    public  boolean equals(Object obj) {
        if (!(obj instanceof RootObject)) {
            return false;
        }
        
        RootObject r = (RootObject) obj;
        // name and physicalType are part of the primary key
        if (name != null && !name.equals(r.name)) {
            return false;
        }
        
        if (physicalType != null && !physicalType.equals(r.physicalType)) {
            return false;
        }
        
        return true;
    }

    public Collection<RootObject> getChilds() {
        return childs;
    }

    public void setChilds(Collection<RootObject> childs) {
        this.childs = childs;
    }

    public Collection<RootObject> getParents() {
        return parents;
    }

    public void setParents(Collection<RootObject> parents) {
        this.parents = parents;
    }

    public boolean isExportable() {
        return exportable;
    }

    public void setExportable(boolean exportable) {
        this.exportable = exportable;
    }

    public boolean isImportable() {
        return importable;
    }

    public void setImportable(boolean importable) {
        this.importable = importable;
    }

    /**
     * Concatenates the two key fields, with null rendered as the text null; physicalType A with
     * name B hashes as the string AB.
     */
    @Override
    public int hashCode() {
        // name and physicalType are part of the primary key
        return (physicalType+name).hashCode();
    }
    
    /**
     * Indents each level by two more spaces than its parent, so with an empty tab a child starts
     * with two spaces and a grandchild with four. The bracket shows the logical type when it is
     * set, otherwise the physical type.
     */
    public String toString(String tab) {
        StringBuffer buf = new StringBuffer (tab+name);
        buf.append(" [");
        if (logicalType != null) {
            buf.append(logicalType);
        } else {
            buf.append(physicalType);
        }
        buf.append("]");
        if (importable) {
            buf.append(" (importable)");
        }
        if(exportable) {
            buf.append(" (exportable)");
        }
        if(sharedObject) {
            buf.append(" (shared)");
        }
        if (filename != null) 
            buf.append(" (file="+filename+")");
        
        Iterator iter = childs.iterator();
        while(iter.hasNext()) {
            RootObject element = (RootObject) iter.next();
            buf.append("\n");
            buf.append(element.toString(tab+"  "));
        }
        return buf.toString();
    }
    
    public String toString() {
        return toString("");
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public Collection getImportMessages() {
        return importMessages;
    }

    public void setImportMessages(Collection importMessages) {
        this.importMessages = importMessages;
    }
    
    public void setSharedObject(boolean b) {
        this.sharedObject = b;
    }

    public boolean isSharedObject() {
        return sharedObject;
    }

    public boolean isNewObject() {
        return newObject;
    }

    public void setNewObject(boolean newObject) {
        this.newObject = newObject;
    }

}
