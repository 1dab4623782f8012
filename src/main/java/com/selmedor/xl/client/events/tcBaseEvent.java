/*
 * Abstract base for event handlers. run checks its arguments and stores the database and data
 * object, then resets the status to E_SUCCESS. It switches to an admin context for admin callers,
 * calls the subclass implementation and returns the resulting status. Subclasses change that
 * status through dataChange, reject, fatalReject and error, and a rank keeps a severe outcome from
 * being downgraded. Error codes are resolved through the database provider into tcError objects.
 * Each error's action letter then decides whether the data object records it as an error or as a
 * reject. Helpers also reach a remote event daemon over RMI and build utility interfaces for a
 * given login.
 */
package com.selmedor.xl.client.events;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcUserAccountInvalidException;
import Thor.API.tcUtilityFactory;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.client.events.RemoteEvents.tcEventDaemonIntf;
import com.selmedor.xl.client.events.RemoteEvents.tcRemoteEvent;
import com.selmedor.xl.dataaccess.tcClientDataAccessException;
import com.selmedor.xl.dataaccess.tcDataAccessExceptionCodes;
import com.selmedor.xl.dataaccess.tcDataAccessExceptionUtil;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataobj.APIUtils;
import com.selmedor.xl.dataobj.tcDataObj;
import com.selmedor.xl.dataobj.tcEvent;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataaccess.tcError;
import com.selmedor.xl.util.logging.LoggerMessages;
import com.selmedor.xl.util.tcUtilityFactoryInternal;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.context.ContextManager;

public abstract class tcBaseEvent implements tcEvent {

    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
    protected String isEventName;
    protected tcDataProvider ioDataBase;
    protected tcDataObj ioDataObj;
    /**
     * Status ranking enforced by the setters: E_ERROR beats E_FATALREJECT, which beats E_REJECT,
     * which beats E_DATACHANGE and E_SUCCESS.
     */
    private int inStatus;
    private tcUtilityFactory factory;
    /**
     * An implementation can set this to "ERROR", in any letter case, so that run returns E_ERROR
     * without throwing.
     */
    private String eventReturnValue = "";

    public String getEventReturnValue() {
        return eventReturnValue;
    }

    public void setEventReturnValue(String eventReturnValue) {
        this.eventReturnValue = eventReturnValue;
    }

    public String getEventName() {
        return isEventName;
    }

    public void setEventName(String psEventName) {
        isEventName = psEventName;
    }

    public tcDataProvider getDataBase() {
        return ioDataBase;
    }

    /**
     * Second spelling of getDataBase, returning the same provider.
     */
    public tcDataProvider getDatabase() {
        return ioDataBase;
    }

    public tcDataObj getDataObject() {
        return ioDataObj;
    }

    /**
     * A null argument is ignored and the current data object is kept.
     */
    public void setDataObject(tcDataObj poDataObj) {
        if (poDataObj != null) {
            ioDataObj = poDataObj;
        }
    }

