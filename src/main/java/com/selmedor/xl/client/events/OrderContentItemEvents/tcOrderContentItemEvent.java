/*
 * Serves as the base for order content item events and lets them attach a named task (a mil row of
 * the item's service) to the current item as a new schedule item. addMilestone takes the service
 * key from the data object, while addProcessTask reads it from the stored orc row. Otherwise both
 * follow the same steps: find the live task by name, skip it when already scheduled unless
 * multiples are allowed, then save a tcScheduleItem with the given status under an audit reason.
 */
package com.selmedor.xl.client.events.OrderContentItemEvents;

import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.client.events.tcBaseEvent;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcScheduleItem;

public abstract class tcOrderContentItemEvent extends tcBaseEvent
{

    protected void addMilestone(String psName)
        throws Exception
    {
        addMilestone(psName, "P");
    }

    protected boolean addMilestone(String psName, String psStatus)
        throws Exception
    {

        String msMilKey=null;
        String msMilMultipleFlag= "-1";
        String msSchKeyExist=null;
        String msOrcKey = getDataObject().getString("orc_key");
        
        
        tcDataSet qds=new tcDataSet();

        // Soft-deleted tasks are excluded. quoteText doubles quotes in the name so it stays one
        // SQL literal.
        qds.setQuery(getDataBase(),"select mil_key, mil_create_multiple from mil where mil_is_soft_delete is null and mil_name='"+ quoteText(psName) + "' " +
        		"and tos_key="+getDataObject().getSqlText("tos_key"));
	    qds.executeQuery();
	    msMilKey=qds.getString("mil_key");
        msMilMultipleFlag=qds.getString("mil_create_multiple");
	    
        // A null or empty key means no live task of that name exists on the service. The error is
        // reported and false is returned without throwing.
        if(msMilKey==null)
        {
            error("Event Handler " + getEventName() + " has no associated task");
            return false;
        }
        if(msMilKey.equals(""))
        {
            error("Event Handler " + getEventName() + " has no associated task");
            return false;
        }
        
        String msMilKeySql = qds.getSqlText("mil_key");
        qds.setQuery(getDataBase(),"select sch_key from osi where orc_key = "+getDataObject().getSqlText("orc_key")+" and mil_key = "+msMilKeySql);
	    qds.executeQuery();
	    msSchKeyExist=qds.getString("sch_key");
	    
        // An existing schedule item for this task ends the call with false and no error unless
        // mil_create_multiple is "1". An empty sch_key means none exists yet.
        if(!msSchKeyExist.equals("") && (!msMilMultipleFlag.equals("1")))
            return false;
        // An empty key and empty row versions are passed for a schedule item not yet saved.
        tcScheduleItem schItem = new tcScheduleItem(getDataObject(), "", msOrcKey, msMilKey, new byte[0], new byte[0]);
        try
        {
            schItem.addErrorReceiver(getDataObject());
            schItem.setString("sch_status", psStatus);
            AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
            // The reason is pushed just before save and popped on both the true and false result
            // of the save.
            engine.pushReason("Event Handler", 0L);
            if(schItem.save())
            {
                engine.popReason();
                return true;
            } else
            {
               engine.popReason();
                error("Event Handler " + getEventName() + " could not insert task " + psName);
            }
        }
        catch(Exception exception)
        {
            schItem.removeErrorReceiver(getDataObject());
            throw exception;
        }
        schItem.removeErrorReceiver(getDataObject());
        return false;
    }

    protected void addProcessTask(String psName)
            throws Exception
        {
            addProcessTask(psName, "P");
        }
    
    protected boolean addProcessTask(String psName, String psStatus)
        throws Exception
    {

        String msMilKey=null;
        String msMilMultipleFlag= "-1";
        String msSchKeyExist=null;
        String msOrcKey = getDataObject().getString("orc_key");

        // Unlike addMilestone, the service key comes from the orc row as stored, not from the data
        // object's tos_key.
        String msOrcQuery = "select tos_key from orc where orc_key = "+getDataObject().getSqlText("orc_key");

        tcDataSet moOrcDS = new tcDataSet();
        moOrcDS.setQuery(getDataBase(),msOrcQuery);
  	    moOrcDS.executeQuery();
  	    String msTosKey = moOrcDS.getSqlText("tos_key");	      
        
        tcDataSet qds=new tcDataSet();

        qds.setQuery(getDataBase(),"select mil_key, mil_create_multiple from mil where mil_is_soft_delete is null and mil_name='"+ quoteText(psName) + "' " +
        		"and tos_key="+msTosKey);
	    qds.executeQuery();
	    msMilKey=qds.getString("mil_key");
        msMilMultipleFlag=qds.getString("mil_create_multiple");
	    
        if(msMilKey==null)
        {
            error("Event Handler " + getEventName() + " has no associated task");
            return false;
        }
        if(msMilKey.equals(""))
        {
            error("Event Handler " + getEventName() + " has no associated task");
            return false;
        }
        
        String msMilKeySql = qds.getSqlText("mil_key");
        qds.setQuery(getDataBase(),"select sch_key from osi where orc_key = "+getDataObject().getSqlText("orc_key")+" and mil_key = "+msMilKeySql);
	    qds.executeQuery();
	    msSchKeyExist=qds.getString("sch_key");
	    
        // Returning false here lets events fire again without adding a second copy of a
        // single-instance task.
        if(!msSchKeyExist.equals("") && (!msMilMultipleFlag.equals("1")))
            return false;
        tcScheduleItem schItem = new tcScheduleItem(getDataObject(), "", msOrcKey, msMilKey, new byte[0], new byte[0]);
        try
        {
            schItem.addErrorReceiver(getDataObject());
            schItem.setString("sch_status", psStatus);
            AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
            engine.pushReason("Event Handler", 0L);
            if(schItem.save())
            {
                engine.popReason();
                return true;
            } else
            {
               engine.popReason();
                error("Event Handler " + getEventName() + " could not insert task " + psName);
            }
        }
        catch(Exception exception)
        {
            schItem.removeErrorReceiver(getDataObject());
            throw exception;
        }
        schItem.removeErrorReceiver(getDataObject());
        return false;
    }    
    
    /**
     * Example: O'Brien becomes O''Brien, and null becomes an empty string.
     */
    private static String quoteText(String psText)
    {
        return psText == null ? "" : psText.replace("'", "''");
    }
    
}
