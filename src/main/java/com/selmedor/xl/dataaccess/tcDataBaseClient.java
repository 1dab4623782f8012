/*
 * Wraps a remote database service handle, looked up through the client security association,
 * behind the tcDataProvider contract, and forwards query, write, transaction, metadata and buffer
 * calls straight to that handle. The handle lives in a single field: bindToInstance fills it,
 * close clears it, and getInterface checks it before each forwarded call, so an unbound or closed
 * client fails with CLIENT_NOT_BOUND instead of a NullPointerException. Most failures are logged
 * and turned into tcClientDataAccessException. Service data-access errors are wrapped, an
 * OutOfMemoryError during a read becomes RESULT_TOO_LARGE_FOR_CLIENT, and other exceptions become
 * the fixed code 97531. Most methods are synchronized on the instance, so calls through one client
 * run one at a time.
 */
package com.selmedor.xl.dataaccess;

import Thor.API.Security.XLClientSecurityAssociation;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.HashMap;
import java.util.TimeZone;

/**
 * Each method that talks to the database has the same shape: check the required arguments, fetch
 * the handle through getInterface, forward the call, then translate any failure. The
 * prepared-statement reads, both writePreparedStatement overloads and the getError overloads are
 * not synchronized, so they do not wait for the instance lock that the other calls hold.
 */
public class tcDataBaseClient implements tcDataProvider {
    /**
     * Static, so all instances share one logger category. Most error paths below log through it
     * with the ErrorMethodDebug message key, a class/method label and the exception message.
     */
    private static Logger logger =
            Logger
            .getLogger("Xellerate.Database");
    /**
     * The bound service handle; null means unbound, either because no lookup has stored a handle
     * or because close succeeded. It is protected so subclasses can read or replace it. The
     * methods here reach it through getInterface, except for the direct null test in isOpen and
     * the clearing in close.
     */
    protected com.selmedor.xl.ejb.interfaces.tcDataBase ioDataBaseIntf;
    /**
     * Instance id given at construction; it is only stored and returned by getInstanceId and plays
     * no part in the service lookup.
     */
    private String isInstanceId;
    /**
     * Records an empty instance id and binds straight away. A failed bind is only logged, so the
     * object is still built and later service calls fail as unbound.
     */
    public tcDataBaseClient() {
        isInstanceId = "";
        // bindToInstance never reads its argument, so any string here gives the same lookup.
        bindToInstance("does not matter");
    }

    /**
     * Same as the default constructor but keeps psInstanceId for getInstanceId; the binding itself
     * does not depend on it.
     */
    public tcDataBaseClient(String psInstanceId) {
        isInstanceId = psInstanceId;
        bindToInstance(psInstanceId);
    }

