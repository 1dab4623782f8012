/*
 * Base class for a data object that writes one record and keeps a single operation state (insert,
 * update, delete, unknown or error) alongside reject flags. save() and delete() follow the same
 * sequence: pre-event handlers (which also check permission), the subclass implementation hook,
 * the auditor hook, post-event handlers, and a rollback on error. Each failure becomes a tcError
 * built by the data provider; its action letter changes the state and files it in an error list
 * that also forwards to a parent's receivers. Permissions come from group queries cached per
 * object, and handlers are found by the class and superclass names and loaded by class name.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.cache.CacheUtil;
import com.selmedor.xl.dataaccess.tcClientDataAccessException;
import com.selmedor.xl.dataaccess.tcDataAccessExceptionCodes;
import com.selmedor.xl.dataaccess.tcDataAccessExceptionUtil;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;
import com.selmedor.xl.orb.dataobj._tcDataObjIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.DirectDB;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.ejb.EJBContext;
import javax.naming.NamingException;

import oracle.dms.instrument.Noun;
import oracle.dms.instrument.PhaseEvent;

public abstract class tcDataObj
	implements	_tcDataObjIntfOperations,
				tcOrbServerObject,
				tcErrorReceiver
{
	/**
	 * The D_ values are distinct negative sentinels kept in inSqlOperation. D_UNKNOWN is the
	 * starting state, from which inserting(), updating() or deleting() may pick an operation.
	 * D_ERROR blocks every such transition.
	 */
	public static final int		D_ERROR		= -559038737;
	public static final int		D_INSERT	= -559038736;
	public static final int		D_DELETE	= -559038735;
	public static final int		D_UPDATE	= -559038734;
	public static final int		D_UNKNOWN	= -559038733;

	/**
	 * Values of inEventState. runEvent sets E_PRE or E_POST just before a handler runs, and resets
	 * the state to E_UNKNOWN when the handler does not succeed.
	 */
	private static final int	E_PRE		= -559038732;
	private static final int	E_POST		= -559038731;
	private static final int	E_UNKNOWN	= -559038730;

	/**
	 * Bit flags ORed into inRejected, which hasReject and hasFatalReject test separately.
	 * fatalReject sets both bits, so after it inRejected is 3 and both tests are true.
	 */
	private static final int	E_REJECT				= 1;
	protected static final int	E_FATAL_REJECT			= 2;

	/**
	 * Results of the is*Permissible methods. A BUSOBJ permit value stored through a setter skips
	 * the group query. The pre-event methods treat either deny value for their operation as a
	 * refusal.
	 */
	protected static final int	D_BUSOBJ_INS_PERMIT		= 1;
	protected static final int	D_BUSOBJ_INS_DENY		= 2;
	protected static final int	D_INS_PERMIT			= 3;
	protected static final int	D_INS_DENY				= 4;
	protected static final int	D_BUSOBJ_UPD_PERMIT		= 5;
	protected static final int	D_BUSOBJ_UPD_DENY		= 6;
	protected static final int	D_UPD_PERMIT			= 7;
	protected static final int	D_UPD_DENY				= 8;
	protected static final int	D_BUSOBJ_DEL_PERMIT		= 9;
	protected static final int	D_BUSOBJ_DEL_DENY		= 10;
	protected static final int	D_DEL_PERMIT			= 11;
	protected static final int	D_DEL_DENY				= 12;

	/**
	 * Default set for the one-argument containsInvalidCharacters. After Java escaping it contains
	 * a backslash and a double quote along with the other punctuation.
	 */
	private static final String INVALID_CHARACTERS =
		";#/%=|+,\\\"<>";

	/**
	 * Per-session ignore flags shared by all instances. The map is created on the first
	 * setIgnoreEvents call; while it is null, no session ignores events.
	 */
	private static Hashtable	ihIgnoreEvents;

	public final static String OBJECT_MANAGER = "ObjectManager" ;
	/**
	 * These defaults are the plain permit values, not the BUSOBJ ones, so the is*Permissible
	 * methods still run the group check until a caller stores a BUSOBJ permit.
	 */
	private		int					inInsertPermit			= D_INS_PERMIT;
	private		int					inUpdatePermit			= D_UPD_PERMIT;
	private		int					inDeletePermit			= D_DEL_PERMIT;
	/**
	 * Holds this object's errors and rejections and forwards them to registered receivers.
	 * removeInstance closes it and sets it to null, so the object must not record errors after
	 * teardown.
	 */
	private		tcErrorList			ioErrorList				= new tcErrorList();
	private		int					inSessionId				= -1;
	/**
	 * The one operation state that save(), delete() and the predicates read. fatalReject can also
	 * store E_FATAL_REJECT here, which equals none of the D_ values.
	 */
	private		int					inSqlOperation			= D_UNKNOWN;
	private		short				inRejected				= 0;
	private		boolean				inDataObjDebug;
	protected	tcDataProvider		ioDataBase				= null;
	private		String				isSourceSystem			= null;
	/**
	 * Created when the first child registers through the constructor; removeInstance tears the
	 * children down recursively.
	 */
	private		Vector				ioChildDataObj;
	private		int					inEventState			= E_UNKNOWN;
	/**
	 * Set to "Saving" or "Deleting" at the start of save() and delete(), and passed back to
	 * setStatus after handlers have set the status to their event name.
	 */
	private		String				isDefaultStatus;
	protected	tcDataObj			ioParentDataObj;
	/**
	 * Per-instance cache from allow-column name to the Boolean result, filled by
	 * isOperationAllowed. Once a name is cached, that object never queries it again.
	 */
	protected	Hashtable			ihOperationAllowed		= new Hashtable();
	/**
	 * When set, this name replaces the runtime class name in the dob_name condition of the
	 * permission query.
	 */
	private		String				isUDDataObjName			= null;
	/**
	 * Once true, all six event methods return at once, which also skips the permission checks
	 * inside the pre-event methods. Nothing in this class sets it back to false.
	 */
	private		boolean				ibDisableHandlers		= false;
	private		EJBContext			ejbContext				= null;      

	/**
	 * Handler instance from the most recent runEvent call; set to null at the start of every call.
	 */
	protected tcEvent				moEvent;
	
    private static Logger adpLogger = Logger.getLogger("Xellerate.Adapters");
    private static Logger logger = Logger.getLogger("Xellerate.Server");
    private static Logger performanceLogger = Logger.getLogger("Xellerate.Performance");
	

	protected tcDataObj()
	{
	}

	/**
	 * Takes the data provider from the creator. Only a creator that is itself a tcDataObj becomes
	 * the parent: it is added as this object's error receiver, so errors reach the parent, and it
	 * records this object as a child so its own removeInstance tears this one down.
	 */
	protected tcDataObj(tcOrbServerObject poCreator)
	{
		this();

		ioDataBase = poCreator.getDataBase();

		if ( poCreator instanceof tcDataObj )
		{
			ioParentDataObj = (tcDataObj)poCreator;

			addErrorReceiver(ioParentDataObj);

			ioParentDataObj.registerChild(this);
		}
	}

	/**
	 * Called only from the constructor; the list is created lazily, and adding the same child
	 * twice stores it twice.
	 */
	private void registerChild(tcDataObj poChild)
	{
		if (logger.isDebugEnabled()) {
			logger.debug(LoggerMessages
						.getMessage("EnteredMethodDebug", "tcDataObj/registerChild"));
		}	
		
		if (ioChildDataObj == null)
			ioChildDataObj = new Vector();

		ioChildDataObj.addElement(poChild);
		
		if (logger.isDebugEnabled()) {
			logger.debug(LoggerMessages
						.getMessage("LeftMethodDebug", "tcDataObj/registerChild"));
		}
	}

	/**
	 * A one-way switch; handlers stay off for the rest of this object's life.
	 */
	protected void disableHandlers()
	{
		ibDisableHandlers = true;
	}

	protected boolean isDisableHandlers()
	{
		return ibDisableHandlers;
	}

	/**
	 * The session id is the key isIgnoreEvents looks up in runEvent. It is -1 until set.
	 */
	public void setSessionId(int pnSessionId)
	{
		inSessionId = pnSessionId;
	}
	
	public int getSessionId()
	{
		return inSessionId;
	}

	/**
	 * Tears the object down in order: drop the provider, detach from the parent's receivers before
	 * forgetting the parent, close the error list, then call removeInstance on each non-null child
	 * and empty the list. Afterwards the object holds no provider, parent, error list or children.
	 */
	public void removeInstance()
	{
		if (logger.isDebugEnabled()) {
			logger.debug(LoggerMessages
						.getMessage("EnteredMethodDebug", "tcDataObj/registerChild"));
		}	
		
		ioDataBase	= null;
		if ( ioParentDataObj != null )
		{
			removeErrorReceiver(ioParentDataObj);
			ioParentDataObj = null;
		}
		if ( ioErrorList != null )
			ioErrorList.close();
		ioErrorList = null;
		if ( ioChildDataObj != null )
		{
			tcDataObj	moDObj;
			for ( Enumeration e = ioChildDataObj.elements(); e.hasMoreElements(); )
			{
				moDObj = (tcDataObj)e.nextElement();
				if ( moDObj != null )
					moDObj.removeInstance();
			}
			ioChildDataObj.removeAllElements();
			ioChildDataObj = null;
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug(LoggerMessages
						.getMessage("LeftMethodDebug", "tcDataObj/registerChild"));
		}
	}

	/**
	 * addError and addReject both go through handleError(tcError). The error's action letter, not
	 * which of the two methods was called, decides whether it counts as an error or a rejection.
	 */
	public void addError(final tcError poError)
	{
		handleError(poError);
	}

	public void addReject(final tcError poReject)
	{
		handleError(poReject);
	}

	public void addErrorReceiver(final tcErrorReceiver poErrorReceiver)
	{
		if (logger.isDebugEnabled()) {
			logger.debug(LoggerMessages
						.getMessage("EnteredMethodDebug", "tcDataObj/addErrorReceiver"));
		}	
		
		// Registering the object as its own receiver is refused and only logged at debug level, so
		// the error list never forwards to the object that owns it.
		if (this == poErrorReceiver)
		{
			Logger.getLogger ( tcDataObj.OBJECT_MANAGER ).debug ( "Attempted to add a data object as same data object's error receiver" );
			return;
		}
		ioErrorList.addErrorReceiver(poErrorReceiver);
		
		if (logger.isDebugEnabled()) {
			logger.debug(LoggerMessages
						.getMessage("LeftMethodDebug", "tcDataObj/addErrorReceiver"));
		}	
	}

	public void removeErrorReceiver(final tcErrorReceiver poErrorReceiver)
	{
		ioErrorList.removeErrorReceiver(poErrorReceiver);
	}

	public tcError[] getErrors()
	{
		return ioErrorList.getErrors();
	}

	public tcError[] getRejections()
	{
		return ioErrorList.getRejections();
	}

	public tcDataProvider getDataBase()
	{
		return ioDataBase;
	}

	/**
	 * Binds an object made without a creator (as the data object services make theirs) to its
	 * data provider.
	 */
	public void setDataBase(tcDataProvider poDataBase)
	{
		ioDataBase = poDataBase;
	}

	/**
	 * Requires the state to be D_INSERT or D_UPDATE beforehand, normally through inserting() or
	 * updating(); any other state records WRONG_SQL_OP_FOR_SAVE and returns false. Any Throwable,
	 * including Errors, is recorded as THROWABLE_IN_SAVE. The finally block rolls back a failed
	 * save that left the object in error, and a top-level object with a fatal reject ends in
	 * D_ERROR.
	 */
	public boolean save()
	{
		if (logger.isDebugEnabled()) {
			logger.debug(LoggerMessages
						.getMessage("EnteredMethodDebug", "tcDataObj/save"));
		}	
		
		boolean	mbRetval	= false;

		// Set before the try so every setStatus call during the save restores "Saving" after
		// handlers have changed the status.
		isDefaultStatus = "Saving";
		try
		{
			setStatus(isDefaultStatus);
			if ( isInserting() )
			{
				mbRetval = insert();
				// insert() can return false without leaving the object in error, for example when
				// its own catch only logs. In that case no INSERT_FAILED code is added here.
				if ( hasError() )
				{
					if (logger.isErrorEnabled()) {
						logger.error(LoggerMessages
									.getMessage("InsFailed", "tcDataObj/save"));
					}
					
					// Detect duplicate-key failures from the database error details
					tcError[] error = ioErrorList.getErrors();
					boolean duplicateError = false;
					for (int i=0; i<error.length; i++)
					{
						if (error[i] != null && error[i].isDetail != null && (error[i].isDetail.indexOf("unique constraint") != -1 || error[i].isDetail.indexOf("Cannot insert duplicate key row") != -1))
						duplicateError = true;
					}
				
					// For a tcSDH with ibDDM set, a duplicate-key failure still returns true,
					// although the error code is still recorded below. Because mbRetval is then
					// true, the finally block does not roll back.
					if (duplicateError && this instanceof tcSDH && ((tcSDH)this).ibDDM)
					    mbRetval = true;
				
					if (duplicateError) handleError("DOBJ.INSERT_FAILED_UNIQUE_CONSTRAINT_VIOLATED");
					else handleError("DOBJ.INSERT_FAILED");
				}
			} else if ( isUpdating() ) {
				mbRetval = update();
				if ( hasError() )
				{
					if (logger.isErrorEnabled()) {
						logger.error(LoggerMessages
									.getMessage("UpFailed", "tcDataObj/save"));
					}
					
					handleError("DOBJ.UPDATE_FAILED");
				}
			} else {
				if (logger.isErrorEnabled()) {
					logger.error(LoggerMessages
								.getMessage("WrongSql", "tcDataObj/save"));
				}
				
				// The message parameters are the state's name and its raw number; for example, a
				// save from D_UNKNOWN reports "UNKNOWN".
				handleError("DOBJ.WRONG_SQL_OP_FOR_SAVE", new String[] {getSqlOperationName(), String.valueOf(getSqlOperation())}, new String[]{});
				mbRetval = false;
			}
		} catch ( Throwable e ) {
			logger.error("Error encountered in save of Data Object "+this.getClass().getName());
                        if (logger.isErrorEnabled()) {
							logger.error(LoggerMessages
										.getMessage("ErrorMethodDebug", "tcDataObj/save", e.getMessage()), e);
			}			

			handleError("DOBJ.THROWABLE_IN_SAVE", new String[] {e.getClass().getName(), this.getClass().getName()}, new String[]{}, e);

			mbRetval = false;
		} finally {
			try {
				// A rollback needs both a false result and the D_ERROR state, so a save that fails
				// only through rejects is not rolled back here.
				if (mbRetval == false && hasError())
				{
					doRollback();
				}
                                 
				// Only an object with no parent is forced into D_ERROR on a fatal reject; a
				// child's state is left as it is.
				if (isParentDataObject() && hasFatalReject())
                {
					error();
				}
			} catch (Throwable e) {
				try {
					if (logger.isErrorEnabled()) {
						logger.error(LoggerMessages
									.getMessage("ErrorMethodDebug", "tcDataObj/save", e.getMessage()), e);
					}
	
					handleError("DOBJ.THROWABLE_IN_SAVE", new String[] {e.getClass().getName(), this.getClass().getName()}, new String[]{}, e);
				} catch (Throwable e2) {
					if (logger.isErrorEnabled()) {
						logger.error(LoggerMessages
									.getMessage("ErrorMethodDebug", "tcDataObj/save", e2.getMessage()), e2);
					}
				}	
				mbRetval = false;												
				doRollback();
			}
		}	

		if (logger.isDebugEnabled()) {
			logger.debug(LoggerMessages
						.getMessage("LeftMethodDebug", "tcDataObj/save"));
		}	
		
		return mbRetval;
	}

	/**
	 * Runs the pre-insert handlers first. An error they record sets D_ERROR, so okayToInsert
	 * fails, the implementation is skipped and the method falls through to return false. A fatal
	 * reject also stores a value that okayToInsert does not accept.
	 */
	private boolean insert() throws tcDataAccessException
	{
		if (logger.isDebugEnabled()) {
			logger.debug(LoggerMessages
						.getMessage("EnteredMethodDebug", "tcDataObj/insert"));
		}	
		
		try
		{
			eventPreInsert();
			if ( okayToInsert() )
			{
				String	msReqCol;

				// A non-null result is taken as the missing column's name and passed as both the
				// description parameter and the remedy parameter.
				if ( (msReqCol = checkRequiredColumns()) != null )
				{
					if (logger.isErrorEnabled()) {
						logger.error(LoggerMessages
									.getMessage("ReqColNotFnd", "tcDataObj/insert"));
					}
					
					handleError("DOBJ.MISSING_REQ_COLUMN", new String[] {msReqCol}, new String[] {msReqCol});
					return false;
				}
				// A false result returns at once. No error code is added here, unlike update().
				if ( !insertImplementation() )
					return false;
			}
			// The auditor and post-insert handlers run unless the object is in error or fatally
			// rejected; a plain reject does not stop them. The final check fails on any reject, so
			// a post-insert handler that rejects makes insert() return false after the
			// implementation has already succeeded.
			if (!hasError() && !hasFatalReject())
			{
				setStatus(isDefaultStatus);
				notifyAuditor("INSERT");

				eventPostInsert();
				setStatus(isDefaultStatus);
			}
			if (!hasError() && !hasReject()) {
				return true;
			}	
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error(LoggerMessages
							.getMessage("ErrorMethodDebug", "tcDataObj/insert", e.getMessage()), e);				
			}
		}	
		if (logger.isDebugEnabled()) {
			logger.debug(LoggerMessages
						.getMessage("LeftMethodDebug", "tcDataObj/insert"));
		}	
		return false;
	}

	/**
	 * Public and reachable without save(). It follows the same path as insert(), but when the
	 * required-column check or the implementation fails it records UPDATE_FAILED itself before
	 * returning false.
	 */
	public boolean update() throws tcDataAccessException
	{
		if (logger.isDebugEnabled()) {
			logger.debug(LoggerMessages
						.getMessage("EnteredMethodDebug", "tcDataObj/update"));
		}	
		
		try
		{			
			eventPreUpdate();

			if ( okayToUpdate() )
			{
				String	msReqCol;

				if ( (msReqCol = checkRequiredColumns()) != null )
				{
					if (logger.isErrorEnabled()) {
						logger.error(LoggerMessages
									.getMessage("ReqColNotFnd", "tcDataObj/update"));
					}
					
					// A missing column records two codes in order: MISSING_REQ_COLUMN with the
					// column name, then UPDATE_FAILED.
					handleError("DOBJ.MISSING_REQ_COLUMN", new String[] {msReqCol}, new String[]{msReqCol});
					if (logger.isErrorEnabled()) {
						logger.error(LoggerMessages
									.getMessage("UpFailed", "tcDataObj/update"));
					}
					
					handleError("DOBJ.UPDATE_FAILED");
					return false;
				}
	
				if (!updateImplementation())
				{
					if (logger.isErrorEnabled()) {
						logger.error(LoggerMessages
									.getMessage("UpFailed", "tcDataObj/update"));
					}
												
					handleError("DOBJ.UPDATE_FAILED");
					return false;
				}	
			}
			if (!hasError() && !hasFatalReject())
			{
				setStatus(isDefaultStatus);
				notifyAuditor("UPDATE");

				eventPostUpdate();
				setStatus(isDefaultStatus);
			}
			if (!hasError() && !hasReject()) {
				return true;
			}
			
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error(LoggerMessages
							.getMessage("ErrorMethodDebug", "tcDataObj/update", e.getMessage()), e);				
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug(LoggerMessages
						.getMessage("LeftMethodDebug", "tcDataObj/update"));
		}
		return false;
	}

	protected abstract boolean insertImplementation();

	protected abstract boolean updateImplementation();

	/**
	 * Accepts an object already in D_DELETE, or moves it there through deleting() from D_UNKNOWN
	 * or D_UPDATE; any other state records WRONG_SQL_OP_FOR_DELETE. With no finally block, a
	 * rollback happens here only when the implementation fails.
	 */
	public boolean delete()
	{
		if (logger.isDebugEnabled()) {
			logger.debug(LoggerMessages
						.getMessage("EnteredMethodDebug", "tcDataObj/delete"));
		}	
		
		boolean	mbRetval	= false;

		isDefaultStatus = "Deleting";
		
		try
		{
			if ( isDeleting() ||
				 deleting() )
			{
				setStatus(isDefaultStatus);
				eventPreDelete();					
				setStatus(isDefaultStatus);
				// If a pre-delete handler or a permission denial left the object in error,
				// okayToDelete is false. The implementation is then skipped without DELETE_FAILED,
				// and the final check below returns false because of the error.
				if ( okayToDelete() &&
					 !deleteImplementation() )
				{
					if (logger.isErrorEnabled()) {
						logger.error(LoggerMessages
									.getMessage("DeleteFailed", "tcDataObj/delete"));
					}								
					
					handleError("DOBJ.DELETE_FAILED");
					// Whether DELETE_FAILED puts the object in error depends on its action letter,
					// so the rollback is conditional. A fatal reject then forces D_ERROR whether
					// or not the object has a parent.
					if ( hasError() )
						doRollback();
					if ( hasFatalReject() )
						error();

					return false;
				}
			} else {
				if (logger.isErrorEnabled()) {
					logger.error(LoggerMessages
								.getMessage("WrongSqlOpforDelete", "tcDataObj/delete"));
				}							
				handleError("DOBJ.WRONG_SQL_OP_FOR_DELETE", new String[] {getSqlOperationName(), String.valueOf(getSqlOperation())}, new String[]{});
				return false;
			}
			if (!hasError() && !hasFatalReject())
			{
				setStatus(isDefaultStatus);
				notifyAuditor("DELETE");

				eventPostDelete();
				setStatus(isDefaultStatus);
			}
		
			if (!hasError()) {
			}
				
			// A reject of any kind from the post-delete handlers makes the result false even
			// though the row was removed.
			if (!hasError() && !hasReject()) {	
				return true;
			} 
		} catch(Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error(LoggerMessages
							.getMessage("ErrorMethodDebug", "tcDataObj/delete", e.getMessage()), e);										
			}
		} catch (Throwable e) {
			// Exceptions are caught by the clause above and only logged; this clause records the
			// remaining Throwables, such as Errors, as THROWABLE_IN_DELETE.
			if (logger.isErrorEnabled()) {
				logger.error(LoggerMessages
							.getMessage("ErrorMethodDebug", "tcDataObj/delete", e.getMessage()), e);
			}		
				
				
			handleError("DOBJ.THROWABLE_IN_DELETE", new String[] {e.getClass().getName(), this.getClass().getName()}, new String[]{}, e);
		}	

		if (logger.isDebugEnabled()) {
			logger.debug(LoggerMessages
						.getMessage("LeftMethodDebug", "tcDataObj/delete"));
		}	
				
		return false;
	}

	/**
	 * Empty hook called with "INSERT", "UPDATE" or "DELETE" after a successful write and before
	 * the post-event handlers. A subclass may override it.
	 */
	protected void notifyAuditor(final String operation)
	{
		return;
	}

	protected abstract boolean deleteImplementation();

	protected abstract String[] getRequiredColumns();

	protected abstract String checkRequiredColumns();

	/**
	 * Turns a rollback failure of either exception type into a recorded error keyed by the
	 * exception's keyword; depending on that code's action letter, this may set D_ERROR.
	 */
	protected void doRollback()
	{	
		if (logger.isDebugEnabled()) {
			logger.debug(LoggerMessages
						.getMessage("EnteredMethodDebug", "tcDataObj/doRollback"));
		}	
		
		try 
		{
			rollback();
		} catch ( tcDataAccessException e ){
			if (logger.isErrorEnabled()) {
				logger.error(LoggerMessages
							.getMessage("ErrorMethodDebug", "tcDataObj/doRollback", e.getMessage()), e);
			}
			
			handleError(tcDataAccessExceptionCodes.getKeyword(e), e);
		} catch ( tcClientDataAccessException e1 ){
			if (logger.isErrorEnabled()) {
				logger.error(LoggerMessages
							.getMessage("ErrorMethodDebug", "tcDataObj/doRollback", e1.getMessage()), e1);
			}
			
			handleError(tcDataAccessExceptionCodes.getKeyword(e1), e1);
		}	
		if (logger.isDebugEnabled()) {
			logger.debug(LoggerMessages
						.getMessage("LeftMethodDebug", "tcDataObj/doRollback"));
		}
	}

	/**
	 * When the provider reports a user transaction, commit() and rollback() do nothing.
	 */
	protected void commit() throws tcDataAccessException, tcClientDataAccessException
	{
		if (!getDataBase().isUserTransaction())
		{
			getDataBase().commitTransaction();
		}
	}

	protected void rollback() throws tcDataAccessException, tcClientDataAccessException
	{
		if (!getDataBase().isUserTransaction())
		{
			getDataBase().rollbackTransaction();
		}
	}

	public boolean isInserting()
	{
		if ( inSqlOperation == D_INSERT )
			return true;
		return false;
	}

	public boolean isUpdating()
	{
		if ( inSqlOperation == D_UPDATE )
			return true;
		return false;
	}

	public boolean isDeleting()
	{
		if ( inSqlOperation == D_DELETE )
			return true;
		return false;
	}

	/**
	 * The error state is D_ERROR in inSqlOperation, not a flag, so any later state change would
	 * hide it from this check.
	 */
	public boolean hasError()
	{
		if ( inSqlOperation == D_ERROR )
			return true;
		return false;
	}

	/**
	 * Tests only bit 1 of inRejected. Because fatalReject also calls reject(), a fatal reject
	 * makes this true as well.
	 */
	public boolean hasReject()
	{
		return (inRejected&E_REJECT)==E_REJECT;
	}

	public boolean hasFatalReject()
	{
		return (inRejected&E_FATAL_REJECT)==E_FATAL_REJECT;
	}

	/**
	 * Allowed moves are: insert from INSERT or UNKNOWN; update from UPDATE or UNKNOWN; delete from
	 * DELETE, UPDATE or UNKNOWN. An object marked for update can therefore switch to delete but
	 * not to insert.
	 */
	public boolean okayToInsert()
	{
		if ( inSqlOperation == D_INSERT ||
			 inSqlOperation == D_UNKNOWN )
			return true;
		return false;
	}

	public boolean okayToUpdate()
	{
		if ( inSqlOperation == D_UPDATE ||
			 inSqlOperation == D_UNKNOWN )
			return true;
		return false;
	}

	public boolean okayToDelete()
	{
		if ( inSqlOperation == D_DELETE ||
			 inSqlOperation == D_UPDATE ||
			 inSqlOperation == D_UNKNOWN )
			return true;
		return false;
	}

	/**
	 * Moves the state to D_INSERT when okayToInsert allows it. Otherwise it returns false and
	 * leaves the state alone, for example after D_ERROR.
	 */
	protected boolean inserting()
	{
		if ( okayToInsert() )
		{
			inSqlOperation = D_INSERT;
			return true;
		}
		return false;
	}

	protected boolean updating()
	{
		if ( okayToUpdate() )
		{
			inSqlOperation = D_UPDATE;
			return true;
		}
		return false;
	}

	protected boolean deleting()
	{
		if ( okayToDelete() )
		{
			inSqlOperation = D_DELETE;
			return true;
		}
		return false;
	}

	/**
	 * Apart from setSqlOperation, nothing in this class moves the state back out of D_ERROR.
	 */
	protected void error()
	{
		inSqlOperation = D_ERROR;
	}

	protected void reject()
	{
		inRejected |= E_REJECT;
	}

	/**
	 * Sets both reject bits and stores E_FATAL_REJECT as the operation. Because that value is 2
	 * and matches none of the negative D_ values, isInserting, isUpdating, isDeleting, hasError
	 * and every okayTo* check then return false, and getSqlOperationName reports "FATAL REJECT".
	 */
	protected void fatalReject()
	{
		inRejected		|= E_FATAL_REJECT;
		inSqlOperation	= E_FATAL_REJECT;
		reject();
	}
	
	/**
	 * The shorter overloads fill in empty parameter arrays and a null exception, then all end in
	 * the four-argument form.
	 */
	protected void handleError(String psCode)
	{
		handleError(psCode, new String[0], new String[0], null);
	}

	protected void handleError(String psCode, Throwable poException)
	{
		handleError(psCode, new String[0], new String[0], poException);
	}

	protected void handleError(String psCode, String[] poDescriptionParams, String[] poRemedyParams)
	{
		handleError(psCode, poDescriptionParams, poRemedyParams, null);
	}

	/**
	 * Builds the detail text from the exception's stack trace, using the data-access formatter for
	 * tcDataAccessException and printStackTrace for everything else; with no exception the detail
	 * is empty. The provider then turns the code, parameters and detail into a tcError.
	 */
	protected void handleError(String psCode, String[] poDescriptionParams, String[] poRemedyParams, Throwable poException)
	{
		try
		{
            String detail = "";
            
            if (poException != null) {
            	if (poException instanceof tcDataAccessException) {
            	   detail = tcDataAccessExceptionUtil.getStackTrace((tcDataAccessException)poException);
            	} else {
            	   StringWriter s = new StringWriter();
            	   PrintWriter p = new PrintWriter(s);
            	   poException.printStackTrace(p);
            	   detail = s.toString();
            	}
            }
            
           // When description parameters exist, they are also appended to the description text by
           // the overload below. The remedy parameters reach only the provider.
           if(poDescriptionParams.length > 0) {
            handleError(ioDataBase.getError(psCode, poDescriptionParams, poRemedyParams, detail), poDescriptionParams);
           }
           else {
           
            handleError(ioDataBase.getError(psCode, poDescriptionParams, poRemedyParams, detail));
            }
		} catch ( tcDataAccessException e ){
			if (logger.isErrorEnabled()) {
				logger.error(LoggerMessages
							.getMessage("ErrorMethodDebug", "tcDataObj/handleError", e.getMessage()), e);
			}
			// If looking up the error text fails, that failure is recorded under the exception's
			// keyword, whose text is read locally. A client data-access failure is only logged.
			handleError(tcDataAccessExceptionCodes.getError(tcDataAccessExceptionCodes.getKeyword(e), new String[0],
					new String[0], tcDataAccessExceptionUtil.getStackTrace(e)));
		} 
		catch ( tcClientDataAccessException e1 ) {
			if (logger.isErrorEnabled()) {
				logger.error(LoggerMessages
							.getMessage("ErrorMethodDebug", "tcDataObj/handleError", e1.getMessage()), e1);
			}
			
			}
	}

     /**
      * Changes the given tcError in place, turning its description into "description : p1,p2".
      * deleteCharAt removes the final comma; for example "Missing column" with {"usr_login"}
      * becomes "Missing column : usr_login". Callers pass a non-empty array; with an empty one the
      * last character of " : " would be removed instead.
      */
     protected void handleError(tcError poError, String[] poDescriptionParams) 
    {

        StringBuffer sb = new StringBuffer( poError.isDescription );
        sb.append ( " : " );
        for( String param : poDescriptionParams )
                sb.append( param ).append(",");
        sb.deleteCharAt( sb.length() -1 );
        
        poError.isDescription = sb.toString();
        
        handleError(poError);
    }

	/**
	 * Dispatches on the action letter. "E" and "D" set D_ERROR and go to the error list; "F" sets
	 * a fatal reject and "R" a plain reject, and both go to the reject list. A null error, or any
	 * other letter, changes nothing.
	 */
	protected void handleError(tcError poError)
	{
		String	methodName = "tcDataObj:handleErr";
		
		if (poError != null && logger.isDebugEnabled()) {
			logger.debug(LoggerMessages
						.getMessage("DataMethodDebug", methodName, "poError.isAction", poError.isAction));
			logger.debug(LoggerMessages
						.getMessage("DataMethodDebug", methodName, "poError.isCode", poError.isCode));
			logger.debug(LoggerMessages
						.getMessage("DataMethodDebug", methodName, "poError.isDescription", poError.isDescription));
			logger.debug(LoggerMessages
						.getMessage("DataMethodDebug", methodName, "poError.isRemedy", poError.isRemedy));
			logger.debug(LoggerMessages
						.getMessage("DataMethodDebug", methodName, "poError.isDetail", poError.isDetail));
		}	
		
		if ( poError != null )
		{
			if ( poError.isAction.equals("E") )
			{
				error();
				ioErrorList.addError(poError);
			} else if ( poError.isAction.equals("D") ) {
				error();
				ioErrorList.addError(poError);
			} else if ( poError.isAction.equals("F") ) {
				fatalReject();
				ioErrorList.addReject(poError);
			} else if ( poError.isAction.equals("R") ) {
				reject();
				ioErrorList.addReject(poError);
			}
		}
	}

	public int getSqlOperation()
	{
		return inSqlOperation;
	}

	/**
	 * Sets the state with no transition check; within this class it is the only way to leave
	 * D_ERROR.
	 */
	protected void setSqlOperation(int pnSqlOperation)
	{
		inSqlOperation = pnSqlOperation;
	}

	/**
	 * Any value outside the six named states returns "Bad sql operation " followed by the number.
	 */
	protected String getSqlOperationName()
	{
		switch ( inSqlOperation )
		{
		case D_ERROR :
			return "ERROR";
		case D_UPDATE:
			return "UPDATE";
		case D_INSERT :
			return "INSERT";
		case D_DELETE :
			return "DELETE";
		case D_UNKNOWN :
			return "UNKNOWN";
		case E_FATAL_REJECT :
			return "FATAL REJECT";
		}
		return "Bad sql operation "+inSqlOperation;
	}

	/**
	 * Typed column access implemented by subclasses; each type has a getter, a getCurrent variant
	 * and a setter, all keyed by column name.
	 */
	public abstract boolean getBoolean(String psColumn);
	public abstract boolean getCurrentBoolean(String psColumn);
	public abstract void setBoolean(String psColumn, boolean pbValue);

	public abstract byte getByte(String psColumn);
	public abstract byte getCurrentByte(String psColumn);
	public abstract void setByte(String psColumn, byte pnValue);

	public abstract byte[] getByteArray(String psColumn);
	public abstract byte[] getCurrentByteArray(String psColumn);
	public abstract void setByteArray(String psColumn, byte[] pValue);

	public abstract Date getDate(String psColumn);
	public abstract Date getCurrentDate(String psColumn);
	public abstract void setDate(String psColumn, Date pValue);

	public abstract double getDouble(String psColumn);
	public abstract double getCurrentDouble(String psColumn);
	public abstract void setDouble(String psColumn, double pnValue);

	public abstract float getFloat(String psColumn);
	public abstract float getCurrentFloat(String psColumn);
	public abstract void setFloat(String psColumn, float pnValue);

	public abstract int getInt(String psColumn);
	public abstract int getCurrentInt(String psColumn);
	public abstract void setInt(String psColumn, int pnValue);

	public abstract long getLong(String psColumn);
	public abstract long getCurrentLong(String psColumn);
	public abstract void setLong(String psColumn, long pnValue);

	public abstract short getShort(String psColumn);
	public abstract short getCurrentShort(String psColumn);
	public abstract void setShort(String psColumn, short pnValue);

	public abstract String getString(String psColumn);
	public abstract String getCurrentString(String psColumn);
	public abstract void setString(String psColumn, String pValue);

	public abstract String getSqlText(String psColumn);
	public abstract String getCurrentSqlText(String psColumn);

	public abstract Time getTime(String psColumn);
	public abstract Time getCurrentTime(String psColumn);
	public abstract void setTime(String psColumn, Time pValue);

	public abstract Timestamp getTimestamp(String psColumn);
	public abstract Timestamp getCurrentTimestamp(String psColumn);
	public abstract void setTimestamp(String psColumn, Timestamp pValue);

	public abstract boolean hasColumn(String psColumn);
	public abstract boolean isNull(String psColumn);
	public abstract boolean isCurrentlyNull(String psColumn);
	public abstract void setNull(String psColumn, boolean pbNull);

	public abstract int getDataType(String psColumn);

	/**
	 * Wraps the transport form in a tcDataSet and lets the subclass load it. Any exception is
	 * recorded as LOAD_DATASET_FAILED instead of being thrown.
	 */
	public void loadDataSetData(tcDataSetData poDs)
	{
		try 
		{
			tcDataSet ds = new tcDataSet(poDs);
			loadDataSet(ds);
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error(LoggerMessages
							.getMessage("ErrorMethodDebug", "tcDataObj/loadDataSetData", e.getMessage()), e);
			}
			
			handleError("DOBJ.LOAD_DATASET_FAILED", e);
		}
	}

	public abstract void loadDataSet(tcDataSet poDs);

	/**
	 * The subclass fills an empty data set, which is then decrypted and converted to transport
	 * form. extractDataSet runs outside the try, so its exceptions propagate; a later failure is
	 * recorded as EXTRACT_DATASET_FAILED and null is returned.
	 */
	public tcDataSetData extractDataSetData()
	{
		tcDataSet	ds = new tcDataSet();
		extractDataSet(ds);
		try
		{
			ds.decryptDataSet(true);
			return ds.getDataSetData();
		} catch (Exception e ){
			if (logger.isErrorEnabled()) {
				logger.error(LoggerMessages
							.getMessage("ErrorMethodDebug", "tcDataObj/extractDataSetData", e.getMessage()), e);
			}
			
			handleError("DOBJ.EXTRACT_DATASET_FAILED", e);
		}
		return null;
	}

	public abstract void extractDataSet(tcDataSet poDs);

	public String getUDDataObjName()
	{
		return isUDDataObjName;
	}

	protected void setUDDataObjName(final String psUDDataObjName)
	{
		isUDDataObjName = psUDDataObjName;
	}

	/**
	 * A stored D_BUSOBJ_INS_PERMIT is returned without a query. Otherwise the group check on
	 * sel_insert_allow decides between D_INS_PERMIT and D_INS_DENY. A failing check records
	 * GET_INSERT_PERMISSION_FAILED and denies, so eventPreInsert then adds
	 * INSERT_PERMISSION_DENIED as well.
	 */
	public int isInsertPermissible()
	{
		String	methodName = "tcDataObj:isInsertPermissible";
		
		if ( inInsertPermit == D_BUSOBJ_INS_PERMIT )
			return D_BUSOBJ_INS_PERMIT;
		try
		{
			if (isOperationAllowed("sel_insert_allow")) return D_INS_PERMIT;
			

		Class c = this.getClass();
		
		if (logger.isDebugEnabled()) {
			logger.debug(LoggerMessages
					.getMessage("DataMethodDebug", methodName, "c.getName()", c.getName()));
		}						
			return D_INS_DENY;
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error(LoggerMessages
							.getMessage("ErrorMethodDebug", "tcDataObj/isInsertPermissible", e.getMessage()), e);
			}
			
			handleError("DOBJ.GET_INSERT_PERMISSION_FAILED", e);
			return D_INS_DENY;
		}	
	}

	/**
	 * Only D_BUSOBJ_INS_PERMIT changes what isInsertPermissible returns; any other stored value
	 * leads back to the group query.
	 */
	public void setInsertPermissible(int pnInsertPermit)
	{
		inInsertPermit = pnInsertPermit;
	}

	/**
	 * Same scheme as insert, on sel_update_allow, with the update permit and deny values.
	 */
	public int isUpdatePermissible()
	{
		String	methodName = "tcDataObj:isUpdatePermissible";
		
		if ( inUpdatePermit == D_BUSOBJ_UPD_PERMIT )
			return D_BUSOBJ_UPD_PERMIT;
		try 
		{
			if (isOperationAllowed("sel_update_allow"))
				return D_UPD_PERMIT;

			Class c = this.getClass();
			if (logger.isDebugEnabled()) {
				logger.debug(LoggerMessages
						.getMessage("DataMethodDebug", methodName, "c.getName()", c.getName()));
			}			
			return D_UPD_DENY;
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error(LoggerMessages
							.getMessage("ErrorMethodDebug", "tcDataObj/isUpdatePermissible", e.getMessage()), e);
			}
			handleError("DOBJ.GET_UPDATE_PERMISSION_FAILED", e);
			return D_UPD_DENY;
		}	
	}

	public void setUpdatePermissible(int pnUpdatePermit)
	{
		inUpdatePermit = pnUpdatePermit;
	}

	/**
	 * Same scheme as insert, on sel_delete_allow, with the delete permit and deny values.
	 */
	public int isDeletePermissible()
	{
		String	methodName = "tcDataObj:isUpdatePermissible";
		
		if ( inDeletePermit == D_BUSOBJ_DEL_PERMIT )
			return D_BUSOBJ_DEL_PERMIT;
		
	
		try
		{
			if (isOperationAllowed("sel_delete_allow"))
				return D_DEL_PERMIT;

		Class c = this.getClass();
		if (logger.isDebugEnabled()) {
			logger.debug(LoggerMessages
					.getMessage("DataMethodDebug", methodName, "c.getName()", c.getName()));
		}					
		return D_DEL_DENY;
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error(LoggerMessages
							.getMessage("ErrorMethodDebug", "tcDataObj/isDeletePermissible", e.getMessage()), e);
			}
			
			handleError("DOBJ.GET_DELETE_PERMISSION_FAILED", e);
			return D_DEL_DENY;
		}	
	}

	public void setDeletePermissible(int pnDeletePermit)
	{
		inDeletePermit = pnDeletePermit;
	}

	/**
	 * Any object with a parent is always allowed. Otherwise the cached answer is used when
	 * present; if not, the user's group memberships are read, and a user in no group is denied and
	 * that denial is cached.
	 */
	public boolean isOperationAllowed(String psAllowField) throws Exception
	{
		if ( ioParentDataObj != null )
			return true;
			
		tcDataSet moGroupData;
		int		mnRow;
		int		mnRowCount;
		StringBuffer	msAllowQuery;
		Boolean	mbOperationAllowed;
		
		if ( ( mbOperationAllowed = (Boolean)ihOperationAllowed.get(psAllowField) ) != null )
			return mbOperationAllowed.booleanValue();

		moGroupData = tcUSR.getMemberOf(ioDataBase, ioDataBase.getUser());

		mnRowCount = moGroupData.getRowCount();

		if (mnRowCount == 0)
		{
			setOperationAllowed(psAllowField, false);
			return false;
		} else {
			// The query selects the allow column from sel for this object's dob_name, limited to
			// the user's groups. For example, groups 3 and 7 give "(ugp.ugp_key=3 or
			// ugp.ugp_key=7)", with " or " written after every group but the last.
			msAllowQuery = new StringBuffer();
			msAllowQuery.append("select sel.");
			msAllowQuery.append(psAllowField);
			msAllowQuery.append(" from sel sel, dob dob, ugp ugp ");
			msAllowQuery.append("where dob.dob_key=sel.dob_key ");
			msAllowQuery.append("and ugp.ugp_key=sel.ugp_key ");
			msAllowQuery.append("and dob.dob_name='");
			if ( isUDDataObjName == null )
				msAllowQuery.append(this.getClass().getName());
			else
				msAllowQuery.append(isUDDataObjName);
			msAllowQuery.append("' and (");

			for (mnRow = 0; mnRow < mnRowCount; mnRow++)
			{
				moGroupData.goToRow(mnRow);
				msAllowQuery.append("ugp.ugp_key=");
				msAllowQuery.append(moGroupData.getSqlText("ugp_key"));
				if ( mnRow < (moGroupData.getRowCount() - 1) )
					msAllowQuery.append(" or ");
			}
			msAllowQuery.append(")");
			tcDataSet qds = new tcDataSet();
			qds.setQuery(ioDataBase,msAllowQuery.toString());	
			qds.executeQuery();

			mnRowCount = qds.getRowCount();

			// No sel row for any of the user's groups means denial, which is cached.
			if (mnRowCount == 0)
			{
				setOperationAllowed(psAllowField, false);
				return false;
			} else {
				// Old model: every group must allow; new model: any group allowing is enough
				String tempNewPermissioningModel = APIUtils.getPTYProperty(this.getDataBase() , "XL.NewPermissionModel", "null");
				boolean newPermissioningModel =false;
				// The property is read with the default text "null"; only "true", ignoring case
				// and surrounding spaces, turns the new model on.
				if(tempNewPermissioningModel != null && tempNewPermissioningModel.trim().equalsIgnoreCase("true"))
					newPermissioningModel = true;
				
				// The old model denies at the first row whose value is not "1"; the new model
				// allows at the first row whose value is "1". For example, rows 1 and 0 give false
				// under the old model and true under the new; rows 0 and 0 give false under both.
				// Either result is cached.
				for (mnRow = 0; mnRow < mnRowCount; mnRow++)
				{
					qds.goToRow(mnRow);
					if(!newPermissioningModel)
					{
						if (!qds.getString(psAllowField).equals("1"))
						{
							setOperationAllowed(psAllowField, false);
							return false;
						}
					}
					else
					{
						if ("1".equals(qds.getString(psAllowField)))
						{
								setOperationAllowed(psAllowField, true);
								return true;	
						}	
					}
				}
				if(!newPermissioningModel)
				{
					setOperationAllowed(psAllowField, true);
					return true;
				}	
				else
				{
					setOperationAllowed(psAllowField, false);
					return false;
				}
			}	
		}
	}

	/**
	 * Writes the per-object cache, so a subclass can also preset an answer and skip the query.
	 */
	protected void setOperationAllowed(String psAllowField, boolean pbAllowed)
	{
		ihOperationAllowed.put(psAllowField, new Boolean(pbAllowed));
	}

	/**
	 * Static and shared, keyed by session id; a later call for the same session replaces the
	 * earlier flag.
	 */
	public static void setIgnoreEvents(int pnSessionId, boolean pbIgnoreEvents)
	{
		if ( ihIgnoreEvents == null )
			ihIgnoreEvents = new Hashtable();
		ihIgnoreEvents.put(new Integer(pnSessionId), new Boolean(pbIgnoreEvents));
	}

	/**
	 * Returns false when no flags exist yet or the session has none; otherwise returns the stored
	 * flag.
	 */
	public static boolean isIgnoreEvents(int pnSessionId)
	{
		Boolean	mbIgnore;

		if ( ihIgnoreEvents == null )
			return false;
		if ( (mbIgnore = (Boolean)ihIgnoreEvents.get(new Integer(pnSessionId))) == null )
			return false;
		return mbIgnore.booleanValue();
	}

	/**
	 * True when the object has no parent, meaning it is a top-level object.
	 */
	protected boolean isParentDataObject()
	{
		if ( ioParentDataObj == null )
			return true;
		return false;
	}

	/**
	 * Checks permission before any handler runs. A denial records INSERT_PERMISSION_DENIED and
	 * runs nothing. Handlers run in ascending dvt_pre_insert_sequence order, and only rows with a
	 * sequence above zero take part in this phase.
	 */
	protected void eventPreInsert()
	{
		if ( ibDisableHandlers )
			return;
		int mnPermission = isInsertPermissible();
		if ( mnPermission != D_BUSOBJ_INS_DENY &&
			 mnPermission != D_INS_DENY )
		{
			try
			{
				String		q;
				tcDataSet	qds;
	
				q = getEventQueryBase() + 
					" and dvt.dvt_pre_insert_sequence>0 order by " +
					"dvt.dvt_pre_insert_sequence";
				// The query text includes the class chain, so each data object class gets its own
				// cached handler list in the "DataObjectEventHandlers" category.
				qds = CacheUtil.getSetCachedQuery(ioDataBase, q, q, "DataObjectEventHandlers");
			
				if ( !qds.isEmpty() )
				{
					for ( int i = 0; i < qds.getRowCount(); i++ )
					{
						qds.goToRow(i);
						// Every row is offered to runEvent, but once one handler leaves an error
						// or reject, runEvent returns E_IGNORED for the rest.
						runEvent(qds, true);
					}
				}
			} catch ( Throwable e ) {
				if (logger.isErrorEnabled()) {
					logger.error(LoggerMessages
								.getMessage("ErrorMethodDebug", "tcDataObj/eventPreInsert", e.getMessage()), e);
				}
				handleError("DOBJ.EVT_PRE_INSERT_EXCEPTION", new String[] {getClass().getName()}, new String[]{}, e);
			}
		} else {
			if (logger.isErrorEnabled()) {
				logger.error(LoggerMessages
							.getMessage("InsertPermDenied", "tcDataObj/eventPreInsert"));
			}
			handleError("DOBJ.INSERT_PERMISSION_DENIED");
		}
	}

	/**
	 * There is no permission check after the write; handlers with a positive
	 * dvt_post_insert_sequence run in that order.
	 */
	protected void eventPostInsert()
	{
		if ( ibDisableHandlers )
			return;
		try
		{
			String		q;
			tcDataSet	qds;

			q = getEventQueryBase() + 
				" and dvt.dvt_post_insert_sequence>0 order by " +
				"dvt.dvt_post_insert_sequence";

			qds = CacheUtil.getSetCachedQuery(ioDataBase, q, q, "DataObjectEventHandlers");
			if ( !qds.isEmpty() )
			{
				for ( int i = 0; i < qds.getRowCount(); i++ )
				{
					qds.goToRow(i);
					// False marks a post-write run, where an E_DATACHANGE result is recorded as an
					// error and a fatal reject adds no extra code.
					runEvent(qds, false);
				}
			}
		} catch ( Throwable e ) {
			if (logger.isErrorEnabled()) {
				logger.error(LoggerMessages
							.getMessage("ErrorMethodDebug", "tcDataObj/eventPreInsert", e.getMessage()), e);
			}
			
			handleError("DOBJ.EVT_POST_INSERT_EXCEPTION", new String[] {getClass().getName()}, new String[]{}, e);
		}
	}

	/**
	 * Mirrors eventPreInsert, using the update permission and dvt_pre_update_sequence.
	 */
	protected void eventPreUpdate()
	{
		if ( ibDisableHandlers )
			return;
		int mnPermission = isUpdatePermissible();
		if ( mnPermission != D_BUSOBJ_UPD_DENY &&
			 mnPermission != D_UPD_DENY )
		{
			try
			{
				String		q;
				tcDataSet	qds;

				q = getEventQueryBase() + 
					" and dvt.dvt_pre_update_sequence>0 order by " +
					"dvt.dvt_pre_update_sequence";

				qds = CacheUtil.getSetCachedQuery(ioDataBase, q, q, "DataObjectEventHandlers");

				if ( !qds.isEmpty() )
				{
					for ( int i = 0; i < qds.getRowCount(); i++ )
					{
						qds.goToRow(i);
						runEvent(qds, true);
					}
				}
			} catch ( Throwable e ) {
				if (logger.isErrorEnabled()) {
					logger.error(LoggerMessages
								.getMessage("ErrorMethodDebug", "tcDataObj/eventPreUpdate", e.getMessage()), e);
				}
				
				handleError("DOBJ.EVT_PRE_UPDATE_EXCEPTION", new String[] {getClass().getName()}, new String[]{}, e);
			}
		} else {
			if (logger.isErrorEnabled()) {
				logger.error(LoggerMessages
							.getMessage("UpdatepermDenied", "tcDataObj/eventPreUpdate"));
			}
			handleError("DOBJ.UPDATE_PERMISSION_DENIED");
		}
	}

	/**
	 * Mirrors eventPostInsert, using dvt_post_update_sequence.
	 */
	protected void eventPostUpdate()
	{
		if ( ibDisableHandlers )
			return;
		try
		{
			String		q;
			tcDataSet	qds;

			q = getEventQueryBase() + 
				" and dvt.dvt_post_update_sequence>0 order by " +
				"dvt.dvt_post_update_sequence";

			qds = CacheUtil.getSetCachedQuery(ioDataBase, q, q, "DataObjectEventHandlers");

			if ( !qds.isEmpty() )
			{
				for ( int i = 0; i < qds.getRowCount(); i++ )
				{
					qds.goToRow(i);
					runEvent(qds, false);
				}
			}
		} catch ( Throwable e ) {
			if (logger.isErrorEnabled()) {
				logger.error(LoggerMessages
							.getMessage("ErrorMethodDebug", "tcDataObj/eventPostUpdate", e.getMessage()), e);
			}
			handleError("DOBJ.EVT_POST_UPDATE_EXCEPTION", new String[] {getClass().getName()}, new String[]{}, e);
		}
	}

	/**
	 * Mirrors eventPreInsert, using the delete permission and dvt_pre_delete_sequence.
	 */
	protected void eventPreDelete()
	{
		if ( ibDisableHandlers )
			return;
		int mnPermission = isDeletePermissible();
		if ( mnPermission != D_BUSOBJ_DEL_DENY &&
			 mnPermission != D_DEL_DENY )
		{
			try
			{
				String		q;
				tcDataSet	qds;
	
				q = getEventQueryBase() + 
					" and dvt.dvt_pre_delete_sequence>0 order by " +
					"dvt.dvt_pre_delete_sequence";

				qds = CacheUtil.getSetCachedQuery(ioDataBase, q, q, "DataObjectEventHandlers");
	
				if ( !qds.isEmpty() )
				{
					for ( int i = 0; i < qds.getRowCount(); i++ )
					{
						qds.goToRow(i);
						runEvent(qds, true);
					}
				}
			} catch ( Throwable e ) {
				if (logger.isErrorEnabled()) {
					logger.error(LoggerMessages
								.getMessage("ErrorMethodDebug", "tcDataObj/eventPreDelete", e.getMessage()), e);
				}
				handleError("DOBJ.EVT_PRE_DELETE_EXCEPTION", new String[] {getClass().getName()}, new String[]{}, e);
			}
		} else {
			if (logger.isErrorEnabled()) {
				logger.error(LoggerMessages
							.getMessage("DelPerDenied", "tcDataObj/eventPreDelete"));
			}
			handleError("DOBJ.DELETE_PERMISSION_DENIED");
		}
	}

	protected void eventPostDelete()
	{
		if ( ibDisableHandlers )
			return;
		try
		{
			String		q;
			tcDataSet	qds;

			q = getEventQueryBase() + 
				" and dvt.dvt_post_delete_sequence>0 order by " +
				"dvt.dvt_post_delete_sequence";

			qds = CacheUtil.getSetCachedQuery(ioDataBase, q, q, "DataObjectEventHandlers");

			if ( !qds.isEmpty() )
			{
				for ( int i = 0; i < qds.getRowCount(); i++ )
				{
					qds.goToRow(i);
					runEvent(qds, true);
				}
			}
			} catch ( Throwable e ) {
			if (logger.isErrorEnabled()) {
				logger.error(LoggerMessages
							.getMessage("ErrorMethodDebug", "tcDataObj/eventPostDelete", e.getMessage()), e);
			}
			handleError("DOBJ.EVT_POST_DELETE_EXCEPTION", new String[] {getClass().getName()}, new String[]{}, e);
		}
	}

	/**
	 * Builds the shared part of the handler query; callers append the phase condition and the
	 * ordering. The dob_name list holds the runtime class and every superclass below
	 * java.lang.Object. For example, a class B extending A extending tcDataObj matches 'B', 'A'
	 * and tcDataObj's full name.
	 */
	protected String getEventQueryBase()
	{
		String		s;
		Class		c;
	
		s = "select evt.evt_key, evt.evt_name, evt.evt_package " +
			"from dob dob, evt evt, dvt dvt " +
			"where dob.dob_key=dvt.dob_key " +
			"and dvt.evt_key=evt.evt_key " +
			"and (";
		c = getClass();
		s += "dob.dob_name='"+c.getName()+"' ";
		// Handlers registered on any superclass apply as well
		for ( c = c.getSuperclass();
			  !(c.getName()).equals("java.lang.Object");
			  c = c.getSuperclass() )
		{
			s += "or dob.dob_name='"+c.getName()+"' ";
		}
		s += ") ";
		return s;
	}

	/**
	 * Skips the handler, returning E_IGNORED, when the session ignores events or the object
	 * already has an error or reject. The class name is evt_package + "." + evt_name. Adapter
	 * classes are checked and then loaded by event key through the adapter loader; other classes
	 * are created with their no-argument constructor through the shared loader. A load failure
	 * records EVT_NOT_FOUND and returns E_CLASSNOTFOUND.
	 */
	protected int runEvent(tcDataSet poQds, boolean pbPreWrite)
		throws Exception
	{
		if ( isIgnoreEvents(getSessionId()) )
			return tcEvent.E_IGNORED;
		
		String	msMilName = null;
		String	msEvtName = poQds.getString("evt_name").trim();
		int		mnRetval;
		// Cleared before the early returns so that an ignored or failed call never leaves an
		// earlier handler in moEvent.
		moEvent	= null;
		if ( hasError() ||
			 hasReject() )
			return tcEvent.E_IGNORED;
	
		String msFullClassName = poQds.getString("evt_package").trim() + "." + msEvtName;
				
		boolean isAdapter = false;
			
		try
		{
			if(msFullClassName.startsWith("com.selmedor.xl.adapterGlue"))
			{		
				isAdapter = true;
				tcADPClassLoader moAdpClassLoader = 
					tcADPClassLoader.getClassLoader(getDataBase()); 

				String msEvtKey = poQds.getString("evt_key").trim();

				// A non-numeric evt_key throws here and is handled by the catch below as
				// EVT_NOT_FOUND.
				long mlEvtKey = Long.parseLong(msEvtKey);
				
				int adpStatus = checkAdapterStatus(mlEvtKey);
				
				// A disabled or uncompiled adapter records ADAPTER_UNAVAILABLE and returns before
				// any class is loaded.
				if(adpStatus == tcEvent.E_FATALREJECT)
				{
					handleError("ADP.ADAPTER_UNAVAILABLE");
					return tcEvent.E_FATALREJECT; 				
				}			

				moEvent = (tcEvent)moAdpClassLoader.loadAdapter(mlEvtKey, msFullClassName, true);
				
			} else {		
				moEvent	= (tcEvent)Class.forName(msFullClassName, true, tcADPClassLoader.getClassLoader()).newInstance();
			} 	

		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error(LoggerMessages
							.getMessage("ErrorMethodDebug", "tcDataObj/ runEvent", e.getMessage()), e);
			}
			handleError("DOBJ.EVT_NOT_FOUND", e);
			return tcEvent.E_CLASSNOTFOUND;
		}

		// Set before the handler runs so it can call isPreEvent or isPostEvent; after a successful
		// run the state stays set.
		inEventState = pbPreWrite ? E_PRE : E_POST;
		setStatus(moEvent.getEventName());

		String logId1 = null;
		String logId2 = null;
		String logId3 = null;

		// Any exception while reading mil_name, for example a result row without that column,
		// gives an empty name. An empty name selects the Event log messages instead of the Adapter
		// ones.
		try {
		  msMilName = poQds.getString("mil_name").trim();	
		} catch(Exception e) {
		  msMilName = "";
		  
	}  

		  if(msMilName.length() > 0) {
			  logId1 = "AdapterInfoInit";
			  logId2 = "AdapterInfoComp";
			  logId3 = "AdapterErr"; 
		  } else {	
			  logId1 = "EventInfoInit";
			  logId2 = "EventInfoComp";
			  logId3 = "EventErr"; 
		   } 


		if (adpLogger.isInfoEnabled()) 
			adpLogger.info(LoggerMessages.getMessage(logId1, moEvent.getEventName(), msMilName));

		// The elapsed milliseconds from here to b cover the handler run and the instrumentation,
		// and go to the performance logger.
		long a = System.currentTimeMillis();		
		Noun oimDMSAdapterRoot = null;
		PhaseEvent oimDMSAdapterEvent = null;
		long token = 0;
		boolean isDMSStarted = false;			
		// Instrumentation applies to adapters only. Any failure while setting it up is ignored and
		// leaves isDMSStarted false, so stop is never tried.
		if(isAdapter) {
			try{
				oimDMSAdapterRoot = Noun.create("/"+moEvent.getClass().getSimpleName(), "OIM_Adapter");
				oimDMSAdapterEvent = PhaseEvent.create(oimDMSAdapterRoot, "processTime", "Time to execute the adapter");
				oimDMSAdapterEvent.deriveMetric(511);
				token = oimDMSAdapterEvent.start();
				isDMSStarted = true;
			} catch(Exception e){
			}
		}

		// For a tcSDK whose ibDDM flag is set, this one existing-object event is not run and
		// counts as a success.
		if (msFullClassName.equals("com.selmedor.xl.client.events.tcSDKExistingObject") && this instanceof tcSDK && ((tcSDK)this).ibDDM){
                                mnRetval = tcEvent.E_SUCCESS;
                        }
        else
            mnRetval = moEvent.run( ioDataBase, this );	

		// Stops the phase event with the token from start; if stopping throws, the same token is
		// aborted instead.
		if(isAdapter && isDMSStarted && oimDMSAdapterEvent != null){
			try{
				oimDMSAdapterEvent.stop(token);
			} catch(Exception e){
				oimDMSAdapterEvent.abort(token);
			}
		}	

		long b = System.currentTimeMillis();
		if (performanceLogger.isInfoEnabled()) 
			performanceLogger.info("AdapterInfoComp: " +  
					LoggerMessages.getMessage(logId2, moEvent.getEventName(), msMilName) +
								":" +
								(b-a));

		if (adpLogger.isInfoEnabled()) 
			adpLogger.info(LoggerMessages.getMessage(logId2, moEvent.getEventName(), msMilName));
	
		// Maps the result to codes: E_ERROR records EVT_INTERNAL_ERROR with the event and class
		// names. E_FATALREJECT records EVT_REJECTION, plus EVT_FATAL_REJECTION before the write.
		// E_REJECT records EVT_REJECTION. E_DATACHANGE is recorded only after the write. How each
		// code changes state depends on its action letter.
		if ( mnRetval == tcEvent.E_ERROR )
		{
			if (adpLogger.isErrorEnabled()) 
				adpLogger.error(LoggerMessages.getMessage(logId3, moEvent.getEventName(), msMilName));

			if (logger.isErrorEnabled()) {
				logger.error(LoggerMessages
							.getMessage("EVTIntErr", "tcDataObj/runEvent"));
			}
			handleError("DOBJ.EVT_INTERNAL_ERROR", new String[] {moEvent.getEventName(), getClass().getName()}, new String[]{});
		} else if ( mnRetval == tcEvent.E_FATALREJECT ){

			if (adpLogger.isErrorEnabled()) 
				adpLogger.error(LoggerMessages.getMessage(logId3, moEvent.getEventName(), msMilName));

			handleError("DOBJ.EVT_REJECTION");
			if ( pbPreWrite )
			{
				if (logger.isErrorEnabled()) {
					logger.error(LoggerMessages
								.getMessage("EVTFatalRej", "tcDataObj/runEvent"));
				}
				handleError("DOBJ.EVT_FATAL_REJECTION");
			}	
		} else if ( mnRetval == tcEvent.E_REJECT ){

			if (adpLogger.isErrorEnabled()) 
				adpLogger.error(LoggerMessages.getMessage(logId3, moEvent.getEventName(), msMilName));

			handleError("DOBJ.EVT_REJECTION");
		} else if ( mnRetval == tcEvent.E_DATACHANGE && !pbPreWrite ){
			
			if (adpLogger.isErrorEnabled()) 
				adpLogger.error(LoggerMessages.getMessage(logId3, moEvent.getEventName(), msMilName));

			handleError("DOBJ_INVALID_EVT_DATACHANGE", new String[] {moEvent.getEventName(), getClass().getName()}, new String[]{});
		}
		if(mnRetval!=tcEvent.E_SUCCESS)
        inEventState = E_UNKNOWN;
		return mnRetval;
	}
	

	/**
	 * Reads adp_status for the event key over a connection from DirectDB's default pool.
	 * "Recompile" in any case, or a value starting with "Disabled", returns E_FATALREJECT.
	 * Otherwise, including no row or an SQL or naming failure, which are only logged, it returns
	 * 1. The result set and statement are closed separately, and the connection is returned in the
	 * finally block.
	 */
	private int checkAdapterStatus(long mlEvtKey)
	{
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		
		logger.debug(LoggerMessages
					.getMessage("EnteredMethodDebug", "tcDataObj/checkAdapterStatus"));
				
		try 
		{
			con = DirectDB.getConnection(DirectDB.DEFAULT);
			
			String adpQuery = "select adp.adp_status from adp where evt_key = " + mlEvtKey;

			stmt = con.createStatement();
			
			rs = stmt.executeQuery(adpQuery);
			
			if(rs.next())
			{
				String adpStatus = rs.getString("adp_status");
				if(adpStatus.equalsIgnoreCase("Recompile") || adpStatus.startsWith("Disabled"))
					return tcEvent.E_FATALREJECT;
           	}		
		} catch (SQLException e) { 
			  logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObj/checkAdapterStatus", e.getMessage()), e);
		} catch (NamingException ne) { 
			  logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObj/checkAdapterStatus", ne.getMessage()), ne);
		} finally {
		   try {
			   if (rs != null) rs.close();
		   } catch (SQLException e) {
			   logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObj/checkAdapterStatus", e.getMessage()), e);
		   }
		   try {
			   if (stmt != null) stmt.close();
		   } catch (SQLException e) {
			   logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObj/checkAdapterStatus", e.getMessage()), e);
		   }
		   DirectDB.returnConnection(con); 
		}

		logger.debug(LoggerMessages
					.getMessage("LeftMethodDebug", "tcDataObj/checkAdapterStatus"));
					
		return 1;
	}

	private boolean ignoreEvent(String psCriteria, String psEventName)
	{
		return false;
	}

	public void setSourceSystem(String psSourceSystem)
	{
		isSourceSystem = psSourceSystem;
	}

	/**
	 * Never returns null; an unset source system reads as "".
	 */
	public String getSourceSystem()
	{
		if ( isSourceSystem == null )
			return "";
		return isSourceSystem;
	}

	public boolean isPreEvent()
	{
		return inEventState == E_PRE;
	}

	public void setPreEvent()
	{
		inEventState = E_PRE;
	}

	public void setPostEvent()
	{
		inEventState = E_POST;
	}

	public boolean isPostEvent()
	{
		return inEventState == E_POST;
	}

	/**
	 * Empty hook that save(), delete() and runEvent call with "Saving", "Deleting" or the
	 * handler's event name; a subclass may override it.
	 */
	public void setStatus(String psStatus)
	{
	}

	public void setToDefaultStatus()
	{
		setStatus(isDefaultStatus);
	}
	
	public EJBContext getEJBContext(){
		return ejbContext;
	}
	
	/**
	 * Storing a context also replaces the data provider with a new tcDataBase built from that
	 * context, discarding any provider set before.
	 */
	public void setEJBContext(EJBContext context){
		ejbContext = context;
		ioDataBase = new tcDataBase(getEJBContext());
	}
	
	/**
	 * The "view" action is always permitted. Only the three sel_*_allow names run a query; any
	 * other action, or a null action, returns false. The key argument is not used.
	 */
	public static boolean hasPermission(String key, String objKey, String action, tcDataProvider dataProvider) throws Exception{
		boolean returnValue = false;
		
		if (action != null){
			if (action.toLowerCase().equals("view"))
			returnValue = true;
			else if (action.toLowerCase().equals("sel_insert_allow") || action.toLowerCase().equals("sel_update_allow") || action.toLowerCase().equals("sel_delete_allow") ){
				// The action goes into the select list as passed, not lowercased, and objKey is
				// inserted unquoted. The result is the boolean value of that column read through
				// the data set after the query runs.
				String queryString = "select "+action+" from sel where dob_key = "+objKey+" ";
				tcDataSet dataSet = new tcDataSet();
				dataSet.setQuery(dataProvider, queryString);
				dataSet.executeQuery();
				returnValue = dataSet.getBoolean(action);			
				
			}
		}
		return returnValue;
	}
	
	/**
	 * Returns true at the first character of the default set found anywhere in the text; for
	 * example "a;b" is caught at ';'. An empty text returns false.
	 */
	protected boolean containsInvalidCharacters(final String textToValidate)
	{
		char[]	invalidCharsArray;

		invalidCharsArray = tcDataObj.INVALID_CHARACTERS.toCharArray();

		for(int mnIndex=0;mnIndex<invalidCharsArray.length;mnIndex++)
		{
			if( textToValidate.indexOf(invalidCharsArray[mnIndex])>=0)
				return true;
		}

		return false;
	}

	/**
	 * Same scan with a set supplied by the caller; an empty set always returns false.
	 */
	protected boolean containsInvalidCharacters(final String textToValidate, final String strInvalidChars)
	{
		char[]	invalidCharsArray;

		invalidCharsArray = strInvalidChars.toCharArray();

		for(int mnIndex=0;mnIndex<invalidCharsArray.length;mnIndex++)
		{
			if( textToValidate.indexOf(invalidCharsArray[mnIndex])>=0)
				return true;
		}

		return false;
	}

}
