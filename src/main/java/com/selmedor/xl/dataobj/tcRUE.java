package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.orb.dataobj._tcRUEIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

import oracle.iam.platform.utils.cache.Cache;

/**
 * <p>Tcrue is a class to interact with the RUE in backend level
 * <p>The basic function is to handle a Rue same as we handle other tables,
 * but other than that, function to adjust the sequence in the table and
 * prevent cyclic is added.
 */

public class tcRUE extends tcTableDataObj implements _tcRUEIntfOperations {

    //Define logger. This would be the server logger.
    private static  Logger       logger     = Logger.getLogger("Xellerate.Server");

    // the table and key names of rue
    private static final String csRUE_TABLE_NAME = "rue";
    private static final String csRUE_KEY_NAME = "rue_key";
    private String              isRulKey   = "";
    private boolean             ibUpdateSeq = true;
    
    private int             inMaxSeq;
    
    private static final String AUTO_ROLE_ASSIGNMENT_RULES_CACHE_KEY = "$AutorolesEngine$.AutoRoleAssignmentRules";

    /**
     * A default constructor for a Tcrue.
     *
     */
    public tcRUE() {
        isTableName = csRUE_TABLE_NAME;
        isKeyName = csRUE_KEY_NAME;

    }

    /**
     * substitute the parent Orbserveruobj as the owner.
     *
     * @param poCreator The Orbserveruobject passed as a reference
     */
    protected tcRUE(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = csRUE_TABLE_NAME;
        isKeyName = csRUE_KEY_NAME;
    }

    /**
     * This constructor takes a reference of tcOrbServerObject and records three parameters
     * Key of Rue, Key of Rul and Rue Rowversion for the futrue use.
     *
     *
     * @param poCreator  Reference of tcOrbServerObject
     * @param psRueKey  Key of Rue
     * @param psRulKey Key of Rul
     * @param poRueRowver Rowversion of the Rue record
     */
    public tcRUE(tcOrbServerObject poCreator, String psRueKey,
                 String psRulKey, byte[] poRueRowver) {
        super(poCreator);
        isTableName = csRUE_TABLE_NAME;
        isKeyName = csRUE_KEY_NAME;
        initialize(psRueKey, psRulKey, poRueRowver);

        isRulKey = psRulKey;
    }

    /**
     * Initializes the object with the given keys and row version.
     *
     * @param psRueKey  Key of Rue
     * @param psRulKey  Key of Rul
     * @param poRueRowver Rowversion of the Rue record
     */
    public void RUE_initialize(String psRueKey, String psRulKey,
                               byte[] poRueRowver) {
        
    	initialize(psRueKey, psRulKey, poRueRowver);
        isRulKey = psRulKey;
    }
    
    /**
     * Function that populates the protected data structures.
     */
    public void initialize(String psRueKey, String psRulKey,
                               byte[] poRueRowver) {
        
    	super.initialize(psRueKey, poRueRowver);
        isRulKey = psRulKey;
    }
    
    /**
     * This method disables the updating of the priority
     * column in the table.
     */
    private void disableSeqUpdate() {
        ibUpdateSeq = false;
    }


    /**
     * This method enables the updating of the priority
     * column in the table.
     */
    private void enableSeqUpdate() {
        ibUpdateSeq = true;
    }


    /**
     * This method checks if the sequence of a Tcrue is updatable.
     *
     * @return The boolean flag that indicates whether the priority is
     *         updatable or not.
     */
    private boolean isSequenceUpdatable() {
        return ibUpdateSeq;
    }


    /**
     * Lowers the priority of this record by increasing its sequence number by one.
     */
    public void decreaseSequence() {
        int mnCurrentSeq = getInt("rue_sequence");

        mnCurrentSeq++;
        setSequence(mnCurrentSeq);
        disableSeqUpdate();
    }


