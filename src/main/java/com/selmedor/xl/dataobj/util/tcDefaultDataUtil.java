/*
 * Fills a form's data set with starting values, either for an obi key or, when that is null, for a
 * tos key with an orc key and an optional usr key. The full constructor stores the keys and then
 * runs setDefaultData, which loads the active sdc field rows and stops if the form's table already
 * holds data, unless tos auto-save is on. Otherwise it fills a map keyed by sdc_key from sources
 * in falling priority: odf mappings, pdf mappings from sibling orc rows, aap values up the act
 * chain through getParentAAPValue, then the field defaults. A final pass writes the map into the
 * data set, which is stored even after a logged exception.
 */
package com.selmedor.xl.dataobj.util;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcSqlTypes;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;

public class tcDefaultDataUtil
{
  /**
   * Keys are kept as text and parsed only when bound. isObjKey is never passed in: setDefaultData
   * reads it from the tos or obi row, and both aap lookups then use it.
   */
  private transient String isTosKey;
  private transient String isObiKey;
  private transient String isObjKey;
  private transient String isOrcKey;
  private transient String isUsrKey;
  private tcDataProvider ioDb;
  /**
   * The form data set that setDefaultData fills and stores; getFormDataSet returns it.
   */
  private tcDataSet ioDs;
  private static Logger logger = Logger.getLogger("Xellerate.APIs");

  /**
   * Stores only the provider. No keys are set and no form data is built, so the form data set
   * stays null until setFormDataSet is called.
   */
  public tcDefaultDataUtil(tcDataProvider poDb)
  {
    setDataProvider(poDb);
  }

  /**
   * The setters must run before setDefaultData because it reads every key field. poFormDs is
   * changed in place and also stored as the form data set. A null psObiKey selects the tos/orc
   * path.
   */
  public tcDefaultDataUtil(tcDataProvider poDb, tcDataSet poFormDs, String psTosKey, String psObiKey, String psOrcKey, String psUsrKey)
  {
    setDataProvider(poDb);
    setTosKey(psTosKey);
    setObiKey(psObiKey);
    setOrcKey(psOrcKey);
    setUsrKey(psUsrKey);
    setDefaultData(poFormDs);
  }

  public void setTosKey(String psTosKey) {
    this.isTosKey = psTosKey;
  }
  public String getTosKey() {
    return this.isTosKey;
  }

  public void setObiKey(String psObiKey) {
    this.isObiKey = psObiKey;
  }
  public String getObiKey() {
    return this.isObiKey;
  }

  public void setOrcKey(String psOrcKey) {
    this.isOrcKey = psOrcKey;
  }
  public String getOrcKey() {
    return this.isOrcKey;
  }

  public void setUsrKey(String psUsrKey) {
    this.isUsrKey = psUsrKey;
  }
  public String getUsrKey() {
    return this.isUsrKey;
  }

  public void setDataProvider(tcDataProvider poDb) {
    this.ioDb = poDb;
  }
  public tcDataProvider getDatabase() {
    return this.ioDb;
  }

  public void setFormDataSet(tcDataSet poDs) {
    this.ioDs = poDs;
  }
  public tcDataSet getFormDataSet() {
    return this.ioDs;
  }

  /**
   * Trims and parses a key, binding a blank key as 0: " 42 " gives 42 and "  " gives 0. A null key
   * throws NullPointerException and non-digits throw NumberFormatException, both caught by
   * setDefaultData's handler.
   */
  private static long toKey(String psKey)
  {
    return Long.parseLong(psKey.trim().equals("") ? "0" : psKey.trim());
  }

