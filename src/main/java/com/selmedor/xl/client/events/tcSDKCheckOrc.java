package com.selmedor.xl.client.events;

import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.util.tcStructureUtil;

/**
 * Check if ORcs exist on this table
 */
public class tcSDKCheckOrc extends tcBaseEvent
{

	public tcSDKCheckOrc ()
	{
		setEventName("SDK Delete/Check whether ORcs exist on this table");
	}
	
	/**
	* This is the implementation of the event.
	*
	* @exception Exception when an error occurs.
	*/
	@Override
	protected void implementation() throws Exception
	{
		// Schema and table name are upper-cased before both the existence check and the query.
		String stSdkName = getDataObject().getString("sdk_name").toUpperCase();

		String stSdkSchema = getDataObject().getString("sdk_schema").toUpperCase();

		tcDataSet tcdataset = new tcDataSet();	
		tcDataSet tcdataset1 = new tcDataSet();	
		tcDataSet tcdataset2 = new tcDataSet();	
		boolean flag = false;
		int i;
		String stTableName = stSdkSchema + "." + stSdkName;
		// Checked only on delete and only when the physical table exists. A missing table passes
		// without a query.
		if(getDataObject().isDeleting() && tcStructureUtil.isExistingTable(getDataBase(), stSdkSchema, stSdkName)) 
		{
			try
			{
				// The select also fails if the table lacks any of these columns. That failure is
				// reported as SDK.DROPTABLE.
				tcdataset.setQuery(getDataBase(), "select orc_key, ord_key, pkg_key, tos_key from " + stTableName);
				tcdataset.executeQuery();
			
				i = tcdataset.getRowCount();
			
				// An empty table lets the delete continue.
				if(i <= 0)
				{
					flag = false;
				}
				else
				{
					// Rows still reference ORcs, so the table must not be dropped
                    handleError("SDK.ORCS_EXIST");
				}
			}
			catch(Exception exception)
			{
				handleError("SDK.DROPTABLE");
			}
		}
		
	}	
}
