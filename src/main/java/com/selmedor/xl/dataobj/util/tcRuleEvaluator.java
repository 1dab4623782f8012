/*
 * Picks which stored rules hold for a user, organization, request, task or form, by evaluating
 * each candidate rule against database data. The public finders load candidate rule keys in
 * priority order, fill instance fields with context keys (request, object, organization, task,
 * process, users, instance) and call the private isRule. That isRule reads the rule's elements,
 * builds one query per element from its attribute source and these fields, and combines the
 * results with the rule's AND or OR operator. clearVars resets most context after a finder ends.
 * The form-based isRule keeps its context for the evaluator's lifetime, and calls on one instance
 * share all these fields.
 */
package com.selmedor.xl.dataobj.util;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.cache.CacheUtil;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.Vector;

public class tcRuleEvaluator
{
	//holds all logging info.
	private static Logger logger = Logger.getLogger("Xellerate.Adapters");
	/**
	 * Gate for dbg output; it starts false and nothing in this class assigns it, so dbg writes
	 * only if this value is changed.
	 */
	private static boolean debug = false;
//database connection variable
    private tcDataProvider ioDb;
//holds the value of the all the sqlkeys of the objects used in the rule
    private String isSqlReqKey = ""; // (request key)
    /**
     * Requested action as read from req.req_obj_action; private isRule fetches it lazily when a
     * request key is known but this is empty, and any known value other than Add makes form-data
     * elements false.
     */
    private String isReqAction="";
    private String isSqlObjKey = ""; // (object key)
    private String isSqlActKey = ""; // (organization key)
    private String isSqlMilKey = ""; // (task key)
    private String isSqlPkgKey = ""; // proc Key
    private String isSqlTargetUsrKey = ""; // (target user on which the request is acted upon)
    private String isSqlRequestorUsrKey = ""; // (user that created the request)
    /**
     * This key and isSqlOrcKey below are not reset by clearVars, so they keep values from earlier
     * calls until a method assigns them again.
     */
    private String isSqlObiKey = ""; // (object instance key)
    private String isSqlOrcKey = ""; // (approval/provisioning key), may by used for form type rules
    /**
     * Running result of the most recent private isRule call; it is written while elements are
     * folded, including by nested child-rule calls, and reset to false by clearVars.
     */
    private boolean ibRuleValue=false;
    /**
     * Set once the form-based isRule has built its context; nothing here clears it, so later
     * form-based calls on the same instance reuse the keys from the first call.
     */
    private boolean ibContextSet=false;  

//constructor : sets the data provider
    public tcRuleEvaluator(tcDataProvider poDataProvider)
    {
        ioDb = poDataProvider;
    }

//method to find which rule from among a set of rules for xlUser related password policy is true
//signature has to change if the definition of xlUser is changed
   public String[] findPasswordPolicyRules(String psSqlUsrKey)
   {
      logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcRuleEvaluator/findPasswordPolicyRules"));
      try
      {
          tcDataSet moRpwDs = new tcDataSet();
          // Loads every rule key linked through rpw to the obj row with the fixed name, lowest
          // rpw_priority first, so the returned array keeps that priority order.
          moRpwDs.setQuery(ioDb,"select rpw.rul_key from rpw rpw, obj obj where rpw.obj_key=obj.obj_key "+
          "and obj.obj_name='Xellerate User' order by rpw.rpw_priority");
          moRpwDs.executeQuery();
          int mnRuleCnt = moRpwDs.getRowCount();
          // No candidate rules returns null at once, before the exit log and the final clearVars.
          if (mnRuleCnt==0)
              return null;
          //target user is the user itself
          Vector mvRulKeys = new Vector();
          for (int mnRow=0;mnRow<mnRuleCnt;mnRow++)
          {
          		// Set again on each pass because a match calls clearVars, which empties the target
          		// user; without this, rules after the first match would be evaluated with no
          		// target user.
          		isSqlTargetUsrKey = psSqlUsrKey;
              	moRpwDs.goToRow(mnRow);
              	// Every candidate is tested, not just until the first hit; e.g. candidates 5, 9
              	// and 12 with 5 and 12 true give ["5", "12"].
              	if (isRule(moRpwDs.getSqlText("rul_key")))
              	{
                	mvRulKeys.add(moRpwDs.getSqlText("rul_key"));
                	clearVars();
              	}
          }
         
          // No rule holding returns null rather than an empty array, so callers must check for
          // null.
          if (mvRulKeys.size() == 0)
          	  return null;
          
          int mnRulCnt = mvRulKeys.size();
          
          String [] masRulKeys = new String[mnRulCnt];
          for(int mnIndex = 0; mnIndex < mnRulCnt; mnIndex++)
          		masRulKeys[mnIndex] = (String)mvRulKeys.get(mnIndex);

          return masRulKeys;
      }
      catch (Exception poException)
      {
          // Any failure, including one from the query, is logged and the method ends with null.
          logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRuleEvaluator/findPasswordPolicyRules", poException.getMessage()), poException);
      }
      clearVars();
      logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcRuleEvaluator/findPasswordPolicyRules"));
      return null;
  }  

//method to find which rule from among a set of rules for a related password policy is true
   public String findPasswordPolicyRule(String psSqlUsrKey, String psSqlObjKey)
   {
      logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcRuleEvaluator/findPasswordPolicyRule"));
      try
      {
          tcDataSet moRpwDs = new tcDataSet();
          // psSqlObjKey is spliced in as literal SQL text; candidates come back in rpw_priority
          // order.
          moRpwDs.setQuery(ioDb,"select rpw.rul_key from rpw rpw where rpw.obj_key="+
                      psSqlObjKey+" order by rpw.rpw_priority");
          moRpwDs.executeQuery();
          int mnRuleCnt = moRpwDs.getRowCount();
          if (mnRuleCnt==0)
              return null;
          //target user is the user itself
          for (int mnRow=0;mnRow<mnRuleCnt;mnRow++)
          {
          		isSqlTargetUsrKey = psSqlUsrKey;
              	moRpwDs.goToRow(mnRow);
              	// Unlike findPasswordPolicyRules, the first true rule wins and later candidates
              	// are not evaluated.
              	if (isRule(moRpwDs.getSqlText("rul_key")))
              	{
                	clearVars();
                	return moRpwDs.getSqlText("rul_key");
              	}
          }
      }
      catch (Exception poException)
      {
          logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRuleEvaluator/findPasswordPolicyRule", poException.getMessage()), poException);
      }
      // Reached when no rule holds or after an error; the result is null in both cases.
      clearVars();
      logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcRuleEvaluator/findPasswordPolicyRule"));
      return null;
  }