  /**
   * Works in phases that share two maps. It resolves isObjKey, loads the field rows and the
   * backing table name, and returns if that table already has data. It then fills the
   * sdc_key-to-value map from each source in turn and finally copies the map into poDs.
   */
  private void setDefaultData(tcDataSet poDs)
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDefaultDataUtil/setDefaultData"));
    try
    {
      // Only the tos query reads tos_autosave; on the obi path this stays false and is never
      // checked.
      boolean mbAutoSave = false;

      tcDataSet moDS = null;
      String msObjQuery;
      if (this.isObiKey == null)
      {
        msObjQuery = "select obj_key,tos_autosave from tos tos,pkg pkg where pkg.pkg_key = tos.pkg_key and tos_key = ?";

        PreparedStatementUtil prepObjDs = new PreparedStatementUtil();
        prepObjDs.setStatement(getDatabase(), msObjQuery);
        // Unlike toKey, a blank tos key here throws NumberFormatException, which ends the method
        // through the outer catch.
        prepObjDs.setLong(1, Long.parseLong(this.isTosKey.trim()));
        prepObjDs.execute();
        moDS = prepObjDs.getDataSet();
        this.isObjKey = moDS.getString("obj_key");
        // Only the exact text "1" turns auto-save on.
        mbAutoSave = moDS.getString("tos_autosave").equals("1");
      }
      else
      {
        msObjQuery = "select obj_key from obi obi where obi_key = ?";

        PreparedStatementUtil prepObjDs = new PreparedStatementUtil();
        prepObjDs.setStatement(getDatabase(), msObjQuery);
        prepObjDs.setLong(1, Long.parseLong(this.isObiKey.trim()));
        prepObjDs.execute();
        moDS = prepObjDs.getDataSet();
        this.isObjKey = moDS.getString("obj_key");
      }

      // Maps sdc_key to a String, java.sql.Date or Timestamp value. A key's presence marks the
      // field as filled, so lower-priority sources skip it. The second map turns a field name from
      // a mapping row into its sdc_key.
      HashMap moSdcKeyValueMap = new HashMap();
      HashMap moSdcNameKeyMap = new HashMap();

      // Both branches keep only fields of the sdk's active version with sdc_default='0', ordered
      // by sdc_order, which sets the order in which fields are written. The second query finds the
      // name of the table that stores this form's data.
      String msQuery = "select sdc.sdk_key,sdc_key, sdc_name, sdc_default_value, sdc_field_type, sdc_variant_type ";
      String msSdkNameQuery = "select sdk_name from sdk sdk,";
      if (this.isObiKey == null)
      {
        msQuery = msQuery + " from sdc sdc, tos tos,sdk sdk ";
        msQuery = msQuery + " where sdc.sdc_version=sdk.sdk_active_version and sdc.sdk_key=sdk.sdk_key  and tos.tos_key= ?";
        msQuery = msQuery + "  and tos.sdk_key=sdc.sdk_key and sdc.sdc_default='0' order by sdc_order";

        msSdkNameQuery = msSdkNameQuery + " tos tos where tos.sdk_key=sdk.sdk_key";
        msSdkNameQuery = msSdkNameQuery + " and tos.tos_key=?";
      }
      else
      {
        msQuery = msQuery + " from sdc sdc,sdk sdk, obi obi,obj obj";
        msQuery = msQuery + " where sdc.sdc_version = sdk.sdk_active_version and sdc.sdk_key =  sdk.sdk_key  and obj.obj_key=obi.obj_key";
        msQuery = msQuery + " and obi.obi_key = ?";
        msQuery = msQuery + " and obj.sdk_key=sdc.sdk_key and sdc.sdc_default='0' order by sdc_order";

        msSdkNameQuery = msSdkNameQuery + " obi obi,obj obj where obj.obj_key=obi.obj_key";
        msSdkNameQuery = msSdkNameQuery + " and obi.obi_key = ?";
        msSdkNameQuery = msSdkNameQuery + " and obj.sdk_key=sdk.sdk_key";
      }

      // One key binds both queries: the obi key when present, otherwise the tos key. For example,
      // an isObiKey of " 7 " binds 7.
      long mnFormKey = this.isObiKey == null ? toKey(this.isTosKey) : toKey(this.isObiKey);

      PreparedStatementUtil prepSdcDs = new PreparedStatementUtil();
      prepSdcDs.setStatement(getDatabase(), msQuery);
      prepSdcDs.setLong(1, mnFormKey);
      prepSdcDs.execute();
      tcDataSet moSdcDs = prepSdcDs.getDataSet();

      PreparedStatementUtil prepSdkNameDs = new PreparedStatementUtil();
      prepSdkNameDs.setStatement(getDatabase(), msSdkNameQuery);
      prepSdkNameDs.setLong(1, mnFormKey);
      prepSdkNameDs.execute();
      tcDataSet moSdkNameDs = prepSdkNameDs.getDataSet();

      String msSqlActKey = null;

      // The act_key is kept as SQL text so it can be spliced into the aap query and passed to
      // getParentAAPValue. The obi path leaves it null and never runs those lookups.
      if (this.isObiKey == null)
      {
        PreparedStatementUtil prepActDs = new PreparedStatementUtil();
        prepActDs.setStatement(getDatabase(), "select act_key from orc where orc_key= ? ");
        prepActDs.setLong(1, toKey(this.isOrcKey));
        prepActDs.execute();
        tcDataSet dsAct = prepActDs.getDataSet();
        msSqlActKey = dsAct.getSqlText("act_key");
      }

      // Leave the form alone when it already holds data (for a task, unless it auto-saves)
      if (this.isObiKey == null)
      {
        PreparedStatementUtil prepPrcDs = new PreparedStatementUtil();
        // The table name comes from sdk_name and is spliced into the text, because a table name
        // cannot be a bind parameter.
        prepPrcDs.setStatement(getDatabase(), "select count(*) as counter from " + moSdkNameDs.getString("sdk_name") + " where orc_key= ? ");
        prepPrcDs.setLong(1, toKey(this.isOrcKey));
        prepPrcDs.execute();
        tcDataSet qdsPrc = prepPrcDs.getDataSet();
        // For example, a counter of 3 with tos_autosave "1" does not return, so mapped and default
        // values are written over what poDs already holds.
        if ((qdsPrc.getInt("counter") > 0) && (!mbAutoSave))
        {
          setFormDataSet(poDs);
          return;
        }
      }
      else
      {
        PreparedStatementUtil prepPrcDs = new PreparedStatementUtil();
        prepPrcDs.setStatement(getDatabase(), "select count(*) as counter from " + moSdkNameDs.getString("sdk_name") + " where obi_key= ?");
        prepPrcDs.setLong(1, Long.parseLong(this.isObiKey.trim()));
        prepPrcDs.execute();
        tcDataSet qdsPrc = prepPrcDs.getDataSet();
        // On the obi path auto-save is not consulted: any existing row stops the fill.
        if (qdsPrc.getInt("counter") > 0)
        {
          setFormDataSet(poDs);
          return;
        }
      }

      // Built from every field row before either mapping pass, since both passes look up target
      // field names here.
      for (int i = 0; i < moSdcDs.getRowCount(); i++)
      {
        moSdcDs.goToRow(i);
        moSdcNameKeyMap.put(moSdcDs.getString("sdc_name"), moSdcDs.getString("sdc_key"));
      }

      // Copy values mapped from the object form into the process form
      if (this.isOrcKey != null)
      {
        // Selects, for this tos, each source field of the object's form and its target field on
        // the task form, along with both table names. Rows with a child name, or with a metadata
        // flag other than null or 0, are left out.
        String msObjtoPkgQuery = "select srcsdk.sdk_name as srcsdk_name, snksdk.sdk_name as snksdk_name, odf_source_name as srcsdc_name, odf_target_name as snksdc_name from odf odf, tos tos, pkg pkg, obj obj,sdk srcsdk, sdk snksdk where odf.tos_key=?" + " and odf.obj_key=pkg.obj_key and pkg.obj_key=obj.obj_key" + " and tos.pkg_key=pkg.pkg_key and srcsdk.sdk_key=obj.sdk_key" + " and snksdk.sdk_key=tos.sdk_key" + " and odf.odf_source_child_name is null and odf.odf_target_child_name is null" + " and (odf.odf_metadata_flag is null or odf.odf_metadata_flag=0)";

        PreparedStatementUtil prepObjtoPkg = new PreparedStatementUtil();
        prepObjtoPkg.setStatement(getDatabase(), msObjtoPkgQuery);
        prepObjtoPkg.setLong(1, toKey(this.isTosKey));
        prepObjtoPkg.execute();
        tcDataSet dsObjtoPkg = prepObjtoPkg.getDataSet();

        PreparedStatementUtil prepObiSrc = new PreparedStatementUtil();
        // A non-empty usr key reads the obi key from oiu; otherwise it is read from oio. Both look
        // it up by orc key.
        if ((this.isUsrKey != null) && (!this.isUsrKey.equals("")))
          prepObiSrc.setStatement(getDatabase(), "select oiu.obi_key from oiu oiu where oiu.orc_key=?");
        else
          prepObiSrc.setStatement(getDatabase(), "select oio.obi_key from oio oio where oio.orc_key=?");
        prepObiSrc.setLong(1, toKey(this.isOrcKey));
        prepObiSrc.execute();
        tcDataSet dsObiSrc = prepObiSrc.getDataSet();
        if (dsObjtoPkg.getRowCount() > 0) {
          for (int i = 0; i < dsObjtoPkg.getRowCount(); i++) {
            dsObjtoPkg.goToRow(i);
            String msSnkField = dsObjtoPkg.getString("snksdc_name");
            String msSrcField = dsObjtoPkg.getString("srcsdc_name");
            String msSdcKey = (String)moSdcNameKeyMap.get(msSnkField);

            tcDataSet dsSdcSrc = new tcDataSet();
            // Reads the mapped column from the object's form table for the obi key found above.
            // The field name, table name and key are all spliced into the SQL text.
            dsSdcSrc.setQuery(getDatabase(), "select " + msSrcField + " from " + dsObjtoPkg.getString("srcsdk_name") + " where obi_key=" + dsObiSrc.getSqlText("obi_key"));

            dsSdcSrc.executeQuery();
            // An empty source value copies nothing and leaves the field open to later sources.
            if (!dsSdcSrc.getString(msSrcField).equals(""))
            {
              PreparedStatementUtil prepUtil = new PreparedStatementUtil();
              // A count above zero means some field named like the source has type
              // ITResourceLookupField. This is checked only after the DATE and TIMESTAMP cases.
              String prepQuery = "select count(sdk_key) as cnt from sdc where sdc_name =? and sdc_field_type=?";
              prepUtil.setStatement(getDatabase(), prepQuery);
              prepUtil.setString(1, msSrcField);
              prepUtil.setString(2, "ITResourceLookupField");
              prepUtil.execute();
              tcDataSet moDs = prepUtil.getDataSet();

              // Values are written to poDs at once and also put in the map. As a result, the pdf
              // pass and the default pass skip this field, and the final pass writes it again from
              // the map.
              if (dsSdcSrc.getSqlType(msSrcField) == tcSqlTypes.DATE)
              {
                poDs.setDate(msSnkField, dsSdcSrc.getDate(msSrcField));
                moSdcKeyValueMap.put(msSdcKey, dsSdcSrc.getDate(msSrcField));
              }
              else if (dsSdcSrc.getSqlType(msSrcField) == tcSqlTypes.TIMESTAMP)
              {
                poDs.setTimestamp(msSnkField, dsSdcSrc.getTimestamp(msSrcField));
                moSdcKeyValueMap.put(msSdcKey, dsSdcSrc.getTimestamp(msSrcField));
              }
              else if (moDs.getInt("cnt") > 0)
              {
                poDs.setDisplayText(msSnkField, dsSdcSrc.getString(msSrcField));
                logger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcDefaultDataUtil/setDefaultData", "svr key field", msSrcField));

                logger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcDefaultDataUtil/setDefaultData", "svr key value", dsSdcSrc.getString(msSrcField)));

                // The svr_name lookup feeds only the debug lines; the stored value stays the
                // source key text.
                tcDataSet moSvrDs = new tcDataSet();
                moSvrDs.setQuery(getDatabase(), "select svr_name from svr  where svr_is_soft_delete is null and svr_key =" + dsSdcSrc.getSqlText(msSrcField));

                moSvrDs.executeQuery();
                logger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcDefaultDataUtil/setDefaultData", "svr name field", msSrcField));

                logger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcDefaultDataUtil/setDefaultData", "svr name value", moSvrDs.getString("svr_name")));

                moSdcKeyValueMap.put(msSdcKey, dsSdcSrc.getString(msSrcField));
              }
              else
              {
                poDs.setDisplayText(msSnkField, dsSdcSrc.getString(msSrcField));
                moSdcKeyValueMap.put(msSdcKey, dsSdcSrc.getString(msSrcField));
              }
            }
          }
        }
      }

      // Copy values mapped from sibling processes of the same parent package instance
      if (this.isOrcKey != null)
      {
        PreparedStatementUtil prepProcDataFlow = new PreparedStatementUtil();
        // Finds pdf rows whose sink is this tos, under the package of this orc's parent. Parameter
        // 1 is the orc key and parameter 2 is the tos key.
        prepProcDataFlow.setStatement(getDatabase(), "select pdf_source_name as pdf_source_field, pdf_source_table, pdf_target_name as pdf_sink_field from pdf where pkh_key in (select pkh_key from pkh where pkg_key in (select pkg_key from orc where ORC_KEY in (select orc_parent_key from orc where orc_key= ? )) )" + " and pdf_tos_sink_key=?");
        prepProcDataFlow.setLong(1, toKey(this.isOrcKey));
        prepProcDataFlow.setLong(2, toKey(this.isTosKey));
        prepProcDataFlow.execute();
        tcDataSet moProcDataFlowDs = prepProcDataFlow.getDataSet();

        PreparedStatementUtil prepPkgInst = new PreparedStatementUtil();
        prepPkgInst.setStatement(getDatabase(), "select orc_package_instance_key, orc_parent_key  from orc where orc_key= ? ");
        prepPkgInst.setLong(1, toKey(this.isOrcKey));
        prepPkgInst.execute();
        tcDataSet dsPkgInst = prepPkgInst.getDataSet();
        // Both values are SQL text that is spliced into the sibling query below.
        String msPkgInstance = dsPkgInst.getSqlText("orc_package_instance_key");
        String msOrcParentKey = dsPkgInst.getSqlText("orc_parent_key");

        for (int i = 0; i < moProcDataFlowDs.getRowCount(); i++) {
          moProcDataFlowDs.goToRow(i);
          String msSrcField = moProcDataFlowDs.getString("pdf_source_field");
          String msSrcTable = moProcDataFlowDs.getString("pdf_source_table");
          String msSnkField = moProcDataFlowDs.getString("pdf_sink_field");
          String msSdcKey = (String)moSdcNameKeyMap.get(msSnkField);
          // Fields already filled by odf keep their value. Among pdf rows with the same target,
          // the first one that yields a value wins.
          if (!moSdcKeyValueMap.containsKey(msSdcKey))
          {
            PreparedStatementUtil prepSrcDs = new PreparedStatementUtil();
            // Reads the source column from the other orc rows that share this orc's parent and
            // package instance, excluding this orc itself.
            prepSrcDs.setStatement(getDatabase(), "select " + msSrcField + " from " + msSrcTable + " where orc_key in (select orc_key from orc" + " where orc_parent_key=" + msOrcParentKey + " and orc_package_instance_key=" + msPkgInstance + " ) and orc_key!= ? ");
            prepSrcDs.setLong(1, toKey(this.isOrcKey));
            prepSrcDs.execute();
            tcDataSet moSrcDs = prepSrcDs.getDataSet();
            // Blank values are skipped, as in the odf pass. Found values go only into the map and
            // reach poDs in the final pass.
            if (!moSrcDs.getString(msSrcField).equals(""))
            {
              if (moSrcDs.getSqlType(msSrcField) == tcSqlTypes.DATE)
                moSdcKeyValueMap.put(msSdcKey, moSrcDs.getDate(msSrcField));
              else if (moSrcDs.getSqlType(msSrcField) == tcSqlTypes.TIMESTAMP)
                moSdcKeyValueMap.put(msSdcKey, moSrcDs.getTimestamp(msSrcField));
              else {
                moSdcKeyValueMap.put(msSdcKey, moSrcDs.getString(msSrcField));
              }
            }
          }
        }
      }

      // Fill the remaining fields from task defaults, parent task defaults or the field's default value
      HashMap moSvrNames = new HashMap();
      for (int k = 0; k < moSdcDs.getRowCount(); k++)
      {
        moSdcDs.goToRow(k);
        String msSdcKey = moSdcDs.getString("sdc_key");
        moSdcDs.getString("sdc_name");
        // Skips fields that either mapping pass has already filled.
        if (moSdcKeyValueMap.containsKey(msSdcKey)) {
          continue;
        }
        tcDataSet ds = new tcDataSet();
        String msValueToSet = "";
        if (this.isObiKey == null)
        {
          // Looks up the value set for this field on the orc's own activity, excluding values of a
          // single space. The field name, sdk key and act key are spliced in as SQL text.
          String msAapQuery = "select aap_value, aap.act_key from aap aap where obj_key=" + this.isObjKey + " and aap_columnname=" + moSdcDs.getSqlText("sdc_name") + " and aap.aap_value!=' ' and aap.sdk_key=" + moSdcDs.getSqlText("sdk_key") + " and act_key= " + msSqlActKey;

          ds.setQuery(getDatabase(), msAapQuery);
          ds.executeQuery();
          msValueToSet = ds.getString("aap_value");
        }

        // The fallback order is the own activity value, then the nearest parent activity value
        // (tos path only), then sdc_default_value. For example, a blank own value and a parent
        // value of "X" give "X" without reading the default.
        if (msValueToSet.equals(""))
        {
          if (this.isObiKey == null) {
            msValueToSet = getParentAAPValue(msSqlActKey, moSdcDs.getSqlText("sdk_key"), moSdcDs.getString("sdc_name"));
          }

          if ((msValueToSet == null) || (msValueToSet.trim().equals(""))) {
            msValueToSet = moSdcDs.getString("sdc_default_value");
          }
        }

        // A field that is still blank after all fallbacks gets no map entry, so the final pass
        // leaves it as it is in poDs.
        if ((msValueToSet == null) || (msValueToSet.trim().equals(""))) {
          continue;
        }

        String msColType = moSdcDs.getString("sdc_field_type");
        if (msColType.equalsIgnoreCase("ITResourceLookupField")) {
          // IT resource fields hold the server key; the default is given by server name
          PreparedStatementUtil prepSvrDs = new PreparedStatementUtil();
          prepSvrDs.setStatement(getDatabase(), "select svr_key from svr where svr_is_soft_delete is null and svr_name=?");
          prepSvrDs.setString(1, msValueToSet);
          prepSvrDs.execute();
          tcDataSet svrds = prepSvrDs.getDataSet();
          // If no live server has that name, the text is kept unchanged. Otherwise the key
          // replaces the name, and moSvrNames records key to name for the debug log.
          if (!svrds.isEmpty())
          {
            String msServerName = msValueToSet;
            msValueToSet = svrds.getString("svr_key");
            moSvrNames.put(msValueToSet, msServerName);
          }
        }

        if (moSdcDs.getString("sdc_variant_type").equalsIgnoreCase("Date"))
        {
          // Date and Timestamp fields are stored as java.sql types so that the casts in the final
          // pass match.
          Date moDate = tcDateFormatter.unformat(msValueToSet);
          moSdcKeyValueMap.put(msSdcKey, new java.sql.Date(moDate.getTime()));
        }
        else if (moSdcDs.getString("sdc_variant_type").equalsIgnoreCase("Timestamp"))
        {
          Date moDate = tcDateFormatter.unformat(msValueToSet);
          moSdcKeyValueMap.put(msSdcKey, new Timestamp(moDate.getTime()));
        }
        else
          moSdcKeyValueMap.put(msSdcKey, msValueToSet);
      }

      // Counts the IT resource fields written; it is used only in a debug message.
      int cnt = 0;
      // Writes fields in sdc_order. Field type is checked before variant type, so an IT resource
      // value is cast to String whatever its variant.
      for (int k = 0; moSdcDs.getRowCount() > k; k++)
      {
        moSdcDs.goToRow(k);
        if (moSdcKeyValueMap.containsKey(moSdcDs.getString("sdc_key")))
        {
          String msColType = moSdcDs.getString("sdc_field_type");
          String msValueToSet;
          if (msColType.equalsIgnoreCase("ITResourceLookupField"))
          {
            msValueToSet = (String)moSdcKeyValueMap.get(moSdcDs.getString("sdc_key"));

            poDs.setDisplayText(moSdcDs.getString("sdc_name"), msValueToSet);

            logger.info("tcDefaultDataUtil/setDefaultData: STEP 4");

            logger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcDefaultDataUtil/setDefaultData", "svr key field", moSdcDs.getString("sdc_name")));

            logger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcDefaultDataUtil/setDefaultData", "svr key value", msValueToSet));
            try
            {
              if (moSvrNames.containsKey(msValueToSet))
              {
                logger.info("tcDefaultDataUtil/setDefaultData: STEP 4");
                logger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcDefaultDataUtil/setDefaultData", "svr name", "" + cnt));

                logger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcDefaultDataUtil/setDefaultData", "svr name value", (String)moSvrNames.get(msValueToSet)));
              }
            }
            catch (Exception e)
            {
            }
            cnt++;
          }
          else if (moSdcDs.getString("sdc_variant_type").equalsIgnoreCase("Date"))
          {
            java.sql.Date moValueToSet = (java.sql.Date)moSdcKeyValueMap.get(moSdcDs.getString("sdc_key"));
            poDs.setDate(moSdcDs.getString("sdc_name"), moValueToSet);
          }
          else if (moSdcDs.getString("sdc_variant_type").equalsIgnoreCase("Timestamp"))
          {
            Timestamp moValueToSet = (Timestamp)moSdcKeyValueMap.get(moSdcDs.getString("sdc_key"));
            poDs.setTimestamp(moSdcDs.getString("sdc_name"), moValueToSet);
          }
          else
          {
            poDs.setDisplayText(moSdcDs.getString("sdc_name"), (String)moSdcKeyValueMap.get(moSdcDs.getString("sdc_key")));
          }
        }
      }
    }
    catch (Exception poException)
    {
      // Any exception ends the fill. Fields already written stay in poDs, which is still stored
      // below.
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDefaultDataUtil/setDefaultData", poException.getMessage()), poException);
    }
    setFormDataSet(poDs);
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcDefaultDataUtil/setDefaultData"));
  }

  /**
   * Walks up the act parent chain from psSqlActKey until an aap row exists for this obj, field and
   * sdk. For act 10 with parent 5, if act 5 has no row and its parent 2 has the value "abc", it
   * returns "abc". It returns null when a level has no parent, when the found row's value is
   * blank, or on an exception. It reads isObjKey, so setDefaultData must have set that first.
   */
  public String getParentAAPValue(String psSqlActKey, String psSdkKey, String psSdcName)
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDefaultDataUtil/getParentAAPValue"));
    try {
      PreparedStatementUtil prepActDs = new PreparedStatementUtil();
      prepActDs.setStatement(getDatabase(), "select parent_key from act where act_key=?");
      // A blank key binds 0; a non-blank key is parsed as given, without trimming.
      prepActDs.setLong(1, Long.parseLong(psSqlActKey.trim().equals("") ? "0" : psSqlActKey));
      prepActDs.execute();
      tcDataSet moActDs = prepActDs.getDataSet();

      if (moActDs.getString("parent_key").equals(""))
      {
        return null;
      }

      PreparedStatementUtil prepAapDs = new PreparedStatementUtil();
      String queryAapDs = "select aap_key,aap_value from aap aap where obj_key=? and aap_columnname=? and act_key=? and aap.sdk_key=?";
      prepAapDs.setStatement(getDatabase(), queryAapDs);
      prepAapDs.setLong(1, Long.parseLong(this.isObjKey.trim().equals("") ? "0" : this.isObjKey));
      prepAapDs.setString(2, psSdcName);
      prepAapDs.setLong(3, moActDs.getLong("parent_key"));
      prepAapDs.setLong(4, Long.parseLong(psSdkKey.trim().equals("") ? "0" : psSdkKey));
      prepAapDs.execute();
      tcDataSet moAapDs = prepAapDs.getDataSet();
      // There is no row for the parent activity, so the walk continues one level higher with the
      // parent key as the new act key.
      if (moAapDs.getString("aap_key").equals(""))
      {
        return getParentAAPValue(moActDs.getString("parent_key"), psSdkKey, psSdcName);
      }
      // A row with a blank value stops the walk instead of going higher.
      if (moAapDs.getString("aap_value").trim().equals(""))
      {
        return null;
      }

      return moAapDs.getString("aap_value");
    }
    catch (Exception poException)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDefaultDataUtil/getParentAAPValue", poException.getMessage()), poException);
    }
    return null;
  }
}
