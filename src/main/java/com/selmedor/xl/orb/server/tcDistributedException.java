/*
 * A checked exception that carries public description, detail and machine strings. Its
 * constructors pass no message to Exception, so getMessage returns null and the text lives only in
 * these fields.
 */
package com.selmedor.xl.orb.server;

public final class tcDistributedException extends Exception implements java.lang.Cloneable
{

	/* instance members */
	public java.lang.String isDescription;
	public java.lang.String isDetail;
	public java.lang.String isMachine;
	/* constructors */

	public tcDistributedException()
	{
	}
	public tcDistributedException(java.lang.String isDescription, java.lang.String isDetail, java.lang.String isMachine)
	{
		this.isDescription = isDescription;
		this.isDetail = isDetail;
		this.isMachine = isMachine;
	} // <init>

	/* operations  */
	public java.lang.Object clone()
	{
		try {
			// Object.clone gives a shallow copy, so the steps below give each non-null string
			// field its own String object; null fields stay null.
			tcDistributedException _dest = (tcDistributedException)super.clone();
			if(this.isDescription != null)
				_dest.isDescription = new java.lang.String(this.isDescription);
			if(this.isDetail != null)
				_dest.isDetail = new java.lang.String(this.isDetail);
			if(this.isMachine != null)
				_dest.isMachine = new java.lang.String(this.isMachine);
			return _dest;
		} catch(CloneNotSupportedException _ex) { 
			// Not reached while the class implements Cloneable; rethrowing as an Error keeps clone
			// free of a checked throws clause.
			throw new Error(_ex.getMessage());
		} 
	} // clone
} // class tcDistributedException