  //method to find which rules from among a set of rules for a user group relationship are true
   public String[] findGroupMembershipRules(String psSqlUsrKey)
   {
      logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcRuleEvaluator/findGroupMembershipRules"));
      try
      {
          tcDataSet moRgpDs = new tcDataSet();
          // Takes every rgp rule with no filter and no ordering, so each one is evaluated for the
          // given user.
          moRgpDs.setQuery(ioDb,"select rgp.rul_key from rgp rgp");
          moRgpDs.executeQuery();
          int mnRuleCnt = moRgpDs.getRowCount();

          if (mnRuleCnt==0)
              return null;
          //target user is the user itself
          Vector mvRulKeys = new Vector();
          for (int mnRow=0;mnRow<mnRuleCnt;mnRow++)
          {
          		// Reset on each pass for the same reason as in findPasswordPolicyRules: a match
          		// clears the target user through clearVars.
          		isSqlTargetUsrKey = psSqlUsrKey;
              	moRgpDs.goToRow(mnRow);
              	if (isRule(moRgpDs.getSqlText("rul_key")))
              	{
                	mvRulKeys.add(moRgpDs.getSqlText("rul_key"));
                	clearVars();
              	}
          }
         
          // Null, not an empty array, when no rule holds.
          if (mvRulKeys.size() == 0)
          	  return null;
          
          int mnRulCnt = mvRulKeys.size();
          
          String [] masRulKeys = new String[mnRulCnt];
          for(int mnIndex = 0; mnIndex < mnRulCnt; mnIndex++)
          		masRulKeys[mnIndex] = (String)mvRulKeys.get(mnIndex);

          return masRulKeys;
      }
      catch (Exception poException)
      {
          logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRuleEvaluator/findGroupMembershipRules", poException.getMessage()), poException);
      }
      clearVars();
      logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcRuleEvaluator/findGroupMembershipRules"));
      return null;
  }
    
//method to find which rule from among a set of rules for Approval process is true
    public String findApprovalProcessDeterminationRule(String psReqKey)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcRuleEvaluator/findApprovalProcessDeterminationRule"));
        // Stored first so the request-based query builders can use the request key while rules are
        // evaluated.
        isSqlReqKey=psReqKey;
        try
        {
            // Reads the requested action and the creator of the history row whose status is
            // 'Request Received'; only the dataset's current row is used.
            String query = "select req.req_obj_action,rqh.rqh_createby "+
            		" from req req, rqh rqh where rqh.req_key=req.req_key " +
            		" and rqh.rqh_status='Request Received' and req.req_key="+psReqKey;
    		tcDataSet moReqDs = new tcDataSet();
    		moReqDs.setQuery(ioDb,query);
    		moReqDs.executeQuery();
    		isReqAction = moReqDs.getString("req_obj_action");
            isSqlRequestorUsrKey=moReqDs.getString("rqh_createby");

            // Approval rules (rop_type 'A') for the object named 'Request', in rop_priority order;
            // the query text is also the cache key in the RuleDefinition cache, so repeated calls
            // reuse one dataset.
            query = "select rop.rul_key,obj.obj_key from rop rop,"+
            		" obj obj where rop.obj_key=obj.obj_key" +
            		" and obj.obj_name='Request'" +
            		" and rop.rop_type='A' order by rop.rop_priority";
    		tcDataSet moRopDs = CacheUtil.getSetCachedQuery(ioDb, query, query, "RuleDefinition");
            int mnRuleCnt = moRopDs.getRowCount();

            // No rules gives "" rather than null, unlike the password and group finders.
            if (mnRuleCnt==0)
                return "";

            // The object key is read once, from the row the dataset is on before the loop, and is
            // shared by every rule evaluated below.
            isSqlObjKey = moRopDs.getSqlText("obj_key");
            for (int mnRow=0;mnRow<mnRuleCnt;mnRow++)
            {
                moRopDs.goToRow(mnRow);
                // The first rule in priority order that holds is returned; context is cleared
                // first so the next call starts empty.
                if (isRule(moRopDs.getSqlText("rul_key")))
                {
                    clearVars();
                    return moRopDs.getSqlText("rul_key");
                }
            }
        }
        catch (Exception poException)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRuleEvaluator/findApprovalProcessDeterminationRule", poException.getMessage()), poException);
        }
        clearVars();
    	logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcRuleEvaluator/findApprovalProcessDeterminationRule"));    	
    	// Reached when no rule holds or after any error.
    	return "";
    }

//method to find which rule from among a set of rules for Approval process is true
    public String findApprovalProcessDeterminationRule
    (String psReqKey,String psObiKey,String psReqAction)
    {
    	logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcRuleEvaluator/findApprovalProcessDeterminationRule"));
        // The caller supplies the action, so private isRule does not look it up again from req.
        isSqlReqKey=psReqKey;
        isReqAction=psReqAction;
        isSqlObiKey = psObiKey;
        try
        {
            //The following query will find the object for which the request is created
    		tcDataSet moRopDs = new tcDataSet();
            // Approval rules for the object behind the given instance, in rop_priority order;
            // psObiKey is spliced in as SQL text.
            moRopDs.setQuery(ioDb,"select rop.rul_key,obi.obj_key from rop rop,"+				" obi obi where rop.obj_key=obi.obj_key and obi.obi_key="+
                      psObiKey+" and rop.rop_type='A' order by rop.rop_priority");
            moRopDs.executeQuery();
            int mnRuleCnt = moRopDs.getRowCount();
            // No rule for that object returns "" before the requestor query runs.
            if (mnRuleCnt==0)
                return "";

            isSqlObjKey = moRopDs.getSqlText("obj_key");

            tcDataSet moReqDs = new tcDataSet();
        	moReqDs.setQuery(ioDb,"select rqh.rqh_createby " +
		       "from rqh rqh where rqh.rqh_status='Request Received' and rqh.req_key="+psReqKey);
	        moReqDs.executeQuery();

            // The requestor is the creator of this request's 'Request Received' history row.
            isSqlRequestorUsrKey = moReqDs.getString("rqh_createby");

            for (int mnRow=0;mnRow<mnRuleCnt;mnRow++)
            {
                moRopDs.goToRow(mnRow);
                if (isRule(moRopDs.getSqlText("rul_key")))
                {
                    clearVars();
                    return moRopDs.getSqlText("rul_key");
                }
            }
        }
        catch (Exception poException)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRuleEvaluator/findApprovalProcessDeterminationRule", poException.getMessage()), poException);
        }
        clearVars();
    	logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcRuleEvaluator/findApprovalProcessDeterminationRule"));    	
    	return "";
    }

//method to find which rule from among a set of rules for User Provisoning process is true
    public String findUserProvisioningProcessDeterminationRule(String psOiuKey)
    {
    	logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcRuleEvaluator/findUserProvisioningProcessDeterminationRule"));
        try
        {
            //process may be generated through form update even without a request
            //hence trying to extract the object and the request(if any)
    		tcDataSet moRopDs = new tcDataSet();
            // Provisioning rules (rop_type 'P') for the object of the instance that the oiu row
            // links to, together with the instance, target user, creator and the request behind
            // the instance, in rop_priority order.
            moRopDs.setQuery(ioDb,"select rop.rul_key,obi.obi_key,obi.obj_key, " +
					"oiu.usr_key,oiu.oiu_createby, obi.req_key from rop rop, oiu oiu," +
					"obi obi where oiu.obi_key=obi.obi_key " +
					" and obi.obj_key=rop.obj_key and oiu.oiu_key="+
					psOiuKey+" and rop.rop_type='P' "+
					" order by rop.rop_priority");
            moRopDs.executeQuery();
            int mnRuleCnt = moRopDs.getRowCount();
            // Placeholder; replaced below by whichever of the two datasets is used for the loop.
            tcDataSet moDs = new tcDataSet();

            if (mnRuleCnt==0)
            {
                //look the rules up again without the request data
        		tcDataSet moObjDs = new tcDataSet();
                // Same joins and filters as the first query but without obi.req_key, so
                // isSqlReqKey is not set in this branch.
                moObjDs.setQuery(ioDb,"select rop.rul_key,obi.obi_key,obi.obj_key,"+
							   " oiu.usr_key, oiu.oiu_createby from rop rop, oiu oiu," +
							   "obi obi where oiu.obi_key=obi.obi_key " +
							   " and oiu.oiu_key="+psOiuKey+" and rop.rop_type='P' "+
							   " and rop.obj_key=obi.obj_key order by rop.rop_priority");
                moObjDs.executeQuery();
                mnRuleCnt = moObjDs.getRowCount();
                if (mnRuleCnt==0)
                {
                	moDs = null;
                    return "";
                }
                moDs = moObjDs;
                // The requestor is the creator of the oiu row.
                isSqlRequestorUsrKey = moObjDs.getString("oiu_createby");
                isSqlObiKey = moObjDs.getSqlText("obi_key");
            }
            else
            {
                moDs = moRopDs;
                // Only this branch records the request behind the instance.
                isSqlReqKey = moRopDs.getSqlText("req_key");
                isSqlRequestorUsrKey = moRopDs.getString("oiu_createby");
                isSqlObiKey = moRopDs.getSqlText("obi_key");
            }

            // The object and target user come from the dataset's current row before the loop and
            // are then shared by every rule evaluated below.
            isSqlObjKey = moDs.getSqlText("obj_key");
            isSqlTargetUsrKey = moDs.getSqlText("usr_key");

            // The first true rule in priority order is returned; "" if none holds.
            for (int mnRow=0;mnRow<mnRuleCnt;mnRow++)
            {
                moDs.goToRow(mnRow);
                if (isRule(moDs.getSqlText("rul_key")))
                {
                    clearVars();
                    return moDs.getSqlText("rul_key");
                }
            }

        }
        catch (Exception poException)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRuleEvaluator/findUserProvisioningProcessDeterminationRule", poException.getMessage()), poException);
        }
        clearVars();
    	logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcRuleEvaluator/findUserProvisioningProcessDeterminationRule"));    	
        return "";
    }

 //method to find which rule from among a set of rules for Org Provisoning process is true 
 public String findOrgProvisioningProcessDeterminationRule(String psOioKey)
    {
    	logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcRuleEvaluator/findOrgProvisioningProcessDeterminationRule"));
        try
        {
            //process may be generated through form update even without a request
            //hence trying to extract the object and the request(if any)
  			tcDataSet moRopDs = new tcDataSet();
            // Same pattern as the user variant, keyed by oio_key; act_key gives the organization
            // that the process acts on.
            moRopDs.setQuery(ioDb,"select rop.rul_key,obi.obi_key,obi.obj_key,"+                     	"obi.req_key,oio.act_key, oio.oio_createby" +
					" from rop rop,oio oio,obi obi where oio.obi_key=obi.obi_key "+
					" and obi.obj_key=rop.obj_key and oio.oio_key="+                    
            		psOioKey+" and rop.rop_type='P' "+
					" order by rop.rop_priority");
            moRopDs.executeQuery();
            int mnRuleCnt = moRopDs.getRowCount();
            tcDataSet moDs = new tcDataSet();

            if (mnRuleCnt==0)
            {
                //look the rules up again without the request data
    			tcDataSet moObjDs = new tcDataSet();
                // Fallback without obi.req_key, as in the user variant.
                moObjDs.setQuery(ioDb,"select rop.rul_key,obi.obi_key,obi.obj_key, "+
                        "oio.act_key, oio.oio_createby from rop rop, oio oio,obi obi "+
						"where oio.obi_key=obi.obi_key and oio.oio_key="+psOioKey+" "+
						"and rop.rop_type='P'"+
						" and rop.obj_key=obi.obj_key order by rop.rop_priority");
                moObjDs.executeQuery();
                mnRuleCnt = moObjDs.getRowCount();
                if (mnRuleCnt==0)
                {
                    moDs = null;
                	return "";
                }
                moDs = moObjDs;
                // The requestor is the creator of the oio row.
                isSqlRequestorUsrKey = moObjDs.getString("oio_createby");
                isSqlObiKey = moObjDs.getSqlText("obi_key");
            }
            else
            {
                moDs = moRopDs;
                isSqlReqKey = moRopDs.getSqlText("req_key");
                isSqlRequestorUsrKey = moRopDs.getString("oio_createby");
                isSqlObiKey = moRopDs.getSqlText("obi_key");
            }

            isSqlObjKey = moDs.getSqlText("obj_key");
            // The organization key feeds getOrgInfoQuery for Request Target Information elements;
            // no target user is set here, so User Profile Data elements fall back to the
            // requestor.
            isSqlActKey = moDs.getSqlText("act_key");

            for (int mnRow=0;mnRow<mnRuleCnt;mnRow++)
            {
                moDs.goToRow(mnRow);
                if (isRule(moDs.getSqlText("rul_key")))
                {
                    clearVars();
                    return moDs.getSqlText("rul_key");
                }
            }
        }
        catch (Exception poException)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRuleEvaluator/findOrgProvisioningProcessDeterminationRule", poException.getMessage()), poException);
        }
        clearVars();
    	logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcRuleEvaluator/findOrgProvisioningProcessDeterminationRule"));    	        
        return "";
    }

