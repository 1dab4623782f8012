/*
 * Manages reassignment rules in a BPEL workflow user-metadata service, treating each REASSIGN rule
 * as a proxy from an original user to a proxy user. The constructor reads BPEL connection settings
 * from the platform configuration and builds either an RMI/EJB or a SOAP workflow client, keeping
 * that client's user-metadata service. Each public operation first authenticates the configured
 * admin into the shared ctx field, acting on the logged user's behalf when one is set. It then
 * calls the metadata service and destroys the context afterwards in a finally block. Rules are
 * matched to proxies by assignee name and start/end calendar day, and overlapping periods are
 * collected to report conflicting proxies.
 */
package oracle.iam.identity.usermgmt.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;

import oracle.bpel.services.workflow.WorkflowException;
import oracle.bpel.services.workflow.client.IWorkflowServiceClient;
import oracle.bpel.services.workflow.client.IWorkflowServiceClientConstants;
import oracle.bpel.services.workflow.client.WorkflowServiceClientFactory;
import oracle.bpel.services.workflow.common.model.ObjectFactory;
import oracle.bpel.services.workflow.common.model.Participant;
import oracle.bpel.services.workflow.common.model.PrincipleRefType;
import oracle.bpel.services.workflow.query.ITaskQueryService;
import oracle.bpel.services.workflow.user.IUserMetadataService;
import oracle.bpel.services.workflow.user.model.RuleActionType;
import oracle.bpel.services.workflow.user.model.RuleAssignmentType;
import oracle.bpel.services.workflow.user.model.RuleDetail;
import oracle.bpel.services.workflow.user.model.RuleInfoType;
import oracle.bpel.services.workflow.user.model.RuleList;
import oracle.bpel.services.workflow.verification.IWorkflowContext;
import oracle.iam.identity.usermgmt.impl.UserSearch;
import oracle.iam.identity.usermgmt.internal.api.UserManagerInternal;
import oracle.iam.identity.usermgmt.internal.impl.UserManagerInternalImpl;
import oracle.iam.identity.usermgmt.vo.Proxy;
import oracle.iam.platform.Platform;
import oracle.iam.platform.utils.config.BPELConfig;

public class BPELUtils {

    /**
     * User-metadata service taken from the workflow client; every rule create, read, update and
     * delete goes through it.
     */
    IUserMetadataService m_iUserMtdSvc = null;
    /**
     * Workflow context for the operation in progress; createWorkflowContext sets it and
     * destroyWorkflowContext clears it, so it is non-null only between those two calls.
     */
    IWorkflowContext ctx = null;
    /**
     * Login to act on behalf of; null makes operations run under the admin context itself.
     */
    String loggedUser = null;
    private IWorkflowServiceClient wfSvcClient;
    /**
     * String-keyed connection settings built once by getBPELConfiguration and read again each time
     * a context is authenticated.
     */
    Map bpelConfig;
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String URL = "url";
    private static final String CLIENT_TYPE = "clientType";
    private static final String REMOTE = "rmi";
    private static final String RMIURL = "rmiurl";
    private static final String FACTORY = "factory";
    private static final String USER = "USER";
    private static final String JAZN_REALM = "jazn.com";
    private static final String RULE = "Rule";
    private static final String DELIMITER = ",";
    
