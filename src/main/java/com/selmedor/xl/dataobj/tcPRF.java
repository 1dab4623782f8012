/*
 * Keeps rows of the PRF table, each of which maps a reconciliation field (orf_key) to a process
 * form field (prf_columnname) or a child table (sdk_key) of the process identified by tos_key.
 * Before insert and update, a chain of private checks validates the row. Each failing check
 * reports through handleError and returns false, which stops the chain before the superclass event
 * runs. checkProcess and checkDuplicateValue fill instance fields that the later checks read, so
 * their order matters. The xhandleRecon* methods keep the RA_ reconciliation tables and the cached
 * recon profile in line with the mapping, and deleteImplementation first deletes the mappings of
 * child reconciliation fields.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.util.ReconField;
import com.selmedor.xl.dataobj.util.ReconHorizontalTableConfigUtils;
import com.selmedor.xl.dataobj.util.ReconProfilesDeletionHandler;
import com.selmedor.xl.dataobj.util.tcMTSUtil;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataobj._tcPRFIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.ArrayList;
import java.util.logging.Level;

/**
 * One instance holds one PRF row, keyed by the pair from names(). The private fields below are
 * filled by one step of an event and read by a later step, so those steps depend on running in the
 * order the event methods call them.
 */
public class tcPRF extends tcLinkDataObj implements _tcPRFIntfOperations {

    private static Logger logger = Logger.getLogger("Xellerate.Policies");
    /**
     * Object key of the process's package, set by checkProcess and by xhandleReconPreDeletion.
     * checkFieldMapping and checkTableMapping compare it with the trusted-source test and the
     * organization object, so they must run after checkProcess.
     */
    private String isObjKey = null;
    /**
     * Field type of the mapped orf row, set by checkDuplicateValue and null until then;
     * checkFieldMapping and checkTableMapping branch on whether it is "Multi-Valued".
     */
    private String isOrfFieldType = null;
    /**
     * Parent orf key of the mapped orf row, also set by checkDuplicateValue; checkTableMapping
     * uses it to choose which child tables are allowed.
     */
    private String isOrfParentKey = null;
    /**
     * A prf_columnname equal to this, ignoring case, skips checkFieldMapping in both
     * eventPreInsert and eventPreUpdate.
     */
    private static final String OIM_OBJECT_STATUS = "OIM_OBJECT_STATUS";
    private ReconHorizontalTableConfigUtils reconUtils = new ReconHorizontalTableConfigUtils();
    /**
     * Snapshot of the recon field before an update, built by xhandleReconPreUpdate and read
     * without a null check by xhandleReconUpdate, which therefore needs the pre-update step to
     * have run first; xhandleReconPreDeletion resets and rebuilds it.
     */
    private ReconField existingReconFld = null;
    /**
     * Child table (sdk) name stored before an update, so that xhandleReconUpdate can remove the
     * old child definition before creating the new one.
     */
    private String origChildTblName = null;
    /**
     * sdkKey, sdkActiveVersion and isTrustedSrc are written only as a side effect of
     * getParentHorizTblName; the label lookups in the recon methods read them afterwards.
     */
    private String sdkKey;
    private String sdkActiveVersion;
    private boolean isTrustedSrc;
    /**
     * Written by getParentHorizTblName; the recon methods each declare a local objName, so their
     * profile deletions use the obj_name from their own orf query, not this field.
     */
    private String objName = "";

    public tcPRF() {
        isTableName = "PRF";
    }

    protected tcPRF(tcOrbServerObject poCreator) {
        super(poCreator);

        isTableName = "PRF";
    }

    /**
     * Loads an existing mapping by its two keys and row version; the key array order must match
     * names(). deleteImplementation uses this to build and delete dependent mappings.
     */
    public tcPRF(tcOrbServerObject poCreator, String psTOSKey, String psORFKey, byte[] poPRFRowver) {
        super(poCreator);

        isTableName = "PRF";

        initialize(new String[]{psTOSKey, psORFKey}, poPRFRowver);
    }

    /**
     * Key order tos_key, orf_key is the same order the three-argument constructor passes to
     * initialize.
     */
    protected void names() {
        isKeyNames = new String[2];
        isKeyNames[0] = "tos_key";
        isKeyNames[1] = "orf_key";
    }

    /**
     * Runs the checks in a fixed order and returns as soon as one fails, so super.eventPreInsert
     * is reached only when all pass. checkProcess must precede the others because it sets
     * isObjKey, and checkDuplicateValue must precede checkFieldMapping and checkTableMapping
     * because it sets isOrfFieldType and isOrfParentKey.
     */
    protected void eventPreInsert() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPRF/eventPreInsert"));

        boolean mbProceed = checkProcess();

        if (mbProceed == false)
            return;

        mbProceed = checkDuplicateORF();

        if (mbProceed == false)
            return;

        mbProceed = checkDuplicateValue();

        if (mbProceed == false)
            return;

        // For the status column the field check is skipped, and mbProceed keeps the true value
        // from checkDuplicateValue, so the test below still passes.
        if (!getString("prf_columnname").equalsIgnoreCase(OIM_OBJECT_STATUS))
            mbProceed = checkFieldMapping();

        if (mbProceed == false)
            return;

        mbProceed = checkTableMapping();

        if (mbProceed == false)
            return;

