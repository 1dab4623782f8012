package com.selmedor.xl.dataobj;

/** This interface is implemented by objects that need to support the setting of 
an initial object_status key.
**/

public interface tcOIIntf {
	/**
	 * Implementers receive the initial object status key through this method.
	 */
	public void setInitialOstKey(String psInitialOstKey);
}