    public BPELUtils(String loggedUser)throws WorkflowException {
        this.loggedUser = loggedUser;
        bpelConfig = getBPELConfiguration();
        String adminUser = (String)bpelConfig.get(USERNAME);
        String adminPwd = (String)bpelConfig.get(PASSWORD);
        String url = (String)bpelConfig.get(URL);
        String clientType = (String)bpelConfig.get(CLIENT_TYPE);
        HashMap<IWorkflowServiceClientConstants.CONNECTION_PROPERTY, String> props = new HashMap<IWorkflowServiceClientConstants.CONNECTION_PROPERTY, String>();
        // The client type is matched case-insensitively against rmi; any other value falls through
        // to the SOAP client, and a null value throws NullPointerException here.
        if (clientType.equalsIgnoreCase(REMOTE)){
            props.put(IWorkflowServiceClientConstants.CONNECTION_PROPERTY.EJB_PROVIDER_URL, (String)bpelConfig.get(RMIURL));
            props.put(IWorkflowServiceClientConstants.CONNECTION_PROPERTY.EJB_SECURITY_CREDENTIALS, adminPwd);
            // The admin user name is upper-cased for the EJB principal, while
            // createWorkflowContext authenticates with it as configured.
            props.put(IWorkflowServiceClientConstants.CONNECTION_PROPERTY.EJB_SECURITY_PRINCIPAL,adminUser.toUpperCase());
            props.put(IWorkflowServiceClientConstants.CONNECTION_PROPERTY.EJB_INITIAL_CONTEXT_FACTORY, (String)bpelConfig.get(FACTORY));
            wfSvcClient = WorkflowServiceClientFactory.getWorkflowServiceClient("REMOTE", props, null);
        }
        else{
            // SOAP mode needs only the endpoint root; the RMI URL and factory settings are not
            // used on this path.
            props.put(IWorkflowServiceClientConstants.CONNECTION_PROPERTY.MODE, "dynamic");
            props.put(IWorkflowServiceClientConstants.CONNECTION_PROPERTY.SOAP_END_POINT_ROOT, url);
            wfSvcClient = WorkflowServiceClientFactory.getWorkflowServiceClient("SOAP", props, null);
        }
        m_iUserMtdSvc = wfSvcClient.getUserMetadataService();
    }

    public void removeRule(String ruleId)throws WorkflowException {
        createWorkflowContext();
        try{
            // Deletion runs under the per-call context, which the finally block tears down even if
            // deleteRule throws.
            m_iUserMtdSvc.deleteRule(ctx, ruleId);
        } finally{
            destroyWorkflowContext();
        }
        __.LOGGER.logp(Level.FINE,getClass().getName(),
                                  " Deleted rule with rule ID : ",ruleId );
        
    }
    
    private void destroyWorkflowContext() throws WorkflowException{
        if(ctx != null){
            // The context is handed back to the task query service before the field is cleared, so
            // a second call does nothing.
            wfSvcClient.getTaskQueryService().destroyWorkflowContext(ctx);
        ctx = null;
    }
    }

    private void createWorkflowContext() throws WorkflowException {
        ITaskQueryService querySvc = wfSvcClient.getTaskQueryService();
        String adminUser = (String)bpelConfig.get(USERNAME);
        String adminPwd = (String)bpelConfig.get(PASSWORD);
        // Credentials come from the map built in the constructor, so configuration changes made
        // later reach only a new BPELUtils instance.
        IWorkflowContext adminCtx = querySvc.authenticate(adminUser, adminPwd.toCharArray(), JAZN_REALM);
        if(loggedUser != null){
            // With a logged user, the admin context authenticates on behalf of that login, and the
            // resulting context replaces the admin one for the call.
            ctx =
                    querySvc.authenticateOnBehalfOf(adminCtx, loggedUser);
        } else{
        ctx = adminCtx;
    }
    }

    /**
     * Requires ctx to be set by createWorkflowContext; the owner is looked up as a USER
     * participant in JAZN_REALM with its name upper-cased.
     */
    private List getRulesList(String originalUserName)throws WorkflowException 
    {
    RuleList ruleList = null;
    Participant prtcpantUser = new ObjectFactory().createParticipant();
        prtcpantUser.setName(originalUserName.toUpperCase());
        prtcpantUser.setType(USER); 
        prtcpantUser.setRealm(JAZN_REALM);
    ruleList = m_iUserMtdSvc.getRuleList(ctx, prtcpantUser);
        return ruleList.getRule();
    }

    private String generateRuleName(String pxyUser){
        Random r = new Random();
        // The suffix is a random int times 10, halved, plus one, in wrapping int arithmetic, so it
        // can be negative: a draw of -2 gives -20 / 2 + 1 = -9.
        int i = r.nextInt() * 10 / 2 + 1; 
    return "" + RULE + pxyUser + i;
    }

