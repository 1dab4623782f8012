/*
 * Rewrites a query template by replacing each $Target.Variable$ placeholder with a quoted value
 * fetched from the database or from provisioning form data. The constructors that take a Type
 * derive the requester, request, object, package and organization keys from a process-instance key
 * (via setKeysByOrc) or an object-instance key (via setKeysByObi). The constructor without a Type
 * leaves isType null, so every placeholder is resolved from the ProvisioningData object instead.
 * resolveQuery drives the loop and passes each placeholder to parseQuery, which maps display names
 * to column names through getColumnName and the four metadata maps before building and running a
 * single-value select.
 */
package com.selmedor.xl.dataobj.util;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataaccess.tcVariantTypes;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.util.logging.LoggerMessages;
import com.selmedor.xl.vo.ProvisioningData;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

public class CustomizedLookupQueries
{
   /**
    * Keys spliced directly into the generated WHERE clauses; any left null appear as the literal
    * text null in the SQL.
    */
   private String isOrcKey,isObiKey,isQuery,isType,isRequesterKey,isReqKey,isObjKey,isPkgKey,isActKey;
   /**
    * Starts at -1; once set to 1, "Organization data" reads act_key from isActKey instead of from
    * the requester's usr row.
    */
   private int mnOrcTarget;
   private tcDataProvider ioDb;
   /**
    * Only resolved is written in this class: each value produced by parseQuerySQL or parseQueryVO
    * is appended, in resolution order.
    */
   private Vector isData,tobeResolved,resolved;
   /**
    * Keyed by target name, but getColumnData searches every map's values, so the key text is not
    * matched against the placeholder target.
    */
   private HashMap ihAttrSrcs = new HashMap(3);
   private static Logger logger = Logger.getLogger("Xellerate.APIs");
   /**
    * Reverse map from user-defined USR column name to its label, filled while tcUserProfileData is
    * built.
    */
   HashMap ihUserDefined = new HashMap();
   /**
    * Sole source of keys and form values when isType is null; also consulted first for "Form data"
    * on the SQL path.
    */
   ProvisioningData provDataVO = null;


 /**
  * Without provisioning data, "Form data" placeholders always fall back to a lookup in the form
  * table.
  */
 public CustomizedLookupQueries(tcDataProvider poDataProvider,String Query,String Key,String Type)
 {
   init(poDataProvider, Query, Key, Type, null);
 }

 public CustomizedLookupQueries(tcDataProvider poDataProvider,String Query,String Key,String Type, ProvisioningData provData)
 {
   init(poDataProvider, Query, Key, Type, provData);
 }

  /**
   * No Type, so parseQuery takes the parseQueryVO branch and no keys are looked up here; every key
   * comes from provisioningData at resolve time.
   */
  public CustomizedLookupQueries(tcDataProvider poDataProvider,String Query, ProvisioningData provisioningData)
  {
    mnOrcTarget  = -1;
    isOrcKey     = null;
    isObiKey     = null;
    isRequesterKey = null;
    isReqKey     = null;
    isObjKey     = null;
    isPkgKey     = null;
    isActKey     = null;
    isQuery      = null;
    isType       = null;
    isData       = new Vector();
    tobeResolved = new Vector();
    resolved     = new Vector();
    // ioDb must be set before the metadata maps are built, because the tcUserProfileData
    // constructor reads user-defined columns through it.
    ioDb         = poDataProvider;
    isQuery      = Query;
    provDataVO = provisioningData;

    ihAttrSrcs.put("Requester Information",new tcUserProfileData());
    ihAttrSrcs.put("Object Information",new tcObjectData());
    ihAttrSrcs.put("Organization data",new tcOrganizationData());
    ihAttrSrcs.put("Process Data",new tcProcessData());
  }

