package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.orb.dataobj._tcSREIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcSRE extends tcTableDataObj
implements _tcSREIntfOperations
{
private static final String csSRE_TABLE_NAME = "sre";
private static final String csKEY_NAME = "sre_key";
/**
 * Fallback sdk_key used by eventPreInsert when the sdk_key field is blank.
 */
private String isSdkKey = "";
/**
 * When true, a change to sre_order on save shifts the other rows of the same sdk. It is cleared on
 * rows that are being shifted, so they do not cascade.
 */
private boolean ibUpdateOrder = true;
/**
 * Captured in eventPreUpdate before the save. decreaseOrderValue uses it to cap the moved row's
 * final order.
 */
private int inMaxOrder;

private static Logger logger =
    Logger.getLogger("Xellerate.Rules");


//- Constructor
/**
 * Constructor.
 */
public tcSRE ()
{
isTableName           = csSRE_TABLE_NAME;
isKeyName             = csKEY_NAME;
}


//- Constructor
/**
 * Constructor.
 * parameter poCreator [in]  : tcOrbServerObject
 */
protected tcSRE (tcOrbServerObject poCreator)
{
super (poCreator);
isTableName           = csSRE_TABLE_NAME;
isKeyName             = csKEY_NAME;
}


//- Constructor
/**
 * Constructor.
 * @param poCreator [in] tcOrbServerObject
 * @param psSreKey [in] String
 * @param psSdkKey [in] String
 * @param poSreRowver [in] byte[]
 */
public tcSRE (tcOrbServerObject poCreator, java.lang.String psSreKey, java.lang.String psSdkKey, byte[] poSreRowver)
{
super (poCreator);
isTableName           = csSRE_TABLE_NAME;
isKeyName             = csKEY_NAME;
// The sdk key is kept as a fallback for inserts where the sdk_key field has not been set.
initialize           (psSreKey, psSdkKey, poSreRowver);
isSdkKey              = psSdkKey;
}

/**
 * This method is used to initialize this dataobject.
 * @param psSreKey [in] String
 * @param psSdkKey [in] String
 * @param poSreRowver [in] byte[]
 */
public void SRE_initialize (java.lang.String psSreKey, java.lang.String psSdkKey, byte[] poSreRowver)
{
initialize           (psSreKey, psSdkKey, poSreRowver);
isSdkKey              = psSdkKey;
}


//- initialize
/**
 * This method is used to initialize this dataobject.
 * @param psSreKey [in] String
 * @param psSdkKey [in] String
 * @param poSreRowver [in] byte[]
 */
public void  initialize (java.lang.String psSreKey, java.lang.String psSdkKey, byte[] poSreRowver)
{
// The base class takes only the key and row version. The sdk key is kept on this object.
super.                   initialize (psSreKey, poSreRowver);
isSdkKey              = psSdkKey;
}


//- diableOrderUpdate
/**
 * Marks the object so that it disables updating other order values.
 */
private void diableOrderUpdate() {
	ibUpdateOrder = false;
}


//- enableOrderUpdate
/**
 * Marks the object so that it enables updating other order values.
 */
private void enableOrderUpdate() {
	ibUpdateOrder = true;
}


//- isOrderUpdatable
/**
 * Returns true if other order values need to be updated.
 * Returns false otherwise.
 * @return boolean
 */
private boolean isOrderUpdatable() {
	return ibUpdateOrder;
}


//- increaseOrder()
/**
 * Increase the value for order. This method does not update/save any object, nor those which
 * have to change their order value.
 */
public void increaseOrder()
{

    // Moves this row one place later. It is clamped to the current max by setOrder and marked not
    // to shift other rows, so the caller must save any neighbours itself.
    int mnCurrentOrder = this.getInt ("sre_order");

    mnCurrentOrder++;

    this.setOrder(mnCurrentOrder);
    this.diableOrderUpdate();

    }

//- increaseOrderValue
/**
 * Change order values for all the sres which need to be modified.
 * For instance:
 * Consider
 *        SRE     SRE_ORDER
 *        ------------------
 *        sre1      1
 *        sre2      2
 *        sre3      3
 *        sre4      4
 * If sre4 order is changed to 2, then the values of sre are implicitly changed to:
 *			  SRE     SRE_ORDER
 *        ------------------
 *        sre1      1
 *        sre4      2
 *        sre2      3
 *        sre3      4
 */
private void increaseOrderValue()
{
logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSRE/increaseOrderValue"));

try
{
int       mnNewOrder        = getInt ("sre_order");
int       mnOldOrder        = getCurrentInt ("sre_order");
String    msCurrentSreKey   = this.getCurrentString ("sre_key");
tcDataSet moSreDs           = null;

PreparedStatementUtil psUtil = new PreparedStatementUtil();
// Selects the rows between the new position (inclusive) and the old one (exclusive). The saved row
// already holds the new order, so it is among them. For sre4 moved from 4 to 2 this returns sre4
// (2), sre2 (2→3) and sre3 (3→4).
psUtil.setStatement(this.getDataBase(),"select sdk_key,sre_key,sre_order,sre_rowver from sre where sdk_key=? and (sre_order >=?  and sre_order < ?) order by sre_order");
psUtil.setString(1,getString ("sdk_key"));
psUtil.setString(2,mnNewOrder+"");
psUtil.setString(3,mnOldOrder+"");
psUtil.execute();
moSreDs=psUtil.getDataSet();


        for (int  mnRow = 0; mnRow < moSreDs.getRowCount(); mnRow++)
            {
            moSreDs.goToRow (mnRow);

            tcSRE  moSre = new tcSRE (this,
                                          moSreDs.getString(csKEY_NAME),
                                          moSreDs.getString ("sdk_key"),
                                          moSreDs.getByteArray   ("sre_rowver" ));
            // The moved row keeps the order it was given. Every other row in the range moves down
            // one place by adding 1.
            if (msCurrentSreKey.equals (moSreDs.getString (csKEY_NAME)))
                {
                moSre.setInt ("sre_order", moSreDs.getInt ("sre_order"));
                }
            else
                {
                int mnOrder = moSreDs.getInt ("sre_order") + 1;

                    moSre.setInt ("sre_order", mnOrder);
                }

			// Each shifted row is saved with order updates disabled. Otherwise its own
			// eventPostUpdate would run this shifting again and cascade through the same rows.
			moSre.diableOrderUpdate();
            //save the record
            moSre.save ();
            }
    }
catch (Exception poException)
{
logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSRE/increaseOrderValue", poException.getMessage ()), poException);
this.handleError ("DOBJ.SRE_EXCEPTION_INCREASING_ORDER", poException);
}
logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSRE/increaseOrderValue"));
}


//- decreaseOrder()
/**
 * Decreases the value for order. This method does not update/save any object, nor those which
 * have to change their order value.
 */
public void decreaseOrder()
{

    // Moves this row one place earlier. It is clamped to at least 1 by setOrder and marked not to
    // shift other rows, so the caller must save any neighbours itself.
    int mnCurrentOrder = this.getInt ("sre_order");

    mnCurrentOrder--;

    this.setOrder(mnCurrentOrder);
    this.diableOrderUpdate();

    }

//- decreaseOrderValue()
/**
 * Change order values for all the sres which need to be modified.
 * For instance:
 * Consider
 *        SRE     SRE_ORDER
 *        ------------------
 *        sre1      1
 *        sre2      2
 *        sre3      3
 *        sre4      4
 * If sre2 order is changed to 4, then the values of sre are implicitly changed to:
 *			  SRE     SRE_ORDER
 *        ------------------
 *        sre1      1
 *        sre3      2
 *        sre4      3
 *        sre2      4
 */
private void decreaseOrderValue() {
logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSRE/decreaseOrderValue"));

try
{

    int mnNewOrder = this.getInt ("sre_order");
    int mnOldOrder = this.getCurrentInt ("sre_order");
    tcDataSet moSreDs = null;
    String msCurrentSreKey = this.getCurrentString ("sre_key");
    PreparedStatementUtil psUtil = new PreparedStatementUtil();
    // Selects the rows after the old position (exclusive) up to the new one (inclusive). For sre2
    // moved from 2 to 4 this returns sre3 (3→2), sre4 (4→3) and sre2, now at 4.
    psUtil.setStatement(this.getDataBase(),"select sdk_key,sre_key,sre_order,sre_rowver from sre where sdk_key=? and (sre_order <=?  and sre_order > ? ) order by sre_order");
    psUtil.setString(1,getString ("sdk_key"));
    psUtil.setString(2,mnNewOrder+"");
    psUtil.setString(3,mnOldOrder+"");
    psUtil.execute();
    moSreDs=psUtil.getDataSet();

        for (int mnRow = 0; mnRow < moSreDs.getRowCount(); mnRow++){
            moSreDs.goToRow (mnRow);

            tcSRE moSre = new tcSRE (this,
                                          moSreDs.getString(csKEY_NAME),
                                          moSreDs.getString ("sdk_key"),
                                          moSreDs.getByteArray   ("sre_rowver" ));

            // The moved row is capped at inMaxOrder, which eventPreUpdate captured before the
            // save. This keeps it from ending past the last position; if max is 4 and it holds 6,
            // it is stored as 4.
            if (msCurrentSreKey.equals (moSreDs.getString (csKEY_NAME)))
                {
                if (moSreDs.getInt ("sre_order") >= inMaxOrder)
                    {
                    moSre.setInt ("sre_order", inMaxOrder);
                    }
                else
                    {
                    if (mnOldOrder < mnNewOrder)
                    moSre.setInt ("sre_order", mnNewOrder);
                    }
                moSre.diableOrderUpdate();
                moSre.save();

                }
            else
                {
                // Every other row in the range moves up one place by subtracting 1, closing the
                // gap left at the old position.
                int mnOrder = moSreDs.getInt ("sre_order") - 1;

                moSre.setInt ("sre_order", mnOrder);
                moSre.diableOrderUpdate();
                moSre.save();
                }

            }
    }
catch (Exception poException)
    {
    logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSRE/decreaseOrderValue", poException.getMessage ()), poException);
    // Both errors are raised for the same failure, a specific one and a general one.
    handleError ("DOBJ.SRE_EXCEPTION_INCREASING_ORDER", poException);
    handleError ("DOBJ.GEN_ERROR", new String [] {"Error occurred while decreasing order."}, new String [] { }, poException);
    }
logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSRE/decreaseOrderValue"));
}


//- eventPreInsert
/**
 * This method is called by the framework before the Sre is inserted in the database.
 * It fills in the sdk key if missing and places the sre after the current maximum order.
 */
protected void eventPreInsert()
{
logger.debug(LoggerMessages.getMessage ("EnteredMethodDebug", "tcSRE/eventPreInsert"));

// An empty sdk_key is filled from isSdkKey, the value given at initialize. If both are blank the
// insert is refused before any validation or query.
if (getString ("sdk_key").trim(). equals (""))
{
if (isSdkKey.trim(). equals (""))
{
handleError     ("DOBJ.SRE_NO_SDK_KEY");
logger.error(LoggerMessages.getMessage ("NoSDKKEY", "tcSRE/eventPreInsert"));
return;
}
else
setString ("sdk_key", isSdkKey);
}
// When validation fails, super.eventPreInsert is never called; the errors raised by the checks
// stand.
if (isSreDataValid ())
{
try
{

    tcDataSet moSreDs = null;
    PreparedStatementUtil psUtil = new PreparedStatementUtil();
    psUtil.setStatement(this.getDataBase(),"select max(sre_order) as max_order from sre where sdk_key=?");
    psUtil.setString(1,getString ("sdk_key"));
    psUtil.execute();
    moSreDs=psUtil.getDataSet();

// A null max means this sdk has no sre rows yet, so the first one gets order 1. Otherwise the new
// row goes last; with max 4 it gets 5.
if (moSreDs.isNull ("max_order"))
setInt ("sre_order", 1);
else
{
int mnMaxOrder = moSreDs.getInt ("max_order");
mnMaxOrder++;

setInt ("sre_order", mnMaxOrder);
}
}
catch (Exception poException)
{
logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSRE/eventPreInsert", poException.getMessage ()), poException);
this.handleError ("DOBJ.SRE_EXCEPTION_CALCULATING_MAX_ORDER",poException);
// Returns without calling super.eventPreInsert when the max order cannot be read.
return;
}
super.eventPreInsert ();
}
logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSRE/eventPreInsert"));
}


//- eventPostInsert
/**
 * This method is called by the framework after a sre is persisted in the database.
 * It logs the association of the rule with the form field.
 */
protected void eventPostInsert ()
{
logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSRE/eventPostInsert"));

    // The names are read only for the info log. An error here is logged and does not undo or block
    // the insert.
    try
        {
        String formName = null;
        String fieldName = getString  ("sre_sdc_name");
        String ruleName = null;
        PreparedStatementUtil psUtil = null;
        tcDataSet moDataSet = null;

        psUtil = new PreparedStatementUtil();
        psUtil.setStatement(this.getDataBase(), "select sdk_name from sdk where sdk_key=?");
        psUtil.setString(1,getString  ("sdk_key"));
        psUtil.execute();
        moDataSet=psUtil.getDataSet();

        formName = moDataSet.getString("sdk_name");

        psUtil = new PreparedStatementUtil();
        psUtil.setStatement(this.getDataBase(), "select rul_name from rul where rul_key=?");
        psUtil.setString(1,getString  ("rul_key"));
        psUtil.execute();
        moDataSet=psUtil.getDataSet();

        ruleName = moDataSet.getString("rul_name");

        logger.info(
            LoggerMessages.getMessage(
            "PrepopRuleAssocInfo", ruleName, fieldName, formName
                    ));

        }
    catch (Exception e)
        {
            logger.error(
                LoggerMessages.getMessage(
                    "ErrorMethodDebug", "tcSRE/eventPostInsert", e.getMessage()
            ), e);
        }

logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSRE/eventPostInsert"));
}


//- eventPreUpdate
/**
 * This method is called by the framework before a record is updated
 * in the sre table.
 */
protected void eventPreUpdate ()
{
logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSRE/eventPreUpdate"));

// Invalid data stops the update before super.eventPreUpdate is called.
if (!isSreDataValid ())
return;

// The max order is only needed when other orders will be shifted
if(isOrderUpdatable())
	inMaxOrder = getMaxOrder();

super.eventPreUpdate ();

logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSRE/eventPreUpdate"));
}


//- eventPostUpdate
/**
 * This method is called by the framework after a sre record is updated
 * in the database. If the sre order field has changed, the other sre entries
 * between the old and the new order are shifted so that there is only one
 * value for each order.
 * For instance:
 * Consider
 *        SRE     SRE_ORDER
 *        ------------------
 *        sre1      1
 *        sre2      2
 *        sre3      3
 *        sre4      4
 * If sre4 order is changed to 2, then after this method is called
 *			  SRE     SRE_ORDER
 *        ------------------
 *        sre1      1
 *        sre4      2
 *        sre2      3
 *        sre3      4
 */
protected void eventPostUpdate()
{
logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSRE/eventPostUpdate"));

try
{
// getInt returns the value just written and getCurrentInt the value before this update. Shifting
// only happens when they differ.
boolean mbIsOrderTheSame = (getInt ("sre_order")
== getCurrentInt ("sre_order"));
if (mbIsOrderTheSame == false)
{
	// This is false on rows saved by the shifting methods, increaseOrder, decreaseOrder or
	// eventPostDelete. That keeps one user change from setting off a chain of nested shifts.
	if ( isOrderUpdatable() ) {
		// Moving to a larger order means the rows in between move up one (decrease). Moving to a
		// smaller order means they move down one (increase).
		if (getInt ("sre_order") > getCurrentInt ("sre_order")){
			decreaseOrderValue ();
			}
		else {
			increaseOrderValue ();
			}
		}
	}
}


catch (Exception poException)
{
logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSRE/eventPostUpdate", poException.getMessage ()), poException);
handleError ("DOBJ.SRE_EXCEPTION_UPDATING_ORDER", poException);
// Returns without calling super.eventPostUpdate when the shift fails.
return;
}
super.eventPostUpdate();

logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSRE/eventPostUpdate"));
}


//- eventPreDelete()
/**
 * Calls the <code>removeRAVEntries</code> method to remove all referencing
 * keys from the Rule Action Value table.
 */
protected void eventPreDelete()
{
	// Dependent rav rows are deleted before the sre row itself. Their errors are reported through
	// this object.
	removeRAVEntries(getString("sre_key"));
		super.eventPreDelete();
}


//- eventPostDelete


/**
 * This method is called by the framework after a sre record is deleted
 * from the database. We must search for all the sre entries that have a
 * order value higher than the current one, and decrease their order by one.
 */
protected void eventPostDelete()
{
logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSRE/eventPostDelete"));

try
{

    // These rows lie above the deleted position, up to the current max. Each moves up one, so
    // deleting order 2 of 1..4 turns 3→2 and 4→3.
    int mnOrder = getInt ("sre_order");
    int mnMaxOrder = getMaxOrder ();
    getString ("sre_key");

tcDataSet moSreDs = null;

PreparedStatementUtil psUtil = new PreparedStatementUtil();
psUtil.setStatement(this.getDataBase(),"select sdk_key,sre_key,sre_order,sre_rowver from sre where sdk_key=? and (sre_order > ? and sre_order <= ?)  order by sre_order");
psUtil.setString(1,getString ("sdk_key"));
psUtil.setString(2,mnOrder+"");
psUtil.setString(3,mnMaxOrder+"");
psUtil.execute();
moSreDs=psUtil.getDataSet();

        for (int mnRow = 0; mnRow < moSreDs.getRowCount(); mnRow++)
        {
            moSreDs.goToRow (mnRow);
            tcSRE moSre = new tcSRE (this,
                                          moSreDs.getString(csKEY_NAME),
                                          moSreDs.getString ("sdk_key"),
                                          moSreDs.getByteArray   ("sre_rowver" ));

			// decreaseOrder goes through setOrder, so the result is clamped to at least 1 and at
			// most the current max. It also disables the cascade before save.
			moSre.decreaseOrder ();
			moSre.diableOrderUpdate();
			moSre.save ();
        }
}
catch (Exception poException)
{
logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSRE/eventPostDelete", poException.getMessage ()), poException);
handleError     ("DOBJ.SRE_EXCEPTION_POST_DELETE_UPDATING_ORDER", poException);
// A failure in shifting returns early. The removal is then not logged and super.eventPostDelete is
// not called.
return;
}

    // This lookup only writes a log line. Its failure is logged and does not stop the delete from
    // completing.
    try
        {
        String formName = null;
        String fieldName = getString  ("sre_sdc_name");
        String ruleName = null;
        PreparedStatementUtil psUtil = null;
        tcDataSet moDataSet = null;

        psUtil = new PreparedStatementUtil();
        psUtil.setStatement(this.getDataBase(), "select sdk_name from sdk where sdk_key=?");
        psUtil.setString(1,getString  ("sdk_key"));
        psUtil.execute();
        moDataSet=psUtil.getDataSet();

        formName = moDataSet.getString("sdk_name");

        psUtil = new PreparedStatementUtil();
        psUtil.setStatement(this.getDataBase(), "select rul_name from rul where rul_key=?");
        psUtil.setString(1,getString  ("rul_key"));
        psUtil.execute();
        moDataSet=psUtil.getDataSet();

        ruleName = moDataSet.getString("rul_name");

        logger.info(
            LoggerMessages.getMessage(
            "PrepopRuleRemoveInfo", ruleName, fieldName, formName
                    ));

        }
    catch (Exception e)
        {
            logger.error(
                LoggerMessages.getMessage(
                    "ErrorMethodDebug", "tcSRE/eventPostDelete", e.getMessage()
            ), e);
        }

super.eventPostDelete ();

logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSRE/eventPostDelete"));
}


//- isSreDataValid
/**
 * This method checks the validity of the data for a Sre item.
 */
protected boolean isSreDataValid()
{
logger.debug(LoggerMessages.getMessage( "EnteredMethodDebug", "tcSRE/isSreDataValid"));

try
{
// rul_key and evt_key are trimmed before the blank check. sre_sdc_name is compared as it is, so a
// value of only spaces passes this step.
if (this.isNull ("rul_key") || getString ("rul_key").trim(). equals (""))
{
this.handleError ("DOBJ.SRE_RUL_REQUIRED");
logger.error(LoggerMessages.getMessage ("RulRequired", "tcSRE/isSreDataValid"));
return false;
}
if (this.isNull ("evt_key") || getString ("evt_key").trim(). equals (""))
{
this.handleError ("DOBJ.SRE_ADAPTER_REQUIRED");
logger.error(
LoggerMessages.getMessage  ( "AdapRequired", "tcSRE/isSreDataValid"));
return false;
}
if (this.isNull ("sre_sdc_name") || getString ("sre_sdc_name"). equals (""))
{
this.handleError ("DOBJ.SRE_SDC_NAME_REQUIRED");
logger.error(
LoggerMessages.getMessage ( "NameRequired", "tcSRE/isSreDataValid"));
return false;
}
// The checks short-circuit, so only the first failing one raises its error. The database checks
// run only after the required fields are present.
if (!isRulKeyValid () || !isEvtKeyValid () || !isSdcNameValid () || !isSdcRulUnique ())
return false;

return true;
}
catch (Exception poException)
{
logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSRE/isSreDataValid", poException.getMessage ()), poException);
handleError ("DOBJ.SRE_EXCEPTION_VALIDATING_DATA", poException);
logger.debug(LoggerMessages.getMessage( "LeftMethodDebug", "tcSRE/isSreDataValid"));
return false;
}
}


//- isSdcRulUnique()
/**
 * Verifies that the same rule is not associated with the same column more than once.
 * @return boolean  - false if the rule and column pair is already used.
 */
protected boolean isSdcRulUnique()
{
logger.debug(LoggerMessages.getMessage ("EnteredMethodDebug", "tcSRE/isSdcRulUnique"));

try {
    tcDataSet moSreDs = null;

    PreparedStatementUtil psUtil = new PreparedStatementUtil();
    psUtil.setStatement(this.getDataBase(),"select count(sre_key) as cnt from sre where sre_sdc_name=? and rul_key=?" + (isUpdating () ? " and sre_key!=?" : ""));
    psUtil.setString(1,getString ("sre_sdc_name"));
    psUtil.setString(2,getString ("rul_key"));
    if (isUpdating ())
        psUtil.setString(3,getString ("sre_key"));
    psUtil.execute ();
    moSreDs = psUtil.getDataSet();

    // On insert the row is not in the table yet, and on update the row itself is left out of the
    // count, so any match is a duplicate. The count covers every sre row with this column name and
    // rule, for any sdk.
    if ((isInserting () == true  &&  moSreDs.getInt ("cnt") > 0) ||
            (isUpdating () == true  &&  moSreDs.getInt ("cnt") > 0))   {
        handleError ("DOBJ.SRE_RULE_COLUMN_NOT_UNIQUE");
        logger.error(LoggerMessages.getMessage (
                "RulColNotUnique", "tcSRE/isSdcRulUnique"));
        return false;
    }

    return true;
} catch (Exception poException) {
    logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
          "tcSRE/isSdcRulUnique", poException.getMessage ()), poException);
    handleError ("DOBJ.SRE_EXCEPTION_CANNOT_DETERMINE_RUL_SDC_UNIQUENESS", poException);
    logger.debug(LoggerMessages.getMessage ("LeftMethodDebug", "tcSRE/isSdcRulUnique"));
    return false;
}
}


