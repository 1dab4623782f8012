/*
 * Reconciles role membership from an LDAP changelog into OIM. execute pulls batches of role
 * changes through the LDAPRole delta-detection capability, starting at the saved change number,
 * and hands each batch to processResult. processResult turns the uniquemember data of each MODIFY,
 * ADD or ADDRMODIFY entry into LDAPRoleMembership add or delete reconciliation events through the
 * two createRoleMembershipReconciliationEvent overloads. Changelog member DNs are reconciled only
 * when returnEntityType resolves them to an LDAP user, and current OIM membership from
 * listOfRoleMembersInOIM is used to work out removals. The field lastProcessedChangeLogNumber
 * carries progress between these methods and is written to the job's Last Change Number parameter
 * when a stop is requested, when an entry fails, or when the run finishes.
 */
package oracle.iam.ldapsync.scheduletasks.membership;

import Thor.API.Exceptions.tcAPIException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.ldapsync.exception.ProcessLDAPReconDataException;
import oracle.iam.ldapsync.exception.ReconEventCreationException;
import oracle.iam.ldapsync.impl.util.LDAPReconBatchLogger;
import oracle.iam.ldapsync.impl.util.LDAPSyncUtil;
import oracle.iam.ldapsync.resources.LRB;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.provider.ldap.LDAPUtil;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderChangelog;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderChangelogResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderSearchResult;
import oracle.iam.platform.entitymgr.spi.entity.DeltaDetectable;
import oracle.iam.platform.entitymgr.spi.entity.ModValue;
import oracle.iam.platform.entitymgr.spi.entity.Searchable;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.Relation;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.reconciliation.api.ReconOperationsService;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.TaskSupport;

public class LDAPRoleMembershipReconTask extends TaskSupport {
	/**
	 * Looked up once when the task object is built and shared by every event-creation path below.
	 */
	ReconOperationsService reconSrvce = Platform.getService(ReconOperationsService.class);
	// get the last updated change number after reconciliation to OIM
	String lastProcessedChangeLogNumber = "0";
	/**
	 * Keys of the reconciliation data map; every event created here also carries the change number
	 * under Changelog Identifier.
	 */
	private final static String RECON_MEMBER_DN_ATTR = "member dn";
	private final static String RECON_ROLE_GUID_ATTR = "role guid";
	/**
	 * Requested from delta detection and matched case-insensitively against each entry's data
	 * keys, so a key spelled uniqueMember also matches.
	 */
	private final static String LDAP_ROLE_MEMBER_ATTR = "uniquemember";
	/**
	 * Operation codes understood by the String overload; any other code creates no event there.
	 */
	private final static String ADD_MEMBER = "ADD";
	private final static String REMOVE_MEMBER = "REMOVE";
	
	
    /**
     * Fetches and processes changelog batches until the provider returns an empty one, checking
     * for a stop request before the first fetch and before and after each batch so that progress
     * is saved before returning.
     */
    @Override
    public void execute(HashMap hashMap) throws Exception {
        EntityManager mgr = Platform.getService(EntityManager.class);
        DeltaDetectable deltaDtect = (DeltaDetectable)mgr.getEntityCapability("LDAPRole", DeltaDetectable.class);
        DataProviderChangelogResult result = null;
        // The saved starting point becomes the shared progress marker before anything is fetched.
        String lastChnageNumber = (String)hashMap.get("Last Change Number");
        lastProcessedChangeLogNumber = lastChnageNumber;
        // Batch Size must arrive as a Long, or the cast fails; its int value caps the number of
        // entries per deltaDetect call.
        int count = ((Long)hashMap.get("Batch Size")).intValue();
        Set<String> retAttr = new HashSet();
        retAttr.add(LDAP_ROLE_MEMBER_ATTR);
        // stop requested: persist progress and leave
        if (isStop()) {
          this.updateChangeNumber(lastProcessedChangeLogNumber);
          return;
        }
        // Asks for changes after the marker, requesting only the uniquemember attribute.
        result = deltaDtect.deltaDetect(String.valueOf(lastProcessedChangeLogNumber), count, retAttr, null);
        // A provider error aborts the run before any progress is saved.
        if( result.getError() != null ) {
            throw new Exception(result.getError());
        }
        int loopCnt = 0;
        // Each pass handles one batch and then fetches again from the marker that processResult
        // has advanced entry by entry; a batch with no entries ends the loop.
        while( result.getResultSet().size() > 0 ) {
        	loopCnt++;
            __.LOGGER.logp(Level.FINEST, "LDAPRoleMembershipReconTask",
            		  "execute", "Loop Count : "+loopCnt+", lastProcessedChangeLogNumber : "+
            lastProcessedChangeLogNumber+", Size of current results : "+result.getResultSet().size());
            // stop requested: persist progress and leave
            if (isStop()) {
              this.updateChangeNumber(lastProcessedChangeLogNumber);
              return;
            }
            processResult(result);
            // stop requested: persist progress and leave
            if (isStop()) {
              this.updateChangeNumber(lastProcessedChangeLogNumber);
              return;
            }
            // The next fetch starts from the last fully processed entry, not from the start of the
            // previous batch.
            result = deltaDtect.deltaDetect(String.valueOf(lastProcessedChangeLogNumber), count, retAttr, null);
            if( result.getError() != null ) {
                throw new Exception( result.getError() );
            }
        }
        // On normal completion the cookie of the final, empty result replaces the per-entry marker
        // and is saved, so the next run resumes from the provider's position.
        lastProcessedChangeLogNumber = result.getLastChangeLogCookie();
        this.updateChangeNumber(lastProcessedChangeLogNumber);
        __.LOGGER.logp(Level.FINEST, "LDAPRoleMembershipReconTask",
      		  "execute", "lastProcessedChangeLogNumber : "+
      lastProcessedChangeLogNumber);
        
    }

