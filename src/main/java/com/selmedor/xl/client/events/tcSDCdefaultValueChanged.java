/*
 * Rewrites stored form data after a field's default value changes: rows of the form's table that
 * hold the old default for that field version are set to the new value. `implementation` reads the
 * old and new values and the form's name and type. It stops early for type "S" or an unchanged
 * value, and turns server names into server keys for lookup fields. It then selects the matching
 * rows and builds a map of activities to object keys that must be left alone, with child
 * activities gathered by the recursive `getChildActList`. Each row not excluded is saved through a
 * process or object data object under a "Manual" audit reason. The fields `qds` and `qds0` carry
 * result sets between these steps, and every exception is logged rather than rethrown.
 */
package com.selmedor.xl.client.events;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcUDObject;
import com.selmedor.xl.dataobj.tcUDProcess;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Updates process data based on new default value.
 */
public class tcSDCdefaultValueChanged extends tcBaseEvent 
{
	/**
	 * First holds the sdk row (name and type), which the data-row queries read, and is only then
	 * replaced by the aap rows, so the query building must stay before that reassignment.
	 */
	tcDataSet qds = new tcDataSet ();
	/**
	 * Receives the form-table rows whose field still holds the old default and whose version
	 * matches the field's version.
	 */
	tcDataSet qds0 = new tcDataSet();

    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	/**
	 * Creates the new event and names it.
	 */
	public tcSDCdefaultValueChanged()
	{
		setEventName("Updating process data based on new default value.");
	}

