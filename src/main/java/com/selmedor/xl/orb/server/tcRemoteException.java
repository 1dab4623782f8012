/*
 * A checked exception that carries public detail, machine and stack-trace strings. Its
 * constructors pass no message to Exception, so getMessage returns null and callers must read
 * these fields.
 */
package com.selmedor.xl.orb.server;

public final class tcRemoteException extends Exception implements java.lang.Cloneable
{

	/* instance members */
	public java.lang.String isDetail;
	public java.lang.String isMachine;
	/**
	 * A plain String set by the constructor; it is separate from the stack trace the Throwable
	 * records itself.
	 */
	public java.lang.String isStackTrace;
	/* constructors */

	public tcRemoteException()
	{
	}
	public tcRemoteException(java.lang.String isDetail, java.lang.String isMachine, java.lang.String isStackTrace)
	{
		this.isDetail = isDetail;
		this.isMachine = isMachine;
		this.isStackTrace = isStackTrace;
	} // <init>

	/* operations  */
	public java.lang.Object clone()
	{
		try {
			// Starts from a shallow copy, then gives each non-null string its own String object;
			// null fields stay null.
			tcRemoteException _dest = (tcRemoteException)super.clone();
			if(this.isDetail != null)
				_dest.isDetail = new java.lang.String(this.isDetail);
			if(this.isMachine != null)
				_dest.isMachine = new java.lang.String(this.isMachine);
			if(this.isStackTrace != null)
				_dest.isStackTrace = new java.lang.String(this.isStackTrace);
			return _dest;
		} catch(CloneNotSupportedException _ex) { 
			throw new Error(_ex.getMessage());
		} 
	} // clone
} // class tcRemoteException