//- isEvtKeyValid()
/**
 * Verifies if the selected sre adapter is valid
 * @return boolean  - true - valid key, false - key does not exist.
 */
protected boolean isEvtKeyValid()
{
    logger.debug(
    LoggerMessages.getMessage ( "EnteredMethodDebug", "tcSRE/isEvtKeyValid"));

    try {
        tcDataSet    moAdpDs = null;

        PreparedStatementUtil psUtil = new PreparedStatementUtil();
        // evt_key is accepted if at least one adp row refers to it.
        psUtil.setStatement(this.getDataBase(),"select count(adp_key) as cnt from adp  where evt_key=?");
        psUtil.setString(1,getString ("evt_key"));
        psUtil.execute ();
        moAdpDs = psUtil.getDataSet();

        if (moAdpDs.getInt ("cnt") == 0)
        {
            handleError  ("DOBJ.SRE_SPECIFIED_ADAPTER_NOT_FOUND");
            logger.error(LoggerMessages.getMessage (
                                "AdapNotFound", "tcSRE/isEvtKeyValid"));
            return false;
        }

        return true;
    }
    catch (Exception poException)
    {
    logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSRE/isEvtKeyValid", poException.getMessage ()), poException);
    handleError ("DOBJ.SRE_EXCEPTION_VALIDATING_EVT_KEY", poException);
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSRE/isEvtKeyValid"));
    return false;
    }
}