    /**
     * Builds a REASSIGN action whose assignee is proxyName as a USER in JAZN_REALM; the principal
     * comes from the common model ObjectFactory, and the assignment and action come from the user
     * model one.
     */
    private RuleActionType getRuleActionType(String proxyName)
    {
    PrincipleRefType princRefTpe =
    new ObjectFactory().createPrincipleRefType();
    princRefTpe.setName(proxyName);
    princRefTpe.setType(USER);
        princRefTpe.setRealm(JAZN_REALM);
    RuleAssignmentType ruleAssgnType =
    new oracle.bpel.services.workflow.user.model.ObjectFactory().createRuleAssignmentType();
    ruleAssgnType.setAssignee(princRefTpe);
    RuleActionType ruleActType =
    new oracle.bpel.services.workflow.user.model.ObjectFactory().createRuleActionType();
    ruleActType.setActionType("REASSIGN");
    ruleActType.setReassign(ruleAssgnType);
    return ruleActType;
    }

    /**
     * Snapshot of BPELConfig fields under the class's key constants; the constructor and
     * createWorkflowContext read the values back by the same keys.
     */
    private HashMap getBPELConfiguration()
    {
        HashMap<String, String> mp = new HashMap<String, String>();
        BPELConfig bpelConfig = Platform.getConfiguration().getBPELConfig();
        mp.put(URL, bpelConfig.getSoapUrl());
        mp.put(RMIURL, bpelConfig.getRmiUrl());
        mp.put(FACTORY, bpelConfig.getFactory());
        mp.put(USERNAME, bpelConfig.getUserName());
        mp.put(PASSWORD, bpelConfig.getPassword());
        mp.put(CLIENT_TYPE, bpelConfig.getType());
    return mp;
    }

    /**
     * Compares two dates to figure out if they are equal.
     * Does not compare the hours, minutes and seconds.
     *
     * @param mapDate - Date to compare, Can be null
     * @param ruleDate - Date to compare, Can be null
     * @return boolean - If the dates are equal then returns true
     */
    private boolean compareDates(Calendar mapDate, Calendar ruleDate){ 
        //If both dates are null then they are equal 
        if(mapDate == null
                 && ruleDate == null){
            return true;
        } 
         
        //If only one of the dates is null then they are surely not equal 
        if(mapDate == null
                 && ruleDate != null){
            return false;
        } 
         
        if(mapDate != null
                 && ruleDate == null){
            return false;
        } 
         
        // Day, month and year are read in each calendar's own time zone, so the same instant in
        // two zones can compare unequal; adding one to the zero-based month does not change the
        // result.
        int mapday = mapDate.get(Calendar.DAY_OF_MONTH);
        int mapYear = mapDate.get(Calendar.YEAR);
        int mapMonth = mapDate.get(Calendar.MONTH) + 1;
        int ruleday = ruleDate.get(Calendar.DAY_OF_MONTH);
        int ruleYear = ruleDate.get(Calendar.YEAR);
        int ruleMonth = ruleDate.get(Calendar.MONTH) + 1;
        if(mapday == ruleday
                 && mapMonth == ruleMonth
                 && mapYear == ruleYear){
            return true;
        } 
        
        return false;
    }

