/*
 * Finds the user-defined form tied to a process definition or a resource object and answers
 * questions about its columns. The constructor runs one query for the form's sdk key and
 * description and keeps both. Each later method builds a query on sdc filtered by that key, so
 * every lookup depends on the constructor having found a form. Failures in any method are logged
 * and turned into null rather than thrown.
 */
package com.selmedor.xl.dataobj.util;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.Vector;

public class tcFormData
{
  private tcDataProvider ioDb;
  private String isSdkName = null;
  private String isSdkKey = null;
  private static Logger logger = Logger.getLogger("Xellerate.Server");
  
  /**
   * With pbObjForm false, psKey is a pkg key and the process form (sdk_type P) is found through
   * tos. With pbObjForm true, psKey is an obj key and the object form (sdk_type O) is used.
   */
  public tcFormData(tcDataProvider poDataProvider,String psKey,boolean pbObjForm)
  {
    ioDb = poDataProvider;
    tcDataSet moSdkDs;
    try
    {
   // Parsing to long keeps non-numeric text out of the SQL. " 12 " is trimmed and works, while
   // "12a" throws, is logged below, and leaves both fields null.
   long mnKey = Long.parseLong(psKey.trim());
   String msQuery = "select sdk.sdk_key, sdk.sdk_name,sdk.sdk_form_description from tos tos,pkg pkg, sdk sdk where sdk.sdk_key=tos.sdk_key and pkg.pkg_key=tos.pkg_key and pkg.pkg_key=" + mnKey
      + " and sdk.sdk_type='" + tcFormBuilderConstants.csPROCESS_TYPE + "'";
   if(pbObjForm){
     msQuery = "select sdk.sdk_key, sdk.sdk_name,sdk.sdk_form_description from obj obj,sdk sdk where sdk.sdk_key=obj.sdk_key and obj.obj_key=" + mnKey
     + " and sdk.sdk_type='" + tcFormBuilderConstants.csOBJECT_TYPE + "'";
   }
    
      moSdkDs = new tcDataSet();
      moSdkDs.setQuery(ioDb,msQuery);
      moSdkDs.executeQuery();
      if (!moSdkDs.isEmpty())
      {
        moSdkDs.goToRow(0);
        // Only the first row is used, and the stored name is sdk_form_description, not sdk_name.
        // The key is kept as the text from getSqlText and is spliced unquoted into later queries.
        isSdkName = moSdkDs.getString("sdk_form_description");
        isSdkKey  = moSdkDs.getSqlText("sdk_key");
      }
    }
    
    catch (Exception poException)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcFormData/tcFormData", poException.getMessage()),poException);
    }
      moSdkDs = null;
  }
  
  private static String quoteLiteral(String value)
  {
    return value == null ? null : value.replace("'", "''");
  }

   /**
    * Null when the constructor found no form or its query failed.
    */
   public String getSdkName()
    {
      return isSdkName;
    }
  
  
  public String getSdkKey(String psSdkName)
    {
      return isSdkKey;
    } 
    
  
  /**
   * Finds the column whose label equals psDisplayName in the form's active version and returns its
   * name, variant type and SQL length. Returns null when nothing matches or the query fails.
   */
  public com.selmedor.xl.dataobj.util.tcColumnMetaData get(String psSdkName, String psDisplayName)
  {
    tcDataSet moSdcDs;
    try
    {
      moSdcDs = new tcDataSet();
      moSdcDs.setQuery(ioDb,"select sdc.sdc_name,sdc.sdc_variant_type,sdc.sdc_sql_length from sdk sdk,sdc sdc" +
                            " where sdk.sdk_key=sdc.sdk_key and sdc.sdk_key=" + isSdkKey
                            + " and sdc.sdc_label='" + quoteLiteral(psDisplayName) + "'"
                            + " and sdc.sdc_version=sdk.sdk_active_version");
      moSdcDs.executeQuery();
      if (moSdcDs.isEmpty())
        return null;
      return new com.selmedor.xl.dataobj.util.tcColumnMetaData(moSdcDs.getString("sdc_name"),
                                           moSdcDs.getString("sdc_variant_type"),
                                           moSdcDs.getString("sdc_sql_length"));
    }
    catch (Exception poException)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcFormData/get", poException.getMessage()),poException);
      return null;
    }
  }

  /**
   * Maps a column name to its label among rows with sdc_default '0'. Unlike get and
   * getDisplayNames, it does not limit the match to the active version.
   */
  public String getDisplayName(String psColName)
  {
    tcDataSet moSdcDs;
    try
    {
      moSdcDs = new tcDataSet();
      moSdcDs.setQuery(ioDb,"select sdc.sdc_label from sdk sdk, sdc sdc" +
                            " where sdk.sdk_key=sdc.sdk_key and sdk.sdk_key="
                            + isSdkKey + " and sdc.sdc_default='0'"
                            + " and sdc.sdc_name='" + quoteLiteral(psColName) + "'");
      moSdcDs.executeQuery();
      if (moSdcDs.isEmpty())
        return null;
      else
        return moSdcDs.getString("sdc_label");
    }
    catch (Exception poException)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcFormData/getDisplayName", poException.getMessage()),poException);      
      return null;
    }
  }

  /**
   * Returns the labels of all non-default columns in the active version, ordered by column name
   * rather than by label. An empty result gives null, not an empty Vector.
   */
  public Vector getDisplayNames(String psSdkName)
  {
    tcDataSet moSdcDs;
    try
    {
      moSdcDs = new tcDataSet();
      moSdcDs.setQuery(ioDb,"select sdc.sdc_name,sdc.sdc_variant_type, sdc.sdc_sql_length,sdc.sdc_label" +
                            " from sdk sdk,sdc sdc" +
                            " where sdk.sdk_key=sdc.sdk_key and sdk.sdk_key=" + isSdkKey
                            + " and sdc.sdc_default='0' and sdc.sdc_version=sdk.sdk_active_version"
                            + " order by sdc_name");
      moSdcDs.executeQuery();
      if (moSdcDs.isEmpty())
        return null;
      int mnColCnt = moSdcDs.getRowCount();
      Vector moDisplayNames = new Vector(mnColCnt);
      for (int mnRow = 0; mnRow < mnColCnt; mnRow++)
      {
        moSdcDs.goToRow(mnRow);
        moDisplayNames.add(moSdcDs.getString("sdc_label"));
      }
      return moDisplayNames;
    }
    catch (Exception poException)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcFormData/getDisplayNames", poException.getMessage()),poException);
      return null;
    }
  }


}