//method to find which rule from among a set of rules for Task Assignment process is true
  public String findTaskAssignmentRule(String psSqlRequestorUsrKey, String psSqlMilKey,
                                       String psSqlOrcKey, String psSqlObiKey)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcRuleEvaluator/findTaskAssignmentRule"));
        // Set before the try so getFormInfoQuery can use them; clearVars does not reset these two
        // keys.
        isSqlOrcKey = psSqlOrcKey;
        isSqlObiKey = psSqlObiKey;
        
        try
        {
            isSqlRequestorUsrKey=psSqlRequestorUsrKey;

            // Bound parameters; Long.parseLong throws NumberFormatException for a null or
            // non-numeric task or orc key, and the catch turns that into "".
            PreparedStatementUtil prepUtil = new PreparedStatementUtil();
            // Pairs every rml rule of the task with the orc row of the given key, so the orc
            // columns repeat on every row while rul_key follows rml_priority.
            String rmlQuery = "select rml.rul_key,orc.orc_key, rml.mil_key, orc.act_key, orc.usr_key, "+
                              "orc.pkg_key,orc.orc_target,rml.rml_priority "+
                              "from rml rml, orc orc where rml.mil_key=? "+
                              " and orc.orc_key=? order by rml.rml_priority";
            prepUtil.setStatement(ioDb, rmlQuery);
            prepUtil.setLong(1, Long.parseLong(psSqlMilKey));
            prepUtil.setLong(2, Long.parseLong(psSqlOrcKey));
            prepUtil.execute();

            tcDataSet moRmlDs = prepUtil.getDataSet();
            int mnRuleCnt = moRmlDs.getRowCount();

			dbg("xxxrowcount " + moRmlDs.getRowCount());

            // No rules for this task returns "" at once.
            if (mnRuleCnt==0)
            {
            	dbg("XXXXXXXXXXXX  usr " + psSqlRequestorUsrKey + " mil " + psSqlMilKey + " orc " + psSqlOrcKey);
                return "";
            }
   			dbg("xxxrowcounttt " + moRmlDs.getRowCount());                
            
            // Context is built once from row 0; the loop below only moves rows to read rul_key.
            moRmlDs.goToRow(0);

            // setReqData throws for targets other than 0 to 3, which ends this method with "".
            setReqData(psSqlOrcKey, psSqlObiKey, moRmlDs.getInt("orc_target"));
            // When setReqData found no object, it is derived from the task through
            // getObjFromMilKey.
            if (isSqlObjKey.equals("")) {
                isSqlObjKey = getObjFromMilKey(psSqlMilKey);
			}                

			dbg("target = " + moRmlDs.getString("orc_target") );            
            // Only a user target (0) sets the target user; for any other target the key stays
            // empty, which makes Task Assignment target elements use getOrgInfoQuery.
            if ( !moRmlDs.isNull("orc_target") && moRmlDs.getInt("orc_target") == 0) {
            	dbg("user target");
                isSqlTargetUsrKey = moRmlDs.getString("usr_key");
            	dbg("user target key = " + isSqlTargetUsrKey);
            }
            
            // Organization, task and process keys used by getOrgInfoQuery, getTaskInfoQuery and
            // getProcInfoQuery.
            isSqlActKey=moRmlDs.getString("act_key");
            isSqlMilKey=moRmlDs.getString("mil_key");
            isSqlPkgKey=moRmlDs.getString("pkg_key");

            for (int mnRow=0;mnRow<mnRuleCnt;mnRow++)
            {
                moRmlDs.goToRow(mnRow);
                if (isRule(moRmlDs.getString("rul_key")))
                {
                    clearVars();
                    return moRmlDs.getString("rul_key");
                }
            }
        }
        catch (Exception poException)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRuleEvaluator/findTaskAssignmentRule", poException.getMessage()), poException);
        }
        clearVars();
    	logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcRuleEvaluator/findTaskAssignmentRule"));    	            
		return "";
    }

//method to evaluate rule under default target context - context from requester user
    public boolean isRule(String psSqlRulKey, String psRequestorUserKey)
    {
    	logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcRuleEvaluator/isRule"));
        try
        {

            tcDataSet moReqDs = new tcDataSet();
            // Requests created by the requestor, joined with that user for their organization;
            // only the dataset's current row is used, so with several requests one of them
            // supplies the request and object keys.
            moReqDs.setQuery(ioDb,"select rqo.req_key, rqo.obj_key,usr.act_key"+
			    " from rqo rqo, usr usr where rqo.rqo_createby=usr.usr_key " +
			    "and rqo.rqo_createby="+psRequestorUserKey);
			moReqDs.executeQuery();
		    // With no request row these keys keep whatever earlier calls left in them.
		    if ( !moReqDs.isEmpty() ) {
                isSqlReqKey = moReqDs.getSqlText("req_key");
                isSqlObjKey = moReqDs.getSqlText("obj_key");
                isSqlActKey = moReqDs.getSqlText("act_key");
            }
            isSqlRequestorUsrKey=psRequestorUserKey;
            dbg("user requestor key = "+isSqlTargetUsrKey);
            // Context is cleared after evaluation so the next call starts fresh; the result is
            // returned unchanged.
            boolean ibIsRuleTrue = isRule(psSqlRulKey);
            clearVars();
            return ibIsRuleTrue;
      }
      catch (Exception poException)
      {
		    logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRuleEvaluator/isRule", poException.getMessage()), poException);
            // On error the context is cleared too and the rule counts as false.
            clearVars();
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcRuleEvaluator/isRule"));
            return false;
      }
    }