    /**
     * Creating Proxy - creating a rule in BPEL.
     * @param bpelAttrMap
     * @return
     * @throws WorkflowException
     */
    public String createVacationRule(Map<String,Object> bpelAttrMap) throws WorkflowException 
    {
        // Values are cast without checks, so the dates must be Calendar objects or null; null
        // dates are set on the rule unchanged.
        String originalUserLogin = (String)bpelAttrMap.get("pxyOrigUserLogin");
        Calendar startDate = (Calendar)bpelAttrMap.get("proxystartdate");
        Calendar endDate = (Calendar)bpelAttrMap.get("proxyenddate");
        String proxyUserLogin = (String)bpelAttrMap.get("pxyProxyUserLogin");
        __.LOGGER.logp(Level.FINE, this.getClass().getName(), "#### originalUser : ", originalUserLogin);
        __.LOGGER.logp(Level.FINE, this.getClass().getName(), "#### startDate : ", startDate == null ? null : startDate.toString());
        __.LOGGER.logp(Level.FINE, this.getClass().getName(), "#### endDate : ", endDate == null ? null : endDate.toString());        
        __.LOGGER.logp(Level.FINE, this.getClass().getName(), "#### pxyUser : " , proxyUserLogin);        
    PrincipleRefType princRefTpe = new ObjectFactory().createPrincipleRefType();
        princRefTpe.setName(originalUserLogin);
        princRefTpe.setType(USER);
        princRefTpe.setRealm(JAZN_REALM);
    RuleActionType ruleActType = getRuleActionType(proxyUserLogin);
        // The rule name joins the proxy login with a random suffix; later calls find the rule by
        // the returned id, not by this name.
        String ruleName = generateRuleName(proxyUserLogin);
    RuleInfoType ruleInfoType =
        new oracle.bpel.services.workflow.user.model.ObjectFactory().createRuleInfoType();
        ruleInfoType.setRuleType(USER);
    ruleInfoType.setOwner(princRefTpe);
    ruleInfoType.setRuleName(ruleName);
        ruleInfoType.setStartDate(startDate);
        ruleInfoType.setEndDate(endDate);
    RuleDetail ruleDtl = new oracle.bpel.services.workflow.user.model.ObjectFactory().createRuleDetail();
    ruleDtl.setAction(ruleActType);
    ruleDtl.setGeneralInfo(ruleInfoType);
    // The context is opened only after the rule detail is fully assembled, so a failure while
    // building it leaves no context open.
    createWorkflowContext();
    RuleDetail returnedRuleDetail = null;
    try{
            returnedRuleDetail = m_iUserMtdSvc.createRule(ctx, ruleDtl);
    } finally{
            destroyWorkflowContext();
    }
        __.LOGGER.log(Level.FINE, this.getClass().getName(), "Vacation Rule created successfully in BPEL!!!!");
        // The id assigned by the service, read from the returned detail, is the value that update,
        // lookup and delete calls take.
        return returnedRuleDetail.getGeneralInfo().getRuleId();
  }
    
  /**
   * Update vacation Rule in BPEL.
   * 
   * @param ruleId
   * @throws WorkflowException
   */    
  public void updateVacationRule(String ruleId, Map<String,Object> newProxyAttributes) throws WorkflowException 
    {
        // Only the proxy login and dates change here; the rule's owner stays as stored.
        String proxyUserLogin = (String)newProxyAttributes.get("pxyProxyUserLogin");
        Calendar startDate = (Calendar)newProxyAttributes.get("proxystartdate");
        Calendar endDate = (Calendar)newProxyAttributes.get("proxyenddate");

        createWorkflowContext();
        RuleDetail ruleDetail = null;
        try{
            ruleDetail = m_iUserMtdSvc.getRuleDetail(ctx, ruleId);
                
            // set start and end dates
            ruleDetail.getGeneralInfo().setStartDate(startDate);
            ruleDetail.getGeneralInfo().setEndDate(endDate);
            
            // set proxy user
            ruleDetail.getAction().getReassign().getAssignee().setName(proxyUserLogin);
            
            m_iUserMtdSvc.updateRule(ctx, ruleDetail);
        } finally{
            destroyWorkflowContext();
    }
    }

