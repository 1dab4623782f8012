/*
 * Describes a task item by physical type, name and parent name, with an integer state and two
 * flags, nonImport and nonDelete, that default to false. Equality and hashing use only type, name
 * and parent, so state and the flags do not affect matching in sets or maps.
 */
package com.selmedor.xl.vo.ddm;

import java.io.Serializable;

public class TaskObject implements Serializable {

    private String physicalType;
    private String name;
    private boolean nonImport;
    private boolean nonDelete;
    private String parent;
    private int state;
    
    public TaskObject(String physicalType, String name, String parent, int state) {
        setPhysicalType(physicalType);
        setName(name);
        setParent(parent);
        setState(state);
    }

    public TaskObject() {
    }

    public String getPhysicalType() {
        return physicalType;
    }

    public void setPhysicalType(String physicalType) {
        this.physicalType = physicalType;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public boolean isNonImport() {
        return nonImport;
    }

    public void setNonImport(boolean nonImport) {
        this.nonImport = nonImport;
    }

    public boolean isNonDelete() {
        return nonDelete;
    }

    public void setNonDelete(boolean nonDelete) {
        this.nonDelete = nonDelete;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }
    
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
    
    /**
     * Each of the three keys is compared only when it is non-null on this object; a null key here
     * accepts any value on the other object.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof TaskObject)) {
            return false;
        }
        
        TaskObject r = (TaskObject) obj;
        // name, physicalType and parent identify the task object
        if (name != null && !name.equals(r.name)) {
            return false;
        }
        
        if (physicalType != null && !physicalType.equals(r.physicalType)) {
            return false;
        }
        
        if (parent != null && !parent.equals(r.parent)) {
            return false;
        }
        return true;
    }

    /**
     * Joins parent, physicalType and name in that order, with null becoming the text null; parent
     * P, type T and name N hash as the string PTN.
     */
    @Override
    public int hashCode() {
        // name, physicalType and parent identify the task object
        return (parent+physicalType+name).hashCode();
    }

}