//method to evaluate rule from form; used for form with Add request (eg: xlUser info)
//form type 3: the instance key is an orc key, form type 4: the instance key is an obi key
    public boolean isRule(String psSqlRulKey, String psInstanceKey, int mnFormType, String psSdkKey)
    {

        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcRuleEvaluator/isRule"));
        String msSqlOrcKey="";
        // -1 means no target is known; setReqData rejects it with an exception, so e.g. a type 3
        // orc row with a null orc_target makes this method return false.
        int mnOrcTarget = -1;

  		tcDataSet moOrcDs = new tcDataSet();
       	try
       	{
        	// Context is built only on the first call per instance; later calls go straight to
        	// evaluation with the stored keys, whatever instance key they pass.
        	if (!ibContextSet) {

		        // Form type 3: the instance key is an orc key and that orc row is read directly.
		        if (mnFormType==3) {
					msSqlOrcKey = psInstanceKey;
					moOrcDs.setQuery(ioDb,"select " +
							"orc_target,usr_key,act_key,pkg_key,orc_createby " +
							"from orc where orc_key=" +
							msSqlOrcKey);
					moOrcDs.executeQuery();
				}
			else if (mnFormType==4) {
					// Form type 4: the instance key is an obi key, the orc row is found through
					// obi.orc_key, and its orc_key becomes msSqlOrcKey.
					moOrcDs.setQuery(ioDb,
							"select orc.orc_key," +
							"orc.orc_target,orc.usr_key,orc.act_key, " +
							"orc.orc_createby,orc.pkg_key from obi obi,orc orc " +
							"where orc.orc_key=obi.orc_key and obi.obi_key="+psInstanceKey);
					moOrcDs.executeQuery();
					msSqlOrcKey = moOrcDs.getSqlText("orc_key");
				}

		        isSqlRequestorUsrKey = moOrcDs.getSqlText("orc_createby");
		        dbg("Form type: " + mnFormType);
		        dbg("orc_key: " + msSqlOrcKey);
				// A type 4 instance without an orc row falls back to the request record for the
				// instance, giving request and object keys but no target.
				if (mnFormType==4 && moOrcDs.isEmpty()) {
		            tcDataSet moReqDs = new tcDataSet();
		            moReqDs.setQuery(ioDb,"select rqo.req_key, rqo.obj_key from rqo rqo" +
						" where rqo.obi_key="+psInstanceKey);
					moReqDs.executeQuery();
			        if ( !moReqDs.isEmpty() ) {
		                isSqlReqKey = moReqDs.getSqlText("req_key");
		                isSqlObjKey = moReqDs.getSqlText("obj_key");
		            }
		        }
				else if (mnFormType != 5) {
					// Type 5 skips this step; the other types read orc_target, keep -1 when it is
					// null, and resolve request data through the orc-key variant of setReqData.
					if (!moOrcDs.isNull("orc_target"))
						mnOrcTarget = moOrcDs.getInt("orc_target");

					setReqData(msSqlOrcKey,mnOrcTarget);
				}

				// Object still unknown: type 4 finds the object whose obj.sdk_key is the form, the
				// other types go through the process that uses the form via tos.
				if (isSqlObjKey.equals("") && mnFormType != 5)
				{
					tcDataSet moObjDs = new tcDataSet();

					if (mnFormType==4) {
		            	moObjDs.setQuery(ioDb,"select obj_key from obj where sdk_key=" + psSdkKey);
					}
					else {
			            moObjDs.setQuery(ioDb,"select pkg.obj_key " +
		    	            	"from pkg pkg,tos tos where " +
		        	        	"pkg.pkg_key=tos.pkg_key and tos.sdk_key=" +
		            	    	psSdkKey);
					}
		            moObjDs.executeQuery();
			        if ( !moObjDs.isEmpty() )
	    		        isSqlObjKey = moObjDs.getSqlText("obj_key");
				}
	            
    	        dbg("target = " + mnOrcTarget);
		        // Only a user target sets the target user; otherwise User Profile Data elements
		        // fall back to the requestor.
		        if (mnOrcTarget == 0) {
		            isSqlTargetUsrKey = moOrcDs.getSqlText("usr_key");
    		        dbg("user target key = " + isSqlTargetUsrKey);
		        }
			    // Organization and process keys are read only when an orc row was identified.
			    if (!msSqlOrcKey.equals("") ) {
			        isSqlActKey = moOrcDs.getSqlText("act_key");
 			        isSqlPkgKey = moOrcDs.getSqlText("pkg_key");
				}
	            ibContextSet = true;
        	}

            // No clearVars here, so the context stays for later calls on this instance.
            return isRule(psSqlRulKey);
      }
      catch (Exception poException)
      {
		    logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRuleEvaluator/isRule", poException.getMessage()), poException);
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcRuleEvaluator/isRule"));
            return false;
      }
    }

