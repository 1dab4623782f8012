/*
 * Reads and writes single rows of the "rpp" table, where a row is picked out by a numeric report
 * key together with an rpp_seqno value. The constructors fix the table and key column names, and
 * the initialize methods pass the key and row version to the superclass. runInitialSelect asks
 * recordExists whether the key and sequence pair is stored, then either loads that row for
 * updating or opens an empty result to prepare an insert. The update and delete paths build their
 * WHERE clause from the key and sequence of the loaded row, plus the row version when one is
 * known.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcRPPIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

public class tcRPP extends tcKeylessDataObj implements _tcRPPIntfOperations
{
    /**
     * Second half of the row identity, used by the existence check and the initial select; an int
     * field starts at 0 until RPP_initialize sets it.
     */
    protected int inRppSeqno;

    public tcRPP()
    {
        isTableName     = "rpp";
        isKeyName       = "rpt_name_key";
    }

    protected tcRPP(tcOrbServerObject poCreator)
    {
        super(poCreator);
        isTableName     = "rpp";
        isKeyName       = "rpt_name_key";
    }

    public tcRPP(tcOrbServerObject poCreator, String psRptNameKey, byte poRppRowver[])
    {
        super(poCreator);
        isTableName     = "rpp";
        isKeyName       = "rpt_name_key";
        initialize(psRptNameKey, poRppRowver);
    }

    public void initialize(String psRptNameKey, byte poRppRowver[])
    {
        super.initialize(psRptNameKey, poRppRowver);
    }

    public void RPP_initialize(String psRptNameKey, byte poRppRowver[])
    {
        initialize(psRptNameKey, poRppRowver);
    }

    /**
     * The sequence number is stored before the superclass call, whereas the two-argument overloads
     * leave whatever value the field already holds.
     */
    public void RPP_initialize(String psRptNameKey, int pnRppSeqno, byte poRppRowver[])
    {
        inRppSeqno = pnRppSeqno;
        super.initialize(psRptNameKey, poRppRowver);
    }

    protected void runInitialSelect()
    {
        if(isTableName == null || isKeyName == null)
            return;
        String lsQuery;
        if(recordExists())
        {
            lsQuery = "select * from " + isTableName + " where " + isKeyName + "=" + getKeySqlValue() + " and " + "rpp_seqno" + "=" + inRppSeqno;
            updating();
        } else
        {
            // 1=2 matches no rows, so the result carries only the column layout, ready for a new
            // row.
            lsQuery = "select * from " + isTableName + " where 1=2";
            inserting();
        }
        try
        {
            ioDataSet.setQuery(ioDataBase, lsQuery);
            ioDataSet.executeQuery();
            if(!isInserting())
                initCurrentDataSet();
        }
        catch(Exception loError)
        {
            handleError("DOBJ.INITIAL_SELECT_FAILED", new String[] {
                getClass().getName(), isKeyValue + ", " + inRppSeqno
            }, new String[0], loError);
        }
    }

    protected boolean recordExists()
    {
        if(isKeyValue == null)
            return false;
        if(isKeyValue.trim().equals(""))
            return false;
        // A separate dataset is used so the count query does not replace the contents of
        // ioDataSet.
        tcDataSet qds = new tcDataSet();
        try
        {
            qds.setQuery(ioDataBase, "select count(*) as RecordExists from " + isTableName + " where " + isKeyName + "=" + getKeySqlValue() + " and " + "rpp_seqno" + "=" + inRppSeqno);
            qds.executeQuery();
            int lnCount = qds.getInt("RecordExists");
            if(lnCount > 0)
                return true;
        }
        catch(Exception loError)
        {
            handleError("DOBJ.CHECK_RECORD_FAILED", new String[] {
                getClass().getName(), isKeyValue + ", " + inRppSeqno
            }, new String[0], loError);
            return false;
        }
        return false;
    }

    private String getKeySqlValue()
    {
        // Parsing as a long turns " 0042 " into "42"; a key that is not numeric throws
        // NumberFormatException.
        return String.valueOf(Long.parseLong(isKeyValue.trim()));
    }

    protected boolean updateImplementation()
    {
        try
        {
            // When no column has changed, this reports success without running any SQL.
            if(!ioDataSet.hasUpdatedColumns())
                return true;
            preWrite();
            // The key and sequence come from the loaded row through ioDataSet and getInt, not from
            // isKeyValue or inRppSeqno.
            String lsSql = "update " + isTableName + " set " + ioDataSet.getSetClause() + " where " + isKeyName + "=" + ioDataSet.getSqlText(isKeyName) + " and " + "rpp_seqno" + "=" + getInt("rpp_seqno");
            // The row-version condition is added only when both the name and the value are set.
            if(isRowverName != null && isRowverValue != null)
                lsSql += " and " + isRowverName + "=" + isRowverValue;
            executeStatement(lsSql);
            return true;
        }
        catch(Exception loError)
        {
            handleError("DOBJ.UPDATE_FAILED", loError);
        }
        return false;
    }

    protected boolean deleteImplementation()
    {
        try
        {
            preWrite();
            String lsSql = "delete from " + isTableName + " where " + isKeyName + "=" + ioDataSet.getSqlText(isKeyName) + " and " + "rpp_seqno" + "=" + getInt("rpp_seqno");
            if(isRowverName != null && isRowverValue != null)
                lsSql += " and " + isRowverName + "=" + isRowverValue;
            executeStatement(lsSql);
            return true;
        }
        catch(Exception loError)
        {
            handleError("DOBJ.DELETE_FAILED", loError);
        }
        return false;
    }
}
