/*
 * Holds the names of the columns changed on one row, whose index is fixed at construction.
 * addColumn skips names already present, comparing upper-cased forms, so "Name" and "NAME" are
 * stored once.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;

import java.util.Vector;

class tcColumnUpdateList extends Vector
{
    private static Logger		logger;

    public tcColumnUpdateList(int row)
    {
        rowIndex = row;
    }

    public int getRowIndex()
    {
        return rowIndex;
    }

    public int getColumnCount()
    {
        return size();
    }

    public String getColumn(int index)
    {
        return (String)super.elementAt(index);
    }

    public void addColumn(String name)
    {
        if(!hasColumn(name))
            super.addElement(name);
    }

    /**
     * A linear scan, so each addColumn costs time proportional to the columns already held.
     */
    protected boolean hasColumn(String name)
    {
        int max = size();
        for(int i = 0; i < max; i++)
            if(getColumn(i).toUpperCase().equals(name.toUpperCase()))
                return true;

        return false;
    }

    static 
    {
        logger = Logger.getLogger("Xellerate.Server");
    }

    protected int rowIndex;
}