//private helper to check if a set of conditions in a rule are true, given the rulkey
    private boolean isRule(String psSqlRuleKey)
    {
      logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcRuleEvaluator/isRule"));
      try
      {
		    // Loads the rule's elements in rue_sequence order, each row also carrying the rule's
		    // operator, type, subtype and name; the query text is the cache key in RuleDefinition.
		    String query = "select rue.rue_child_rul_key,rue.rue_attribute, " +
						        "rue.rue_operation, rue.rue_value, " +
				   			  "rue.rue_attribute_source, rue.rue_attribute_source_sdk_key,rul.rul_operator," +
				      		"rul.rul_type, rul.rul_subtype,rul.rul_name from rue rue,rul rul where rue.rul_key="+
						    psSqlRuleKey+" and rul.rul_key=rue.rul_key"+" order by rue.rue_sequence";

			tcDataSet moRulRueDs = CacheUtil.getSetCachedQuery(ioDb, query, query, "RuleDefinition");
		    int mnRueCnt = moRulRueDs.getRowCount();

			// A rule with no elements holds only when its name is Default in any case; e.g. one
			// named "default" returns true, one named "Empty" returns false.
			if (mnRueCnt == 0)
			{
				// A rule without elements is true only if it is the Default rule
				String rulQuery = "select rul.rul_name from rul rul where rul.rul_key=" + psSqlRuleKey;
				tcDataSet moRulDs = CacheUtil.getSetCachedQuery(ioDb, rulQuery, rulQuery, "RuleDefinition");
				
				if (moRulDs.getString("rul_name").equalsIgnoreCase("Default")) {
					return true;
				} // End if
				else {
					return false;
				} // End else
			} // End if.

		    // Read from the first row; every row repeats it because all rows join the same rul
		    // row.
		    String msRuleOp = moRulRueDs.getString("rul_operator");
		    boolean mbElementValue=false;

			// Each row in the dataset represents an element of the rule.
			// Loop thru the rows getting the information for each element.
		    for (int mnRow=0;mnRow<mnRueCnt;mnRow++)
		    {
		  		moRulRueDs.goToRow(mnRow);

				// If rue.rue_child_rul_key is not null the element being eval'ed
				// is a rule - get the child rule's key value. Simply call isRule(key)
				// to eval the child rule.  Just like the rule in rul.rul_key, this
				// rule could have multiple elements that need eval'ing so the value
				// of isRule is stored in the variable mbElementValue.
				//
				// Otherwise the element's attribute is read from its data source
				// and compared with the element's value.
		  	if ( moRulRueDs.isNull("rue_child_rul_key") ||
					   moRulRueDs.getString("rue_child_rul_key").equals("") ) {
					// Leaf element: its attribute names a column, and the value to compare is
					// fetched by a query chosen from the attribute source.
					String msColName = moRulRueDs.getString("rue_attribute");
	                String msSdkName="";
	                boolean mbNoObjData = false;
		            // A form source (sdk key) means the element reads object form data.
		            if ( !moRulRueDs.isNull("rue_attribute_source_sdk_key") ) {
	                	// The request is known but its action is not, so the action is fetched
	                	// from req.
	                	if ( isSqlReqKey != null && !isSqlReqKey.equals("") &&
								(isReqAction == null || isReqAction.equals("")))
	    		            {
    	    	        		tcDataSet moReqDS = new tcDataSet();
        	    	    		moReqDS.setQuery(ioDb,"select req_obj_action from req req " +
                	    			"where req_key = " + isSqlReqKey);
                        		moReqDS.executeQuery();
                        		isReqAction = moReqDS.getString("req_obj_action");

	    		            }
	    	    	        // Form data is only compared for Add requests; any other known action
	    	    	        // makes the element false without running its query, while an unknown
	    	    	        // action lets it go ahead.
	    	    	        if (isReqAction != null && !isReqAction.equals("")
	        	    	    	&& !isReqAction.equalsIgnoreCase("Add"))
	    	        	    {
	    	    	        	logger.info("Rule Element evaluates to false, since it requires object data, and this has none as the request is not of type 'Add'");
	                            mbNoObjData = true;
	    	    	        }
                                        
	                    tcDataSet moSdkDs = new tcDataSet();
	                    // Resolves the form's sdk name, which getFormInfoQuery uses as a table
	                    // name.
	                    moSdkDs.setQuery(ioDb,"select sdk_key,sdk_name from sdk where sdk_key="
	                            +moRulRueDs.getString("rue_attribute_source_sdk_key"));
	                    moSdkDs.executeQuery();
	                    msSdkName = moSdkDs.getString("sdk_name");
	                    dbg("isRule() - SDK name: " + msSdkName);
	                }
				    dbg("isRule() - Column name: " + msColName);
			        // The table is the column prefix before the first underscore, e.g. usr_login
			        // gives usr; a column with no underscore makes substring throw, and the whole
			        // rule evaluates false through the catch.
			        String msTableName = msColName.substring(0,msColName.indexOf("_"));
					String msAttrSrc = moRulRueDs.getString("rue_attribute_source");
					String msRuleType = moRulRueDs.getString("rul_type");
					String msRuleSubType = moRulRueDs.getString("rul_subtype");

					// Columns whose prefix is not their source table are remapped: req_createby,
					// manager_full_name and mil_default_assignee to usr, parent_key to act,
					// obj_key under Process Information to pkg.
					if ( msColName.equalsIgnoreCase("req_createby") ||
	            	     msColName.equalsIgnoreCase("manager_full_name") ||
			             msColName.equalsIgnoreCase("mil_default_assignee") )
						msTableName = "usr";
	                else if (msColName.equalsIgnoreCase("parent_key"))
	                	msTableName = "act";
	                else if (msColName.equalsIgnoreCase("obj_key") &&
							  msAttrSrc.equals("Process Information"))
	                	msTableName = "pkg";

	                String msQuery = "";
				    dbg("isRule() - Table name: " + msTableName);
					dbg("isRule() - Attribute Source: " + msAttrSrc);
					dbg("isRule() - Rule Type : " + msRuleType);
					dbg("isRule() - Rule subtype : " + msRuleSubType);
					
			    	tcDataSet moDs = new tcDataSet();

					//If the attribute is from target user profile
					if (msAttrSrc.equals("User Profile Data") ||
						 (msAttrSrc.equals("Request Target Information") &&
						  msRuleSubType.equals("User Provisioning")) ) {
						// Falls back to the requestor when no target user was set; this writes the
						// field, so later elements of the same evaluation also see the requestor
						// as target.
						if ( isSqlTargetUsrKey.equals("") )
							isSqlTargetUsrKey = isSqlRequestorUsrKey;
			    		msQuery = getUserProfileQuery(msTableName,msColName);
					}
					//if from requestor user profile
					else if (msAttrSrc.equals("Requester Information") )
			    		msQuery = getReqUserProfileQuery(msTableName,msColName);
					//if from request
					else if (msAttrSrc.equals("Request Information") )
			  			msQuery = getRequestInfoQuery(msTableName,msColName);
					//from object Information
					else if (msAttrSrc.equals("Object Information") )
	                    msQuery = getObjectInfoQuery(msTableName,msColName);
	                //from task information
					else if (msAttrSrc.equals("Task Information") )
	                    msQuery = getTaskInfoQuery(msTableName,msColName);
	                //from process information
					else if (msAttrSrc.equals("Process Information") )
	                    msQuery = getProcInfoQuery(msTableName,msColName);
	                //from Request details
					else if (msAttrSrc.equals("Request Details") )
			  			msQuery = getRequestDetailsQuery(msTableName,msColName);
	                //from object dataform
					else if (msAttrSrc.equals("Object Data Information") ||
	                		 msAttrSrc.equals("Process Data Information") )
			  			msQuery = getFormInfoQuery(msSdkName,msColName);
					//if the target is an organization
					else if (msAttrSrc.equals("Request Target Information") &&
							  msRuleSubType.equals("Organization Provisioning") )
			    		msQuery = getOrgInfoQuery(msTableName,msColName);
					//for task assignment, target can be organization or user
					else if (msAttrSrc.equals("Request Target Information") &&
							  msRuleType.equals("Task Assignment") ) {
						// An empty target user means the task targets an organization.
						if ( isSqlTargetUsrKey.equals("") )
			    			msQuery = getOrgInfoQuery(msTableName,msColName);
						else
			    			msQuery = getUserProfileQuery(msTableName,msColName);
					}


					dbg("isRule() - Query : " + msQuery);
			  		// Missing form data is checked before an empty query, and an empty query
			  		// throws, so an unknown attribute source makes the whole rule false rather
			  		// than just this element.
			  		if (mbNoObjData) {
			  			mbElementValue = false;
			  		}
			  		else if (msQuery.equals("")) {
						throw new Exception("Unable to determine the data source of "
			      				+ "the specified attribute.");
			  		}
			  		else {
					moDs.setQuery(ioDb,msQuery);
					moDs.executeQuery();
					// evalElement compares the rule value with each row returned for the element.
					mbElementValue = evalElement
					  (msColName,moRulRueDs.getInt("rue_operation"),moRulRueDs.getString("rue_value"),moDs);
			  		}
		    	}
		    	else {
					// Child rule: evaluated recursively and its result used as this element's
					// value.
					mbElementValue = isRule(moRulRueDs.getSqlText("rue_child_rul_key"));
	         	}

		    	// A value that decides the operator (false for AND, true for OR) or a
		    	// single-element rule returns at once; otherwise values are folded in. Example OR
		    	// with false, false, true: false seeds the result, false or false stays false, the
		    	// third element returns true at once.
		    	dbg("isRule() - Element Value(mbElementValue): " + mbElementValue);
				// Comapre or merge the mbElementValue with the mbRuleValue accordingly
				// If the conditon is true then break from the loop else
				// continue with the next element.
				if ( isShortCircut(mbElementValue, msRuleOp) ||
					 (mnRow == 0 && mnRueCnt == 1) ) {
			        dbg("isRule()::isShorCircuit - Element Value: " + mbElementValue);
					ibRuleValue=mbElementValue;
					return mbElementValue;
	            }
         		else {
					// The first element seeds the running value.
					if (mnRow == 0)
						ibRuleValue = mbElementValue;
					else {
				    	// Later elements are combined with AND or OR; any other operator makes the
				    	// running value false.
				    	if (msRuleOp.equals("AND"))
				  	        ibRuleValue = ibRuleValue && mbElementValue;
				    	else if (msRuleOp.equals("OR"))
				  	        ibRuleValue = ibRuleValue || mbElementValue;
					    else
				  	        ibRuleValue=false;
						// Once the running value decides the operator, later elements cannot
						// change it, so it returns early; e.g. under AND a false value stays
						// false.
						if ( isShortCircut(ibRuleValue, msRuleOp) )
						{
				      		dbg("isRule()::can the rule be short circuited - rule Value: " + ibRuleValue);
                     		return ibRuleValue;
						}
					}
         		}
		    }

		     dbg("isRule() before return - rule Value: " + ibRuleValue);
		     // Reached when no element decided the result, e.g. AND over true and true ends here
		     // with true.
		     return ibRuleValue;
		  }
          catch (Exception poException)
          {
    	        // Any failure, such as the unknown-source exception, makes the rule false.
    	        logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRuleEvaluator/isRule", poException.getMessage()), poException);
                logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcRuleEvaluator/isRule"));
                return false;
          }
    }

	// Returns true if the loop can be short circuited when processing 
	// rule elements.
	private boolean isShortCircut(boolean pbValue, String psRuleOp)
	{
            // Operators are compared case-sensitively, so "and" or "or" never short-circuit.
            if (psRuleOp.equals("AND") && !pbValue)
				return true;
			else if (psRuleOp.equals("OR") && pbValue)				
				return true;		
			
		return false;
	}


