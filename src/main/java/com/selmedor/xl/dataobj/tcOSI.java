package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.cache.ThreadLocalCache;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataobj._tcOSIIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.sql.Date;

/**
 * Represents a row in the OSI table.
 */
public class tcOSI extends tcKeylessDataObj implements _tcOSIIntfOperations {

    private static Logger logger = Logger.getLogger("Xellerate.Server");

    protected String isMilKey;
    protected String isOrcKey;


    /**
     * Constructor: 
     * Provides any basic initialization needed by this class.
     * Assigns the table name for this BO to "osi".
     * Assigns the primary key for this BO to "sch_key".
     */
    public tcOSI() {
        super();
        isTableName = "osi";
        isKeyName = "sch_key";
        // Without a later initialize call both keys stay null, so an insert requires the ORC
        // fields and mil_key to be set directly.
        isMilKey = null;
        isOrcKey = null;
    }

    /**                             
     * Constructor: 
     * Assigns the table name for this BO to "osi".
     * Assigns the primary key for this BO to "sch_key".
     */
    protected tcOSI(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "osi";
        isKeyName = "sch_key";
        isMilKey = null;
        isOrcKey = null;
    }


    /**
     * Constructor
     * Assigns the table name for this BO to "osi".
     * Assigns the primary key for this BO to "sch_key".
     *
     * @param poCreator the creating server object
     * @param psSchKey the primary key
     * @param psOrcKey the ORC key
     * @param psMilKey the mil key
     * @param poOsiRowver the table version byte array
     */
    public tcOSI(tcOrbServerObject poCreator, String psSchKey, String psOrcKey
                , String psMilKey, byte[] poOsiRowver) {
        super(poCreator);
        isTableName = "osi";
        isKeyName = "sch_key";
        isMilKey = null;
        isOrcKey = null;
        initialize(psSchKey, psOrcKey, psMilKey, poOsiRowver);
    }

    /**
     * Initialize the object with the passed in values
     *
     * @param psSchKey the schedule key
     * @param psOrcKey the ORC key
     * @param psMilKey the mil key
     * @param poOsiRowver the table version byte array
     */
    public void OSI_initialize(String psSchKey, String psOrcKey, String psMilKey
                               , byte[] poOsiRowver) {
        // Same as initialize, under the name used by the interface.
        initialize(psSchKey, psOrcKey, psMilKey, poOsiRowver);
    }

    /**
     * Initialize the object with the passed in values
     *
     * @param psSchKey the schedule key
     * @param psOrcKey the ORC key
     * @param psMilKey the mil key
     * @param poOsiRowver the table version byte array
     */
    public void initialize(String psSchKey, String psOrcKey, String psMilKey
                           , byte[] poOsiRowver) {
        // The schedule key and row version go to the base object; the ORC and MIL keys are kept
        // here and used only in the pre-insert check.
        super.initialize(psSchKey, poOsiRowver);
        isOrcKey = psOrcKey;
        isMilKey = psMilKey;
    }

    /**
     * Pre-insert event.
     */
    @Override
    protected void eventPreInsert() {
        // Key fields are filled or checked before the assigned date and before the base insert
        // handling runs.
        checkKeyValues();
        addAssignedDate();
        super.eventPreInsert();
    }

    /**
     * Pre-update event.
     */
    @Override
    protected void eventPreUpdate() {
        // Updates stamp the assigned date but do not check the ORC and MIL fields again.
        addAssignedDate();
        super.eventPreUpdate();
    }

    /**
     * Stamps the assigned date when the assigned user and/or user group has changed.
     */
    protected void addAssignedDate() {
        // Values are trimmed before comparing, so whitespace-only differences leave the assigned
        // date unchanged.
        if (!getString("osi_assigned_to_usr_key").trim().equals(
                getCurrentString("osi_assigned_to_usr_key").trim())
                || !getString("osi_assigned_to_ugp_key").trim().equals(
                        getCurrentString("osi_assigned_to_ugp_key").trim()))
            setDate("osi_assigned_date", new Date(System.currentTimeMillis()));
    }