    public int run(tcDataProvider poDataBase, tcDataObj poDataObj) {
        if (poDataBase == null) {
            throw new RuntimeException("Event handler "
                    + getClass().getName() + " passed null database");
        }
        if (poDataObj == null) {
            throw new RuntimeException("Event handler "
                    + getClass().getName() + " passed null data object");
        }
        // Subclasses must call setEventName in their constructor, or every run fails here.
        if (getEventName() == null || getEventName().equals("")) {
            throw new RuntimeException("Event handler " + getClass().getName()
                    + " has no name assigned");
        }
        ioDataBase = poDataBase;
        ioDataObj = poDataObj;
        // The status is reset on each run, so a reused handler does not report an earlier outcome.
        inStatus = E_SUCCESS;
        boolean isAdmin = false;
        try {
            // Admin rights are signalled by this call returning normally; an AccessDeniedException
            // means the caller is not an admin.
            APIUtils.hasAccessByAdminRole();
            isAdmin = true;
        } catch (AccessDeniedException e) {
            logger.info("Not an admin user");
            isAdmin = false;
        }
        try {
            if (isAdmin) {
                ContextManager.runAsAdmin();
            }
            logger.info("System Event Handler: " + getEventName());
            implementation();

            String eventRetValue = getEventReturnValue();
            // Example: an implementation that calls setEventReturnValue("error") ends with E_ERROR
            // even when it threw nothing.
            if (eventRetValue != null && !eventRetValue.isEmpty()
                    && eventRetValue.equalsIgnoreCase("ERROR")) {
                inStatus = E_ERROR;
            }

        } catch (Exception e) {
            // Any exception from implementation is logged and turned into E_ERROR, plus an error
            // entry built from the exception message, instead of propagating.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcBaseEvent/run", e.getMessage()), e);
            error("Error encountered running event handler " + getEventName(),
                    e);
        } finally {
            // The run-as-admin state is reset in every case, even when it was never set.
            ContextManager.getAndResetRunAsAdmin();
        }
        return inStatus;
    }

    // Each class inheriting tcBaseEvent must define this method
    protected abstract void implementation() throws Exception;

    /**
     * Only a successful status becomes E_DATACHANGE; any reject or error outranks it.
     */
    protected void dataChange() {
        if (inStatus == E_SUCCESS) {
            inStatus = E_DATACHANGE;
        }
    }

    /**
     * Can replace any status except E_ERROR.
     */
    protected void fatalReject() {
        if (inStatus != E_ERROR) {
            inStatus = E_FATALREJECT;
        }
    }

    /**
     * The message becomes a tcError with action "F", which handleError routes to addReject.
     */
    protected void fatalReject(String psMsg) {
        fatalReject();
        if (psMsg != null) {
            handleError(new tcError("Unspecified", psMsg, "Unspecified", "F",
                    "Unspecified", "H", ""));
        }
    }

    /**
     * Takes effect only over E_SUCCESS or E_DATACHANGE.
     */
    protected void reject() {
        if (inStatus != E_ERROR && inStatus != E_FATALREJECT) {
            inStatus = E_REJECT;
        }
    }

    protected void reject(String psMsg) {
        reject();
        if (psMsg != null) {
            handleError(new tcError("Unspecified", psMsg, "Unspecified", "R",
                    "Unspecified", "H", ""));
        }

    }

    /**
     * Set unconditionally, since E_ERROR is the highest status.
     */
    protected void error() {
        inStatus = E_ERROR;
    }

    protected void error(String psMessage) {
        error();
        if (psMessage != null) {
            handleError(new tcError("Unspecified", psMessage, "Unspecified",
                    "E", "Unspecified", "C", ""));
        }
    }

    /**
     * A message entry is added only when both arguments are non-null; error(msg, null) changes the
     * status alone.
     */
    protected void error(String psMessage, Throwable poException) {
        error();
        if (psMessage != null && poException != null) {
            handleError(new tcError("Unspecified", psMessage, "Unspecified",
                    "E", "Unspecified", "C", poException.getMessage()));
        }

    }

    protected void handleError(String psCode) {
        handleError(psCode, new String[0], new String[0], null);
    }

    protected void handleError(String psCode, Throwable poException) {
        handleError(psCode, new String[0], new String[0], poException);
    }

    protected void handleError(String psCode, String poDescriptionParams[],
            String poRemedyParams[]) {
        handleError(psCode, poDescriptionParams, poRemedyParams, null);
    }

