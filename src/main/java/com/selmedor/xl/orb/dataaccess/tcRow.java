/*
 * Holds one row as a public array of values plus an int of flags. clone gives the copy its own
 * array, though the elements themselves stay shared.
 */
package com.selmedor.xl.orb.dataaccess;

import java.io.Serializable;

public final class tcRow
    implements Cloneable, Serializable
{

    public tcRow()
    {
    }

    public tcRow(Object values[], int rowFlags)
    {
        ioValues = values;
        inRowFlags = rowFlags;
    }

    public Object clone()
    {
        try
        {
            tcRow copy = (tcRow)super.clone();
            // A null array stays null in the copy.
            if(ioValues != null)
                copy.ioValues = ioValues.clone();
            return copy;
        }
        catch(CloneNotSupportedException ex)
        {
            // Cannot happen, since the class implements Cloneable.
            throw new Error(ex.getMessage());
        }
    }

    public Object ioValues[];
    public int inRowFlags;
}