//evaluates a single element, with the attribute name, operation,value and dataset specified
    private boolean evalElement
    (String psColName,int pnOp,String psRuleValue,tcDataSet poDs)
    {
                logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcRuleEvaluator/evalElement"));
                // Names of 30 or more characters are cut to 29, e.g. a 35-character name keeps its
                // first 29; this matches the alias that getRequestDetailsQuery gives its column,
                // so the value is read under the cut name.
                if (psColName.length()>=30) {
                    psColName = psColName.substring(0,29);
                }
		// The default is what returns when the loop ends without a decision: false for equals (0),
		// true for not equals (1), false for anything else.
		boolean mbReturn;
		// For the equals operation (0) the default value is false.
		if ( pnOp == 0 )
			mbReturn = false;
		// For the not equals operation (1) the default value is true.
		else if ( pnOp == 1 )
			mbReturn = true;
		else
			mbReturn = false;
    
		try
		{
		    // manager_full_name always holds, before any data is looked at.
		    if (psColName.equalsIgnoreCase("manager_full_name"))
	    	{
	    		return true;
	    	}

		    // No rows make the element false for every operation, including not equals.
		    if ( poDs.isEmpty() )
		    	return false;

		    int mnRowCnt = poDs.getRowCount();
		    for (int i=0; i< mnRowCnt; i++)
		    {
				poDs.goToRow(i);
				String msDatabaseValue = poDs.getString(psColName);
			    dbg("evalElement() - DB value(initially) : " + msDatabaseValue);
				// Key columns are turned into names before comparison: organization keys into
				// act_name, cached under ACT_NAME plus the key; object keys into obj_name; user
				// keys into usr_login.
				if (psColName.equalsIgnoreCase("parent_key") ||
			      	psColName.equalsIgnoreCase("act_key") ) {
		            String msSqlActKey = poDs.getSqlText(psColName);
		            tcDataSet moActDs = CacheUtil.getSetCachedQuery(ioDb,
		            		"select act_name from act where act_key=" + msSqlActKey,
		            		"ACT_NAME." + msSqlActKey, "OrgnizationName");
		            // A key with no organization row makes the element false.
		            if (moActDs.isEmpty())
      	    			return false;
				msDatabaseValue = moActDs.getString("act_name");
				}
				else if (psColName.equalsIgnoreCase("obj_key")) {
		            String msSqlObjKey = poDs.getSqlText(psColName);
		            tcDataSet moObjDs = CacheUtil.getSetCachedQuery(ioDb,
		            		"select obj_name from obj where obj_key=" + msSqlObjKey,
		            		"select obj_name from obj where obj_key=" + msSqlObjKey,
		            		"ObjectDefinition");
					msDatabaseValue = moObjDs.getString("obj_name");
			   }
			   else if (psColName.equalsIgnoreCase("req_createby") ||
                        psColName.equalsIgnoreCase("mil_default_assignee") ||
                        psColName.equalsIgnoreCase("usr_manager_key")) {
					String msSqlUsrKey = poDs.getSqlText(psColName);
					tcDataSet moUsrDs = new tcDataSet();

					moUsrDs.setQuery(ioDb,
											"select usr_login from usr " +
											"where usr_key=" + msSqlUsrKey);
	                moUsrDs.executeQuery();
	                // A missing login compares as "", so only an empty rule value can match it.
	                if (moUsrDs.isNull("usr_login"))
	                    msDatabaseValue = "";
	                else
					msDatabaseValue = moUsrDs.getString("usr_login");
				}

				// Equals: the first row whose value matches the rule value, ignoring case, returns
				// true; e.g. rule value "sales" against rows "HR" and "Sales" returns true at the
				// second row, and no match falls through to false.
				if (pnOp == 0) {
			    	if (psRuleValue.equalsIgnoreCase(msDatabaseValue)) {
		       			mbReturn = psRuleValue.equalsIgnoreCase(msDatabaseValue);
		       			return mbReturn;
		    		}
				}
				else if (pnOp == 1) {
			    	// Not equals: any matching row returns false, and the result is true only when
			    	// no row matches; the same example returns false.
			    	if (psRuleValue.equalsIgnoreCase(msDatabaseValue)) {
		       			mbReturn = !psRuleValue.equalsIgnoreCase(msDatabaseValue);
		   	    			return mbReturn;
		   		 	}
				}
				else {
		   				// Other operations return false at the first row.
		   				mbReturn = false;
		   				return mbReturn;
				}
		    }
		}
	   catch (Exception poException)
	   {
		   logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRuleEvaluator/evalElement", poException.getMessage()), poException);
		   return false;
	   }
       logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcRuleEvaluator/evalElement"));
       return mbReturn;
    }

//helperfunction for forming query when the attribute source is user profile (either target or requestor)
    private String getUserProfileQuery(String psTableName,String psColName)
    {    
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcRuleEvaluator/getUserProfileQuery"));
        // Queries the target user (isSqlTargetUsrKey); usr and act columns are both read from the
        // usr row, e.g. act_key selects the user's organization key, which evalElement turns into
        // a name. Any other table gives "", which private isRule turns into an exception.
        String msQuery = "";
	    // Selects the target user's own name columns, only for an Active user; evalElement returns
	    // true for this column without reading them.
	    if (psColName.equalsIgnoreCase("manager_full_name"))
	        msQuery = "select usr_first_name,usr_middle_name, usr_last_name "+
	        		  "from usr usr where usr.usr_status='Active' and "+
	                  "usr.usr_key="+isSqlTargetUsrKey;
	    else if (psTableName.equalsIgnoreCase("usr") ||
				 	  psTableName.equalsIgnoreCase("act") )
		    msQuery = "select "+ psColName +" from usr usr where "+
					    "usr.usr_status!='Deleted'"+
					    " and usr.usr_key="+isSqlTargetUsrKey;
	    else if (psTableName.equalsIgnoreCase("ugp"))
	        msQuery = "select "+psColName+ " "+
						 	  "from ugp ugp,usg usg,usr usr"+
						 	  " where ugp.ugp_key=usg.ugp_key and "+
					     "usr.usr_key=usg.usr_key "+
						 	  "and usr.usr_status!='Deleted'"+
						 	  " and usr.usr_key="+isSqlTargetUsrKey;
    	else
        	msQuery = "";
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcRuleEvaluator/getUserProfileQuery"));
        return msQuery;
    }

 //helperfunction for forming query when the attribute source is requestor user profile
    private String getReqUserProfileQuery(String psTableName,String psColName)
    {    
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcRuleEvaluator/getReqUserProfileQuery"));
        String msQuery="";
    
    	// Without a request the requestor's own usr row is read; with one, the requestor is the
    	// request's creator (req.req_createby) whatever isSqlRequestorUsrKey holds. In both
    	// branches manager_full_name reads the target user.
    	if (isSqlReqKey.equals("")) {
	        if (psColName.equalsIgnoreCase("manager_full_name"))
	        	msQuery = "select usr_first_name,usr_middle_name, "+
	        			  "usr_last_name from usr usr where usr.usr_status='Active' "+
	                      "and usr.usr_key="+isSqlTargetUsrKey;
	        else if (psTableName.equalsIgnoreCase("usr") ||
				         psTableName.equalsIgnoreCase("act") )
		        msQuery = "select "+ psColName +" from usr usr"+
						  " where usr.usr_status!='Deleted' and"+
						  " usr.usr_key="+isSqlRequestorUsrKey;
    	    else if (psTableName.equalsIgnoreCase("ugp"))
	        	msQuery="select "+psColName+" from ugp ugp,usg usg, "+
			  			"usr usr where ugp.ugp_key=usg.ugp_key and "+
			   			"usr.usr_key=usg.usr_key and usr.usr_status!='Deleted'"+
			   			" and usr.usr_key="+isSqlRequestorUsrKey;
    	    else
        		msQuery = "";
    	}
    	else {
	        if (psColName.equalsIgnoreCase("manager_full_name"))
	        	msQuery = "select usr_first_name,usr_middle_name, "+
						  "usr_last_name from usr usr where usr.usr_status='Active' "+
			    		  "and usr.usr_key="+isSqlTargetUsrKey;
	        else if (psTableName.equalsIgnoreCase("usr") ||
		  		         psTableName.equalsIgnoreCase("act") )
		   		msQuery = "select "+psColName+" from usr usr,req req"+
    	    	          " where usr.usr_key=req.req_createby and usr.usr_status!='Deleted'"+
    					  " and req.req_key="+isSqlReqKey;
	        else if (psTableName.equalsIgnoreCase("ugp"))
	            msQuery = "select "+psColName+" from ugp ugp,usg usg,"+
		        		  " usr usr, req req where ugp.ugp_key=usg.ugp_key and "+
	        	  		  " usg.usr_key=req.req_createby and usr.usr_key=usg.usr_key "+
				  		  " and usr.usr_status!='Deleted' and req.req_key="+isSqlReqKey;
	        else
        		msQuery = "";
    	}

    	logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcRuleEvaluator/getReqUserProfileQuery"));
        return msQuery;
    }

//helperfunction for attribute source = Object Information
    private String getObjectInfoQuery(String psTableName,String psColName)
    {
            String msQuery = "";

		    // An empty object key or a table other than obj gives "", which the caller reports as
		    // an unknown data source.
		    if (isSqlObjKey.equals(""))
		     	return "";
            if (psTableName.equalsIgnoreCase("obj"))
			    msQuery = "select "+psColName+" from obj obj where obj.obj_key="+isSqlObjKey;

            return msQuery;
    }