    /**
     * Builds a stack-trace detail for poException, then has the provider turn the code and
     * parameters into a tcError. If that lookup throws tcDataAccessException, the keyword of that
     * exception is reported in the same way. A tcClientDataAccessException leaves the status and
     * the data object as they were.
     */
    protected void handleError(String psCode, String poDescriptionParams[],
            String poRemedyParams[], Throwable poException) {
        try
        {
          String detail = "";
          if (poException != null) {
            if ((poException instanceof tcDataAccessException)) {
              detail = tcDataAccessExceptionUtil.getStackTrace((tcDataAccessException)poException);
            } else {
              StringWriter s = new StringWriter();
              PrintWriter p = new PrintWriter(s);
              poException.printStackTrace(p);
              detail = s.toString();
            }
          }
          handleError(this.ioDataBase.getError(psCode, poDescriptionParams, poRemedyParams, detail));
        }
        catch (tcDataAccessException e) {
          handleError(tcDataAccessExceptionCodes.getKeyword(e), e);
        }
        catch (tcClientDataAccessException e)
        {
        }
        
    }

    /**
     * Action letters: "E" and "D" set E_ERROR and call addError; "F" fatal-rejects and "R"
     * rejects, both calling addReject. Any other letter, or a null error, changes nothing.
     */
    protected void handleError(tcError poError) {
        if (poError != null) {
            if (poError.isAction.equals("E")) {
                error();
                ioDataObj.addError(poError);
            } else if (poError.isAction.equals("D")) {
                error();
                ioDataObj.addError(poError);
            } else if (poError.isAction.equals("F")) {
                fatalReject();
                ioDataObj.addReject(poError);
            } else if (poError.isAction.equals("R")) {
                reject();
                ioDataObj.addReject(poError);
            }
        }
    }

    /**
     * Finds the daemon bound as //host/tcEventDaemon in the RMI registry on port 1099 of host
     * psRmiName. It then runs poEvent with poParameter there and returns the daemon's result.
     */
    protected Object invokeRemote(tcRemoteEvent poEvent, String psRmiName,
            Object poParameter) throws Exception {
        String msRmiName = psRmiName;
        tcEventDaemonIntf moDaemon = null;
        Registry moRegistry = null;
        try {
            moRegistry = LocateRegistry.getRegistry(msRmiName, 1099);
            moDaemon = (tcEventDaemonIntf) moRegistry.lookup("//" + msRmiName
                    + "/" + "tcEventDaemon");
        } catch (RemoteException re) {
            handleError("DOBJ.REMOTE_FAILURE", re);
        }

        return moDaemon.runEvent(poEvent, poParameter);
    }
    
    /**
     * Creates a new utility factory for the given login. On either failure the factory field stays
     * null, which the getUtility methods turn into a tcAPIException.
     */
    private void initialize(String apiUsrLogin) {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcServiceAccountActivate/initialize"));
        factory = null;
        try {
        	factory  = new tcUtilityFactoryInternal(null, apiUsrLogin);
        } catch (tcAPIException te) {
            logger.error("tcAPIException occured during initializing tcUtilityFactory", te);
            te.printStackTrace();
        } catch (tcUserAccountInvalidException ue) {
            logger.error("tcUserAccountInvalidException occured during initializing tcUtilityFactory", ue);
            ue.printStackTrace();
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcServiceAccountActivate/initialize"));
    }
    
    /**
     * Uses the xelsysadm login. Each call builds a fresh factory and replaces the previous one in
     * the field.
     */
    protected tcUtilityOperationsIntf getUtility(String clientInterface) throws tcAPIException {
	logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcServiceAccountActivate/getUtility"));
        initialize("xelsysadm");
        if (factory == null)
            throw new tcAPIException("Utility factory could not be initialized");
	logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcServiceAccountActivate/getUtility"));
        return factory.getUtility(clientInterface);
    }
    
    /**
     * Same as the single-argument form, but builds the factory for apiUsrLogin.
     */
    protected tcUtilityOperationsIntf getUtility(String apiUsrLogin, String clientInterface) throws tcAPIException {
	logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcServiceAccountActivate/getUtility"));
        initialize(apiUsrLogin);
        if (factory == null)
            throw new tcAPIException("Utility factory could not be initialized");
	logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcServiceAccountActivate/getUtility"));
        return factory.getUtility(clientInterface);
    }    


}
