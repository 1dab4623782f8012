/*
 * Pairs a RootObject with a collection of parameters and a flag telling whether that object is
 * new; all three are plain settable properties with no checks.
 */
package com.selmedor.xl.vo.ddm;

import java.io.Serializable;
import java.util.Collection;

public class ITResourceParameterMap implements Serializable
{    
   RootObject instance;
   Collection parameters;
   /**
    * Defaults to false until setNewInstance is called.
    */
   boolean isNewInstance;

    public Collection getParameters() {
        return parameters;
    }
    public void setParameters(Collection parameters) {
        this.parameters = parameters;
    }

    public RootObject getInstance() {
        return instance;
    }

    public void setInstance(RootObject instance) {
        this.instance = instance;
    }
    
    public boolean isNewInstance() {
        return isNewInstance;
    }
    public void setNewInstance(boolean isNewInstance) {
        this.isNewInstance = isNewInstance;
    }

}
