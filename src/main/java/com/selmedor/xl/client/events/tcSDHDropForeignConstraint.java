/*
 * Removes the database constraint and column changes for a parent-child link when a link row is
 * deleted. On delete, implementation sets the shared structure utility to the drop operation and
 * calls createColumns, reporting any exception as SDK.DROPFKCON. createColumns reads the child
 * table's name and schema and checks that exactly one link row matches the parent and child keys.
 * It then loads the parent table names into the utility, writes the constraint drop statements for
 * the first foreign key, and then writes the utility's structure statements. The lazily created
 * utility carries the operation and table settings between these calls.
 */
package com.selmedor.xl.client.events;

import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.util.tcStructureUtil;

/**
 * Drop a foreign constraint.
 */
public class tcSDHDropForeignConstraint extends tcBaseEvent
{	
	/**
	 * table structure utility
	 */
	private tcStructureUtil ioUtil;
	/**
	 * Creates the event and assigns the constructor.
	 *
	 */	
	public tcSDHDropForeignConstraint()
	{
		setEventName("SDH Drop Foreign Constraint");
	}
	
	/**
	 * This is the implementation of the event.
	 *
	 * @exception Exception when an error occurs.
	 */
	@Override
	protected void implementation() throws Exception
	{
		if(getDataObject().isDeleting())
		{
			setOperation(tcStructureUtil.DROP);
			
			try
			{
				createColumns();
			}
			catch (Exception e )
			{
				handleError("SDK.DROPFKCON");
			}

		}
	}

	/**
	 * Gets the set operation.
	 * 
	 * @return  Form Designer field operation.
	 */	
	protected int getOperation()
    {
		return getUtil().getOperation();
	}

	/**
	 * Sets the operation
	 * 
	 * @param pnOperation Form Designer field operation.
	 */
	protected void setOperation(int pnOperation)
    {
		getUtil().setOperation(pnOperation);
	}

	/**
	 * Gets an instance of the utility and stores it.
	 * 
	 * @return The utility used to build database statements.
	 */
	protected tcStructureUtil getUtil()
    {
		// Built once per event with this event's database, so the operation set in implementation
		// is the one later statement calls read.
		if (ioUtil == null)
			ioUtil = new tcStructureUtil(getDatabase());
		return ioUtil;
	}

	/**
	 * Creates columns for the given table.
	 * 
	 * @exception Exception when an error occurs.
	 */
	protected void createColumns() throws Exception 
	{
		tcDataSet moForeignDS = new tcDataSet();	
		String [] masForeignKeys = null;
		String [] masForeignTables = null;
		String [] masFKConstraints = null;
		tcDataSet moDataSet = new tcDataSet();
		moDataSet.setQuery(getDataBase(),"SELECT sdk_name, sdk_schema from sdk WHERE sdk_key="+getDataObject().getSqlText("sdh_child_key"));
		moDataSet.executeQuery();
		
		tcDataSet moSdlDS = new tcDataSet();
		moSdlDS.setQuery(getDataBase(),"SELECT count(*) as counter from sdh WHERE sdh_parent_key="+getDataObject().getSqlText("sdh_parent_key")+" "+
						                   "and sdh_child_key="+getDataObject().getSqlText("sdh_child_key"));
		
		moSdlDS.executeQuery();
		// Only an exact count of one link row for the parent and child keys leads to any drop
		// statement.
		if(moSdlDS.getInt("counter")== 1)
		{
			String msTableName = moDataSet.getString("sdk_name");
			// Key names are the table name plus a key suffix, e.g. orders gives orders_key.
			String msPrimaryKey = msTableName + "_" + "key";
			String msSchema = moDataSet.getString("sdk_schema");
			
			getUtil().setPrimaryTableName(msTableName);
			getUtil().setPrimaryKey(msPrimaryKey);
			getUtil().setSchema(msSchema);
	
			// The join keeps sdk rows whose key equals the link's parent key, so the names
			// collected below are parent table names.
			moForeignDS.setQuery(getDataBase(),"SELECT sdk.sdk_key, sdk.sdk_name FROM sdk sdk, sdh sdh WHERE sdh.sdh_parent_key="+getDataObject().getSqlText("sdh_parent_key")+" and " +
						                                "sdh.sdh_child_key="+getDataObject().getSqlText("sdh_child_key")+" and sdk.sdk_key=sdh.sdh_parent_key");
			moForeignDS.executeQuery();
			
			if(!moForeignDS.isEmpty())
			{
				int mnRowCount = moForeignDS.getRowCount();
				masForeignKeys = new String[mnRowCount];
				masForeignTables = new String[mnRowCount];		
				for (int mnIdx = 0; mnIdx < mnRowCount; mnIdx++)
				{
					moForeignDS.goToRow(mnIdx);
					masForeignKeys[mnIdx] = moForeignDS.getString("sdk_name") + "_" + "key";
					masForeignTables[mnIdx] = moForeignDS.getString("sdk_name");
				}
				
				getUtil().setForeignKey(masForeignKeys);
				getUtil().setForeignTableName(masForeignTables);
			}

			// Constraint drop statements are built from the first foreign key only.
			masFKConstraints = getUtil().getDropForeignKeyConstraintStatement(masForeignKeys[0]);
			
			if (masFKConstraints != null)
			{	
				for(int i = 0; i<masFKConstraints.length; i++)
				{
					// Each constraint statement has its own try, so a failure reports
					// SDK.DROPNONXCONST and the loop moves on to the next statement and then to
					// the structure statements.
					try
					{
						if((masFKConstraints[i] != null) && !(masFKConstraints[i].trim().equals("")))
						 getDataBase().writeStatement(masFKConstraints[i]);
					}
					catch(Exception e)
					{
						handleError("SDK.DROPNONXCONST");
					}
				}
			}
			
			// Structure statements run after the constraints are dropped; null or empty entries
			// are skipped.
			String[] masStatements = getUtil().getStatement();
			int n = masStatements.length;
			for (int i = 0;i<n; i++)
			{
				if(null != masStatements[i] && !(masStatements[i].isEmpty()))
				 getDataBase().writeStatement(masStatements[i]);
			}
		}
	}
	
}
