/*
 * Wraps a tcPKG and a tcTOS pair so they are inserted, updated and deleted together as one
 * business object that has no table of its own. initialize must run before anything else: it
 * builds both members from their keys and row versions and records the starting obj_key, and later
 * calls read this through the shared fields ioPkg, ioTos and oldObjKey. An insert saves tcPKG and
 * then tcTOS. The post-insert event then creates tcMIL, tcDEP and tcSEL rows tied to the new tcTOS
 * and to the caller's groups. An update re-points tcMST rows when obj_key has changed, and the
 * permission checks count pug rows for the caller's groups.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataobj.util.tcOrderPackages;
import com.selmedor.xl.orb.dataobj._tcAtomicProcessIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *  The purpose of this entity is to manage all entry point fields after creating in the PKG and TOS objects.
 *  This object does not contain its own object, but works as a wrapper for the PKG and TOS entities.
 */
public class tcAtomicProcess 
	extends tcBusinessObj
	implements _tcAtomicProcessIntfOperations
{
	 private static Logger logger = Logger.getLogger("Xellerate.Server");

	/**
	 * Key of the "System Validation" tcMIL row, filled in by createSystemValidationTask during
	 * eventPostInsert.
	 */
	protected String sysvalMilKey;
	/**
	 * Both members stay null until initialize runs, so every save, delete and event method here
	 * needs initialize to have been called first.
	 */
	protected tcTOS ioTos;
	protected tcPKG ioPkg;
	/**
	 * Keys exactly as passed to initialize; nothing here refreshes them after a save.
	 */
	protected String isPkgKey;
	protected String isTosKey;
	/**
	 * Key of the "Provide Information" tcMIL row. eventPostInsert sets it in its first Approval
	 * block and reads it in its second, so those two blocks must keep that order.
	 */
	protected String isProvideInformationMilKey;
	/**
	 * obj_key of the tcPKG as loaded in initialize. updateImplementation compares the pending
	 * obj_key against it to decide whether tcMST rows must move.
	 */
	protected String oldObjKey;
	/**
	 * obj_key read from the tcPKG at the start of updateImplementation, before the save.
	 */
	protected String newObjKey;



	/**
	 * Leaves both members null; initialize or AtomicProcess_initialize must be called before any
	 * save, delete or event.
	 */
	public tcAtomicProcess()
	{
		ioTos = null;
		ioPkg = null;
	}

	protected tcAtomicProcess(tcOrbServerObject poCreator)
	{
		super(poCreator);
		ioTos = null;
		ioPkg = null;
	}

	/**
	 * Construction and initialization in one step; the byte arrays are the row versions handed to
	 * the tcPKG and tcTOS members.
	 */
	public tcAtomicProcess(tcOrbServerObject poCreator, String psPkgKey, String psTosKey, byte poPkgRowver[], byte poTosRowver[])
	{
		super(poCreator);
		initialize(psPkgKey, psTosKey, poPkgRowver, poTosRowver);
	}

	/**
	 * Entry point for the interface; it only adds entry and exit logging around initialize.
	 */
	public void AtomicProcess_initialize(String psPkgKey, String psTosKey, byte poPkgRowver[], byte poTosRowver[])
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcAtomicProcess/AtomicProcess_initialize"));
		initialize(psPkgKey, psTosKey, poPkgRowver, poTosRowver);
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcAtomicProcess/AtomicProcess_initialize"));
	}

	/**
	 * Builds the tcPKG first so that its obj_key is read into oldObjKey before setObjKey can
	 * overwrite it. setObjKey copies this object's own obj_key onto the tcPKG only when it is
	 * non-empty, so a blank value keeps the loaded one.
	 */
	public void initialize(String psPkgKey, String psTosKey, byte poPkgRowver[], byte poTosRowver[])
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcAtomicProcess/initialize"));
		isPkgKey = psPkgKey;
		isTosKey = psTosKey;
		ioPkg = new tcPKG(this, psPkgKey, poPkgRowver);
		ioTos = new tcTOS(this, psTosKey, poTosRowver);
		oldObjKey = ioPkg.getString("obj_key");
		setObjKey(getString("obj_key"));
		addMemberObject(ioPkg);
		addMemberObject(ioTos);
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcAtomicProcess/initialize"));
	}

	/**
	 * Saves tcPKG first so that its pkg_key exists and can be copied into tcTOS. If the tcTOS save
	 * fails, the tcPKG just saved is deleted again so the pair is not left half inserted. Either
	 * failure returns false.
	 */
	protected boolean insertImplementation()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcAtomicProcess/insertImplementation"));		
		if(!ioPkg.save())
			return false;
		// This copied key is the only link set here between the new tcTOS and its tcPKG.
		ioTos.setString("pkg_key", ioPkg.getString("pkg_key"));
		if(!ioTos.save())
		{
			// The delete goes through a new tcPKG built from the saved pkg_key and pkg_rowver; the
			// result of the delete is not checked.
			tcPKG iPkg = new tcPKG(this, ioPkg.getString("pkg_key"), ioPkg.getByteArray("pkg_rowver"));
			iPkg.delete();
			return false;
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcAtomicProcess/insertImplementation"));
		return true;
	}

	/**
	 * Saves both members and returns false at the first failed save. When obj_key has changed,
	 * each tcMST row under each tcMIL of this tcTOS is pointed at the new object's ost_key that
	 * has the same ost_status. Exceptions in that pass go to handleError with DOBJ.EVT_REJECTION.
	 */
	protected boolean updateImplementation()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcAtomicProcess/updateImplementation"));
		// Read before the save so the comparison uses the value being written, not one the save
		// may change.
		newObjKey = ioPkg.getString("obj_key");
		if(!ioPkg.save())
			return false;
		if(!ioTos.save())
			return false;
		// Example: loaded obj_key "5" and pending "7" runs the re-pointing; "7" against "7" in any
		// letter case skips it, and so does a null pending key.
		if(newObjKey != null && !newObjKey.equalsIgnoreCase(oldObjKey))
		{
			logger.debug("@@@@@@@ Update MST table"); 
			try	
			{
				PreparedStatementUtil pstmt1 = new PreparedStatementUtil();
				String msMilQuery = "select mil_key from mil where tos_key =? ";
				pstmt1.setStatement(getDataBase(), msMilQuery);
				// Bound to this tcTOS's tos_key, so only tcMIL rows of this pair are visited.
				pstmt1.setString(1, ioTos.getSqlText("tos_key"));
				pstmt1.execute(tcDataProvider.DEFAULT);
				tcDataSet moMilDS = pstmt1.getDataSet();  
				
				PreparedStatementUtil pstmt2 = new PreparedStatementUtil();
				String ostStatusQuery = "select ost_key, ost_status from ost where obj_key = ?";
				pstmt2.setStatement(getDataBase(), ostStatusQuery);
				pstmt2.setString(1, newObjKey);
				pstmt2.execute(tcDataProvider.DEFAULT);
				tcDataSet ostStatus = pstmt2.getDataSet();  
				// Maps status text to ost_key for the new object. If two ost rows share a status,
				// the later row overwrites the earlier entry.
				HashMap ostStatusKeyMap = new HashMap();
				
				for (int i=0; i< ostStatus.getRowCount(); i++)
				{
					ostStatus.goToRow(i);
					String key = ostStatus.getString("ost_status");
					String value = ostStatus.getString("ost_key");
					ostStatusKeyMap.put(key,value);
				}
				
				// For each tcMIL row, loads its tcMST rows joined to sta and ost so that each
				// row's current status text is known.
				for (int i=0; i< moMilDS.getRowCount(); i++)
				{
					moMilDS.goToRow(i);
					String msMilKey = moMilDS.getString("mil_key");
					logger.debug("@@@@@@@@milkey =" + msMilKey); 
					PreparedStatementUtil pstmt3 = new PreparedStatementUtil();
					String mstQuery = "select mst.mst_rowver,ost.ost_key,  sta.sta_key, ost.ost_status, sta.sta_status, sta.sta_bucket from sta sta, mst mst, ost ost where ost.ost_key=mst.ost_key and sta.sta_key=mst.sta_key and mst.mil_key= ?";
					pstmt3.setStatement(getDataBase(), mstQuery);
					pstmt3.setString(1, msMilKey);
					pstmt3.execute(tcDataProvider.DEFAULT);
					tcDataSet mstList = pstmt3.getDataSet();
					for (int j=0; j < mstList.getRowCount(); j++)
					{
						mstList.goToRow(j);
						String oldOstStatus = mstList.getString("ost_status");
						// Example: a tcMST row whose ost row has status "Pending" gets the new
						// object's ost_key for "Pending". A status the new object lacks gives null
						// here, and that null is passed on as it is.
						String newOstStatusKey = (String)ostStatusKeyMap.get(oldOstStatus);
						logger.debug("@@@@@@@@ old ost_key = " + mstList.getString("ost_key") + " new ost_key =" + newOstStatusKey); 
						// Built from the row's sta_key, the tcMIL key and mst_rowver with the new
						// ost_key. The first failed save ends the whole update with false.
						tcMST mst = new tcMST(this, newOstStatusKey, mstList.getString("sta_key"),msMilKey, mstList.getByteArray("mst_rowver"));
						if(!mst.save())
							return false;   
					}					
				}
			}catch(Exception e)
		    {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcAtomicProcess/updateImplementation", e.getMessage()), e);
				handleError("DOBJ.EVT_REJECTION",e);
		    }				
		}																							
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcAtomicProcess/updateImplementation"));
		return true;

	}

	/**
	 * Deletes tcTOS before tcPKG, the reverse of the insert order, because the tcTOS carries the
	 * tcPKG's pkg_key. Stops with false at the first failure.
	 */
	protected boolean deleteImplementation()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcAtomicProcess/deleteImplementation"));
		if(!ioTos.delete())
			return false;
		if(!ioPkg.delete())
			return false;
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcAtomicProcess/deleteImplementation"));		
		return true;
	}

	/**
	 * An empty tcPKG obj_key rejects the insert through handleError with DOBJ.PKG_NO_OBJECT, and
	 * the base pre-insert event is then skipped. A null obj_key throws here instead of counting as
	 * empty.
	 */
	protected void eventPreInsert()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcAtomicProcess/eventPreInsert"));
		if(ioPkg.getString("obj_key").equals(""))
		{
			logger.error(LoggerMessages.getMessage("ObjKeyEmpty", "tcAtomicProcess/eventPreInsert"));
			handleError("DOBJ.PKG_NO_OBJECT");
			return;
		} else
		{
			super.eventPreInsert();
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcAtomicProcess/eventPreInsert"));
			return;
		}
	}

	/**
	 * Always creates the System Validation tcMIL, then does Approval-only tcMIL and tcDEP work and
	 * grants tcSEL flags to the caller's groups. Each of the three try blocks reports its own
	 * exception through handleError and lets the method go on to the next block.
	 */
	protected void eventPostInsert()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcAtomicProcess/eventPostInsert"));
		// Created on every insert, whatever the pkg_type.
		createSystemValidationTask();

		try
		{
			// Compared ignoring case. A null pkg_type throws and is reported through handleError
			// together with the rest of this block.
			if(ioPkg.getString("pkg_type").equalsIgnoreCase("Approval"))
			{
				createProvideInformationTask();
				tcDataSet dsObj = new tcDataSet();
					// Looks up obj_name for this object's obj_key. Only when it equals "Request",
					// ignoring case, are the three further tcMIL rows created.
					dsObj.setQuery(ioDataBase, "select obj.obj_name,obj.obj_rowver from obj obj where obj.obj_key="+getSqlText("obj_key"));
					dsObj.executeQuery();
				if(dsObj.getString("obj_name").equalsIgnoreCase("Request"))
				{	
					createProvideDataForObjectTask();
					createAwaitingObjectDataTask();
					createAwaitingApprovalDataTask();
				}
			}
		}
	    catch(Exception e)
	    {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcAtomicProcess/eventPostInsert", e.getMessage()), e);
			handleError("DOBJ.EVT_REJECTION",e);
	    }		
		// The base post-insert event runs after the tcMIL rows exist, even when the block above
		// reported an error.
		super.eventPostInsert();
		try
		{
			// Links the Provide Information tcMIL to each remaining tcMIL of this tcTOS that is
			// not soft-deleted and is not named Provide Information or System Validation. Example:
			// with tcMIL rows A and B plus the two excluded ones, two tcDEP rows are saved. The
			// result of each save is ignored.
			if(ioPkg.getString("pkg_type").equalsIgnoreCase("Approval"))
			{
				String msMilQuery = "select mil_key from mil where mil_is_soft_delete is null and mil_name not in ('Provide Information','System Validation') and tos_key = " + ioTos.getSqlText("tos_key");
				tcDataSet moMilDS = new tcDataSet();
				moMilDS.setQuery(getDataBase(), msMilQuery);
				moMilDS.executeQuery();
				
				for (int i=0; i< moMilDS.getRowCount(); i++)
				{
					moMilDS.goToRow(i);
					String msMilKey = moMilDS.getString("mil_key");

					tcDEP moDep = new tcDEP(this,isProvideInformationMilKey,msMilKey,new byte[0]);
					moDep.save();
				}
			}
		}catch(Exception e)
	    {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcAtomicProcess/eventPostInsert", e.getMessage()), e);
			handleError("DOBJ.EVT_REJECTION",e);
		}
									
		
		//=============== granting default permission ==================
		try
		{
				// For each group the current database user belongs to, sets the insert, update and
				// delete flags on the twelve dob entries named in the query below.
				String msUsrKey = getDataBase().getUser();
				tcDataSet moMemberOf = tcUSR.getMemberOf(getDataBase(), msUsrKey); //Members of
				
				tcDataSet qdsDob = new tcDataSet();
					qdsDob.setQuery(getDataBase(), "select dob.dob_key, dob.dob_name from dob dob where dob_name in ('com.selmedor.xl.dataobj.tcPKG','com.selmedor.xl.dataobj.tcTOS','com.selmedor.xl.dataobj.tcMIL','com.selmedor.xl.dataobj.tcRSC','com.selmedor.xl.dataobj.tcRML','com.selmedor.xl.dataobj.tcMAV','com.selmedor.xl.dataobj.tcMST','com.selmedor.xl.dataobj.tcRGM','com.selmedor.xl.dataobj.tcMEV','com.selmedor.xl.dataobj.tcDEP','com.selmedor.xl.dataobj.tcUNM','com.selmedor.xl.dataobj.tcRVM')");
					qdsDob.executeQuery();
				
				for (int i=0; i< moMemberOf.getRowCount(); i++)
				{
					moMemberOf.goToRow(i);
					String msUgpKey = moMemberOf.getString("ugp_key");
					String msUgpName = moMemberOf.getString("ugp_name");
					//for all users and system administrators sel_key null. 
					//These groups already have permissions.
					if(!msUgpName.equals("ALL USERS") &&
					   !msUgpName.equals("SYSTEM ADMINISTRATORS"))
					{
						for(int j=0;j<qdsDob.getRowCount();j++)
						{
							qdsDob.goToRow(j);
	
							// Runs one sel lookup per pair of group and dob row. For example, 3
							// groups and 12 dob rows make 36 lookups.
							String msSELQuery = "select sel_key, sel_rowver from sel where "+
												"ugp_key="+msUgpKey+" and "+
												"dob_key="+qdsDob.getString("dob_key");
							
							
							tcDataSet moSELDS = new tcDataSet();
							moSELDS.setQuery(getDataBase(), msSELQuery);
							moSELDS.executeQuery();
							
							// With no row, a new tcSEL is built with an empty sel_key and an empty
							// row version. Otherwise the first row found is loaded by key and row
							// version and gets the same three flags, so running this again leaves
							// every flag at "1". Save results are not checked.
							if(moSELDS.getRowCount()==0)
							{																														
								tcSEL moSEL = new tcSEL(this,"",msUgpKey,qdsDob.getString("dob_key"),new byte[0]);
								moSEL.setString("SEL_INSERT_ALLOW","1");
								moSEL.setString("SEL_UPDATE_ALLOW","1");
								moSEL.setString("SEL_DELETE_ALLOW","1");
								moSEL.save();
							}
							else
							{
								moSELDS.goToRow(0);
								tcSEL moSEL = new tcSEL(this,moSELDS.getString("sel_key"),msUgpKey,qdsDob.getString("dob_key"),moSELDS.getByteArray("sel_rowver"));
								moSEL.setString("SEL_INSERT_ALLOW","1");
								moSEL.setString("SEL_UPDATE_ALLOW","1");
								moSEL.setString("SEL_DELETE_ALLOW","1");
								moSEL.save();
							}
						}	
				}
			}
		} 
		catch(Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcAtomicProcess/eventPostInsert", e.getMessage()), e);
			handleError("DOBJ.EVT_REJECTION",e);
		}
									
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcAtomicProcess/eventPostInsert"));
		return;
	}

	
	/**
	 * The update and delete events add nothing of their own and defer to the base class.
	 */
	protected void eventPreUpdate()
	{
		super.eventPreUpdate();
	}
	
	protected void eventPostUpdate()
	{
		super.eventPostUpdate();		
	}

	protected void eventPreDelete()
	{
		super.eventPreDelete();
	}	


	/**
	 * Creates a tcMIL named System Validation on this tcTOS: not conditional, required to complete
	 * and cancellable while pending. Its key is kept in sysvalMilKey, and the save result is not
	 * checked.
	 */
	private void createSystemValidationTask()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcAtomicProcess/createSystemValidationTask"));
		tcMIL moMil = new tcMIL(this,null,ioTos.getString("tos_key"),new byte[0]);
		moMil.setString("mil_name","System Validation");
		moMil.setInt("mil_conditional",0);
		moMil.setInt("MIL_REQUIRED_COMPLETE",1);
		moMil.setString("MIL_CANCEL_WHILE_PENDING","1");
		moMil.save();
		sysvalMilKey = moMil.getString("mil_key");		
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcAtomicProcess/createSystemValidationTask"));
	}

	/**
	 * Same settings as the System Validation row, except that it is conditional and has
	 * MIL_CREATE_MULTIPLE set.
	 */
	private void createProvideDataForObjectTask()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcAtomicProcess/createProvideDataForObjectTask"));
		tcMIL moMil = new tcMIL(this,null,ioTos.getString("tos_key"),new byte[0]);
		moMil.setString("mil_name","Provide Data For Object");
		moMil.setInt("mil_conditional",1);
		moMil.setInt("MIL_REQUIRED_COMPLETE",1);
		moMil.setString("MIL_CANCEL_WHILE_PENDING","1");
		moMil.setString("MIL_CREATE_MULTIPLE","1");
		moMil.save(); 		
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcAtomicProcess/createProvideDataForObjectTask"));
		
	}

	/**
	 * Settings identical to createProvideDataForObjectTask; only the name differs.
	 */
	private void createAwaitingObjectDataTask()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcAtomicProcess/createAwaitingObjectDataTask"));		
		tcMIL moMil = new tcMIL(this,null,ioTos.getString("tos_key"),new byte[0]);
		moMil.setString("mil_name","Awaiting Object Data");
		moMil.setInt("mil_conditional",1);
		moMil.setInt("MIL_REQUIRED_COMPLETE",1);
		moMil.setString("MIL_CANCEL_WHILE_PENDING","1");
		moMil.setString("MIL_CREATE_MULTIPLE","1");
		moMil.save();  		
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcAtomicProcess/createAwaitingObjectDataTask"));		
	}

	/**
	 * Differs from the other conditional tcMIL rows only by MIL_DATA_LEVEL "2".
	 */
	private void createAwaitingApprovalDataTask()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcAtomicProcess/createAwaitingApprovalDataTask"));
		
		tcMIL moMil = new tcMIL(this,null,ioTos.getString("tos_key"),new byte[0]);
		moMil.setString("mil_name","Awaiting Approval Data");
		moMil.setInt("mil_conditional",1);
		moMil.setInt("MIL_REQUIRED_COMPLETE",1);
		moMil.setString("MIL_CANCEL_WHILE_PENDING","1");
		moMil.setString("MIL_CREATE_MULTIPLE","1");
		moMil.setString("MIL_DATA_LEVEL","2");
		moMil.save();  		
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcAtomicProcess/createAwaitingApprovalDataTask"));
		
	}

	/**
	 * Its key is kept because eventPostInsert later builds tcDEP rows from this tcMIL to the
	 * others.
	 */
	private void createProvideInformationTask()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcAtomicProcess/createProvideInformationTask"));
		tcMIL moMil = new tcMIL(this,null,ioTos.getString("tos_key"),new byte[0]);
		moMil.setString("mil_name","Provide Information");
		moMil.setInt("mil_conditional",1);
		moMil.setInt("MIL_REQUIRED_COMPLETE",1);
		moMil.setString("MIL_CANCEL_WHILE_PENDING","1");
		moMil.setString("MIL_CREATE_MULTIPLE","1");
		moMil.save(); 		
		isProvideInformationMilKey = moMil.getString("mil_key"); 
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcAtomicProcess/createProvideInformationTask"));
		
	}
	

	/**
	 * An empty string leaves the tcPKG value unchanged; a null argument throws.
	 */
	protected void setObjKey(String psObjKey)
	{
		if (!psObjKey.equals(""))
			ioPkg.setString("obj_key",psObjKey);
	}
											
    /**
     * Runs only when the uppercased pkg_type contains PROVISIONING. It builds a name from "INSTALL
     * " plus the text before that marker and the trimmed text from 11 characters past the marker's
     * start. It then looks up a System pkg and tos pair with that name and the ord row whose act
     * is named Requests, and orders that tcTOS through tcOrderPackages, using an INSTALL
     * APPLICATION lookup when no pair matches. Exceptions and other throwables go to handleError
     * with two distinct codes.
     */
    private void orderAppInstallProcess()
	{ 	
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcAtomicProcess/orderAppInstallProcess"));
		String msPkgType = getString("pkg_type").toUpperCase();						
		if(msPkgType.indexOf("PROVISIONING")<0)
				return;
		try
		{
			String msInstall = "INSTALL " + msPkgType;
			msInstall = msInstall.trim();
			int mnAppIndex = msInstall.indexOf("PROVISIONING");
			StringBuffer msInstallCmd = new StringBuffer();
			msInstallCmd.append(msInstall.substring(0,mnAppIndex).trim());
			if(msInstall.length()>(mnAppIndex + 11))
			{
				String msTemp = msInstall.substring((mnAppIndex + 11), msInstall.length());
				msTemp = msTemp.trim();
				msInstallCmd.append("");
				msInstallCmd.append(msTemp);
			}
			
			msInstall = msInstallCmd.toString();
			StringBuffer msQueryBuf = new StringBuffer();
			msQueryBuf.append("select pkg.pkg_key,tos.tos_key from pkg pkg, tos tos where UPPER(pkg_name)='");
			msQueryBuf.append(msInstall);
			msQueryBuf.append("' and pkg.pkg_type='System' and tos.pkg_key=pkg.pkg_key");
			tcDataSet msDs = new tcDataSet();
				msDs.setQuery(ioDataBase,msQueryBuf.toString());
				msDs.executeQuery();
			
			msQueryBuf = new StringBuffer();
			msQueryBuf.append("Select ord.ord_key from ord ord, act act ");
			msQueryBuf.append("where ord.act_key=act.act_key and act.act_name='Requests'");
			tcDataSet msDs1 = new tcDataSet();
				msDs1.setQuery(ioDataBase,msQueryBuf.toString());
				msDs1.executeQuery();
				
			// Only the current row of the Requests lookup is read, so if several ord rows match,
			// one of them is used.
			String msOrdKey = msDs1.getString("ord_key");
			tcOrderPackages moOrdPkg = new tcOrderPackages(ioDataBase,this);
			moOrdPkg.useOrcTosInstanceKey(getString("pkg_name"));
			if(msDs.getRowCount()>0)
				moOrdPkg.orderPackageForOrder(msOrdKey,msDs.getString("tos_key"));
				else
				{
					Object obj = null;
					StringBuffer msStrBuf = new StringBuffer();
					msStrBuf.append("select pkg.pkg_key from pkg pkg, tos tos where UPPER(pkg_name)=");
					msStrBuf.append("'INSTALL APPLICATION' and pkg.pkg_type='System' and tos.pkg_key=pkg.pkg_key");
						tcDataSet msDs2 = new tcDataSet();
						msDs2.setQuery(ioDataBase,msStrBuf.toString());
						msDs2.executeQuery();
					moOrdPkg.orderPackageForOrder(msOrdKey,msDs2.getString("tos_key"));
				}
		}
		catch(Exception exception)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcAtomicProcess/orderAppInstallProcess", exception.getMessage()), exception);
			handleError("DOBJ.TOS_INSTALL_ORDER_FAILED",exception);
		}catch (Throwable throwable)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcAtomicProcess/orderAppInstallProcess", throwable.getMessage()), throwable);
			handleError("DOBJ.TOS_EX_INSTALL_ORDER_FAILED",throwable);
		}		
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcAtomicProcess/orderAppInstallProcess"));
		return;
	}

	
	/**
	 * For each orc row on this object's tos_key, writes orc_tos_instance_key from the source named
	 * in the tcTOS field tos_instance_src_field: pkg_type, usr_login, act_name, orc_key, or a
	 * table.column pair from this tcTOS's sdk table. Each row has its own try, so a failing row is
	 * logged and the rest continue, and the status text is reset at the end in every case.
	 */
	private void setOrcTosInstanceKey()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcAtomicProcess/setOrcTosInstanceKey"));
		setStatus("Updating Descriptive Field for existing requests");
		try
		{
			String msTosKey = getString("tos_key");
			String qry = "Select orc_key, orc_rowver, usr_key, act_key from orc orc where orc.tos_key =" +msTosKey+"";
			tcDataSet qdsOrc = new tcDataSet();
				qdsOrc.setQuery(getDataBase(), qry);
				qdsOrc.executeQuery();			
			String msSrcField = ioTos.getString("tos_instance_src_field");
			if(msSrcField.equalsIgnoreCase("pkg_type"))
			{
				// Read once, so every orc row gets the same pkg_type value.
				String msTosInstanceKey = ioPkg.getString("pkg_type");
				for(int i=0;i<qdsOrc.getRowCount();i++)
				{
					try
					{
						qdsOrc.goToRow(i);					
						// This object is added as an error receiver on each tcORC just before its
						// save and removed right after it.
						tcORC moOrc = new tcORC(this,qdsOrc.getString("orc_key"),"","","",qdsOrc.getByteArray("orc_rowver"));
						moOrc.addErrorReceiver(this);
						moOrc.setString("orc_tos_instance_key",msTosInstanceKey);
						moOrc.save();
						moOrc.removeErrorReceiver(this);
					}catch(Exception e)
					{
						logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcAtomicProcess/setOrcTosInstanceKey", e.getMessage()), e);
						logger.error("Error setting Orc Tos Instance Key for Orc:" + e.getMessage());
					}
				}
			}else if(msSrcField.equalsIgnoreCase("usr_login"))
			{
				for(int i=0;i<qdsOrc.getRowCount();i++)
				{
					try
					{
						qdsOrc.goToRow(i);
						tcDataSet qds1 = new tcDataSet();
							// One extra query per orc row fetches the login of that row's usr_key.
							qds1.setQuery(getDataBase(), "select usr_login from usr where usr_key="+qdsOrc.getSqlText("usr_key")+"");
							qds1.executeQuery();
						String msTosInstanceKey = qds1.getString("usr_login");
						tcORC moOrc = new tcORC(this,qdsOrc.getString("orc_key"),"","","",qdsOrc.getByteArray("orc_rowver"));					
						moOrc.addErrorReceiver(this);
						moOrc.setString("orc_tos_instance_key",msTosInstanceKey);
						moOrc.save();
						moOrc.removeErrorReceiver(this);
					}catch(Exception e)
					{
						logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcAtomicProcess/setOrcTosInstanceKey", e.getMessage()), e);
						logger.error("Error setting Orc Tos Instance Key for Orc:" + e.getMessage());
					}
				}
			}else if(msSrcField.equalsIgnoreCase("act_name"))
			{
				for(int i=0;i<qdsOrc.getRowCount();i++)
				{
					try
					{
						qdsOrc.goToRow(i);
						tcDataSet qds1 = new tcDataSet();
							qds1.setQuery(getDataBase(), "select act_name from act where act_key="+qdsOrc.getSqlText("act_key")+"");
							qds1.executeQuery();
						String msTosInstanceKey = qds1.getString("act_name");					
						tcORC moOrc = new tcORC(this,qdsOrc.getString("orc_key"),"","","",qdsOrc.getByteArray("orc_rowver"));
						moOrc.addErrorReceiver(this);
						moOrc.setString("orc_tos_instance_key",msTosInstanceKey);
						moOrc.save();
						moOrc.removeErrorReceiver(this);
					}catch(Exception e)
					{
						logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcAtomicProcess/setOrcTosInstanceKey", e.getMessage()), e);
						logger.error("Error setting Orc Tos Instance Key for Orc:" + e.getMessage());
					}
				}			
			}else if(msSrcField.equalsIgnoreCase("orc_key"))
			{
				for(int i=0;i<qdsOrc.getRowCount();i++)
				{
					try
					{
						qdsOrc.goToRow(i);
						String msTosInstanceKey = qdsOrc.getString("orc_key");						
						tcORC moOrc = new tcORC(this,qdsOrc.getString("orc_key"),"","","",qdsOrc.getByteArray("orc_rowver"));
						moOrc.addErrorReceiver(this);
						moOrc.setString("orc_tos_instance_key",msTosInstanceKey);
						moOrc.save();
						moOrc.removeErrorReceiver(this);
					}catch(Exception e)
					{
						logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcAtomicProcess/setOrcTosInstanceKey", e.getMessage()), e);
						logger.error("Error setting Orc Tos Instance Key for Orc:" + e.getMessage());
					}
				}
			}else
			{
				// Fallback branch: the field must start with this tcTOS's sdk_name plus a dot.
				// Example: sdk_name "T1" and field "T1.C1" read column C1 from T1 where orc_key
				// matches the row. Any other value updates nothing.
				tcDataSet qds1 = new tcDataSet();
				qds1.setQuery(getDataBase(), "select sdk_name from sdk where sdk_key="+ioTos.getSqlText("sdk_key"));
				qds1.executeQuery();
				String msTableName = qds1.getString("sdk_name");
				String msPrefix = msTableName+".";
				if(msSrcField!=null&&msSrcField.startsWith(msPrefix))
				{
					String msColumnName = msSrcField.substring(msSrcField.indexOf(".")+1);
					if(!msColumnName.trim().equals(""))
					{
						for(int i=0;i<qdsOrc.getRowCount();i++)
						{
							try
							{
								qdsOrc.goToRow(i);
								String msValue;
								qds1 = new tcDataSet();
									qds1.setQuery(getDataBase(), "select "+msColumnName+" from "+msTableName+" where orc_key="+qdsOrc.getSqlText("orc_key")+"");
									qds1.executeQuery();
									// No matching row, or a blank value, falls back to the orc_key
									// itself, so this branch never writes a blank instance key.
									if(qds1.isEmpty())
										msValue = qdsOrc.getString("orc_key");
									else
										msValue = qds1.getString(msColumnName);
								if(msValue.trim().equals(""))
									msValue = qdsOrc.getString("orc_key");
								tcORC moOrc = new tcORC(this,qdsOrc.getString("orc_key"),"","","",qdsOrc.getByteArray("orc_rowver"));								
								moOrc.addErrorReceiver(this);
								moOrc.setString("orc_tos_instance_key",msValue);
								moOrc.save();
								moOrc.removeErrorReceiver(this);
							}catch(Exception e)
							{
								logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcAtomicProcess/setOrcTosInstanceKey", e.getMessage()), e);
								logger.error("Error setting Orc Tos Instance Key for Orc:" + e.getMessage());
							}														
						}
					}
				}
			}
		}catch(Exception e)
		{
			logger.error("Error trying to set Orc Tos Instance Key:" + e.getMessage());
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcAtomicProcess/setOrcTosInstanceKey", e.getMessage()), e);
		}
		setToDefaultStatus();
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcAtomicProcess/setOrcTosInstanceKey"));				
	}

	
	/**
	 * Compares the stored pkg_type from getCurrentString with the pending one and rejects a
	 * disallowed change through handleError, returning false. System and Template may not change
	 * type. Business Process may become Application, System or Template, or stay as it is.
	 * Application may become System or Template, or stay. Any exception is logged and gives false.
	 */
	private boolean changeOK()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcAtomicProcess/changeOK"));				
		try
		{
			String msCurPkgType = getCurrentString("pkg_type");
			if(msCurPkgType.equalsIgnoreCase("System")||msCurPkgType.equalsIgnoreCase("Template"))
			{
				String msPkgType = getString("pkg_type");
				if(!msPkgType.equalsIgnoreCase(msCurPkgType))
				{
					logger.error(LoggerMessages.getMessage("UpdateNotAllowed", "tcAtomicProcess/changeOK"));				
					handleError("DOBJ.TOS_UPDATE_NOT_ALLOWED");
					return false;
				}
			}else 
				if(msCurPkgType.equalsIgnoreCase("Business Process"))
				{
					String msPkgType = getString("pkg_type");
					if(!msPkgType.equalsIgnoreCase("Application")&&!msPkgType.equalsIgnoreCase("System")&&!msPkgType.equalsIgnoreCase("Template")&&!msPkgType.equalsIgnoreCase("Business Process"))
					{
						logger.error(LoggerMessages.getMessage("BPUpdateNotAllowed", "tcAtomicProcess/changeOK"));	
						handleError("DOBJ.TOS_BP_UPDATE_NOT_ALLOWED");
						return false;
					}
				}else 
					if(msCurPkgType.equalsIgnoreCase("Application"))
					{
						String msPkgType = getString("pkg_type");
						if(!msPkgType.equalsIgnoreCase("System")&&!msPkgType.equalsIgnoreCase("Template")&&!msPkgType.equalsIgnoreCase("Application"))
						{
							logger.error(LoggerMessages.getMessage("APPUpdateNotAllowed", "tcAtomicProcess/changeOK"));	
							handleError("DOBJ.TOS_APP_UPDATE_NOT_ALLOWED");
							return false;
						}
					}else
					{
						String msPkgType = getString("pkg_type");
						if(!msCurPkgType.equalsIgnoreCase("System")&&!msPkgType.equalsIgnoreCase("Template")&&!msPkgType.equalsIgnoreCase(msCurPkgType))
						{
							logger.error(LoggerMessages.getMessage("TBUpdateNotAllowed", "tcAtomicProcess/changeOK"));	
							handleError("DOBJ.TOS_TB_UPDATE_NOT_ALLOWED");
							return false;
						}
					}																
			return true;
		}catch(Exception exception)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcAtomicProcess/changeOK", exception.getMessage()), exception);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcAtomicProcess/changeOK"));				
		return false;
	}
	
		
	/**
	 * When a parent data object is set, it decides. Insert permission comes from the base class.
	 * Update and delete are answered by counting pug rows for this pkg_key among the caller's
	 * groups that have pug_write or pug_delete set to '1'. Any other field returns false without
	 * being cached.
	 */
	public boolean isOperationAllowed(String psAllowField) throws Exception
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcAtomicProcess/isOperationAllowed"));				
		if(ioParentDataObj!=null)
		{
			return ioParentDataObj.isOperationAllowed(psAllowField);
		}
		if(psAllowField.equalsIgnoreCase("SEL_INSERT_ALLOW"))
			return super.isOperationAllowed(psAllowField);
		else
		{
			boolean mbAllowed = false;
			Boolean mbOperationAllowed = null;
    	
			// An answer stored by an earlier call on this object. The cache key is the field name
			// as passed, so a different letter case makes a separate entry and a new query.
			if((mbOperationAllowed = (Boolean)ihOperationAllowed.get(psAllowField)) != null)
			{
				mbAllowed = mbOperationAllowed.booleanValue();
				return mbAllowed;
			}else
			{				        																  				
				ArrayList msMemberOf = APIUtils.dataSetToArrayList(tcUSR.getMemberOf(getDataBase(),getDataBase().getUser()),"ugp_key");
				String msColumnName = "";
				if(psAllowField.equalsIgnoreCase("SEL_UPDATE_ALLOW"))
					msColumnName = "pug_write";
				else if (psAllowField.equalsIgnoreCase("SEL_DELETE_ALLOW"))
					msColumnName = "pug_delete";
				else
					return false;
				tcDataSet moPugDs = new tcDataSet();
					moPugDs.setQuery(getDataBase(),"SELECT count(*) as count FROM pug WHERE pkg_key="+
												   getSqlText("pkg_key")+" "+
												   APIUtils.getInClause(msMemberOf,"ugp_key")+" and "+
												   msColumnName+"='1'");
					moPugDs.executeQuery();
				// Example: a count of 2 allows and is cached as true; a count of 0 is cached as
				// false.
				if(moPugDs.getInt("count")>0)
					mbAllowed = true;
				else
					mbAllowed = false;
				ihOperationAllowed.put(psAllowField, new Boolean (mbAllowed));
			}
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcAtomicProcess/isOperationAllowed"));				
			return mbAllowed;
		}
	}


	/**
	 * key is bound as the pug pkg_key. A null action returns false without any query, and an
	 * unmatched action also returns false. The view check needs any pug row for the pkg among the
	 * caller's groups. Insert defers to tcDataObj.hasPermission with all four arguments, the only
	 * branch that uses objKey. Update and delete add pug_write = 1 or pug_delete = 1 in the inner
	 * select.
	 */
	public static boolean hasPermission(String key, String objKey, String action, tcDataProvider dataProvider)
	throws Exception
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcAtomicProcess/hasPermission"));		

	boolean returnValue = false;
	if( action != null)
	{
		// The group list is fetched once before the branches, including for the insert branch,
		// which does not use it.
		ArrayList msMemberOfList = APIUtils.dataSetToArrayList(tcUSR.getMemberOf(dataProvider,dataProvider.getUser()),"ugp_key");
		if( action.toLowerCase().equals("view"))
		{
			String queryString = "select count(*) as counter from pug where pug.ugp_key in( select pug.ugp_key from pug where "+APIUtils.getInClause(msMemberOfList,"pug.ugp_key",false)+") and pug.pkg_key = ? ";
			PreparedStatementUtil pstmt = new PreparedStatementUtil();
			pstmt.setStatement(dataProvider, queryString);
			pstmt.setString(1, key);
			pstmt.execute(tcDataProvider.DEFAULT);
			tcDataSet dataSet = pstmt.getDataSet();
			// Any non-zero counter means allowed; the action string is matched ignoring case, so
			// "VIEW" and "view" behave the same.
			if(dataSet.getInt("counter")!=0)
				returnValue = true;
		}
		else if( action.toLowerCase().equals("sel_insert_allow"))
		{
			returnValue = tcDataObj.hasPermission(key,objKey,action,dataProvider);
		}
		else if( action.toLowerCase().equals("sel_update_allow"))
		{
			String queryString = "select count(*) as counter from pug where pug.ugp_key in( select pug.ugp_key from pug where "+APIUtils.getInClause(msMemberOfList,"pug.ugp_key",false)+" and pug_write = 1) and pug.pkg_key = ? ";
			PreparedStatementUtil pstmt = new PreparedStatementUtil();
			pstmt.setStatement(dataProvider, queryString);
			pstmt.setString(1, key);
			pstmt.execute(tcDataProvider.DEFAULT);
			tcDataSet dataSet = pstmt.getDataSet();
			if(dataSet.getInt("counter")!=0)
				returnValue = true;
		}
		else if( action.toLowerCase().equals("sel_delete_allow"))
		{
			String queryString = "select count(*) as counter from pug where pug.ugp_key in( select pug.ugp_key from pug where "+APIUtils.getInClause(msMemberOfList,"pug.ugp_key",false)+"  and pug_delete = 1) and pug.pkg_key = ? ";
			PreparedStatementUtil pstmt = new PreparedStatementUtil();
			pstmt.setStatement(dataProvider, queryString);
			pstmt.setString(1, key);
			pstmt.execute(tcDataProvider.DEFAULT);
			tcDataSet dataSet = pstmt.getDataSet();
			if(dataSet.getInt("counter")!=0)
				returnValue = true;
		}
	}
	logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcAtomicProcess/hasPermission"));
	return returnValue;
}

}
