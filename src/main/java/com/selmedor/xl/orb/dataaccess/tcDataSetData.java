/*
 * Holds a result set in public fields: rows, column metadata, an empty flag and row bounds.
 * inTotalRows starts at -1, and clone copies the two arrays but shares their elements.
 */
package com.selmedor.xl.orb.dataaccess;

import java.io.Serializable;

public final class tcDataSetData
  implements Cloneable, Serializable
{
  public boolean ibEmpty;
  public tcRow[] ioData;
  public tcColumn[] ioMetaData;
  public int inStartRow;
  public int inEndRow;
  /**
   * Neither constructor sets this field, so it stays -1 until it is assigned directly.
   */
  public int inTotalRows = -1;

  public tcDataSetData()
  {
  }

  public tcDataSetData(boolean ibEmpty, tcRow[] ioData, tcColumn[] ioMetaData, int inStartRow, int inEndRow)
  {
    this.ibEmpty = ibEmpty;
    this.ioData = ioData;
    this.ioMetaData = ioMetaData;
    this.inStartRow = inStartRow;
    this.inEndRow = inEndRow;
  }

  /**
   * Each array is cloned, so replacing copy.ioMetaData[0] leaves the original untouched. Changing
   * copy.ioMetaData[0].isName, however, changes the column object both share.
   */
  public Object clone()
  {
    try
    {
      tcDataSetData copy = (tcDataSetData)super.clone();
      if (this.ioData != null)
        copy.ioData = this.ioData.clone();
      if (this.ioMetaData != null)
        copy.ioMetaData = this.ioMetaData.clone();
      return copy;
    }
    catch (CloneNotSupportedException e)
    {
      throw new Error(e.getMessage());
    }
  }
}