//helperfunction for attribute source = Process Information
    private String getProcInfoQuery(String psTableName,String psColName)
    {
            String msQuery = "";
            // Only pkg columns, keyed by isSqlPkgKey; obj_key under Process Information was
            // remapped to pkg so it lands here.
            if (psTableName.equalsIgnoreCase("pkg"))
			    msQuery = "select "+psColName+" from pkg pkg where pkg.pkg_key="+isSqlPkgKey;

            return msQuery;
    }

//helperfunction for attribute source = Task Information
    private String getTaskInfoQuery(String psTableName,String psColName)
    {
            String msQuery = "";

            // Only mil columns, keyed by isSqlMilKey, which only findTaskAssignmentRule sets.
            if (psTableName.equalsIgnoreCase("mil"))
			    msQuery = "select "+psColName+" from mil mil where mil.mil_key="+isSqlMilKey;

            return msQuery;
    }

//helperfunction for attribute source = Object Data Information
    private String getFormInfoQuery(String psSdkName,String psAttr)
    {
    	logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcRuleEvaluator/getFormInfoQuery"));

    	String msSdkType = "";
    	
		try {
    		// The form type decides the key column: P filters by isSqlOrcKey, O by isSqlObiKey,
    		// with case and outer spaces ignored; the form name is used both in this lookup and as
    		// the table name.
    		String msSdkQuery = "select sdk_active_version," +
	        					"sdk_type from sdk where sdk_name" +
		            			" = '"+psSdkName+"'";
		            			
	        tcDataSet moSdkDS = new tcDataSet();
	    	moSdkDS.setQuery(ioDb, msSdkQuery);
		    moSdkDS.executeQuery();
		    msSdkType = moSdkDS.getString("sdk_type");

		} catch(Exception e) {
				// A failed lookup leaves the type "", so the method returns "" and the element
				// fails as an unknown source.
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRuleEvaluator/getFormInfoQuery", e.getMessage()), e);			
		} // End catch.

        String msQuery = "";

        if (msSdkType.toUpperCase().trim().equals("P") ) {
            msQuery = "select "+psAttr+" from "+psSdkName+" where orc_key = "+isSqlOrcKey;
        } // End if.
        else if ( msSdkType.toUpperCase().trim().equals("O") ) {
        	msQuery = "select "+psAttr+" from "+psSdkName+" where obi_key = "+isSqlObiKey;
        } // End else if.

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcRuleEvaluator/getFormInfoQuery"));
        
		return msQuery;
	}

//helperfunction for attribute source = Request Information
    private String getRequestInfoQuery(String psTableName,String psColName)
    {
            String msQuery = "";

            // usr is accepted because req_createby is remapped to usr; its value is still read
            // from req, e.g. select req_createby from req where req_key=..., and evalElement turns
            // it into a login.
            if (psTableName.equalsIgnoreCase("req") ||
                psTableName.equalsIgnoreCase("usr") )
			    msQuery = "select "+psColName+" from req where req_key="+isSqlReqKey;

            return msQuery;
    }

//helperfunction for attribute source = Organization Information
    private String getOrgInfoQuery(String psTableName, String psColName)
    {
            String msQuery = "";

            // act columns for isSqlActKey, e.g. parent_key selects the parent organization's key,
            // later turned into its name.
            if (psTableName.equalsIgnoreCase("act") )
			    msQuery = "select "+psColName+" from act act where act.act_key="+isSqlActKey;

            return msQuery;
    }


//helperfunction for attribute source = Request Details

    private String getRequestDetailsQuery(String tableName, String columnName)
    {
		String query = "";
        String msColName = columnName;
        // Keep the column alias shorter than 30 characters
        if (msColName.length()>=30) {	
           	 msColName = msColName.substring(0,29);
        }

        // Request details are name and value rows; the attribute name is the column after its
        // first underscore, e.g. rqd_Department asks for rqd_attr_name 'Department', and the value
        // is aliased under the possibly cut column name so evalElement can read it.
        if (tableName.equalsIgnoreCase("rqd"))
        {
            query = "select rqd.rqd_attr_value as \"" + msColName + "\" from rqd rqd where rqd.req_key="+isSqlReqKey +
		    " and rqd.rqd_attr_name='" + columnName.substring(columnName.indexOf("_")+1) +"'";
        }
		
		return query;
    }	

//helperfunction to reset the request, object, organization, task, process and user keys and the rule value
    private void clearVars()
    {
        // Instance and orc keys and the context flag are not reset here.
        isSqlReqKey = "";
        isReqAction = "";
        isSqlObjKey = "";
        isSqlActKey = "";
        isSqlMilKey = "";
        isSqlPkgKey = "";
        isSqlTargetUsrKey = "";
        isSqlRequestorUsrKey = "";
        ibRuleValue=false;
    }

//sets the values of the request and object corresponding to the entity being checked for approval
//psSqlObiKey could be null for some operations like package
//orc target 0: user, 1: organization, 2: approval, 3: standard approval
    private void setReqData(String psSqlOrcKey,String psSqlObiKey,int mnOrcTarget)
    throws Exception
    {
    	logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcRuleEvaluator/setReqData"));
        tcDataSet moReqDs = new tcDataSet();

        // Each case fills isSqlReqKey and isSqlObjKey from the request record when there is one,
        // and otherwise the creator and object of the direct assignment; any other target throws.
        switch (mnOrcTarget)
			{
        			case 0:
					dbg("request for a user object ");
					PreparedStatementUtil targetOiuUtil = new PreparedStatementUtil();
            	
					targetOiuUtil.setStatement(ioDb, "select req_key,obj_key from " +
						"rqo where rqo.obi_key=?"); 
						                
					// parseLong of a null or non-numeric obi key throws NumberFormatException,
					// which reaches the caller's catch.
					targetOiuUtil.setLong(1, Long.parseLong(psSqlObiKey));
					targetOiuUtil.execute();
					moReqDs= targetOiuUtil.getDataSet();

					dbg("user target: REQ row count: " + moReqDs.getRowCount());
	    	        
					// Only the dataset's current rqo row decides whether a request exists.
					if ( !moReqDs.isNull("req_key") )
					{
						isSqlReqKey = moReqDs.getSqlText("req_key");
			        	isSqlObjKey = moReqDs.getSqlText("obj_key");
			        }
					else
					{
        	    		dbg("direct provisioning(user) ");
        	    		
        	    		// No request: the requestor is the creator of the oiu row and the object
        	    		// comes from obi.
        	    		PreparedStatementUtil oiuUtil = new PreparedStatementUtil();
        	    		String oiuQuery = "select oiu.oiu_createby,obi.obj_key " +
        	    		"from oiu oiu, obi obi where oiu.obi_key = obi.obi_key and oiu.obi_key=?";
        	    		
        	    		oiuUtil.setStatement(ioDb, oiuQuery); 
						                
        	    		oiuUtil.setLong(1, Long.parseLong(psSqlObiKey));
        	    		oiuUtil.execute();        	    		        	    		        	    	
			            tcDataSet moOiuDs = oiuUtil.getDataSet();

			            if ( !moOiuDs.isNull("oiu_createby") ) {
			            	isSqlRequestorUsrKey = moOiuDs.getString("oiu_createby");						
							dbg("direct provisioning(user) - requestor usr key=" +
								isSqlRequestorUsrKey);
			            }
			            if ( !moOiuDs.isNull("obj_key") ) {
			            	isSqlObjKey = moOiuDs.getString("obj_key");						
							dbg("direct provisioning(user) - object key=" +
								isSqlObjKey);
			            }
					}
			        break;

        			case 1:
	        	    String psSqlParentOrcKey = null;
        	        
        	        // Without an instance key the org instance is found through the orc: its
        	        // parent orc if it has one, otherwise the orc itself, then that orc's oio row
        	        // gives obi_key; e.g. orc 40 with parent 12 looks up oio.orc_key=12.
        	        if (psSqlObiKey == null || "".equals(psSqlObiKey)) {
        	            moReqDs.setQuery(ioDb,"select orc_parent_key from orc where orc_key=" + psSqlOrcKey);
        				moReqDs.executeQuery();
        				
        				if ( !moReqDs.isNull("orc_parent_key") ) {
        					psSqlParentOrcKey = moReqDs.getSqlText("orc_parent_key");
        				}
        				else {
        					psSqlParentOrcKey = psSqlOrcKey;
        				}        				
        	            
        	            moReqDs.setQuery(ioDb,"select obi_key from oio where orc_key=" + psSqlParentOrcKey);
        	            moReqDs.executeQuery();
        	            
        	            psSqlObiKey = moReqDs.getSqlText("obi_key");
        	        }
        	        
					moReqDs.setQuery(ioDb,
							"select req_key,obj_key from " +
							"rqo where obi_key="+psSqlObiKey);
					moReqDs.executeQuery();

					dbg("org target: REQ row count: " + moReqDs.getRowCount());
	    	        
					if ( !moReqDs.isNull("req_key") )
					{
						isSqlReqKey = moReqDs.getSqlText("req_key");
			        	isSqlObjKey = moReqDs.getSqlText("obj_key");
			        }
					else
					{
        	    		dbg("direct provisioning(org) ");
			            tcDataSet moOioDs = new tcDataSet();
			            moOioDs.setQuery(ioDb,"select oio.oio_createby,obi.obj_key from " +
							" oio oio, obi obi where oio.obi_key="+
							psSqlObiKey+" and oio.obi_key=obi.obi_key");
			            moOioDs.executeQuery();

			            if ( !moOioDs.isNull("oio_createby") ) {
			            	isSqlRequestorUsrKey = moOioDs.getSqlText("oio_createby");						
							dbg("direct provisioning(org) - requestor usr key=" +
								isSqlRequestorUsrKey);
			            }
			            if ( !moOioDs.isNull("obj_key") ) {
			            	isSqlObjKey = moOioDs.getSqlText("obj_key");						
							dbg("direct provisioning(org) - object key=" +
								isSqlObjKey);
			            }
					}
			        break;

        			case 2:
					// Approval takes request and object straight from rqo, with no fallback.
					moReqDs.setQuery(ioDb,"select req_key,obj_key from rqo where obi_key="+psSqlObiKey);
					moReqDs.executeQuery();

					dbg("approval REQ row count: " + moReqDs.getRowCount());
			        isSqlReqKey = moReqDs.getSqlText("req_key");
			        isSqlObjKey = moReqDs.getSqlText("obj_key");
			        break;

        			case 3:
			        moReqDs.setQuery(ioDb,"select req.req_key from req req " +
			        				" where req.orc_key="+psSqlOrcKey);
					moReqDs.executeQuery();
					dbg("standard approval REQ row count: " + moReqDs.getRowCount());
			        isSqlReqKey = moReqDs.getSqlText("req_key");
			        
			       	// If no req row points at this orc, or the key read is empty or "0", the orc's
			       	// own req_key is used instead.
			       	if (isSqlReqKey == null || isSqlReqKey.equals("") ||
					   isSqlReqKey.equals("0")) {
					    moReqDs.setQuery(ioDb,
					    	"select req_key from orc where orc_key=" + psSqlOrcKey);
						moReqDs.executeQuery();
						
						dbg("standard approval REQ row count: " + moReqDs.getRowCount());
					    
					    isSqlReqKey = moReqDs.getString("req_key");
			        }
			        break;

			        default: throw new Exception("Unknown ORC target");
    	}
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcRuleEvaluator/setReqData"));
	}