  /**
   * Gets proxy details from BPEL for the given proxy BPEL rule ID.
   * @param ruleId
   * @throws WorkflowException
   * @return
   */
    public Map<String,Object> getProxyDetails(String ruleId) throws WorkflowException {
      
      RuleDetail ruleDetail = null;
      Map<String,Object> proxyAttributes = new HashMap<String,Object>();

      createWorkflowContext();
      try{
          ruleDetail = m_iUserMtdSvc.getRuleDetail(ctx, ruleId);
          
          Calendar startDate = ruleDetail.getGeneralInfo().getStartDate();
          // Dates come back as java.util.Date via getTime, while createVacationRule and
          // getVacationRuleId expect Calendar under the same keys; both dates must be set on the
          // rule, or getTime is called on null.
          proxyAttributes.put("proxystartdate", startDate.getTime());

          Calendar endDate = ruleDetail.getGeneralInfo().getEndDate();
          proxyAttributes.put("proxyenddate", endDate.getTime());

          String originalUserLogin = ruleDetail.getGeneralInfo().getOwner().getName();
          proxyAttributes.put("pxyOrigUserLogin", originalUserLogin);

          String proxyUserLogin = ruleDetail.getAction().getReassign().getAssignee().getName();
          proxyAttributes.put("pxyProxyUserLogin", proxyUserLogin);
          
      } finally{
          destroyWorkflowContext(); 
      }

      return proxyAttributes;
  }
  
  
  /**
   * Returns Proxy Rule ID for the given Proxy attributes
   * If more then one rule exists with given Proxy attributes,
   * the first one is returned.
   * 
   * @param proxyDtlsMap
   * @return
   */
  public String getVacationRuleId(Map<String,Object> proxyDtlsMap) throws WorkflowException {
      
      String proxyUserLogin = (String)proxyDtlsMap.get("pxyProxyUserLogin");
      Calendar startDate = (Calendar)proxyDtlsMap.get("proxystartdate");
      Calendar endDate = (Calendar)proxyDtlsMap.get("proxyenddate");
      String originalUserLogin = (String)proxyDtlsMap.get("pxyOrigUserLogin");

      RuleInfoType  ruleInfoType = null;
      String ruleID = null;
      String returnRuleID = null;
      String pxyName = null;

    createWorkflowContext();
    // The owner login is upper-cased here and again inside getRulesList; the list is fetched under
    // the context just created.
    List rules = getRulesList(originalUserLogin.toUpperCase());
    try{
        for(int i = 0; i < rules.size(); i++){
          ruleInfoType = (RuleInfoType)rules.get(i);
          Calendar stDate = ruleInfoType.getStartDate();
          Calendar enDate = ruleInfoType.getEndDate();

              ruleID = ruleInfoType.getRuleId();
              RuleDetail rdtl = m_iUserMtdSvc.getRuleDetail(ctx, ruleInfoType.getRuleId());
              RuleActionType pxyActType = rdtl.getAction();
            // Only rules with a reassign action are candidates; others are skipped without
            // comparing names or dates.
            if(pxyActType.getReassign() != null) {
            RuleAssignmentType pxyAssType = pxyActType.getReassign();
                PrincipleRefType princRefTpe = pxyAssType.getAssignee();
                pxyName = princRefTpe.getName();
              boolean startDateFlag = compareDates(startDate, stDate);
              boolean endDateFlag = compareDates(endDate, enDate);
              // A match needs the assignee name equal ignoring case and both dates on the same
              // calendar day, with null matching only null; a rule for proxy BOB from day 1 to day
              // 5 matches a request for bob with those days at any times.
              if(pxyName.equalsIgnoreCase(proxyUserLogin) && startDateFlag == true && endDateFlag == true){
                ruleID = ruleInfoType.getRuleId();
                returnRuleID = ruleID;
                  __.LOGGER.logp(Level.FINE,getClass().getName(),
                                  "returnRuleID  ",returnRuleID );
                // The loop stops at the first match, so among duplicates the earliest in the
                // service's order wins; no match leaves the result null.
                break;
              }
            }
        }
    } finally{
            destroyWorkflowContext();
      }
     return returnRuleID;      
  }

    public boolean checkRecursiveProxyCondition(String originalUserLogin, String proxyUserLogin, Date startDate, Date endDate)throws WorkflowException{
        
        return false;
    }
    