    /**
     * Decrease the sequence of other records who hava a higher priority when
     * it's time to change the priority if user wants.
     */
    private void decreaseSequences() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                                               "tcRUE/decreaseSequences"));
        try {
            int mnNewSeq = getInt("rue_sequence");
            int mnOldSeq = getCurrentInt("rue_sequence");
            String msRueKey = getString("rue_key");
            tcDataSet moRueDs = new tcDataSet();
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDataBase(),
                                "select rue_key,rul_key,rue_attribute,rue_value, rue_operation, rue_sequence, rue_rowver from rue where rul_key=? and (rue_sequence >= ? and rue_sequence < ?) and rue_key != ? order by rue_sequence");
            psUtil.setString(1, getSqlText("rul_key"));
            psUtil.setInt(2, mnNewSeq);
            psUtil.setInt(3, mnOldSeq);
            psUtil.setString(4, getSqlText("rue_key"));
            psUtil.execute();
            moRueDs = psUtil.getDataSet();

            for (int mnRow = 0; mnRow < moRueDs.getRowCount(); mnRow++) {
                moRueDs.goToRow(mnRow);

                // Each shifted row is saved with its own row version, so a concurrent change to
                // that row makes its save fail and the error is routed through handleError.
                tcRUE moRue = new tcRUE(this,
                                            moRueDs.getString("rue_key"),
                                            moRueDs.getString("rul_key"),
                                            moRueDs.getByteArray("rue_rowver"));
                // Pushes each row in the gap down one place. Example: moving this record from 5 to
                // 2 selects rows 2, 3 and 4 and makes them 3, 4 and 5, leaving position 2 free.
                int mnSeq = moRueDs.getInt("rue_sequence") + 1;

                // Capped at the maximum taken before this record moved up: the rule's maximum
                // read now may be lower, as when the record moved from the last place.
                moRue.setInt("rue_sequence", Math.min(mnSeq, inMaxSeq));
                // Stops the shifted row's own post-update from shifting its neighbours again,
                // which would cascade through the whole rule.
                moRue.disableSeqUpdate();
                moRue.save();

            }
        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcRUE/decreaseSequences",
                                                   poException.getMessage()),
                         poException);
            handleError("DOBJ.RUE_DECREASE_SEQ_FAILED", poException);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                                               "tcRUE/decreaseSequences"));
    }

    /**
     * Calling this function will increase its priority or change the priority
     * of others.
     */
    public void increaseSequence() {
        int mnCurrentSeq = getInt("rue_sequence");

        mnCurrentSeq--;
        setSequence(mnCurrentSeq);
        disableSeqUpdate();
    }

    /**
     * Increase the sequence of other records who hava a higher priority when
     * it's time to change the priority.
     */
    private void increaseSequences() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                                               "tcRUE/increaseSequences"));
        try {
            int mnNewSeq = getInt("rue_sequence");
            int mnOldSeq = getCurrentInt("rue_sequence");
            String msRueKey = getString("rue_key");
            tcDataSet moRueDs = new tcDataSet();
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDataBase(),
                                "select rue_key,rul_key,rue_attribute,rue_value, rue_operation, rue_sequence, rue_rowver from rue where rul_key=? and (rue_sequence > ? and rue_sequence <= ?) and rue_key != ? order by rue_sequence");
            psUtil.setString(1, getSqlText("rul_key"));
            psUtil.setInt(2, mnOldSeq);
            psUtil.setInt(3, mnNewSeq);
            psUtil.setString(4, getSqlText("rue_key"));
            psUtil.execute();
            moRueDs = psUtil.getDataSet();

            for (int mnRow = 0; mnRow < moRueDs.getRowCount(); mnRow++) {
                moRueDs.goToRow(mnRow);

                tcRUE moRue = new tcRUE(this,
                                            moRueDs.getString("rue_key"),
                                            moRueDs.getString("rul_key"),
                                            moRueDs.getByteArray("rue_rowver"));
                // setSequence clamps to the rule's current maximum and to a minimum of 1, so the
                // value may differ from this one when the rule's rows are not contiguous.
                int mnSeq = moRueDs.getInt("rue_sequence") - 1;

                moRue.setSequence(mnSeq);
                moRue.disableSeqUpdate();
                moRue.save();

            }
        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcRUE/increaseSequences",
                                                   poException.getMessage()),
                         poException);
            handleError("DOBJ.GEN_ERROR", new String[] {
                        "Error occurred while increasing priorties."
                        }, new String[0], poException);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                                               "tcRUE/increaseSequences"));
    }



    /** Pre-insert event for the dataobject. This is called just before an object
     * is inserted into the database.
     * It checks whether or not the Rue to be inserted has a Rule Key or not.
     * If no rule key is passed, then it will automatically attach the rule key that
     * was provided at the time of constructing this object.
     * If the rule key was not provided when the object was constructed and it is not passed
     * through a method, then an error is raised and processing stops.
     * The priority is also assigned in this module.
     *
     */
    protected void eventPreInsert() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                                               "tcRUE/eventPreInsert"));

        // The rule key passed in the constructor or in initialize is the fallback; an insert with
        // neither stops here before any sequence is assigned.
        if (getString("rul_key").equals("")) {
            if (isRulKey.equals("")) {
                handleError("DOBJ.RUE_NO_RUL_KEY");
                logger.error(LoggerMessages.getMessage("NoRuleKey",
                                                       "tcRUE/eventPreInsert"));
                return;
            } else {
                setString("rul_key", isRulKey);
            }
        }

        try { // assign the next sequence of the rule to the new record

            tcDataSet moRueDs = new tcDataSet();
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            // Two concurrent inserts on one rule can read the same maximum, because nothing here
            // locks the rule.
            psUtil.setStatement(getDataBase(),
                                "select max(rue_sequence) as max_sequence from rue where rul_key=?");
            psUtil.setString(1, getSqlText("rul_key"));
            psUtil.execute();
            moRueDs = psUtil.getDataSet();

            // max() over no rows yields a single NULL row, so the first element of a rule starts
            // at 1. Otherwise it goes last, e.g. max 4 gives 5.
            if (moRueDs.isNull("max_sequence")) { // the rule has no elements yet

                setInt("rue_sequence", 1); // then init sequence with 1

            } else {
                int mnMaxSeq = moRueDs.getInt("max_sequence");
                mnMaxSeq++;
                setInt("rue_sequence", mnMaxSeq);
            }
        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcRUE/eventPreInsert",
                                                   poException.getMessage()),
                         poException);
            handleError("DOBJ.RUE_INSERT_FAILED", poException);

            return;
        }

        // Validation runs after the sequence is assigned; if either check fails, the parent
        // pre-insert is skipped and the failure is reported through handleError.
        if (isMandatoryDataValid() && isElementValid()) {
            super.eventPreInsert();
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                                                   "tcRUE/eventPreInsert"));
        }
    }

    /** Pre-update event for the dataobject. This is called just before an object
     * is updated in the database.
     * It checks the mandatory data validity and semantic validity of the record.
     * If the the record fails the above check, then the update is not allowed and
     * the query is stopped.
     *
     */
    protected void eventPreUpdate() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                                               "tcRUE/eventPreUpdate"));

        if (isMandatoryDataValid() && isElementValid()) {
        	// The maximum is fetched before the write so that it reflects the rule as it was
        	// before the update.
        	if(isSequenceUpdatable())
        		inMaxSeq = getMaxSequence();
            
        	super.eventPreUpdate();
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                                                   "tcRUE/eventPreUpdate"));

        }
    }

    /**
     * Event called after an insert operation. It invalidates the cache and calls
     * eventPostInsert method of its parent class.
     *
     */
    protected void eventPostInsert() {
        //invalidate cache
        invalidateCache();
        super.eventPostInsert();
    }

    /**
     * Event called after an update operation. It invalidates the cache and, if the
     * sequence of this record changed, shifts the sequences of the other elements
     * of the rule before calling eventPostUpdate method of its parent class.
     *
     */
    protected void eventPostUpdate() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                                               "tcRUE/eventPostUpdate"));

      //invalidate cache
        invalidateCache();
        
        try {
            // getInt holds the value being written and getCurrentInt the value as read before the
            // change; the neighbours shift only when these differ.
            boolean mbEqualSequences = (getInt("rue_sequence") == getCurrentInt("rue_sequence")) ? true : false;

            // This is false on objects created by the shift loops and after
            // increaseSequence/decreaseSequence, which prevents the shift from recursing.
            if (!mbEqualSequences && isSequenceUpdatable()) { // judge if the modified rul element have the tarnsition

                // A larger number means lower priority, so moving down pulls the rows in between
                // up, and moving up pushes them down.
                if (getInt("rue_sequence") > getCurrentInt("rue_sequence")) {
                	increaseSequences();
                } else {
                    decreaseSequences();
                }
            }
        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcRUE/eventPostUpdate",
                                                   poException.getMessage()),
                         poException);
            handleError("DOBJ.RUE_POST_UPDATE_EXCEPTION", poException);
            return;
        }
        super.eventPostUpdate();
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                                               "tcRUE/eventPostUpdate"));
    }

    /**
     * Event called after an delete operation. It invalidates the cache and calls
     * eventPostDelete method of its parent class.
     * <p>
     * Adjust remaining tcRUEs' sequence. Since we may delete just from the middle of the
     * existing tcRUE array. So need to adjust other tcRUEs.
     * imported sequence: sequence of that tcRUE we want to delete
     * maxsequence: the greatest sequence within the tcRUE group.
     *
     */
    protected void eventPostDelete() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                                               "tcRUE/eventPostDelete"));
        //invalidate cache
        invalidateCache();
        
        try {

            // After the delete this still reads the removed record's sequence from the object.
            // Example: deleting 3 of 1 to 5 selects 4 and 5 and renumbers them to 3 and 4.
            int mnSeq = getInt("rue_sequence");
            int mnMaxSeq = getMaxSequence(); // get maxsequence
            String msRueKey = getString("rue_key");
            tcDataSet moRueDs = new tcDataSet();
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDataBase(),
                                "select rue_key,rul_key,rue_attribute,rue_value, rue_operation, rue_sequence, rue_rowver from rue where rul_key=? and (rue_sequence > ? and rue_sequence <= ?) and rue_key!=? order by rue_sequence");
            psUtil.setString(1, getSqlText("rul_key"));
            psUtil.setInt(2, mnSeq);
            psUtil.setInt(3, mnMaxSeq);
            psUtil.setString(4, getSqlText("rue_key"));
            psUtil.execute();
            moRueDs = psUtil.getDataSet();

            for (int mnRow = 0; mnRow < moRueDs.getRowCount(); mnRow++) {
                moRueDs.goToRow(mnRow);

                tcRUE moRue = new tcRUE(this, // let others adjust their sequence one by one.
                                            moRueDs.getString("rue_key"),
                                            moRueDs.getString("rul_key"),
                                            moRueDs.getByteArray("rue_rowver"));
                int mnNewSeq = moRueDs.getInt("rue_sequence") - 1;

                moRue.setSequence(mnNewSeq);
                // Without this, each renumbered row would trigger its own neighbour shift on save.
                moRue.disableSeqUpdate();
                moRue.save();
            }
        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcRUE/eventPostDelete",
                                                   poException.getMessage()),
                         poException);
            handleError("DOBJ.RUE_POST_DELETE_EXCEPTION", poException);
            return;
        }
        super.eventPostDelete();
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                                               "tcRUE/eventPostDelete"));
    }
    
    /**
     * Rows written through DU bypass the post-update event, so the cached auto-role rules are
     * flushed here as well.
     */
    public void postUpdateDU() {
    	//invalidate cache when post updating through DU
        invalidateCache();
        super.postUpdateDU();
    }
    
    public void postInsertDU() {
    	//invalidate cache when post inserting through DU
        invalidateCache();
        super.postInsertDU();
    }
    
    private void invalidateCache(){
    	// Flushes the whole cached set of auto-role assignment rules rather than a single entry,
    	// so the next read reloads every rule.
    	Cache.getInstance().flushEntry(AUTO_ROLE_ASSIGNMENT_RULES_CACHE_KEY);
    }
    
    /**
     * This function checks the mandatory data needed to save a Tcrue record into the server.
     *
     * @return  Rule data is correct, it will return true; otherwise it will return false.
     */
    protected boolean isMandatoryDataValid() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                                               "tcRUE/isMandatoryDataValid"));

        try {

            // An element is either a comparison (attribute, value, operation) or a reference to a
            // child rule; the child reference takes precedence when both are set.
            if (isNull("rue_child_rul_key") ||
                    getString("rue_child_rul_key").trim().equals("")) {

                if (isNull("rue_attribute") ||
                        getString("rue_attribute").trim().equals("")) {
                    handleError("DOBJ.RUE_ATTRIBUTE_REQUIRED");
                    logger.error(LoggerMessages.getMessage("AttributeReqd",
                                                           "tcRUE/isMandatoryDataValid"));
                    return false;
                }

                if (isNull("rue_value") ||
                        getString("rue_value").trim().equals("")) {
                    handleError("DOBJ.RUE_VALUE_REQUIRED");
                    logger.error(LoggerMessages.getMessage("ValueReqd",
                                                           "tcRUE/isMandatoryDataValid"));
                    return false;
                }

                if (!isNull("rue_operation")) {

                    // Only 0 and 1 are accepted; isElementValid treats 0 as the case checked for
                    // conflicts under AND.
                    boolean mbOperationValid = (getInt("rue_operation") == 0 ||
                            getInt("rue_operation") == 1) ? true : false;

                    if (!mbOperationValid) {
                        handleError("DOBJ.RUE_OPERATION_INVALID");
                        logger.error(LoggerMessages.getMessage("OperationInvalid",
                                                               "tcRUE/isMandatoryDataValid"));
                        return false;
                    }
                } else {
                    handleError("DOBJ.RUE_OPERATION_REQUIRED");
                    logger.error(LoggerMessages.getMessage("OperationReqd",
                                                           "tcRUE/isMandatoryDataValid"));
                    return false;
                }
            } else { //if the element refers to a child rule

                String msParentKey = getString("rul_key");
                String msChildKey = getString("rue_child_rul_key");

                // A rule directly containing itself is rejected here; longer cycles are caught in
                // isElementValid.
                if (msParentKey.equals(msChildKey)) {
                    handleError(
                            "DOBJ.RUE_EQUIVALENT_PARENT_AND_CHILD_KEYS");
                    logger.error(LoggerMessages.getMessage("EquivalentKeys",
                                                           "tcRUE/isMandatoryDataValid"));
                    return false;
                }

                if (!isTypeSame()) {
                    handleError(
                            "DOBJ.RUE_RULE_TYPE_AND_SUBTYPE_MUST_BE_EQUIVALENT");
                    logger.error(LoggerMessages.getMessage("NotEquivalent",
                                                           "tcRUE/isMandatoryDataValid"));
                    return false;
                }
            }

            return true;
        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcRUE/isMandatoryDataValid",
                                                   poException.getMessage()),
                         poException);
            handleError("DOBJ.RUE_EXCEPTION_CANNOT_VALIDATE_DATA", poException);
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                                                   "tcRUE/isMandatoryDataValid"));
            return false;
        }
    }

    /**
     * The modified or inserted or deleted Tcrue cannot result in a duplication of
     * the definition of rule elements. However, the combination of user entered
     * information (attribute name, operation, etc) should not already exist in
     * the database for that rule.
     *
     * @return  If the semantic of Trcue element are correct, it will return true;  otherwise it will return false
     */
    protected boolean isElementValid() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                                               "tcRUE/isElementValid"));

        try {
            // A rule cannot contain itself, directly or through its child rules

            String msParentKey = getString("rul_key");

            // Shifted rows have updates disabled and only their sequence changes, so the recursive
            // cycle search is skipped for them. Child-rule elements also return early and never
            // reach the duplicate check below.
            if (!isNull("rue_child_rul_key") && isSequenceUpdatable()) {
                // if it is a rule and its sequence function is enabled.

                boolean mbCycleExists = isRuleCyclic(getString(
                        "rue_child_rul_key"), msParentKey);

                if (mbCycleExists) {
                    handleError("DOBJ.RUE_CIRCULAR_DEPENDENCY");
                    logger.error(LoggerMessages.getMessage("CirDpnd",
                                                           "tcRUE/isElementValid"));
                    return false;
                } else {
                    return true;
                }
            }

            // Check for Rule Element duplication, it cannot have 3 columns contained in existing table

            tcDataSet moRueDs = new tcDataSet(); //create a dataset to handle rue
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDataBase(),
                                "select rue_key from rue where rul_key=? and rue_attribute=? and rue_value=? and rue_operation=?");
            psUtil.setString(1, getSqlText("rul_key"));
            psUtil.setString(2, getString("rue_attribute"));
            psUtil.setString(3, getString("rue_value"));
            // The operation is bound as a string, matching the '0' literal in the AND-conflict
            // query below.
            psUtil.setString(4, getString("rue_operation"));
            psUtil.execute();
            moRueDs = psUtil.getDataSet();

            int count = moRueDs.getRowCount();

            // A single match whose key is this record's own key is the record itself, which
            // happens on update. Two or more matches pass this check.
            if ((count == 1) // there should be only one such a record
                                    &&
                    (!getSqlText("rue_key").equals(moRueDs.getString(
                            "rue_key")))) { // key should be different
                handleError("DOBJ.RUE_ELEMENT_EXISTS");
                logger.error(LoggerMessages.getMessage("ElementExists",
                                                       "tcRUE/isElementValid"));
                return false;
            }

            if (!isNull("rue_child_rul_key")) {
                return true;
            }

            // The check below only needs to be done if the rue_operation is EQUALS
            // and only if there is already another rue with the same attribute rue_name
            // and the rul_operator selected is AND

            if (getInt("rue_operation") != 0) {
                return true;
            }

            tcDataSet moRulRueDs = new tcDataSet();
            psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDataBase(),
                                "select count(rue.rue_key) as cnt from rul rul, rue rue where rul.rul_key=? and rue.rue_key!=? and rul.rul_key=rue.rul_key and rul.rul_operator='AND' and rue.rue_attribute=? and rue_operation='0'");
            psUtil.setString(1, getSqlText("rul_key"));
            psUtil.setLong(2, getLong("rue_key"));
            psUtil.setString(3, getString("rue_attribute"));
            psUtil.execute();
            moRulRueDs = psUtil.getDataSet();

            if (moRulRueDs.getInt("cnt") > 0) {
                handleError("DOBJ.RUE_ILLOGICAL_ELEMENT");
                logger.error(LoggerMessages.getMessage("IllElement",
                                                       "tcRUE/isElementValid"));
                return false;
            }

            return true;
        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcRUE/isElementValid",
                                                   poException.getMessage()),
                         poException);
            handleError("DOBJ.RUE_EXCEPTION_CANNOT_VALIDATE_SEMANTICS",
                        poException);
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                                                   "tcRUE/isElementValid"));
            return false;
        }
    }

    /**
     * Check whether or not the type and subtype of a chid rul are the same to the parent rul.
     *
     * @return  true if both rules have the same type and subtype; otherwise false
     *
     * @exception Exception  Unable to find parent/child rules
     */
    private boolean isTypeSame() throws Exception {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                                               "tcRUE/isTypeSame"));

        tcDataSet moRulDs = new tcDataSet();
        PreparedStatementUtil psUtil = new PreparedStatementUtil();
        psUtil.setStatement(getDataBase(),
                            "select rul_type,rul_subtype from rul where rul_key in (?,?)");
        psUtil.setString(1, getSqlText("rul_key"));
        psUtil.setString(2, getSqlText("rue_child_rul_key"));
        psUtil.execute();
        moRulDs = psUtil.getDataSet();

        // "in (?,?)" returns one row if both keys are equal, and fewer than two if a rule is
        // missing; either case ends in the exception below.
        if (moRulDs.getRowCount() == 2) {
            moRulDs.goToRow(0);

            String msType1 = moRulDs.getString("rul_type");
            // A null subtype is treated as empty, so a null and an empty subtype compare equal.
            String msSubType1 = "";
            if(!moRulDs.isNull("rul_subtype"))
            	msSubType1 = moRulDs.getString("rul_subtype");
            moRulDs.goToRow(1);

            String msType2 = moRulDs.getString("rul_type");
            String msSubType2 = "";
            if(!moRulDs.isNull("rul_subtype"))
            	msSubType2 = moRulDs.getString("rul_subtype");

            if (!msType1.trim().equals(msType2.trim()) ||
                    !msSubType1.trim().equals(msSubType2.trim())) {
                logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                                                       "tcRUE/isTypeSame"));

                return false;
            }
        } else {
            throw new Exception("Unable to find parent/child rules");

        }

        return true;
    }

    /**
     * Determine if a rule cyclic
     * This method takes the child Rul key and the base Rul key.
     * When called the first time, PSCHILDRULE is the rue key of the child rul being passed and PSBASERULE is the
     * parent rul key. During recursion, PSCHILDRULE is the rue key of the child rul of the rul specified in psChildRule
     * and PSBASERULE is the parent rul key of the current recursion.
     *
     * @param psChildRule
     * @param psBaseRule
     * @return  the possible cyclic relationship is correct, it will return true; otherwise it will return false
     * @exception Exception if the child rules cannot be read
     */
    private boolean isRuleCyclic(String psChildRule, String psBaseRule)
            throws Exception {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                                               "tcRUE/isRuleCyclic"));

        // Determine whether rule has any children
        tcDataSet moRueDs = new tcDataSet();
        PreparedStatementUtil psUtil = new PreparedStatementUtil();
        psUtil.setStatement(getDataBase(),
                            "select rue_child_rul_key from rue where rul_key=? and rue_child_rul_key IS NOT NULL");
        psUtil.setString(1, psChildRule);
        psUtil.execute();
        moRueDs = psUtil.getDataSet();

        int mnNumOfChildren = moRueDs.getRowCount();

        if (mnNumOfChildren == 0) {
            return false;
        }

        String msChildRule;

        for (int mnRow = 0; mnRow < mnNumOfChildren; mnRow++) {
            moRueDs.goToRow(mnRow);
            msChildRule = moRueDs.getString("rue_child_rul_key");

            // This is a depth-first walk from the child toward any path back to the base rule. It
            // terminates only if the existing graph is acyclic, which this check keeps true for
            // graphs built through it.
            if (msChildRule.equals(psBaseRule)) {
                return true;
            } else {

                if (isRuleCyclic(msChildRule, psBaseRule)) {
                    return true;
                }
            }
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                                               "tcRUE/isRuleCyclic"));

        return false;
    }

  /**
   * set the sequence of a Rule Element. If a bad sequence comes in, it will
   * convert to a right one.
   * prerequisite: none
   *
   * @param pnNewSequence The new sequence to be given to Rue
   */
    public void setSequence(int pnNewSequence) {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                                               "tcRUE/setSequence"));
        try {

            // Values below 1 become 1 without querying the database. Above that, the value is
            // capped at the rule's current maximum, e.g. asking for 9 when the max is 6 gives 6.
            if (pnNewSequence < 1) {
                pnNewSequence = 1;
            } else {

                // Check whether the new seq is greater than the maximum sequence

                tcDataSet moMaxSeqRueDs = new tcDataSet();
                PreparedStatementUtil psUtil = new PreparedStatementUtil();
                psUtil.setStatement(getDataBase(),
                                    "select max(rue_sequence) as max_sequence from rue where rul_key=?");
                psUtil.setString(1, getSqlText("rul_key"));
                psUtil.execute();
                moMaxSeqRueDs = psUtil.getDataSet();

                // An empty rule forces 1 whatever was asked for.
                if (moMaxSeqRueDs.isNull("max_sequence")) {
                    pnNewSequence = 1;
                } else {

                    int mnMaxSeq = moMaxSeqRueDs.getInt("max_sequence");

                    if (mnMaxSeq < pnNewSequence) {
                        pnNewSequence = mnMaxSeq;

                    }
                }
            }

            setInt("rue_sequence", pnNewSequence);
        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcRUE/getSequence",
                                                   poException.getMessage()),
                         poException);
            handleError("DOBJ.RUE_EXCEPTION_CANNOT_UPDATE_SEQUENCE",
                        poException);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                                               "tcRUE/setSequence"));
    }

    /**
     * Calling this to get the maximum sequence within the rue group
     *
     * @return  The maximum sequence within this rue group, the default is 1
     */
    private int getMaxSequence() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                                               "tcRUE/getMaxSequence"));

        try {
            
        	tcDataSet moDs = new tcDataSet();
            PreparedStatementUtil psUtil = new PreparedStatementUtil();

           psUtil.setStatement(getDataBase(),
                                    "SELECT MAX(rue_sequence) as max_sequence from rue WHERE rul_key=?");
            psUtil.setString(1, getSqlText("rul_key"));
            psUtil.execute();
            moDs = psUtil.getDataSet();

            if (moDs.isNull("max_sequence")) {
                // An empty rule reports 1. On failure, 0 is returned after handleError is called.
                return 1;
            } else {
                return moDs.getInt("max_sequence");
            }
        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "tcRUE/getMaxSequence",
                                                   poException.getMessage()),
                         poException);
            handleError("DOBJ.GEN_ERROR", new String[] {
                        "Exception occurred while determining the maximum Rule Element sequence."
                        }, new String[0], poException);
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                                                   "tcRUE/getMaxSequence"));
            return 0;
        }
    }
}