  /**
   * Shared by the two typed constructors; the order matters because the key lookups and the
   * tcUserProfileData constructor both use ioDb, which is assigned before either runs.
   */
  private void init(tcDataProvider poDataProvider,String Query,String Key,String Type, ProvisioningData provData)
  {
    mnOrcTarget  = -1;
    isOrcKey     = null;
    isObiKey     = null;
    isRequesterKey = null;
    isReqKey     = null;
    isObjKey     = null;
    isPkgKey     = null;
    isActKey     = null;
    isQuery      = null;
    isType       = null;
    isData       = new Vector();
    tobeResolved = new Vector();
    resolved     = new Vector();
    isType       = Type;

    // Only "Process" and "Object" select a key lookup; any other non-null Type still uses the SQL
    // path, with keys left null until the setters supply them.
    if(isType!=null)
    {
      if(isType.equals("Process"))
        isOrcKey = Key;
      else if(isType.equals("Object"))
        isObiKey = Key;
    }

    isType       = Type;
    ioDb         = poDataProvider;
    isQuery      = Query;
    provDataVO = provData;

    if (isOrcKey != null){
        setKeysByOrc();
    }
    else if (isObiKey != null){
        setKeysByObi();
    }

    // Built after ioDb is assigned, for the same reason as in the provisioning-data constructor.
    ihAttrSrcs.put("Requester Information",new tcUserProfileData());
    ihAttrSrcs.put("Object Information",new tcObjectData());
    ihAttrSrcs.put("Organization data",new tcOrganizationData());
    ihAttrSrcs.put("Process Data",new tcProcessData());
  }

  public void SetFormDatas(Vector ToSet)
    {isData = ToSet;}

  public void SetRequestorKey(String ToSet)
  {isRequesterKey = ToSet;}

  public void SetRequestKey(String ToSet)
  {isReqKey = ToSet;}

  public void SetObjectKey(String ToSet)
  {isObjKey = ToSet;}

  /**
   * A non-null package key also makes "Form data" lookups go through the TOS form and filter the
   * form table by orc_key rather than obi_key.
   */
  public void SetProcessKey(String ToSet)
  {isPkgKey = ToSet;}

  /**
   * Read only when mnOrcTarget is 1.
   */
  public void SetOrganizationKeyKey(String ToSet)
  {isActKey = ToSet;}

  /**
   * Setting 1 makes "Organization data" use the key from SetOrganizationKeyKey.
   */
  public void SetOrcTraget(int ToSet)
  {mnOrcTarget = ToSet;}

