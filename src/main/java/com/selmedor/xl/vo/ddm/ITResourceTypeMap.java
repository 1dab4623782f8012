/*
 * Groups a type RootObject with its type parameters and a list held in the field named
 * ITResourceParameterMap, all set and read through plain accessors.
 */
package com.selmedor.xl.vo.ddm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class ITResourceTypeMap implements Serializable
{    
   RootObject type;
   ArrayList ITResourceParameterMap ;
   Collection typeParameters;

   public Collection getTypeParameters() {
        return typeParameters;
    }
    public void setTypeParameters(Collection typeParameters) {
        this.typeParameters = typeParameters;
    }

    public RootObject getType() {
        return type;
    }
    public void setType(RootObject type) {
        this.type = type;
    }

    public ArrayList getITResourceParameterMap() {
        return ITResourceParameterMap;
    }
    
    /**
     * Stores the caller's list itself, so later changes to that list are visible through
     * getITResourceParameterMap.
     */
    public void setITResourceParameterMap(ArrayList resourceParameterMap) {
        ITResourceParameterMap = resourceParameterMap;
    }
}