//- isSdcNameValid()
/**
 * Verifies if the selected sre sdc_name is valid
 * @return boolean  - true - valid key, false - key does not exist.
 */
protected boolean isSdcNameValid()
{
    logger.debug(
        LoggerMessages.getMessage ("EnteredMethodDebug", "tcSRE/isSdcNameValid"));

    try {
        tcDataSet    moSdcDs = null;

        PreparedStatementUtil psUtil = new PreparedStatementUtil();
        // The column name must exist in sdc for this row's sdk_key.
        psUtil.setStatement(this.getDataBase(),"select count(sdc_key) as cnt from sdc where sdc_name=? and sdk_key=?");
        psUtil.setString(1,getString ("sre_sdc_name"));
        psUtil.setString(2,getString ("sdk_key"));
        psUtil.execute ();
        moSdcDs = psUtil.getDataSet();

        if (moSdcDs.getInt ("cnt") == 0)
        {
            handleError  ("DOBJ.SRE_SPECIFIED_SDC_COLUMN_NOT_FOUND");
            logger.error(LoggerMessages.getMessage  (
            "ColNotFound", "tcSRE/isSdcNameValid"));
            return false;
        }
        return true;
    }
    catch (Exception poException)
    {
    logger.error(
        LoggerMessages.getMessage  ( "ErrorMethodDebug", "tcSRE/isSdcNameValid", poException.getMessage ()), poException);
    handleError ("DOBJ.SRE_EXCEPTION_VALIDATING_SDC_NAME", poException);
    logger.debug(
        LoggerMessages.getMessage  ( "LeftMethodDebug", "tcSRE/isSdcNameValid"));
    return false;
    }
}