    @Override
    public HashMap getAttributes()
    {
        return null;
    }

    @Override
    public void setAttributes() {
    }

    /**
     * Walks one batch in order and dispatches each entry by change type: MODIFY carries ModValue
     * changes, ADD lists members of a new role, and ADDRMODIFY carries the full member list to
     * compare with OIM. Other change types create no events but still advance the marker.
     */
    @SuppressWarnings({"unchecked" })
	private void processResult(DataProviderChangelogResult result)
      throws Exception {
      List<DataProviderChangelog> rset = result.getResultSet();
      try {
          // A null result set is treated as empty.
          for (int i=0; rset != null && i < rset.size(); i++) {
            // stop requested: persist progress and leave
            if (isStop()) {
              this.updateChangeNumber(lastProcessedChangeLogNumber);
              return;
            }
            // The data map is cast to HashMap; the shape of its uniquemember value depends on the
            // change type handled below.
            HashMap<String,Object> map = (HashMap) rset.get(i).getData();
            DataProviderChangelog.ChangeType changeType = rset.get(i).getChangeType();
            String roleGuid = rset.get(i).getId();
            
            __.LOGGER.logp(Level.FINEST, "LDAPRoleMembershipReconTask",
        		  "processResult", "rsetSequence : "+i+", changeType : "+changeType+", roleGuid : "+roleGuid);
            
            // For MODIFY the value is a single ModValue or a ModValue array; arrays of any other
            // element type are ignored.
            if (changeType.equals(DataProviderChangelog.ChangeType.MODIFY)) {
              Iterator iter = map.keySet().iterator();
              while (iter.hasNext()) {
                  String key = (String)iter.next();
                  Object val = map.get(key);
                  //check if it's uniquemember change
                  if (key.equalsIgnoreCase(LDAP_ROLE_MEMBER_ATTR)) {
                      if (val.getClass().isArray()) {
                    	  if(val instanceof ModValue[])
                    	  {
                    		  ModValue[] mvals = (ModValue[])val;
                    		  for (int j = 0; j < mvals.length; j++) {
                    			  // Each ModValue goes to the ModValue overload, which may create
                    			  // several events from it.
                    			  createRoleMembershipReconciliationEvent(roleGuid, mvals[j], rset.get(i).getChangeNumber());
                    		  }
                    	  	}
                    	  }
                      else if(val instanceof ModValue)
                      {
                    	  createRoleMembershipReconciliationEvent(roleGuid, (ModValue)val, rset.get(i).getChangeNumber());
                    	  }
                    }
              }
            }
            // For ADD every listed member DN becomes an add event without consulting current OIM
            // membership.
            if (changeType.equals(DataProviderChangelog.ChangeType.ADD)) {
                Iterator iter = map.keySet().iterator();
                while (iter.hasNext()) {
                  String key = (String)iter.next();
                  Object val = map.get(key);
                  //check if it's uniquemember change
                  if (key.equalsIgnoreCase(LDAP_ROLE_MEMBER_ATTR)) {
                    if (val.getClass().isArray()) {
                    	// Only Object arrays are handled; a primitive array would be skipped.
                    	if(val instanceof Object[])
                    	{
                    		Object[] memberDns = (Object[])val;
                    		for (int j = 0; j < memberDns.length; j++) {
                    			createRoleMembershipReconciliationEvent(roleGuid, memberDns[j].toString(), ADD_MEMBER, rset.get(i).getChangeNumber());
                    		}
                    	}
                    	
	                } else if(val instanceof String) {
	                	createRoleMembershipReconciliationEvent(roleGuid, (String)val, ADD_MEMBER, rset.get(i).getChangeNumber());
	                }
                  }
                }
              }
            // For ADDRMODIFY the value is the complete current member list in LDAP, so the role in
            // OIM is brought in line by adding missing members and removing extra ones.
            if (changeType.equals(DataProviderChangelog.ChangeType.ADDRMODIFY)) {
                Iterator iter = map.keySet().iterator();
                List<String> snapshotUserDNList = new ArrayList();	// List of user DNs to be added to Role - Modified based on Changelog (in LDAP)
                Set<String> userDNsToAdd = new HashSet<String>();	// set of user DNs to be Added to Role in OIM
                List<String> oimUserDNList = new ArrayList();		// List of User DNs belonging to the role - based on information in OIM
                Set<String> userDNsToRemove = new HashSet<String>();// set of user DNs to be Removed from Role in OIM
                while (iter.hasNext()) {
                    String key = (String)iter.next();
                    Object val = map.get(key);
                    //check if it's uniquemember change
                    if (key.equalsIgnoreCase(LDAP_ROLE_MEMBER_ATTR)) {
                      if (val.getClass().isArray()) {
                      	// Non-String elements of the array are skipped.
                      	Object[] members = (Object[])val;
                      	for (Object o:members ) {
                      		if(o instanceof String) {
                      			snapshotUserDNList.add(LDAPUtil.OIMNormalizeDN((String)o));
                      		}
                      	}
  	                } else if(val instanceof String) {
	  	            	// DNs are normalized so they can be compared with the LDAP DN values
	  	            	// stored in OIM.
	  	            	snapshotUserDNList.add(LDAPUtil.OIMNormalizeDN((String)val));
  	                }
                    }
                }
                
                //snapshotUserDNList -  List of user DNs to be added to Role - Modified based on Changelog (in LDAP)
                userDNsToAdd.addAll(snapshotUserDNList);
                
                //oimUserDNList - List of User DNs belonging to the role - based on information in OIM
                String[] oimUserDNArray = listOfRoleMembersInOIM(roleGuid);
                // Null means the GUID did not match exactly one role or the role has no members;
                // the list then stays empty, so every snapshot DN is added and nothing is removed.
                if(oimUserDNArray!=null)
                	oimUserDNList = Arrays.asList(oimUserDNArray);
                
                //Initialize userDNsToRemove - set of user DNs to be Removed from Role in OIM (From OIM database)
                userDNsToRemove.addAll(oimUserDNList);
                /********** Finding out the difference between OIM and LDAP database users. To do that -  Iterate through snapshotUserDNList 
                 * and compare the DN of each entry against all DNs present in oimUserDNList *****/
                for (int j=0; j<snapshotUserDNList.size();j++) {
                	// Example: snapshot {A, B} and OIM {B, C} leave userDNsToAdd {A} and
                	// userDNsToRemove {C}. The match is exact String equality, so two DNs that
                	// differ only in case do not match here.
                	String snapshotDN = snapshotUserDNList.get(j);
                	boolean memberFound = false;
                	for (int k = 0; k < oimUserDNList.size(); k++) {
                		String oimDN = oimUserDNList.get(k);
                		if (snapshotDN!=null && (snapshotDN.equals(oimDN))) {
                			memberFound = true;
                			break;
                		}
                	}
                	if(memberFound) {
                		//Means userDNFromSnapshot has been already added to OIM role
                		//So we need to remove it from map so that it will not be added again in OIM Role
                		userDNsToAdd.remove(snapshotDN);
                		
                		//userDNFromSnapshot belongs to OIM role, so we dont need to Remove it from Role in OIM database
                		userDNsToRemove.remove(snapshotDN);
                	}
                }
                
                // Created Remove reconciliation events for User DNs available in userDNsToRemove
                for(String userDN : userDNsToRemove) {
                	// OIM members without an LDAP DN come back as null and are skipped.
                	if(userDN != null)
                	createRoleMembershipReconciliationEvent(roleGuid, userDN, REMOVE_MEMBER, rset.get(i).getChangeNumber());
                }
                
                // Created Add reconciliation events for User DNs available in userDNsToAdd
                for(String userDN : userDNsToAdd) {
                	createRoleMembershipReconciliationEvent(roleGuid, userDN, ADD_MEMBER, rset.get(i).getChangeNumber());
                }
              }
            // The marker advances only after the whole entry succeeded, so on failure the saved
            // number is that of the last completed entry.
            lastProcessedChangeLogNumber = rset.get(i).getChangeNumber();
            }
          } catch (Exception e) {
        	// Any failure, including one from event creation, saves progress and is rethrown
        	// wrapped, which ends execute.
        	__.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010037"), e);
            this.updateChangeNumber(lastProcessedChangeLogNumber);
            e.printStackTrace();
            throw new ProcessLDAPReconDataException(e);
          }
    }
    /**
     * Turns one ModValue into events by its operation: ADD creates an add event per user DN,
     * DELETE creates delete events for the listed DNs or, when no values are given, for every
     * current OIM member, and REPLACE compares the values with OIM membership and creates both
     * kinds.
     */
    private void createRoleMembershipReconciliationEvent(String roleGuid, ModValue modVal, String changeNumber) throws Exception {

        try {
        	__.LOGGER.logp(Level.FINEST, "LDAPRoleMembershipReconTask",
        			  "createRoleMembershipReconciliationEvent", "changeNumber : "+changeNumber+", roleGuid : "+
        			  roleGuid+", operation : "+modVal.getOperation());
          // The event key is only logged.
          long rceKey = 0;
          // One map is reused for every event of this call; member dn is overwritten before each
          // create call.
          HashMap<String, String> reconData = new HashMap<String, String>();
          reconData.put("Changelog Identifier", changeNumber);
          if(modVal.getOperation()==ModValue.Operation.ADD) {
        	  reconData.put(RECON_ROLE_GUID_ATTR, roleGuid);
        	  // Values are either an Object array of DN strings or a single DN string.
        	  if(modVal.getValues().getClass().isArray()) {  
                        Object[] dnArray = (Object[])modVal.getValues(); 
                        for(int i=0;i<dnArray.length;i++) {
                                String dnVal = (String)dnArray[i];
                                String entityType = returnEntityType(dnVal);
                                // DNs that resolve to a role or to nothing are skipped.
                                if(entityType!=null && entityType.equals("User")) {
                                        reconData.put(RECON_MEMBER_DN_ATTR, LDAPUtil.OIMNormalizeDN(dnVal));
                                        rceKey = reconSrvce.createReconciliationEvent("LDAPRoleMembership",
                                        		reconData, true);
                		  __.LOGGER.logp(Level.FINEST, "LDAPRoleMembershipReconTask",
                      			  "createRoleMembershipReconciliationEvent", "Created reconEvent for adding RoleMembership with RECON_MEMBER_DN_ATTR"+
                      			  " from dnArray : "+reconData.get(RECON_MEMBER_DN_ATTR)+", rceKey : "+rceKey);
        	  		}
                        }
          } else {
                        String dnVal = (String)modVal.getValues();
                        String entityType = returnEntityType(dnVal);
                        if(entityType!=null && entityType.equals("User")) {
                                reconData.put(RECON_MEMBER_DN_ATTR, LDAPUtil.OIMNormalizeDN(dnVal));
                                rceKey = reconSrvce.createReconciliationEvent("LDAPRoleMembership",
                                reconData, true);
                                __.LOGGER.logp(Level.FINEST, "LDAPRoleMembershipReconTask",
                              			  "createRoleMembershipReconciliationEvent", "Created reconEvent for adding RoleMembership with RECON_MEMBER_DN_ATTR"+
                              			  " : "+reconData.get(RECON_MEMBER_DN_ATTR)+", rceKey : "+rceKey);
        	  		}
          }
          }//end - if(modVal.getOperation()==ModValue.Operation.ADD)
          
          // The role guid is set again here, since this branch does not depend on the ADD branch
          // having run.
          if(modVal.getOperation()==ModValue.Operation.DELETE) {
        	  reconData.put(RECON_ROLE_GUID_ATTR, roleGuid);
        	  // no values given: remove every current member of the role in OIM
        	  if(modVal.getValues()==null)
        	  {
        		  // These DNs come from OIM and go into delete events without normalization or a
        		  // user check.
        		  String[] userDnstoDelete = listOfRoleMembersInOIM(roleGuid);
        		  if(userDnstoDelete!=null)
        			  for(int i=0; i<userDnstoDelete.length; i++) {
        				  reconData.put(RECON_MEMBER_DN_ATTR, userDnstoDelete[i]);
                          rceKey =reconSrvce.createDeleteReconciliationEvent("LDAPRoleMembership",
                            reconData);
                  		__.LOGGER.logp(Level.FINEST, "LDAPRoleMembershipReconTask",
                    			  "createRoleMembershipReconciliationEvent", "Created reconEvent for deleting RoleMembership with RECON_MEMBER_DN_ATTR"+
                    			  " from roleDnstoDelete : "+reconData.get(RECON_MEMBER_DN_ATTR)+", rceKey : "+rceKey);
        			  }
        	  } else {
        		  	// Listed DNs follow the same array or single-string handling and user check as
        		  	// the ADD branch.
        		  	if(modVal.getValues().getClass().isArray()) {
        		  		Object[] dnArray = (Object[])modVal.getValues();	
        		  		for(int i=0;i<dnArray.length;i++) {
        		  			String dnVal = (String)dnArray[i];
        		  			String entityType = returnEntityType(dnVal);
        		  			if(entityType!=null && entityType.equals("User")) {
        		  				reconData.put(RECON_MEMBER_DN_ATTR, LDAPUtil.OIMNormalizeDN(dnVal));
        		  				rceKey = reconSrvce.createDeleteReconciliationEvent("LDAPRoleMembership",
        		  				reconData);
        		  				__.LOGGER.logp(Level.FINEST, "LDAPRoleMembershipReconTask",
                    			  "createRoleMembershipReconciliationEvent", "Created reconEvent for deleting RoleMembership with RECON_MEMBER_DN_ATTR"+
                    			  " from dnArray : "+reconData.get(RECON_MEMBER_DN_ATTR)+", rceKey : "+rceKey);
        		  			}
        		  		}
        		  		} else {
        		  			String dnVal = (String)modVal.getValues();
        		  			String entityType = returnEntityType(dnVal);
        		  			if(entityType!=null && entityType.equals("User")) {
        		  				reconData.put(RECON_MEMBER_DN_ATTR, LDAPUtil.OIMNormalizeDN(dnVal));
        		  				rceKey = reconSrvce.createDeleteReconciliationEvent(
        		  						"LDAPRoleMembership", reconData);
        		  				__.LOGGER.logp(Level.FINEST, "LDAPRoleMembershipReconTask",
            			  			"createRoleMembershipReconciliationEvent", "Created reconEvent for deleting RoleMembership with RECON_MEMBER_DN_ATTR"+
            			  			" : "+reconData.get(RECON_MEMBER_DN_ATTR)+", rceKey : "+rceKey);
        		  				
        		  			}
        		  		} 
        	  		}
        	  	} //end - if(modVal.getOperation()==ModValue.Operation.DELETE)
          
          // REPLACE values are the new full member set. Both sides are keyed by lower-cased DN, so
          // case differences do not matter here. Example: OIM {cn=A, cn=B} and values {CN=B, cn=D}
          // share cn=b; cn=A gets a delete event and cn=D an add event if it resolves to a user.
          if(modVal.getOperation()==ModValue.Operation.REPLACE) {
        	  reconData.put(RECON_ROLE_GUID_ATTR, roleGuid);
        	  String[] usersinOIM = listOfRoleMembersInOIM(roleGuid);
    		  Map<String, String> OIMUsers = new HashMap<String, String>();
    		  if(usersinOIM!=null) {
    			  for(int i=0;i<usersinOIM.length;i++) {
    				  // OIM members without an LDAP DN are left out of the comparison.
    				  if(usersinOIM[i]!=null)
    					  OIMUsers.put(usersinOIM[i].toLowerCase(), usersinOIM[i]);
    			  }
    		  }
    		  //get list of users from changelog
    		  Map<String, String> CLUsers = new HashMap<String, String>();
        	  // With no values CLUsers stays empty, so every OIM member receives a delete event
        	  // and nothing is added.
        	  if(modVal.getValues()!=null)
        	  {
        		  if(modVal.getValues().getClass().isArray())
        		  {
        			  Object[] dnArray = (Object[])modVal.getValues();
        			  for(int i=0; i<dnArray.length; i++) {
        				  CLUsers.put(((String)dnArray[i]).toLowerCase(), (String)dnArray[i]);
        			  }
        		  } else
        		  {
        			  CLUsers.put(((String)modVal.getValues()).toLowerCase(), (String)modVal.getValues());
        		  }
        	  } //end - if(modVal.getValues()!=null)
        	  
        	  //get those members common to both and remove from OIMUsers and CLUsers
        	  for (Map.Entry<String, String> entry : OIMUsers.entrySet()) {
        		  // Common members are dropped from CLUsers, leaving only new members for the add
        		  // loop below.
        		  if(CLUsers.containsKey(entry.getKey()))
        			  CLUsers.remove(entry.getKey());
        		  else {
        			  //delete these users from OIM
        			  reconData.put(RECON_MEMBER_DN_ATTR, entry.getValue());
        			  // Deletes use the DN as stored in OIM, with no user check.
        			  rceKey = reconSrvce.createDeleteReconciliationEvent(
 		  						"LDAPRoleMembership", reconData);
        			  __.LOGGER.logp(Level.FINEST, "LDAPRoleMembershipReconTask",
            			  "createRoleMembershipReconciliationEvent", "Created reconEvent for replacing RoleMembership with RECON_MEMBER_DN_ATTR"+
            			  " from OIMUsers : "+reconData.get(RECON_MEMBER_DN_ATTR)+", rceKey : "+rceKey);  
        		  }
        	  }
        	  //create recon events for the remaining users in CLUsers 
        	  for (Map.Entry<String, String> entry : CLUsers.entrySet()) {
        		  // Only the new members are checked for being users before an add event is
        		  // created.
        		  String entityType = returnEntityType(entry.getValue());
  		  		  if(entityType!=null && entityType.equals("User")) {
			  		  reconData.put(RECON_MEMBER_DN_ATTR, LDAPUtil.OIMNormalizeDN(entry.getValue()));
			  		  rceKey = reconSrvce.createReconciliationEvent("LDAPRoleMembership",
			  				reconData, true);
			  		  __.LOGGER.logp(Level.FINEST, "LDAPRoleMembershipReconTask",
              			  "createRoleMembershipReconciliationEvent", "Created reconEvent for replacing RoleMembership with RECON_MEMBER_DN_ATTR"+
              			  " from CLUsers : "+reconData.get(RECON_MEMBER_DN_ATTR)+", rceKey : "+rceKey);
  		  		  }
        	  }
        	  
          }
        } catch (tcAPIException e) {
        	// Only tcAPIException is wrapped here; other exceptions reach processResult unchanged.
        	__.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010038"), e);
          throw new ReconEventCreationException(e);
        }
    }
    /**
     * Creates at most one event for one member DN: an add event for ADD, a delete event for
     * REMOVE, and none when the DN does not resolve to a user or the code is neither.
     */
    private void createRoleMembershipReconciliationEvent(String roleGuid, String memberDN, String operationType, String changeNumber) throws Exception {

        try {
          HashMap<String, String> reconData = new HashMap<String, String>();
          reconData.put(RECON_ROLE_GUID_ATTR, roleGuid);
          reconData.put("Changelog Identifier", changeNumber);
          	String dnVal = memberDN;
          	String entityType = returnEntityType(dnVal);
          	__.LOGGER.logp(Level.FINEST, "LDAPRoleMembershipReconTask",
        			  "createRoleMembershipReconciliationEvent", "changeNumber : "+changeNumber+", roleGuid : "+
        					  roleGuid+", memberDN : "+memberDN+", operationType : "+
        			  operationType+", entityType : "+entityType);
          	// Stays 0 when no event is created, and is logged as such for an unknown code.
          	long rceKey = 0;
          	if(entityType!=null && entityType.equals("User")) {
          		// The DN is normalized before it is stored, as in the other creation paths.
          		reconData.put(RECON_MEMBER_DN_ATTR, LDAPUtil.OIMNormalizeDN(dnVal));
          		if(operationType.equals(ADD_MEMBER)) {
	          		rceKey = reconSrvce.createReconciliationEvent("LDAPRoleMembership", 
	          			reconData, true);
          		} else if(operationType.equals(REMOVE_MEMBER)) {
          			rceKey = reconSrvce.createDeleteReconciliationEvent("LDAPRoleMembership", 
    	          			reconData);
          		}
          		__.LOGGER.logp(Level.FINEST, "LDAPRoleMembershipReconTask",
      					  "createRoleMembershipReconciliationEvent", "Created reconEvent rceKey : "+rceKey);
          	}
          
        } catch (tcAPIException e) {
        	__.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010038"), e);
          throw new ReconEventCreationException(e);
        }
    }
    /**
     * Saves a progress marker as the Last Change Number parameter of the job named by getName(),
     * so its next run resumes from there. A new JobParameter is put into the job's attribute map
     * and the job is stored through updateJob; any failure propagates to the caller.
     */
    private void updateChangeNumber(String number)
      throws Exception {
      SchedulerService schedulerService = Platform.getService(SchedulerService.class);
      JobDetails job = schedulerService.getJobDetail(getName());

      HashMap params = job.getAttributes();
      JobParameter jobParam = new JobParameter();
      jobParam.setName("Last Change Number");
      jobParam.setValue(number);
      params.put("Last Change Number", jobParam);

      schedulerService.updateJob(job);
    }
    /**
     * Classifies a DN by searching for its own RDN, first among LDAP users and then among LDAP
     * roles, and returns "User", "Role" or null. Example: for cn=u1,ou=people,o=org the filter is
     * cn EQUAL u1.
     */
    private String returnEntityType(String dn) throws Exception {
        try {
            EntityManager mgr = Platform.getService(EntityManager.class);
            Searchable searchable = (Searchable) mgr.getEntityCapability("LDAPUser", Searchable.class);
            Set<String> retAttr = new HashSet();
            retAttr.add("dn");
            LdapName name = new LdapName(dn);
            // LdapName indexes RDNs from the right, so index size()-1 is the leftmost RDN, the
            // entry's own name.
            Rdn rdn = name.getRdn(name.size() - 1);
            SearchCriteria filter = new SearchCriteria(rdn.getType(), rdn.getValue(), SearchCriteria.Operator.EQUAL);
            // The full DN is passed as a search control alongside the RDN filter.
            HashMap<String, Object> controls = new HashMap<String, Object>();
            
            //For LDAP Active Sync case
            controls.put("dn", dn);
            //end LDAP Active Sync case
            
            DataProviderSearchResult res = searchable.search(filter, retAttr, 1L, 1L, null, null, controls);
            // Exactly one hit counts as a match; zero hits, or more than one, fall through to the
            // next check.
            if (res.getResultSet() != null && res.getResultSet().size() == 1) {
              return "User";
            }
            searchable = (Searchable) mgr.getEntityCapability("LDAPRole", Searchable.class);
              res = searchable.search(filter, retAttr, 1L, 1L, null, null, controls);
            if (res.getResultSet() != null && res.getResultSet().size() == 1) {
              return "Role";
            }
        } catch (InvalidNameException ne) {
        	// An unparsable DN is logged to both the server log and the batch logger and yields
        	// null, so callers skip it.
        	__.LOGGER.log(Level.SEVERE, "IAM-3010203", new Object[] { dn, 
                      LDAPSyncUtil.getPrintableStackTrace(ne) });
        	String logMessage = null;
        	logMessage = "\n" + dn + "," + ne.getMessage();
            LDAPReconBatchLogger.LOGGER.info(logMessage);
        }
        return null;
    }
    // return all users in the OIM role. String array of users in OIM based on the LDAP Guid
    private String[] listOfRoleMembersInOIM(String roleGuid)
            throws Exception {
            // Stays null unless exactly one role matches the GUID and it has at least one member;
            // callers treat null as empty membership.
            String[] memberDNs = null;
            EntityManager entMgr = Platform.getService(EntityManager.class);
        
            Set retAttr = new HashSet();
            retAttr.add(RoleManagerConstants.ROLE_NAME);
        
            // Roles are found by their stored LDAP GUID, asking for rows 1 to 100 ordered by role
            // key.
            SearchCriteria filter = new SearchCriteria("LDAP GUID",roleGuid,SearchCriteria.Operator.EQUAL);
        
            //"LDAP GUID=<roleGuid>"
            List<Entity> roleEntities = entMgr.findEntities("Role", filter, retAttr, 1L, 100L, RoleManagerConstants.ROLE_KEY, null);
        
            // Zero or several matching roles both yield null.
            if( roleEntities != null && roleEntities.size() == 1 ) {
                Entity roleEntity = roleEntities.get(0);
        
                // All member relations are fetched in one call, for the range 1 to Long.MAX_VALUE.
                List<Relation> memberUsers = entMgr.findRelation(roleEntity, "members", null, 1L, Long.MAX_VALUE, null, null);
        
                if ( memberUsers != null && memberUsers.size() > 0) {
                Set<String> retAttrs = new HashSet<String>();
                retAttrs.add("LDAP DN");
                memberDNs = new String[memberUsers.size()];
                int cnt = 0;
                for ( Relation r : memberUsers ) {
                	// Each relation's user participant is loaded as a User to read its LDAP DN; a
                	// user without that attribute leaves a null slot, which the ADDRMODIFY and
                	// REPLACE paths skip.
                	String userKey = r.getParticipants().get("user").getID();
                	Entity usrEntity = entMgr.findEntity("User", userKey, retAttrs);
                	memberDNs[cnt++] = (String) (usrEntity.getAttribute("LDAP DN"));
                }//end for
                }
        
                
            }
            return memberDNs;
        }
}
