/*
 * Holds one public, mutable pair of name and value strings. clone makes a field-by-field copy and
 * then puts each non-null string into a new String object.
 */
package com.selmedor.xl.orb.dataobj;

public final class tcMapping implements java.lang.Cloneable, java.io.Serializable
{

	/* instance members */
	public java.lang.String name;
	public java.lang.String value;
	/* constructors */

	public tcMapping()
	{
	}
	public tcMapping(java.lang.String name, java.lang.String value)
	{
		this.name = name;
		this.value = value;
	} // <init>

	/* operations  */
	public java.lang.Object clone()
	{
		try {
			tcMapping _dest = (tcMapping)super.clone();
			if(this.name != null)
				_dest.name = new java.lang.String(this.name);
			if(this.value != null)
				_dest.value = new java.lang.String(this.value);
			return _dest;
		} catch(CloneNotSupportedException _ex) { 
			// Not reached while the class implements Cloneable; wrapping the exception in an Error
			// lets clone declare no checked exception.
			throw new Error(_ex.getMessage());
		} 
	} // clone
} // class tcMapping