//- isRulKeyValid()
/**
 * Verifies if the selected rul key is valid
 * @return boolean  - true - valid key, false - key does not exist.
 */
protected boolean isRulKeyValid()
{
    logger.debug(LoggerMessages.getMessage
        ( "EnteredMethodDebug", "tcSRE/isRulKeyValid"));

    try
    {
        PreparedStatementUtil psUtil = null;
        tcDataSet moRulDs = null;

        psUtil = new PreparedStatementUtil();
        psUtil.setStatement(this.getDataBase(), "select rul_name,rul_type from rul where rul_key=?");
        psUtil.setString(1,getString  ("rul_key"));
        psUtil.execute();
        moRulDs=psUtil.getDataSet();

        // No matching rule throws. The catch turns that into an error and a false result.
        if (moRulDs.isEmpty() == true) {
            throw new Exception ("Rule not found");
        } else if (moRulDs.getString("rul_name").equals("Default")) {
            return true;
        } else if (!moRulDs.isNull("rul_type") && moRulDs.getString("rul_type").equals ("Pre-Populate")) {
            tcDataSet moRueDs = null;

            psUtil = new PreparedStatementUtil();
            psUtil.setStatement(this.getDataBase(), "select count(rue_key) as cnt from rue where rul_key=?");
            psUtil.setString(1,getString  ("rul_key"));
            psUtil.execute();
            moRueDs=psUtil.getDataSet();

            if (moRueDs.getInt ("cnt") > 0) {
                return true;
            }
        }
    } catch (Exception poException) {
        logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                            "tcSRE/isRulKeyValid", poException.getMessage ()), poException);
        handleError ("DOBJ.SRE_EXCEPTION_VALIDATING_RULE", poException);
    }
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSRE/isRulKeyValid"));
    // Every path that does not return true inside the try ends here with false.
    return false;
}