// Variant of the above that finds the request data from the orc key alone
    private void setReqData(String psSqlOrcKey,int mnOrcTarget)
    throws Exception
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcRuleEvaluator/setReqData"));
  		tcDataSet moReqDs = new tcDataSet();

        // Same cases as the three-argument variant, found from the orc key alone; the user and
        // organization lookups go through the RuleDefinition cache keyed by their query text.
        switch (mnOrcTarget) {
        	case 0:
				dbg("request for a user object ");
    	        String tmpQry = "select oiu.req_key,obi.obj_key from " +
					"obi obi, oiu oiu " +
					"where  oiu.obi_key=obi.obi_key and oiu.orc_key=" +
		        			psSqlOrcKey;
					                
				moReqDs = CacheUtil.getSetCachedQuery(ioDb, tmpQry, tmpQry, "RuleDefinition");


				dbg("user target: REQ row count: " + moReqDs.getRowCount());

				if ( !moReqDs.isNull("req_key") ) {
					isSqlReqKey = moReqDs.getSqlText("req_key");
			        isSqlObjKey = moReqDs.getSqlText("obj_key");
			    }
			    else {
		    	    dbg("direct provisioning(user) ");
		            tcDataSet moOiuDs = new tcDataSet();
		            // The direct-provisioning fallback runs uncached.
		            moOiuDs.setQuery(ioDb,"select oiu.oiu_createby,obi.obj_key from " +
						"oiu oiu, obi obi where oiu.obi_key=obi.obi_key and oiu.orc_key=" +
						psSqlOrcKey);
		            moOiuDs.executeQuery();

		            if ( !moOiuDs.isNull("oiu_createby") ) {
		            	isSqlRequestorUsrKey = moOiuDs.getSqlText("oiu_createby");						
						dbg("direct provisioning(user) - requestor usr key=" +
							isSqlRequestorUsrKey);
		            }
		            if ( !moOiuDs.isNull("obj_key") ) {
		            	isSqlObjKey = moOiuDs.getSqlText("obj_key");						
						dbg("direct provisioning(user) - object key=" +
							isSqlObjKey);
		            }
			    }
		        break;

        	case 1:
    	        String tmpQuery1 = "select oio.req_key,obi.obj_key from " +
					"obi obi, oio oio " + "where  oio.obi_key=obi.obi_key and oio.orc_key=" +
					psSqlOrcKey;
				
				moReqDs = CacheUtil.getSetCachedQuery(ioDb, tmpQuery1, tmpQuery1, "RuleDefinition");

				dbg("org target: REQ row count: " + moReqDs.getRowCount());

				if ( !moReqDs.isNull("req_key") ) {
					isSqlReqKey = moReqDs.getSqlText("req_key");
			        isSqlObjKey = moReqDs.getSqlText("obj_key");
			    }
			    else
		        {
		        	dbg("direct provisioning(org) ");
		            tcDataSet moOioDs = new tcDataSet();
		            moOioDs.setQuery(ioDb,"select oio.oio_createby,obi.obj_key " +
		                "from oio oio, obi obi where "+
			        		"oio.obi_key=obi.obi_key and oio.orc_key=" +
			        		psSqlOrcKey);
		            moOioDs.executeQuery();

		            if ( !moOioDs.isNull("oio_createby") ) {
		            	isSqlRequestorUsrKey = moOioDs.getSqlText("oio_createby");						
						dbg("direct provisioning(org) - requestor usr key=" +
							isSqlRequestorUsrKey);
		            }
		            if ( !moOioDs.isNull("obj_key") ) {
		            	isSqlObjKey = moOioDs.getSqlText("obj_key");						
						dbg("direct provisioning(org) - object key=" +
							isSqlObjKey);
		            }
			    }
		        break;

        	case 2:
				// Approval reads the request and object from the obi row whose orc_key matches.
				moReqDs.setQuery(ioDb,"select obi.req_key,obi.obj_key from obi obi where " +
					"obi.orc_key="+psSqlOrcKey);
				moReqDs.executeQuery();

				dbg("approval REQ row count: " + moReqDs.getRowCount());
		        isSqlReqKey = moReqDs.getSqlText("req_key");
				isSqlObjKey = moReqDs.getSqlText("obj_key");
		        break;

        	case 3:
			    // Here standard approval has no fallback to orc.req_key, unlike the three-argument
			    // variant.
			    moReqDs.setQuery(ioDb,"select req.req_key from req req " +
			        			" where req.orc_key="+psSqlOrcKey);
				moReqDs.executeQuery();
				dbg("standard approval REQ row count: " + moReqDs.getRowCount());
			    isSqlReqKey = moReqDs.getSqlText("req_key");
			    break;

		    default: throw new Exception("Unknown ORC target");
    	}
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcRuleEvaluator/setReqData"));
	}

    //get the object key from the task key
private String getObjFromMilKey(String psSqlMilKey)
{
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcRuleEvaluator/getObjFromMilKey"));
    try
    {
    	tcDataSet moObjDs = new tcDataSet();
        // Task to object goes mil, then tos, then pkg; the method returns "" when nothing joins or
        // on error.
        moObjDs.setQuery(ioDb,"select obj_key from mil mil,tos tos, pkg pkg "+
                         "where mil.tos_key=tos.tos_key and tos.pkg_key=pkg.pkg_key "+
                         "and mil.mil_key="+psSqlMilKey);
        moObjDs.executeQuery();
        if ( !moObjDs.isEmpty() )
            return moObjDs.getSqlText("obj_key");
    }
    catch (Exception poException)
    {
        logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRuleEvaluator/getObjFromMilKey", poException.getMessage()), poException);
    }
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcRuleEvaluator/getObjFromMilKey"));    
    return "";
}

	/**
	 * Writes s at info level between markers, only while debug is true.
	 */
	public static void dbg(String s) {
		if (debug) {
			logger.info("====== " + s + " =======");
		}
	}

}
