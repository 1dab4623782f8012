/*
 * Contract for objects that take errors and rejects and can pass them on to other receivers
 * registered on them.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataaccess.tcError;

public interface tcErrorReceiver
{
	public void addError(tcError poError);

	public void addReject(tcError poReject);

	public void addErrorReceiver(tcErrorReceiver poReceiver);

	public void removeErrorReceiver(tcErrorReceiver poReceiver);
}
