/*
 * Runs one reconciliation pass for a connector. It reads the connector definition and the IT
 * resource parameters, including the stored start timestamp. It then pulls pages of raw target
 * records through a transport provider and parses them with a format provider. Each record is
 * validated and transformed, its dates are converted, and reconciliation events are created, with
 * child multi-attribute data where present; every error or skipped record is recorded as a job
 * result. At the end the transport is ended exactly once and the timestamp it returns is written
 * back to the IT resource for the next run.
 */
package com.selmedor.xl.gc.runtime;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Operations.GCOperationsIntf;
import Thor.API.Operations.tcITResourceInstanceOperationsIntf;
import Thor.API.Operations.tcReconciliationOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.gc.GCConstants;
import com.selmedor.xl.gc.exception.ProviderException;
import com.selmedor.xl.gc.exception.ReconciliationTransportException;
import com.selmedor.xl.gc.spi.ReconFormatProvider;
import com.selmedor.xl.gc.spi.ReconTransportProvider;
import com.selmedor.xl.gc.util.GCUtilities;
import com.selmedor.xl.gc.util.HashMapOIMRecord;
import com.selmedor.xl.gc.util.ProviderFacade;
import com.selmedor.xl.gc.util.TransformationEngine;
import com.selmedor.xl.gc.util.TransformationSource;
import com.selmedor.xl.gc.util.ValidationEngine;
import com.selmedor.xl.gc.vo.designtime.GenericAdapter;
import com.selmedor.xl.gc.vo.runtime.OIMRecord;
import com.selmedor.xl.gc.vo.runtime.TargetRecord;
import com.selmedor.xl.scheduler.tasks.SchedulerBaseTask;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.iam.platform.Platform;
import oracle.iam.platform.utils.SuperRuntimeException;
import oracle.iam.scheduler.vo.ErrorLevel;
import oracle.iam.scheduler.vo.JobResult;

public class GCScheduleTask extends SchedulerBaseTask {

	/**
	 * Shared by every task instance, since it is static.
	 */
	private static Logger logger = Logger.getLogger("Xellerate.GC.FrameworkReconciliation");

	/**
	 * Wraps one parsed record together with the IT resource parameter record, so the validation
	 * and transformation engines can read both; a new instance is built for every record.
	 */
	public class ReconRecordSource implements TransformationSource {

		private OIMRecord source;
		private OIMRecord itres;
		
		public ReconRecordSource(OIMRecord src, OIMRecord itr) {
			source = src;
			itres = itr;
		}
		
		public OIMRecord getSourceRecord() {
			return source;
		}

		/**
		 * Delegates to the enclosing task, so the engines obtain API interfaces through the
		 * running scheduled task.
		 */
		public tcUtilityOperationsIntf getUtility(String name) throws tcAPIException {
			return GCScheduleTask.this.getUtility(name);
		}

		/**
		 * Only the exact key "ITResource" resolves, and any other key gives null; a null key
		 * throws NullPointerException because equals is called on it.
		 */
		public OIMRecord getOIMRecord(String key) {
			if (key.equals("ITResource"))
				return itres;
			return null;
		}
		
	}
	