    /**
     * Returns an empty list when the user has no rules; getRulesList runs inside the try, so the
     * context is released even if the lookup fails.
     */
    public ArrayList<Proxy> getProxyList(String originalUserLogin) throws WorkflowException{
        
        createWorkflowContext();
        RuleInfoType ruleInfoType = null;
        List<RuleInfoType> rules = new ArrayList<RuleInfoType>();
        ArrayList<Proxy> proxies = new ArrayList<Proxy>();
        try{
            rules = getRulesList(originalUserLogin.toUpperCase());
            for(RuleInfoType ruleInfoType1:rules){
                String ruleID = null;
                Proxy proxy = null;
                ruleInfoType = ruleInfoType1;
                ruleID = ruleInfoType.getRuleId();
                RuleDetail ruleDtl = m_iUserMtdSvc.getRuleDetail(ctx, ruleID);
                RuleActionType ruleActType = ruleDtl.getAction();
                // only reassignment rules are proxies
                if(!((ruleActType != null && ruleActType.getReassign() == null) || ((ruleInfoType != null ? true : false) & (ruleActType != null ? true : false)) == false)){
                    proxy = getProxyVO(ruleInfoType,ruleActType);
                    proxies.add(proxy);
                }
            }

        } finally{
            destroyWorkflowContext();
    }
    
        return proxies;
        }

