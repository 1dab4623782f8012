/*
 * Reconciles the role-to-role hierarchy from LDAP into OIM as a scheduled task. execute pages
 * through LDAPRole entries under the configured search base and filter, asking only for orclguid
 * and dn, and passes each page to processResult. For each role, processResult collects the GUIDs
 * listed for it through the LDAPRoleRole relation, compares them with the parent GUIDs that
 * listParentRolesInOim finds in OIM, and creates an ADD event for each GUID found only in LDAP and
 * a REMOVE event for each found only in OIM. Per-role failures are gathered in the shared errors
 * buffer, and execute throws once after the last page.
 */
package oracle.iam.ldapsync.scheduletasks.hierarchy;

import Thor.API.Exceptions.tcAPIException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.ldapsync.exception.ProcessLDAPReconDataException;
import oracle.iam.ldapsync.exception.ReconEventCreationException;
import oracle.iam.ldapsync.resources.LRB;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.provider.ldap.LDAPUtil;
import oracle.iam.platform.entitymgr.provider.ldap.vo.LDAPDataProviderSearchResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderLookupResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderSearchResult;
import oracle.iam.platform.entitymgr.spi.relation.Listable;
import oracle.iam.platform.entitymgr.spi.relation.RelationshipNavigateResult;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.Relation;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.reconciliation.api.ChangeType;
import oracle.iam.reconciliation.api.EventAttributes;
import oracle.iam.reconciliation.api.ReconOperationsService;
import oracle.iam.scheduler.vo.TaskSupport;

/**
 * This class is used for OIM role hierarchy reconciliation from LDAP
 */
public class LDAPRoleHierarchyFullReconTask extends TaskSupport {

    /**
     * Creates both kinds of events: regular ones for ADD and delete ones for REMOVE.
     */
    ReconOperationsService reconSrvce;

    EntityManager mgr = null;

    /**
     * Pages through a role's LDAPRoleRole relations; processResult calls hasNext() with no
     * argument, so the paging position is kept inside this shared object between list calls.
     */
    Listable relationShipListable;   
    /**
     * Operation selectors passed to createRoleHierarchyReconciliationEvent; any other value
     * creates no event.
     */
    private static final String ADD_MEMBER = "ADD";
    private static final String REMOVE_MEMBER = "REMOVE";

    private String reconSearchBase;
    
    private String reconSearchFilter;
    
	/**
	 * Reset at the start of each execute and set by processResult when any role fails; checked
	 * once after all pages.
	 */
	boolean dataErrorDetected = false;
	
    /**
     * Holds the per-role error messages that go into the exception execute throws at the end.
     */
    StringBuilder errors = new StringBuilder();
    
	/**
	 * Looks up the services and the relation capability once, and every processResult call reuses
	 * them.
	 */
	public LDAPRoleHierarchyFullReconTask() throws Exception {

		mgr = Platform.getService(EntityManager.class);
		reconSrvce = Platform.getService(ReconOperationsService.class);
		relationShipListable = (Listable)mgr.getRelationCapability("LDAPRoleRole", Listable.class);
	}


	@Override
	public void execute(HashMap attributes) throws Exception {
		
		dataErrorDetected = false;
		
        // "Batch Size" must be a Long: a different type fails the cast, and a missing value fails
        // on intValue().
        int count = ((Long)attributes.get("Batch Size")).intValue();
        
        this.reconSearchBase = (String)attributes.get("Reconciliation Search Base");
        
        this.reconSearchFilter = (String)attributes.get("Reconciliation Role Search Filter");
        
        oracle.iam.platform.entitymgr.spi.entity.Listable listable = (oracle.iam.platform.entitymgr.spi.entity.Listable)mgr.getEntityCapability("LDAPRole", oracle.iam.platform.entitymgr.spi.entity.Listable.class);
        
        // processResult reads only these two attributes from each entry, so nothing else is
        // fetched.
        Set<String> retAttr = new HashSet();
        
        retAttr.add("orclguid");
        retAttr.add("dn");
        
        LDAPDataProviderSearchResult result = null;
        HashMap<String, Object> controls = new HashMap<String, Object>();
        
	    controls = new HashMap<String, Object>();
	    int loopCnt = 0;
	    
        // Page 1 is requested with {base, filter}; after that controls holds only the cookie for
        // hasNext, and base and filter are added back before the next list call.
        do
        {       	
        	// A stop request returns without the final error check, so failures collected so far
        	// are not thrown.
        	if (isStop())
        		return;
        	
        	loopCnt++;       	
        	
            controls.put("Reconciliation Search Base", this.reconSearchBase);
            controls.put("Reconciliation Search Filter", this.reconSearchFilter);
            
            result = (LDAPDataProviderSearchResult)listable.list(count, controls, retAttr);
            
            if (isStop())
            	return;
            
            __.LOGGER.logp(Level.FINEST, "LDAPRoleHierarchyFullReconTask", "execute", "Loop Count : " + loopCnt + ", Size of results : " +  (result.getResultSet() == null ? null : result.getResultSet().size()));
            
            // A null result set is still passed on so that processResult throws
            // ProcessLDAPReconDataException and aborts the run; an empty page is skipped.
            if(result.getResultSet() == null || result.getResultSet().size() > 0)
            	processResult(result);
            
            controls = new HashMap();
            controls.put("cookie", result.getCookie());
            
        }while(listable.hasNext(controls));
        
        // Thrown only after every page is done, so one bad role does not stop the others from
        // being reconciled.
        if (this.dataErrorDetected)
        	throw new Exception(LRB.DEFAULT.getString("IAM-3010091", errors));
	}