    /**
     * Looks up the tcDataBase service through the current client handle and installs it with
     * setInterface; psInstanceId is not read. Any exception during the lookup is logged and
     * swallowed, so the field keeps its previous value. A failed first bind leaves the client
     * unbound, and a failed rebind leaves the old handle in place. If the lookup returns null
     * without throwing, that null is stored and the client becomes unbound. getUser also calls
     * this to recover from a failed call.
     */
    public void bindToInstance(String psInstanceId) {
        try {
            // The service is requested by its interface class, so the returned object is already
            // typed as tcDataBase.
            com.selmedor.xl.ejb.interfaces.tcDataBase ioDataBase =
                    XLClientSecurityAssociation.getClientHandle().getService(com.selmedor.xl.ejb.interfaces.tcDataBase.class);
            // Storing through setInterface rather than assigning the field keeps the assignment in
            // one place that a subclass can override.
            setInterface(ioDataBase);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/bindToInstance",
                                                   e.getMessage()), e);
        }
    }

    /**
     * Returns the id given to the constructor, or an empty string after the default constructor.
     */
    public String getInstanceId() {
        return isInstanceId;
    }

    /**
     * Constant repository id returned without contacting the service, so it works even when
     * unbound.
     */
    public String getRepositoryId() {
        return "-97531";
    }

    /**
     * Returns the connection URL reported by the service.
     */
    public synchronized String getURL() throws tcClientDataAccessException {
        try {
            return getInterface().getURL();
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/getURL",
                                                   e.getMessage()), e);
            // Every exception is flattened to code 97531 without passing the cause on, unlike the
            // methods that have a separate tcDataAccessException catch.
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Answers without contacting the service: every call throws code 15000.
     */
    public synchronized String getMemberOfList() throws tcClientDataAccessException {
        throw new tcClientDataAccessException(15000);
    }

    /**
     * Asks the service for the current user. On any exception it rebinds once and retries, so a
     * stale handle can be replaced without the caller noticing. If the retry also fails, the
     * second error is logged and code 97531 is thrown; there is no further retry.
     */
    public synchronized String getUser() throws
            tcClientDataAccessException, tcDataSetException,
            tcDataAccessException {
        try {
            // First attempt uses whatever handle is bound at the moment.
            return getInterface().getUser();
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/getUser",
                                                   e.getMessage()), e);
            try {
                // The rebind runs while this method holds the instance lock, so no other
                // synchronized call can use the handle between the swap and the retry.
                bindToInstance("does not matter");
                // The handle is fetched again through getInterface, so a handle stored by the
                // rebind is used. If the lookup failed and was swallowed, the retry goes to the
                // same handle as before.
                return getInterface().getUser();
            } catch (Exception ex) {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                       "tcDataBaseClient/getUser",
                                                       ex.getMessage()),
                             ex);
                // Only the second failure decides what the caller sees; the first one was logged
                // above.
                throw new tcClientDataAccessException(97531);
            }
        }
    }

    /**
     * Registers a driver class name with the service. A null name is rejected locally; a service
     * data-access error is wrapped, and anything else maps to 97531.
     */
    public synchronized void addDriver(String psDriver) throws tcClientDataAccessException {
        if (psDriver == null) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/addDriver",
                                                   "Driver Class Name can not be null"));
            // Thrown before getInterface is reached, so a null name fails this way even on an
            // unbound client.
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.NULL_DRIVER);
        }
        try {
            getInterface().addDriver(psDriver);
        } catch (tcDataAccessException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/addDriver",
                                                   e.getMessage()), e);
            // The service's error is passed into the client exception's constructor rather than
            // being replaced by a fixed code.
            throw new tcClientDataAccessException(e);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/addDriver",
                                                   e.getMessage()), e);
            // Failures that are not tcDataAccessException, such as remote or runtime exceptions,
            // fall back to the fixed code 97531.
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Reports whether the service connection is open. An unbound client gives false here rather
     * than an error, because the field is tested before getInterface is reached; callers can
     * therefore probe the state after close without catching an exception.
     */
    public synchronized boolean isOpen() throws tcClientDataAccessException {
        if (ioDataBaseIntf == null) {
            return false;
        }
        try {
            // Reached only with the field set, and the lock is held, so getInterface does not fail
            // with CLIENT_NOT_BOUND at this point.
            return getInterface().isOpen();
        } catch (tcDataAccessException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/isOpen",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(e);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/isOpen",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Closes the service connection and then drops the handle. After a successful close, isOpen
     * returns false and the other service calls fail at getInterface until bindToInstance is
     * called again.
     */
    public synchronized void close() throws tcClientDataAccessException {
        try {
            getInterface().close();
            // The field is cleared only after the remote close returns normally. If close throws,
            // the handle stays set, the client still counts as bound, and close can be tried
            // again; clearing it first would lose the handle even when closing failed.
            ioDataBaseIntf = null;
        } catch (tcDataAccessException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/close",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(e);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/close",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Runs a read-only SQL statement and returns the result as one tcDataSetData. A null statement
     * is rejected locally with NULL_SQL_STATEMENT. Besides the usual mapping, an OutOfMemoryError
     * raised while the call runs is reported as RESULT_TOO_LARGE_FOR_CLIENT. readPartialStatement
     * takes start and end bounds instead.
     */
    public synchronized tcDataSetData readStatement(String psSql) throws tcClientDataAccessException {
        if (psSql == null) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/readStatement",
                                                   "SQL statement is null"));
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.NULL_SQL_STATEMENT);
        }
        try {
            return getInterface().readStatement(psSql);
        } catch (tcDataAccessException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/readStatement",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(e);
        } catch (OutOfMemoryError ome) {
            // A separate catch is needed because an Error is never an Exception; its place
            // relative to the Exception catch therefore does not change which handler runs.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/readStatement",
                                                   ome.getMessage()), ome);
            // The Error itself is logged but not attached, so the caller sees only the code.
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.RESULT_TOO_LARGE_FOR_CLIENT);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/readStatement",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Same checks and mapping as readStatement, but pnStart and pnEnd are forwarded unchanged. No
     * range check is made here, so bounds such as a start past the end reach the service exactly
     * as given.
     */
    public synchronized tcDataSetData readPartialStatement(String psSql, int pnStart,
                                                           int pnEnd) throws
            tcClientDataAccessException {
        if (psSql == null) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/readPartialStatement",
                                                   "SQL statement is null"));
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.NULL_SQL_STATEMENT);
        }
        try {
            return getInterface().readPartialStatement(psSql, pnStart, pnEnd);
        } catch (tcDataAccessException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/readPartialStatement",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(e);
        } catch (OutOfMemoryError ome) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/readPartialStatement",
                                                   ome.getMessage()), ome);
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.RESULT_TOO_LARGE_FOR_CLIENT);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/readPartialStatement",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Calls a stored procedure by name and forwards the three maps as given, with no null checks
     * on them; only the procedure name is required. Unlike the statement methods, none of the
     * error paths here log, so a failure reaches the caller with no entry from this class.
     */
    public synchronized tcDataSetData readStoredProcedure(String storedProcedure,
                                                          HashMap inParams,
                                                          HashMap outParams,
                                                          HashMap outData) throws tcClientDataAccessException {
        // Thrown without a log entry, unlike the null checks in readStatement and writeStatement.
        if (storedProcedure == null) {
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.NULL_SQL_STATEMENT);
        }
        try {
            return getInterface().readStoredProcedure(storedProcedure,
                                                      inParams, outParams,
                                                      outData);
        } catch (tcDataAccessException e) {
            throw new tcClientDataAccessException(e);
        } catch (OutOfMemoryError ome) {
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.RESULT_TOO_LARGE_FOR_CLIENT);
        } catch (Exception e) {
            // Same three-way mapping as readStatement: wrapped data-access error, too-large
            // result, or code 97531.
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Adds a dataSource selector, which is forwarded as is; the name check and error mapping match
     * the overload without it.
     */
    public synchronized tcDataSetData readStoredProcedure(int dataSource,
                                                          String storedProcedure,
                                                          HashMap inParams,
                                                          HashMap outParams,
                                                          HashMap outData) throws tcClientDataAccessException {
        if (storedProcedure == null) {
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.NULL_SQL_STATEMENT);
        }
        try {
            return getInterface().readStoredProcedure(dataSource,
                                                      storedProcedure, inParams,
                                                      outParams, outData);
        } catch (tcDataAccessException e) {
            throw new tcClientDataAccessException(e);
        } catch (OutOfMemoryError ome) {
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.RESULT_TOO_LARGE_FOR_CLIENT);
        } catch (Exception e) {
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Row-limited stored-procedure read. startRow and endRow are forwarded unchecked, placed
     * between outParams and outData in the service call's argument order. The error paths do not
     * log.
     */
    public synchronized tcDataSetData readPartialStoredProcedure(String storedProcedure,
                                                                 HashMap inParams,
                                                                 HashMap outParams,
                                                                 int startRow,
                                                                 int endRow,
                                                                 HashMap outData) throws tcClientDataAccessException {
        if (storedProcedure == null) {
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.NULL_SQL_STATEMENT);
        }
        try {
            return getInterface().readPartialStoredProcedure(storedProcedure,
                                                             inParams,
                                                             outParams,
                                                             startRow, endRow,
                                                             outData);
        } catch (tcDataAccessException e) {
            throw new tcClientDataAccessException(e);
        } catch (OutOfMemoryError ome) {
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.RESULT_TOO_LARGE_FOR_CLIENT);
        } catch (Exception e) {
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * The dataSource argument is passed on to the service, like the readStoredProcedure overload
     * with a data source.
     */
    public synchronized tcDataSetData readPartialStoredProcedure(int dataSource,
                                                                 String storedProcedure,
                                                                 HashMap inParams,
                                                                 HashMap outParams,
                                                                 int startRow,
                                                                 int endRow,
                                                                 HashMap outData) throws tcClientDataAccessException {
        // The name check runs before the handle is fetched, as in every overload here.
        if (storedProcedure == null) {
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.NULL_SQL_STATEMENT);
        }
        try {
            return getInterface().readPartialStoredProcedure(dataSource,
                                                             storedProcedure,
                                                             inParams,
                                                             outParams,
                                                             startRow, endRow,
                                                             outData);
        } catch (tcDataAccessException e) {
            throw new tcClientDataAccessException(e);
        } catch (OutOfMemoryError ome) {
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.RESULT_TOO_LARGE_FOR_CLIENT);
        } catch (Exception e) {
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Runs a parameterised read with inParams passed to the service as given. It is not
     * synchronized, so it may run alongside the synchronized calls on the same instance. Errors
     * map as in readStatement but are not logged.
     */
    public tcDataSetData readPreparedStatement(String statement,
                                               HashMap inParams) throws
            tcClientDataAccessException {
        if (statement == null) {
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.NULL_SQL_STATEMENT);
        }
        try {
            return getInterface().readPreparedStatement(statement, inParams);
        } catch (tcDataAccessException e) {
            throw new tcClientDataAccessException(e);
        } catch (OutOfMemoryError ome) {
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.RESULT_TOO_LARGE_FOR_CLIENT);
        } catch (Exception e) {
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Data-source variant of readPreparedStatement, with the same check, mapping and lack of
     * locking.
     */
    public tcDataSetData readPreparedStatement(int dataSource,
                                               String statement,
                                               HashMap inParams) throws tcClientDataAccessException {
        if (statement == null) {
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.NULL_SQL_STATEMENT);
        }
        try {
            return getInterface().readPreparedStatement(dataSource, statement,
                    inParams);
        } catch (tcDataAccessException e) {
            throw new tcClientDataAccessException(e);
        } catch (OutOfMemoryError ome) {
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.RESULT_TOO_LARGE_FOR_CLIENT);
        } catch (Exception e) {
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Prepared-statement read bounded by startRow and endRow, both forwarded unchecked; not
     * synchronized and not logged.
     */
    public tcDataSetData readPartialPreparedStatement(String statement,
                                                      HashMap inParams,
                                                      int startRow,
                                                      int endRow) throws
            tcClientDataAccessException {
        if (statement == null) {
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.NULL_SQL_STATEMENT);
        }
        try {
            return getInterface().readPartialPreparedStatement(statement,
                    inParams,
                    startRow, endRow);
        } catch (tcDataAccessException e) {
            throw new tcClientDataAccessException(e);
        } catch (OutOfMemoryError ome) {
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.RESULT_TOO_LARGE_FOR_CLIENT);
        } catch (Exception e) {
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Data-source variant of readPartialPreparedStatement; the arguments go to the service in the
     * order they arrive.
     */
    public tcDataSetData readPartialPreparedStatement(int dataSource,
                                                      String statement,
                                                      HashMap inParams,
                                                      int startRow,
                                                      int endRow) throws
            tcClientDataAccessException {
        if (statement == null) {
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.NULL_SQL_STATEMENT);
        }
        try {
            return getInterface().readPartialPreparedStatement(dataSource,
                    statement,
                    inParams, startRow,
                    endRow);
        } catch (tcDataAccessException e) {
            throw new tcClientDataAccessException(e);
        } catch (OutOfMemoryError ome) {
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.RESULT_TOO_LARGE_FOR_CLIENT);
        } catch (Exception e) {
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Runs a data-changing SQL statement and returns the service's int result. There is no
     * OutOfMemoryError branch here, unlike the reads, so such an Error propagates unchanged.
     */
    public synchronized int writeStatement(String psSql) throws tcClientDataAccessException {
        if (psSql == null) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/writeStatement",
                                                   "SQL statement is null"));
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.NULL_SQL_STATEMENT);
        }
        try {
            // The int comes back from the service untouched.
            return getInterface().writeStatement(psSql);
        } catch (tcDataAccessException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/writeStatement",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(e);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/writeStatement",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Writes through a prepared statement. inParams and genKeyIfInsert are handed to the service
     * without null or length checks. Unlike writeStatement, it is not synchronized.
     */
    public int writePreparedStatement(String psSql, HashMap inParams, int[] genKeyIfInsert)
                                                        throws tcClientDataAccessException {
        if (psSql == null) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/writePreparedStatement",
                                                   "SQL statement is null"));
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.NULL_SQL_STATEMENT);
        }
        try {
            return getInterface().writePreparedStatement(psSql, inParams,
                                                         genKeyIfInsert);
        } catch (tcDataAccessException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/writePreparedStatement",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(e);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/writePreparedStatement",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(97531);
        }
    }


    /**
     * Data-source variant of writePreparedStatement, with the same null check, logging and error
     * mapping.
     */
    public int writePreparedStatement(int dataSource, String psSql, HashMap inParams,
                                      int[] genKeyIfInsert)
                                                        throws tcClientDataAccessException {
        if (psSql == null) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/writePreparedStatement",
                                                   "SQL statement is null"));
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.NULL_SQL_STATEMENT);
        }
        try {
            return getInterface().writePreparedStatement(dataSource, psSql,
                                                         inParams, genKeyIfInsert);
        } catch (tcDataAccessException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/writePreparedStatement",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(e);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/writePreparedStatement",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Starts a transaction on the service, passing the user-transaction flag through. This class
     * keeps no transaction state of its own; commitTransaction, rollbackTransaction and the two
     * transaction queries all ask the bound handle.
     */
    public synchronized void startTransaction(boolean pbUserTransaction) throws
            tcClientDataAccessException {
        try {
            getInterface().startTransaction(pbUserTransaction);
        } catch (tcDataAccessException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/startTransaction",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(e);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/startTransaction",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Commits through the service; a data-access error is wrapped, and any other failure maps to
     * 97531.
     */
    public synchronized void commitTransaction() throws tcClientDataAccessException {
        try {
            getInterface().commitTransaction();
        } catch (tcDataAccessException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/commitTransaction",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(e);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/commitTransaction",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Rolls back through the service, with the same error mapping as commitTransaction.
     */
    public synchronized void rollbackTransaction() throws tcClientDataAccessException {
        try {
            getInterface().rollbackTransaction();
        } catch (tcDataAccessException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/rollbackTransaction",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(e);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/rollbackTransaction",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Reports whether a transaction is active. There is only one catch, so even a service
     * data-access error loses its cause and becomes 97531.
     */
    public synchronized boolean isTransaction() throws tcClientDataAccessException {
        try {
            return getInterface().isTransaction();
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/isTransaction",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Same single-catch mapping as isTransaction, for the user-transaction flag given to
     * startTransaction.
     */
    public synchronized boolean isUserTransaction() throws tcClientDataAccessException {
        try {
            return getInterface().isUserTransaction();
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/isUserTransaction",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Returns the product name reported by the service for its database.
     */
    public synchronized String getDatabaseProductName() throws
            tcClientDataAccessException {
        try {
            return getInterface().getDatabaseProductName();
        } catch (tcDataAccessException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/getDatabaseProductName",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(e);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/getDatabaseProductName",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Returns the product version reported by the service, with the same mapping as
     * getDatabaseProductName.
     */
    public synchronized String getDatabaseProductVersion() throws
            tcClientDataAccessException {
        try {
            return getInterface().getDatabaseProductVersion();
        } catch (tcDataAccessException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/getDatabaseProductVersion",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(e);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/getDatabaseProductVersion",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Lists tables that match the patterns, choosing one of four service calls by which optional
     * arguments are null. The schema and table-name patterns are required and checked in that
     * order, so when both are null the error is NULL_SCHEMA_PATTERN. The catalog and the type
     * array may each be null, and each combination is routed to its own service method instead of
     * passing null across.
     */
    public synchronized tcDataSetData getTables(String psCatalog,
                                                String psSchemaPattern,
                                                String psTableNamePattern,
                                                String[] psTypes) throws
            tcClientDataAccessException {
        if (psSchemaPattern == null) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/getTables",
                                                   "Schema pattern is null"));
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.NULL_SCHEMA_PATTERN);
        }
        if (psTableNamePattern == null) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/getTables",
                                                   "Tabel Name pattern is null"));
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.NULL_TABLE_PATTERN);
        }
        // With both optional arguments null, for example getTables(null, "%", "T%", null), only
        // the two patterns are sent.
        if (psCatalog == null && psTypes == null) {
            try {
                return getInterface().getTablesWithoutCatalogOrTypes(psSchemaPattern,
                                                                     psTableNamePattern);
            } catch (tcDataAccessException e) {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                       "tcDataBaseClient/getTables",
                                                       e.getMessage()), e);
                throw new tcClientDataAccessException(e);
            } catch (Exception e) {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                       "tcDataBaseClient/getTables",
                                                       e.getMessage()), e);
                throw new tcClientDataAccessException(97531);
            }
        }
        // Reached only with psTypes set; for example, (null, "%", "T%", {"TABLE"}) ends here.
        if (psCatalog == null) {
            try {
                return getInterface().getTablesWithoutCatalog(psSchemaPattern,
                                                              psTableNamePattern,
                                                              psTypes);
            } catch (tcDataAccessException e) {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                       "tcDataBaseClient/getTables",
                                                       e.getMessage()), e);
                throw new tcClientDataAccessException(e);
            } catch (Exception e) {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                       "tcDataBaseClient/getTables",
                                                       e.getMessage()), e);
                throw new tcClientDataAccessException(97531);
            }
        }
        // Reached only with a catalog given, so this is the case of a catalog without types.
        if (psTypes == null) {
            try {
                return getInterface().getTablesWithoutTypes(psCatalog,
                        psSchemaPattern,
                        psTableNamePattern);
            } catch (tcDataAccessException e) {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                       "tcDataBaseClient/getTables",
                                                       e.getMessage()), e);
                throw new tcClientDataAccessException(e);
            } catch (Exception e) {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                       "tcDataBaseClient/getTables",
                                                       e.getMessage()), e);
                throw new tcClientDataAccessException(97531);
            }
        }
        // Catalog and types are both present, so the full four-argument call is used.
        try {
            return getInterface().getTables(psCatalog, psSchemaPattern,
                                            psTableNamePattern, psTypes);
        } catch (tcDataAccessException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/getTables",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(e);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/getTables",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Forwards all three arguments unchecked, nulls included, unlike getTables, and uses a single
     * service method.
     */
    public synchronized tcDataSetData getPrimaryKeys(String psCatalog,
                                                      String psSchemaPattern,
                                                      String psTableNamePattern) throws
            tcClientDataAccessException {
        try {
            return getInterface().getPrimaryKeys(psCatalog, psSchemaPattern,
                                                 psTableNamePattern);
        } catch (tcDataAccessException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/getPrimaryKeys",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(e);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/getPrimaryKeys",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Same pass-through pattern as getPrimaryKeys, for exported keys.
     */
    public synchronized tcDataSetData getExportedKeys(String psCatalog,
                                                      String psSchemaPattern,
                                                      String psTableNamePattern) throws
            tcClientDataAccessException {
        try {
            return getInterface().getExportedKeys(psCatalog, psSchemaPattern,
                                                  psTableNamePattern);
        } catch (tcDataAccessException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/getExportedKeys",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(e);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/getExportedKeys",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Same pass-through pattern as getPrimaryKeys, for imported keys.
     */
    public synchronized tcDataSetData getImportedKeys(String psCatalog,
                                                      String psSchemaPattern,
                                                      String psTableNamePattern) throws
            tcClientDataAccessException {
        try {
            return getInterface().getImportedKeys(psCatalog, psSchemaPattern,
                                                  psTableNamePattern);
        } catch (tcDataAccessException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/getImportedKeys",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(e);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/getImportedKeys",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Lists columns. The table-name and column-name patterns are required and checked in that
     * order. The schema pattern may be null and is forwarded as is; only a null catalog changes
     * the route.
     */
    public synchronized tcDataSetData getColumns(String psCatalog,
                                                 String psSchemaPattern,
                                                 String psTableNamePattern,
                                                 String psColumnNamePattern) throws
            tcClientDataAccessException {
        if (psTableNamePattern == null) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/getColumns",
                                                   "Tabel Name pattern is null"));
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.NULL_TABLE_PATTERN);
        }
        if (psColumnNamePattern == null) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/getColumns",
                                                   "Column Name pattern is null"));
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.NULL_COLUMN_NAME_PATTERN);
        }
        // For example, getColumns(null, null, "T", "%") ends here and passes the null schema on.
        if (psCatalog == null) {
            try {
                return getInterface().getColumnsWithoutCatalog(psSchemaPattern,
                                                               psTableNamePattern,
                                                               psColumnNamePattern);
            } catch (tcDataAccessException e) {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                       "tcDataBaseClient/getColumns",
                                                       e.getMessage()), e);
                throw new tcClientDataAccessException(e);
            } catch (Exception e) {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                       "tcDataBaseClient/getColumns",
                                                       e.getMessage()), e);
                throw new tcClientDataAccessException(97531);
            }
        }
        try {
            return getInterface().getColumns(psCatalog, psSchemaPattern,
                                             psTableNamePattern,
                                             psColumnNamePattern);
        } catch (tcDataAccessException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/getColumns",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(e);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/getColumns",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Returns the server's time value as a long, unchanged; any failure maps to 97531.
     */
    public synchronized long getServerTime() throws tcClientDataAccessException {
        try {
            return getInterface().getServerTime();
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/getServerTime",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Builds a TimeZone from the zone id the service reports. TimeZone.getTimeZone falls back to
     * GMT for an id it does not recognise, so an unknown id gives GMT here rather than an error.
     */
    public synchronized TimeZone getTimeZone() throws tcClientDataAccessException {
        try {
            String s = getInterface().getTimeZoneId();
            return TimeZone.getTimeZone(s);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/getTimeZone",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * The shorter getError overloads fill in the missing pieces and end in the four-argument form.
     * None of them contact the service, so they work on an unbound client.
     */
    public tcError getError(String psCode) throws tcClientDataAccessException {
        // Uses two empty arrays and an empty detail.
        return getError(psCode, new String[0], new String[0], "");
    }

    /**
     * Keeps the detail and uses empty parameter arrays.
     */
    public tcError getError(String psCode, String psDetail) throws
            tcClientDataAccessException {
        return getError(psCode, new String[0], new String[0], psDetail);
    }

    /**
     * Keeps both parameter arrays and uses an empty detail.
     */
    public tcError getError(String psCode, String[] poDescriptionParams,
                            String[] poRemedyParams) throws
            tcClientDataAccessException {
        return getError(psCode, poDescriptionParams, poRemedyParams, "");
    }

    /**
     * The four-argument form that the others call; the result comes entirely from the static
     * tcDataAccessExceptionCodes.getError.
     */
    public tcError getError(String psCode, String[] poDescriptionParams,
                            String[] poRemedyParams,
                            String psDetail) throws tcClientDataAccessException {
        return tcDataAccessExceptionCodes.getError(psCode, poDescriptionParams,
                                                   poRemedyParams, psDetail);
    }

    /**
     * The buffer methods keep no state in this class. createBuffer, addToBuffer and commitBuffer
     * each act on whatever handle is bound when they are called, so a rebind between them sends
     * later calls to the new handle.
     */
    public synchronized void createBuffer() throws tcClientDataAccessException {
        try {
            getInterface().createBuffer();
        } catch (tcDataAccessException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/createBuffer",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(e);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/createBuffer",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Adds one statement to the service-side buffer; the error mapping matches createBuffer.
     */
    public synchronized void addToBuffer(String psSql) throws
            tcClientDataAccessException {
        // A null statement fails with NULL_SQL_STATEMENT before the handle is fetched, and without
        // a log entry.
        if (psSql == null) {
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.NULL_SQL_STATEMENT);
        }
        try {
            getInterface().addToBuffer(psSql);
        } catch (tcDataAccessException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/addToBuffer",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(e);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/addToBuffer",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Hands the buffered statements to the service and returns its int result unchanged.
     */
    public synchronized int commitBuffer() throws tcClientDataAccessException {
        try {
            return getInterface().commitBuffer();
        } catch (tcDataAccessException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/commitBuffer",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(e);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/commitBuffer",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Returns the login reported by the service; every failure maps to 97531.
     */
    public synchronized String getUserLogin() throws tcClientDataAccessException {
        try {
            return getInterface().getUserLogin();
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/getUserLogin",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Forwards the auto-commit flag to the service.
     */
    public synchronized void setAutoCommit(boolean pbAutoCommit) throws
            tcClientDataAccessException {
        try {
            getInterface().setAutoCommit(pbAutoCommit);
        } catch (tcDataAccessException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/setAutoCommit",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(e);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/setAutoCommit",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Updates a CLOB column through the service. psSql, pnColumn and psValue are forwarded without
     * the null check that the statement methods make.
     */
    public synchronized void updateClob(String psSql, int pnColumn,
                                        String psValue) throws
            tcClientDataAccessException {
        try {
            getInterface().updateClob(psSql, pnColumn, psValue);
        } catch (tcDataAccessException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/updateClob",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(e);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/updateClob",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Same as updateClob for a BLOB column, with the byte array forwarded as given.
     */
    public synchronized void updateBlob(String psSql, int pnColumn,
                                        byte[] paoValue) throws
            tcClientDataAccessException {
        try {
            getInterface().updateBlob(psSql, pnColumn, paoValue);
        } catch (tcDataAccessException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/updateBlob",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(e);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/updateBlob",
                                                   e.getMessage()), e);
            throw new tcClientDataAccessException(97531);
        }
    }

    /**
     * Replaces the handle without closing the previous one; passing null makes the client unbound.
     */
    protected void setInterface(com.selmedor.xl.ejb.interfaces.tcDataBase poInterface) {
        ioDataBaseIntf = poInterface;
    }

    /**
     * Central guard that every forwarded call goes through, so an empty field becomes
     * CLIENT_NOT_BOUND rather than a NullPointerException.
     */
    protected com.selmedor.xl.ejb.interfaces.tcDataBase getInterface() throws
            tcClientDataAccessException {
        // A field that was never set, or was cleared by close, ends up here.
        if (ioDataBaseIntf == null) {
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.CLIENT_NOT_BOUND);
        }
        return ioDataBaseIntf;
    }

    /**
     * Asks the service whether it runs as a console application. Any exception is logged and
     * answered with false instead of being thrown.
     */
    public synchronized boolean isConsoleAppication() {
        try {
            return getInterface().isConsoleAppication();
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/isConsoleAppication",
                                                   e.getMessage()), e);
            // The failure is never rethrown, so callers cannot tell it apart from a real false.
            return false;
        }
    }

    /**
     * Asks the service for a row count for psQuery and poDataSetData. Unlike the rest of the
     * class, failures come out as a plain tcDataAccessException with no code or cause. The
     * explicit tcClientDataAccessException catch also covers the unbound error thrown by
     * getInterface.
     */
    public synchronized int getRowCount(String psQuery,
                                        tcDataSetData poDataSetData) throws tcDataAccessException{
        try {
            return getInterface().getRowCount(psQuery,poDataSetData);
        } catch (tcClientDataAccessException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/getRowCount",
                                                   e.getMessage()), e);
            // The original exception is only logged; the thrown tcDataAccessException carries none
            // of it.
            throw new tcDataAccessException();
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcDataBaseClient/getRowCount",
                                                   e.getMessage()), e);
            throw new tcDataAccessException();
        }
    }
    public synchronized tcDataSetData readData(String psSql, tcDataSetData poDataSetData, int pnStart,
                                               int pnEnd,
                                               int pnJoinClause) throws tcDataAccessException {
        return null;
    }
}