//- setOrder
/**
 * This method is used to set the order number of the sre.
 * Values below 1 become 1, values above the maximum order
 * in use become that maximum.
 * @param pnNewOrder [in] int
 */
public void setOrder(int pnNewOrder)
{
logger.debug(LoggerMessages.getMessage ("EnteredMethodDebug", "tcSRE/setOrder"));

try
{
// The value is clamped to 1..max. With max 4, a request of 0 becomes 1 and 7 becomes 4. If the sdk
// has no rows yet it becomes 1. Only the field is set; nothing is saved.
if (pnNewOrder < 1)
pnNewOrder = 1;
else
{
tcDataSet moMaxOrderSreDs = null;

    PreparedStatementUtil psUtil = new PreparedStatementUtil();
    psUtil.setStatement(this.getDataBase(),"select max(sre_order) as max_order from sre where sdk_key=?");
    psUtil.setString(1,getString ("sdk_key"));
    psUtil.execute ();
    moMaxOrderSreDs = psUtil.getDataSet();

if (moMaxOrderSreDs.isNull ("max_order"))
pnNewOrder = 1;
else
{
int mnMaxOrder = moMaxOrderSreDs.getInt ("max_order");
if (mnMaxOrder < pnNewOrder)
pnNewOrder = mnMaxOrder;
}
}
// Failures are reported through handleError and leave sre_order unchanged.
this.setInt ("sre_order", pnNewOrder);

}
catch (Exception poException)
{
logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSRE/setOrder", poException.getMessage ()), poException);
handleError     ("DOBJ.SRE_EXCEPTION_UPDATING_ORDER", poException);
}
logger.debug(LoggerMessages.getMessage( "LeftMethodDebug", "tcSRE/setOrder"));
}


