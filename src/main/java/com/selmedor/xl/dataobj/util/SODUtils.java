/*
 * Adds and updates the SoD-related process task instances of a process order, and supplies static
 * helpers for the SoD flow. The two instance entry points, createSODCheckerInstance and
 * createHolderInstance, find the matching task definition by a name pattern through the provider
 * given to the constructor, stop when the resource instance status is Revoked, consult
 * findPendingTaskInstance, and save a tcScheduleItem through the ORB server while an API audit
 * reason is pushed. Whether the SoD check already ran in approval is read either from request data
 * or from a _SoDCheckStatus column of the resource's form table, the same suffix
 * populateFormUpdateMap uses for its keys. The static methods read IT resource parameters, form
 * fields, child form data, user attributes and the SoDRetryInterval system property.
 * populateTransformLayerMap must run before checkIfChildFormsEmpty, which reads the ChildFormsList
 * entry it stores.
 */
package com.selmedor.xl.dataobj.util;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcColumnNotFoundException;
import Thor.API.Exceptions.tcFormFieldNotFoundException;
import Thor.API.Exceptions.tcFormNotFoundException;
import Thor.API.Exceptions.tcITResourceNotFoundException;
import Thor.API.Exceptions.tcProcessNotFoundException;
import Thor.API.Exceptions.tcPropertyNotFoundException;
import Thor.API.Exceptions.tcSODTopologyNotFoundException;
import Thor.API.Exceptions.tcVersionNotDefinedException;
import Thor.API.Operations.tcFormDefinitionOperationsIntf;
import Thor.API.Operations.tcFormInstanceOperationsIntf;
import Thor.API.Operations.tcITResourceDefinitionOperationsIntf;
import Thor.API.Operations.tcITResourceInstanceOperationsIntf;
import Thor.API.Operations.tcUserOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.APIUtils;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcScheduleItem;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataaccess.tcError;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.sql.DataSource;

import oracle.iam.conf.api.SystemConfigurationService;
import oracle.iam.conf.exception.SystemConfigurationServiceException;
import oracle.iam.conf.vo.SystemProperty;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.request.api.RequestInternalService;
import oracle.iam.request.exception.NoRequestPermissionException;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestBeneficiaryEntityAttribute;

/**
 * Has no state beyond the two fields below; the static members work only from their arguments,
 * platform services and the shared logger, so they can be called without an instance.
 */
public class SODUtils {

    /**
     * Static, so the static helpers and the instance methods write to the same Xellerate.SoD
     * category.
     */
    private static Logger logger = Logger.getLogger("Xellerate.SoD");
    /**
     * Each instance keeps the provider and ORB server given to the two-argument constructor; an
     * instance made with the no-argument constructor has neither.
     */
    tcDataProvider ioDataProvider;
    tcOrbServerObject ioOrbServer;
    /**
     * Leaves both fields null; the instance methods that run queries or save schedule items read
     * them, so callers of those need the two-argument constructor.
     */
    public SODUtils() {
 
    } 
    
    public SODUtils(tcDataProvider poDataProvider,tcOrbServerObject poOrbServer) {
        ioDataProvider = poDataProvider;
        ioOrbServer = poOrbServer;
       
    }
    