        super.eventPreInsert();

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPRF/eventPreInsert"));
    }

    /**
     * Looks up the object by key to read its name and trusted-source flag, then joins obj, pkg,
     * tos and sdk to store the process form's sdk key and active version in fields. It returns
     * getColNameFromName of the object name, or null when the name is empty or either query throws
     * a data exception.
     */
    private String getParentHorizTblName(String objKey) {
        String sdkTblName = "";
        objName = "";

        try {
            PreparedStatementUtil pstmt = new PreparedStatementUtil();
            pstmt.setStatement(getDataBase(), ReconHorizontalTableConfigUtils.getSQLQuery("GET_OBJ_BY_OBJKEY"));
            pstmt.setString(1, objKey);
            pstmt.execute();

            tcDataSet moDataSet = pstmt.getDataSet();
            objName = moDataSet.getString("obj_name");
            String trustedSrc = moDataSet.getString("obj_trusted_source");
            // Only the value "1" sets isTrustedSrc; this method never sets it back to false.
            if (trustedSrc.equals("1")) {
                isTrustedSrc = true;
            }


            // Fills sdkKey and sdkActiveVersion before the empty-name test below, so these fields
            // are updated even when the method returns null.
            pstmt.setStatement(getDataBase(), "select sdk.SDK_KEY, sdk.SDK_NAME, sdk.SDK_ACTIVE_VERSION from sdk, obj, tos, pkg where obj.obj_key = pkg.OBJ_KEY and pkg.PKG_KEY=tos.PKG_KEY and sdk.sdk_key=tos.sdk_key and obj.obj_key=?");
            pstmt.setString(1, objKey);
            pstmt.execute();

            moDataSet = pstmt.getDataSet();
            sdkTblName = moDataSet.getString("sdk_name");
            sdkKey = moDataSet.getString("sdk_key");
            sdkActiveVersion = moDataSet.getString("sdk_active_version");
            if (objName.equals("")) {
                __.LOGGER.log(Level.INFO, "IAM-4010001", objKey);
                return null;
            }
            // The returned table name comes from the object name; the sdk_name read above only
            // goes into the local sdkTblName.
            return ReconHorizontalTableConfigUtils.getColNameFromName(objName);
        } catch (tcDataSetException ex) {
            __.LOGGER.log(Level.INFO, "IAM-4010000", objKey);
            return null;
        } catch (tcDataAccessException ex) {
            __.LOGGER.log(Level.INFO, "IAM-4010000", objKey);
            return null;
        }
    }

    public void handleReconInsert() {
    }

    /**
     * Syncs the reconciliation tables for a newly inserted mapping. A top-level single-valued
     * field updates or deletes its column in RA_<parent table>. A multi-valued field creates a
     * child definition, and a field with a parent orf is added to RA_<child table>. Finally the
     * object's recon profile is deleted so that it is rebuilt. Errors in the first block are
     * printed and logged, not rethrown.
     */
    public void xhandleReconInsert() {
        String objKey = "";
        String orfFldType = "";
        String orfParentKey = null;
        String orfFldName = "";
        String objName = "";
        String sdkTblName = "";

        System.out.println("in recon insert");

        try {
            PreparedStatementUtil pstmt = new PreparedStatementUtil();
            pstmt.setStatement(getDataBase(), ReconHorizontalTableConfigUtils.getSQLQuery("GET_ORF_BY_ORFKEY_IN_PRF"));
            pstmt.setString(1, getString("orf_key"));
            pstmt.execute();

            System.out.println("after stmt");

            tcDataSet moDataSet = pstmt.getDataSet();
            objKey = moDataSet.getString("obj_key");
            orfFldType = moDataSet.getString("orf_fieldtype");
            orfParentKey = moDataSet.getString("orf_parent_orf_key");
            orfFldName = moDataSet.getString("orf_fieldname");
            objName = moDataSet.getString("obj_name");

            System.out.println("orf details:" + objKey + ":" +
                    orfFldType +
                    orfParentKey + ":" +
                    orfFldName + ":" + objName);

            // Besides the table name, this call sets sdkKey, sdkActiveVersion and isTrustedSrc,
            // which the branches below read.
            sdkTblName = getParentHorizTblName(objKey);
            System.out.println("sdk tblname:" + sdkTblName);
            // Only fields that are neither multi-valued nor children of another orf field map into
            // the parent RA_ table.
            if (!orfFldType.equalsIgnoreCase("Multi-Valued") && orfParentKey.equals("")) {
                String reconTblName = "RA_" + sdkTblName;

                if (isTrustedSrc) {

                    String prfFldName = getString("prf_columnname");
                    // For a trusted source, a process column that is one of the default user
                    // fields removes the recon field's own column once the names differ; any other
                    // column is renamed in place.
                    int index = ReconHorizontalTableConfigUtils.DefaultUsrFields.indexOf(prfFldName);
                    if (index >= 0) {
                        if (!orfFldName.equals(prfFldName)) {
                            ReconField origFld = new ReconField();
                            origFld.setReconFieldName(orfFldName);
                            origFld.setReconColName("RECON_" +
                                    ReconHorizontalTableConfigUtils.getColNameFromName(orfFldName));
                            origFld.setEmDataType(orfFldType);

                            ArrayList<ReconField> flds = new ArrayList<>();
                            flds.add(origFld);
                            reconUtils.deleteFields(flds, reconTblName);
                        }
                    } else {
                        ReconField origFld = new ReconField();
                        origFld.setReconFieldName(orfFldName);
                        origFld.setReconColName("RECON_" +
                                ReconHorizontalTableConfigUtils.getColNameFromName(orfFldName));
                        origFld.setEmDataType(orfFldType);

                        // The new field keeps the RECON_ column derived from the orf field name
                        // and changes only the field name, e.g. orf "Email" mapped to column
                        // "USR_EMAIL" keeps RECON_ + getColNameFromName("Email").
                        ReconField newFld = new ReconField();
                        newFld.setReconFieldName(getString("prf_columnname"));
                        newFld.setReconColName("RECON_" +
                                ReconHorizontalTableConfigUtils.getColNameFromName(orfFldName));
                        newFld.setEmDataType(orfFldType);
                        reconUtils.updateFieldMappings(origFld, newFld, reconTblName);

                    }
                } else {
                    System.out.println("in process form");
                    ReconField origFld = new ReconField();
                    origFld.setReconFieldName(orfFldName);
                    origFld.
                            setReconColName("RECON_" +
                                    ReconHorizontalTableConfigUtils.getColNameFromName(orfFldName));
                    origFld.setEmDataType(orfFldType);

                    ReconField newFld = new ReconField();

                    System.out.println("orig fld name:" + orfFldName);

                    // For a process form, the new field name is the form field's label (sdc_label)
                    // at the form's active version, using the sdkKey and sdkActiveVersion set by
                    // getParentHorizTblName.
                    pstmt = new PreparedStatementUtil();
                    pstmt.setStatement(getDataBase(), ReconHorizontalTableConfigUtils.getSQLQuery("GET_SDCLABEL_BY_SDCNAME_AND_VERSION"));
                    System.out.println("sdc params:" +
                            getString("prf_columnname") +
                            ":" +
                            sdkKey + ":" + sdkActiveVersion);
                    pstmt.setString(1, getString("prf_columnname"));
                    pstmt.setString(2, sdkKey);
                    pstmt.setString(3, sdkActiveVersion);
                    pstmt.execute();

                    moDataSet = pstmt.getDataSet();
                    String fldName = moDataSet.getString("sdc_label");
                    // An absent or empty label falls back to the raw process column name.
                    if (fldName == null || fldName.equals("")) {
                        fldName = getString("prf_columnname");
                    }
                    System.out.println("fld name:" + fldName);
                    newFld.setReconFieldName(fldName);
                    newFld.
                            setReconColName("RECON_" +
                                    ReconHorizontalTableConfigUtils.getColNameFromName(orfFldName));
                    newFld.setEmDataType(orfFldType);
                    reconUtils.updateFieldMappings(origFld, newFld, reconTblName);
                }
            }


        } catch (tcDataSetException ex) {
            ex.printStackTrace();
            __.LOGGER.log(Level.INFO, "IAM-4010000", objKey);
        } catch (tcDataAccessException ex) {
            ex.printStackTrace();
            __.LOGGER.log(Level.INFO, "IAM-4010000", objKey);
        } catch (Exception e) {
            e.printStackTrace();
        }


        String childTblName = "";
        String childTblVersion = "";
        // The child table key comes from this PRF row's sdk_key column, not from the orf row.
        String childTblSdkKey = getString("sdk_key");

        // Same test as the branch above, inverted: only multi-valued or parented fields need the
        // child table's name and version.
        if (orfFldType.equals("Multi-Valued") || !orfParentKey.equals("")) {
            try {
                PreparedStatementUtil pstmt = new PreparedStatementUtil();
                pstmt.setStatement(getDataBase(), ReconHorizontalTableConfigUtils.getSQLQuery("GET_SDK_BY_SDKKEY"));
                pstmt.setString(1, childTblSdkKey);
                pstmt.execute();

                tcDataSet moDataSet = pstmt.getDataSet();
                childTblName = moDataSet.getString("sdk_name");
                childTblVersion = moDataSet.getString("sdk_active_version");
                System.out.println("childTblName:" + childTblName);

            } catch (tcDataSetException ex) {
                __.LOGGER.log(Level.INFO, "IAM-4010000", objKey);
            } catch (tcDataAccessException ex) {
                __.LOGGER.log(Level.INFO, "IAM-4010000", objKey);
            }
        }
        if (orfFldType.equalsIgnoreCase("Multi-Valued")) {


            System.out.println("child tbl name:" + childTblName + "parent tbl name:" + sdkTblName);
            // Links RA_<child> to RA_<parent>, named after the orf field.
            reconUtils.createChildDefinition(orfFldName, "RA_" + childTblName, "RA_" + sdkTblName);
        } else if (!orfParentKey.equals("")) {
            // A child-table field gets its label from the child form's active version, and its
            // column from the orf field name.
            ReconField newFld = new ReconField();
            newFld.setReconFieldName(getOIMFormDescriptiveName(childTblSdkKey, childTblVersion,
                    getString("prf_columnname")));

            newFld.setReconColName("RECON_" +
                    ReconHorizontalTableConfigUtils.getColNameFromName(orfFldName));
            newFld.setEmDataType(orfFldType);

            ArrayList<ReconField> flds = new ArrayList<>();
            flds.add(newFld);
            String reconTblName = "RA_" + childTblName;
            reconUtils.addFields(flds, reconTblName);
        }
        // Skipped when the orf query failed, because objName then stays "".
        if (!objName.equals("")) {
            ReconProfilesDeletionHandler.deleteProfileInMDS(objName + "recon.profile", null, true);
        }
    }

    /**
     * Returns the form field's sdc_label for the given sdk key and version. If the label is null
     * or empty, it returns this record's prf_columnname, not oimColName; the two match in every
     * call in this class. Any exception is printed, and then the value found so far (null when the
     * query failed) is returned.
     */
    private String getOIMFormDescriptiveName(String sdkKey, String sdkVersion, String oimColName) {
        String fldName = null;
        try {
            PreparedStatementUtil pstmt = new PreparedStatementUtil();
            pstmt.setStatement(getDataBase(), ReconHorizontalTableConfigUtils.getSQLQuery("GET_SDCLABEL_BY_SDCNAME_AND_VERSION"));
            System.out.println("sdc params:" + oimColName + ":" + sdkKey + ":" + sdkVersion);
            pstmt.setString(1, oimColName);
            pstmt.setString(2, sdkKey);
            pstmt.setString(3, sdkVersion);
            pstmt.execute();

            tcDataSet moDataSet = pstmt.getDataSet();
            fldName = moDataSet.getString("sdc_label");
            System.out.println("fld name:" + fldName);

            if (fldName == null || fldName.equals("")) {
                fldName = getString("prf_columnname");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fldName;
    }

    /**
     * Runs the post-insert reconciliation hook between trace entries.
     */
    @Override
    protected void eventPostInsert() {

        __.LOGGER.entering("tcPRF", "eventPostInsert");
        handleReconInsert();

        __.LOGGER.exiting("tcPRF", "eventPostInsert");
    }

    /**
     * Only writes trace entries, under the eventPostInsert label, and does not call
     * handleReconInsert.
     */
    @Override
    public void postInsertDU() {
        __.LOGGER.entering("tcPRF", "eventPostInsert");
        __.LOGGER.exiting("tcPRF", "eventPostInsert");
    }

    /**
     * Runs the same check chain as eventPreInsert. The update-aware checks return early when the
     * relevant keys are unchanged. After super.eventPreUpdate, handleReconPreUpdate runs so that
     * the pre-update reconciliation state is captured before eventPostUpdate.
     */
    protected void eventPreUpdate() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPRF/eventPreUpdate"));

        boolean mbProceed = checkProcess();

        if (mbProceed == false)
            return;

        mbProceed = checkDuplicateORF();

        if (mbProceed == false)
            return;

        mbProceed = checkDuplicateValue();

        if (mbProceed == false)
            return;

        if (!getString("prf_columnname").equalsIgnoreCase(OIM_OBJECT_STATUS))
            mbProceed = checkFieldMapping();

        if (mbProceed == false)
            return;

        mbProceed = checkTableMapping();

        if (mbProceed == false)
            return;

        super.eventPreUpdate();
        handleReconPreUpdate();

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPRF/eventPreUpdate"));
    }

    @Override
    protected void eventPostUpdate() {
        __.LOGGER.entering("tcPRF", "eventPostUpdate");
        handleReconUpdate();

        __.LOGGER.exiting("tcPRF", "eventPostUpdate");
    }

    public void handleReconPreUpdate() {
    }

    /**
     * Reads the stored PRF and orf values by prf_key, which are the values before this update is
     * applied. When a child table is mapped, it caches the old recon field (label, RECON_ column,
     * type) and the old child table name for xhandleReconUpdate.
     */
    public void xhandleReconPreUpdate() {
        try {
            PreparedStatementUtil pstmt = new PreparedStatementUtil();
            pstmt.setStatement(getDataBase(), ReconHorizontalTableConfigUtils.getSQLQuery("GET_PRFORF_BY_PRFKEY"));
            pstmt.setString(1, getString("prf_key"));
            pstmt.execute();

            tcDataSet moDataSet = pstmt.getDataSet();
            String existingOrfFldName = moDataSet.getString("orf_fieldname");
            String existingOrfType = moDataSet.getString("orf_fieldtype");
            String prfColName = moDataSet.getString("prf_columnname");
            String sdkKey = moDataSet.getString("sdk_key");

            // With no stored sdk_key, existingReconFld and origChildTblName keep whatever they
            // held before.
            if (sdkKey != null) {

                pstmt = new PreparedStatementUtil();
                pstmt.setStatement(getDataBase(), ReconHorizontalTableConfigUtils.getSQLQuery("GET_SDK_BY_SDKKEY"));
                pstmt.setString(1, sdkKey);
                pstmt.execute();
                moDataSet = pstmt.getDataSet();
                // The stored form field's label replaces the orf name, so the cached field name
                // and RECON_ column follow the label, e.g. a label of "Home Phone" gives RECON_ +
                // getColNameFromName("Home Phone").
                existingOrfFldName =
                        getOIMFormDescriptiveName(sdkKey, moDataSet.getString("sdk_active_version"),
                                prfColName);

                existingReconFld = new ReconField();
                existingReconFld.
                        setReconColName("RECON_" +
                        ReconHorizontalTableConfigUtils.getColNameFromName(existingOrfFldName));
                existingReconFld.setReconFieldName(existingOrfFldName);
                existingReconFld.setEmDataType(existingOrfType);
                origChildTblName = moDataSet.getString("sdk_name");
            }

        } catch (tcDataSetException ex) {
            __.LOGGER.log(Level.INFO, "IAM-4010002", getString("orf_fieldname"));
        } catch (tcDataAccessException ex) {
            __.LOGGER.log(Level.INFO, "IAM-4010002", getString("orf_fieldname"));
        }
    }

    public void handleReconUpdate() {
    }

    /**
     * Applies an update to the reconciliation tables by comparing against existingReconFld. A
     * changed name renames the field, while the same name only updates it. Multi-valued fields get
     * their child definition recreated. The object's recon profile is deleted afterwards.
     */
    public void xhandleReconUpdate() {
        String objKey = "";
        String objName = "";
        String orfFldType = "";
        String orfParentKey = "";
        String orfFldName = "";
        try {
            PreparedStatementUtil pstmt = new PreparedStatementUtil();
            pstmt.setStatement(getDataBase(), ReconHorizontalTableConfigUtils.getSQLQuery("GET_ORF_BY_ORFKEY_IN_PRF"));
            pstmt.setString(0, getString("orf_key"));
            pstmt.execute();

            tcDataSet moDataSet = pstmt.getDataSet();
            objKey = moDataSet.getString("obj_key");
            orfFldType = moDataSet.getString("orf_fieldtype");
            orfParentKey = moDataSet.getString("orf_parent_orf_key");
            orfFldName = moDataSet.getString("orf_fieldname");
            objName = moDataSet.getString("obj_name");
        } catch (tcDataSetException ex) {
            __.LOGGER.log(Level.INFO, "IAM-4010000", objKey);
        } catch (tcDataAccessException ex) {
            __.LOGGER.log(Level.INFO, "IAM-4010000", objKey);
        }


        if (!orfFldType.equals("Multi-Valued") && orfParentKey.equals("")) {
            // Sets sdkKey and sdkActiveVersion, which the label lookup below reads.
            String sdkTblName = getParentHorizTblName(objKey);
            String reconTblName = "RA_" + sdkTblName;

            ReconField fld = new ReconField();
            fld.setEmDataType(existingReconFld.getEmDataType());
            // The column is derived from the old field name, so a rename keeps the existing RECON_
            // column.
            fld.
                    setReconColName("RECON_" +
                    ReconHorizontalTableConfigUtils.getColNameFromName(existingReconFld.getReconFieldName()));
            fld.setReconFieldName(getOIMFormDescriptiveName(sdkKey, sdkActiveVersion,
                    getString("prf_columnname")));

            // Rename when the label changed, e.g. old "Phone" vs new "Mobile"; otherwise only
            // refresh the field definition.
            if (!existingReconFld.getReconFieldName().equals(fld.getReconFieldName())) {
                reconUtils.renameField(existingReconFld, fld, reconTblName);
            } else {
                ArrayList<ReconField> flds = new ArrayList<>();
                flds.add(fld);
                reconUtils.updateFields(flds, reconTblName);
            }
        }

        if (orfFldType.equals("Multi-Valued") || !orfParentKey.equals("")) {
            String childTblName = "";
            String childTblVersion = "";
            String childTblSdkKey = "";
            try {
                PreparedStatementUtil pstmt = new PreparedStatementUtil();
                pstmt.setStatement(getDataBase(), ReconHorizontalTableConfigUtils.getSQLQuery("GET_SDK_BY_SDKKEY"));
                pstmt.setString(0, getString("sdk_key"));
                pstmt.execute();

                tcDataSet moDataSet = pstmt.getDataSet();
                childTblName = moDataSet.getString("sdk_name");
                childTblVersion = moDataSet.getString("sdk_active_version");
                childTblSdkKey = moDataSet.getString("sdk_key");

            } catch (tcDataSetException ex) {
                __.LOGGER.log(Level.INFO, "IAM-4010000", objKey);
            } catch (tcDataAccessException ex) {
                __.LOGGER.log(Level.INFO, "IAM-4010000", objKey);
            }


            String reconTblName = "RA_" + childTblName;
            String parentTblName = getParentHorizTblName(objKey);

            // The old definition is removed from the pre-update child table before the new one is
            // created, so a changed sdk_key moves the definition.
            if (orfFldType.equals("Multi-Valued")) {
                reconUtils.deleteChildDefinition(existingReconFld.getReconFieldName(),
                        "RA_" +
                        origChildTblName, parentTblName);
                reconUtils.createChildDefinition(existingReconFld.getReconFieldName(), reconTblName,
                        "RA_" +
                        parentTblName);
            } else if (!orfParentKey.equals("")) {
                // A child-table field reuses the cached column and only takes the new label.
                ReconField fld = new ReconField();
                fld.setEmDataType(existingReconFld.getEmDataType());
                fld.setReconColName(existingReconFld.getReconColName());
                fld.setReconFieldName(getOIMFormDescriptiveName(childTblSdkKey, childTblVersion,
                        getString("prf_columnname")));

                if (!existingReconFld.getReconFieldName().equals(fld.getReconFieldName())) {
                    reconUtils.renameField(existingReconFld, fld, reconTblName);
                } else {
                    ArrayList<ReconField> flds = new ArrayList<>();
                    flds.add(fld);
                    reconUtils.updateFields(flds, reconTblName);
                }
            }
        }
        if (!objName.equals("")) {
            ReconProfilesDeletionHandler.deleteProfileInMDS(objName + "recon.profile", null, true);
        }
    }

    /**
     * The DU variants only forward to the event methods, so they run the same checks and hooks.
     */
    public void preUpdateDU() {
        eventPreUpdate();
    }

    public void postUpdateDU() {
        eventPostUpdate();
    }

    /**
     * Resolves the process (tos) to its package type and object key and stores the key in
     * isObjKey. It fails when the process is missing or its package type is not "Provisioning",
     * ignoring case. Any exception is also reported as a failure.
     */
    private boolean checkProcess() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPRF/checkProcess"));

        try {
            String msTosKey = getString("tos_key");

            tcDataSet moDs = new tcDataSet();
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDataBase(), "select pkg_type, obj_key from tos tos, pkg pkg where tos.pkg_key=pkg.pkg_key and tos.tos_key=?");
            psUtil.setString(1, msTosKey);
            psUtil.execute();

            moDs = psUtil.getDataSet();

            if (moDs.isEmpty()) {
                logger.error(LoggerMessages.getMessage("ProDefnotFnd", "tcPRF/checkProcess"));
                handleError("DOBJ.GEN_ERROR",
                        new String[]{"Process Definition not found."},
                        new String[0]);

                return false;
            }

            String msProcessType = moDs.getString("pkg_type");
            isObjKey = moDs.getString("obj_key");

            // Mappings are only allowed for provisioning processes; any other pkg_type stops the
            // chain here.
            if (msProcessType.equalsIgnoreCase("Provisioning") == false) {
                logger.error(LoggerMessages.getMessage("Reconfld", "tcPRF/checkProcess"));
                handleError("DOBJ.GEN_ERROR",
                        new String[]{"Reconciliation Field can only be mapped to Form Fields of a Provisioning Process."},
                        new String[0]);
                return false;
            }
        } catch (Exception ex) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPRF/checkProcess",
                    ex.getMessage()),
                    ex);
            handleError("DOBJ.GEN_ERROR",
                    new String[]{"Error occurred checking process."},
                    new String[0],
                    ex);
            return false;
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPRF/checkProcess"));
        return true;
    }

    /**
     * Runs the pre-delete reconciliation hook between trace entries.
     */
    @Override
    protected void eventPreDelete() {
        __.LOGGER.entering("tcPRF", "eventPreDelete");
        handleReconPreDeletion();
        __.LOGGER.exiting("tcPRF", "eventPreDelete");
    }

    public void handleReconPreDeletion() {
    }

    /**
     * Undoes a mapping in the reconciliation tables before the row is deleted. A top-level field
     * is renamed from its current form label back to the orf field name. A multi-valued field
     * loses its child definition, and a child field is removed from the RA_ child table. The recon
     * profile is then deleted.
     */
    public void xhandleReconPreDeletion() {
        String objKey = "";
        String objName = "";
        String orfFldType = "";
        String orfParentKey = "";
        String orfFldName = "";
        // Cleared first so that a field from an earlier event on this instance cannot leak into
        // this deletion.
        existingReconFld = null;
        try {
            PreparedStatementUtil pstmt = new PreparedStatementUtil();
            pstmt.setStatement(getDataBase(), ReconHorizontalTableConfigUtils.getSQLQuery("GET_ORF_BY_ORFKEY_IN_PRF"));
            pstmt.setString(0, getString("orf_key"));
            pstmt.execute();

            tcDataSet moDataSet = pstmt.getDataSet();
            objKey = moDataSet.getString("obj_key");
            // Also stored in isObjKey, which getParentHorizTblName reads below.
            isObjKey = objKey;
            orfFldType = moDataSet.getString("orf_fieldtype");
            orfParentKey = moDataSet.getString("orf_parent_orf_key");
            orfFldName = moDataSet.getString("orf_fieldname");
            objName = moDataSet.getString("obj_name");
        } catch (tcDataSetException ex) {
            __.LOGGER.log(Level.INFO, "IAM-4010000", objKey);
        } catch (tcDataAccessException ex) {
            __.LOGGER.log(Level.INFO, "IAM-4010000", objKey);
        }


        if (!orfFldType.equals("Multi-Valued") && orfParentKey.equals("")) {
            existingReconFld = new ReconField();
            existingReconFld.setEmDataType(orfFldType);
            existingReconFld.setOimFormDescriptiveName(orfFldName);
            existingReconFld.setReconFieldName(orfFldName);

            if (existingReconFld != null) {
                String sdkTblName = getParentHorizTblName(isObjKey);

                ReconField origReconFld = new ReconField();
                origReconFld.setEmDataType(existingReconFld.getEmDataType());
                // The current label becomes the source name of the rename, and existingReconFld,
                // holding the orf field name, becomes the target.
                origReconFld.setReconFieldName(getOIMFormDescriptiveName(sdkKey, sdkActiveVersion,
                        getString("prf_columnname")));
                String reconTblName = "RECON_" + sdkTblName;
                reconUtils.renameField(origReconFld, existingReconFld, reconTblName);
            }
        }

        if (orfFldType.equals("Multi-Valued") || !orfParentKey.equals("")) {
            String childTblName = "";
            String childTblKey = "";
            String childTblVersion = "";
            try {
                PreparedStatementUtil pstmt = new PreparedStatementUtil();
                pstmt.setStatement(getDataBase(), ReconHorizontalTableConfigUtils.getSQLQuery("GET_SDK_BY_SDKKEY"));
                pstmt.setString(0, getString("sdk_key"));
                pstmt.execute();

                tcDataSet moDataSet = pstmt.getDataSet();
                childTblName = moDataSet.getString("sdk_name");
                childTblVersion = moDataSet.getString("sdk_active_version");
                childTblKey = getString("sdk_key");

            } catch (tcDataSetException ex) {
                __.LOGGER.log(Level.INFO, "IAM-4010000", objKey);
            } catch (tcDataAccessException ex) {
                __.LOGGER.log(Level.INFO, "IAM-4010000", objKey);
            }


            String reconTblName = "RA_" + childTblName;
            String parentTblName = getParentHorizTblName(orfParentKey);

            if (orfFldType.equals("Multi-Valued")) {
                // Multi-valued fields only drop their child definition; no column is deleted.
                reconUtils.deleteChildDefinition(orfFldName, reconTblName, parentTblName);
            } else if (!orfParentKey.equals("")) {
                // Builds the field to delete with the same RECON_ column derivation used on
                // insert, so the matching column is targeted.
                ReconField fld = new ReconField();
                fld.setEmDataType(orfFldType);
                fld.
                        setReconColName("RECON_" +
                        ReconHorizontalTableConfigUtils.getColNameFromName(orfFldName));
                fld.setReconFieldName(getOIMFormDescriptiveName(childTblKey, childTblVersion,
                        getString("prf_columnname")));
                ArrayList<ReconField> flds = new ArrayList<>();
                flds.add(fld);
                reconUtils.deleteFields(flds, reconTblName);
            }
        }
        if (!objName.equals("")) {
            ReconProfilesDeletionHandler.deleteProfileInMDS(objName + "recon.profile", null, true);
        }
    }

    /**
     * Rejects a second mapping of the same reconciliation field within one process. On update with
     * tos_key and orf_key unchanged, it passes without a query, so a row never conflicts with
     * itself.
     */
    private boolean checkDuplicateORF() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPRF/checkDuplicateORF"));

        try {
            String msTosKey = getString("tos_key");
            String msOrfKey = getString("orf_key");

            if (isUpdating() == true) {
                String msOldTosKey = getCurrentString("tos_key");
                String msOldOrfKey = getCurrentString("orf_key");

                if ((msTosKey.equals(msOldTosKey) == true) && (msOrfKey.equals(msOldOrfKey) == true))
                    return true;
            }

            tcDataSet moDs = new tcDataSet();
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDataBase(), "select count(*) as count from prf prf where prf.orf_key=? and prf.tos_key=?");
            psUtil.setString(1, msOrfKey);
            psUtil.setString(2, msTosKey);
            psUtil.execute();

            moDs = psUtil.getDataSet();

            // Example: inserting tos_key 5, orf_key 7 when a row (5, 7) exists counts 1, which
            // fails with "Mapping for this Reconciliation Field already exists."
            if (moDs.getInt("count") > 0) {
                logger.error(LoggerMessages.getMessage("Mappingalrdyexists", "tcPRF/checkProcess"));
                handleError("DOBJ.GEN_ERROR",
                        new String[]{"Mapping for this Reconciliation Field already exists."},
                        new String[0]);

                return false;
            }
        } catch (Exception ex) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPRF/checkDuplicateORF",
                    ex.getMessage()),
                    ex);
            handleError("DOBJ.GEN_ERROR",
                    new String[]{"Error occurred checking mapping."},
                    new String[0],
                    ex);
            return false;
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPRF/checkDuplicateORF"));
        return true;
    }

    /**
     * Rejects a second mapping of the same target within one process. A multi-valued field must
     * use an unused child table (sdk_key), and any other field must use an unused process column
     * (prf_columnname). It first loads the orf's field type and parent key into fields for the
     * later checks.
     */
    private boolean checkDuplicateValue() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPRF/checkDuplicateValue"));

        try {
            String msTosKey = getString("tos_key");
            String msOrfKey = getString("orf_key");

            tcDataSet moOrfDs = new tcDataSet();
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDataBase(), "select orf_fieldtype, orf_parent_orf_key from orf where orf_key=?");
            psUtil.setString(1, msOrfKey);
            psUtil.execute();

            moOrfDs = psUtil.getDataSet();

            // These are set before the update shortcut below, so later checks see them even when
            // this method returns early.
            isOrfFieldType = moOrfDs.getString("orf_fieldtype");
            isOrfParentKey = moOrfDs.getString("orf_parent_orf_key");

            // On update, an unchanged tos_key plus an unchanged sdk_key (multi-valued) or an
            // unchanged prf_columnname (otherwise) passes without counting.
            if (isUpdating() == true) {
                String msOldTosKey = getCurrentString("tos_key");

                if (isOrfFieldType.equals("Multi-Valued")) {
                    String msSdkKey = getString("sdk_key");
                    String msOldSdkKey = getCurrentString("sdk_key");

                    if ((msTosKey.equals(msOldTosKey) == true) && (msSdkKey.equals(msOldSdkKey) == true))
                        return true;
                } else {
                    String msPrfColumnName = getString("prf_columnname");
                    String msOldPrfColumnName = getCurrentString("prf_columnname");

                    if ((msTosKey.equals(msOldTosKey) == true) && (msPrfColumnName.equals(msOldPrfColumnName) == true))
                        return true;
                }
            }

            // Example: child table sdk_key 12 already mapped for tos_key 5 gives a count of 1, and
            // the chain stops with "Mapping for this Child Table already exists."
            if (isOrfFieldType.equals("Multi-Valued")) {
                String msSdkKey = getString("sdk_key");

                tcDataSet moDs = new tcDataSet();
                psUtil = new PreparedStatementUtil();
                psUtil.setStatement(getDataBase(), "select count(*) as count from prf prf where prf.sdk_key=? and prf.tos_key=?");
                psUtil.setString(1, msSdkKey);
                psUtil.setString(2, msTosKey);
                psUtil.execute();

                moDs = psUtil.getDataSet();

                if (moDs.getInt("count") > 0) {
                    logger.error(LoggerMessages.getMessage("Mappingfrchdtabalrexists", "tcPRF/checkDuplicateValue"));
                    handleError("DOBJ.GEN_ERROR",
                            new String[]{"Mapping for this Child Table already exists."},
                            new String[0]);

                    return false;
                }
            } else {
                String msPrfColumnName = getString("prf_columnname");

                tcDataSet moDs = new tcDataSet();
                psUtil = new PreparedStatementUtil();
                psUtil.setStatement(getDataBase(), "select count(*) as count from prf prf where prf.prf_columnname=? and prf.tos_key=?");
                psUtil.setString(1, msPrfColumnName);
                psUtil.setString(2, msTosKey);
                psUtil.execute();

                moDs = psUtil.getDataSet();

                if (moDs.getInt("count") > 0) {
                    handleError("DOBJ.GEN_ERROR",
                            new String[]{"Mapping for this Process Field already exists."},
                            new String[0]);

                    return false;
                }
            }
        } catch (Exception ex) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPRF/checkDuplicateValue",
                    ex.getMessage()),
                    ex);
            handleError("DOBJ.GEN_ERROR",
                    new String[]{"Error occurred checking mapping."},
                    new String[0],
                    ex);
            return false;
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPRF/checkDuplicateValue"));
        return true;
    }

    /**
     * Validates the target of a single-valued mapping. A process column must be given, and it must
     * exist as a form field at the form's latest version. An IT Resource reconciliation field
     * needs an ITResourceLookupField. Multi-valued fields, trusted-source objects and the
     * organization object pass without the lookup.
     */
    private boolean checkFieldMapping() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPRF/eventPreInsert"));

        try {
            if (isOrfFieldType.equals("Multi-Valued") == true)
                return true;

            if (isNull("prf_columnname") == true) {
                logger.error(LoggerMessages.getMessage("Proccfldmstbeprovided", "tcPRF/eventPreInsert"));
                handleError("DOBJ.GEN_ERROR",
                        new String[]{"A process field must be provided."},
                        new String[0]);

                return false;
            }

            String msTosKey = getString("tos_key");
            getString("orf_key");
            String msColumnName = getString("prf_columnname");
            String msSdkKey = getString("sdk_key");

            // Trusted-source objects skip the form field lookup entirely.
            if (tcMTSUtil.isTrustedSource(getDataBase(), isObjKey)) {
                return true;
            }
            // The object whose upper-cased name equals this string also skips the lookup; the
            // comparison is against obj_key from that query.
            String orgName = "XELLERATE ORGANIZATION";
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            tcDataSet moXODs = new tcDataSet();
            psUtil.setStatement(getDataBase(), "select obj_key from obj where upper(obj_name)=?");
            psUtil.setString(1, orgName);
            psUtil.execute();

            moXODs = psUtil.getDataSet();

            if (isObjKey.equals(moXODs.getString("obj_key"))) {
                return true;
            }

            tcDataSet moDs = new tcDataSet();
            psUtil = new PreparedStatementUtil();

            // Default lookup goes through the process's form: tos to sdk to sdc, restricted to
            // sdk_latest_version and the given column name.
            String msQuery = "select sdc_variant_type, sdc_field_type from sdc sdc, tos tos, sdk sdk where tos.sdk_key=sdk.sdk_key and sdk.sdk_key=sdc.sdk_key and tos.tos_key=? and sdc.sdc_version=sdk.sdk_latest_version and sdc.sdc_name=?";

            psUtil.setStatement(getDataBase(), msQuery);
            psUtil.setString(1, msTosKey);
            psUtil.setString(2, msColumnName);

            // A non-blank sdk_key replaces the prepared statement before execute, so the column is
            // looked up in that table instead of the process's form.
            if (!msSdkKey.trim().equals("")) {
                msQuery = "select sdc_variant_type, sdc_field_type from sdc sdc, sdk sdk where sdk.sdk_key=sdc.sdk_key and sdk.sdk_key=? and sdc.sdc_version=sdk.sdk_latest_version and sdc.sdc_name=?";

                psUtil = new PreparedStatementUtil();
                psUtil.setStatement(getDataBase(), msQuery);
                psUtil.setString(1, msSdkKey);
                psUtil.setString(2, msColumnName);
            }

            psUtil.execute();

            moDs = psUtil.getDataSet();

            // No form field with that name at the latest version fails the mapping.
            if (moDs.isEmpty()) {
                handleError("DOBJ.GEN_ERROR",
                        new String[]{"Process Form Field not found."},
                        new String[0]);
                return false;
            }

            moDs.getString("sdc_variant_type");
            String msFieldType = moDs.getString("sdc_field_type");

            // Both comparisons ignore case; any other reconciliation field type accepts any form
            // field type.
            if (isOrfFieldType.equalsIgnoreCase("IT Resource") &&
                    msFieldType.equalsIgnoreCase("ITResourceLookupField") == false) {
                logger.error(LoggerMessages.getMessage("ReconfldITresource", "tcPRF/eventPreInsert"));
                handleError("DOBJ.GEN_ERROR",
                        new String[]{"Reconciliation Field of type ITResource must be mapped to Process Form Field of type tcITResourceLookupField."},
                        new String[0]);
                return false;
            }
        } catch (Exception ex) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPRF/checkFieldMapping",
                    ex.getMessage()),
                    ex);
            handleError("DOBJ.GEN_ERROR",
                    new String[]{"Error occurred checking mapping."},
                    new String[0],
                    ex);
            return false;
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPRF/checkFieldMapping"));
        return true;
    }

    /**
     * Validates the child table of a multi-valued mapping: sdk_key must be given and must be a
     * child (sdh row) of the right parent. Non-multi-valued fields, trusted-source objects and the
     * organization object pass.
     */
    private boolean checkTableMapping() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPRF/checkTableMapping"));

        try {
            if (isOrfFieldType.equals("Multi-Valued") == false)
                return true;

            if (isNull("sdk_key") == true) {
                logger.error(LoggerMessages.getMessage("Prchildtablenotprovided", "tcPRF/checkTableMapping"));
                handleError("DOBJ.GEN_ERROR",
                        new String[]{"A process child table must be provided."},
                        new String[0]);

                return false;
            }

            String msTosKey = getString("tos_key");
            getString("orf_key");
            String msSdkKey = getString("sdk_key");

            if (tcMTSUtil.isTrustedSource(getDataBase(), isObjKey)) {
                return true;
            }
            String orgName = "XELLERATE ORGANIZATION";
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            tcDataSet moXODs = new tcDataSet();
            psUtil.setStatement(getDataBase(), "select obj_key from obj where upper(obj_name)=?");
            psUtil.setString(1, orgName);
            psUtil.execute();

            moXODs = psUtil.getDataSet();

            if (isObjKey.equals(moXODs.getString("obj_key"))) {
                return true;
            }

            String msQuery = null;

            psUtil = new PreparedStatementUtil();

            // With no parent orf, allowed children are those of the process's own form. With a
            // parent orf, they are those of the table mapped for that parent orf in the same
            // process.
            if ((isOrfParentKey == null) || (isOrfParentKey.trim().equals(""))) {
                psUtil.setStatement(getDataBase(), "select sdh.sdh_child_key from sdh sdh, tos tos where sdh.sdh_parent_key=tos.sdk_key and tos.tos_key=?");
                psUtil.setString(1, msTosKey);
            } else {
                psUtil.setStatement(getDataBase(), "select sdh.sdh_child_key from sdh sdh, prf prf where sdh.sdh_parent_key=prf.sdk_key and prf.orf_key=? and prf.tos_key=?");
                psUtil.setString(1, isOrfParentKey);
                psUtil.setString(2, msTosKey);
            }

            psUtil.execute();

            tcDataSet moDs = psUtil.getDataSet();

            // A parent with no child tables at all fails with a separate message.
            if (moDs.isEmpty()) {
                logger.error(LoggerMessages.getMessage("Invalidchildtable", "tcPRF/checkTableMapping"));
                handleError("DOBJ.GEN_ERROR",
                        new String[]{"Process Form does not have a valid child table."},
                        new String[0]);
                return false;
            }

            boolean mbMatchingChildFound = false;

            // Linear scan for an exact key match, e.g. children [21, 22] with sdk_key 22 matches
            // on the second row and stops.
            for (int i = 0; i < moDs.getRowCount(); i++) {
                moDs.goToRow(i);

                String msSdkChildKey = moDs.getString("sdh_child_key");

                if (msSdkChildKey.equals(msSdkKey)) {
                    mbMatchingChildFound = true;
                    break;
                }
            }

            if (mbMatchingChildFound == false) {
                logger.error(LoggerMessages.getMessage("Nochildtable", "tcPRF/checkTableMapping"));
                handleError("DOBJ.GEN_ERROR",
                        new String[]{"Process Form does not have the specified child table."},
                        new String[0]);
                return false;
            }
        } catch (Exception ex) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPRF/checkTableMapping",
                    ex.getMessage()),
                    ex);
            handleError("DOBJ.GEN_ERROR",
                    new String[]{"Error occurred checking mapping."},
                    new String[0],
                    ex);
            return false;
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPRF/checkTableMapping"));
        return true;
    }

    /**
     * Before this row is deleted, every PRF row whose orf has this orf_key as its parent is
     * deleted. Those rows are selected by orf parent alone, whatever their tos_key. Each is
     * deleted through its own tcPRF, so its own delete cascade and hooks apply.
     */
    protected boolean deleteImplementation() {

        try {
            tcDataSet moDs = new tcDataSet();
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDataBase(), "select orf.orf_key, prf.tos_key, prf.prf_rowver from orf orf, prf prf where orf.orf_key=prf.orf_key and orf.orf_parent_orf_key=?");
            psUtil.setString(1, getString("orf_key"));
            psUtil.execute();

            moDs = psUtil.getDataSet();

            if (moDs.isEmpty() == false) {
                for (int i = 0; i < moDs.getRowCount(); i++) {
                    moDs.goToRow(i);

                    tcPRF moPRF = new tcPRF(this, moDs.getString("tos_key"), moDs.getString("orf_key"), moDs.getByteArray("prf_rowver"));
                    // Registering this object as error receiver makes errors from the child delete
                    // reach this object's error handling; the receiver is removed after each
                    // delete.
                    moPRF.addErrorReceiver(this);
                    moPRF.delete();
                    moPRF.removeErrorReceiver(this);
                }
            }
        } catch (Exception ex) {
            // An exception is reported through handleError but does not stop the delete;
            // super.deleteImplementation still runs below.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPRF/deleteImplementation",
                    ex.getMessage()),
                    ex);
            handleError("DOBJ.GEN_ERROR",
                    new String[]{"Error occurred while deleting mapping."},
                    new String[0],
                    ex);
        }

        // The result comes from the superclass delete.
        return super.deleteImplementation();
    }
}
