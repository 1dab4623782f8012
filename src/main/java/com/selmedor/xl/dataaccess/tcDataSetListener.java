/*
 * Callback type through which tcDataSetEvent notifications are delivered.
 */
package com.selmedor.xl.dataaccess;

import java.util.EventListener;

public interface tcDataSetListener extends EventListener{

	public void dataSetEvent(tcDataSetEvent poEvent);
    
}
