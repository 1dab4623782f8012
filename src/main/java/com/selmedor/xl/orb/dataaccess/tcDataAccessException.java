/*
 * Exception type declared by the database interfaces, extending ThorException. It carries a
 * description, SQL state, vendor code, debug info, an exception code and a detail string in public
 * fields, and it can be cloned with fresh copies of its String fields.
 */
package com.selmedor.xl.orb.dataaccess;

import com.selmedor.xl.util.ThorException;

public final class tcDataAccessException extends ThorException
  implements Cloneable
{
  public String isDescription;
  public String isSqlState;
  public int inVendorCode;
  public String isDebugInfo;
  public int inExceptionCode;
  public String isDetail;

  public tcDataAccessException()
  {
  }

  public tcDataAccessException(String message)
  {
    super(message);
  }

  /**
   * Passes no message to ThorException, so the six values live only in the public fields; the
   * one-argument form, by contrast, only passes a message.
   */
  public tcDataAccessException(String isDescription, String isSqlState, int inVendorCode, String isDebugInfo, int inExceptionCode, String isDetail)
  {
    this.isDescription = isDescription;
    this.isSqlState = isSqlState;
    this.inVendorCode = inVendorCode;
    this.isDebugInfo = isDebugInfo;
    this.inExceptionCode = inExceptionCode;
    this.isDetail = isDetail;
  }

  /**
   * super.clone copies every field, including the two ints by value. Each non-null String field
   * then gets a new String. A CloneNotSupportedException is rethrown as an Error carrying its
   * message.
   */
  public Object clone()
  {
    try
    {
      tcDataAccessException copy = (tcDataAccessException)super.clone();
      if (this.isDescription != null)
        copy.isDescription = new String(this.isDescription);
      if (this.isSqlState != null)
        copy.isSqlState = new String(this.isSqlState);
      if (this.isDebugInfo != null)
        copy.isDebugInfo = new String(this.isDebugInfo);
      if (this.isDetail != null)
        copy.isDetail = new String(this.isDetail);
      return copy;
    }
    catch (CloneNotSupportedException e)
    {
      throw new Error(e.getMessage());
    }
  }
}
