/*
 * Drops the table named by the data object's name and schema when the record is being deleted and
 * the table exists. On an Oracle database it drops the table's sequence first. If either drop
 * fails, the table drop is tried once more, and only a second failure is reported.
 */
package com.selmedor.xl.client.events;

import com.selmedor.xl.dataobj.util.tcStructureUtil;

/**
 * Deletes the table from the database
 */
public class tcSDKDelete extends tcBaseEvent
{

	public tcSDKDelete ()
	{
		setEventName("Deleting/Dropping Table");
	}

	/**
	 * This is the implementation of the event.
	 *
	 * @exception Exception when an error occurs.
	 */
	@Override
	protected void implementation() throws Exception
	{
		String msTableName = getDataObject().getString("sdk_name").toUpperCase();
        String msSchema = getDataObject().getString("sdk_schema").toUpperCase();
		boolean mbSuccess = true;
		// The schema prefix is added only when a schema is given, e.g. APP and ORDERS give
		// APP.ORDERS, while an empty schema gives ORDERS.
		String msQualifiedName = (msSchema.length() > 0 ? msSchema + "." : "") + msTableName;
		if(getDataObject().isDeleting())
		{
            if(tcStructureUtil.isExistingTable(getDataBase(), msSchema, msTableName))
			{
				try
				{
					// The sequence name is the table name plus _SEQ, with no schema.
					if (getDataBase().getDatabaseProductName().indexOf("Oracle") != -1)
					    getDataBase().writeStatement("DROP SEQUENCE " + msTableName + "_SEQ");

					getDataBase().writeStatement("DROP TABLE " + msQualifiedName);//then delete table
					
				}
				catch(Exception ex)
				{
					try
					{
						getDataBase().writeStatement("DROP TABLE " + msQualifiedName);//then delete table
						
					}
					catch (Exception e)
					{
						// Both errors are reported: the retry's error first, then the original
						// one.
						handleError("SDK.DROPTABLE", e);
						handleError("SDK.DROPTABLE", ex);
					}
				}
			}
		}
	}
	
}