	/**
	 *
	 * @return always null
	 */
	@Override
	public HashMap getAttributes() {
		return null;
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void setAttributes() {
	}

	/**
	 * Creates add and remove reconciliation events for the parent roles that
	 * differ between LDAP and OIM for each role in the result.
	 *
	 * @param result
	 *            a page of LDAP roles
	 */
	private void processResult(DataProviderSearchResult result)
    throws Exception
  {
    // The controls map is shared by every role on the page and only ever holds the search base.
    List<DataProviderResult> rsetList = result.getResultSet();
    HashMap<String, Object> controls = new HashMap();
    if (rsetList != null)
    {
      int i = 0;
      for (int size = rsetList.size(); i < size; i++)
      {
        String roleGuid = null;
        String roleDN = null;
        // Catches failures per role, so the loop moves on to the next role after recording the
        // error.
        try 
        {
        if (isStop())
        	return;
          DataProviderLookupResult rset = (DataProviderLookupResult)rsetList.get(i);
          DataProviderResult.Status status = rset.getStatus();
          __.LOGGER.logp(Level.FINEST, "LDAPRoleHierarchyFullReconTask", "processResult", "rsetSequence : " + i + ", rsetSatus : " + status);
          // Entries with FAILURE status are skipped silently and are not counted as errors.
          if (!status.equals(DataProviderResult.Status.FAILURE))
          {
            HashMap<String, Object> data = rset.getResult();
            
            // The GUID key is matched without regard to case, while dn must match exactly.
            roleGuid = (String)LDAPUtil.getIgnoreCase(data, "orclguid");
            roleDN = (String)data.get("dn");
            // The normalized DN becomes the member role dn in every event created for this role.
            roleDN = LDAPUtil.OIMNormalizeDN(roleDN);
            RelationshipNavigateResult members;
            // A set, so a GUID returned on more than one relation page is counted once.
            HashSet<String> rolesinLDAP = new HashSet();
            do
            {           	
              if (this.reconSearchBase != null) 
              controls.put("Reconciliation Search Base", this.reconSearchBase);
              
              members = this.relationShipListable.list(roleGuid, 100, controls);
              if ((members.getRelationList() != null) && (members.getRelationList().size() > 0))
              {
                List<String> guidList = members.getRelationList();

                for (String guid : guidList) {
                	 rolesinLDAP.add(guid);
                }
              }
            }while (this.relationShipListable.hasNext());
            
            if (isStop())
            	return;

            // Comes back empty when OIM has no single role with this GUID, and then every LDAP
            // GUID becomes an ADD.
            Set<String> oimParentRoleGuidSet = this.listParentRolesInOim(roleGuid);
            
            Set<String> addedParents = new HashSet();
            
            if (isStop())
            	return;
            
            // Example: LDAP {A,B} and OIM {B,C} leave addedParents {A} and the OIM set {C}, giving
            // ADD A and REMOVE C.
            for (String guid : rolesinLDAP) {
 				if (oimParentRoleGuidSet.contains(guid)) {
 					oimParentRoleGuidSet.remove(guid);
 				}
 				else {
 					addedParents.add(guid);
 				}
 			}
            
            if (isStop())
            	return;

            
            __.LOGGER.logp(Level.FINEST, "LDAPRoleHierarchyFullReconTask", "processResult", "size of addedParents : " + addedParents.size() + ", size of oimParentRoleGuidSet : " +  oimParentRoleGuidSet.size());
            
            for (String guid : addedParents) {
            	
            	if (isStop())
                	return;
            	
            	this.createRoleHierarchyReconciliationEvent(guid, roleDN, ADD_MEMBER);
            }

            // What remains in the OIM set after the matches were removed is the set of parents
            // that are no longer in LDAP.
            for (String guid : oimParentRoleGuidSet) {
            	
            	if (isStop())
                	return;
            	
            	this.createRoleHierarchyReconciliationEvent(guid, roleDN, REMOVE_MEMBER);
            }            
          } 
        } catch (Exception e) {
        	
        	// roleDN and roleGuid can still be null here if the failure happened before they were
        	// read.
        	String error = LRB.DEFAULT.getString("IAM-3010092", roleDN, roleGuid, e.getMessage());
        	
        	__.LOGGER.log(Level.SEVERE, error, e);
        	
        	this.errors.append(error);
			this.dataErrorDetected = true;
		}
      }
    }
    else
    {
      // A null result list is not handled per role: the exception escapes processResult and ends
      // execute.
      __.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010090"));
      throw new ProcessLDAPReconDataException(LRB.DEFAULT.getString("IAM-3010090"));
    }
  }

  /**
   * Finds the OIM role whose LDAP GUID matches, then returns the LDAP GUIDs of all its parent
   * roles. Zero matches or more than one match give an empty set.
   */
  private Set listParentRolesInOim(String roleGuid) throws Exception
  {
    Set<String> parentGUIDs = new HashSet();
    
    EntityManager entMgr = Platform.getService(EntityManager.class);
    
    Set<String> retAttr = new HashSet();
	retAttr.add(RoleManagerConstants.ROLE_NAME);
    
    SearchCriteria filter = new SearchCriteria("LDAP GUID", roleGuid, SearchCriteria.Operator.EQUAL);
    		
    List<Entity> roleEntities = entMgr.findEntities("Role", filter, retAttr, Long.valueOf(1L), Long.valueOf(100L), RoleManagerConstants.ROLE_KEY, null);
    
    if (roleEntities != null && roleEntities.size() == 1) {
    	
    	Entity roleEntity = roleEntities.get(0);
    	
    	// Asks for rows 1 to Long.MAX_VALUE, so every parent relation comes back in a single call.
    	List<Relation> parentRoles = entMgr.findRelation(roleEntity, "parent", null, Long.valueOf(1L), Long.valueOf(Long.MAX_VALUE), null, null);
        
    	if (parentRoles != null && parentRoles.size() > 0) {
    		
    		Set<String> retAttrs = new HashSet();
    		
    		retAttrs.add(RoleManagerConstants.ROLE_LDAP_GUID);
    		
    		for (Relation r : parentRoles) {
    			
    			// Each relation's "parent" participant gives the key that is used to load that
    			// role's LDAP GUID.
    			String roleKey = r.getParticipants().get("parent").getID();
    			
    			Entity parentRoleEntity = entMgr.findEntity("Role", roleKey, retAttrs);
    			
    			parentGUIDs.add((String)parentRoleEntity.getAttribute(RoleManagerConstants.ROLE_LDAP_GUID));
    		}
    	}
    }
    
    return parentGUIDs;
  }
  

  @SuppressWarnings("unchecked")
private void createRoleHierarchyReconciliationEvent (String roleGuid, String memberDN, String operationType) throws Exception {
	  
	__.LOGGER.logp(Level.FINEST, "LDAPRoleHierarchyFullReconTask", "createRoleHierarchyReconciliationEvent", "roleGuid : " + roleGuid + ", memberDN : " +  memberDN + ", operationType : " + operationType);
	
    try
    {
      HashMap<String, Object> reconData = new HashMap();
      reconData.put("parent role guid", roleGuid);
      reconData.put("member role dn", memberDN);
      
      EventAttributes evntAttr = new EventAttributes();
	  evntAttr.setChangeType(ChangeType.REGULAR);
	  evntAttr.setEventFinished(true);
	  
      // Stays 0 in the log when operationType matches neither constant.
      long rceKey = 0L;
      
      if(operationType.equals(ADD_MEMBER)) {
    	  rceKey = this.reconSrvce.createReconciliationEvent("LDAPRoleHierarchy", reconData, evntAttr);
      }else if(operationType.equals(REMOVE_MEMBER)) {
    	  rceKey = this.reconSrvce.createDeleteReconciliationEvent("LDAPRoleHierarchy", reconData);
      }
      
      __.LOGGER.logp(Level.FINEST, "LDAPRoleHierarchyFullReconTask", "createRoleHierarchyReconciliationEvent", "Created ReconEvent : " + rceKey);
    }
    catch (tcAPIException ex)
    {
      __.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010038"), ex);
      throw new ReconEventCreationException(ex);
    }
  }
}
