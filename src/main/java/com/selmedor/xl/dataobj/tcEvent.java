/*
 * Contract for an event that has a name and runs against a data provider and a data object,
 * returning one of the int result codes declared here.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.dataaccess.tcDataProvider;

public interface tcEvent
{
	public static final int E_ERROR = 12245933;
	public static final int E_FATALREJECT = 12245934;
	public static final int E_REJECT = 12245935;
	public static final int E_DATACHANGE = 12245936;
	public static final int E_SUCCESS = 12245937;
	public static final int E_IGNORED = 12245938;
	public static final int E_CLASSNOTFOUND = 12245939;

	public String getEventName();

	public int run(tcDataProvider poDataBase, tcDataObj poDataObj);
}
