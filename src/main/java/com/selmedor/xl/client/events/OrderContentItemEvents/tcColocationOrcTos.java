/*
 * Copies the item's col_key into orc_tos_instance_key of its own orc row. It reads the row's
 * current orc_rowver first and builds the tcORC update with that row version before saving.
 */
package com.selmedor.xl.client.events.OrderContentItemEvents;

import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcORC;

public class tcColocationOrcTos extends tcOrderContentItemEvent
{
    public tcColocationOrcTos()
    {
    	setEventName("Colocation Orc Tos Instance Key");
    }

    protected void implementation()
        throws Exception
    {
        tcDataSet moUpdate = new tcDataSet();
        moUpdate.setQuery(getDataBase(),"select orc_key, orc_tos_instance_key, orc_rowver from orc where orc_key = " + getDataObject().getSqlText("orc_key"));
        moUpdate.executeQuery();
        tcORC moOrcU = new tcORC(getDataObject(), getDataObject().getString("orc_key"),getDataObject().getString("ord_key"),getDataObject().getString("tos_key"),getDataObject().getString("pkg_key"), moUpdate.getByteArray("orc_rowver"));
        try
        {
            // The data object receives the save's errors. The receiver is removed again on both
            // the success and the exception path before the exception is rethrown.
            moOrcU.addErrorReceiver(getDataObject());
            moOrcU.setString("orc_tos_instance_key", getDataObject().getString("col_key"));
            moOrcU.save();
            moOrcU.removeErrorReceiver(getDataObject());
        }
        catch(Exception exception)
        {
            moOrcU.removeErrorReceiver(getDataObject());
            throw exception;
        }
    }
}