//- getMaxOrder
/**
 * This method is used to find the maximum value used for the order of
 * a sre record.
 * @return int
 */
private int getMaxOrder()
{
logger.debug(LoggerMessages.getMessage ("EnteredMethodDebug", "tcSRE/getMaxOrder"));

try
{
tcDataSet moDs = null;

PreparedStatementUtil psUtil = new PreparedStatementUtil();
psUtil.setStatement(this.getDataBase(),"select MAX(sre_order) as max_order from sre where sdk_key=?");
psUtil.setString(1,getString ("sdk_key"));
psUtil.execute ();
moDs = psUtil.getDataSet();

// 1 is returned when the sdk has no sre rows. 0 is returned only when the query fails.
if (moDs.isNull ("max_order"))
return 1;
else return moDs.getInt ("max_order");  }
catch (Exception poException)
{
    logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSRE/getMaxOrder", poException.getMessage ()), poException);
    handleError ("DOBJ.SRE_EXCEPTION_CALCULATING_MAX_ORDER", poException);
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSRE/getMaxOrder"));
    return 0;
    }
}


//- removeRAVEntries()
/**
 * This method is used to remove all referencing keys from the Rule Action Value
 * table when a Sre is deleted.
 * @param psSreKey [in] String
 */
private void removeRAVEntries(String psSreKey)
{
    logger.debug(LoggerMessages.getMessage(
        "EnteredMethodDebug", "tcSRE/removeRAVEntries"));

    try {
        tcDataSet qds = null;
        PreparedStatementUtil psUtil = new PreparedStatementUtil();
        psUtil.setStatement(this.getDataBase(), "select sre_key, adv_key, rav_rowver from rav where sre_key=?");
        psUtil.setString(1,psSreKey);
        psUtil.execute();
        qds=psUtil.getDataSet();

        for (int i = 0; i < qds.getRowCount(); i++) {
            qds.goToRow(i);
            tcRAV moRAV = new tcRAV(this, psSreKey, qds.getString("adv_key"),
                                    qds.getByteArray ("rav_rowver"));
            // Errors from deleting each rav row are routed to this sre object. The receiver is
            // detached after each delete.
            moRAV.addErrorReceiver (this);
            moRAV.delete();
            moRAV.removeErrorReceiver (this);
        }
    } catch (Exception e) {
        logger.error(LoggerMessages.getMessage
            ("ErrorMethodDebug", "tcSRE/removeRAVEntries", e.getMessage()),e);
    }
    logger.debug(LoggerMessages.getMessage
        ("LeftMethodDebug", "tcSRE/removeRAVEntries"));
}
}
