package com.selmedor.xl.client.events;

import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcSDC;

/**
 * 
 * This event deletes all of the default entries from the given table.
 */
public class tcSDKDeleteDefault extends tcBaseEvent
{
	/**
	 * Builds the event and assignes the constructor.
	 */
	public tcSDKDeleteDefault()
	{
		setEventName("Default SDK deletion.");
	}

	/**
	 * in the implementaion method deletes all default columns for given table
	 */
	@Override
	protected void implementation() throws Exception 
	{
		if (getDataObject().isDeleting())
		{
			tcDataSet moData = new tcDataSet();
			int mnRowCount = 0;
			tcSDC moSDC = null;
			try
			{
				// if all the regular(non-default) entries have been deleted from the
				// table(related to table;related to foriegnkey), then related regular foriegnkey structures can be
				// deleted.
				moData.setQuery(getDatabase(), "select count(*) as count from sdc where sdk_key="+
								getDataObject().getSqlText("sdk_key")+" and "+
								"(sdc_default is null or sdc_default='0')");
				moData.executeQuery();
				if(moData.getInt("count")==0)
				{
					// delete the foriegn related structures from sdc
					moData.setQuery(getDatabase(), "select sdc_key, sdc_rowver from sdc where sdk_key="+
									getDataObject().getSqlText("sdk_key")+" and sdc_default='1'");
					moData.executeQuery();
					mnRowCount = moData.getRowCount();
					for(int mnIdx = 0; mnIdx<mnRowCount; mnIdx++)
					{
						moData.goToRow(mnIdx);
						// Each default column is deleted through its own tcSDC with its row
						// version, not by a direct statement.
						moSDC = new tcSDC(	getDataObject(),
											moData.getString("sdc_key"),
											getDataObject().getString("sdk_key"),
											moData.getByteArray("sdc_rowver"));
						// The receiver is attached only for this delete. The catch detaches it
						// again for the column that failed.
						moSDC.addErrorReceiver(getDataObject());
						moSDC.delete();
						moSDC.removeErrorReceiver(getDataObject());
					}
				}	

			}
			catch (Exception e)
			{
				if (moSDC != null)
					moSDC.removeErrorReceiver(getDataObject());
				handleError("SDK.FAIL_DELETE_DEFAULT");
			}
		}
	}
}