  /**
   * Fills the requester and request keys from the request row if the object instance came from a
   * request, otherwise the requester becomes the object instance's creator.
   */
  private void setKeysByObi()
  {
  try{
  tcDataSet moObjDS=new tcDataSet();
  moObjDS.setQuery(ioDb,"select req_key,obj_key,rqo_createby from rqo where obi_key = "+isObiKey);
  moObjDS.executeQuery();
  if(moObjDS.getRowCount()>0){
   isRequesterKey=moObjDS.getString("rqo_createby");
   isReqKey = moObjDS.getString("req_key");
  }else {
   moObjDS.setQuery(ioDb,"select obi_createby,obj_key from obi where obi_key = "+isObiKey);
   moObjDS.executeQuery();
   isRequesterKey=moObjDS.getString("obi_createby");
 }

   // Both branches select obj_key, so this reads from whichever query ran last.
   isObjKey=moObjDS.getString("obj_key");
   moObjDS.setQuery(ioDb,"select oio_key,act_key from oio where obi_key = "+isObiKey);
   moObjDS.executeQuery();
   // A matching oio row marks the instance as organization-targeted (1) and supplies its act_key.
   if(moObjDS.getRowCount()>0){
    mnOrcTarget=1;
    isActKey = moObjDS.getString("act_key");
  }
 }catch(Exception e){
  logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "CustomizedLookupQueries/setKeysByObi", e.getMessage()), e);
}
}



  /**
   * Derives object and package keys from the process instance, then uses ORC_TARGET to choose
   * which tables link that process instance to its request, requester and organization.
   */
  private void setKeysByOrc()
  { try {
    tcDataSet moObjDS=new tcDataSet();

    moObjDS.setQuery(ioDb,"select PKG.obj_key, PKG.pkg_key from PKG where PKG.PKG_KEY = " +
                     "(select ORC.PKG_KEY from ORC where ORC.ORC_KEY="+isOrcKey+")");

    // A failed query is logged and execution continues, so the following getString calls run
    // against that dataset regardless.
    try{
      moObjDS.executeQuery();
    }catch (tcDataSetException e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "CustomizedLookupQueries/setKeysByOrc", e.getMessage()), e);
    }

    isObjKey = moObjDS.getString("obj_key");
    isPkgKey = moObjDS.getString("pkg_key");

    tcDataSet moOrcDS=new tcDataSet();

    moOrcDS.setQuery(ioDb,"select ORC_TARGET from orc where orc_key ="+isOrcKey);
    try{
      moOrcDS.executeQuery();
    }catch (tcDataSetException e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "CustomizedLookupQueries/setKeysByOrc", e.getMessage()), e);
    }

    mnOrcTarget = moOrcDS.getInt("orc_target");

    switch (mnOrcTarget){
        // Organization target: request through oio; if no request row matches, the object
        // instance's creator is the requester and act_key still comes from oio.
        case 1:
          String msQuery = "select req.req_key,req_createby as usr_key, oio.act_key from req req, rqo rqo, obi obi, oio oio where rqo.req_key = req.req_key and rqo.obi_key = obi.obi_key and obi.obi_key = oio.obi_key and oio.orc_key = "+isOrcKey;
          tcDataSet moDS=new tcDataSet();

          moDS.setQuery(ioDb,msQuery);
          moDS.executeQuery();

          if(!moDS.isEmpty()){
            isRequesterKey    = moDS.getString("usr_key");
            isReqKey = moDS.getString("req_key");
            isActKey = moDS.getString("act_key");
          }else{
              String msObiQuery = "select obi.obi_createby as usr_key,oio.act_key from obi obi, oio oio where obi.obi_key = oio.obi_key and oio.orc_key = "+isOrcKey;
              tcDataSet moObiDS=new tcDataSet();
              moObiDS.setQuery(ioDb,msObiQuery);
              moObiDS.executeQuery();
              isRequesterKey = moObiDS.getString("usr_key");
              isActKey       = moObiDS.getString("act_key");
          }
          break;

        // Request reached through obi.orc_key; isActKey stays null.
        case 2:
           msQuery = "select req.req_key,req_createby as usr_key from req req, rqo rqo, obi obi where rqo.req_key = req.req_key and rqo.obi_key = obi.obi_key and obi.orc_key = "+isOrcKey;
           moDS=new tcDataSet();

           moDS.setQuery(ioDb,msQuery);
           moDS.executeQuery();
           isRequesterKey=moDS.getString("usr_key");
           isReqKey = moDS.getString("req_key");
          break;

        // Request row holds orc_key directly.
        case 3:
           msQuery = "select req.req_key,req_createby as usr_key from req req where  orc_key = "+isOrcKey;
           moDS=new tcDataSet();

           moDS.setQuery(ioDb,msQuery);
           moDS.executeQuery();
           isRequesterKey=moDS.getString("usr_key");
           isReqKey = moDS.getString("req_key");
          break;


        // Same as the organization case but linked through oiu; no act_key is read.
        case 0:
          msQuery = "select req.req_key,req_createby as usr_key from req req, rqo rqo, obi obi, oiu oiu where rqo.req_key = req.req_key and rqo.obi_key = obi.obi_key and obi.obi_key = oiu.obi_key and oiu.orc_key =  "+isOrcKey;
          moDS=new tcDataSet();
          moDS.setQuery(ioDb,msQuery);
          moDS.executeQuery();
          if(!moDS.isEmpty()){
            isRequesterKey=moDS.getString("usr_key");
            isReqKey = moDS.getString("req_key");
          }else{
             String msObiQuery = "select obi.obi_createby as usr_key from obi obi, oiu oiu where obi.obi_key = oiu.obi_key and oiu.orc_key = "+isOrcKey;
             tcDataSet moObiDS=new tcDataSet();
             moObiDS.setQuery(ioDb,msObiQuery);
             moObiDS.executeQuery();
             isRequesterKey=moObiDS.getString("usr_key");
          }
          break;

       // Any other target leaves the requester and request keys null.
       default:
          break;
      }
}catch(Exception e){
  logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "CustomizedLookupQueries/setKeysByOrc", e.getMessage()), e);
}
  }


  /**
   * Rewrites isQuery in place, so a second call finds no placeholders and returns the same text.
   * Each placeholder is expected to sit between quotes, as in '$T.V$'. Example: "a='$Requester
   * Information.Last Name$'" with value abc becomes "a=" + "'abc" + "'" = "a='abc'".
   */
  public String resolveQuery()
  {  int firstIndex = isQuery.indexOf("$");
     String resolved = "";
     String tempQuery = "";
     while(firstIndex != -1)
     {
       // A closing $ must follow; the text between the two marks is the Target.Variable token.
       int lastIndex = isQuery.indexOf("$",firstIndex+1);
       resolved = parseQuery(isQuery.substring(firstIndex + 1, lastIndex));
       // Numeric results are quoted too, so 42 becomes '42' in the final query.
       if(!resolved.startsWith("'"))
          resolved = "'" + resolved + "'";
       tempQuery =  isQuery.substring(lastIndex,isQuery.length());
       // Drops the character just before the opening $, the opening quote of the template.
       isQuery = isQuery.substring(0,firstIndex - 1);
       // Drops the resolved value's closing quote; the template's own closing quote after the
       // closing $ takes its place.
       isQuery = isQuery + resolved.substring(0,resolved.length() -1);
       // Skips the closing $; when it is the last character nothing follows.
       if(tempQuery.length() > 1)
          isQuery = isQuery + tempQuery.substring(1);
       // Searches again from the start of the rewritten query.
       firstIndex = isQuery.indexOf("$");
     }
     return isQuery;
  }


  /**
   * isType is null only for the provisioning-data constructor, which selects the value-object
   * path.
   */
  public String parseQuery(String tobeResolved)
  {
     if(isType == null)
        return (parseQueryVO(tobeResolved));

     return(parseQuerySQL(tobeResolved));
  }

  /**
   * Keys come from the fields filled by the key lookups or the setters. Returns a SQL-ready
   * literal, or the sentinel text when nothing was resolved.
   */
  private String parseQuerySQL(String tobeResolved)
  {
    String resolvedData = "";
    int dotIndex        = tobeResolved.indexOf(".");
    String msTarget     = null;
    String msVariable   = null;
    String dataFromForm = null;
    // Runs outside the try, so a token without a dot throws instead of yielding the sentinel.
    msTarget            =  tobeResolved.substring(0,dotIndex);
    msVariable          = tobeResolved.substring(dotIndex + 1,tobeResolved.length());

     try
     {
       boolean mbSpecialCase=false;
       StringTokenizer mst = null;
       tcDataSet mdsVariable=null;
       int group=0;
       mbSpecialCase=false;
       StringBuffer theQuery= new StringBuffer("select ");

       if(msTarget.equals("Requester Information"))
       {
         msVariable = getColumnName(msVariable);
         // The manager key is swapped for the manager's first name and USERMANAGER for the
         // manager's login, each read through a self-join of usr on usr_manager_key.
         if (msVariable.equalsIgnoreCase("usr_manager_key"))
         {
           msVariable = "usr_first_name";
           theQuery.append("musr." + msVariable + " from usr usr, usr musr where musr.usr_key=usr.usr_manager_key and usr.usr_key="+isRequesterKey);
         }
         else if (msVariable.equalsIgnoreCase("USERMANAGER"))
         {
           msVariable = "usr_login";
           theQuery.append("musr." + msVariable + " from usr usr, usr musr where musr.usr_key=usr.usr_manager_key and usr.usr_key="+isRequesterKey);
         }
         else if (msVariable.equalsIgnoreCase("ugp_name"))
         {
           theQuery.append("distinct ugp." + msVariable + " from usr usr, ugp ugp, usg usg where ugp.ugp_key=usg.ugp_key and usg.usr_key="+isRequesterKey);
         }
         else {
           theQuery.append(msVariable + " from usr where usr_key="+isRequesterKey);
         }
       }
       else if (msTarget.equals("Resource Object Information"))
       {
          String tempVar = msVariable;
          msVariable = getColumnName(msVariable);

          // No built-in mapping, so the variable is treated as the label of a user-defined column
          // on the OBJ form and looked up in sdc.
          if((msVariable == null) || (msVariable.equals("")))
          {
           tcDataSet mUdfVariable = new tcDataSet();
           String udfQuery = "select sdc_name from sdc where sdk_key =(select sdk_key from sdk where sdk_name = 'OBJ') and sdc_label = '"+tempVar.replace("'", "''")+"'";
           mUdfVariable.setQuery(ioDb,udfQuery);
           mUdfVariable.executeQuery();
           msVariable = mUdfVariable.getString("sdc_name");
          }

          theQuery.append("obj." + msVariable + " from obj where obj_key = " + isObjKey );
       }
       else if (msTarget.equals("Organization data"))
       {
             msVariable = getColumnName(msVariable);

             // Organization-targeted instances use the stored act_key; all others use the
             // requester's organization.
             if(mnOrcTarget == 1)
               theQuery.append(msVariable + " from act where act_key =" + isActKey );
             else
               theQuery.append(msVariable + " from act where act_key =(select act_key from usr where usr_key ="+isRequesterKey+")");
       }
       else if (msTarget.equals("Form data"))
       {
             tcDataSet mformVariable = new tcDataSet();
             String formQuery = null;

             // A value in the provisioning form map wins and skips the database entirely.
             if (provDataVO != null) {
                 Map formData = provDataVO.getFormData();
                 if (formData.containsKey(msVariable)) {
                     dataFromForm = (String)formData.get(msVariable);
                 }else{
                     logger.info("The variable msVariable=" + msVariable + " does not exists in FormData.");
                     logger.debug(LoggerMessages.getMessage("DataMethodDebug", "CustomizedLookupQueries/parseQuerySQL", "FormData", formData.toString()));
                 }
             }

             // Finds the column in the active version of the form attached to the package (through
             // TOS) or to the object; the form name returned is used as the table name.
             if (dataFromForm == null) {
                 if (isPkgKey != null) {
                     formQuery = "SELECT sdc.sdc_name, sdk.sdk_name from sdc, sdk where sdc.sdk_key=sdk.sdk_key and sdc.sdc_name = '"+msVariable.replace("'", "''")+"' and sdk.sdk_active_version=sdc.sdc_version and sdk.sdk_key="+"(SELECT sdk_key FROM TOS WHERE pkg_key = "+isPkgKey+")";
                 } else {
                     formQuery = "SELECT sdc.sdc_name, sdk.sdk_name from sdc, sdk where sdc.sdk_key=sdk.sdk_key and sdc.sdc_name = '"+msVariable.replace("'", "''")+"' and sdk.sdk_active_version=sdc.sdc_version and sdk.sdk_key="+"(SELECT sdk_key FROM obj WHERE obj_key = "+isObjKey+")";
                 }
                 mformVariable.setQuery(ioDb,formQuery);
                 mformVariable.executeQuery();
                 msVariable = mformVariable.getString("sdc_name");
                 String sdk_name = mformVariable.getString("sdk_name");

                 theQuery.append(sdk_name + "." + msVariable + " from " + sdk_name + " where ");

                 // Package key present means a process-instance context, so the row is found by
                 // orc_key; otherwise by obi_key.
                 if (isPkgKey != null)
                     theQuery.append("orc_key = " + isOrcKey);
                 else
                     theQuery.append("obi_key = " + isObiKey);
             }
       }
       else if (msTarget.equals("Process Data"))
       {
             msVariable = getColumnName(msVariable);
             // Only obj_name is read from obj; every other process variable comes from pkg.
             if (msVariable.equalsIgnoreCase("obj_name"))
                 theQuery.append("obj." + msVariable + " from obj where obj_key = " + isObjKey );
             else
                 theQuery.append("pkg." + msVariable + " from pkg where pkg_key = " + isPkgKey );
       }

       // An unknown target leaves theQuery as "select ", which fails to execute and ends in the
       // sentinel.
       if(dataFromForm != null) {
           // form values end up inside a quoted SQL literal
           resolvedData = "'";
           resolvedData = resolvedData + dataFromForm.replace("'", "''");
           resolvedData = resolvedData + "'";
       }else{
           mdsVariable = new tcDataSet();
           mdsVariable.setQuery(ioDb,theQuery.toString());
           mdsVariable.executeQuery();
           // Only STRING columns are quoted with doubled single quotes; other types are returned
           // raw and quoted later by resolveQuery.
           int dataType = mdsVariable.getDataType(msVariable);

           if(dataType != tcVariantTypes.STRING)
             resolvedData      = mdsVariable.getString(msVariable);
           else
           {
             resolvedData = "'";
             resolvedData = resolvedData +  mdsVariable.getString(msVariable).replace("'", "''");
             resolvedData = resolvedData + "'";
           }
       }
       // Appended only when no exception occurred.
       resolved.addElement(resolvedData);
   }
   catch(Exception e){
     logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "CustomizedLookupQueries/parseQuerySQL", e.getMessage()), e);
   }

    // Also taken when a non-string column yields an empty value.
    if(resolvedData.length() == 0)
       resolvedData = "'BAD QUERY or BAD FORM DATA'";

    return resolvedData;
  }

  /**
   * Same target handling as parseQuerySQL, but every key comes from provDataVO; a null provDataVO
   * fails inside the try and yields the sentinel.
   */
  private String parseQueryVO(String tobeResolved)
  {
    String resolvedData = "";
    int dotIndex        = tobeResolved.indexOf(".");
    String msTarget     = null;
    String msVariable   = null;
    String dataFromForm = null;
    msTarget            =  tobeResolved.substring(0,dotIndex);
    msVariable          = tobeResolved.substring(dotIndex + 1,tobeResolved.length());

     try
     {
       boolean mbSpecialCase=false;
       StringTokenizer mst = null;
       tcDataSet mdsVariable=null;
       int group=0;
       mbSpecialCase=false;
       StringBuffer theQuery= new StringBuffer("select ");

       if(msTarget.equals("Requester Information"))
       {
         msVariable = getColumnName(msVariable);
         if (msVariable.equalsIgnoreCase("usr_manager_key"))
         {
           msVariable = "usr_first_name";
           theQuery.append("musr." + msVariable + " from usr usr, usr musr where musr.usr_key=usr.usr_manager_key and usr.usr_key="+provDataVO.getRequesterKey());
         }
         else if (msVariable.equalsIgnoreCase("USERMANAGER"))
         {
           msVariable = "usr_login";
           theQuery.append("musr." + msVariable + " from usr usr, usr musr where musr.usr_key=usr.usr_manager_key and usr.usr_key="+provDataVO.getRequesterKey());
         }
         else if (msVariable.equalsIgnoreCase("ugp_name"))
         {
           theQuery.append("distinct ugp." + msVariable + " from usr usr, ugp ugp, usg usg where ugp.ugp_key=usg.ugp_key and usg.usr_key="+provDataVO.getRequesterKey());
         }
         else {
           theQuery.append(msVariable + " from usr where usr_key="+provDataVO.getRequesterKey());
         }
       }
       else if (msTarget.equals("Resource Object Information"))
       {
          String tempVar = msVariable;
          msVariable = getColumnName(msVariable);

          if((msVariable == null) || (msVariable.equals("")))
          {
           tcDataSet mUdfVariable = new tcDataSet();
           String udfQuery = "select sdc_name from sdc where sdk_key =(select sdk_key from sdk where sdk_name = 'OBJ') and sdc_label = '"+tempVar.replace("'", "''")+"'";
           mUdfVariable.setQuery(ioDb,udfQuery);
           mUdfVariable.executeQuery();
           msVariable = mUdfVariable.getString("sdc_name");
          }
          theQuery.append("obj." + msVariable + " from obj where obj_key = " + provDataVO.getResourceObjectKey() );
       }
       else if (msTarget.equals("Organization data"))
       {
             msVariable = getColumnName(msVariable);
             // Always the requester's organization; there is no organization-target shortcut on
             // this path.
             theQuery.append(msVariable + " from act where act_key =(select act_key from usr where usr_key ="+provDataVO.getRequesterKey()+")");
       }
       else if (msTarget.equals("Form data"))
       {
             // Only the form map is consulted; a missing variable leaves theQuery as "select ",
             // whose execution fails and produces the sentinel.
             Map formData = provDataVO.getFormData();
             if (formData.containsKey(msVariable)) {
                 dataFromForm = (String)formData.get(msVariable);
             }else{
                 logger.info("The variable msVariable=" + msVariable + " does not exists in FormData.");
                 logger.debug(LoggerMessages.getMessage("DataMethodDebug", "CustomizedLookupQueries/parseQueryVO", "FormData", formData.toString()));
             }
       }
       else if (msTarget.equals("Process Data"))
       {
             msVariable = getColumnName(msVariable);
             if (msVariable.equalsIgnoreCase("obj_name"))
                 theQuery.append("obj." + msVariable + " from obj where obj_key = " + provDataVO.getResourceObjectKey() );
             else
                 theQuery.append("pkg." + msVariable + " from pkg where pkg_type='Provisioning' and obj_key = " + provDataVO.getResourceObjectKey() );
       }

       if(dataFromForm != null)
       {
        // form values end up inside a quoted SQL literal
        resolvedData = "'";
        resolvedData = resolvedData + dataFromForm.replace("'", "''");
        resolvedData = resolvedData + "'";
       }
       else
       {
        mdsVariable = new tcDataSet();
        mdsVariable.setQuery(ioDb,theQuery.toString());
        mdsVariable.executeQuery();
        int dataType = mdsVariable.getDataType(msVariable);

        if(dataType != tcVariantTypes.STRING)
          resolvedData      = mdsVariable.getString(msVariable);
        else
        {
          resolvedData = "'";
          resolvedData = resolvedData +  mdsVariable.getString(msVariable).replace("'", "''");
          resolvedData = resolvedData + "'";
        }
       }
       resolved.addElement(resolvedData);
   }
   catch(Exception e){
    logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "CustomizedLookupQueries/parseQueryVO", e.getMessage()), e);
   }

    if(resolvedData.length() == 0)
       resolvedData = "'BAD QUERY or BAD FORM DATA'";

    return resolvedData;
  }

  /**
   * to get the DB column name from the requested String
   */
  public String getColumnName(String psDisplayName)
  {
    try
    {
      tcDataSet mdsLkuCode = null;

      mdsLkuCode = new tcDataSet();
      mdsLkuCode.setQuery(ioDb,"select lku_field from lku where UPPER(lku_type_string_key)=UPPER('"+getColumnData(psDisplayName)+"')");
      mdsLkuCode.executeQuery();

      if (!mdsLkuCode.getString("lku_field").equals(""))
          return mdsLkuCode.getString("lku_field");
      else
          return getColumnData(psDisplayName);

    }catch(Exception ex){
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "CustomizedLookupQueries/getColumnName", ex.getMessage()), ex);
    }

    return null;
  }

  /**
   * to get the Column to codekey from the requested String
   */
  private String getColumnData(String psDisplayName)
  {
    ColumnMetaDataHash moSrc;

    String msColData;
    Iterator moAttrSrcIter = getAttrSrc().values().iterator();

    while (moAttrSrcIter.hasNext())
    {
      moSrc = (ColumnMetaDataHash)moAttrSrcIter.next();
      msColData = moSrc.get(psDisplayName);

      if(msColData != null) {
        return msColData;
      }
    }

    return null;
  }


  /**
   * getter for the attribute source
   */
  private HashMap getAttrSrc(){
    return ihAttrSrcs;
  }

  /**
   * Base class of the metadata maps; maps a display name to its column name.
   */
  public class ColumnMetaDataHash extends TreeMap
  {
    public String get(String psDisplayName)
    {
       String msValue = "";
       try
      {
        // A missing key yields null from the map, which casts to a null result; an error yields
        // the empty string.
        if(super.get(psDisplayName) instanceof tcColumnMetaData){
          msValue = ((tcColumnMetaData)super.get(psDisplayName)).getColName();
        } else{
          msValue = (String) super.get(psDisplayName);
        }
      }catch(Exception e){
        logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "CustomizedLookupQueries/ColumnMetaDataHash", e.getMessage()), e);
      }
      return msValue;
    }
  }


   /**
   * Object table columns
   */
  public class tcObjectData extends ColumnMetaDataHash
  {
    public tcObjectData()
    {
      super();
      put("Object Type","Objects.Type");
      put("Object Name","Objects.Name");
      put("Object Target Type","Objects.Order For");
    }
  }


  /**
   * Organizations table column data
   */
  public class tcOrganizationData extends ColumnMetaDataHash
  {
    public tcOrganizationData()
    {
      super();
      put("Organization Customer Type","Organizations.Type");
      put("Organization Status","Organizations.Status");
      put("Organization Name","Organizations.Organization Name");
      put("Parent Organization","Organizations.Parent Key");
    }
  }



  /**
   * ---Process Names---
   * 1. Process Name
   * 2. Object Name
   * 3. Process Type
   */
  public class tcProcessData extends ColumnMetaDataHash
  {
    public tcProcessData()
    {
      super();
      put("Process Name","Process Definition.Name");
      put("Object Name","Objects.Name");
      put("Process Type","Process Definition.Type");

    }
  }

  /**
   * ---USER COLUMN DATA----
   *
   * 1. Last Name
   * 2. First Name
   * 3. Middle Name
   * 4. Xellerate Type
   * 5. Identity
   * 6. Status
   * 7. Role
   * 8. User Login
   * 9. User Manager
   * 10. Manager Login
   * 11. User Group Name
   * 12. User Start Date
   * 13. User End Date
   *
   */
  public class tcUserProfileData extends ColumnMetaDataHash
  {
    public tcUserProfileData()
    {
      super();
      put("Last Name","Users.Last Name");
      put("First Name","Users.First Name");
      put("Middle Name","Users.Middle Name");
      put("Xellerate Type","Users.Xellerate Type");
      put("Identity","Users.Identity");
      put("Status","Users.Status");
      put("Role","Users.Role");
      put("User Login","Users.User ID");
      put("User Manager","Users.Manager Key");
      put("Manager Login","Users.Manager Login");
      put("User Group Name","Groups.Group Name");
      put("User Start Date","Users.Start Date");
      put("User End Date","Users.End Date");
      //to get the USer Defined Columns
      Hashtable mhUserDefined =  tcStructureUtil.getUserDefinedCols(ioDb,"USR");
      Enumeration e = mhUserDefined.keys();
      while(e.hasMoreElements())
      {
        String msLabel = (String)e.nextElement();
        tcColumnMetaData moUDF = (tcColumnMetaData)mhUserDefined.get(msLabel);
        if(moUDF != null)
        {
          // A user-defined label equal to a built-in label replaces the built-in entry in this
          // TreeMap.
          put(msLabel,moUDF);
          //put the column name to the Label
          ihUserDefined.put(moUDF.getColName(),msLabel);
        }
      }
    }
  }

}