	protected void execute(){
		// Guards the finally block: once transport.end() has run in the normal path this is true,
		// so end is not called a second time.
		boolean alreadyEnded = false;
		ReconTransportProvider transport = null;
		try {
			String name = getAttribute("Connector Name");
			String itresource = getAttribute("ITResource");
			TargetRecord[] targetrecords;
			boolean firstpass=true;
			ProviderFacade facade = ProviderFacade.getInstance();
			String timestamp = null;
			HashMap itmap = new HashMap();
			long itreskey=0;
			// Running counters shared by all records and pages; the stop-threshold checks below
			// use them.
			int failures = 0;
			int success = 0;
			
			GCOperationsIntf gcops = (GCOperationsIntf) getUtility(GCOperationsIntf.class.getName());
			tcITResourceInstanceOperationsIntf itresops = (tcITResourceInstanceOperationsIntf)getUtility(tcITResourceInstanceOperationsIntf.class.getName());
			tcReconciliationOperationsIntf reconops = (tcReconciliationOperationsIntf)getUtility(tcReconciliationOperationsIntf.class.getName());
			GenericAdapter adapterDef = gcops.lookup(name);
			boolean isTrusted = adapterDef.getTrustedSourceReconciliation();
			// Exact, case-sensitive comparison, so any reconciliation type other than "Full" is
			// treated as incremental.
			boolean fullrecon = adapterDef.getReconType().equals("Full");
			addCustomParams("Trusted Reconciliation", isTrusted);
			addCustomParams("Full Reconciliation", fullrecon);

			//Get latest Timestamp
			Map map = new HashMap();
			map.put("IT Resource.Name", itresource);
			tcResultSet result = itresops.findITResourceInstances(map);
			itreskey = result.getLongValue("IT Resource.Key");
			addCustomParams("ITResorceKey", itreskey);
			tcResultSet itrs = itresops.getITResourceInstanceParameters(itreskey);
			// Every IT resource parameter is copied into itmap; the timestamp parameter is also
			// kept separately as the start point for the first page and stays null if absent.
			for(int i=0; i <itrs.getRowCount(); i++)
			{
				itrs.goToRow(i);
				if(itrs.getStringValue("IT Resources Type Parameter.Name").equals(GCConstants.TIMESTAMP_ITPARAM))
				{
					timestamp =     itrs.getStringValue("IT Resource.Parameter.Value");
					addCustomParams("Start Timestamp", timestamp);
				}
		
				itmap.put(itrs.getStringValue("IT Resources Type Parameter.Name"),
						  itrs.getStringValue("IT Resource.Parameter.Value"));
			}
			//Add IT Resource Parameters to ResultsObject
			HashMapOIMRecord record = new HashMapOIMRecord(itmap);
			addCustomParams("IT Resource Map", itmap);
			
			// Both providers are resolved from the connector name plus the provider names held in
			// the adapter definition.
			transport = (ReconTransportProvider)
				facade.getProvider(name, adapterDef.getReconTransport(), "ReconTransportProvider");
			ReconFormatProvider format = (ReconFormatProvider)
				facade.getProvider(name, adapterDef.getReconFormat(), "ReconFormatProvider");
			
			// The IT resource name doubles as the resource object name for event creation and the
			// ignore checks.
			String roName = itresource;
						
			String orfName = getORF(itresource, itreskey);
			addCustomParams("ORF Name", orfName);
			
			//GET Source Date format
			String sourceDateFormat=adapterDef.getSourceDateFormat(); 
			
			//GET Target Date format
			String targetDateFormat = getDefaultDateFormat(reconops);
			
			// Paging loop: the first call passes the stored timestamp, and later calls pass only
			// the page size. It ends on a null or empty page, or when the task is stopped after a
			// page.
			while(true)
			{
				targetrecords = null;
				if(firstpass)
				{
					targetrecords = transport.getFirstPage(adapterDef.getPageSize(), timestamp);
					firstpass = false;
				}
				else
				{
					targetrecords = transport.getNextPage(adapterDef.getPageSize());
				}
				if(targetrecords != null && targetrecords.length != 0)
				{	
					OIMRecord oimrecords[] = format.parseRecords(targetrecords);
					for(int i = 0; i < oimrecords.length; i++){
						// Set later either by the parent-only rules or by the child ignore checks;
						// false means a warning result is recorded instead of an event.
						boolean needToCreateRecon = false;  
						
						// A fresh result per record; it is only added to the task results when an
						// error occurs or no event is created.
						JobResult jobResult = new JobResult();
						Map<String,Serializable> params = new HashMap<String,Serializable>();
						
						ReconRecordSource source = new ReconRecordSource(oimrecords[i], (OIMRecord)record);
						// A record that fails validation skips transformation entirely and is
						// counted as a failure in the else branch.
						if(ValidationEngine.validate(source, adapterDef.getTargetField()))
						{
							OIMRecord reconRecord = TransformationEngine.transform(
								source, "Reconciliation", adapterDef.getReconFields()
							);
							long eventID = -1;
							// The map returned by the record is modified in place: the ORF entry
							// and the date conversion below change exactly what is passed to the
							// reconciliation calls.
							Map parentData = reconRecord.getParentData();
							
							//Need to add IT Resource to Parent Data. IT Resource is referenced field and hence no transformation may happen for this ORF field.
							//We need to add explicitly if ORF name exists
							if(null != orfName)
							{
								parentData.put(orfName, itreskey);
							}
							
							// Filled before the date conversion, so unless the conversion alters
							// the value objects themselves, the job result shows the dates as they
							// came from the source.
							params.putAll(parentData);
							
							//Modify Parent Attribute Date format
							GCUtilities gcUtilitiesObj = new GCUtilities();
							// An empty child name with false selects the parent date fields; the
							// child loop below passes the child name with true.
							ArrayList dateTypeFields=gcUtilitiesObj.getDateTypeFields(adapterDef.getReconFields(),"",false);
							gcUtilitiesObj.modifyDateFormat(dateTypeFields, parentData, sourceDateFormat, targetDateFormat);
							//Now all date attribute of Parent Fields in Target Date Format 
							
							if (fullrecon && (reconRecord.getChildDataNames() == null ||
								reconRecord.getChildDataNames().isEmpty()))
							{
								if (!reconops.ignoreEvent(roName, parentData)) {
									needToCreateRecon = true;
								}
							} else if (reconRecord.getChildDataNames() == null ||
									reconRecord.getChildDataNames().isEmpty()){
								needToCreateRecon = true;
							}
							params.put("Create Recon Event", needToCreateRecon);
							// In this trusted branch, success is counted right after creation; the
							// finishReconciliationEvent call further down sits only in the other
							// branch.
							if (needToCreateRecon && isTrusted)
							{
								try{
									eventID = reconops.createReconciliationEvent(
										roName, parentData, true
									);
									success++;
								} catch (tcAPIException e) {
									logger.warn("Reconciliation Encountered error: ", e);
									logger.warn("Parent Data -->" + source.getSourceRecord().getParentData());
									
									jobResult.setErrorLevel(ErrorLevel.SEVERE);
									jobResult.setExceptionMessage("Reconciliation Encountered error");
									jobResult.setExceptionObject(e);
									jobResult.setParams(params);
									addResult(jobResult);
									failures++;
									// Example: with threshold 10 and minimum 20, 2 failures out of
									// 21 give 200/21 = 9 by integer division, so the run goes on.
									// 3 failures out of 22 give 300/22 = 13, which is over 10, so
									// the exception is raised and ends up in the outer catch.
									if (adapterDef.getValidationThreshold() > 0 && 
									    adapterDef.getMinReconEvent() > 0 && 
									    (success + failures) > adapterDef.getMinReconEvent() && 
										((failures * 100) / (success + failures) > adapterDef.getValidationThreshold())) 
									{
										setCustomStatus("Threshold Crossed");
										throw new Exception("Stopping Reconciliation because too many validation " +
											"failures are encountered: " + failures + " out of " + (success + failures) +
											" : Stop Reconciliation threshold: " + adapterDef.getValidationThreshold() + "% reached");
									}
									// Skips the warning result below and moves to the next record.
									continue;
								}
							} else {
								// Only true here when the record has no children, because with
								// children needToCreateRecon is still false at this point.
								if (needToCreateRecon) {
									try{
										eventID = reconops.createReconciliationEvent(
											roName, parentData, false
										);
									} catch (tcAPIException e) {
										logger.warn("Reconciliation Encountered error: ", e);
										logger.warn("Parent Data -->" + source.getSourceRecord().getParentData());
										
										jobResult.setErrorLevel(ErrorLevel.SEVERE);
										jobResult.setExceptionMessage("Reconciliation Encountered error");
										jobResult.setExceptionObject(e);
										jobResult.setParams(params);
										addResult(jobResult);
										failures++;
										if (adapterDef.getValidationThreshold() > 0 && 
										    adapterDef.getMinReconEvent() > 0 && 
										    (success + failures) > adapterDef.getMinReconEvent() && 
											((failures * 100) / (success + failures) > adapterDef.getValidationThreshold())) 
										{
											setCustomStatus("Threshold Crossed");
											throw new Exception("Stopping Reconciliation because too many validation " +
												"failures are encountered: " + failures + " out of " + (success + failures) +
												" : Stop Reconciliation threshold: " + adapterDef.getValidationThreshold() + "% reached");
										}
										continue;
									}
								}
								// Child processing runs even after a parent-only event above;
								// childs is null or empty in that case, so the block is skipped.
								Collection<String> childs = reconRecord.getChildDataNames();
								if(childs != null && !childs.isEmpty()){
									if (childs.size() > 0) {
										Iterator iter = childs.iterator();
										while(iter.hasNext()){
											String child = (String)iter.next();
											List childrecords = reconRecord.getChildDataSet(child);
                                            // Stays 0 when the child list is missing or empty, so
                                            // an empty array is passed to the ignore check for
                                            // that child.
                                            int size = 0;
											if (childrecords != null && childrecords.size() > 0) {
												params.put(child, new ArrayList(childrecords));
												size = childrecords.size();
											}
											//Modify All Child Attribute Date Format
											
											//Array sized to the number of child records
											{
												Map[] childMapArray = new Map[size];
												int x=0;
												if (size > 0) {
													Iterator iterator = childrecords.iterator();
													while(iterator.hasNext()){
														childMapArray[x] = (Map)iterator.next();
														// The date fields are looked up again for each child
														// record, using that child's name.
														ArrayList childDateTypeFields=gcUtilitiesObj.getDateTypeFields(adapterDef.getReconFields(),child,true);
														gcUtilitiesObj.modifyDateFormat(childDateTypeFields, childMapArray[x],sourceDateFormat, targetDateFormat);
													x++;
													}
												}
												// Once any child set is not ignored this becomes
												// true, and the short-circuit || then skips the
												// ignore call for the remaining children.
												needToCreateRecon = needToCreateRecon || !reconops.ignoreEventAttributeData(roName, parentData, child, childMapArray);
											}
										}
									}
									if (needToCreateRecon)
									{
										params.put("Create Recon Event", needToCreateRecon);
										// This creation is outside any per-record try, so a
										// tcAPIException here propagates to the outer catch and
										// ends the run.
										eventID = reconops.createReconciliationEvent(roName, parentData, false);
										for(String child:childs){
											try{
												List childrecords = reconRecord.getChildDataSet(child);
												// Each child's records are attached in bulk; the
												// following call passes the adapter flag saying
												// whether this is the child's complete data set.
												reconops.addDirectBulkMultiAttributeData(
                                                    eventID, child, childrecords
												);
												reconops.providingAllMultiAttributeData(
    												eventID, child, adapterDef.isAllMultiAttributeData()
    											);
										    } catch (tcAPIException e) {
												logger.warn("Reconciliation Encountered error: ", e);
												logger.warn("Parent Data -->" + source.getSourceRecord().getParentData());
												jobResult.setErrorLevel(ErrorLevel.SEVERE);
												jobResult.setExceptionMessage("Reconciliation Encountered error");
												jobResult.setExceptionObject(e);
												jobResult.setParams(params);
												addResult(jobResult);
												failures++;
												if (adapterDef.getValidationThreshold() > 0 && 
												    adapterDef.getMinReconEvent() > 0 && 
												    (success + failures) > adapterDef.getMinReconEvent() && 
													((failures * 100) / (success + failures) > adapterDef.getValidationThreshold())) 
												{
													setCustomStatus("Threshold Crossed");
													throw new Exception("Stopping Reconciliation because too many validation " +
														"failures are encountered: " + failures + " out of " + (success + failures) +
														" : Stop Reconciliation threshold: " + adapterDef.getValidationThreshold() + "% reached");
												}										    	
											}
										} //end of for (String child : childs)
									} //Need to create recon event
								}
                                
								// Only a positive id is finished and counted as success, which
								// covers both event creation points in this branch.
								if (eventID > 0) {
									reconops.finishReconciliationEvent(eventID);
									success++;
								}
							}
                            
							
							if(!needToCreateRecon){
								jobResult.setParams(params);
								jobResult.setErrorLevel(ErrorLevel.WARNING);
								jobResult.setExceptionMessage("Recon Event not created for this data");
								addResult(jobResult);
							} 
						} else {
							// Records that fail validation count towards the same failure
							// threshold as event-creation errors.
							logger.warn("Record failed on Validation and therefore would not be Reconciled");
							logger.warn("Parent Data -->" + source.getSourceRecord().getParentData());

							
							jobResult.setErrorLevel(ErrorLevel.SEVERE);
							jobResult.setExceptionMessage("Record failed on Validation and therefore would not be Reconciled");
							// The raw source parent data is stored, because the record was never
							// transformed.
							params.putAll(source.getSourceRecord().getParentData());
							jobResult.setParams(params);
							addResult(jobResult);
							failures++;
							if (adapterDef.getValidationThreshold() > 0 && 
							    adapterDef.getMinReconEvent() > 0 && 
							    (success + failures) > adapterDef.getMinReconEvent() && 
								((failures * 100) / (success + failures) > adapterDef.getValidationThreshold())) 
							{
								setCustomStatus("Threshold Crossed");
								throw new Exception("Stopping Reconciliation because too many validation " +
									"failures are encountered: " + failures + " out of " + (success + failures) +
									" : Stop Reconciliation threshold: " + adapterDef.getValidationThreshold() + "% reached");
							}
						} //end of if validate
						
					} //end of For : OIM Records
						
					// Checked only after a whole page is processed, so a stop request takes effect
					// at a page boundary.
					if(isStopped()) break;
					
				} else break;
			}	//end of while loop
			// The transport returns the timestamp for the next run; alreadyEnded then prevents a
			// second end() call in finally.
			timestamp = transport.end();
			alreadyEnded = true;
			
			// The same map is reused, now holding only the timestamp parameter to update.
			map.clear();
			map.put(GCConstants.TIMESTAMP_ITPARAM, timestamp);
			itresops.updateITResourceInstanceParameters(itreskey, map);
			addCustomParams("Success", success);
			addCustomParams("Failures", failures);
		} catch (Exception ex) {
			logger.error("Reconciliation Encountered error: ", ex);
			boolean failStatus = true;
			//setting finish status to failed only if the error is not due to no file 
			//or no file access (read) permission
			if(ex instanceof ProviderException) {
				Throwable exception = ex.getCause();            	
				if(exception != null && exception instanceof ReconciliationTransportException) {
					String errMsg = exception.getMessage();            		
					if(errMsg.equalsIgnoreCase("No Parent files in staging directory or necassary access(READ) permissions are missing")){
						failStatus = false;
					}
					setCustomStatus("No File in staging director or READ permission missing");
				}            	
			}   
			if(failStatus) {
				setResult(ex);
				setSuccess(false);
			}
			logger.warn("Though Reconciliation Scheduled task has encountered an error, Reconciliation Transport providers " +
					"have been \"ended\" smoothly. Any provider operation that occurs during that \"end\" or \"clean-up\" " +
					"phase would have been executed e.g. Data archival. In case you want that data to be a part of next " +
					"Reconciliation execution, restore it from Staging. Provider logs must be containing details about storage " +
					"entities that would have been archived"
					);
		} finally {
			// Ends the transport only if the normal path did not already do so and the provider
			// was actually obtained; a failure here is logged, not rethrown.
			if (!alreadyEnded && transport != null) {
				try {
					transport.end();
				} catch (ProviderException pe) {
					logger.error("Reconciliation Transport provider could not be ended finally: ", pe);
				}
			}
		}
	}
	
/**
 * Finds the form field of type "IT Resource" for the named resource object. It returns the first
 * row's field name, or null when there is none, and rethrows any failure as SuperRuntimeException.
 */
private String getORF(String roName, long itreskey){
		
		String orfName = null;
		
			Connection con = null;
			PreparedStatement pstmt = null;
			ResultSet rs = null;

			try {
				con = Platform.getOperationalDS().getConnection();
				pstmt = con.prepareStatement("select orf_fieldname from orf "+
						"where obj_key= (select obj_key from obj where obj_name = ? ) "+
						"and orf_fieldType=?");
				pstmt.setString(1,roName);
				pstmt.setString(2,"IT Resource");
				rs = pstmt.executeQuery();
				
				if(rs.next()){
					orfName = rs.getString(1);
				}
			}catch(Exception e) {
				throw new SuperRuntimeException(); 
			}finally{
				// Resources are closed in reverse order of opening; errors while closing are
				// ignored so that the others still get closed.
				if(null!=rs)
				{
					try{
						rs.close();
					}catch(SQLException e){}
				}
				if(null!=pstmt)
				{
					try{
						pstmt.close();
					}catch(SQLException e){}
				}
				if(null!=con)
				{
					try{
						con.close();
					}catch(SQLException e){}
				}
			}
			return orfName;
	    } 

//Not called; getORF is used instead
private void populateITRes(Map parentData,String roName,long itreskey){
	
	Connection con = null;
	PreparedStatement pstmt = null;
	ResultSet rs = null;

	try {
		con = Platform.getOperationalDS().getConnection();
		pstmt = con.prepareStatement("select orf_fieldname from orf "+
				"where obj_key= (select obj_key from obj where obj_name = ? ) "+
				"and orf_fieldType=?");
		pstmt.setString(1,roName);
		pstmt.setString(2,"IT Resource");
		rs = pstmt.executeQuery();
				
		// Instead of returning the field name, this stores it with the IT resource key directly
		// into the given parent map.
		if(rs.next()){
			parentData.put(rs.getString(1),itreskey);
		}
	}catch(Exception e){
		throw new SuperRuntimeException(); 
	}finally{
		
		if(null!=rs)
		{
			try{
				rs.close();
			}catch(SQLException e){}
		}
		if(null!=pstmt)
		{
			try{
				pstmt.close();
			}catch(SQLException e){}
		}
		if(null!=con)
		{
			try{
				con.close();
			}catch(SQLException e){}
		}
	
	}
}
	
	/**
	 * Wraps any failure with a message that states which lookup failed, keeping the original
	 * exception as the cause.
	 */
	private String getDefaultDateFormat(tcReconciliationOperationsIntf reconops)throws tcAPIException{
		try{
			return reconops.getDefaultDateFormat();
		}catch(tcAPIException ex){
			throw new tcAPIException("Unable to retrieve default date format",ex);
		}
	}
	
	
}