	/**
	 * Implementation of the event.
	 * 
	 * @exception Exception
	 * The description of the exception is dependent on the implementation.
	 */
	@Override
	protected void implementation() throws Exception 
	{
        // Any exception, including a failed save partway through the row loop, ends the update at
        // that point and is only logged, so callers never see it.
        try
        {
            // The old value is what stored rows must match and the new value is what they get; a
            // null old value throws at the comparison below and ends up in the catch.
            String msOldValue = ioDataObj.getCurrentString("sdc_default_value");
            String msNewValue = ioDataObj.getString("sdc_default_value");

            PreparedStatementUtil pstmt = new PreparedStatementUtil();
            pstmt.setStatement(getDataBase(),"select sdk_name,sdk_type from sdk where sdk_key=?");
            pstmt.setString(1,ioDataObj.getSqlText("sdk_key"));
            pstmt.execute();
            qds = pstmt.getDataSet();
            String msSdkName = qds.getString("sdk_name");
            String msSdkType = qds.getString("sdk_type");
            
            // Type "S" forms are never updated; only "P" and "O" are saved below, so rows of any
            // other type are selected but nothing is written.
            if (msSdkType.equals("S"))
            {
                return;
            }
            
            // Case-sensitive check, made on the raw values before any server-name translation.
            if (msOldValue.equals(msNewValue))
            {
                return;
            }
            
            String msColType = ioDataObj.getString ("sdc_field_type");
            // For lookup fields the default value holds a server name while the rows hold server
            // keys, so both values are translated before matching and writing. A name with no live
            // server becomes "", which for the old value makes the query match rows whose column
            // is null.
            if (msColType.equalsIgnoreCase("ITResourceLookupField"))
            {
                tcDataSet svrds = new tcDataSet();
                
                // Translate the server names into their corresponding keys
                // and then proceed with the default value update
                pstmt = new PreparedStatementUtil();
                // Soft-deleted servers are skipped, so a name used only by a deleted server
                // translates to "".
                pstmt.setStatement(getDataBase(),"select svr_key from svr where svr_is_soft_delete is null and svr_name=?");
                pstmt.setString (1, msOldValue);
                pstmt.execute();
                svrds = pstmt.getDataSet();
                if (svrds.isEmpty())
                {
                    msOldValue = "";
                }
                else
                {
                    msOldValue = svrds.getString("svr_key");
                }
                
                svrds = new tcDataSet ();
                pstmt = new PreparedStatementUtil();
                pstmt.setStatement(getDataBase(),"select svr_key from svr where svr_is_soft_delete is null and svr_name=?");
                pstmt.setString (1, msNewValue);
                pstmt.execute();
                svrds = pstmt.getDataSet();
                if (svrds.isEmpty())
                {
                    msNewValue = "";
                }
                else
                {
                    msNewValue = svrds.getString("svr_key");
                }
            }

            String strQuery = null;
            
            // Trimming lets a whitespace-only old value count as empty and take the "is null"
            // branch.
            msOldValue = msOldValue.trim();
            
            // get all processes based on default value and field version
            pstmt = new PreparedStatementUtil();

            if(msOldValue != null && !msOldValue.equals(""))
                {               
                    // Table and column names are built from sdk_name and sdc_name and only the
                    // values are bound. For example, sdk_name UD_X and sdc_name UD_X_F give
                    // "select * from UD_X where UD_X_F =? and UD_X_version= ?".
                    strQuery = "select * from " + qds.getString("sdk_name") + " where " + ioDataObj.getString("sdc_name") + " =?" 
                                       +" and "+ qds.getString("sdk_name") +"_version= ?";
                    pstmt.setStatement(getDataBase(),strQuery);
                    pstmt.setString(1,msOldValue);
                    pstmt.setInt(2,ioDataObj.getInt("sdc_version"));
                }
            else
                {
                    // An empty old default is matched against null column values, not against an
                    // empty string.
                    strQuery = "select * from " + qds.getString("sdk_name") + " where " + ioDataObj.getString("sdc_name") + " is null"
                                        + " and " + qds.getString("sdk_name") +"_version= ?";
                    pstmt.setStatement(getDataBase(),strQuery);
                    pstmt.setInt(1,ioDataObj.getInt("sdc_version"));
                }
            
            
            pstmt.execute();
            qds0 = pstmt.getDataSet();
            
            // Build an in memory map of activity keys to the object keys
            // whose process records should not be updated

            qds = new tcDataSet();
            pstmt = new PreparedStatementUtil();
            // Each aap row pairs an activity with an object whose process records must not be
            // changed for this form.
            pstmt.setStatement (getDataBase(), "select act_key, obj_key from aap where sdk_key=?");
            pstmt.setString (1, ioDataObj.getSqlText("sdk_key"));
            pstmt.execute();
            qds = pstmt.getDataSet();
            
            int i=0;
            Hashtable moActSet = new Hashtable();

            
            // Builds act_key → set of obj_key. For example, rows (A1,O1), (A1,O2), (A1,O1) give A1
            // → {O1,O2}.
            for (i=0;i<qds.getRowCount();i++)
            {
                qds.goToRow(i);

                if (moActSet.containsKey (qds.getString("act_key")))
                {
                    // May be there are different act key with different object keys
                    // But we should eliminate any duplicate object keys
                    HashSet moObjSet = (HashSet) moActSet.get(qds.getString("act_key"));
                    if (!moObjSet.contains(qds.getString("obj_key")))
                    {
                        moObjSet.add(qds.getString("obj_key"));
                        moActSet.put (qds.getString("act_key"), moObjSet);
                    }

                }
                else
                {
                    HashSet moObjSet = new HashSet();
                    moObjSet.add (qds.getString("obj_key"));
                    
                    moActSet.put (qds.getString("act_key"), moObjSet);
                }
                
                // Every descendant activity is mapped to the same set instance as its parent, not
                // a copy, so an obj_key added later under either key is visible under both. A
                // descendant that already had its own entry is replaced by the parent's set.
                HashSet moSet = getChildActList(qds.getString("act_key"));
                // Map every child act_key in moSet to the object key set
                // of its parent act_key
                Iterator moIt = moSet.iterator();
                while (moIt.hasNext())
                {
                    moActSet.put ((String) moIt.next(), (HashSet) moActSet.get(qds.getString("act_key")));
                }
            }

            
            // Now, we DO NOT CREATE USER DEFINABLE OBJECTS either if the activity
            // exists in the above map and the object of the user defined
            // object's process type's object is the same. We have to ensure this
            // in the loop that follows below 
            AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
            // A row is updated when its act_key is absent from the map, or when it is present but
            // its obj_key is not in that activity's set.
            for (i=0;i<qds0.getRowCount();i++)
             {
                qds0.goToRow(i);

                // The form table name doubles as the prefix of the primary key column (<name>_key)
                // and of the row-version column (<name>_rowver), whose bytes are passed to the
                // data object.
                String msTableName = "" + msSdkName;
                String msPrimaryKeyName = msSdkName + "_key";
                byte[] maoRowverValue = qds0.getByteArray(msSdkName + "_rowver");
                if (!moActSet.containsKey(qds0.getString("act_key")))
                {
                    // Process forms use a tcUDProcess tied to the row's orc_key, with a string
                    // primary key and no foreign keys.
                    if (msSdkType.equals("P"))
                    {
                        String msPrimaryKeyValue = qds0.getString(msSdkName + "_key");
                        String msOrcKey = qds0.getString ("orc_key");
                        tcUDProcess moUDDataObject = new tcUDProcess (getDataObject(), msTableName, msOrcKey, 
                        msPrimaryKeyName, msPrimaryKeyValue, null /*msForeignKeyNames*/, null /*mlForeignKeys*/, maoRowverValue);
                        moUDDataObject.setString(ioDataObj.getString("sdc_name"), msNewValue);

                        // The reason is pushed before save and popped after it; if save throws,
                        // the pop is skipped and control goes to the catch. A non-numeric user id
                        // throws NumberFormatException here.
                        engine.pushReason("Manual",Long.parseLong(getDataBase().getUser()));
                        
                        moUDDataObject.save();
                    
                        engine.popReason();
                    }
                    else if (msSdkType.equals("O"))
                    {
                        // Object forms use a tcUDObject with a long primary key and the row's
                        // obi_key as its single foreign key.
                        long mlPrimaryKeyValue = qds0.getLong(msSdkName + "_key");
                        String[] masForeignKeyNames = {"obi_key"};
                        long[]  malForeignKeys = {qds0.getLong ("obi_key")};
                        
                        tcUDObject moUDDataObject = new tcUDObject (
                                                getDataObject(), 
                                                msTableName,
                                                msPrimaryKeyName,            
                                                mlPrimaryKeyValue, 
                                                masForeignKeyNames, 
                                                malForeignKeys,   
                                                maoRowverValue);
                        
                            moUDDataObject.setString(ioDataObj.getString("sdc_name"), msNewValue);
                        engine.pushReason("Manual",Long.parseLong(getDataBase().getUser()));
                        
                        moUDDataObject.save();
                    
                        engine.popReason();
                    }
                }
                else
                {
                    // The returned set contains only a set of object keys to exclude
                    // so basically there can be only a set of object keys that belong
                    // to a given action key
                    //
                    // The object may be part of an action, which can be
                    // evaluated only by comparing the object key
                    HashSet moObjKeyToExclude = (HashSet)moActSet.get(qds0.getString("act_key"));
                    // Within an excluded activity only the listed objects are skipped; other
                    // objects' rows are updated exactly as in the branch above.
                    if (!moObjKeyToExclude.contains(qds0.getString("obj_key")))
                    {
                        if (msSdkType.equals("P"))
                        {
                            String msPrimaryKeyValue = qds0.getString(msSdkName + "_key");
                            String msOrcKey = qds0.getString ("orc_key");
                            tcUDProcess moUDDataObject = new tcUDProcess (getDataObject(), msTableName, msOrcKey, 
                            msPrimaryKeyName, msPrimaryKeyValue, null, null, maoRowverValue);
                            moUDDataObject.setString(ioDataObj.getString("sdc_name"), msNewValue);

                            engine.pushReason("Manual",Long.parseLong(getDataBase().getUser()));
                        
                            moUDDataObject.save();
                    
                            engine.popReason();
                        }
                        else if (msSdkType.equals("O"))
                        {
                            long mlPrimaryKeyValue = qds0.getLong(msSdkName + "_key");
                            String[] masForeignKeyNames = {"obi_key"};
                            long[]  malForeignKeys = {qds0.getLong ("obi_key")};
                        
                            tcUDObject moUDDataObject = new tcUDObject (
                                                getDataObject(), 
                                                msTableName,
                                                msPrimaryKeyName,            
                                                mlPrimaryKeyValue, 
                                                masForeignKeyNames, 
                                                malForeignKeys,   
                                                maoRowverValue);
                        
                            moUDDataObject.setString(ioDataObj.getString("sdc_name"), msNewValue);
                            engine.pushReason("Manual",Long.parseLong(getDataBase().getUser()));
                            
                            moUDDataObject.save();
                    
                            engine.popReason();
                        }
                        
                    }
                }
            }
            }
        catch(Exception ex)
        {
            logger.error(
                LoggerMessages.getMessage("ErrorMethodDebug", "tcSDCdefaultValueChanged/implementation", ex.getMessage()), ex);
        }
	}
	
