/*
 * A checked exception that carries public description and stack-trace strings. Its constructors
 * pass no message to Exception, so getMessage returns null.
 */
package com.selmedor.xl.orb.server;

public final class tcHandshakeException extends Exception implements java.lang.Cloneable
{

	/* instance members */
	public java.lang.String isDescription;
	/**
	 * A plain String that the caller fills in; it is separate from the stack trace the Throwable
	 * records itself.
	 */
	public java.lang.String isStackTrace;
	/* constructors */

	public tcHandshakeException()
	{
	}
	public tcHandshakeException(java.lang.String isDescription, java.lang.String isStackTrace)
	{
		this.isDescription = isDescription;
		this.isStackTrace = isStackTrace;
	} // <init>

	/* operations  */
	public java.lang.Object clone()
	{
		try {
			// Starts from a shallow copy, then gives each non-null string its own String object;
			// null fields stay null.
			tcHandshakeException _dest = (tcHandshakeException)super.clone();
			if(this.isDescription != null)
				_dest.isDescription = new java.lang.String(this.isDescription);
			if(this.isStackTrace != null)
				_dest.isStackTrace = new java.lang.String(this.isStackTrace);
			return _dest;
		} catch(CloneNotSupportedException _ex) { 
			throw new Error(_ex.getMessage());
		} 
	} // clone
} // class tcHandshakeException