	/**
     * Creates an instance of the SODChecker task for the process order instance,
     * cancelling a pending SODChecker instance first
     * @param plOrcKey process order instance key
     * @throws tcAPIException when the instance is revoked or the task instance cannot be added
     */
    public void createSODCheckerInstance(long plOrcKey) throws tcAPIException{
    	// Runs in a fixed order: find the SODCHECKER task on the order's template, stop if the
    	// resource instance is Revoked, set any pending SODCHECKER instance to status X, read the
    	// package type and the order's req_key, then save a new schedule item. If the template has
    	// no matching task the method returns at once with nothing changed. A tcAPIException
    	// raised inside the try, TASK_NOT_REVOKED included, gets
    	// SetErrorCode("ERROR_CREATING_SODChecker") before it is rethrown.
    	logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "SODUtils/createSODCheckerInstance"));
        tcScheduleItem moSchedItem = null; 
        tcDataSet moDataSet = new tcDataSet();
        tcDataSet reqDataSet = new tcDataSet();
        tcDataSet revokeDataSet = new tcDataSet();
        // Starts at 0 and is set only after the first query; the catch blocks build their messages
        // from it, so a failure before that point reports task key '0'.
        long plTaskKey = 0;
        try{
            PreparedStatementUtil statement  = new PreparedStatementUtil();
            tcDataSet sodcheckerDataSet = new tcDataSet();
            // Finds task definitions (mil) on the same template (tos) as the process order that
            // are not soft-deleted and whose upper-cased name contains SODCHECKER; the join
            // through oiu means an order with no oiu row yields no rows. The fields are then read
            // from the data set as returned, without moving to another row.
            String qry2 = "select  mil.mil_key, mil.mil_name from mil  mil, orc, tos,  oiu " +
            "where mil.mil_is_soft_delete is null and orc.orc_key= oiu.orc_key and mil.TOS_KEY " +
            " =tos.tos_key and tos.TOS_KEY = orc.TOS_KEY and upper(MIL.MIL_NAME) like ? and oiu.orc_key = ?";
            statement.setStatement(ioDataProvider,qry2);
            // Both wildcards let the text sit anywhere in the name: a task named Run SODChecker
            // becomes RUN SODCHECKER and matches, while SoD Checker, with a space, does not.
            statement.setString(1, "%SODCHECKER%");
            statement.setLong(2, plOrcKey);
            statement.execute();		
            sodcheckerDataSet = statement.getDataSet();
            if (sodcheckerDataSet.getRowCount() == 0)
                return;
            // mil_key is read as a string and parsed; a non-numeric value raises
            // NumberFormatException, which the last catch turns into SODChecker_TASK_NONEXISTANT.
            plTaskKey = Long.parseLong(sodcheckerDataSet.getString("mil_key"));
            String sodcheckerTaskName = sodcheckerDataSet.getString("mil_name");
            logger.debug("The mil key for the corresponding SODChecker task instance is  " +plTaskKey);
            logger.debug("The name of the SODChecker task instance is  " +sodcheckerTaskName);
            
            //checking the resource state 
            statement = new PreparedStatementUtil(); 
            // Reads obj_order_for of the resource object behind the order's package; its value
            // decides whether the instance status is read through oiu or oio below.
            String strChkPKG = "select obj_order_for  from pkg ,orc, obj " +
            " where orc_key=? and orc.pkg_key=pkg.pkg_key  and obj.OBJ_KEY = pkg.obj_key ";
            statement.setStatement(ioDataProvider,strChkPKG);	
            statement.setLong(1, plOrcKey);
            statement.execute();
            revokeDataSet = statement.getDataSet();
            String strRevokeQuery ="";
            statement  = new PreparedStatementUtil();	
            // Only the exact value U selects the oiu join; any other value, an empty one included,
            // uses oio. Both variants return ost_status for the same mil_key and orc_key bindings.
            if (revokeDataSet.getString("obj_order_for").equals("U")){
                strRevokeQuery = " select ost_status from mil, orc, tos, ost, oiu " +
                " where mil.mil_key=?  and orc.orc_key=? " +
                " and mil.TOS_KEY  =tos.tos_key" +
                " and tos.TOS_KEY = orc.TOS_KEY and oiu.ost_key=ost.ost_key and oiu.orc_key = orc.orc_key ";
            }
            else{
                strRevokeQuery = " select ost_status from  mil, orc, tos, ost, oio" +
                " where mil.mil_key=? and orc.orc_key=?" +
                " and mil.TOS_KEY  =tos.tos_key" +
                " and tos.TOS_KEY = orc.TOS_KEY and oio.ost_key=ost.ost_key and oio.orc_key = orc.orc_key ";
                }
            statement.setStatement(ioDataProvider,strRevokeQuery);	
            statement.setLong(1, plTaskKey);
            statement.setLong(2, plOrcKey);
            statement.execute();
            revokeDataSet = statement.getDataSet();                
            // The comparison ignores case, so REVOKED or revoked also stop here. The
            // TASK_NOT_REVOKED exception is caught below and rethrown with
            // SetErrorCode("ERROR_CREATING_SODChecker") applied.
            if (revokeDataSet.getString("ost_status").equalsIgnoreCase("Revoked")){
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "SODUtils/createSODCheckerInstance", "Resource Instance is already revoked"));
                throw new tcAPIException("TASK_NOT_REVOKED","Task cannot be added to the revoked instance , case SoD");
            }
                    
            // findPendingTaskInstance returns -1 both when no pending instance matches and when
            // its query fails, so in either case the status update is skipped. A found instance
            // gets status X before the new one is added.
            long plSchKey = findPendingTaskInstance(ioDataProvider,"SODCHECKER",plOrcKey);
            if(plSchKey != -1)
            {
                updateTaskStatus(plSchKey, plOrcKey, plTaskKey, "X");
            }
            statement  = new PreparedStatementUtil();	
            // Looks up the type of the package that owns the task's template; only the value
            // Approval leads to copying the order's req_key onto the new schedule item.
            String qry4 = "select pkg.pkg_type from mil, tos, pkg where mil.tos_key=tos.tos_key and tos.pkg_key=pkg.pkg_key and mil.mil_key =?";
            statement.setStatement(ioDataProvider,qry4);	
            statement.setLong(1, plTaskKey);
            statement.execute();
            moDataSet = statement.getDataSet();
            
            statement  = new PreparedStatementUtil();
            String qry5 = "select orc.req_key from orc where orc.orc_key =?";
            statement.setStatement(ioDataProvider,qry5);	
            statement.setLong(1, plOrcKey);
            statement.execute();
            reqDataSet = statement.getDataSet();
            
            // Passes no schedule key, unlike updateTaskStatus, which names an existing one; the
            // key of the created instance is read back with getSchKey() only after save()
            // succeeds.
            moSchedItem = new tcScheduleItem(ioOrbServer, null,Long.toString(plOrcKey),Long.toString(plTaskKey), null, null);
            // Empty pkg_type, any type other than Approval, and Approval with an empty req_key all
            // leave the item without req_key; only Approval with a non-empty req_key sets it, e.g.
            // req_key 42 is written as the string 42.
            if(moDataSet.getString("pkg_type").equals(""))
            {	
            }
            else if(moDataSet.getString("pkg_type").equals("Approval")){
                if(reqDataSet.getString("req_key").equals(""))
                {
                }	
                else{
                	moSchedItem.setString("req_key",reqDataSet.getString("req_key"));	
                }
            }
            AuditEngine engine = AuditEngine.getAuditEngine(ioDataProvider);
            // Pushes an API reason carrying the logged-in user's key, parsed as a long, around the
            // save; the failure branch pops it before throwing and the success path pops it after
            // the save.
            engine.pushReason("API", Long.parseLong(APIUtils.getLoggedInUser(ioDataProvider)));	    
            logger.debug("SODChecker Process task adapter execution start time in Milliseconds-->"+System.currentTimeMillis());
            if(!moSchedItem.save())
            {
                logger.debug("SODChecker Process task adapter execution (FAILURE) end time in Milliseconds-->"+System.currentTimeMillis());
                engine.popReason();
                // Errors take precedence over rejections, and only the first entry of either array
                // supplies the exception code and text; with both arrays empty a generic
                // SODChecker_NOT_FOUND exception is raised. Each of these passes through the
                // tcAPIException catch below.
                tcError[] maoErrors = moSchedItem.getErrors();
                tcError[] maoRejections = moSchedItem.getRejections();
                if(maoErrors.length > 0)
                {
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                        "SODUtils/createSODCheckerInstance", "maoErrors:" + maoErrors[0].isDescription)); 
                    throw new tcAPIException(maoErrors[0].isCode, maoErrors[0].isDescription);
                } else if(maoRejections.length > 0)
                {
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                        "SODUtils/createSODCheckerInstance", "maoRejections:" + maoRejections[0].isDescription));
                    throw new tcAPIException(maoRejections[0].isCode, maoRejections[0].isDescription);
                }
                else
                {
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                        "SODUtils/createSODCheckerInstance",
                        "Error occurred while adding a process task instance with task key '" + plTaskKey + "' and "
                        + "process order instance '" + plOrcKey + "'."));
                    throw new tcAPIException("SODChecker_NOT_FOUND",
                        "Error occurred while adding a process task instance with task key '" + plTaskKey + "' and "
                        + "process order instance '" + plOrcKey +"', case SoD");
                }
            }
            logger.debug("SODChecker Process task adapter execution end time in Milliseconds-->"+System.currentTimeMillis());
            engine.popReason();
            
            // The parsed key only feeds the debug line; the method returns nothing to its caller.
            long schKey = Long.parseLong(moSchedItem.getSchKey()); 
            logger.debug("the sch key for the corresponding process task instance is " +schKey);                                                
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "SODUtils/createSODCheckerInstance"));
            }
            catch(tcDataSetException e){
                // A tcDataSetException, such as a failing field read, is logged and not rethrown,
                // so the method returns normally and the caller sees no failure.
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "SODUtils/createSODCheckerInstance", e.getMessage()),e);
            }
            catch (tcDataAccessException dse) {
                // Data access failures are replaced by a new exception with code
                // ERROR_CREATING_SODChecker; the original exception appears only in the log.
                if (logger.isErrorEnabled())
                    logger.error("Error occurred while creating SODChecker instance and executing the query", dse);
                throw new tcAPIException("ERROR_CREATING_SODChecker","Error occurred while creating SODChecker instance " +
                		"and executing the  query, case SoD");         
            } catch (tcAPIException exception) {
                // Handles both the exceptions thrown on purpose above and those from the called
                // APIs: three error lines are logged, then the same exception object is rethrown
                // after its code is set.
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "SODUtils/createSODCheckerInstance",
                    "Error occurred while adding a process task instance with task key '" + plTaskKey + "' and "
                    + "process order instance '" + plOrcKey + "'."));
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                     "SODUtils/createSODCheckerInstance",
                    "The process task definition may not allow multiple instances or process order instance key " +"may be invalid"));
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "SODUtils/createSODCheckerInstance", exception.getMessage()), exception);
                exception.SetErrorCode("ERROR_CREATING_SODChecker");
                throw exception;
            
            } catch (Exception exception) {
                // Takes whatever the narrower handlers above do not, for example a
                // NumberFormatException from parsing mil_key or the user key; it has to stay last
                // so those handlers keep their own codes.
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "SODUtils/createSODCheckerInstance",
                "Error occurred while adding a process task instance with task key '" + plTaskKey + "' and "
                    + "process order instance '" + plOrcKey + "'."));
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                      "SODUtils/createSODCheckerInstance",
                  "The process task definition may not allow multiple instances or process order instance key " +
                  "may be invalid"));
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "SODUtils/createSODCheckerInstance", exception.getMessage()), exception);
                throw new tcAPIException("SODChecker_TASK_NONEXISTANT",
                    "Error occurred while adding a process task instance with task key '" + plTaskKey + "' and "
                    + "process order instance '" + plOrcKey + "'."
                    + "  \nThe process task definition may not allow multiple instances or process order instance key " +
                    "may be invalid, case SoD");
            }
     }    
		
    /**
     * This method creates an instance of the holder task
     * (SODPrerequisiteCheckHolder)
     * @param plOrcKey - long value, Parent process order instance key
     * @return False if the SoD check was already done in approval or no holder task is defined, True otherwise
     * @throws tcAPIException when there is problem occurred while creating or adding instance.
     */
	public boolean createHolderInstance(long plOrcKey) throws tcAPIException {
        // Beyond the false cases, an order that already has a pending holder instance is left as
        // it is and the method still returns true, and a logged tcDataSetException also ends in
        // true. Thrown tcAPIExceptions are rethrown with code ERROR_CREATING_HOLDER, data access
        // failures get the same code, and any other exception becomes ERROR_ADDING_HOLDERTASK.
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "SODUtils/createHolderInstance"));
		
		// Yields "0" when the thread has no request context or no requestId entry; then no request
		// is fetched and request stays null.
		String requestId = getRequestIdFromContext();
		RequestInternalService requestInternalService = Platform.getService(RequestInternalService.class);
		Request request = null;
		// Fetch failures are only logged; request stays null, the approval test below then answers
		// false, and the holder path goes on.
		if(!"0".equalsIgnoreCase(requestId)) {
			try {
				 request = requestInternalService.getCompleteRequestData(requestId);
			} catch (RequestServiceException e) {					
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
		            "SODUtils/createHolderInstance", e.getMessage()),e);			
			} catch (NoRequestPermissionException e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
			            "SODUtils/createHolderInstance", e.getMessage()),e);
			}
		}
		
		// if Request has SOD already completed, return false
		boolean sodDoneInApproval = checkIfSODCheckDoneInApproval(request);
		if(sodDoneInApproval) {			
			return false;
		} 
		
       tcScheduleItem moSchedItem = null; 
       tcDataSet moDataSet = new tcDataSet();
       tcDataSet reqDataSet = new tcDataSet();
       tcDataSet revokeDataSet = new tcDataSet();
       long plTaskKey = 0;
       String querySQL = "";
       try{
            PreparedStatementUtil statement  = new PreparedStatementUtil();
            tcDataSet holderDataSet = new tcDataSet();
            querySQL = "select  mil.mil_key, mil.mil_name from mil  mil, orc, tos,  oiu " +
            "  where mil.mil_is_soft_delete is null and orc.orc_key= oiu.orc_key and mil.TOS_KEY  =tos.tos_key " +
            "  and tos.TOS_KEY = orc.TOS_KEY and upper(MIL.MIL_NAME) like ? and oiu.orc_key = ?";
            statement.setStatement(ioDataProvider,querySQL);
            // Matches any task name containing HOLD after upper-casing, e.g.
            // SODPrerequisiteCheckHolder; findTaskKey and the pending-instance lookup below use
            // the same HOLD text.
            statement.setString(1, "%HOLD%");
            statement.setLong(2, plOrcKey);
            statement.execute();		
            holderDataSet = statement.getDataSet();
            // Returning false here gives the caller the same answer as when SoD was already done
            // in approval: no holder is added.
            if (holderDataSet.getRowCount() == 0)
                return false;
            plTaskKey = Long.parseLong(holderDataSet.getString("mil_key"));
            String holderTaskName = holderDataSet.getString("mil_name");
            logger.debug("the process task key is  " +plTaskKey);
            logger.debug("the name of process task is "+holderTaskName);
            
            
            //checking the resource state 
            statement = new PreparedStatementUtil();  
            querySQL = "select obj_order_for  from pkg ,orc, obj " +
            " where orc_key= ?  and orc.pkg_key=pkg.pkg_key  and obj.OBJ_KEY = pkg.obj_key ";
            statement.setStatement(ioDataProvider,querySQL);	
            statement.setLong(1, plOrcKey);
            statement.execute();
            revokeDataSet = statement.getDataSet();
            String strRevokeQuery ="";
            // Same choice as in createSODCheckerInstance: exactly U reads the status through oiu,
            // anything else through oio.
            if (revokeDataSet.getString("obj_order_for").equals("U")){
                strRevokeQuery = " select ost_status from mil, orc, tos, ost, oiu " +
                " where mil.mil_key=? and orc.orc_key=?" +
                " and mil.TOS_KEY  =tos.tos_key  and tos.TOS_KEY = " +
                "orc.TOS_KEY and oiu.ost_key=ost.ost_key  and oiu.orc_key = orc.orc_key ";
            }
	        else{
	                strRevokeQuery = " select ost_status from  mil, orc, tos, ost, oio " +
	                " where mil.mil_key=? and orc.orc_key=?" +
	                " and mil.TOS_KEY  =tos.tos_key" +
	                " and tos.TOS_KEY = orc.TOS_KEY  and oio.ost_key=ost.ost_key and oio.orc_key = orc.orc_key ";
	           }
            statement = new PreparedStatementUtil();  
            statement.setStatement(ioDataProvider,strRevokeQuery);	
            statement.setLong(1, plTaskKey);
            statement.setLong(2, plOrcKey);
            statement.execute();
            revokeDataSet = statement.getDataSet();
                
            // Throws TASK_NOT_REVOKED, which the tcAPIException handler below rethrows with code
            // ERROR_CREATING_HOLDER.
            if (revokeDataSet.getString("ost_status").equalsIgnoreCase("Revoked")){
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "SODUtils/createHolderInstance", "Resource Instance is already revoked"));
                throw new tcAPIException("TASK_NOT_REVOKED","Task cannot be added to the revoked instance, case SoD");
            }
            
            // Unlike the SODChecker path, an existing pending holder is neither changed nor
            // duplicated: creation is skipped and the method still reports true.
            long plSchKey = findPendingTaskInstance(ioDataProvider,"HOLD",plOrcKey);
            if(plSchKey == -1)
            {
                statement = new PreparedStatementUtil();
                querySQL = "select pkg.pkg_type from mil, tos, pkg where mil.tos_key=tos.tos_key and tos.pkg_key=pkg.pkg_key and mil.mil_key = ?";
                statement.setStatement(ioDataProvider,querySQL);	
                statement.setLong(1, plTaskKey);
                statement.execute();
                moDataSet = statement.getDataSet();
                
                statement = new PreparedStatementUtil();
                querySQL = "select orc.req_key from orc where orc.orc_key =?";
                statement.setStatement(ioDataProvider,querySQL);	
                statement.setLong(1, plOrcKey);
                statement.execute();
                reqDataSet = statement.getDataSet();                
                // Built without a schedule key, as in createSODCheckerInstance; req_key is set
                // only for an Approval package with a non-empty req_key.
                moSchedItem = new tcScheduleItem(ioOrbServer, null,Long.toString(plOrcKey),Long.toString(plTaskKey), null, null);
                if(moDataSet.getString("pkg_type").equals("")){
                }
                else if(moDataSet.getString("pkg_type").equals("Approval")){
                    if(reqDataSet.getString("req_key").equals(""))
                    {
                    }
                    else{
                        	moSchedItem.setString("req_key",reqDataSet.getString("req_key"));	
                    }
                }
                AuditEngine engine = AuditEngine.getAuditEngine(ioDataProvider);
                engine.pushReason("API", Long.parseLong(APIUtils.getLoggedInUser(ioDataProvider)));	    
                // A failed save is mapped as in createSODCheckerInstance: first error, else first
                // rejection, else HOLDER_TASK_NONEXISTANT, with the audit reason popped first.
                if(!moSchedItem.save())
                {
			engine.popReason();                	
                    tcError[] maoErrors = moSchedItem.getErrors();
                    tcError[] maoRejections = moSchedItem.getRejections();
                    if(maoErrors.length > 0) 
                    {
                        logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                            "SODUtils/createHolderInstance", "maoErrors:" + maoErrors[0].isDescription));    
                        throw new tcAPIException(maoErrors[0].isCode, maoErrors[0].isDescription);
                    } else if(maoRejections.length > 0)
                    {
                        logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                            "SODUtils/createHolderInstance", "maoRejections:" + maoRejections[0].isDescription));
                        throw new tcAPIException(maoRejections[0].isCode, maoRejections[0].isDescription);
                    }else
                    {
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                        "SODUtils/createHolderInstance", "Error occurred while adding a process task instance with task key '" + plTaskKey + "' "
                        + "and process order instance '" + plOrcKey + "'."));
                        throw new tcAPIException("HOLDER_TASK_NONEXISTANT",
                            "Error occurred while adding a process task instance with task key '" + plTaskKey + "' and "
                            + "process order instance '" + plOrcKey + "', case SoD");
                    }
                }
			engine.popReason();                
                // The new schedule key is parsed only for the debug log.
                long schKey = Long.parseLong(moSchedItem.getSchKey()); 
                logger.debug("the value of sch key is is " +schKey);
                      logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                          "SODUtils/createHolderInstance"));
                    }
                }
                catch(tcDataSetException e){
                    // Logged and not rethrown; execution falls through to return true even when
                    // the holder was not added.
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                        "SODUtils/createHolderInstance", e.getMessage()),e);
                }
                 
                catch (tcDataAccessException dse) {
                    // Replaced by a new ERROR_CREATING_HOLDER exception; the cause is kept only in
                    // the log.
                    if (logger.isErrorEnabled())
                        logger.error("Error occurred while creating holder instance and executing the  query", dse);
                    throw new tcAPIException("ERROR_CREATING_HOLDER","Error occurred while creating holder instance " +
                    		"and executing the query, case SoD");         
                } catch (tcAPIException exception) {
                    // Covers TASK_NOT_REVOKED and the save failures above: after logging, the same
                    // exception is rethrown with its code set to ERROR_CREATING_HOLDER.
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                        "SODUtils/createHolderInstance",
                        "Error occurred while adding a process task instance with task key '" + plTaskKey + "' and "
                        + "process order instance '" + plOrcKey + "'."));
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                         "SODUtils/createHolderInstance",
                        "The process task definition may not allow multiple instances or process order instance key " +
                        "may be invalid"));
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                        "SODUtils/createHolderInstance", exception.getMessage()), exception);
                    exception.SetErrorCode("ERROR_CREATING_HOLDER");
                    throw exception;
                } catch (Exception exception) {
                    // Any remaining exception, for instance a NumberFormatException from a key
                    // parse, becomes ERROR_ADDING_HOLDERTASK.
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                        "SODUtils/createHolderInstance", "Error occurred while adding a process task instance with task key '" + plTaskKey + "' and "
                        + "process order instance '" + plOrcKey + "'."));
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                          "SODUtils/createHolderInstance",
                      "The process task definition may not allow multiple instances or process order instance key " +
                      "may be invalid"));
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                        "SODUtils/createHolderInstance", exception.getMessage()), exception);
                    throw new tcAPIException("ERROR_ADDING_HOLDERTASK",
                        "Error occurred while adding a process task instance with task key '" + plTaskKey + "' and "
                        + "process order instance '" + plOrcKey + "'."
                        + "  \nThe process task definition may not allow multiple instances or process order instance key " +
                        "may be invalid, case SoD");
                }
         // Reached after a successful save, after finding a pending holder, or after a logged
         // tcDataSetException.
         return true;
    }
        
    /**
     * Check if process task instance for the corresponding process order instance is already created or not
     * @param dataProvider not used; the operational data source supplies the connection
     * @param taskName task name to be searched
     * @param plOrcKey process order key to be searched
     * @return long value, This method returns the process schedule key for the corresponding pending process task instance
     */
    public static long findPendingTaskInstance(tcDataProvider dataProvider,String taskName,long plOrcKey){
    	// Uses its own connection from the operational data source and returns the sch_key of the
    	// first row whose status is P, whose task name contains taskName and whose order is
    	// plOrcKey; -1 when no row matches or the query fails. Because the name is compared after
    	// upper-casing, taskName must itself be upper case: HOLD matches
    	// SODPrerequisiteCheckHolder, hold never matches anything.
    	logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "SODUtils/findPendingTaskInstance"));
    	long plSchKey = -1;
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;        
        try {            
            DataSource ds = Platform.getOperationalDS();
            con = ds.getConnection();
            String querySQL = "select oti.sch_key from oti, orc, mil where mil.mil_is_soft_delete is null " +
            "and orc.orc_key "+ "= oti.orc_key  and mil.mil_key = oti.mil_key and oti.sch_status = ? and " +
            "upper(MIL.MIL_NAME) like ? and orc.orc_key = ?";
            ps = con.prepareStatement(querySQL);            
            ps.setString(1, "P");
            // The caller's text is bound between wildcards, so SODCHECKER becomes %SODCHECKER%; a
            // % or _ inside taskName would also act as a wildcard under LIKE.
            ps.setString(2, "%"+taskName+"%");
            ps.setLong(3, plOrcKey);
            rs = ps.executeQuery();
            // Only the first row is read; with several pending instances the one returned follows
            // the order in which the database returns rows, since the query has no ORDER BY.
            if (rs.next()) {
                plSchKey = rs.getLong("sch_key");                
            }
        } catch (SQLException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                "SODUtils/findPendingTaskInstance", e.getMessage()),e);
        } finally {
            // Closing errors are only logged and do not change the returned key.
            try {
                if (ps != null)
                    ps.close();
                if (rs != null)
                    rs.close();
                if (con != null)
                    con.close();
            } catch (SQLException e) {    
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "SODUtils/findPendingTaskInstance", e.getMessage()),e);
            }           
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
            "SODUtils/findPendingTaskInstance"));
        return plSchKey;
    }
    
    
   /**
    * Updates task status
    * @param plSchKey process task schedule key
    * @param plOrcKey process order instance key 
    * @param plTaskKey process task key 
    * @param status status to be updated 
    * @throws tcAPIException
    */
    public void updateTaskStatus(long plSchKey, long plOrcKey, long plTaskKey,String status) throws tcAPIException {
        // Builds a schedule item for the existing plSchKey together with the order and task keys,
        // sets sch_status to status and saves it under a pushed API audit reason;
        // createSODCheckerInstance uses it with status X on a pending SODCHECKER instance. A
        // failed save raises, inside the try, an exception from the first error, else the first
        // rejection, else Task_NOT_FOUND. A tcDataSetException is only logged, and the method then
        // returns normally.
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
            "SODUtils/updateTaskStatus"));
        try{
            tcScheduleItem moSchedItem = new tcScheduleItem(ioOrbServer, Long.toString(plSchKey),
                        Long.toString(plOrcKey), Long.toString(plTaskKey), null, null);
            moSchedItem.setString("sch_status",status);                       
            AuditEngine engine = AuditEngine.getAuditEngine(ioDataProvider);
            // The pushed reason is popped in the failure branch before throwing and after a
            // successful save.
            engine.pushReason("API", Long.parseLong(APIUtils.getLoggedInUser(ioDataProvider)));	
                if(!moSchedItem.save())
                {
                    logger.debug("Unable to update task status");
                    engine.popReason();                    
                    tcError[] maoErrors = moSchedItem.getErrors();
                    tcError[] maoRejections = moSchedItem.getRejections();
                    if(maoErrors.length > 0) {
                        logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                            "SODUtils/updateTaskStatus", "maoErrors:" + maoErrors[0].isDescription));     
                        throw new tcAPIException(maoErrors[0].isCode, maoErrors[0].isDescription);
                    } else if(maoRejections.length > 0)
                    {
                        logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                            "SODUtils/updateTaskStatus", "maoRejections:" + maoRejections[0].isDescription));
                        throw new tcAPIException(maoRejections[0].isCode, maoRejections[0].isDescription);            
                    } 
                    else
                    {
                        logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                            "SODUtils/updateTaskStatus", "Error occurred while updating a process task instance with task key '" + plTaskKey + "' and "
                            + "process order instance '" + plOrcKey + "'."));
                        throw new tcAPIException("Task_NOT_FOUND",
                            "Error occurred while updating a process task instance with task key '" + plTaskKey + "' and "
                            + "process order instance '" + plOrcKey + "', case SoD");
                    }
                }             
                engine.popReason();
            } catch(tcDataSetException e){
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "SODUtils/updateTaskStatus", e.getMessage()),e);
            } 
            catch (tcDataAccessException e) {       
                // Data access failures are rethrown as ERROR_UPDATING_Task, with the cause kept
                // only in the log.
                logger.error("Error occurred while updating task instance and executing the query", e);
                throw new tcAPIException("ERROR_UPDATING_Task","Error occurred while updating instance " +
                		"and executing the  query, case SoD");  
              
            } 
            catch (Exception e) {    
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "SODUtils/updateTaskStatus", e.getMessage()),e);
                throw new tcAPIException("ERROR_UPDATING_Task","Error occurred while updating instance " +
                "and executing the  query, case SoD");
            }  
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
            "SODUtils/updateTaskStatus"));
    }
    
	/**
	 * This method checks whether SOD Check has already happened in Approval
     * @param dataprovider not used; the data provider set in the constructor is used
     * @param plOrcKey process order instance key
	 * @return true if SOD has already been completed in Approval, false if not
	 */
	public boolean checkIfSODCheckDoneInApproval(tcDataProvider dataprovider, long plOrcKey) {
		
    	// Finds the object instance and form definition behind the order, derives the status
    	// column name from the form name, makes sure the active form version has that column, then
    	// reads it from the form table for that object instance. Only the value SODCheckCompleted
    	// gives true; no object instance, an empty form name, no column list, no such column, no
    	// form row or any query exception all give false.
    	logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
            "SODUtils/checkIfSODCheckDoneInApproval"));
		
    	PreparedStatementUtil statement = new PreparedStatementUtil();
		try {		
		    // Joins the order through oiu to its object instance (obi), the object and the
		    // object's form definition (sdk), returning the obi key, the form key, its active
		    // version and the form name; only the row the data set is on is read.
		    String query = "select obi.obi_key, sdk.sdk_key, sdk.sdk_active_version, sdk.sdk_name from obi, orc, oiu, obj, sdk" +
			    " where orc.orc_key = oiu.orc_key" +
			    " and obi.obi_key = oiu.obi_key and obi.obj_key=obj.obj_key and obj.sdk_key=sdk.sdk_key and orc.orc_key=?";
			    statement.setStatement(ioDataProvider, query);
		    statement.setLong(1, plOrcKey);
		    statement.execute();
		    
		    tcDataSet sdkInfoDataSet = statement.getDataSet();			  
		    long sdkKey = -1;
		    if (sdkInfoDataSet.getRowCount() == 0) {
		    	logger.debug(LoggerMessages.getMessage("ErrorMethodDebug",
                    "SODUtils/checkIfSODCheckAlreadyDone",
                    "No Object Form Instance exist for Process Instance '" + plOrcKey + "' "));
		    	return false;
			}
		    String plObjectInstanceKey = sdkInfoDataSet.getString("obi_key");
		    long formDefinitionKey = sdkInfoDataSet.getLong("sdk_key");
		    int formDefinitionVersion = sdkInfoDataSet.getInt("sdk_active_version");
			String udTableName = sdkInfoDataSet.getString("sdk_name");
			// Example: sdk_name UD_ADUSER gives UD_ADUSER_SoDCheckStatus, the same key
			// populateFormUpdateMap builds for a form name of UD_ADUSER.
			String udSODCheckColumn = udTableName+"_SoDCheckStatus";
            
            // An empty form name leaves no table to read, so the answer is false even though a
            // column name was already built.
            if("".equalsIgnoreCase(udTableName)) {
                return false;
            }
			
            tcDataSet udInfoDataSet = new tcDataSet();
            PreparedStatementUtil pstatement = new PreparedStatementUtil(); 
            // Checking if columns of form instance contains UD_TABLENAME_SODCHECKSTATUS
            String pquery = " select sdc_name from sdc,sdk where sdc.sdk_key = sdk.sdk_key "
                 +" and sdk.sdk_key = ? "
                 +" and sdk.sdk_active_version = ? ";
            // Lists every column name of the active form version; the loop below looks for the
            // status column among them so that the later select is issued only against a table
            // that has it.
            pstatement.setStatement(ioDataProvider, pquery);
            pstatement.setLong(1, formDefinitionKey);
            // The int version is bound through setLong.
            pstatement.setLong(2, formDefinitionVersion);
            pstatement.execute();
            tcDataSet sdkNameDataSet = pstatement.getDataSet();
            
            boolean columnFound = false;
            String columnName="";
            if (sdkNameDataSet.getRowCount() == 0) {
                logger.debug(LoggerMessages.getMessage("ErrorMethodDebug",
                    "SODUtils/checkIfSODCheckAlreadyDone",
                "No Columns found for form with key "+formDefinitionKey+ " and form version " +
                    formDefinitionVersion));
                return false;
            }
            int columnsCount = sdkNameDataSet.getRowCount();
            // Compares each sdc_name ignoring case and stops at the first match, so
            // UD_ADUSER_SODCHECKSTATUS also counts for the example above.
            for(int column = 0; column<columnsCount;column++) {
                sdkNameDataSet.goToRow(column);
                columnName = sdkNameDataSet.getString("sdc_name");
                if(columnName.equalsIgnoreCase(udSODCheckColumn)) {
                    columnFound = true;
                    break;
                }
            }
            
            if (!columnFound)
                return false;
            
            // Table and column names cannot be bind parameters, so the statement is assembled from
            // the form name, the column name confirmed above and the obi_key string read earlier.
            query = "select " + udSODCheckColumn +" from "+ udTableName +" where obi_key="+plObjectInstanceKey;            

            udInfoDataSet.setQuery(ioDataProvider, query);
            udInfoDataSet.executeQuery();
            // No form row for this object instance means no status was recorded, hence false.
            if (udInfoDataSet.getRowCount() == 0) {
                return false;
            }
            
            String sodCheckStatus = udInfoDataSet.getString(udSODCheckColumn);
            // Only SODCheckCompleted, in any letter case, counts; any other value falls through to
            // the final false. The Request overload looks for a different text, SoD check
            // completed, in request data.
            if ("SODCheckCompleted".equalsIgnoreCase(sodCheckStatus)) {
                return true;
            }
            
		} 
		catch (tcDataAccessException e) {
		    // Query failures are logged and the method answers false, so a lookup error reads the
		    // same as a check not yet done.
		    logger.error("Error occurred while executing query for checking if SOD Check " +
                "was already done in Approval", e);
		}
		catch (tcDataSetException e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                "SODUtils/checkIfSODCheckDoneInApproval", e.getMessage()),e);		
		}
    	logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
            "SODUtils/checkIfSODCheckDoneInApproval"));		
		return false;
	}

	/**
	 * This method checks whether SOD Check has already happened in Approval
     * @param request request data; role requests are never reported as checked
	 * @return true if SOD has already been completed in Approval, false if not
	 */
	public static boolean checkIfSODCheckDoneInApproval(Request request) {
		
    	// Otherwise returns true as soon as any entity attribute of any beneficiary's target
    	// entity is named SoDCheckStatus and holds SoD check completed, both compared ignoring
    	// case. The Role test on the model name is case-sensitive. Example: two beneficiaries
    	// where only the second has SoDCheckStatus set to SOD CHECK COMPLETED give true.
    	logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
            "SODUtils/checkIfSODCheckDoneInApproval"));
    	boolean isSODCheckDoneInApproval = false;
    	String requestModel = "";
    	if(request!= null){
    		requestModel = request.getRequestModelName();
    	}
    	if(request== null || requestModel.contains("Role")){
    		return isSODCheckDoneInApproval;
    	}
    	request.getTargetEntities(); 
    	List<Beneficiary> beneficiaryList = request.getBeneficiaries();
    	    	
    	// Empty beneficiary or target entity lists simply skip their loops, leaving the result
    	// false.
    	if(beneficiaryList.size() > 0) {
    		for (Beneficiary benef : beneficiaryList) {
    			List<RequestBeneficiaryEntity> targetEntityList = benef.getTargetEntities();
    			if(targetEntityList.size() >0 ) {
    				for (RequestBeneficiaryEntity targetEntity : targetEntityList) {
    					List<RequestBeneficiaryEntityAttribute> targetEntityDataList = targetEntity.getEntityData();
    					for (RequestBeneficiaryEntityAttribute targetEntityData : targetEntityDataList) {
    						String attributeName = targetEntityData.getName();
    						Serializable s = targetEntityData.getValue();
    						String attributeValue = "";
    						// A null value becomes an empty string, which never matches the
    						// completed text.
    						if(s!=null)
    							attributeValue = s.toString();						
							
							if("SoDCheckStatus".equalsIgnoreCase(attributeName) &&
									"SoD check completed".equalsIgnoreCase(attributeValue)) {
								isSODCheckDoneInApproval = true;
								// The break only leaves the innermost attribute loop; the outer
								// loops keep running, but nothing resets the flag, so one match is
								// enough.
								break;
							}					
						}
						
					}
				}
			}
			
		}
    	logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
            "SODUtils/checkIfSODCheckDoneInApproval"));		
		return isSODCheckDoneInApproval;
	}
	
	
    /**
     * Gets task key for holder
     * @param  plOrcKey process order instance key
     * @return long value, holder task key
     */

    private long findTaskKey(long plOrcKey) {
        // Runs the same HOLD lookup as createHolderInstance but returns just mil_key, or -1 when
        // the data set is empty or either query exception occurs; errors are logged, not thrown.
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
            "SODUtils/findTaskKey"));
        long plTaskKey = -1;
        tcDataSet taskDataSet = new tcDataSet();
        try {
            PreparedStatementUtil statement = new PreparedStatementUtil();            
            String querySQL = "select mil.mil_key from mil mil, orc, tos,  oiu " +
            "where mil.mil_is_soft_delete is null and orc.orc_key= oiu.orc_key " +
            "and mil.TOS_KEY = tos.tos_key and tos.TOS_KEY = orc.TOS_KEY and upper(MIL.MIL_NAME) like ? and oiu.orc_key = ?";                       
            statement.setStatement(ioDataProvider,querySQL);            
            statement.setString(1, "%HOLD%");
            statement.setLong(2, plOrcKey);
            statement.execute();                    
            taskDataSet = statement.getDataSet();            
            if(!taskDataSet.isEmpty())
            {
               plTaskKey = taskDataSet.getLong("mil_key");
            }
        } catch (tcDataSetException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                "SODUtils/findTaskKey", e.getMessage()),e);
        } catch (tcDataAccessException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                "SODUtils/findTaskKey", e.getMessage()),e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
            "SODUtils/findTaskKey"));        
        return plTaskKey;
    }
    
    /**
    * Gets the TopologyName parameter from the Connector IT Resource
    * @param ITResInstanceIntf IT Resource instance operations
    * @param connectorITResKey Connector IT Resource Key
    * @return String , TopologyName
    */
    public static String getTopologyNameFromConnectorITResource(
        tcITResourceInstanceOperationsIntf ITResInstanceIntf, long connectorITResKey)
            throws tcAPIException, tcSODTopologyNotFoundException {
    	
    	// Reads every parameter of the IT resource instance and keeps the value of the last one
    	// named TopologyName, compared ignoring case. An absent parameter, an empty value or the
    	// text None raises tcSODTopologyNotFoundException, which is not caught here and reaches
    	// the caller; a missing column or an unknown IT resource becomes a tcAPIException with its
    	// own code.
    	logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
            "SODUtils/getTopologyNameFromConnectorITResource"));
    	
        String topologyName = null;
		boolean propertyTopologyNameFound = false;

        try {
        	tcResultSet ITResParametersResultSet = ITResInstanceIntf.getITResourceInstanceParameters(connectorITResKey);
            int ITResRowcount = ITResParametersResultSet.getRowCount();
            
            for (int ITResIndex = 0; ITResIndex < ITResRowcount; ITResIndex++) {
            	ITResParametersResultSet.goToRow(ITResIndex);
            	
            	String key = ITResParametersResultSet.getStringValue("IT Resources Type Parameter.Name");
				String value = ITResParametersResultSet.getStringValue("IT Resources Type Parameter Value.Value");
            	
            	if ("TopologyName".equalsIgnoreCase(key)) {
            		propertyTopologyNameFound = true;
                    topologyName = value;
				}
			}
            
            // These value comparisons are case-sensitive: TopologyName set to None throws, while
            // none in lower case passes the check and is returned.
            if(!propertyTopologyNameFound || "".equals(topologyName) || "None".equals(topologyName)) {
            	throw new tcSODTopologyNotFoundException("TopologyNameProperty_NOT_FOUND" +
					"IT Resource with key " + connectorITResKey +
					" does not have "+"TopologyName"+" Column ");
			}
        }
        
        catch (tcColumnNotFoundException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                "SODUtils/getTopologyNameFromConnectorITResource", e.getMessage()),e);
              throw new tcAPIException("TopologyNameColumn_NOT_FOUND", "IT Resource with key " + connectorITResKey +
                  " must have "+"TopologyName"+" Column ");
        } catch (tcITResourceNotFoundException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                "SODUtils/getTopologyNameFromConnectorITResource", e.getMessage()),e);
              throw new tcAPIException("ITResource_NOT_FOUND",
                  "IT Resource with key " + connectorITResKey + " not found");
        }  
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
            "SODUtils/getTopologyNameFromConnectorITResource"));
        return topologyName;
    }
    
    /**
    * Gets IT Resource Field from Form
    * @param formDefinitionIntf tcFormDefinitionOperationsIntf
    * @param formKey FormKey 
    * @param formVersion FormVersion
    * @return String ITResFieldName
    */
   public static String getITResFieldName(tcFormDefinitionOperationsIntf formDefinitionIntf, long formKey, int formVersion) 
   		throws tcAPIException, tcFormNotFoundException {
       // Walks all fields of the given form version and returns the name of the last field whose
       // type is ITResourceLookupField, ignoring case; a form without such a field gives an empty
       // string rather than an error. tcFormNotFoundException from getFormFields passes to the
       // caller, and a missing column becomes SILTopology_NOTFOUND.
       logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
		       "SODUtils/getITResFieldName"));
       String ITResFieldName = "";

       try {
           tcResultSet parentFormFieldsResultSet = formDefinitionIntf.getFormFields(formKey, formVersion);
		   int parentFormFieldsRowCount = parentFormFieldsResultSet.getRowCount();
		   
		   // looping through the form fields to find the IT resource lookup field
			for (int parentFormFieldIndex = 0; parentFormFieldIndex < parentFormFieldsRowCount; parentFormFieldIndex++) {
				parentFormFieldsResultSet.goToRow(parentFormFieldIndex);
				
				String formFieldType = parentFormFieldsResultSet.getStringValue("Structure Utility.Additional Columns.Field Type");
				if("ITResourceLookupField".equalsIgnoreCase(formFieldType)) {
                    ITResFieldName = parentFormFieldsResultSet.getStringValue("Structure Utility.Additional Columns.Name");
				}
			}
       } catch (tcColumnNotFoundException e) {
           logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
               "SODUtils/getITResFieldName", e.getMessage()),e);
               throw new tcAPIException("SILTopology_NOTFOUND", "No IT Resource Column Found in the Form with Key '"+formKey+"' and Version '"+formVersion+"'");
       }
       logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
   		"SODUtils/getITResFieldName"));
		
       return ITResFieldName;
   }

   
   /**
    * Gets IT Resource Type
    * @param formDefinitionIntf tcFormDefinitionOperationsIntf
    * @param formKey FormKey 
    * @param formVersion FormVersion
    * @return String ITResourceType
    */
    public static String getITResourceType(tcFormDefinitionOperationsIntf formDefinitionIntf, long formKey, int formVersion) 
    throws tcAPIException, tcFormNotFoundException {
        // Takes the key of the last ITResourceLookupField on the form, reads that field's Type
        // property as the key of an IT resource type definition, looks the definition up through
        // the platform service and returns its Server Type. If the form has no such field the key
        // stays -1 and is still passed to getFormFieldPropertyValue. Column, field and property
        // lookup failures all become SILTopology_NOTFOUND, told apart only by their messages.
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
		"SODUtils/getITResourceType"));
        tcITResourceDefinitionOperationsIntf tcITResourceDefinitionIntf = null;
        String ITResourceType = "";
        long itResFieldKey = -1;
 
        try {
            tcResultSet parentFormFieldsResultSet = formDefinitionIntf.getFormFields(formKey, formVersion);
            int parentFormFieldsRowCount = parentFormFieldsResultSet.getRowCount();
            
            // looping through the form fields to find the IT resource lookup field
            for (int parentFormFieldIndex = 0; parentFormFieldIndex < parentFormFieldsRowCount;
            parentFormFieldIndex++) {
                parentFormFieldsResultSet.goToRow(parentFormFieldIndex);
                 
                String formFieldType = parentFormFieldsResultSet.getStringValue("Structure Utility.Additional Columns.Field Type");
                if("ITResourceLookupField".equalsIgnoreCase(formFieldType)) {
                    itResFieldKey = parentFormFieldsResultSet.getLongValue("Structure Utility.Additional Columns.Key");
                }
            }
 
            // The Type property of the lookup field supplies the IT resource type definition key
            // used as the search value below.
            String ITResourceKey = formDefinitionIntf.getFormFieldPropertyValue(itResFieldKey, "Type");
            
            Map<String, String> phAttributeList = new HashMap<String, String>();
            phAttributeList.put("IT Resources Type Definition.Key", ITResourceKey);
            
            tcITResourceDefinitionIntf = Platform.getService(tcITResourceDefinitionOperationsIntf.class);
            tcResultSet itResourceRS = tcITResourceDefinitionIntf.getITResourceDefinition(phAttributeList);
            ITResourceType = itResourceRS.getStringValue("IT Resources Type Definition.Server Type");
            
            logger.debug(" IT Resource Type : "+ITResourceType);
 
        } catch (tcColumnNotFoundException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "SODUtils/getITResourceType", 
            		e.getMessage()),e);
            throw new tcAPIException("SILTopology_NOTFOUND", "No IT Resource Column Found in the Form with Key '"+formKey+"' and Version '"+formVersion+"'");
        } catch (tcFormFieldNotFoundException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "SODUtils/getITResourceType", 
            		e.getMessage()),e);
            throw new tcAPIException("SILTopology_NOTFOUND", "Form field not found in the Form with Key '"+formKey+"' and Version '"+formVersion+"'");
		} catch (tcPropertyNotFoundException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "SODUtils/getITResourceType", 
            		e.getMessage()),e);
            throw new tcAPIException("SILTopology_NOTFOUND", "Property not found in the Form with Key '"+formKey+"' and Version '"+formVersion+"'");
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
		"SODUtils/getITResourceType"));
        return ITResourceType;
    }
    
    /**
    * Populates HashMap of Resource Data
    * @param formName UD_FORMNAME 
    * @param status SoDCheckStatus 
    * @param id SOD Tracking ID
    * @param result SOD Result
    * @param violation SOD Violation stringified
    * @param timestamp SOD Timestamp
    * @return Map formUpdateMap
    */
   public static Map populateFormUpdateMap(String formName, String status, String id, String result, 
		   String violation, String timestamp) {
       // Prefixes each of the five SoD field names with formName, so UD_ADUSER yields keys such as
       // UD_ADUSER_SoDCheckStatus and UD_ADUSER_SoDCheckTimeStamp; values are stored as given,
       // null included. checkIfSODCheckDoneInApproval reads the status key as a column of that
       // form's table.
       logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
		"SODUtils/populateFormUpdateMap"));
        Map formUpdateMap = new HashMap();
		formUpdateMap.put(formName+"_SoDCheckStatus", status);
		formUpdateMap.put(formName+"_SoDCheckTrackingID", id);
		formUpdateMap.put(formName+"_SoDCheckResult", result);
		formUpdateMap.put(formName+"_SoDCheckViolation", violation);
		formUpdateMap.put(formName+"_SoDCheckTimeStamp", timestamp);
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
		"SODUtils/populateFormUpdateMap"));
		return formUpdateMap;
   }
   
    /**
    * Gets Formatted Date
    * Uses the user.language, user.region and user.variant system properties for the locale
    * @param dataprovider not used
    * @param timestamp time in milliseconds
    * @return String timestamp
    */
    public static String getFormattedDate(tcDataProvider dataprovider, long timestamp) {
        // Reads language, region and variant from system properties in that order and formats the
        // instant for the resulting locale. The defaults en, US and empty apply only to values not
        // yet read when the service throws: if the user.region lookup fails, lang already holds
        // the configured language while region stays US and variant stays empty.
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
            "SODUtils/getFormattedDate"));
        String formattedDateTime = "";
		String lang = "en";
		String region = "US";
		String variant = "";
        SystemConfigurationService systemConfigurationService =
            Platform.getService(SystemConfigurationService.class);
		try{
			lang = systemConfigurationService.getSystemProperty("user.language").getPtyValue();
			region = systemConfigurationService.getSystemProperty("user.region").getPtyValue();
			variant = systemConfigurationService.getSystemProperty("user.variant").getPtyValue();
		} catch (SystemConfigurationServiceException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                "SODUtils/getFormattedDate", e.getMessage()),e);
		}
 		
		Locale locale = new Locale(lang, region, variant);
        // timestamp is taken as milliseconds since the epoch, as java.util.Date expects.
        Date baseDate = new Date(timestamp);
		formattedDateTime = tcDateFormatter.formatDateTime(baseDate, locale);
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
            "SODUtils/getFormattedDate"));
		return formattedDateTime;
   }
   	
	/**
	* Returns object instance key from process task instance key
	* @param dataProvider
	* @param sch_key - process task instance key
	* @return long - object instance key
	*/
	public long findObiKey(tcDataProvider dataProvider, long sch_key){
		// Goes from the task instance (sch) through osi to the object instance whose req_key and
		// orc_key equal those on the osi row, returning the first obi_key found, or -1 when there
		// is none or a query exception is logged.
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
		    "SODUtils/findObiKey"));
		long plObiKey = -1;
		tcDataSet obiDataSet = new tcDataSet();
		try{
			PreparedStatementUtil statement = new PreparedStatementUtil();
			String querySQL =
			    "select obi.obi_key from sch, osi, obi where osi.req_key = obi.req_key and osi.orc_key = obi.orc_key and osi.sch_key = sch.sch_key and sch.sch_key = ?";
			statement.setStatement(ioDataProvider, querySQL);		
			statement.setLong(1, sch_key);
			statement.execute();
		
			obiDataSet = statement.getDataSet();
			if (!obiDataSet.isEmpty())
				plObiKey = obiDataSet.getLong("obi_key");	
		} catch (tcDataSetException e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                "SODUtils/findObiKey", e.getMessage()),e);
        } catch (tcDataAccessException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                "SODUtils/findObiKey", e.getMessage()),e);
        }        
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
		    "SODUtils/findObiKey"));
		return plObiKey;
	}
	
	private String getRequestIdFromContext() {
		// Looks in the requestData context map for a key equal to requestId ignoring case and
		// returns its object value cast to String; "0" means no context or no such key, which
		// createHolderInstance treats as having no request. The loop stops at the first matching
		// key, and HashMap iteration order decides which one that is if several spellings exist.
		HashMap<String, ContextAware> requestContext = (HashMap<String, ContextAware>) ContextManager
				.getValue("requestData");
		String requestId = "0";
		if (null != requestContext) {
            logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "SODUtils/isRequestContextAvailable",
                "######   REQUEST CONTEXT FOUND #######"));
	          if (requestContext != null) {
	            Iterator itr = requestContext.keySet().iterator();
	            while(itr.hasNext()) {
	              String name = (String)itr.next();
	              if ("requestId".equalsIgnoreCase(name)) {
	                ContextAware caware = requestContext.get(name);
	                requestId = (String) caware.getObjectValue();
	                break;
	              }
	            }
	          }
	    }
		return requestId;
	}
  
    // Builds the input map for the transform layer from the parent form and its child forms
	public static Map populateTransformLayerMap(String processType, String formKeyString, int formVersion, 
		String connectorITResKey, String objectName, String entitlementColumnName, String entitlementValue) {
        // Fills the fixed parent keys first, so they are present even when the child form lookup
        // fails, then adds three parallel lists with one entry per child form: key string, version
        // and the entitlement column from getEntitlementField. Example: child forms 10 version 1
        // and 11 version 2 yield ChildFormsList [10, 11], ChildFormsVersionList [1, 2] and two
        // entitlement names. On any caught exception none of the three list keys is added.
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
            "SODUtils/populateTransformLayerMap"));
        tcFormInstanceOperationsIntf formInstanceIntf = null;
        Map transformLayerInputMap = new HashMap();
        transformLayerInputMap.put("OIMDB", null);
        transformLayerInputMap.put("Parent Form.Key", formKeyString);
        transformLayerInputMap.put("Parent Form.Version", formVersion);
        transformLayerInputMap.put("Connector IT Resource.Key", connectorITResKey);
        transformLayerInputMap.put("Object.Name", objectName);
        Map entitlementMap = new HashMap();
        // The entitlement map takes the parameter's value now; the loop later reuses
        // entitlementColumnName for child fields without touching this entry.
        entitlementMap.put(entitlementColumnName, entitlementValue);
        transformLayerInputMap.put("ParentFormEntitlementMap", entitlementMap);
        transformLayerInputMap.put("Process Definition.Type",processType);

        // Parsed before the try, so a non-numeric formKeyString throws NumberFormatException
        // straight to the caller.
        long formKey = Long.parseLong(formKeyString);
        try {
            formInstanceIntf = Platform.getService(
					tcFormInstanceOperationsIntf.class);
                        
            tcResultSet childFormResultSet = formInstanceIntf.getChildFormDefinition(formKey, formVersion);
            int childFormRowCount = childFormResultSet.getRowCount();
            
            String childFormKeyString;
            int childFormVersion;
            long childFormKey;
            List childFormsList = new ArrayList();
            List childFormsVersionList = new ArrayList();
            List entitlementFieldsList = new ArrayList();
            
            for (int childFormIndex = 0; childFormIndex < childFormRowCount; childFormIndex++) {
                childFormResultSet.goToRow(childFormIndex);
                childFormKeyString = childFormResultSet.getStringValue("Structure Utility.Child Tables.Child Key");
                childFormVersion = childFormResultSet.getIntValue("Structure Utility.Child Tables.Child Version");
                childFormKey = Long.parseLong(childFormKeyString);
                entitlementColumnName = getEntitlementField(childFormKey, childFormVersion);
                childFormsList.add(childFormKeyString);
                childFormsVersionList.add(childFormVersion);
                entitlementFieldsList.add(entitlementColumnName);
            }
            transformLayerInputMap.put("ChildFormsList", childFormsList);
            transformLayerInputMap.put("ChildFormsVersionList", childFormsVersionList);
            transformLayerInputMap.put("EntitlementFieldsList", entitlementFieldsList);
        } catch (tcAPIException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                "SODUtils/populateTransformLayerMap", 
                "Error populating the Tranform Layer Map : " + e.getMessage() + e.getCause()));
        } catch (tcFormNotFoundException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                "SODUtils/populateTransformLayerMap", 
                "No Child Forms for Parent Form with Key '" + formKey + "' and Version '" + formVersion + "' "));
        } catch (tcVersionNotDefinedException e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                "SODUtils/populateTransformLayerMap", 
                "No Child Forms for Parent Form with Key " + formKey + "' and Version '" + formVersion + "' "));
		} catch (tcColumnNotFoundException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                "SODUtils/populateTransformLayerMap",
                "Invalid Column Code while retrieving Child Form(s) : " + e.getMessage() + e.getCause()));
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
        "SODUtils/populateTransformLayerMap"));
        return transformLayerInputMap;
    }
    
    
        public static String getEntitlementField(long formKey, int formVersion) {
            // Fetches the fields of the form version, then asks each field for its Entitlement
            // property and keeps the name of the last field where it equals true, ignoring case;
            // an empty string means none was found. If the field list cannot be fetched the count
            // stays -1 and the loop runs zero times. A field without the property is only
            // debug-logged and the scan moves on.
            logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "SODUtils/getEntitlementField"));
            tcFormDefinitionOperationsIntf formDefinitionIntf = null;
            tcResultSet formFieldsResultSet = null;
            int formFieldsRowCount = -1;
            String entitlementFieldName = "";
            try {
                logger.debug("Getting Form Definition Utility in SODUtils/getEntitlementField");
                formDefinitionIntf = Platform.getService(
                    tcFormDefinitionOperationsIntf.class);
                formFieldsResultSet = formDefinitionIntf.getFormFields(formKey, formVersion);
                formFieldsRowCount = formFieldsResultSet.getRowCount();
    
            } catch (tcAPIException e) {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "SODUtils/getEntitlementField",
                    "Error while searching for Entitlement Field in form with Key '" + formKey +
                    "' and Version '" + formVersion + "' "));
    
            } catch (tcFormNotFoundException e) {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "SODUtils/getEntitlementField",
                    "Error while searching for Entitlement Field in form with Key '" + formKey +
                    "' and Version '" + formVersion + "' "));
            } finally {
                formDefinitionIntf.close();
            }
            for (int formFieldIndex = 0; formFieldIndex < formFieldsRowCount; formFieldIndex++) {
                try {
                    formFieldsResultSet.goToRow(formFieldIndex);
                    long formFieldKey = formFieldsResultSet.getLongValue("Structure Utility.Additional Columns.Key");
                    logger.debug("Getting Form Definition Utility in SODUtils/getEntitlementField");
                    // A fresh service is obtained for each field and closed in the finally, so
                    // each iteration releases what it opened.
                    formDefinitionIntf = Platform.getService(
                        tcFormDefinitionOperationsIntf.class);
                    String entitlementPropertyValue =
                        formDefinitionIntf.getFormFieldPropertyValue(formFieldKey, "Entitlement");
                    if (entitlementPropertyValue.equalsIgnoreCase("true"))
                        entitlementFieldName =
                                formFieldsResultSet.getStringValue("Structure Utility.Additional Columns.Name");
    
                } catch (tcPropertyNotFoundException e) {
                    logger.debug(LoggerMessages.getMessage("ErrorMethodDebug",
                        "SODUtils/getEntitlementField",
                        "No Entitlement Column in Form with Key '" + formKey + "' and Version '" +
                        formVersion + "'"));
                } catch (tcAPIException e) {
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                        "SODUtils/getEntitlementField",
                        "Error while searching for Entitlement Field in form with Key '" + formKey +
                        "' and Version '" + formVersion + "' "));
                } catch (tcColumnNotFoundException e) {
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                        "SODUtils/getEntitlementField",
                        "Invalid Column Code while retrieving Entitlement Property : " + e.getMessage() +
                        e.getCause()));
                } catch (tcFormFieldNotFoundException e) {
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                        "SODUtils/getEntitlementField",
                        "Form Field not found : " + e.getMessage() + e.getCause()));
                } finally {
                    formDefinitionIntf.close();
                }
            }
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "SODUtils/getEntitlementField"));
            return entitlementFieldName;
        }

    public static Map populateUserDataMap(String usr_key) {
        // Puts an operational database connection under dbref, null if it could not be opened,
        // then copies the attributes of the user found by Users.Key; ID and name both come from
        // Users.User ID. The connection is not closed here and travels with the map. If the user
        // lookup fails, the map keeps dbref and lacks some or all user keys.
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
            "SODUtils/populateUserDataMap"));
        tcUserOperationsIntf userIntf = null;
        Map userData = new HashMap();
        Connection sifDB = null;
        DataSource ds = Platform.getOperationalDS();
        try {
            sifDB = ds.getConnection();
        } catch (SQLException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                "SODUtils/populateUserDataMap",
                "Error getting operational DB : " + e.getMessage() + e.getCause()));
        }
        userData.put("dbref",sifDB);
        
        Map userMap = new HashMap();
        userMap.put("Users.Key",usr_key);
        
        try {
            userIntf = Platform.getService(tcUserOperationsIntf.class);
            
            tcResultSet userResultSet = userIntf.findUsers(userMap);
                    
            userData.put("ID", userResultSet.getStringValue("Users.User ID"));
            userData.put("name", userResultSet.getStringValue("Users.User ID"));
            userData.put("lastname", userResultSet.getStringValue("Users.Last Name"));
            userData.put("firstname", userResultSet.getStringValue("Users.First Name"));
            userData.put("email", userResultSet.getStringValue("Users.Email"));
            
        } catch (tcAPIException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                "SODUtils/populateUserDataMap",
                "Error populating the UserData : " + e.getMessage() + e.getCause()));
        } catch (tcColumnNotFoundException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                "SODUtils/populateUserDataMap",
                "Invalid Column Code while retrieving Child Form(s) : " + e.getMessage() + e.getCause()));
		} finally {
            userIntf.close();
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
            "SODUtils/populateUserDataMap"));
        return userData;
    }
    
    // This method checks if the Child Form of the Process has any data or not
    // Return 0 if the child forms dont have any data
    public static int checkIfChildFormsEmpty(String processType, long key, Map transformLayerInputMap) {
        // Sums the data rows of every child form listed under ChildFormsList, which
        // populateTransformLayerMap stores as key strings. Only the Provisioning type reads data,
        // with key used as the process instance key; Approval and any other type add nothing and
        // so return 0. Example: child forms holding 3 and 0 rows give 3, so any non-zero result
        // means at least one child form has data. A child form whose lookup fails contributes
        // nothing and the loop goes on.
        int totalChildFormsRowCount = 0;
        int childFormFieldValueRowCount = 0;
        tcFormInstanceOperationsIntf formInstanceIntf = null;
        tcResultSet childFormDataResultSet = null;
        List childFormKeys = (ArrayList) transformLayerInputMap.get("ChildFormsList");

        for(int childFormIndex=0; childFormIndex< childFormKeys.size(); childFormIndex++) {
            long childFormKey = Long.parseLong((String)childFormKeys.get(childFormIndex));
            
            try {
                logger.debug("Getting Form Instance Utility for checking if Child Form has Data");
                formInstanceIntf = Platform.getService(
                        tcFormInstanceOperationsIntf.class);
                if("Provisioning".equalsIgnoreCase(processType)) {                
                    childFormDataResultSet = formInstanceIntf.getProcessFormChildData(childFormKey, key);                      
                }
                else if("Approval".equalsIgnoreCase(processType) ) {
                    childFormDataResultSet = null;
                }
                if(childFormDataResultSet != null) {
                    childFormFieldValueRowCount = childFormDataResultSet.getRowCount();
                    totalChildFormsRowCount += childFormFieldValueRowCount;
                }
            } catch (tcAPIException e) {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "SODUtils/checkIfChildFormsEmpty", "Error Getting Form Instance Utiltity : ")+
                    e.getMessage() + e.getCause());
            } catch (tcProcessNotFoundException e) {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "SODUtils/checkIfChildFormsEmpty", "Process Instance with Key '" + key + "' Not Found"));
            } catch (tcFormNotFoundException e) {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "SODUtils/checkIfChildFormsEmpty", "Form Not Found"));           
            } finally {
                formInstanceIntf.close();
            }
        }
        
        return totalChildFormsRowCount;
   }  
    
    public static long getFinalRetryInterval(long retry) {
        // Adds the numeric value of the SoDRetryInterval system property to retry, e.g. retry
        // 60000 and a property of 30000 give 90000. When the service throws or the value is not a
        // whole number, retry is returned unchanged and the cause is logged at debug level only.
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","SODUtils/getFinalRetryInterval"));
        long retryInterval = retry;
        SystemConfigurationService systemConfigurationService = Platform.getService(SystemConfigurationService.class);
        try {
            SystemProperty SoDRetryIntervalProperty = systemConfigurationService.getSystemProperty("SoDRetryInterval");
            String soDRetryInterval = SoDRetryIntervalProperty.getPtyValue();
            retryInterval+=Long.valueOf(soDRetryInterval);
        } catch (SystemConfigurationServiceException e) {
            logger.debug("System Property 'SoDRetryInterval' not found");         
        } catch (NumberFormatException e) {
            logger.debug("System Property 'SoDRetryInterval' not a number");         
        }
 		
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug","SODUtils/getFinalRetryInterval"));
        return retryInterval;
    }
    
     
}