	/**
	 * Returns every descendant of the given activity, found depth-first through act.parent_key.
	 * For example, with A → B and B → C, a call for A returns {B, C}, and an activity with no
	 * children gives an empty set.
	 */
	private HashSet getChildActList (String psActKey)
	{
		HashSet moSet = new HashSet ();
		
		try
		{
			tcDataSet qds1 = new tcDataSet ();
			PreparedStatementUtil psUtil = new PreparedStatementUtil();
			psUtil.setStatement (getDataBase(), "select act_key from act where parent_key=?");             	
			psUtil.setString(1,psActKey);
			psUtil.execute();
			qds1 = psUtil.getDataSet();
			for (int i=0;i<qds1.getRowCount();i++)
			{
				qds1.goToRow(i);
				String msChildActKey = qds1.getString ("act_key");
				HashSet moChildSet = getChildActList(msChildActKey);
				// Grandchildren are merged before the child itself; the set drops duplicates
				// reached by more than one path.
				moSet.addAll(moChildSet);
				moSet.add (msChildActKey);
			}
		}
        catch(Exception ex)
        {
            logger.error(
                LoggerMessages.getMessage("ErrorMethodDebug", "tcSDCdefaultValueChanged/getChildActList", ex.getMessage()), ex);
        }
		
		// If a query fails, the error is logged and the descendants collected so far are returned,
		// so the caller's exclusion map may be incomplete.
		return moSet;
		
	}
}
