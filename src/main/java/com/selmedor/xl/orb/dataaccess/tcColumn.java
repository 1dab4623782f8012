/*
 * Serializable, cloneable column description used as the element type of tcDataSetData.ioMetaData.
 * It holds a name, a description, four int type codes, precision and scale, and an encryption flag
 * in public fields.
 */
package com.selmedor.xl.orb.dataaccess;

import java.io.Serializable;

public final class tcColumn
  implements Cloneable, Serializable
{
  public String isName;
  public String isDescription;
  public int inDataType;
  public int inPrecision;
  public int inScale;
  public int inSqlType;
  public boolean ibEncrypted;

  public tcColumn()
  {
  }

  public tcColumn(String isName, String isDescription, int inDataType, int inPrecision, int inScale, int inSqlType, boolean ibEncrypted)
  {
    this.isName = isName;
    this.isDescription = isDescription;
    this.inDataType = inDataType;
    this.inPrecision = inPrecision;
    this.inScale = inScale;
    this.inSqlType = inSqlType;
    this.ibEncrypted = ibEncrypted;
  }

  /**
   * super.clone copies the four ints and the boolean. Each non-null String is then replaced by a
   * new String with the same characters, and null fields stay null. The catch only satisfies the
   * checked exception that Object.clone declares.
   */
  public Object clone()
  {
    try
    {
      tcColumn copy = (tcColumn)super.clone();
      if (this.isName != null)
        copy.isName = new String(this.isName);
      if (this.isDescription != null)
        copy.isDescription = new String(this.isDescription);
      return copy;
    }
    catch (CloneNotSupportedException e)
    {
      throw new Error(e.getMessage());
    }
  }
}
