/*
 * Serializable, cloneable error record of seven public String fields. It is returned in arrays by
 * tcUtilityIntf and singly by the database interfaces' getError, and toString renders it as
 * labelled lines.
 */
package com.selmedor.xl.orb.dataaccess;

import java.io.Serializable;

public final class tcError
  implements Cloneable, Serializable
{
  public String isCode;
  public String isDescription;
  public String isRemedy;
  public String isAction;
  public String isHelpUrl;
  public String isSeverity;
  public String isDetail;

  public tcError()
  {
  }

  public tcError(String isCode, String isDescription, String isRemedy, String isAction, String isHelpUrl, String isSeverity, String isDetail)
  {
    this.isCode = isCode;
    this.isDescription = isDescription;
    this.isRemedy = isRemedy;
    this.isAction = isAction;
    this.isHelpUrl = isHelpUrl;
    this.isSeverity = isSeverity;
    this.isDetail = isDetail;
  }

  /**
   * Writes six of the seven fields, each on a line ending in '\n'; isRemedy is not included. Null
   * fields print as "null", so a tcError with only isCode set to "E1" begins "Error Code: E1"
   * followed by "Description: null".
   */
  public String toString()
  {
    StringBuffer sbuf = new StringBuffer();
    sbuf.append("Error Code: " + this.isCode + '\n');
    sbuf.append("Description: " + this.isDescription + '\n');
    sbuf.append("Action: " + this.isAction + '\n');
    sbuf.append("Help URL: " + this.isHelpUrl + '\n');
    sbuf.append("Severity: " + this.isSeverity + '\n');
    sbuf.append("Detail: " + this.isDetail + '\n');
    return sbuf.toString();
  }

  /**
   * super.clone copies all seven references, then each non-null one is replaced by a new String,
   * and null fields stay null. The catch only satisfies the checked exception that Object.clone
   * declares.
   */
  public Object clone()
  {
    try
    {
      tcError copy = (tcError)super.clone();
      if (this.isCode != null)
        copy.isCode = new String(this.isCode);
      if (this.isDescription != null)
        copy.isDescription = new String(this.isDescription);
      if (this.isRemedy != null)
        copy.isRemedy = new String(this.isRemedy);
      if (this.isAction != null)
        copy.isAction = new String(this.isAction);
      if (this.isHelpUrl != null)
        copy.isHelpUrl = new String(this.isHelpUrl);
      if (this.isSeverity != null)
        copy.isSeverity = new String(this.isSeverity);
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