    /**
     * Validate the OSI key values.
     */
    protected void checkKeyValues() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                                               "tcOSI/checkKeyValues"));
        // A null or blank ORC key means the ORC fields must already be set; any other key is
        // looked up.
        if (isOrcKey == null)
            checkOrcInfo();
        else if (isOrcKey.trim().equals(""))
            checkOrcInfo();
        else
            retrieveOrcInfo();
        // A blank MIL key means mil_key must already be set; otherwise the key fills mil_key only
        // when mil_key is blank, and an existing mil_key is kept.
        if (isMilKey == null)
            checkMilInfo();
        else if (isMilKey.trim().equals(""))
            checkMilInfo();
        else if (getString("mil_key").trim().equals(""))
            setString("mil_key", isMilKey);
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                                               "tcOSI/checkKeyValues"));
    }


    /**
     * Raises an error unless all ORC-related fields are already set.
     */
    protected void checkOrcInfo() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                                               "tcOSI/checkOrcInfo"));
        // A single blank field among the six raises DOBJ.UNSPECIFIED_ORC.
        if (getString("act_key").trim().equals("")
                || getString("ord_key").trim().equals("")
                || getString("orc_key").trim().equals("")
                || getString("pkg_key").trim().equals("")
                || getString("tos_key").trim().equals("")
                || getString("orc_suppcode").trim().equals("")) {
            handleError("DOBJ.UNSPECIFIED_ORC"
					, new String[] {getClass().getName()}
					, new String[] {});
            logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                                                   "tcOSI/checkOrcInfo"));
        }
    }

    /**
     * Fills in the ORC-related fields from the ORC row for the ORC key, unless all are already set.
     */
    protected void retrieveOrcInfo() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                                               "tcOSI/retrieveOrcInfo"));
        // Lookup is skipped only when all six fields are non-blank; one blank field refreshes all
        // of them from the ORC row.
        if (!getString("act_key").trim().equals("")
                && !getString("ord_key").trim().equals("")
                && !getString("orc_key").trim().equals("")
                && !getString("pkg_key").trim().equals("")
                && !getString("tos_key").trim().equals("")
                && !getString("orc_suppcode").trim().equals(""))
            return;
        tcDataSet ds = new tcDataSet();
        // A non-numeric ORC key makes Long.parseLong throw, which the catch below reports as
        // DOBJ.ORC_RETRIEVAL_FAILED.
        try {
            // the key is parsed as a number so that only a numeric value reaches the query
            ds.setQuery(ioDataBase,
                        "select act_key, ord_key, orc_key, pkg_key, tos_key, orc_suppcode from orc where orc_key="
                        + Long.parseLong(isOrcKey.trim()));
            ThreadLocalCache cache = ThreadLocalCache.getInstance();
            tcDataSetData orcData = null ;
            // A result cached under "orc." plus the ORC key replaces the prepared query, so the
            // database is queried only on a cache miss.
            if (cache != null) {
			    orcData = (tcDataSetData)cache.get("orc." + isOrcKey);
            }

            if (orcData != null) {
                ds = new tcDataSet(orcData);
            } else {
                ds.executeQuery();
            }
            // With no ORC row, an error is raised and none of the six fields is changed.
            if (ds.isEmpty()) {
                logger.error(LoggerMessages.getMessage("ORCretrievelfailed",
                                                       "tcOSI/retrieveOrcInfo"));
                handleError("DOBJ.ORC_RETRIEVAL_FAILED"
						, new String[] { getClass().getName(), isOrcKey}
						, new String[] {});
                return;
            }
            // Each field is written only where its trimmed value differs from the ORC row.
            if (!ds.getString("act_key").trim().equals(
                getString("act_key").trim()))
                setString("act_key", ds.getString("act_key"));
            if (!ds.getString("ord_key").trim().equals(
                getString("ord_key").trim()))
                setString("ord_key", ds.getString("ord_key"));
            if (!ds.getString("orc_key").trim().equals(
                getString("orc_key").trim()))
                setString("orc_key", ds.getString("orc_key"));
            if (!ds.getString("pkg_key").trim().equals(
                getString("pkg_key").trim()))
                setString("pkg_key", ds.getString("pkg_key"));
            if (!ds.getString("tos_key").trim().equals(
                getString("tos_key").trim()))
                setString("tos_key", ds.getString("tos_key"));
            if (!ds.getString("orc_suppcode").trim().equals(
                getString("orc_suppcode").trim()))
                setString("orc_suppcode", ds.getString("orc_suppcode"));
        } catch (Exception exception) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcOSI/retrieveOrcInfo",
                                                   exception.getMessage()),
                         exception);
            handleError("DOBJ.ORC_RETRIEVAL_FAILED"
					, new String[] { getClass().getName(), isOrcKey}
					, new String[] {}
					, exception);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                                               "tcOSI/retrieveOrcInfo"));
    }


    /**
     * Check the MIL information to see if it's valid.
     */
    protected void checkMilInfo() {
        if (getString("mil_key").trim().equals(""))
            handleError("DOBJ.UNSPECIFIED_MIL");
    }
}