    /**
     * Builds a Proxy keyed by the proxy user's entity id, resolving both logins through UserSearch
     * on the configured login-id attribute; returns null if either input is null.
     */
    private Proxy getProxyVO(RuleInfoType ruleInfoType, RuleActionType ruleActType){
        if(ruleInfoType == null || ruleActType == null){
            return null;
    }
    
        Proxy proxy = null;
        String proxyUserLogin ="";
        String proxyUserEntityId = "";
        String originalUserLogin = "";
        String orginalUserEntityId = "";
        String loginIdAttribute = Platform.getConfiguration().getLoginIdAttribute();
        // Any exception from the lookups is swallowed, which leaves every value not yet set at its
        // empty-string default, so the Proxy is still built, with blank keys.
        try{
            proxyUserLogin = ruleActType.getReassign().getAssignee().getName();
            proxyUserEntityId = new UserSearch().findUser(loginIdAttribute, proxyUserLogin);
            UserManagerInternal usrMgrInternal = new UserManagerInternalImpl();
            // The assignee name is replaced by the login returned from UserManagerInternal, and
            // that value is what usr_login receives.
            proxyUserLogin = usrMgrInternal.getUserLogin(proxyUserLogin);
            originalUserLogin = ruleInfoType.getOwner().getName();
            orginalUserEntityId = new UserSearch().findUser(loginIdAttribute, originalUserLogin);
        } catch (Exception e){
        }
        proxy = new Proxy(proxyUserEntityId);
        proxy.setAttribute("pxd_key", ruleInfoType.getRuleId());
        proxy.setAttribute("pxd_orig_usr_key",orginalUserEntityId);
        proxy.setAttribute("pxd_proxy_key",proxyUserEntityId);
        // All four rule dates are dereferenced, so a rule missing its start, end, created or
        // updated date throws NullPointerException here.
        proxy.setAttribute("pxd_start_date", ruleInfoType.getStartDate().getTime());
        proxy.setAttribute("pxd_end_date", ruleInfoType.getEndDate().getTime());
        proxy.setAttribute("pxd_create",  ruleInfoType.getCreatedDate().getTime());
        proxy.setAttribute("pxd_update",  ruleInfoType.getUpdatedDate().getTime());
        proxy.setAttribute("usr_login",  proxyUserLogin);
        // ProxyUtils derives the relationship from the two entity ids and the status from the
        // rule's start and end instants.
        ProxyUtils.RelationShip relationShip = ProxyUtils.getRelationship(orginalUserEntityId, proxyUserEntityId, false);
        proxy.setAttribute("pxd_relationship", relationShip);
        ProxyUtils.ProxyStatus proxyStatus = ProxyUtils.getProxyStatus(ruleInfoType.getStartDate().getTime(),ruleInfoType.getEndDate().getTime());
        proxy.setAttribute("pxd_status", proxyStatus);
        
        return proxy;
    }

  
  /**
   * Returns the comma-joined proxy logins of existing reassign rules whose periods overlap the
   * requested one, or null if none do; a rule whose id equals originalProxyId is skipped, so an
   * edited rule is not reported against itself.
   */
  public String checkMultipleProxyCondition(String originalUserLogin, String proxyUserLogin, Date startDate, Date endDate, String originalProxyId) throws WorkflowException{

    Calendar startDateCal = null;
      Calendar endDateCal = null;
      // Dates are wrapped in Calendars in the default time zone; a null date stays null and acts
      // as an open bound in proxyOverlap.
      if(startDate != null)
          startDateCal = this.getDateInCalendarFromDate(startDate);
      if(endDate != null)
          endDateCal = getDateInCalendarFromDate(endDate);
    createWorkflowContext();
    List rules = getRulesList(originalUserLogin.toUpperCase());
    RuleInfoType ruleInfoType = null;
    String errorData = null;
    String multipleProxyUsers = "";
    try{
        boolean errorCondition = false;
        for(int i = 0; i < rules.size(); i++){
          ruleInfoType = (RuleInfoType)rules.get(i);
          Calendar existingStartDate = ruleInfoType.getStartDate();
          Calendar existingEndDate = ruleInfoType.getEndDate();
          String ruleId = ruleInfoType.getRuleId();
          RuleDetail rdtl = m_iUserMtdSvc.getRuleDetail(ctx, ruleId);
          RuleActionType pxyActType = rdtl.getAction();
            if(pxyActType.getReassign() != null && (originalProxyId == null || !ruleId.equals(originalProxyId))){
            RuleAssignmentType pxyAssType = pxyActType.getReassign();
                PrincipleRefType princRefTpe = pxyAssType.getAssignee();
                String pxyUserLogin = princRefTpe.getName();
              // A null start or end date is treated as an open bound on that side.
              if(proxyOverlap(startDateCal,endDateCal,existingStartDate,existingEndDate)){
                  errorCondition = true;
                  // Each overlapping rule appends its assignee and a delimiter, so the same login
                  // can appear more than once; the trailing delimiter is cut after the loop.
                  multipleProxyUsers = multipleProxyUsers + pxyUserLogin +  DELIMITER;
              }
            }
        }
        if(errorCondition){
            // Cutting at the last delimiter turns userA,userB, into userA,userB.
            errorData = multipleProxyUsers.substring(0, multipleProxyUsers.lastIndexOf(DELIMITER));
        }
    } finally{
            destroyWorkflowContext();
      }
    return errorData;
  }

    /**
     * A request with no start, ending on day 3, against an existing rule from day 5 with no end:
     * the first clause is true, but day 5 <= day 3 is false, so there is no overlap.
     */
    private boolean proxyOverlap(Calendar startDate,Calendar endDate,Calendar existingStartDate,Calendar existingEndDate){
        
        // Bounds are inclusive, so periods that share only an endpoint instant count as
        // overlapping. A null date is an open bound, so each period reaches at least to the other's start.
        return (startDate == null || existingEndDate == null || startDate.compareTo(existingEndDate) <= 0)
                    && (existingStartDate == null || endDate == null || existingStartDate.compareTo(endDate) <= 0);
    
        }
    
    private boolean isBetween(Calendar toCheck,Calendar startDate,Calendar endDate){
        
        return ((toCheck.compareTo(startDate)>=0) && (toCheck.compareTo(endDate) <= 0));
    
    }

    /**
     * Uses Calendar.getInstance, so the result is in the default time zone and locale; the Date
     * must be non-null.
     */
    private Calendar getDateInCalendarFromDate(Date strDate){
        Calendar tDateCal = null;
        tDateCal = Calendar.getInstance();
        tDateCal.setTime(strDate);
        return tDateCal;
    
    }
}
