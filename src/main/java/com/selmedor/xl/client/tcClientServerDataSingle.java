package com.selmedor.xl.client;

import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;

import java.lang.reflect.InvocationTargetException;

/**
 *  Represents a single (i.e. non-vectorial) tc data object. Keeps ID of DataObj hidden.
 */

public class tcClientServerDataSingle {
    /**
     * Every call uses instance 0, so this wrapper holds at most one data object at a time.
     */
    private final int INSTANCE_NUMBER = 0;
    private String isDataObjectName;
    tcClientServerData ioClientServerData;

	/**
	 * Constructor for tcClientServerDataSingle
	 */
	public tcClientServerDataSingle(tcClientServerData poClientServerData) throws NullPointerException {

		if (poClientServerData == null){
			throw new NullPointerException("poClientServerData is null");
		}

        // A fresh copy keeps this wrapper's tables apart from the caller's while sharing its
        // provider or server object.
        ioClientServerData = poClientServerData.getNewClientServerData();
	}

    /**
     * Initializes tcClientServerDataSingle
     * @param     psDataObjectName     The data object name used to identify it
     * @param     poDataSet            The PropertyDataSet Object for this dataobject
     * @param     pasParameters        Additional parameters for dataobject constructor
     * @param     pabRowVer            The row version of the record.
     */
    public void initialize(String psDataObjectName,
                            tcDataSet poDataSet,
                            String[] pasParameters,
                            byte[] pabRowVer)
                            throws ClassNotFoundException,
                                    NoSuchMethodException,
                                    InvocationTargetException,
                                    IllegalAccessException,
                                    InstantiationException {

        // The name is recorded before construction, so it changes even when initialize throws.
        isDataObjectName = psDataObjectName;
        // Clearing first drops any object from an earlier initialize, even one under another name;
        // if construction then fails, the tables stay empty.
        ioClientServerData.clear();
        ioClientServerData.initialize(psDataObjectName, INSTANCE_NUMBER, poDataSet, pasParameters, pabRowVer);

    }

    /**
     * Initializes tcClientServerDataSingle
     * @param     psDataObjectName     The data object name used to identify it
     * @param     poDataSet            The PropertyDataSet Object for this dataobject
     * @param     pasParameters        Additional parameters for dataobject constructor
     * @param     paabRowVers          The row versions of the record.
     */
    public void initialize(String psDataObjectName,
                            tcDataSet poDataSet,
                            String[] pasParameters,
                            byte[][] paabRowVers)
                            throws ClassNotFoundException,
                                    NoSuchMethodException,
                                    InvocationTargetException,
                                    IllegalAccessException,
                                    InstantiationException {

        isDataObjectName = psDataObjectName;
        ioClientServerData.clear();
        ioClientServerData.initialize(psDataObjectName, INSTANCE_NUMBER, poDataSet, pasParameters, paabRowVers);

    }

    /**
     * Initializes tcClientServerDataSingle
     * @param     psDataObjectName     The data object name used to identify it
     * @param     poDataSet            The PropertyDataSet Object for this dataobject
     * @param     pasParameters        Additional parameters for dataobject constructor
     */
   public void initialize(String psDataObjectName,
                            tcDataSet poDataSet
                            , String[] pasParameters)
                            throws ClassNotFoundException,
                                    NoSuchMethodException,
                                    InvocationTargetException,
                                    IllegalAccessException,
                                    InstantiationException {

        isDataObjectName = psDataObjectName;
        ioClientServerData.clear();
        ioClientServerData.initialize(psDataObjectName,INSTANCE_NUMBER,poDataSet, pasParameters);

    }

    /**
     * Determines if the object has been created
     * @param     psDataObjectName        the data object name used to identify it
     * @return True if the object exists, false otherwise
     */
    public boolean createdInstance(String psDataObjectName){
        // Checks the name passed in, not the one recorded by initialize.
        return ioClientServerData.createdInstance(psDataObjectName, INSTANCE_NUMBER);
    }

    /**
     * Creates or configures data class on server.
     *
     * @return True if work is complete, false otherwise
     */
    public boolean save() {

        // Uses the name from the last initialize; before any initialize it is null and save throws
        // NullPointerException.
        return ioClientServerData.save(isDataObjectName, INSTANCE_NUMBER);
    }

    /**
     * Delete data class on server.
     *
     * @return True if work is complete, false otherwise
     */
    public boolean delete() {

        return ioClientServerData.delete(isDataObjectName, INSTANCE_NUMBER);
    }

    /**
     * Gets an Error from an error vector stored in ClientServerData
     *
     * @param   pnErrorNumber           The vector index of the error to get
     * @return  Error message
     */
    public String getError(int pnErrorNumber){
        // The underlying deprecated method logs an error-level message on every call.
        return ioClientServerData.getError(isDataObjectName, INSTANCE_NUMBER, pnErrorNumber);
    }

    /**
     * Gets number of errors
     *
     * @return  Error message count
     */
	public int getErrorCount(){
        // The underlying deprecated method logs an error-level message on every call.
        return ioClientServerData.getErrorCount(isDataObjectName, INSTANCE_NUMBER);
    }

    /**
     * Gets a rejection from a rejection vector stored in ClientServerData
     *
     * @param   pnRejectNumber           The vector index of the rejection to get
     * @return  rejection message
     */
    public String getReject(int pnRejectNumber){
        return ioClientServerData.getReject(isDataObjectName, INSTANCE_NUMBER, pnRejectNumber);
    }

    /**
     * Gets number of rejections
     *
     * @return  Rejection message count
     */
	public int getRejectCount(){
        return ioClientServerData.getRejectCount(isDataObjectName, INSTANCE_NUMBER);
    }

    /**
     * Gets user
     */
	public String getUser() throws tcDataAccessException, tcDataSetException {
        return ioClientServerData.getUser();
    }

    /**
     * Clears ClientServerData Collections.
     */
    public void clear(){
        ioClientServerData.clear();
	}

    /**
     * Gets DataProvider.
     * @return The data provider of the underlying ClientServerData
     */
	public tcDataProvider getDataProvider() {

        return ioClientServerData.getDataProvider();
    }

    /**
     * Gets Value. Returns string value of a single attribute (non-vector).
     * @return Value of one attribute
     */
    public String getString(String psColumnName){
        // Uses the name from the last initialize; CLIENT mode returns null.
        return ioClientServerData.getString(isDataObjectName, INSTANCE_NUMBER, psColumnName);
    }
}
